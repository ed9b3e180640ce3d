/*
 * Shows a medication cabinet as one list that switches between current and past medications
 * through a radio group, fetching each list from the data loader manager on demand and caching
 * each response in its own field. onResume fetches the checked tab's list when both caches are
 * empty, and otherwise rebinds the cached list of the checked tab to the adapter. A long press,
 * only for tenants allowed to manage medications, opens a dialog that edits the medication or, on
 * the current tab, deletes it after a second confirmation dialog. A successful delete reloads the
 * checked tab, and updateCabinetList clears both caches so the next resume fetches again.
 */
package com.vl.coaching.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellator.core.utils.Fragments;
import com.ellator.core.utils.ui.DisplayStyleUtils;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.components.CustomDialog;
import com.vl.coaching.datalayer.DataErrorCallback;
import com.vl.coaching.datalayer.DataLoadingCallback;
import com.vl.coaching.models.responses.BooleanResultResponse;
import com.vl.coaching.models.responses.CabinetMedication;
import com.vl.coaching.models.responses.CabinetResponse;
import com.vl.coaching.projectconfigs.Constants;
import com.vl.coaching.remote.resources.ResourcesKt;
import com.vl.coaching.tracker.medication.AddMedicationFragment;
import com.vl.coaching.ui.adapter.MedicationCabinetAdapter;
import com.vl.coaching.util.TenantSettings;
import com.vl.coaching.util.Toasts;
import com.vl.coaching.util.Util;
import com.vl.coaching.util.Utils;

import java.util.Date;

