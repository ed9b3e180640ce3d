/*
 * Keeps one user's chat in memory and talks to the server through a Retrofit ChatApi.
 * requestNewMessages and requestMessagesHistory fetch pages and pass them to add, which stores
 * each by id in a sorted map, rebuilds the whole Message list and posts it to messagesData.
 * Auto-refresh chains single timers: each fires one fetch, then onRefreshed schedules the next
 * one, resetting the wait to min when messages came or growing it by step up to max. sendMessage
 * and uploadAttachment turn outgoing content into requests. The message map and the refresh state
 * are touched only under the object's lock.
 */
package com.ellator.messenger2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ellator.core.CoreApp;
import com.ellator.messenger2.internal.ChatApi;
import com.ellator.messenger2.internal.model.RMDYMessageResponse;
import com.ellator.messenger2.model.ChatAttachment;
import com.ellator.messenger2.model.ChatbotDataModel;
import com.ellator.messenger2.model.Message;
import com.ellator.messenger2.model.MessageGraph;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The chat with the coaches through the coaching server: the messages are fetched (polled while
 * auto-refresh runs, the interval growing from min to max by step while nothing comes) and sent
 * over the API; getMessagesData holds them in date order.
 */
public class Messenger {
    /**
     * Page size for every fetch: a history page with fewer messages than this is read as the end
     * of the history.
     */
    private static final int PAGE = 30;
    /** CustomData DataType of a chatbot's question (its Data holds the ChatbotDataModel). */
    private static final String DATA_TYPE_CHATBOT = "6";

    private final Context context;
    private final ChatApi api;
    private final int userId;
    /**
     * Every message fetched so far, keyed by server id, so iteration runs in ascending id order
     * and a message fetched twice replaces its earlier copy.
     */
    private final TreeMap<Integer, RMDYMessageResponse> messages = new TreeMap<>();
    private final MutableLiveData<List<Message>> messagesData = new MutableLiveData<>();
    private int minSeconds = 5;
    private int maxSeconds = 60;
    private int stepSeconds = 5;
    /**
     * Wait before the next automatic fetch, and the timer chain that auto-refresh keeps going;
     * refresh is null while it is stopped.
     */
    private int intervalSeconds;
    private Disposable refresh;

    /**
     * userId is the user's id on the server: the messages that it sent are outgoing.
     */
    public Messenger(Context context, OkHttpClient httpClient, String baseUrl, int userId) {
        // Holding the application context keeps no activity alive through this object.
        this.context = context.getApplicationContext();
        this.userId = userId;
        this.api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(CoreApp.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ChatApi.class);
    }

    public void setRefreshIntervals(int minSeconds, int maxSeconds, int stepSeconds) {
        this.minSeconds = minSeconds;
        // A max below min is raised to min, so (10, 5, 5) makes every wait 10 seconds.
        this.maxSeconds = Math.max(minSeconds, maxSeconds);
        this.stepSeconds = stepSeconds;
    }

    public LiveData<List<Message>> getMessagesData() {
        return messagesData;
    }

    /** What came since the newest message held (the newest page at first). */
    public Observable<List<RMDYMessageResponse>> requestNewMessages() {
        // The highest id held goes as the first argument, or null while the map is empty, and add
        // stores the page and publishes the chat before the page reaches the subscriber.
        return api.getMessages(lastId(), null, PAGE).map(this::add);
    }

    /** One page of older messages; true while the server may have more. */
    public Observable<Boolean> requestMessagesHistory() {
        Integer firstId = firstId();
        if (firstId == null) {
            // With nothing held yet, history starts with a first fetch, and a full page of 30
            // means more may exist.
            return requestNewMessages().map(page -> page.size() == PAGE);
        }
        // The lowest id held bounds the older page, and add returns the page itself, so a page of
        // 12 gives false.
        return api.getMessages(null, firstId, PAGE).map(page -> add(page).size() == PAGE);
    }

    public synchronized void startAutoRefresh() {
        // A live timer chain means auto-refresh already runs, so a second call neither restarts it
        // nor resets the wait.
        if (refresh != null && !refresh.isDisposed()) {
            return;
        }
        intervalSeconds = minSeconds;
        scheduleRefresh();
    }

