package com.vl.coaching.tracker;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vl.coaching.R;
import com.vl.coaching.models.logs.BaseGraphLog;
import com.vl.coaching.models.logs.BaseLog;
import com.vl.coaching.util.Dialogs;

import java.util.List;

/**
 * A tracker's history: the logs of the activity's TrackerViewModel in a list (logs_list), newest
 * first, each deleted after a long press and a confirmation. Subclasses add the chart and the
 * summary, observing the view model in observeData.
 */
public abstract class LogsTrackerFragment<T extends BaseLog, N extends BaseGraphLog> extends TrackerFragment<T> {

    private BaseTrackerLogsListAdapter<T> adapter;

    protected abstract TrackerViewModel<T, N> getViewModel();

    protected abstract BaseTrackerLogsListAdapter.LogFormatter<T> getLogFormatter();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView list = view.findViewById(R.id.logs_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setNestedScrollingEnabled(false);
        adapter = new BaseTrackerLogsListAdapter<>(getLogFormatter(), log ->
                Dialogs.confirmDeleteLog(getContext(), getString(R.string.message_delete_log),
                        (dialog, which) -> getViewModel().deleteLog((int) log.getLogID())));
        list.setAdapter(adapter);
        observeData(getViewModel());
    }

    protected void observeData(TrackerViewModel<T, N> viewModel) {
        viewModel.getLogsData().observe(getViewLifecycleOwner(), response -> {
            if (response != null && response.getLogs() != null) {
                displayLogs(response.getLogs());
            }
        });
    }

    protected void displayLogs(List<T> logs) {
        adapter.setLogs(logs);
    }
}
