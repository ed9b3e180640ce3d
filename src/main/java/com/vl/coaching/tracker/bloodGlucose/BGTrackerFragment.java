/*
 * Lists the user's blood glucose logs and offers sync actions chosen by the stored sync types.
 * Each view creation wires up the views, shows any list cached in itemsList from an earlier load,
 * and then requests logs for the current date. The reply replaces itemsList and switches between
 * the list, empty and error views. Reloads also follow a successful add-log result, a connected or
 * newly connected syncHumanApi check, and a broadcast reporting synced device data. The broadcast
 * receiver is registered in onActivityCreated and unregistered in onDestroyView. View fields are
 * nulled in onDestroyView, so callbacks that arrive late check them before touching the UI.
 */
package com.vl.coaching.tracker.bloodGlucose;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.components.HorizontalDivider;
import com.vl.coaching.integrations.bluetooth.ui.BluetoothFragment;
import com.vl.coaching.models.logs.BGLog;
import com.vl.coaching.modules.ui.beans.LoginBean;
import com.vl.coaching.tracker.TrackerFragment;
import com.vl.coaching.ui.adapter.BGLogAdapter;
import com.vl.coaching.util.DateUtils;
import com.vl.coaching.util.Dialogs;
import com.vl.coaching.util.L;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class BGTrackerFragment extends TrackerFragment<BGLog> implements View.OnClickListener {

    /**
     * Request code matched in onActivityResult to trigger a reload.
     */
    public static final int REQUEST_ADD_BG_LOG = 4;

    private TextView emptyView;
    private Button buttonSyncDevice;
    private Button buttonSyncData;
    private BGLogAdapter adapter;

    private AlertDialog progressDialog;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;

    private BroadcastReceiver mGattUpdateReceiver;
    private List<Integer> mBGSyncTypes;
    /**
     * resetViews does not clear this list, so a recreated view can show the last loaded logs
     * immediately.
     */
    private ArrayList<BGLog> itemsList;

    public static BGTrackerFragment create() {
        return new BGTrackerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Parsed once per fragment instance; later preference changes take effect only in a new
        // instance.
        mBGSyncTypes = LoginBean.parseBgSyncTypes(Prefs.getString("BG_SYNC_TYPES", ""));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bg_log, container, false);
        initViews(view);
        // Cached logs are shown first so the screen is not blank while the fresh request below
        // runs.
        if (itemsList != null && !itemsList.isEmpty())
            showHistoryLogs(itemsList);
        requestBGLogs();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration is skipped without an activity, and onDestroyView unregisters only a
        // non-null receiver, so the two calls stay paired.
        if (getActivity() != null) {
            mGattUpdateReceiver = new BleBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.wellness.aha.le.ACTION_SYNCED_DATA");
            getActivity().registerReceiver(mGattUpdateReceiver, intentFilter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references makes the null checks in later network callbacks skip UI
        // updates.
        resetViews();
        if (mGattUpdateReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mGattUpdateReceiver);
            mGattUpdateReceiver = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.d("onActivityResult " + resultCode + " - " + requestCode + " " + data);
        switch (requestCode) {
            case REQUEST_ADD_BG_LOG:
                if (resultCode == Activity.RESULT_OK) {
                    // Hides the stale list before reloading; showHistoryLogs makes it visible
                    // again when logs arrive.
                    recyclerView.setVisibility(View.GONE);
                    requestBGLogs();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_sync_bt:
                if (getActivity() != null)
                    ((BGTrackerActivity) getActivity()).pushFragmentToStack(BluetoothFragment.class, null, BluetoothFragment.class.getSimpleName());
                break;
            case R.id.button_sync_ha:
                syncHumanApi();
                break;
        }
    }

    private void initViews(View view) {
        View syncButtonsLayout = view.findViewById(R.id.sync_buttons_layout);
        emptyView = view.findViewById(R.id.empty_view);
        buttonSyncDevice = view.findViewById(R.id.button_sync_bt);
        buttonSyncData = view.findViewById(R.id.button_sync_ha);
        progressBar = view.findViewById(R.id.progress_bar);
        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BGLogAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new HorizontalDivider(getResources(), true, getResources().getDimensionPixelSize(R.dimen.margin_default)));
        progressDialog = Dialogs.progressDialog(getContext(), getString(R.string.please_wait_));
        // Types are applied in list order. 1 shows the sync-data button, 2 shows the device
        // button, 0 hides the whole row, and other values are ignored. Nothing here sets the row
        // back to visible, so a 0 anywhere in the list hides it.
        for (int syncType : mBGSyncTypes) {
            switch (syncType) {
                case 1:
                    buttonSyncData.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    buttonSyncDevice.setVisibility(View.VISIBLE);
                    break;
                case 0:
                    syncButtonsLayout.setVisibility(View.GONE);
                    break;
            }
        }
        buttonSyncData.setOnClickListener(this);
        buttonSyncDevice.setOnClickListener(this);

    }

    private void resetViews() {
        emptyView = null;
        buttonSyncData = null;
        buttonSyncDevice = null;
        progressBar = null;
        recyclerView = null;
        adapter = null;
        // The dialog is dismissed before its reference is dropped so it does not outlive the view.
        if (progressDialog != null) progressDialog.dismiss();
        progressDialog = null;
    }

    private void requestBGLogs() {
        if (Utils.hasInternetConnection()) {
            // The spinner appears only when nothing is cached; with a cached list the refresh runs
            // behind the shown logs.
            if (itemsList == null || itemsList.isEmpty())
                progressBar.setVisibility(View.VISIBLE);
            // The date sent is the current date formatted as yyyy-MM-dd.
            String dateString = DateUtils.formatDate(new Date(), DateUtils.getFormatter("yyyy-MM-dd"));
            App.getDataLoaderManager().executeGetBGLogsRequest(dateString,
                    response -> {
                        // itemsList is stored even if the view is gone, so the next onCreateView
                        // can show it.
                        itemsList = response.itemsList;
                        showHistoryLogs(itemsList);
                    },
                    error -> {
                        // The error path keeps any previously loaded itemsList and only switches
                        // the UI to the error message.
                        if (progressBar != null && recyclerView != null && emptyView != null) {
                            progressBar.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setText(R.string.unable_to_get_response);
                        }
                    });
        } else {
            // Offline, no request is made and the spinner is not touched, so the current views
            // stay as they were.
            Dialogs.alert(getContext(), getString(R.string.please_check_connection));
        }
    }

    private void showHistoryLogs(List<BGLog> items) {
        // All four views are required, so after onDestroyView this method does nothing.
        if (progressBar != null && emptyView != null && recyclerView != null && adapter != null) {
            progressBar.setVisibility(View.GONE);
            // A null reply and an empty reply both show the no-history message.
            if (items == null || items.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(R.string.label_no_history);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setLogs(items);
            }
        }
    }

    private void syncHumanApi() {
        if (progressDialog != null)
            progressDialog.show();
        buttonSyncData.setText(getString(R.string.bg_connecting));
        App.getDataLoaderManager().executeIHealthStatusRequest(response -> {
            // hide rather than dismiss keeps the dialog for the next sync; resetViews dismisses it
            // when the view is destroyed.
            if (progressDialog != null) progressDialog.hide();
            // The view may have been destroyed before the reply arrives.
            if (buttonSyncData == null) return;
            if (response.isConnected()) {
                buttonSyncData.setText(getString(R.string.connected_to_, getString(R.string.human_api_string)));
                requestBGLogs();
            } else {
                buttonSyncData.setText(getString(R.string.human_api_not_connected));
                if (getActivity() != null) {
                    // The OK button calls the inherited connectHumanAPI; its outcome is handled in
                    // onHumanAPIConnected below.
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.connect_human_api))
                            .setPositiveButton(getString(R.string.action_ok), (dialog, which) -> connectHumanAPI())
                            .show();
                }
            }
        }, error -> {
            // On error only the dialog is hidden, and the button keeps its connecting text.
            if (progressDialog != null) progressDialog.hide();
        });
    }

    @Override
    protected void onHumanAPIConnected(boolean isSuccess) {
        // The view may have been destroyed before the result arrives.
        if (buttonSyncData == null) return;
        // Mirrors the connected branch of syncHumanApi: the button label updates and logs reload.
        if (isSuccess) {
            buttonSyncData.setText(getString(R.string.connected_to_, getString(R.string.human_api_string)));
            requestBGLogs();
        } else {
            buttonSyncData.setText(getString(R.string.human_api_not_connected));
        }
    }

    @Override
    protected void onLogAdded(BGLog log) {
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.title_bg_logs);
    }

    @Override
    protected String pageNameForAnalytics() {
        return "Blood glucose logs";
    }

    private class BleBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Timber.i("BleBroadcastReceiver onReceive " + intent.getAction());
            // A switch on a null String throws NullPointerException, so a null action returns
            // early.
            if (action == null) {
                return;
            }
            switch (action) {
                case "com.wellness.aha.le.ACTION_SYNCED_DATA":
                    // The extra defaults to false, so a broadcast without it neither reloads nor
                    // shows the toast.
                    if (intent.getBooleanExtra("com.wellness.aha.le.EXTRA_SYNCED_DATA", false)) {
                        requestBGLogs();
                        Toast.makeText(getActivity(), R.string.bg_sync_with_api_success_string, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }
}
