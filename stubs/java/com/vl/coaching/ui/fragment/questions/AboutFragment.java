package com.vl.coaching.ui.fragment.questions;
// TEMPA5 local placeholder, never committed
public class AboutFragment extends androidx.fragment.app.Fragment {
    public static AboutFragment create() { return new AboutFragment(); }
    @Override public android.view.View onCreateView(android.view.LayoutInflater i, android.view.ViewGroup c, android.os.Bundle b) {
        android.widget.TextView t = new android.widget.TextView(getContext()); t.setText("ABOUT"); return t; }
}
