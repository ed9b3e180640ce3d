package com.ellator.core.analytic;

import android.content.Context;

import com.microsoft.appcenter.AbstractAppCenterService;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.ingestion.models.EventLog;
import com.microsoft.appcenter.channel.AbstractChannelListener;
import com.microsoft.appcenter.channel.Channel;
import com.microsoft.appcenter.ingestion.models.Log;
import com.microsoft.appcenter.ingestion.models.properties.StringTypedProperty;
import com.microsoft.appcenter.ingestion.models.properties.TypedProperty;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Test helper: an App Center service started next to the app's Analytics. It hears the logs that App Center's
 * channel takes in (the ones it stores and sends) and keeps each event's name and properties.
 */
public class AppCenterEvents extends AbstractAppCenterService {
    private static AppCenterEvents instance;
    private static final Map<String, Map<String, String>> events = new LinkedHashMap<>();

    public static synchronized AppCenterEvents getInstance() {
        if (instance == null) instance = new AppCenterEvents();
        return instance;
    }

    /** Starts hearing (once) and forgets the events heard so far. */
    static void listen() {
        AppCenter.start(AppCenterEvents.class);
        synchronized (events) {
            events.clear();
        }
    }

    /** The properties of the last event of that name, or null. */
    static Map<String, String> event(String name) {
        synchronized (events) {
            return events.get(name);
        }
    }

    @Override
    public synchronized void onStarted(Context context, Channel channel, String appSecret, String token, boolean fromApp) {
        channel.addListener(new AbstractChannelListener() {
            @Override
            public void onPreparedLog(Log log, String groupName, int flags) {
                if (!(log instanceof EventLog)) return;
                Map<String, String> properties = new HashMap<>();
                for (TypedProperty property : ((EventLog) log).getTypedProperties()) {
                    properties.put(property.getName(), ((StringTypedProperty) property).getValue());
                }
                synchronized (events) {
                    events.remove(((EventLog) log).getName());
                    events.put(((EventLog) log).getName(), properties);
                }
            }
        });
    }

    @Override
    protected String getGroupName() {
        return "group_test_events";
    }

    @Override
    protected String getLoggerTag() {
        return "AppCenterEvents";
    }

    @Override
    public String getServiceName() {
        return "TestEvents";
    }
}