    public synchronized void stopAutoRefresh() {
        if (refresh != null) {
            refresh.dispose();
            refresh = null;
        }
    }

    /**
     * Uses one timer per round instead of a fixed period, so each wait is chosen after the
     * previous fetch ends. The timer fires on RxJava's computation scheduler, not on the main
     * thread.
     */
    private synchronized void scheduleRefresh() {
        refresh = Observable.timer(intervalSeconds, TimeUnit.SECONDS)
                .flatMap(tick -> requestNewMessages())
                .subscribe(page -> onRefreshed(!page.isEmpty()), e -> onRefreshed(false));
    }

    private synchronized void onRefreshed(boolean gotMessages) {
        // stopAutoRefresh nulls refresh, so a fetch that ends after a stop schedules nothing more.
        if (refresh == null) {
            return;
        }
        // A failure counts as no messages. With 5, 60 and 5, empty rounds wait 5, 10, 15 … up to
        // 60 seconds, and any new message drops the wait back to 5.
        intervalSeconds = gotMessages ? minSeconds : Math.min(maxSeconds, intervalSeconds + stepSeconds);
        scheduleRefresh();
    }

    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public Completable sendMessage(String text) {
        Message message = new Message();
        message.setText(text);
        return sendMessage(message);
    }

    /**
     * A message's attachment goes as the Data of its CustomData, with the type of its content.
     */
    public Completable sendMessage(Message message) {
        RMDYMessageResponse request = new RMDYMessageResponse();
        request.setText(message.getText());
        request.setSenderId(userId);
        request.setOwnerUserID(userId);
        HashMap<String, String> customData = new HashMap<>();
        if (message.getProperties() != null) {
            customData.putAll(message.getProperties());
        }
        // Text unless an attachment is present, and only the first attachment is sent, as JSON
        // under DATA.
        request.setDateTypeLUT(RMDYMessageResponse.DataType.TEXT);
        if (message.hasAttachments()) {
            ChatAttachment attachment = message.getAttachments().get(0);
            customData.put(RMDYMessageResponse.CustomDataContract.DATA, CoreApp.getGson().toJson(attachment));
            // A type of "photo" or "image" is sent as ATTACHMENT, and any other type, null
            // included, as FILE.
            request.setDateTypeLUT("photo".equals(attachment.getType()) || "image".equals(attachment.getType())
                    ? RMDYMessageResponse.DataType.ATTACHMENT : RMDYMessageResponse.DataType.FILE);
        }
        request.setCustomData(customData);
        // Sending does not touch the local map, so the sent message shows in the chat only after a
        // later fetch.
        return api.sendMessage(request);
    }

    public Completable sendIsTypingNotification(int status) {
        return api.sendTyping(status);
    }

    public Single<ChatAttachment> uploadAttachment(File file, String type) {
        // The file is read when the Single is subscribed, on the subscriber's scheduler.
        return Single.fromCallable(() -> {
            Map<String, String> upload = new HashMap<>();
            upload.put("Type", type);
            upload.put("Name", file.getName());
            try (FileInputStream in = new FileInputStream(file)) {
                byte[] bytes = new byte[(int) file.length()];
                int read = 0;
                // read may return fewer bytes than asked for, so the loop goes on until the array
                // is full.
                while (read < bytes.length) {
                    read += in.read(bytes, read, bytes.length - read);
                }
                // NO_WRAP keeps the Base64 text free of line breaks.
                upload.put("Data", Base64.encodeToString(bytes, Base64.NO_WRAP));
            }
            return upload;
        }).flatMap(api::uploadAttachment);
    }

    private synchronized Integer lastId() {
        // Synchronized like add, so the map is never read in the middle of another thread's
        // update.
        return messages.isEmpty() ? null : messages.lastKey();
    }

    private synchronized Integer firstId() {
        return messages.isEmpty() ? null : messages.firstKey();
    }

