package com.vl.coaching.ui;

/**
 * A fragment that BaseFragmentActivity asks before Back leaves it: false keeps the screen (it
 * handles Back itself, e.g. by asking to discard changes).
 */
public interface OnActivityBackPressedListener {
    boolean onActivityBackPressed();
}
