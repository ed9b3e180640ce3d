/*
 * Sleep history on the shared bar-chart tracker screen. It observes the activity-scoped
 * SleepViewModel for the goal, last night's entry and tracker events. To the base class's chart
 * and list it adds an empty state, a last-logged date and a row format in hours and minutes. The
 * goal it observes decides isGoalValueEnabled and getGoalValue.
 */
package com.vl.coaching.tracker.sleep;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.vl.coaching.R;
import com.vl.coaching.models.logs.SleepGraphLog;
import com.vl.coaching.models.logs.SleepLog;
import com.vl.coaching.tracker.BarChartTrackerFragment;
import com.vl.coaching.tracker.BaseTrackerLogsListAdapter;
import com.vl.coaching.tracker.TrackerViewModel;
import com.vl.coaching.util.DateUtils;
import com.vl.coaching.util.Strings;

import java.util.List;

/**
 * The sleep history: last night's hours, the week's bars with the goal, and the logs (hours and
 * minutes slept).
 */
public class SleepTrackerFragment extends BarChartTrackerFragment<SleepLog, SleepGraphLog> {

    /**
     * 0 stands both for a null goal from the view model and for no goal; either one hides the
     * goal.
     */
    private int sleepGoal;
    private TextView todayValue;
    private TextView lastLogDate;
    private TextView noLogs;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sleep_tracker, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The views are found before super.onViewCreated, so they are set if the base class's view
        // setup calls observeData or displayLogs.
        todayValue = view.findViewById(R.id.last_logged_value);
        lastLogDate = view.findViewById(R.id.last_log_date);
        noLogs = view.findViewById(R.id.no_recent_logs_available);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void observeData(TrackerViewModel<SleepLog, SleepGraphLog> viewModel) {
        super.observeData(viewModel);
        viewModel.getGoalData().observe(getViewLifecycleOwner(), goal -> sleepGoal = goal == null ? 0 : goal);
        getViewModel().getTodaySleepData().observe(getViewLifecycleOwner(), today ->
                todayValue.setText(Strings.formatFloat(today == null ? 0 : today.getEntryGenericValue())));
        viewModel.getTrackerEventsData().observe(getViewLifecycleOwner(), event -> {
            // Events are one-shot: LiveData gives its last value to an observer that attaches
            // again, so skipping handled events keeps an old toast from showing again.
            if (event == null || event.isHandled()) return;
            // Only event 4 shows a toast, but every event seen here is marked handled.
            if (event.getEvent() == 4) {
                Toast.makeText(getActivity(), R.string.sleep_delete_success_alert, Toast.LENGTH_LONG).show();
            }
            event.markHandled();
        });
    }

    @Override
    protected void displayLogs(List<SleepLog> logs) {
        super.displayLogs(logs);
        noLogs.setVisibility(logs.isEmpty() ? View.VISIBLE : View.GONE);
        lastLogDate.setVisibility(logs.isEmpty() ? View.GONE : View.VISIBLE);
        // The date comes from the first log in the list, in month/day/year form; a log with no
        // parsable date leaves the earlier text in place.
        if (!logs.isEmpty() && logs.get(0).getDateObject() != null) {
            lastLogDate.setText(getString(R.string.last_logged_on_text) + " "
                    + DateUtils.getFormatter("MM/dd/yyyy").format(logs.get(0).getDateObject()));
        }
    }

    @Override
    protected SleepViewModel getViewModel() {
        return ViewModelProviders.of(requireActivity()).get(SleepViewModel.class);
    }

    /** A log's duration (minutes) as hours and minutes. */
    @Override
    protected BaseTrackerLogsListAdapter.LogFormatter<SleepLog> getLogFormatter() {
        return log -> {
            // The duration string is in minutes. For example, "450" passes 7 and 30 to
            // sleep_duration, and a null duration passes 0 and 0.
            int minutes = log.getDuration() == null ? 0 : Integer.parseInt(log.getDuration());
            return new SpannableStringBuilder(getString(R.string.sleep_duration, minutes / 60, minutes % 60));
        };
    }

    @Override
    protected boolean isGoalValueEnabled() {
        return sleepGoal != 0;
    }

    @Override
    protected float getGoalValue() {
        return sleepGoal;
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.sleep_tracker_title);
    }

    @Override
    protected void onLogAdded(SleepLog log) {
    }
}
