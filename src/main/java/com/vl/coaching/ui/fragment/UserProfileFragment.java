/*
 * Shows a user profile's external id and coverage end date, supplied by a view model. onCreateView
 * binds the views, subscribes to the view model's profile data, asks it to load, and sets the
 * toolbar title. The progress bar appears when the request is made and is hidden when data
 * arrives. Each delivery fills both text fields, and the date is reparsed into a display format.
 */
package com.vl.coaching.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import com.vl.coaching.util.DateUtils;
import com.vl.coaching.R;
import com.vl.coaching.ui.uimodel.UserProfileUiModel;
import com.vl.coaching.ui.viewmodel.UserProfileViewModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UserProfileFragment extends BaseFragment {


    private UserProfileViewModel viewModel;
    private TextView memberId;
    private TextView coverageDate;
    private View progressBar;
    private Toolbar toolbar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        initViews(view);
        // The subscription is made before the load request, so the observer is in place when data
        // comes back.
        observe();
        requestUserProfileData();
        setToolbar(toolbar,getString(R.string.personal_profile),true);
        return view;
    }

    private void initViews(View view) {
        // The view model is scoped to this fragment, so it outlives view recreation and
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(UserProfileViewModel.class);
        memberId = view.findViewById(R.id.member_id);
        coverageDate = view.findViewById(R.id.coverage_date);
        progressBar = view.findViewById(R.id.progress_bar);
        toolbar = view.findViewById(com.wellness.aha.R.id.toolbar);
    }

    private void observe() {
        // The fragment's view is the lifecycle owner, so the observer is removed when the view is destroyed.
        viewModel.getUserProfileObserver().observe(getViewLifecycleOwner(), this::onUserProfileDataReceived);
    }

    private void onUserProfileDataReceived(UserProfileUiModel userProfileUiModel) {
        progressBar.setVisibility(View.INVISIBLE);
        memberId.setText(userProfileUiModel.getExternalUserID());
        coverageDate.setText(getFormattedDate(userProfileUiModel.getCoverageEndDate()));
    }

    /**
     * Parses the incoming string with one pattern and formats it with another. A null or
     * unparsable string is caught, its exception is logged and null is returned, which leaves the
     * coverage field empty.
     */
    private String getFormattedDate(String coverageEndDate) {
        Date date = null;
        try {
            date = new SimpleDateFormat("yyyy-mm-dd", Locale.ENGLISH).parse(coverageEndDate);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return DateUtils.getFormatter("dd.mm.yyyy").format(date);
    }


    private void requestUserProfileData() {
        // Stays visible until onUserProfileDataReceived hides it.
        progressBar.setVisibility(View.VISIBLE);
        viewModel.requestUserProfileInfo();
    }

    public static UserProfileFragment create() {
        return new UserProfileFragment();
    }
}
