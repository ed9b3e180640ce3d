/*
 * Runs a paged app tour: a ViewPager of TourFragment pages taken from TourViewModel, a row of dot
 * indicators, and an analytics event for each page. onCreate marks the tour as shown, binds the
 * view model through data binding, builds one dot per page, then attaches the adapter and the page
 * listener. While the pages scroll, the listener feeds the position and offset to the view model
 * and recolours the dots with its textColor. When a page is selected, its dot is filled and the
 * page is reported. Any click this activity handles logs a "got it" event and closes the tour.
 */
package com.vl.coaching.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vl.coaching.R;
import com.vl.coaching.app.analytic.screens.AppTourAnalytics;
import com.vl.coaching.databinding.ActivityTourBinding;
import com.vl.coaching.models.Tour;
import com.vl.coaching.models.TourViewModel;
import com.vl.coaching.ui.fragment.TourFragment;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class TourActivity extends BaseActivity implements View.OnClickListener {

    private TourViewModel viewModel;
    private LinearLayout containerDots;
    /**
     * Holds one ImageView per page in page order, so index i matches pager position i.
     */
    private List<ImageView> listDots = new ArrayList<>();
    private AppTourAnalytics tourAnalytics;

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, TourActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything is shown, so the tour counts as seen even if the user leaves at
        // once.
        Prefs.putBoolean("APP_TOUR_SHOWN", true);
        ActivityTourBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_tour);

        viewModel = new TourViewModel();
        binding.setViewModel(viewModel);

        containerDots = findViewById(R.id.container_dots);
        ViewPager mViewPager = findViewById(R.id.viewPager);

        initDotsInContainer();

        // The dots come from getNumberPages and the pages from getAppTourPages. The dot for
        // position i stays in step only while these two counts agree.
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager(), viewModel.getAppTourPages());
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());

        tourAnalytics = AppTourAnalytics.Companion.getAppTrackerAnalytics();
    }


    @Override
    public void onClick(View v) {
        tourAnalytics.gotItClicked();
        finish();
    }

    /**
     * Only selectedPos gets the filled dot. A position outside the list leaves every dot empty.
     */
    private void drawImageDots(int selectedPos) {
        for (int i = 0; i < listDots.size(); i++) {
            if (i == selectedPos) {
                listDots.get(i).setImageResource(R.drawable.ic_dot_circle);
            } else {
                listDots.get(i).setImageResource(R.drawable.ic_dot_circle_empty);
            }
        }
    }

    private void drawColorDots() {
        for (int i = 0; i < listDots.size(); i++) {
            // The colour is read from the view model each time, so it follows whatever the last
            // setPosition call computed.
            listDots.get(i).setColorFilter(viewModel.textColor.get());
        }
    }

    private void initDotsInContainer() {
        // Each dot is an 8dp square with a 10dp margin on every side, so neighbouring dots are
        // 20dp apart.
        int pxBorderWidth = Utils.convertDpToPx(8.0F);
        int pxMargin = Utils.convertDpToPx(10.0F);

        for (int i = 0; i < viewModel.getNumberPages(); i++) {
            ImageView im = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pxBorderWidth, pxBorderWidth);
            lp.setMargins(pxMargin, pxMargin, pxMargin, pxMargin);
            im.setScaleType(ImageView.ScaleType.CENTER_CROP);
            im.setLayoutParams(lp);

            containerDots.addView(im);
            listDots.add(im);
        }

        // Sets the page 0 state before any scroll or selection event arrives.
        drawImageDots(0);
        drawColorDots();
    }

    private class MyOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // ViewPager calls this many times during a drag. position is the page on the left, and
            // positionOffset runs from 0 to 1 towards the next page.
            viewModel.setPosition(position, positionOffset);
            drawColorDots();
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);

            viewModel.setSelectedPosition(position);
            drawImageDots(position);
            // Fires each time a page becomes selected, so returning to a page reports it again.
            tourAnalytics.arriveAtTourPage(position);
        }
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        private List<Tour> appTour;

        public SectionsPagerAdapter(FragmentManager fm, List<Tour> appTour) {
            super(fm);
            this.appTour = appTour;
        }

        @Override
        public Fragment getItem(int position) {
            // ViewPager sends no onPageSelected for the first page shown, so page 0 is reported
            // when its fragment is created. FragmentPagerAdapter calls getItem only when it builds
            // a fragment, not on every visit.
            if (position == 0) {
                tourAnalytics.arriveAtTourPage(0);
            }
            return TourFragment.newInstance(appTour.get(position).getType());
        }

        @Override
        public int getCount() {
            // A null list gives an empty pager rather than an exception.
            return appTour == null ? 0 : appTour.size();
        }
    }
}
