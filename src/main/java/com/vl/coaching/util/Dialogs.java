/*
 * Static helpers that build Android alert dialogs, time and date pickers and a blood-pressure
 * picker, plus one DialogFragment for a medication onboarding screen. Each helper creates an
 * AlertDialog.Builder or a platform picker, fills in a message or an inflated layout, buttons and
 * cancel behaviour, then either shows the dialog at once or hands it back. Helpers that return a
 * dialog never call show(), so the caller decides when to show and dismiss it. Nothing is kept in
 * fields, so each call builds fresh views and listeners and calls share no state.
 */
package com.vl.coaching.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;

import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.remote.resources.ResourcesKt;

import java.util.Calendar;

public final class Dialogs {

    /**
     * Private so the class is only used through its static methods.
     */
    private Dialogs() {
    }

    public static void alert(Context context, String message) {
        // Passes a null title, which createAlert skips, so only the message and an OK button
        // appear.
        alert(context, null, message);
    }

    public static void alert(Context context, String title,String message, DialogInterface.OnClickListener okListener) {
        createAlert(context, title, message,okListener).show();
    }

    public static void alertNoCancelable(Context context, String message, DialogInterface.OnClickListener okListener) {
        // The dialog cannot be closed by back press or an outside touch, so the user has to tap
        // OK, which runs okListener.
        createNoCancelableAlert(context, null, message,okListener).show();
    }

    public static AlertDialog alertNoInternet(Context context) {
        // Returned unshown, so the caller must call show() and can keep the reference to avoid
        // stacking copies.
        return createAlert(context, null, context.getString(R.string.please_check_connection));
    }

    public static AlertDialog alertNoResponse(Context context) {
        return createAlert(context, null, context.getString(R.string.unable_to_get_response));
    }

    /**
     * The OK button has a null listener; AlertDialog still dismisses the dialog after a button
     * click, so OK just closes it.
     */
    private static AlertDialog createAlert(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // TextUtils.isEmpty covers both null and "", so either one leaves the dialog without a
        // title bar.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(R.string.action_ok, null);
        builder.setCancelable(true);
        return builder.create();
    }

    /**
     * Same as the three-argument createAlert except that okClickListener runs when OK is tapped,
     * before the dialog is dismissed.
     */
    private static AlertDialog createAlert(Context context, String title, String message, DialogInterface.OnClickListener okClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(R.string.action_ok, okClickListener);
        builder.setCancelable(true);
        return builder.create();
    }

    private static AlertDialog createNoCancelableAlert(Context context, String title, String message, DialogInterface.OnClickListener okClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(R.string.action_ok, okClickListener);
        // The only difference from createAlert: back press and outside touches are ignored.
        builder.setCancelable(false);
        return builder.create();
    }

    public static void alert(Context context, String title, String message) {
        createAlert(context, title, message).show();
    }

