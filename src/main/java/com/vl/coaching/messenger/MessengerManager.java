package com.vl.coaching.messenger;

import android.app.Activity;

import com.ellator.core.models.ChatParticipant;
import com.ellator.messenger2.model.ChatAttachment;
import com.ellator.messenger2.model.Message;
import com.vl.coaching.App;
import com.vl.coaching.projectconfigs.Constants;
import com.vl.coaching.ui.fragment.ChatFragment;
import com.vl.coaching.ui.fragment.chat.AbsChatFragment;
import com.vl.coaching.ui.fragment.chat.RMDYChatFragment;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.TenantSettings;

import java.io.File;
import java.util.Collections;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The one entry to the coach chat, whichever messenger serves it: the tenant's chat provider picks
 * it (1 QuickBlox, the Messenger of this package; 2 the coaching server, com.ellator.messenger2;
 * 0 no chat). The stored tenant settings give the provider at start; changeMessenger switches.
 */
public final class MessengerManager {

    public static final int PROVIDER_NONE = 0;
    public static final int PROVIDER_QUICKBLOX = 1;
    public static final int PROVIDER_SERVER = 2;

    private static MessengerManager instance;

    private int chatProvider = -1;
    private com.ellator.messenger2.Messenger serverMessenger;

    public static synchronized MessengerManager get() {
        if (instance == null) {
            instance = new MessengerManager();
        }
        return instance;
    }

    public synchronized int getCurrentChatProvider() {
        if (chatProvider == -1) {
            chatProvider = TenantSettings.getChatSettings().getChatProvider();
        }
        return chatProvider;
    }

    /**
     * The chat screen of the current provider, or null when the tenant has no chat.
     */
    public Class<? extends AbsChatFragment> chatFragment() {
        switch (getCurrentChatProvider()) {
            case PROVIDER_QUICKBLOX:
                return ChatFragment.class;
            case PROVIDER_SERVER:
                return RMDYChatFragment.class;
            default:
                return null;
        }
    }

    /**
     * Switches the chat to the provider; the server messenger of the signed-in user is made anew.
     */
    public synchronized void changeMessenger(Activity activity, int chatProvider) {
        this.chatProvider = chatProvider;
        if (serverMessenger != null) {
            serverMessenger.stopAutoRefresh();
            serverMessenger = null;
        }
    }

    /**
     * The messenger of the current provider, or null when the tenant has no chat.
     */
    public synchronized ChatMessenger getCurrentMessenger() {
        switch (getCurrentChatProvider()) {
            case PROVIDER_QUICKBLOX:
                return new ChatMessenger() {
                    @Override
                    public ChatParticipant getCurrentUser() {
                        return Messenger.get(App.get()).getCurrentUser();
                    }

                    @Override
                    public Object reveal() {
                        return Messenger.get(App.get());
                    }
                };
            case PROVIDER_SERVER:
                if (serverMessenger == null) {
                    serverMessenger = new com.ellator.messenger2.Messenger(App.get(),
                            App.get().getWebServiceProvider().httpClient(), Constants.getBaseUrl(), Prefs.getUserId());
                }
                com.ellator.messenger2.Messenger messenger = serverMessenger;
                return new ChatMessenger() {
                    @Override
                    public ChatParticipant getCurrentUser() {
                        return Prefs.getUserData();
                    }

                    @Override
                    public Object reveal() {
                        return messenger;
                    }
                };
            default:
                return null;
        }
    }

    /**
     * A tracker log goes to the coach as a chat message (its text, marked with the tracker).
     */
    public void sendTrackerMessage(String text, String trackerName) {
        if (getCurrentChatProvider() == PROVIDER_QUICKBLOX) {
            Messenger messenger = Messenger.get(App.get());
            if (messenger.isOnline()) {
                messenger.sendTrackerMessage(text, trackerName);
            }
        } else if (getCurrentChatProvider() == PROVIDER_SERVER) {
            send(Message.from(text, null, trackerName));
        }
    }

    /** A message that carries an uploaded attachment (e.g. a food log's photo). */
    public void sendAttachmentMessage(ChatAttachment attachment) {
        Message message = new Message();
        message.setAttachments(Collections.singletonList(attachment));
        if (getCurrentChatProvider() == PROVIDER_QUICKBLOX) {
            Messenger messenger = Messenger.get(App.get());
            if (messenger.isOnline()) {
                messenger.sendMessage(message, false);
            }
        } else if (getCurrentChatProvider() == PROVIDER_SERVER) {
            send(message);
        }
    }

    private Disposable send(Message message) {
        return serverMessenger().sendMessage(message).subscribeOn(Schedulers.io()).onErrorComplete().subscribe();
    }

    public Single<ChatAttachment> uploadAttachment(File file, String type) {
        if (getCurrentChatProvider() == PROVIDER_SERVER) {
            return serverMessenger().uploadAttachment(file, type);
        }
        return Single.create(emitter -> Messenger.get(App.get()).uploadAttachment(file, type,
                new Messenger.AttachmentUploadListener() {
                    @Override
                    public void onSuccess(ChatAttachment attachment) {
                        emitter.onSuccess(attachment);
                    }

                    @Override
                    public void onError(Exception e) {
                        emitter.onError(e);
                    }
                }));
    }

    private com.ellator.messenger2.Messenger serverMessenger() {
        return (com.ellator.messenger2.Messenger) getCurrentMessenger().reveal();
    }

    /**
     * Signs the user out of the chat: the messenger closes and forgets the session, and the next
     * user's provider comes from their tenant's settings.
     */
    public Completable signOut() {
        return Completable.fromAction(() -> {
            Messenger.get(App.get()).closeMessenger(true);
            synchronized (this) {
                changeMessenger(null, -1);
            }
        });
    }

    /**
     * The current provider's messenger: the chat's user, and the messenger object itself.
     */
    public interface ChatMessenger {
        ChatParticipant getCurrentUser();

        Object reveal();
    }
}
