/*
 * Static Android helpers for the app: they check connectivity, post work to the main thread, gate
 * code on the platform API level, show and hide the soft keyboard, and run one-shot callbacks from
 * a view tree. They also convert units and colours, compare the app version with another version
 * string, and resolve files in the app's cache directories. The connectivity manager, input method
 * manager and main-thread handler are built lazily from the App context and then shared by every
 * static method here. The logout flow chains server calls through callbacks, so each step starts
 * only after the one before it has answered.
 */
package com.vl.coaching.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.crashlytics.android.Crashlytics;
import com.ellator.core.analytic.repository.EventRepository;
import com.ellator.core.analytic.viewmodel.EventsTrackerViewModel;
import com.ellator.core.api.ApiResponse;
import com.squareup.picasso.Request;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.components.CustomDialog;
import com.vl.coaching.datalayer.DataErrorCallback;
import com.vl.coaching.datalayer.DataLoadingCallback;
import com.vl.coaching.fcm.FCMService;
import com.vl.coaching.integrations.Integrations;
import com.vl.coaching.models.responses.BooleanResultResponse;
import com.vl.coaching.ui.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Utils {
    /**
     * Lazily created on first use and then reused; only the private getters below assign these
     * fields.
     */
    private static Handler uiHandler;
    private static ConnectivityManager connectivityManager;
    private static InputMethodManager inputManager;

    private Utils() {

    }

    /**
     * Looks the service up from the application context once, so the cached object does not hold
     * on to any activity.
     */
    private static ConnectivityManager getConnectivityService() {
        if (connectivityManager == null)
            connectivityManager = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);

        return connectivityManager;
    }

    private static InputMethodManager getInputMethodService() {
        if (inputManager == null)
            inputManager = (InputMethodManager) App.get().getSystemService(Context.INPUT_METHOD_SERVICE);

        return inputManager;
    }

    /**
     * A network counts only when it is active, available and connected; with no active network the
     * result is false.
     */
    public static boolean hasInternetConnection() {
        NetworkInfo activeNetwork = getConnectivityService().getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnUiThread(runnable, 0);
    }

    /**
     * A delay of 0 goes to post and any other value to postDelayed, so both overloads share one
     * main-looper handler.
     */
    public static void runOnUiThread(Runnable runnable, long delayMillis) {
        if (delayMillis == 0)
            getUiHandler().post(runnable);
        else
            getUiHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * Removes only pending posts of this exact Runnable instance, so the caller must keep the
     * object it posted.
     */
    public static void cancelRunOnUiThread(Runnable runnable) {
        getUiHandler().removeCallbacks(runnable);
    }

    private static Handler getUiHandler() {
        if (uiHandler == null)
            uiHandler = new Handler(Looper.getMainLooper());

        return uiHandler;
    }

    public static int getApiVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Each hasX check compares SDK_INT with a platform version code, so it is true on that release
     * and every later one.
     */
    public static boolean hasHoneycomb() {
        return getApiVersion() >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasJellyBean() {
        return getApiVersion() >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean hasJellyBeanMr1() {
        return getApiVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean hasJellyBeanMr2() {
        return getApiVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean hasKitKat() {
        return getApiVersion() >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasLollipop() {
        return getApiVersion() >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasLollipopMr1() {
        return getApiVersion() >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static boolean hasMarshmallow() {
        return getApiVersion() >= Build.VERSION_CODES.M;
    }

    public static int convertDpToPx(float dp) {
        // Scales by the logical density. With a density of 2, 10 dp becomes 20 px.
        return Math.round(dp * Res.get().getDisplayMetrics().density);
    }

    /**
     * Uses the system display metrics; with a density of 2, 30 px becomes 15.0 dp.
     */
    public static float convertPxToDp(int px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * The alpha fraction is scaled to 0..255 and truncated, so 0.5 gives (int) 127.5 = 127; the
     * colour's own alpha is dropped.
     */
    public static int applyAlpha(@ColorInt int color, float alpha) {
        int red = Color.red(color);
        int blue = Color.blue(color);
        int green = Color.green(color);
        return Color.argb((int) (255 * alpha), red, green, blue);
    }

    public static void showKeyboard(View view) {
        if (view == null)
            return;

        getInputMethodService().showSoftInput(view, 1);
    }

    /**
     * Goes through the given context's service rather than the cached one, and toggles the
     * keyboard instead of showing it for one view.
     */
    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static void hideKeyboard(View view) {
        if (view == null)
            return;

        // Returns early when no view is active in the input method manager, so there is nothing to
        // hide.
        if (!getInputMethodService().isActive())
            return;

        getInputMethodService().hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isInputActive(EditText view) {
        return getInputMethodService().isActive(view);
    }

    /**
     * The listener removes itself before it runs the task, so the task fires on the next pre-draw
     * only; the returned flag says whether that frame draws, and false skips it.
     */
    public static void doOnPreDraw(@NonNull final View view, final boolean drawNextFrame, @NonNull final Runnable runnable) {
        final ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                runnable.run();
                return drawNextFrame;
            }
        };
        view.getViewTreeObserver().addOnPreDrawListener(listener);
    }

    /**
     * One-shot like doOnPreDraw: the listener detaches through removeGlobalLayoutListener on the
     * first global layout, then runs the task.
     */
    public static void doAfterLayout(@NonNull final View view, @NonNull final Runnable runnable) {
        final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                removeGlobalLayoutListener(view, this);
                runnable.run();
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    @SuppressWarnings("deprecation")
    public static void removeGlobalLayoutListener(@NonNull View view, @NonNull ViewTreeObserver.OnGlobalLayoutListener listener) {
        // A ViewTreeObserver that is no longer alive throws on any call, so removal is skipped for
        // it. Jelly Bean renamed the method, and older levels need the deprecated spelling.
        if (view.getViewTreeObserver().isAlive()) {
            if (Utils.hasJellyBean())
                view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            else
                view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        }
    }

    public static void setCompoundDrawablesRelativeWithIntrinsicBounds(
            @NonNull TextView textView, @Nullable Drawable start,
            @Nullable Drawable top, @Nullable Drawable end, @Nullable Drawable bottom
    ) {
        // Below API 17 the start and end drawables are passed as left and right, so they do not
        // flip in right-to-left layouts.
        if (Utils.hasJellyBeanMr1())
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        else
            textView.setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom);
    }

    public static boolean nullSafeEquals(@Nullable Object obj1, @Nullable Object obj2) {
        // Two nulls are equal; a null and a non-null value are not.
        return (obj1 == null) ? (obj2 == null) : obj1.equals(obj2);
    }

    /**
     * Returns application's version name
     *
     * @return version name
     */
    public static float getVersionName() {
        // The version literal is parsed as a float, so "6.2" gives 6.2f. If parsing fails the
        // error goes to Crashlytics and 2.1f is returned.
        final String versionName = "6.2";

        float version;
        try {
            version = Float.valueOf(versionName);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(new AssertionError("Error. Incorrect version name: " + versionName));
            version = 2.1f;
        }

        return version;
    }

    /**
     * @param secondVersion version string
     * @return 1 (versionName > secondVersion names), 0 (equals), -1 (versionName < secondVersion names or invalid input)
     */
    public static int compareVersionName(String secondVersion) {
        int comVersion = -1;

        // Input must be non-empty and hold a dot, so "6" or null return -1 without parsing.
        if (!TextUtils.isEmpty(secondVersion) && secondVersion.contains(".") && !TextUtils.isEmpty("6.2")) {
            final String[] version = "6.2".split("\\.");
            final String[] otherVersion = secondVersion.split("\\.");

            if (version.length >= 2 && otherVersion.length >= 2) {
                // Each part goes through Integer.parseInt, so a non-numeric part makes the result
                // -1.
                try {
                    final int major = Integer.parseInt(version[0]);
                    final int minor = Integer.parseInt(version[1]);
                    // A missing third part counts as build 0, so "6.2" and "6.2.0" compare equal.
                    final int build = Integer.parseInt(version.length > 2 ? version[2] : "0");

                    final int major1 = Integer.parseInt(otherVersion[0]);
                    final int minor1 = Integer.parseInt(otherVersion[1]);
                    final int build1 = Integer.parseInt(otherVersion.length > 2 ? otherVersion[2] : "0");

                    // Parts are compared in order, major first. Against "6.10", major 6 equals 6,
                    // then minor 2 is below 10, so the result is -1.
                    comVersion = compareInt(major, major1);
                    if (comVersion == 0) {
                        comVersion = compareInt(minor, minor1);
                        if (comVersion == 0) {
                            comVersion = compareInt(build, build1);
                        }
                    }
                } catch (NumberFormatException e) {
                    comVersion = -1;
                }
            }
        }
        return comVersion;
    }

    public static Uri replaceUriParameter(Uri uri, String key, String newValue) {
        // The query is cleared and rebuilt from the old names. The value for key is replaced, and
        // the others keep the first value getQueryParameter returns. A key that is not already in
        // the URI is not added.
        final Set<String> params = uri.getQueryParameterNames();
        final Uri.Builder newUri = uri.buildUpon().clearQuery();
        for (String param : params) {
            newUri.appendQueryParameter(param, param.equals(key) ? newValue : uri.getQueryParameter(param));
        }
        return newUri.build();
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null)
            return;

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // When no view has focus, a new unattached View is created so the call still has a view to
        // take a window token from.
        View v = activity.getCurrentFocus();
        if (v == null)
            v = new View(activity);

        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Returns the app's external cache directory, or null when media storage is not mounted or the
     * directory is unavailable.
     */
    public static File getAlbumDir() {
        File storageDir = null;

        if (IO.isMediaStorageMounted()) {
            storageDir = App.get().getExternalCacheDir();

            // mkdirs also returns false when the directory already exists, so an error is logged
            // only if it is still absent afterwards.
            if (storageDir != null && !storageDir.mkdirs()) {
                if (!storageDir.exists()) {
                    L.e("Failed to create directory");
                }
            }
        } else {
            L.e("External storage is not mounted READ/WRITE.");
        }

        return storageDir;
    }

    /**
     * Never returns null: when write permission is denied or no directory is available, the result
     * is File("").
     */
    public static File getPath(Context context, String fileName) {
        File file = null;

        int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean isAllowedWrite = permissionCheck == PackageManager.PERMISSION_GRANTED;

        if (isAllowedWrite) {
            File dir = getAlbumDir();
            if (dir != null)
                file = new File(dir, fileName);
        }

        if (file == null)
            file = new File("");

        return file;
    }

    /**
     * Resolves under the internal cache directory and falls back to File("") like getPath; the
     * context argument is not read.
     */
    public static File getInternalPath(Context context, String fileName) {
        File file = null;

        File dir = App.get().getCacheDir();

        if (dir != null) {
            file = new File(dir, fileName);
        }

        if (file == null) {
            file = new File("");
        }

        return file;
    }

    /**
     * Deletes the whole directory from getAlbumDir, itself included; any exception is logged and
     * not thrown.
     */
    public static void cleanAppDir() {
        try {
            final File dir = getAlbumDir();

            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
            L.e("" + e);
        }

    }

    /**
     * Depth-first: children go before their parent, and the first failure stops the walk and
     * returns false. A plain file is just deleted.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        return dir.delete();
    }

    /**
     * Scans only direct children of the album directory and deletes those whose names contain
     * "temp"; results of delete are ignored.
     */
    public void removeTempFiles() {
        try {
            File dir = getAlbumDir();

            if (dir != null && dir.isDirectory()) {
                String[] children = dir.list();
                for (String aChildren : children) {
                    File file = new File(dir, aChildren);
                    L.i("file name = " + file.getName());
                    if (file.getName().contains("temp"))
                        file.delete();
                }
            }
        } catch (Exception e) {
            L.e("" + e);
        }
    }

    /**
     * The type comes from the ContentResolver for a file: URI built from the given file.
     */
    public static String getMimeType(Context context, File file) {
        Uri uri = Uri.fromFile(file);
        ContentResolver cR = context.getContentResolver();
        return cR.getType(uri);
    }

    /**
     * The activity must be a BaseActivity, because the cast supplies the Bluetooth service for the
     * integrations logout. A dialog then stays up until one of the paths below dismisses it.
     */
    public static void logoutFromApp(final Activity activity) {
        Integrations.get(App.get())
                    .logout(((BaseActivity) activity).getBluetoothLeService());
        final CustomDialog mCustomDialog = new CustomDialog(activity);
        mCustomDialog.show();
        // The stored FCM token defaults to an empty string when none was saved.
        final String fcmToken = Prefs.getString("FCM_REGISTRATION_ID", "");
        // Shared by both server calls, so a failure at either step dismisses the dialog and shows
        // the same alert.
        final DataErrorCallback errorCallback = new DataErrorCallback() {
            @Override
            public void onErrorResponse(Exception error) {
                mCustomDialog.dismiss();
                Util.showAlert(activity, activity.getString(R.string.alert_label), activity.getString(R.string.unable_to_log_out), false, true);
            }
        };
        // Last step: a true result runs the local logout, and false shows the failure alert.
        final DataLoadingCallback<BooleanResultResponse> logoutResponse = new DataLoadingCallback<BooleanResultResponse>() {
            @Override
            public void onDataResponse(BooleanResultResponse response) {
                mCustomDialog.dismiss();
                if (response.getResult()) {
                    Util.logoutApplication(activity);
                } else {
                    Util.showAlert(activity, activity.getString(R.string.alert_label), activity.getString(R.string.unable_to_log_out), false, true);
                }
            }
        };
        final DataLoadingCallback<BooleanResultResponse> fcmDeleteCallback = new DataLoadingCallback<BooleanResultResponse>() {
            @Override
            public void onDataResponse(BooleanResultResponse response) {
                L.i("fcm delete token result = " + response.getResult());
                if (response.getResult()) {
                    final LiveData<ApiResponse<Boolean>> apiResponseLiveData = EventsTrackerViewModel.getInstance().trackSessionLogout();
                    // observeForever needs no lifecycle owner. The observer removes itself on the
                    // first emission, so the next steps run once whatever the tracking response
                    // holds.
                    apiResponseLiveData.observeForever(new Observer<ApiResponse<Boolean>>() {
                        @Override
                        public void onChanged(@Nullable final ApiResponse<Boolean> apiResponse) {
                            apiResponseLiveData.removeObserver(this);
                            // The local token is dropped only after the server deletion succeeded,
                            // and then the server logout starts.
                            FCMService.deleteToken();
                            App.getDataLoaderManager().logout(logoutResponse, errorCallback);
                        }
                    });
                } else {
                    mCustomDialog.dismiss();
                    Util.showAlert(activity, activity.getString(R.string.alert_label), activity.getString(R.string.unable_to_log_out), false, true);
                }
            }
        };
        // Starts the chain: server token deletion, then the logout event, then the server logout.
        App.getDataLoaderManager().deleteFCMToken(fcmToken, fcmDeleteCallback, errorCallback);
    }

    /**
     * Skips every server call: it drops the FCM token, clears stored analytics events and logs out
     * locally.
     */
    public static void logoutFromAppForce(Context context) {
        FCMService.deleteToken();

        final App app = App.get();
        final EventRepository eventRepository = (EventRepository) app.getRepositoryProvider().provideRepository(EventRepository.class);
        eventRepository.clear();

        Util.logoutApplication(context);
    }

    /**
     * Joins the values with commas, so {1, 2, 3} gives "1,2,3" and an empty array gives "".
     */
    public static String arrayToString(int[] array) {
        List<Integer> items = new ArrayList<>();
        for (int item : array) {
            items.add(item);
        }
        return TextUtils.join(",", items);
    }

    public static void handleForceLogout(Context context) {
        // Forces logout only while the stored preferences mark the user as on hold.
        if (Prefs.isUserOnHold())
            Utils.logoutFromAppForce(context);
    }

    public static @ColorInt
    int getColorCorrectlyFormatted(final String color, @ColorInt final int defaultColor) {
        // Null or empty input, and any string Color.parseColor rejects, fall back to defaultColor.
        // "ff0000" becomes "#ff0000" before parsing.
        if (color != null && color.length() != 0) {
            final String colorCorrectlyFormatted = appendHashIfNeeded(color);
            try {
                return Color.parseColor(colorCorrectlyFormatted);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return defaultColor;
    }

    /**
     * The caller must pass a non-empty string, because charAt(0) is read without a length check.
     */
    private static String appendHashIfNeeded(final String color) {
        return color.charAt(0) != '#'
                ? '#' + color
                : color;
    }

    public static Request resizeRequest() {
        final int width = Res.getDisplayMetrics().widthPixels;
        // A target height of 0 lets Picasso keep the aspect ratio at screen width. onlyScaleDown
        // leaves images narrower than the screen at their own size.
        return new Request.Builder(42).resize(width, 0).onlyScaleDown().build();
    }

    public static int compareInt(int first, int second) {
        // Returns -1, 0 or 1 as first is below, equal to or above second.
        return (first < second) ? -1 : ((first == second) ? 0 : 1);
    }

    public static boolean isDebug() {
        return false;
    }
}
