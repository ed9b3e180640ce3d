package com.vl.coaching.models;

import com.google.gson.annotations.SerializedName;
import com.vl.coaching.models.logs.Photo;

/**
 * A new post for the group wall: a text or a photo, for the group (RelatedID) that the wall showed.
 */
public class GroupChatInputParam {
    @SerializedName("Text")
    private String text;
    @SerializedName("RelatedID")
    private int relatedID;
    @SerializedName("Photo")
    private Photo photo;

    public void setText(String text) {
        this.text = text;
    }

    public void setRelatedID(int relatedID) {
        this.relatedID = relatedID;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }
}
