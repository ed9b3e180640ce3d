package com.vl.coaching.ui.view;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.vl.coaching.R;
import com.vl.coaching.ui.view.graph.GoalPopupEntryUiModel;
import com.vl.coaching.util.Res;

import java.util.ArrayList;
import java.util.List;

/**
 * The star at the start of a graph's goal line: a single point at (x, goal) whose tap shows the
 * goal's popup.
 */
public class GoalLineStar {

    private final LineDataSet dataSet;

    public GoalLineStar(float x, float goal, int color, GoalPopupEntryUiModel goalPopupEntryUiModel) {
        Entry star = new Entry(x, goal);
        star.setData(goalPopupEntryUiModel);
        star.setIcon(Res.getDrawable(R.drawable.ic_goal_star));
        List<Entry> entries = new ArrayList<>();
        entries.add(star);
        dataSet = new LineDataSet(entries, "");
        dataSet.setColor(color);
        dataSet.setCircleColor(color);
        dataSet.setDrawCircles(false);
        dataSet.setDrawIcons(true);
        dataSet.setDrawValues(false);
        dataSet.setHighlightEnabled(true);
        dataSet.setHighLightColor(0);
    }

    public LineDataSet getDataSet() {
        return dataSet;
    }
}
