/*
 * Robolectric tests drive the home tab activity with the group wall or a comment thread fragment
 * placed in it, and check what they show and what reaches StandInServer's in-memory tables. Each
 * test signs in through open, which writes a session row and the matching Prefs before building
 * the activity. waitUntil then sleeps and advances the main looper until the server has gone quiet
 * or the screen reaches the expected state. Assertions read the adapters, views, Prefs and server
 * rows. setUp resets the server before every test, and closeScreens tears down each activity the
 * test opened.
 */
package com.vl.coaching.ui.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ellator.core.components.ViewImageActivity;
import com.ellator.core.utils.Fragments;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vl.coaching.R;
import com.vl.coaching.ui.activity.BaseTabNavigationActivity;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** The group wall, its posts, comments and members, as the home screen hosts them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    /**
     * Every controller built during a test, since one test can open several screens (the wall test
     * opens two) and closeScreens must destroy them all.
     */
    private final List<ActivityController<BaseTabNavigationActivity>> opened = new ArrayList<>();
    /**
     * The most recently opened screen; wall, text, tap and the other helpers all read this one.
     */
    private ActivityController<BaseTabNavigationActivity> controller;
    private BaseTabNavigationActivity activity;

    @Before
    public void setUp() {
        // Rows added by an earlier test would otherwise still be there, so every test starts from
        // the server's seeded data.
        StandInServer.reset();
    }

    /**
     * The session row and Prefs must carry the same token, so the app's requests resolve to
     * userId; both are written before the activity exists because it reads them while being
     * created.
     */
    private void open(int userId, Fragment screen) {
        JsonObject session = new JsonObject();
        session.addProperty("AuthToken", "token-" + userId);
        session.addProperty("UserID", userId);
        StandInServer.store().add("sessions", session);
        Prefs.putAuthToken("token-" + userId);
        Prefs.putInt(Prefs.Key.USER_ID, userId);
        // the device's time zone was sent before
        Prefs.putInt("TIME_ZONE_OFFSET", Util.getTimeZoneOffsetInMillis() / 60000);
        // setup() runs create, start and resume, so the screen is fully up before the fragment is
        // swapped in.
        controller = Robolectric.buildActivity(BaseTabNavigationActivity.class).setup();
        opened.add(controller);
        activity = controller.get();
        // The fragment's simple class name is its tag, which is how wall() finds it again.
        Fragments.replace(activity.getSupportFragmentManager(), R.id.fragment, screen, screen.getClass().getSimpleName(), false);
        // Lets the fragment transaction commit and its first requests go out.
        idle();
    }

    /** Screens left open would go on hearing app-wide broadcasts in the tests after this one. */
    @After
    public void closeScreens() {
        // Waits on the server first, then pauses, stops and destroys the screens in the order they
        // were opened.
        StandInServer.awaitLastAnswers();
        for (ActivityController<BaseTabNavigationActivity> screen : opened) screen.pause().stop().destroy();
    }

    /**
     * Both outcomes end the wait, rows or the empty label, so a user without a group can open the
     * wall through this helper too.
     */
    private GroupChatAdapter openWall(int userId) {
        open(userId, GroupChatFragment.create());
        waitUntil(() -> requests("GroupChat/Posts") == 0 && (wall().getItemCount() > 0 || visible(R.id.empty_view_label)));
        return wall();
    }

    private static void idle() {
        // Advances the paused main looper's clock by 300 ms, running tasks already posted and
        // delayed ones that fall due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void waitUntil(BooleanSupplier condition) {
        // At most 400 rounds of a 20 ms sleep plus a 300 ms looper advance: about 8 s of real time
        // and 120 s of looper time before giving up.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        // When the app shows a dialog, its message text goes into the failure text, so a timeout
        // reports the error the screen showed.
        Dialog d = ShadowDialog.getLatestDialog();
        // The condition is checked once more after the loop, so it passes when it became true in
        // the last round.
        assertTrue("timed out " + (d == null ? "" : ((TextView) d.findViewById(android.R.id.message)).getText()), condition.getAsBoolean());
    }

    /** Requests still in flight are none once the server has been quiet for a while. */
    private static int requests(String any) {
        // The argument is not used; the answer is 0 or 1, not a count, so callers only compare it
        // with 0.
        return StandInServer.start().quietFor(150) ? 0 : 1;
    }

    private GroupChatAdapter wall() {
        // Looked up again on every call, so after a back navigation or a second open it returns
        // the adapter now on screen.
        Fragment wall = activity.getSupportFragmentManager().findFragmentByTag(GroupChatFragment.class.getSimpleName());
        View list = wall == null || wall.getView() == null ? null : wall.getView().findViewById(R.id.recycler_view);
        // An empty adapter takes the place of null, so polling conditions can call getItemCount
        // before the wall's list exists.
        return list == null ? new GroupChatAdapter(null) : (GroupChatAdapter) ((RecyclerView) list).getAdapter();
    }

    private boolean visible(int id) {
        View view = activity.findViewById(id);
        // isShown is false when the view or any ancestor is hidden, so a view inside a hidden
        // panel counts as not visible.
        return view != null && view.isShown();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        idle();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * The row added most recently; the table must not be empty, or get(-1) throws.
     */
    private static JsonObject last(String table) {
        com.google.gson.JsonArray rows = StandInServer.store().table(table);
        return rows.get(rows.size() - 1).getAsJsonObject();
    }

    @Test
    public void wallShowsTheGroupsPostsOldestFirstWithNewCommentMarkers() {
        // the visit before this one was on Dec 10: only the breakfast post has a comment after it
        Prefs.putInt(Prefs.Key.USER_ID, 1);
        // GregorianCalendar counts months from zero. The last visit is saved before the wall
        // opens, so each post's comments are compared against it.
        Prefs.saveGroupChatCurrentVisit(new java.util.GregorianCalendar(2026, 11, 10).getTimeInMillis());
        GroupChatAdapter wall = openWall(1);
        assertEquals(3, wall.getItemCount());
        assertEquals("Emma Wilson", wall.getDiscussionPost(0).UserName);
        assertTrue(wall.getDiscussionPost(0).isCoach());
        assertEquals(2, wall.getDiscussionPost(0).CommentsCounter);
        assertFalse(wall.getDiscussionPost(1).hasNewComments());
        assertTrue(wall.getDiscussionPost(2).hasNewComments());
        // The group the wall loaded for user 1 is kept in Prefs under "group id".
        assertEquals(10, Prefs.getInt("group id", 0));
        assertTrue(visible(R.id.panel_input_message));

        // another group's member sees only that group's wall
        GroupChatAdapter other = openWall(3);
        // The second openWall replaced controller and activity, so wall() and the view helpers now
        // read user 3's screen.
        assertEquals(1, other.getItemCount());
        assertEquals("Lena Novak", other.getDiscussionPost(0).UserName);
    }

    @Test
    public void userWithoutAGroupIsToldSoAndCantPost() {
        // A GroupID of 0 on the user's row is what leaves the user without a group.
        StandInServer.store().find("users", "UserID", 1).addProperty("GroupID", 0);
        openWall(1);
        assertEquals(activity.getString(R.string.you_have_not_been_assigned_a_group), text(R.id.empty_view_label));
        assertFalse(visible(R.id.input_message));
        assertFalse(visible(R.id.recycler_view));
    }

    @Test
    public void olderPostsLoadWhenScrollingUp() {
        // 57 notes plus the group's 3 seeded posts make 60; the first page holds the newest 50, so
        // the 10 oldest (the seeded posts and notes 0 to 6) are left out and Note 7 comes first.
        for (int i = 0; i < 57; i++) {
            JsonObject post = new JsonObject();
            post.addProperty("FeedID", 700 + i);
            post.addProperty("GroupID", 10);
            post.addProperty("UserID", 2);
            post.addProperty("Title", "Note " + i);
            // Hour 8 + i / 60 and minute i % 60 give increasing times, e.g. i = 56 gives 08:56, so
            // the notes sort in the order of i.
            post.addProperty("InsertDate", String.format("2026-12-14T%02d:%02d:00", 8 + i / 60, i % 60));
            StandInServer.store().add("groupPosts", post);
        }
        GroupChatAdapter wall = openWall(1);
        assertEquals(50, wall.getItemCount());
        assertEquals("Note 7", wall.getDiscussionPost(0).Title);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Scrolling to row 5 and then up by 50 px brings the list near its top, which starts
        // loading the older page.
        list.scrollToPosition(5);
        idle();
        list.scrollBy(0, -50);
        // 60 is the whole wall: both pages together.
        waitUntil(() -> wall.getItemCount() == 60);
        assertEquals("Welcome to the group! Share one healthy habit you want to build this month.", wall.getDiscussionPost(0).Title);
        assertEquals("Note 56", wall.getDiscussionPost(59).Title);
    }

    @Test
    public void textPostIsSentAndTheWallReloadsWithIt() {
        GroupChatAdapter wall = openWall(1);
        // Spaces alone keep send disabled; the later text is sent trimmed.
        type(R.id.input_message, "   ");
        assertFalse(activity.findViewById(R.id.button_send).isEnabled());

        type(R.id.input_message, " Walked to the park ");
        assertTrue(activity.findViewById(R.id.button_send).isEnabled());
        // No idle after the click, so the placeholder row and the cleared input are checked before
        // the server answers.
        activity.findViewById(R.id.button_send).performClick();
        assertEquals(4, wall.getItemCount());
        assertTrue(wall.getDiscussionPost(3).isPreload());
        assertEquals("", text(R.id.input_message));
        // The placeholder is replaced once the wall reloads from the server.
        waitUntil(() -> !wall.getDiscussionPost(3).isPreload());
        assertEquals("Walked to the park", wall.getDiscussionPost(3).Title);
        assertEquals("John Smith", wall.getDiscussionPost(3).UserName);
        assertEquals(10, last("groupPosts").get("GroupID").getAsInt());
    }

    @Test
    public void photoFromTheGalleryIsPostedAndShown() throws Exception {
        GroupChatAdapter wall = openWall(1);
        tap(R.id.button_attach);
        tap(R.id.add_attachment_gallery);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A picture from the app's own resources serves as the picked file.
        File picture = new File("src/main/res/drawable/ic_system_avatar.png");
        // Delivers the gallery result to the activity as if the user had chosen this file.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The photo is sent only after the positive button of the confirmation dialog is pressed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> wall.getItemCount() == 4 && !wall.getDiscussionPost(3).isPreload());
        DiscussionPost post = wall.getDiscussionPost(3);
        assertTrue(post.hasAttachment());
        assertFalse(post.hasMessage());
        JsonObject photo = last("groupPhotos");
        assertEquals("image/jpeg", photo.get("Type").getAsString());
        // The post's photo URL ends with the PhotoID the server assigned to the stored photo.
        assertTrue(post.AttachmentPhotoUrl.endsWith("GroupChat/Photos/" + photo.get("PhotoID").getAsInt()));

        // the picture opens full screen
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.image).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(post.AttachmentPhotoLargeUrl, viewer.getStringExtra("url"));
    }

    @Test
    public void commentsOfAPostOpenAndANewCommentShowsAndCounts() {
        GroupChatAdapter wall = openWall(1);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition returns null for rows that aren't laid out, so the
        // first row is brought on screen first.
        list.scrollToPosition(0);
        idle();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.reply).performClick();
        idle();
        waitUntil(() -> visible(R.id.number_comments));
        assertEquals("2 comments", text(R.id.number_comments));
        assertEquals("Emma Wilson", text(R.id.text_user_name));
        // The thread's list uses the same view id as the wall's, and with the thread in front this
        // lookup finds it.
        RecyclerView comments = activity.findViewById(R.id.recycler_view);
        GroupCommentAdapter thread = (GroupCommentAdapter) comments.getAdapter();
        assertEquals("Drinking more water.", thread.getComment(0).Text);
        // Send stays disabled while the input is empty.
        assertFalse(activity.findViewById(R.id.button_send).isEnabled());

        type(R.id.input_message, "Stretching every morning");
        tap(R.id.button_send);
        waitUntil(() -> thread.getItemCount() == 3);
        assertEquals("Stretching every morning", thread.getComment(2).Text);
        assertEquals("3 comments", text(R.id.number_comments));
        assertEquals("", text(R.id.input_message));
        // 300 is the id of the first seeded post, the one whose thread was opened.
        assertEquals(300, last("groupComments").get("PostID").getAsInt());

        // back on the wall the post counts the new comment
        activity.getSupportFragmentManager().popBackStack();
        waitUntil(() -> wall().getItemCount() == 3);
        assertEquals(3, wall().getDiscussionPost(0).CommentsCounter);
    }

    @Test
    public void threadOpenedByPostIdLoadsThePostWithItsComments() {
        // The thread opens directly from post id 302 without going through the wall.
        open(1, GroupCommentFragment.create(302));
        waitUntil(() -> visible(R.id.number_comments));
        assertEquals("Dana Kim", text(R.id.text_user_name));
        assertEquals("1 comment", text(R.id.number_comments));
        assertEquals("Any ideas for a quick, healthy breakfast?", text(R.id.text));
    }

    @Test
    public void groupInfoListsCoachThenMembersPageByPageAndSavesThePushSwitch() {
        openWall(1);
        // Clicks the options menu item whose id is 1.
        shadowOf(activity).clickMenuItem(1);
        idle();
        waitUntil(() -> visible(R.id.recycler_view_group_member) && ((RecyclerView) activity.findViewById(R.id.recycler_view_group_member)).getAdapter().getItemCount() > 0);
        RecyclerView members = activity.findViewById(R.id.recycler_view_group_member);
        assertEquals("17", text(R.id.countMembers));
        // The count shows all 17 members, but the first page lists 11, with the coach first and a
        // trailing comma after the name.
        assertEquals(11, members.getAdapter().getItemCount());
        TextView first = members.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name);
        assertEquals("Emma Wilson,", first.getText().toString());
        // Scrolling 5000 px down reaches the end and loads the remaining 6 members.
        members.scrollBy(0, 5000);
        waitUntil(() -> members.getAdapter().getItemCount() == 17);

        // The switch changes the "push_group" pref at once; the server's user row gets
        // NotificationSettings only after the request is answered, hence the wait.
        tap(R.id.notification);
        assertFalse(Prefs.getBoolean("push_group", true));
        JsonObject user = StandInServer.store().find("users", "UserID", 1);
        waitUntil(() -> user.has("NotificationSettings"));
        assertFalse(user.getAsJsonObject("NotificationSettings").get("GroupChatMessages").getAsBoolean());
    }

    @Test
    public void changedDeviceTimeZoneIsSentAndTheWallReloads() {
        openWall(1);
        JsonObject user = StandInServer.store().find("users", "UserID", 1);
        // No offset is sent on the first open, because open stored the device's current offset in
        // Prefs.
        assertNull(user.get("TimeZoneOffset"));

        // the device moved an hour away from what was last sent; a new post came meanwhile
        int offset = Util.getTimeZoneOffsetInMillis() / 60000;
        // Sixty minutes away from the device's real offset, so the app sees a change when it
        // resumes.
        Prefs.putInt("TIME_ZONE_OFFSET", offset + 60);
        JsonObject post = new JsonObject();
        post.addProperty("FeedID", 800);
        post.addProperty("GroupID", 10);
        post.addProperty("UserID", 2);
        post.addProperty("Title", "Anyone up for a walk?");
        post.addProperty("InsertDate", "2026-12-15T09:00:00");
        StandInServer.store().add("groupPosts", post);
        // Running the lifecycle back to resume, as when the user returns to the app, is what
        // triggers the check and the reload.
        controller.pause().stop().restart().start().resume();
        waitUntil(() -> wall().getItemCount() == 4);
        // The server and Prefs both end up with the device's real offset in minutes.
        assertEquals(offset, user.get("TimeZoneOffset").getAsInt());
        assertEquals(offset, Prefs.getInt("TIME_ZONE_OFFSET", -1));
    }
}
