/*
 * Parcelable holder of five first-login options, all set through the constructor. Only
 * isFirstLogin can change afterwards, through setFirstLogin. The class has no Gson annotations, so
 * it is built in code and passed between Android components by parcel. writeToParcel writes the
 * task id as an int and each boolean as one byte, 1 or 0. The Parcel constructor reads them back
 * in that same order.
 */
package com.vl.coaching.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the home screen does on the user's first login: the task it opens and how.
 */
public class FirstLoginSettings implements Parcelable {

    private int autoOpenTaskId;
    private boolean markAsCompletedWhenOpen;
    private boolean canOpenAfterComplete;
    private boolean appearInMediaLibrary;
    /**
     * The only field with a setter; every other value is fixed at construction.
     */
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

    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    public void setFirstLogin(boolean isFirstLogin) {
        this.isFirstLogin = isFirstLogin;
    }

    protected FirstLoginSettings(Parcel in) {
        // Chains to the public constructor. Java evaluates the arguments left to right, so the
        // reads follow the write order: the int first, then the four booleans, with any non-zero
        // byte counting as true.
        this(in.readInt(), in.readByte() != 0, in.readByte() != 0, in.readByte() != 0, in.readByte() != 0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(autoOpenTaskId);
        dest.writeByte((byte) (markAsCompletedWhenOpen ? 1 : 0));
        dest.writeByte((byte) (canOpenAfterComplete ? 1 : 0));
        dest.writeByte((byte) (appearInMediaLibrary ? 1 : 0));
        dest.writeByte((byte) (isFirstLogin ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FirstLoginSettings> CREATOR = new Creator<FirstLoginSettings>() {
        @Override
        public FirstLoginSettings createFromParcel(Parcel in) {
            return new FirstLoginSettings(in);
        }

        @Override
        public FirstLoginSettings[] newArray(int size) {
            return new FirstLoginSettings[size];
        }
    };
}
