package com.vl.coaching.models;

import com.google.gson.annotations.SerializedName;

/**
 * One medication campaign as the server stores it (the detail screen and the edit form): its name,
 * amounts, look-up codes (form, dosage unit, frequency), dates, intake times ("HH:mm:ss"), weekdays
 * ("MON|WED") and refill reminder.
 */
public class MedicationInfo {
    @SerializedName("CampaignID")
    public int CampaignID;
    @SerializedName("Medication")
    public String Medication;
    @SerializedName("Quantity")
    public float Quantity;
    @SerializedName("Strength")
    public float Strength;
    @SerializedName("Form")
    public int FormLUT;
    @SerializedName("FormCodeText")
    public String FormCodeText;
    @SerializedName("Dosage")
    public int DosageLUT;
    @SerializedName("DosageText")
    public String DosageText;
    @SerializedName("Frequency")
    public int Frequency;
    @SerializedName("Route")
    public String Route;
    @SerializedName("StartDate")
    public String StartDate;
    @SerializedName("EndDate")
    public String EndDate;
    @SerializedName("DayList")
    public String DayLUTList;
    @SerializedName("Time1")
    public String Time1;
    @SerializedName("Time2")
    public String Time2;
    @SerializedName("Time3")
    public String Time3;
    @SerializedName("Notes")
    public String Notes;
    @SerializedName("SMSRefillReminderYN")
    public boolean SMSRefillReminderYN;
    @SerializedName("SMSRefillReminderDate")
    public String SMSRefillReminderDate;
    @SerializedName("SMSRefillReminderTime")
    public String SMSRefillReminderTime;
}
