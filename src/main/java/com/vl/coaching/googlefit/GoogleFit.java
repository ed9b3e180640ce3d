/*
 * Manages the Google Fit link for one activity and pulls fitness data through GoogleFitUtils.
 * connect builds read-only fitness options. It asks for permissions when the account is expired or
 * lacks them, and otherwise reports success at once. After a permission request, the outcome comes
 * back to the host activity under GOOGLE_FIT_CODE, and onConnectSuccess or onConnectFailed must
 * then be called from there. Connection state is published through LiveData and mirrored in the
 * "CONNECT_TO_GOOGLE_FIT" preference, and user messages go out as toast string ids. The three
 * getGoogleFit methods each block on a query, so they belong off the main thread, after connect
 * has set the account.
 */
package com.vl.coaching.googlefit;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.vl.coaching.R;
import com.vl.coaching.models.googlefit.GoogleFitData;
import com.vl.coaching.ui.viewmodel.livedata.SingleLiveEvent;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.TenantSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class GoogleFit {
    /**
     * Request code for requestPermissions; the consent outcome arrives in the host activity's
     * result under this code, not in this class.
     */
    public static final int GOOGLE_FIT_CODE = 9001;
    private final int TIME_OUT_SECONDS = 10;
    private String TAG = "GoogleFitStatus";
    /**
     * Carries string resource ids for the success, failure and disconnect toasts.
     */
    private MutableLiveData<Integer> toastMessage = new SingleLiveEvent<>();
    /**
     * Stays null until a connect outcome or disconnect sets it; isConnected treats null as false.
     */
    private MutableLiveData<Boolean> isGoogleFitConnected = new MutableLiveData<>();
    private GoogleFitUtils googleFitUtils;
    private GoogleSignInAccount account;
    private FragmentActivity activity;
    private FitnessOptions fitnessOptions;
    /**
     * All four default to true until setAllowedTrackers copies the tenant settings; within this
     * class only enableSleep and enableExercises filter data.
     */
    private boolean
            enableSteps = true,
            enableSleep = true,
            enableWeight = true,
            enableExercises = true;

    public GoogleFit(FragmentActivity activity) {
        this.activity = activity;
        this.googleFitUtils = new GoogleFitUtils();
    }

    public boolean isEnableSteps() {
        return enableSteps;
    }

    public boolean isEnableSleep() {
        return enableSleep;
    }

    public boolean isEnableWeight() {
        return enableWeight;
    }

    public boolean isEnableExercises() {
        return enableExercises;
    }

    public MutableLiveData<Integer> getToastMessage() {
        return toastMessage;
    }

    public MutableLiveData<Boolean> getIsGoogleFitConnected() {
        return isGoogleFitConnected;
    }

    private boolean isConnected() {
        Boolean isGoogleFitConnected = getIsGoogleFitConnected().getValue();

        return isGoogleFitConnected != null && isGoogleFitConnected;
    }

    private void proceedWithConnection() {
        Timber.tag(TAG).i("Already connected!, trying to access");
        onConnectSuccess();
    }

    public void connect() {

        // A cached true skips the options and account lookup, so account and fitnessOptions keep
        // whatever was set before this call.
        if (isConnected()) {
            proceedWithConnection();
            return;
        }

        Timber.tag(TAG).i("Trying to Connect");

        fitnessOptions = FitnessOptions.builder()
                .addDataType(DataType.AGGREGATE_ACTIVITY_SUMMARY, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
                .build();

        // This account is also the one disconnect and every data query use later.
        account = GoogleSignIn.getAccountForExtension(activity, fitnessOptions);

        // An expired account or one missing these scopes starts the consent flow, and nothing is
        // reported here until the activity's result arrives; otherwise success is reported right
        // away.
        if (account.isExpired() || !GoogleSignIn.hasPermissions(account)) {
            GoogleSignIn.requestPermissions(activity, GOOGLE_FIT_CODE, account, fitnessOptions);
        } else {
            proceedWithConnection();
        }
    }

    public void onConnectSuccess() {
        Timber.tag(TAG).i("Accessing succeed!");

        // LiveData.setValue must be called on the main thread, so this and onConnectFailed belong
        // on the UI thread.
        getToastMessage().setValue(R.string.google_fit_connect_success);

        // Only success writes false to "ask_to_connect_to_google_fit"; failure leaves that key as
        // it was.
        Prefs.putBoolean("ask_to_connect_to_google_fit", false);
        isGoogleFitConnected.setValue(true);
        Prefs.putBoolean("CONNECT_TO_GOOGLE_FIT", true);
    }

    public void onConnectFailed(){
        Timber.tag(TAG).i("Accessing failed! ");

        getToastMessage().setValue(R.string.google_fit_connect_failes);

        isGoogleFitConnected.setValue(false);
        Prefs.putBoolean("CONNECT_TO_GOOGLE_FIT", false);
    }

    public void disconnect() {

        Timber.tag(TAG).i("Trying to disconnect");

        // Set before disableFit runs, so the LiveData reads false even when disabling later fails.
        isGoogleFitConnected.setValue(false);

        Task<Void> voidTask = Fitness.getConfigClient(activity, account).disableFit();
        // CONNECT_TO_GOOGLE_FIT is cleared only on success; either outcome posts one toast.
        voidTask.addOnSuccessListener(result -> onDisconnectSuccess(voidTask));
        voidTask.addOnFailureListener(e -> onDisconnectFailed(e));
    }

    private void onDisconnectSuccess(Task<Void> task) {

        Prefs.putBoolean("CONNECT_TO_GOOGLE_FIT", false);

        toastMessage.setValue(R.string.google_fit_diconnect);

        Timber.tag(TAG).i("disconnected");
    }

    private void onDisconnectFailed(Exception e) {
        toastMessage.setValue(R.string.google_fit_diconnect);

        Timber.tag(TAG).e("wasn't disconnected " + e.getMessage());
    }

    protected void setAllowedTrackers(){
        // Must run before getGoogleFitActivity for the tenant's sleep and exercise choices to take
        // effect there.
        enableSteps      = TenantSettings.getHealthDataIntegration().isAllowSteps();
        enableSleep      = TenantSettings.getHealthDataIntegration().isAllowSleep();
        enableWeight     = TenantSettings.getHealthDataIntegration().isAllowWeight();
        enableExercises  = TenantSettings.getHealthDataIntegration().isAllowExercise();
    }

    public void setStartEndTime(){
        this.googleFitUtils.setStartEndTime();
    }

    public GoogleFitData getGoogleFitSteps() {
        GoogleFitData data = new GoogleFitData();

        Task<DataReadResponse> response = googleFitUtils.queryStepData(activity, account);

        try {
            // Tasks.await blocks for up to TIME_OUT_SECONDS (10). It throws on a timeout, on task
            // failure or when called on the main thread, and each case lands in the catch below.
            DataReadResponse dataReadResponse = Tasks.await(response, TIME_OUT_SECONDS, TimeUnit.SECONDS);
            List googleFitSteps = googleFitUtils.parseResult(dataReadResponse);
            data.setSteps(googleFitSteps);

            Timber.tag(TAG).i("Synced (" + googleFitSteps.size() + ") steps");

        } catch (Exception e) {
            Timber.tag(TAG).e("Cannot sync steps" + e.getMessage());
        }

        // On failure setSteps is never called, so the returned object differs from a successful
        // sync only in that field.
        return data;
    }

    public GoogleFitData getGoogleFitWeight() {
        GoogleFitData data = new GoogleFitData();

        // Same blocking pattern as steps; weights are set whether or not enableWeight is true.
        Task<DataReadResponse> response = googleFitUtils.queryWeightData(activity, account);

        try {
            DataReadResponse dataReadResponse = Tasks.await(response, TIME_OUT_SECONDS, TimeUnit.SECONDS);
            List googleFitWeights = googleFitUtils.parseResult(dataReadResponse);
            data.setWeight(googleFitWeights);

            Timber.tag(TAG).i("Synced (" + googleFitWeights.size() + ") weight");

        } catch (Exception e) {
            Timber.tag(TAG).e("Cannot sync weight" + e.getMessage());
        }

        return data;
    }

    public GoogleFitData getGoogleFitActivity() {
        GoogleFitData data = new GoogleFitData();

        Task<DataReadResponse> response = googleFitUtils.queryExerciseData(activity, account);

        // Created here so parseActivityResultBuckets can fill both lists from the single response.
        List googleFitSleep = new ArrayList<>();
        List googleFitExercise = new ArrayList<>();

        try {
            DataReadResponse dataReadResponse = Tasks.await(response, TIME_OUT_SECONDS, TimeUnit.SECONDS);
            // One bucket response fills both the sleep and the exercise lists; each is sent only
            // when the tenant allows it. If parsing throws, neither is set on the result.
            googleFitUtils.parseActivityResultBuckets(dataReadResponse, googleFitSleep, googleFitExercise);
            if (enableSleep) data.setSleep(googleFitSleep);
            if (enableExercises) data.setExercises(googleFitExercise);

            Timber.tag(TAG).i("Synced (" + googleFitExercise.size() + ") exercise");
            Timber.tag(TAG).i("Synced (" + googleFitSleep.size() + ") sleep");

        } catch (Exception e) {
            Timber.tag(TAG).e("Cannot sync activity" + e.getMessage());
        }

        return data;
    }
}