    /** Keeps the page's messages and publishes the whole chat; returns the page. */
    private synchronized List<RMDYMessageResponse> add(List<RMDYMessageResponse> page) {
        for (RMDYMessageResponse response : page) {
            messages.put(response.getId(), response);
        }
        List<Message> all = new ArrayList<>();
        Message previous = null;
        // The list is rebuilt from the whole map on every page, so stacks stay right when an older
        // page slots in before the messages already held.
        for (RMDYMessageResponse response : messages.values()) {
            Message message = toMessage(response);
            stack(previous, message, all);
            all.add(message);
            previous = message;
        }
        // postValue is used because add runs on whatever thread the API answers on, such as the
        // timer's computation thread.
        messagesData.postValue(all);
        return page;
    }

    /**
     * A message joins the stack of the sender's previous one when it comes within
     * Message.MESSAGES_SEQUENCE_MAX_DELAY of the stack's first message.
     */
    private static void stack(Message previous, Message message, List<Message> before) {
        // A stack breaks at the first message, at a change of sender, or once the previous message
        // already sits at MESSAGES_IN_STACK or beyond.
        if (previous == null || previous.getSenderId() != message.getSenderId()
                || previous.getPositionInStack() >= Message.MESSAGES_IN_STACK) {
            return;
        }
        // previous is the last entry of before, and its position counts back to the stack's first
        // message: position 2 points at the third entry from the end.
        Message first = before.get(before.size() - 1 - previous.getPositionInStack());
        // Times are epoch milliseconds as toMessage sets them, and a message without a sent date
        // counts as 0.
        if (message.getDateSent() - first.getDateSent() <= Message.MESSAGES_SEQUENCE_MAX_DELAY) {
            message.setPositionInStack(previous.getPositionInStack() + 1);
        }
    }

    private Message toMessage(RMDYMessageResponse response) {
        boolean outgoing = response.getSenderId() == userId;
        // A missing CustomData is treated as empty, so the lookups below give null.
        Map<String, String> customData = response.getCustomData() == null ? new HashMap<>() : response.getCustomData();
        String data = customData.get(RMDYMessageResponse.CustomDataContract.DATA);
        Message message;
        switch (response.getDateTypeLUT()) {
            case RMDYMessageResponse.DataType.CHART:
                message = new MessageGraph();
                message.setType(outgoing ? Message.Type.OUTGOING_GRAPH : Message.Type.INCOMING_GRAPH);
                break;
            case RMDYMessageResponse.DataType.ATTACHMENT:
            case RMDYMessageResponse.DataType.EXT_ATTACHMENT:
            case RMDYMessageResponse.DataType.FILE:
                message = new Message();
                boolean file = response.getDateTypeLUT() == RMDYMessageResponse.DataType.FILE;
                message.setType(file ? (outgoing ? Message.Type.OUTGOING_FILE : Message.Type.INCOMING_FILE)
                        : (outgoing ? Message.Type.OUTGOING_ATTACHMENT : Message.Type.INCOMING_ATTACHMENT));
                List<ChatAttachment> attachments = new ArrayList<>();
                // The attachment is read back from the DATA JSON that sendMessage wrote.
                attachments.add(CoreApp.getGson().fromJson(data, ChatAttachment.class));
                message.setAttachments(attachments);
                break;
            default:
                message = new Message();
                message.setType(outgoing ? Message.Type.OUTGOING : Message.Type.INCOMING);
        }
        // Any message type can carry chatbot data when its DATA_TYPE is the chatbot type and DATA
        // is present.
        if (DATA_TYPE_CHATBOT.equals(customData.get(RMDYMessageResponse.CustomDataContract.DATA_TYPE)) && data != null) {
            message.setChatbotData(CoreApp.getGson().fromJson(data, ChatbotDataModel.class));
        }
        message.setId(String.valueOf(response.getId()));
        message.setText(response.getText());
        message.setSenderId(response.getSenderId());
        message.setRecipientId(response.getOwnerUserID());
        Date sent = response.getSentDate();
        message.setDateSent(sent == null ? 0 : sent.getTime());
        // An outgoing message takes its read flag from the coach, and an incoming one from the
        // patient.
        message.setRead(outgoing ? response.isReadByCoach() : response.isReadByPatientYN());
        message.setSenderAvatar(response.getSenderAvatar());
        // A copy, so editing the message's properties leaves the stored response untouched.
        message.setProperties(new HashMap<>(customData));
        return message;
    }
}
