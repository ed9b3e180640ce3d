/*
 * Base class for the app's activities: it applies the saved locale, wires app-wide listeners and
 * offers shared helpers. onCreate registers several listeners: a broadcast receiver that finishes
 * the screen on a module-change action, the incoming call listener, an analytics session callback
 * for signed-in users and, when chat is set up, a Messenger binding. onDestroy releases the
 * receiver, the call listener and the Messenger binding. Foreground and background changes reset
 * the notification badge, and user interaction is timestamped in shared preferences. Network
 * errors end either in a generic alert or in a single session-expired dialog that forces logout.
 * The remaining helpers handle fragment replacement and popping, toolbar styling and staggered
 * view reveals.
 */
package com.vl.coaching.ui.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleRegistry;

import com.android.volley.VolleyError;
import com.ellator.core.CoreActivity;
import com.ellator.core.analytic.viewmodel.EventsTrackerViewModel;
import com.ellator.core.utils.permissions.SnackBarExplanator;
import com.ellator.core.utils.ui.DisplayStyleUtils;
import com.ellator.videocalling.IncomingCallListener;
import com.vl.coaching.App;
import com.vl.coaching.messenger.Messenger;
import com.vl.coaching.R;
import com.vl.coaching.datalayer.DataErrorCallback;
import com.vl.coaching.fcm.FCMService;
import com.vl.coaching.integrations.bluetooth.BluetoothLeService;
import com.vl.coaching.provant.Util;
import com.vl.coaching.util.LanguageUtil;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.Res;
import com.vl.coaching.util.Utils;

import java.util.LinkedList;

import me.leolin.shortcutbadger.ShortcutBadger;

public abstract class BaseActivity extends CoreActivity implements DataErrorCallback {

    private static final String TAG = BaseActivity.class.getSimpleName();

    private LifecycleRegistry lifecycleRegistry;
    /**
     * Static, so it is shared by every activity and outlives any single one; getBluetoothLeService
     * only reads it.
     */
    public static BluetoothLeService bluetoothLeService = null;
    private BroadcastReceiver logoutReceiver;

    private AlertDialog sessionExpiredDialog;
    /**
     * Guards sessionExpiredDialog so that 401 handling and the dialog's OK button work on the same
     * field under one lock.
     */
    private final Object sessionDialogLock = new Object();
    private IncomingCallListener incomingCallListener = new IncomingCallListener();

    @Override
    public LifecycleRegistry getLifecycle() {
        // Created on first request and then reused, so every caller gets the same registry.
        if (lifecycleRegistry == null) {
            lifecycleRegistry = new LifecycleRegistry(this);
        }
        return lifecycleRegistry;
    }

