/*
 * Shows one page of an onboarding tour, chosen by a string passed in the fragment's arguments. The
 * string builds a Tour. The welcome page gets a plain layout, and every other page gets a
 * data-bound layout that displays that Tour.
 */
package com.vl.coaching.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.vl.coaching.R;
import com.vl.coaching.databinding.FragmentTourBinding;
import com.vl.coaching.models.Tour;

public class TourFragment extends Fragment {

    private static final String ARG_TYPE_TOUR_PAGE = "type_tour_page";
    private Tour tour;

    public TourFragment() {
        // Required empty public constructor
    }

    public static TourFragment newInstance(String typeTourPage) {
        TourFragment fragment = new TourFragment();

        Bundle args = new Bundle();
        args.putString(ARG_TYPE_TOUR_PAGE, typeTourPage);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read without a null check, so the fragment must be created through
        // newInstance.
        String typeTourPage = getArguments().getString(ARG_TYPE_TOUR_PAGE);

        tour = new Tour(typeTourPage);
        if(tour.isWelcomePage()){
            // Inflated without a parent, so the layout parameters declared on the XML root are not
            // applied.
            return inflater.inflate(R.layout.fragment_tour_welcome, null);
        }
        else {
            FragmentTourBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_tour, container, false);
            binding.setTour(tour);
            return binding.getRoot();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
