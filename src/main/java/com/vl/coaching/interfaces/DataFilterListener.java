package com.vl.coaching.interfaces;

import com.vl.coaching.models.BGTrackerLogEvent;

/**
 * Told when the user picks another data filter of a graph.
 */
public interface DataFilterListener {
    void onDataFilterChanged(BGTrackerLogEvent event);
}
