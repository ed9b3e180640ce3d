/*
 * Drives the body temperature tracker screen on top of the shared line-chart tracker base. It
 * inflates the weight tracker layout, swaps in temperature empty-state texts and the temperature
 * unit, and then reacts to the activity-scoped view model: goal updates, today's reading, one-shot
 * tracker events and the log list. displayLogs switches between the empty-state texts and the
 * graph-and-history container and shows the first log's date. Chart y-axis padding and step sizes
 * depend on whether imperial units are active.
 */
package com.vl.coaching.tracker.bodyTemperature;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.vl.coaching.R;
import com.vl.coaching.models.logs.BodyTempGraphLog;
import com.vl.coaching.models.logs.BodyTempLog;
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

public class BodyTempTrackerFragment extends LineChartTrackerFragment<BodyTempLog, BodyTempGraphLog> {
    private TextView emptyViewTitle, emptyViewSubtitle;
    /**
     * Last goal delivered by the view model, stored as 0 when the delivered value is null;
     * getGoalValue returns it to the base chart code.
     */
    private int goalWeight;
    /**
     * Locale.ENGLISH keeps the output independent of the device locale; the log's date is read in
     * its server pattern (BodyTempLog.getOriginalFormat).
     */
    private SimpleDateFormat graphDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
    /**
     * Hidden while there are no logs, when only the empty-state title and subtitle are shown.
     */
    private View graphAndHistoryContainer;
    private TextView labelLastLogDate;
    private TextView labelLastLogValue;
    private TextView labelLastLogUnits;

    @Override
    protected boolean isGoalValueEnabled() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the weight tracker layout, so every id looked up in onViewCreated must exist in
        // fragment_weight_tracker.
        return inflater.inflate(R.layout.fragment_weight_tracker, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        graphAndHistoryContainer = view.findViewById(R.id.scrollView1);
        emptyViewTitle = view.findViewById(R.id.empty_view_title);
        emptyViewSubtitle = view.findViewById(R.id.empty_view_subtitle);
        // Replaces the layout's empty-state texts with temperature-specific strings.
        emptyViewTitle.setText(R.string.label_no_temperature_title);
        emptyViewSubtitle.setText(R.string.label_no_temperature_subtitle);
        labelLastLogDate = view.findViewById(R.id.last_log_date);
        labelLastLogValue = view.findViewById(R.id.last_logged_value);
        labelLastLogUnits = view.findViewById(R.id.last_logged_units);
        // The unit text is set only once here; displayTodayBodyTemperature later just toggles its
        // visibility.
        labelLastLogUnits.setText(Units.get(Units.Type.TEMPERATURE));
    }

    @Override
    protected void onLogAdded(BodyTempLog bodyTempLog) {
    }

