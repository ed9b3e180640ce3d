/*
 * Shows the step tracker's intro splash. After inflating its layout, it hands two title/hint pairs
 * to the inherited revealViews and sets a blank-looking title.
 */
package com.vl.coaching.tracker.step;

import android.os.Bundle;
import android.view.View;

import com.vl.coaching.R;
import com.vl.coaching.tracker.AddLogSplashActivity;

import java.util.LinkedList;
import java.util.List;

public class AddStepLogSplashActivity extends AddLogSplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_step_log_splash);
        // The views are passed to revealViews in the order they are added to this list.
        List<View> revealViews = new LinkedList<View>();
        revealViews.add(findViewById(com.wellness.aha.R.id.take_it_title));
        revealViews.add(findViewById(com.wellness.aha.R.id.take_it_hint));
        revealViews.add(findViewById(com.wellness.aha.R.id.spin_title));
        revealViews.add(findViewById(com.wellness.aha.R.id.spin_title_hint));
        revealViews(revealViews);
        setTitle(" ");
    }

    @Override
    protected int getTrackerType() {
        return 6;
    }

}
