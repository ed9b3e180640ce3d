/*
 * Drives the tabbed home activity after a full sign-in through the login screens. It covers the
 * bottom tabs, the drawer items, Back, push notifications, the media library, the caregiver
 * screens, logging out and session expiry. Tests edit records in the test server's store to set up
 * a case. They then check the store, the preferences, the shown fragment or the intents the app
 * started. The helpers share the home controller and the inherited activity field. Tab and drawer
 * helpers idle the main looper after acting, so the resulting fragment or intent exists before the
 * assertions.
 */
package com.vl.coaching.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.caregiver.InviteCaregiverActivity;
import com.vl.coaching.caregiver.MyCaregiverActivity;
import com.vl.coaching.fcm.FCMService;
import com.vl.coaching.login.LoginActivity;
import com.vl.coaching.login.LoginFragment;
import com.vl.coaching.login.LoginNavigationFragment;
import com.vl.coaching.login.LoginScreenTest;
import com.vl.coaching.medialibrary.v2.MediaLibraryV2Fragment;
import com.vl.coaching.medialibrary.v2.MediaSearchFragment;
import com.vl.coaching.messenger.MessengerManager;
import com.vl.coaching.modules.more.AppointmentTracker;
import com.vl.coaching.mylogs.LogActivity;
import com.vl.coaching.ui.fragment.BrandPageFragment;
import com.vl.coaching.ui.fragment.NotificationSettingFragment;
import com.vl.coaching.ui.fragment.TasksFragment;
import com.vl.coaching.ui.fragment.UserProfileFragment;
import com.vl.coaching.ui.fragment.chat.AbsChatFragment;
import com.vl.coaching.ui.groupchat.GroupChatFragment;
import com.vl.coaching.ui.groupchat.GroupCommentFragment;
import com.vl.coaching.ui.home.ProgressFragment;
import com.vl.coaching.ui.home.ProgressNewFragment;
import com.vl.coaching.util.Prefs;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * The home screen as a signed-in user of tenant 5 (jsmith) uses it: its tabs, its drawer, push messages,
 * back, the media library, the caregiver screens and the ways out, against the stand-in server.
 */
public class HomeTest extends LoginScreenTest {

    /**
     * Set by each sign-in. Lifecycle round-trips and delivered intents go through it, so tests use
     * it only after signIn.
     */
    private ActivityController<BaseTabNavigationActivity> home;

    private BaseTabNavigationActivity signIn() {
        return signIn("jsmith");
    }

    /** kchen, of the same tenant, chats over QuickBlox (jsmith has no chat account). */
    private BaseTabNavigationActivity signIn(String user) {
        // Tenant 5's login flow: the navigation screen, then the credentials form, then the login
        // button.
        open(5);
        waitForScreen(LoginNavigationFragment.class);
        tap(R.id.signInButton);
        waitForScreen(LoginFragment.class);
        type(R.id.usernameEditText, user);
        type(R.id.passwordEditText, "Passw0rd!");
        tap(R.id.loginButton);
        // Builds the home activity from the intent the login screen started and keeps its
        // controller. The tasks fragment is the first tab shown after login.
        home = open(BaseTabNavigationActivity.class, started(BaseTabNavigationActivity.class));
        waitForScreen(TasksFragment.class);
        return home.get();
    }

    private Menu tabs() {
        return ((BottomNavigationView) view(R.id.bottom_navigation)).getMenu();
    }

    private Fragment tab(int id) {
        ((BottomNavigationView) view(R.id.bottom_navigation)).setSelectedItemId(id);
        // Selecting an item commits the fragment change through the main looper. Idling runs it,
        // so shown() returns the new tab's fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return shown();
    }

    private Menu drawer() {
        return ((NavigationView) view(R.id.nav_view)).getMenu();
    }

