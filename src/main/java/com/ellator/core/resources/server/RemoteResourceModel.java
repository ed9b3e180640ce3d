package com.ellator.core.resources.server;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * The server's texts and colours for one screen or tracker, keyed by its identifier
 * (e.g. "PatientChat", "MedicationTracker"). Colours are hex strings, with or without '#'.
 */
public class RemoteResourceModel {
    @Expose
    @SerializedName("Identifier")
    private String identifier;

    @Expose
    @SerializedName("Texts")
    private HashMap<String, String> texts = new HashMap<>();

    @Expose
    @SerializedName("Colors")
    private HashMap<String, String> colors = new HashMap<>();

    public String getIdentifier() {
        return identifier;
    }

    public HashMap<String, String> getTexts() {
        return texts;
    }

    public HashMap<String, String> getColors() {
        return colors;
    }
}
