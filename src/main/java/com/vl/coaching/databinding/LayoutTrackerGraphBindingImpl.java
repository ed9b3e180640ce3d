/*
 * Concrete binding for the graph card. mapBindings finds the views by slot in the inflated root,
 * and the superclass stores them. Pending work is kept as bits in mDirtyFlags: setUiModel sets
 * 0x1, invalidateAll sets 0x2, and both then request a rebind. executeBindings takes the flags and
 * clears them under the lock. If either bit was set and a model exists, it sets chartTitle's text
 * colour to the model's accent colour. No other view is bound.
 */
package com.vl.coaching.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vl.coaching.BR;
import com.vl.coaching.R;
import com.vl.coaching.ui.uimodel.GraphUiModel;

/**
 * Hand-written as the data-binding compiler would make it (README, data binding): the card's title
 * takes the graph's accent colour.
 */
public class LayoutTrackerGraphBindingImpl extends LayoutTrackerGraphBinding {

    /**
     * The numbers are indexes into the bindings array, which the private constructor casts. A
     * change here must match those casts.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // slot 0: the root; slot 1: chart_title (binding_1); the others by id
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.chart, 2);
        sViewsWithIds.put(R.id.chart_popup_title, 3);
        sViewsWithIds.put(R.id.data_filter, 4);
        sViewsWithIds.put(R.id.date_selector, 5);
        sViewsWithIds.put(R.id.empty_state_container, 6);
        sViewsWithIds.put(R.id.empty_state_text, 7);
        sViewsWithIds.put(R.id.range_selector, 8);
        sViewsWithIds.put(R.id.see_details, 9);
        sViewsWithIds.put(R.id.seeds_label, 10);
        sViewsWithIds.put(R.id.start_logging, 11);
    }

    public LayoutTrackerGraphBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the size of the bindings array, slots 0 to 11. Adding a slot means raising this
        // number.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }
    private LayoutTrackerGraphBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass's parameter order, not slot order: bindings[1] goes to
        // chartTitle in third place. The 0 matches onFieldChange, which never reacts to field
        // changes.
        super(bindingComponent, root, 0
            , (com.vl.coaching.ui.view.CustomCombinedChart) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (com.vl.coaching.ui.view.DataFilterView) bindings[4]
            , (com.vl.coaching.ui.view.DateSelectorView) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (com.vl.coaching.ui.view.RangeSelectorView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            );
        ((View) bindings[0]).setTag(null);
        // The binding tags that mapBindings reads on the root and on chartTitle are cleared once
        // the views are mapped.
        this.chartTitle.setTag(null);
        setRootTag(root);
        // This schedules a first pass even before any model is set. With no model, that pass draws
        // nothing.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so it clears a pending 0x1 bit. That loses
                // nothing, because executeBindings tests the mask 0x3 and either bit alone starts
                // the rebind.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The field starts as all ones, so this is true even before the constructor's
            // invalidateAll.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only the uiModel id is accepted. Any other id returns false and leaves the binding
        // unchanged.
        if (BR.uiModel == variableId) {
            setUiModel((GraphUiModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setUiModel(@Nullable GraphUiModel UiModel) {
        this.mUiModel = UiModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of this binding receive a BR.uiModel change before the rebind is requested.
        notifyPropertyChanged(BR.uiModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: no observable fields are registered, so no field change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // The flags are read and cleared under one lock. A setUiModel that arrives during the
            // pass then sets a fresh bit and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // For example, after setUiModel the flags are 0x1, and 0x1 & 0x3 = 1, so the colour is
        // applied. With a null model the title keeps its current colour.
        if ((dirtyFlags & 0x3L) != 0 && mUiModel != null) {
            this.chartTitle.setTextColor(mUiModel.getAccentColor());
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): uiModel
        flag 1 (0x2L): null
    flag mapping end*/
}
