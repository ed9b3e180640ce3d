/*
 * Opens the blood-oxygen tracker as type 30. open first offers the launch to openExternalTracker
 * with this tracker's settings class, and starts nothing here when that call returns true.
 * Otherwise onCreate starts loading logs into the activity-scoped view model, then pushes either
 * the add fragment, in task mode, or the history fragment. Both fragments fetch that same view
 * model.
 */
package com.vl.coaching.tracker.bloodOxygenation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

import com.vl.coaching.R;
import com.vl.coaching.models.BloodOxygenationTrackerSettings;
import com.vl.coaching.models.logs.BloodOxygenationLog;
import com.vl.coaching.tracker.TrackerActivity;

/**
 * The blood-oxygen tracker (task type 30): its history, or, as a task, its add screen.
 */
public class BloodOxygenationTrackerActivity extends TrackerActivity<BloodOxygenationLog> {

    public static void open(Context context, boolean taskMode) {
        // A true result means the settings class sent the user elsewhere, so this screen must not
        // start as well.
        if (openExternalTracker(context, BloodOxygenationTrackerSettings.class)) {
            return;
        }
        context.startActivity(new Intent(context, BloodOxygenationTrackerActivity.class).putExtra("ARG_TASK_MODE", taskMode));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracker);
        // Only the logs are requested; the view model's getGraphData does nothing, so this tracker
        // has no chart to load.
        ViewModelProviders.of(this).get(BloodOxygenationViewModel.class).getLogs();
        // Task mode skips the history and opens straight on the add screen, for tasks that ask the
        // user to log a reading.
        if (getIntent().getBooleanExtra("ARG_TASK_MODE", false)) {
            openAddLogScreen();
        } else {
            pushFragmentToStack(new BloodOxygenationTrackerFragment(), null, BloodOxygenationTrackerFragment.class.getSimpleName());
        }
    }

    @Override
    protected void openAddLogScreen() {
        pushFragmentToStack(AddBloodOxygenationLogFragment.class, null, AddBloodOxygenationLogFragment.class.getSimpleName());
    }

    @Override
    protected String getSuccessAddLogMessage() {
        return getString(R.string.blood_oxygenation_added_alert);
    }

    @Override
    protected boolean hasAddLogScreen() {
        return true;
    }

    @Override
    protected int getFragmentContentViewId() {
        return R.id.tracker;
    }

    @Override
    protected int getTrackerType() {
        return 30;
    }
}
