package com.vl.coaching.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import com.vl.coaching.R;
import com.vl.coaching.models.responses.PatientPlanResponse;
import com.vl.coaching.ui.viewmodel.TasksViewModel;

/**
 * Tells the user that their plan moved on to a new phase: the phase's name and motto of the plan that the home
 * list shows.
 */
public class NextPhaseDialog extends DialogFragment {

    public static NextPhaseDialog create() {
        return new NextPhaseDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        PatientPlanResponse plan = ViewModelProviders.of(requireActivity()).get(TasksViewModel.class).getPatientPlan().getValue();
        String phase = plan == null || plan.PhaseName == null ? "" : plan.PhaseName;
        String motto = plan == null || plan.PhaseMotto == null ? "" : plan.PhaseMotto;
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.new_phase_title)
                .setMessage(getString(R.string.new_phase_message, phase, motto))
                .setPositiveButton(R.string.action_ok, null)
                .create();
    }
}