    public static void confirmDelete(Context context, String message, DialogInterface.OnClickListener okListener) {
        // The message goes into an inflated layout instead of setMessage so the layout controls
        // its text size and left alignment; the dialog uses AlertDialogTheme.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        View dialogView = View.inflate(context, R.layout.dialog_view_simple_message_text18_leftaligned, null);
        TextView text = (TextView) dialogView.findViewById(R.id.text);
        text.setText(message);
        builder.setView(dialogView);
        // Cancel has a null listener and only closes the dialog; okListener runs only on the "yes"
        // button.
        builder.setNegativeButton(R.string.action_cancel, null);
        builder.setPositiveButton(R.string.action_yes, okListener);
        builder.setCancelable(true);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public static void confirmDeleteLog(Context context, String message, DialogInterface.OnClickListener okListener) {
        // Unlike confirmDelete this uses the default theme and setMessage, and the positive button
        // reads "delete".
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setNegativeButton(R.string.action_cancel, null);
        builder.setPositiveButton(R.string.delete, okListener);
        builder.setCancelable(true);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public static AlertDialog progressDialog(Context context, String message) {
        // Wrapping the context in the theme before both the builder and View.inflate makes the
        // inflated progress view and the dialog frame use the same style.
        ContextThemeWrapper themeContext = new ContextThemeWrapper(context, R.style.ProgressDialogTheme);
        AlertDialog.Builder builder = new AlertDialog.Builder(themeContext);
        View dialogView = View.inflate(themeContext, R.layout.dialog_view_progress_with_text, null);
        TextView text = (TextView) dialogView.findViewById(R.id.text);
        text.setText(message);
        builder.setView(dialogView);
        // Not cancelable, so the user cannot close it; the caller must dismiss the returned dialog
        // when the work finishes.
        builder.setCancelable(false);
        return builder.create();
    }

    public static AlertDialog progressDialog(Context context, String message, int style) {
        // Same as the two-argument progressDialog but with a caller-chosen style resource instead
        // of ProgressDialogTheme.
        ContextThemeWrapper themeContext = new ContextThemeWrapper(context, style);
        AlertDialog.Builder builder = new AlertDialog.Builder(themeContext);
        View dialogView = View.inflate(themeContext, R.layout.dialog_view_progress_with_text, null);
        TextView text = (TextView) dialogView.findViewById(R.id.text);
        text.setText(message);
        builder.setView(dialogView);
        builder.setCancelable(false);
        return builder.create();
    }

    public static AlertDialog singleChoiceList(Context context, int titleResId, String[] items, int checkedItemIdx, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        // A titleResId of 0 or below means no title.
        if (titleResId > 0) {
            builder.setTitle(titleResId);
        }
        // checkedItemIdx is the row shown as selected, and -1 selects none. A row tap calls
        // onClickListener with its index but does not dismiss the dialog, so the listener has to
        // dismiss it if needed.
        builder.setSingleChoiceItems(items, checkedItemIdx, onClickListener);
        builder.setCancelable(true);
        return builder.create();
    }

    public static TimePickerDialog timePicker(Context context,
                                              int hourOfDay,
                                              int minute,
                                              boolean is24Hour,
                                              final TimePickerDialog.OnTimeSetListener onTimeSetListener) {
        // Argument order differs from the platform constructor, which takes listener, hour,
        // minute, 24-hour flag; the dialog is returned unshown.
        TimePickerDialog dialog = new TimePickerDialog(context, R.style.AlertDialogTheme, onTimeSetListener, hourOfDay, minute, is24Hour);
        dialog.setCancelable(true);
        return dialog;
    }

    public static TimePickerDialog timePicker(Context context,
                                              int themeResId,
                                              int hourOfDay,
                                              int minute,
                                              boolean is24Hour,
                                              final TimePickerDialog.OnTimeSetListener onTimeSetListener) {
        TimePickerDialog timePickerDialog;

        // A themeResId of -1 means the default theme. Below Lollipop the given theme is never
        // applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && themeResId != -1) {
            timePickerDialog = new TimePickerDialog(context, themeResId, onTimeSetListener, hourOfDay, minute, is24Hour);
        } else {
            timePickerDialog = new TimePickerDialog(context, onTimeSetListener, hourOfDay, minute, is24Hour);
        }

        timePickerDialog.setCancelable(true);
        // An empty title clears any title the platform dialog would set.
        timePickerDialog.setTitle("");
        return timePickerDialog;
    }

    public static DatePickerDialog datePicker(Context context, int dayOfMonth, int month, int year, boolean futureAccess, final DatePickerDialog.OnDateSetListener onDateSetListener) {
        // Parameters come in day, month, year order and are passed to the constructor as year,
        // month, day; month is zero-based as in Calendar.
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, R.style.AlertDialogTheme, onDateSetListener, year, month, dayOfMonth);
        datePickerDialog.setCancelable(true);
        // When futureAccess is false the latest choosable date is the current moment.
        if (!futureAccess) {
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }
        return datePickerDialog;
    }

