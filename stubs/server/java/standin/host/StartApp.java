/*
 * Host stand-in: the start command (README). Robolectric stands in for the Android device. This starts the
 * stand-in server, starts the app from its manifest's MAIN/LAUNCHER activity, lets it settle (the main looper
 * idled, the app's HTTP work come back), and prints the screen: the activity, its visible views with ids and
 * texts, open dialogs, new toasts, and a PNG in target/. Then it acts out the given steps as a user would,
 * following the activities that the app starts and finishes, and prints the screen after each step.
 *
 * Steps (one argument each): type:ID=TEXT, tap:ID_OR_TEXT, back, menu:TITLE_OR_ID, drawer:TITLE_OR_ID,
 * dialog:BUTTON_TEXT (or positive, negative, neutral), swipe:left or swipe:right (a pager's next or previous page),
 * scroll:up or scroll:down (scroll:ID=up, a list), wheel:ID=VALUE (a number wheel), permission:allow (or deny),
 * picture:FILE (the camera or gallery app's answer), avatar:FILE (the avatar tool page's part),
 * push:KEY=VALUE&KEY=VALUE, notification:ACTION_OR_TITLE. The device's part is played
 * here too: the system's permission question (and Google sign-in's, for the access that the app asks to a Google
 * account's data), push messages handed to the app's messaging service, the services that the app starts, and the
 * notifications.
 * The phone's part also: wait:MINUTES (time passing, the app untouched), fit:KIND=VALUE (data written into Google Fit),
 * the download manager (files that the app queues are fetched and their completion broadcast), the steps that need no
 * screen going on after the app's last screen closed, and the app's scheduled jobs finished before the host ends.
 */
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

    public static void main(String[] args) {
        System.setProperty("standin.steps", String.join("\n", args));
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Before Robolectric makes the Application, so that the app reads the server's base URL. */
    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private ShadowActivity.PermissionsRequest permissionAnswered;
    /** The app's request to Google sign-in that waits for the user's answer (the device's Google account). */
    private Intent googleSignIn;
    private Application app;
    private int toastsShown;
    private int stepCount;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("standin.logcat")) org.robolectric.shadows.ShadowLog.stream = System.out; // the app's Android log
        System.out.println("stand-in server at " + System.getProperty(StandInServer.BASE_URL_PROPERTY));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        if (found.isEmpty()) throw new IllegalStateException("the manifest has no MAIN/LAUNCHER activity");
        launch.setClassName(app, found.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String link = System.getProperty("standin.link"); // the app opened by a tap on a link to it, as the system does
        if (link != null) launch = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link)).setPackage(app.getPackageName())
                .setClassName(app, app.getPackageManager().resolveActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link)).setPackage(app.getPackageName()), 0).activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // a device's storage
        // the device's other apps: a viewer of documents and pictures, to which the app hands its downloaded files
        android.content.ComponentName viewer = new android.content.ComponentName("org.example.viewer", "org.example.viewer.View");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        for (String type : new String[]{"application/pdf", "image/*"}) {
            android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW, type);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        }
        System.out.println("=== start");
        startActivity(launch);
        settle();
        show();
        String steps = System.getProperty("standin.steps", "");
        for (String step : steps.isEmpty() ? new String[0] : steps.split("\n")) {
            System.out.println();
            System.out.println("=== step " + ++stepCount + ": " + step);
            if (stack.isEmpty() && needsScreen(step.trim())) note("no screen of the app is open: nothing to do");
            else act(step.trim());
            settle();
            if (downloadPage()) settle();
            if (finishDownloads()) settle();
            show();
        }
        if (stack.isEmpty()) finishJobs();
    }

    /** The page that the screen's web view shows last, once handled. */
    private final Map<android.webkit.WebView, String> pagesSeen = new HashMap<>();

    /**
     * What a device's web view does with a page of the stand-in server that is a file (a PDF, a picture) and not a
     * web page: it hands the link to the app's download listener. True when it did.
     */
    private boolean downloadPage() {
        android.webkit.WebView web = stack.isEmpty() ? null : find(top().getWindow().getDecorView(), android.webkit.WebView.class);
        if (web == null) return false;
        org.robolectric.shadows.ShadowWebView page = shadowOf(web);
        String url = page.getLastLoadedUrl();
        if (url == null || url.equals(pagesSeen.put(web, url)) || page.getDownloadListener() == null
                || !url.startsWith(System.getProperty(StandInServer.BASE_URL_PROPERTY))) return false;
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            if (page.getLastAdditionalHttpHeaders() != null) page.getLastAdditionalHttpHeaders().forEach(connection::setRequestProperty);
            String type = connection.getResponseCode() == 200 ? connection.getContentType() : null;
            connection.disconnect();
            if (type == null || type.startsWith("text/html")) return false;
            page.getDownloadListener().onDownloadStart(url, "", connection.getHeaderField("Content-Disposition"), type.split(";")[0], connection.getContentLengthLong());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // ---- steps ----

    private void act(String step) throws InterruptedException {
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        switch (verb) {
            case "type": {
                int eq = arg.indexOf('=');
                View view = findById(topWindow(), eq < 0 ? arg : arg.substring(0, eq));
                if (!(view instanceof EditText)) {
                    note("no text field " + arg);
                } else if (!view.isEnabled()) {
                    note("the field is disabled: nothing is typed");
                } else {
                    EditText field = (EditText) view;
                    field.requestFocus();
                    field.setText("");
                    for (char c : arg.substring(eq + 1).toCharArray()) field.append(String.valueOf(c));
                }
                break;
            }
            case "tap":
                tap(topWindow(), arg);
                break;
            case "hold": { // a long press: on the view, else the nearest one up that takes long presses
                View view = findById(topWindow(), arg);
                if (view == null) view = findByText(topWindow(), arg);
                while (view != null && !view.isLongClickable() && view.getParent() instanceof View) view = (View) view.getParent();
                if (view == null || !view.isShown() || !view.isLongClickable()) note("nothing to hold: " + arg);
                else view.performLongClick();
                break;
            }
            case "dialog": {
                Dialog dialog = topDialog();
                if (dialog == null) {
                    note("no dialog is open");
                    break;
                }
                int which = arg.equalsIgnoreCase("positive") ? android.R.id.button1
                        : arg.equalsIgnoreCase("negative") ? android.R.id.button2
                        : arg.equalsIgnoreCase("neutral") ? android.R.id.button3 : 0;
                View root = dialog.getWindow().getDecorView();
                if (which != 0) click(root.findViewById(which), arg);
                else tap(root, arg);
                break;
            }
            case "back":
                Dialog dialog = topDialog();
                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
                if (dialog != null) {
                    dialog.dispatchKeyEvent(down);
                    dialog.dispatchKeyEvent(up);
                } else {
                    Activity activity = top();
                    activity.dispatchKeyEvent(down);
                    activity.dispatchKeyEvent(up);
                    // Robolectric's Back ends in its own finish; a device's ends in the activity's finish()
                    if (activity.isFinishing()) activity.finish();
                }
                break;
            case "menu": {
                Menu menu = optionsMenu();
                MenuItem item = menu == null ? null : findItem(menu, arg);
                if (item == null) note("no menu item " + arg);
                else menu.performIdentifierAction(item.getItemId(), 0);
                break;
            }
            case "drawer": {
                DrawerLayout drawer = find(top().getWindow().getDecorView(), DrawerLayout.class);
                if (drawer == null) {
                    note("this screen has no drawer");
                    break;
                }
                if (!drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.openDrawer(GravityCompat.START);
                    settle();
                }
                NavigationView nav = find(drawer, NavigationView.class);
                MenuItem item = nav == null ? null : findItem(nav.getMenu(), arg);
                if (item != null) nav.getMenu().performIdentifierAction(item.getItemId(), 0);
                else tap(drawer, arg);
                break;
            }
            case "swipe": {
                androidx.viewpager.widget.ViewPager pager = find(topWindow(), androidx.viewpager.widget.ViewPager.class);
                if (pager == null) {
                    note("nothing to swipe");
                    break;
                }
                // a finger's drag over most of the page: left brings the next page, right the previous one
                float stroke = pager.getWidth() * (arg.equalsIgnoreCase("right") ? 0.1f : -0.1f);
                pager.beginFakeDrag();
                for (int i = 0; i < 7; i++) {
                    pager.fakeDragBy(stroke);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                }
                pager.endFakeDrag();
                for (int i = 0; i < 60; i++) { // the frames of the page's settling (this host draws none by itself)
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                    pager.computeScroll();
                }
                break;
            }
            case "permission": {
                if (googleSignIn != null) {
                    shadowOf(top()).receiveResult(googleSignIn, arg.equalsIgnoreCase("allow") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent());
                    googleSignIn = null;
                    break;
                }
                ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
                if (request == null || request == permissionAnswered) {
                    note("the system asks for no permission");
                    break;
                }
                permissionAnswered = request;
                boolean allow = arg.equalsIgnoreCase("allow");
                if (allow) shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                // as the system's answer does: the activity may ask again from its callback
                org.robolectric.util.ReflectionHelpers.setField(top(), "mHasCurrentPermissionsRequest", false);
                top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                break;
            }
            case "wait":
                passTime(arg);
                break;
            case "fit":
                writeFitnessData(arg);
                break;
            case "push": {
                Map<String, String> data = new HashMap<>();
                for (String pair : arg.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) data.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
                List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
                        new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
                if (found.isEmpty()) {
                    note("the app has no messaging service");
                    break;
                }
                try {
                    Class<? extends FirebaseMessagingService> cls = Class.forName(found.get(0).serviceInfo.name).asSubclass(FirebaseMessagingService.class);
                    System.out.println("-> push to " + cls.getName() + ": " + data);
                    Robolectric.buildService(cls).create().get().onMessageReceived(new RemoteMessage.Builder("app@fcm").setData(data).build());
                } catch (ClassNotFoundException e) {
                    note("no class " + found.get(0).serviceInfo.name);
                }
                break;
            }
            case "notification": {
                PendingIntent intent = null;
                android.service.notification.StatusBarNotification tapped = null;
                for (android.service.notification.StatusBarNotification posted : notificationManager().getActiveNotifications()) {
                    Notification notification = posted.getNotification();
                    if (arg.equalsIgnoreCase(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                        intent = notification.contentIntent;
                        tapped = posted;
                    }
                    for (Notification.Action action : notification.actions == null ? new Notification.Action[0] : notification.actions) {
                        if (arg.equalsIgnoreCase(String.valueOf(action.title))) {
                            intent = action.actionIntent;
                            tapped = null;
                        }
                    }
                }
                if (intent == null) {
                    note("no notification or action " + arg);
                    break;
                }
                try {
                    intent.send();
                } catch (PendingIntent.CanceledException e) {
                    note("the notification's intent is cancelled");
                }
                // a tapped notification that cancels itself goes, as the system takes it away
                if (tapped != null && (tapped.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    notificationManager().cancel(tapped.getTag(), tapped.getId());
                }
                break;
            }
            case "scroll":
                scroll(arg);
                break;
            case "picture":
                picture(arg);
                break;
            case "wheel":
                wheel(arg);
                break;
            case "avatar":
                avatarPage(arg);
                break;
            default:
                note("unknown step " + step);
        }
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Taps a visible view by id name, else by its text, as a finger would: the view or its clickable parent. */
    private void tap(View root, String idOrText) {
        View view = findById(root, idOrText);
        if (view == null) view = findByText(root, idOrText);
        View popup = popup(); // an open drop-down (a spinner's list, a text field's suggestions) lies above the screen
        if (view == null && popup != null) view = findById(popup, idOrText);
        if (view == null && popup != null) view = findByText(popup, idOrText);
        click(view, idOrText);
    }

    /** The content of the open pop-up window of the screen shown, or null. */
    private View popup() {
        android.widget.PopupWindow window = shadowOf(app).getLatestPopupWindow();
        if (window == null || !window.isShowing() || stack.isEmpty()) return null;
        android.content.Context context = window.getContentView().getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context == top() ? window.getContentView() : null;
    }

    private void click(View view, String what) {
        if (view == null || !view.isShown()) {
            note("nothing to tap: " + what);
            return;
        }
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View && !(target.getParent() instanceof AdapterView)) {
            target = (View) target.getParent();
        }
        ViewParent parent = target.getParent();
        if (parent instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) parent;
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
        } else if (target.isEnabled() && !target.isClickable() && touch(view)) {
            // a view that takes touches itself (a wheel, say) got the finger's tap on that text
        } else if (!target.isEnabled() || !target.isClickable()) {
            note("tapped " + what + ": it is " + (target.isEnabled() ? "not clickable" : "disabled") + ", nothing happens");
        } else {
            target.performClick();
        }
    }

    /** A finger's tap on the middle of the view, through its window; true when a view took it. */
    private static boolean touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
        boolean taken = view.getRootView().dispatchTouchEvent(down);
        view.getRootView().dispatchTouchEvent(up);
        return taken;
    }

    private Menu optionsMenu() {
        androidx.appcompat.widget.Toolbar bar = find(top().getWindow().getDecorView(), androidx.appcompat.widget.Toolbar.class);
        return bar != null ? bar.getMenu() : shadowOf(top()).getOptionsMenu();
    }

    private MenuItem findItem(Menu menu, String titleOrId) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && (titleOrId.equalsIgnoreCase(String.valueOf(item.getTitle())) || titleOrId.equals(idName(item.getItemId())))) {
                return item;
            }
        }
        return null;
    }

    private static void note(String text) {
        System.out.println("  (" + text + ")");
    }

    // ---- a finger on lists and wheels, the camera and gallery apps, the avatar tool's page ----

    /**
     * A finger's drags over a list (by id, else the one in the middle of the screen), stroke after stroke, until its end in that
     * direction shows or the list gets more items (the app's scroll listeners load them).
     */
    private void scroll(String arg) {
        int eq = arg.indexOf('=');
        String direction = arg.substring(eq + 1);
        if (!direction.equalsIgnoreCase("up") && !direction.equalsIgnoreCase("down")) {
            note("scroll up or down: " + arg);
            return;
        }
        View window = topWindow();
        View list = eq < 0 ? listAt(window, window.getWidth() / 2f, window.getHeight() / 2f) : findById(window, arg.substring(0, eq));
        if (list == null) {
            note("no list to scroll");
            return;
        }
        int sign = direction.equalsIgnoreCase("up") ? -1 : 1;
        if (!list.canScrollVertically(sign)) note("the list shows its end already");
        int items = itemCount(list);
        for (int stroke = 0; stroke < 100 && list.canScrollVertically(sign) && itemCount(list) == items; stroke++) drag(list, sign);
    }

    /** The list under a finger at that point of the window: the top one where views lie over each other. */
    private static View listAt(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (!view.isShown() || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) return null;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View list = listAt(group.getChildAt(i), x, y);
                if (list != null) return list;
            }
        }
        boolean list = view instanceof androidx.recyclerview.widget.RecyclerView || view instanceof android.widget.AbsListView
                || view instanceof android.widget.ScrollView || view instanceof androidx.core.widget.NestedScrollView;
        return list ? view : null;
    }

    private static int itemCount(View list) {
        if (list instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView.Adapter<?> adapter = ((androidx.recyclerview.widget.RecyclerView) list).getAdapter();
            return adapter == null ? 0 : adapter.getItemCount();
        }
        return list instanceof AdapterView ? ((AdapterView<?>) list).getCount() : 0;
    }

    /** One stroke over most of the list's height (sign -1: the finger moves down, showing what is above); it rests before it lifts, so no fling. */
    private static void drag(View list, int sign) {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f;
        float from = at[1] + list.getHeight() * (sign < 0 ? 0.2f : 0.8f);
        float to = at[1] + list.getHeight() * (sign < 0 ? 0.8f : 0.2f);
        View root = list.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_MOVE, x, to, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, to, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** The app's request to the device's camera or gallery app, which waits for the step picture:FILE. */
    private Intent pictureAsked;

    /** A request for a picture (image capture, pick, get content) goes to the camera or gallery app, played by the step picture:FILE. */
    private boolean asksForPicture(Intent intent) {
        boolean camera = android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction());
        boolean gallery = Intent.ACTION_PICK.equals(intent.getAction())
                || Intent.ACTION_GET_CONTENT.equals(intent.getAction()) && String.valueOf(intent.getType()).startsWith("image/");
        if (intent.getComponent() != null || !camera && !gallery) return false;
        pictureAsked = intent;
        System.out.println("-> the app asks the " + (camera ? "camera" : "gallery") + " for a picture (step picture:FILE, a file of stubs/server/content)");
        return true;
    }

    /**
     * The camera or gallery app's answer with the picture file: the camera writes it where the app told it (the
     * capture's output Uri); the gallery hands over a copy in the device's shared Pictures folder.
     */
    private void picture(String name) {
        File file = contentFile(name);
        if (pictureAsked == null || file == null) {
            note(pictureAsked == null ? "no app asks for a picture" : "no picture " + name);
            return;
        }
        Intent asked = pictureAsked;
        pictureAsked = null;
        Intent answer = new Intent();
        if (android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
            android.net.Uri output = asked.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
            if (output == null) {
                note("the app gave the camera no place for the picture");
                return;
            }
            try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
                java.nio.file.Files.copy(file.toPath(), out);
            } catch (IOException e) {
                note("the camera can't write to " + output + ": " + e);
                return;
            }
            System.out.println("-> the camera takes " + file.getName() + " into " + output);
        } else {
            File shared = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), file.getName());
            shared.getParentFile().mkdirs();
            try {
                java.nio.file.Files.copy(file.toPath(), shared.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                note("the gallery can't keep " + shared + ": " + e);
                return;
            }
            answer.setData(android.net.Uri.fromFile(shared));
            System.out.println("-> the gallery hands over " + answer.getData());
        }
        shadowOf(top()).receiveResult(asked, Activity.RESULT_OK, answer);
    }

    /** A file of stubs/server/content by its name (or a path), or null. */
    private static File contentFile(String name) {
        File file = new File("stubs/server/content", name);
        if (!file.isFile()) file = new File(name);
        return file.isFile() ? file : null;
    }

    /** A number wheel (NumberPicker) turned to the value that it shows, by taps on its item below or above the middle, as a finger does. */
    private void wheel(String arg) {
        int eq = arg.indexOf('=');
        View view = eq < 0 ? null : findById(topWindow(), arg.substring(0, eq));
        if (!(view instanceof android.widget.NumberPicker)) {
            note("no number wheel " + arg);
            return;
        }
        android.widget.NumberPicker wheel = (android.widget.NumberPicker) view;
        String text = arg.substring(eq + 1).trim();
        int target = Integer.MIN_VALUE;
        String[] shown = wheel.getDisplayedValues();
        for (int i = 0; shown != null && i < shown.length; i++) if (shown[i].trim().equalsIgnoreCase(text)) target = wheel.getMinValue() + i;
        if (shown == null && text.matches("\\d+")) target = Integer.parseInt(text);
        if (target < wheel.getMinValue() || target > wheel.getMaxValue()) {
            note("the wheel has no value " + text);
            return;
        }
        int count = wheel.getMaxValue() - wheel.getMinValue() + 1;
        int[] at = new int[2];
        wheel.getLocationInWindow(at);
        for (int taps = 0; wheel.getValue() != target && taps < count; taps++) {
            int below = Math.floorMod(target - wheel.getValue(), count); // taps on the next item to reach it
            boolean next = wheel.getWrapSelectorWheel() ? below <= count - below : target > wheel.getValue();
            float x = at[0] + wheel.getWidth() / 2f;
            float y = at[1] + wheel.getHeight() * (next ? 5 : 1) / 6f;
            long now = SystemClock.uptimeMillis();
            wheel.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            wheel.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
            for (int i = 0; i < 30; i++) { // the frames of the wheel's turn (this host draws none by itself)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                wheel.computeScroll();
            }
        }
        // the wheel draws its values itself (the screen's text shows none once it turned)
        if (wheel.getValue() != target) note("the wheel didn't turn to " + text);
        else System.out.println("-> the wheel shows " + (shown != null ? shown[target - wheel.getMinValue()] : text));
    }

    /**
     * The avatar tool's page in the screen's web view, whose script Robolectric's web view doesn't run: it makes the
     * avatar from the picture file on the server (with the headers that the app loaded the page with), then calls
     * the app's JavaScript interface AppCallback.updateImage(), on the web view's own thread as a device does.
     */
    private void avatarPage(String name) throws InterruptedException {
        android.webkit.WebView web = find(top().getWindow().getDecorView(), android.webkit.WebView.class);
        Object callback = web == null ? null : shadowOf(web).getJavascriptInterface("AppCallback");
        File file = contentFile(name);
        if (callback == null || file == null) {
            note(callback == null ? "no page with the app's AppCallback" : "no picture " + name);
            return;
        }
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(
                    System.getProperty(StandInServer.BASE_URL_PROPERTY) + "User/Avatar").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            if (shadowOf(web).getLastAdditionalHttpHeaders() != null) shadowOf(web).getLastAdditionalHttpHeaders().forEach(connection::setRequestProperty);
            connection.setRequestProperty("Content-Type", "application/json");
            com.google.gson.JsonObject avatar = new com.google.gson.JsonObject();
            avatar.addProperty("Data", java.util.Base64.getEncoder().encodeToString(java.nio.file.Files.readAllBytes(file.toPath())));
            avatar.addProperty("Type", java.net.URLConnection.guessContentTypeFromName(file.getName()));
            try (OutputStream out = connection.getOutputStream()) {
                out.write(avatar.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            System.out.println("-> the avatar page makes the avatar from " + file.getName() + " (" + connection.getResponseCode() + "), then calls AppCallback.updateImage()");
            connection.disconnect();
        } catch (IOException e) {
            note("the avatar page can't reach the server: " + e);
            return;
        }
        Thread bridge = new Thread(() -> {
            try {
                callback.getClass().getMethod("updateImage").invoke(callback);
            } catch (ReflectiveOperationException e) {
                note("the page's call fails: " + e);
            }
        }, "JavaBridge");
        bridge.start();
        bridge.join();
    }

    // ---- the host's part: activities started and finished, time passing ----

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private void startActivity(Intent intent) {
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            System.out.println("-> the system asks to allow " + String.join(", ", shadowOf(top()).getLastRequestedPermission().requestedPermissions)
                    + " (step permission:allow or permission:deny)");
            return;
        }
        if (asksForPicture(intent)) return;
        if (intent.getComponent() == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                System.out.println("-> the app hands over to another app (not part of this host): " + intent);
                return;
            }
            intent = new Intent(intent).setClassName(app, info.activityInfo.name);
        }
        if ("com.google.android.gms.auth.api.signin.internal.SignInHubActivity".equals(intent.getComponent().getClassName())) {
            googleSignIn = intent; // Google's own sign-in screen: the device's part (this machine has no Play services)
            System.out.println("-> Google sign-in asks to allow the app's access to the account's data (step permission:allow or permission:deny)");
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName(), false, getClass().getClassLoader()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("-> no activity class " + intent.getComponent().getClassName());
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && launchMode(intent) != ActivityInfo.LAUNCH_MULTIPLE) {
            for (int i = stack.size() - 2; i >= 0; i--) {
                if (stack.get(i).get().getClass() != cls || stack.get(i).get().isFinishing()) continue;
                // the activities above the one of this class finish; it gets the intent and shows again
                while (stack.size() > i + 1) {
                    ActivityController<? extends Activity> above = stack.remove(stack.size() - 1);
                    above.get().finish();
                    above.close();
                    System.out.println("-> " + above.get().getClass().getName() + " finished");
                }
                System.out.println("-> " + cls.getName() + " gets the new intent " + intent.getAction());
                stack.get(i).newIntent(intent).restart().resume();
                return;
            }
        }
        if (!stack.isEmpty() && top().getClass() == cls && !top().isFinishing() && launchMode(intent) != ActivityInfo.LAUNCH_MULTIPLE) {
            System.out.println("-> " + cls.getName() + " gets the new intent " + intent.getAction());
            stack.get(stack.size() - 1).newIntent(intent);
            return;
        }
        System.out.println("-> starts " + cls.getName());
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) stack.remove(stack.size() - 1).close();
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && !below.get().isFinishing()) below.pause();
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        if (below != null && !below.get().isFinishing()) below.stop();
    }

    private int launchMode(Intent intent) {
        try {
            return app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    /** Runs the services that the app starts (each start a command) and destroys the ones it stops, as the system does. */
    private void followServices() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            String name = next.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                try {
                    controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), next).create();
                } catch (ClassNotFoundException e) {
                    note("no service class " + name);
                    continue;
                }
                services.put(name, controller);
                System.out.println("-> starts service " + name);
            }
            controller.withIntent(next).startCommand(0, 1);
        }
        while ((next = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> controller = services.remove(next.getComponent().getClassName());
            if (controller == null) continue;
            int foreground = shadowOf(controller.get()).getLastForegroundNotificationId();
            controller.destroy();
            if (foreground != 0) notificationManager().cancel(foreground); // a stopped service's notification goes with it
            System.out.println("-> service " + next.getComponent().getClassName() + " stopped");
        }
    }

    /** Starts what the app asked for and ends what it finished, the one below coming back (with a result). */
    private void followActivities() {
        followServices();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) startActivity(next);
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            Activity activity = controller.get();
            if (!activity.isFinishing() && !activity.isDestroyed()) continue;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            // as on a device, a finished screen on top pauses, the one below comes back, then the finished one stops
            boolean bringBack = wasTop && !stack.isEmpty();
            if (bringBack && activity instanceof LifecycleOwner && ((LifecycleOwner) activity).getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                controller.pause();
            } else {
                controller.close();
            }
            if (bringBack) {
                ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
                back.restart();
                try {
                    shadowOf(back.get()).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // it wasn't started for a result
                }
                back.resume();
                if (!activity.isDestroyed()) controller.close();
            }
            System.out.println("-> " + activity.getClass().getName() + " finished");
        }
        // the task that the system reports (ActivityManager.getRunningTasks)
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (!stack.isEmpty()) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.numActivities = stack.size();
            task.baseActivity = stack.get(0).get().getComponentName();
            task.topActivity = top().getComponentName();
            tasks.add(task);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    /** Lets the app run as time passes until it waits for the user: its looper idle, no HTTP work going on. */
    private void settle() throws InterruptedException {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 30_000;
        for (int i = 0; ; i++) {
            looper.idleFor(Duration.ofMillis(100));
            followActivities(); // once the app has closed, its process still runs what it left (as on a device)
            long next = looper.getNextScheduledTaskTime().toMillis();
            boolean waiting = next == 0 || next - SystemClock.uptimeMillis() > 5000 || i >= 50;
            // a request that the app has just queued may not have reached the server yet: it gets a moment
            if (i >= 5 && waiting && StandInServer.start().quietFor(300) && sleepThenQuiet()) return;
            if (System.currentTimeMillis() > deadline) {
                note("still busy after 30 s");
                return;
            }
            Thread.sleep(20);
        }
    }

    private static boolean sleepThenQuiet() throws InterruptedException {
        Thread.sleep(200);
        return StandInServer.start().quietFor(500);
    }

    // ---- the phone's part: time passing, Google Fit's data, the download manager, jobs, steps with no screen ----

    /** The steps that the phone (or time) does need no screen of the app; the others are a finger's on a screen. */
    private static boolean needsScreen(String step) {
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        return !(verb.equals("push") || verb.equals("notification") || verb.equals("wait") || verb.equals("fit"));
    }

    /** The first view with that id that is shown (a screen may hold several with one id, some hidden), or null. */
    private static View shownById(View view, int id) {
        if (view.getId() == id && view.isShown()) return view;
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shownById(group.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * wait:MINUTES. The phone lies untouched that long with the app's screen on: its clock runs, and the app's timers
     * with it (a chatbot's follow-up), its HTTP work answered as it goes. Then the user wakes the screen, which has
     * gone dark: the screen shown stops and starts again, where the app checks how long it was left (the session's
     * time-out). The clock that the app's timers read is Robolectric's (SystemClock), which this moves; the wall
     * clock that it reads for dates and idle time is this machine's own, which the host leaves alone, so the instants that
     * the app stored from it in its preferences (its last interaction, say) are moved back by the minutes instead,
     * which is what the minutes' passing is to them. The stand-in server answers at once and waits for no time.
     */
    private void passTime(String arg) throws InterruptedException {
        long minutes;
        try {
            minutes = Long.parseLong(arg.trim());
        } catch (NumberFormatException e) {
            note("wait takes whole minutes: wait:31");
            return;
        }
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + minutes * 60_000;
        while (SystemClock.uptimeMillis() < end) {
            looper.idleFor(Duration.ofMillis(Math.min(1000, end - SystemClock.uptimeMillis())));
            followActivities();
            for (int i = 0; i < 500 && !StandInServer.start().quietFor(50); i++) Thread.sleep(10);
        }
        long shift = minutes * 60_000, now = System.currentTimeMillis();
        File prefs = new File(app.getApplicationInfo().dataDir, "shared_prefs");
        String[] files = prefs.list();
        for (String file : files == null ? new String[0] : files) {
            if (!file.endsWith(".xml")) continue;
            android.content.SharedPreferences preferences = app.getSharedPreferences(file.substring(0, file.length() - 4), Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = preferences.edit();
            for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
                Object value = entry.getValue();
                long at = value instanceof Long ? (Long) value : value instanceof String && ((String) value).matches("\\d{13}") ? Long.parseLong((String) value) : 0;
                if (Math.abs(now - at) > 3650L * 86_400_000) continue; // not an instant of these years
                if (value instanceof Long) editor.putLong(entry.getKey(), at - shift);
                else editor.putString(entry.getKey(), String.valueOf(at - shift));
            }
            editor.commit();
        }
        if (stack.isEmpty() || top().isFinishing()) return;
        System.out.println("-> the screen goes dark and is woken again");
        ActivityController<? extends Activity> shown = stack.get(stack.size() - 1);
        shown.pause().stop();
        shown.restart();
        if (!shown.get().isFinishing()) shown.resume();
    }

    /**
     * fit:steps=N, fit:weight=KG, fit:sleep=MINUTES or fit:ACTIVITY=MINUTES (an exercise by its Google Fit name, e.g.
     * fit:Running=30): what the phone's step counter, a scale or a sports app writes into Google Fit, ending now (the
     * steps in the last hour, the weight now, a sleep or an exercise of those minutes), for the app to read.
     */
    private void writeFitnessData(String arg) {
        int eq = arg.indexOf('=');
        String kind = eq < 0 ? arg : arg.substring(0, eq).trim();
        float value;
        try {
            value = Float.parseFloat(arg.substring(eq + 1).trim());
        } catch (RuntimeException e) {
            note("fit takes a kind and a number: fit:steps=4500");
            return;
        }
        com.google.android.gms.fitness.data.DataType type = com.google.android.gms.fitness.data.DataType.TYPE_ACTIVITY_SEGMENT;
        com.google.android.gms.fitness.data.Field field = com.google.android.gms.fitness.data.Field.FIELD_ACTIVITY;
        long end = System.currentTimeMillis(), start = end - (long) (value * 60_000);
        int activity = -1;
        if (kind.equalsIgnoreCase("steps")) {
            type = com.google.android.gms.fitness.data.DataType.TYPE_STEP_COUNT_DELTA;
            field = com.google.android.gms.fitness.data.Field.FIELD_STEPS;
            start = end - 3_600_000;
        } else if (kind.equalsIgnoreCase("weight")) {
            type = com.google.android.gms.fitness.data.DataType.TYPE_WEIGHT;
            field = com.google.android.gms.fitness.data.Field.FIELD_WEIGHT;
            start = end;
        } else {
            String name = kind.equalsIgnoreCase("sleep") ? "Sleeping" : kind;
            for (int id = 0; id <= 120 && activity < 0; id++) {
                if (name.equalsIgnoreCase(com.vl.coaching.googlefit.GoogleFitInfo.getActivityNameById(id))) activity = id;
            }
            if (activity < 0) {
                note("Google Fit knows no activity " + kind);
                return;
            }
        }
        com.google.android.gms.fitness.data.DataSource source = new com.google.android.gms.fitness.data.DataSource.Builder()
                .setDataType(type).setType(com.google.android.gms.fitness.data.DataSource.TYPE_RAW).setAppPackageName("org.example.fitness").build();
        com.google.android.gms.fitness.data.DataPoint.Builder point = com.google.android.gms.fitness.data.DataPoint.builder(source)
                .setTimeInterval(start, end, java.util.concurrent.TimeUnit.MILLISECONDS);
        boolean whole = field.getFormat() == com.google.android.gms.fitness.data.Field.FORMAT_INT32;
        if (activity >= 0) point.setField(field, activity);
        else if (whole) point.setField(field, Math.round(value));
        else point.setField(field, value);
        com.google.android.gms.fitness.Fitness.getHistoryClient(stack.isEmpty() ? null : top(),
                com.google.android.gms.auth.api.signin.GoogleSignInAccount.createDefault())
                .insertData(com.google.android.gms.fitness.data.DataSet.builder(source).add(point.build()).build());
        System.out.println("-> Google Fit keeps " + (activity >= 0 ? kind + " for " + Math.round(value) + " min" : field + " " + (whole ? String.valueOf(Math.round(value)) : String.valueOf(value)))
                + " from " + new java.util.Date(start) + " to " + new java.util.Date(end));
    }

    /** The downloads that the phone's download manager has done (their ids). */
    private final java.util.Set<Long> downloadsDone = new java.util.HashSet<>();

    /**
     * The phone's download manager: each file that the app queued (DownloadManager.enqueue) is fetched over HTTP into
     * the place that its request names, marked successful (or failed), and the completion broadcast goes to the
     * app with its id. True when one was done.
     */
    private boolean finishDownloads() {
        android.app.DownloadManager manager = (android.app.DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        org.robolectric.shadows.ShadowDownloadManager queue = shadowOf(manager);
        boolean done = false;
        int seen = 0;
        for (long id = 0; seen < queue.getRequestCount(); id++) {
            android.app.DownloadManager.Request request = queue.getRequest(id);
            if (request == null) continue;
            seen++;
            if (!downloadsDone.add(id)) continue;
            org.robolectric.shadows.ShadowDownloadManager.ShadowRequest file = shadowOf(request);
            File into = new File(file.getDestination().getPath());
            long size = -1;
            try {
                java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(file.getUri().toString()).openConnection();
                for (android.util.Pair<String, String> header : file.getRequestHeaders()) connection.setRequestProperty(header.first, header.second);
                if (connection.getResponseCode() == 200) {
                    into.getParentFile().mkdirs();
                    try (java.io.InputStream in = connection.getInputStream()) {
                        size = java.nio.file.Files.copy(in, into.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    }
                }
                connection.disconnect();
            } catch (IOException e) {
                size = -1;
            }
            file.setStatus(size >= 0 ? android.app.DownloadManager.STATUS_SUCCESSFUL : android.app.DownloadManager.STATUS_FAILED);
            if (size >= 0) {
                file.setTotalSize(size);
                file.setBytesSoFar(size);
            }
            System.out.println("-> the download manager " + (size >= 0 ? "saved " + file.getUri() + " as " + into : "failed to fetch " + file.getUri()));
            app.sendBroadcast(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, id).setPackage(app.getPackageName()));
            done = true;
        }
        return done;
    }

    /**
     * Once the app has closed, before the host ends: the app's process runs the jobs that the app scheduled and that
     * haven't finished (the session upload), as a phone does; the clock runs to each job's turn, for at most five
     * minutes (a job that fails again and again is left).
     */
    private void finishJobs() throws InterruptedException {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + 5 * 60_000, deadline = System.currentTimeMillis() + 60_000;
        while (com.firebase.jobdispatcher.GooglePlayDriver.unfinishedJobs() > 0 && SystemClock.uptimeMillis() < end
                && System.currentTimeMillis() < deadline) {
            long next = looper.getNextScheduledTaskTime().toMillis();
            if (next > SystemClock.uptimeMillis()) looper.idleFor(Duration.ofMillis(Math.min(next, end) - SystemClock.uptimeMillis()));
            settle();
            Thread.sleep(50);
        }
        int left = com.firebase.jobdispatcher.GooglePlayDriver.unfinishedJobs();
        if (left > 0) note(left + " job(s) of the app still unfinished when the host ends");
    }

    /** The posted notifications with their actions. */
    private void showNotifications() {
        for (android.service.notification.StatusBarNotification posted : notificationManager().getActiveNotifications()) {
            Notification notification = posted.getNotification();
            StringBuilder line = new StringBuilder("Notification \"" + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + "\" \"" + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");
            if (notification.actions != null) for (Notification.Action action : notification.actions) line.append(" [").append(action.title).append(']');
            System.out.println(line);
        }
    }

    // ---- the screen ----

    private Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && ofTopScreen(dialogs.get(i))) return dialogs.get(i);
        }
        return null;
    }

    /** A dialog of a screen that is covered or finished shows no more (a device keeps only the top screen's windows). */
    private boolean ofTopScreen(Dialog dialog) {
        Context context = dialog.getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || context == top();
    }

    private View topWindow() {
        Dialog dialog = topDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private void show() throws IOException {
        if (stack.isEmpty()) {
            System.out.println("(no activity: the app has closed)");
            showNotifications();
            return;
        }
        Activity activity = top();
        System.out.println("Activity " + activity.getClass().getName() + "  \"" + activity.getTitle() + "\"");
        View root = activity.getWindow().getDecorView();
        print(root, 1);
        Menu menu = optionsMenu();
        if (menu != null && menu.size() > 0) {
            StringBuilder items = new StringBuilder("Menu:");
            for (int i = 0; i < menu.size(); i++) if (menu.getItem(i).isVisible()) items.append(" [").append(menu.getItem(i).getTitle()).append(']');
            System.out.println(items);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing() || !ofTopScreen(dialog)) continue;
            View decor = dialog.getWindow().getDecorView();
            System.out.println("Dialog " + dialog.getClass().getName());
            print(decor, 1);
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((root.getWidth() - decor.getWidth()) / 2f, (root.getHeight() - decor.getHeight()) / 2f);
            decor.draw(canvas);
            canvas.restore();
        }
        if (popup() != null) {
            System.out.println("Pop-up");
            print(popup(), 1);
        }
        showNotifications();
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            System.out.println("Toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
        File png = new File("target/screen-" + stepCount + ".png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture " + png.getPath());
    }

    /** One line per visible view that has an id or a text; the others only indent their children. */
    private void print(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 && view.getHeight() == 0) return;
        StringBuilder line = new StringBuilder();
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getTransformationMethod() instanceof PasswordTransformationMethod && text.length() > 0) line.append(" \"").append("*".repeat(text.length())).append('"');
            else if (text.length() > 0) line.append(" \"").append(text.getText()).append('"');
            else if (text.getHint() != null) line.append(" hint \"").append(text.getHint()).append('"');
            if (text.getError() != null) line.append(" error \"").append(text.getError()).append('"');
        } else if (view.getContentDescription() != null) {
            line.append(" (").append(view.getContentDescription()).append(')');
        }
        String id = view.getId() == View.NO_ID ? null : idName(view.getId());
        boolean shown = line.length() > 0 || view instanceof EditText || view instanceof Checkable
                || id != null && !(view instanceof android.widget.Space) && (!(view instanceof ViewGroup) || view.isClickable());
        if (id != null) line.insert(0, " #" + id);
        if (shown) {
            if (view instanceof Checkable) line.append(((Checkable) view).isChecked() ? " [on]" : " [off]");
            if (!view.isEnabled()) line.append(" [disabled]");
            System.out.println("  ".repeat(depth) + view.getClass().getSimpleName() + line);
            depth++;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), depth);
        }
    }

    private String idName(int id) {
        if ((id >>> 24) == 0) return null; // an id made in code (a menu item's, e.g. the home's tabs 0 to 5): no resource
        try {
            String pkg = app.getResources().getResourcePackageName(id);
            String name = app.getResources().getResourceEntryName(id);
            return pkg.equals(app.getPackageName()) ? name : pkg + ":" + name;
        } catch (RuntimeException none) {
            return null;
        }
    }

    private View findById(View root, String name) {
        int id = app.getResources().getIdentifier(name, "id", name.startsWith("android:") ? null : app.getPackageName());
        if (id == 0) return null;
        return shownById(root, id);
    }

    private static View findByText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString().trim())
                || view.getContentDescription() != null && text.equalsIgnoreCase(view.getContentDescription().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
