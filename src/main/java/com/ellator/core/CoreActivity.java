package com.ellator.core;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ellator.core.utils.permissions.PermissionExplanator;

/**
 * Base activity: asks for runtime permissions and hands the answer to a listener.
 */
public abstract class CoreActivity extends AppCompatActivity {

    public interface PermissionListener {
        void onPermissionGranted(boolean granted);
    }

    private final SparseArray<PermissionRequest> permissionRequests = new SparseArray<>();
    private int lastRequestCode;

    /**
     * A granted permission answers at once. Otherwise the system is asked, after the explanator has
     * shown why when the system says a rationale is due. When the user refuses and
     * permissionNotGrantedState is given, showUserDenyPermissionOnResult is called too.
     */
    public void requestRuntimePermission(String permission, PermissionListener permissionListener, PermissionExplanator permissionExplanator, String permissionNotGrantedState) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            permissionListener.onPermissionGranted(true);
            return;
        }
        int requestCode = ++lastRequestCode & 0xff;
        permissionRequests.put(requestCode, new PermissionRequest(permission, permissionListener, permissionNotGrantedState));
        Runnable request = () -> ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        if (permissionExplanator != null && ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            permissionExplanator.explainPermission(request);
        } else {
            request.run();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequest request = permissionRequests.get(requestCode);
        if (request == null) {
            return;
        }
        permissionRequests.remove(requestCode);
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (!granted && request.notGrantedState != null) {
            showUserDenyPermissionOnResult(request.permission);
        }
        request.listener.onPermissionGranted(granted);
    }

    /**
     * Opens this app's page in the system settings, where a refused permission can be granted.
     */
    protected void showAppsPermissionSettingsScreen() {
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
    }

    /**
     * Tells the user about a refused permission; nothing by default.
     */
    protected void showUserDenyPermissionOnResult(String permission) {
    }

    private static class PermissionRequest {
        final String permission;
        final PermissionListener listener;
        final String notGrantedState;

        PermissionRequest(String permission, PermissionListener listener, String notGrantedState) {
            this.permission = permission;
            this.listener = listener;
            this.notGrantedState = notGrantedState;
        }
    }
}
