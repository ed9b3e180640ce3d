/*
 * Entry point of the sleep tracker. open either hands off to an external tracker or starts this
 * activity with a task-mode flag. onCreate loads the week's graph data and the logs into the
 * activity-scoped SleepViewModel before any fragment exists, so the history and add screens read
 * the same data. It then pushes either the add screen, in task mode, or the history.
 */
package com.vl.coaching.tracker.sleep;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

import com.vl.coaching.R;
import com.vl.coaching.models.SleepTrackerSettings;
import com.vl.coaching.models.logs.SleepLog;
import com.vl.coaching.tracker.TrackerActivity;

/**
 * The sleep tracker (task type 5): its history, or, as a task, its add screen.
 */
public class SleepTrackerActivity extends TrackerActivity<SleepLog> {

    public static void open(Context context, boolean taskMode) {
        // When openExternalTracker returns true, this activity is not started at all.
        if (openExternalTracker(context, SleepTrackerSettings.class)) {
            return;
        }
        context.startActivity(new Intent(context, SleepTrackerActivity.class).putExtra("ARG_TASK_MODE", taskMode));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracker);
        SleepViewModel viewModel = ViewModelProviders.of(this).get(SleepViewModel.class);
        // Loaded here rather than in a fragment so the data is already requested, whichever screen
        // is pushed first.
        viewModel.getGraphData("Week");
        viewModel.getLogs();
        if (getIntent().getBooleanExtra("ARG_TASK_MODE", false)) {
            openAddLogScreen();
        } else {
            pushFragmentToStack(new SleepTrackerFragment(), null, SleepTrackerFragment.class.getSimpleName());
        }
    }

    @Override
    protected void openAddLogScreen() {
        // The add screen is pushed by class, and the history by instance; both are tagged with
        // their simple class names.
        pushFragmentToStack(AddSleepLogFragment.class, null, AddSleepLogFragment.class.getSimpleName());
    }

    @Override
    protected String getSuccessAddLogMessage() {
        return getString(R.string.sleep_added_alert);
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
        return 5;
    }
}
