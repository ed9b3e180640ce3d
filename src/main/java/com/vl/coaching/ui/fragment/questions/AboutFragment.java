/*
 * Builds the About screen from a data-binding layout filled with the tenant's about info and a
 * fixed version name. It then hides the host's bottom navigation bar and sets the toolbar title
 * with up navigation.
 */
package com.vl.coaching.ui.fragment.questions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.vl.coaching.R;
import com.vl.coaching.databinding.FragmentAboutBinding;
import com.vl.coaching.ui.activity.BaseTabNavigationActivity;
import com.vl.coaching.ui.fragment.BaseFragment;
import com.vl.coaching.util.TenantSettings;

public class AboutFragment extends BaseFragment {

    public static AboutFragment create() {
        return new AboutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentAboutBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_about, container, false);
        binding.setAboutInfo(TenantSettings.getAboutInfo());
        binding.setVersionName("6.2");
        setToolbar(binding.getRoot());
        return binding.getRoot();
    }

    private void setToolbar(View root) {
        // The cast assumes the host is a BaseTabNavigationActivity; when the fragment is detached,
        // hiding the bottom bar is skipped.
        if (getActivity() != null) {
            ((BaseTabNavigationActivity) getActivity()).setBottomNavigationBarVisibility(false);
        }
        setToolbar((Toolbar) root.findViewById(com.wellness.aha.R.id.toolbar), getString(R.string.nav_about), true);
    }

    @Override
    protected String pageNameForAnalytics() {
        // Page name reported to analytics for this screen.
        return "About";
    }
}
