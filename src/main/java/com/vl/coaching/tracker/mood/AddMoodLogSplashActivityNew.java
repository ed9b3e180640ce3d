/*
 * Onboarding overlay for tracker type 7. It sets its layout and passes four views to revealViews:
 * the smile title and hint, then the take-it title and hint, in that order.
 */
package com.vl.coaching.tracker.mood;

import android.os.Bundle;
import android.view.View;

import com.vl.coaching.R;
import com.vl.coaching.tracker.AddLogSplashActivity;

import java.util.LinkedList;

/**
 * The onboarding overlay of the mood picker: pick how you feel, then save.
 */
public class AddMoodLogSplashActivityNew extends AddLogSplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mood_log_splash_new);
        LinkedList<View> views = new LinkedList<>();
        views.add(findViewById(com.wellness.aha.R.id.smile_title));
        views.add(findViewById(com.wellness.aha.R.id.smile_hint));
        views.add(findViewById(com.wellness.aha.R.id.take_it_title));
        views.add(findViewById(com.wellness.aha.R.id.take_it_hint));
        revealViews(views);
    }

    @Override
    protected int getTrackerType() {
        return 7;
    }
}
