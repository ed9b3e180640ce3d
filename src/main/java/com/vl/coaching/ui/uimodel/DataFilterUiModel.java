package com.vl.coaching.ui.uimodel;

import com.vl.coaching.interfaces.DataFilterListener;
import com.vl.coaching.models.BGTrackerLogEvent;

/**
 * The data filter of a graph: the filter chosen (all data at first) and who hears a change.
 */
public class DataFilterUiModel {

    private BGTrackerLogEvent currentState = BGTrackerLogEvent.AllData;
    private DataFilterListener dataFilterListener;

    public BGTrackerLogEvent getCurrentState() {
        return currentState;
    }

    /** Keeps the filter and tells the listener when it changed. */
    public void setCurrentState(BGTrackerLogEvent state) {
        if (state == currentState) return;
        currentState = state;
        if (dataFilterListener != null) {
            dataFilterListener.onDataFilterChanged(state);
        }
    }

    public void setDataFilterListener(DataFilterListener dataFilterListener) {
        this.dataFilterListener = dataFilterListener;
    }
}
