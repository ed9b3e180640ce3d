package com.vl.coaching.datalayer;

import static com.vl.coaching.datalayer.network.requests.AbsRequest.getGson;

import android.content.Context;
import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.vl.coaching.caregiver.repository.Caregiver;
import com.vl.coaching.datalayer.network.requests.AbsRequest;
import com.vl.coaching.datalayer.network.requests.RegistrationRequest;
import com.vl.coaching.datalayer.network.requests.medication.SaveMedicationRequest;
import com.vl.coaching.medialibrary.MediaLibraryResponse;
import com.vl.coaching.models.HumanAPIInputParams;
import com.vl.coaching.models.Medication;
import com.vl.coaching.models.MedicationInfo;
import com.vl.coaching.models.RegistrationArguments;
import com.vl.coaching.models.Task;
import com.vl.coaching.models.TenantBean;
import com.vl.coaching.models.UpcomingAppointment;
import com.vl.coaching.models.login.LoginResponse;
import com.vl.coaching.models.logs.BGLog;
import com.vl.coaching.models.logs.BPLog;
import com.vl.coaching.models.logs.MoodLog;
import com.vl.coaching.models.logs.BloodOxygenationParams;
import com.vl.coaching.models.logs.BodyTempParams;
import com.vl.coaching.models.logs.ExerciseLogParams;
import com.vl.coaching.models.logs.FoodLog;
import com.vl.coaching.models.logs.ManualHeartRateLog;
import com.vl.coaching.models.logs.MeasurementLog;
import com.vl.coaching.models.logs.SleepLogParams;
import com.vl.coaching.models.logs.StepLog;
import com.vl.coaching.models.responses.AddExerciseLogResponse;
import com.vl.coaching.models.responses.AddFoodLogResponse;
import com.vl.coaching.models.responses.AddSleepLogResponse;
import com.vl.coaching.models.responses.AddStepLogResponse;
import com.vl.coaching.models.responses.BodyTempGraphDataResponse;
import com.vl.coaching.models.responses.ExerciseLogsResponse;
import com.vl.coaching.models.responses.SleepGraphDataResponse;
import com.vl.coaching.models.responses.StepsGraphDataResponse;
import com.vl.coaching.models.logs.WeightLogParams;
import com.vl.coaching.models.questionModels.AnswerArguments;
import com.vl.coaching.models.questionModels.AnswerSymptomArguments;
import com.vl.coaching.models.registration.RegistrationResponse;
import com.vl.coaching.models.responses.AddMoodLogResponse;
import com.vl.coaching.models.responses.AvatarToolUrlResponse;
import com.vl.coaching.models.responses.BGLogResponse;
import com.vl.coaching.models.responses.BPGraphDataResponse;
import com.vl.coaching.models.responses.BPLogResponse;
import com.vl.coaching.models.responses.BooleanResultResponse;
import com.vl.coaching.models.responses.CabinetResponse;
import com.vl.coaching.models.responses.DailyAppointment;
import com.vl.coaching.models.responses.DailyAppointmentsList;
import com.vl.coaching.models.responses.IHealthStatusResponse;
import com.vl.coaching.models.responses.LookupResponse;
import com.vl.coaching.models.responses.MembersResponse;
import com.vl.coaching.models.responses.MedicationTrackerResponse;
import com.vl.coaching.models.responses.MoodLogsResponse;
import com.vl.coaching.models.responses.NotificationSettings;
import com.vl.coaching.models.responses.PatientPlanResponse;
import com.vl.coaching.models.responses.QuestionTaskResponse;
import com.vl.coaching.models.responses.ResetPasswordResponse;
import com.vl.coaching.models.responses.SearchMedicationResponse;
import com.vl.coaching.models.responses.StringResponse;
import com.vl.coaching.models.responses.SymptomTaskResponse;
import com.vl.coaching.models.responses.TaskVideoUrlResponse;
import com.vl.coaching.models.responses.UserGoalResponse;
import com.vl.coaching.models.responses.UserPersonalSettingsResponse;
import com.vl.coaching.models.responses.UsersResponse;
import com.vl.coaching.models.responses.WeightGraphDataResponse;
import com.vl.coaching.models.responses.WeightLogsResponse;
import com.vl.coaching.util.DateUtils;
import com.vl.coaching.util.Tasks;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's calls to the coaching API through Volley (App.getDataLoaderManager()): each execute
 * method sends one request and answers through the callbacks on the main thread. A new call is one
 * more method here: execute(new AbsRequest<>(method, path, body, answer type, callback, errorCallback)).
 */
