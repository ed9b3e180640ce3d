/*
 * Host activity for the measurement tracker. Its open method either defers to an external tracker
 * or starts this activity with a task-mode flag. onCreate then pushes the add-measurement
 * fragment. TrackerActivity supplies the rest, while this class provides the add-log screen,
 * success message, container id and tracker type.
 */
package com.vl.coaching.tracker.measurement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vl.coaching.R;
import com.vl.coaching.models.MeasurementTrackerSettings;
import com.vl.coaching.models.logs.MeasurementLog;
import com.vl.coaching.tracker.TrackerActivity;

public class MeasurementsTrackerActivity extends TrackerActivity<MeasurementLog> {

    private static final String ARG_TASK_MODE = "ARG_TASK_MODE";

    public static void open(final Context context, final boolean taskMode) {
        // When openExternalTracker returns true for MeasurementTrackerSettings, the method returns
        // and this activity is not started.
        if (openExternalTracker(context, MeasurementTrackerSettings.class)) {
            return;
        }

        final Intent i = new Intent(context,MeasurementsTrackerActivity.class);
        i.putExtra(ARG_TASK_MODE, taskMode);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_measurements_tracker);

        // Either value of the task-mode extra, which defaults to false, leads to the same add-log
        // screen being pushed.
        if(getIntent().getBooleanExtra(ARG_TASK_MODE, false)) {
            openAddLogScreen();
        } else {
            openAddLogScreen();
        }
    }

    @Override
    protected boolean hasAddLogScreen() {
        return true;
    }

    @Override
    protected void openAddLogScreen() {
        pushFragmentToStack(
                AddMeasurementsLogFragment.create(),
                null,
                AddMeasurementsLogFragment.class.getSimpleName());
    }

    @Override
    protected String getSuccessAddLogMessage() {
        return getString(R.string.measurement_added_alert);
    }

    @Override
    protected int getFragmentContentViewId() {
        return R.id.fragment;
    }

    @Override
    protected int getTrackerType() {
        return 4;
    }
}