    //region Activity Lifecycle
    @Override
    protected void attachBaseContext(Context newBase) {
        // Each activity's context is wrapped with the locale from LanguageUtil before anything
        // else uses it, so resources resolve in the chosen language.
        super.attachBaseContext(LanguageUtil.updateAppLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        // The action name is built from this app's package name, and any matching broadcast
        // finishes each open activity derived from this class, since each registers in onCreate.
        filter.addAction(getApplicationInfo().packageName + ".ACTION_MODULE_CHANGE");
        logoutReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        registerReceiver(logoutReceiver, filter);

        if (App.isLoggedIn()) {

            // For signed-in users, the callback adds the saved group id (0 if none) and a fixed
            // version name and code to each analytics session's parameters.
            EventsTrackerViewModel.getInstance(this).setSessionCallback(parameters -> {
                parameters.putInt("ARG_PROGRAM_ID", Prefs.getInt("group id", 0));
                parameters.putString("VERSION_NUMBER", "6.2");
                parameters.putInt("VERSION_CODE", 981);
            });
        }

        incomingCallListener.register(this);
        // The screens of a signed-in user who chats over QuickBlox keep the chat up (the first one starts it).
        if (App.isLoggedIn() && Prefs.getBoolean(Prefs.Key.IS_CHAT_ENABLED, false) && Prefs.getChatData().getChatUserID() != null) {
            Messenger.get(this).bindToActivity(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the stored unread count so the next push starts counting from zero.
        FCMService.setCountMessages(0);
        ShortcutBadger.removeCount(this); // Resetting the notification count for when the app goes into foreground
        // The time is stored as a millisecond string; onUserInteraction refreshes the same key on
        // each touch.
        Util.saveStringInSP(this, "user_last_interaction_time", String.valueOf(System.currentTimeMillis()));

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FCMService.setCountMessages(0);
        ShortcutBadger.removeCount(this); // Resetting the notification count for when the app goes into background
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        incomingCallListener.unregister(this);
        // The receiver was registered in onCreate, so it is unregistered here once per instance.
        unregisterReceiver(logoutReceiver);
        Messenger.get(this).unbindFromActivity(this);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);

        // Order matters: a FragmentManager back stack entry is popped first, and
        // callFragmentPopup(0) pops exactly one. Only when that stack is empty and the top task
        // holds a single activity does the exit prompt appear; otherwise the default back handling
        // runs.
        if (fm.getBackStackEntryCount() >= 1) {
            callFragmentPopup(0);
        } else if (activityManager != null && activityManager.getRunningTasks(10).
                get(0).numActivities == 1 && fm.getBackStackEntryCount() == 0) {
            exitDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void exitDialog() {
        // Confirming finishes only this activity; cancelling just dismisses the prompt.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(getString(R.string.are_you_sure_you_want_to_exit_));
        alertDialogBuilder.setPositiveButton(getString(R.string.action_ok),
                (arg0, arg1) -> finish());
        alertDialogBuilder.setNegativeButton(getString(R.string.action_cancel),
                (arg0, arg1) -> arg0.dismiss());
        alertDialogBuilder.show();
    }
    //endregion

    //region override activity
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        Util.saveStringInSP(this, "user_last_interaction_time", String.valueOf(System.currentTimeMillis()));
    }

    @Override
    public void onErrorResponse(Exception error) {
        Util.showAlert(this, "", Res.getString(R.string.unable_to_get_response), false, true);
    }

    public BluetoothLeService getBluetoothLeService() {
        return bluetoothLeService;
    }
    //endregion

    //region FragmentTransaction
    protected void revealViews(final LinkedList<View> views) {
        // Consumes the list: each call takes the head, shows and animates it, and schedules the
        // next call 200 ms later. For three views they appear at about 0, 200 and 400 ms, and the
        // list is empty afterwards.
        if (!views.isEmpty()) {
            View viewToReveal = views.pollFirst();
            viewToReveal.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.from_bottom_to_top_animation);
            viewToReveal.startAnimation(animation);

            viewToReveal.postDelayed(new Runnable() {
                @Override
                public void run() {
                    revealViews(views);
                }
            }, 200);
        }
    }

    public boolean handleNetworkException(Exception e) {
        // Returns true only for a VolleyError whose response carries status 401. Other errors,
        // including Volley errors with no response, are left to the caller.
        if (e instanceof VolleyError) {
            VolleyError volleyError = (VolleyError) e;
            if (volleyError.networkResponse != null) {
                if (volleyError.networkResponse.statusCode == 401) {
                    handleAuthFailure();
                    return true;
                }
            }
        }
        return false;
    }

    public void handleAuthFailure() {
        synchronized (sessionDialogLock) {
            // A null field means no dialog is open, so repeated auth failures show only one
            // dialog. The OK handler logs out and clears the field, which lets a later failure
            // show a new dialog.
            if (sessionExpiredDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Not cancelable, so the only way out is OK, which forces logout.
                builder.setMessage(R.string.your_session_has_been_expired_please_relogin_)
                        .setCancelable(false)
                        .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                synchronized (sessionDialogLock) {
                                    Utils.logoutFromAppForce(BaseActivity.this);
                                    sessionExpiredDialog = null;
                                }
                            }
                        });
                sessionExpiredDialog = builder.create();
                sessionExpiredDialog.show();
            }
        }
    }


    @Override
    protected void showAppsPermissionSettingsScreen() {
        Intent i = new Intent();
        // Opens the system app-details settings page for the package name written here.
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", "com.wellness.aha", null));
        startActivity(i);
    }

    @Override
    protected void showUserDenyPermissionOnResult(String permission) {
        // Only these two permissions get an explanation snackbar that links to settings; any other
        // denied permission is ignored.
        switch (permission) {
            case "android.permission.WRITE_EXTERNAL_STORAGE":
                new SnackBarExplanator(getWindow().getDecorView(), R.string.permission_write_external_storage_explanation).explainPermission(this::showAppsPermissionSettingsScreen);
                break;
            case "android.permission.RECORD_AUDIO":
                new SnackBarExplanator(getWindow().getDecorView(), R.string.permission_record_audio_explanation).explainPermission(this::showAppsPermissionSettingsScreen);
                break;
        }
    }

    public void replaceFragment(@IdRes int fragmentContainerViewId, Fragment fragment, boolean isAddBack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The fragment's class name serves as both tag and back stack entry name, so two fragments
        // of one class share a tag.
        transaction.replace(fragmentContainerViewId, fragment, fragment.getClass().getName());
        if (isAddBack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }
        transaction.commit();
    }

    public void callFragmentPopup(int num) {
        FragmentManager fm = getSupportFragmentManager();
        // Pops num + 1 entries: num 0 pops one, and num 2 pops three.
        for (int i = 0; i <= num; i++) {
            fm.popBackStack();
        }
        // Runs the queued pops now so that findFragmentById sees the fragment left on top.
        fm.executePendingTransactions();

        Fragment frag = fm.findFragmentById(R.id.fragment);
        if (frag != null && frag.isVisible()) {
            // The fragment now on top gets onResume called directly, in addition to its own
            // lifecycle callbacks.
            frag.onResume();
        }
    }
    //endregion

    protected void setToolbar(Toolbar toolbar, String titleStr, boolean setBackButton) {
        DisplayStyleUtils.setToolbar(toolbar, titleStr, setBackButton, this);
    }

    protected void setToolbar(Toolbar toolbar, String titleStr, boolean setBackButton, @ColorInt int primaryTextColor, @ColorInt int iconsColor) {
        DisplayStyleUtils.setToolbar(toolbar, titleStr, setBackButton, this, primaryTextColor, iconsColor);
    }

    protected void updateMenuItemsColors(Toolbar toolbar) {
        DisplayStyleUtils.updateMenuItemsColors(toolbar);
    }

    protected void updateMenuItemsColors(Toolbar toolbar, @ColorInt int color) {
        DisplayStyleUtils.updateMenuItemsColors(toolbar, color);
    }
    @Nullable
    protected String pageNameForAnalytics() {
        return null;
    }
}
