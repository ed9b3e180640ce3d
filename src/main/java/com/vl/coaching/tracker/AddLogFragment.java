package com.vl.coaching.tracker;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.ellator.core.resources.TrackerResource;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.app.analytic.trackers.TrackerAnalytics;
import com.vl.coaching.models.logs.BaseLog;
import com.vl.coaching.ui.OnActivityBackPressedListener;
import com.vl.coaching.util.DateUtils;
import com.vl.coaching.util.Dialogs;
import com.vl.coaching.util.Prefs;

import java.util.Calendar;

/**
 * A tracker's add screen: the subclass's value fields, with the notes (notes_field) and the log's
 * date and time (log_date, log_time; now by default, never in the future) that every add screen
 * has. The action bar's save icon (enabled by the subclass once its values are valid) calls
 * onAddLogIconPressed, and addNewLog hands the saved log to the tracker. The first time the screen
 * opens, its onboarding overlay (getSplash) shows once. Back asks before unsaved changes are lost.
 */
public abstract class AddLogFragment<T extends BaseLog> extends TrackerFragment<T>
        implements View.OnClickListener, OnActivityBackPressedListener {

    protected EditText notesField;
    @Nullable
    protected AlertDialog progressDialog;

    private boolean postLogIconEnabled;
    private final Calendar logDate = Calendar.getInstance();
    private boolean logDateChanged;
    private TextView dateField;
    private TextView timeField;

    protected abstract Class<? extends AddLogSplashActivity> getSplash();

    protected abstract int getTrackerType();

    /** The Prefs key that remembers that the onboarding overlay was shown. */
    protected abstract String preferenceKeyForOnboarding();

    protected abstract void setDefaultValues();

    public abstract void onAddLogIconPressed();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        notesField = view.findViewById(R.id.notes_field);
        notesField.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) analytics().trackerNoteTapped();
        });
        dateField = view.findViewById(R.id.log_date);
        timeField = view.findViewById(R.id.log_time);
        dateField.setOnClickListener(this);
        timeField.setOnClickListener(this);
        showLogDate();

        TrackerResource resource = App.get().resourceProvider().loadTrackerResource(Trackers.trackerResIdentifier(getTrackerType()));
        if (resource != null) {
            view.post(() -> {
                if (getView() != null) onApplyResource(resource);
            });
        }
        analytics().arriveAtTracker();
        if (!Prefs.getBoolean(preferenceKeyForOnboarding(), false)) {
            Prefs.putBoolean(preferenceKeyForOnboarding(), true);
            startActivity(new Intent(requireActivity(), getSplash()));
        }
    }

    /** An add screen opens no other add screen. */
    @Override
    protected void onLogAdded(T log) {
    }

    /** Sets the subclass's default values (also called again by subclasses that reset the screen). */
    protected void initialValues() {
        setDefaultValues();
    }

    /** The tenant's colours and texts of the tracker, when it gives them. */
    protected void onApplyResource(TrackerResource resource) {
        dateField.setTextColor(resource.mainColor());
        timeField.setTextColor(resource.mainColor());
    }

    protected void enablePostLogIcon(boolean enabled) {
        postLogIconEnabled = enabled;
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /** The log's date and time as the server takes it (yyyy-MM-dd'T'HH:mm:ss). */
    protected String getLogDate() {
        return DateUtils.getFormatter(DateUtils.YYYY_MM_DD_T_HH_MM_SS).format(logDate.getTime());
    }

    /** The log's date and time. */
    protected java.util.Date getLogDateTime() {
        return logDate.getTime();
    }

    /** Hands the saved log to the tracker (null when the screen has none at hand). */
    @SuppressWarnings("unchecked")
    protected void addNewLog(T log) {
        if (getActivity() instanceof TrackerActivity) {
            ((TrackerActivity<T>) getActivity()).onLogAdded(log);
        }
    }

    /** The theme of the screen's dialogs. */
    protected int getTrackerPickerTheme() {
        return R.style.DialogTheme_PickerDialogWeight;
    }

    /** True when leaving would lose what the user entered (subclasses add their values). */
    public boolean changesMade() {
        return logDateChanged || !TextUtils.isEmpty(notesField.getText());
    }

    @Override
    public boolean onActivityBackPressed() {
        analytics().backButtonPressed();
        if (!changesMade()) {
            return true;
        }
        new AlertDialog.Builder(requireContext())
                .setMessage(R.string.message_discard_log)
                .setPositiveButton(R.string.action_yes, (dialog, which) -> ((TrackerActivity<?>) requireActivity()).closeCurrentScreen())
                .setNegativeButton(R.string.action_cancel, null)
                .show();
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.log_date) {
            analytics().dateClicked();
            Dialogs.datePicker(requireContext(), logDate.getTimeInMillis(), false, (picker, year, month, day) -> {
                logDate.set(year, month, day);
                onLogDateChanged();
                analytics().dateUpdated();
            }).show();
        } else if (view.getId() == R.id.log_time) {
            analytics().hoursClicked();
            Dialogs.timePicker(requireContext(), logDate.get(Calendar.HOUR_OF_DAY), logDate.get(Calendar.MINUTE), false,
                    (picker, hour, minute) -> {
                        logDate.set(Calendar.HOUR_OF_DAY, hour);
                        logDate.set(Calendar.MINUTE, minute);
                        onLogDateChanged();
                        analytics().hoursUpdated();
                    }).show();
        }
    }

    private void onLogDateChanged() {
        // a log can't be dated later than now
        if (logDate.getTimeInMillis() > System.currentTimeMillis()) {
            logDate.setTimeInMillis(System.currentTimeMillis());
        }
        logDateChanged = true;
        showLogDate();
    }

    private void showLogDate() {
        dateField.setText(DateUtils.getFormatter(DateUtils.MMMM_DD_YYYY).format(logDate.getTime()));
        timeField.setText(DateUtils.getFormatter(DateUtils.HH_MM_A).format(logDate.getTime()));
    }

    /** Shows the progress dialog while the log is saved. */
    protected void showSavingProgress() {
        progressDialog = Dialogs.progressDialog(getActivity(), getString(R.string.please_wait_), getTrackerPickerTheme());
        progressDialog.show();
    }

    /** Follows the view model's saving: a saved log goes to the tracker (event 2), a failure alerts (event 3). */
    protected void observeSaving(TrackerViewModel<?, ?> viewModel) {
        viewModel.getTrackerEventsData().observe(getViewLifecycleOwner(), event -> {
            if (event == null || event.isHandled()) {
                return;
            }
            int code = event.getEvent();
            if (code == 2) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                addNewLog(null);
            } else if (code == 3) {
                onErrorResponse(null);
            }
            event.markHandled();
        });
    }

    protected TrackerAnalytics analytics() {
        return TrackerAnalytics.Companion.getTrackerAnalytics(getTrackerType());
    }

    /** A failed save: the user may try again. */
    @Override
    public void onErrorResponse(Exception error) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        enablePostLogIcon(true);
        Dialogs.alert(getContext(), getString(R.string.unable_to_get_response));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(Menu.NONE, R.id.action_post_log, Menu.NONE, R.string.action_save_log)
                .setIcon(R.drawable.ic_done_white_24dp)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_post_log);
        if (item != null) {
            item.setEnabled(postLogIconEnabled);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_post_log) {
            onAddLogIconPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }
}
