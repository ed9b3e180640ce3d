/*
 * Abstract holder for a tracker's chart state per period: Week, Month and Quarter each have their
 * own Graph (named series of chart entries with value bounds) and CombinedData slot, alongside
 * legends, a goal and a tracker type. Subclasses fill these in through prepareData. A calendar
 * normalized to midnight tracks the current date; setCurrentDate moves it and getCurrentCalendar
 * hands out copies.
 */
package com.vl.coaching.models.Graph;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.data.CombinedData;
import com.vl.coaching.tracker.ChartEntry;
import com.vl.coaching.tracker.charts.ChartDecorator;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class for child classes that provides data.
 */
public abstract class TrackerGraph {

    private List<String> legends;
    private Map<String, String> legendMap;
    private Calendar calendar;
    /**
     * Shared across instances and lists exactly the period names the switches below recognize.
     */
    protected static  List<String>ALLOWED_PERIODS= Arrays.asList("Week","Month","Quarter");
    private Graph weekGraph;
    private Graph monthGraph;
    private Graph quarterGraph;
    private CombinedData weekData;
    private CombinedData monthData;
    private CombinedData quarterData;
    private float goal;
    private int trackerType;
    public int getTrackerType() {
        return trackerType;
    }
    public void setTrackerType(int trackerType) {
        this.trackerType = trackerType;
    }
    public float getGoal() {
        return goal;
    }
    public void setGoal(float goal) {
        this.goal = goal;
    }
    /**
     * Any name other than the three periods returns the week graph; a null period throws
     * NullPointerException, because a switch on a null String does.
     */
    public Graph getGraph(String period) {
        switch (period) {
            case "Week":
                return weekGraph;
            case "Month":
                return monthGraph;
            case "Quarter":
                return quarterGraph;
            default:
                return weekGraph;
        }
    }
    /**
     * Unknown period names overwrite the week slot, matching the fallback in getGraph.
     */
    public void setGraphs(String period, Graph graph) {
        switch (period) {
            case "Week":
                weekGraph = graph;
                break;
            case "Month":
                monthGraph = graph;
                break;
            case "Quarter":
                quarterGraph = graph;
                break;
            default:
                weekGraph = graph;
        }
    }

    /**
     * Same lookup as getGraph: unknown names read the week slot, and null throws.
     */
    public CombinedData getData(String period) {
        switch (period) {
            case "Week":
                return weekData;
            case "Month":
                return monthData;
            case "Quarter":
                return quarterData;
            default:
                return weekData;
        }
    }
    public void setData(String period, CombinedData data) {
        switch (period) {
            case "Week":
                weekData = data;
                break;
            case "Month":
                monthData = data;
                break;
            case "Quarter":
                quarterData = data;
                break;
            default:
                weekData = data;
        }
    }

    public Map<String, String> getLegendMap() {
        return legendMap;
    }

    public void setLegendMap(Map<String, String> legendMap) {
        this.legendMap = legendMap;
    }

    public List<String> getLegends() {
        return legends;
    }

    public void setLegends(List<String> legends) {
        this.legends = legends;
    }

    /**
     * One chart's data: series name mapped to its entries, with min and max values that stay 0
     * until set.
     */
    public static class Graph {
        private Map<String, List<ChartEntry>> charts;
        private float minValue;
        private float maxValue;

        public Graph() {
            charts = new HashMap<>();
        }

        /**
         * Keeps the given map itself, so later changes made by the caller show through getCharts.
         */
        public Graph(Map<String, List<ChartEntry>> charts) {
            this.charts = charts;
        }

        public Map<String, List<ChartEntry>> getCharts() {
            return charts;
        }

        public void setCharts(Map<String, List<ChartEntry>> charts) {
            this.charts = charts;
        }

        public float getMinValue() {
            return minValue;
        }

        public void setMinValue(float minValue) {
            this.minValue = minValue;
        }

        public float getMaxValue() {
            return maxValue;
        }

        public void setMaxValue(float maxValue) {
            this.maxValue = maxValue;
        }
    }

    /**
     * Creates a new {@code TrackerGraph} whose calendar is set to the start of the current day.
     */
    public TrackerGraph() {
        this.calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }


    public abstract void prepareData(AppCompatActivity activity,
                                     ChartDecorator decorator);

    public Calendar getCurrentCalendar() {
        // Returns a clone so callers can move or modify the date without changing this graph's
        // calendar.
        return (Calendar) calendar.clone();
    }

    public  void setCurrentDate(long date){
        // Zero is ignored and the calendar keeps its date; any other millisecond value is
        // truncated to the start of that day in the calendar's time zone, so 15:42 becomes 00:00
        // on the same day.
        if(date != 0) {
            calendar.setTimeInMillis(date);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
    }

}
