/*
 * Build placeholder (not a stand-in of outside code): the plainest form of the drawer's About screen, built only
 * while the project's own src/main/java/com/vl/coaching/ui/fragment/questions/AboutFragment.java (issue 6) stays in
 * the pom's app.excluded. tools/android-build.groovy leaves this copy out once that file compiles.
 */
package com.vl.coaching.ui.fragment.questions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vl.coaching.R;
import com.vl.coaching.ui.fragment.BaseFragment;

public class AboutFragment extends BaseFragment {

    public static AboutFragment create() {
        return new AboutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView title = new TextView(getContext());
        title.setText(R.string.drawer_about);
        return title;
    }
}
