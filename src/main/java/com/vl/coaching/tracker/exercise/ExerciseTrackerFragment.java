/*
 * Shows the exercise logs from the data loader in a LinearListView, with an empty-state view, and
 * deletes a log after a confirm dialog. onViewCreated finds the two views and starts the first
 * load. Each load's callback builds a new adapter over the returned list. A successful delete
 * starts another load, so the list comes from a fresh server response rather than from local
 * edits. The fragment itself is the adapter's delete listener, which is how a long press on a row
 * reaches onDeleteExerciseLog.
 */
package com.vl.coaching.tracker.exercise;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.models.logs.ExerciseLog;
import com.vl.coaching.provant.LinearListView;
import com.vl.coaching.tracker.TrackerFragment;
import com.vl.coaching.util.Dialogs;

import java.util.List;

/**
 * The exercise history: the logs that the server holds, newest first, each with its exercise,
 * minutes, calories, notes and the outside source it came from; a long press deletes one.
 */
public class ExerciseTrackerFragment extends TrackerFragment<ExerciseLog> implements ExerciseLogsListAdapter.OnDeleteExerciseLogListener {

    private LinearListView logsList;
    private View noLogs;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exercise_tracker, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logsList = view.findViewById(R.id.exercise_logs_listview);
        noLogs = view.findViewById(R.id.no_recent_logs_available);
        loadLogs();
    }

    private void loadLogs() {
        // The error listener is null, so nothing in this class runs on a failed load and the list
        // keeps whatever it showed before.
        App.getDataLoaderManager().getExerciseLogs(response -> {
            // A null view means the fragment's view was destroyed before the response came back.
            // Skipping the update keeps displayLogs from touching released views or calling
            // requireContext on a detached fragment.
            if (getView() != null) displayLogs(response.getExerciseLogs());
        }, null);
    }

    private void displayLogs(List<ExerciseLog> logs) {
        // Each load replaces the adapter rather than updating its data, so the list shown is
        // always the latest response.
        logsList.setAdapter(new ExerciseLogsListAdapter(requireContext(), logs, this));
        noLogs.setVisibility(logs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDeleteExerciseLog(ExerciseLog log) {
        // deleteTrackerLog gets 2 as its first argument and the log ID narrowed to int. Only a
        // true result with the view still present shows the toast and reloads; a false result or a
        // destroyed view does nothing.
        Dialogs.confirmDeleteLog(getContext(), getString(R.string.message_delete_log), (dialog, which) ->
                App.getDataLoaderManager().deleteTrackerLog(2, (int) log.getLogID(), response -> {
                    if (response.getResult() && getView() != null) {
                        Toast.makeText(getActivity(), R.string.message_log_deleted, Toast.LENGTH_LONG).show();
                        loadLogs();
                    }
                }, null));
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.exercise_tracker_title);
    }

    /** The history shows again after the add screen, and loads the logs then. */
    @Override
    protected void onLogAdded(ExerciseLog log) {
    }
}
