/*
 * Drives the task content screens under Robolectric the way the home screen's task list opens
 * them, and checks both what the screens show and what reaches the server's store. Each test
 * builds an activity from an intent carrying a Task or URL extra, clicks its views, and pumps the
 * main looper through waitFor until views, finishing or stored rows appear. It then reads rows
 * back with rows(). The server is started once per class. Before each test its store is reset and
 * seeded with a signed-in session, and after each test its queued answers are awaited.
 */
package com.vl.coaching.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vl.coaching.R;
import com.vl.coaching.models.Task;
import com.vl.coaching.models.questionModels.Symptom;
import com.vl.coaching.projectconfigs.Constants;
import com.vl.coaching.ui.fragment.questions.SymptomFragment;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * The task content screens as the home screen's task list opens them (the extras it gives), driven as a user
 * would, against the stand-in server: question and symptom tasks, the video player and the avatar tool.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskContentTest {

    @BeforeClass
    public static void startServer() {
        // Started once for the whole class; each test only resets it, in signIn.
        StandInServer.start();
    }

    @Before
    public void signIn() {
        // Resets first, then stores a session row whose AuthToken matches the token put into
        // Prefs, so the token the app sends belongs to a stored session for UserID 1.
        StandInServer.reset();
        JsonObject session = new JsonObject();
        session.addProperty("AuthToken", "token-1");
        session.addProperty("UserID", 1);
        StandInServer.store().add("sessions", session);
        Prefs.putAuthToken("token-1");
    }

    /** The server's last answers are sent before the test ends (their delivery, still queued, ends with it). */
    @After
    public void awaitLastAnswers() {
        StandInServer.awaitLastAnswers();
    }

    /** Runs the main looper as time passes until the condition holds (a view not there yet is "not yet"). */
    static void waitFor(BooleanSupplier condition) {
        // Uses a 30 second wall-clock deadline. Each pass advances the main looper's clock by 100
        // ms and sleeps 10 ms, so work on other threads can post its results back to the main
        // thread.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!holds(condition) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Evaluated once more outside holds, so a condition that still throws at the deadline
        // surfaces its own exception rather than a bare timeout.
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (RuntimeException notYet) {
            return false;
        }
    }

    /**
     * Builds a Task as the task list would hand it over, with the type in PlanPhaseTaskLUT and the
     * link in Link. In these tests 24 opens a question, 25 a symptom check, 12 web content, and 18
     * or 19 a file download.
     */
    static Task task(int phaseTasksId, int type, String link) {
        Task task = new Task();
        task.PhaseTasksID = phaseTasksId;
        task.PlanPhaseTaskLUT = type;
        task.Link = link;
        task.Title = "Task " + phaseTasksId;
        return task;
    }

    private static QuestionTaskActivity openQuestion(Task task) {
        Intent intent = new Intent().putExtra("ARG_TASK", task);
        // setup() takes the activity through create, start and resume and makes its view visible;
        // the screen reads the Task back from the ARG_TASK extra.
        return Robolectric.buildActivity(QuestionTaskActivity.class, intent).setup().get();
    }

    /**
     * Scans every row of a store table and keeps those whose field is present and equals value as
     * an int; rows lacking the field are skipped rather than failing.
     */
    static List<JsonObject> rows(String table, String field, int value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : StandInServer.store().table(table)) {
            JsonElement f = row.getAsJsonObject().get(field);
            if (f != null && f.getAsInt() == value) rows.add(row.getAsJsonObject());
        }
        return rows;
    }

    /**
     * Joins the Id of each answer object in order with single spaces, so Ids 1 and 3 give "1 3";
     * an empty array gives an empty string.
     */
    private static String ids(JsonArray answers) {
        StringBuilder ids = new StringBuilder();
        for (JsonElement answer : answers) ids.append(answer.getAsJsonObject().get("Id").getAsInt()).append(' ');
        return ids.toString().trim();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static CheckBox answer(RecyclerView list, int position) {
        // Each list row's itemView is the CheckBox itself. The view holder is null until the row
        // is laid out, so this throws, which waitFor treats as not yet.
        return (CheckBox) list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void questionTaskPostsTheCheckedAnswersAndClosesButNotWithNoneChecked() {
        // Position 3 must be bound before the test goes on, so document 41 has to offer at least
        // four options.
        QuestionTaskActivity activity = openQuestion(task(701, 24, "41"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && answer(list, 3) != null);
        assertEquals("Which of these foods are high in sodium?", text(activity, R.id.question_text_label));
        FloatingActionButton send = activity.findViewById(R.id.answer_button);
        // The send button starts hidden and shows only while at least one answer is checked, so
        // checking and then unchecking option 1 hides it again.
        assertTrue(send.isOrWillBeHidden());

        answer(list, 1).performClick();
        assertTrue(send.isOrWillBeShown());
        answer(list, 1).performClick();
        assertTrue("no answer checked: nothing to send", send.isOrWillBeHidden());

        // Checks positions 0 and 2. The posted AnswersList carries their Ids 1 and 3 in list
        // order, and DocumentID comes from the task's Link "41".
        answer(list, 0).performClick();
        answer(list, 2).performClick();
        send.performClick();
        waitFor(activity::isFinishing);
        JsonObject posted = rows("questionAnswers", "PhaseTasksID", 701).get(0);
        assertEquals(41, posted.get("DocumentID").getAsInt());
        assertEquals("1 3", ids(posted.getAsJsonArray("AnswersList")));
        // Sending also files exactly one task report for the same PhaseTasksID.
        assertEquals(1, rows("taskReports", "PhaseTasksID", 701).size());

        // A second document shows that posted Ids come from the options rather than positions:
        // position 2 of document 42 posts Id 7.
        QuestionTaskActivity second = openQuestion(task(702, 24, "42"));
        RecyclerView options = second.findViewById(R.id.recycler_view);
        waitFor(() -> options.getAdapter() != null && answer(options, 2) != null);
        answer(options, 2).performClick();
        second.findViewById(R.id.answer_button).performClick();
        waitFor(second::isFinishing);
        assertEquals("7", ids(rows("questionAnswers", "PhaseTasksID", 702).get(0).getAsJsonArray("AnswersList")));
    }

    private static void tap(Activity activity, int id) {
        // Waits until the view is shown (its lookup may throw before then), then idles the looper
        // after the click so the next step's views are in place.
        waitFor(() -> activity.findViewById(id).isShown());
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void symptomCheckAsksEachSymptomAndShowsTheResultForTheNumberOfYes() {
        QuestionTaskActivity activity = openQuestion(task(703, 25, "51"));
        // A symptom task first shows an intro whose label starts with the check's title, and keeps
        // the answer layout hidden until Start is tapped.
        waitFor(() -> text(activity, R.id.symptom_text_label).startsWith("Heart failure check"));
        assertFalse(activity.findViewById(R.id.answer_layout).isShown());
        tap(activity, R.id.start_done_button);
        assertEquals("Are you more short of breath than usual?", text(activity, R.id.question_text_label));
        // The three questions are answered yes, no, yes, and only the yes answers reach
        // AnswersList, as Ids 11 and 13.
        tap(activity, R.id.yes_button);
        assertEquals("Are your ankles, feet or legs more swollen?", text(activity, R.id.question_text_label));
        tap(activity, R.id.no_button);
        tap(activity, R.id.yes_button);

        // two yes: the result whose range is 2..3
        waitFor(() -> rows("symptomAnswers", "PhaseTasksID", 703).size() == 1);
        JsonObject posted = rows("symptomAnswers", "PhaseTasksID", 703).get(0);
        assertEquals("11 13", ids(posted.getAsJsonArray("AnswersList")));
        assertEquals(3, posted.getAsJsonObject("Results").get("Id").getAsInt());
        assertEquals(1, rows("taskReports", "PhaseTasksID", 703).size());
        // After posting, the button's label turns to Done and the screen stays open so the result
        // can be read.
        waitFor(() -> text(activity, R.id.start_done_text).equals("Done"));
        assertFalse(activity.isFinishing());

        // the step's arguments, saved as Android saves them, give back the symptom check
        Fragment intro = SymptomFragment.create(new Symptom(), "Check", null, null);
        // Writes the arguments to a Parcel and rewinds it before reading a fresh Bundle back.
        Parcel parcel = Parcel.obtain();
        intro.getArguments().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        // The class loader must be set before getParcelable, or the Bundle cannot unparcel the
        // app's Symptom type.
        restored.setClassLoader(Symptom.class.getClassLoader());
        assertTrue(restored.getParcelable(SymptomFragment.ARG_SYMPTOM) instanceof Symptom);

        // Done closes the screen once the app has the answers' reply (the server's row may come before it)
        tap(activity, R.id.start_done_button);
        waitFor(activity::isFinishing);
    }

    @Test
    public void symptomCheckWithNoMatchingResultClosesOnceTheAnswersArePosted() {
        // Answering no to both questions posts an empty AnswersList with no Results, and the
        // screen closes by itself without waiting for Done.
        QuestionTaskActivity activity = openQuestion(task(704, 25, "52"));
        tap(activity, R.id.start_done_button);
        tap(activity, R.id.no_button);
        tap(activity, R.id.no_button);
        waitFor(activity::isFinishing);
        JsonObject posted = rows("symptomAnswers", "PhaseTasksID", 704).get(0);
        assertEquals(0, posted.getAsJsonArray("AnswersList").size());
        assertNull(posted.get("Results"));
    }

    @Test
    public void symptomCheckWithoutAnswerOptionsOpensAndStartSaysOopsAndCloses() {
        QuestionTaskActivity activity = openQuestion(task(731, 25, "41")); // symptom 41 has no AnswerOptions
        tap(activity, R.id.start_done_button);
        // With nothing to ask, Start shows the oops toast and the screen finishes at once, with no
        // waiting.
        assertEquals(activity.getString(R.string.label_oops), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoPlaysTheTaskVideoAndLeavingGivesOkButAVideoThatCantLoadGivesCanceled() {
        // A playable manifest URL counts as loaded once the progress bar is GONE, and no error
        // dialog must have appeared.
        Intent intent = new Intent().putExtra(ExoPlayerActivity.STREAM_VIDEO_URL_KEY, "https://media.example/walking.ism/manifest");
        ExoPlayerActivity player = Robolectric.buildActivity(ExoPlayerActivity.class, intent).setup().get();
        waitFor(() -> player.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertNull(ShadowDialog.getLatestDialog());
        player.finish(); // leaving: Back ends in finish() (Robolectric's Back skips the activity's own finish)
        // Leaving a video that loaded sets RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());

        // An empty videoUrl extra cannot load, so an error dialog appears. Its positive button
        // (button1) closes the screen and the result stays RESULT_CANCELED.
        ExoPlayerActivity broken = Robolectric.buildActivity(ExoPlayerActivity.class, new Intent().putExtra("videoUrl", "")).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(broken::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(broken).getResultCode());
    }

    @Test
    public void avatarToolAnswersTheNewAvatarUrlWithResult100() {
        // The URL extra arrives wrapped in double quotes. The screen loads it without them and
        // sends the saved token as a Bearer Authorization header.
        Intent intent = new Intent().putExtra(Constants.WEBVIEW_URL_KEY, "\"https://avatar.example/tool?user=1\"");
        AvatarActivity activity = Robolectric.buildActivity(AvatarActivity.class, intent).setup().get();
        ShadowWebView page = shadowOf((WebView) activity.findViewById(R.id.avatarWebview));
        assertEquals("https://avatar.example/tool?user=1", page.getLastLoadedUrl());
        assertEquals("Bearer token-1", page.getLastAdditionalHttpHeaders().get("Authorization"));

        // no avatar made yet: the tool stays open under the message, with no result
        AvatarActivity.webviewJavaScriptInterface callback = (AvatarActivity.webviewJavaScriptInterface) page.getJavascriptInterface("AppCallback");
        // The page's AppCallback interface calls updateImage. With no UserAvatarUrl stored for
        // user 1, a dialog shows and the result stays RESULT_CANCELED.
        callback.updateImage();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        ShadowDialog.getLatestDialog().dismiss();
        activity.finish();

        // the tool saved one; the page tells the app
        StandInServer.store().find("users", "UserID", 1).addProperty("UserAvatarUrl", "https://avatar.example/a/1.png");
        AvatarActivity again = Robolectric.buildActivity(AvatarActivity.class, intent).setup().get();
        Object android = shadowOf((WebView) again.findViewById(R.id.avatarWebview)).getJavascriptInterface("Android");
        ((AvatarActivity.webviewJavaScriptInterface) android).updateImage();
        waitFor(again::isFinishing);
        // Result code 100 carries the avatar URL, still JSON-quoted, in the Suceess_Key extra.
        assertEquals(100, shadowOf(again).getResultCode());
        assertEquals("\"https://avatar.example/a/1.png\"", shadowOf(again).getResultIntent().getStringExtra("Suceess_Key"));
    }
    private static ViewWebContentActivity openWebContent(Task task) {
        // Starts from a real home activity so the intent under test is the one
        // ViewWebContentActivity.launch builds.
        BaseTabNavigationActivity home = Robolectric.buildActivity(BaseTabNavigationActivity.class).setup().get();
        ViewWebContentActivity.launch(home, task, false, true);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // the task that the system reports (BaseActivity's Back asks it): the home screen, then this page
        ActivityManager.RunningTaskInfo running = new ActivityManager.RunningTaskInfo();
        // With two activities reported, the page is not the only activity in its task when Back
        // asks.
        running.numActivities = 2;
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(running));
        return Robolectric.buildActivity(ViewWebContentActivity.class, intent).setup().get();
    }

    private static ShadowWebView page(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.web_view));
    }

    @Test
    public void webContentOpensWithTheSessionAndIsReportedWhenLeftAfterLoading() {
        // The saved session id must appear as a cookie on the article's URL as soon as the page
        // opens.
        Prefs.putSessionId("session-1");
        Task task = task(705, 12, "salt-article");
        task.ExternalLinkUrl = "https://healthy.example/articles/salt";
        ViewWebContentActivity unread = openWebContent(task);
        assertEquals(task.ExternalLinkUrl, page(unread).getLastLoadedUrl());
        assertEquals("Bearer token-1", page(unread).getLastAdditionalHttpHeaders().get("Authorization"));
        assertTrue(CookieManager.getInstance().getCookie(task.ExternalLinkUrl).contains("ASP.NET_SessionId=session-1"));
        unread.onBackPressed(); // left before the page loaded: not reported
        assertTrue(unread.isFinishing());

        ViewWebContentActivity read = openWebContent(task);
        // Calling onPageFinished by hand marks the page as loaded. Only after that does Back
        // report the task and return RESULT_OK.
        page(read).getWebViewClient().onPageFinished(read.findViewById(R.id.web_view), task.ExternalLinkUrl);
        read.onBackPressed();
        waitFor(read::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(read).getResultCode());
        List<JsonObject> reports = rows("taskReports", "PhaseTasksID", 705);
        assertEquals(1, reports.size());
        // CompletionDate must begin with today's date in yyyy-MM-dd form, the way
        // LocalDate.toString prints it.
        assertTrue(reports.get(0).get("CompletionDate").getAsString().startsWith(LocalDate.now().toString()));
    }

    @Test
    public void documentAndPictureTasksAreDownloadedAndHandedToAViewerThroughTheFileProvider() throws Exception {
        // Mounts storage, grants the write permission and registers a viewer activity filtering
        // ACTION_VIEW for PDFs and images, so the download can be saved and a viewer resolved.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        apps.addActivityIfNotPresent(viewer);
        for (String type : new String[]{"application/pdf", "image/*"}) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW, type);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            apps.addIntentFilterForActivity(viewer, filter);
        }

        // Each row holds task type, attachment id, file name and MIME type. Type 18 becomes
        // PhaseTasksID 724 and type 19 becomes 725.
        String[][] items = {{"18", "601", "heart-healthy-eating.pdf", "application/pdf"}, {"19", "602", "portion-plate.png", "image/png"}};
        for (String[] item : items) {
            Task task = task(706 + Integer.parseInt(item[0]), Integer.parseInt(item[0]), item[2]);
            // The link points at the server's Attachment endpoint, under the base URL the server
            // publishes as a system property.
            task.ExternalLinkUrl = System.getProperty(StandInServer.BASE_URL_PROPERTY) + "Attachment/" + item[1];
            ViewWebContentActivity activity = openWebContent(task);
            assertEquals(task.ExternalLinkUrl, page(activity).getLastLoadedUrl());
            // the page is a file: the web view hands it to the download listener
            page(activity).getDownloadListener().onDownloadStart(task.ExternalLinkUrl, "", "", item[3], 0);
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // The viewer gets a content URI under the provider's album/ path, named after the
            // task's Link. The saved file's bytes must match the server's source file.
            assertEquals("content://com.wellness.aha.provider/album/" + item[2], view.getData().toString());
            assertEquals(item[3], view.getType());
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/content", item[2])),
                    Files.readAllBytes(Utils.getPath(activity, item[2]).toPath()));
            // The page closes after handing the file over, and the download files one report for
            // that task.
            assertTrue(activity.isFinishing());
            waitFor(() -> rows("taskReports", "PhaseTasksID", task.PhaseTasksID).size() == 1);
        }

        // Attachment 699 ends in an error dialog. The page stays open and no viewer is started.
        Task missing = task(730, 18, "old-guide.pdf");
        missing.ExternalLinkUrl = System.getProperty(StandInServer.BASE_URL_PROPERTY) + "Attachment/699";
        ViewWebContentActivity activity = openWebContent(missing);
        page(activity).getDownloadListener().onDownloadStart(missing.ExternalLinkUrl, "", "", "application/pdf", 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }
}
