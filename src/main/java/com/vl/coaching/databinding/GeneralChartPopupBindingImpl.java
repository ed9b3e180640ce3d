/*
 * Binds the chart popup's title to the binding variable. The rows layout and the button are only
 * exposed as fields for other code to fill. setBinding sets bit 0 and requests a rebind, and
 * executeBindings sets the title when bit 0 or the full-invalidation bit 1 is set.
 */
package com.vl.coaching.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.vl.coaching.BR;
import com.vl.coaching.R;
import com.vl.coaching.ui.view.GeneralPopupUiModel;

/**
 * Hand-written as the data-binding compiler would make it (README, data binding): the popup's title
 * is the day of its binding (GeneralPopupUiModel); ChartPopup adds the rows.
 */
public class GeneralChartPopupBindingImpl extends GeneralChartPopupBinding {

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // slot 0: the root rootLayout; slot 1: title (binding_1); rows and button by id
        sViewsWithIds = new android.util.SparseIntArray();
        // The rows layout and the button sit in slots 2 and 3. With the root and the title that
        // makes 4 slots.
        sViewsWithIds.put(R.id.rows_layout, 2);
        sViewsWithIds.put(R.id.button, 3);
    }

    public GeneralChartPopupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private GeneralChartPopupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor takes the button, root, rows and title, which are slots 3, 0, 2 and
        // 1. The casts must follow this order because the two LinearLayouts could be swapped
        // without any compile error.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Only the views that carried binding tags have them cleared. The rows layout and the
        // button, found by id, keep their tags.
        this.rootLayout.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 is the full-invalidation bit, so the first pass sets the title even if
                // setBinding is never called.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        if (BR.binding == variableId) {
            setBinding((GeneralPopupUiModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setBinding(@Nullable GeneralPopupUiModel Binding) {
        this.mBinding = Binding;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.binding);
        // Without requestRebind the stored model would not reach the title until some other
        // rebind.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // A null binding clears the title. The title is read only here, so later changes
            // inside the model need another setBinding.
            TextViewBindingAdapter.setText(this.title, mBinding == null ? null : mBinding.getTitle());
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): binding
        flag 1 (0x2L): null
    flag mapping end*/
}
