/*
 * Connects the home_fragment_new layout to a HomePageResourceModel. mapBindings fills 21 slots:
 * slots 0–7 hold views located through the layout's binding tags, and slots 8–20 hold those listed
 * by id. The private constructor casts them into the superclass fields and two private views.
 * setViewModel stores the model, sets dirty bit 0x1 and requests a rebind, while invalidateAll
 * sets bit 0x2. executeBindings then snapshots and clears the flags under the lock, reads four
 * values from the model and applies the background colour, text colours, brand tint and
 * appointment text.
 */
package com.vl.coaching.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.vl.coaching.R;
import com.vl.coaching.ui.viewmodel.HomePageResourceModel;

public class HomeFragmentNewBindingImpl extends HomeFragmentNewBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // These ids map to slots 8–20. These views carry no binding expressions, so their tags are
        // not cleared later.
        sViewsWithIds.put(R.id.collapsing, 8);
        sViewsWithIds.put(R.id.framelayout_title, 9);
        sViewsWithIds.put(R.id.default_space, 10);
        sViewsWithIds.put(R.id.linearlayout_title, 11);
        sViewsWithIds.put(com.wellness.aha.R.id.toolbar, 12);
        sViewsWithIds.put(R.id.appt_layout, 13);
        sViewsWithIds.put(R.id.upcoming_appointment_container, 14);
        sViewsWithIds.put(R.id.label_appointment_date, 15);
        sViewsWithIds.put(R.id.recycler_view, 16);
        sViewsWithIds.put(R.id.progress_bar, 17);
        sViewsWithIds.put(R.id.welcome_smile, 18);
        sViewsWithIds.put(R.id.anchorView, 19);
        sViewsWithIds.put(R.id.user_avatar, 20);
    }
    // views
    @NonNull
    private final android.widget.ImageView brandImage;
    @NonNull
    private final android.widget.TextView mboundView5;

    public HomeFragmentNewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 21 slots are the root at 0, the seven expression-bearing views at 1–7 and the
        // thirteen id-mapped views at 8–20.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private HomeFragmentNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass arguments follow its alphabetical parameter order, not slot order. For
        // example, anchorView comes first from slot 19 and appbar second from slot 1. A layout
        // change must keep this list, the slot numbers and sViewsWithIds in step.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[19]
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[13]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[8]
            , (android.view.View) bindings[10]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.ProgressBar) bindings[17]
            , (androidx.recyclerview.widget.RecyclerView) bindings[16]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[12]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[18]
            );
        // Views that receive bound values have their plain tags cleared after being located
        // through them.
        this.appbar.setTag(null);
        this.labelPhaseMotto.setTag(null);
        this.labelPhaseName.setTag(null);
        this.labelPlanStart.setTag(null);
        // brandImage and mboundView5 are bound here but are not exposed by the public class, so
        // they are held in private fields.
        this.brandImage = (android.widget.ImageView) bindings[4];
        this.brandImage.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.rootLayout.setTag(null);
        this.spaceForMotto.setTag(null);
        setRootTag(root);
        // invalidateAll sets 0x2, so the first executeBindings enters the 0x3 branches even before
        // any model is set. It then applies colour 0 and null text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means a full refresh. Overwriting instead of OR-ing can drop bit 0x1,
                // which is harmless because the 0x3 mask treats both bits alike.
                mDirtyFlags = 0x2L;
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
        // 18 is the id of the viewModel variable
        if (18 == variableId) {
            setViewModel((com.vl.coaching.ui.viewmodel.HomePageResourceModel) variable);
        }
        else {
            // Any id other than the viewModel's is not handled, and false reports that nothing was
            // set.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable HomePageResourceModel ViewModel) {
        // The model is stored first. Setting bit 0x1 afterwards is what makes the next
        // executeBindings reread it.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property listeners on this binding that the viewModel changed, then schedules a
        // binding pass.
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable local fields are registered (local field count 0), so no field change
        // leads to a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags inside one lock means a setViewModel that arrives during
        // the pass sets a fresh bit. That bit triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelNextAppointmentText = null;
        // Defaults used when the model is null: every colour is 0 and the appointment text is
        // null.
        int viewModelBackgroundColor = 0;
        com.vl.coaching.ui.viewmodel.HomePageResourceModel viewModel = mViewModel;
        int viewModelBrandColor = 0;
        int viewModelTopBarTextColor = 0;

        // After only setViewModel the flags are 0x1, and 0x1 & 0x3 = 0x1. After invalidateAll they
        // are 0x2, and 0x2 & 0x3 = 0x2. Both are nonzero and read the model. Only flags of 0 skip
        // the branch.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null model skips all four reads, so the views receive the defaults instead of
                // a NullPointerException.
                if (viewModel != null) {
                    // read viewModel.topBarTextColor()
                    viewModelTopBarTextColor = viewModel.topBarTextColor();
                    // read viewModel.brandColor()
                    viewModelBrandColor = viewModel.brandColor();
                    // read viewModel.backgroundColor()
                    viewModelBackgroundColor = viewModel.backgroundColor();
                    // read viewModel.nextAppointmentText()
                    viewModelNextAppointmentText = viewModel.nextAppointmentText();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The same background colour is wrapped in a drawable by Converters and applied to
            // both appbar and rootLayout.
            ViewBindingAdapter.setBackground(this.appbar, Converters.convertColorToDrawable(viewModelBackgroundColor));
            // topBarTextColor goes to labelPhaseMotto, labelPhaseName, labelPlanStart and
            // spaceForMotto.
            this.labelPhaseMotto.setTextColor(viewModelTopBarTextColor);
            this.labelPhaseName.setTextColor(viewModelTopBarTextColor);
            this.labelPlanStart.setTextColor(viewModelTopBarTextColor);
            // setImageTintList exists only from API 21. On older devices the brand colour is not
            // applied and brandImage keeps its existing tint.
            if (getBuildSdkInt() >= 21) {
                this.brandImage.setImageTintList(Converters.convertColorToColorStateList(viewModelBrandColor));
            }
            // The appointment text goes to the private mboundView5, the view in slot 5. A null
            // model yields null text here.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, viewModelNextAppointmentText);
            ViewBindingAdapter.setBackground(this.rootLayout, Converters.convertColorToDrawable(viewModelBackgroundColor));
            this.spaceForMotto.setTextColor(viewModelTopBarTextColor);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
