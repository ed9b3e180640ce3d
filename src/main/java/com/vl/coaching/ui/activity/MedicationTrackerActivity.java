/*
 * Shows the medication tracker screen. launch either lets an external tracker take over or starts
 * this activity, optionally with a date that selects which fragment factory is used. On first
 * creation the fragment goes into R.id.fragment with a slide-in, and finish plays the reverse
 * slide. The toolbar is set up again whenever a fragment attaches. It is recolored from the
 * "MedicationTracker" tracker resource each time the options menu is prepared.
 */
package com.vl.coaching.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import com.ellator.core.resources.TrackerResource;
import com.ellator.core.utils.Fragments;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.models.MedicationTrackerSettings;
import com.vl.coaching.tracker.TrackerActivity;
import com.vl.coaching.ui.fragment.MedicationTrackerFragment;

public class MedicationTrackerActivity extends BaseActivity {

    public static void launch(Context context) {
        // When openExternalTracker reports true, it has handled the launch and this activity is
        // not started.
        if (TrackerActivity.openExternalTracker(context, MedicationTrackerSettings.class)) {
            return;
        }

        Intent intent = new Intent(context, MedicationTrackerActivity.class);
        context.startActivity(intent);
    }

    /**
     * Unlike the one-argument launch, this one skips the external-tracker check and always opens
     * this activity with the date.
     */
    public static void launch(Activity context, String date) {
        Intent intent = new Intent(context, MedicationTrackerActivity.class);
        intent.putExtra(ARG_DATE, date);
        context.startActivity(intent);
    }

    private static final String ARG_DATE = "arg_date";

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_medication_tracker);

        toolbar = (Toolbar) findViewById(com.wellness.aha.R.id.toolbar);
        setToolbar(toolbar, null, true);
        // The tracker's own toolbar goes with its view: the screens that follow it (cabinet, details,
        // add) set their titles and menus on this one.
        getSupportFragmentManager().addFragmentOnAttachListener((fragmentManager, fragment) -> setToolbar(toolbar, null, true));

        // Runs only on first creation. After recreation the fragment manager restores the existing
        // fragment, and replacing it again would discard that fragment's state.
        if (savedInstanceState == null) {

            MedicationTrackerFragment fragment;
            Intent intent = getIntent();
            if (intent != null && intent.hasExtra(ARG_DATE)) {
                String date = intent.getStringExtra(ARG_DATE);
                fragment = MedicationTrackerFragment.create(date);
            } else {
                fragment = MedicationTrackerFragment.create();
            }

            Fragments.replace(getSupportFragmentManager(), R.id.fragment, fragment, null /* = no tag*/);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that the exit uses the reversed slide.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        TrackerResource trackerResource = App.get().resourceProvider().loadTrackerResource("MedicationTracker");
        // A missing resource leaves the toolbar in its default colors.
        if (trackerResource != null) {
            int fontColor = trackerResource.fontColor();
            int mainColor = trackerResource.mainColor();

            toolbar.setBackgroundColor(mainColor);
            toolbar.setTitleTextColor(fontColor);
            toolbar.getNavigationIcon().setColorFilter(fontColor, PorterDuff.Mode.SRC_ATOP);

            updateMenuItemsColors(toolbar, fontColor);
        }

        return super.onPrepareOptionsMenu(menu);
    }
}
