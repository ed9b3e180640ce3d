/*
 * Shows the details of one medication campaign and lets the user edit or delete it. create packs
 * the campaign id and three flags into the argument Bundle, and onCreate reads them back.
 * onCreateView inflates the layout, sets up the action bar and decides whether the edit and delete
 * buttons work or are hidden. onResume either loads the lookup lists and requests the medication
 * from the data loader, or redraws the copy already cached in medication. The view fields are
 * nulled in onDestroyView, and a null progressBar is what tells late callbacks and display code
 * that there is no view to touch.
 */
package com.vl.coaching.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ellator.core.utils.Fragments;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.datalayer.DataErrorCallback;
import com.vl.coaching.datalayer.DataLoadingCallback;
import com.vl.coaching.models.CodeValuePair;
import com.vl.coaching.models.MedicationInfo;
import com.vl.coaching.models.responses.BooleanResultResponse;
import com.vl.coaching.tracker.TrackersInfo;
import com.vl.coaching.tracker.medication.AddMedicationFragment;
import com.vl.coaching.util.DateUtils;
import com.vl.coaching.util.Dialogs;
import com.vl.coaching.util.Strings;
import com.vl.coaching.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The fragment is its own click listener for the edit and delete buttons, and onClick tells them
 * apart by view id.
 */
public class ViewMedicationFragment extends BaseFragment implements View.OnClickListener {

    /**
     *  An arguments are saved during object creation. An arguments information will
     *  be restored during object recreation after Android activity is recreated.
     */
    protected final static String ARG_ID = "id";
    /**
     * Keys under which create stores its values; onCreate reads them back with the defaults false,
     * false and true when a key is absent.
     */
    protected final static String ARG_NEEDS_TO_APPROVE = "needs_to_approve";
    protected final static String ARG_IS_REPORTED = "is_reported";
    protected final static String ARG_IS_ALLOW_TO_MANAGE = "is_allow_to_manage";
    protected final static String ARG_URL = "url";

    private View buttonsContainer;
    private View medicationInfoContainer;
    private ProgressBar progressBar;

    private TextView captionMedicationTimes;
    private TextView captionRefillReminder;
    private TextView labelMedicationName;
    private TextView labelQuantity;
    private TextView labelStrength;
    private TextView labelDosage;
    private TextView labelRoute;
    private TextView labelDaysOfWeek;
    private TextView labelStartDate;
    private TextView labelEndDate;
    private TextView labelMedicationTimes;
    private TextView labelRefillReminder;
    private TextView labelNotes;

    /**
     * Sent as a string to both the info and delete requests, and passed on unchanged to the edit
     * screen.
     */
    private int medicationCampaignId;
    /**
     * Read only to be forwarded to AddMedicationFragment.create when editing.
     */
    private boolean medicationNeedsToApprove;
    /**
     * When true, initView hides the edit and delete buttons even if managing is allowed.
     */
    private boolean medicationIsReported;
    /** Allows to manage the medications like edit, delete. **/
    private boolean allowToManage = true;

    /**
     * Holds the last successful info response; null means nothing is loaded yet, and onResume uses
     * that to choose between fetching and redrawing.
     */
    private MedicationInfo medication;
    /**
     * Lookup tables from TrackersInfo that turn the numeric form, frequency and dosage codes of
     * the medication into display text.
     */
    private List<CodeValuePair> formList;
    private List<CodeValuePair> frequencyList;
    private List<CodeValuePair> dosageList;

    /**
     * For example, create(42, false, true, true) yields a fragment whose arguments hold id 42,
     * needs_to_approve false, is_reported true and is_allow_to_manage true.
     */
    public static ViewMedicationFragment create(int id, boolean needsToApprove, boolean isReported, boolean isAllowToManage) {
        ViewMedicationFragment fragment = new ViewMedicationFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ID, id);
        args.putBoolean(ARG_NEEDS_TO_APPROVE, needsToApprove);
        args.putBoolean(ARG_IS_REPORTED, isReported);
        args.putBoolean(ARG_IS_ALLOW_TO_MANAGE, isAllowToManage);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android recreates fragments through this no-argument constructor, which is why every input
     * travels in the argument Bundle instead of in constructor parameters.
     */
    public ViewMedicationFragment() { }

