/*
 * Holds the body-temperature data shared by the tracker activity and its fragments. getGraphData
 * shows any cached period at once, then asks the data loader again. When the reply arrives it sets
 * the goal first, then the chart data, then today's entry from that same data. addLog sends
 * BodyTempParams; a true result calls onLogSaved, and a false result or a request error posts
 * event 3.
 */
package com.vl.coaching.tracker.bodyTemperature;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vl.coaching.App;
import com.vl.coaching.models.logs.BodyTempGraphLog;
import com.vl.coaching.models.logs.BodyTempLog;
import com.vl.coaching.models.logs.BodyTempParams;
import com.vl.coaching.tracker.TrackerViewModel;

/**
 * The body-temperature tracker's data: the logs, each day's temperature of a period with the goal,
 * and today's temperature; adding and deleting end in tracker events.
 */
public class BodyTempTrackerViewModel extends TrackerViewModel<BodyTempLog, BodyTempGraphLog> {

    private final MutableLiveData<BodyTempGraphLog> todayBodyTemperatureData = new MutableLiveData<>();

    public BodyTempTrackerViewModel(@NonNull Application application) {
        super(application);
        // Starts empty, so observers see no value for today until the first graph reply arrives.
        todayBodyTemperatureData.setValue(null);
    }

    @Override
    public void getGraphData(String graphType) {
        lastGraphType = graphType;
        // A cached period is shown at once, and the request below runs in every case to refresh
        // it.
        if (graphData.get(graphType) != null) {
            observableGraphData.setValue(graphData.get(graphType));
        }
        App.getDataLoaderManager().getBodyTempGraphData(graphType, response -> {
            // the goal first: the chart is drawn with it when the data comes
            goalData.setValue((int) response.getGoal());
            showGraphData(graphType, response.getGraphData());
            // Today's value comes from the same reply as the chart, so it follows the period
            // requested most recently.
            todayBodyTemperatureData.setValue(findLogForDate(response.getGraphData(), today()));
        }, null);
    }

    @Override
    public void deleteLog(int id) {
        deleteTrackerLog(id);
    }

    @Override
    public void addLog(BodyTempLog log) {
        App.getDataLoaderManager().addBodyTempLog(new BodyTempParams(log.getDate(), log.getNotes(), log.getTemperature()),
                response -> {
                    if (response.getResult()) onLogSaved();
                    else postTrackerEvent(3);
                }, error -> postTrackerEvent(3));
    }

    /**
     * Package-private and exposed as read-only LiveData, so only this view model sets today's
     * value.
     */
    LiveData<BodyTempGraphLog> getTodayBodyTemperatureData() {
        return todayBodyTemperatureData;
    }

    @Override
    public int getTrackerType() {
        return 29;
    }
}
