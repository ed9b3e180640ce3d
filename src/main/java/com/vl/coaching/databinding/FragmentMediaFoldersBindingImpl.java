/*
 * Binds the media folders screen to a MediaFoldersViewModel and a click listener. The two setters
 * and two observed LiveData values, isLoading in slot 0 and isEmpty in slot 1, each set a bit in
 * mDirtyFlags and request a rebind. executeBindings takes the bits, recomputes only the values
 * whose inputs changed, and updates the banner's click listener, emptyText visibility and
 * progressBarMedia visibility. Bits are 0x1 isLoading changed, 0x2 isEmpty changed, 0x4 listener
 * set, 0x8 view model set and 0x10 invalidateAll, and each view update is guarded by the mask of
 * bits its value depends on.
 */
package com.vl.coaching.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class FragmentMediaFoldersBindingImpl extends FragmentMediaFoldersBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by id take slots 4 to 7; slots 0 to 3 are the tagged root, banner, progress
        // bar and empty text.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.vl.coaching.R.id.appbar, 4);
        sViewsWithIds.put(com.vl.coaching.R.id.collapsing_toolbar, 5);
        sViewsWithIds.put(com.wellness.aha.R.id.toolbar, 6);
        sViewsWithIds.put(com.wellness.aha.R.id.recyclerView, 7);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootCoordinator;
    // variables
    @Nullable
    private OnClickListenerImpl clickListenerImpl;

    /**
     * Starts with all bits set so a binding counts as pending until the first pass; the
     * constructor then narrows it to 0x10.
     */
    private long mDirtyFlags = -1L;

    public FragmentMediaFoldersBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentMediaFoldersBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed local fields: slot 0 for isLoading and slot 1 for isEmpty.
        super(bindingComponent, root, 2
            , (AppBarLayout) bindings[4]
            , (ImageView) bindings[1]
            , (CollapsingToolbarLayout) bindings[5]
            , (TextView) bindings[3]
            , (ProgressBar) bindings[2]
            , (RecyclerView) bindings[7]
            , (Toolbar) bindings[6]
            );
        this.banner.setTag(null);
        this.emptyText.setTag(null);
        this.rootCoordinator = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.rootCoordinator.setTag(null);
        this.progressBarMedia.setTag(null);
        setRootTag(root);
        // Bit 0x10 lies in every mask (0x14, 0x19, 0x1a), so the first pass sets the banner
        // listener and both visibilities.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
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
        // 4: clickListener, 18: viewModel
        if (4 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else if (18 == variableId) {
            setViewModel((com.vl.coaching.medialibrary.MediaFoldersViewModel) variable);
        }
        else {
            // Ids other than 4 and 18 are not handled and are reported as false.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            // Bit 0x4 reaches only the banner update, through mask 0x14; the view model values are
            // not recomputed.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.vl.coaching.medialibrary.MediaFoldersViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 is in both 0x19 and 0x1a, so both LiveData values are read and registered
            // again, since both come from the view model.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Each case matches the updateLiveDataRegistration index used in executeBindings;
                // swapping them would mark the other view dirty.
                return onChangeViewModelIsLoading((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelIsEmpty((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsLoading(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsLoading, int fieldId) {
        // 0: any property changed
        if (fieldId == 0) {
            synchronized(this) {
                    // Marks only the loading bit, so the next pass refreshes progressBarMedia and
                    // leaves emptyText and the banner alone.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsEmpty(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsEmpty, int fieldId) {
        // 0: any property changed
        if (fieldId == 0) {
            synchronized(this) {
                    // Marks only the empty bit, so the next pass refreshes emptyText alone.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock lets changes made during this pass set
            // fresh bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelIsLoadingViewVISIBLEViewGONE = 0;
        boolean viewModelIsLoadingGetBoolean = false;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsLoading = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsEmpty = null;
        java.lang.Boolean viewModelIsLoadingGet = null;
        android.view.View.OnClickListener clickListener = mClickListener;
        int viewModelIsEmptyViewVISIBLEViewGONE = 0;
        OnClickListenerImpl androidViewViewOnClickClickListener = null;
        com.vl.coaching.medialibrary.MediaFoldersViewModel viewModel = mViewModel;
        java.lang.Boolean viewModelIsEmptyGet = null;
        boolean viewModelIsEmptyGetBoolean = false;

        // Mask 0x14 means listener set or invalidateAll; a null listener leaves the local null, so
        // the banner's listener is cleared below.
        if ((dirtyFlags & 0x14L) != 0) {
            if (clickListener != null) {
                // one wrapper is reused for every listener set on the banner
                if (this.clickListenerImpl == null) {
                    this.clickListenerImpl = new OnClickListenerImpl();
                }
                // setValue swaps the delegate inside the single wrapper and hands back that
                // wrapper for a non-null listener.
                androidViewViewOnClickClickListener = this.clickListenerImpl.setValue(clickListener);
            }
        }
        // Mask 0x1b holds every bit that can change a view model value; the inner masks split it,
        // so an isEmpty update alone (0x2) skips the isLoading read: 0x2 & 0x19 is 0 while 0x2 &
        // 0x1a is 2.
        if ((dirtyFlags & 0x1bL) != 0) {
            if ((dirtyFlags & 0x19L) != 0) {
                if (viewModel != null) {
                    // read viewModel.isLoading()
                    viewModelIsLoading = viewModel.isLoading();
                }
                // Registering null when there is no view model stops observation of the earlier
                // LiveData in slot 0.
                updateLiveDataRegistration(0, viewModelIsLoading);

                if (viewModelIsLoading != null) {
                    // read viewModel.isLoading().getValue()
                    viewModelIsLoadingGet = viewModelIsLoading.getValue();
                }
                // read safeUnbox(viewModel.isLoading().getValue())
                viewModelIsLoadingGetBoolean = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsLoadingGet);
                if((dirtyFlags & 0x19L) != 0) {
                    if(viewModelIsLoadingGetBoolean) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                // read safeUnbox(viewModel.isLoading().getValue()) ? View.VISIBLE : View.GONE
                viewModelIsLoadingViewVISIBLEViewGONE = ((viewModelIsLoadingGetBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x1aL) != 0) {
                if (viewModel != null) {
                    // read viewModel.isEmpty()
                    viewModelIsEmpty = viewModel.isEmpty();
                }
                // Slot 1 is re-registered the same way, so a new view model's isEmpty replaces the
                // old one.
                updateLiveDataRegistration(1, viewModelIsEmpty);

                if (viewModelIsEmpty != null) {
                    // read viewModel.isEmpty().getValue()
                    viewModelIsEmptyGet = viewModelIsEmpty.getValue();
                }
                // read safeUnbox(viewModel.isEmpty().getValue())
                viewModelIsEmptyGetBoolean = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsEmptyGet);
                if((dirtyFlags & 0x1aL) != 0) {
                    if(viewModelIsEmptyGetBoolean) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                // read safeUnbox(viewModel.isEmpty().getValue()) ? View.VISIBLE : View.GONE
                viewModelIsEmptyViewVISIBLEViewGONE = ((viewModelIsEmptyGetBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // Each update below uses the same mask that guarded its computation; the visibility locals
        // default to 0, which equals View.VISIBLE, so applying one without its computation would
        // show the view.
        if ((dirtyFlags & 0x14L) != 0) {

            this.banner.setOnClickListener(androidViewViewOnClickClickListener);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            this.emptyText.setVisibility(viewModelIsEmptyViewVISIBLEViewGONE);
        }
        // isLoading true shows progressBarMedia; false, a null value or no view model hides it
        // with GONE.
        if ((dirtyFlags & 0x19L) != 0) {

            this.progressBarMedia.setVisibility(viewModelIsLoadingViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private android.view.View.OnClickListener value;
        /**
         * Returns null for a null delegate, so the result can go straight to setOnClickListener
         * and clear the listener.
         */
        public OnClickListenerImpl setValue(android.view.View.OnClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards to the delegate set most recently, so a wrapper already attached to the
            // banner follows later setValue calls.
            this.value.onClick(arg0); 
        }
    }
}
