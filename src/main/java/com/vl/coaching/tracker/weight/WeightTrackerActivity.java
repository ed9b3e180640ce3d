/*
 * Entry point for the weight tracker. open() either hands off to an external tracker or starts
 * this activity with a task-mode flag. onCreate preloads the week graph data and the log list in
 * the activity-scoped view model that the fragments share. Then, depending on the flag, it either
 * opens the add-log screen directly or shows the tracker fragment. Opening the add screen seeds it
 * with the latest log. That log comes from the visible tracker fragment when there is one, or
 * otherwise from a data-loader request behind a progress dialog.
 */
package com.vl.coaching.tracker.weight;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.datalayer.DataErrorCallback;
import com.vl.coaching.datalayer.DataLoadingCallback;
import com.vl.coaching.models.WeightTrackerSettings;
import com.vl.coaching.models.logs.WeightLog;
import com.vl.coaching.models.responses.WeightLogsResponse;
import com.vl.coaching.tracker.TrackerActivity;
import com.vl.coaching.util.Dialogs;
import com.vl.coaching.util.Res;

public class WeightTrackerActivity extends TrackerActivity<WeightLog> {

    public static void open(Context from, boolean hasAddLogScreen) {
        // When openExternalTracker returns true for the weight settings, this activity is not
        // started.
        if (openExternalTracker(from, WeightTrackerSettings.class)) return;

        final Intent starter = new Intent(from, WeightTrackerActivity.class);
        // onCreate reads this flag to decide whether the add-log screen opens at once instead of
        // the tracker fragment.
        starter.putExtra("ARG_TASK_MODE", hasAddLogScreen);
        from.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracker);

        // The data requests start before any fragment exists, so fragments that get the view model
        // from this activity can observe their results.
        WeightTrackerViewModel viewModel = ViewModelProviders.of(this).get(WeightTrackerViewModel.class);
        viewModel.getGraphData("Week");
        viewModel.getLogs();

        // This method has not pushed any fragment yet at this point, so unless a
        // WeightTrackerFragment is already current, openAddLogScreen takes the fetching branch.
        if (getIntent().getBooleanExtra("ARG_TASK_MODE", false)) {
            openAddLogScreen();
        } else {
            pushFragmentToStack(new WeightTrackerFragment(), null, WeightTrackerFragment.class.getSimpleName());
        }
    }

    @Override
    protected String getSuccessAddLogMessage() {
        return getString(R.string.weight_log_alert);
    }

    @Override
    protected void openAddLogScreen() {
        Fragment fragment = getCurrentFragment();
        // When the tracker fragment is showing, its last log is reused and no request is made.
        if (fragment != null && fragment instanceof WeightTrackerFragment) {
            openAddScreen(((WeightTrackerFragment) fragment).getLastLog());

        } else {
            AlertDialog dialog = Dialogs.progressDialog(this, Res.getString(R.string.please_wait_), R.style.DialogTheme_PickerDialogWeight);
            dialog.show();

            App.getDataLoaderManager().getWeightLogs(new DataLoadingCallback<WeightLogsResponse>() {
                @Override
                public void onDataResponse(WeightLogsResponse response) {
                    dialog.dismiss();
                    // The first log in the response seeds the picker. An empty list opens the
                    // screen with no default, so it starts at 0.
                    openAddScreen(response.getWeightLogs().isEmpty() ? null : response.getWeightLogs().get(0));
                }
            }, new DataErrorCallback() {
                @Override
                public void onErrorResponse(Exception e) {
                    dialog.dismiss();
                    // The error is not shown to the user. The add screen still opens, only without
                    // a default log.
                    openAddScreen(null);
                }
            });
        }

    }
    /*region helpers*/
    private void openAddScreen(WeightLog log) {
        // Leaving extras null when there is no log means AddWeightLogFragment finds no
        // ARG_DEFAULT_LOG and keeps its default value of 0.
        Bundle extras = null;
        if (log != null) {
            extras = new Bundle();
            extras.putParcelable(AddWeightLogFragment.ARG_DEFAULT_LOG, log);
        }
        pushFragmentToStack(AddWeightLogFragment.class, extras, AddWeightLogFragment.class.getSimpleName());
    }
    /*endregion*/

    @Override
    protected boolean hasAddLogScreen() {
        return true;
    }

    @Override
    protected int getFragmentContentViewId() {
        return R.id.tracker;
    }

    /*region analytics*/
    @Override
    protected int getTrackerType() {
        // Same tracker type value as the add-log fragment and splash activity.
        return 3;
    }
    /*endregion*/
}
