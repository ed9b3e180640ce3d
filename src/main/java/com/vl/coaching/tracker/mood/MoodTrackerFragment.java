/*
 * Shows mood history: the first log's icon, title and date in a header, every log in a
 * LinearListView through MoodLogsListAdapter, and a message when there are none. Each
 * onViewCreated requests the logs with this fragment as callback, and onDataResponse caches them
 * in moodLogs and redraws. Deletion runs from the adapter through a confirmation dialog, a server
 * delete, local removal, a redraw and a reload. onDestroyView nulls the view references, and the
 * callbacks check them, so a response that arrives after the view is gone draws nothing.
 */
package com.vl.coaching.tracker.mood;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellator.core.models.Mood;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.components.CustomDialog;
import com.vl.coaching.datalayer.DataErrorCallback;
import com.vl.coaching.datalayer.DataLoadingCallback;
import com.vl.coaching.models.logs.MoodLog;
import com.vl.coaching.models.responses.BooleanResultResponse;
import com.vl.coaching.models.responses.MoodLogsResponse;
import com.vl.coaching.provant.LinearListView;
import com.vl.coaching.provant.Util;
import com.vl.coaching.tracker.TrackerFragment;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MoodTrackerFragment extends TrackerFragment<MoodLog> implements DataLoadingCallback<MoodLogsResponse>,
        MoodLogsListAdapter.OnDeleteMoodLogListener {

    private LinearListView mMoodHistoryLv;
    /**
     * Loading dialog, created once per view and shown only while the first load is pending.
     */
    public CustomDialog mCustomDialog;
    /**
     * The last list received from the server, or null before any response. It is kept across view
     * recreation so a new view can draw at once.
     */
    private List<MoodLog> moodLogs;

    private View lastLogLayout;
    private ImageView mLastLogImg;
    private TextView lastLoggedOnTextView;
    private TextView lastLoggedValueTextView;
    private TextView noLogsAvailableTextView;

    /**
     * Parses server dates in yyyy-MM-dd'T'HH:mm:ss form, and graphDateFormat rewrites them as
     * MM/dd/yyyy. The fixed ENGLISH locale keeps parsing independent of the device language.
     */
    private SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
    private SimpleDateFormat graphDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);

    public static MoodTrackerFragment create() {
        MoodTrackerFragment fragment = new MoodTrackerFragment();
        return fragment;
    }

    @Override
    public void onDataResponse(MoodLogsResponse response) {
        // When the view has been destroyed, the response is dropped entirely and moodLogs is not
        // updated either.
        if (mCustomDialog == null ||
                lastLogLayout == null ||
                mMoodHistoryLv == null
        ) return;
        // On the first load, displayLogs does not dismiss the dialog when the list is empty, so it
        // is closed here.
        if (moodLogs == null) {
            mCustomDialog.dismiss();
        }
        // A null response shows an alert and keeps any cached list unchanged.
        if (response == null) {
            mCustomDialog.dismiss();

            String title = getResources().getString(R.string.alert_label);
            String message = getResources().getString(R.string.unable_to_get_response);
            String errorMessage = message;
            boolean showFacebookButton = false;
            boolean showOkButton = true;
            Util.showAlert(getActivity(), title, errorMessage, showFacebookButton, showOkButton);
            return;
        }

        // The list is cached before the activity check, so a later view can show it even if this
        // response is not drawn.
        moodLogs = response.getMoodLogs();
        if (getActivity() != null) {
            displayLogs(response.getMoodLogs());
        }
    }

    @Override
    public void onDeleteMoodLog(final MoodLog log) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setCancelable(false);
        dialog.setMessage(R.string.delete_log_alert_message);

        dialog.setPositiveButton(getResources().getString(R.string.action_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                App.getDataLoaderManager().deleteMoodLog((int) log.getLogID(), new DataLoadingCallback<BooleanResultResponse>() {
                    @Override
                    public void onDataResponse(BooleanResultResponse response) {
                        // A false result gives no feedback and leaves the list as it is.
                        if (response.getResult()) {
                            deleteLog(log);
                            // deleteLog runs even when the fragment is detached, but the toast
                            // needs an activity.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), getString(R.string.mood_delete_success_alert), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }, new DataErrorCallback() {
                    @Override
                    public void onErrorResponse(Exception e) {
                        if (getActivity() == null) {
                            return;
                        }
                        Util.showAlert(getActivity(), getString(R.string.alert_label),
                                getString(R.string.unable_to_get_response), false, true);
                    }
                });

            }
        });

        dialog.setNegativeButton(getString(R.string.action_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialog.show();


    }

    /**
     * Removes the log locally and redraws at once when the view exists, then reloads the full list; the reload arrives
     * through onDataResponse. Nothing happens when remove does not find the log.
     */
    private void deleteLog(MoodLog log) {
        // The log comes from an adapter built over moodLogs, so the list is non-null whenever a
        // deletion can be requested.
        if (moodLogs.remove(log)) {
            if (mMoodHistoryLv != null) {
                displayLogs(moodLogs);
            }

            final DataErrorCallback errorCallback = new DataErrorCallback() {
                @Override
                public void onErrorResponse(Exception e) {
                    if (getActivity() == null) {
                        return;
                    }
                    String title = getResources().getString(R.string.alert_label);
                    String message = getResources().getString(R.string.unable_to_get_response);
                    String errorMessage = message;
                    boolean showFacebookButton = false;
                    boolean showOkButton = true;
                    Util.showAlert(getActivity(), title, errorMessage, showFacebookButton, showOkButton);
                }
            };

            // The reload result returns through onDataResponse, which ignores it if the view is
            // gone by then.
            App.getDataLoaderManager().getMoodLogs(this, errorCallback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mood_tracker_logs_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMoodHistoryLv = view.findViewById(R.id.mood_history_listview);

        TextView unitsTextView = view.findViewById(R.id.units);
        // Clears the units label; mood values have no units.
        unitsTextView.setText("");

        lastLogLayout = view.findViewById(R.id.on_graph);
        mLastLogImg = lastLogLayout.findViewById(R.id.last_log_image);
        // Placeholder icon shown until displayLogs sets the first log's mood.
        mLastLogImg.setImageResource(R.drawable.ic_mood_happy_selected);

        lastLoggedOnTextView = lastLogLayout.findViewById(R.id.last_logged_on);
        lastLoggedValueTextView = lastLogLayout.findViewById(R.id.last_logged_value);
        noLogsAvailableTextView = view.findViewById(R.id.no_recent_logs_available);

        // onDestroyView nulls the dialog, so each new view gets a fresh CustomDialog.
        if (mCustomDialog == null) {
            mCustomDialog = new CustomDialog(getActivity());
        }

        // A cached list is drawn right away without the dialog. The reload below still runs, and
        // its response redraws the list.
        if (moodLogs == null) {
            mCustomDialog.show();
        } else {
            displayLogs(moodLogs);
        }

        App.getDataLoaderManager().getMoodLogs(this, new DataErrorCallback() {
            @Override
            public void onErrorResponse(Exception e) {
                // The dialog is null after onDestroyView, which is how a late error is ignored.
                if (mCustomDialog == null) {
                    return;
                }
                mCustomDialog.dismiss();

                String title = getResources().getString(R.string.alert_label);
                String message = getResources().getString(R.string.unable_to_get_response);
                Util.showAlert(getActivity(), title, message, false, true);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only view references are cleared. moodLogs survives so the next view can draw from the
        // cache.
        mMoodHistoryLv = null;
        lastLogLayout = null;
        mCustomDialog = null;
        mLastLogImg = null;
        lastLoggedOnTextView = null;
        lastLoggedValueTextView = null;
        noLogsAvailableTextView = null;
    }

    @Override
    protected void onLogAdded(MoodLog log) {

    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.mood_tracker_title);
    }

    private void displayLogs(List<MoodLog> logs) {
        // An empty list hides the header, shows the no-logs message and sets an empty adapter so
        // old rows disappear. The dialog is not dismissed on this path.
        if (logs.size() == 0) {

            lastLogLayout.setVisibility(View.GONE);
            lastLoggedOnTextView.setVisibility(View.GONE);
            noLogsAvailableTextView.setVisibility(View.VISIBLE);

            MoodLogsListAdapter adapter = new MoodLogsListAdapter(getActivity(), logs, this);
            mMoodHistoryLv.setAdapter(adapter);
        } else {

            noLogsAvailableTextView.setVisibility(View.GONE);
            lastLogLayout.setVisibility(View.VISIBLE);
            lastLoggedOnTextView.setVisibility(View.VISIBLE);
            lastLoggedValueTextView.setVisibility(View.VISIBLE);

            // The header shows the first element of the list, and its mood code selects both the
            // icon and the title.
            if (moodLogs.get(0) != null) {
                int moodType = moodLogs.get(0).getMoodType();

                mLastLogImg.setImageResource(Mood.getIconResId(moodType));
                mLastLogImg.setSelected(true);

                int titleResId = Mood.getTitleResId(moodType);
                lastLoggedValueTextView.setText(getString(titleResId));
                // setTextSize with a plain float is measured in sp.
                lastLoggedValueTextView.setTextSize(36);
            }

            // A null or unparseable date is caught here, and the label keeps its previous text.
            try {
                lastLoggedOnTextView.setVisibility(View.VISIBLE);
                lastLoggedOnTextView.setText(getString(R.string.last_logged_on_text) + " " + graphDateFormat
                        .format(originalFormat.parse(logs.get(0).getDate())));
            } catch (Exception e) {
                e.printStackTrace();
            }

            MoodLogsListAdapter adapter = new MoodLogsListAdapter(getActivity(), logs, this);
            mMoodHistoryLv.setAdapter(adapter);

            // Closes the loading dialog once a non-empty list has been drawn.
            mCustomDialog.dismiss();

        }
    }
}
