/*
 * Tests of the two messengers behind the coach chat, each started through ChatTestBase.openHome.
 * For tenant 5 it checks the participant cache the QuickBlox messenger fills, and the current user
 * it reports. For tenant 7 it controls the clock through a TestScheduler installed as the
 * computation scheduler. That lets it check that a poll which finds nothing new lengthens the
 * polling interval, and that a message added on the server shows up only when the longer interval
 * has run out.
 */
package com.vl.coaching.messenger;

import static org.junit.Assert.assertEquals;

import android.util.SparseArray;

import com.ellator.core.models.ChatParticipant;
import com.ellator.messenger2.model.Message;
import com.google.gson.JsonObject;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

/**
 * The two messengers behind the coach chat (QuickBlox for tenant 5, the coaching server for tenant 7).
 */
@RunWith(RobolectricTestRunner.class)
public class MessengersTest extends ChatTestBase {

    @Test
    public void theQuickBloxParticipantsAreTheTenantsCoachesAndTheChatbot() throws Exception {
        openHome(5, "kchen");
        Messenger messenger = Messenger.get(activity);
        // Participants load asynchronously, so the test waits until 901 is cached; the type values
        // below are compared as the server data gives them.
        waitUntil(() -> messenger.getCachedChatParticipants().get(901) != null);
        SparseArray<ChatParticipant> participants = messenger.getCachedChatParticipants();
        assertEquals("Anna", participants.get(900).getFirstName());
        assertEquals(2, participants.get(901).getType());
        assertEquals(3, participants.get(990).getType());
        assertEquals(1, MessengerManager.get().getCurrentMessenger().getCurrentUser().getType());
        assertEquals(501, MessengerManager.get().getCurrentMessenger().getCurrentUser().getId());
    }

    @Test
    public void theServerChatPollsLessOftenWhileNothingComes() throws Exception {
        // With the computation scheduler replaced, time moves only when advanceTimeBy is called;
        // the finally block resets the hooks even if an assert fails.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            openHome(7, "agarcia");
            // reveal() exposes the messenger underneath; the cast requires tenant 7's messenger to
            // be the com.ellator.messenger2 one.
            com.ellator.messenger2.Messenger messenger = (com.ellator.messenger2.Messenger) MessengerManager.get().getCurrentMessenger().reveal();
            // With these values the interval starts at 5 s, and one empty poll raises it to 10 s,
            // as the wait below checks.
            messenger.setRefreshIntervals(5, 60, 5);
            // Loads the current messages first, so the next poll finds nothing new.
            messenger.requestNewMessages().blockingFirst();
            messenger.startAutoRefresh();
            clock.advanceTimeBy(5, TimeUnit.SECONDS); // nothing new: the next poll comes in 10 s
            // intervalSeconds is private, so reflection reads it; the wait allows for the poll
            // result arriving off the main thread.
            Field interval = messenger.getClass().getDeclaredField("intervalSeconds");
            interval.setAccessible(true);
            waitUntil(() -> {
                try {
                    return interval.getInt(messenger) == 10;
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            });
            // A deep copy of user 3's first server message becomes a new coach message with its
            // own id, leaving the original row unchanged.
            JsonObject coach = serverMessages(3).get(0).deepCopy();
            coach.addProperty("MessageID", 900);
            coach.addProperty("Text", "Checking in!");
            StandInServer.store().add("chatMessages", coach);
            // Timeline: polls at 5 s, next due at 15 s; advancing 9 s reaches 14 s, so no poll has
            // fetched the new message yet.
            clock.advanceTimeBy(9, TimeUnit.SECONDS);
            idle();
            assertEquals("How do you feel today?", last(messenger).getText());
            // One more second reaches 15 s, the poll runs, and the added message becomes the last
            // one shown.
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            waitUntil(() -> "Checking in!".equals(last(messenger).getText()));
            messenger.stopAutoRefresh();
        } finally {
            RxJavaPlugins.reset();
        }
    }

    /**
     * Takes the newest entry in the messenger's message LiveData; an empty or null list makes this
     * throw.
     */
    private static Message last(com.ellator.messenger2.Messenger messenger) {
        List<Message> messages = messenger.getMessagesData().getValue();
        return messages.get(messages.size() - 1);
    }
}
