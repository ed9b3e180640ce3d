package com.vl.coaching.ui.uimodel;

import android.view.View;

import java.util.List;

/**
 * The periods a graph can show ("OneDay", "Week", "Month", "Quarter"), the one selected, and who
 * hears a selection. A graph with a single period hides the selector.
 */
public class RangeSelectorUiModel {

    /**
     * @param selectorItemViewHolder the period's item in the selector
     */
    public interface RangSelectorListener {
        void onRangeSelected(View selectorItemViewHolder, boolean isChecked, boolean isDisabled, String graphPeriod);
    }

    private final List<String> periods;
    private String selectedPeriod;
    private RangSelectorListener rangeSelectListener;

    public RangeSelectorUiModel(List<String> periods, String selectedPeriod) {
        this.periods = periods;
        this.selectedPeriod = selectedPeriod;
    }

    public List<String> getPeriods() {
        return periods;
    }

    public String getSelectedPeriod() {
        return selectedPeriod;
    }

    public boolean isShouldHide() {
        return periods.size() < 2;
    }

    public void setRangeSelectListener(RangSelectorListener rangeSelectListener) {
        this.rangeSelectListener = rangeSelectListener;
    }

    /** The user checked or unchecked a period's item: a checked period becomes the selected one. */
    public void onItemChecked(View item, boolean isChecked, String period) {
        if (isChecked) {
            selectedPeriod = period;
        }
        if (rangeSelectListener != null) {
            rangeSelectListener.onRangeSelected(item, isChecked, !item.isEnabled(), period);
        }
    }
}
