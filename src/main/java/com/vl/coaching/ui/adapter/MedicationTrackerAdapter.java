/*
 * Shows tracker medications, one row per list entry, optionally followed by a single trailing row
 * for adding a medication; getItemViewType picks the row kind. setMedications supplies the list
 * and a dosage lookup, while setMedicationReported and updateMedication change one entry and
 * refresh only that row. Binding fills in the name, strength with dosage unit (cached on the
 * medication), the intake time or as-needed styling, the quantity, a tinted form icon cached per
 * form id, the approval label and the reported indicator. A color from the resource provider
 * restyles the indicator and the add row when one is configured. Holders wire clicks differently
 * for the two layouts and report them to OnMedicationClickListener.
 */
package com.vl.coaching.ui.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.models.CodeValuePair;
import com.vl.coaching.models.Medication;
import com.vl.coaching.remote.resources.ResourcesKt;
import com.vl.coaching.util.MedicationUtils;
import com.vl.coaching.util.Res;
import com.vl.coaching.util.Strings;

import java.util.List;

/**
 * Shows Medications List
 * <p>
 * Shows additional item in case of adding new medication is
 * allowed at the end of list
 */
public class MedicationTrackerAdapter extends RecyclerView.Adapter<MedicationTrackerAdapter.MedicationHolder> {
  private static final int TYPE_MED = 1;
  private static final int TYPE_ADD_MED = 2;

  /**
   * Defaults to true, so the add row appears unless this is turned off; it is read only when
   * counting or typing items.
   */
  private boolean isAllowAddMedication = true;
  private List<Medication> medications;
  private List<CodeValuePair> dosageList;
  private OnMedicationClickListener onMedicationClickListener;
  /**
   * Tinted form icons keyed by form id, so each form's drawable is built once and reused across
   * rows.
   */
  private SparseArray<Drawable> medFormIcons;

  private int itemMargin;
  private int iconTintColor;

  /**
   * Nullable: null means no tracker color is configured and the default styling stays.
   */
  private Integer medicationColor;

  public void setAllowAddMedication(boolean allowAddMedication) {
    isAllowAddMedication = allowAddMedication;
  }

  public MedicationTrackerAdapter(OnMedicationClickListener onMedicationClickListener) {
    this.onMedicationClickListener = onMedicationClickListener;
    itemMargin = Res.getDimensionPixelSize(R.dimen.margin_fourth);
    iconTintColor = Res.getColor(R.color.black_secondary_text);
    medFormIcons = new SparseArray<>();
    // Looked up once at construction, so later changes to the provider do not reach this adapter.
    medicationColor = App.get().resourceProvider().colorByKey("MedicationTracker", "TrackerMainColor");
  }

  @Override
  public MedicationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view;
    switch (viewType) {
      case TYPE_MED:
        view = LayoutInflater
            .from(parent.getContext())
            .inflate(R.layout.row_medication_tracker, parent, false);
        break;
      case TYPE_ADD_MED:
        view = LayoutInflater
            .from(parent.getContext())
            .inflate(R.layout.row_medication_tracker_add, parent, false);
        break;
      default:
        throw new IllegalStateException("Unknown view type " + viewType);
    }

