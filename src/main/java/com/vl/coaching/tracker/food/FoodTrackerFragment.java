/*
 * Shows the food logs in a RecyclerView through the shared BaseTrackerLogsListAdapter, which gets
 * format for each row's text and a delete callback. Unlike the exercise history, the adapter is
 * created once in onViewCreated, and each load hands the new list to it through setLogs. A delete
 * goes through a confirm dialog, then asks the data loader to delete with 1 as the first argument,
 * and reloads the list on a true result.
 */
package com.vl.coaching.tracker.food;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.models.logs.FoodLog;
import com.vl.coaching.models.responses.BaseLogsResponse;
import com.vl.coaching.tracker.BaseTrackerLogsListAdapter;
import com.vl.coaching.tracker.TrackerFragment;
import com.vl.coaching.util.Dialogs;
import com.vl.coaching.util.TenantSettings;

/**
 * The food history: the logs that the server holds, newest first, each with its calories or carbs
 * (as the tenant counts food) and its meal; a long press deletes one.
 */
public class FoodTrackerFragment extends TrackerFragment<FoodLog> {

    private BaseTrackerLogsListAdapter<FoodLog> adapter;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_logs_tracker, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = view.findViewById(R.id.empty_view);
        RecyclerView list = view.findViewById(R.id.logs_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The delete callback is built here once, so every row's long press goes through the same
        // confirm dialog. The log ID is narrowed to int for the request.
        adapter = new BaseTrackerLogsListAdapter<>(this::format, log ->
                Dialogs.confirmDeleteLog(getContext(), getString(R.string.message_delete_log), (dialog, which) ->
                        App.getDataLoaderManager().deleteTrackerLog(1, (int) log.getLogID(), response -> {
                            if (response.getResult() && getView() != null) {
                                Toast.makeText(getActivity(), R.string.message_log_deleted, Toast.LENGTH_LONG).show();
                                loadLogs();
                            }
                        }, null)));
        list.setAdapter(adapter);
        loadLogs();
    }

    private void loadLogs() {
        App.getDataLoaderManager().<BaseLogsResponse<FoodLog>>getTrackerLogs(1,
                TypeToken.getParameterized(BaseLogsResponse.class, FoodLog.class).getType(), response -> {
                    // The response can arrive after the view is gone; returning early keeps the
                    // adapter and the empty view from being updated then.
                    if (getView() == null) return;
                    adapter.setLogs(response.getLogs());
                    emptyView.setVisibility(response.getLogs().isEmpty() ? View.VISIBLE : View.GONE);
                }, null);
    }

    private SpannableStringBuilder format(FoodLog log) {
        // The tenant setting is read for every row, so rows bound after the setting changes use
        // the new unit. For example, a log with 45 carbs under the Carbs setting reads as 45, a
        // space and the carbs string, then " · " and the meal name; without a meal type, the meal
        // part is left off.
        boolean carbs = TenantSettings.getNutritionValueType() == FoodInfo.NutritionType.Carbs;
        SpannableStringBuilder text = new SpannableStringBuilder((carbs ? log.getCarbs() : log.getCalories()) + " "
                + getString(carbs ? R.string.carbs : R.string.calories));
        if (log.getMealType() != null) {
            text.append(" · ").append(FoodInfo.getMealTypeString(log.getMealType()));
        }
        return text;
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.food_tracker_title);
    }

    /** The history shows again after the add screen, and loads the logs then. */
    @Override
    protected void onLogAdded(FoodLog log) {
    }
}
