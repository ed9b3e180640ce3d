package com.vl.coaching.tracker.step;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vl.coaching.App;
import com.vl.coaching.models.logs.StepGraphLog;
import com.vl.coaching.models.logs.StepLog;
import com.vl.coaching.tracker.TrackerViewModel;

/**
 * The step tracker's data: the logs, each day's steps of a period with the daily goal, and today's
 * steps; adding and deleting end in tracker events.
 */
public class StepsViewModel extends TrackerViewModel<StepLog, StepGraphLog> {

    private final MutableLiveData<StepGraphLog> todayStepsData = new MutableLiveData<>();

    public StepsViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void getGraphData(String graphType) {
        lastGraphType = graphType;
        if (graphData.get(graphType) != null) {
            observableGraphData.setValue(graphData.get(graphType));
        }
        App.getDataLoaderManager().getStepsGraphData(graphType, response -> {
            // the goal first: the chart is drawn with it when the data comes
            goalData.setValue(response.getGoal());
            showGraphData(graphType, response.getGraphData());
            todayStepsData.setValue(findLogForDate(response.getGraphData(), today()));
        }, null);
    }

    @Override
    public void deleteLog(int id) {
        deleteTrackerLog(id);
    }

    @Override
    public void addLog(StepLog log) {
        App.getDataLoaderManager().addStepLog(log, response -> onLogSaved(), error -> postTrackerEvent(3));
    }

    public LiveData<StepGraphLog> getTodayStepsData() {
        return todayStepsData;
    }

    @Override
    public int getTrackerType() {
        return 6;
    }
}