    // Both layouts use one holder class; its constructor tells them apart by the views it finds.
    return new MedicationHolder(view, onMedicationClickListener);
  }

  @Override
  public void onBindViewHolder(MedicationHolder holder, int position) {
    if (getItemViewType(position) == TYPE_MED) {
      // Medication rows come before the add row, so their positions equal list indexes.
      Medication medication = medications.get(position);

      holder.name.setText(medication.Medication);
      holder.dosage.setText(getStrengthDosageText(medication));

      // An empty 12-hour intake time marks an as-needed dose. INVISIBLE keeps the time's space in
      // the layout, and the name turns italic.
      if (TextUtils.isEmpty(medication.IntakeTime12H)) {
        holder.time.setVisibility(View.INVISIBLE);
        holder.timePeriod.setVisibility(View.INVISIBLE);
        holder.asNeededLabel.setVisibility(View.VISIBLE);
        holder.name.setTypeface(null, Typeface.ITALIC);
      } else {
        holder.time.setText(medication.IntakeTime12H);
        holder.timePeriod.setText(medication.IntakeTimePeriod);
        holder.time.setVisibility(View.VISIBLE);
        holder.timePeriod.setVisibility(View.VISIBLE);
        holder.asNeededLabel.setVisibility(View.GONE);
        // Both branches set every view's state because holders are recycled; otherwise a reused
        // as-needed row would stay italic.
        holder.name.setTypeface(null, Typeface.NORMAL);
      }
      // ActualQty wins when positive; for example, ActualQty 0 and Quantity 2 show "x" followed by
      // the formatted 2.
      holder.quantity.setText("x" + Strings.formatFloat(getQuantity(medication)));
      holder.form.setImageDrawable(getMedFormIcon(medication.FormLUT));
      holder.tapToApproveLabel.setVisibility(medication.NeedUserApprove ? View.VISIBLE : View.GONE);
      setupMedReportedIndicator(holder.reportedIndicator, medication.IsReported);
      setupItemTopMargin(holder, position);

    } else {
      // The add row is restyled only when a tracker color exists; otherwise its layout defaults
      // stay.
      if (medicationColor != null) {
        Drawable drawable = Res.getDrawable(R.drawable.ic_add_med_24dp);
        ResourcesKt.applyBackgroundRes(drawable, medicationColor);
        // setCompoundDrawablesRelative uses the drawable's own bounds, so they are set to its
        // intrinsic size first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ((TextView) holder.itemView.findViewById(R.id.add_meds_text)).setCompoundDrawablesRelative(drawable,null,null,null);
        ((TextView) holder.itemView.findViewById(R.id.add_meds_text)).setTextColor(Color.BLACK);
      }
    }
  }

  @Override
  public int getItemCount() {
    // A null list gives 0 rows even when adding is allowed; an empty list with adding allowed
    // gives 1, the add row alone.
    return medications == null ? 0 : medications.size() + (isAllowAddMedication ? 1 : 0);
  }

  @Override
  public int getItemViewType(int position) {
    // With 3 medications and adding allowed, the count is 4 and position 3 is the add row.
    return isAllowAddMedication && position == getItemCount() - 1 ? TYPE_ADD_MED : TYPE_MED;
  }

  public void setMedications(List<Medication> medications, List<CodeValuePair> dosageList) {
    this.medications = medications;
    // The dosage list is read later, when a row's strength text is first built.
    this.dosageList = dosageList;
    notifyDataSetChanged();
  }

  /**
   * Finds corresponding medication from given by (CampaignID and IntakeTime)
   * and set reported flag to 'reported'
   */
  public void setMedicationReported(Medication medicationForChanging, boolean reported) {
    if (medications == null || medications.isEmpty())
      return;

    for (int i = 0; i < medications.size(); i++) {
      Medication medication = medications.get(i);
      // Matches on CampaignID and, if the given IntakeTime is non-empty, on IntakeTime too. An
      // empty time matches the first entry of that campaign, and only the first match is changed.
      if (medication.CampaignID == medicationForChanging.CampaignID
          && (TextUtils.isEmpty(medicationForChanging.IntakeTime)
          || medicationForChanging.IntakeTime.equals(medication.IntakeTime))) {
        // Changes the entry inside the held list, which is the caller's list object.
        medication.IsReported = reported;
        notifyItemChanged(i);
        return;
      }
    }
  }

  public Medication getMedication(int position) {
    // Unlike the null case, an out-of-range position makes List.get throw.
    return medications == null ? null : medications.get(position);
  }

  public void updateMedication(Medication medication) {
    if (medications != null && medication != null) {
      int medicationIndex = -1;
      // A medication taken several times a day has one entry per scheduled IntakeTime, which an edit
      // keeps (it changes the actual time), so the entry is found by both, as in setMedicationReported.
      for(int i = 0; i < medications.size(); i++){
        // The loop does not stop at a match, so the last matching index wins; TextUtils.equals
        // treats two null times as equal.
        if(medications.get(i).CampaignID == medication.CampaignID
            && TextUtils.equals(medications.get(i).IntakeTime, medication.IntakeTime)){
          medicationIndex = i;
        }
      }
      if(medicationIndex >= 0){
        // Replaces the element in the held list itself, so the caller's list holds the new object
        // too.
        medications.set(medicationIndex,medication);
        notifyItemChanged(medicationIndex);
      }
    }
  }

  private void setupMedReportedIndicator(ImageView indicator, boolean reported) {
    // A reported dose shows the done icon on the accent background; otherwise the not-reported
    // icon sits on a transparent background.
    if (reported) {
      indicator.setImageResource(R.drawable.ic_done_white_24dp);
      indicator.setBackgroundResource(R.color.medication_tracker_accent);
    } else {
      indicator.setImageResource(R.drawable.ic_med_not_reported_24dp);
      indicator.setBackgroundResource(android.R.color.transparent);
    }

    if (medicationColor != null) {
      // Passes the background just set, together with the tracker color, to applyBackgroundRes.
      ResourcesKt.applyBackgroundRes(indicator.getBackground(), medicationColor);
    }

    addContentDescriptionForAutomationTesting(indicator, reported);
  }

  private void addContentDescriptionForAutomationTesting(ImageView indicator, boolean reported){
    // These fixed strings let UI tests tell the two indicator states apart.
    indicator.setContentDescription(reported ? "Reported" : "Not Reported");
  }

  private String getStrengthDosageText(Medication medication) {
    // Built once and stored on the medication, so later dosage lists do not change text already
    // cached on that object.
    if (TextUtils.isEmpty(medication.strengthDosageText)) {
      if (dosageList == null || dosageList.isEmpty()) {
        // With no dosage list, the bare strength is shown without a unit.
        medication.strengthDosageText = String.valueOf(medication.Strength);
      } else {
        // The loop does not break, so the last pair whose code equals DosageLUT decides the unit;
        // if none match, the field keeps its empty value.
        for (CodeValuePair valuePair : dosageList) {
          if (valuePair.code == medication.DosageLUT) {
            medication.strengthDosageText = Strings.formatFloat(medication.Strength) + " " + valuePair.value;
          }
        }
      }
    }

    return medication.strengthDosageText;
  }

  private float getQuantity(Medication medication) {
    return medication.ActualQty > 0 ? medication.ActualQty : medication.Quantity;
  }

  private void setupItemTopMargin(MedicationHolder holder, int position) {
    // Only the first row gets the margin_fourth top padding; other rows reset it to 0 because
    // holders are recycled.
    if (position == 0) {
      holder.view.setPadding(0, itemMargin, 0, 0);
    } else {
      holder.view.setPadding(0, 0, 0, 0);
    }
  }

  private Drawable getMedFormIcon(int formId) {
    Drawable drawable = medFormIcons.get(formId);
    if (drawable == null) {
      // mutate gives this drawable its own state, so tinting it does not change other drawables
      // loaded from the same resource.
      drawable = DrawableCompat.wrap(Res.getDrawable(MedicationUtils.getFormIcon(formId))).mutate();
      DrawableCompat.setTint(drawable, iconTintColor);
      medFormIcons.put(formId, drawable);
    }

    return drawable;
  }

  /**
   * Row
   */
  static class MedicationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    OnMedicationClickListener onMedicationClickListener;

    View view;
    ImageView reportedIndicator;
    ImageView form;
    TextView name;
    TextView dosage;
    TextView quantity;
    TextView time;
    TextView timePeriod;
    TextView asNeededLabel;
    TextView tapToApproveLabel;
    View buttonAddMedication;

    MedicationHolder(View view, OnMedicationClickListener onMedicationClickListener) {
      super(view);

      this.onMedicationClickListener = onMedicationClickListener;

      this.view = view.findViewById(com.wellness.aha.R.id.filterName);
      reportedIndicator = view.findViewById(R.id.med_reported_indicator);
      form = view.findViewById(R.id.med_form);
      name = view.findViewById(R.id.med_name);
      dosage = view.findViewById(R.id.med_dosage);
      quantity = view.findViewById(R.id.med_quantity);
      time = view.findViewById(R.id.med_time);
      timePeriod = view.findViewById(R.id.med_time_period);
      asNeededLabel = view.findViewById(R.id.med_as_needed_label);
      tapToApproveLabel = view.findViewById(R.id.med_tap_to_approve_label);
      buttonAddMedication = view.findViewById(R.id.button_add_medication);

      // These four views exist only in the medication row layout. When any is missing, the holder
      // is treated as the add row and only the add button listens.
      if (reportedIndicator != null && time != null && timePeriod != null && quantity != null) {
        this.view.setOnClickListener(this);
        reportedIndicator.setOnClickListener(this);
        time.setOnClickListener(this);
        timePeriod.setOnClickListener(this);
        quantity.setOnClickListener(this);
      } else {
        buttonAddMedication.setOnClickListener(this);
      }
    }

    @Override
    public void onClick(View v) {
      if (onMedicationClickListener != null) {
        int itemPosition = getAdapterPosition();
        switch (v.getId()) {
          // Row taps and indicator taps pass only the position; time and quantity taps also pass
          // the row view as an anchor.
          case com.wellness.aha.R.id.filterName:
            onMedicationClickListener.onMedicationClick(itemPosition);
            break;

          case R.id.med_reported_indicator:
            onMedicationClickListener.onMedicationReportedIndicatorClick(itemPosition);
            break;

          case R.id.med_time_period:
          case R.id.med_time:
            onMedicationClickListener.onMedicationTimeClick(this.view, itemPosition);
            break;

          case R.id.med_quantity:
            onMedicationClickListener.onMedicationQuantityClick(this.view, itemPosition);
            break;

          case R.id.button_add_medication:
            // The add button reports no position, since it does not refer to a medication.
            onMedicationClickListener.onAddMedication();
            break;

          default:
        }
      }
    }
  }

  /**
   * Medication Click Callbacks
   */
  public interface OnMedicationClickListener {
    void onMedicationClick(int position);
    void onMedicationReportedIndicatorClick(int position);
    void onMedicationTimeClick(View anchor, int position);
    void onMedicationQuantityClick(View anchor, int position);
    void onAddMedication();
  }
}
