package com.vl.coaching.ui;

/**
 * The home screen as the screens of its tabs see it: its navigation drawer and its bottom tab bar.
 */
public interface TopBarHost {
    void invalidateNavDrawer();

    void setBottomNavigationBarVisibility(boolean visible);

    void setBottomNavigationButtonSelected(int position);

    void openNavDrawer();
}
