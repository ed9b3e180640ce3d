/*
 * Lets the user enter one blood glucose reading on the circular picker inherited from
 * CircularAddLogFragment, in mg/dL with a default of 100 and bounds of 0 and 399, plus optional
 * medication and meal timing toggles. The four toggle views are found in onViewCreated and act as
 * two mutually exclusive pairs. getEvent folds their selection into a bit-flag event code.
 * Pressing the add icon builds a BGLog from the picker value, date, notes and event, then posts it
 * as a one-element list. On a true result the log is passed to addNewLog. changesMade reports
 * unsaved input when the value has left its default or any toggle is on.
 */
package com.vl.coaching.tracker.bloodGlucose;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ellator.core.resources.TrackerResource;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.datalayer.DataLoadingCallback;
import com.vl.coaching.models.logs.BGLog;
import com.vl.coaching.models.responses.BooleanResultResponse;
import com.vl.coaching.observable.AddLogObservable;
import com.vl.coaching.remote.resources.ResourcesKt;
import com.vl.coaching.tracker.AddLogSplashActivity;
import com.vl.coaching.tracker.CircularAddLogFragment;
import com.vl.coaching.tracker.TrackerActivity;
import com.vl.coaching.util.Dialogs;
import com.vl.coaching.util.Res;

import java.util.Collections;

public class AddBGLogFragment extends CircularAddLogFragment<BGLog> {

    /**
     * Bit flags summed by getEvent. Each pair (medication, meal) adds at most one of its two
     * values, so every sum maps back to exactly one combination of choices.
     */
    private static final int AFTER_MEDICATION = 4;
    private static final int AFTER_MEAL = 8;
    private static final int BEFORE_MEAL = 16;
    private static final int BEFORE_MEDICATION = 32;

    private View medsBefore;
    private View medsAfter;
    private View mealBefore;
    private View mealAfter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPlusMinusButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_bglog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        medsBefore = view.findViewById(R.id.meds_before);
        medsAfter = view.findViewById(R.id.meds_after);
        mealBefore = view.findViewById(R.id.meal_before);
        mealAfter = view.findViewById(R.id.meal_after);
        view.findViewById(R.id.sync_your_device).setOnClickListener(this);
        medsBefore.setOnClickListener(this);
        medsAfter.setOnClickListener(this);
        mealBefore.setOnClickListener(this);
        mealAfter.setOnClickListener(this);
        initialValues();
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so clicks on views the base class handles still reach it; ids
        // not matched below are left to it alone.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sync_your_device:
                ((TrackerActivity) getActivity()).pushFragmentToStack(BGTrackerFragment.class, null, BGTrackerFragment.class.getSimpleName());
                break;
            // Each toggle flips its own state and clears its opposite only when it becomes
            // selected. At most one of before/after is on per pair, while both may be off.
            case R.id.meds_before:
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    medsAfter.setSelected(false);
                }
                break;
            case R.id.meds_after:
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    medsBefore.setSelected(false);
                }
                break;
            case R.id.meal_before:
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    mealAfter.setSelected(false);
                }
                break;
            case R.id.meal_after:
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    mealBefore.setSelected(false);
                }
                break;
        }
    }

    @Override
    protected String getUnitsName() {
        return getString(R.string.mg_dl);
    }

    @Override
    protected int getDefaultValue() {
        // The picker starts here, and changesMade compares against this value.
        return 100;
    }

    @Override
    protected int getMinValue() {
        return 0;
    }

    @Override
    protected int getMaxValue() {
        return 399;
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.title_add_bg_log);
    }

    @Override
    protected Class<? extends AddLogSplashActivity> getSplash() {
        return AddBGLogSplashActivity.class;
    }

    @Override
    protected int getTrackerType() {
        // Tracker type 17 matches BGTrackerActivity and AddBGLogSplashActivity, and the same
        // number is posted to AddLogObservable after a save.
        return 17;
    }

    @Override
    protected void onApplyResource(TrackerResource resource) {
        super.onApplyResource(resource);
        // Selectors and drawables are paired by index, so both arrays must keep the same order:
        // both meds images use the meds drawable and both meal images use the meal one.
        ImageView[] selectors = {
                getView().findViewById(R.id.img_bg_meds_before),
                getView().findViewById(R.id.img_bg_meds_after),
                getView().findViewById(R.id.img_bg_meal_before),
                getView().findViewById(R.id.img_bg_meal_after)
        };
        ResourcesKt.applyColorToSelectors(selectors, new int[]{
                R.drawable.ic_bg_meds_selected,
                R.drawable.ic_bg_meds_selected,
                R.drawable.ic_bg_meal_selected,
                R.drawable.ic_bg_meal_selected,
        }, resource.mainColor());
    }

    @Override
    public void onAddLogIconPressed() {
        final BGLog bgLog = new BGLog();
        bgLog.setDate(getLogDate());
        bgLog.BGValue = getTrackedValue();
        bgLog.source = 1;
        if (!TextUtils.isEmpty(notesField.getText())) {
            bgLog.setNotes(notesField.getText().toString());
        }
        // event is assigned only when a toggle is on; otherwise the BGLog keeps whatever default
        // it has.
        if (isEventSelected()) {
            bgLog.event = getEvent();
        }
        progressDialog = Dialogs.progressDialog(getActivity(), Res.getString(R.string.please_wait_), getTrackerPickerTheme());
        progressDialog.show();
        // The tracker type is posted for any response, true or false, but the log is added locally
        // only when the result is true.
        App.getDataLoaderManager().executePostBGRecordsRequest(Collections.singletonList(bgLog), new DataLoadingCallback<BooleanResultResponse>() {
            @Override
            public void onDataResponse(BooleanResultResponse response) {
                progressDialog.dismiss();
                AddLogObservable.getInstance().getTrackerTypeLiveData().postValue(17);
                if (response.getResult()) {
                    addNewLog(bgLog);
                }
            }
        }, this);

    }

    private boolean isEventSelected() {
        return medsBefore.isSelected() || medsAfter.isSelected() || mealBefore.isSelected() || mealAfter.isSelected();
    }

    private int getEvent() {
        int event = 0;
        // Example: meds before and meal after selected gives 32 + 8 = 40. Because medsBefore is
        // tested first it would win over medsAfter, though onClick keeps them exclusive.
        event += medsBefore.isSelected() ? BEFORE_MEDICATION : medsAfter.isSelected() ? AFTER_MEDICATION : 0;
        event += mealBefore.isSelected() ? BEFORE_MEAL : mealAfter.isSelected() ? AFTER_MEAL : 0;
        return event;
    }

    @Override
    protected String pageNameForAnalytics() {
        return "Add blood glucose";
    }

    @Override
    public boolean changesMade() {
        // A value moved back to exactly 100 with no toggles on falls through to the base class's
        // own check.
        if (getTrackedValue() != getDefaultValue()) return true;
        if (isEventSelected()) return true;
        return super.changesMade();
    }

    @Override
    protected String preferenceKeyForOnboarding() {
        return "BG_ADD_ONBOARDING_POPUP_SHOWN";
    }
}
