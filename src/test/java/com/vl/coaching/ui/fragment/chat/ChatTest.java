/*
 * Drives the coach chat under Robolectric against two back ends: tenant 7's chat, kept in
 * StandInServer store tables, and tenant 5's QuickBlox chat, whose dialogs ChatTestBase provides.
 * openChat signs in, builds the fragment MessengerManager names for the tenant and commits it
 * synchronously into the home screen; the list, adapter and input helpers only work after it.
 * Tests then type, tap, deliver FCM pushes or advance the main looper clock, and check the
 * adapter's newest message and the rows stored on the server. forgetFileProviderRoots is public
 * because TasksTest calls it too.
 */
package com.vl.coaching.ui.fragment.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ellator.core.components.ViewImageActivity;
import com.ellator.core.utils.attachments.FileUtils;
import com.ellator.messenger2.model.Message;
import com.ellator.videocalling.CallInfo;
import com.ellator.videocalling.VideoCallActivity;
import com.github.mikephil.charting.charts.CombinedChart;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quickblox.chat.QBChatDialog;
import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.model.QBChatMessage;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.fcm.FCMService;
import com.vl.coaching.messenger.ChatTestBase;
import com.vl.coaching.messenger.MessengerManager;
import com.vl.coaching.tracker.weight.WeightTrackerViewModel;
import com.vl.coaching.ui.activity.ViewGraphActivity;
import com.vl.coaching.ui.adapter.BaseMessagesAdapter;
import com.vl.coaching.ui.adapter.MessagesAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

import standin.server.StandInServer;

