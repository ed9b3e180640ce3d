/*
 * Abstract base for the chat tests, giving each a signed-in user on the home screen. openHome must
 * run first: it clears screens left subscribed to the Messenger, stores the tenant, asks for the
 * tenant settings, and logs in only after they are stored. It then blocks until the login response
 * is saved and builds the home activity. After each test, closeHome destroys that activity and
 * waits for the messenger to sign out. Other helpers read the server's chatMessages table, or put
 * a second QuickBlox user into a room so its received messages collect in coachGot.
 */
package com.vl.coaching.messenger;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quickblox.auth.session.QBSessionManager;
import com.quickblox.chat.QBChatDialog;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.users.model.QBUser;
import com.vl.coaching.App;
import com.vl.coaching.login.LoginScreenTest;
import com.vl.coaching.ui.activity.BaseTabNavigationActivity;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.TenantSettings;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * A signed-in user on the home screen, the stand-in server answering (the chat tests' common steps).
 */
public abstract class ChatTestBase extends LoginScreenTest {

    /**
     * Null until openHome builds the screen and again after closeHome, so the teardown runs safely
     * for tests that never opened it.
     */
    protected ActivityController<BaseTabNavigationActivity> home;

    @After
    public void closeHome() {
        // The screen is destroyed before the sign-out, and blockingAwait holds the teardown until
        // the sign-out completes so the next test starts signed out.
        if (home != null) home.destroy();
        home = null;
        MessengerManager.get().signOut().blockingAwait();
    }

    /** Signs the user in as the login screens do (tenant settings, then login) and opens the home screen. */
    protected void openHome(int tenantId, String userName) throws Exception {
        // screens that other test classes left open (never destroyed) no longer keep the chat up
        Field screens = Messenger.class.getDeclaredField("messengerSubscribers");
        // The list is private, so reflection opens it; if the field is renamed, getDeclaredField
        // throws NoSuchFieldException and openHome fails.
        screens.setAccessible(true);
        ((List<?>) screens.get(Messenger.get(App.get()))).clear();
        // The tenant id is stored before any request, the same order the login screens use.
        com.vl.coaching.provant.Util.setTenantId(App.get(), tenantId);
        // A one-element array lets the nested lambdas set a flag that the waiting thread can read.
        boolean[] done = {false};
        // The login request is started only inside the tenant callback, after the tenant settings
        // are stored.
        App.getDataLoaderManager().executeTenantRequest(tenantId, tenant -> {
            TenantSettings.setTenantSettings(tenant);
            App.getDataLoaderManager().executeLoginRequest(userName, "Passw0rd!", null, login -> {
                // Saving the login response is the last step, and only after it does the flag
                // report done.
                Prefs.putLoginResponse(login);
                done[0] = true;
            }, error -> {
                // Any request error is rethrown as an AssertionError from inside the callback.
                throw new AssertionError(error);
            });
        }, error -> {
            throw new AssertionError(error);
        });
        waitUntil(() -> done[0]);
        // setup() runs the create, start and resume steps; storing the result in activity lets the
        // inherited helpers find views on the home screen.
        home = Robolectric.buildActivity(BaseTabNavigationActivity.class).setup();
        activity = home.get();
    }

    protected void idle() {
        // Advances the main looper's clock by 100 ms and runs every task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * A thin wrapper around the inherited waitFor, kept so subclasses can call waitUntil.
     */
    protected void waitUntil(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition);
    }

    /** The server chat's messages of the user, oldest first. */
    protected static List<JsonObject> serverMessages(int owner) {
        List<JsonObject> list = new ArrayList<>();
        // Rows are kept in the order the table returns them, and only those whose ChatOwnerUserID
        // matches the owner are included.
        for (JsonElement e : StandInServer.store().table("chatMessages")) {
            if (e.getAsJsonObject().get("ChatOwnerUserID").getAsInt() == owner) list.add(e.getAsJsonObject());
        }
        return list;
    }

    protected static JsonObject lastServerMessage(int owner) {
        List<JsonObject> list = serverMessages(owner);
        // The owner must have at least one message; an empty list makes get(-1) throw.
        return list.get(list.size() - 1);
    }

    /** What reached the coach of the QuickBlox room (QuickBlox user 900, Anna Lee). */
    protected final List<QBChatMessage> coachGot = new ArrayList<>();

    /** The coach, signed in to QuickBlox, in the room. */
    protected QBChatDialog coachInRoom(String room) throws QBChatException {
        // An active session is created before the login, so the coach client starts with a session
        // token in place.
        QBSessionManager.getInstance().createActiveSession("coach-session");
        // A separate QBChatService keeps the coach apart from the patient's own chat connection.
        QBChatService coach = new QBChatService();
        coach.login(new QBUser(900));
        QBChatDialog dialog = coach.getDialog(room);
        // The listener is added before join, so it catches messages sent from the join onwards;
        // errors are ignored.
        dialog.addMessageListener(new QBChatDialogMessageListener() {
            @Override
            public void processMessage(String dialogId, QBChatMessage message, Integer senderId) {
                coachGot.add(message);
            }

            @Override
            public void processError(String dialogId, QBChatException e, QBChatMessage message, Integer senderId) {
            }
        });
        dialog.join();
        return dialog;
    }
}