public class DataLoaderManager {

    private final Context context;
    private final RequestQueue requestQueue;

    public DataLoaderManager(Context context) {
        this.context = context;
        // answers are never cached: each request asks the server
        this.requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        requestQueue.start();
    }

    public <T> void execute(AbsRequest<T> request) {
        requestQueue.add(request);
    }

    public void executeTenantRequest(int tenantId, DataLoadingCallback<TenantBean> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, "Tenant/" + tenantId + "/Settings", null, TenantBean.class, callback, errorCallback));
    }

    /** A null tenant id means the stored tenant (Util.getLoginRequestData). */
    public void executeLoginRequest(String userName, String password, Integer tenantId,
                                    DataLoadingCallback<LoginResponse> callback, DataErrorCallback errorCallback) {
        String body = tenantId == null
                ? com.vl.coaching.util.Util.getLoginRequestData(context, userName, password)
                : com.vl.coaching.util.Util.getLoginRequestData(context, userName, password, tenantId);
        AbsRequest<LoginResponse> request = new AbsRequest<>(Method.POST, "Account/Login", body, LoginResponse.class, callback, errorCallback);
        // sent once: Volley's retry would count a refused login twice against the tenant's allowed attempts
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        execute(request);
    }

    /** Texts a sign-in code to the phone (SmsLoginActivity; mode 1: a caregiver's phone). */
    public void executeSmsCodeRequest(String phoneNumber, int mode,
                                      DataLoadingCallback<BooleanResultResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.POST, "Account/SmsCode", smsLoginData(phoneNumber, null, mode), BooleanResultResponse.class, callback, errorCallback));
    }

    /** Signs in with the code that the SMS brought; the answer is a login. */
    public void executeSmsLoginRequest(String phoneNumber, String code, int mode,
                                       DataLoadingCallback<LoginResponse> callback, DataErrorCallback errorCallback) {
        AbsRequest<LoginResponse> request = new AbsRequest<>(Method.POST, "Account/SmsLogin", smsLoginData(phoneNumber, code, mode), LoginResponse.class, callback, errorCallback);
        // sent once, as the sign-in: Volley's retry of a refused (401) code would post it twice
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        execute(request);
    }

    private Map<String, Object> smsLoginData(String phoneNumber, String code, int mode) {
        Map<String, Object> data = new HashMap<>();
        data.put("PhoneNumber", phoneNumber);
        data.put("Code", code);
        data.put("Mode", mode);
        data.put("TenantID", com.vl.coaching.provant.Util.getTenantId(context));
        return data;
    }

    public void executeRegistrationRequest(RegistrationRequest.Builder builder,
                                           DataLoadingCallback<RegistrationResponse> callback, DataErrorCallback errorCallback) {
        execute(new RegistrationRequest(builder, callback, errorCallback));
    }

    /** The generic form's registration; the server answers with the new user's login. */
    public void executeMdtRegistrationRequest(RegistrationArguments arguments,
                                              DataLoadingCallback<LoginResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.POST, "Account/RegisterMdt", arguments, LoginResponse.class, callback, errorCallback));
    }

    /** The answer is the e-mail's status code (1: link sent). */
    public void executeResetPasswordRequest(String email, DataLoadingCallback<ResetPasswordResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.POST, "Account/ResetPassword", Collections.singletonMap("Email", email),
                body -> new ResetPasswordResponse(Integer.parseInt(body.trim())), callback, errorCallback));
    }

    public void executeUserPersonalSettingsRequest(DataLoadingCallback<UserPersonalSettingsResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, "User/PersonalSettings", null, UserPersonalSettingsResponse.class, callback, errorCallback));
    }

    public void executeUpdatePersonalSettingsRequest(UserPersonalSettingsResponse settings,
                                                     DataLoadingCallback<BooleanResultResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.POST, "User/PersonalSettings", settings, BooleanResultResponse.class, callback, errorCallback));
    }

    /** The result is true when another user has the e-mail already. */
    public void executeCheckUserEmailExistsRequest(String email, DataLoadingCallback<BooleanResultResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.POST, "User/CheckEmailExists", Collections.singletonMap("Email", email),
                BooleanResultResponse.class, callback, errorCallback));
    }

    public void executeUserProfileRequest(DataLoadingCallback<com.vl.coaching.ui.uimodel.UserProfileUiModel> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, "User/Profile", null, com.vl.coaching.ui.uimodel.UserProfileUiModel.class, callback, errorCallback));
    }

    public void executeNotificationSettingsRequest(DataLoadingCallback<NotificationSettings> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, "Notification/Settings", null, NotificationSettings.class, callback, errorCallback));
    }

    /** Tagged TAG_SAVE_NOTIFICATION_SETTING_REQUEST. */
    public void executeSaveNotificationSettingsRequest(NotificationSettings settings,
                                                       DataLoadingCallback<BooleanResultResponse> callback, DataErrorCallback errorCallback) {
        AbsRequest<BooleanResultResponse> request = new AbsRequest<>(Method.POST, "Notification/Settings", settings,
                BooleanResultResponse.class, callback, errorCallback);
        request.setTag("TAG_SAVE_NOTIFICATION_SETTING_REQUEST");
        execute(request);
    }

    public void deleteFCMToken(String token, DataLoadingCallback<BooleanResultResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.POST, "Notification/DeleteToken", Collections.singletonMap("Token", token),
                BooleanResultResponse.class, callback, errorCallback));
    }

    public void logout(DataLoadingCallback<BooleanResultResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.POST, "Account/Logout", null, BooleanResultResponse.class, callback, errorCallback));
    }

    /** The coaches of the user's chat (with their QuickBlox chat ids). */
    public void getChatUsers(DataLoadingCallback<UsersResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, "Chat/Users", null, UsersResponse.class, callback, errorCallback));
    }

    /** One page (1-based) of the user's group: its coaches and members, with the page and member totals. */
    public void getGroupMembers(boolean coachesOnly, int page, DataLoadingCallback<MembersResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, "GroupChat/Members?page=" + page + "&coachesOnly=" + coachesOnly, null,
                MembersResponse.class, callback, errorCallback));
    }

    /** Tells the server the device's time zone (its name and its offset from UTC in minutes). */
    public void saveTimeZone(String timeZoneId, int offsetMinutes, DataLoadingCallback<BooleanResultResponse> callback, DataErrorCallback errorCallback) {
        Map<String, Object> data = new HashMap<>();
        data.put("TimeZone", timeZoneId);
        data.put("Offset", offsetMinutes);
        execute(new AbsRequest<>(Method.POST, "User/TimeZone", data, BooleanResultResponse.class, callback, errorCallback));
    }

    /** Drops the pending requests that carry the tag (Request.setTag); their callbacks are not called. */
    public void cancelLoading(String tag) {
        requestQueue.cancelAll(tag);
    }

    // region trackers
    /** A tracker's logs, newest first, as a BaseLogsResponse of its log class (responseType). */
    public <T> void getTrackerLogs(int trackerType, Type responseType, DataLoadingCallback<T> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, "Trackers/" + trackerType + "/Logs", null, responseType, callback, errorCallback));
    }

    public void getWeightLogs(DataLoadingCallback<WeightLogsResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, "Weight/Logs", null, WeightLogsResponse.class, callback, errorCallback));
    }

    public void addWeightLog(WeightLogParams params, DataLoadingCallback<BooleanResultResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.POST, "Weight/Logs", params, BooleanResultResponse.class, callback, errorCallback));
    }

    public void deleteWeightLog(int logId, DataLoadingCallback<BooleanResultResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.DELETE, "Weight/Logs/" + logId, null, BooleanResultResponse.class, callback, errorCallback));
    }

    /** The weight of each day of the period ("Week", "Month", "Quarter"). */
    public void getWeightGraphData(String period, DataLoadingCallback<WeightGraphDataResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, "Weight/Graph?period=" + period, null, WeightGraphDataResponse.class, callback, errorCallback));
    }

    public void getGoalSettings(DataLoadingCallback<UserGoalResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, "User/Goals", null, UserGoalResponse.class, callback, errorCallback));
    }

    /** The blood-glucose readings up to the day (yyyy-MM-dd), newest first. */
    public void executeGetBGLogsRequest(String date, DataLoadingCallback<BGLogResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, "BG/Logs?date=" + date, null,
                body -> new BGLogResponse(getGson().fromJson(body, BGLog[].class)), callback, errorCallback));
    }

    public void executePostBGRecordsRequest(List<BGLog> logs, DataLoadingCallback<BooleanResultResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.POST, "BG/Logs", logs, BooleanResultResponse.class, callback, errorCallback));
    }

    public void executeIHealthStatusRequest(DataLoadingCallback<IHealthStatusResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, "iHealth/Status", null, IHealthStatusResponse.class, callback, errorCallback));
    }

    /** Registers the user's Human API connection with the server (Util.getHumanApiAuthURL()). */
    public void executeConnectHumanAPIRequest(HumanAPIInputParams params, DataLoadingCallback<BooleanResultResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.POST, "HumanAPI", params, BooleanResultResponse.class, callback, errorCallback));
    }

    public void executeGetBPLogsRequest(DataLoadingCallback<BPLogResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, "BP/Logs", null,
                body -> new BPLogResponse(getGson().fromJson(body, BPLog[].class)), callback, errorCallback));
    }

    /** Systolic and diastolic readings of the period ("Week", "Month", "Quarter"), with their range. */
    public void executeGetBPGraphDataRequest(String period, DataLoadingCallback<BPGraphDataResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, "BP/Graph?period=" + period, null, BPGraphDataResponse.class, callback, errorCallback));
    }

    public void executePostBPLogRequest(BPLog log, DataLoadingCallback<BooleanResultResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.POST, "BP/Logs", log, BooleanResultResponse.class, callback, errorCallback));
    }

    public void executeDeleteBPLogRequest(int logId, DataLoadingCallback<BooleanResultResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.DELETE, "BP/Logs/" + logId, null, BooleanResultResponse.class, callback, errorCallback));
    }

    public void getMoodLogs(DataLoadingCallback<MoodLogsResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, "Mood/Logs", null, MoodLogsResponse.class, callback, errorCallback));
    }

    public void addMoodLog(MoodLog log, DataLoadingCallback<AddMoodLogResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.POST, "Mood/Logs", log, AddMoodLogResponse.class, callback, errorCallback));
    }

    public void deleteMoodLog(int logId, DataLoadingCallback<BooleanResultResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.DELETE, "Mood/Logs/" + logId, null, BooleanResultResponse.class, callback, errorCallback));
    }
    // endregion

    // region other trackers (steps, exercise, food, measurements, heart rate, body temperature, sleep, blood oxygen)
    /** Deletes a log of any tracker by its type and id. */
    public void deleteTrackerLog(int trackerType, int logId, DataLoadingCallback<BooleanResultResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.DELETE, "Trackers/" + trackerType + "/Logs/" + logId, null, BooleanResultResponse.class, callback, errorCallback));
    }

    /** The steps of each day of the period ("Week", "Month", "Quarter"), with the daily goal. */
    public void getStepsGraphData(String period, DataLoadingCallback<StepsGraphDataResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, "Steps/Graph?period=" + period, null, StepsGraphDataResponse.class, callback, errorCallback));
    }

    public void addStepLog(StepLog log, DataLoadingCallback<AddStepLogResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.POST, "Steps/Logs", log, AddStepLogResponse.class, callback, errorCallback));
    }

    public void getExerciseLogs(DataLoadingCallback<ExerciseLogsResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, "Exercise/Logs", null, ExerciseLogsResponse.class, callback, errorCallback));
    }

    /** Adds an exercise log; the answer holds the new log with its exercise's name. */
    public void addExerciseLog(ExerciseLogParams params, DataLoadingCallback<AddExerciseLogResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.POST, "Exercise/Logs", params, AddExerciseLogResponse.class, callback, errorCallback));
    }

    /** Adds a food log (its photo inside, Base64); the answer holds the new log. */
    public void addFoodLog(FoodLog log, DataLoadingCallback<AddFoodLogResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.POST, "Food/Logs", log, AddFoodLogResponse.class, callback, errorCallback));
    }

    public void executeAddMeasurementsLogRequest(MeasurementLog log, DataLoadingCallback<BooleanResultResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.POST, "Measurements/Logs", log, BooleanResultResponse.class, callback, errorCallback));
    }

    public void addHeartRateLog(ManualHeartRateLog log, DataLoadingCallback<BooleanResultResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.POST, "HeartRate/Logs", log, BooleanResultResponse.class, callback, errorCallback));
    }

    /** The temperature of each day of the period, with the goal. */
    public void getBodyTempGraphData(String period, DataLoadingCallback<BodyTempGraphDataResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, "BodyTemperature/Graph?period=" + period, null, BodyTempGraphDataResponse.class, callback, errorCallback));
    }

    public void addBodyTempLog(BodyTempParams params, DataLoadingCallback<BooleanResultResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.POST, "BodyTemperature/Logs", params, BooleanResultResponse.class, callback, errorCallback));
    }

    /** The minutes slept each day of the period, with the goal. */
    public void getSleepGraphData(String period, DataLoadingCallback<SleepGraphDataResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, "Sleep/Graph?period=" + period, null, SleepGraphDataResponse.class, callback, errorCallback));
    }

    public void addSleepLog(SleepLogParams params, DataLoadingCallback<AddSleepLogResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.POST, "Sleep/Logs", params, AddSleepLogResponse.class, callback, errorCallback));
    }

    public void addBloodOxygenationLog(BloodOxygenationParams params, DataLoadingCallback<BooleanResultResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.POST, "BloodOxygenation/Logs", params, BooleanResultResponse.class, callback, errorCallback));
    }
    // endregion

    /** A server look-up list by name ("Dosage", "Frequency", ...). */
    public void executeLookupRequest(String name, DataLoadingCallback<LookupResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, "Lookup/" + name, null, LookupResponse.class, callback, errorCallback));
    }

    /**
     * The doses of the day (yyyy-MM-dd): the scheduled ones with their time (the time taken, once
     * reported) split into 12-hour time and AM/PM, then the as-needed ones, marked as such.
     */
    public void executeGetMedicationTrackerRequest(String date, DataLoadingCallback<MedicationTrackerResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, "Medication/Tracker?date=" + date, null, body -> {
            MedicationTrackerResponse response = AbsRequest.getGson().fromJson(body, MedicationTrackerResponse.class);
            if (response != null && response.medicationTrackerList != null) {
                for (Medication medication : response.medicationTrackerList) {
                    String intakeTime = medication.ActualIntakeTime != null ? medication.ActualIntakeTime : medication.IntakeTime;
                    Date time = intakeTime == null ? null : DateUtils.parseDate(DateUtils.getFormatter("HH:mm:ss"), intakeTime);
                    if (time != null) {
                        medication.IntakeTime12H = DateUtils.getFormatter("hh:mm").format(time);
                        medication.IntakeTimePeriod = DateUtils.getFormatter("a").format(time);
                    }
                }
            }
            if (response != null && response.medicationAsNeededList != null) {
                for (Medication medication : response.medicationAsNeededList) {
                    medication.IsAsNeeded = true;
                }
            }
            return response;
        }, callback, errorCallback));
    }

    /** Reports a dose taken (its report date, actual time and quantity). */
    public void executeUpdateMedicationRequest(Medication medication, DataLoadingCallback<BooleanResultResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.POST, "Medication/Report", medication, BooleanResultResponse.class, callback, errorCallback));
    }

    public void executeGetMedicationInfoRequest(String campaignId, DataLoadingCallback<MedicationInfo> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, "Medication/" + campaignId, null, MedicationInfo.class, callback, errorCallback));
    }

    /** Medication names that contain the text. */
    public void executeSearchMedicationRequest(String text, DataLoadingCallback<SearchMedicationResponse> callback, DataErrorCallback errorCallback) {
        String query;
        try {
            query = URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        execute(new AbsRequest<>(Method.GET, "Medication/Search?text=" + query, null, SearchMedicationResponse.class, callback, errorCallback));
    }

    /** A new campaign is answered with its id, an edit with "true" or "false". */
    public void executeSaveMedicationRequest(SaveMedicationRequest.Builder builder, DataLoadingCallback<StringResponse> callback, DataErrorCallback errorCallback) {
        execute(new SaveMedicationRequest(builder, callback, errorCallback));
    }

    /** Sets the campaign's refill reminder: the date in the full date format, the time "HH:mm". */
    public void executeRefillMedicationRequest(int campaignId, String date, String time,
                                               DataLoadingCallback<BooleanResultResponse> callback, DataErrorCallback errorCallback) {
        Map<String, Object> data = new HashMap<>();
        data.put("Date", date);
        data.put("Time", time);
        execute(new AbsRequest<>(Method.POST, "Medication/" + campaignId + "/Refill", data, BooleanResultResponse.class, callback, errorCallback));
    }

    public void deleteRefillMedicationRequest(int campaignId, DataLoadingCallback<BooleanResultResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.DELETE, "Medication/" + campaignId + "/Refill", null, BooleanResultResponse.class, callback, errorCallback));
    }

    /** The medications taken as of the date (the cabinet's current tab). */
    public void executeGetCabinetCurrentRequest(Date date, DataLoadingCallback<CabinetResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, "Medication/Cabinet/Current?date=" + DateUtils.toString(date, "yyyy-MM-dd"),
                null, CabinetResponse.class, callback, errorCallback));
    }

    /** The medications that ended before the date (the cabinet's past tab). */
    public void executeGetCabinetPastRequest(Date date, DataLoadingCallback<CabinetResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, "Medication/Cabinet/Past?date=" + DateUtils.toString(date, "yyyy-MM-dd"),
                null, CabinetResponse.class, callback, errorCallback));
    }

    public void executeDeleteMedicationRequest(String campaignId, DataLoadingCallback<BooleanResultResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.DELETE, "Medication/" + campaignId, null, BooleanResultResponse.class, callback, errorCallback));
    }

    /** The user's appointments on the day (yyyy-MM-dd), each with that day as its StartDate; the answer is a JSON list. */
    public void executeGetAppointmentsRequest(String date, DataLoadingCallback<DailyAppointmentsList> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, "Appointment/Daily?date=" + date, null, body -> {
            DailyAppointment[] appointments = AbsRequest.getGson().fromJson(body, DailyAppointment[].class);
            return new DailyAppointmentsList(appointments == null ? null : Arrays.asList(appointments));
        }, callback, errorCallback));
    }

    /** One appointment with its whole run (start and end dates). */
    public void executeGetAppointmentRequest(int appointmentId, DataLoadingCallback<DailyAppointment> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, "Appointment/" + appointmentId, null, DailyAppointment.class, callback, errorCallback));
    }

    /** Reports attending (DailyAppointmentAdapter's JSON: AppointmentID, UserID, ScheduleDate, ScheduleTime, ReportedDateTime). */
    public void executeReportAppointmentRequest(String json, DataLoadingCallback<BooleanResultResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.POST, "Appointment/Report", json, BooleanResultResponse.class, callback, errorCallback));
    }

    /** A question task's question (Task.Link is its id) with the links of its pictures by attachment id. */
    public void getQuestion(int questionId, DataLoadingCallback<QuestionTaskResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, "Question/" + questionId, null, QuestionTaskResponse.class, callback, errorCallback));
    }

    /** A symptom check (Task.Link is its id): the symptoms, the result ranges and the links of their pictures. */
    public void getSymptom(int symptomId, DataLoadingCallback<SymptomTaskResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, "Symptom/" + symptomId, null, SymptomTaskResponse.class, callback, errorCallback));
    }

    /** The answers checked for a question task, which the server also takes as the task done. */
    public void answerQuestion(AnswerArguments arguments, DataLoadingCallback<BooleanResultResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.POST, "Question/Answer", arguments, BooleanResultResponse.class, callback, errorCallback));
    }

    /** The symptoms answered yes and the result they gave, which the server also takes as the task done. */
    public void answerSymptom(AnswerSymptomArguments arguments, DataLoadingCallback<BooleanResultResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.POST, "Symptom/Answer", arguments, BooleanResultResponse.class, callback, errorCallback));
    }

    /** The user's avatar picture URL, answered as a JSON string (quotes included, which the callers strip). */
    public void executeGetAvatarUrlRequest(DataLoadingCallback<StringResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, "User/AvatarUrl", null, body -> new StringResponse(body.trim()), callback, errorCallback));
    }

    /** The media library of the user's tenant: its folders and its featured item. */
    public void getMediaFolders(DataLoadingCallback<MediaLibraryResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, "MediaLibrary/Folders", null, MediaLibraryResponse.class, callback, errorCallback));
    }

    /** The library items of a folder (0: of all folders) whose title or subtitle holds the text. */
    public void searchMedia(int folderId, String text, DataLoadingCallback<MediaLibraryResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, "MediaLibrary/Items?folderId=" + folderId + "&search=" + Uri.encode(text), null,
                MediaLibraryResponse.class, callback, errorCallback));
    }

    /** The user's caregiver; none: null. */
    public void getCaregiver(DataLoadingCallback<Caregiver> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, "Caregiver", null, Caregiver.class, callback, errorCallback));
    }

    /** Invites the caregiver (a text message to the phone number lets them sign in); the answer is the one invited. */
    public void inviteCaregiver(Caregiver caregiver, DataLoadingCallback<Caregiver> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.POST, "Caregiver/Invite", caregiver, Caregiver.class, callback, errorCallback));
    }

    public void removeCaregiver(DataLoadingCallback<BooleanResultResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.DELETE, "Caregiver", null, BooleanResultResponse.class, callback, errorCallback));
    }

    /** The day's plan (APIs.getHomePage()); a call task's number is taken out of its subtitle here, once. */
    public void executePatientPlanRequest(String url, DataLoadingCallback<PatientPlanResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, url, null, body -> {
            PatientPlanResponse plan = getGson().fromJson(body, PatientPlanResponse.class);
            if (plan != null && plan.PhaseTasks != null) {
                for (Task task : plan.PhaseTasks) Tasks.extractPhoneNumberIfNeeded(task);
            }
            return plan;
        }, callback, errorCallback));
    }

    /** The user's next appointment; none: an empty answer (null). */
    public void executeUpcomingAppointmentRequest(DataLoadingCallback<UpcomingAppointment> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, "UpcomingAppointment", null, UpcomingAppointment.class, callback, errorCallback));
    }

    /** The avatar tool's page for the user, answered as a JSON string (quotes included, which AvatarActivity strips). */
    public void executeAvatarToolUrlRequest(DataLoadingCallback<AvatarToolUrlResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, "User/AvatarToolUrl", null, body -> {
            AvatarToolUrlResponse response = new AvatarToolUrlResponse();
            response.setAvatarToolUrl(body.trim());
            return response;
        }, callback, errorCallback));
    }

    /** A video task's streaming URL (APIs.getGetVideo()), answered as a JSON string. */
    public void executeGetTaskVideoUrlRequest(String url, DataLoadingCallback<TaskVideoUrlResponse> callback, DataErrorCallback errorCallback) {
        execute(new AbsRequest<>(Method.GET, url, null, body -> new TaskVideoUrlResponse(body.trim()), callback, errorCallback));
    }

    /** Links an uploaded photo (its attachment id) to the photo task of the Link. */
    public void executePhotoTaskRequest(int attachmentId, String link, DataLoadingCallback<BooleanResultResponse> callback, DataErrorCallback errorCallback) {
        Map<String, Object> data = new HashMap<>();
        data.put("AttachmentID", attachmentId);
        data.put("Link", link);
        execute(new AbsRequest<>(Method.POST, "Task/Photo", data, BooleanResultResponse.class, callback, errorCallback));
    }
}
