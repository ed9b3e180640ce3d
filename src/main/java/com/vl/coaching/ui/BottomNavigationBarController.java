package com.vl.coaching.ui;

/**
 * The home screen's bottom tab bar, which the screens inside the tabs show or hide.
 */
public interface BottomNavigationBarController {
    void setBottomNavigationBarVisibility(boolean visible);
}
