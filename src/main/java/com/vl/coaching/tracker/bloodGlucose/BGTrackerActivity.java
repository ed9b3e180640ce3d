/*
 * Hosts the blood glucose tracker screens. open first lets openExternalTracker handle the
 * BloodGlucoseTrackerSettings case; otherwise it starts this activity with a boolean add-log flag.
 * onCreate reads that flag back and pushes either AddBGLogFragment, when manual add is allowed, or
 * the BGTrackerFragment list.
 */
package com.vl.coaching.tracker.bloodGlucose;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vl.coaching.R;
import com.vl.coaching.models.BloodGlucoseTrackerSettings;
import com.vl.coaching.models.logs.BGLog;
import com.vl.coaching.modules.ui.beans.LoginBean;
import com.vl.coaching.tracker.TrackerActivity;
import com.vl.coaching.util.Prefs;


public class BGTrackerActivity extends TrackerActivity<BGLog> {

    public static void open(Context context, boolean isAddLog) {
        // When openExternalTracker returns true, no activity is started here.
        if (openExternalTracker(context, BloodGlucoseTrackerSettings.class))
            return;

        Intent intent = new Intent(context, BGTrackerActivity.class);
        intent.putExtra("ARG_TASK_MODE", isAddLog);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bgtracker);
        // A missing extra defaults to false, so the log list opens.
        boolean isAddLog = getIntent().getBooleanExtra("ARG_TASK_MODE", false);
        if (isAddLog && hasAddLogScreen()) openAddLogScreen();
        else
            pushFragmentToStack(new BGTrackerFragment(), null, BGTrackerFragment.class.getSimpleName());
    }

    @Override
    protected void openAddLogScreen() {
        pushFragmentToStack(AddBGLogFragment.class, null, AddBGLogFragment.class.getSimpleName());
    }

    @Override
    protected String getSuccessAddLogMessage() {
        return getString(R.string.message_manual_bg_log_added);
    }

    @Override
    protected boolean hasAddLogScreen() {
        // Manual add requires sync type 3. This reads the same BG_SYNC_TYPES preference that
        // BGTrackerFragment uses to choose its sync buttons.
        return LoginBean.parseBgSyncTypes(Prefs.getString("BG_SYNC_TYPES", "")).contains(3);
    }

    @Override
    protected int getFragmentContentViewId() {
        return R.id.bg_tracker;
    }

    @Override
    protected int getTrackerType() {
        return 17;
    }
}
