package com.vl.coaching.ui.viewmodel;

import android.app.Activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vl.coaching.App;
import com.vl.coaching.datalayer.DataErrorCallback;
import com.vl.coaching.models.responses.NotificationSettings;
import com.vl.coaching.util.L;
import com.vl.coaching.util.Prefs;

/**
 * The user's push-notification preferences: kept in Prefs and on the server.
 */
public class NotificationsViewModel extends BaseViewModel {

    private final MutableLiveData<NotificationSettings> notificationSettings = new MutableLiveData<>();

    public LiveData<NotificationSettings> getNotificationSettingsLiveData() {
        return notificationSettings;
    }

    /** Loads the server's settings into Prefs and the live data. */
    public void updateNotificationSettings() {
        App.getDataLoaderManager().executeNotificationSettingsRequest(settings -> {
            Prefs.putNotificationSettings(settings);
            notificationSettings.setValue(settings);
        }, L::e);
    }

    /** Stores the settings at once and sends them; a failure goes to the activity when it handles errors. */
    public void saveNotificationSettings(Activity activity, NotificationSettings settings) {
        Prefs.putNotificationSettings(settings);
        App.getDataLoaderManager().executeSaveNotificationSettingsRequest(settings, result -> {
        }, activity instanceof DataErrorCallback ? (DataErrorCallback) activity : L::e);
    }
}
