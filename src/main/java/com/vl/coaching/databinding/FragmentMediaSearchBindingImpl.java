/*
 * Keeps the media search screen's emptyText in step with a MediaViewModel. setViewModel and the
 * observed isEmpty LiveData in slot 0 set bits in mDirtyFlags and request a rebind, and
 * executeBindings takes the bits and sets emptyText to VISIBLE when isEmpty holds true and GONE
 * otherwise. Bit 0x1 marks an isEmpty change, 0x2 a new view model and 0x4 invalidateAll. The
 * constructor maps the views once and ends with invalidateAll, so the first pass always runs.
 */
package com.vl.coaching.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class FragmentMediaSearchBindingImpl extends FragmentMediaSearchBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 2 to 6 hold views found by id; slots 0 and 1 are the tagged root and emptyText.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.vl.coaching.R.id.appbar, 2);
        sViewsWithIds.put(com.vl.coaching.R.id.collapsing_toolbar, 3);
        sViewsWithIds.put(com.wellness.aha.R.id.toolbar, 4);
        sViewsWithIds.put(com.vl.coaching.R.id.progress_bar_media, 5);
        sViewsWithIds.put(com.wellness.aha.R.id.recyclerView, 6);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootCoordinator;

    /**
     * All bits set at first, so hasPendingBindings reports true before any pass.
     */
    private long mDirtyFlags = -1L;

    public FragmentMediaSearchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots, one for each index 0 to 6 cast in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentMediaSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, the isEmpty LiveData in slot 0.
        super(bindingComponent, root, 1
            , (AppBarLayout) bindings[2]
            , (CollapsingToolbarLayout) bindings[3]
            , (TextView) bindings[1]
            , (ProgressBar) bindings[5]
            , (RecyclerView) bindings[6]
            , (Toolbar) bindings[4]
            );
        // Clears the binding tags read by mapBindings once the views are stored.
        this.emptyText.setTag(null);
        this.rootCoordinator = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.rootCoordinator.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x4 is set, which mask 0x7 in executeBindings includes, so emptyText is
                // bound even with no view model.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 18: viewModel
        if (18 == variableId) {
            setViewModel((com.vl.coaching.medialibrary.MediaViewModel) variable);
        }
        else {
            // Any other id is reported as not handled.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.vl.coaching.medialibrary.MediaViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 makes the next pass read isEmpty from the new view model and move the slot 0
            // registration to it.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only observed field; other ids return false and ask for no rebind.
                return onChangeViewModelIsEmpty((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsEmpty(androidx.lifecycle.MediatorLiveData<java.lang.Boolean> ViewModelIsEmpty, int fieldId) {
        // 0: any property changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock keeps changes made during this pass for
            // the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelIsEmptyViewVISIBLEViewGONE = 0;
        androidx.lifecycle.MediatorLiveData<java.lang.Boolean> viewModelIsEmpty = null;
        java.lang.Boolean viewModelIsEmptyGet = null;
        boolean viewModelIsEmptyGetBoolean = false;
        com.vl.coaching.medialibrary.MediaViewModel viewModel = mViewModel;

        // A new view model alone gives 0x2, and 0x2 & 0x7 is 2, so isEmpty is read again and
        // emptyText updated.
        if ((dirtyFlags & 0x7L) != 0) {
                if (viewModel != null) {
                    // read viewModel.isEmpty()
                    viewModelIsEmpty = viewModel.isEmpty();
                }
                // Called with null when there is no view model, which stops observing the earlier
                // LiveData.
                updateLiveDataRegistration(0, viewModelIsEmpty);

                if (viewModelIsEmpty != null) {
                    // read viewModel.isEmpty().getValue()
                    viewModelIsEmptyGet = viewModelIsEmpty.getValue();
                }
                // read safeUnbox(viewModel.isEmpty().getValue())
                viewModelIsEmptyGetBoolean = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsEmptyGet);
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelIsEmptyGetBoolean) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
                // read safeUnbox(viewModel.isEmpty().getValue()) ? View.VISIBLE : View.GONE
                viewModelIsEmptyViewVISIBLEViewGONE = ((viewModelIsEmptyGetBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // safeUnbox maps a null view model, LiveData or value to false, so emptyText is GONE in
        // each of those cases.
        if ((dirtyFlags & 0x7L) != 0) {

            this.emptyText.setVisibility(viewModelIsEmptyViewVISIBLEViewGONE);
        }
    }
}
