/*
 * Builds one radio button per BGTrackerLogEvent and writes a tapped choice into the
 * DataFilterUiModel's current state. initialize can run again, since it first removes the old
 * buttons.
 */
package com.vl.coaching.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vl.coaching.R;
import com.vl.coaching.models.BGTrackerLogEvent;
import com.vl.coaching.ui.uimodel.DataFilterUiModel;

/**
 * A graph's data filter: all readings, before meals or after meals.
 */
public class DataFilterView extends RadioGroup {

    private static final int[] TITLES = {R.string.filter_all_data, R.string.bg_before_meal, R.string.bg_after_meal};

    public DataFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void initialize(DataFilterUiModel uiModel) {
        removeAllViews();
        for (BGTrackerLogEvent event : BGTrackerLogEvent.values()) {
            RadioButton item = new RadioButton(getContext());
            // TITLES is indexed by ordinal, so it needs a title for each constant, in declaration
            // order.
            item.setText(TITLES[event.ordinal()]);
            addView(item);
            // The button is checked before its listener is attached, so the initial check doesn't
            // call setCurrentState.
            item.setChecked(event == uiModel.getCurrentState());
            item.setOnCheckedChangeListener((button, isChecked) -> {
                if (isChecked) uiModel.setCurrentState(event);
            });
        }
    }
}
