/*
 * Onboarding splash for the food tracker. It inflates its layout, passes four title and hint pairs
 * to the base class's revealViews, and blanks the title. applyTrackerResource then tints the
 * camera, selected-meal and two arrow images with the tracker's main color.
 */
package com.vl.coaching.tracker.food;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ellator.core.resources.TrackerResource;
import com.vl.coaching.R;
import com.vl.coaching.remote.resources.ResourcesKt;
import com.vl.coaching.tracker.AddLogSplashActivity;

import java.util.LinkedList;
import java.util.List;

public class AddFoodLogSplashActivity extends AddLogSplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_food_log_splash);

        // The list order is the order given to revealViews; the first pair and the third pair come
        // from another module's R class.
        List<View> animationList = new LinkedList<>();
        animationList.add(findViewById(com.wellness.aha.R.id.take_it_title));
        animationList.add(findViewById(com.wellness.aha.R.id.take_it_hint));
        animationList.add(findViewById(R.id.camera_title));
        animationList.add(findViewById(R.id.camera_hint));

        animationList.add(findViewById(com.wellness.aha.R.id.spin_title));
        animationList.add(findViewById(com.wellness.aha.R.id.spin_title_hint));
        animationList.add(findViewById(R.id.you_can_choose_title));
        animationList.add(findViewById(R.id.you_can_choose_title_hint));

        revealViews(animationList);
        setTitle(" ");

    }

    @Override
    protected void applyTrackerResource(TrackerResource resource) {
        super.applyTrackerResource(resource);


        // The same ImageView variable is reused for each of the four images, which all get the
        // main color.
        ImageView imageView = findViewById(R.id.camera);
        ResourcesKt.applySrcResource(imageView, resource.mainColor());
        imageView = findViewById(R.id.selectedMeal);
        ResourcesKt.applySrcResource(imageView, resource.mainColor());
        imageView = findViewById(R.id.arrow);
        ResourcesKt.applySrcResource(imageView, resource.mainColor());
        imageView = findViewById(R.id.arrowUpFood);
        ResourcesKt.applySrcResource(imageView, resource.mainColor());
    }

    @Override
    protected int getTrackerType() {
        // The same value as AddFoodLogFragment and FoodTrackerActivity return.
        return 1;
    }

}
