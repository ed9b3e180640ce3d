/*
 * Binds the blood-pressure list. An entry of type 0 becomes a header with the latest value, the
 * period buttons and a line chart, and every other entry becomes a log row. Logs come through
 * setLogs; chart data and the period come through setGraphData, the only place the period changes
 * after construction. The period buttons and long presses only notify the listeners. showGraph
 * places each reading at its day, counted back from today's midnight, and line() turns each series
 * into a sorted data set.
 */
package com.vl.coaching.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.vl.coaching.R;
import com.vl.coaching.models.logs.BPLog;
import com.vl.coaching.models.responses.BPGraphDataResponse;
import com.vl.coaching.tracker.Trackers;
import com.vl.coaching.tracker.trackerUtils.DayAxisValueFormatter;
import com.vl.coaching.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The blood-pressure history: its first item (type 0) is the latest reading with the graph of the
 * chosen period (Week, Month, Quarter; systolic and diastolic lines), the others (type 1) are the
 * logs. A long press on a log asks the listener to delete it.
 */
public class BPLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnPeriodPickedListener {
        void onPeriodPicked(String period);
    }

    public interface OnBPLogLongClickListener {
        void onBPLogLongClick(int position);
    }

    private final OnPeriodPickedListener periodListener;
    private final OnBPLogLongClickListener longClickListener;
    private List<BPLog> logs = new ArrayList<>();
    private BPGraphDataResponse graphData;
    /**
     * "Week", "Month" or "Quarter" selects the matching button and chart span; any other value
     * selects no button and charts a week.
     */
    private String period;

    public BPLogAdapter(String period, OnPeriodPickedListener periodListener, OnBPLogLongClickListener longClickListener) {
        this.period = period;
        this.periodListener = periodListener;
        this.longClickListener = longClickListener;
    }

    public void setLogs(ArrayList<BPLog> logs) {
        this.logs = logs;
        notifyDataSetChanged();
    }

    /** The graph of the period; null while it loads. */
    public void setGraphData(BPGraphDataResponse graphData, String period) {
        // A null or empty graph makes showGraph clear the chart.
        this.graphData = graphData;
        this.period = period;
        notifyDataSetChanged();
    }

    /** The server id of the log at the position, or -1 for the latest-reading item. */
    public int getBPLogId(int position) {
        BPLog log = logs.get(position);
        // The header entry has no server log, so it answers -1 instead of an id.
        return log.type == 0 ? -1 : log.getLogId();
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's type picks the layout: 0 gives the header, any other value a log row.
        return logs.get(position).type;
    }

    @Override
    public int getItemCount() {
        return logs.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(viewType == 0 ? R.layout.list_item_bp_header : R.layout.list_item_tracker_log, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        BPLog log = logs.get(position);
        String value = view.getContext().getString(R.string.bp_value, log.getValue());
        Date date = log.getDate() == null ? null : log.getDateObject();
        String dateText = date == null ? "" : DateUtils.getFormatter(DateUtils.MMM_DD_YYYY_HH_MM_A).format(date);
        if (log.type == 0) {
            ((TextView) view.findViewById(R.id.last_logged_value)).setText(value);
            ((TextView) view.findViewById(R.id.last_log_date)).setText(dateText);
            bindPeriod(view, R.id.week_chart_type, "Week");
            bindPeriod(view, R.id.month_chart_type, "Month");
            bindPeriod(view, R.id.quarter_chart_type, "Quarter");
            showGraph(view.findViewById(R.id.chart));
        } else {
            ((TextView) view.findViewById(R.id.log_value)).setText(value);
            ((TextView) view.findViewById(R.id.log_date)).setText(dateText);
            TextView notes = view.findViewById(R.id.log_notes);
            notes.setText(log.getNotes());
            notes.setVisibility(TextUtils.isEmpty(log.getNotes()) ? View.GONE : View.VISIBLE);
            // Blood-pressure rows carry no event flags, so the source line is always hidden.
            view.findViewById(R.id.log_source).setVisibility(View.GONE);
            view.setOnLongClickListener(v -> {
                // The position is read at press time rather than at bind time, so a row shifted by
                // an earlier deletion reports where it is now.
                longClickListener.onBPLogLongClick(holder.getAdapterPosition());
                return true;
            });
        }
    }

    private void bindPeriod(View header, int id, String value) {
        View button = header.findViewById(id);
        // The highlight follows the adapter's period; a click only tells the listener, so the
        // highlight moves once setGraphData supplies the new period.
        button.setSelected(value.equals(period));
        button.setOnClickListener(v -> periodListener.onPeriodPicked(value));
    }

    /** One point a reading, at its day of the period (today on the right). */
    private void showGraph(LineChart chart) {
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
        if (graphData == null || graphData.isEmpty()) {
            chart.clear();
            return;
        }
        // Today's midnight is the reference for both the day count and the axis labels.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        DayAxisValueFormatter formatter = new DayAxisValueFormatter(period, today.getTimeInMillis());
        int days = "Quarter".equals(period) ? DayAxisValueFormatter.QUARTER_DAYS
                : "Month".equals(period) ? DayAxisValueFormatter.MONTH_DAYS : DayAxisValueFormatter.WEEK_DAYS;
        List<Entry> systolic = new ArrayList<>();
        List<Entry> diastolic = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < graphData.dates.length; i++) {
            day.setTimeInMillis(graphData.dates[i]);
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            // Both times are midnights, so the difference is whole days except across a
            // daylight-saving change, where a day is 23 or 25 hours; rounding still gives 1 for
            // yesterday.
            long daysAgo = Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / 86400000d);
            // Keeps readings from today back to days - 1 days ago and drops future or older ones.
            // Today lands at x = days - 1, yesterday at days - 2, the oldest kept day at 0.
            if (daysAgo >= 0 && daysAgo < days) {
                // The systolic and diastolic arrays are read at the same index as dates, so each
                // kept date adds one point to each line.
                systolic.add(0, new Entry(days - 1 - daysAgo, graphData.systolicValues[i]));
                diastolic.add(0, new Entry(days - 1 - daysAgo, graphData.diastolicValues[i]));
            }
        }
        LineData data = new LineData();
        data.addDataSet(line(systolic));
        data.addDataSet(line(diastolic));
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(days - 1);
        xAxis.setGranularity(formatter.getStepInDays());
        xAxis.setLabelCount(formatter.getLabelCount(), true);
        xAxis.setValueFormatter(formatter);
        // A margin of ten units below the lowest and above the highest value keeps points off the
        // chart's edges.
        chart.getAxisLeft().setAxisMinimum(graphData.minValue - 10);
        chart.getAxisLeft().setAxisMaximum(graphData.maxValue + 10);
        chart.setData(data);
    }

    private static LineDataSet line(List<Entry> values) {
        // The chart library expects entries in ascending x, and the loop inserts at the front, so
        // this sort orders them whatever the order of dates; it changes the passed list itself.
        values.sort((a, b) -> Float.compare(a.getX(), b.getX()));
        LineDataSet set = new LineDataSet(values, "");
        // Both lines get the same colour.
        int color = Trackers.getTrackerColor(22);
        set.setColor(color);
        set.setCircleColor(color);
        set.setDrawValues(false);
        return set;
    }
}
