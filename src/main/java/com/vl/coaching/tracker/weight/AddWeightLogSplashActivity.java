/*
 * Shows the splash layout for adding a weight log, and passes its two title views and two hint
 * views, in order, to the base class's revealViews.
 */
package com.vl.coaching.tracker.weight;

import android.os.Bundle;
import android.view.View;

import com.vl.coaching.R;
import com.vl.coaching.tracker.AddLogSplashActivity;

import java.util.LinkedList;

public class AddWeightLogSplashActivity extends AddLogSplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_weight_log_splash);
        LinkedList<View> views = new LinkedList<>();
        // These view ids come from the com.wellness.aha R class rather than the app's own R used
        // for the layout.
        views.add(findViewById(com.wellness.aha.R.id.take_it_title));
        views.add(findViewById(com.wellness.aha.R.id.take_it_hint));
        views.add(findViewById(com.wellness.aha.R.id.spin_title));
        views.add(findViewById(com.wellness.aha.R.id.spin_title_hint));
        revealViews(views);
    }

    @Override
    protected int getTrackerType() {
        // Same tracker type value as the weight add-log fragment and tracker activity.
        return 3;
    }
}
