package com.vl.coaching.integrations.bluetooth.accucheck;

import com.vl.coaching.App;
import com.vl.coaching.models.BgSettings;
import com.vl.coaching.models.logs.BGLog;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * The server's side of an Accu-Chek (glucose service) meter's sync: the date of its last synced
 * reading, and the upload of the new ones.
 */
public class AccuCheckBGDataRepository {
    static final String METER = "AccuChek";

    public Call<BgSettings> getAccuCheckSyncBgSettings() {
        return App.get().getWebServiceProvider().apiService().getBgMeterSettings(METER);
    }

    public Call<Boolean> synAccuCheckBgRecords(ArrayList<BGLog> logs) {
        return App.get().getWebServiceProvider().apiService().syncBgMeterLogs(METER, logs);
    }
}
