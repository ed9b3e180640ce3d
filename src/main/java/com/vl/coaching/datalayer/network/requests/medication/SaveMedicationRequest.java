/*
 * Builds and posts the body of a medication save. Callers fill a Builder through its with*
 * methods, each of which adds one key to a shared JsonObject and returns the same Builder for
 * chaining. They then pass the Builder to the constructor, which picks the path from the builder's
 * edit flag and sends that object as the POST body. The raw answer is trimmed and wrapped in a
 * StringResponse for the listener.
 */
package com.vl.coaching.datalayer.network.requests.medication;

import com.android.volley.Request;
import com.google.gson.JsonObject;
import com.vl.coaching.datalayer.DataErrorCallback;
import com.vl.coaching.datalayer.DataLoadingCallback;
import com.vl.coaching.datalayer.network.requests.AbsRequest;
import com.vl.coaching.models.responses.StringResponse;

/**
 * Saves a medication campaign (AddMedicationFragment), with the keys of TrackerEngine's body. A new
 * campaign is answered with its id, an edit with "true" or "false".
 */
public class SaveMedicationRequest extends AbsRequest<StringResponse> {

    public SaveMedicationRequest(Builder builder, DataLoadingCallback<StringResponse> listener, DataErrorCallback errorCallback) {
        // An edit flag of true posts to Medication/Edit and false posts to Medication/Add.
        // Whitespace around the answer is dropped, so a body such as " 42\n" reaches the listener
        // as "42".
        super(Request.Method.POST, builder.isEdit ? "Medication/Edit" : "Medication/Add", builder.body,
                body -> new StringResponse(body.trim()), listener, errorCallback);
    }

    public static class Builder {
        private final boolean isEdit;
        /**
         * Holds one property per key: calling a with* method twice for the same key leaves only
         * the later value, and a key that is never set is absent from the body rather than null.
         */
        private final JsonObject body = new JsonObject();

        public Builder(boolean isEdit) {
            this.isEdit = isEdit;
        }

        /**
         * The three overloads fix the JSON type of each key. Text setters send strings, and a null
         * string becomes JSON null. Int setters send numbers, so withForm(3) sends "Form": 3
         * rather than "3". The reminder setters send booleans.
         */
        private Builder with(String name, String value) {
            body.addProperty(name, value);
            return this;
        }

        private Builder with(String name, Number value) {
            body.addProperty(name, value);
            return this;
        }

        private Builder with(String name, boolean value) {
            body.addProperty(name, value);
            return this;
        }

        public Builder withCampaignId(int campaignId) {
            return with("CampaignID", campaignId);
        }

        public Builder withName(String name) {
            return with("Medication", name);
        }

        public Builder withQuantity(String quantity) {
            return with("Quantity", quantity);
        }

        public Builder withStrength(String strength) {
            return with("Strength", strength);
        }

        public Builder withForm(int form) {
            return with("Form", form);
        }

        public Builder withDosage(int dosage) {
            return with("Dosage", dosage);
        }

        public Builder withFrequency(int frequency) {
            return with("Frequency", frequency);
        }

        public Builder withRoute(String route) {
            return with("RouteText", route);
        }

        public Builder withStartDate(String startDate) {
            return with("StartDate", startDate);
        }

        public Builder withEndDate(String endDate) {
            return with("EndDate", endDate);
        }

        public Builder withDayList(String dayList) {
            return with("DayList", dayList);
        }

        public Builder withTime1(String time) {
            return with("Time1", time);
        }

        public Builder withTime2(String time) {
            return with("Time2", time);
        }

        public Builder withTime3(String time) {
            return with("Time3", time);
        }

        public Builder withNotes(String notes) {
            return with("Notes", notes);
        }

        public Builder withRefillReminder(boolean refillReminder) {
            return with("RefillReminderYN", refillReminder);
        }

        public Builder withSMSRefillReminder(boolean smsRefillReminder) {
            return with("SMSRefillReminderYN", smsRefillReminder);
        }
    }
}
