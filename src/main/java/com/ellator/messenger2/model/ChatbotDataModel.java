package com.ellator.messenger2.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The chatbot part of a message: the reply options that the bot offers.
 */
public class ChatbotDataModel {
    @SerializedName("ReplayOptions")
    private List<JsonObject> replayOptions;

    public boolean isOptionsArrayEmpty() {
        return replayOptions == null || replayOptions.isEmpty();
    }
}
