/*
 * Loads the user's personal settings into a form, lets the user edit them through text fields and
 * pickers, and saves them back through UserPersonalSettings. onCreate reads the lookup lists,
 * binds the views and observes the stored settings; each non-null value fills the form through
 * showPersonalSettings. Each picker writes a field's visible text and, for coded lists, a matching
 * selected-code field. Saving runs isInputValid, then an email existence check when Config.isAHA()
 * holds and the tenant requires an email, then updatePersonalSettings. Height lives only as
 * display text and is parsed back by splitting on spaces wherever it is read.
 */
package com.vl.coaching.ui.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;

import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.datalayer.DataErrorCallback;
import com.vl.coaching.datalayer.DataLoadingCallback;
import com.vl.coaching.models.CodeValuePair;
import com.vl.coaching.models.responses.BooleanResultResponse;
import com.vl.coaching.models.responses.UserPersonalSettingsResponse;
import com.vl.coaching.projectconfigs.Config;
import com.vl.coaching.provant.Util;
import com.vl.coaching.provant.wheel.WheelView;
import com.vl.coaching.provant.wheel.adapters.ArrayWheelAdapter;
import com.vl.coaching.tracker.TrackersInfo;
import com.vl.coaching.util.DateUtils;
import com.vl.coaching.util.Dialogs;
import com.vl.coaching.util.L;
import com.vl.coaching.util.Strings;
import com.vl.coaching.util.TenantSettings;
import com.vl.coaching.util.Toasts;
import com.vl.coaching.util.Units;
import com.vl.coaching.util.UserPersonalSettings;
import com.vl.coaching.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for every picker-backed field. The selected-code fields hold the
 * codes that are sent on save, while the TextViews only show the matching labels.
 */
public class PersonalSettingsActivity extends BaseActivity implements View.OnClickListener {

    private EditText inputStartWeight;
    private EditText inputGoalWeight;
    private TextView inputHeight;
    private TextView inputActivityLevel;
    private TextView inputDailyCalorieGoal;
    private TextView errorMessage;
    private ProgressBar progressBar;
    private View containerSettings;

    /**
     * A fresh object is built from the views on each save. It is never read back here.
     */
    private UserPersonalSettingsResponse updatedSettings;
    /**
     * Last non-null settings delivered by the observer. The email check compares against this
     * object, so it must be loaded before Done can reach that check.
     */
    private UserPersonalSettingsResponse personalSettings;
    /**
     * Both codes use -1 for "nothing chosen yet". showPersonalSettings overwrites them with the
     * stored codes, and the list pickers overwrite them with the user's choice.
     */
    private int activityLevelSelected = -1;
    private int dailyCalorieGoalSelected = -1;


    // AHA
    private EditText inputFirstName;
    private EditText inputLastName;
    private TextView inputGender;
    private TextView inputRace;
    private TextView inputDateOfDiagnosis;
    private EditText inputEmail;
    private EditText inputReferralCode;
    /**
     * Stays -1 outside Config.isAHA(), because only the AHA branch of showPersonalSettings loads
     * these codes from the settings.
     */
    private int genderSelected = -1;
    private int raceSelected = -1;
    /**
     * Holds -1 until a diagnosis date is parsed or picked. Any other value seeds the date picker.
     */
    private long dateOfDiagnosisMillis = -1;
    private List<CodeValuePair> genders;
    private List<CodeValuePair> races;
    private List<CodeValuePair> activityLevels;
    private List<CodeValuePair> dailyCalorieGoals;

    private Toolbar toolbar;

