/*
 * Holds the blood-oxygen data shared by the tracker activity and its fragments. addLog packs a log
 * into BloodOxygenationParams and sends it through the data loader. A true result calls
 * onLogSaved; a false result or a request error posts tracker event 3. deleteLog and the log list
 * come from TrackerViewModel. getGraphData does nothing.
 */
package com.vl.coaching.tracker.bloodOxygenation;

import android.app.Application;

import androidx.annotation.NonNull;

import com.vl.coaching.App;
import com.vl.coaching.models.logs.BaseGraphLog;
import com.vl.coaching.models.logs.BloodOxygenationLog;
import com.vl.coaching.models.logs.BloodOxygenationParams;
import com.vl.coaching.tracker.TrackerViewModel;

/**
 * The blood-oxygen tracker's data: its logs (it has no graph); adding and deleting end in tracker
 * events.
 */
public class BloodOxygenationViewModel extends TrackerViewModel<BloodOxygenationLog, BaseGraphLog> {

    public BloodOxygenationViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void getGraphData(String graphType) {
    }

    @Override
    public void deleteLog(int id) {
        deleteTrackerLog(id);
    }

    @Override
    public void addLog(BloodOxygenationLog log) {
        App.getDataLoaderManager().addBloodOxygenationLog(
                new BloodOxygenationParams(log.getDate(), log.getNotes(), log.getPercents(), log.getType()),
                response -> {
                    // A server reply of false and a failed request both end in the same event 3,
                    // so the add screen handles both in one way.
                    if (response.getResult()) onLogSaved();
                    else postTrackerEvent(3);
                }, error -> postTrackerEvent(3));
    }

    @Override
    public int getTrackerType() {
        return 30;
    }
}
