/*
 * Supplies the concrete binding for the verify-info screen. The public constructor has mapBindings
 * walk the root and fill a six-slot array: slot 0 is the ScrollView root and slots 1–5 are the
 * views listed by id in sViewsWithIds. The private constructor casts those slots into the
 * superclass fields. No variable is bound, so executeBindings only clears the dirty flag. That
 * flag exists so hasPendingBindings reports an outstanding pass until executeBindings runs.
 */
package com.vl.coaching.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vl.coaching.R;

public class FragmentVerifyInfoBindingImpl extends FragmentVerifyInfoBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry maps a view id to its slot in the bindings array. The slot numbers must match
        // the indices the private constructor reads, for example title at 1 and verify_info_button
        // at 5.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(com.wellness.aha.R.id.firstName, 2);
        sViewsWithIds.put(com.wellness.aha.R.id.lastName, 3);
        sViewsWithIds.put(R.id.birthDate, 4);
        sViewsWithIds.put(R.id.verify_info_button, 5);
    }
    // views
    @NonNull
    private final android.widget.ScrollView scrollView;

    public FragmentVerifyInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 6 covers the root at slot 0 plus the five id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentVerifyInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.Button) bindings[5]
            );
        // The root ScrollView is not a public field. Its plain tag is cleared here, and setRootTag
        // then records this binding on the root view.
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        setRootTag(root);
        // Sets one dirty bit and requests a rebind, so a first binding pass is scheduled right
        // after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock that invalidateAll and executeBindings use, so a
        // concurrent reset is not half-seen.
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to apply, so resetting the flags to 0 is the whole pass,
            // and hasPendingBindings then returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
