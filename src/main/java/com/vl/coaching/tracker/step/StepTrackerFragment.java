/*
 * Shows the step tracker's main screen on top of the shared bar-chart tracker fragment: today's
 * step total, a "last logged on" line and the recent-log list. The daily goal is shown on the
 * chart when one is set. In observeData it reads the activity-scoped StepsViewModel: the goal
 * feeds isGoalValueEnabled and getGoalValue, today's graph entry feeds the header label, and the
 * shared event stream triggers a toast after a deletion. The nested formatter renders each list
 * row as a grouped step count plus the unit label, all in one color.
 */
package com.vl.coaching.tracker.step;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.vl.coaching.R;
import com.vl.coaching.models.logs.StepGraphLog;
import com.vl.coaching.models.logs.StepLog;
import com.vl.coaching.tracker.BarChartTrackerFragment;
import com.vl.coaching.tracker.BaseTrackerLogsListAdapter;
import com.vl.coaching.tracker.TrackerViewModel;
import com.vl.coaching.util.Strings;
import com.vl.coaching.util.ThemeUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class StepTrackerFragment extends BarChartTrackerFragment<StepLog, StepGraphLog> {

    public static StepTrackerFragment create() {
        return new StepTrackerFragment();
    }

    /**
     * A value of 0 means no goal. A null goal from the view model is stored as 0, which turns the
     * goal off.
     */
    private int stepGoal;
    private TextView numberOfStepsTodayLabel;
    private TextView lastLogDate;
    private TextView noLogsAvailableTextView;
    /**
     * These two formats turn a stored log date into its display form. The English locale keeps
     * parsing and digits independent of the device language.
     */
    private SimpleDateFormat graphDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
    private SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_step_tracker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        numberOfStepsTodayLabel = view.findViewById(R.id.number_of_steps_today_label);
        lastLogDate = view.findViewById(R.id.last_log_date);
        noLogsAvailableTextView = view.findViewById(R.id.no_recent_logs_available);
    }

    @Override
    protected void observeData(TrackerViewModel<StepLog, StepGraphLog> model) {
        super.observeData(model);
        model.getGoalData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer goal) {
                stepGoal = goal == null ? 0 : goal;
            }
        });

        // Uses getViewModel rather than model because its StepsViewModel return type exposes
        // getTodayStepsData.
        getViewModel().getTodayStepsData().observe(this, new Observer<StepGraphLog>() {
            @Override
            public void onChanged(StepGraphLog todayStepLog) {
                displayStepsToday(todayStepLog);
            }
        });

        model.getTrackerEventsData().observe(this, new Observer<TrackerViewModel.Event>() {
            @Override
            public void onChanged(TrackerViewModel.Event event) {
                // Any event is marked handled here, including codes other than the one that shows
                // a toast, so other observers of the shared stream then skip it.
                if (event != null && !event.isHandled()) {
                    // log deleted
                    if (event.getEvent() == 4) {
                        Toast.makeText(getActivity(), getString(R.string.step_delete_success_alert), Toast.LENGTH_LONG).show();
                    }

                    event.markHandled();
                }
            }
        });
    }

    @Override
    protected StepsViewModel getViewModel() {
        // Scoped to the activity, so this fragment reads the same instance on which
        // StepTrackerActivity starts the graph and log loads.
        return ViewModelProviders.of(getActivity()).get(StepsViewModel.class);
    }

    @Override
    protected boolean isGoalValueEnabled() {
        // The goal is disabled when it is 0, whether it was never set or came in as null.
        return stepGoal != 0;
    }

    @Override
    protected float getGoalValue() {
        return stepGoal;
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.step_tracker_title);
    }

    private void displayStepsToday(StepGraphLog todayStepLog) {
        // With no entry for today, the label shows 0 rather than staying blank.
        int stepCount = (todayStepLog == null) ? 0 : todayStepLog.getSteps();
        numberOfStepsTodayLabel.setText(Strings.formatNumberGrouping(stepCount));
    }

    @Override
    protected void displayLogs(List<StepLog> trackerLogs) {
        super.displayLogs(trackerLogs);

        // An empty list shows the no-logs message instead of the date line. The two views are
        // never visible at the same time.
        if (trackerLogs.size() == 0) {
            lastLogDate.setVisibility(View.GONE);
            noLogsAvailableTextView.setVisibility(View.VISIBLE);

        } else {
            noLogsAvailableTextView.setVisibility(View.GONE);
            lastLogDate.setVisibility(View.VISIBLE);
            try {
                // Takes the date of the first list entry, parses it with the yyyy-MM-dd'T'HH:mm:ss
                // pattern and reformats it as MM/dd/yyyy after the localized label.
                lastLogDate.setText(getString(R.string.last_logged_on_text)+" "+graphDateFormat.format(originalFormat.parse(trackerLogs.get(0).getDate())));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected BaseTrackerLogsListAdapter.LogFormatter<StepLog> getLogFormatter() {
        // The unit text and color are resolved here, so the static formatter holds only these two
        // values and no reference to the fragment.
        return new StepLogFormatter(getString(R.string.steps),
                ThemeUtils.getColor(getActivity(), R.color.mp_mainscreen_cal_txtcolor));
    }

    private static class StepLogFormatter implements BaseTrackerLogsListAdapter.LogFormatter<StepLog> {

        private CharSequence text;
        private int color;

        private StepLogFormatter(CharSequence text, int color) {
            this.text = text;
            this.color = color;
        }

        @Override
        public SpannableStringBuilder getFormattedLogText(StepLog log) {
            SpannableStringBuilder str = new SpannableStringBuilder(Strings.formatNumberGrouping(log.getSteps()) + " " + text);
            // The span covers the whole string, so the number and the unit render in the same
            // color. For example, a 2500-step log becomes the grouped number, a space, then the
            // unit label.
            str.setSpan(new ForegroundColorSpan(color), 0, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            return str;
        }
    }

    /**
     * This empty override replaces the base hook, so the superclass implementation does not run
     * for this screen.
     */
    @Override
    protected void onLogAdded(StepLog log) {
    }
}
