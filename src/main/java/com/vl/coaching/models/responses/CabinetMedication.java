/*
 * Carries one medicine cabinet entry as mapped by Gson from server JSON keys, and lets Android
 * pass it between components as a Parcelable. writeToParcel flattens every field in a fixed order,
 * and the private Parcel constructor, reached through CREATOR, reads them back in that same order,
 * so the two must be edited together. Booleans travel as single bytes. Unlike the other response
 * types here it has no base class, so there is no inherited state to write first.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Holds data of a Medication object.
 *
 */
public class CabinetMedication implements Parcelable
{
    @SerializedName("MedicalCabinetID")
    public int MedicalCabinetID;

    @SerializedName("Medication")
    public String Medication;

    @SerializedName("Alerts")
    public String Alerts;

    @SerializedName("Notes")
    public String Notes;

    @SerializedName("CampaignID")
    public int CampaignID;

    /**
     * Gson fills FormLUT from the JSON key Form, so the annotation value, not the field name, must
     * match the server.
     */
    @SerializedName("Form")
    public int FormLUT;

    @SerializedName("Quantity")
    public float Quantity;

    @SerializedName("Time1")
    public String Time1;

    @SerializedName("Time2")
    public String Time2;

    @SerializedName("Time3")
    public String Time3;

    /**
     * Filled from the JSON key DayList and kept as the raw string the server sends.
     */
    @SerializedName("DayList")
    public String DayLUTList;

    @SerializedName("Strength")
    public float Strength;

    @SerializedName("ReportDate")
    public String ReportDate;

    @SerializedName("StartDate")
    public String StartDate;

    @SerializedName("IntakeTime")
    public String IntakeTime;

    @SerializedName("SMSReminderYN")
    public boolean SMSReminderYN;

    /**
     * Filled from the JSON key Frequency, which differs from the field name.
     */
    @SerializedName("Frequency")
    public int FrequencyLUT;

    @SerializedName("SMSRefillID")
    public int SMSRefillID;

    @SerializedName("ClassName")
    public String ClassName;

    @SerializedName("IsNew")
    public boolean IsNew;

    @SerializedName("IsChanged")
    public boolean IsChanged;

    /**
     * Leaves every field at its Java default: zero, false or null.
     */
    public CabinetMedication()
    {
    }

    private CabinetMedication(Parcel in)
    {
        // Reads each field in the order writeToParcel writes it. Parcel stores no field names, so
        // one read out of step misaligns every later field.
        MedicalCabinetID = in.readInt();
        Medication = in.readString();
        Alerts = in.readString();
        Notes = in.readString();
        CampaignID = in.readInt();
        FormLUT = in.readInt();
        Quantity = in.readFloat();
        Time1 = in.readString();
        Time2 = in.readString();
        Time3 = in.readString();
        DayLUTList = in.readString();
        Strength = in.readFloat();
        ReportDate = in.readString();
        StartDate = in.readString();
        IntakeTime = in.readString();
        // Booleans come back from a byte: writeToParcel stores 1 for true and 0 for false, and any
        // nonzero byte reads as true.
        SMSReminderYN = in.readByte() != 0;
        FrequencyLUT = in.readInt();
        SMSRefillID = in.readInt();
        ClassName = in.readString();
        IsNew = in.readByte() != 0;
        IsChanged = in.readByte() != 0;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(MedicalCabinetID);
        dest.writeString(Medication);
        dest.writeString(Alerts);
        dest.writeString(Notes);
        dest.writeInt(CampaignID);
        dest.writeInt(FormLUT);
        dest.writeFloat(Quantity);
        dest.writeString(Time1);
        dest.writeString(Time2);
        dest.writeString(Time3);
        dest.writeString(DayLUTList);
        dest.writeFloat(Strength);
        dest.writeString(ReportDate);
        dest.writeString(StartDate);
        dest.writeString(IntakeTime);
        // One byte per boolean, 1 or 0, matching the != 0 test in the reading constructor.
        dest.writeByte((byte) (SMSReminderYN ? 1 : 0));
        dest.writeInt(FrequencyLUT);
        dest.writeInt(SMSRefillID);
        dest.writeString(ClassName);
        dest.writeByte((byte) (IsNew ? 1 : 0));
        dest.writeByte((byte) (IsChanged ? 1 : 0));
    }

    /**
     * Android finds this static CREATOR by name to rebuild instances. CabinetResponse also passes
     * it to createTypedArrayList to read whole lists.
     */
    public static final Creator<CabinetMedication> CREATOR = new Creator<CabinetMedication>()
    {
        @Override
        public CabinetMedication createFromParcel(Parcel in)
        {
            return new CabinetMedication(in);
        }

        @Override
        public CabinetMedication[] newArray(int size)
        {
            return new CabinetMedication[size];
        }
    };
}
