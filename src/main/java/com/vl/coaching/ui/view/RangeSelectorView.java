/*
 * Builds one radio button per period of the RangeSelectorUiModel, titled through ChartUtils, and
 * passes every check change to the model's onItemChecked. initialize can run again, since it first
 * removes the old buttons.
 */
package com.vl.coaching.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vl.coaching.tracker.charts.ChartUtils;
import com.vl.coaching.ui.uimodel.RangeSelectorUiModel;

/**
 * A graph's period selector: one item per period of its model ("Day", "Week", "Month", "3 Months"),
 * the selected one checked.
 */
public class RangeSelectorView extends RadioGroup {

    public RangeSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void initialize(RangeSelectorUiModel uiModel) {
        removeAllViews();
        for (String period : uiModel.getPeriods()) {
            RadioButton item = new RadioButton(getContext());
            item.setText(ChartUtils.getPeriodTitle(period));
            addView(item);
            // Checked before the listener is attached, so the initial selection isn't reported.
            item.setChecked(period.equals(uiModel.getSelectedPeriod()));
            // Unchecks are passed on too, with isChecked false.
            item.setOnCheckedChangeListener((button, isChecked) -> uiModel.onItemChecked(button, isChecked, period));
        }
    }
}
