/*
 * The entry point of the blood pressure tracker. open() first gives openExternalTracker the chance
 * to handle BloodPressureTrackerSettings, and if it returns true no activity is started here.
 * Otherwise this activity starts with ARG_TASK_MODE carrying addBPMode. onCreate reads that flag:
 * true pushes the add-log fragment straight away, and false pushes the history fragment. All
 * fragments are placed in the R.id.bp_tracker container.
 */
package com.vl.coaching.tracker.bloodPressure;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vl.coaching.R;
import com.vl.coaching.models.BloodPressureTrackerSettings;
import com.vl.coaching.models.logs.BPLog;
import com.vl.coaching.tracker.TrackerActivity;

public class BPTrackerActivity extends TrackerActivity<BPLog> {

	public static void open(Context caller, boolean addBPMode) {
		if (openExternalTracker(caller, BloodPressureTrackerSettings.class)) {
			return;
		}
		Intent intent = new Intent(caller, BPTrackerActivity.class);
		// The key must match the one read in onCreate.
		intent.putExtra("ARG_TASK_MODE", addBPMode);
		caller.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bptracker);
		// A missing extra reads as false, which opens the history list.
		if (getIntent().getBooleanExtra("ARG_TASK_MODE", false)) {
			openAddLogScreen();
		} else {
			pushFragmentToStack(new BPTrackerFragment(),
					null, BPTrackerFragment.class.getSimpleName());
		}
	}

	@Override
	protected boolean hasAddLogScreen() {
		return true;
	}

	@Override
	protected void openAddLogScreen() {
		pushFragmentToStack(new AddBPLogFragment(),
				null, AddBPLogFragment.class.getSimpleName());
	}

	@Override
	protected String getSuccessAddLogMessage() {
		return getString(R.string.message_bp_added_successfully);
	}

	@Override
	protected int getFragmentContentViewId() {
		return R.id.bp_tracker;
	}

	@Override
	protected int getTrackerType() {
		return 22;
	}
}
