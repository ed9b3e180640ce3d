/*
 * Gson payload for one session: the session header (start date, program, duration, device, OS and
 * app version) plus a nested list of individual events. getNew fills the date, device, OS and a
 * placeholder app version. Callers then set program id, duration and version. setDbEvents turns
 * database Event rows into nested SessionEvent entries. dbEvents has no @Expose or
 * @SerializedName, so a Gson that excludes fields without @Expose leaves the raw rows out of the
 * serialized output.
 */
package com.ellator.core.analytic.model;

import android.os.Build;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ellator.core.analytic.database.entities.Event;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SessionEvents {

    /**
     * UTC start time as "yyyy-MM-dd'T'HH:mm:ss" followed by the literal "+0000"; see getNew.
     */
    @Expose
    @SerializedName("Date")
    private String date;

    @Expose
    @SerializedName("ProgramID")
    private int programId;

    /**
     * Milliseconds, as computed by callers from end minus start.
     */
    @Expose
    @SerializedName("SessionDuration")
    private int sessionDuration;

    @Expose
    @SerializedName("Device")
    private String deviceName;

    @Expose
    @SerializedName("OSVersion")
    private String OSVersion;

    @Expose
    @SerializedName("AppVersion")
    private String appVersion;

    /**
     * Stays null until setDbEvents is given a non-null list or setSessionEvents is called.
     */
    @Expose
    @SerializedName("Events")
    private List<SessionEvent> sessionEvents;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getProgramId() {
        return programId;
    }

    public void setProgramId(int programId) {
        this.programId = programId;
    }

    public int getSessionDuration() {
        return sessionDuration;
    }

    public void setSessionDuration(int sessionDuration) {
        this.sessionDuration = sessionDuration;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getOSVersion() {
        return OSVersion;
    }

    public void setOSVersion(String OSVersion) {
        this.OSVersion = OSVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public List<SessionEvent> getSessionEvents() {
        return sessionEvents;
    }

    public void setSessionEvents(List<SessionEvent> events) {
        this.sessionEvents = events;
    }

    /**
     * Stores the raw rows and rebuilds the nested list, copying each row's date, action and value
     * in list order.
     */
    public void setDbEvents(List<Event> dbEvents) {
        this.dbEvents = dbEvents;
        // With null, dbEvents is cleared but any earlier sessionEvents list is kept.
        if (dbEvents == null) return;
        List<SessionEvent> sessionEvents = new ArrayList<>(dbEvents.size());
        // A new formatter is created on each call because SimpleDateFormat keeps internal state
        // and is not thread-safe.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (Event event : dbEvents) {
            SessionEvent sessionEvent = new SessionEvent();
            // This gives UTC to the second, with milliseconds dropped, followed by the literal text
            // +0000.
            sessionEvent.setDate(dateFormat.format(new Date(event.getDate())) + "+0000");
            // The row's action becomes the serialized "Type" and its value becomes "Value".
            sessionEvent.setType(event.getAction());
            sessionEvent.setValue(event.getValue());
            sessionEvents.add(sessionEvent);
        }
        this.sessionEvents = sessionEvents;
    }

    /**
     * Example: a start of 0 gives "1970-01-01T00:00:00+0000", and a start of -1 gives
     * "1969-12-31T23:59:59+0000", because the format drops milliseconds.
     */
    public static SessionEvents getNew(long startSessionTimeInMillis) {
        SessionEvents result = new SessionEvents();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        // UTC is set so that the literal "+0000" appended below is correct.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        result.setDate(dateFormat.format(startSessionTimeInMillis) + "+0000");

        // Gives "1.0#1" until setAppVersion(String, int) overwrites it.
        result.setAppVersion(String.format(Locale.ENGLISH, "%s#%d", "1.0", 1));
        // Manufacturer and model are joined with no separator.
        result.setDeviceName(Build.MANUFACTURER + Build.MODEL);
        result.setOSVersion(Build.VERSION.RELEASE);

        return result;
    }

    /**
     * For example, ("2.3", 45) gives "2.3#45", and a missing code of -1 gives "2.3#-1".
     */
    public void setAppVersion(String versionNumber, int versionCode) {
        setAppVersion(String.format(Locale.ENGLISH, "%s#%d", versionNumber, versionCode));
    }

    /**
     * One entry of the "Events" array, built only by setDbEvents.
     */
    private static class SessionEvent {
        @Expose
        @SerializedName("Type")
        private int type;

        @Expose
        @SerializedName("Value")
        private int value;

        @Expose
        @SerializedName("Date")
        private String date;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        @Override
        public String toString() {
            return "SessionEvent{" +
                    "type=" + type +
                    ", value=" + value +
                    ", date='" + date + '\'' +
                    '}';
        }
    }

    /**
     * The Event rows last passed to setDbEvents, kept next to their converted form.
     */
    private List<Event> dbEvents;

    public List<Event> getDbEvents() {
        return dbEvents;
    }

    /**
     * dbEvents is left out; AnalyticsJobsService logs this text.
     */
    @Override
    public String toString() {
        return "SessionEvents{" +
                "date='" + date + '\'' +
                ", programId=" + programId +
                ", sessionDuration=" + sessionDuration +
                ", deviceName='" + deviceName + '\'' +
                ", OSVersion='" + OSVersion + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", sessionEvents=" + sessionEvents +
                '}';
    }
}
