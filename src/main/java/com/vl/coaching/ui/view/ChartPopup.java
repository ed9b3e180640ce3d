/*
 * Fills a chart marker with the content of the entry the chart highlights. The entry's data
 * decides the layout: a general popup gets a bound title coloured by the tracker, plus one text
 * row per reading. A goal entry gets a single coloured line, and any other data, or a null entry,
 * leaves the popup empty.
 */
package com.vl.coaching.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.vl.coaching.R;
import com.vl.coaching.databinding.GeneralChartPopupBinding;
import com.vl.coaching.databinding.GoalChartPopupBinding;
import com.vl.coaching.tracker.charts.ChartUtils;
import com.vl.coaching.ui.view.graph.GoalPopupEntryUiModel;

/**
 * The popup a graph draws over the point the user tapped: the day's readings (a point's
 * GeneralPopupUiModel), or the goal (the goal star's GoalPopupEntryUiModel).
 */
public class ChartPopup extends MarkerView {

    private final ChartPopupUiModel uiModel;
    private final ViewGroup content;

    public ChartPopup(Context context, int layoutResource, ChartPopupUiModel uiModel) {
        super(context, layoutResource);
        this.uiModel = uiModel;
        content = findViewById(R.id.popup_content);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The same marker view serves every tap, so the previous entry's views are dropped first.
        content.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        Object data = e == null ? null : e.getData();
        if (data instanceof GeneralPopupUiModel) {
            GeneralPopupUiModel popup = (GeneralPopupUiModel) data;
            GeneralChartPopupBinding binding = GeneralChartPopupBinding.inflate(inflater, content, true);
            binding.setBinding(popup);
            binding.executePendingBindings();
            binding.title.setTextColor(ChartUtils.getTrackerColor(uiModel.getTrackerType(), null));
            for (GeneralPopupEntryUiModel entry : popup.getList()) {
                TextView row = new TextView(getContext());
                // Each row reads as value and time, with the entry's icon drawn at its start.
                row.setText(entry.getValue() + "   " + entry.getTime());
                row.setCompoundDrawablesWithIntrinsicBounds(entry.getIcon(), 0, 0, 0);
                binding.rowsLayout.addView(row);
            }
        } else if (data instanceof GoalPopupEntryUiModel) {
            GoalPopupEntryUiModel goal = (GoalPopupEntryUiModel) data;
            GoalChartPopupBinding binding = GoalChartPopupBinding.inflate(inflater, content, true);
            binding.text.setText(goal.getText());
            binding.text.setTextColor(goal.getColor());
        }
        // MarkerView measures and lays itself out here, so this call comes after the content is in
        // place; called earlier, the popup would keep the size of the previous content.
        super.refreshContent(e, highlight);
    }
}
