/*
 * Build placeholder (not a stand-in of outside code): the plainest form of the home's tasks tab (tab 0), built
 * only while the project's own src/main/java/com/vl/coaching/ui/fragment/TasksFragment.java (issue 6) stays in
 * the pom's app.excluded. tools/android-build.groovy leaves this copy out once that file compiles.
 */
package com.vl.coaching.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vl.coaching.R;

public class TasksFragment extends BaseFragment {

    public static TasksFragment create() {
        return new TasksFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView title = new TextView(getContext());
        title.setText(R.string.home_tab_action_list);
        return title;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((com.vl.coaching.ui.BottomNavigationBarController) requireActivity()).setBottomNavigationBarVisibility(true);
    }
}
