/*
 * Robolectric tests of the patient's Messenger against QuickBlox, set up directly instead of
 * through ChatTestBase. bindPatient clears leftover subscribers, writes the chat settings into
 * Prefs, builds the home screen, and binds the Messenger to it before running the main looper. One
 * test exchanges messages with a coach client in the same room and tracks the unread count. The
 * other forces a logout and checks that the chat, the QuickBlox session and the push token are all
 * gone. tearDown undoes scheduler hooks, closes the Messenger and destroys the screen, so every
 * test has to call bindPatient first or screen is still null.
 */
package com.vl.coaching.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ellator.messenger2.model.Message;
import com.quickblox.auth.session.QBSessionManager;
import com.quickblox.chat.QBChatDialog;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.users.model.QBUser;
import com.vl.coaching.fcm.FCMService;
import com.vl.coaching.ui.activity.BaseTabNavigationActivity;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.Utils;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessengerTest {

    private Activity activity;
    private ActivityController<BaseTabNavigationActivity> screen;

    @After
    public void tearDown() {
        // Removes the IO scheduler override from the logout test, so later tests run on the real
        // schedulers.
        RxJavaPlugins.reset();
        Messenger.get(activity).closeMessenger(true);
        screen.destroy();
    }

    /**
     * Returns the Messenger for the application, already bound to a freshly built home screen for
     * room-specific chat settings.
     */
    private Messenger bindPatient(String room) throws ReflectiveOperationException {
        // screens that other test classes left open (never destroyed) no longer keep the chat up
        Field screens = Messenger.class.getDeclaredField("messengerSubscribers");
        screens.setAccessible(true);
        ((List<?>) screens.get(Messenger.get(RuntimeEnvironment.getApplication()))).clear();
        // The settings are written before the screen is built, so it starts with chat enabled for
        // user 501 in the given room.
        Prefs.putBoolean(Prefs.Key.IS_CHAT_ENABLED, true);
        Prefs.putString(Prefs.Key.CHAT_USER_ID, "501");
        Prefs.putString(Prefs.Key.CHAT_ROOM_ID, room);
        Prefs.putString(Prefs.Key.CHAT_SESSION_TOKEN, "chat-token");
        screen = Robolectric.buildActivity(BaseTabNavigationActivity.class).setup();
        activity = screen.get();
        Messenger messenger = Messenger.get(activity);
        messenger.bindToActivity(activity);
        // Runs the work queued on the main looper by the bind before the test checks that the
        // Messenger is online.
        shadowOf(Looper.getMainLooper()).idle();
        return messenger;
    }

    @Test
    public void patientAndCoachReadWhatTheOtherSends() throws Exception {
        Messenger messenger = bindPatient("room-chat");
        assertTrue(messenger.isOnline());

        // A second client logged in as QuickBlox user 900 plays the coach in the same room.
        QBChatService coach = new QBChatService();
        coach.login(new QBUser(900));
        QBChatDialog coachRoom = coach.getDialog("room-chat");
        List<QBChatMessage> coachGot = new ArrayList<>();
        coachRoom.addMessageListener(new QBChatDialogMessageListener() {
            @Override
            public void processMessage(String dialogId, QBChatMessage message, Integer senderId) {
                coachGot.add(message);
            }

            @Override
            public void processError(String dialogId, QBChatException e, QBChatMessage message, Integer senderId) {
            }
        });
        coachRoom.join();

        messenger.sendMessage("Hello coach", false);
        // The check follows the send with no idling, so it expects the message to reach the
        // coach's listener during sendMessage itself.
        assertEquals("Hello coach", coachGot.get(0).getBody());

        QBChatMessage reply = new QBChatMessage();
        reply.setBody("Hi, how was your week?");
        coachRoom.sendMessage(reply);
        // The coach's reply is handled on the patient side only once the main looper runs its
        // queued tasks.
        shadowOf(Looper.getMainLooper()).idle();

        List<Message> history = messenger.getMessageHistory();
        Message last = history.get(history.size() - 1);
        assertEquals("Hi, how was your week?", last.getText());
        assertEquals(Message.Type.INCOMING, last.getType());
        // The last two history entries are the coach's reply and, before it, the patient's own
        // message; only the reply counts as unread.
        assertEquals(Message.Type.OUTGOING, history.get(history.size() - 2).getType());
        assertEquals(1, messenger.getUnreadMessagesCount());

        messenger.markMessageAsRead(last);
        // Marking the message read adds patient id 501 to the read ids the coach's room reports,
        // and the unread count drops back to 0.
        assertTrue(coachRoom.getMessages(0, 1).get(0).getReadIds().contains(501));
        assertEquals(0, messenger.getUnreadMessagesCount());
        coach.destroy();
    }

    @Test
    public void forcedLogoutSignsTheMessengerOutAndForgetsThePushToken() throws Exception {
        Messenger messenger = bindPatient("room-logout");
        assertTrue(QBChatService.getInstance().isLoggedIn());
        // A new push token is stored in Prefs under FCM_REGISTRATION_ID, so there is a value for
        // the logout to clear.
        new FCMService().onNewToken("device-token");
        assertEquals("device-token", Prefs.getString(Prefs.Key.FCM_REGISTRATION_ID, ""));

        // Trampoline runs work scheduled on the IO scheduler on the calling thread, so the
        // logout's background steps are finished before the asserts.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Utils.logoutFromAppForce(activity);

        // After the forced logout the Messenger is offline, QuickBlox chat and session are both
        // ended, and the stored token reads as empty.
        assertFalse(messenger.isOnline());
        assertFalse(QBChatService.getInstance().isLoggedIn());
        assertFalse(QBSessionManager.getInstance().isActive());
        assertEquals("", Prefs.getString(Prefs.Key.FCM_REGISTRATION_ID, ""));
    }
}