    /**
     * Starts the screen without asking for a result.
     */
    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, PersonalSettingsActivity.class));
    }

    /**
     * Starts the screen for a result. A successful save sets RESULT_OK before finishing, so the
     * caller can tell a save from a back press.
     */
    public static void open(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PersonalSettingsActivity.class), requestCode);
    }

    @Override
    protected String pageNameForAnalytics() {
        return "Personal settings";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_settings);

        // Order matters. The lookup lists must exist before the observer calls
        // showPersonalSettings, and the views must be bound before requestPersonalSettings touches
        // the progress bar and container.
        obtainAttributes();
        bindViews();
        requestPersonalSettings();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // After inflating the Done menu, updateMenuItemsColors recolours the items against the
        // toolbar.
        getMenuInflater().inflate(R.menu.menu_done, menu);

        updateMenuItemsColors(toolbar);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen without saving. Done saves only after isInputValid passes, and it
        // may first go through requestCheckUserEmailExists.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.done_icon) {
            if (isInputValid()) {
                // Only the AHA flavour with a required registration email needs the server-side
                // duplicate check. Every other path saves straight away.
                if (Config.isAHA()) {
                    if (TenantSettings.isRegistrationEmailRequired()) {
                        requestCheckUserEmailExists();
                    } else {
                        updatePersonalSettings();
                    }
                } else {
                    updatePersonalSettings();
                }
            }
        }

        // Done still falls through to the superclass, so its return value comes from there.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Hides the soft keyboard before any picker dialog opens, so the keyboard does not cover
        // it.
        Utils.hideKeyboard(inputStartWeight);

        switch (v.getId()) {
            case R.id.input_height:
                showMeasurementPicker();
                break;

            case R.id.input_gender:
                showGenderListPicker();
                break;

            case R.id.input_race:
                showRaceListPicker();
                break;

            case R.id.input_activity_level:
                showActivityLevelsListPicker();
                break;

            case R.id.input_daily_calorie_goal:
                showDailyCalorieGoalListPicker();
                break;

            case R.id.input_date_of_diagnosis:
                showDiagnosisDatePicker();
                break;
        }
    }

    /**
     * Called only from Done after validation has passed, so the trimmed email is already known to
     * match Patterns.EMAIL_ADDRESS.
     */
    private void requestCheckUserEmailExists() {
        final String email = inputEmail.getText().toString().trim();

        // The existence check runs only when the trimmed email differs from the stored one (or none
        // is stored). An unchanged email saves directly.
        if (email.equals(personalSettings.getEmail())) {
            updatePersonalSettings();
        } else {
            // A true result means the email is taken: the user sees an alert and the screen stays
            // open. A false result goes on to save.
            DataLoadingCallback<BooleanResultResponse> successCallback = new DataLoadingCallback<BooleanResultResponse>() {
                @Override
                public void onDataResponse(BooleanResultResponse response) {
                    if (response.getResult()) {
                        Util.showAlert(PersonalSettingsActivity.this, getString(R.string.alert_label),
                                getString(R.string.message_email_exists), false, true);
                    } else {
                        updatePersonalSettings();
                    }
                }
            };

            // On failure this logs and shows a message. Nothing is saved.
            DataErrorCallback errorCallback = new DataErrorCallback() {
                @Override
                public void onErrorResponse(Exception ex) {
                    L.e(ex);
                    Toasts.showLong(getString(R.string.unable_to_get_response));
                }
            };

            // Sends the trimmed email, the same form updatePersonalSettings stores.
            App.getDataLoaderManager().executeCheckUserEmailExistsRequest(email, successCallback, errorCallback);
        }
    }

    /**
     * The lists come from tenant and tracker data. Any of them may be null, which turns its picker
     * click into a no-op and makes getValue return an empty string.
     */
    private void obtainAttributes() {
        genders = TenantSettings.getGenderLUTList();
        races = TenantSettings.getRacesLUTList();
        activityLevels = TrackersInfo.get().getActivityLevels();
        dailyCalorieGoals = TrackersInfo.get().getCalorieGoals();
    }

    /**
     * Also hides the whole AHA block unless Config.isAHA() holds. Its views are still bound and
     * read on save.
     */
    private void bindViews() {
        // The toolbar id is taken from the com.wellness.aha R class rather than this package's R.
        toolbar = (Toolbar) findViewById(com.wellness.aha.R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar ab = getSupportActionBar();

        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }

        setToolbar(toolbar, getString(R.string.personal_settings), true);

        containerSettings = findViewById(R.id.container_settings);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        errorMessage = (TextView) findViewById(R.id.error_message);
        inputStartWeight = (EditText) findViewById(R.id.input_start_weight);
        inputHeight = (TextView) findViewById(R.id.input_height);
        inputGoalWeight = (EditText) findViewById(R.id.input_goal_weight);
        inputActivityLevel = (TextView) findViewById(R.id.input_activity_level);
        inputDailyCalorieGoal = (TextView) findViewById(R.id.input_daily_calorie_goal);

        TextView unitsGoalWeight = (TextView) findViewById(R.id.units_goal_weight);
        TextView unitsStartWeight = (TextView) findViewById(R.id.units_start_weight);

        inputFirstName = (EditText) findViewById(R.id.input_first_name);
        inputLastName = (EditText) findViewById(R.id.input_last_name);
        inputGender = (TextView) findViewById(R.id.input_gender);
        inputRace = (TextView) findViewById(R.id.input_race);
        inputDateOfDiagnosis = (TextView) findViewById(R.id.input_date_of_diagnosis);
        inputEmail = (EditText) findViewById(R.id.input_email);
        inputReferralCode = (EditText) findViewById(R.id.input_referral_code);

        inputGender.setOnClickListener(this);
        inputRace.setOnClickListener(this);
        inputDateOfDiagnosis.setOnClickListener(this);
        inputHeight.setOnClickListener(this);
        inputActivityLevel.setOnClickListener(this);
        inputDailyCalorieGoal.setOnClickListener(this);

        // Both weight fields show the same weight unit label, taken from Units.
        unitsStartWeight.setText(Units.getResId(Units.Type.WEIGHT));
        unitsGoalWeight.setText(Units.getResId(Units.Type.WEIGHT));

        findViewById(R.id.aha_container).setVisibility(Config.isAHA() ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the form behind a spinner until the first value arrives.
     */
    private void requestPersonalSettings() {
        progressBar.setVisibility(View.VISIBLE);
        containerSettings.setVisibility(View.GONE);
        // The observer stays registered for the activity's lifecycle. Every later non-null value
        // re-runs showPersonalSettings, replacing whatever the user has typed.
        UserPersonalSettings.get().getUserPersonalSettings().observe(this, new Observer<UserPersonalSettingsResponse>() {
            @Override
            public void onChanged(UserPersonalSettingsResponse response) {
                if (response != null) {
                    personalSettings = response;

                    progressBar.setVisibility(View.GONE);
                    errorMessage.setVisibility(View.GONE);
                    containerSettings.setVisibility(View.VISIBLE);

                    showPersonalSettings();
                } else {
                    // A null value shows the error text. The container stays in whatever state it
                    // was in, hidden on the first load.
                    progressBar.setVisibility(View.GONE);
                    errorMessage.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Shows a progress dialog and builds a full settings object from the current views, then
     * observes the update call. The dialog is dismissed on every response, whether it succeeds,
     * fails or is null.
     */
    private void updatePersonalSettings() {
        final AlertDialog dialog = Dialogs.progressDialog(this, getString(R.string.please_wait_), R.style.PersonalSettingsTheme);
        dialog.show();

        // The height text looks like "5 A 7 B", where A and B are the unit labels. That splits
        // into four tokens, giving h1 = 5 and h2 = 7. Any other shape leaves both at 0.
        String[] splitText = inputHeight.getText().toString().split(" ");
        int h1 = 0, h2 = 0;

        // If the first parse succeeds and the second throws, h1 keeps its value and h2 stays 0.
        if (splitText.length > 3) {
            try {
                h1 = Integer.parseInt(splitText[0]);
                h2 = Integer.parseInt(splitText[2]);
            } catch (NumberFormatException ignored) {
            }
        }

        // Unparseable weights become 0 through parseFloatInput. isInputValid has already rejected
        // a start weight of 0 or less.
        updatedSettings = new UserPersonalSettingsResponse();
        updatedSettings.StartWeight = parseFloatInput(inputStartWeight.getText().toString());
        updatedSettings.GoalWeight = parseFloatInput(inputGoalWeight.getText().toString());
        // These are the stored codes, or the picker's latest choice. They are not re-derived from
        // the label text.
        updatedSettings.ActivityLevel = activityLevelSelected;
        updatedSettings.calorieLevel = dailyCalorieGoalSelected;
        updatedSettings.HeightFt = h1;
        updatedSettings.HeightIn = h2;
        updatedSettings.setFirstName(inputFirstName.getText().toString());
        updatedSettings.setLastName(inputLastName.getText().toString());
        // The AHA fields are copied even when Config.isAHA() is false. In that case they hold the
        // hidden views' contents, and gender and race stay at -1.
        updatedSettings.setGender(genderSelected);
        updatedSettings.setRace(raceSelected);
        // Sends the diagnosis date exactly as it is displayed, that is, in DateUtils' display
        // format.
        updatedSettings.setDateOfDiagnosis(inputDateOfDiagnosis.getText().toString());
        // Trimmed, like the value checked in requestCheckUserEmailExists, so the stored email
        // matches the one that was checked.
        updatedSettings.setEmail(inputEmail.getText().toString().trim());
        updatedSettings.setRefferalCode(inputReferralCode.getText().toString());

        UserPersonalSettings.get().updatePersonalSettings(updatedSettings).observe(this, new Observer<BooleanResultResponse>() {
            @Override
            public void onChanged(BooleanResultResponse response) {
                dialog.dismiss();

                if (response != null) {
                    if (response.getResult()) {
                        // Success reports RESULT_OK to a caller that used open(activity,
                        // requestCode) and then closes the screen.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // A false result appends the server's error message to the generic failure
                        // text. A null response shows only the generic text.
                        String message = getString(R.string.unable_to_get_response) + " " + response.getErrorMessage();
                        Toasts.showLong(message);
                    }
                } else {
                    String message = getString(R.string.unable_to_get_response);
                    Toasts.showLong(message);
                }
            }
        });
    }

    /**
     * Fills every field from personalSettings. The height text is built in the same "value unit
     * value unit" shape that the space-splitting parsers expect.
     */
    private void showPersonalSettings() {
        if (personalSettings != null) {
            inputHeight.setText(String.valueOf(personalSettings.HeightFt)
                    + " " + Units.get(Units.Type.LENGTH_MAJOR) + " "
                    + String.valueOf(personalSettings.HeightIn) + " " + Units.get(Units.Type.LENGTH_MINOR));

            inputStartWeight.setText(Strings.formatFloat(personalSettings.StartWeight));
            inputGoalWeight.setText(Strings.formatFloat(personalSettings.GoalWeight));

            // If the stored code is missing from its list, getValue() gives "", and the field
            // keeps the placeholder. isInputValid() only rejects the exact placeholder text.
            inputActivityLevel.setText(R.string.select);
            inputDailyCalorieGoal.setText(R.string.select);
            // The code is kept even when its label is missing from the list. The field then shows
            // the placeholder, and validation blocks the save until the user picks a value.
            activityLevelSelected = personalSettings.ActivityLevel;
            String activityLevel = getValue(activityLevels, personalSettings.ActivityLevel);
            inputActivityLevel.setText(activityLevel.isEmpty() ? getString(R.string.select) : activityLevel);

            dailyCalorieGoalSelected = personalSettings.calorieLevel;
            String calorieGoal = getValue(dailyCalorieGoals, personalSettings.calorieLevel);
            inputDailyCalorieGoal.setText(calorieGoal.isEmpty() ? getString(R.string.select) : calorieGoal);

            // AHA
            if (Config.isAHA()) {
                // Gender and race fall back to an empty label, not the placeholder, when the code
                // has no match.
                genderSelected = personalSettings.getGender();
                raceSelected = personalSettings.getRace();

                inputFirstName.setText(personalSettings.getFirstName());
                inputLastName.setText(personalSettings.getLastName());
                inputGender.setText(getValue(genders, personalSettings.getGender()));
                inputRace.setText(getValue(races, personalSettings.getRace()));
                inputEmail.setText(personalSettings.getEmail());
                inputReferralCode.setText(personalSettings.getRefferalCode());

                // Parses only the "yyyy-MM-dd'T'HH:mm:ss" form. On a parse failure the trace is
                // printed, the date field keeps its text and dateOfDiagnosisMillis keeps its
                // previous value.
                if (personalSettings.getDateOfDiagnosis() != null) {
                    try {
                        Date date;
                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                        date = inputFormat.parse(personalSettings.getDateOfDiagnosis());
                        dateOfDiagnosisMillis = date.getTime();
                        inputDateOfDiagnosis.setText(DateUtils.getDateFormatter().format(date.getTime()));
                    } catch (ParseException e) {
                        // The date picker will then open on today's date unless an earlier load or
                        // pick set the millis.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Checks run in a fixed order. The first failure shows an alert, may focus the offending
     * field, and returns false, so the user sees only one problem at a time.
     */
    private boolean isInputValid() {
        // With no network, validation stops before any field is checked.
        if (!Utils.hasInternetConnection()) {
            Util.showAlert(this, getString(R.string.alert_label),
                    getString(R.string.check_network), false, true);
            return false;
        }

        if (Config.isAHA()) {
            // The first name is trimmed, like the last name below.
            String firstName = inputFirstName.getText().toString().trim();

            // Both names must be 1 to 20 characters after trimming. For example, "  Ann " trims to
            // "Ann", length 3, and passes.
            if (firstName.length() < 1) {
                Util.showAlert(this, getString(R.string.alert_label),
                        getString(R.string.first_name_field_is_required_), false, true);
                inputFirstName.requestFocus();
                return false;
            }

            // The pattern "[^<>]*" must match the whole string, so any '<' or '>' anywhere rejects
            // the name.
            if (firstName.length() > 20 || !firstName.matches("[^<>]*")) {
                Util.showAlert(this, getString(R.string.alert_label),
                        getString(R.string.first_name_no_tags), false, true);
                inputFirstName.requestFocus();
                return false;
            }

            String lastName = inputLastName.getText().toString().trim();

            if (lastName.length() < 1) {
                Util.showAlert(this, getString(R.string.alert_label),
                        getString(R.string.last_name_field_is_required_), false, true);
                inputLastName.requestFocus();
                return false;
            }

            if (lastName.length() > 20 || !lastName.matches("[^<>]*")) {
                Util.showAlert(this, getString(R.string.alert_label),
                        getString(R.string.last_name_no_tags), false, true);
                inputLastName.requestFocus();
                return false;
            }

            String email = inputEmail.getText().toString().trim();

            // The email is checked only when the tenant requires it. Otherwise any text, including
            // empty, is accepted.
            if (TenantSettings.isRegistrationEmailRequired()) {
                if (TextUtils.isEmpty(email)
                        || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    Util.showAlert(this, getString(R.string.alert_label),
                            getString(R.string.message_enter_valid_email), false, true);
                    inputEmail.requestFocus();
                    return false;
                }
            }
        }

        // An empty or non-numeric start weight parses to 0 and is caught by the next check before
        // the unit-range check runs.
        float startWeight = parseFloatInput(inputStartWeight.getText().toString());

        if (startWeight <= 0) {
            Util.showAlert(this, getString(R.string.alert_label),
                    getString(R.string.weight_alert), false, true);
            return false;
        }

        if (!Units.isValid(startWeight, Units.Type.WEIGHT)) {
            Util.showAlert(this, getString(R.string.alert_label),
                    getString(R.string.alert_need_weight_above_70), false, true);
            return false;
        }

        // The goal weight has no separate zero check. Units.isValid alone decides, so an empty
        // field is judged as 0.
        float iGoalWeight = parseFloatInput(inputGoalWeight.getText().toString());

        if (!Units.isValid(iGoalWeight, Units.Type.WEIGHT)) {
            Util.showAlert(this, getString(R.string.alert_label),
                    getString(R.string.goal_weight_alert), false, true);
            return false;
        }

        String sHeight = inputHeight.getText().toString();
        String[] splitText = sHeight.split(" ");
        float h1 = 0, h2 = 0;

        // Same four-token parse as in updatePersonalSettings, but as floats. A malformed height
        // gives 0 and 0, which Units.isValidLength then judges.
        if (splitText.length > 3) {
            try {
                h1 = Float.parseFloat(splitText[0]);
                h2 = Float.parseFloat(splitText[2]);
            } catch (NumberFormatException ignored) {
            }
        }

        if (!Units.isValidLength(h1, h2)) {
            Util.showAlert(this, getString(R.string.alert_label),
                    getString(R.string.personal_settings_alert), false, true);
            return false;
        }

        // An activity level or calorie goal still showing the placeholder text counts as "not
        // chosen". Any other text passes.
        if (inputActivityLevel.getText().toString().equals(getString(R.string.select))) {
            Util.showAlert(this, getString(R.string.alert_label),
                    getString(R.string.personal_settings_alert), false, true);
            return false;
        }

        if (inputDailyCalorieGoal.getText().toString().equals(getString(R.string.select))) {
            Util.showAlert(this, getString(R.string.alert_label),
                    getString(R.string.personal_settings_alert), false, true);
            return false;
        }

        return true;
    }

    /**
     * Builds the label array in list order. checkedItem ends as the last index whose code equals
     * genderSelected, or -1 when none matches, which leaves the dialog with no preselection.
     */
    private void showGenderListPicker() {
        if (genders != null) {


            int checkedItem = -1;
            final String[] genderList = new String[genders.size()];

            for (int i = 0; i < genders.size(); i++) {
                CodeValuePair gender = genders.get(i);
                checkedItem = gender.code == genderSelected ? i : checkedItem;
                genderList[i] = gender.value;
            }

            Dialogs.singleChoiceList(
                    this,
                    0,
                    genderList,
                    checkedItem,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Stores the code for the picked index together with its label,
                            // keeping the two in step for the save.
                            genderSelected = genders.get(which).code;
                            inputGender.setText(genderList[which]);
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Same pattern as the gender picker, applied to the races list and raceSelected.
     */
    private void showRaceListPicker() {
        if (races != null) {
            int checkedItem = -1;
            final String[] raceList = new String[races.size()];

            for (int i = 0; i < races.size(); i++) {
                CodeValuePair race = races.get(i);
                checkedItem = race.code == raceSelected ? i : checkedItem;
                raceList[i] = race.value;
            }

            Dialogs.singleChoiceList(
                    this,
                    0,
                    raceList,
                    checkedItem,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            raceSelected = races.get(which).code;
                            inputRace.setText(raceList[which]);
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Same pattern as the gender picker. The chosen label replaces the placeholder, which lets
     * validation pass.
     */
    private void showActivityLevelsListPicker() {
        if (activityLevels != null) {
            int checkedItem = -1;
            final String[] activityLevelList = new String[activityLevels.size()];

            for (int i = 0; i < activityLevels.size(); i++) {
                CodeValuePair activityLevel = activityLevels.get(i);
                checkedItem = activityLevel.code == activityLevelSelected ? i : checkedItem;
                activityLevelList[i] = activityLevel.value;
            }

            Dialogs.singleChoiceList(
                    this,
                    0,
                    activityLevelList,
                    checkedItem,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activityLevelSelected = activityLevels.get(which).code;
                            inputActivityLevel.setText(activityLevelList[which]);
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Same pattern for calorie goals. Here the comparison against dailyCalorieGoalSelected picks
     * the preselected row.
     */
    private void showDailyCalorieGoalListPicker() {
        if (dailyCalorieGoals != null) {
            int checkedItem = -1;
            final String[] dailyCalorieGoalList = new String[dailyCalorieGoals.size()];

            for (int i = 0; i < dailyCalorieGoals.size(); i++) {
                CodeValuePair dailyCalorieGoal = dailyCalorieGoals.get(i);
                checkedItem = (dailyCalorieGoal.code == dailyCalorieGoalSelected) ? i : checkedItem;
                dailyCalorieGoalList[i] = dailyCalorieGoal.value;
            }

            Dialogs.singleChoiceList(
                    this,
                    0,
                    dailyCalorieGoalList,
                    checkedItem,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dailyCalorieGoalSelected = dailyCalorieGoals.get(which).code;
                            inputDailyCalorieGoal.setText(dailyCalorieGoalList[which]);
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * The dialog opens on the stored diagnosis date, or today when none is set, and it cannot go
     * earlier than 100 years before that date.
     */
    private void showDiagnosisDatePicker() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateOfDiagnosisMillis == -1 ? System.currentTimeMillis() : dateOfDiagnosisMillis);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        DatePickerDialog datePickerDialog = Dialogs.datePicker(
                this,
                day,
                month,
                year,
                false,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Overwrites day, month and year on the shared calendar. The earlier
                        // -100-year shift is therefore replaced and has no effect on the picked
                        // date, while the time of day is kept from the seed.
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.YEAR, year);

                        // The millis seed the next picker opening. The text is what gets saved.
                        dateOfDiagnosisMillis = calendar.getTimeInMillis();
                        inputDateOfDiagnosis.setText(DateUtils.getDateFormatter().format(calendar.getTime()));
                    }
                });

        // Runs after the listener is created but before the dialog is shown, so it only moves the
        // calendar used for setMinDate. For example, a seed in 2020 gives a minimum in 1920.
        calendar.add(Calendar.YEAR, -100);
        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * Returns 0 for any text Float.parseFloat rejects, including empty input. Callers treat 0 as
     * "no value".
     */
    private float parseFloatInput(String input) {
        float result = 0;

        try {
            result = Float.parseFloat(input);
        } catch (NumberFormatException ignored) {
        }

        return result;
    }

    /**
     * Marked deprecated but still opened by clicks on the height field. Two wheels pick the major
     * and minor length parts, and the label wheels are hidden.
     */
    @Deprecated
    public void showMeasurementPicker() {
        LayoutInflater factory = LayoutInflater.from(PersonalSettingsActivity.this);
        LinearLayout v = (LinearLayout) factory.inflate(R.layout.weight_picker_daiog, null);
        AlertDialog.Builder adb = new AlertDialog.Builder(PersonalSettingsActivity.this);
        adb.setCancelable(true);
        adb.setTitle(getString(R.string.select_height));
        adb.setView(v);
        final WheelView number_picker = (WheelView) v.findViewById(R.id.number_picker);
        final WheelView decimal_picker = (WheelView) v.findViewById(R.id.number_decimal_picker);
        WheelView labelpicker1 = (WheelView) v.findViewById(R.id.labelpicker1);
        WheelView labelpicker2 = (WheelView) v.findViewById(R.id.labelpicker2);
        labelpicker1.setVisibility(View.GONE);
        labelpicker2.setVisibility(View.GONE);
        // The major wheel runs 0–11 for imperial units and 0–3 otherwise. The minor wheel runs
        // 0–11 or 0–99. The index of an item equals its number.
        int max = Units.isImperial() ? 11 : 3;
        String numbers[] = new String[max + 1];

        for (int i = 0; i <= max; i++) {
            numbers[i] = String.valueOf(i);
        }

        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, numbers);
        adapter.setTextSize(16);
        number_picker.setViewAdapter(adapter);
        int max1 = Units.isImperial() ? 11 : 99;
        String numbers1[] = new String[max1 + 1];

        for (int i = 0; i <= max1; i++) {
            numbers1[i] = String.valueOf(i);
        }

        ArrayWheelAdapter<String> adapter1 = new ArrayWheelAdapter<String>(this, numbers1);
        adapter1.setTextSize(16);
        decimal_picker.setViewAdapter(adapter1);

        // An empty field starts the wheels at 1 and 0. Otherwise the wheels start at the parsed
        // values, truncated to int, and a malformed text gives 0 and 0.
        if (inputHeight.getText().toString().trim().equals("")) {
            number_picker.setCurrentItem(1);
            decimal_picker.setCurrentItem(0);
        } else {
            String sHeight = inputHeight.getText().toString();
            String[] splitText = sHeight.split(" ");
            float h1 = 0;
            float h2 = 0;

            if (splitText.length > 3) {
                try {
                    h1 = Float.parseFloat(splitText[0]);
                    h2 = Float.parseFloat(splitText[2]);
                } catch (NumberFormatException ignored) {
                }
            }

            // Since an index equals its number, the parsed height selects the matching rows
            // directly.
            number_picker.setCurrentItem((int) h1);
            decimal_picker.setCurrentItem((int) h2);
        }

        // Writes the same "value unit value unit" text that showPersonalSettings builds, so
        // updatePersonalSettings and isInputValid can parse it back.
        adb.setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String finalValue = "";
                finalValue += String.valueOf(number_picker.getCurrentItem()) + " " + Units.get(Units.Type.LENGTH_MAJOR) + " ";
                finalValue += String.valueOf(decimal_picker.getCurrentItem()) + " " + Units.get(Units.Type.LENGTH_MINOR);
                inputHeight.setText(finalValue);
                dialog.dismiss();
            }
        });
        adb.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        adb.show();
    }

    /**
     * Returns the label of the first pair whose code equals code. It returns an empty string when
     * the list is null or empty, or when no pair matches.
     */
    private static String getValue(List<CodeValuePair> codeValuePairs, int code) {
        if (codeValuePairs != null && !codeValuePairs.isEmpty()) {
            for (CodeValuePair codeValuePair : codeValuePairs) {
                if (codeValuePair.code == code) {
                    return codeValuePair.value;
                }
            }
        }

        // Callers use the empty string to show the placeholder, or, for gender and race, a blank
        // field.
        return "";
    }
}
