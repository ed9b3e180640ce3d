/*
 * Abstract base for the response models. It holds a status code, an error message and a success
 * flag, and defines the Parcel layout that every subclass extends. A subclass calls
 * super.writeToParcel before writing its own fields and super(in) before reading them, so these
 * three values always sit at the start of the stream.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseResponse implements Parcelable {

    private int statusCode;
    private String errorMessage;
    /**
     * Reported by responseStatus(), not by a getter prefixed with is or get.
     */
    private boolean responseStatus;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean responseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(boolean status) {
        this.responseStatus = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.statusCode);
        dest.writeString(this.errorMessage);
        // A Parcel has no boolean primitive here, so the flag is stored as a byte, 1 or 0.
        dest.writeByte(this.responseStatus ? (byte) 1 : (byte) 0);
    }

    public BaseResponse() {
    }

    protected BaseResponse(Parcel in) {
        this.statusCode = in.readInt();
        this.errorMessage = in.readString();
        // Any non-zero byte reads as true, so only 0 gives false.
        this.responseStatus = in.readByte() != 0;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "statusCode=" + statusCode +
                ", errorMessage='" + errorMessage + '\'' +
                ", responseStatus=" + responseStatus +
                '}';
    }
}
