/*
 * Builds the JSON body of a new account field by field and sends it as a POST to one of two
 * registration paths, parsing the answer into a RegistrationResponse. A Builder comes from one of
 * the two static factories, which fix the path. Its chained with... calls fill a JsonObject, and
 * the finished Builder goes to the constructor together with the callbacks.
 */
package com.vl.coaching.datalayer.network.requests;

import com.android.volley.Request;
import com.google.gson.JsonObject;
import com.vl.coaching.datalayer.DataErrorCallback;
import com.vl.coaching.datalayer.DataLoadingCallback;
import com.vl.coaching.models.registration.RegistrationResponse;
import com.vl.coaching.util.Cryptographer;

/**
 * A new account from the MDT form (getAccountRegistration) or the heart-failure form
 * (getAccountHFRegistration); the passwords go as MD5 hashes, as at login.
 */
public class RegistrationRequest extends AbsRequest<RegistrationResponse> {

    public RegistrationRequest(Builder builder, DataLoadingCallback<RegistrationResponse> listener, DataErrorCallback errorCallback) {
        // The Builder's JsonObject goes to AbsRequest as an object rather than a String, so Gson
        // serializes it. The RegistrationResponse class is the type the answer is parsed into.
        super(Request.Method.POST, builder.path, builder.body, RegistrationResponse.class, listener, errorCallback);
    }

    public static Builder getAccountRegistration() {
        return new Builder("Account/Register");
    }

    public static Builder getAccountHFRegistration() {
        return new Builder("Account/RegisterHF");
    }

    public static class Builder {
        private final String path;
        private final JsonObject body = new JsonObject();

        private Builder(String path) {
            this.path = path;
        }

        /**
         * addProperty replaces an earlier value under the same name, so calling a setter twice
         * keeps only the last value.
         */
        private Builder with(String name, String value) {
            body.addProperty(name, value);
            return this;
        }

        public Builder withPhoneNumber(String phoneNumber) {
            return with("PhoneNumber", phoneNumber);
        }

        public Builder withFirstName(String firstName) {
            return with("FirstName", firstName);
        }

        public Builder withLastName(String lastName) {
            return with("LastName", lastName);
        }

        public Builder withUserName(String userName) {
            return with("UserName", userName);
        }

        public Builder withPassword(String password) {
            return with("Password", md5(password));
        }

        public Builder withPasswordConfirm(String password) {
            return with("PasswordConfirm", md5(password));
        }

        public Builder withEmail(String email) {
            return with("Email", email);
        }

        public Builder withLocation(String location) {
            return with("Location", location);
        }

        public Builder withDateOfBirth(String dateOfBirth) {
            return with("DateOfBirth", dateOfBirth);
        }

        public Builder withDateOfDiagnosis(String dateOfDiagnosis) {
            return with("DateOfDiagnosis", dateOfDiagnosis);
        }

        /**
         * Gender, race and tenant id are added as JSON numbers rather than strings, which is why
         * they bypass the string helper.
         */
        public Builder withGender(int gender) {
            body.addProperty("Gender", gender);
            return this;
        }

        public Builder withRace(int race) {
            body.addProperty("Race", race);
            return this;
        }

        public Builder withNote(String note) {
            return with("Note", note);
        }

        public Builder withReferralCode(String referralCode) {
            return with("ReferralCode", referralCode);
        }

        public Builder withTenantId(int tenantId) {
            body.addProperty("TenantID", tenantId);
            return this;
        }

        /** Adds the tenant's registration tokens, when the tenant has a registration key. */
        public Builder withRegistrationToken() {
            // The generator returns null when the tenant's key is empty or hashing fails.
            // toJsonTree then gives a JsonNull, so the property holds a JSON null instead of being
            // left out.
            body.add("RegistrationTokenKeys", getGson().toJsonTree(RegistrationTokenGenerator.create()));
            return this;
        }

        /**
         * Any exception from hashing is wrapped in an IllegalStateException, so withPassword and
         * withPasswordConfirm throw unchecked and declare nothing.
         */
        private static String md5(String password) {
            try {
                return Cryptographer.md5(password);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
