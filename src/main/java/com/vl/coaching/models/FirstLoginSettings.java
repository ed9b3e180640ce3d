package com.vl.coaching.models;

/**
 * What the home screen does on the user's first login: the task it opens and how.
 */
public class FirstLoginSettings {

    private int autoOpenTaskId;
    private boolean markAsCompletedWhenOpen;
    private boolean canOpenAfterComplete;
    private boolean appearInMediaLibrary;
    private boolean isFirstLogin;

    public FirstLoginSettings(int autoOpenTaskId, boolean markAsCompletedWhenOpen, boolean canOpenAfterComplete,
                              boolean appearInMediaLibrary, boolean isFirstLogin) {
        this.autoOpenTaskId = autoOpenTaskId;
        this.markAsCompletedWhenOpen = markAsCompletedWhenOpen;
        this.canOpenAfterComplete = canOpenAfterComplete;
        this.appearInMediaLibrary = appearInMediaLibrary;
        this.isFirstLogin = isFirstLogin;
    }

    public int getAutoOpenTaskId() {
        return autoOpenTaskId;
    }

    public boolean getMarkAsCompletedWhenOpen() {
        return markAsCompletedWhenOpen;
    }

    public boolean getCanOpenAfterComplete() {
        return canOpenAfterComplete;
    }

    public boolean getAppearInMediaLibrary() {
        return appearInMediaLibrary;
    }
}
