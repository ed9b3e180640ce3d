/*
 * Screen for entering a new weight log. It is built on the shared circular add-log fragment and
 * set up for float values with plus and minus buttons. An optional earlier log passed in the
 * arguments seeds the starting value. The range and step sizes depend on whether imperial units
 * are on. Pressing the add icon builds a WeightLog, shows a progress dialog and posts the log
 * through the activity-scoped WeightTrackerViewModel. The event observer then dismisses the dialog
 * and either finishes the add (optionally sending the weight to chat) or shows an error.
 */
package com.vl.coaching.tracker.weight;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.vl.coaching.R;
import com.vl.coaching.models.logs.WeightLog;
import com.vl.coaching.tracker.AddLogSplashActivity;
import com.vl.coaching.tracker.CircularAddLogFragment;
import com.vl.coaching.tracker.TrackerViewModel;
import com.vl.coaching.util.Dialogs;
import com.vl.coaching.util.Res;
import com.vl.coaching.util.TenantSettings;
import com.vl.coaching.util.Units;

public class AddWeightLogFragment extends CircularAddLogFragment<WeightLog> {
    /**
     * WeightTrackerActivity uses this key to pass its most recent log as a Parcelable.
     */
    static final String ARG_DEFAULT_LOG = "ARG_DEFAULT_LOG";

    /**
     * Upper picker bounds per unit system. 227 kg is about 500 lb, so both systems allow roughly
     * the same top weight.
     */
    private static final int MAX_KG = 227;
    private static final int MAX_POUNDS = 500;

    private float defaultValue;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this argument defaultValue stays 0, so the picker starts at 0.
        if (getArguments() != null && getArguments().containsKey(ARG_DEFAULT_LOG)) {
            final WeightLog log = getArguments().getParcelable(ARG_DEFAULT_LOG);
            defaultValue = log.getWeight();
        }
        setUseFloat();
        setPlusMinusButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_weight_log, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // observeData needs getViewLifecycleOwner, which is only available once the view exists,
        // so it runs here rather than in onCreate.
        observeData();
        initialValues();
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.add_weight_log_title);
    }

    @Override
    protected Class<? extends AddLogSplashActivity> getSplash() {
        return AddWeightLogSplashActivity.class;
    }

    @Override
    protected int getMaxValue() {
        return Units.isImperial() ? MAX_POUNDS : MAX_KG;
    }

    @Override
    protected int getDefaultValue() {
        // Truncates the value, so an earlier log of 80.5 gives 80 here, while getDefaultFloatValue
        // keeps 80.5.
        return (int) defaultValue;
    }

    @Override
    protected float getDefaultFloatValue() {
        return defaultValue;
    }

    @Override
    public float getButtonsIncrement() {
        // The buttons step 1 lb in imperial and 0.5 kg in metric, while the circular control below
        // steps 2 or 1.
        return Units.isImperial() ? 1F : 0.5F;
    }

    @Override
    public int getCircularIncrement() {
        return Units.isImperial() ? 2 : 1;
    }

    @Override
    protected String getUnitsName() {
        // weight units
        return Units.get(Units.Type.WEIGHT);
    }

    @Override
    public void onAddLogIconPressed() {
        WeightLog log = new WeightLog();
        // Uses the value currently on the picker. Notes and date are only set when they are
        // non-empty; otherwise those fields are left unset on the new log.
        log.setWeight(getTrackedFloatValue());
        if (!TextUtils.isEmpty(notesField.getText())) {
            log.setNotes(notesField.getText().toString());
        }
        if (!TextUtils.isEmpty(getLogDate())) {
            log.setDate(getLogDate());
        }
        progressDialog = Dialogs.progressDialog(getActivity(), Res.getString(R.string.please_wait_), getTrackerPickerTheme());
        progressDialog.show();
        // The result arrives later as an event handled in observeData, which dismisses this
        // progress dialog.
        getViewModel().addLog(log);
        analytics.saveClicked();
    }

    @Override
    protected int getMinValue() {
        return 0;
    }


    /*region View Model callbacks*/
    private WeightTrackerViewModel getViewModel() {
        // The model is scoped to the activity, so this fragment shares one instance, and its event
        // stream, with WeightTrackerActivity.
        return ViewModelProviders.of(requireActivity()).get(WeightTrackerViewModel.class);
    }

    //callbacks
    private void observeData() {
        getViewModel().getTrackerEventsData().observe(getViewLifecycleOwner(), new Observer<TrackerViewModel.Event>() {
            @Override
            public void onChanged(TrackerViewModel.Event event) {
                // Each event is marked handled after processing, so a redelivered event, such as
                // one replayed to a new observer, is not acted on twice. Codes other than 2 and 3
                // are ignored but still marked handled.
                if (event != null && !event.isHandled()) {
                    switch (event.getEvent()) {
                        // log added
                        case 2:
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            if (TenantSettings.isSendWeightToChat()) {
                                // Reads the picker and the notes field again at response time,
                                // rather than reusing the log object that was sent.
                                sendMessageToChat(getTrackedFloatValue(), notesField.getText().toString());
                            }
                            addNewLog(null);
                            break;
                        // server error
                        case 3:
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            enablePostLogIcon(true);
                            Dialogs.alert(getContext(), getString(R.string.unable_to_get_response));
                            break;
                    }
                    event.markHandled();
                }
            }
        });
    }
    /*endregion*/

    private void sendMessageToChat(float value, String notes) {
        getViewModel().sendMessageToChat(value, notes);
    }


    @Override
    protected int getTrackerType() {
        // Same tracker type value as AddWeightLogSplashActivity and WeightTrackerActivity use.
        return 3;
    }

    @Override
    protected String pageNameForAnalytics() {
        return "Add weight";
    }

    @Override
    public boolean changesMade() {
        // The float comparison is exact, so any net change on the picker counts. Otherwise the
        // base class check decides.
        if (getTrackedFloatValue() != getDefaultFloatValue()) {
            return true;
        }
        return super.changesMade();
    }

    @Override
    protected String preferenceKeyForOnboarding() {
        return "WEIGHT_ADD_ONBOARDING_POPUP_SHOWN";
    }
}
