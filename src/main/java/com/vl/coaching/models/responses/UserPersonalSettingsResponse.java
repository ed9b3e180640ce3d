/*
 * Carries a user's profile and weight settings: measurements, weights, birth and diagnosis dates
 * as strings, activity level, goal, names, email and a referral code. Gson fills each field from
 * the JSON key in its SerializedName annotation, so a Java name can differ from its key, as
 * HeightIn does from "HeightInch" and calorieLevel from "CalorieGoal". Some fields are public and
 * read directly, while the rest go through getters and setters, and Gender has both. writeToParcel
 * and the Parcel constructor copy every field in one fixed order after BaseResponse's own state,
 * and both sides must keep that order.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserPersonalSettingsResponse extends BaseResponse {


    /**
     * Weights are floats, and height is split into two ints, so 5 ft 9 in arrives as HeightFt 5
     * and HeightIn 9.
     */
    @SerializedName("StartWeight")
    public float StartWeight;

    @SerializedName("HeightFt")
    public int HeightFt;

    @SerializedName("HeightInch")
    public int HeightIn;

    /**
     * This class gives Gender, ActivityLevel and race no meaning as ints; it stores and parcels
     * each code exactly as received.
     */
    @SerializedName("Gender")
    public int Gender;

    @SerializedName("GoalWeight")
    public float GoalWeight;

    /**
     * Dates stay as raw JSON strings, and nothing here parses them or checks their format.
     */
    @SerializedName("BirthDate")
    public String DateOfBirth;

    @SerializedName("ActivityLevel")
    public int ActivityLevel;

    @SerializedName("Goal")
    public String Goal;

    @SerializedName("CurrentWeight")
    public float CurrentWeight;

    @SerializedName("CalorieGoal")
    public int calorieLevel;

    @SerializedName("FirstName")
    private String firstName;

    @SerializedName("LastName")
    private String lastName;

    @SerializedName("Race")
    private int race;

    @SerializedName("DateOfDiagnosis")
    private String dateOfDiagnosis;

    @SerializedName("Email")
    private String email;

    @SerializedName("ReferralCode")
    private String refferalCode;

    public UserPersonalSettingsResponse() {
        super();
    }

    @Override
    public String toString() {
        // Only the public fields are listed here, so names, race, diagnosis date, email and
        // referral code never appear in the text. Numbers are quoted just like strings.
        return "UserPersonalSettingsResponse{" +
                "StartWeight='" + StartWeight + '\'' +
                ", HeightFt='" + HeightFt + '\'' +
                ", HeightIn='" + HeightIn + '\'' +
                ", Gender='" + Gender + '\'' +
                ", GoalWeight='" + GoalWeight + '\'' +
                ", DateOfBirth='" + DateOfBirth + '\'' +
                ", ActivityLevel='" + ActivityLevel + '\'' +
                ", Goal='" + Goal + '\'' +
                ", CurrentWeight='" + CurrentWeight + '\'' +
                ", calorieLevel='" + calorieLevel + '\'' +
                "}";
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public int getGender() {
        return Gender;
    }

    public void setGender(int gender) {
        Gender = gender;
    }

    public int getRace() {
        return race;
    }

    public void setRace(int race) {
        this.race = race;
    }

    public String getDateOfDiagnosis() {
        return dateOfDiagnosis;
    }

    public void setDateOfDiagnosis(String dateOfDiagnosis) {
        this.dateOfDiagnosis = dateOfDiagnosis;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRefferalCode() {
        return refferalCode;
    }

    public void setRefferalCode(String refferalCode) {
        this.refferalCode = refferalCode;
    }


    /**
     * Every field is written, including the private ones that toString leaves out. Null strings
     * are carried through by writeString and readString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(this.StartWeight);
        dest.writeInt(this.HeightFt);
        dest.writeInt(this.HeightIn);
        dest.writeInt(this.Gender);
        dest.writeFloat(this.GoalWeight);
        dest.writeString(this.DateOfBirth);
        dest.writeInt(this.ActivityLevel);
        dest.writeString(this.Goal);
        dest.writeFloat(this.CurrentWeight);
        dest.writeInt(this.calorieLevel);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeInt(this.race);
        dest.writeString(this.dateOfDiagnosis);
        dest.writeString(this.email);
        dest.writeString(this.refferalCode);
    }

    /**
     * Reads must follow exactly the order writeToParcel used. Swapping two reads of the same type,
     * such as HeightFt and HeightIn, would silently exchange their values.
     */
    protected UserPersonalSettingsResponse(Parcel in) {
        super(in);
        this.StartWeight = in.readFloat();
        this.HeightFt = in.readInt();
        this.HeightIn = in.readInt();
        this.Gender = in.readInt();
        this.GoalWeight = in.readFloat();
        this.DateOfBirth = in.readString();
        this.ActivityLevel = in.readInt();
        this.Goal = in.readString();
        this.CurrentWeight = in.readFloat();
        this.calorieLevel = in.readInt();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.race = in.readInt();
        this.dateOfDiagnosis = in.readString();
        this.email = in.readString();
        this.refferalCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UserPersonalSettingsResponse> CREATOR = new Parcelable.Creator<UserPersonalSettingsResponse>() {
        @Override
        public UserPersonalSettingsResponse createFromParcel(Parcel source) {
            return new UserPersonalSettingsResponse(source);
        }

        @Override
        public UserPersonalSettingsResponse[] newArray(int size) {
            return new UserPersonalSettingsResponse[size];
        }
    };
}
