package com.vl.coaching.tracker.step;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

import com.vl.coaching.R;
import com.vl.coaching.models.StepsTrackerSettings;
import com.vl.coaching.models.logs.BaseLog;
import com.vl.coaching.tracker.TrackerActivity;
import com.vl.coaching.util.L;

public class StepTrackerActivity extends TrackerActivity<BaseLog> {

    /**
     * Opens the activity, unless an external tracker is opened instead. The {@code taskMode} flag
     * dictates whether the activity opens directly into the Add Log screen.
     *
     * @param context the context used to start the activity.
     * @param taskMode flag denoting the activity behaves as a task.
     */
    public static void open(Context context, boolean taskMode) {
        // An external tracker takes precedence; when one opens, this activity is not started.
        if (openExternalTracker(context, StepsTrackerSettings.class)) {
            return;
        }

        Intent intent  = new Intent(context, StepTrackerActivity.class);
        // open always sets this extra. The true default below applies only to intents that lack
        // it, and those launch straight into the add-log screen.
        intent.putExtra("ARG_TASK_MODE", taskMode);
        context.startActivity(intent);
    }
    /**
     * Opens the activity in the non-task mode, which renders the tracker flow.
     *
     * @param context the activity used to start the activity.
     */
    public static void open(Activity context) {
        open(context, false);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_tracker);
        // Week graph data and logs are requested here on the activity-scoped model. Both fragments
        // read from that same instance.
        StepsViewModel model = ViewModelProviders.of(this).get(StepsViewModel.class);
        model.getGraphData("Week");
        model.getLogs();
        if (getIntent().getBooleanExtra("ARG_TASK_MODE", true)) {
            openAddLogScreen();
        } else {
            pushFragmentToStack(new StepTrackerFragment(), null, StepTrackerFragment.class.getSimpleName());
        }
    }

    @Override
    protected boolean hasAddLogScreen() {
        return true;
    }

    @Override
    protected void openAddLogScreen() {
        Bundle data = new Bundle();
        pushFragmentToStack(new AddStepLogFragment(), data, AddStepLogFragment.class.getSimpleName());
    }

    @Override
    protected String getSuccessAddLogMessage() {
        return getString(R.string.step_added_alert);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 101 pops the top fragment; other results are only logged.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            popFragmentFromStack();
        }
        L.i("onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
    }

    @Override
    protected int getFragmentContentViewId() {
        return R.id.step_tracker;
    }

    @Override
    protected int getTrackerType() {
        return 6;
    }
}
