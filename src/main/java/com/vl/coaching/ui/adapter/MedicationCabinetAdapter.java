/*
 * Renders cabinet medications as rows that show each entry's name and alerts text with the refill
 * reminder hidden. Taps and long presses on a row are reported to the listener by adapter
 * position. The list arrives through setMedications, which swaps the reference and rebinds every
 * row; until then the adapter reports no items. Each holder keeps the listener that was passed
 * when it was created.
 */
package com.vl.coaching.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vl.coaching.R;
import com.vl.coaching.models.responses.CabinetMedication;

import java.util.List;

public class MedicationCabinetAdapter extends RecyclerView.Adapter<MedicationCabinetAdapter.MedicationHolder> {

  /**
   * Held by reference and null until setMedications is called; getItemCount treats null as an
   * empty list.
   */
  private List<CabinetMedication> medications;
  private OnCabinetMedicationClickListener onCabinetMedicationClickListener;

  public MedicationCabinetAdapter(OnCabinetMedicationClickListener onCabinetMedicationClickListener) {
    this.onCabinetMedicationClickListener = onCabinetMedicationClickListener;
  }

  @Override
  public MedicationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater
        .from(parent.getContext())
        .inflate(R.layout.row_medication_cabinet, parent, false);
    return new MedicationHolder(view, onCabinetMedicationClickListener);
  }

  @Override
  public void onBindViewHolder(MedicationHolder holder, int position) {
    CabinetMedication medication = medications.get(position);

    // The Medication field becomes the name and the Alerts text fills the intake instructions
    // label.
    holder.labelName.setText(medication.Medication);
    holder.labelIntakeInstructions.setText(medication.Alerts);
    // Set on every bind, so a recycled holder never shows the refill reminder.
    holder.labelRefillReminder.setVisibility(View.GONE);
  }

  @Override
  public int getItemCount() {
    return medications == null ? 0 : medications.size();
  }

  public void setMedications(List<CabinetMedication> medications) {
    this.medications = medications;
    // The whole list is replaced with no diffing, so every visible row is rebound.
    notifyDataSetChanged();
  }

  public CabinetMedication getMedication(int position) {
    // Returns null instead of throwing when no list is set or the position is out of range; with 3
    // items, position 3 or -1 gives null.
    return medications == null || position < 0 || position >= medications.size() ? null : medications.get(position);
  }

  /**
   * Row
   */
  static class MedicationHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    OnCabinetMedicationClickListener onCabinetMedicationClickListener;
    View view;
    TextView labelName;
    TextView labelIntakeInstructions;
    TextView labelRefillReminder;

    MedicationHolder(View itemView, OnCabinetMedicationClickListener onCabinetMedicationClickListener) {
      super(itemView);

      this.onCabinetMedicationClickListener = onCabinetMedicationClickListener;

      // Only this view gets click listeners; the labels have none of their own.
      view = itemView.findViewById(com.wellness.aha.R.id.filterName);
      labelName = itemView.findViewById(R.id.med_name);
      labelIntakeInstructions = itemView.findViewById(R.id.med_intake_instructions);
      labelRefillReminder = itemView.findViewById(R.id.med_refill_reminder);

      view.setOnClickListener(this);
      view.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
      // getAdapterPosition is RecyclerView.NO_POSITION (-1) while the adapter updates: no row to open
      if (getAdapterPosition() == RecyclerView.NO_POSITION) {
        return;
      }
      if (onCabinetMedicationClickListener != null) {
        // Only the filterName id is handled, so clicks from any other view are ignored.
        switch (v.getId()) {
          case com.wellness.aha.R.id.filterName:
            onCabinetMedicationClickListener.onCabinetMedicationClick(getAdapterPosition());
            break;

          default:
        }
      }
    }

    @Override
    public boolean onLongClick(View v) {
      if (getAdapterPosition() == RecyclerView.NO_POSITION) {
        // Returning false leaves the long press unconsumed while the row has no position.
        return false;
      }
      if (onCabinetMedicationClickListener != null) {
        switch (v.getId()) {
          case com.wellness.aha.R.id.filterName:
            onCabinetMedicationClickListener.onCabinetMedicationLongClick(getAdapterPosition());
            // Returning true consumes the long press, so Android does not also deliver a normal
            // click for it.
            return true;

          default:
        }
      }

      // Reached when the listener is null or the view id is not handled.
      return false;
    }
  }

  /**
   * Cabinet Medication Click Callbacks
   */
  public interface OnCabinetMedicationClickListener {
    /**
     * Positions are adapter positions; getMedication maps them back to entries.
     */
    void onCabinetMedicationClick(int position);
    void onCabinetMedicationLongClick(int position);
  }
}
