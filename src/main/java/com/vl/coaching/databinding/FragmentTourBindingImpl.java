/*
 * Shows a tour page's picture. setTour stores the page, sets bit 0 and requests a rebind, and
 * executeBindings then sets the image's drawable from it. Bit 1 stands for a full invalidation, so
 * invalidateAll also refreshes the image.
 */
package com.vl.coaching.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.ImageViewBindingAdapter;

import com.vl.coaching.BR;
import com.vl.coaching.models.Tour;

/**
 * Hand-written as the data-binding compiler would make it (README, data binding): fragment_tour's
 * image shows the tour page's picture.
 */
public class FragmentTourBindingImpl extends FragmentTourBinding {

    public FragmentTourBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // slot 0: the root constraint_layout; slot 1: image (binding_1)
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
    }
    private FragmentTourBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable is registered. The root and the image go into the base class's
        // constraintLayout and image fields.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            );
        this.constraintLayout.setTag(null);
        this.image.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 is the full-invalidation bit, covered by the 0x3 mask in executeBindings.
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
        if (BR.tour == variableId) {
            setTour((Tour) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setTour(@Nullable Tour Tour) {
        this.mTour = Tour;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.tour);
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
        // 0x3 covers the tour bit and the full bit. For example, flags 0x2 after invalidateAll
        // still redraw the image.
        if ((dirtyFlags & 0x3L) != 0) {
            Tour tour = mTour;
            // A null tour clears the image. The drawable is read only here, so a change inside
            // Tour needs another setTour.
            ImageViewBindingAdapter.setImageDrawable(this.image, tour == null ? null : tour.getImageDrawable());
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): tour
        flag 1 (0x2L): null
    flag mapping end*/
}
