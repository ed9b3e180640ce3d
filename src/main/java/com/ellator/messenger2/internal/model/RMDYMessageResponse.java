/*
 * Holds one chat message as Gson maps it from a JSON object: each field takes the key named in its
 * @SerializedName, and the getters hand the values back. The sent date is kept as the raw text and
 * parsed into a Date only when it is asked for. A nested interface names the custom-data key
 * constants, and a source-only annotation lists integer data type codes.
 */
package com.ellator.messenger2.internal.model;

import com.google.gson.annotations.SerializedName;
import com.ellator.core.utils.DateUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RMDYMessageResponse {

    /**
     * Keyed by the CUSTOM_DATA constant below, so the JSON key and the contract stay in one place.
     * Stays null if the JSON has no such key.
     */
    @SerializedName(CustomDataContract.CUSTOM_DATA)
    Map<String, String> customData;
    @SerializedName("ChatOwnerUserID")
    int ownerUserID;
    @SerializedName("SenderUserID")
    int senderId;
    @SerializedName("Text")
    String text;
    @SerializedName("MessageDataTypeLUT")
    int dateTypeLUT;
    @SerializedName("MessageID")
    int id;
    @SerializedName("ReadByCoach")
    boolean isReadByCoach;
    @SerializedName("ReadByPatient")
    boolean isReadByPatientYN;
    /**
     * Kept as the raw string from the JSON; it is never converted while deserializing.
     */
    @SerializedName("SentDate")
    String sentDate;
    @SerializedName("SenderAvatarUrl")
    String senderAvatar;
    @SerializedName("SenderPhotoID")
    int senderPhotoId;

    public int getOwnerUserID() {
        return ownerUserID;
    }

    public int getSenderId() {
        return senderId;
    }

    public String getText() {
        return text;
    }

    public Map<String, String> getCustomData() {
        return customData;
    }

    public int getDateTypeLUT() {
        return dateTypeLUT;
    }

    public int getId() {
        return id;
    }

    public boolean isReadByCoach() {
        return isReadByCoach;
    }

    public boolean isReadByPatientYN() {
        return isReadByPatientYN;
    }

    /**
     * Parses the stored string through DateUtils.parseFullDateMillis on every call, so repeated
     * calls return separate Date objects. What comes back for a null or unparseable string depends
     * on that helper.
     */
    public Date getSentDate() {
        return DateUtils.parseFullDateMillis(sentDate);
    }

    public void setOwnerUserID(final int ownerUserID) {
        this.ownerUserID = ownerUserID;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCustomData(HashMap<String, String> customData) {
        this.customData = customData;
    }

    public void setDateTypeLUT(int dateTypeLUT) {
        this.dateTypeLUT = dateTypeLUT;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setReadByCoach(boolean readByCoach) {
        isReadByCoach = readByCoach;
    }

    public void setReadByPatientYN(boolean readByPatientYN) {
        isReadByPatientYN = readByPatientYN;
    }

    public void setSentDate(String sentDate) {
        this.sentDate = sentDate;
    }

    /**
     * Writes into the existing map and never creates one, so customData must already be set, by
     * deserialization or setCustomData, before this is called; on a null map the put throws
     * NullPointerException.
     */
    public void setData(String key, String value) {
        this.customData.put(key, value);
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public int getSenderPhotoId() {
        return senderPhotoId;
    }

    @Override
    public String toString() {
        // Leaves out the avatar URL and photo ID.
        return "RMDYMessageResponse{" + "ownerUserID=" + ownerUserID + ", senderId=" + senderId + ", text='" + text + '\'' + ", customData=" + customData + ", " +
                "dateTypeLUT=" + dateTypeLUT + ", id=" + id + ", " + "isReadByCoach=" + isReadByCoach + ", isReadByPatientYN=" + isReadByPatientYN + ", " +
                "sentDate='" + sentDate + '\'' + '}';
    }

    /**
     * CUSTOM_DATA is also the JSON key of the customData field above, so changing it changes what
     * Gson reads.
     */
    public interface CustomDataContract {
        String CUSTOM_DATA = "CustomData";
        String DATA = "Data";
        String DATA_TYPE = "DataType";
        String ORIGIN_TYPE = "OriginType";
    }

    /**
     * Source retention means the compiler drops the annotation, so at runtime only these plain int
     * constants remain.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DataType {
        int TEXT = 1;
        int ATTACHMENT = 2;
        int EXT_ATTACHMENT = 3;
        int CHART = 4;
        int FILE = 5;
    }


}
