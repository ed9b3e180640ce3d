/*
 * Onboarding overlay for the sleep add screen, tracker type 5. It reuses the weight splash layout
 * and reveals its take-it and spin titles and hints, in that order.
 */
package com.vl.coaching.tracker.sleep;

import android.os.Bundle;
import android.view.View;

import com.vl.coaching.R;
import com.vl.coaching.tracker.AddLogSplashActivity;

import java.util.Arrays;

/**
 * The onboarding overlay of the sleep add screen: spin to the hours slept.
 */
public class AddSleepLogSplashActivity extends AddLogSplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_weight_log_splash);
        revealViews(Arrays.<View>asList(findViewById(R.id.take_it_title), findViewById(R.id.take_it_hint),
                findViewById(R.id.spin_title), findViewById(R.id.spin_title_hint)));
    }

    @Override
    protected int getTrackerType() {
        return 5;
    }
}
