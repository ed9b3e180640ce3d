package com.vl.coaching.tracker.bloodOxygenation;

import android.os.Bundle;
import android.view.View;

import com.vl.coaching.R;
import com.vl.coaching.tracker.AddLogSplashActivity;

import java.util.Arrays;

/**
 * The onboarding overlay of the blood-oxygen add screen: take the reading, spin to it, and choose at
 * rest or active (the manual heart rate's hints).
 */
public class AddBloodOxygenationLogSplashActivity extends AddLogSplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_manual_heart_rate_log_splash);
        revealViews(Arrays.<View>asList(findViewById(R.id.take_it_title), findViewById(R.id.take_it_hint),
                findViewById(R.id.spin_title), findViewById(R.id.spin_title_hint),
                findViewById(R.id.you_can_select_title), findViewById(R.id.you_can_select_hint)));
    }

    @Override
    protected int getTrackerType() {
        return 30;
    }
}
