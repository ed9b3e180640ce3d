/*
 * Keeps a media category search screen's emptyText in step with a MediaViewModel. The view model
 * arrives through setViewModel or setVariable, and its isEmpty LiveData is observed in slot 0.
 * Each change marks a bit in mDirtyFlags and asks for a rebind. executeBindings then takes and
 * clears those bits under the object's lock, reads isEmpty again, and shows emptyText as VISIBLE
 * when it holds true and GONE otherwise. Bit 0x1 stands for an isEmpty change, 0x2 for a new view
 * model and 0x4 for invalidateAll.
 */
package com.vl.coaching.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class FragmentMediaCategorySearchBindingImpl extends FragmentMediaCategorySearchBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by id rather than by binding tag, each mapped to its slot in the bindings
        // array; slots 0 to 2 belong to the tagged root, content layout and empty text.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.vl.coaching.R.id.appbar, 4);
        sViewsWithIds.put(com.vl.coaching.R.id.collapsing_toolbar, 5);
        sViewsWithIds.put(com.wellness.aha.R.id.toolbar, 6);
        sViewsWithIds.put(com.vl.coaching.R.id.progress_bar_media, 7);
        sViewsWithIds.put(com.vl.coaching.R.id.searchInclude, 3);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootCoordinator;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout contentLayout;

    /**
     * Starts with every bit set, so hasPendingBindings reports true until the first
     * executeBindings, even before the constructor narrows it to the invalidateAll bit.
     */
    private long mDirtyFlags = -1L;

    public FragmentMediaCategorySearchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots, one for each index 0 to 7 that the private constructor casts out of the
        // array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentMediaCategorySearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, here only the isEmpty LiveData in slot 0;
        // the views passed up are cast from their bindings slots.
        super(bindingComponent, root, 1
            , (AppBarLayout) bindings[4]
            , (CollapsingToolbarLayout) bindings[5]
            , (TextView) bindings[2]
            , (ProgressBar) bindings[7]
            , (View) bindings[3]
            , (Toolbar) bindings[6]
            );
        // Clears the binding tags that mapBindings read on each tagged view, once the views are
        // stored.
        this.emptyText.setTag(null);
        this.rootCoordinator = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.rootCoordinator.setTag(null);
        this.contentLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.contentLayout.setTag(null);
        setRootTag(root);
        // Sets only bit 0x4, which the 0x7 mask in executeBindings includes, so the first pass
        // binds emptyText even with no view model set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
            // Any other id is reported as not handled, so the caller can tell the variable does
            // not belong to this layout.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.vl.coaching.medialibrary.MediaViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 makes the next executeBindings read isEmpty from the new view model and move
            // the slot 0 registration to it.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the isEmpty LiveData registered in executeBindings; it is the only
                // slot, so any other id falls through to false and asks for no rebind.
                return onChangeViewModelIsEmpty((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsEmpty(androidx.lifecycle.MediatorLiveData<java.lang.Boolean> ViewModelIsEmpty, int fieldId) {
        // 0: any property changed
        if (fieldId == 0) {
            synchronized(this) {
                    // Marking 0x1 and returning true asks the base class for a rebind; field ids
                    // other than 0 are ignored.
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
            // Taking and clearing the flags under the lock means a change arriving during this
            // pass sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelIsEmptyViewVISIBLEViewGONE = 0;
        androidx.lifecycle.MediatorLiveData<java.lang.Boolean> viewModelIsEmpty = null;
        java.lang.Boolean viewModelIsEmptyGet = null;
        boolean viewModelIsEmptyGetBoolean = false;
        com.vl.coaching.medialibrary.MediaViewModel viewModel = mViewModel;

        // Mask 0x7 covers all three reasons; for example an isEmpty update alone gives dirtyFlags
        // 0x1, and 0x1 & 0x7 is 1, so the value is read again.
        if ((dirtyFlags & 0x7L) != 0) {
                if (viewModel != null) {
                    // read viewModel.isEmpty()
                    viewModelIsEmpty = viewModel.isEmpty();
                }
                // Called even when viewModel is null, so with no view model the earlier LiveData
                // stops being observed in slot 0.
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
        // safeUnbox turns a missing view model, a missing LiveData or a null value into false, so
        // each of those cases leaves emptyText GONE.
        if ((dirtyFlags & 0x7L) != 0) {

            this.emptyText.setVisibility(viewModelIsEmptyViewVISIBLEViewGONE);
        }
    }
}
