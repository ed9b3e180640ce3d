/*
 * Runs the chat screen by tying the views of AbsChatFragment to callbacks from the Messenger
 * singleton. Listeners for state, exceptions, new messages, updates, participants and connection
 * events are added in onCreateView and removed in onDestroyView. The message-request and typing
 * listeners are only active between onStart and onStop. When the messenger state callback reports
 * 0, connectToChat takes the cached history, initAdapter fetches participants on an io thread, and
 * setAdapter fills the MessagesAdapter on the main thread. Connection callbacks write the shared
 * isChatConnected flag and refresh the send, attach and call buttons, while incoming messages and
 * loaded pages are added to the list and marked as read.
 */
package com.vl.coaching.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ellator.core.models.ChatParticipant;
import com.ellator.messenger2.exception.ChatException;
import com.ellator.messenger2.model.ChatAttachment;
import com.ellator.messenger2.model.Message;
import com.ellator.messenger2.ui.AbsMessagesAdapter;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.fcm.FCMService;
import com.vl.coaching.messenger.Messenger;
import com.vl.coaching.ui.adapter.MessagesAdapter;
import com.vl.coaching.ui.dialog.ChatParticipantsDialog;
import com.vl.coaching.ui.fragment.chat.AbsChatFragment;
import com.vl.coaching.util.L;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.TakePhoto;
import com.vl.coaching.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class ChatFragment extends AbsChatFragment implements Messenger.ReceiveNewMessageListener,
        Messenger.MessagesListener, Messenger.UserIsTypingListener, Messenger.MessengerStateChangedListener,
        Messenger.MessengerExceptionListener, Messenger.OnMessageUpdatedListener,
        Messenger.ChatParticipantsListChangedListener, Messenger.ChatConnectionListener, TakePhoto.OnPhotoTakenListener,
        AbsMessagesAdapter.OnMessageClickListener {
    private static final String TAG = ChatFragment.class.getSimpleName();
    /**
     * Passed together with the current item count to requestMessagesWithOffset each time older
     * history is loaded.
     */
    private static final int DEFAULT_OFFSET = 100;


    /**
     * Refers to the same object as the base class's adapter, typed as MessagesAdapter. It stays
     * null until onCreateAdapter runs, so callbacks that use it check for null first.
     */
    private MessagesAdapter messageAdapter;

    protected Messenger messenger;

    /**
     * Looked up by user id when a typing status arrives. A null map or a missing entry falls back
     * to the unknown-user label.
     */
    private SparseArray<ChatParticipant> participants;


    public static ChatFragment create() {
        ChatFragment fragment = new ChatFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the views before any listener is registered, because the callbacks
        // read and change those views.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Messenger messenger = Messenger.get(App.get());
        // Seeds the connection flag from the current state, so the buttons are correct before the
        // first connection callback arrives.
        isChatConnected = messenger.isConnected();
        messenger.retryChatInit();
        messenger.addMessengerStateChangedListener(this);
        messenger.addMessengerExceptionListener(this);
        messenger.addReceiveNewMessageListener(this);
        messenger.addMessageUpdatedListener(this);
        messenger.addChatParticipantsListChangedListener(this);
        messenger.addConnectionListener(this);
        // The refreshed list comes back through onChatParticipantsListChanged.
        messenger.requestChatParticipantsUpdate();

        registerForSoftKeyboardVisibilityChange();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Messenger messenger = Messenger.get(App.get());
        // These two listeners live only while the fragment is started, so page results and typing
        // events reach only a visible screen.
        messenger.addMessagesRequestListener(this);
        messenger.addUserIsTypingListener(this);

        // When the messenger is offline but the device has network, only the spinner is shown
        // while it comes online. With no network at all, onMessengerStateChanged shows the
        // check-network error instead.
        if (!Messenger.get(App.get()).isOnline() && Utils.hasInternetConnection()) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            inputMessage.setVisibility(View.GONE);
            buttonSend.setVisibility(View.GONE);
            buttonAttach.setVisibility(View.GONE);
        }

        // The chat is on screen, so pending chat notifications are cleared each time the fragment
        // starts.
        FCMService.deleteChatNotifications(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        Messenger.get(App.get()).removeMessagesRequestListener(this);
        Messenger.get(App.get()).removeUserIsTypingListener(this);
    }

    @Override
    public void onDestroyView() {
        // Mirrors the registrations in onCreateView. Leaving one out would keep this fragment
        // referenced by Messenger after its views are gone.
        super.onDestroyView();
        Messenger messenger = Messenger.get(App.get());
        messenger.removeMessengerStateChangedListener(this);
        messenger.removeMessengerExceptionListener(this);
        messenger.removeReceiveNewMessageListener(this);
        messenger.removeMessageUpdatedListener(this);
        messenger.removeChatParticipantsListChangedListener(this);
        messenger.removeConnectionListener(this);
    }

    @Override
    protected void onCreateAdapter() {
        // Casts the host to AppCompatActivity, so this fragment must be hosted by one.
        adapter = new MessagesAdapter((AppCompatActivity) getActivity(), this);
        messageAdapter = (MessagesAdapter) adapter;
    }

    @Override
    protected void refreshContent() {

    }

    @Override
    protected void showCallParticipantsDialogs() {
        // LiveData observed with this fragment as owner; every emission with a non-null body opens
        // a new participants dialog.
        App.get().getRepositoryProvider().provideRepository().getContacts().observe(this, response -> {
            if (response != null) {
                if (response.body != null) {
                    ChatParticipantsDialog.create((ArrayList) response.body).show(getChildFragmentManager(), null);
                }
            }
        });
    }

    @Override
    protected String getChartData(Message message) {
        return message.getProperties().get("ChartData");
    }



    /*
     * MessengerStateChangedListener
     */

    @Override
    public void onMessengerStateChanged(int messengerState) {
        Timber.tag(TAG).d("onMessengerStateChanged=" + messengerState);
        // State 1 hides the input and the list and shows either a spinner (network present) or the
        // check-network error. State 0 shows the list, restores a saved draft and connects. Any
        // other value leaves the UI unchanged.
        switch (messengerState) {
            case 1:
                if (Utils.hasInternetConnection()) {
                    progressBar.setVisibility(View.VISIBLE);
                    errorMessage.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    errorMessage.setVisibility(View.VISIBLE);
                    errorMessage.setText(R.string.check_network);
                }
                Utils.hideKeyboard(inputMessage);
                inputMessage.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                buttonSend.setVisibility(View.GONE);
                buttonAttach.setVisibility(View.GONE);
                panelAddAttachment.setVisibility(View.GONE);
                break;
            case 0:
                progressBar.setVisibility(View.GONE);
                errorMessage.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // A draft is restored only into an empty input, so typed text is never
                // overwritten. The saved draft is cleared afterwards whether or not it was used.
                if (TextUtils.isEmpty(inputMessage.getText().toString())) {
                    String message = Prefs.getString("chat_message_draft", null);
                    if (!TextUtils.isEmpty(message)) {
                        inputMessage.setText(message);
                        inputMessage.setSelection(message.length());
                        // A restored draft can only be sent once the chat is connected.
                        buttonSend.setEnabled(isChatConnected);
                    }
                    Prefs.putString("chat_message_draft", null);
                }

                // Each entry into state 0 reloads the history and rebuilds the adapter contents.
                connectToChat();
                break;
        }
    }

    @Override
    public void onException(ChatException chatException) {
        chatException.getExceptionType();
    }

    /*
     * Messages Requests Listener
     */
    @Override
    public void onReceiveNewMessage(Message message) {
        if (messageAdapter == null || message == null) {
            return;
        }

        // The list may still be hidden by the no-messages state from setAdapter, so the first live
        // message makes it visible.
        if (recyclerView.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
            errorMessage.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
        messageAdapter.addMessage(message);
        int count = adapter.getItemCount();
        // Scrolls to the last row; with 5 items the target is 4, and the guard keeps an empty
        // adapter at 0 rather than -1.
        layoutManager.scrollToPosition(count != 0 ? count - 1 : 0);

        Messenger.get(App.get()).markMessageAsRead(message);
    }

    @Override
    public void onRequestedMessagesReceived(List<Message> requestedMessages, int timeStampOffset) {
        // Clearing isLoading lets the base class ask for the next older page.
        isLoading = false;
        horizontalProgressBar.setVisibility(View.GONE);
        if (messageAdapter != null) {
            if (requestedMessages != null) {
                messageAdapter.insertMessages(requestedMessages);
            }
        }
        // Marks the messages as read even when no adapter exists yet.
        Messenger.get(getActivity()).markMessagesAsRead(requestedMessages);
    }

    @Override
    public void onMessagesHistoryLoaded(List<Message> messages, boolean chatConnectionFailed) {
        // Without an adapter, the history goes through initAdapter, which fetches participants
        // first. Otherwise only the input controls are shown again.
        if (messageAdapter == null) {
            initAdapter(messages);
        } else {
            showSendButtons();
        }
        // The whole history replaces what the adapter held.
        messageAdapter.setMessages(messages);

        Messenger.get(getActivity()).markMessagesAsRead(messages);
    }

    @Override
    public void onUserTypingStatusChanged(int userId, int status) {
        // Only status 1 resolves a name. A missing participant or an empty name falls back to the
        // unknown-user string.
        if (status == 1) {
            String name = null;
            if (participants != null) {
                ChatParticipant user = participants.get(userId, null);
                if (user != null) {
                    name = user.getUserName();
                }
            }

            if (TextUtils.isEmpty(name)) {
                name = getString(R.string.label_unknown_user);
            }
        }
    }

    @Override
    protected boolean isOnline() {
        return Messenger.get(App.get()).isOnline();
    }

    private void connectToChat() {
        Timber.tag(TAG).d("connectToChat");
        // Uses the history already held by Messenger; no request is made here.
        List<Message> history = Messenger.get(App.get()).getMessageHistory();
        initAdapter(history);

        Messenger.get(getActivity()).markMessagesAsRead(history);
    }

    @Override
    protected void initAdapter(final List<Message> messageHistory) {
        // The spinner stays up until setAdapter runs. If the participant fetch fails, the cached
        // participants are used so the history is still shown.
        progressBar.setVisibility(View.VISIBLE);
        Messenger.get(App.get())
                .getChatParticipants()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(participants -> setAdapter(messageHistory, participants),
                        throwable -> {
                            throwable.printStackTrace();
                            setAdapter(messageHistory, Messenger.get(App.get()).getCachedChatParticipants());
                        });
    }

    @Override
    protected void setAdapter(final List<Message> messageHistory, SparseArray<ChatParticipant> participants) {
        Timber.tag(TAG).d("setAdapter");
        // setAdapter is reached from an asynchronous callback, so the views are checked first, and
        // a null recyclerView ends it early.
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }

        if (recyclerView == null) {
            return;
        }

        // An empty or null history shows the no-messages label, but the input controls below are
        // still shown so a first message can be sent.
        if (messageHistory == null || messageHistory.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            errorMessage.setVisibility(View.VISIBLE);
            errorMessage.setText(R.string.label_no_messages);
        } else {
            // A null map skips the call, so the adapter keeps whatever participants it was given
            // before.
            if (participants != null) {
                messageAdapter.setParticipants(participants);
            }
            messageAdapter.setMessages(messageHistory);
            recyclerView.setVisibility(View.VISIBLE);
            errorMessage.setVisibility(View.GONE);
            // The history is non-empty here, so the index of the last row is at least 0.
            layoutManager.scrollToPosition(adapter.getItemCount() - 1);
        }

        inputMessage.setVisibility(View.VISIBLE);
        buttonSend.setVisibility(View.VISIBLE);
        buttonAttach.setVisibility(View.VISIBLE);
    }

    @Override
    protected void sendMessage() {
        Messenger messenger = Messenger.get(App.get());
        // When offline nothing is sent and the text stays in the input. When online, the trimmed
        // text is sent and the input is cleared first.
        if (messenger.isOnline()) {
            String text = inputMessage.getText().toString().trim();
            inputMessage.setText(null);
            messenger.sendMessage(text, false);
        }
    }

    @Override
    protected void sendMessage(Message message) {
    }

    @Override
    protected void markMessageAsRead(List<Message> messages) {
        Messenger.get(getActivity()).markMessagesAsRead(messages);
    }

    @Override
    protected void sendIsTypingNotification(int status) {
        Messenger.get(getActivity()).sendIsTypingNotification(status);
    }

    @Override
    protected void loadMessagesHistory() {
        // The offset is the number of rows already shown: with 40 loaded, the request starts at 40
        // and passes DEFAULT_OFFSET (100).
        Messenger.get(App.get()).requestMessagesWithOffset(adapter.getItemCount(), DEFAULT_OFFSET);
    }


    @Override
    protected void sendPhotoDialog(String fullPath, File file) {
        // A one-element array lets the dialog's click lambda read the message that the upload
        // listener creates later.
        Message[] photoMessage = new Message[1];
        final Button butOk = showAttachmentDialog(fullPath, file, (dialogInterface, i) -> {
            // Online state is checked at the moment OK is tapped, not when the upload finished.
            if (Messenger.get(App.get()).isOnline()) {
                Messenger.get(App.get()).sendMessage(photoMessage[0], false);
            }
        }).getButton(DialogInterface.BUTTON_POSITIVE);
        // OK stays disabled until the upload succeeds, so photoMessage[0] is set before it can be
        // sent. On error the button stays disabled, the progress is hidden and a message is shown.
        butOk.setEnabled(false);

        Messenger.get(App.get()).uploadAttachment(file, "photo", new Messenger.AttachmentUploadListener() {
            @Override
            public void onSuccess(ChatAttachment attachment) {
                // The message carries only the uploaded attachment and no text.
                Message message = new Message();
                message.setAttachments(Collections.singletonList(attachment));
                photoMessage[0] = message;
                butOk.setEnabled(true);
                progressLoadPhoto.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                L.e(e);
                progressLoadPhoto.setVisibility(View.GONE);
                Toast.makeText(App.get(), R.string.check_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showSendButtons() {
        inputMessage.setVisibility(View.VISIBLE);
        buttonSend.setVisibility(View.VISIBLE);
        buttonAttach.setVisibility(View.VISIBLE);
    }

    private void updateUiOnConnectionStateChanged() {
        // The send button is driven by the trimmed input text (and the flag inside
        // updateSendButton). The attach button follows isChatConnected directly.
        updateSendButton(inputMessage.getText().toString().trim());
        buttonAttach.setEnabled(isChatConnected);
        updateCallMenuButtons();
    }

    @Override
    public void connected(boolean alreadyConnected) {
        // Each connection callback copies its flag into isChatConnected and then refreshes the
        // buttons.
        isChatConnected = alreadyConnected;
        updateUiOnConnectionStateChanged();
    }

    @Override
    public void authenticated(boolean alreadyAuthenticated, boolean errorOccurred) {
        isChatConnected = alreadyAuthenticated;
        updateUiOnConnectionStateChanged();
    }

    @Override
    public void joinedToDialog(boolean alreadyJoinedToDialog) {
        isChatConnected = alreadyJoinedToDialog;

        // A false join clears the flag but leaves the buttons as they are until the next callback
        // refreshes them.
        if (isChatConnected) {
            updateUiOnConnectionStateChanged();
        }
    }

    @Override
    public void connectionClosed() {
        isChatConnected = false;
        updateUiOnConnectionStateChanged();
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        isChatConnected = false;
        updateUiOnConnectionStateChanged();
    }

    @Override
    public void reconnectionSuccessful(boolean alreadyConnected) {
        isChatConnected = alreadyConnected;
        updateUiOnConnectionStateChanged();
    }

    @Override
    public void reconnectingIn(int seconds) {
        // A pending reconnect counts as disconnected, so sending and attaching are turned off
        // meanwhile.
        isChatConnected = false;
        updateUiOnConnectionStateChanged();
    }

    @Override
    public void reconnectionFailed(Exception e) {
        isChatConnected = false;
        updateUiOnConnectionStateChanged();
    }

    @Override
    public void onMessageUpdated(Message message) {

    }

    @Override
    public void onChatParticipantsListChanged(SparseArray<ChatParticipant> updatedParticipants) {
        // Each update replaces the adapter's participant map, including the one requested in
        // onCreateView.
        messageAdapter.setParticipants(updatedParticipants);
    }
}
