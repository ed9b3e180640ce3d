/*
 * Describes a user's current plan phase as sent by the server: phase identity and ordering, the
 * phase's tasks, popup and congratulation data, call permissions, app about info and Fitbit
 * settings. Gson fills it through the SerializedName keys, and the Parcel constructor with
 * writeToParcel copies it between components using one shared field order. The two call
 * permissions are boxed so a missing key stays null, and the isAllow getters turn null into false.
 */
package com.vl.coaching.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.vl.coaching.models.AboutInfo;
import com.vl.coaching.models.Congratulation;
import com.vl.coaching.models.FirstLoginSettings;
import com.vl.coaching.models.FitbitSettings;
import com.vl.coaching.models.Task;

import java.util.ArrayList;

public class PatientPlanResponse extends BaseResponse implements Parcelable {

    /**
     * writeSerializable accepts this field, so AboutInfo is Serializable; like FitbitSettings, it
     * is read back with readSerializable and a cast.
     */
    @Expose
    @SerializedName("AppAboutInfo")
    public AboutInfo aboutInfo;
    /**
     * Boxed rather than boolean so that an absent key leaves null, which stays distinct from an
     * explicit false until a setter stores a value.
     */
    @Expose
    @SerializedName("AllowAudioCalls")
    public Boolean AllowAudioCalls;
    @Expose
    @SerializedName("AllowVideoCalls")
    public Boolean AllowVideoCalls;
    @SerializedName("Fitbit")
    public FitbitSettings fitbitSettings;

    /**
     * Primitive fields left out of the JSON keep their Java defaults, 0 or false, because Gson
     * creates the object through the no-arg constructor.
     */
    @SerializedName("PhaseID")
    public int PhaseID;
    @SerializedName("UserProgramStatus")
    public int UserProgramStatus;
    @SerializedName("IsUserOnHold")
    public boolean IsUserOnHold;
    @SerializedName("CommunityID")
    public int communityID;
    @SerializedName("PlanStartDateString")
    public String PlanStartDateString;
    @SerializedName("OriginalPhaseID")
    public int OriginalPhaseID;
    @SerializedName("PlanID")
    public int PlanID;
    @SerializedName("PhaseName")
    public String PhaseName;
    @SerializedName("PhaseMotto")
    public String PhaseMotto;
    @SerializedName("PhaseTypeLUT")
    public int PhaseTypeLUT;
    @SerializedName("Duration")
    public int Duration;
    @SerializedName("PhaseOrder")
    public int PhaseOrder;
    @SerializedName("CurrentPhase")
    public boolean CurrentPhase;
    @SerializedName("TotalNumberOfPhases")
    public int TotalNumberOfPhases;
    @SerializedName("MyProperty")
    public int MyProperty;
    @SerializedName("PhaseTasks")
    public ArrayList<Task> PhaseTasks;
    @Expose
    @SerializedName("ShowNewPhasePopup")
    public boolean ShowNewPhasePopup;
    @Expose
    @SerializedName("Congratulation")
    public Congratulation Congratulation;
    @SerializedName("GroupID")
    public int GroupID;
    @Expose
    @SerializedName("FirstLoginTask")
    public FirstLoginSettings firstLoginSettings;

    public PatientPlanResponse() {

    }

    /**
     * Builds the text from the plan and phase fields and PhaseTasks, whose own toString supplies
     * each task. Status, hold, community, group, popup, call permissions and the nested settings
     * are not included.
     */
    @Override
    public String toString() {
        return "TasksResponse{" + "PhaseID=" + PhaseID + ", PlanStartDateString='" + PlanStartDateString + '\'' + ", OriginalPhaseID=" + OriginalPhaseID + ", PlanID=" + PlanID + ", PhaseName='" + PhaseName + '\'' + ", PhaseMotto='" + PhaseMotto + '\'' + ", PhaseTypeLUT=" + PhaseTypeLUT + ", Duration=" + Duration + ", PhaseOrder=" + PhaseOrder + ", CurrentPhase=" + CurrentPhase + ", TotalNumberOfPhases=" + TotalNumberOfPhases + ", MyProperty=" + MyProperty + ", PhaseTasks=" + PhaseTasks + '}';
    }

