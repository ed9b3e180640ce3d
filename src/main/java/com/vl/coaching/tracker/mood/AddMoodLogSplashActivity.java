/*
 * Shows the mood tracker's introductory splash screen. onCreate sets the layout and a happy,
 * unselected mood icon, hands four title and hint views to revealViews, and blanks the title bar.
 * When a tracker resource is applied, the up arrow takes the resource's main color.
 */
package com.vl.coaching.tracker.mood;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ellator.core.resources.TrackerResource;
import com.vl.coaching.R;
import com.vl.coaching.remote.resources.ResourcesKt;
import com.vl.coaching.tracker.AddLogSplashActivity;

import java.util.LinkedList;
import java.util.List;

@Deprecated
public class AddMoodLogSplashActivity extends AddLogSplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mood_log_splash);

        ImageView moodImageView = findViewById(com.wellness.aha.R.id.imageMood);
        moodImageView.setImageResource(R.drawable.ic_mood_happy_unselected);

        // The list order is the order in which the views are handed to revealViews.
        final List<View> animatedViews = new LinkedList<>();
        animatedViews.add(findViewById(com.wellness.aha.R.id.take_it_title));
        animatedViews.add(findViewById(com.wellness.aha.R.id.take_it_hint));
        animatedViews.add(findViewById(com.wellness.aha.R.id.smile_title));
        animatedViews.add(findViewById(com.wellness.aha.R.id.smile_hint));

        revealViews(animatedViews);
        // Sets the title to a single space rather than an empty string.
        setTitle(" ");
    }

    @Override
    protected void applyTrackerResource(TrackerResource trackerResource) {
        // The base class applies its part of the resource first, then the arrow image gets the
        // main color.
        super.applyTrackerResource(trackerResource);
        ImageView arrowUpImageView = findViewById(com.wellness.aha.R.id.arrowUp);
        ResourcesKt.applySrcResource(arrowUpImageView, trackerResource.mainColor());
    }

    @Override
    protected int getTrackerType() {
        return 7;
    }
}