    private void drawer(int id) {
        // Runs the item's handler as a tap would; flag 0 asks for nothing extra.
        drawer().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String startedComponent() {
        // Each call consumes one started intent. It returns the class name for an explicit intent,
        // the action for an implicit one, and null when nothing was started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    private boolean shows(String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // Depth-first search of the view tree for a shown TextView whose text is exactly equal.
        // Hidden views, such as a list's empty message while the list has rows, do not match.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return true;
        if (!(view instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void tabsShowTheirScreensWithTheTenantsLabels() {
        // This user has a chat account, so the chat tab is expected to be visible.
        signIn("kchen");
        // The tab label comes from the tenant's settings loaded after login, hence the wait.
        waitFor(() -> "Coach".equals(tabs().findItem(2).getTitle().toString()));
        assertTrue(tabs().findItem(2).isVisible());
        // group chat, not the community; tenant 5 allows the library and the combined progress page
        assertNull(tabs().findItem(4));
        // Each tab id selects its screen; ending on tab 0 checks that the tasks come back.
        assertTrue(tab(1) instanceof ProgressNewFragment);
        assertTrue(tab(2) instanceof AbsChatFragment);
        assertTrue(tab(3) instanceof GroupChatFragment);
        assertTrue(tab(5) instanceof MediaLibraryV2Fragment);
        assertTrue(tab(0) instanceof TasksFragment);
    }

    @Test
    public void tenantSettingsRefreshedOnReturnRelabelHideTheChatAndForceAnUpdate() {
        signIn();
        // Changes tenant 5 in the server's store after login: chat provider 0, a newer mandatory
        // app version, and a new label for the media tab.
        JsonObject tenant = StandInServer.store().find("tenants", "TenantID", "5");
        tenant.getAsJsonObject("ChatSettings").addProperty("ChatProvider", 0);
        tenant.addProperty("AppVersionString", "99.0");
        tenant.addProperty("APIVersionMandatory", true);
        tenant.getAsJsonObject("DisplayResourcesNew").getAsJsonObject("BottomNavigation").getAsJsonObject("Texts").addProperty("Media", "Videos");
        // Stopping and restarting the home screen makes it fetch the tenant settings again. The
        // dialog, the label, the hidden chat tab and the provider asserted next all come from that
        // refresh.
        home.pause().stop().restart().start().resume();
        Dialog dialog = dialogShowing(activity.getString(R.string.new_app_version_available_string));
        assertEquals("Videos", tabs().findItem(5).getTitle().toString());
        assertFalse(tabs().findItem(2).isVisible());
        assertEquals(0, MessengerManager.get().getCurrentChatProvider());
        // the dialog can't be cancelled: OK opens the store and closes the app
        dialog.onBackPressed();
        // Back on the dialog leaves it open, so the update can't be skipped.
        assertTrue(dialog.isShowing());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    /** The open dialog that shows the message (the plan's own dialogs may show as well); waits for it. */
    private static Dialog dialogShowing(String message) {
        // waitFor keeps only whether the dialog was found, so the dialog is looked up once more to
        // return it.
        waitFor(() -> showing(message) != null);
        return showing(message);
    }

    private static Dialog showing(String message) {
        // The shown-dialog list also keeps dialogs already dismissed. Only one still showing with
        // exactly this message counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && text != null && message.equals(text.getText().toString())) return dialog;
        }
        return null;
    }

    private static void press(Dialog dialog, int which) {
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : ((android.app.AlertDialog) dialog).getButton(which)).performClick();
        // The click's handler may post work; idling runs it before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The task that the system reports (the controller's Back asks it): the home screen alone. */
    private void homeAlone() {
        // A single activity in the running task makes the home screen the last one. Back on the
        // tasks then asks to exit instead of just closing.
        ActivityManager.RunningTaskInfo running = new ActivityManager.RunningTaskInfo();
        running.numActivities = 1;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(running));
    }

    @Test
    public void backPopsTheStackThenReturnsToTheTasksThenAsksToExit() {
        signIn();
        tab(5);
        // The library lists its folders once they are loaded; three is the number the test data
        // holds.
        waitFor(() -> ((RecyclerView) view(com.wellness.aha.R.id.recyclerView)).getChildCount() == 3);
        ((RecyclerView) view(com.wellness.aha.R.id.recyclerView)).getChildAt(0).performClick();
        waitForScreen(MediaSearchFragment.class);
        // The first Back pops the search screen and shows the library again. The second Back
        // leaves the library for the tasks tab.
        activity.onBackPressed();
        assertTrue(waitForScreen(MediaLibraryV2Fragment.class).isVisible());
        activity.onBackPressed();
        waitForScreen(TasksFragment.class);
        homeAlone();
        activity.onBackPressed();
        // Declining the exit question keeps the app open.
        press(dialogShowing(activity.getString(R.string.are_you_sure_you_want_to_exit_)), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theTasksTabsMenuButtonOpensTheDrawer() {
        signIn();
        homeAlone();
        DrawerLayout drawer = (DrawerLayout) view(R.id.drawer_layout);
        ArrayList<View> button = new ArrayList<>();
        // The drawer's toolbar button has no text, only a content description, so it is found by
        // that description.
        drawer.findViewsWithText(button, activity.getString(R.string.open_drawer), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        button.get(0).performClick();
        // A second of looper time lets the opening animation run before the drawer's position is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        drawer.computeScroll(); // the drawer slides in as it is drawn
        assertTrue(drawer.isDrawerVisible(GravityCompat.START));
    }

    @Test
    public void theTourIsOfferedOnlyWhereItHasPages() {
        // Removing the tenant's tour pages before sign-in leaves drawer item 14, the tour, hidden.
        StandInServer.store().find("tenants", "TenantID", "5").remove("AppTour");
        signIn();
        assertFalse(drawer().findItem(14).isVisible());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndActions() {
        signIn();
        // Drawer item id paired with the activity each must start. startedComponent consumes each
        // start, so the loop checks one item at a time.
        Object[][] screens = {{6, PersonalSettingsActivity.class}, {14, TourActivity.class}, {4, MedicationTrackerActivity.class},
                {2, LogActivity.class}, {22, ViewWebContentActivity.class}};
        for (Object[] screen : screens) {
            drawer((Integer) screen[0]);
            assertEquals(((Class<?>) screen[1]).getName(), startedComponent());
        }
        Object[][] fragments = {{24, UserProfileFragment.class}, {7, NotificationSettingFragment.class},
                {10, BrandPageFragment.class}, {1, AppointmentTracker.class}};
        for (Object[] fragment : fragments) {
            // Back pops the previous item's fragment first, so each item opens from the same
            // state. The first item has nothing to pop.
            if (fragment != fragments[0]) activity.onBackPressed();
            drawer((Integer) fragment[0]);
            waitForScreen((Class<? extends Fragment>) fragment[1]);
        }
        // mail, links and the terms of use of the tenant
        drawer(11);
        // The mail intent arrives wrapped in a chooser. EXTRA_INTENT holds the mailto intent,
        // whose scheme-specific part is the address. Item 11 uses the app's help address and item
        // 21 the tenant's contact address.
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.email_help), mail.getData().getSchemeSpecificPart());
        drawer(21);
        mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contact@healthy.example", mail.getData().getSchemeSpecificPart());
        drawer(20);
        // Item 20 opens the privacy-policy link as an intent's data.
        assertEquals(activity.getString(R.string.link_privacy_policy), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // calling support: asked, then the phone permission, then the call
        drawer(18);
        // The question shows the support number. Confirming asks for CALL_PHONE, and the grant is
        // fed back through the request code the activity used.
        press(dialogShowing(activity.getString(R.string.call_support, "18005550100")), DialogInterface.BUTTON_POSITIVE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{0});
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:18005550100", call.getDataString());

        // the chat-provider switch picks another provider and keeps it
        int provider = MessengerManager.get().getCurrentChatProvider();
        drawer(19);
        // The switch picks a provider other than the current one and stores it under
        // "chat_provider". The chat tab is visible only when the provider is not 0, as the
        // tenant-refresh test also shows.
        assertTrue(provider != MessengerManager.get().getCurrentChatProvider());
        assertEquals(MessengerManager.get().getCurrentChatProvider(), Prefs.getInt("chat_provider", -1));
        assertEquals(MessengerManager.get().getCurrentChatProvider() != 0, tabs().findItem(2).isVisible());

        // the Google Fit switch asks Google sign-in for the fitness data, then shows it connected
        SwitchCompat googleFit = (SwitchCompat) drawer().findItem(15).getActionView();
        drawer(15);
        // Turning the switch on starts Google sign-in for a result. Answering RESULT_OK makes the
        // switch show connected, and a second tap turns it off.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(googleFit.isChecked());
        drawer(15);
        assertFalse(googleFit.isChecked());
    }

    /** The push service posts the message's notification; opening it hands the message to the home screen. */
    private Fragment push(String message) {
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing earlier notifications makes a count of one mean this push's notification.
        notifications.cancelAll();
        // the screens started before (the plan opens a first login's task itself) are not the push's
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // The service is created without the system and gets the message directly. Its data
        // carries the screen code, the title and the body.
        Robolectric.buildService(FCMService.class).create().get().onMessageReceived(new RemoteMessage.Builder("app@fcm")
                .addData("message", message).addData("title", "Coach").addData("body", "news").build());
        waitFor(() -> shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Coach", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Delivers the notification's intent to the running home screen, as tapping it would. The
        // returned fragment is what that intent opened.
        home.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return shown();
    }

    @Test
    public void pushMessagesOpenTheirScreens() {
        signIn("kchen");
        // the plan opens the first login's task (its web content) itself: seen before the pushes
        boolean[] firstTask = {false};
        // Drains every started intent until the first-login web content has been among them.
        // startedComponent later in this test then sees only the push's screens.
        waitFor(() -> {
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                firstTask[0] |= next.getComponent() != null && ViewWebContentActivity.class.getName().equals(next.getComponent().getClassName());
            }
            return firstTask[0];
        });
        // no screen that takes pushes itself is open (other tests' screens may be left resumed)
        FCMService.setReceiveNewPostListener(null);
        FCMService.setReceiveNewCommentListener(null);
        FCMService.setNewAppoinmentListener(null);
        // a post on the wall of kchen's group
        JsonObject post = StandInServer.store().table("groupPosts").get(1).getAsJsonObject().deepCopy();
        post.addProperty("GroupID", 12);
        post.addProperty("FeedID", StandInServer.store().nextId());
        int postId = StandInServer.store().add("groupPosts", post).get("FeedID").getAsInt();
        push("GPC|" + postId);
        waitForScreen(GroupCommentFragment.class);
        // The part before "|" chooses the screen: MSG opens the chat, ALC the progress, APT with a
        // date the appointments, and MT starts the medication tracker activity.
        push("MSG|5");
        assertTrue(waitForScreen(AbsChatFragment.class) != null);
        push("ALC|1");
        waitForScreen(ProgressFragment.class);
        push("APT|12/17/2026");
        waitForScreen(AppointmentTracker.class);
        push("MT|1");
        assertEquals(MedicationTrackerActivity.class.getName(), startedComponent());
        // an unknown code ends on the tasks
        push("XYZ|1");
        waitForScreen(TasksFragment.class);

        // signed out, a push opens the login screen
        Prefs.clearUserPreferences();
        push("GRP|1");
        assertEquals(LoginActivity.class.getName(), startedComponent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mediaLibraryListsSearchesAndShowsItsEmptyState() {
        signIn();
        tab(5);
        RecyclerView folders = (RecyclerView) view(com.wellness.aha.R.id.recyclerView);
        waitFor(() -> folders.getChildCount() == 3);
        assertEquals("Healthy eating", ((TextView) folders.getChildAt(0).findViewById(R.id.media_title)).getText().toString());
        // The subtitle is the folder's item count.
        assertEquals("3", ((TextView) folders.getChildAt(0).findViewById(R.id.media_subtitle)).getText().toString());
        folders.getChildAt(0).performClick();
        waitForScreen(MediaSearchFragment.class);
        RecyclerView items = shown().requireView().findViewById(com.wellness.aha.R.id.recyclerView);
        waitFor(() -> items.getChildCount() == 3);
        // A capitalised query still finds the lower-case title, so the search ignores case here.
        type(R.id.search_text, "SALT");
        waitFor(() -> items.getChildCount() == 1);
        assertEquals("Cooking with less salt", ((TextView) items.getChildAt(0).findViewById(R.id.media_title)).getText().toString());
        type(R.id.search_text, "zzz");
        // No match leaves the list empty and shows the empty-search message; shows() checks that
        // the text is on screen.
        waitFor(() -> items.getChildCount() == 0 && shows(activity.getString(R.string.media_search_empty)));

        // a tenant's library without folders
        StandInServer.store().table("mediaFolders").forEach(folder -> folder.getAsJsonObject().addProperty("TenantID", 6));
        activity.onBackPressed();
        // Leaving the tab and selecting it again reloads the library. Returning alone would keep
        // the old list.
        tab(0);
        tab(5);
        waitFor(() -> ((RecyclerView) view(com.wellness.aha.R.id.recyclerView)).getChildCount() == 0
                && shows(activity.getString(R.string.media_library_empty)));
    }

    @Test
    public void caregiverIsShownRemovedAndInvited() {
        signIn();
        // The caregiver is loaded into the preferences after login. Item 23 opens the caregiver
        // screen only once it is there.
        waitFor(() -> Prefs.getCaregiver() != null);
        drawer(23);
        open(MyCaregiverActivity.class, started(MyCaregiverActivity.class));
        assertEquals("Robert Smith", text(R.id.caregiver_name));
        tap(R.id.button_remove_caregiver);
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Confirming the removal deletes the record on the server and in the preferences, then
        // closes the screen.
        waitFor(() -> activity.isFinishing());
        assertNull(Prefs.getCaregiver());
        assertNull(StandInServer.store().find("caregivers", "UserID", "1"));

        // The inherited activity field still points at the closed caregiver screen, so it is
        // pointed back at the home screen.
        activity = home.get();
        drawer(23);
        // With no caregiver left, the same drawer item now starts the invite screen.
        open(InviteCaregiverActivity.class, started(InviteCaregiverActivity.class));
        type(R.id.input_first_name, "Anna");
        type(R.id.input_last_name, "Smith");
        type(R.id.phoneNumberEditText, "555-0199");
        tap(R.id.button_invite_caregiver);
        // A seven-digit number is refused with an error on the field. A ten-digit number written
        // with brackets and a dash is accepted and stored as digits only.
        assertEquals(activity.getString(R.string.caregiver_enter_phone), error(R.id.phoneNumberEditText));
        type(R.id.phoneNumberEditText, "(555) 555-0199");
        tap(R.id.button_invite_caregiver);
        started(MyCaregiverActivity.class);
        assertEquals("5555550199", StandInServer.store().find("caregivers", "UserID", "1").get("PhoneNumber").getAsString());
        assertEquals("Anna", Prefs.getCaregiver().FirstName);
    }

    @Test
    public void logOutFromTheDrawerClearsTheUser() {
        signIn();
        drawer(9);
        // Logging out starts the login screen with LOGOUT_KEY set to true and leaves no user
        // logged in.
        Intent login = started(LoginActivity.class);
        assertFalse(App.isLoggedIn());
        assertTrue(login.getBooleanExtra(com.vl.coaching.projectconfigs.Constants.LOGOUT_KEY, false));
    }

    @Test
    public void anExpiredSessionOrIdleTimeLogsOut() {
        signIn();
        // the server no longer knows the session: 401
        Prefs.putAuthToken("expired");
        tab(5);
        press(dialogShowing(activity.getString(R.string.your_session_has_been_expired_please_relogin_)), DialogInterface.BUTTON_POSITIVE);
        started(LoginActivity.class);
        assertFalse(App.isLoggedIn());

        // idle longer than the session's time-out: logged out when the home shows again
        signIn();
        // The last interaction is set one hour back, 3,600,000 ms, so the session counts as idle.
        Prefs.putString("user_last_interaction_time", String.valueOf(System.currentTimeMillis() - 3_600_000L));
        // Returning to the home screen without resuming is enough: the expiry shows as a toast and
        // the login screen starts.
        home.pause().stop().restart().start();
        assertEquals(activity.getString(R.string.your_session_has_been_expired_please_relogin_), ShadowToast.getTextOfLatestToast());
        started(LoginActivity.class);
        assertFalse(App.isLoggedIn());
    }
}