    // ---------------
    //    PUBLIC
    // ---------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that the framework calls onCreateOptionsMenu and onOptionsItemSelected for
        // this fragment.
        setHasOptionsMenu(true);

        Bundle bundle = getArguments();
        // Without arguments the fields keep their defaults: id 0, both flags false, and
        // allowToManage true from its initializer.
        if (bundle != null) {
            medicationCampaignId = bundle.getInt(ARG_ID);
            medicationNeedsToApprove = bundle.getBoolean(ARG_NEEDS_TO_APPROVE, false);
            medicationIsReported = bundle.getBoolean(ARG_IS_REPORTED, false);
            allowToManage = bundle.getBoolean(ARG_IS_ALLOW_TO_MANAGE, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_view_medication, container, false);

        // initView must run after onCreate has filled the flags, because it reads allowToManage
        // and medicationIsReported to set up the buttons.
        prepareActionBar();
        initView(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // medication is null on the first show or after clearMedicationInfo. Otherwise, for
        // example when the view is rebuilt on return from the back stack, the cached copy is drawn
        // into the new views without a network call.
        if (medication == null) {
            requestMedicationLookups();
        } else {
            displayMedicationInfo();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references makes displayMedicationInfo and showErrorMessage do nothing
        // if a request finishes after the view is gone.
        resetViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_medication_info, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The home item is the up arrow that prepareActionBar enables, and it is treated
                // as a back press; super is still called afterwards.
                getActivity().onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // These ids only arrive here when initView attached the listener, that is when managing is
        // allowed and the campaign is not reported.
        switch (v.getId()) {
            case R.id.button_edit: editMedication(); break;
            case R.id.button_delete: deleteMedication(); break;
        }
    }

    // ---------------
    //   PRIVATE
    // ---------------

    /**
     * Prepare ActionBar assigning appropriate title and displaying back button.
     */
    private void prepareActionBar() {
        // The cast requires the host to be an AppCompatActivity; any other host throws
        // ClassCastException here.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();

        // getSupportActionBar returns null when the activity theme has no action bar, so the title
        // and up arrow are then skipped.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.title_view_medication);
        }
    }

    private void initView(View rootView) {
        buttonsContainer = rootView.findViewById(R.id.container_buttons);
        medicationInfoContainer = rootView.findViewById(R.id.medication_info_container);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

        captionMedicationTimes = (TextView) rootView.findViewById(R.id.caption_medication_times);
        captionRefillReminder = (TextView) rootView.findViewById(R.id.caption_refill_reminder);
        labelMedicationName = (TextView) rootView.findViewById(R.id.label_medication_name);
        labelQuantity = (TextView) rootView.findViewById(R.id.label_quantity);
        labelStrength = (TextView) rootView.findViewById(R.id.label_strength);
        labelDosage = (TextView) rootView.findViewById(R.id.label_dosage);
        labelRoute = (TextView) rootView.findViewById(R.id.label_route);
        labelDaysOfWeek = (TextView) rootView.findViewById(R.id.label_days_of_week);
        labelStartDate = (TextView) rootView.findViewById(R.id.label_start_date);
        labelEndDate = (TextView) rootView.findViewById(R.id.label_end_date);
        labelMedicationTimes = (TextView) rootView.findViewById(R.id.label_medication_times);
        labelRefillReminder = (TextView) rootView.findViewById(R.id.med_refill_reminder);
        labelNotes = (TextView) rootView.findViewById(R.id.label_notes);

        Button buttonEdit = (Button) rootView.findViewById(R.id.button_edit);
        Button buttonDelete = (Button) rootView.findViewById(R.id.button_delete);
        /** If user don't have a permission to manage medication, hide buttons **/
        if (allowToManage) {
            /** Does not display 'Edit' and 'Delete' buttons if the medication campaign was reported already **/
            if (!medicationIsReported) {
                // Both buttons stay active only when allowToManage is true and
                // medicationIsReported is false; for example, allowed but reported ends in the
                // hidden branch below.
                buttonEdit.setOnClickListener(this);
                buttonDelete.setOnClickListener(this);
            } else {
                buttonEdit.setVisibility(View.GONE);
                buttonDelete.setVisibility(View.GONE);
            }
        } else {
            buttonEdit.setVisibility(View.GONE);
            buttonDelete.setVisibility(View.GONE);
        }
    }

    private void resetViews() {
        // Called from onDestroyView so that the destroyed view hierarchy is not kept alive by
        // these fields.
        buttonsContainer = null;
        medicationInfoContainer = null;
        progressBar = null;

        captionMedicationTimes = null;
        captionRefillReminder = null;
        labelMedicationName = null;
        labelQuantity = null;
        labelStrength = null;
        labelDosage = null;
        labelRoute = null;
        labelDaysOfWeek = null;
        labelStartDate = null;
        labelEndDate = null;
        labelMedicationTimes = null;
        labelRefillReminder = null;
        labelNotes = null;
    }

    private void displayMedicationInfo() {
        // progressBar doubles as the marker that the views exist. A response arriving after
        // onDestroyView finds it null and draws nothing, while medication stays cached.
        if (progressBar != null) {
            // displays views
            buttonsContainer.setVisibility(View.VISIBLE);
            medicationInfoContainer.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            labelMedicationName.setText(medication.Medication);
            // Produces the formatted quantity, a multiplication sign and the form name; for
            // example quantity 2 with form text Tablet gives the formatted 2 followed by " ×
            // Tablet".
            labelQuantity.setText(formatQuantity(medication.Quantity, medication.FormLUT));
            labelStrength.setText(Strings.formatFloat(medication.Strength));
            labelDosage.setText(getDosage(medication.DosageLUT));
            // The frequency text goes into the days-of-week label first; for frequency code 3 it
            // is replaced further down by the list of week days.
            labelDaysOfWeek.setText(getFrequency(medication.Frequency));

            // A dash is the placeholder used throughout for empty or unparseable values.
            if (TextUtils.isEmpty(medication.Route)) {
                labelRoute.setText("-");
            } else {
                labelRoute.setText(medication.Route);
            }

            // sets start date
            if (!TextUtils.isEmpty(medication.StartDate)) {
                // An unparseable date gives null and is shown as a dash, the same as an empty one.
                Date startDate = DateUtils.parseFullDate(medication.StartDate);
                if (startDate == null) {
                    labelStartDate.setText("-");
                } else {
                    labelStartDate.setText(DateUtils.formatDate(startDate, DateUtils.getDateFormatter()));
                }
            } else {
                labelStartDate.setText("-");
            }

            // sets end date
            if (!TextUtils.isEmpty(medication.EndDate)) {
                Date endDate = DateUtils.parseFullDate(medication.EndDate);
                if (endDate == null) {
                    labelEndDate.setText("-");
                } else {
                    labelEndDate.setText( DateUtils.formatDate(endDate, DateUtils.getDateFormatter()) );
                }
            } else {
                labelEndDate.setText("-");
            }
            // displays time container and refill reminder container
            // (depends on frequency the view displayed or not)
            if (2 == medication.Frequency || 3 == medication.Frequency) {
                captionMedicationTimes.setVisibility(View.VISIBLE);
                labelMedicationTimes.setVisibility(View.VISIBLE);
                labelMedicationTimes.setText(formatMedicationTimes(medication.Time1, medication.Time2, medication.Time3));
                    // displays a container with refill reminder
                if (medication.SMSRefillReminderYN) {
                    captionRefillReminder.setVisibility(View.VISIBLE);
                    labelRefillReminder.setVisibility(View.VISIBLE);
                    // sets a refill reminder value
                    labelRefillReminder.setText(formatRefillReminder(medication.SMSRefillReminderDate, medication.SMSRefillReminderTime));
                }
            }
            // displays days of week info
            if (3 == medication.Frequency) {
                // This overwrites the frequency text set above, so for code 3 the label shows the
                // days instead.
                labelDaysOfWeek.setText(formatWeekDays(medication.DayLUTList));
            }

            // sets notes
            if (TextUtils.isEmpty(medication.Notes))
                labelNotes.setText("-");
            else
                labelNotes.setText(medication.Notes);
        }
    }


    private void deleteMedication(){
        // A plain Dialog with a custom layout asks for confirmation; nothing is sent until OK is
        // pressed.
        final Dialog dialog = new Dialog(getContext());
        //set up dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.confirm_delete_msg_layout);
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed before the request starts, and requestDeleteMedication then
                // shows its own progress dialog.
                dialog.dismiss();
                requestDeleteMedication();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    protected void editMedication() {
        // Replaces this fragment in the R.id.fragment container with the edit form for the same
        // campaign id, using slide animations for enter, exit and the reverse pop.
        AddMedicationFragment fragment = AddMedicationFragment.create(medicationCampaignId, true, medicationNeedsToApprove);
        Fragments.replace(getFragmentManager(), R.id.fragment, fragment, null,
                R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right, true);
    }
    /**
     * Requests medication configuration lookups and information about a specific
     * medication campaign. Request for medication
     * will be launched automatically if all lookups will be reviewed.
     */
    private void requestMedicationLookups() {
        // Any of these lists may be null, and checkLookupsAndRequestMedicationList decides whether
        // the request can go ahead.
        formList = TrackersInfo.get().getFormList();
        frequencyList = TrackersInfo.get().getFrequencyList();
        dosageList = TrackersInfo.get().getDosageList();

        checkLookupsAndRequestMedicationList();
    }

    /**
     * Check lookups and if these are not null launches a request for a specific
     * medication information
     */
    private void checkLookupsAndRequestMedicationList() {
        // All three lists must be non-null; if any is missing, no request is made on this resume
        // and this path does not hide the progress bar.
        if (formList != null && frequencyList != null && dosageList != null) {
            requestMedicationInfo();
        }
    }


    /**
     * Launches request for 'Medication Information'
     */
    private void requestMedicationInfo() {
        // A null response is handled the same way as an error callback.
        App.getDataLoaderManager().executeGetMedicationInfoRequest(String.valueOf(medicationCampaignId),
                new DataLoadingCallback<MedicationInfo>() {
                    @Override
                    public void onDataResponse(MedicationInfo response) {
                        if (response != null) {
                            // Caching here lets later onResume calls redraw without another
                            // request.
                            medication = response;
                            displayMedicationInfo();
                        } else {
                            showErrorMessage();
                        }
                    }
                }, new DataErrorCallback() {
                    @Override
                    public void onErrorResponse(Exception exception) {
                        showErrorMessage();
                    }
                });
    }

    /**
     * After this call, the next onResume reloads the lookups and requests the medication again
     * instead of drawing the old copy.
     */
    public void clearMedicationInfo( ) {
        medication = null;
    }

    public void requestDeleteMedication() {
        // Without a connection no request is sent, and only an alert is shown.
        if (Utils.hasInternetConnection()) {
            // This modal progress dialog is dismissed first in both callbacks, before the isAdded
            // check.
            final AlertDialog dialog = Dialogs.progressDialog(getContext(), getString(R.string.please_wait_));
            dialog.show();
            App.getDataLoaderManager().executeDeleteMedicationRequest(
                    String.valueOf(medicationCampaignId),
                    new DataLoadingCallback<BooleanResultResponse>() {
                        @Override
                        public void onDataResponse(BooleanResultResponse response) {
                            dialog.dismiss();
                            // A fragment that has left its activity has no manager or resources.
                            if (!isAdded()) return;
                            // Success needs a non-null response whose result is true; the cabinet
                            // list is then refreshed if that fragment is found by tag, and this
                            // screen is popped off the back stack.
                            if (response != null && response.getResult()) {
                                MedicationCabinetFragment fragment =
                                        Fragments.getByTag(getFragmentManager(), MedicationCabinetFragment.class);
                                if (fragment != null) {
                                    fragment.updateCabinetList();
                                }
                                Fragments.popBackStack(getFragmentManager());
                            } else {
                                // A false result or a null response shows the same message as a
                                // failed request.
                                Dialogs.alert(getContext(), getString(R.string.unable_to_get_response));
                            }
                        }
                    },
                    new DataErrorCallback() {
                        @Override
                        public void onErrorResponse(Exception exception) {
                            // The dialog is dismissed even when the fragment is detached, but the
                            // alert needs a context, so it is shown only while the fragment is
                            // added.
                            dialog.dismiss();
                            // shows error message dialog
                            if (isAdded()) Dialogs.alert(getContext(), getString(R.string.unable_to_get_response));
                        }
                    }
            );

        } else {
            // shows error message dialog
            Dialogs.alert(getContext(), getString(R.string.please_check_connection));
        }
    }


    /**
     * Converts null list to a list with zero size.
     *
     * @param list List for checking. May be null.
     * @return Return empty list if parameter list is null. Otherwise, returns
     * same list as in parameters.
     */
    private List<CodeValuePair> checkNotNull(List<CodeValuePair> list) {
        // Each call with null returns a new empty ArrayList, and a non-null list is returned as
        // the same instance.
        return list == null ? new ArrayList<CodeValuePair>() : list;
    }


    /**
     * Displays error message using alert dialog.
     */
    private void showErrorMessage() {
        // With no view there is nothing to hide, and the alert is skipped as well.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            Dialogs.alert(getContext(), getString(R.string.unable_to_get_response));
        }
    }


    /**
     * Displays a medication quantity value. In order to display properly
     * it includes a medication quantity and form information
     *
     * @param quantity quantity value
     * @param formId  form identifier is using to get a string presentation of form
     *
     * @return string presentation of a medication quantity
     */
    private String formatQuantity(float quantity, int formId) {
        // Text from the server wins over the lookup. If neither gives a name, formName stays null
        // and string concatenation prints it as the word null.
        String formName = null;
        if (!TextUtils.isEmpty(medication.FormCodeText)) {
            formName = medication.FormCodeText;
        } else {
            if (formList != null) {
                // The loop does not stop at a match, so when several entries share the code the
                // last one is used.
                for (CodeValuePair form : formList) {
                    if (form.code == formId) {
                        formName = form.value;
                    }
                }
            }
        }

        return Strings.formatFloat(quantity) + " × " + formName;
    }


    /**
     * Returns dosage value by dosage identifier
     *
     * @param dosageId dosage identifier
     *
     * @return dosage value or null if value cannot be found
     */
    private String getDosage(int dosageId) {
        String dosage = null;
        // As in formatQuantity, text from the server is preferred. The lookup loop also keeps the
        // last match, and null is returned when nothing matches.
        if (!TextUtils.isEmpty(medication.DosageText)) {
            dosage = medication.DosageText;
        } else {
            if (dosageList != null) {
                for (CodeValuePair dosageInfo : dosageList) {
                    if (dosageInfo.code == dosageId) {
                        dosage = dosageInfo.value;
                    }
                }
            }
        }

        return dosage;
    }


    /**
     * Returns a medication frequency by identifier
     *
     * @param frequencyId frequency identifier
     *
     * @return medication frequency information. Null value if string presentation
     * of frequency cannot be found.
     */
    private String getFrequency(int frequencyId) {
        if (frequencyList != null) {
            // Unlike the form and dosage lookups, this returns the first entry with the matching
            // code.
            for (CodeValuePair frequency : frequencyList) {
                if (frequency.code == frequencyId) {
                    return frequency.value;
                }
            }
        }
        return null;
    }


    /**
     * Displays a string that returns all times of day for a medication to be taken
     *
     * @param time1 first time
     * @param time2 second time
     * @param time3 third time
     *
     * @return string that returns all times of day for a medication to be taken
     */
    private String formatMedicationTimes(String time1, String time2, String time3) {
        StringBuilder sb = new StringBuilder();

        // Input times are parsed as HH:mm:ss and shown with the time formatter from DateUtils;
        // unparseable times are skipped.
        SimpleDateFormat formatter = DateUtils.getFormatter("HH:mm:ss");
        // sets time 1
        if (!TextUtils.isEmpty(time1)) {
            Date date = DateUtils.parseDate(formatter, time1);
            if (date != null)
                sb.append(DateUtils.formatDate(date, DateUtils.getTimeFormatter()));
        }
        // sets time 2
        if (!TextUtils.isEmpty(time2)) {
            Date date = DateUtils.parseDate(formatter, time2);
            if (date != null) {
                // The ", " separator is written before the second and third times regardless of
                // the first, so an empty or unparseable time1 with a valid time2 gives a result
                // that starts with ", ".
                sb.append(",")
                        .append(" ")
                        .append(DateUtils.formatDate(date, DateUtils.getTimeFormatter()));
            }
        }
        // sets time 3
        if (!TextUtils.isEmpty(time3)) {
            Date date = DateUtils.parseDate(formatter, time3);
            if (date != null) {
                sb.append(",")
                        .append(" ")
                        .append(DateUtils.formatDate(date, DateUtils.getTimeFormatter()));
            }
        }

        return sb.toString();
    }


    /**
     * Displays a string presentation of a medication refill reminder
     *
     * @param smsRefillReminderDate sms refill reminder date
     * @param smsRefillReminderTime sms refill reminder time in string format 'HH:mm:ss'
     *
     * @return string presentation of a medication refill reminder
     */
    private String formatRefillReminder(String smsRefillReminderDate, String smsRefillReminderTime) {
        String result;

        // Only null values are caught here; empty strings go on to parsing and become a dash only
        // if parsing returns null.
        if (smsRefillReminderDate == null || smsRefillReminderTime == null) {
            result = "-";
        } else {
            // parses values
            Date date = DateUtils.parseFullDate(smsRefillReminderDate);
            Date time = DateUtils.parseDate(DateUtils.getFormatter("HH:mm:ss"), smsRefillReminderTime);

            if (date == null || time == null) {
                result = "-";
            } else {
                // Builds the date, the localized word from R.string.at and the time, separated by
                // spaces.
                result = DateUtils.formatDate(date, DateUtils.getDateFormatter()) +
                        " " + getString(R.string.at) + " " + DateUtils.formatDate(time, DateUtils.getTimeFormatter());
            }
        }

        return result;
    }


    /**
     * Returns a string that contains days of week on which a medication
     * should be taken
     *
     * @param weekDays week days separated by '|'
     *
     * @return string that contains days of week on which a medication
     * should be taken
     */
    private String formatWeekDays(String weekDays) {
        StringBuilder result = new StringBuilder();

        if (!TextUtils.isEmpty(weekDays)) {
            // With a pipe, the value is split with an escaped regex, and empty parts are skipped.
            // For example "a||b|" gives getFullName("a") + ", " + getFullName("b"), with no stray
            // commas.
            if (weekDays.contains("|")) {
                String[] data = weekDays.split("\\|");
                for (String day : data) {
                    if (!TextUtils.isEmpty(day)) {
                        if (result.length() > 0) {
                            result.append(",")
                                    .append(" ");
                        }
                        result.append(DateUtils.Day.getFullName(day));
                    }
                }
            } else {
                // A value without a pipe is shown unchanged and is not passed through getFullName.
                result.append(weekDays);
            }
        }

        return result.toString();
    }
}
