package com.vl.coaching.tracker;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;
import com.vl.coaching.App;
import com.vl.coaching.models.logs.BaseGraphLog;
import com.vl.coaching.models.logs.BaseLog;
import com.vl.coaching.models.responses.BaseLogsResponse;
import com.vl.coaching.observable.AddLogObservable;

import java.lang.reflect.ParameterizedType;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The data of a tracker's screens, shared by its activity and fragments: the logs, the graph data
 * of a period ("Week", "Month", "Quarter"), the goal, and events that tell the screens how a
 * request ended (Event codes: 2 log added, 3 adding failed, 4 log deleted, 5 deleting failed).
 *
 * @param <T> the tracker's log
 * @param <N> a point of its graph
 */
public abstract class TrackerViewModel<T extends BaseLog, N extends BaseGraphLog> extends AndroidViewModel {

    protected String lastGraphType = "Week";
    /** The graph data of each period loaded so far. */
    protected final Map<String, List<N>> graphData = new HashMap<>();
    protected final MutableLiveData<List<N>> observableGraphData = new MutableLiveData<>();
    protected final MutableLiveData<Integer> goalData = new MutableLiveData<>();
    protected final MutableLiveData<BaseLogsResponse<T>> logsData = new MutableLiveData<>();
    private final MutableLiveData<Event> trackerEventsData = new MutableLiveData<>();

    public TrackerViewModel(@NonNull Application application) {
        super(application);
    }

    /** Loads the graph data of the period into getGraphData() (and the goal, where there is one). */
    public abstract void getGraphData(String graphType);

    public abstract void deleteLog(int id);

    public abstract void addLog(T log);

    public abstract int getTrackerType();

    public LiveData<List<N>> getGraphData() {
        return observableGraphData;
    }

    public LiveData<Integer> getGoalData() {
        return goalData;
    }

    public LiveData<BaseLogsResponse<T>> getLogsData() {
        return logsData;
    }

    public LiveData<Event> getTrackerEventsData() {
        return trackerEventsData;
    }

    /** Loads the tracker's logs, newest first, into getLogsData(); a failed load keeps what is there. */
    public void getLogs() {
        App.getDataLoaderManager().getTrackerLogs(getTrackerType(),
                TypeToken.getParameterized(BaseLogsResponse.class, getLogClass()).getType(),
                logsData::setValue, null);
    }

    protected void postTrackerEvent(int event) {
        trackerEventsData.setValue(new Event(event));
    }

    /** The point of the day that starts at dayStart, or null when the day has none. */
    protected N findLogForDate(List<N> logs, Date dayStart) {
        Calendar dayEnd = Calendar.getInstance();
        dayEnd.setTime(dayStart);
        dayEnd.add(Calendar.DAY_OF_YEAR, 1);
        for (N log : logs) {
            Date date = log.getEntryDate();
            if (date != null && !date.before(dayStart) && date.before(dayEnd.getTime())) {
                return log;
            }
        }
        return null;
    }

    /** Publishes a period's graph data, and keeps it for the next time that period is shown. */
    protected void showGraphData(String graphType, List<N> data) {
        graphData.put(graphType, data);
        observableGraphData.setValue(data);
    }

    /** Deletes a log through the trackers' common route; the history and the graph follow (events 4, 5). */
    protected void deleteTrackerLog(int id) {
        App.getDataLoaderManager().deleteTrackerLog(getTrackerType(), id, response -> {
            if (!response.getResult()) {
                postTrackerEvent(5);
                return;
            }
            BaseLogsResponse<T> logs = logsData.getValue();
            if (logs != null) {
                logs.deleteLog(id);
                logsData.setValue(logs);
            }
            postTrackerEvent(4);
            getGraphData(lastGraphType);
        }, error -> postTrackerEvent(5));
    }

    /** A log was saved: the history and the graph reload, the screens hear of it (event 2), and so does the app. */
    protected void onLogSaved() {
        getLogs();
        getGraphData(lastGraphType);
        postTrackerEvent(2);
        AddLogObservable.getInstance().getTrackerTypeLiveData().postValue(getTrackerType());
    }

    /** The start of today. */
    protected static Date today() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTime();
    }

    /** T, as the subclass names it (e.g. WeightLog for a TrackerViewModel<WeightLog, ...>). */
    private java.lang.reflect.Type getLogClass() {
        Class<?> type = getClass();
        while (!(type.getGenericSuperclass() instanceof ParameterizedType)
                || ((ParameterizedType) type.getGenericSuperclass()).getRawType() != TrackerViewModel.class) {
            type = type.getSuperclass();
        }
        return ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[0];
    }

    /**
     * What became of a request, acted on once: reading it marks it handled, and a handled event
     * reads 0 (a screen that comes later, and observes the same data, acts on nothing).
     */
    public static class Event {
        private final int event;
        private boolean handled;

        public Event(int event) {
            this.event = event;
        }

        public int getEvent() {
            if (handled) {
                return 0;
            }
            handled = true;
            return event;
        }

        public boolean isHandled() {
            return handled;
        }

        public void markHandled() {
            handled = true;
        }
    }
}
