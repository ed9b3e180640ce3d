/*
 * Shows coaches as a list inside an alert dialog and forwards a tapped coach to the listener set
 * on the dialog. create stores the coaches in the arguments, and onCreateDialog reads them back
 * each time the dialog is built.
 */
package com.vl.coaching.appointment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vl.coaching.R
import com.vl.coaching.models.CoachAcuityAppointment

/**
 * Lets the user pick the coach to book with when there is not exactly one; the listener that the
 * caller sets gets the chosen coach.
 */
class CoachAcuityDialog : DialogFragment() {

    /**
     * Not saved with the fragment: after the fragment is recreated it is null until set again, and
     * taps do nothing.
     */
    var listener: CoachAcuityAdapter.OnCoachClickListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val coaches = requireArguments().getSerializable(ARG_COACHES) as List<CoachAcuityAppointment>
        val list = RecyclerView(requireContext())
        list.layoutManager = LinearLayoutManager(requireContext())
        // The listener is read at tap time, so one set after the dialog is built still gets the
        // coach.
        list.adapter = CoachAcuityAdapter(coaches) { coach -> listener?.onCoachClick(coach) }
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(R.string.choose_coach)
            .setView(list)
            .setNegativeButton(android.R.string.cancel, null)
        if (coaches.isEmpty()) builder.setMessage(R.string.no_coaches_to_book)
        return builder.create()
    }

    companion object {
        private const val ARG_COACHES = "coaches"

        fun create(coaches: List<CoachAcuityAppointment>) = CoachAcuityDialog().apply {
            // Copied into an ArrayList so that the value put into the Bundle is Serializable.
            arguments = Bundle().apply { putSerializable(ARG_COACHES, ArrayList(coaches)) }
        }
    }
}
