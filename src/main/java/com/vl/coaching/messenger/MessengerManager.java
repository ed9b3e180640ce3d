package com.vl.coaching.messenger;

import com.vl.coaching.App;

import io.reactivex.Completable;

/**
 * The one entry to the coach chat, whichever messenger serves it.
 */
public final class MessengerManager {

    private static MessengerManager instance;

    public static synchronized MessengerManager get() {
        if (instance == null) {
            instance = new MessengerManager();
        }
        return instance;
    }

    /**
     * Signs the user out of the chat: the messenger closes and forgets the session.
     */
    public Completable signOut() {
        return Completable.fromAction(() -> Messenger.get(App.get()).closeMessenger(true));
    }

    /** Sends a tracker's log to the coach as a chat text, tagged with the tracker (e.g. "WEIGHT"). */
    public void sendTrackerMessage(String body, String trackerName) {
        Messenger.get(App.get()).sendTrackerMessage(body, trackerName);
    }
    // TEMPA5 begin
    private int tempProvider = -1;
    public int getCurrentChatProvider() { if (tempProvider == -1) tempProvider = com.vl.coaching.util.TenantSettings.getChatSettings().getChatProvider(); return tempProvider; }
    public void changeMessenger(android.app.Activity a, int p) { tempProvider = p; }
    public Class chatFragment() { return com.vl.coaching.ui.fragment.chat.AbsChatFragment.class; }
    // TEMPA5 end
}
