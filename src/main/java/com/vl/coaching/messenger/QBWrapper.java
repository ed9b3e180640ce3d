/*
 * Maps messages field by field in both directions. Towards QuickBlox it copies ids, text,
 * properties and attachments and divides the date by 1000. Towards the app it multiplies the date
 * by 1000, copies the read and delivered lists and chooses a Message type from sender, attachments
 * and properties. Graph-type results are returned as MessageGraphModel.
 */
package com.vl.coaching.messenger;

import com.ellator.messenger2.model.ChatAttachment;
import com.ellator.messenger2.model.Message;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatMessage;
import com.vl.coaching.messenger.model.MessageGraphModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Converts between QuickBlox messages (dates in seconds) and the app's messages (dates in ms).
 */
final class QBWrapper {

    private QBWrapper() {
    }

    static QBChatMessage QbMessageFromMessage(Message message) {
        QBChatMessage qbMessage = new QBChatMessage();
        qbMessage.setId(message.getId());
        qbMessage.setDialogId(message.getDialogId());
        qbMessage.setBody(message.getText());
        qbMessage.setSenderId(message.getSenderId());
        qbMessage.setRecipientId(message.getRecipientId());
        // Integer division drops the ms. 1999 ms becomes 1 s, so a round trip can lose up to 999
        // ms.
        qbMessage.setDateSent(message.getDateSent() / 1000);
        if (message.getProperties() != null) {
            // Adds the properties into the new message's own map rather than replacing that map.
            qbMessage.getProperties().putAll(message.getProperties());
        }
        if (message.hasAttachments()) {
            for (ChatAttachment attachment : message.getAttachments()) {
                QBAttachment qbAttachment = new QBAttachment(attachment.getType());
                qbAttachment.setId(attachment.getId());
                qbAttachment.setUrl(attachment.getUrl());
                qbAttachment.setName(attachment.getName());
                qbMessage.addAttachment(qbAttachment);
            }
        }
        return qbMessage;
    }

    /**
     * The type follows the sender (own messages are outgoing) and the content: a photo attachment,
     * another file, or chart data.
     */
    static Message messageFromQBMessage(int userId, QBChatMessage qbMessage) {
        Message message = new Message();
        message.setId(qbMessage.getId());
        message.setDialogId(qbMessage.getDialogId());
        message.setText(qbMessage.getBody());
        // A null sender or recipient id becomes 0.
        message.setSenderId(qbMessage.getSenderId() == null ? 0 : qbMessage.getSenderId());
        message.setRecipientId(qbMessage.getRecipientId() == null ? 0 : qbMessage.getRecipientId());
        message.setDateSent(qbMessage.getDateSent() * 1000);
        message.setReadIds(new ArrayList<>(qbMessage.getReadIds()));
        message.setDeliveredIds(new ArrayList<>(qbMessage.getDeliveredIds()));
        // The message counts as read when this user's id is in the read list.
        message.setRead(qbMessage.getReadIds().contains(userId));
        // An empty property map leaves the message's properties unset.
        if (!qbMessage.getProperties().isEmpty()) {
            message.setProperties(new HashMap<>(qbMessage.getProperties()));
        }

        boolean outgoing = message.getSenderId() == userId;
        int type = outgoing ? Message.Type.OUTGOING : Message.Type.INCOMING;
        if (!qbMessage.getAttachments().isEmpty()) {
            List<ChatAttachment> attachments = new ArrayList<>();
            boolean photo = false;
            for (QBAttachment qbAttachment : qbMessage.getAttachments()) {
                attachments.add(new ChatAttachment(qbAttachment.getId(), qbAttachment.getType(),
                        qbAttachment.getUrl(), qbAttachment.getName()));
                // The |= keeps photo true once any attachment is a photo or image. One image among
                // files therefore makes the whole message an attachment type, not a file type.
                photo |= Messenger.AttachmentType.PHOTO_TYPE.equals(qbAttachment.getType())
                        || Messenger.AttachmentType.IMAGE_TYPE.equals(qbAttachment.getType());
            }
            message.setAttachments(attachments);
            if (photo) {
                type = outgoing ? Message.Type.OUTGOING_ATTACHMENT : Message.Type.INCOMING_ATTACHMENT;
            } else {
                type = outgoing ? Message.Type.OUTGOING_FILE : Message.Type.INCOMING_FILE;
            }
        } else if (qbMessage.getProperties().containsKey(Message.MessageProperty.CHART_DATA)) {
            type = outgoing ? Message.Type.OUTGOING_GRAPH : Message.Type.INCOMING_GRAPH;
        }
        message.setType(type);
        // Graph types are rebuilt as MessageGraphModel, which parses the chart from the
        // properties.
        return type == Message.Type.INCOMING_GRAPH || type == Message.Type.OUTGOING_GRAPH
                ? MessageGraphModel.from(message) : message;
    }
}
