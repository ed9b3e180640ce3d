/*
 * Static helpers that map tracker type ids to display names, graph views, colours, icons,
 * empty-state texts, period titles and chart capabilities, and that set up an MPAndroidChart
 * CombinedChart for display. Every lookup switches on the same private id constants, and an id
 * with no case falls through to a fallback: a generated name, a null view, the blood-glucose
 * colour, the weight icon, a generic text, an empty string or list, false, or chart type 1.
 * displayChart clears the chart, builds the x axis from a DayAxisValueFormatter for the period,
 * builds the left y axis from the ChartDecorator, widens the y range to fit the goal, and then
 * attaches and draws the data. getMaxValue scans entries for their largest generic value. The
 * class holds no mutable state.
 */
package com.vl.coaching.tracker.charts;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.common.base.Strings;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.models.logs.DisplayDetails;
import com.vl.coaching.models.logs.GraphGroupType;
import com.vl.coaching.tracker.ChartEntry;
import com.vl.coaching.tracker.Trackers;
import com.vl.coaching.tracker.trackerUtils.DayAxisValueFormatter;
import com.vl.coaching.ui.view.graph.ActivityGraphView;
import com.vl.coaching.ui.view.graph.BGGraphView;
import com.vl.coaching.ui.view.graph.BPGraphView;
import com.vl.coaching.ui.view.graph.HRGraphView;
import com.vl.coaching.ui.view.graph.ManualHRGraphView;
import com.vl.coaching.ui.view.graph.MeasurementsGraphView;
import com.vl.coaching.ui.view.graph.MoodGraphView;
import com.vl.coaching.ui.view.graph.SleepEfficiencyGraphView;
import com.vl.coaching.ui.view.graph.SleepGraphView;
import com.vl.coaching.ui.view.graph.StepGraphView;
import com.vl.coaching.ui.view.graph.SurveyQuestionGraphView;
import com.vl.coaching.ui.view.graph.TrackerGraphView;
import com.vl.coaching.ui.view.graph.WeightGraphView;
import com.vl.coaching.util.Res;
import com.vl.coaching.util.ThemeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class ChartUtils {

    // Tracker type ids
    private static final int FOOD_TRACKER_ID = 1;
    private static final int EXCERCISE_TRACKER_ID = 2;
    private static final int WEIGHT_TRACKER_ID = 3;
    private static final int MEASUREMENTS_TRACKER_ID = 4;
    private static final int SLEEP_TRACKER_ID = 5;
    private static final int STEPS_TRACKER_ID = 6;
    private static final int MOOD_TRACKER_ID = 7;
    /**
     * The ids are not contiguous, so values such as 8, 9 or 11 match no case and take the fallback
     * branch of every lookup below.
     */
    private static final int SLEEP_EFFICIENCY_TRACKER_ID = 10;
    private static final int MEDICATIONS_TRACKER_ID = 16;
    private static final int BLOOD_GLUCOSE_TRACKER_ID = 17;
    private static final int BLOOD_PRESURE_TRACKER_ID = 22;
    private static final int REST_HR_TRACKER_ID = 27;
    private static final int BODY_TEMPERATURE_TRACKER_ID = 29;
    private static final int BLOOD_OXYGENATION_TRACKER_ID = 30;
    private static final int MANUAL_REST_HR_TRACKER_ID = 31;

    /**
     * The private constructor keeps the class from being instantiated, since every member is
     * static.
     */
    private ChartUtils() {
        //Do nothing
    }

    /**
     * Passes null details, so an id with no case here always comes back as "Unknown: " followed by
     * the id, and never as a question-graph name.
     */
    public static String getTrackerName(int trackerChartId) {
        return getTrackerName(trackerChartId, null);
    }

    /**
     * A fixed tracker id always wins over details. The details are read only when the id matched
     * no case and the group type is QUESTION_GRAPH. For example, id 42 with a question graph
     * returns details.getGraphName(), while id 3 with a question graph still returns the weight
     * string.
     */
    public static String getTrackerName(int trackerChartId, DisplayDetails details) {
        switch (trackerChartId) {
            case SLEEP_EFFICIENCY_TRACKER_ID: {
                return Res.getString(R.string.sleep_efficiency_name);
            }
            case EXCERCISE_TRACKER_ID: {
                return Res.getString(R.string.excercise);
            }
            case WEIGHT_TRACKER_ID: {
                return Res.getString(R.string.weight);
            }
            case MEASUREMENTS_TRACKER_ID: {
                return Res.getString(R.string.label_waist_circumference);
            }
            case BLOOD_PRESURE_TRACKER_ID: {
                return Res.getString(R.string.label_blood_pressure);
            }
            case REST_HR_TRACKER_ID: {
                return Res.getString(R.string.hr_tracker_name);
            }
            case MANUAL_REST_HR_TRACKER_ID: {
                return Res.getString(R.string.manual_hr_tracker_name);
            }
            case FOOD_TRACKER_ID: {
                return Res.getString(R.string.food_tracker_name);
            }
            case MOOD_TRACKER_ID: {
                return Res.getString(R.string.mood_tracker_name);
            }
            case MEDICATIONS_TRACKER_ID: {
                return Res.getString(R.string.medication_tracker_name);
            }
            case SLEEP_TRACKER_ID: {
                return Res.getString(R.string.track_sleep);
            }
            case STEPS_TRACKER_ID: {
                return Res.getString(R.string.steps_2);
            }
            case BLOOD_GLUCOSE_TRACKER_ID: {
                return Res.getString(R.string.track_bg);
            }
            case BODY_TEMPERATURE_TRACKER_ID: {
                return Res.getString(R.string.temperature);
            }
            case BLOOD_OXYGENATION_TRACKER_ID: {
                return Res.getString(R.string.blood_oxygenation);
            }
        }
        if (details != null && details.getGroupType() == GraphGroupType.QUESTION_GRAPH) {
            return details.getGraphName();
        }
        return "Unknown: " + trackerChartId;
    }

    /**
     * QUESTION_GRAPH sets a survey view first, but the switch runs afterwards and replaces that
     * view whenever trackerType matches a case. For example, group QUESTION_GRAPH with type 3
     * yields a WeightGraphView. Ids with no case here (food 1, medications 16, temperature 29,
     * oxygenation 30) return null unless the group is QUESTION_GRAPH, so callers must handle a
     * null view.
     */
    public static TrackerGraphView getGraphView(GraphGroupType graphGroupType, int trackerType, Context context) {
        TrackerGraphView view = null;
        if (graphGroupType == GraphGroupType.QUESTION_GRAPH) {
            view = new SurveyQuestionGraphView(context);
        }
        switch (trackerType) {
            case EXCERCISE_TRACKER_ID: {
                view = new ActivityGraphView(context);
                break;
            }
            case WEIGHT_TRACKER_ID: {
                view = new WeightGraphView(context);
                break;
            }
            case SLEEP_TRACKER_ID: {
                view = new SleepGraphView(context);
                break;
            }
            case STEPS_TRACKER_ID: {
                view = new StepGraphView(context);
                break;
            }
            case MOOD_TRACKER_ID: {
                view = new MoodGraphView(context);
                break;
            }
            case REST_HR_TRACKER_ID: {
                view = new HRGraphView(context);
                break;
            }
            case BLOOD_PRESURE_TRACKER_ID: {
                view = new BPGraphView(context);
                break;
            }
            case SLEEP_EFFICIENCY_TRACKER_ID: {
                view = new SleepEfficiencyGraphView(context);
                break;
            }
            case BLOOD_GLUCOSE_TRACKER_ID: {
                view = new BGGraphView(context);
                break;
            }
            case MEASUREMENTS_TRACKER_ID: {
                view = new MeasurementsGraphView(context);
                break;
            }
            case MANUAL_REST_HR_TRACKER_ID: {
                view = new ManualHRGraphView(context);
                break;
            }
        }
        return view;
    }

    /**
     * Resolves the same resource id as getTrackerColorResId, but through the activity's theme
     * rather than the resource provider or the display details.
     */
    public static int getTrackerColor(AppCompatActivity activity, int trackerType) {
        return ThemeUtils.getColor(activity, getTrackerColorResId(trackerType));
    }

    public static int getTrackerColor(int trackerType, DisplayDetails details) {
        // The provider is keyed by the tracker's resource identifier plus the fixed key
        // "TrackerMainColor", and may return null, which the checks below treat as missing.
        Integer color = App.get().resourceProvider().colorByKey(Trackers.trackerResIdentifier(trackerType), "TrackerMainColor");
        // Order of precedence: resource provider color, then the color string from details, then
        // getTrackerColorResId. A null or 0 result counts as missing at each step, and white also
        // counts as missing at the last step, which gives the app's colour of the tracker.
        if ((color == null || color == 0) && details != null && !Strings.isNullOrEmpty(details.getColor())) {
            color = ThemeUtils.parseColor(details.getColor());
        }
        // For example, if the provider gives null and details carry a colour that parses to
        // Color.WHITE, this branch still replaces it with the resource colour. A real value of 0
        // (fully transparent black) can never be returned from the first two steps.
        if (color == null || color == 0 || color.equals(Color.WHITE)) {
            color = Res.getColor(getTrackerColorResId(trackerType));
        }
        return color;
    }

    /**
     * Only six ids have their own colour. Blood pressure, heart rate, mood, measurements, food and
     * every other id share the blood-glucose colour through the default branch.
     */
    public static int getTrackerColorResId(int trackerType) {
        switch (trackerType) {
            case WEIGHT_TRACKER_ID: {
                return R.color.platform_weight_tracker_color;
            }
            case EXCERCISE_TRACKER_ID: {
                return R.color.platform_exercise_tracker_color;
            }
            case STEPS_TRACKER_ID: {
                return R.color.platform_step_tracker_color;
            }
            case SLEEP_TRACKER_ID: {
                return R.color.platform_sleep_tracker_color;
            }
            case BODY_TEMPERATURE_TRACKER_ID: {
                return R.color.platform_body_temperature_tracker_color;
            }
            case BLOOD_OXYGENATION_TRACKER_ID: {
                return R.color.platform_blood_oxygenation_tracker_color;
            }
            default: {
                return R.color.platform_blood_glucose_tracker_color;
            }
        }
    }

    /**
     * Both resting heart-rate ids share one icon. Mood, food, medications, sleep efficiency and
     * unknown ids fall back to the weight icon.
     */
    public static int getTrackerIcon(int trackerType) {
        switch (trackerType) {
            case WEIGHT_TRACKER_ID: {
                return R.drawable.ic_weight_progress;
            }
            case EXCERCISE_TRACKER_ID: {
                return R.drawable.ic_exercise_progress;
            }
            case STEPS_TRACKER_ID: {
                return R.drawable.ic_steps_progress;
            }
            case SLEEP_TRACKER_ID: {
                return R.drawable.ic_sleep_progress;
            }
            case BLOOD_PRESURE_TRACKER_ID: {
                return R.drawable.ic_bp_progress;
            }
            case REST_HR_TRACKER_ID:
            case MANUAL_REST_HR_TRACKER_ID: {
                return R.drawable.ic_hr_progress2;
            }
            case BODY_TEMPERATURE_TRACKER_ID: {
                return R.drawable.ic_temperature_progress;
            }
            case MEASUREMENTS_TRACKER_ID: {
                return R.drawable.ic_measurements_progress;
            }
            case BLOOD_OXYGENATION_TRACKER_ID: {
                return R.drawable.ic_blood_oxygen_progress;
            }
            case BLOOD_GLUCOSE_TRACKER_ID: {
                return R.drawable.ic_bg_progress;
            }
            default: {
                return R.drawable.ic_weight_progress;
            }
        }
    }

    /**
     * Only the exact, case-sensitive string "Week" gives a tracker-specific message, and only for
     * four trackers. A null period is allowed because "Week".equals(null) is false, so it yields
     * the generic no_log_yet text.
     */
    public static String getTextNoLogs(Context context, int trackerChartId, String xAxisPeriod) {
        if ("Week".equals(xAxisPeriod)) {
            switch (trackerChartId) {
                case EXCERCISE_TRACKER_ID: {
                    return context.getString(R.string.no_exercise_logged_this_week);
                }
                case WEIGHT_TRACKER_ID: {
                    return context.getString(R.string.no_weight_logged_this_week);
                }
                case SLEEP_TRACKER_ID: {
                    return context.getString(R.string.no_sleep_logged_this_week);
                }
                case STEPS_TRACKER_ID: {
                    return context.getString(R.string.no_steps_logged_this_week);
                }
                default: {
                    return context.getString(R.string.no_log_yet);
                }
            }
        }
        return context.getString(R.string.no_log_yet);
    }

    /**
     * Only resting heart rate gets the no_log_yet text. Every other id, including unknown ones,
     * gets the prompt to start logging.
     */
    public static String getTextNoLogsGraph(Context context, int trackerChartId) {
        switch (trackerChartId) {
            case REST_HR_TRACKER_ID: {
                return context.getString(R.string.no_log_yet);
            }
            default: {
                return context.getString(R.string.progress_screen_start_logging);
            }
        }
    }

    /**
     * A switch on a String throws NullPointerException when period is null. An unrecognised value
     * such as "Year" returns an empty string rather than failing.
     */
    public static String getPeriodTitle(String period) {
        switch (period) {
            case "OneDay": {
                return Res.getString(R.string.day_string);
            }
            case "Week": {
                return Res.getString(R.string.week_string);
            }
            case "Month": {
                return Res.getString(R.string.month_string);
            }
            case "Quarter": {
                return Res.getString(R.string.month_3);
            }
        }
        return "";
    }

    /**
     * Lists the seven ids that support the Quarter period. This is the same set for which
     * getTrackerChartType returns 2.
     */
    public static boolean hasQuarter(int activityId) {
        switch (activityId) {
            case WEIGHT_TRACKER_ID:
            case REST_HR_TRACKER_ID:
            case BLOOD_OXYGENATION_TRACKER_ID:
            case MANUAL_REST_HR_TRACKER_ID:
            case BODY_TEMPERATURE_TRACKER_ID:
            case BLOOD_GLUCOSE_TRACKER_ID:
            case MEASUREMENTS_TRACKER_ID: {
                return true;
            }
        }
        return false;
    }

    /**
     * Sleep, mood, blood pressure, resting heart rate, sleep efficiency, measurements and
     * medications return false, as does any unknown id.
     */
    public static boolean isCircularTracker(int trackerChartId) {
        switch (trackerChartId) {
            case STEPS_TRACKER_ID:
            case WEIGHT_TRACKER_ID:
            case EXCERCISE_TRACKER_ID:
            case MANUAL_REST_HR_TRACKER_ID:
            case BODY_TEMPERATURE_TRACKER_ID:
            case BLOOD_OXYGENATION_TRACKER_ID:
            case BLOOD_GLUCOSE_TRACKER_ID:
            case FOOD_TRACKER_ID:
                return true;
        }
        return false;
    }

    /**
     * Only oxygenation and manual resting heart rate get legends: "resting" with the flag true,
     * followed by "active" with false. Every other id gets a new, empty, mutable list, never null.
     */
    public static List<Legend> getTrackerLegends(int trackerId) {
        List<Legend> legends = new ArrayList<>();
        switch (trackerId) {
            case BLOOD_OXYGENATION_TRACKER_ID:
            case MANUAL_REST_HR_TRACKER_ID: {
                legends.add(new Legend("resting", R.string.blood_oxygenation_resting_button_title, R.drawable.ic_blood_oxygen_resting_line, true));
                legends.add(new Legend("active", R.string.blood_oxygenation_active_button_title, R.drawable.ic_blood_oxygen_active_line, false));
                break;
            }
        }
        return legends;
    }

    /**
     * Blood pressure alone gives 3, the seven quarter-capable ids give 2, and everything else
     * gives 1.
     */
    public static int getTrackerChartType(int activityId) {
        switch (activityId) {
            case BLOOD_PRESURE_TRACKER_ID: {
                return 3;
            }
            case WEIGHT_TRACKER_ID:
            case REST_HR_TRACKER_ID:
            case BLOOD_GLUCOSE_TRACKER_ID:
            case MEASUREMENTS_TRACKER_ID:
            case BLOOD_OXYGENATION_TRACKER_ID:
            case MANUAL_REST_HR_TRACKER_ID:
            case BODY_TEMPERATURE_TRACKER_ID: {
                return 2;
            }
        }
        return 1;
    }

    /**
     * Uses the current time as the begin time that DayAxisValueFormatter labels from.
     */
    public static void displayChart(AppCompatActivity activity, CombinedChart lineChartView,
                                    CombinedData data, String xAxisPeriod,
                                    float goalValue, ChartDecorator trackerChartDecorator,
                                    boolean isAnimated, float suggestedYAxisMinimum,
                                    float suggestedYAxisMaximum
    ) {
        displayChart(activity, lineChartView, data, xAxisPeriod, goalValue, trackerChartDecorator, isAnimated,
                suggestedYAxisMinimum, suggestedYAxisMaximum, Calendar.getInstance().getTimeInMillis());
    }

    public static void displayChart(Context context, CombinedChart lineChartView,
                                    CombinedData data, String xAxisPeriod,
                                    float goalValue, ChartDecorator trackerChartDecorator,
                                    boolean isAnimated, float suggestedYAxisMinimum,
                                    float suggestedYAxisMaximum, long beginTime
    ) {
        // Clearing first means that when data is null or has no data sets, the method ends with an
        // empty chart instead of showing stale data from an earlier call.
        lineChartView.setData(null);
        lineChartView.clear();
        boolean hasData = data != null && data.getDataSetCount() > 0;
        if (hasData) {
            final DayAxisValueFormatter formatter = new DayAxisValueFormatter(xAxisPeriod, beginTime);
            XAxis xAxis = lineChartView.getXAxis();
            xAxis.setValueFormatter(formatter);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);

            // Granularity equals the formatter's step in days, so the chart does not put labels
            // between steps.
            xAxis.setGranularity(formatter.getStepInDays());
            xAxis.setAvoidFirstLastClipping(false);
            xAxis.setAxisLineColor(ThemeUtils.getColor(context, trackerChartDecorator.getAxisColor()));
            xAxis.setTextColor(ThemeUtils.getColor(context, trackerChartDecorator.getAxisColor()));
            // Bars sit centred on integer x indices 0 to n-1, so the range is padded by half a bar
            // width. For example, 7 entries with width 0.5 give a range of -0.25 to 6.75.
            if (data.getBarData() != null) {
                xAxis.setAxisMinimum(-(data.getBarData().getBarWidth() / 2));
                xAxis.setAxisMaximum(data.getBarData().getEntryCount() - (data.getBarData().getBarWidth() / 2));
            }
            // The label count is forced only for the "Month" period; other periods let the chart
            // adjust the count.
            xAxis.setLabelCount(formatter.getLabelCount(), xAxisPeriod.equals("Month"));
            YAxis left = lineChartView.getAxisLeft();
            left.setLabelCount(8, false);
            left.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            left.setSpaceTop(15f);
            // This zero minimum is provisional. It is replaced further down by either the
            // decorator's minimum or the clamped suggested minimum.
            left.setAxisMinimum(0f);
            left.setAxisLineColor(ThemeUtils.getColor(context, trackerChartDecorator.getAxisColor()));
            left.setTextColor(ThemeUtils.getColor(context, trackerChartDecorator.getAxisColor()));
            left.setGridColor(ThemeUtils.getColor(context, trackerChartDecorator.getAxisColor()));
            ValueFormatter yAxisValueFormatter = trackerChartDecorator.getYAxisValueFormatter();
            if (yAxisValueFormatter != null) {
                left.setValueFormatter(yAxisValueFormatter);
            }
            left.resetAxisMaximum();
            // For example, a goal of 100 over a data maximum of 80 sets a maximum of 110. The axis
            // maximum is set again from the suggested maximum before the data is attached.
            if (goalValue > data.getYMax()) {
                left.setAxisMaximum(goalValue + goalValue * 0.10f); //increase maximum little to see goal line
            }
            Log.e("TAG", "Y AXIS MAX = " + left.getAxisMaximum());
            // Existing limit lines are cleared so that repeated calls on the same chart do not
            // stack several goal lines.
            left.getLimitLines().clear();
            // The goal is drawn as a line only when it is enabled, positive, and the decorator's
            // fill-goal alpha equals -1.
            if (trackerChartDecorator.isGoalEnabled() && goalValue > 0 && trackerChartDecorator.getFillGoalAlpha() == -1) {
                LimitLine goalLine = new LimitLine(goalValue);
                goalLine.setLineWidth(1f);
                goalLine.setEnabled(true);
                goalLine.setLineColor(trackerChartDecorator.getColorAccent());
                left.addLimitLine(goalLine);
            }

            // An enabled positive goal widens the suggested range to include it. For example, a
            // range of 50 to 90 with a goal of 100 becomes 50 to 100.
            if (trackerChartDecorator.isGoalEnabled() && goalValue > 0) {
                suggestedYAxisMinimum = Math.min(suggestedYAxisMinimum, goalValue);
                suggestedYAxisMaximum = Math.max(suggestedYAxisMaximum, goalValue);
            }

            // Continuing the example with a reserve of 5: the maximum becomes 100 × 1.1 = 110 and
            // the minimum becomes 45. The minimum is clamped at 0 unless the decorator supplies
            // its own minimum, which is used as given.
            float reserveDelta = trackerChartDecorator.getMinMaxReserveSpaceValue();
            suggestedYAxisMaximum = suggestedYAxisMaximum * 1.1f;
            suggestedYAxisMinimum -= reserveDelta;
            if (trackerChartDecorator.hasMinValue()) {
                left.setAxisMinimum(trackerChartDecorator.getMinValue());
            } else {
                left.setAxisMinimum(Math.max(suggestedYAxisMinimum, 0f));
            }
            // This suggested maximum is the final maximum the left axis keeps.
            left.setAxisMaximum(suggestedYAxisMaximum);
            lineChartView.getAxisRight().setEnabled(false);
            lineChartView.getLegend().setEnabled(false);
            // Data is attached only after both axes are set up. notifyDataSetChanged then makes
            // the chart recompute its bounds from the new data.
            lineChartView.setData(data);
            lineChartView.notifyDataSetChanged();
            // Animation already redraws while it runs, so invalidate is needed only on the
            // non-animated path.
            if (isAnimated) {
                lineChartView.animateXY(2000, 2000, Easing.EaseInQuad, Easing.EaseInQuad);
            } else {
                lineChartView.invalidate();
            }
        }
    }

    /**
     * Starts at -1, so an empty list returns -1, and so does a list whose values are all -1 or
     * lower. For example, values 3, 7 and 5 return 7.
     */
    public static float getMaxValue(List<? extends ChartEntry> chartEntries) {
        float max = -1.0f;
        for (ChartEntry chartEntry : chartEntries) {
            if (chartEntry.getEntryGenericValue() > max) {
                max = chartEntry.getEntryGenericValue();
            }
        }
        return max;
    }
}