    @Override
    protected void observeData(TrackerViewModel<BodyTempLog, BodyTempGraphLog> viewModel) {
        super.observeData(viewModel);
        // Redraws the chart only when the goal goes from 0 to a positive value, e.g. 0 then 37
        // redraws, while a later change from 37 to 38 does not.
        viewModel.getGoalData().observe(this, goalWeight -> {
            int currentGoal = this.goalWeight;
            this.goalWeight = goalWeight == null ? 0 : goalWeight;
            if (currentGoal == 0 && this.goalWeight > 0) {
                List<BodyTempGraphLog> logs = getViewModel().getGraphData().getValue();
                // Graph data may not have arrived yet, in which case no redraw happens here.
                if (logs != null) {
                    displayChart(getCurChartType(), logs);
                }
            }

        });
        getViewModel().getTodayBodyTemperatureData().observe(this, this::displayTodayBodyTemperature);
        // Events are one-shot: already handled ones are ignored, code 4 shows the delete-success
        // toast, and every unhandled event is marked handled whatever its code, so it is not acted
        // on again when observed later.
        viewModel.getTrackerEventsData().observe(this, event -> {
            if (event == null || event.isHandled())
                return;
            if (event.getEvent() == 4) {
                Toast.makeText(getActivity(), getString(R.string.body_temp_delete_success_alert), Toast.LENGTH_LONG).show();
            }
            event.markHandled();
        });
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.temperature);
    }

    @Override
    protected BaseTrackerLogsListAdapter.LogFormatter<BodyTempLog> getLogFormatter() {
        return new BodyTempLogFormatter(Units.get(Units.Type.TEMPERATURE), ThemeUtils.getColor(getActivity(), R.color.mp_mainscreen_cal_txtcolor));
    }

    @Override
    protected float getGoalValue() {
        return goalWeight;
    }

    @Override
    protected BodyTempTrackerViewModel getViewModel() {
        // Scoped to the activity, so every call returns the same instance for the lifetime of that
        // activity.
        return ViewModelProviders.of(requireActivity()).get(BodyTempTrackerViewModel.class);
    }

    @Override
    protected void displayLogs(List<BodyTempLog> logs) {
        super.displayLogs(logs);
        // An empty list hides the graph and history and shows the empty-state texts; any other
        // size does the reverse.
        if (logs.size() == 0) {
            graphAndHistoryContainer.setVisibility(View.GONE);
            emptyViewTitle.setVisibility(View.VISIBLE);
            emptyViewSubtitle.setVisibility(View.VISIBLE);
        } else {
            graphAndHistoryContainer.setVisibility(View.VISIBLE);
            emptyViewTitle.setVisibility(View.GONE);
            emptyViewSubtitle.setVisibility(View.GONE);
            try {
                // Uses element 0 as the last log, matching getLastLog; a failure while getting or
                // formatting the date is only printed, and the previous label text stays.
                labelLastLogDate.setText(getString(R.string.last_logged_on_text) + " " + graphDateFormat.format(logs.get(0).getDateObject()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected float adjustGraphYMaxValue(float maxYValue) {
        // Pads the top of the axis by 10 in imperial and 5 in metric, e.g. a metric maximum of
        // 37.5 becomes 42.5.
        return maxYValue + (Units.isImperial() ? 10 : 5);
    }

    @Override
    protected float adjustGraphYMinValue(float minYValue) {
        // Pads the bottom by the same amount but never below 0, e.g. imperial 98.6 becomes 88.6
        // and metric 3 becomes 0.
        return minYValue - (Units.isImperial() ? 10 : 5) >= 0 ? minYValue - (Units.isImperial() ? 10 : 5) : 0;
    }

    @Override
    protected int getGraphYStep() {
        return Units.isImperial() ? 4 : 2;
    }

    /**
     * Formats a history row as the temperature followed by the unit text, with the whole string in
     * one color.
     */
    private static class BodyTempLogFormatter implements BaseTrackerLogsListAdapter.LogFormatter<BodyTempLog> {
        private CharSequence text;
        private int color;

        private BodyTempLogFormatter(CharSequence text, int color) {
            this.text = text;
            this.color = color;
        }

        @Override
        public SpannableStringBuilder getFormattedLogText(BodyTempLog model) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append(Strings.formatFloat(model.getTemperature()))
                    .append(" ")
                    .append(text);

            ForegroundColorSpan fcs = new ForegroundColorSpan(color);
            // The span covers the full text, and INCLUSIVE_INCLUSIVE means text added later at
            // either end also takes the color.
            sb.setSpan(fcs, 0, sb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            return sb;
        }
    }

    private void displayTodayBodyTemperature(BodyTempGraphLog todayWeight) {
        // With no reading for today, a placeholder text is shown and the unit label is hidden.
        if (todayWeight == null) {
            labelLastLogValue.setText(R.string.label_today_no_temperature);
            labelLastLogUnits.setVisibility(View.GONE);
        } else {
            float value = (float) todayWeight.getEntryGenericValue();
            labelLastLogValue.setText(Strings.formatFloat(value));
            labelLastLogUnits.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    BodyTempLog getLastLog() {
        BaseLogsResponse<BodyTempLog> logs = getViewModel().getLogsData().getValue();
        // Returns null when there is no response, its list is null, or the list is empty;
        // otherwise it returns the first element.
        return logs == null || logs.getLogs() == null || logs.getLogs().isEmpty() ? null : logs.getLogs().get(0);
    }
}
