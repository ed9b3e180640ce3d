package com.vl.coaching.ui;

/**
 * The home screen's bottom navigation, as the screens in its tabs see it.
 */
public interface BottomNavigationBarController {
    void setBottomNavigationBarVisibility(boolean visible);
}
