/*
 * Serializes one medication entry into a JSON string under fixed key names such as CampaignID,
 * DayList, Frequency and Time1 to Time3. The single static method keeps no state, and callers send
 * or store the returned text.
 */
package com.vl.coaching.tracker.medication;

import com.vl.coaching.util.L;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackerEngine {

    /**
     * Ints become JSON numbers, and smsReminder becomes a JSON boolean under SMSRefillReminderYN.
     * For org.json, putting a null value removes the key, so any null String argument is left out
     * of the output rather than written as null.
     */
    public static String saveMedicationJson(int medicationID, int campID, String dayList, String medicationName,
                                            String quantity, String strength, int form, int dosage, int dosageFrequency, String timeText,
                                            String timeTextReg, String routeText, String startDate,
                                            String endDate, String notes, boolean smsReminder, boolean dailyHouseHoldYN, String time1AMPM, String time2AMPM, String time3AMPM) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CampaignID",campID);
            jsonObject.put("DayList",dayList);
            jsonObject.put("Form",form);
            jsonObject.put("Dosage",dosage);
            jsonObject.put("Frequency",dosageFrequency);
            jsonObject.put("RouteText",routeText);
            jsonObject.put("EndDate", endDate);
            jsonObject.put("StartDate",startDate);
            jsonObject.put("Medication",medicationName);
            jsonObject.put("Quantity",quantity);
            jsonObject.put("Strength",strength);
            jsonObject.put("Notes",notes);
            jsonObject.put("SMSRefillReminderYN",smsReminder);
            jsonObject.put("Time1",time1AMPM);
            jsonObject.put("Time2",time2AMPM);
            jsonObject.put("Time3",time3AMPM);


        } catch (JSONException e) {
            // If a put throws, the stack trace is printed and the keys added so far are still
            // serialized and returned, so callers can receive a partial object.
            e.printStackTrace();
        }
        String data = jsonObject.toString();
        L.d(data);


        return data;
    }
}
