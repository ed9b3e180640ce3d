/*
 * Turns a tracker's server model into MPAndroidChart CombinedData for one tracker graph; the model
 * holds a list of dated JSON value objects and a goal. Each subclass's prepareData() picks its
 * values, usually through prepareData(String). It maps dates to x values with getXValue, styles
 * them with the shared builder helpers and stores the result in combinedGraphData. The helpers
 * read graphColorAccent when they are called, so the accent must be set before prepareData().
 * createGoalLine() must run after prepareData(), because it appends the goal marker to
 * combinedGraphData and also fills limitLine.
 */
package com.vl.coaching.models.Graph;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.EntryXComparator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.vl.coaching.models.logs.GraphData;
import com.vl.coaching.models.logs.TrackerGraphModel;
import com.vl.coaching.tracker.BaseChartEntry;
import com.vl.coaching.ui.uimodel.DateSelectorUiModel;
import com.vl.coaching.ui.view.GoalLineStar;
import com.vl.coaching.ui.view.graph.GoalPopupEntryUiModel;
import com.vl.coaching.util.LanguageUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class GraphModel {
    protected CombinedData combinedGraphData;
    /**
     * Formats the day shown as a popup title. Subclasses also use its output as a per-day grouping
     * key, so grouping follows the default locale and time zone.
     */
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy", Locale.getDefault());
    /**
     * Reads and writes dates as year-month-day, a literal T, then 24-hour time, with no zone part.
     */
    protected Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            .create();
    protected TrackerGraphModel trackerServerModel;
    protected SimpleDateFormat timeFormat;
    protected DecimalFormat decimalFormat;
    /**
     * Starts true and nothing in this class changes it, so it stays true until a caller uses
     * setEmpty.
     */
    protected boolean isEmpty = true;
    /**
     * Stays null until createGoalLine runs with a nonzero goal.
     */
    protected LimitLine limitLine;
    private DateSelectorUiModel dateSelectorUiModel;
    /**
     * An unset color int is 0, which is fully transparent, so the bar and line helpers draw
     * invisibly until this is set.
     */
    protected int graphColorAccent;
    protected int graphAxisColor;


    public void setGraphColorAccent(int graphColorAccent) {
        this.graphColorAccent = graphColorAccent;
    }

    public void setGraphAxisColor(int graphAxisColor) {
        this.graphAxisColor = graphAxisColor;
    }

    public GraphModel(TrackerGraphModel trackerServerModel) {
        this.trackerServerModel = trackerServerModel;
        // Hebrew gets a 24-hour pattern with no marker. Other locales get a 12-hour clock with an
        // am/pm marker, so 14:05 prints as 2:05PM in an English locale.
        String format = LanguageUtil.isAppLocaleHebrew() ? "H:mm" : "h:mmaa";
        timeFormat = new SimpleDateFormat(format, Locale.getDefault());
        // Keeps at most one decimal and drops a trailing zero: 72.0 prints as 72 and 72.46 as
        // 72.5.
        decimalFormat = new DecimalFormat("0.#");
    }

    /**
     * Implementations build combinedGraphData from trackerServerModel, and the methods here that
     * read combinedGraphData need this to have run first.
     */
    public abstract void prepareData();

    public boolean hasGoal() {
        // A goal of exactly 0 means no goal, which is the same test createGoalLine uses to skip.
        return trackerServerModel.getGoal() != 0;
    }

    public LimitLine getLimitLine() {
        return limitLine;
    }

    protected abstract String getGoalLineText(float goal);

    /**
     * Keeps the server order and drops a row when the row or its value object is null, when the
     * key is absent or JSON null, or when the built entry has no date. getAsDouble throws for an
     * element that can't be read as a number, and nothing here catches it. Example: values
     * {"hr":70}, {"hr":null} and {} with key "hr" give one entry.
     */
    public List<BaseChartEntry<Double>> prepareData(String key) {
        List<GraphData> graphDataList = trackerServerModel.getGraphData();
        List<BaseChartEntry<Double>> result = new ArrayList<>();
        for (GraphData data : graphDataList) {
            if (data != null && data.getValue() != null) {
                JsonElement element = data.getValue().get(key);
                if (element == null || element.isJsonNull()) {
                    continue;
                }
                BaseChartEntry<Double> entry =
                        new BaseChartEntry<>(element.getAsDouble(), data.getStartDate());
                if (entry.getEntryDate() != null) {
                    result.add(entry);
                }
            }
        }
        return result;
    }

    protected BarData getDefaultBarData(List<BarEntry> values) {

        BarDataSet barDataSet = new BarDataSet(values, "");
        barDataSet.setColor(graphColorAccent);
        barDataSet.setDrawValues(false);
        barDataSet.setBarShadowColor(graphColorAccent);
        barDataSet.setBarBorderColor(graphColorAccent);
        // Highlighted bars are drawn with alpha 70 of 255.
        barDataSet.setHighLightAlpha(70);

        BarData barData = new BarData();
        barData.addDataSet(barDataSet);
        // Bar width is in x-axis units, so with x values from getXValue a bar spans eight hours.
        barData.setBarWidth(8f);
        barData.setHighlightEnabled(true);
        return barData;
    }

    protected LineDataSet getDefaultLineDataSet(List<Entry> values) {

        // Sorts the caller's list in place by x, because the chart looks up and draws line entries
        // in ascending x order; callers see their list reordered.
        Collections.sort(values, new EntryXComparator());
        LineDataSet lineDataSet = new LineDataSet(values, "");
        lineDataSet.setColor(graphColorAccent);
        lineDataSet.setCircleColor(graphColorAccent);
        lineDataSet.setLineWidth(1.5f);
        lineDataSet.setFillColor(graphColorAccent);
        // The fill under the line uses alpha 16 of 255, a faint tint.
        lineDataSet.setFillAlpha(16);
        lineDataSet.setCircleRadius(4f);
        lineDataSet.setDrawValues(false);
        lineDataSet.setHighlightEnabled(true);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawFilled(true);
        lineDataSet.setDrawCircles(true);
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        return lineDataSet;
    }

    protected CombinedData getCandleCombinedData(List<CandleEntry> candleEntryList, List<Entry> intradayData) {
        // Mixes the accent 85% toward white to get a pale candle color.
        int color = ColorUtils.blendARGB(graphColorAccent, Color.WHITE, 0.85f);

        CandleDataSet candleDataSet = new CandleDataSet(candleEntryList, "");
        candleDataSet.setColor(color);
        candleDataSet.setShadowColor(color);
        candleDataSet.setDrawIcons(false);
        candleDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        candleDataSet.setShadowWidth(3.5f);
        candleDataSet.setDrawValues(false);
        candleDataSet.setBarSpace(1.0f);
        candleDataSet.setShowCandleBar(true);
        candleDataSet.setDecreasingColor(color);
        // Rising and falling candles share one color, so direction is not shown.
        candleDataSet.setIncreasingColor(color);
        candleDataSet.setShadowColorSameAsCandle(true);
        candleDataSet.setHighlightEnabled(true);
        candleDataSet.setDrawHighlightIndicators(false);

        // The line itself is invisible, with zero width and a transparent color, so only its
        // circles show; they appear as dots over the candles in the accent mixed 25% toward white.
        LineDataSet intradayLineDataSet = new LineDataSet(intradayData, "");
        intradayLineDataSet.setLineWidth(0f);
        intradayLineDataSet.setFormLineWidth(0f);
        intradayLineDataSet.setColor(Color.TRANSPARENT);
        intradayLineDataSet.setDrawValues(false);
        intradayLineDataSet.setCircleRadius(3.5f);
        intradayLineDataSet.setDrawCircleHole(false);
        intradayLineDataSet.setHighlightEnabled(false);
        intradayLineDataSet.setCircleColor(ColorUtils.blendARGB(graphColorAccent, Color.WHITE, 0.25f));
        candleDataSet.setDrawHighlightIndicators(false);

        CandleData candleData = new CandleData();
        candleData.addDataSet(candleDataSet);

        LineData lineData = new LineData();
        lineData.addDataSet(intradayLineDataSet);

        // CombinedData keeps one data object per chart type, so these two calls set the candle and
        // line layers side by side.
        CombinedData combinedData = new CombinedData();
        combinedData.setData(candleData);
        combinedData.setData(lineData);

        return combinedData;
    }

    /**
     * True only when there is neither a bar layer nor a candle layer with highlighting enabled, so
     * the line-only subclasses here get true. combinedGraphData must already be set.
     */
    public boolean shouldSetHighlightDistance() {
        return
                !(combinedGraphData.getBarData() != null && combinedGraphData.getBarData().isHighlightEnabled())
                        && !(combinedGraphData.getCandleData() != null && combinedGraphData.getCandleData().isHighlightEnabled());
    }

    public int getGraphColorAccent() {
        return graphColorAccent;
    }

    public int getGraphAxisColor() {
        return graphAxisColor;
    }

    public CombinedData getCombinedGraphData() {
        return combinedGraphData;
    }

    public void setCombinedGraphData(CombinedData combinedGraphData) {
        this.combinedGraphData = combinedGraphData;
    }

    public TrackerGraphModel getTrackerServerModel() {
        return trackerServerModel;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    // X value in hours since the epoch
    protected float getXValue(Date date) {
        // There are 3,600,000 ms per hour. A float keeps 24 significant bits, so for values
        // between 2^18 and 2^19 hours the step is 1/32 hour, about two minutes, and entries closer
        // than that share an x value.
        return date.getTime() / 3600000f;
    }

    /**
     * Needs combinedGraphData from prepareData(), since it adds to it. When the goal is 0 it does
     * nothing and leaves limitLine as it was.
     */
    public void createGoalLine(float entriesAxisGranularity) {
        float goal = trackerServerModel.getGoal();
        if (goal == 0) return;

        limitLine = new LimitLine(goal, "");
        // Dashes are 6 long with gaps of 8 and no phase offset.
        limitLine.enableDashedLine(6f, 8f, 0f);
        // Alpha 128 draws the goal line at about half opacity.
        limitLine.setLineColor(ColorUtils.setAlphaComponent(graphColorAccent, 128));
        limitLine.setLineWidth(1f);

        GoalPopupEntryUiModel goalPopupEntryUiModel =
                new GoalPopupEntryUiModel(getGoalLineText(goal), graphColorAccent);

        GoalLineStar goalLineStar = new GoalLineStar(entriesAxisGranularity, goal, graphColorAccent, goalPopupEntryUiModel);
        // Adds the goal marker's data set to the existing line layer so the data line stays. A new
        // line layer is set only when none exists yet.
        if (combinedGraphData.getLineData() != null) {
            combinedGraphData.getLineData().addDataSet(goalLineStar.getDataSet());
        } else {
            combinedGraphData.setData(new LineData(goalLineStar.getDataSet()));
        }
    }

    public DateSelectorUiModel getDateSelectorUiModel() {
        return dateSelectorUiModel;
    }

    public void setDateSelectorUiModel(DateSelectorUiModel dateSelectorUiModel) {
        this.dateSelectorUiModel = dateSelectorUiModel;
    }
}
