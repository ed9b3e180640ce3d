/*
 * Splash screen for adding a measurement log. It inflates its own layout, hands six hint views to
 * the inherited reveal routine, and tints its arrows and oval in the tracker's main color.
 */
package com.vl.coaching.tracker.measurement;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ellator.core.resources.TrackerResource;
import com.vl.coaching.R;
import com.vl.coaching.remote.resources.ResourcesKt;
import com.vl.coaching.tracker.AddLogSplashActivity;

import java.util.LinkedList;
import java.util.List;

public class AddMeasurementLogSplashActivity extends AddLogSplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_measurement_log_splash);

        // The views are collected in this order and passed together to revealViews from the base
        // splash class. The arrowUp id comes from a different R class than the others.
        final List<View> viewsToReveal = new LinkedList<>();
        viewsToReveal.add(findViewById(R.id.click_here_arrow));
        viewsToReveal.add(findViewById(R.id.click_here_title));
        viewsToReveal.add(findViewById(R.id.click_here_hint));
        viewsToReveal.add(findViewById(com.wellness.aha.R.id.arrowUp));
        viewsToReveal.add(findViewById(R.id.please_enter_title));
        viewsToReveal.add(findViewById(R.id.please_enter_hint));

        revealViews(viewsToReveal);
    }

    @Override
    protected void applyTrackerResource(TrackerResource trackerResource) {
        super.applyTrackerResource(trackerResource);

        // Runs after the base implementation, so these tints are applied on top of what the base
        // class sets. Both arrow images and the oval's background drawable take the same main
        // color.
        ResourcesKt.applySrcResource((ImageView)findViewById(com.wellness.aha.R.id.arrowUp), trackerResource.mainColor());
        ResourcesKt.applySrcResource((ImageView)findViewById(R.id.click_here_arrow), trackerResource.mainColor());
        ResourcesKt.applyBackgroundRes(findViewById(R.id.heart_oval).getBackground(), trackerResource.mainColor());
    }

    @Override
    protected int getTrackerType() {
        // Same tracker type value, 4, that the measurement fragment and the tracker activity
        // return.
        return 4;
    }
}
