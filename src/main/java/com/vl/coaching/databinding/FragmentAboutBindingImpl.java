/*
 * Fills the about screen: two texts come from the aboutInfo variable, and the third shows
 * versionName. Each setter sets its own dirty bit and requests a rebind. executeBindings then
 * updates only the views whose bit, or the full-invalidation bit, is set. Nothing inside AboutInfo
 * is observed, so a change to that object shows only after setAboutInfo is called again.
 */
package com.vl.coaching.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.vl.coaching.BR;
import com.vl.coaching.models.AboutInfo;

/**
 * Hand-written as the data-binding compiler would make it (README, data binding): fragment_about's texts
 * show the tenant's about texts (aboutInfo) and the version name.
 */
public class FragmentAboutBindingImpl extends FragmentAboutBinding {

    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Only the toolbar is looked up by id, in slot 4, which makes 5 slots in all.
        sViewsWithIds.put(com.wellness.aha.R.id.toolbar, 4);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;

    public FragmentAboutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // slot 0: the root; 1: the system text, 2: the mobile app text, 3: the version (binding_1..3); 4: toolbar
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private FragmentAboutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // With zero local fields nothing is registered, which is why onFieldChange always returns
        // false.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 2 is the full-invalidation bit. It is in both masks, 0x5 and 0x6, so it
                // rebinds every view.
                mDirtyFlags = 0x4L;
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
        if (BR.aboutInfo == variableId) {
            setAboutInfo((AboutInfo) variable);
            return true;
        }
        if (BR.versionName == variableId) {
            setVersionName((String) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setAboutInfo(@Nullable AboutInfo AboutInfo) {
        this.mAboutInfo = AboutInfo;
        synchronized(this) {
            // Bit 0 marks the two about texts as stale.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.aboutInfo);
        super.requestRebind();
    }

    @Override
    public void setVersionName(@Nullable String VersionName) {
        this.mVersionName = VersionName;
        synchronized(this) {
            // Bit 1 marks only the version text as stale.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.versionName);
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
        AboutInfo aboutInfo = mAboutInfo;
        // 0x5 is the aboutInfo bit or the full bit. For example, after only setVersionName the
        // flags are 0x2, and 0x2 & 0x5 = 0, so the about texts are left as they are.
        if ((dirtyFlags & 0x5L) != 0) {
            // A null aboutInfo clears both texts instead of keeping the old ones.
            TextViewBindingAdapter.setText(this.mboundView1, aboutInfo == null ? null : aboutInfo.getAndroidEngageSystem());
            TextViewBindingAdapter.setText(this.mboundView2, aboutInfo == null ? null : aboutInfo.getAndroidEngageMobileApp());
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // A null version name shows an empty text.
            TextViewBindingAdapter.setText(this.mboundView3, mVersionName);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): aboutInfo
        flag 1 (0x2L): versionName
        flag 2 (0x4L): null
    flag mapping end*/
}
