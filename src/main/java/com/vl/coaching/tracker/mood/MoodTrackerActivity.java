/*
 * Entry point of the mood tracker. The open methods either hand off to an external tracker or
 * start this activity with a boolean extra. onCreate reads that extra and pushes either the
 * add-log fragment or the history fragment into the mood_tracker container.
 */
package com.vl.coaching.tracker.mood;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vl.coaching.R;
import com.vl.coaching.models.MoodTrackerSettings;
import com.vl.coaching.models.logs.BaseLog;
import com.vl.coaching.tracker.TrackerActivity;

public class MoodTrackerActivity extends TrackerActivity<BaseLog> {

	/**
	 * When openExternalTracker returns true, no activity is started here.
	 */
	public static void open(Context context, boolean showSplashScreen) {
		if (openExternalTracker(context, MoodTrackerSettings.class)) {
			return;
		}

		Intent intent = new Intent(context, MoodTrackerActivity.class);
		// The extra named ARG_TASK_MODE carries showSplashScreen, and onCreate reads it as whether
		// to open the add-log screen.
		intent.putExtra("ARG_TASK_MODE", showSplashScreen);
		context.startActivity(intent);
	}

	public static void open(Activity activity) {
		// Passes false, so this overload always opens the history screen.
		MoodTrackerActivity.open(activity, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mood_tracker);

		Intent intent = getIntent();
		// Defaults to true, so an intent without the extra opens the add-log screen.
		boolean openAddLogScreen = intent.getBooleanExtra("ARG_TASK_MODE", true);

		if (openAddLogScreen) {
			openAddLogScreen();
		} else {
			String tag = MoodTrackerFragment.class.getSimpleName();
			MoodTrackerFragment fragment = new MoodTrackerFragment();
			pushFragmentToStack(fragment,null, tag);
		}
	}

	@Override
	protected void openAddLogScreen() {
		// Uses AddMoodLogFragmentNew, not the deprecated AddMoodLogFragment, and passes it an
		// empty bundle.
		Bundle bundle = new Bundle();
		String tag = AddMoodLogFragmentNew.class.getSimpleName();
		AddMoodLogFragmentNew fragment = new AddMoodLogFragmentNew();
		pushFragmentToStack(fragment, bundle, tag);
	}

	@Override
	protected int getTrackerType() {
		return 7;
	}

	@Override
	protected boolean hasAddLogScreen() {
		return true;
	}

	@Override
	protected String getSuccessAddLogMessage() {
		return getString(R.string.mood_added_alert);
	}

	@Override
	protected int getFragmentContentViewId() {
		return R.id.mood_tracker;
	}
}
