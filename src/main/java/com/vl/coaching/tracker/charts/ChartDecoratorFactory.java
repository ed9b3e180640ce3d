/*
 * Keeps one shared ChartDecorator per tracker type code, built in static initializers when the
 * class is first loaded. getChartDecorator looks a decorator up, throws for unregistered types,
 * and on each call resets the accent color from the resource provider's override or from the
 * default tracker color. Because instances are shared and changed in place, every caller of a type
 * gets the same object, carrying the colors set by the latest call.
 */
package com.vl.coaching.tracker.charts;

import androidx.collection.SparseArrayCompat;

import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.tracker.Trackers;
import com.vl.coaching.tracker.trackerUtils.ExerciseYAxisFormatter;
import com.vl.coaching.tracker.trackerUtils.SleepYAxisFormatter;
import com.vl.coaching.tracker.trackerUtils.ThousandsValueFormatter;
import com.vl.coaching.util.Res;

public final class ChartDecoratorFactory {
    /**
     * Keyed by tracker type code; all callers share the stored instances.
     */
    private static SparseArrayCompat<ChartDecorator> decorators = new SparseArrayCompat<>();

    private ChartDecoratorFactory(){}

    // trackers without goal, accent color resolved to a color value
    static {
        // These three differ only in their key and accent color; each reserves 10 and has goals
        // off.
        decorators.put(31, ChartDecorator.builder()
                .setBarWidth(0.2f)
                .setIsGoalEnabled(false)
                .setColorAccent(Res.getColor(ChartUtils.getTrackerColorResId(31)))
                .setAxisColor(R.color.progress_graph_type_color).setIsHighValueIconEnabled(false).setFillGoalAlpha(51).setLowValuesAlpha(256).setMinMaxReserveSpaceValue(10F).build());
        decorators.put(30, ChartDecorator.builder()
                .setBarWidth(0.2f)
                .setIsGoalEnabled(false)
                .setColorAccent(Res.getColor(ChartUtils.getTrackerColorResId(30)))
                .setAxisColor(R.color.progress_graph_type_color)
                .setIsHighValueIconEnabled(false).setFillGoalAlpha(51).setLowValuesAlpha(256).setMinMaxReserveSpaceValue(10F).build());
        decorators.put(29, ChartDecorator.builder()
                .setBarWidth(0.2f)
                .setIsGoalEnabled(false)
                .setColorAccent(Res.getColor(ChartUtils.getTrackerColorResId(29)))
                .setAxisColor(R.color.progress_graph_type_color)
                .setIsHighValueIconEnabled(false).setFillGoalAlpha(51).setLowValuesAlpha(256).setMinMaxReserveSpaceValue(10F).build());
    }

