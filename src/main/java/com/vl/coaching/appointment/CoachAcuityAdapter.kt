/*
 * Shows coaches in a RecyclerView, one name per row, and reports the tapped coach to the listener
 * it was given. The list is fixed when the adapter is built; nothing here changes it.
 */
package com.vl.coaching.appointment

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vl.coaching.R
import com.vl.coaching.models.CoachAcuityAppointment

/**
 * The rows of the coach picker (row_coach_acuity, a TextView): one coach's name each; a tap hands the coach to the listener.
 */
class CoachAcuityAdapter(
    private val coaches: List<CoachAcuityAppointment>,
    private val listener: OnCoachClickListener
) : RecyclerView.Adapter<CoachAcuityAdapter.ViewHolder>() {

    fun interface OnCoachClickListener {
        fun onCoachClick(coach: CoachAcuityAppointment)
    }

    /**
     * The inflated row is itself the TextView, so the holder keeps it as name.
     */
    class ViewHolder(val name: TextView) : RecyclerView.ViewHolder(name)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_coach_acuity, parent, false) as TextView)

    override fun getItemCount() = coaches.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val coach = coaches[position]
        holder.name.text = coach.coachName
        // The click listener is set again on every bind, so a recycled row reports the coach it
        // shows now.
        holder.name.setOnClickListener { listener.onCoachClick(coach) }
    }
}
