/*
 * Overlay screen that edits either the intake time or the quantity of one Medication and returns
 * the result to a fragment. The launch helpers record the screen position of the tapped view.
 * onCreate fills the card, reveals the requested pickers, and after layout animates the card from
 * that position while the picker panel slides in. Done checks connectivity, writes the picked
 * value into the Medication and returns it with RESULT_OK. Cancel, back and a tap on the backdrop
 * play the reverse animation and then finish, and the shared animator field stops one animation
 * from starting over another.
 */
package com.vl.coaching.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.models.Medication;
import com.vl.coaching.remote.resources.ResourcesKt;
import com.vl.coaching.ui.TwoDigitsFormatter;
import com.vl.coaching.util.DateUtils;
import com.vl.coaching.util.Dialogs;
import com.vl.coaching.util.MedicationUtils;
import com.vl.coaching.util.Res;
import com.vl.coaching.util.Strings;
import com.vl.coaching.util.Utils;

import java.util.Calendar;
import java.util.Date;

public class EditMedicationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The same key carries the Medication passed in and the edited Medication sent back in the
     * result intent.
     */
    public static final String ARG_MEDICATION = "arg_medication";
    private static final String ARG_EDIT_QUANTITY = "arg_edit_quantity";
    private static final String ARG_EDIT_TIME = "arg_edit_time";
    private static final String ARG_ANIMATE_FROM_LEFT = "arg_animate_from_left";
    private static final String ARG_ANIMATE_FROM_TOP = "arg_animate_from_top";
    /**
     * Length in milliseconds of both the appearance and the disappearance animation.
     */
    private static final int ANIMATION_DURATION = 225;
    /**
     * The quantity picker's value is an index into this array. showMedicationQuantityPicker
     * matches entries against String.valueOf(medication.Quantity), so each entry must keep the
     * form a float prints, e.g. 2.0f gives "2.0", not "2".
     */
    private static final String[] QUANTITY_VALUES = new String[] {"0.5", "1.0", "1.5", "2.0", "2.5", "3.0", "3.5", "4.0", "4.5", "5.0",
            "5.5", "6.0", "6.5", "7.0", "7.5", "8.0", "8.5", "9.0", "9.5", "10.0", "10.5",
            "11.0", "11.5", "12.0", "12.5", "13.0", "13.5", "14.0", "14.5", "15.0"};
    private Medication medication;
    private int colorAccent;
    private int colorTextPrimary;
    private int colorTextSecondary;
    private View containerBackground;
    private View medicationContainer;
    private View medicationQuantityUnderline;
    private View medicationIntakeTimeUnderline;
    private View inputControls;
    private ImageView medicationFormIcon;
    private TextView medicationName;
    private TextView medicationDosage;
    private TextView medicationQuantity;
    private TextView medicationIntakeTime12H;
    private TextView medicationIntakeTimePeriod;
    private TextView medicationAsNeededLabel;
    private TextView inputControlsTitle;
    private NumberPicker medicationQuantityPicker;
    private NumberPicker medicationIntakeTimeHoursPicker;
    private NumberPicker medicationIntakeTimeMinutesPicker;
    private NumberPicker medicationIntakeTimePeriodPicker;
    /**
     * Holds the most recent appearance or exit set. Whether it is running decides if back, cancel
     * and done may start the exit animation.
     */
    private AnimatorSet animator;

    public static void launchToEditTime(Fragment fragment, View launchedFrom, Medication medication) {
        Intent intent = getLaunchIntent(fragment, launchedFrom, medication);
        intent.putExtra(ARG_EDIT_TIME, true);
        // The calling fragment gets the result under request code 888, the same code used for the
        // quantity launch.
        fragment.startActivityForResult(intent, 888);
    }

    public static void launchToEditQuantity(Fragment fragment, View launchedFrom, Medication medication) {
        Intent intent = getLaunchIntent(fragment, launchedFrom, medication);
        intent.putExtra(ARG_EDIT_QUANTITY, true);
        fragment.startActivityForResult(intent, 888);
    }

    /**
     * The tapped view's screen coordinates become the start point of the appearance animation and
     * the end point of the exit animation.
     */
    private static Intent getLaunchIntent(Fragment fragment, View launchedFrom, Medication medication) {
        int[] location = new int[2];
        launchedFrom.getLocationOnScreen(location);

        Intent intent = new Intent(fragment.getContext(), EditMedicationActivity.class);
        intent.putExtra(ARG_MEDICATION, medication);
        intent.putExtra(ARG_ANIMATE_FROM_LEFT, location[0]);
        intent.putExtra(ARG_ANIMATE_FROM_TOP, location[1]);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_medication);
        initViews();

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(ARG_MEDICATION)) {
            medication = intent.getParcelableExtra(ARG_MEDICATION);
            displayMedicationInfo();

            // The two flags are checked separately. If both are set, both pickers show, the
            // quantity title wins because it is set last, and updateMedication edits the time
            // first.
            if (intent.getBooleanExtra(ARG_EDIT_TIME, false)) {
                showMedicationIntakeTimePicker();
            }

            if (intent.getBooleanExtra(ARG_EDIT_QUANTITY, false)) {
                showMedicationQuantityPicker();
            }
        }

        // animateAppearance reads screen positions and the panel height, which are zero before
        // layout, so it runs from this callback instead of directly.
        Utils.doOnPreDraw(containerBackground, true, new Runnable() {
            public void run() {
                animateAppearance();
            }
        });
        // Turns off the system open transition so only the custom animation is seen.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cancelling an AnimatorSet also calls onAnimationEnd. If the exit set is cancelled here,
        // its listener still finishes the activity.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // While a set is running, back falls through to the default finish, because
        // animateDisappearance would ignore the call.
        if (animator != null && animator.isRunning()) {
            super.onBackPressed();
        } else {
            animateDisappearance();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A tap on the dimmed backdrop works the same as cancel.
        if (id == R.id.container_bg || id == R.id.button_cancel) {
            animateDisappearance();

        } else if (id == R.id.button_done) {
            updateMedication();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set tracker color protocol
        String trackerType = "MedicationTracker";
        // This repeats the colour lookup from initViews. When an override exists, it recolours the
        // indicator, the quantity underline and both buttons on every resume.
        Integer overrideColor = App.get().resourceProvider().colorByKey(trackerType, "TrackerMainColor");
        if (overrideColor != null) {
            colorAccent = overrideColor;
            Drawable trackerIndicator = findViewById(R.id.med_reported_indicator).getBackground();
            ResourcesKt.applyBackgroundRes(trackerIndicator, overrideColor);
            Drawable trackerQuantity = findViewById(R.id.med_quantity_underline).getBackground();
            ResourcesKt.applyBackgroundRes(trackerQuantity, overrideColor);
            ((TextView) findViewById(R.id.button_done)).setTextColor(overrideColor);
            ((TextView) findViewById(R.id.button_cancel)).setTextColor(overrideColor);
        }
    }

    private void initViews() {
        containerBackground = findViewById(R.id.container_bg);
        medicationContainer = findViewById(R.id.medication);
        medicationFormIcon = findViewById(R.id.med_form);
        medicationName = findViewById(R.id.med_name);
        medicationDosage = findViewById(R.id.med_dosage);
        medicationQuantity = findViewById(R.id.med_quantity);
        medicationQuantityUnderline = findViewById(R.id.med_quantity_underline);
        medicationIntakeTime12H = findViewById(R.id.med_time);
        medicationIntakeTimePeriod = findViewById(R.id.med_time_period);
        medicationAsNeededLabel = findViewById(R.id.med_as_needed_label);
        medicationIntakeTimeUnderline = findViewById(R.id.med_time_underline);
        // Hidden here, even though onResume still tints this indicator's background.
        findViewById(R.id.med_reported_indicator).setVisibility(View.INVISIBLE);
        findViewById(R.id.button_cancel).setOnClickListener(this);
        findViewById(R.id.button_done).setOnClickListener(this);
        containerBackground.setOnClickListener(this);

        inputControls = findViewById(R.id.input_controls);
        inputControlsTitle = findViewById(R.id.input_controls_title);
        medicationQuantityPicker = findViewById(R.id.med_quantity_picker);
        medicationIntakeTimeHoursPicker = findViewById(R.id.med_intake_time_hours_picker);
        medicationIntakeTimeMinutesPicker = findViewById(R.id.med_intake_time_minutes_picker);
        medicationIntakeTimePeriodPicker = findViewById(R.id.med_intake_time_period_picker);

        // Indices 0 to 29 map onto QUANTITY_VALUES, which the picker shows instead of the raw
        // numbers.
        medicationQuantityPicker.setMinValue(0);
        medicationQuantityPicker.setMaxValue(QUANTITY_VALUES.length - 1);
        medicationQuantityPicker.setDisplayedValues(QUANTITY_VALUES);

        TwoDigitsFormatter formatter = new TwoDigitsFormatter();
        medicationIntakeTimeHoursPicker.setFormatter(formatter);
        medicationIntakeTimeMinutesPicker.setFormatter(formatter);

        // Hours run from 1 to 12 in twelve-hour form. Period index 0 is AM and 1 is PM, which
        // match Calendar.AM and Calendar.PM.
        medicationIntakeTimeHoursPicker.setMinValue(1);
        medicationIntakeTimeHoursPicker.setMaxValue(12);
        medicationIntakeTimeMinutesPicker.setMinValue(0);
        medicationIntakeTimeMinutesPicker.setMaxValue(59);
        medicationIntakeTimePeriodPicker.setMinValue(0);
        medicationIntakeTimePeriodPicker.setMaxValue(1);
        medicationIntakeTimePeriodPicker.setDisplayedValues(new String[]{getString(R.string.am), getString(R.string.pm)});

        Integer overrideColor = App.get().resourceProvider().colorByKey("MedicationTracker","TrackerMainColor");
        //noinspection ConstantConditions
        colorAccent = overrideColor != null ? overrideColor : Res.getColor(R.color.medication_tracker_accent);
        colorTextPrimary = Res.getColor(R.color.black_primary_text);
        colorTextSecondary = Res.getColor(R.color.black_secondary_text);
    }

    private void displayMedicationInfo() {
        Drawable drawable = Res.getDrawable(MedicationUtils.getFormIcon(medication.FormLUT));
        drawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(drawable, Res.getColor(R.color.black_secondary_text));

        medicationFormIcon.setImageDrawable(drawable);
        medicationName.setText(medication.Medication);
        // An empty twelve-hour time marks an as-needed medication, so the label takes the place of
        // the time fields.
        if (TextUtils.isEmpty(medication.IntakeTime12H)) {
            medicationAsNeededLabel.setVisibility(View.VISIBLE);
            medicationIntakeTime12H.setVisibility(View.INVISIBLE);
            medicationIntakeTimePeriod.setVisibility(View.INVISIBLE);
        } else {
            medicationIntakeTime12H.setText(medication.IntakeTime12H);
            medicationIntakeTimePeriod.setText(medication.IntakeTimePeriod);
        }
        // Shown as "x" followed by the formatted quantity, e.g. x1.5.
        medicationQuantity.setText("x" + Strings.formatFloat(medication.Quantity));
        medicationDosage.setText(medication.strengthDosageText);
    }

    private void showMedicationQuantityPicker() {
        inputControlsTitle.setText(R.string.quantity);
        medicationQuantity.setTextColor(colorAccent);
        medicationQuantityUnderline.setVisibility(View.VISIBLE);

        medicationQuantityPicker.setVisibility(View.VISIBLE);

        // If the current quantity is not in the list (e.g. 0.25 or 20.0), nothing matches. The
        // picker then keeps its current index, which is 0 ("0.5") on a fresh picker.
        for(int i = 0; i < QUANTITY_VALUES.length; i++) {
            if(QUANTITY_VALUES[i].equals(String.valueOf(medication.Quantity))) {
                medicationQuantityPicker.setValue(i);
                break;
            }
        }
    }

    private void showMedicationIntakeTimePicker() {
        inputControlsTitle.setText(R.string.label_edit_time);
        medicationIntakeTime12H.setTextColor(colorAccent);
        medicationIntakeTimePeriod.setTextColor(colorAccent);
        medicationIntakeTimeUnderline.setVisibility(View.VISIBLE);

        medicationIntakeTimeHoursPicker.setVisibility(View.VISIBLE);
        medicationIntakeTimeMinutesPicker.setVisibility(View.VISIBLE);
        medicationIntakeTimePeriodPicker.setVisibility(View.VISIBLE);

        Date date = DateUtils.parseDateOrNow(DateUtils.getFormatter("HH:mm:ss"), medication.IntakeTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date.getTime());
        medicationIntakeTimeHoursPicker.setValue(calendar.get(Calendar.HOUR));
        medicationIntakeTimeMinutesPicker.setValue(calendar.get(Calendar.MINUTE));
        // AM_PM returns 0 or 1, the same indices the period picker uses.
        medicationIntakeTimePeriodPicker.setValue(calendar.get(Calendar.AM_PM));
    }

    private void updateMedication() {
        // Without a connection nothing is changed: an alert is shown and the screen stays open.
        if (Utils.hasInternetConnection()) {
            // The visible picker decides what gets edited, and the time picker is checked first.
            if (medicationIntakeTimeHoursPicker.getVisibility() == View.VISIBLE) {
                updateMedicationIntakeTime();
            } else if (medicationQuantityPicker.getVisibility() == View.VISIBLE) {
                updateMedicationQuantity();
            }
        } else {
            Dialogs.alert(this, getString(R.string.check_network));
        }
    }

    private void updateMedicationIntakeTime() {

        int hours = medicationIntakeTimeHoursPicker.getValue();
        int minutes = medicationIntakeTimeMinutesPicker.getValue();
        int period;
        if (medicationIntakeTimePeriodPicker.getValue() == 0) {
            period = 0;
        } else {
            period = 1;
        }
        // Calendar.HOUR uses 0 for twelve o'clock. So 12 with PM becomes HOUR 0 + PM, which is
        // noon (12:00), and 12 with AM becomes midnight (00:00).
        if (hours == 12) {
            hours = 0;
        }

        // The date and the seconds come from the current moment; only hour, minute and AM/PM are
        // replaced.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.AM_PM, period);
        // Example: hours 7, minutes 30 and PM give time24H "19:30" plus the current seconds,
        // time12H "07:30", and the locale's PM marker in timePeriod.
        String time24H = DateUtils.getFormatter("HH:mm:ss").format(calendar.getTime());
        String time12H = DateUtils.getFormatter("hh:mm").format(calendar.getTime());
        String timePeriod = DateUtils.getFormatter("a").format(calendar.getTime());

        // The chosen time is stored as ActualIntakeTime, while the scheduled IntakeTime stays as
        // it was.
        medication.ActualIntakeTime = time24H;
        medication.IntakeTime12H = time12H;
        medication.IntakeTimePeriod = timePeriod;

        sendBackUpdatedMedication();
    }

    private void updateMedicationQuantity() {
        int selectedQuantity = medicationQuantityPicker.getValue();
        if (selectedQuantity >= 0 && selectedQuantity < QUANTITY_VALUES.length) {
            // The picker index selects the string to parse; e.g. index 2 gives "1.5", which
            // becomes 1.5f.
            float quantity = Float.parseFloat(QUANTITY_VALUES[selectedQuantity]);
            // If there is no actual intake time yet, the scheduled one is copied, so the returned
            // Medication carries a time along with the new quantity.
            if (TextUtils.isEmpty(medication.ActualIntakeTime)) {
                medication.ActualIntakeTime = medication.IntakeTime;
            }

            medication.Quantity = quantity;

            sendBackUpdatedMedication();
        }
    }

    private void sendBackUpdatedMedication() {
        // return updated medication to the caller
        Intent data = new Intent();
        data.putExtra(ARG_MEDICATION, medication);
        // The result is set before the exit animation, so it is delivered whenever finish runs at
        // the end of the animation.
        setResult(RESULT_OK, data);

        animateDisappearance();
    }

    private void animateAppearance() {
        Intent intent = getIntent();
        // An intent without a start position, which means the launch helpers were not used, shows
        // the card at once with no animation.
        if (intent == null || !intent.hasExtra(ARG_ANIMATE_FROM_LEFT)) {
            containerBackground.setAlpha(1f);
            medicationContainer.setVisibility(View.VISIBLE);
            return;
        }
        int triggerAnimateFromLeft = intent.getIntExtra(ARG_ANIMATE_FROM_LEFT, 0);
        int triggerAnimateFromTop = intent.getIntExtra(ARG_ANIMATE_FROM_TOP, 0);
        int[] location = new int[2];
        medicationContainer.getLocationOnScreen(location);
        // The deltas run from the card's laid-out position to the tapped view. E.g. a tap at (40,
        // 900) and a card at (40, 300) give x 0 and y 600; the card is placed there and animated
        // back to 0.
        float xDelta = triggerAnimateFromLeft - location[0];
        float yDelta = triggerAnimateFromTop - location[1];
        medicationContainer.setTranslationX(xDelta);
        medicationContainer.setTranslationY(yDelta);
        // The input panel's offset comes from its own laid-out height and is animated back to 0.
        int inputTranslateDownDelta = inputControls.getHeight();
        inputControls.setTranslationY(-inputTranslateDownDelta);

        animator = new AnimatorSet();
        ObjectAnimator containerBackgroundFade = ObjectAnimator.ofFloat(containerBackground, View.ALPHA, 0, 1f);
        ObjectAnimator containerTranslateX = ObjectAnimator.ofFloat(medicationContainer, View.TRANSLATION_X, xDelta, 0);
        ObjectAnimator containerTranslateY = ObjectAnimator.ofFloat(medicationContainer, View.TRANSLATION_Y, yDelta, 0);
        ObjectAnimator inputTranslateDown = ObjectAnimator.ofFloat(inputControls, View.TRANSLATION_Y, inputTranslateDownDelta, 0);

        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            // The card becomes visible only when the set starts, after the offsets above have been
            // applied.
            public void onAnimationStart(Animator animation) {
                medicationContainer.setVisibility(View.VISIBLE);
            }
        });
        animator.playTogether(containerBackgroundFade, containerTranslateX, containerTranslateY, inputTranslateDown);
        animator.start();
    }

    private void animateDisappearance() {
        // A running set blocks a second exit, so repeated taps during either animation do nothing.
        if (animator != null && animator.isRunning()) {
            return;
        }
        Intent intent = getIntent();
        if (intent == null || !intent.hasExtra(ARG_ANIMATE_FROM_LEFT)) {
            finish();
            return;
        }

        int triggerAnimateFromLeft = intent.getIntExtra(ARG_ANIMATE_FROM_LEFT, 0);
        int triggerAnimateFromTop = intent.getIntExtra(ARG_ANIMATE_FROM_TOP, 0);
        // The accent colours and underlines set by the picker setup are reset before the card
        // flies back.
        medicationQuantity.setTextColor(colorTextPrimary);
        medicationQuantityUnderline.setVisibility(View.INVISIBLE);
        medicationIntakeTime12H.setTextColor(colorTextPrimary);
        medicationIntakeTimePeriod.setTextColor(colorTextSecondary);
        medicationIntakeTimeUnderline.setVisibility(View.INVISIBLE);
        int[] location = new int[2];
        medicationContainer.getLocationOnScreen(location);
        // Same deltas as on appearance, now used as end values, so the card returns to the tapped
        // view.
        float xDelta = triggerAnimateFromLeft - location[0];
        float yDelta = triggerAnimateFromTop - location[1];
        int inputTranslateDownDelta = inputControls.getHeight();

        animator = new AnimatorSet();
        ObjectAnimator containerBackgroundFade = ObjectAnimator.ofFloat(containerBackground, View.ALPHA, 1f, 0f);
        ObjectAnimator containerTranslateX = ObjectAnimator.ofFloat(medicationContainer, View.TRANSLATION_X, 0f, xDelta);
        ObjectAnimator containerTranslateY = ObjectAnimator.ofFloat(medicationContainer, View.TRANSLATION_Y, 0f, yDelta);
        ObjectAnimator inputTranslateDown = ObjectAnimator.ofFloat(inputControls, View.TRANSLATION_Y, 0f, inputTranslateDownDelta);

        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                // The activity closes only when the set ends, and a cancel in onPause ends it as
                // well.
                finish();
            }
        });
        animator.playTogether(containerBackgroundFade, containerTranslateX, containerTranslateY, inputTranslateDown);
        animator.start();
    }

    @Override
    protected String pageNameForAnalytics() {
        return "Edit Medication";
    }
}
