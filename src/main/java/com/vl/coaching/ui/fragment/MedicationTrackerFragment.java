/*
 * Shows the medications for one day and lets the user report a dose, edit a dose's time or
 * quantity, add a medication, or open the medicine cabinet. When the view is created it fills in
 * today's date if none was given, shows the one-time onboarding dialog, and loads the "Dosage"
 * lookup before chaining into the day's medication request. After a successful lookup, later view
 * creations skip it because dosageList stays on the fragment. Adapter clicks arrive through the
 * listener methods, which check the medication's flags before acting. Views and the adapter are
 * nulled in onDestroyView, and the callbacks check for that before touching the screen.
 */
package com.vl.coaching.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellator.core.utils.Fragments;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.datalayer.DataErrorCallback;
import com.vl.coaching.datalayer.DataLoadingCallback;
import com.vl.coaching.models.CodeValuePair;
import com.vl.coaching.models.Medication;
import com.vl.coaching.models.responses.BooleanResultResponse;
import com.vl.coaching.models.responses.LookupResponse;
import com.vl.coaching.models.responses.MedicationTrackerResponse;
import com.vl.coaching.tracker.medication.AddMedicationFragment;
import com.vl.coaching.ui.activity.EditMedicationActivity;
import com.vl.coaching.ui.adapter.MedicationTrackerAdapter;
import com.vl.coaching.util.DateUtils;
import com.vl.coaching.util.Dialogs;
import com.vl.coaching.util.MedicationUtils;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.TenantSettings;
import com.vl.coaching.util.Toasts;
import com.vl.coaching.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fragment to dose medications
 *
 */
public class MedicationTrackerFragment extends BaseFragment implements View.OnClickListener, MedicationTrackerAdapter.OnMedicationClickListener {

    /**
     * Argument key under which create(String) stores the day to show; onCreate reads it back into
     * date.
     */
    private static final String ARG_DATE = "arg_date";
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    /**
     * Null from onDestroyView until the next onCreateView, so click handlers and network callbacks
     * test it before use.
     */
    @Nullable
    private MedicationTrackerAdapter adapter;
    /**
     * Values from the "Dosage" lookup, handed to the adapter with every medication list; stays
     * null until a lookup succeeds.
     */
    private List<CodeValuePair> dosageList;
    /**
     * Day whose medications are requested, taken from the arguments or defaulted to today in
     * onCreateView.
     */
    private String date;
    private ProgressBar progressBar;
    private View errorMessage, emptyView;
    /**
     * Created lazily by showProgressDialog, reused for later reports and dropped in resetViews.
     */
    private AlertDialog progressDialog;

    /**
     * Without arguments the date is left empty and becomes today's date when the view is created.
     */
    public static MedicationTrackerFragment create() {
        return new MedicationTrackerFragment();
    }

