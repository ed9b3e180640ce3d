package com.vl.coaching.tracker;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ellator.core.resources.TrackerResource;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.app.analytic.trackers.TrackerAnalytics;
import com.vl.coaching.ui.activity.BaseActivity;

import java.util.LinkedList;
import java.util.List;

/**
 * The onboarding overlay of an add screen, shown over it the first time it opens: the subclass's
 * hints appear one after another, in the tracker's colours, and "OK, got it" (got_it) closes it.
 */
public abstract class AddLogSplashActivity extends BaseActivity {

    protected abstract int getTrackerType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics().arriveAtSplash();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        findViewById(R.id.got_it).setOnClickListener(v -> {
            analytics().gotItClicked();
            finish();
        });
        TrackerResource resource = App.get().resourceProvider().loadTrackerResource(Trackers.trackerResIdentifier(getTrackerType()));
        if (resource != null) {
            applyTrackerResource(resource);
        }
    }

    /** Shows the views one after another, in the list's order. */
    protected void revealViews(List<View> views) {
        super.revealViews(new LinkedList<>(views));
    }

    /** Colours the overlay with the tenant's colours of the tracker. */
    protected void applyTrackerResource(TrackerResource resource) {
        TextView gotIt = findViewById(R.id.got_it);
        gotIt.setBackgroundColor(resource.mainColor());
        gotIt.setTextColor(resource.fontColor());
    }

    private TrackerAnalytics analytics() {
        return TrackerAnalytics.Companion.getTrackerAnalytics(getTrackerType());
    }
}