    // trackers with goal, accent color resolved to a color value
    static {
        decorators.put(3, ChartDecorator
                .builder().setBarWidth(0.2f).setIsGoalEnabled(true)
                .setColorAccent(Res.getColor(ChartUtils.getTrackerColorResId(3)))
                .setAxisColor(R.color.progress_graph_type_color)
                .setIsHighValueIconEnabled(false).setFillGoalAlpha(51).setLowValuesAlpha(256)
                .setMinMaxReserveSpaceValue(10f).build());
        // Type 6 differs from the other goal trackers: low-value alpha 0, a thousands y-axis
        // formatter and a reserve of 1000.
        decorators.put(6, ChartDecorator
                .builder().setBarWidth(0.2f).setIsGoalEnabled(true)
                .setColorAccent(Res.getColor(ChartUtils.getTrackerColorResId(6)))
                .setAxisColor(R.color.progress_graph_type_color)
                .setIsHighValueIconEnabled(false).setLowValuesAlpha(0).setFillGoalAlpha(51)
                .setYAxisValueFormatter(ThousandsValueFormatter.class)
                .setMinMaxReserveSpaceValue(1000f).build());
        // Type 5 sets a minimum of 0 and, with no reserve call, keeps the default reserve of 10.
        decorators.put(5, ChartDecorator
                .builder().setBarWidth(0.2f)
                .setYAxisValueFormatter(SleepYAxisFormatter.class)
                .setIsGoalEnabled(true).
                        setColorAccent(Res.getColor(ChartUtils.getTrackerColorResId(5)))
                .setAxisColor(R.color.progress_graph_type_color)
                .setIsHighValueIconEnabled(false)
                .setFillGoalAlpha(51).setLowValuesAlpha(256)
                .setMinValue(0)
                .build());
        decorators.put(2, ChartDecorator
                .builder().setBarWidth(0.2f)
                .setYAxisValueFormatter(ExerciseYAxisFormatter.class)
                .setIsGoalEnabled(true).
                        setColorAccent(Res.getColor(ChartUtils.getTrackerColorResId(2)))
                .setAxisColor(R.color.progress_graph_type_color)
                .setIsHighValueIconEnabled(false)
                .setFillGoalAlpha(51).setLowValuesAlpha(256).setMinMaxReserveSpaceValue(10).build());
        // The only type with a secondary color; with no reserve call it keeps the default of 10.
        decorators.put(22, ChartDecorator
                .builder().setBarWidth(0.2f).setIsGoalEnabled(true)
                .setColorAccent(Res.getColor(ChartUtils.getTrackerColorResId(22)))
                .setSecondaryColor(Res.getColor(R.color.platform_blood_pressure_tracker_color_with_alpha))
                .setAxisColor(R.color.progress_graph_type_color)
                .setIsHighValueIconEnabled(false).setFillGoalAlpha(51).setLowValuesAlpha(256).build());
        decorators.put(17, ChartDecorator
                .builder().setBarWidth(0.2f).setIsGoalEnabled(true)
                .setColorAccent(Res.getColor(ChartUtils.getTrackerColorResId(17)))
                .setAxisColor(R.color.progress_graph_type_color)
                .setIsHighValueIconEnabled(false).setFillGoalAlpha(51).setLowValuesAlpha(256).setMinMaxReserveSpaceValue(10f).build());
        // Reserve space differs here: 5 for type 4 and 2 for type 27.
        decorators.put(4, ChartDecorator
                .builder().setBarWidth(0.2f).setIsGoalEnabled(true)
                .setColorAccent(Res.getColor(ChartUtils.getTrackerColorResId(4)))
                .setAxisColor(R.color.progress_graph_type_color)
                .setIsHighValueIconEnabled(false).setFillGoalAlpha(51).setLowValuesAlpha(256).setMinMaxReserveSpaceValue(5).build());
        decorators.put(27, ChartDecorator
                .builder().setBarWidth(0.2f).setIsGoalEnabled(true)
                .setColorAccent(Res.getColor(ChartUtils.getTrackerColorResId(27)))
                .setAxisColor(R.color.progress_graph_type_color)
                .setIsHighValueIconEnabled(false).setFillGoalAlpha(51).setLowValuesAlpha(256).setMinMaxReserveSpaceValue(2f).build());
    }

    public static ChartDecorator getChartDecorator(int trackerType, boolean useAlpha){
        // An unregistered type throws IllegalStateException instead of returning null.
        ChartDecorator decorator = decorators.get(trackerType);
        if(decorator == null){
            throw new IllegalStateException("Error! Define decorator for TrackerType: " + trackerType);
        }
        // overwrite color with the tracker color from the resource provider, if any
        Integer overwrittenColor = App.get().resourceProvider().colorByKey(Trackers.trackerResIdentifier(trackerType), "TrackerMainColor");
        if(overwrittenColor != null){
            // This changes the shared instance, which is why the else branch must restore
            // defaults, so an override from an earlier call does not remain.
            decorator.setColorAccent(overwrittenColor);
            if(22 == trackerType){
                // set also secondary color for this tracker
                decorator.setColorSecondary(overwrittenColor);
            }
        } else {
            // Resolves the same defaults the static blocks used, undoing any earlier override.
            decorator.setColorAccent(Res.getColor(ChartUtils.getTrackerColorResId(trackerType)));
            if(22 == trackerType){
                decorator.setColorSecondary(Res.getColor(R.color.platform_blood_pressure_tracker_color_with_alpha));
            }
        }
        return decorator;
    }
}
