/*
 * Loads the patient's task plan from the server, saves parts of each response into preferences,
 * and publishes the plan and related state through LiveData for the task screen. updatePatientPlan
 * is the central path. It compares the fresh task list with the cached one, and when exactly one
 * task changed it emits only that task instead of replacing the whole plan. Task reports and photo
 * uploads lead back to updatePatientPlan. The constructor starts the avatar-URL request and, two
 * seconds later, updates an app-open counter that can raise a rate-us prompt.
 */
package com.vl.coaching.ui.viewmodel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.VolleyError;
import com.ellator.core.preferences.Prefs;
import com.ellator.core.utils.livedata.PairLiveData;
import com.vl.coaching.App;
import com.vl.coaching.models.Congratulation;
import com.vl.coaching.models.FirstLoginSettings;
import com.vl.coaching.models.Resource;
import com.vl.coaching.models.Task;
import com.vl.coaching.models.UpcomingAppointment;
import com.vl.coaching.models.responses.PatientPlanResponse;
import com.vl.coaching.projectconfigs.APIs;
import com.vl.coaching.projectconfigs.Constants;
import com.vl.coaching.ui.viewmodel.livedata.SingleLiveEvent;
import com.vl.coaching.util.DateUtils;
import com.vl.coaching.util.L;
import com.vl.coaching.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class TasksViewModel extends BaseViewModel {

    private static final String TAG = TasksViewModel.class.getSimpleName();

    /**
     * Preference key for the app-open counter. It is read with a default of 1 and written back
     * plus one on each check, so the eleventh check reads 11 and matches
     * RATE_US_APP_OPENED_NUMBER.
     */
    private static final String APP_OPENED_COUNTER = "APP_OPENED_COUNTER";
    private static final int RATE_US_APP_OPENED_NUMBER = 11;

    private MutableLiveData<PatientPlanResponse> patientPlanLiveData;
    private MutableLiveData<Task> progressChangedTaskLiveData;
    private MutableLiveData<Task> reportedTaskLiveData;
    private MutableLiveData<UpcomingAppointment> upcomingAppointmentLiveData;
    private MutableLiveData<Congratulation> congratsLiveData;
    private MutableLiveData<FirstLoginSettings> firstLogineData = new MutableLiveData<>();
    /**
     * Combines the plan and the first-login settings so observers receive both. It is built in the
     * constructor from getPatientPlan(), which also creates patientPlanLiveData before any
     * callback uses it.
     */
    private PairLiveData<PatientPlanResponse, FirstLoginSettings> tasksData;
    private SingleLiveEvent<Boolean> rateUsData;
    private MutableLiveData<Boolean> allCompleted;

    /**
     * Filled asynchronously by obtainAvatarCreationToolUrl. It stays null until that response
     * arrives, or for good if the device was offline at construction.
     */
    private String avatarCreationToolUrl;

    public String getAvatarCreationToolUrl() {
        return avatarCreationToolUrl;
    }

    public TasksViewModel() {
        obtainAvatarCreationToolUrl();
        rateUsData = new SingleLiveEvent<>();
        allCompleted = new MutableLiveData<>();
        tasksData = new PairLiveData<>(getPatientPlan(), firstLogineData);

        // Runs 2000 ms later on the main looper, where setValue on rateUsData is allowed.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            int appOpenedCounter = Prefs.getInstance(App.get()).getPreferences(Context.MODE_PRIVATE)
                    .getInt(APP_OPENED_COUNTER, 1);

            // Uses equality, so this path raises the prompt only on the check that reads exactly
            // 11, and only when ALLOW_APP_RATING is true.
            if (appOpenedCounter == RATE_US_APP_OPENED_NUMBER &&
                    com.vl.coaching.util.Prefs.getBoolean("ALLOW_APP_RATING", false)) {
                rateUsData.setValue(true);
            }

            // The counter is incremented on every check, whether or not the prompt fired.
            Prefs.getInstance(App.get()).getPreferences(Context.MODE_PRIVATE)
                    .putInt(APP_OPENED_COUNTER, appOpenedCounter + 1);
        }, 2000);
    }

    public MutableLiveData<PatientPlanResponse> getPatientPlan() {
        if (patientPlanLiveData == null) {
            patientPlanLiveData = new MutableLiveData<>();
        }
        return patientPlanLiveData;
    }

    /**
     * Refreshes the plan from the server, or posts -2 without a request when there is no
     * connection. On success the callback stores preference values, updates allCompleted, and
     * decides whether to replace the whole plan. It then publishes the congratulation and
     * refreshes the upcoming appointment.
     */
    public void updatePatientPlan() {
        if (Utils.hasInternetConnection()) {
            // Code 1 is posted only when no plan is cached yet.
            if (patientPlanLiveData == null || patientPlanLiveData.getValue() == null) {
                postContentEvent(1);
            }
            // Formats today's date with Locale.ENGLISH so the URL text does not depend on the
            // device locale. The phase and plan ids fall back to 0 when unset.
            String date = new SimpleDateFormat(Constants.TRACKER_DATE_FORMAT, Locale.ENGLISH).format(new Date());
            String url = String.format(APIs.getHomePage(), "" + com.vl.coaching.util.Prefs.getInt("phaseid key", 0),
                    String.valueOf(com.vl.coaching.util.Prefs.getInt("planid key", 0)), date);
            postContentEvent(0);
            App.getDataLoaderManager().executePatientPlanRequest(url, result -> {
                boolean needToUpdate;

                if (result != null) {
                    com.vl.coaching.util.Prefs.putUserOnHoldStatus(result.IsUserOnHold);
                    com.vl.coaching.util.Prefs.putCommunityID(result.communityID);
                    // Both call flags are stored only when both are present. If either is null,
                    // the previously saved values stay.
                    if (result.AllowVideoCalls != null && result.AllowAudioCalls != null) {
                        com.vl.coaching.util.Prefs.putBoolean("ALLOW_VIDEO", result.AllowVideoCalls);
                        com.vl.coaching.util.Prefs.putBoolean("ALLOW_AUDIO", result.AllowAudioCalls);
                    }
                    com.vl.coaching.util.Prefs.putInt("group id", result.GroupID);
                    if (result.fitbitSettings != null) {
                        com.vl.coaching.util.Prefs.putFitbitSettings(result.fitbitSettings);
                    }
                    if (result.aboutInfo != null) {
                        com.vl.coaching.util.Prefs.putAboutInfo(result.aboutInfo);
                    }
                    if (result.firstLoginSettings != null) {
                        com.vl.coaching.util.Prefs.putFirstLoginSettings(result.firstLoginSettings);
                    }
                    // Computed from every non-null response, even when the plan LiveData is not
                    // replaced.
                    allCompleted.setValue(checkAllCompleted(result.PhaseTasks));
                    if (result.PhaseTasks != null) {
                        PatientPlanResponse oldValue = patientPlanLiveData.getValue();
                        if (oldValue != null) {
                            // A true result from checkTasksUpdate means a single-task event was
                            // already emitted, so the full plan is not re-set. Any other
                            // difference leads to a full replacement.
                            needToUpdate = !checkTasksUpdate(result.PhaseTasks, oldValue.PhaseTasks);
                        } else {
                            needToUpdate = true;
                        }
                    } else {
                        needToUpdate = true;
                    }
                } else {
                    // A null response is also published, which clears the cached plan.
                    needToUpdate = true;
                }
                Timber.tag(TAG).d("updatePatientPlan needToUpdate %s", needToUpdate);
                if (needToUpdate) {
                    patientPlanLiveData.setValue(result);
                    FirstLoginSettings flSettings = com.vl.coaching.util.Prefs.getFirstLoginSettings();
                    firstLogineData.setValue(flSettings);
                    if (flSettings.isFirstLogin()) {
                        resetFirstLogin(flSettings);
                    }
                }
                // Set on every response, and to null when the response is null.
                congratsLiveData.setValue(result != null ? result.Congratulation : null);
                updateUpcomingAppointment();
            }, error -> {
                L.e(error);
                // A Volley error posts -1 only when it carries a network response whose status is
                // not 401. A 401, or a Volley error with no network response, posts nothing. Any
                // other error posts -1.
                if (error instanceof VolleyError) {
                    VolleyError volleyError = (VolleyError) error;
                    if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode != 401) {
                        postContentEvent(-1);
                        return;
                    }
                    return;
                }
                postContentEvent(-1);
            });
            return;
        }
        postContentEvent(-2);
    }

    /**
     * Returns false for a null or empty list, and true only when every task is Reported. For
     * example, [Reported, Reported] gives true, while [Reported, not Reported] gives false.
     */
    private boolean checkAllCompleted(List<Task> tasks) {
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        for (Task task : tasks){
            if (!task.Reported) {
                return false;
            }
        }
        return true;
    }

    public void clearContentEvent() {
        postContentEvent(0);
    }

    /**
     * Returns true only when the two lists are the same size and exactly one task changed. Tasks
     * are matched by PhaseTasksID. A change in ReportedCount by exactly +1 counts as progress, and
     * that wins over a newly Reported task. For example, old [A:0, B:2] and new [A:1, B:2] emit A
     * as progress and return true. If two tasks changed, it returns false.
     */
    private boolean checkTasksUpdate(List<Task> newTaskTrackers, List<Task> oldTaskTrackers) {
        if (newTaskTrackers == null || oldTaskTrackers == null || newTaskTrackers.size() != oldTaskTrackers.size()) {
            return false;
        }
        Task progressChangedTask = null;
        Task reportedTask = null;
        int reportedTasksCount = 0;
        int progressChangedTasksCount = 0;
        for (int newInd = 0; newInd < newTaskTrackers.size(); newInd++) {
            Task newTaskTracker = newTaskTrackers.get(newInd);
            for (int oldInd = 0; oldInd < oldTaskTrackers.size(); oldInd++) {
                Task oldTaskTracker = oldTaskTrackers.get(oldInd);
                if (newTaskTracker.PhaseTasksID == oldTaskTracker.PhaseTasksID) {
                    if (newTaskTracker.Reported && !oldTaskTracker.Reported) {
                        reportedTasksCount++;
                        reportedTask = newTaskTracker;
                    }
                    if (newTaskTracker.ReportedCount == oldTaskTracker.ReportedCount + 1) {
                        progressChangedTasksCount++;
                        progressChangedTask = newTaskTracker;
                    }
                    // Only the first old task with the same id is compared. New tasks with no
                    // matching id are ignored.
                    break;
                }
            }
        }
        if (progressChangedTasksCount == 1) {
            progressChangedTaskLiveData.setValue(progressChangedTask);
            return true;
        }
        if (reportedTasksCount == 1) {
            reportedTaskLiveData.setValue(reportedTask);
            return true;
        }
        return false;
    }

    public MutableLiveData<Task> getProgressChangedTask() {
        if (progressChangedTaskLiveData == null) {
            progressChangedTaskLiveData = new MutableLiveData<>();
        }
        return progressChangedTaskLiveData;
    }

    public MutableLiveData<Task> getReportedTask() {
        if (reportedTaskLiveData == null) {
            reportedTaskLiveData = new MutableLiveData<>();
        }
        return reportedTaskLiveData;
    }

    public MutableLiveData<UpcomingAppointment> getUpcomingAppointment() {
        if (upcomingAppointmentLiveData == null) {
            upcomingAppointmentLiveData = new MutableLiveData<>();
        }
        return upcomingAppointmentLiveData;
    }

    public MutableLiveData<Congratulation> getCongratulation() {
        if (congratsLiveData == null) {
            congratsLiveData = new MutableLiveData<>();
        }
        return congratsLiveData;
    }

    public LiveData<Boolean> getRateUsData() {
        return rateUsData;
    }

    /**
     * Does nothing when offline. On success it sets upcomingAppointmentLiveData, and errors are
     * only logged.
     */
    private void updateUpcomingAppointment() {
        if (Utils.hasInternetConnection()) {
            App.getDataLoaderManager().executeUpcomingAppointmentRequest(
                    response -> upcomingAppointmentLiveData.setValue(response),
                    L::e);
        }
    }

    /**
     * Returns the list held by the cached plan, or null when there is no plan.
     */
    public List<Task> getTasks() {
        return patientPlanLiveData != null && patientPlanLiveData.getValue() != null
                ? patientPlanLiveData.getValue().PhaseTasks : null;
    }

    /**
     * The loop does not break, so the last task with a matching id wins. It returns null when none
     * match.
     */
    private Task getTask(int phaseTasksId) {
        List<Task> tasks = getTasks();
        Task foundTask = null;
        if (tasks != null) {
            for (Task task : tasks) {
                if (task.PhaseTasksID == phaseTasksId) {
                    foundTask = task;
                }
            }
        }
        return foundTask;
    }

    /**
     * Reports the task on an IO thread and handles the result on the main thread, which
     * updatePatientPlan's setValue calls require. A refresh always follows when update is true.
     * Otherwise it follows only when the result is null or false, or when the call fails.
     */
    public void sendTaskReport(Task task, boolean update) {
        String eventDate = DateUtils.getFullDateFormatter().format(new Date());
        App.get().getRepositoryProvider().provideRepository()
                .reportTask(task.PhaseTasksID, eventDate, task.Link, task.Reported)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (update || result == null || !result) {
                        updatePatientPlan();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    updatePatientPlan();
                });
    }

    public void sendTaskReport(Task task) {
        sendTaskReport(task, false);
    }

    /**
     * Runs once, from the constructor. It passes no error callback, so a failure leaves the URL
     * null.
     */
    private void obtainAvatarCreationToolUrl() {
        if (Utils.hasInternetConnection()) {
            App.getDataLoaderManager().executeAvatarToolUrlRequest(
                    response -> avatarCreationToolUrl = response.getAvatarToolUrl(),
                    null
            );
        }
    }

    /**
     * Each call returns a new event. Success carries the video URL, and failure carries the error
     * with empty-string data.
     */
    public LiveData<Resource<String>> requestTaskVideoUrl(Task task) {
        SingleLiveEvent<Resource<String>> getTaskVideoUrlData = new SingleLiveEvent<>();
        String url = String.format(APIs.getGetVideo(), task.Link);
        App.getDataLoaderManager().executeGetTaskVideoUrlRequest(url, response -> {
                    getTaskVideoUrlData.setValue(Resource.success(response.getVideoUrl()));
                }, error -> getTaskVideoUrlData.setValue(Resource.error(error, ""))
        );
        return getTaskVideoUrlData;
    }

    /**
     * Success is true only when the response is non-null and its result is true. Only in that case
     * is the task reported with update=true, which forces a plan reload.
     */
    public LiveData<Resource<Boolean>> callUploadPhotoTask(int taskId, Task reportedTask) {
        SingleLiveEvent<Resource<Boolean>> uploadPhotoTaskData = new SingleLiveEvent<>();
        App.getDataLoaderManager().executePhotoTaskRequest(taskId, reportedTask.Link, response -> {
                    uploadPhotoTaskData.setValue(Resource.success(response != null && response.getResult()));
                    if (response != null && response.getResult()) {
                        sendTaskReport(reportedTask, true);
                    }
                }, error -> uploadPhotoTaskData.setValue(Resource.error(error, false))
        );
        return uploadPhotoTaskData;
    }

    public PairLiveData<PatientPlanResponse, FirstLoginSettings> getTasksData() {
        return tasksData;
    }

    /**
     * Clears the first-login flag in both the preferences and the given settings object.
     */
    public void resetFirstLogin(FirstLoginSettings settings) {
        com.vl.coaching.util.Prefs.resetFirstLoginFlag();
        settings.setFirstLogin(false);
    }

    public LiveData<Boolean> getAllCompleted() {
        return allCompleted;
    }

    /**
     * Marks the first matching cached task as Reported in place, without a server request. It uses
     * postValue so it can be called from any thread.
     */
    public void setReportedTask(int taskId) {
        PatientPlanResponse patientPlan = patientPlanLiveData.getValue();
        if (patientPlan == null || patientPlan.PhaseTasks == null) {
            return;
        }
        for (Task task : patientPlan.PhaseTasks) {
            if (task.PhaseTasksID == taskId) {
                task.Reported = true;
                reportedTaskLiveData.postValue(task);
                break;
            }
        }
    }
}
