package com.vl.coaching.ui;

/**
 * The home screen as the screens of its tabs see it: its navigation drawer and its bottom tab bar.
 */
public interface TopBarHost extends BottomNavigationBarController {
    void invalidateNavDrawer();

    void setBottomNavigationButtonSelected(int position);

    void openNavDrawer();
}
