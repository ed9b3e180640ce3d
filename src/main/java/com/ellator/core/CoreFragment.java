/*
 * Base fragment that delegates runtime permission requests to its hosting CoreActivity and toolbar
 * setup and menu tinting to DisplayStyleUtils.
 */
package com.ellator.core;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ellator.core.utils.permissions.PermissionExplanator;
import com.ellator.core.utils.ui.DisplayStyleUtils;

public abstract class CoreFragment extends Fragment {

    /**
     * Works only when the host activity is a CoreActivity; any other host throws AssertionError.
     */
    public void requestRuntimePermission(String permission, CoreActivity.PermissionListener permissionListener, PermissionExplanator permissionExplanator, String permissionNotGrantedState) {
        if (getActivity() instanceof CoreActivity) {
            ((CoreActivity) getActivity()).requestRuntimePermission(permission, permissionListener, permissionExplanator, permissionNotGrantedState);
        } else {
            throw new AssertionError("Implement request permission functionality in other Base Activities");
        }
    }

    protected void setToolbar(@NonNull Toolbar toolbar,
                              String title,
                              boolean showBackButton) {
        DisplayStyleUtils.setToolbar(toolbar, title, showBackButton, this);
    }

    /**
     * requireActivity throws if the fragment is not attached, and the cast fails unless the host
     * is an AppCompatActivity.
     */
    protected void setToolbar(@NonNull Toolbar toolbar,
                              String title,
                              boolean showBackButton,
                              int menuResId) {

        DisplayStyleUtils.setToolbar(
                toolbar,
                title,
                showBackButton,
                (AppCompatActivity) requireActivity(),
                menuResId,
                null);
    }

    protected void updateMenuItemsColors(@NonNull Toolbar toolbar, Integer color) {
        DisplayStyleUtils.updateMenuItemsColors(toolbar, color);
    }

    protected void updateMenuItemsColors(@NonNull Toolbar toolbar) {
        DisplayStyleUtils.updateMenuItemsColors(toolbar);
    }
}
