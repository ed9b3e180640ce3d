/*
 * Hosts the exercise tracker and opens either on the log history or on the add-log screen,
 * depending on the ARG_TASK_MODE extra that open sets. Before the add screen is shown, and only
 * when the tenant enables personal settings, it fetches the user's personal settings. A start
 * weight of zero or less sends the user to PersonalSettingsActivity, and the outcome comes back
 * through onActivityResult, which retries the add flow on success.
 */
package com.vl.coaching.tracker.exercise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.models.ExerciseTrackerSettings;
import com.vl.coaching.models.logs.ExerciseLog;
import com.vl.coaching.tracker.TrackerActivity;
import com.vl.coaching.ui.activity.PersonalSettingsActivity;
import com.vl.coaching.util.TenantSettings;
import com.vl.coaching.util.Util;

/**
 *  This Activity is used to load ExerciseTrackerFragment which shows the
 *  Exercise Log history and allows user to add Exercise Logs to server.
 */

public class ExerciseTrackerActivity extends TrackerActivity<ExerciseLog> {

    /**
     * Request code that onActivityResult matches to recognise the return from
     * PersonalSettingsActivity.
     */
    public static final int PERSONAL_SETTINGS_REQUEST_CODE = 431;

    /**
     * This function is for calling from other activity for open {@link ExerciseTrackerActivity} class.
     */
    public static void open(Context fromContext, boolean startAddLog) {
        // The in-app screen is started only when openExternalTracker returns false; otherwise
        // nothing else happens here.
        if (!TrackerActivity.openExternalTracker(fromContext, ExerciseTrackerSettings.class)) {
            Intent intent = new Intent(fromContext, ExerciseTrackerActivity.class);
            intent.putExtra("ARG_TASK_MODE", startAddLog);
            fromContext.startActivity(intent);
        }
    }

    /**
     * Calls the open(Context fromContext, boolean startAddLog) function
     * with 'startAddLog' argument default value as false
     */
    public static void open(Activity activity) {
        open(activity, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_excercise_tracker);
        // With the flag set, the add screen is pushed directly, with no history fragment beneath
        // it.
        if (getIntent().getBooleanExtra("ARG_TASK_MODE", false))
            openAddLogScreen();
        else {
            pushFragmentToStack(new ExerciseTrackerFragment(), null, ExerciseTrackerFragment.class.getSimpleName());
        }

    }

    @Override
    protected boolean hasAddLogScreen() {
        return true;
    }

    @Override
    protected int getTrackerType() {
        return 2;
    }

    @Override
    protected void openAddLogScreen() {
        if(TenantSettings.isShowPersonalSettings()) {
            // The second callback handles a failed request by showing an alert only, so no
            // fragment is pushed.
            App.getDataLoaderManager().executeUserPersonalSettingsRequest(response -> {
                // A null response falls through to the else branch, so the fragment receives null
                // settings and computes no calories.
                if (response != null && response.StartWeight <= 0) {
                    Util.showAlert(ExerciseTrackerActivity.this, "", getString(R.string.to_get_started_more_info), false, (dialog, which) ->
                            PersonalSettingsActivity.open(ExerciseTrackerActivity.this, PERSONAL_SETTINGS_REQUEST_CODE)
                    );
                } else {
                    Bundle b = new Bundle();
                    b.putParcelable(AddExerciseLogFragment.PERSONAL_USER_SETTINGS_ARG, response);
                    pushFragmentToStack(new AddExerciseLogFragment(), b, AddExerciseLogFragment.class.getSimpleName());
                }
            }, e -> Util.showAlert(ExerciseTrackerActivity.this, "", getString(R.string.unable_to_get_response), false));
        }else{
            // No arguments are passed here, so the fragment's personal settings stay null.
            pushFragmentToStack(new AddExerciseLogFragment(), null, AddExerciseLogFragment.class.getSimpleName());
        }
    }

    @Override
    protected int getFragmentContentViewId() {
        return R.id.activity_excercise_tracker;
    }

    @Override
    protected String getSuccessAddLogMessage() {
        return getString(R.string.exercise_log_added_alert);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PERSONAL_SETTINGS_REQUEST_CODE) {
            boolean isStartAddTask = getIntent().getBooleanExtra("ARG_TASK_MODE", false);
            // A successful return runs openAddLogScreen again, which fetches the settings anew;
            // any other result closes the activity when it was opened straight into add mode,
            // since no history fragment sits under the add screen.
            if(resultCode == Activity.RESULT_OK) openAddLogScreen();
            else if(isStartAddTask)finish();
        }
    }

}
