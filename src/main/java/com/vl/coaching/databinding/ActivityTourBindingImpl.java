/*
 * Binds the tour screen's views to the seven observable fields of a TourViewModel. setViewModel,
 * or a change in any registered field, sets the single dirty bit and requests a rebind.
 * executeBindings then takes and clears the flags under the lock, registers each observable field
 * again, reads the values, and pushes them all onto the root background, title, detail text and
 * button. With no view model, every view gets defaults: colour 0, no text, size 0, alpha 0 and a
 * hidden button.
 */
package com.vl.coaching.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.vl.coaching.BR;
import com.vl.coaching.R;
import com.vl.coaching.models.TourViewModel;

/**
 * Hand-written as the data-binding compiler would make it (README, data binding): activity_tour's
 * background, title, detail and "Got it" button follow the TourViewModel's observable fields.
 */
public class ActivityTourBindingImpl extends ActivityTourBinding {

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 0 to 3 are the root and the bound views (binding_1 to binding_3).
        sViewsWithIds = new android.util.SparseIntArray();
        // The pager and the dot container are found by id in slots 4 and 5, so the slot array has
        // 6 entries.
        sViewsWithIds.put(R.id.viewPager, 4);
        sViewsWithIds.put(R.id.container_dots, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.Button mboundView3;

    public ActivityTourBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    private ActivityTourBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 local fields: the view model's observable fields, registered in executeBindings.
        super(bindingComponent, root, 7
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.viewpager.widget.ViewPager) bindings[4]
            );
        // Clearing the tags that mapBindings used to find the bound views leaves those tags free
        // for other use.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.Button) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // This schedules the first binding, so the views show the view model's values, or the
        // defaults, without an explicit call.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every view here depends on the one flag, so a full invalidation is just bit 0.
                mDirtyFlags = 0x1L;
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
        if (BR.viewModel == variableId) {
            setViewModel((TourViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable TourViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        // requestRebind is what schedules executeBindings; storing the field alone would not
        // update any view.
        super.requestRebind();
    }

    /** Any change of a registered observable field rebinds the views. */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only BR._all changes mark the binding dirty. Returning true lets the base class schedule
        // the rebind; returning false ignores the change.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // The flags are copied and cleared under the lock. A change that arrives during
            // binding then sets a fresh flag and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Nothing has changed since the last pass, so no view is touched.
        if (dirtyFlags == 0) return;
        TourViewModel viewModel = mViewModel;
        int backgroundColor = 0;
        int textColor = 0;
        float textSize = 0f;
        float textAlpha = 0f;
        String textTitle = null;
        String textDetail = null;
        boolean visibilityButtonDone = false;
        if (viewModel != null) {
            // local field ids 0 to 6, in the view model's order
            updateRegistration(0, viewModel.backgroundColor);
            updateRegistration(1, viewModel.textColor);
            updateRegistration(2, viewModel.textSize);
            updateRegistration(3, viewModel.textAlpha);
            updateRegistration(4, viewModel.textTitle);
            updateRegistration(5, viewModel.textDetail);
            updateRegistration(6, viewModel.visibilityButtonDone);
            backgroundColor = viewModel.backgroundColor.get();
            textColor = viewModel.textColor.get();
            textSize = viewModel.textSize.get();
            textAlpha = viewModel.textAlpha.get();
            textTitle = viewModel.textTitle.get();
            textDetail = viewModel.textDetail.get();
            visibilityButtonDone = viewModel.visibilityButtonDone.get();
        }
        // Colour 0 with no view model becomes a fully transparent background.
        ViewBindingAdapter.setBackground(this.mboundView0, Converters.convertColorToDrawable(backgroundColor));
        TextViewBindingAdapter.setText(this.mboundView1, textTitle);
        this.mboundView1.setTextColor(textColor);
        // The adapter applies the size in pixels, not in sp.
        TextViewBindingAdapter.setTextSize(this.mboundView1, textSize);
        // The title and the detail share textAlpha. The button gets the text colour but not the
        // alpha.
        this.mboundView1.setAlpha(textAlpha);
        TextViewBindingAdapter.setText(this.mboundView2, textDetail);
        this.mboundView2.setTextColor(textColor);
        this.mboundView2.setAlpha(textAlpha);
        this.mboundView3.setTextColor(textColor);
        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
        this.mboundView3.setVisibility(visibilityButtonDone ? View.VISIBLE : View.GONE);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
