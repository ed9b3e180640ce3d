package com.vl.coaching.messenger;

import com.ellator.messenger2.model.ChatAttachment;
import com.ellator.messenger2.model.Message;
import com.vl.coaching.App;

import java.io.File;
import java.util.Collections;

import io.reactivex.Completable;
import io.reactivex.Single;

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

    /** A message that carries an uploaded attachment (e.g. a food log's photo). */
    public void sendAttachmentMessage(ChatAttachment attachment) {
        Message message = new Message();
        message.setAttachments(Collections.singletonList(attachment));
        Messenger.get(App.get()).sendMessage(message, false);
    }

    /** Uploads the file to the chat's storage; the attachment that links to it comes on the main thread. */
    public Single<ChatAttachment> uploadAttachment(File file, String type) {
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
}
