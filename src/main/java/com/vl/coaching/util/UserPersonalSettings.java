/*
 * Process-wide holder of the user's personal settings, exposed as a single LiveData. Each request
 * for the settings starts a fresh load and returns the same LiveData, which is filled when the
 * data loader answers. An update sends the new data and, on a true result, reloads so that
 * observers see the saved values. clear resets the held value to null.
 */
package com.vl.coaching.util;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.vl.coaching.App;
import com.vl.coaching.datalayer.DataErrorCallback;
import com.vl.coaching.datalayer.DataLoadingCallback;
import com.vl.coaching.models.responses.BooleanResultResponse;
import com.vl.coaching.models.responses.UserPersonalSettingsResponse;
import com.vl.coaching.ui.viewmodel.livedata.SingleLiveEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class UserPersonalSettings {

    @IntDef({Gender.MALE, Gender.FEMALE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Gender {
        int MALE = 1;
        int FEMALE = 2;
    }

    private static UserPersonalSettings instance;
    private MutableLiveData<UserPersonalSettingsResponse> userPersonalSettingsData = new MutableLiveData<>();

    private UserPersonalSettings() {
    }

    /**
     * Creates the single instance lazily on first use.
     */
    public static UserPersonalSettings get() {
        if (instance == null) {
            synchronized (UserPersonalSettings.class) {
                if (instance == null) {
                    instance = new UserPersonalSettings();
                }
            }
        }

        return instance;
    }

    public MutableLiveData<UserPersonalSettingsResponse> getUserPersonalSettings() {
        // Every call issues a new request; observers keep seeing the previous value until the
        // response arrives.
        loadUserPersonalSettings();
        return userPersonalSettingsData;
    }

    public void clear() {
        // LiveData.setValue must run on the main thread.
        userPersonalSettingsData.setValue(null);
    }

    /**
     * Returns a new event for each call. It receives the server result, or null when the request
     * fails.
     */
    public SingleLiveEvent<BooleanResultResponse> updatePersonalSettings(UserPersonalSettingsResponse data) {
        final SingleLiveEvent<BooleanResultResponse> resultEvent = new SingleLiveEvent<>();

        App.getDataLoaderManager().executeUpdatePersonalSettingsRequest(data, new DataLoadingCallback<BooleanResultResponse>() {
            @Override
            public void onDataResponse(@NonNull BooleanResultResponse data) {
                resultEvent.setValue(data);
                if (data.getResult())
                    getUserPersonalSettings();
            }
        }, new DataErrorCallback() {
            @Override
            public void onErrorResponse(@NonNull Exception ex) {
                resultEvent.setValue(null);
            }
        });

        return resultEvent;
    }

    private void loadUserPersonalSettings() {
        // No error callback is passed to the request.
        App.getDataLoaderManager().executeUserPersonalSettingsRequest(new DataLoadingCallback<UserPersonalSettingsResponse>() {
            @Override
            public void onDataResponse(@NonNull UserPersonalSettingsResponse data) {
                userPersonalSettingsData.setValue(data);
            }
        }, null);
    }
}
