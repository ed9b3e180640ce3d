package com.vl.coaching.interfaces;

/**
 * Told when the user taps the arrow of a graph's title (the combined progress page picks another
 * graph there).
 */
public interface GraphListener {
    void titleArrowClicked();
}
