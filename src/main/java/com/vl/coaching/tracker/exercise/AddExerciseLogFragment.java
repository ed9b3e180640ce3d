/*
 * Lets the user log an exercise session: a circular seek bar picks the duration in minutes, a
 * horizontal list picks an exercise, and the calories field is filled in from the exercise's MET
 * value, the duration and the user's weight when personal settings are enabled. The parent
 * CircularAddLogFragment drives the dial and the add-log icon, and this class supplies its range
 * and step through the overridden getters. It also hooks onProgressChanged and onExerciseSelected
 * to recompute calories. Pressing the add icon builds an ExerciseLogParams from the current fields
 * and sends it through the data loader; on success it records the new log as recent, posts tracker
 * type 2 to AddLogObservable and hands the log to addNewLog.
 */
package com.vl.coaching.tracker.exercise;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.models.info.Exercise;
import com.vl.coaching.models.logs.ExerciseLog;
import com.vl.coaching.models.logs.ExerciseLogParams;
import com.vl.coaching.models.responses.UserPersonalSettingsResponse;
import com.vl.coaching.observable.AddLogObservable;
import com.vl.coaching.tracker.AddLogSplashActivity;
import com.vl.coaching.tracker.CircularAddLogFragment;
import com.vl.coaching.tracker.TrackersInfo;
import com.vl.coaching.tracker.trackerUtils.IntegerInputFilter;
import com.vl.coaching.ui.view.CircularSeekBar;
import com.vl.coaching.util.TenantSettings;
import com.vl.coaching.util.Units;

/**
 * Activity screen for adding Exercise Log to server.
 */
public class AddExerciseLogFragment extends CircularAddLogFragment<ExerciseLog> implements ExercisesAdapter.OnExerciseSelectListener {

    /**
     * Bundle key under which ExerciseTrackerActivity passes the fetched personal settings;
     * onCreate reads the same constant.
     */
    static final String PERSONAL_USER_SETTINGS_ARG="PERSONAL_USER_SETTINGS_ARG";
    /**
     * Stays null when the argument is absent or holds null, and calculateCalories then yields 0,
     * which shows as an empty calories field.
     */
    private UserPersonalSettingsResponse personalSettings=null;

    /**
     * Selected exercise for this log.
     */
    private Exercise selectedExercise;

    /**
     * Calculated calories value.
     */
    private EditText caloriesField;

    @Override
    protected String getUnitsName() {
        return getString(R.string.minutes);
    }

