/*
 * Shows the blood-oxygen history. The base LogsTrackerFragment observes logs from the
 * activity-scoped BloodOxygenationViewModel and fills the list through the formatter given here.
 * This class adds an empty-state view, turns a delete event into a toast, and takes no extra step
 * after an add. Each row shows the saturation and whether it was taken at rest or when active.
 */
package com.vl.coaching.tracker.bloodOxygenation;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.vl.coaching.R;
import com.vl.coaching.models.logs.BaseGraphLog;
import com.vl.coaching.models.logs.BloodOxygenationLog;
import com.vl.coaching.tracker.BaseTrackerLogsListAdapter;
import com.vl.coaching.tracker.LogsTrackerFragment;
import com.vl.coaching.tracker.TrackerViewModel;

import java.util.List;

/**
 * The blood-oxygen history: the logs (saturation, at rest or active), newest first.
 */
public class BloodOxygenationTrackerFragment extends LogsTrackerFragment<BloodOxygenationLog, BaseGraphLog> {

    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_logs_tracker, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The view is looked up before the base setup runs, so it is already set if the base class
        // shows logs during that call.
        emptyView = view.findViewById(R.id.empty_view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void observeData(TrackerViewModel<BloodOxygenationLog, BaseGraphLog> viewModel) {
        super.observeData(viewModel);
        viewModel.getTrackerEventsData().observe(getViewLifecycleOwner(), event -> {
            // Tracker events are one-shot: LiveData hands the last value to a new observer, so a
            // handled event is skipped rather than toasting again after the view is rebuilt.
            if (event == null || event.isHandled()) return;
            // Event 4 is the successful delete; whatever code an event carries, this observer
            // marks it handled once it reaches here.
            if (event.getEvent() == 4) {
                Toast.makeText(getActivity(), R.string.message_log_deleted, Toast.LENGTH_LONG).show();
            }
            event.markHandled();
        });
    }

    @Override
    protected void displayLogs(List<BloodOxygenationLog> logs) {
        super.displayLogs(logs);
        // An empty list shows the empty-state view in place of rows.
        emptyView.setVisibility(logs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected BloodOxygenationViewModel getViewModel() {
        return ViewModelProviders.of(requireActivity()).get(BloodOxygenationViewModel.class);
    }

    @Override
    protected BaseTrackerLogsListAdapter.LogFormatter<BloodOxygenationLog> getLogFormatter() {
        // For example, 97 with type 2 reads "97 % · " and then the active label; any other type
        // gets the resting label.
        return log -> new SpannableStringBuilder(log.getPercents() + " % · "
                + getString(log.getType() == 2 ? R.string.label_active : R.string.label_resting));
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.blood_oxygenation_tracker_title);
    }

    /**
     * Left empty, so an added log needs no step here beyond the base class's own handling.
     */
    @Override
    protected void onLogAdded(BloodOxygenationLog log) {
    }
}
