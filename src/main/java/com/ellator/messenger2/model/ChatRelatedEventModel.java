package com.ellator.messenger2.model;

import com.google.gson.annotations.SerializedName;

/**
 * A chat event that the chatbot waits for (e.g. an unanswered question); the server answers it.
 */
public class ChatRelatedEventModel {
    @SerializedName("EventName")
    private String eventName;
    @SerializedName("MessageID")
    private int messageId;
}
