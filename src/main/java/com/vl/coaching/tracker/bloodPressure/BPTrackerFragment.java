/*
 * Shows the user's blood pressure history as a list with a graph, and deletes a log after a long
 * click and confirmation. onViewCreated calls requestBPLogs. Its response goes to showHistoryLogs,
 * which fills the adapter and then calls requestGraphData. Picking a period calls requestGraphData
 * again, and a successful delete reloads the logs. The view fields are set to null in
 * onDestroyView, and callbacks check them, because network responses can arrive after the view is
 * gone. currentGraphPeriod is kept across recreation through the saved state bundle.
 */
package com.vl.coaching.tracker.bloodPressure;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.components.HorizontalDivider;
import com.vl.coaching.datalayer.DataErrorCallback;
import com.vl.coaching.datalayer.DataLoadingCallback;
import com.vl.coaching.models.logs.BPLog;
import com.vl.coaching.models.responses.BPGraphDataResponse;
import com.vl.coaching.models.responses.BPLogResponse;
import com.vl.coaching.models.responses.BooleanResultResponse;
import com.vl.coaching.observable.AddLogObservable;
import com.vl.coaching.tracker.TrackerFragment;
import com.vl.coaching.ui.adapter.BPLogAdapter;
import com.vl.coaching.util.Dialogs;
import com.vl.coaching.util.L;
import com.vl.coaching.util.Utils;

import java.util.ArrayList;

public class BPTrackerFragment extends TrackerFragment<BPLog> implements BPLogAdapter.OnPeriodPickedListener, BPLogAdapter.OnBPLogLongClickListener {

	public static final int REQUEST_ADD_BP = 1;
	private static final String STATE_PERIOD = "state_period";

	private RecyclerView recyclerView;
	private BPLogAdapter adapter;
	private ProgressBar progressBar;
	private TextView emptyView;

	/**
	 * The period the graph currently shows, and the one a graph response must match to be applied.
	 */
	private String currentGraphPeriod = "Week";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_bptracker, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (savedInstanceState != null) {
			// Restored before the adapter is built, so the adapter starts with the saved period.
			currentGraphPeriod = savedInstanceState.getString(STATE_PERIOD, "Week");
		}
		progressBar = view.findViewById(R.id.progress_bar);
		emptyView = view.findViewById(R.id.empty_view);
		recyclerView = view.findViewById(R.id.recycler_view);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);
		adapter = new BPLogAdapter(currentGraphPeriod, this, this);
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new HorizontalDivider(getResources(), true));
		requestBPLogs();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		progressBar = null;
		emptyView = null;
		recyclerView = null;
		adapter = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(STATE_PERIOD, currentGraphPeriod);
	}

	@Override
	public void onBPLogLongClick(int position) {
		// Only a non-negative id from the adapter leads to the confirmation dialog.
		int id = adapter.getBPLogId(position);
		if (id >= 0) {
			Dialogs.confirmDelete(getContext(), getString(R.string.message_delete_log), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteBPLog(id);
				}
			});
		}
	}

	@Override
	public void onPeriodPicked(String period) {
		// Stored before the request, because the response callbacks compare their own period
		// against this field.
		currentGraphPeriod = period;
		requestGraphData();
	}

	@Override
	protected String getScreenTitle() {
		return getString(R.string.title_bp_logs);
	}

	private void requestBPLogs() {
		// When offline, only an alert is shown, and the list keeps whatever it was displaying.
		if (Utils.hasInternetConnection()) {
			recyclerView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			App.getDataLoaderManager().executeGetBPLogsRequest(new DataLoadingCallback<BPLogResponse>() {
				@Override
				public void onDataResponse(BPLogResponse bpLogResponse) {
					showHistoryLogs(bpLogResponse.itemsList);
				}
			}, new DataErrorCallback() {
				@Override
				public void onErrorResponse(Exception ex) {
					L.e(ex);
					// getString needs the fragment attached, so the error is shown only while it
					// is added.
					if (isAdded()) showError(getString(R.string.unable_to_get_response));
				}
			});
		} else {
			Dialogs.alert(getContext(), getString(R.string.please_check_connection));
		}
	}

	private void deleteBPLog(int id) {
		if (Utils.hasInternetConnection()) {
			// The dialog is local and is dismissed in both the success and the error callback.
			final AlertDialog progress = Dialogs.progressDialog(getContext(), getString(R.string.please_wait_));
			progress.show();
			App.getDataLoaderManager().executeDeleteBPLogRequest(id, new DataLoadingCallback<BooleanResultResponse>() {
				@Override
				public void onDataResponse(BooleanResultResponse result) {
					progress.dismiss();
					// Notifies observers with the same tracker type 22 used by the activity.
					AddLogObservable.getInstance().getTrackerTypeLiveData().postValue(22);
					// After onDestroyView the view is gone; a new view loads the logs itself.
					if (recyclerView != null) requestBPLogs();
				}
			}, new DataErrorCallback() {
				@Override
				public void onErrorResponse(Exception ex) {
					progress.dismiss();
					if (isAdded()) Dialogs.alert(getContext(), getString(R.string.unable_to_get_response));
				}
			});
		} else {
			Dialogs.alert(getContext(), getString(R.string.please_check_connection));
		}
	}

	@Override
	protected void onLogAdded(BPLog log) {
	}

	private void requestGraphData() {
		// The adapter's graph is reset to null with the new period before the request is sent.
		adapter.setGraphData(null, currentGraphPeriod);
		// A snapshot of the period for this request. For example, if Week is picked and then
		// Month, the Week response compares "Week" with "Month" and is dropped.
		final String period = currentGraphPeriod;
		App.getDataLoaderManager().executeGetBPGraphDataRequest(currentGraphPeriod, new DataLoadingCallback<BPGraphDataResponse>() {
			@Override
			public void onDataResponse(BPGraphDataResponse graphData) {
				// The response can arrive after onDestroyView, when adapter is null, or after another
				// period was picked, whose own response is awaited.
				if (adapter != null && period.equals(currentGraphPeriod)) {
					adapter.setGraphData(graphData, currentGraphPeriod);
				}
			}
		}, new DataErrorCallback() {
			@Override
			public void onErrorResponse(Exception ex) {
				if (adapter != null && period.equals(currentGraphPeriod)) {
					// On error, an empty response is applied in place of the null set earlier.
					adapter.setGraphData(new BPGraphDataResponse(), currentGraphPeriod);
				}
			}
		});
	}

	private void showHistoryLogs(ArrayList<BPLog> logs) {
		// If any view reference is null, meaning the view has been destroyed, the response is
		// ignored.
		if (progressBar != null && recyclerView != null && emptyView != null && adapter != null) {
			progressBar.setVisibility(View.GONE);
			if (logs != null && !logs.isEmpty()) {
				recyclerView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);

				// Copy of the latest log inserted as a type 0 item at the top of the list
				BPLog latest = logs.get(0);
				BPLog log = new BPLog();
				log.setDate(latest.getDate());
				log.setSystolic(latest.getSystolic());
				log.setDiastolic(latest.getDiastolic());
				log.type = 0;
				logs.add(0, log);

				adapter.setLogs(logs);
				// The graph is requested only when there is at least one log.
				requestGraphData();
			} else {
				recyclerView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText(R.string.label_no_history);
			}
		}
	}

	private void showError(String message) {
		// Replaces the list with the message in the empty view, provided the view still exists.
		if (recyclerView != null && progressBar != null && emptyView != null) {
			recyclerView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(message);
		}
	}
}
