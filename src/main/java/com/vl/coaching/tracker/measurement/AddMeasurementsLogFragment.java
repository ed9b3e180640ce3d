/*
 * Screen for entering one measurement log made of five values: arms, chest, hips, waist and
 * thighs. Each area has a label, a units text, a pointer on the body image and an input; tapping
 * any of the first three focuses the input. Each text change restyles that area and re-evaluates
 * whether the post icon is enabled. Pressing the post icon builds a MeasurementLog from the
 * inputs, sends it through the data loader and, on response, closes the host activity. The body
 * image switches to a female figure when the observed personal settings report female gender.
 */
package com.vl.coaching.tracker.measurement;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.datalayer.DataLoadingCallback;
import com.vl.coaching.models.logs.MeasurementLog;
import com.vl.coaching.models.responses.BooleanResultResponse;
import com.vl.coaching.models.responses.UserPersonalSettingsResponse;
import com.vl.coaching.observable.AddLogObservable;
import com.vl.coaching.tracker.AddLogFragment;
import com.vl.coaching.tracker.AddLogSplashActivity;
import com.vl.coaching.tracker.trackerUtils.FloatInputFilter;
import com.vl.coaching.ui.TextWatcherAdapter;
import com.vl.coaching.util.Dialogs;
import com.vl.coaching.util.Res;
import com.vl.coaching.util.Units;
import com.vl.coaching.util.UserPersonalSettings;
import com.vl.coaching.util.Utils;

public class AddMeasurementsLogFragment extends AddLogFragment<MeasurementLog> {

    /**
     * Resolved in onCreate, before any view exists, so the text watchers always have both colors
     * when they fire.
     */
    private int textColorActive;
    private int textColorInactive;

    /**
     * Per-area views: the five groups are filled in initViews and tied together by area in
     * setListeners and onClick.
     */
    private TextView labelArms;
    private TextView labelChest;
    private TextView labelHips;
    private TextView labelWaist;
    private TextView labelThighs;

    private TextView unitsArms;
    private TextView unitsChest;
    private TextView unitsHips;
    private TextView unitsWaist;
    private TextView unitsThighs;

    private EditText inputArms;
    private EditText inputChest;
    private EditText inputHips;
    private EditText inputWaist;
    private EditText inputThighs;

    private View pointerArms;
    private View pointerChest;
    private View pointerHips;
    private View pointerWaist;
    private View pointerThighs;

    /**
     * Starts with the layout's image; observeData may replace it with the female figure.
     */
    private ImageView imageBody;

    /**
     * Create instance of {@link AddMeasurementsLogFragment}
     */
    public static AddMeasurementsLogFragment create() {
        return new AddMeasurementsLogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initAttributes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_measurements_log, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        // Order matters here. initViews must fill the view fields before setListeners and setUnits
        // dereference them, and observeData needs imageBody to change the picture.
        initViews(root);
        setListeners();
        setUnits();
        observeData();
    }

    @Override
    public void onAddLogIconPressed() {
        // show progress
        progressDialog = Dialogs.progressDialog(getContext(), getString(R.string.please_wait_), getTrackerPickerTheme());
        progressDialog.show();

        // fill up measurement log
        final MeasurementLog log = new MeasurementLog();
        // Each value goes through getInput, so an empty or non-positive entry is sent as the
        // string "0" rather than left unset; for example, an empty thighs box gives thighs "0".
        log.setArms(getInput(inputArms));
        log.setChest(getInput(inputChest));
        log.setHips(getInput(inputHips));
        log.setWaist(getInput(inputWaist));
        log.setThighs(getInput(inputThighs));

        // Date and notes setters are called only when their values are non-empty; otherwise the
        // log keeps its defaults for them.
        if (!TextUtils.isEmpty(getLogDate())) {
            log.setDate(getLogDate());
        }
        if (!TextUtils.isEmpty(notesField.getText())) {
            log.setNotes(notesField.getText().toString());
        }

        // send measurements to Backend
        App.getDataLoaderManager().executeAddMeasurementsLogRequest(log, new DataLoadingCallback<BooleanResultResponse>() {
            @Override
            public void onDataResponse(BooleanResultResponse data) {
                // On any response the tracker type is posted to AddLogObservable, the activity
                // result is set to OK and the screen closes. The log is passed to addNewLog only
                // when the response result is true.
                AddLogObservable.getInstance().getTrackerTypeLiveData().postValue(4);
                getActivity().setResult(Activity.RESULT_OK);
                progressDialog.dismiss();
                getActivity().finish();
                if (data.getResult()) {
                    addNewLog(log);
                }
            }
        }, this);
    }

