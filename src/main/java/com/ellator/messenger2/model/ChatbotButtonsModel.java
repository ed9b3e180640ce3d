package com.ellator.messenger2.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * One reply that the chatbot offers: the button's label and the data sent back with it.
 */
public class ChatbotButtonsModel {
    @SerializedName("Label")
    private String label;
    @SerializedName("Data")
    private JsonObject data;

    public String getLabel() {
        return label;
    }

    public JsonObject getData() {
        return data;
    }
}
