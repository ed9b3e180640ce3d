package com.ellator.messenger2.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The chatbot part of a message: the reply options that the bot offers, how long the message's
 * animation runs, and what happens when the user doesn't answer in time.
 */
public class ChatbotDataModel {
    @SerializedName("AnimationDuration")
    private long animationDuration;
    @SerializedName("ReplayOptions")
    private ReplayOptions replayOptions;
    @SerializedName("FollowUpSettings")
    private ChatbotFollowUpSettingsModel followUpSettings;

    public long getAnimationDuration() {
        return animationDuration;
    }

    public ReplayOptions getReplayOptions() {
        return replayOptions;
    }

    public boolean isOptionsArrayEmpty() {
        return replayOptions == null || replayOptions.options == null || replayOptions.options.isEmpty();
    }

    public boolean haveFollowupSettings() {
        return followUpSettings != null;
    }

    public ChatbotFollowUpSettingsModel getFollowUpSettings() {
        return followUpSettings;
    }

    public static class ReplayOptions {
        @SerializedName("Options")
        private ArrayList<ChatbotButtonsModel> options;

        public ArrayList<ChatbotButtonsModel> getOptions() {
            return options;
        }
    }
}
