/*
 * Models one chat message on the client: its type, text, ids, send time, read and delivery
 * tracking, attachments, free-form string properties and optional chatbot data. Static factories
 * build the body text for logged weight, food or plain entries from string resources and attach
 * color and tracker properties. The body-only helpers produce the same text without building a
 * Message. The read and delivered id collections are created on first access and grow without
 * duplicates. ASC orders messages by send time.
 */
package com.ellator.messenger2.model;

import android.text.TextUtils;

import com.ellator.core.CoreApp;
import com.ellator.core.utils.Res;
import com.ellator.core.utils.Strings;
import com.ellator.messenger2.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Message {

    private static final String DATA = "Data";
    public static final long MESSAGES_SEQUENCE_MAX_DELAY = 600000L;
    public static final int MESSAGES_IN_STACK = 10000;
    private int type;
    private String text;
    private String _id;
    private String dialogId;
    /**
     * Stays zero until set, so ASC sorts an unset message before any message with a positive
     * timestamp.
     */
    private long dateSent = 0;
    private int positionInStack;
    private boolean isRead;
    /**
     * Null until getReadIds or setReadId creates an empty ArrayList; setReadIds can put null back,
     * and the next getter call replaces it again.
     */
    private Collection<Integer> readIds;
    private Collection<Integer> deliveredIds;
    private int recipientId;
    private int senderId;
    private List<ChatAttachment> attachments;
    private String senderAvatar;
    private ChatbotDataModel chatbotData;

    /**
     * Compares dateSent ascending with Long.compare, which cannot overflow the way a subtraction
     * of two longs could. Equal times compare as 0, so their relative order is left to the sort.
     */
    public static Comparator<Message> ASC = (message1, message2) -> Long.compare(message1.dateSent, message2.dateSent);

    /**
     * Checks chatbotData for null first, so the options check never runs on null. It returns true
     * only when ChatbotDataModel reports a non-empty options array.
     */
    public boolean shouldReplayWithChatbotButtons() {
        return isChatbotMessage() && !chatbotData.isOptionsArrayEmpty();
    }

    public boolean isChatbotMessage() {
        return chatbotData != null;
    }

    public ChatbotDataModel getChatbotData() {
        return chatbotData;
    }

    public void setChatbotData(ChatbotDataModel chatbotData) {
        this.chatbotData = chatbotData;
    }

    /**
     * Source-only, so the type field holds a plain int at runtime. NO_TYPE matches the default 0
     * left by the no-arg constructor.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int NO_TYPE = 0;
        int INCOMING = 1;
        int OUTGOING = 2;
        int INCOMING_ATTACHMENT = 3;
        int OUTGOING_ATTACHMENT = 4;
        int INCOMING_GRAPH = 5;
        int OUTGOING_GRAPH = 6;
        int INCOMING_FILE = 7;
        int OUTGOING_FILE = 8;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SystemMessageType {
        int NEW_PROGRAMM_ASSIGNED = 1;
        int COACH_ADDED_TO_CHAT = 2;
        int COACH_DELETED_FROM_CHAT = 3;
    }

    /**
     * Keys for the properties map. The factories below write MESSAGE_COLOR and TRACKER_MESSAGE,
     * and hasColor reads MESSAGE_COLOR.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MessageProperty {
        String SYSTEM_MESSAGE_TYPE = "SystemMessageType";
        String CHART_DATA = "ChartData";
        String TRACKER_MESSAGE = "Tracker";
        String MESSAGE_COLOR = "MessageColor";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PropertyType {
        String DATA_TYPE = "DataType";
        String DATA = "Data";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TrackerType {
        String TRACKER_WEIGHT = "WEIGHT";
        String TRACKER_FOOD = "Food";
        String TRACKER_TEMPERATURE = "Temperature";
    }

    /**
     * Starts true, so a message counts as synced unless setSynced(false) is called.
     */
    private boolean isSynced = true;

    /**
     * Null unless set. The factories leave it null when they have no values to add, so readers
     * must check for null, as hasColor does.
     */
    private Map<String, String> properties;

    public Message() {
    }

    /**
     * Sets only type and text; every other field keeps its default, including dateSent 0 and
     * isSynced true.
     */
    public Message(final int type, final String text) {
        this.type = type;
        this.text = text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(final int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return _id;
    }

    public void setId(String _id) {
        this._id = _id;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public long getDateSent() {
        return dateSent;
    }

    public void setDateSent(long dateSent) {
        this.dateSent = dateSent;
    }

    public int getPositionInStack() {
        return positionInStack;
    }

    public void setPositionInStack(int positionInStack) {
        this.positionInStack = positionInStack;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    /**
     * Creates and stores an empty ArrayList on the first call, so the result is never null and
     * callers can add to it directly. The returned collection is the live field, not a copy.
     */
    public Collection<Integer> getReadIds() {
        if (readIds == null) {
            this.readIds = new ArrayList<>();
        }
        return readIds;
    }

    /**
     * Adds the id only if it is absent, giving set-like behaviour over a list. The contains check
     * is linear in the number of ids held. A null id is stored once, like any other value.
     */
    public void setReadId(final Integer readId) {
        final Collection<Integer> readIds = getReadIds();
        if (!readIds.contains(readId)) {
            readIds.add(readId);
        }

    }

    public void setReadIds(Collection<Integer> readIds) {
        this.readIds = readIds;
    }

    public Collection<Integer> getDeliveredIds() {
        if (deliveredIds == null) {
            this.deliveredIds = new ArrayList<>();
        }
        return deliveredIds;
    }

    /**
     * Uses the same pattern as setReadId: lazy creation through the getter, then a duplicate check
     * before adding.
     */
    public void setDeliveredId(final Integer deliveredId) {

        final Collection<Integer> deliveredIds = getDeliveredIds();
        if (!deliveredIds.contains(deliveredId)) {
            deliveredIds.add(deliveredId);
        }

    }

    public void setDeliveredIds(Collection<Integer> deliveredIds) {
        this.deliveredIds = deliveredIds;
    }

    public int getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(int recipientId) {
        this.recipientId = recipientId;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    public List<ChatAttachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<ChatAttachment> attachments) {
        this.attachments = attachments;
    }

    /**
     * True only for a non-null, non-empty list; an empty list counts the same as none.
     */
    public boolean hasAttachments() {
        return this.attachments != null && !this.attachments.isEmpty();
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public void setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
    }

    public boolean isSynced() {
        return isSynced;
    }

    public void setSynced(boolean synced) {
        isSynced = synced;
    }


    /**
     * Equality depends only on _id; a message without an _id equals only itself.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final Message message = (Message) o;
        return _id != null && _id.equals(message._id);
    }

    /**
     * Uses only _id, matching equals.
     */
    @Override
    public int hashCode() {
        // All id-less messages hash to 0, which is consistent because equals never matches them
        // with each other.
        return _id == null ? 0 : _id.hashCode();
    }

    /**
     * Returns false without a properties map. The factory methods below leave it null when neither a color nor a
     * tracker value was given.
     */
    public boolean hasColor() {
        return getProperties() != null && !TextUtils.isEmpty(getProperties().get(MessageProperty.MESSAGE_COLOR));
    }

    @Override
    public String toString() {
        return "Message{" + "type=" + type + ", text='" + text + '\'' + ", _id='" + _id + '\'' + ", dialogId='" + dialogId + '\'' + ", dateSent=" + dateSent +
                ", positionInStack=" + positionInStack + ", isRead=" + isRead + ", readIds=" + readIds + ", deliveredIds=" + deliveredIds + ", recipientId=" +
                recipientId + ", senderId=" + senderId + ", properties=" + properties + ", attachments=" + attachments + '}';
    }

    /**
     * Builds a message from a weight entry. The text is the weight-logged heading, a blank line,
     * then the weight label, the value formatted by Strings.formatFloat and the unit, plus a notes
     * line when notes are non-empty. Color and tracker go into properties only when non-empty. The
     * text matches what bodyfromWeight returns for the same arguments.
     */
    public static Message fromWeight(boolean isImperial, String color, float weight, String notes, String tracker) {
        final Message message = new Message();
        // The heading is followed by two newlines, which leaves one blank line before the value
        // line.
        final StringBuilder stringBuilder = new StringBuilder(Res.getString(R.string.chat_weight_logged)).append("\n\n");
        // isImperial picks the unit string resource. The weight label is read through CoreApp's
        // context, and the other strings come through Res.
        stringBuilder.append(CoreApp.get().getString(R.string.weight)).append(":").append(" ").append(Strings.formatFloat(weight)).append(" ").append(Res
                                                                                                                                                          .getString(isImperial ?
                                                                                                                                                                             R.string.units_weight_chat_imperial :
                                                                                                                                                                             R.string.units_weight_chat_metric));
        if (!TextUtils.isEmpty(notes)) {
            stringBuilder.append("\n").append(Res.getString(R.string.chat_notes)).append(":").append(" ").append(notes);
        }
        message.setText(stringBuilder.toString());

        final HashMap<String, String> props = new HashMap<>();
        if (!TextUtils.isEmpty(color)) {
            props.put(MessageProperty.MESSAGE_COLOR, color);
        }
        if (!TextUtils.isEmpty(tracker)) {
            props.put(MessageProperty.TRACKER_MESSAGE, tracker);
        }
        // Keeps properties null rather than an empty map when neither value was given; hasColor's
        // null check covers that case.
        if (!props.isEmpty()) {
            message.setProperties(props);
        }
        return message;
    }


    /**
     * The text starts with the food-logged heading and no blank line, and each later part is its
     * own dash-prefixed line. The amount line appears only for a non-zero amount, so an amount of
     * 0 also drops the text label; amount 2 with text "Apple" gives the line "- Apple: 2". The
     * units argument, not unit, becomes the tracker property; unit only adds a text line.
     */
    public static Message fromFood(int amount, String text, String unit, String notes, String color, final String units) {
        final Message message = new Message();
        final StringBuilder stringBuilder = new StringBuilder(Res.getString(R.string.chat_food_logged));
        if (amount != 0) {
            stringBuilder.append("\n").append("- ").append(text).append(": ").append(amount);
        }
        if (!TextUtils.isEmpty(unit)) stringBuilder.append("\n").append("- ").append(unit);
        if (!TextUtils.isEmpty(notes)) {
            stringBuilder.append("\n").append("- ").append(Res.getString(R.string.chat_notes)).append(": ").append(notes);
        }
        message.setText(stringBuilder.toString());
        final HashMap<String, String> props = new HashMap<>();
        if (!TextUtils.isEmpty(color)) {
            props.put(MessageProperty.MESSAGE_COLOR, color);
        }
        if (!TextUtils.isEmpty(units)) {
            props.put(MessageProperty.TRACKER_MESSAGE, units);
        }
        if (!props.isEmpty()) {
            message.setProperties(props);
        }
        return message;
    }


    /**
     * Uses the text as given and applies the same color and tracker property rules as the other
     * factories.
     */
    public static Message from(String text, String color, final String units) {
        final Message message = new Message();
        message.setText(text);

        final HashMap<String, String> props = new HashMap<>();
        if (!TextUtils.isEmpty(color)) props.put(MessageProperty.MESSAGE_COLOR, color);
        if (!TextUtils.isEmpty(units)) {
            props.put(MessageProperty.TRACKER_MESSAGE, units);
        }
        if (!props.isEmpty()) {
            message.setProperties(props);
        }

        return message;
    }


    /**
     * Produces the same text as fromWeight without creating a Message or any properties.
     */
    public static String bodyfromWeight(boolean isImperial, float weight, String notes) {
        final StringBuilder stringBuilder = new StringBuilder(Res.getString(R.string.chat_weight_logged)).append("\n\n");
        stringBuilder.append(CoreApp.get().getString(R.string.weight)).append(":").append(" ").append(Strings.formatFloat(weight)).append(" ").append(Res.getString(isImperial ? R.string.units_weight_chat_imperial : R.string.units_weight_chat_metric));
        if (!TextUtils.isEmpty(notes)) {
            stringBuilder.append("\n").append(Res.getString(R.string.chat_notes)).append(":").append(" ").append(notes);
        }
        return stringBuilder.toString();
    }

    /**
     * Produces the same text as fromFood, including dropping the amount line when amount is 0.
     */
    public static String bodyfromFood(int amount, String text, String unit, String notes) {
        final StringBuilder stringBuilder = new StringBuilder(Res.getString(R.string.chat_food_logged));
        if (amount != 0) {
            stringBuilder.append("\n").append("- ").append(text).append(": ").append(amount);
        }
        if (!TextUtils.isEmpty(unit)) stringBuilder.append("\n").append("- ").append(unit);
        if (!TextUtils.isEmpty(notes)) {
            stringBuilder.append("\n").append("- ").append(Res.getString(R.string.chat_notes)).append(": ").append(notes);
        }
        return stringBuilder.toString();
    }

    /**
     * Follows the weight layout but uses the temperature heading, label and unit resources. The
     * float argument is formatted as the temperature value.
     */
    public static String bodyFromTemperature(boolean isImperial, float weight, String notes) {
        final StringBuilder stringBuilder = new StringBuilder(Res.getString(R.string.chat_temperature_logged)).append("\n\n");
        stringBuilder.append(CoreApp.get().getString(R.string.temperature)).append(":").append(" ").append(Strings.formatFloat(weight)).append(" ").append(Res
                                                                                                                                                             .getString(isImperial ?
                                                                                                                                                                        R.string.units_temp_chat_imperial :
                                                                                                                                                                        R.string.units_temp_chat_metric));
        if (!TextUtils.isEmpty(notes)) {
            stringBuilder.append("\n").append(Res.getString(R.string.chat_notes)).append(":").append(" ").append(notes);
        }
        return stringBuilder.toString();
    }
}
