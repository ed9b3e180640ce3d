/*
 * Hosts the food tracker screens. open first lets TrackerActivity hand off to an external tracker
 * for FoodTrackerSettings; otherwise it starts this activity with a task-mode flag. onCreate uses
 * that flag to push either the add-food fragment straight away or the tracker list fragment. The
 * activity is also the callback for FoodPhotoDialog and passes camera and gallery choices to the
 * add-food fragment on top.
 */
package com.vl.coaching.tracker.food;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.vl.coaching.R;
import com.vl.coaching.models.FoodTrackerSettings;
import com.vl.coaching.models.logs.BaseLog;
import com.vl.coaching.tracker.TrackerActivity;

public class FoodTrackerActivity extends TrackerActivity<BaseLog> implements FoodPhotoDialog.DialogPhotoCallback {

    public static void open(Context context, boolean taskMode) {
        boolean externalTracker = TrackerActivity.openExternalTracker(context, FoodTrackerSettings.class);
        if (externalTracker) {
            return;
        }
        Intent i = new Intent(context, FoodTrackerActivity.class);
        i.putExtra("ARG_TASK_MODE", taskMode);
        context.startActivity(i);
    }

    public static void open(Activity activity) {
        // Passes false, so this entry point shows the tracker fragment first.
        open(activity, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_food_tracker);

        // A missing extra defaults to true, so an intent started without ARG_TASK_MODE opens the
        // add-log screen directly.
        if (getIntent().getBooleanExtra("ARG_TASK_MODE", true)) {
            openAddLogScreen();
        } else {
            pushFragmentToStack(new FoodTrackerFragment(), null, FoodTrackerFragment.class.getSimpleName());
        }
    }

    @Override
    protected void openAddLogScreen() {
        Bundle args = new Bundle();
        // The fragment is pushed with an empty bundle and tagged with its simple class name.
        pushFragmentToStack(new AddFoodLogFragment(), args, AddFoodLogFragment.class.getSimpleName());
    }

    @Override
    protected int getTrackerType() {
        return 1;
    }

    @Override
    protected int getFragmentContentViewId() {
        return R.id.food_tracker;
    }

    @Override
    protected String getSuccessAddLogMessage() {
        return getString(R.string.food_added_alert);
    }

    @Override
    protected boolean hasAddLogScreen() {
        return true;
    }

    @Override
    public void onDialogPhotoSelected() {
        // A choice made while another fragment is on top is dropped, because only an
        // AddFoodLogFragment receives it.
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof AddFoodLogFragment) {
            AddFoodLogFragment addFoodLogFragment = (AddFoodLogFragment) fragment;
            addFoodLogFragment.onDialogPhotoSelected();
        }
    }

    @Override
    public void onDialogGallerySelected() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof AddFoodLogFragment) {
            AddFoodLogFragment addFoodLogFragment = (AddFoodLogFragment) fragment;
            addFoodLogFragment.onDialogGallerySelected();
        }
    }
}
