/*
 * The splash screen for the blood pressure tracker. It shows its layout, passes two title and hint
 * pairs to the base class's revealViews, and sets the bar title to a single space. When the base
 * class applies a TrackerResource, four image views in the layout are also tinted with the
 * resource's main color. Its tracker type, 22, matches the add-log fragment and the tracker
 * activity.
 */
package com.vl.coaching.tracker.bloodPressure;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ellator.core.resources.TrackerResource;
import com.vl.coaching.R;
import com.vl.coaching.remote.resources.ResourcesKt;
import com.vl.coaching.tracker.AddLogSplashActivity;

import java.util.LinkedList;

public class AddBPLogSplashActivity extends AddLogSplashActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bplog_splash);
		LinkedList<View> views = new LinkedList<>();
		views.add(findViewById(com.wellness.aha.R.id.take_it_title));
		views.add(findViewById(com.wellness.aha.R.id.take_it_hint));
		views.add(findViewById(R.id.you_can_choose_title));
		views.add(findViewById(R.id.you_can_choose_title_hint));
		revealViews(views);
		setTitle(" ");
	}

	@Override
	protected int getTrackerType() {
		return 22;
	}

	@Override
	protected void applyTrackerResource(TrackerResource trackerResource) {
		super.applyTrackerResource(trackerResource);
		// These views are looked up in this activity's layout and cast to ImageView. The tint is
		// applied after the base class has handled the resource.
		ResourcesKt.applySrcResource((ImageView) findViewById(R.id.set_left), trackerResource.mainColor());
		ResourcesKt.applySrcResource((ImageView) findViewById(R.id.set_right), trackerResource.mainColor());
		ResourcesKt.applySrcResource((ImageView) findViewById(R.id.dias_minus), trackerResource.mainColor());
		ResourcesKt.applySrcResource((ImageView) findViewById(R.id.dias_plus), trackerResource.mainColor());
	}

}