    @Override
    protected int getTrackerType() {
        // Same tracker type value that the splash activity and ExerciseTrackerActivity return, and
        // that is posted to AddLogObservable after a successful add.
        return 2;
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.add_exercise_fragment_title);
    }

    @Override
    public int getCircularIncrement() {
        // The dial moves in steps of 5 within 0 to 179 minutes; with a default of 0, any move away
        // from 0 counts as a change in changesMade.
        return 5;
    }

    @Override
    protected int getDefaultValue() {
        return 0;
    }

    @Override
    protected int getMinValue() {
        return 0;
    }

    @Override
    protected int getMaxValue() {
        return 179;
    }

    @Override
    protected String preferenceKeyForOnboarding() {
        return "EXERCISE_ADD_ONBOARDING_POPUP_SHOWN";
    }

    @Override
    protected String pageNameForAnalytics (){
        return "Add activity";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_exercise_log, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs before onViewCreated, so the settings are in place before any progress
        // callback from the view can reach calculateCalories.
        if(getArguments()!=null && getArguments().containsKey(PERSONAL_USER_SETTINGS_ARG))
        {
            personalSettings = getArguments().getParcelable(PERSONAL_USER_SETTINGS_ARG);
        }

        setPlusMinusButton();
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be assigned before initialValues runs, because the override below sets filters on
        // this field.
        caloriesField = view.findViewById(R.id.calories_field);

        ((EditText)view.findViewById(R.id.distance_field_units)).setText(Units.getResId(Units.Type.DISTANCE));

        //  recent exercises
        RecyclerView recyclerView = view.findViewById(R.id.activities_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new ExercisesAdapter.DividerDecorator(getActivity(), R.drawable.horizontal_list_divider));
        recyclerView.setAdapter(new ExercisesAdapter(this));

        // Runs after caloriesField is found; the override adds an integer filter from 0 to
        // Integer.MAX_VALUE to the calories field on top of the parent's setup.
        initialValues();
    }

    @Override
    protected void initialValues() {
        super.initialValues();
        caloriesField.setFilters(new InputFilter[]{new IntegerInputFilter(0, Integer.MAX_VALUE)});
    }

    @Override
    public void onProgressChanged(CircularSeekBar seekBar, final int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        // Recomputed on every dial move, whether or not the user made it, so the calories field
        // follows the duration.
        calculateCalories();
    }

    @Override
    public void onAddLogIconPressed() {
        final ExerciseLogParams exerciseLogParams = new ExerciseLogParams();
        // getTrackedValue is the dial value, which the screen labels in minutes.
        exerciseLogParams.setDuration(getTrackedValue());
        exerciseLogParams.setLogSourceCode(1);

        // An activity id is sent only for a chosen exercise with a non-zero LUT id; otherwise the
        // field is left unset.
        if(selectedExercise != null && !(selectedExercise.getExerciseLUTId() == 0)) {
            exerciseLogParams.setActivityLut(String.valueOf(selectedExercise.getExerciseLUTId()));
        }
        if (!TextUtils.isEmpty(getLogDate())) {
            exerciseLogParams.setDate(getLogDate());
        }

        // Calories and notes are sent only when their fields hold text; notesField comes from the
        // parent class.
        if (!TextUtils.isEmpty(caloriesField.getText()))
            exerciseLogParams.setCalories(Integer.valueOf(caloriesField.getText().toString()));

        if (!TextUtils.isEmpty(notesField.getText()))
            exerciseLogParams.setNotes(notesField.getText().toString());

        // The lambda receives the server response; its new log is stored as a recent exercise
        // before the tracker-type event is posted and the log is passed to addNewLog.
        App.getDataLoaderManager().addExerciseLog(exerciseLogParams, response -> {

            ExerciseLog exerciseLog = response.getNewLog();
            TrackersInfo.addToRecentExercises(exerciseLog);

            AddLogObservable.getInstance().getTrackerTypeLiveData().postValue(2);

            addNewLog(exerciseLog);
        }, this);
    }

    @Override
    protected Class<? extends AddLogSplashActivity> getSplash() {
        return AddExerciseLogSplashActivity.class;
    }

    @Override
    public void onExerciseSelected(Exercise exercise, boolean isCustom) {
        // Only a custom selection is kept; any other selection clears selectedExercise, so the MET
        // becomes 0 and calculateCalories writes an empty calories field, provided the duration is
        // non-zero and personal settings are shown.
        if (isCustom) {
            selectedExercise = exercise;
        } else {
            selectedExercise = null;
        }
        calculateCalories();

    }



    /**
     * Calculate calories of selected exercise.
     *
     */
    @SuppressLint("SetTextI18n")
    private void calculateCalories() {
        // Nothing is computed when the tenant hides personal settings or when the duration is 0;
        // in both cases the field keeps whatever it already holds.
        if(!TenantSettings.isShowPersonalSettings())
            return;
        final int value = getInputTrackedValue();
        if (value == 0) {
            return;
        }
        final float met = selectedExercise == null ? 0 : selectedExercise.getMET();
        // Minutes to hours. For example, MET 8, 150 lb and 30 min give 8 * 68.04 kg * 0.5 h =
        // 272.16, floored to 272.
        final double time = (double) value / 60;
        // Pound to kilo
        final int cal = personalSettings==null?0:((int) Math.floor(met * (personalSettings.CurrentWeight * 0.4536) * time));
        caloriesField.setText(cal > 0 ? String.valueOf(cal) : "");
    }

    @Override
    public boolean changesMade() {
        // A chosen exercise, a moved dial or typed calories each count as unsaved input before the
        // parent checks its own fields.
        if (selectedExercise != null) {
            return true;
        }
        if (getTrackedValue() != getDefaultValue()) {
            return true;
        }
        if (!TextUtils.isEmpty(caloriesField.getText())) {
            return true;
        }
        return super.changesMade();
    }
}