public class MedicationCabinetFragment
        extends BaseFragment
        implements RadioGroup.OnCheckedChangeListener, MedicationCabinetAdapter.OnCabinetMedicationClickListener {


    private RadioButton buttonCurrent;
    private RadioButton buttonPast;
    private MedicationCabinetAdapter adapter;
    /**
     * Cached response for the Current tab; null means it has not been loaded yet, which makes
     * onCheckedChanged and onResume request it.
     */
    private CabinetResponse mCabinetCurrentBean;
    private CabinetResponse mCabinetPastBean;
    /**
     * Progress dialog shown while a delete runs; the response callbacks of all three requests
     * close it through dismissCustomDialog.
     */
    private CustomDialog mDialog;

    public static MedicationCabinetFragment create() {
        return new MedicationCabinetFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are not called,
        // so the add item never appears.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_medication_cabinet, container, false);
        // Created with the view so it exists before deleteAsnycTask can show it.
        mDialog = new CustomDialog(getContext());
        prepareActionBar();
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both caches are null on the first resume or after updateCabinetList, so only the checked
        // tab is fetched; otherwise the checked tab's cached list is bound again without a
        // request.
        if (mCabinetCurrentBean == null && mCabinetPastBean == null) {
            callCabinetList();
        } else if (buttonCurrent.isChecked()) {
            setCurrentAdapter();
        } else {
            setPastAdapter();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (TenantSettings.isAllowManageMedications()) {
            inflater.inflate(R.menu.menu_medication_cabinet, menu);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The tint colour is looked up by key, falling back to the default header text colour when
        // the key has no value.
        Integer integer = App.get().resourceProvider().colorByKey("MedicationTracker", "TrackerFont", DisplayStyleUtils.getDefaultHeaderTextColor());
        // The add item only exists when the menu was inflated for tenants allowed to manage medications
        MenuItem addMedItem = menu.findItem(R.id.action_add_med);
        if (addMedItem != null) {
            ResourcesKt.applyBackgroundRes(addMedItem.getIcon(), integer);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // The up arrow pops this fragment off the back stack.
                Fragments.popBackStack(getFragmentManager());
                break;
            }
            case R.id.action_add_med: {
                // Opens an empty add-medication screen in the R.id.fragment container with slide
                // animations.
                Fragments.replace(getParentFragmentManager(), R.id.fragment, AddMedicationFragment.create(), null, R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right, true);
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCabinetMedicationClick(int position) {
        // The adapter maps the tapped position to its medication, whose CampaignID identifies it
        // on the detail screen; the last argument passes whether managing medications is allowed.
        ViewMedicationFragment viewMedicationFragment = ViewMedicationFragment.create(adapter.getMedication(position).CampaignID, false, false, TenantSettings.isAllowManageMedications());
        Fragments.replace(getFragmentManager(), R.id.fragment, viewMedicationFragment, null, R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right, true);
    }

    @Override
    public void onCabinetMedicationLongClick(int position) {
        // Long presses do nothing unless the tenant may manage medications, matching the add menu
        // rule.
        if (!(TenantSettings.isAllowManageMedications()))
            return;
        final CabinetMedication medication = adapter.getMedication(position);

        if (medication != null) {
            // Read once when the dialog opens, so both click handlers act for the tab shown at
            // that moment even if the tab changes later.
            final boolean isPast = buttonPast.isChecked();
            final Dialog dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.custom_delete_dilaog);
            LinearLayout deleteLinear = dialog.findViewById(R.id.deleteLinear);
            TextView editTextView = dialog.findViewById(R.id.editextView);

            // Past medications cannot be deleted; their dialog hides the delete row and relabels
            // the edit action as adding the medication again.
            if (isPast) {
                deleteLinear.setVisibility(View.GONE);
                editTextView.setText(editTextView.getResources().getString(R.string.add_again));
            } else {
                deleteLinear.setVisibility(View.VISIBLE);
            }

            TextView deleteTextView = dialog.findViewById(R.id.deleteTextView);
            deleteTextView.setTag(R.id.action_bar_activity_content, position);
            editTextView.setTag(R.id.action_bar, position);

            editTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Both branches open AddMedicationFragment in edit mode for the same
                    // CampaignID; the past branch differs only by the extra isPast flag.
                    if (isPast) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("edit_cabinet_campign_key", medication.CampaignID);
                        bundle.putBoolean(Constants.CABINET_IS_EDIT_MEDICATION_KEY, true);
                        bundle.putBoolean("isPast", true);
                        AddMedicationFragment addMedicationFragment = new AddMedicationFragment();
                        addMedicationFragment.setFromFragment(getString(R.string.cabinet));
                        addMedicationFragment.setArguments(bundle);
                        Fragments.replace(getFragmentManager(), R.id.fragment, addMedicationFragment, null, true);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("edit_cabinet_campign_key", medication.CampaignID);
                        bundle.putBoolean(Constants.CABINET_IS_EDIT_MEDICATION_KEY, true);
                        AddMedicationFragment addMedicationFragment = new AddMedicationFragment();
                        addMedicationFragment.setFromFragment(getString(R.string.cabinet));
                        addMedicationFragment.setArguments(bundle);
                        Fragments.replace(getFragmentManager(), R.id.fragment, addMedicationFragment, null, true);
                    }
                }
            });


            deleteTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion needs a second, confirming dialog; cancelling it leaves the first
                    // dialog open.
                    showConfirmationDialog();

                }

                private void showConfirmationDialog() {
                    final Dialog cnfmDialog = new Dialog(getContext());
                    cnfmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    cnfmDialog.setContentView(R.layout.confirm_delete_msg_layout);
                    Button ok, cancel;
                    ok = cnfmDialog.findViewById(R.id.btn_ok);
                    cancel = cnfmDialog.findViewById(R.id.btn_cancel);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Both dialogs are closed before the request starts, so only the
                            // progress dialog stays on screen.
                            cnfmDialog.dismiss();
                            dialog.dismiss();
                             deleteAsnycTask(medication);

                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cnfmDialog.dismiss();
                        }
                    });
                    cnfmDialog.show();
                }

            });

            dialog.show();

        }
    }

    private void prepareActionBar() {
        // The cast requires the host activity to be an AppCompatActivity.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.title_med_cabinet);
        }
    }

    /**
     * Init the views, for the medication cabinet list.
     */
    private void initViews(View view) {

        // Must run before onResume reads buttonCurrent and buttonPast.
        buttonCurrent = view.findViewById(R.id.button_current);
        buttonPast = view.findViewById(R.id.button_past);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter = new MedicationCabinetAdapter(this));
        RadioGroup radioGroup = view.findViewById(R.id.current_past_radio_group);
        radioGroup.setOnCheckedChangeListener(this);
        // Makes Current the default tab; when this changes the check state, the listener
        // registered above is notified.
        buttonCurrent.setChecked(true);
    }

    /**
     * Set the current medication list to adapter.
     */
    private void setCurrentAdapter() {
        // The adapter exists only after onCreateView and the cache only after its response, so
        // either being null leaves the list unchanged.
        if ((adapter != null) && (mCabinetCurrentBean != null))
            adapter.setMedications(mCabinetCurrentBean.List);
    }

    /**
     * Set the  past medication list to adapter.
     */
    private void setPastAdapter() {
        if ((adapter != null) && (mCabinetPastBean != null))
            adapter.setMedications(mCabinetPastBean.List);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The first switch to a tab fetches its list; later switches reuse the cache with no
        // network call.
        switch (checkedId) {
            case R.id.button_current: {
                if (mCabinetCurrentBean != null) {
                    setCurrentAdapter();
                } else {
                    requestCabinetCurrent();
                }
            }
            break;

            case R.id.button_past: {
                if (mCabinetPastBean != null) {
                    setPastAdapter();
                } else {
                    requestCabinetPast();
                }
            }
            break;
        }
    }

    /**
     * Only clears the caches; the shown list stays until the next onResume sees both null and
     * fetches the checked tab.
     */
    public void updateCabinetList() {
        mCabinetCurrentBean = null;
        mCabinetPastBean = null;
    }

    private void callCabinetList() {
        // The buttons are null until initViews runs, and if neither is checked nothing is
        // requested.
        if ((buttonCurrent != null) && buttonCurrent.isChecked()) {
            requestCabinetCurrent();
        } else if ((buttonPast != null) && buttonPast.isChecked()) {
            requestCabinetPast();
        }
    }

    private void requestCabinetCurrent() {
        // With no connection no request is sent and no message is shown, so the cache stays null
        // and the next tab switch or resume tries again.
        if (Utils.hasInternetConnection()) {
            App.getDataLoaderManager().executeGetCabinetCurrentRequest(new Date(), new DataLoadingCallback<CabinetResponse>() {
                @Override
                public void onDataResponse(CabinetResponse cabinetBean) {
                    // The first response is kept whole; later ones replace only List on the stored
                    // object, so its other fields keep the first response's values.
                    if (mCabinetCurrentBean == null) {
                        mCabinetCurrentBean = cabinetBean;
                    } else {
                        mCabinetCurrentBean.List = cabinetBean.List;
                    }
                    setCurrentAdapter();
                    // Also closes the progress dialog when this load was started by a successful
                    // delete.
                    dismissCustomDialog(mDialog);
                    Log.d("CabinetFragment", "currentcabinetBean:" + mCabinetCurrentBean);
                }
            }, new DataErrorCallback() {
                @Override
                public void onErrorResponse(Exception e) {
                    // The cache stays null on failure, so switching back to this tab requests it
                    // again.
                    Toasts.showLong(R.string.unable_to_get_response);
                }
            });
        }
    }

    private void requestCabinetPast() {
        if (Utils.hasInternetConnection()) {
            App.getDataLoaderManager().executeGetCabinetPastRequest(new Date(), new DataLoadingCallback<CabinetResponse>() {
                @Override
                public void onDataResponse(CabinetResponse cabinetBean) {
                    // Same merge as the current list: the first response is stored, later ones
                    // only swap List.
                    if (mCabinetPastBean == null) {
                        mCabinetPastBean = cabinetBean;
                    } else {
                        mCabinetPastBean.List = cabinetBean.List;
                    }
                    setPastAdapter();
                    dismissCustomDialog(mDialog);
                    Log.d("CabinetFragment", "pastcabinetBean:" + mCabinetPastBean);
                }
            }, new DataErrorCallback() {
                @Override
                public void onErrorResponse(Exception e) {
                    Toasts.showLong(R.string.unable_to_get_response);
                }
            });
        }
    }


    public void deleteAsnycTask(CabinetMedication medication) {
        if (Utils.hasInternetConnection()) {
            // The progress dialog appears only when a request is actually sent; without a
            // connection the long-press action ends silently.
            mDialog.show();

            // The server identifies the medication by its CampaignID sent as a string.
            App.getDataLoaderManager().executeDeleteMedicationRequest(String.valueOf(medication.CampaignID), new DataLoadingCallback<BooleanResultResponse>() {
                @Override
                public void onDataResponse(BooleanResultResponse booleanResult) {
                    // Success needs a non-null response whose result is true; for example,
                    // deleting from the Current tab calls requestCabinetCurrent, which swaps the
                    // cached List and rebinds the adapter, while the past cache keeps its old
                    // list.
                    if ((booleanResult != null) && booleanResult.getResult()) {
                        callCabinetList();
                    } else {
                        // A false or null result shows an alert and keeps the current list
                        // unchanged.
                        Util.showAlert(getActivity(), "", getString(R.string.unable_to_get_response), false);
                    }
                    dismissCustomDialog(mDialog);
                }
            }, new DataErrorCallback() {
                @Override
                public void onErrorResponse(Exception e) {
                    // A failed request closes the progress dialog and shows a message; the list is not reloaded.
                    dismissCustomDialog(mDialog);
                    Toasts.showLong(R.string.unable_to_get_response);
                }
            });
        }
    }

    public void dismissCustomDialog(Dialog dialog) {
        // Does nothing for a null or hidden dialog, so every callback can call it whether or not
        // the progress dialog was shown.
        if ((dialog != null) && dialog.isShowing()) dialog.dismiss();
    }
}
