package com.vl.coaching.messenger.model;

import com.ellator.messenger2.model.Message;
import com.ellator.messenger2.model.MessageGraph;

import java.util.ArrayList;
import java.util.List;

/**
 * The server chat's messages as the chat screen shows them: a message with a chart becomes a
 * MessageGraphModel, which draws it.
 */
public final class MessageMapper {
    private MessageMapper() {
    }

    public static List<Message> map(List<Message> messages) {
        List<Message> mapped = new ArrayList<>(messages.size());
        for (Message message : messages) {
            mapped.add(message instanceof MessageGraph ? MessageGraphModel.from(message) : message);
        }
        return mapped;
    }
}
