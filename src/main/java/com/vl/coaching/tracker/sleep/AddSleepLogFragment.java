/*
 * Adds a night's sleep on the round picker in float mode: steps of 0.5 starting from 8, within
 * 0–16 hours. On save, the picked hours become a start time counted back from the log's date and
 * time, and the log is passed to the SleepViewModel shared at activity scope. The save result
 * reaches this screen through observeSaving on that view model, not through a callback on the
 * request.
 */
package com.vl.coaching.tracker.sleep;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.vl.coaching.R;
import com.vl.coaching.models.logs.SleepLog;
import com.vl.coaching.tracker.AddLogSplashActivity;
import com.vl.coaching.tracker.CircularAddLogFragment;
import com.vl.coaching.util.DateUtils;

import java.util.Date;

/**
 * Adds a night's sleep: the hours slept (0-16, by half hours, from 8) up to the log's date and time,
 * when the user woke up.
 */
public class AddSleepLogFragment extends CircularAddLogFragment<SleepLog> {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Float mode is set in onCreate, before initialValues runs in onViewCreated, so the picker
        // starts with fractional values.
        setUseFloat();
        setPlusMinusButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the weight add layout; this class only changes the picker's range, step and
        // units.
        return inflater.inflate(R.layout.fragment_add_weight_log, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so this is the same SleepViewModel instance that
        // SleepTrackerActivity loads and the history fragment observes.
        observeSaving(getViewModel());
        initialValues();
    }

    @Override
    public void onAddLogIconPressed() {
        enablePostLogIcon(false);
        SleepLog log = new SleepLog();
        // Hours become whole minutes, and the start is that many minutes before the log's date and
        // time. For example, 7.5 hours gives 450 minutes, so a 07:00 log starts at 23:30 the day
        // before.
        long minutes = Math.round(getTrackedFloatValue() * 60);
        Date start = new Date(getLogDateTime().getTime() - minutes * DateUtils.MILLIS_IN_MINUTE);
        log.setDate(DateUtils.getFormatter(DateUtils.YYYY_MM_DD_T_HH_MM_SS).format(start));
        // The end is the log's date, so the sleep stored here runs from the computed start up to
        // the log's time.
        log.setEndDate(getLogDate());
        if (!TextUtils.isEmpty(notesField.getText())) {
            log.setNotes(notesField.getText().toString());
        }
        showSavingProgress();
        getViewModel().addLog(log);
    }

    private SleepViewModel getViewModel() {
        return ViewModelProviders.of(requireActivity()).get(SleepViewModel.class);
    }

    @Override
    protected int getMinValue() {
        return 0;
    }

    @Override
    protected int getMaxValue() {
        return 16;
    }

    @Override
    protected int getDefaultValue() {
        return 8;
    }

    @Override
    public float getButtonsIncrement() {
        return 0.5f;
    }

    @Override
    protected String getUnitsName() {
        return getString(R.string.hours);
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.add_sleep_fragment_title);
    }

    @Override
    protected Class<? extends AddLogSplashActivity> getSplash() {
        return AddSleepLogSplashActivity.class;
    }

    @Override
    protected int getTrackerType() {
        return 5;
    }

    @Override
    protected String preferenceKeyForOnboarding() {
        return "SLEEP_ADD_ONBOARDING_POPUP_SHOWN";
    }

    @Override
    protected String pageNameForAnalytics() {
        return "Add sleep";
    }

    @Override
    public boolean changesMade() {
        // Compared as floats because the value moves by halves; for example, 8.5 against the
        // default 8 counts as a change.
        return getTrackedFloatValue() != getDefaultFloatValue() || super.changesMade();
    }
}
