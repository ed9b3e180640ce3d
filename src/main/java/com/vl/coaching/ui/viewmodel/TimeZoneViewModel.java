/*
 * Saves the device time zone on the server whenever the offset stored in preferences differs from
 * the current one. The check runs each time the LiveData becomes active. A successful save stores
 * the new offset in minutes and emits true followed by null.
 */
package com.vl.coaching.ui.viewmodel;

import android.util.Log;

import androidx.lifecycle.LiveData;

import com.vl.coaching.App;
import com.vl.coaching.datalayer.DataErrorCallback;
import com.vl.coaching.datalayer.DataLoadingCallback;
import com.vl.coaching.models.responses.BooleanResultResponse;
import com.vl.coaching.util.DateUtils;
import com.vl.coaching.util.L;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.Util;

public class TimeZoneViewModel extends BaseViewModel {

    private TimeZoneChangeLiveData timeZoneChangeData = new TimeZoneChangeLiveData();

    public LiveData<Boolean> getTimeZoneChangeData() {
        return timeZoneChangeData;
    }

    private static class TimeZoneChangeLiveData extends LiveData<Boolean> {

        private TimeZoneChangeLiveData() {
            // Starts as null, so observers see no change until a save succeeds.
            setValue(null);
        }

        @Override
        protected void onActive() {
            super.onActive();
            Log.e("TIMEZONE", "ON ACTIVE");
            String timezoneId = DateUtils.getTimeZone();
            int timeZoneOffsetIm = Prefs.getInt("TIME_ZONE_OFFSET", -1);
            // Converts milliseconds to minutes. For example, UTC+05:30 is 19800000 ms, and
            // 19800000 / 60000 = 330.
            int userTimezoneOffset = Util.getTimeZoneOffsetInMillis() / 60000;
            // -1 is the default when no offset has been saved yet, so a save is always attempted
            // on the first activation.
            if (timeZoneOffsetIm == -1 || timeZoneOffsetIm != userTimezoneOffset) {
                App.getDataLoaderManager().saveTimeZone(timezoneId, userTimezoneOffset,
                        new DataLoadingCallback<BooleanResultResponse>() {
                    @Override
                    public void onDataResponse(BooleanResultResponse result) {
                        L.i("saveTimeZone " + result.getResult() + " - " + userTimezoneOffset);
                        Prefs.putInt("TIME_ZONE_OFFSET", userTimezoneOffset);
                        // Emitting true and then null hands observers a single true, and leaves
                        // null as the value a later observer would receive.
                        TimeZoneChangeLiveData.this.setValue(true);
                        TimeZoneChangeLiveData.this.setValue(null);
                    }
                }, new DataErrorCallback() {
                    @Override
                    public void onErrorResponse(Exception exception) {
                        // Nothing is stored on failure, so the next activation tries the save
                        // again.
                        L.i("onErrorResponse " + exception);
                    }
                });
            }
        }
    }
}