    @Override
    protected Class<? extends AddLogSplashActivity> getSplash() {
        return AddMeasurementLogSplashActivity.class;
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.add_measurement_fragment_title);
    }

    /**
     * Clearing each input fires its text watcher, which resets that area to inactive colors and
     * the plain pointer and recomputes the post icon state. The base class's initialValues runs
     * after that.
     */
    @Override
    protected void setDefaultValues() {
        // sets values to null
        inputArms.setText(null);
        inputChest.setText(null);
        inputHips.setText(null);
        inputWaist.setText(null);
        inputThighs.setText(null);

        initialValues();
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click, and ids not listed below do nothing further
        // here. The label, pointer and units view of one area all lead to the same input.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.label_upper_arms:
            case R.id.pointer_upper_arms:
            case R.id.units_upper_arms:
                openInput(inputArms);
                break;
            case R.id.label_chest:
            case R.id.pointer_chest:
            case R.id.units_chest:
                openInput(inputChest);
                break;
            case R.id.label_hips:
            case R.id.pointer_hips:
            case R.id.units_hips:
                openInput(inputHips);
                break;
            case R.id.label_waist:
            case R.id.pointer_waist:
            case R.id.units_waist:
                openInput(inputWaist);
                break;
            case R.id.label_thighs:
            case R.id.pointer_thighs:
            case R.id.units_thighs:
                openInput(inputThighs);
                break;
        }
    }

    private void initAttributes() {
        textColorActive = Res.getColor(R.color.add_measurement_text_active);
        textColorInactive = Res.getColor(R.color.add_measurement_text_inactive);
    }

    private void initViews(View root) {
        imageBody = root.findViewById(R.id.body_image);

        pointerArms = root.findViewById(R.id.pointer_upper_arms);
        pointerChest = root.findViewById(R.id.pointer_chest);
        pointerHips = root.findViewById(R.id.pointer_hips);
        pointerWaist = root.findViewById(R.id.pointer_waist);
        pointerThighs = root.findViewById(R.id.pointer_thighs);

        labelArms = root.findViewById(R.id.label_upper_arms);
        labelChest = root.findViewById(R.id.label_chest);
        labelHips = root.findViewById(R.id.label_hips);
        labelWaist = root.findViewById(R.id.label_waist);
        labelThighs = root.findViewById(R.id.label_thighs);

        inputArms = root.findViewById(R.id.input_upper_arms);
        inputChest = root.findViewById(R.id.input_chest);
        inputHips = root.findViewById(R.id.input_hips);
        inputWaist = root.findViewById(R.id.input_waist);
        inputThighs = root.findViewById(R.id.input_thighs);

        unitsArms = root.findViewById(R.id.units_upper_arms);
        unitsChest = root.findViewById(R.id.units_chest);
        unitsHips = root.findViewById(R.id.units_hips);
        unitsWaist = root.findViewById(R.id.units_waist);
        unitsThighs = root.findViewById(R.id.units_thighs);

        // All five inputs get the same filter setup, and only the last argument depends on the
        // unit system: 100 for imperial and 999 otherwise. Each EditText gets its own filter
        // instance.
        final float max = Units.isImperial() ? 100f : 999f;
        // set filters
        inputArms.setFilters(new InputFilter[]{new FloatInputFilter(3, 1, 0f, max)});
        inputThighs.setFilters(new InputFilter[]{new FloatInputFilter(3, 1, 0f, max)});
        inputChest.setFilters(new InputFilter[]{new FloatInputFilter(3, 1, 0f, max)});
        inputHips.setFilters(new InputFilter[]{new FloatInputFilter(3, 1, 0f, max)});
        inputWaist.setFilters(new InputFilter[]{new FloatInputFilter(3, 1, 0f, max)});
    }

    /**
     * The fragment itself is the click listener for all fifteen label, pointer and units views,
     * and onClick maps them back to their inputs.
     */
    private void setListeners() {
        // set onClick listeners
        pointerArms.setOnClickListener(this);
        pointerChest.setOnClickListener(this);
        pointerHips.setOnClickListener(this);
        pointerWaist.setOnClickListener(this);
        pointerThighs.setOnClickListener(this);

        labelArms.setOnClickListener(this);
        labelChest.setOnClickListener(this);
        labelHips.setOnClickListener(this);
        labelWaist.setOnClickListener(this);
        labelThighs.setOnClickListener(this);

        unitsArms.setOnClickListener(this);
        unitsChest.setOnClickListener(this);
        unitsHips.setOnClickListener(this);
        unitsWaist.setOnClickListener(this);
        unitsThighs.setOnClickListener(this);

        // set input change listeners
        inputArms.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher passes its own area's four views, so a change in one input restyles
                // only that area.
                updateMeasurementLabel(labelArms, inputArms, unitsArms, pointerArms);
            }
        });
        inputChest.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                updateMeasurementLabel(labelChest, inputChest, unitsChest, pointerChest);
            }
        });
        inputHips.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                updateMeasurementLabel(labelHips, inputHips, unitsHips, pointerHips);
            }
        });
        inputWaist.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                updateMeasurementLabel(labelWaist, inputWaist, unitsWaist, pointerWaist);
            }
        });
        inputThighs.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                updateMeasurementLabel(labelThighs, inputThighs, unitsThighs, pointerThighs);
            }
        });
    }

    private void setUnits() {
        // set measurement unit
        final int unitString = Units.getResId(Units.Type.LENGTH);
        // All five units views show the same length unit string from Units. It is set only in
        // onViewCreated.
        unitsArms.setText(unitString);
        unitsChest.setText(unitString);
        unitsHips.setText(unitString);
        unitsWaist.setText(unitString);
        unitsThighs.setText(unitString);
    }

    private void observeData() {
        // Observed with the view lifecycle owner, so the observer is removed when the view is
        // destroyed and a new one is registered with each new view.
        UserPersonalSettings.get().getUserPersonalSettings().observe(getViewLifecycleOwner(), new Observer<UserPersonalSettingsResponse>() {
            @Override
            public void onChanged(final UserPersonalSettingsResponse userPersonalSettingsResponse) {
                // Only female gender changes the image, so other values leave the layout's
                // drawable in place.
                if (userPersonalSettingsResponse != null && imageBody != null) {
                    // show the female body image for female users
                    if (userPersonalSettingsResponse.getGender() == UserPersonalSettings.Gender.FEMALE) {
                        imageBody.setImageResource(R.drawable.ic_add_measurement_body_female);
                    }
                }
            }
        });
    }

    private void updateMeasurementLabel(TextView label, EditText input, TextView units, View pointer) {
        // Empty text is inactive, but text that is non-empty and not positive, such as "0", still
        // gets the active style, because this check looks at emptiness while hasInput parses
        // values. The post icon state that follows depends on all five inputs, not just this one.
        if (TextUtils.isEmpty(input.getText())) {
            label.setTextColor(textColorInactive);
            units.setTextColor(textColorInactive);
            pointer.setBackgroundResource(R.drawable.add_measurement_body_pointer);
        } else {
            label.setTextColor(textColorActive);
            units.setTextColor(textColorActive);
            pointer.setBackgroundResource(R.drawable.add_measurement_body_pointer_active);
        }
        // enable/disable the post log icon in the toolbar
        enablePostLogIcon(hasInput());
    }

    private String getInput(EditText input) {
        // The raw text is returned, not the parsed float. For example, "12." parses to 12.0 and is
        // sent as "12.", while empty, "0" or unparsable text such as "." gives "0".
        return parseInput(input) > 0f ? input.getText().toString() : "0";
    }

    private boolean hasInput() {
        // True when at least one of the five inputs parses above zero. With all five empty or zero
        // it is false, so the post icon is disabled and changesMade relies on the base class
        // alone.
        return parseInput(inputArms) > 0f
                || parseInput(inputChest) > 0f
                || parseInput(inputHips) > 0f
                || parseInput(inputWaist) > 0f
                || parseInput(inputThighs) > 0f;
    }

    private float parseInput(EditText input) {
        final Editable text = input.getText();
        // Empty text and a NumberFormatException both end at 0f, so callers treat unparsable input
        // the same as no input.
        if (!TextUtils.isEmpty(text)) {
            try {
                return Float.parseFloat(text.toString());
            } catch (NumberFormatException ignored) {
            }
        }
        return 0f;
    }

    private void openInput(EditText input) {
        final Editable text = input.getText();
        // Places the cursor after the existing text so typing appends to it; for empty text the
        // cursor is left where it is.
        if (!TextUtils.isEmpty(text)) {
            input.setSelection(text.length());
        }
        input.requestFocus();
        Utils.showKeyboard(input);
    }

    @Override
    public boolean changesMade() {
        // Any positive value in the five inputs counts as a change, in addition to the base
        // class's own check.
        return hasInput() || super.changesMade();
    }

    @Override
    protected String preferenceKeyForOnboarding() {
        return "MEASUREMENT_ADD_ONBOARDING_POPUP_SHOWN";
    }

    @Override
    protected int getTrackerType() {
        // Same value 4 as the splash activity and the tracker activity, and the value posted to
        // AddLogObservable after a response.
        return 4;
    }

    @Override
    protected String pageNameForAnalytics() {
        return "Add measurements";
    }
}
