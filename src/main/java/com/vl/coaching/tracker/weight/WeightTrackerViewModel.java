/*
 * Loads, adds and deletes weight logs through the app's data loader, and publishes the results to
 * the tracker screen as LiveData. getGraphData remembers the requested graph type, serves any
 * cached points first, then refreshes them from the network. It also derives today's weight from
 * those points and reloads the goal weight. After a successful add or delete it reloads the data
 * for the same remembered graph type and posts a tracker event code that the screen reacts to.
 * Successful adds are also reported to analytics and to the shared AddLogObservable.
 */
package com.vl.coaching.tracker.weight;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ellator.messenger2.model.Message;
import com.vl.coaching.App;
import com.vl.coaching.app.analytic.trackers.CircularTrackerAnalytics;
import com.vl.coaching.app.analytic.trackers.TrackerAnalytics;
import com.vl.coaching.datalayer.DataErrorCallback;
import com.vl.coaching.datalayer.DataLoadingCallback;
import com.vl.coaching.messenger.MessengerManager;
import com.vl.coaching.models.logs.WeightGraphLog;
import com.vl.coaching.models.logs.WeightLog;
import com.vl.coaching.models.logs.WeightLogParams;
import com.vl.coaching.models.responses.BaseLogsResponse;
import com.vl.coaching.models.responses.BooleanResultResponse;
import com.vl.coaching.models.responses.UserGoalResponse;
import com.vl.coaching.observable.AddLogObservable;
import com.vl.coaching.tracker.TrackerViewModel;
import com.vl.coaching.util.Strings;
import com.vl.coaching.util.Units;

import java.util.Calendar;

public class WeightTrackerViewModel extends TrackerViewModel<WeightLog, WeightGraphLog> {

    private MutableLiveData<WeightGraphLog> todayWeightData = new MutableLiveData<>();
    private CircularTrackerAnalytics analytics;

    public WeightTrackerViewModel(@NonNull Application application) {
        super(application);
        todayWeightData.setValue(null);

        // The analytics instance is chosen by this tracker's type code.
        analytics = TrackerAnalytics.Companion.getCircularTrackerAnalytics(getTrackerType());
    }

    @Override
    public void getGraphData(String graphType) {

        // Kept so that deleteLog and addLog can refresh whichever graph type is currently shown.
        lastGraphType = graphType;

        if(graphData.get(graphType) != null) {
            // Cached points are shown at once, and the network response below replaces them when
            // it arrives.
            observableGraphData.setValue(graphData.get(graphType));
        }

        App.getDataLoaderManager().getWeightGraphData(graphType, response -> {
            if(response != null) {
                graphData.put(graphType, response.getGraphData());
                observableGraphData.setValue(response.getGraphData());

                //find today's weight entry
                Calendar currentDay = Calendar.getInstance();
                // Truncates the current local time to midnight, so the lookup matches today's
                // entry in the new graph data. The result is null when none matches.
                currentDay.set(Calendar.HOUR_OF_DAY, 0);
                currentDay.set(Calendar.MINUTE, 0);
                currentDay.set(Calendar.SECOND, 0);
                currentDay.set(Calendar.MILLISECOND, 0);

                todayWeightData.setValue(findLogForDate(response.getGraphData(), currentDay.getTime()));
            }
        }, new DataErrorCallback() {
            @Override
            public void onErrorResponse(Exception exception) {
                // An existing cached chart is kept on failure. Only with no cache is null
                // published.
                if(graphData.get(graphType) == null) {
                    observableGraphData.setValue(null);
                }
            }
        });

        App.getDataLoaderManager().getGoalSettings(new DataLoadingCallback<UserGoalResponse>() {

            @Override
            public void onDataResponse(UserGoalResponse response) {
                if(response != null && response.getUserGoals() != null) {
                    // The goal is truncated to an int, for example 150.7 becomes 150.
                    int goal = (int) response.getUserGoals().getGoalWeight();
                    goalData.setValue(goal);
                }

            }

        }, new DataErrorCallback() {
            @Override
            public void onErrorResponse(Exception exception) {
                // A failed goal request publishes 0, which the fragment treats as no goal.
                goalData.setValue(0);
            }
        });
    }

    @Override
    public void deleteLog(int id) {

        App.getDataLoaderManager().deleteWeightLog(id, new DataLoadingCallback<BooleanResultResponse>() {
            @Override
            public void onDataResponse(BooleanResultResponse response) {
                if(response.getResult()) {
                    BaseLogsResponse<WeightLog> logsResponse = logsData.getValue();
                    if(logsResponse != null) {
                        // The cached response is edited in place and set again, so that observers
                        // redraw the history without refetching the logs.
                        logsResponse.deleteLog(id);
                        logsData.setValue(logsResponse);
                    }

                    //update graph
                    postTrackerEvent(4);
                    getGraphData(lastGraphType);
                } else {
                    postTrackerEvent(5);
                }
            }
        }, new DataErrorCallback() {
            @Override
            public void onErrorResponse(Exception exception) {
                postTrackerEvent(5);
            }
        });
    }

    @Override
    public void addLog(WeightLog log) {
        WeightLogParams params = new WeightLogParams();

        params.setWeight(log.getWeight());
        // Empty notes or date are left unset on the request params.
        if(!TextUtils.isEmpty(log.getNotes())) {
            params.setNotes(log.getNotes());
        }
        if(!TextUtils.isEmpty(log.getDate())) {
            params.setDate(log.getDate());
        }

        App.getDataLoaderManager().addWeightLog(params, response -> {
            if(response.getResult()) {
                getLogs();
                getGraphData(lastGraphType);
                postTrackerEvent(2);
                // postValue is used so the tracker type reaches observers of the shared observable
                // on the main thread.
                AddLogObservable.getInstance().getTrackerTypeLiveData().postValue(getTrackerType());

                analytics.trackerSaved(log.getWeight());
                // The note-saved analytics event is sent only when notes are present. Any failure
                // or error response posts code 3 instead.
                if(!Strings.isEmpty(log.getNotes())) {
                    analytics.trackerNoteSaved();
                }

            } else {
                postTrackerEvent(3);
            }
        }, exception -> postTrackerEvent(3));
    }

    public void sendMessageToChat(float weight, String notes) {
        // The message body is built using the current unit system and sent with the "WEIGHT"
        // tracker tag.
        String body = Message.bodyfromWeight(Units.isImperial(), weight, notes);
        MessengerManager.get().sendTrackerMessage(body, "WEIGHT");
    }
    LiveData<WeightGraphLog> getTodayWeightData() {
        return todayWeightData;
    }

    @Override
    public int getTrackerType() {
        return 3;
    }
}
