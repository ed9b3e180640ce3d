package com.ellator.messenger2.model;

import com.google.gson.annotations.SerializedName;

/**
 * What the chatbot does when the user leaves its question unanswered: after the timeout the
 * related event is reported.
 */
public class ChatbotFollowUpSettingsModel {
    @SerializedName("TimeoutMilliSeconds")
    private long timeoutMilliSeconds;
    @SerializedName("RelatedEvent")
    private ChatRelatedEventModel relatedEvent;

    public long getTimeoutMilliSeconds() {
        return timeoutMilliSeconds;
    }

    public ChatRelatedEventModel getRelatedEvent() {
        return relatedEvent;
    }
}
