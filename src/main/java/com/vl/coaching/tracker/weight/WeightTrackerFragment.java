/*
 * Shows the weight tracker screen: a line chart, a log history list, a today's-weight label and an
 * empty state. It draws its data from the activity-scoped WeightTrackerViewModel, whose LiveData
 * streams of logs, graph points, goal, today's weight and tracker events are observed in
 * observeData. The goal value is kept in goalWeight, which the goal getters read, so the chart is
 * redrawn once a positive goal first arrives. The y-axis padding and step depend on whether
 * imperial units are active. The nested formatter renders each history row as the colored weight
 * followed by the unit suffix.
 */
package com.vl.coaching.tracker.weight;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.vl.coaching.R;
import com.vl.coaching.models.logs.WeightGraphLog;
import com.vl.coaching.models.logs.WeightLog;
import com.vl.coaching.models.responses.BaseLogsResponse;
import com.vl.coaching.tracker.BaseTrackerLogsListAdapter;
import com.vl.coaching.tracker.LineChartTrackerFragment;
import com.vl.coaching.tracker.TrackerViewModel;
import com.vl.coaching.util.Strings;
import com.vl.coaching.util.ThemeUtils;
import com.vl.coaching.util.Units;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class WeightTrackerFragment extends LineChartTrackerFragment<WeightLog, WeightGraphLog> {

    /**
     * Holds the chart and history; hidden and swapped for the empty-view texts when there are no
     * logs.
     */
    private View graphAndHistoryContainer;
    private TextView emptyViewTitle;
    private TextView emptyViewSubtitle;
    /**
     * Rewrites the log's date (in its server pattern, WeightLog.getOriginalFormat) as
     * month/day/year for the last-logged label.
     */
    private SimpleDateFormat graphDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);

    private TextView labelLastLogDate;
    private TextView labelLastLogValue;
    private TextView labelLastLogUnits;

    /**
     * Zero means no goal. A null goal or a failed goal request both leave it at 0, which disables
     * the goal value.
     */
    private int goalWeight;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weight_tracker, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        graphAndHistoryContainer = view.findViewById(R.id.scrollView1);
        emptyViewTitle = (TextView) view.findViewById(R.id.empty_view_title);
        emptyViewSubtitle = (TextView) view.findViewById(R.id.empty_view_subtitle);

        labelLastLogDate = (TextView) view.findViewById(R.id.last_log_date);
        labelLastLogValue = (TextView) view.findViewById(R.id.last_logged_value);
        labelLastLogUnits = (TextView) view.findViewById(R.id.last_logged_units);

        //display suffix for last log units
        labelLastLogUnits.setText(Units.get(Units.Type.WEIGHT));
    }

    @Override
    protected void observeData(TrackerViewModel<WeightLog, WeightGraphLog> viewModel) {
        super.observeData(viewModel);

        viewModel.getGoalData().observe(this, goal -> {

            // The previous value is kept so that only the change from no goal to a goal triggers a
            // redraw. A later change between two positive goals does not redraw.
            int wasGoal = goalWeight;
            goalWeight = (goal == null) ? 0 : goal;

            //redisplay charts if changed from 0 to not 0
            if(wasGoal == 0 && goalWeight > 0) {
                // A chart drawn while goalWeight was 0 had the goal disabled, so the current graph
                // data is drawn again. If no graph data has arrived yet, nothing is drawn and the
                // later graph load will use the new goal.
                List<WeightGraphLog> graphData = getViewModel().getGraphData().getValue();
                if(graphData != null) {
                    displayChart(getCurChartType(), graphData);
                }
            }

        });

        getViewModel().getTodayWeightData().observe(this, this::displayTodayWeight);

        viewModel.getTrackerEventsData().observe(this, event -> {
            // LiveData delivers its last value again when an observer reattaches. The handled flag
            // stops the same toast from showing twice.
            if(event == null || event.isHandled()) {
                return;
            }

            //4: log deleted
            if(event.getEvent() == 4) {
                Toast.makeText(getActivity(), getString(R.string.weight_delete_success_alert), Toast.LENGTH_LONG).show();
            }

            // Every event is marked handled here, including codes this screen does not react to.
            event.markHandled();
        });
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.weight_tracker_title);
    }

    @Override
    protected BaseTrackerLogsListAdapter.LogFormatter<WeightLog> getLogFormatter() {
        return new WeightLogFormatter(Units.get(Units.Type.WEIGHT), ThemeUtils.getColor(getActivity(), R.color.mp_mainscreen_cal_txtcolor));
    }

    @Override
    protected boolean isGoalValueEnabled() {
        return goalWeight > 0;
    }

    @Override
    protected float getGoalValue() {
        return goalWeight;
    }

    @Override
    protected WeightTrackerViewModel getViewModel() {
        // Scoped to the activity, so each call returns the same instance that the activity and its
        // other fragments share.
        return ViewModelProviders.of(getActivity()).get(WeightTrackerViewModel.class);
    }

    @Override
    protected void displayLogs(List<WeightLog> logs) {
        super.displayLogs(logs);

        if (logs.size() == 0) {
            graphAndHistoryContainer.setVisibility(View.GONE);

            emptyViewTitle.setVisibility(View.VISIBLE);
            emptyViewSubtitle.setVisibility(View.VISIBLE);
        } else {
            graphAndHistoryContainer.setVisibility(View.VISIBLE);

            emptyViewTitle.setVisibility(View.GONE);
            emptyViewSubtitle.setVisibility(View.GONE);

            try {
                // The first log is treated as the latest, which matches getLastLog. Any exception
                // while reading or formatting its date is only printed, and the label keeps its
                // previous text.
                labelLastLogDate.setText(getString(R.string.last_logged_on_text) + " " +
                        graphDateFormat.format(logs.get(0).getDateObject()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onLogAdded(WeightLog log) {
        //do nothing
    }

    @Override
    protected float adjustGraphYMaxValue(float maxValue) {
        // Pads the top of the y-axis, for example a metric maximum of 80 becomes 85, or 190 if
        // imperial with a maximum of 180.
        return Units.isImperial() ? 10.0f + maxValue : 5.0f + maxValue;
    }

    @Override
    protected float adjustGraphYMinValue(float minValue) {
        float result = Units.isImperial() ? minValue - 10.0f : minValue - 5.0f;
        // Clamped so that the axis never goes below zero. For example, a metric minimum of 3 gives
        // -2, which becomes 0.
        return result >= 0 ? result : 0;
    }

    @Override
    protected int getGraphYStep() {
        return Units.isImperial() ? 4 : 2;
    }

    private void displayTodayWeight(WeightGraphLog log) {
        if(log == null) {
            labelLastLogValue.setText(R.string.label_today_no_weight);
            labelLastLogUnits.setVisibility(View.GONE);
        } else {
            float value = log.getEntryGenericValue();
            labelLastLogValue.setText(Strings.formatFloat(value));
            labelLastLogUnits.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    WeightLog getLastLog() {
        BaseLogsResponse<WeightLog> logsResponse = getViewModel().getLogsData().getValue();
        // Returns null when the response, its list or the list itself is empty.
        if (logsResponse != null && logsResponse.getLogs() != null && !logsResponse.getLogs().isEmpty()) {
            return logsResponse.getLogs().get(0);
        }

        return null;
    }

    private static class WeightLogFormatter implements BaseTrackerLogsListAdapter.LogFormatter<WeightLog> {
        private CharSequence text;
        private int color;

        private WeightLogFormatter(CharSequence units, int color) {
            this.text = units;
            this.color = color;
        }

        @Override
        public SpannableStringBuilder getFormattedLogText(WeightLog log) {
            SpannableStringBuilder formatted = new SpannableStringBuilder(Strings.formatFloat(log.getWeight()) + " " + text);
            // Colors the whole text. The inclusive flags mean that text inserted at either end
            // also takes the color.
            formatted.setSpan(new ForegroundColorSpan(color), 0, formatted.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            return formatted;
        }
    }

}
