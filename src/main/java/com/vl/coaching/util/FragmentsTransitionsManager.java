package com.vl.coaching.util;

import androidx.fragment.app.FragmentTransaction;

/**
 * The animations of BaseFragmentActivity's fragment stack: applyAnimation(transaction, style,
 * direction), direction 1 for a pushed fragment and 2 for a popped one.
 */
public final class FragmentsTransitionsManager {

    private static final FragmentsTransitionsManager INSTANCE = new FragmentsTransitionsManager();

    private FragmentsTransitionsManager() {
    }

    public static FragmentsTransitionsManager getInstance() {
        return INSTANCE;
    }

    public void applyAnimation(FragmentTransaction transaction, int style, int direction) {
        if (direction == 1) {
            transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.fade_out);
        } else {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.slide_out_right);
        }
    }
}
