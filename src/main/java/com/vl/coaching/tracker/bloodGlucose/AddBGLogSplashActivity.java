/*
 * Shows the first-run hint screen for adding a blood glucose log. It sets its layout and gathers
 * six hint title and text views, looked up through the com.wellness.aha R class, for revealViews.
 * It places the third hint block vertically from the display size minus a fixed dimension offset,
 * then requests a layout pass and redraw of the root. applyTrackerResource tints the four selector
 * images with the tracker's main color. Its tracker type 17 matches the add-log fragment and the
 * tracker activity.
 */
package com.vl.coaching.tracker.bloodGlucose;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import com.ellator.core.resources.TrackerResource;
import com.vl.coaching.R;
import com.vl.coaching.remote.resources.ResourcesKt;
import com.vl.coaching.tracker.AddLogSplashActivity;

import java.util.LinkedList;
import java.util.List;

public class AddBGLogSplashActivity extends AddLogSplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bglog_splash);
        final View thirdHintLayout = findViewById(R.id.third_hint_layout);
        // Views are added as title then hint for each of three steps, and this list order is what
        // revealViews receives.
        List<View> hintsViews = new LinkedList<>();
        hintsViews.add(findViewById(com.wellness.aha.R.id.take_it_title));
        hintsViews.add(findViewById(com.wellness.aha.R.id.take_it_hint));
        hintsViews.add(findViewById(com.wellness.aha.R.id.spin_title));
        hintsViews.add(findViewById(com.wellness.aha.R.id.spin_title_hint));
        hintsViews.add(findViewById(com.wellness.aha.R.id.you_can_select_title));
        hintsViews.add(findViewById(com.wellness.aha.R.id.you_can_select_hint));
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The position is taken from the display's x size minus the dimension offset; for example,
        // a 1080 px wide display with a 200 px offset puts the block at y = 880.
        int y = size.x - getResources().getDimensionPixelOffset(R.dimen.offset_hardcode_dimen);
        thirdHintLayout.setY(y);
        findViewById(R.id.root).requestLayout();
        findViewById(R.id.root).invalidate();
        revealViews(hintsViews);
    }

    @Override
    protected int getTrackerType() {
        return 17;
    }

    @Override
    protected void applyTrackerResource(TrackerResource resource) {
        super.applyTrackerResource(resource);
        // All four images get the same main color, so the select arrows and both selected icons
        // stay in one tint.
        ResourcesKt.applySrcResource((ImageView) findViewById(R.id.select_left), resource.mainColor());
        ResourcesKt.applySrcResource((ImageView) findViewById(R.id.select_right), resource.mainColor());
        ResourcesKt.applySrcResource((ImageView) findViewById(R.id.bg_meal_selected), resource.mainColor());
        ResourcesKt.applySrcResource((ImageView) findViewById(R.id.bg_meds_selected), resource.mainColor());
    }

}
