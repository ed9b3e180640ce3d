/*
 * Shows the current messenger's conversation and keeps it fresh. onCreateView takes the current
 * Messenger from MessengerManager and sets its refresh intervals from TenantSettings.
 * onActivityCreated then observes the messenger's message LiveData; each mapped list first goes to
 * the chatbot-button logic and then to setAdapter. refreshContent runs on resume, on FCM push and
 * after each successful send, and onStop removes the listener, cancels the pending request and
 * stops auto-refresh. The isNewMessage flag links these paths: refreshContent sets it and
 * loadMessagesHistory clears it, so chatbot buttons are only raised for fresh messages, not for
 * history pages.
 */
package com.vl.coaching.ui.fragment.chat;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Transformations;

import com.ellator.core.models.ChatParticipant;
import com.ellator.core.models.DialogRefreshIntervals;
import com.ellator.core.utils.RxUtils;
import com.ellator.messenger2.Messenger;
import com.ellator.messenger2.model.ChatbotButtonsModel;
import com.ellator.messenger2.model.ChatbotDataModel;
import com.ellator.messenger2.model.Message;
import com.ellator.messenger2.ui.AbsMessagesAdapter;
import com.vl.coaching.R;
import com.vl.coaching.fcm.FCMService;
import com.vl.coaching.messenger.MessengerManager;
import com.vl.coaching.messenger.model.MessageMapper;
import com.vl.coaching.ui.adapter.BaseMessagesAdapter;
import com.vl.coaching.ui.adapter.RMDYMessageAdapter;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.TenantSettings;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class RMDYChatFragment extends AbsChatFragment implements FCMService.ChatMessageListener {
    private static final String TAG = RMDYChatFragment.class.getSimpleName();

    /**
     * True after refreshContent and false after loadMessagesHistory; handleChatbotButtons acts
     * only while it is true.
     */
    private boolean isNewMessage = false;
    private Messenger messenger;
    /**
     * The pending new-messages request. While it is not disposed, refreshContent starts nothing
     * new, so overlapping triggers from resume, push and send collapse into one request.
     */
    private Disposable refreshDisposal;
    /**
     * Set only when auto-refresh was started, so onStop calls stopAutoRefresh only in that case.
     */
    private boolean isRefreshEnabled;
    /**
     * Bound to the main looper so the delayed button-panel task can touch views; onDestroyView
     * clears its queue.
     */
    private final Handler chatbotButtonsHandler = new Handler(Looper.getMainLooper());

    public static RMDYChatFragment create() {
        return new RMDYChatFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // observeData needs the messenger assigned in onCreateView and a view lifecycle owner, and
        // both exist by this point.
        observeData();
    }

    @Override
    public void onReceiveNewMessage(String msg) {
        Timber.tag(TAG).d("onReceiveNewMessage");
        // A push takes the same path as onResume; if a request is already pending,
        // refreshContent's guard drops this one.
        refreshContent();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The messenger is fetched again on each view creation and used by every later refresh,
        // send, upload and typing call.
        messenger = (Messenger) MessengerManager.get().getCurrentMessenger().reveal();
        DialogRefreshIntervals refreshIntervals = TenantSettings.getDialogRefreshIntervals();
        messenger.setRefreshIntervals(refreshIntervals.getMinSeconds(), refreshIntervals.getMaxSeconds(), refreshIntervals.getStepSeconds());
        isChatConnected = true;
        return view;
    }

    private void observeData() {
        Timber.tag(TAG).d("observeData");
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed.
        // setAdapter always receives a null participant map from here, so participants are never
        // updated on this path.
        Transformations.map(messenger.getMessagesData(), MessageMapper::map).observe(getViewLifecycleOwner(), list -> {
            handleChatbotButtons(list);
            setAdapter(list, null);
        });

    }
    
    /**
     * Acts only on the last message of a fresh list. If that message expects a chatbot reply, the
     * button panel is shown after 2000 ms plus the message's animation duration (for example 1500
     * ms of animation gives a 3500 ms delay), or at once if the adapter already animated that
     * message.
     */
    private void handleChatbotButtons(List<Message> list) {
        if (isNewMessage && !list.isEmpty()) {
            Message lastMessage = list.get(list.size() - 1);
            if (lastMessage.shouldReplayWithChatbotButtons()) {
                long durationMills = lastMessage.getChatbotData().getAnimationDuration();
                long time = 2000 + durationMills;

                // The delay only makes room for an animation that has not run yet; when the
                // adapter's last animated id is this message, the wait is skipped.
                if (AbsMessagesAdapter.lastAnimatedMessage.equals(lastMessage.getId())) {
                    time = 0;
                }
                // The handler is bound to the main looper; pending tasks are removed when the view
                // is destroyed.
                chatbotButtonsHandler.postDelayed(() -> {
                    // The buttons replace the attachment panel and the text input is disabled, so
                    // the user answers through the buttons.
                    chatBotButtonsRecycler.setVisibility(View.VISIBLE);
                    panelAddAttachment.setVisibility(View.INVISIBLE);
                    changeStatusOfTheInputPanel(false);

                    ChatbotDataModel chatbotDataModel = lastMessage.getChatbotData();
                    ArrayList<ChatbotButtonsModel> questions = chatbotDataModel.getReplayOptions().getOptions();
                    // The reply options fill the button adapter, and the inherited
                    // handleFollowUpMessages then receives the same chatbot data.
                    chatbotButtonsAdapter.changeAdapterData(questions);
                    handleFollowUpMessages(chatbotDataModel);
                }, time);
            }
        }
    }

    @Override
    protected void onCreateAdapter() {
        adapter = new RMDYMessageAdapter(getBaseActivity(), this);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    /**
     * Always reports online; the send methods check messenger.isOnline() themselves instead.
     */
    @Override
    protected boolean isOnline() {
        return true;
    }

    @Override
    protected void markMessageAsRead(List<Message> messages) {

    }

    @Override
    protected String getChartData(Message message) {
        // Chart data comes from the message's "Data" property.
        return message.getProperties().get("Data");
    }

    @Override
    public void onResume() {
        super.onResume();

        Timber.tag(TAG).d("onResume");
        // Registered in onResume and removed in onStop.
        FCMService.addChatMessageListener(this);

        refreshContent();
    }

    @Override
    protected void refreshContent() {
        // Skip if a request is already running.
        if (refreshDisposal != null && !refreshDisposal.isDisposed()) return;
        // Set before the request so the data emission it causes can raise chatbot buttons.
        isNewMessage = true;
        // onErrorComplete turns a failed request into completion, so the callback runs either way.
        // Auto-refresh starts only when the Messages notification setting is off.
        refreshDisposal = RxUtils.observe(Completable.fromObservable(messenger.requestNewMessages()))
                .onErrorComplete()
                .subscribe(() -> {
                    if (Prefs.getNotificationSettings().Messages) return;
                    isRefreshEnabled = true;
                    messenger.startAutoRefresh();
                });
    }

    @Override
    public void onStop() {
        super.onStop();
        FCMService.removeChatMessageListener(this);
        // Disposing makes the guard in refreshContent pass again on the next onResume.
        if (refreshDisposal != null) refreshDisposal.dispose();
        if (isRefreshEnabled) messenger.stopAutoRefresh();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Drops a pending button-panel task so it cannot run against destroyed views.
        chatbotButtonsHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    protected void sendMessage() {
        // When offline, it returns before reading the input, so the typed text stays in the field.
        if (!messenger.isOnline()) return;

        progressSendMessage.setVisibility(View.VISIBLE);
        // The input is cleared before sending; on failure the text is not restored and only a
        // toast is shown.
        final String msgText = inputMessage.getText().toString().trim();
        inputMessage.setText(null);

        RxUtils.observe(messenger.sendMessage(msgText))
                .subscribe(() -> {
                    progressSendMessage.setVisibility(View.GONE);
                    // A successful send triggers a refresh so the server's copy of the message
                    // appears in the list.
                    refreshContent();
                }, (e) -> {
                    onErrorMeesageSend(e);
                    progressSendMessage.setVisibility(View.GONE);
                });
    }

    @Override
    protected void sendMessage(Message msg) {
        // Same flow as the text send, for a prebuilt message such as the photo attachment from
        // sendPhotoDialog.
        if (!messenger.isOnline()) return;

        progressSendMessage.setVisibility(View.VISIBLE);
        RxUtils.observe(messenger.sendMessage(msg))
                .subscribe(() -> {
                    progressSendMessage.setVisibility(View.GONE);
                    refreshContent();
                }, (e) -> {
                    onErrorMeesageSend(e);
                    progressSendMessage.setVisibility(View.GONE);
                });
    }

    /**
     * Every send error gets the same check-network toast, whatever its cause.
     */
    private void onErrorMeesageSend(Throwable connectionError) {
        Timber.tag(TAG).d("onErrorMeesageSend" + connectionError);
        Toast.makeText(getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
    }

    /**
     * A null or empty list shows the no-messages label. Otherwise the list goes to the adapter and
     * the method decides whether to scroll to the end. It then keeps a copy in messages for the
     * next comparison.
     */
    @Override
    @MainThread
    protected void setAdapter(List<Message> messagesList, SparseArray<ChatParticipant> usersInfoMap) {
        progressBar.setVisibility(View.INVISIBLE);

        if (messagesList == null || messagesList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            errorMessage.setVisibility(View.VISIBLE);
            errorMessage.setText(R.string.label_no_messages);
        } else {
            if (usersInfoMap != null) {
                //noinspection unchecked
                ((BaseMessagesAdapter) getAdapter()).setParticipants(usersInfoMap);
            }
            Timber.tag(TAG).d("messages=" + messagesList.size());
            Timber.tag(TAG).d("messages=" + messagesList);
            //noinspection unchecked
            ((BaseMessagesAdapter) getAdapter()).setData(messagesList);

            recyclerView.setVisibility(View.VISIBLE);
            errorMessage.setVisibility(View.GONE);

            // It scrolls to the end only on the first load, or when the size changed by exactly
            // one while the old last item was visible. For example, 20→21 messages with item 19
            // visible scrolls; 20→40 after a history page does not, and instead ends loading and
            // hides the top progress bar.
            if (messages != null && (Math.abs(messages.size() - messagesList.size()) != 1 || layoutManager.findLastVisibleItemPosition() != messages.size() - 1)) {
                horizontalProgressBar.setVisibility(View.GONE);
                isLoading = false;
            } else {
                layoutManager.scrollToPosition(adapter.getItemCount() - 1);
            }
            // The copy keeps the snapshot used by the next size comparison separate from the list
            // passed in.
            messages = new ArrayList<>(messagesList);
            markMessageAsRead(messagesList);
        }
        // The input controls are shown in both branches, including the empty state.
        inputMessage.setVisibility(View.VISIBLE);
        buttonSend.setVisibility(View.VISIBLE);
        buttonAttach.setVisibility(View.VISIBLE);
    }

    @Override
    protected void sendIsTypingNotification(int state) {
        // Fire-and-forget: the result is ignored.
        RxUtils.observe(messenger.sendIsTypingNotification(state)).subscribe();
    }

    @Override
    protected void loadMessagesHistory() {
        // Cleared before the request so the emission from older messages does not reopen the
        // chatbot button panel.
        isNewMessage = false;
        Timber.tag(TAG).d("loadMessagesHistory");

        RxUtils.observe(messenger.requestMessagesHistory()).subscribe(hasMoreHistory -> {
            // The top progress bar is hidden when the server reports no more history; on errors
            // it is hidden and loading ends.
            if (!hasMoreHistory) {
                cancelHorizontalProgress();
            }
        }, e -> {
            Timber.tag(TAG).d(e, "loadMessagesHistory failed");
            horizontalProgressBar.setVisibility(View.GONE);
            isLoading = false;
        });
    }

    @Override
    protected void sendPhotoDialog(String url, File photoFile) {
        // A one-element array lets the dialog's click lambda see the message that the upload
        // callback sets later. The positive button stays disabled until that happens, so the
        // dialog cannot send a null message.
        Message[] messageWithAttachment = {null};
        Button positiveButton = showAttachmentDialog(url, photoFile, (alertDialog, whichButton) -> sendMessage(messageWithAttachment[0]))
                .getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setEnabled(false);

        // On success, a message is built that holds only the uploaded attachment. On failure, the
        // send button stays disabled and only a toast is shown.
        RxUtils.observe(messenger.uploadAttachment(photoFile, "photo")).subscribe((attachment) -> {
            Timber.tag(TAG).d("uploadAttachment succes" + attachment.getId());
            Message message = new Message();
            message.setAttachments(Collections.singletonList(attachment));
            messageWithAttachment[0] = message;
            positiveButton.setEnabled(true);
            progressLoadPhoto.setVisibility(View.GONE);
        }, e -> {
            Timber.tag(TAG).d(e, "uploadAttachment failed");
            progressLoadPhoto.setVisibility(View.GONE);
            Toast.makeText(getContext(), R.string.check_network, Toast.LENGTH_SHORT).show();
        });
    }
}
