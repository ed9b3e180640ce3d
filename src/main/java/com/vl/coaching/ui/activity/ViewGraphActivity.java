/*
 * Shows one tracker's progress chart, built from a JSON string passed in the Intent. launch puts
 * the JSON and a date in milliseconds into extras. onCreate sets up the toolbar and chart, reads
 * the extras, and only when JSON is present parses it into a TrackerGraph stamped with that date.
 * displayGraphs labels the tracker and draws its "Week" period through ChartUtils.
 */
package com.vl.coaching.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Description;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vl.coaching.R;
import com.vl.coaching.datalayer.network.requests.graphs.GetGraphProgressRequest;
import com.vl.coaching.models.Graph.TrackerGraph;
import com.vl.coaching.models.logs.TrackerGraphModel;
import com.vl.coaching.tracker.charts.ChartDecoratorFactory;
import com.vl.coaching.tracker.charts.ChartUtils;
import com.vl.coaching.util.L;
import com.vl.coaching.util.ThemeUtils;

public class ViewGraphActivity extends BaseActivity{

    /**
     * launch and getArguments must use the same extra keys.
     */
    private static final String ARG_DAY = "day";

    private static final String ARG_DATA = "data";

    private String data;
    /**
     * Stays 0 when the extra is missing, and that 0 is still passed to setCurrentDate and
     * displayChart.
     */
    private long mSecDate;
    private TextView trackerNameLabel;
    private Toolbar toolbar;
    private CombinedChart chart;

    public static void launch(Activity activity, String data, long mSecDate) {
        Intent intent = new Intent(activity, ViewGraphActivity.class);
        intent.putExtra(ARG_DATA, data);
        intent.putExtra(ARG_DAY, mSecDate);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_graph);
        // initViews must run before displayGraphs, because it assigns the label and chart fields
        // that displayGraphs uses.
        initViews();
        getArguments();
        L.i("data = " + data);
        // With no data, the chart keeps the no-data text set in initViews.
        if (data != null) {
            TrackerGraph trackerGraph = getTrackerGraph(data);
            displayGraphs(trackerGraph, "Week");
        }
    }

    private void getArguments() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(ARG_DATA)) {
            data = intent.getStringExtra(ARG_DATA);
        }
        if (intent != null && intent.hasExtra(ARG_DAY)) {
            mSecDate = intent.getLongExtra(ARG_DAY, 0);
        }
    }

    private TrackerGraph getTrackerGraph(final String data) {
        Gson gson = new GsonBuilder().create();
        // Gson maps the JSON onto TrackerGraphModel, then parseTrackerGraph turns that model into
        // the TrackerGraph used for drawing.
        TrackerGraph trackerGraph = GetGraphProgressRequest.parseTrackerGraph(gson.fromJson(data, TrackerGraphModel.class));
        trackerGraph.setCurrentDate(mSecDate);
        return trackerGraph;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Does not return true, so the event still goes on to the superclass after finish.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        toolbar = findViewById(com.wellness.aha.R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        trackerNameLabel = findViewById(R.id.tracker_name_label);
        chart = findViewById(R.id.chart);
        Description description = chart.getDescription();
        description.setEnabled(false);
        chart.setNoDataText(getString(R.string.label_today_no_weight));
        chart.setBorderColor(ThemeUtils.getColor(this, R.color.progress_graph_type_color));
    }

    private void displayGraphs(TrackerGraph graph, String period) {
        trackerNameLabel.setTextColor(ChartUtils.getTrackerColor(this, graph.getTrackerType()));
        trackerNameLabel.setText(ChartUtils.getTrackerName(graph.getTrackerType()));
        trackerNameLabel.setCompoundDrawablesWithIntrinsicBounds(ChartUtils.getTrackerIcon(graph.getTrackerType()), 0, 0, 0);
        // prepareData runs before the period graph and data are read below. It gets a decorator
        // made with false, while displayChart gets one made with true.
        graph.prepareData(this, ChartDecoratorFactory.getChartDecorator(graph.getTrackerType(), false));
        // A missing period graph gives 0 for both bounds; for example, with no "Week" graph the
        // chart gets min 0 and max 0.
        float minValue = graph.getGraph(period) == null ? 0 : graph.getGraph(period).getMinValue();
        float maxValue = graph.getGraph(period) == null ? 0 : graph.getGraph(period).getMaxValue();
        ChartUtils.displayChart(this, chart, graph.getData(period)
                , period, graph.getGoal(), ChartDecoratorFactory.getChartDecorator(graph.getTrackerType(), true), false, minValue, maxValue, mSecDate);
    }
}
