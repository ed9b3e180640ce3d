package com.vl.coaching.ui.fragment;
// TEMPA5 local placeholder, never committed
public class TasksFragment extends androidx.fragment.app.Fragment {
    public static TasksFragment create() { return new TasksFragment(); }
    @Override public android.view.View onCreateView(android.view.LayoutInflater i, android.view.ViewGroup c, android.os.Bundle b) {
        android.widget.TextView t = new android.widget.TextView(getContext()); t.setText("TASKS"); return t; }
}