    public static MedicationTrackerFragment create(String date) {
        MedicationTrackerFragment fragment = new MedicationTrackerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DATE, date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to run and add the cabinet action.
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        if (args != null && args.containsKey(ARG_DATE))
            date = args.getString(ARG_DATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_medication_tracker, container, false);
        prepareActionBar();
        initViews(view);

        toolbar = view.findViewById(com.wellness.aha.R.id.toolbar);
        setToolbar(toolbar, null, true);

        // The default is stored in the field, so a later view recreation keeps asking for the same
        // day instead of formatting the date again.
        if (TextUtils.isEmpty(date)) {
            date = DateUtils.getFormatter("yyyy-MM-dd").format(new Date());
        }

        // ONLY SHOW ONCE
        if (!Prefs.getBoolean("MED_ONBOARDING_POPUP_SHOWN", false)) {
            Dialogs.MedTrackerOnboardingDialog.get().show(getChildFragmentManager(), null);
        }

        // The list request needs dosageList for the adapter, so the lookup runs first and calls
        // requestMedicationList itself on success.
        if (dosageList == null) {
            requestMedicationLookups();
        } else {
            requestMedicationList();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        resetViews();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_medication_tracker, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home closes the whole host activity; control still falls through to the super
                // call below.
                getActivity().finish();
                break;

            // Swaps the cabinet screen into the activity's R.id.fragment container with the same
            // slide animations used for adding a medication.
            case R.id.action_cabinet: {
                Fragments.replace(
                        getFragmentManager(),
                        R.id.fragment,
                        MedicationCabinetFragment.create(),
                        null,
                        R.anim.slide_in_right,
                        R.anim.slide_out_left,
                        R.anim.slide_in_left,
                        R.anim.slide_out_right,
                        true
                );
                break;
            }
        }

        // The super result is returned even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries an "arg_medication" extra is used; the returned
        // Medication goes to the adapter. If the view was destroyed meanwhile, the adapter is null
        // and the result is dropped.
        if (requestCode == 888 &&
                resultCode == Activity.RESULT_OK &&
                data != null && data.hasExtra("arg_medication")) {
            Medication medication = data.getParcelableExtra("arg_medication");
            if (adapter != null && medication != null) {
                adapter.updateMedication(medication);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The add button is the only view registered with this listener.
        if (v.getId() == R.id.button_add_medication) {
            onAddMedication();
        }
    }

    @Override
    public void onAddMedication() {
        // Also reached from the adapter's add row; opens an empty AddMedicationFragment in the
        // shared container.
        Fragments.replace(
                getFragmentManager(),
                R.id.fragment,
                new AddMedicationFragment(),
                null,
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                R.anim.slide_in_left,
                R.anim.slide_out_right,
                true
        );
    }

    @Override
    public void onMedicationClick(int position) {
        if (adapter != null) {
            Medication medication = adapter.getMedication(position);
            // Only medications awaiting user approval open the add screen, pre-filled from their
            // CampaignID; a tap on any other row does nothing.
            if (medication != null && medication.NeedUserApprove) {
                AddMedicationFragment fragment = AddMedicationFragment.create(medication.CampaignID, true, true);
                Fragments.replace(
                        getFragmentManager(),
                        R.id.fragment,
                        fragment,
                        null,
                        R.anim.slide_in_right,
                        R.anim.slide_out_left,
                        R.anim.slide_in_left,
                        R.anim.slide_out_right,
                        true
                );
            }
        }
    }

    @Override
    public void onMedicationReportedIndicatorClick(int position) {
        if (adapter != null) {
            Medication medication = adapter.getMedication(position);
            // Reporting is allowed once per medication and not while it still needs approval.
            if (medication != null && !medication.IsReported && !medication.NeedUserApprove) {
                // Only a null ActualIntakeTime falls back to IntakeTime; an empty string is passed
                // as it is.
                String time = medication.ActualIntakeTime == null ? medication.IntakeTime : medication.ActualIntakeTime;
                // A dose whose time has not come yet gets an alert and is not reported.
                if (MedicationUtils.isFutureMedication(time)) {
                    Dialogs.alert(getContext(), getString(R.string.message_future_med_title), getString(R.string.message_future_med_message));
                } else {
                    updateAndReportMedication(medication);
                }
            }
        }
    }

    @Override
    public void onMedicationTimeClick(View view, int position) {
        if (adapter != null && view != null) {
            Medication medication = adapter.getMedication(position);
            // As-needed doses have no editable time, and reported doses are locked.
            if (medication != null && !medication.IsAsNeeded && !medication.IsReported) {
                EditMedicationActivity.launchToEditTime(this, view, medication);
            }
        }
    }

    @Override
    public void onMedicationQuantityClick(View view, int position) {
        if (adapter != null && view != null) {
            Medication medication = adapter.getMedication(position);
            // Unlike time editing, quantity can be changed for as-needed doses too, as long as
            // they are unreported.
            if (medication != null && !medication.IsReported) {
                EditMedicationActivity.launchToEditQuantity(this, view, medication);
            }
        }
    }

    private void prepareActionBar() {
        // Throws if the fragment is not attached to an activity, and fails the cast if the host is
        // not an AppCompatActivity.
        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.title_med_tracker);
        }
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        progressBar = view.findViewById(R.id.progress_bar);
        errorMessage = view.findViewById(R.id.error_message);
        emptyView = view.findViewById(R.id.empty_view);

        View addButton = view.findViewById(R.id.button_add_medication);
        addButton.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A new, empty adapter is made for each view; it is filled by requestMedicationList.
        adapter = new MedicationTrackerAdapter(this);
        // Whether the adapter offers adding medications follows the tenant setting.
        adapter.setAllowAddMedication(TenantSettings.isAllowManageMedications());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Clearing these lets late network callbacks detect that the view is gone. The dialog is
     * dismissed so it does not outlive the view.
     */
    private void resetViews() {
        recyclerView = null;
        progressBar = null;
        errorMessage = null;
        emptyView = null;

        adapter = null;

        hideProgressDialog();
        progressDialog = null;
    }

    /**
     * With no connection only an alert is shown; the progress bar stays hidden and no request is
     * made.
     */
    private void requestMedicationLookups() {
        if (Utils.hasInternetConnection()) {
            progressBar.setVisibility(View.VISIBLE);
            App.getDataLoaderManager().executeLookupRequest(
                    "Dosage",
                    new DataLoadingCallback<LookupResponse>() {
                        @Override
                        public void onDataResponse(LookupResponse response) {
                            // A missing response or list shows the error view and leaves
                            // dosageList null, so the next view creation tries the lookup again.
                            if (response != null && response.getList() != null) {
                                dosageList = response.getList();
                                requestMedicationList();
                            } else {
                                showErrorMessage();
                            }
                        }
                    },
                    new DataErrorCallback() {
                        @Override
                        public void onErrorResponse(Exception exception) {
                            showErrorMessage();
                        }
                    }
            );
        } else {
            Dialogs.alert(getContext(), getString(R.string.check_network));
        }
    }

    private void requestMedicationList() {
        // No connectivity check here; a failure reaches the error callback and shows the error
        // view.
        App.getDataLoaderManager().executeGetMedicationTrackerRequest(
                date,
                new DataLoadingCallback<MedicationTrackerResponse>() {
                    @Override
                    public void onDataResponse(MedicationTrackerResponse response) {
                        // A null adapter means the view was destroyed; showEmptyMessage then does
                        // nothing because progressBar is null as well.
                        if (adapter != null && response != null) {
                            progressBar.setVisibility(View.GONE);
                            // The list is shown if either part has items. For example, 2 scheduled
                            // and 0 as-needed gives 2 rows, while 0 and 0 shows the empty view.
                            if ((response.medicationTrackerList != null && !response.medicationTrackerList.isEmpty()) ||
                                    (response.medicationAsNeededList != null && !response.medicationAsNeededList.isEmpty())) {
                                recyclerView.setVisibility(View.VISIBLE);

                                // Scheduled medications come first, followed by the as-needed
                                // ones.
                                List<Medication> medications = new ArrayList<>();
                                if (response.medicationTrackerList != null)
                                    medications.addAll(response.medicationTrackerList);
                                if (response.medicationAsNeededList != null)
                                    medications.addAll(response.medicationAsNeededList);

                                adapter.setMedications(medications, dosageList);
                            } else {
                                showEmptyMessage();
                            }
                        } else {
                            showEmptyMessage();
                        }
                    }
                },
                new DataErrorCallback() {
                    @Override
                    public void onErrorResponse(Exception exception) {
                        showErrorMessage();
                    }
                }
        );
    }

    /**
     * Changes the passed medication's report and intake fields before sending it, and keeps those
     * changes whether the request succeeds or fails.
     */
    private void updateAndReportMedication(final Medication medication) {
        showProgressDialog();

        // One Date feeds both the report date and the intake time, so the two values describe the
        // same moment.
        Date currentDate = new Date();
        String currentTime = DateUtils.getFormatter("HH:mm:ss").format(currentDate);
        medication.ReportDate = DateUtils.getFullDateFormatter().format(currentDate);

        // As-needed doses are stamped with the current time, overwriting both intake fields;
        // scheduled doses keep an actual time the user already set.
        if (medication.IsAsNeeded) {
            medication.IntakeTime = currentTime;
            medication.ActualIntakeTime = currentTime;
        } else if (TextUtils.isEmpty(medication.ActualIntakeTime)) {
            // fall back to the scheduled intake time
            medication.ActualIntakeTime = medication.IntakeTime;
        }

        App.getDataLoaderManager().executeUpdateMedicationRequest(
                medication,
                new DataLoadingCallback<BooleanResultResponse>() {
                    @Override
                    public void onDataResponse(BooleanResultResponse response) {
                        // The dialog is dismissed before the adapter check, so it closes even if
                        // the view is already gone.
                        hideProgressDialog();

                        // An as-needed report reloads the day's list from the server; a scheduled
                        // report only updates that medication with the returned result flag.
                        if (adapter != null)
                            if (medication.IsAsNeeded) {
                                requestMedicationList();
                            } else if (response != null) {
                                adapter.setMedicationReported(medication, response.getResult());
                            }
                    }
                },
                new DataErrorCallback() {
                    @Override
                    public void onErrorResponse(Exception exception) {
                        // On failure the user only gets a toast; the adapter is not changed.
                        hideProgressDialog();
                        Toasts.showLong(R.string.unable_to_get_response);
                    }
                }
        );
    }

    /**
     * progressBar serves as the check that the view still exists; the error view is not hidden
     * here.
     */
    private void showEmptyMessage() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void showErrorMessage() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            errorMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog is built once and reused for later reports.
     */
    private void showProgressDialog() {
        if (progressDialog == null)
            progressDialog = Dialogs.progressDialog(getContext(), getString(R.string.please_wait_));
        progressDialog.show();
    }

    /**
     * Only dismisses, so the same dialog can be shown again.
     */
    private void hideProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Screen name that BaseFragment uses for analytics.
     */
    @Override
    protected String pageNameForAnalytics() {
        return "Today's Meds";
    }

    @Override
    protected String remoteResIdentifier() {
        return "MedicationTracker";
    }
}