/**
 * The chat with the coach as the home screen's chat tab shows it (the chat screen of the tenant's
 * provider), the stand-in server (and the QuickBlox stand-in) answering.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends ChatTestBase {

    /**
     * Set by openChat; tests call its click callbacks directly instead of tapping rows.
     */
    AbsChatFragment fragment;

    /** Signs the user in and opens the chat tab as the home screen does. */
    void openChat(int tenantId, String userName) throws Exception {
        openHome(tenantId, userName);
        fragment = AbsChatFragment.create(MessengerManager.get().chatFragment());
        // commitNow makes the fragment's views exist on return; idle then runs the loading it
        // posts.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commitNow();
        idle();
    }

    RecyclerView list() {
        return activity.findViewById(R.id.recycler_view);
    }

    BaseMessagesAdapter adapter() {
        return (BaseMessagesAdapter) list().getAdapter();
    }

    /**
     * The newest message sits at the end of the adapter.
     */
    Message last() {
        return adapter().getItem(adapter().getItemCount() - 1);
    }

    /**
     * Only sets the text; the input's own listeners react, such as the send button and the typing
     * mark, but nothing is sent.
     */
    void type(String text) {
        EditText input = activity.findViewById(R.id.input_message);
        input.setText(text);
    }

    @Test
    public void serverChatShowsTheHistoryAndSendsText() throws Exception {
        openChat(7, "agarcia");
        // 30 is the first page of history; older messages load on scrolling up.
        waitUntil(() -> adapter().getItemCount() == 30);
        assertEquals("How do you feel today?", last().getText());

        type("Hi Maria");
        assertTrue(activity.findViewById(R.id.button_send).isEnabled());
        activity.findViewById(R.id.button_send).performClick();
        waitUntil(() -> "Hi Maria".equals(last().getText()));
        assertEquals(Message.Type.OUTGOING, last().getType());
        // lastServerMessage comes from ChatTestBase; 3 is the chat owner's user id.
        JsonObject stored = lastServerMessage(3);
        assertEquals("Hi Maria", stored.get("Text").getAsString());
        assertEquals(3, stored.get("SenderUserID").getAsInt());
        // Sending also clears the input.
        assertEquals("", ((TextView) activity.findViewById(R.id.input_message)).getText().toString());
    }

    @Test
    public void aPushRefreshesTheOpenChat() throws Exception {
        openChat(7, "agarcia");
        waitUntil(() -> adapter().getItemCount() == 30);
        // A deep copy of a stored message keeps its owner and sender; new id 900 and text make it
        // a new incoming message once fetched.
        JsonObject coach = serverMessages(3).get(0).deepCopy();
        coach.addProperty("MessageID", 900);
        coach.addProperty("Text", "Did you log your lunch?");
        StandInServer.store().add("chatMessages", coach);
        // The "MSG" push makes the open chat fetch again.
        new FCMService().onMessageReceived(new RemoteMessage.Builder("coach").addData("message", "MSG").build());
        waitUntil(() -> "Did you log your lunch?".equals(last().getText()));
        assertEquals(Message.Type.INCOMING, last().getType());
    }

    @Test
    public void aWeightLogSentToTheServerChatShowsAsItsText() throws Exception {
        openChat(7, "agarcia");
        waitUntil(() -> adapter().getItemCount() == 30);
        // Sent through the weight tracker's view model, not the chat input; 181.5 and the note
        // become the multi-line text below.
        new WeightTrackerViewModel(App.get()).sendMessageToChat(181.5f, "after my run");
        String text = "I logged my weight.\n\nWeight: 181.5 lbs\nNotes: after my run";
        waitUntil(() -> text.equals(lastServerMessage(3).get("Text").getAsString()));
        // The tracker name travels in the message's CustomData.
        assertEquals("WEIGHT", lastServerMessage(3).getAsJsonObject("CustomData").get("Tracker").getAsString());
        // The chat shows the server's new message only after a push refreshes it.
        new FCMService().onMessageReceived(new RemoteMessage.Builder("coach").addData("message", "MSG").build());
        waitUntil(() -> text.equals(last().getText()));
        assertEquals(Message.Type.OUTGOING, last().getType());
        // findViewHolderForAdapterPosition gives null for rows not laid out, so the list is
        // scrolled there and idled first.
        list().scrollToPosition(adapter().getItemCount() - 1);
        idle();
        TextView row = list().findViewHolderForAdapterPosition(adapter().getItemCount() - 1).itemView.findViewById(R.id.text);
        assertEquals(text, row.getText().toString());
    }

    @Test
    public void scrollingUpLoadsOlderMessages() throws Exception {
        openChat(7, "agarcia");
        waitUntil(() -> adapter().getItemCount() == 30);
        // A scroll far past the top reaches the first row and triggers the load of older messages:
        // 5 more, making 35.
        list().scrollBy(0, -100000);
        waitUntil(() -> adapter().getItemCount() == 35);
        assertEquals("Welcome to the program! I'm Maria, your health coach.", adapter().getItem(0).getText());
        assertEquals(View.GONE, activity.findViewById(R.id.horizontal_progress_bar).getVisibility());
    }

    RecyclerView chatbotButtons() {
        return activity.findViewById(R.id.chatBotButtonsRecyclar);
    }

    @Test
    public void chatbotQuickRepliesShowAndATapSendsTheReply() throws Exception {
        openChat(7, "agarcia");
        waitUntil(() -> chatbotButtons().getVisibility() == View.VISIBLE);
        assertEquals(2, chatbotButtons().getAdapter().getItemCount());
        // The input is disabled while quick replies are offered.
        assertTrue(!activity.findViewById(R.id.input_message).isEnabled());
        // The buttons list is measured and laid out by hand so its children exist to be clicked.
        chatbotButtons().measure(0, 0);
        chatbotButtons().layout(0, 0, 1000, 200);
        ((TextView) chatbotButtons().getChildAt(0)).performClick();
        waitUntil(() -> "Wonderful! Keep it up.".equals(last().getText()));
        // The reply is second to last; the bot's answer to it is the last stored message.
        JsonObject reply = serverMessages(3).get(serverMessages(3).size() - 2);
        assertEquals("Great", reply.get("Text").getAsString());
        assertEquals("7", reply.getAsJsonObject("CustomData").get("DataType").getAsString());
        assertEquals(View.GONE, chatbotButtons().getVisibility());
        assertTrue(activity.findViewById(R.id.input_message).isEnabled());
    }

    @Test
    public void anUnansweredChatbotQuestionGetsItsFollowUp() throws Exception {
        openChat(7, "agarcia");
        waitUntil(() -> chatbotButtons().getVisibility() == View.VISIBLE);
        // Advances the main looper clock 61 seconds with no tap, which is expected to trigger the
        // follow-up question and hide the buttons.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitUntil(() -> "Still there? Tap a reply when you are ready.".equals(last().getText()));
        assertEquals(View.GONE, chatbotButtons().getVisibility());
    }

    AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aPhotoFromTheGalleryIsSentAndOpensFullScreen() throws Exception {
        openChat(7, "agarcia");
        waitUntil(() -> adapter().getItemCount() == 30);
        activity.findViewById(R.id.button_attach).performClick();
        activity.findViewById(R.id.add_attachment_gallery).performClick();
        // The gallery pick is started for a result, so it is read from the started-for-result
        // list.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/7");
        // A 40 by 30 PNG made in memory serves as the picked file's content.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The preview's send button is enabled only once the picked image has loaded.
        waitUntil(() -> dialog() != null && dialog().getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> last().getType() == Message.Type.OUTGOING_ATTACHMENT);
        String url = last().getAttachments().get(0).getUrl();
        assertEquals(1, StandInServer.store().table("chatAttachments").size());
        // The stored message carries MessageDataTypeLUT 2 for the attachment.
        assertEquals(2, lastServerMessage(3).get("MessageDataTypeLUT").getAsInt());

        // Calls the fragment's callback directly, as the row's click handler would.
        fragment.onAttachmentClicked(last());
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(url, viewer.getStringExtra("url"));
    }

    @Test
    public void aGraphThatTheCoachSentIsDrawnAndOpensFullScreen() throws Exception {
        openChat(7, "agarcia");
        waitUntil(() -> adapter().getItemCount() == 30);
        int row = 0;
        while (adapter().getItem(row).getType() != Message.Type.INCOMING_GRAPH) row++;
        list().scrollToPosition(row);
        idle();
        CombinedChart chart = list().findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.chart);
        // The chart's first line data set has 5 points.
        assertEquals(5, chart.getData().getLineData().getDataSetByIndex(0).getEntryCount());

        chart.performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewGraphActivity.class.getName(), full.getComponent().getClassName());
        // The full-screen graph gets the message's raw "Data" property unchanged.
        assertEquals(adapter().getItem(row).getProperties().get("Data"), full.getStringExtra("data"));
    }

    @Test
    public void aFileIsDownloadedThenOpened() throws Exception {
        // A file message of user 3's chat from sender 110, with type 5 and a Data JSON naming a
        // PDF; it is expected to be the newest message.
        JsonObject file = new JsonObject();
        file.addProperty("MessageID", 950);
        file.addProperty("ChatOwnerUserID", 3);
        file.addProperty("SenderUserID", 110);
        file.addProperty("Text", "");
        file.addProperty("MessageDataTypeLUT", 5);
        JsonObject data = new JsonObject();
        data.addProperty("Data", "{\"ID\":\"77\",\"Type\":\"file\",\"Url\":\"http://127.0.0.1/plan.pdf\",\"Name\":\"plan.pdf\"}");
        file.add("CustomData", data);
        file.addProperty("SentDate", "2026-12-08T10:00:00.000");
        StandInServer.store().add("chatMessages", file);
        openChat(7, "agarcia");
        waitUntil(() -> adapter().getItemCount() == 30 && last().getType() == Message.Type.INCOMING_FILE);
        int row = adapter().getItemCount() - 1;

        // The first click on a file not yet on the device enqueues one download and moves the
        // attachment to status 1.
        fragment.onFileClicked(last(), row);
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(1, last().getAttachments().get(0).getFileStatus());
        long id = 0;
        while (shadowOf(downloads).getRequest(id) == null) id++;
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // An empty file is made where FileUtils expects the download, so the later open finds it.
        File saved = FileUtils.getPath(activity, "plan.pdf");
        saved.getParentFile().mkdirs();
        new FileOutputStream(saved).close();
        // The completion broadcast with the request id, as the DownloadManager sends it, moves the
        // attachment to status 2.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        assertEquals(2, last().getAttachments().get(0).getFileStatus());

        forgetFileProviderRoots(); // FileProvider keeps the roots of the first test's folders
        try {
            // With the file present, the second click opens it through a FileProvider URI; the
            // roots are cleared again afterwards so later tests rebuild their own.
            fragment.onFileClicked(last(), row);
        } finally {
            forgetFileProviderRoots();
        }
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals("com.wellness.aha.provider", open.getData().getAuthority());
    }

    /**
     * FileProvider caches its path roots in a static map; clearing it through reflection makes the
     * next URI lookup read the current test's folders.
     */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void typingIsSentThenStoppedAfterASecond() throws Exception {
        openChat(7, "agarcia");
        waitUntil(() -> adapter().getItemCount() == 30);
        JsonObject user = StandInServer.store().find("users", "UserID", 3);
        type("Hel");
        // Typing sets ChatTyping on the user's server row to true.
        waitUntil(() -> user.has("ChatTyping") && user.get("ChatTyping").getAsBoolean());
        // One second of main looper time without typing sends the stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> !user.get("ChatTyping").getAsBoolean());
    }

    @Test
    public void theInputHidesForReadersAndTheBannerTellsTheNextWorkingHours() throws Exception {
        JsonObject user = StandInServer.store().find("users", "UserID", 3);
        // GroupID 0 is the non-member case: the input is hidden and the banner explains it.
        user.addProperty("GroupID", 0);
        openChat(7, "agarcia");
        waitUntil(() -> activity.findViewById(R.id.snackbar_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.panel_input_message).getVisibility());
        assertEquals("Only program members can write to the coaches.", ((TextView) activity.findViewById(R.id.snack_text)).getText().toString());
        // The home screen is closed so the next openChat starts over with the edited rows.
        closeHome();

        // a member, outside the working hours (only the day after tomorrow has some)
        user.addProperty("GroupID", 11);
        JsonObject hours = StandInServer.store().find("tenants", "TenantID", 7).getAsJsonObject("WorkHours");
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7 in GMT-05:00; adding 1 modulo 7 gives
        // e.g. Monday 2 → 3 and Saturday 7 → 1.
        int day = (Calendar.getInstance(TimeZone.getTimeZone("GMT-05:00")).get(Calendar.DAY_OF_WEEK) + 1) % 7;
        hours.add("WorkingHours", JsonParser.parseString("[{\"Day\": " + day + ", \"StartTime\": \"09:00\", \"EndTime\": \"17:00\"}]"));
        openChat(7, "agarcia");
        waitUntil(() -> ((TextView) activity.findViewById(R.id.snack_text)).getText().toString().startsWith("Your coach is away. Back "));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.panel_input_message).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.snackbar_layout).getVisibility());
    }

    @Test
    public void theCallMenuListsTheCoachesAndATapCallsOne() throws Exception {
        RecyclerView rows = openCallMenu();
        // Three rows: two coaches and the user, whose row is last and shows "Me".
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("James Kim", ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("In a session", ((TextView) rows.getChildAt(0).findViewById(R.id.status)).getText().toString());
        // A coach who is in a session gets no call button.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.button_call).getVisibility());
        assertEquals("Me", ((TextView) rows.getChildAt(2).findViewById(R.id.name)).getText().toString());

        // The second row's call button starts an audio-only call to user 110.
        rows.getChildAt(1).findViewById(R.id.button_call).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoCallActivity.ACTION_CALL_SCREEN, call.getAction());
        CallInfo info = call.getParcelableExtra(VideoCallActivity.EXTRA_CALL_INFO);
        assertEquals(110, info.getUserId());
        assertTrue(info.isAudioOnly());
        assertEquals("Lopez", info.getUserLastName());
    }

    @Test
    public void aCoachWithoutANameIsListedAsUnknownInTheCallMenu() throws Exception {
        // the tenant's only coach (the menu sorts the coaches by name, which needs names to compare)
        StandInServer.store().table("chatCoaches").remove(StandInServer.store().find("chatCoaches", "UserID", 110));
        JsonObject coach = StandInServer.store().find("chatCoaches", "UserID", 111);
        // Without first or last name the row falls back to the unknown-user label.
        coach.remove("FirstName");
        coach.remove("LastName");
        RecyclerView rows = openCallMenu();
        assertEquals(activity.getString(R.string.label_unknown_user), ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());
    }

    /** agarcia's chat (tenant 7), its call menu opened and laid out. */
    private RecyclerView openCallMenu() throws Exception {
        openChat(7, "agarcia");
        waitUntil(() -> adapter().getItemCount() == 30);
        // Menu item id 1 opens the call menu dialog.
        shadowOf(activity).clickMenuItem(1);
        waitUntil(() -> dialog() != null && dialog().isShowing());
        RecyclerView rows = dialog().findViewById(R.id.recycler_view);
        // The dialog's list is measured and laid out by hand so its rows exist as children.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        return rows;
    }

    /**
     * Sends as the coach in the QuickBlox dialog and returns the first message from getMessages(0,
     * 1), which the tests take as the one just sent.
     */
    QBChatMessage say(QBChatDialog dialog, String text) throws QBChatException {
        QBChatMessage message = new QBChatMessage();
        message.setBody(text);
        dialog.sendMessage(message);
        return dialog.getMessages(0, 1).get(0);
    }

    @Test
    public void quickBloxChatGoesBothWaysWithDeliveredAndReadMarks() throws Exception {
        // coachInRoom (ChatTestBase) gives the coach's side of dialog "room-1".
        QBChatDialog coach = coachInRoom("room-1");
        String first = say(coach, "Hello John, I'm Anna.").getId();
        openChat(5, "kchen");
        MessagesAdapter messages = (MessagesAdapter) list().getAdapter();
        waitUntil(() -> messages.getItemCount() == 1 && list().getVisibility() == View.VISIBLE);
        QBChatMessage stored = coach.getMessages(0, 1).get(0);
        assertEquals(first, stored.getId());
        // 501 is the signed-in user's id; opening the chat marks the coach's message delivered and
        // read.
        assertTrue(stored.getDeliveredIds().contains(501));
        assertTrue(stored.getReadIds().contains(501));

        say(coach, "How are you today?");
        waitUntil(() -> messages.getItemCount() == 2);
        assertEquals("How are you today?", messages.getMessage(1).getText());
        // getMessages throws a checked exception, which the predicate wraps in an AssertionError.
        waitUntil(() -> {
            try {
                return coach.getMessages(0, 1).get(0).getReadIds().contains(501);
            } catch (QBChatException e) {
                throw new AssertionError(e);
            }
        });

        type("Fine, thanks!");
        activity.findViewById(R.id.button_send).performClick();
        waitUntil(() -> messages.getItemCount() == 3);
        // coachGot (ChatTestBase) collects what reaches the coach's side; the newest entry must be
        // the sent text.
        assertEquals("Fine, thanks!", coachGot.get(coachGot.size() - 1).getBody());
        assertEquals(Message.Type.OUTGOING, messages.getMessage(2).getType());
    }

}
