/*
 * Wraps a single ChatData object read by Gson from the ChatData key. It parcels the base state and
 * then chatData as one nested Parcelable, and the Parcel constructor reads them in the same order.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.vl.coaching.models.ChatData;

public class RefreshChatTokenResponse extends BaseResponse {

    @SerializedName("ChatData")
    private ChatData chatData;

    public RefreshChatTokenResponse() {
    }

    public ChatData getChatData() {
        return chatData;
    }

    public void setChatData(ChatData chatData) {
        this.chatData = chatData;
    }

    public void writeToParcel(Parcel dest, int i) {
        super.writeToParcel(dest, i);
        dest.writeParcelable(chatData, i);
    }

    protected RefreshChatTokenResponse(Parcel in) {
        super(in);
        // The ChatData class loader lets readParcelable find the nested object's CREATOR; a null
        // written by writeParcelable comes back as null.
        this.chatData = (ChatData) in.readParcelable(ChatData.class.getClassLoader());
    }

    public static final Creator<RefreshChatTokenResponse> CREATOR = new Creator<RefreshChatTokenResponse>() {
        public RefreshChatTokenResponse createFromParcel(Parcel in) {
            return new RefreshChatTokenResponse(in);
        }

        public RefreshChatTokenResponse[] newArray(int size) {
            return new RefreshChatTokenResponse[size];
        }
    };

    public int describeContents() {
        return 0;
    }
}