    /**
     * Reads the base class state, then every field in the exact order writeToParcel writes it.
     * That order is ints, strings and byte-encoded booleans, then the task list, the two nested
     * parcelables, the boxed call permissions and the serialized about info and Fitbit settings.
     * A new field must go in at the same position on both sides, or every later value
     * is read from the wrong offset.
     */
    protected PatientPlanResponse(Parcel in) {
        super(in);
        PhaseID = in.readInt();
        UserProgramStatus = in.readInt();
        IsUserOnHold = in.readByte() != 0;
        communityID = in.readInt();
        PlanStartDateString = in.readString();
        OriginalPhaseID = in.readInt();
        PlanID = in.readInt();
        PhaseName = in.readString();
        PhaseMotto = in.readString();
        PhaseTypeLUT = in.readInt();
        Duration = in.readInt();
        PhaseOrder = in.readInt();
        CurrentPhase = in.readByte() != 0;
        TotalNumberOfPhases = in.readInt();
        MyProperty = in.readInt();
        PhaseTasks = in.createTypedArrayList(Task.CREATOR);
        ShowNewPhasePopup = in.readByte() != 0;
        Congratulation = in.readParcelable(Congratulation.class.getClassLoader());
        GroupID = in.readInt();
        firstLoginSettings = in.readParcelable(FirstLoginSettings.class.getClassLoader());
        AllowAudioCalls = (Boolean) in.readValue(Boolean.class.getClassLoader());
        AllowVideoCalls = (Boolean) in.readValue(Boolean.class.getClassLoader());
        aboutInfo = (AboutInfo) in.readSerializable();
        fitbitSettings = (FitbitSettings) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // Base state must come first because the Parcel constructor calls super(in) before it
        // reads anything declared here.
        super.writeToParcel(dest, i);
        dest.writeInt(PhaseID);
        dest.writeInt(UserProgramStatus);
        dest.writeByte((byte) (IsUserOnHold ? 1 : 0));
        dest.writeInt(communityID);
        dest.writeString(PlanStartDateString);
        dest.writeInt(OriginalPhaseID);
        dest.writeInt(PlanID);
        dest.writeString(PhaseName);
        dest.writeString(PhaseMotto);
        dest.writeInt(PhaseTypeLUT);
        dest.writeInt(Duration);
        dest.writeInt(PhaseOrder);
        dest.writeByte((byte) (CurrentPhase ? 1 : 0));
        dest.writeInt(TotalNumberOfPhases);
        dest.writeInt(MyProperty);
        // A null task list is written as a marker that createTypedArrayList turns back into null,
        // so readers cannot assume the list is non-null.
        dest.writeTypedList(PhaseTasks);
        dest.writeByte((byte) (ShowNewPhasePopup ? 1 : 0));
        // The flags value is passed on to the nested parcelables; on the reading side,
        // readParcelable uses the class loaders named in the constructor to rebuild them.
        dest.writeParcelable(Congratulation, i);
        dest.writeInt(GroupID);
        dest.writeParcelable(firstLoginSettings, i);
        // writeValue tags the value with its type, so a null Boolean survives the trip and
        // readValue returns null again.
        dest.writeValue(AllowAudioCalls);
        dest.writeValue(AllowVideoCalls);
        dest.writeSerializable(aboutInfo);
        dest.writeSerializable(fitbitSettings);
    }

    public boolean isAllowAudioCalls() {
        // Null means no value arrived and reads as false; only a stored true gives true.
        return AllowAudioCalls != null && AllowAudioCalls;
    }

    public void setAllowAudioCalls(boolean allowAudioCalls) {
        // Autoboxing stores a non-null Boolean, so after this call the getter returns exactly the
        // argument.
        AllowAudioCalls = allowAudioCalls;
    }

    public boolean isAllowVideoCalls() {
        return AllowVideoCalls != null && AllowVideoCalls;
    }

    public void setAllowVideoCalls(boolean allowVideoCalls) {
        AllowVideoCalls = allowVideoCalls;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PatientPlanResponse> CREATOR = new Creator<PatientPlanResponse>() {
        @Override
        public PatientPlanResponse createFromParcel(Parcel in) {
            return new PatientPlanResponse(in);
        }

        @Override
        public PatientPlanResponse[] newArray(int size) {
            return new PatientPlanResponse[size];
        }
    };
}
