package com.vl.coaching.models.responses;

import com.google.gson.annotations.SerializedName;

/**
 * The attachment that an uploaded photo task's photo became, which the task is then linked to.
 */
public class UploadPhotoTaskResponse {

    @SerializedName("AttachementID")
    private int attachementID;

    public int getAttachementID() {
        return attachementID;
    }
}
