// Replacement of the QuickBlox SDK chat message (the SDK is not served). The date is in seconds.
package com.quickblox.chat.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A chat message's fields, where the copy constructor builds new maps and lists, so later changes
 * to one message's properties or read and delivered marks don't reach the other, while the
 * attachment objects themselves stay shared. Getters return the live collections, which callers
 * change in place.
 */
public class QBChatMessage {
    private String id;
    private String dialogId;
    private String body;
    private Integer senderId;
    private Integer recipientId;
    private long dateSent;
    private Map<String, String> properties = new HashMap<>();
    private Collection<Integer> readIds = new ArrayList<>();
    private Collection<Integer> deliveredIds = new ArrayList<>();
    private Collection<QBAttachment> attachments = new ArrayList<>();

    public QBChatMessage() {
    }

    /** A copy, as each client of the chat service gets its own. */
    public QBChatMessage(QBChatMessage other) {
        id = other.id;
        dialogId = other.dialogId;
        body = other.body;
        senderId = other.senderId;
        recipientId = other.recipientId;
        dateSent = other.dateSent;
        properties = new HashMap<>(other.properties);
        readIds = new ArrayList<>(other.readIds);
        deliveredIds = new ArrayList<>(other.deliveredIds);
        attachments = new ArrayList<>(other.attachments);
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getDialogId() { return dialogId; }
    public void setDialogId(String dialogId) { this.dialogId = dialogId; }
    public String getBody() { return body; }
    public void setBody(String body) { this.body = body; }
    public Integer getSenderId() { return senderId; }
    public void setSenderId(Integer senderId) { this.senderId = senderId; }
    public Integer getRecipientId() { return recipientId; }
    public void setRecipientId(Integer recipientId) { this.recipientId = recipientId; }
    public long getDateSent() { return dateSent; }
    public void setDateSent(long dateSent) { this.dateSent = dateSent; }
    public Map<String, String> getProperties() { return properties; }
    public void setProperty(String name, String value) { properties.put(name, value); }
    public Collection<Integer> getReadIds() { return readIds; }
    public Collection<Integer> getDeliveredIds() { return deliveredIds; }
    public Collection<QBAttachment> getAttachments() { return attachments; }
    public void addAttachment(QBAttachment attachment) { attachments.add(attachment); }
}
