/*
 * Drives the community screens through their views, with user 1 signed in. The sign-in comes from
 * a session row seeded in StandInServer and the same token and ids stored in Prefs. Each test
 * builds the tab navigation activity and puts the wall fragment into its content container. The
 * server's answers arrive asynchronously, so the tests poll with waitUntil, which idles the paused
 * main looper between sleeps. Rows are read through row(), which scrolls first so that a view
 * holder is bound.
 */
package com.ellator.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ellator.community.ui.adapter.CommunityCommentsAdapter;
import com.ellator.community.ui.fragment.community.AddNewPostFragment;
import com.ellator.community.ui.fragment.community.CommunityPostDetailsFragment;
import com.ellator.community.ui.fragment.community.CommunityWallFragment;
import com.ellator.core.utils.Fragments;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vl.coaching.R;
import com.vl.coaching.ui.activity.BaseTabNavigationActivity;
import com.vl.coaching.util.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** The community wall, a post's comments and a new post, as the home screen hosts the wall, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CommunityWallTest {

    /**
     * Kept so that closeScreen can take the same activity through pause, stop and destroy.
     */
    private ActivityController<BaseTabNavigationActivity> controller;
    private BaseTabNavigationActivity activity;

    @Before
    public void setUp() {
        // Clears rows added by earlier tests, such as a comment or a post, which would otherwise
        // change the counts asserted below.
        StandInServer.reset();
        JsonObject session = new JsonObject();
        session.addProperty("AuthToken", "token-1");
        session.addProperty("UserID", 1);
        // The session row and Prefs carry the same token and user id, so the app's requests go out
        // as user 1.
        StandInServer.store().add("sessions", session);
        Prefs.putAuthToken("token-1");
        Prefs.putInt(Prefs.Key.USER_ID, 1);
        Prefs.putCommunityID(1);
        // setup() takes the activity through create, start and resume before the wall is swapped
        // in.
        controller = Robolectric.buildActivity(BaseTabNavigationActivity.class).setup();
        activity = controller.get();
        Fragments.replace(activity.getSupportFragmentManager(), R.id.fragment, CommunityWallFragment.create(), null, false);
        // posts() is null until the wall's view is attached, so it is checked before its adapter
        // is read.
        waitUntil(() -> posts() != null && posts().getAdapter().getItemCount() > 0);
    }

    /** A screen left open would go on hearing app-wide broadcasts in the tests after this one. */
    @After
    public void closeScreen() {
        // Waits for the server's answers first and only then destroys the screen.
        StandInServer.awaitLastAnswers();
        controller.pause().stop().destroy();
    }

    private static void idle() {
        // Advances the paused main looper's clock by 300 ms, which runs every task due within that
        // time, delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void waitUntil(BooleanSupplier condition) {
        // At most 400 rounds of a 20 ms sleep and a 300 ms idle, which is 8 s of real sleep and
        // 120 s of looper time.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        // Checked once more after the loop, so a timeout fails with "timed out" rather than at a
        // later assertion.
        assertTrue("timed out", condition.getAsBoolean());
    }

    private RecyclerView posts() {
        return activity.findViewById(R.id.posts_recycler);
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        // findViewHolderForAdapterPosition gives null for a row that was never laid out, so the
        // scroll and idle above must come first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void wallShowsRecentPostsAndPagesOnToTheEnd() {
        RecyclerView posts = posts();
        assertEquals(15, posts.getAdapter().getItemCount());
        assertEquals("Welcome, new members!", rowText(posts, 0, R.id.post_title));
        assertEquals("Emma Wilson", rowText(posts, 0, R.id.author_name));
        assertEquals(View.VISIBLE, row(posts, 0).findViewById(R.id.author_badge).getVisibility());
        assertEquals("12 comments", rowText(posts, 0, R.id.comments_count));
        // the last of the 15 asks for the older posts: 3 more and the end of the wall
        rowText(posts, 14, R.id.post_title);
        // 19 items are the 15 first posts, the 3 older ones and the end-of-wall row.
        waitUntil(() -> posts.getAdapter().getItemCount() == 19);
        assertEquals("Morning walk done!", rowText(posts, 17, R.id.post_title));
        // The end row is a bare TextView at position 18, right after the last post at 17.
        assertEquals(activity.getString(R.string.no_more_posts), ((TextView) row(posts, 18)).getText().toString());
    }

    @Test
    public void postOpensItsCommentsNewestFirstOlderOnesBelowAndTheWallTakesTheirCount() {
        // Comment 690 is stored for post 517 before the post is opened, so it is part of the first
        // page of comments.
        JsonObject comment = new JsonObject();
        comment.addProperty("CommentID", 690);
        comment.addProperty("PostID", 517);
        comment.addProperty("UserID", 2);
        comment.addProperty("Body", "Hello all");
        comment.addProperty("InsertDate", "2026-12-16T10:00:00");
        StandInServer.store().add("communityComments", comment);
        // Tapping the post's body opens its details in place of the wall.
        row(posts(), 0).findViewById(R.id.post_body).performClick();
        waitUntil(() -> shown() instanceof CommunityPostDetailsFragment && activity.findViewById(R.id.comments_recycler) != null
                && ((RecyclerView) activity.findViewById(R.id.comments_recycler)).getAdapter().getItemCount() > 1);
        RecyclerView comments = activity.findViewById(R.id.comments_recycler);
        CommunityCommentsAdapter adapter = (CommunityCommentsAdapter) comments.getAdapter();
        // 11 items are the post's own row and the first 10 comments.
        assertEquals(11, adapter.getItemCount());
        assertEquals("Welcome, new members!", rowText(comments, 0, R.id.post_title));
        // The added comment shows right under the post row.
        assertEquals("Hello all", rowText(comments, 1, R.id.comment_body));
        assertEquals("Emma Wilson", rowText(comments, 4, R.id.author_name));
        // the last comment shown asks for the older ones, which go below
        rowText(comments, 10, R.id.comment_body);
        // 14 items are the post row and all 13 comments, the 12 shown on the wall plus the added
        // one.
        waitUntil(() -> adapter.getItemCount() == 14);
        assertEquals("Comment 1: thanks for the welcome!", rowText(comments, 13, R.id.comment_body));

        activity.getSupportFragmentManager().popBackStack();
        waitUntil(() -> shown() instanceof CommunityWallFragment);
        // The wall's count goes from 12 to 13, taken from the details screen once it is left.
        assertEquals("13 comments", rowText(posts(), 0, R.id.comments_count));
    }

    @Test
    public void newPostIsSentAndAppearsOnTopOfTheWall() {
        activity.findViewById(R.id.add_new_post_bar).performClick();
        waitUntil(() -> shown() instanceof AddNewPostFragment && activity.findViewById(R.id.post_button) != null);
        View post = activity.findViewById(R.id.post_button);
        ((EditText) activity.findViewById(R.id.new_post_body)).setText("   ");
        assertTrue(!post.isEnabled());
        ((EditText) activity.findViewById(R.id.new_post_title)).setText("Picnic");
        ((EditText) activity.findViewById(R.id.new_post_body)).setText("Who is coming on Saturday?");
        post.performClick();
        // Waits both for the return to the wall and for the new post at its top.
        waitUntil(() -> shown() instanceof CommunityWallFragment && "Picnic".equals(rowText(posts(), 0, R.id.post_title)));
        assertEquals("John Smith", rowText(posts(), 0, R.id.author_name));
        JsonArray rows = StandInServer.store().table("communityPosts");
        // The post is stored as the last row of the table, with the body typed into the form.
        assertEquals("Who is coming on Saturday?", rows.get(rows.size() - 1).getAsJsonObject().get("Body").getAsString());
    }
}
