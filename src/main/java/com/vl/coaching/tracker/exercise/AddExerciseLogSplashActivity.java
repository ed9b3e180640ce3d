/*
 * Shows the introductory splash for the exercise tracker. It sets the layout and puts the icon for
 * the exercise list's second entry into the image. Six title and hint views are passed to
 * revealViews for animation. When the parent delivers a tracker resource, the resource's main
 * color is also applied to the image.
 */
package com.vl.coaching.tracker.exercise;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ellator.core.resources.TrackerResource;
import com.vl.coaching.R;
import com.vl.coaching.models.info.Exercise;
import com.vl.coaching.remote.resources.ResourcesKt;
import com.vl.coaching.tracker.AddLogSplashActivity;
import com.vl.coaching.tracker.TrackersInfo;

import java.util.LinkedList;
import java.util.List;

public class AddExerciseLogSplashActivity extends AddLogSplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_exercise_log_splash);

        List<Exercise> exercisesList = TrackersInfo.get().getExercises();

        ImageView exerciseImage = (ImageView) findViewById(R.id.exercise_image);

        // Uses the LUT id of the list's second entry, so the list from TrackersInfo must hold at
        // least two exercises.
        int exerciseIcon = TrackersInfo.getSelectedExerciseIconForType((int) exercisesList.get(1).getExerciseLUTId());
        exerciseImage.setImageResource(exerciseIcon);

        final List<View> animationViews = new LinkedList<>();

        animationViews.add(findViewById(com.wellness.aha.R.id.take_it_title));
        animationViews.add(findViewById(com.wellness.aha.R.id.take_it_hint));
        animationViews.add(findViewById(com.wellness.aha.R.id.spin_title));
        animationViews.add(findViewById(com.wellness.aha.R.id.spin_title_hint));
        animationViews.add(findViewById(R.id.you_can_choose_title));
        animationViews.add(findViewById(R.id.you_can_choose_title_hint));

        revealViews(animationViews);
    }

    @Override
    protected void applyTrackerResource(TrackerResource resource) {
        super.applyTrackerResource(resource);
        // Runs after super, so the image gets the main color in addition to whatever the parent
        // applies.
        ResourcesKt.applySrcResource((ImageView) findViewById(R.id.exercise_image), resource.mainColor());
    }

    @Override
    protected int getTrackerType() {
        // Same tracker type value as the exercise fragment and ExerciseTrackerActivity use.
        return 2;
    }
}
