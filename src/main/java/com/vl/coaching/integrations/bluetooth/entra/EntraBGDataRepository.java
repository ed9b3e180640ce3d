package com.vl.coaching.integrations.bluetooth.entra;

import com.vl.coaching.App;
import com.vl.coaching.models.BgSettings;
import com.vl.coaching.models.logs.BGLog;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * The server's side of an Entra meter's sync: the date of its last synced reading, and the upload
 * of the new ones.
 */
public class EntraBGDataRepository {
    static final String METER = "Entra";

    public Call<BgSettings> getEntraSyncBgSettings() {
        return App.get().getWebServiceProvider().apiService().getBgMeterSettings(METER);
    }

    public Call<Boolean> syncEntraBgRecords(ArrayList<BGLog> logs) {
        return App.get().getWebServiceProvider().apiService().syncBgMeterLogs(METER, logs);
    }
}
