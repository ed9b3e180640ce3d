package com.vl.coaching.tracker.sleep;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vl.coaching.App;
import com.vl.coaching.models.logs.SleepGraphLog;
import com.vl.coaching.models.logs.SleepLog;
import com.vl.coaching.models.logs.SleepLogParams;
import com.vl.coaching.tracker.TrackerViewModel;

/**
 * The sleep tracker's data: the logs, each day's sleep of a period with the goal (in hours), and
 * last night's sleep; adding and deleting end in tracker events.
 */
public class SleepViewModel extends TrackerViewModel<SleepLog, SleepGraphLog> {

    private final MutableLiveData<SleepGraphLog> todaySleepData = new MutableLiveData<>();

    public SleepViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void getGraphData(String graphType) {
        lastGraphType = graphType;
        if (graphData.get(graphType) != null) {
            observableGraphData.setValue(graphData.get(graphType));
        }
        App.getDataLoaderManager().getSleepGraphData(graphType, response -> {
            // the goal first: the chart is drawn with it when the data comes
            goalData.setValue(response.getGoal());
            showGraphData(graphType, response.getGraphLogs());
            todaySleepData.setValue(findLogForDate(response.getGraphLogs(), today()));
        }, null);
    }

    @Override
    public void deleteLog(int id) {
        deleteTrackerLog(id);
    }

    /** Sends the sleep from its start (the log's date) to its end. */
    @Override
    public void addLog(SleepLog log) {
        SleepLogParams params = new SleepLogParams();
        params.setDate(log.getDate());
        params.setEndDate(log.getEndDate());
        params.setNotes(log.getNotes());
        App.getDataLoaderManager().addSleepLog(params, response -> onLogSaved(), error -> postTrackerEvent(3));
    }

    LiveData<SleepGraphLog> getTodaySleepData() {
        return todaySleepData;
    }

    @Override
    public int getTrackerType() {
        return 5;
    }
}