    public static DatePickerDialog datePicker(Context context, long oldTime, boolean futureAccess, final DatePickerDialog.OnDateSetListener onDateSetListener) {
        Calendar calendar = Calendar.getInstance();
        // An oldTime of -1 means "now". Otherwise the picker opens on the day that oldTime falls
        // in, in the device's time zone.
        calendar.setTimeInMillis(oldTime == -1 ? System.currentTimeMillis() : oldTime);
        DatePickerDialog datePickerDialog = datePicker(context, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR), futureAccess, onDateSetListener);
        // The calendar is moved back only after its fields were read for the initial date, so this
        // shifts just the minimum. The earliest choosable date is 100 years before the opening
        // date, not before today: opening on year Y allows years back to Y-100.
        calendar.add(Calendar.YEAR, -100);
        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        return datePickerDialog;
    }

    /**
     * Same as the day/month/year datePicker but with a caller theme, where -1 or a pre-Lollipop
     * device gives the platform default; no minimum date is set.
     */
    public static DatePickerDialog datePicker(Activity activity,
                                              int themeResId,
                                              int dayOfMonth,
                                              int month,
                                              int year,
                                              boolean futureAccess,
                                              final DatePickerDialog.OnDateSetListener onDateSetListener) {

        DatePickerDialog datePickerDialog;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && themeResId != -1) {
            datePickerDialog = new DatePickerDialog(activity, themeResId, onDateSetListener, year, month, dayOfMonth);
        } else {
            datePickerDialog = new DatePickerDialog(activity, onDateSetListener, year, month, dayOfMonth);
        }

        datePickerDialog.setCancelable(true);

        if (!futureAccess) {
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }

        return datePickerDialog;
    }

    public static AlertDialog bloodPressureValuePicker(Context context, final OnBPValuePickedListener listener) {
        // Blood-pressure picker: two NumberPickers in an inflated layout, with the result
        // delivered through OnBPValuePickedListener only when "done" is tapped.
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        View contentView = View.inflate(context, R.layout.dialog_view_blood_pressure, null);
        final NumberPicker systolicPicker = (NumberPicker) contentView.findViewById(R.id.number_picker_systolic);
        final NumberPicker diastolicPicker = (NumberPicker) contentView.findViewById(R.id.number_picker_diastolic);
        // Systolic runs from 50 to 230 and opens at 120. Wrapping is off, so scrolling stops at
        // the ends instead of jumping from 230 to 50.
        systolicPicker.setMaxValue(230);
        systolicPicker.setMinValue(50);
        systolicPicker.setValue(120);
        systolicPicker.setWrapSelectorWheel(false);

        // Diastolic runs from 30 to 150 and opens at 80, also without wrapping; nothing ties the
        // two values to each other.
        diastolicPicker.setMaxValue(150);
        diastolicPicker.setMinValue(30);
        diastolicPicker.setValue(80);
        diastolicPicker.setWrapSelectorWheel(false);
        alert.setView(contentView);
        alert.setCancelable(true);

        alert.setNegativeButton(R.string.action_cancel, null);
        alert.setPositiveButton(R.string.action_done, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                if (listener != null) {
                    // Values are read at click time, so they are whatever the wheels show then; a
                    // null listener makes "done" only close the dialog.
                    listener.onBPValuePicked(systolicPicker.getValue(), diastolicPicker.getValue());
                }
            }
        });
        return alert.create();
    }

    /**
     * Receives the chosen systolic and diastolic values.
     */
    public interface OnBPValuePickedListener {
        void onBPValuePicked(int systolic, int diastolic);
    }


    public static void showNotificationsPopup(Context context, int titleResourceId, final int positiveResourceId, final Runnable onClick) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        View dialogView = View.inflate(context, R.layout.dialog_view_simple_message, null);
        TextView messageView = ((TextView) dialogView.findViewById(R.id.text));
        // titleResourceId is used as the body text of the inflated view, not as a dialog title.
        messageView.setText(titleResourceId);
        alert.setView(dialogView);
        alert.setPositiveButton(positiveResourceId, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog is dismissed before onClick runs, so the Runnable may open another
                // dialog; a null Runnable just closes it.
                if (onClick != null) onClick.run();
            }
        });


        alert.setCancelable(true);
        AlertDialog dialog = alert.create();
        dialog.show();
    }

    /**
     * Same dialog as showNotificationsPopup, but returned unshown so the caller controls when it
     * appears.
     */
    public static AlertDialog getNotificationsPopup(Context context, int titleResourceId, final int positiveResourceId, final Runnable onClick) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        View dialogView = View.inflate(context, R.layout.dialog_view_simple_message, null);
        TextView messageView = ((TextView) dialogView.findViewById(R.id.text));
        messageView.setText(titleResourceId);
        alert.setView(dialogView);
        alert.setPositiveButton(positiveResourceId, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (onClick != null) onClick.run();
            }
        });


        alert.setCancelable(true);
        return alert.create();
    }


    public static void showNotificationsAlertPopup(Context context, int titleResourceId, final int positiveResourceId, final int negativeResourceId, final Runnable onPositiveClick, final Runnable onNegativeClick) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        View dialogView = View.inflate(context, R.layout.dialog_view_simple_message, null);
        TextView messageView = ((TextView) dialogView.findViewById(R.id.text));
        messageView.setText(titleResourceId);
        alert.setView(dialogView);
        alert.setPositiveButton(positiveResourceId, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (onPositiveClick != null) onPositiveClick.run();
            }
        });

        // Passing -1 as negativeResourceId leaves out the negative button, so the dialog has only
        // the positive one.
        if (negativeResourceId != -1) {
            alert.setNegativeButton(negativeResourceId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (onNegativeClick != null) onNegativeClick.run();
                }

            });
        }

        // Not cancelable, so a button tap is the only way out and one of the two Runnables, if
        // non-null, always runs.
        alert.setCancelable(false);
        alert.create().show();
    }

    /**
     * @param onClickListener listener called when the call button is clicked.
     * @param hideCancel      true to show OK as the call button's text.
     */
    public static void showForgotPasswordPopup(Activity activity, String title, String message, final View.OnClickListener onClickListener, boolean hideCancel) {
        // Builds its message and buttons from a custom layout. Buttons inside a custom view do not
        // auto-dismiss, so each click handler calls dismiss() itself.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View alertDialogLayout = View.inflate(activity, R.layout.alert_dialog_layout, null);
        TextView xmessageDialog = alertDialogLayout.findViewById(R.id.messageDialog);
        xmessageDialog.setText(message);
        dialogBuilder.setView(alertDialogLayout);

        final AlertDialog alertDialog = dialogBuilder.create();

        Window window = alertDialog.getWindow();
        if (window != null) {
            // FLAG_ALLOW_LOCK_WHILE_SCREEN_ON lets the device lock from its normal timeout while
            // this dialog keeps the screen on.
            window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        }
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        final Button btn_call = alertDialogLayout.findViewById(R.id.callDialog);
        View btn_cancel = alertDialogLayout.findViewById(R.id.cancelDialog);
        // hideCancel only changes the call button's text to OK; the cancel view is still found and
        // given its listener below.
        if (hideCancel) {
            btn_call.setText(Res.getString(R.string.action_ok));
        }
        btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // onClickListener is called with no null check, so it must be non-null; it runs
                // after the dialog is dismissed.
                onClickListener.onClick(v);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();

    }

    public static void showContactAdminDialog(Activity activity, String message, String okButton, final DialogInterface.OnClickListener buttonClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Cancel is a neutral button with no listener and only closes the dialog; buttonClick runs
        // on the positive button labelled okButton.
        builder.setMessage(message).setCancelable(true)
                .setPositiveButton(okButton, buttonClick)
                .setNeutralButton(R.string.action_cancel, null);
        AlertDialog contactAdmin = builder.create();
        contactAdmin.show();
    }

    /**
     * A full-screen onboarding dialog, held in a DialogFragment so the fragment manager can
     * rebuild it through onCreateDialog after a configuration change.
     */
    public static class MedTrackerOnboardingDialog extends DialogFragment {

        /**
         * Returns a fresh instance on every call; it takes no arguments.
         */
        public static MedTrackerOnboardingDialog get() {
            return new MedTrackerOnboardingDialog();
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // Fills a sample medication row with fixed label strings and the tracker highlight
            // colour, then stretches the window to the whole screen with a transparent background.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            final View contentView = View.inflate(getContext(), R.layout.dialog_medication_onboarding, null);
            final ImageView reportedDot = contentView.findViewById(R.id.med_reported_indicator);
            final ImageView medIcon = contentView.findViewById(R.id.med_form);
            final TextView medName = contentView.findViewById(R.id.med_name);
            final TextView medDosage = contentView.findViewById(R.id.med_dosage);
            final TextView reportedQuantity = contentView.findViewById(R.id.med_quantity);
            final TextView reportedTime = contentView.findViewById(R.id.med_time);
            final TextView reportedTimePeriod = contentView.findViewById(R.id.med_time_period);
            contentView.findViewById(R.id.med_quantity_underline).setVisibility(View.GONE);
            contentView.findViewById(R.id.med_time_underline).setVisibility(View.GONE);
            final TextView tapToReport = contentView.findViewById(R.id.message_med_tap_to_report);
            final TextView tapToEdit = contentView.findViewById(R.id.message_med_tap_to_edit);
            // A null colour from the resource provider falls back to
            // R.color.medication_tracker_accent. The result of the call on the next line is not
            // used.
            final Integer color = App.get().resourceProvider().colorByKey("MedicationTracker", "TrackerMainColor");
            App.get().resourceProvider().colorByKey("MedicationTracker", "TrackerFont");
            final int highlightColor = color != null ? color : Res.getColor(R.color.medication_tracker_accent);
            UI.colorTextHead(tapToReport, R.string.message_med_tap_to_report, highlightColor);
            UI.colorTextHead(tapToEdit, R.string.message_med_tap_to_edit, highlightColor);
            reportedDot.setImageResource(R.drawable.ic_done_white_24dp);
            // The background is set from a resource first, so getBackground() returns a drawable
            // to pass to applyBackgroundRes along with highlightColor.
            reportedDot.setBackgroundResource(R.color.medication_tracker_accent);
            ResourcesKt.applyBackgroundRes(reportedDot.getBackground(), highlightColor);
            ResourcesKt.applyBackgroundRes(contentView.findViewById(R.id.med_quantity_underline).getBackground(), highlightColor);
            ResourcesKt.applyBackgroundRes(contentView.findViewById(R.id.button_ok).getBackground(), highlightColor);
            // mutate() gives this view its own drawable copy, so tinting it does not change other
            // places that load the same icon resource.
            final Drawable icon = DrawableCompat.wrap(Res.getDrawable(MedicationUtils.getFormIcon(90))).mutate();
            DrawableCompat.setTint(icon, Res.getColor(R.color.black_secondary_text));
            medIcon.setImageDrawable(icon);
            medName.setText(R.string.label_med_onboarding_name);
            medDosage.setText(R.string.label_med_onboarding_dosage);
            reportedQuantity.setText(R.string.label_med_onboarding_quantity);
            reportedTime.setText(R.string.label_med_onboarding_intake_time);
            reportedTimePeriod.setText(R.string.am);
            builder.setView(contentView);
            builder.setCancelable(false);

            contentView.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The flag is written before dismissing, so it is saved even though the
                    // fragment goes away right after.
                    Prefs.putBoolean("MED_ONBOARDING_POPUP_SHOWN", true);
                    dismiss();
                }
            });

            final View center = contentView.findViewById(R.id.center);
            // The centre view is sized to half the screen height in pixels: a 1920 px tall display
            // gives it 960 px.
            final int height = getResources().getDisplayMetrics().heightPixels / 2;
            ViewGroup.LayoutParams lp = center.getLayoutParams();
            lp.height = height;
            center.setLayoutParams(lp);


            final AlertDialog alertDialog = builder.create();
            Window window = alertDialog.getWindow();
            if (window != null) {
                // A transparent background with MATCH_PARENT size and FILL gravity lets the
                // inflated layout cover the whole screen instead of sitting in a framed box.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setGravity(Gravity.FILL);
            }
            return alertDialog;
        }
    }

}
