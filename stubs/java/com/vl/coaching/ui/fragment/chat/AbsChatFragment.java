package com.vl.coaching.ui.fragment.chat;
// TEMPA5 local placeholder, never committed
public class AbsChatFragment extends androidx.fragment.app.Fragment {
    public static AbsChatFragment create(Class c) { return new AbsChatFragment(); }
    @Override public android.view.View onCreateView(android.view.LayoutInflater i, android.view.ViewGroup c, android.os.Bundle b) {
        android.widget.TextView t = new android.widget.TextView(getContext()); t.setText("CHAT"); return t; }
}
