/*
 * Holds one task record that Gson fills from JSON through the SerializedName keys. Android can
 * pass it between components as a Parcelable: writeToParcel writes the fields, and the Parcel
 * constructor must read them back in exactly the same order and with the same types. A comparator
 * orders tasks by whether they are reported. Helpers map the task's type code to an icon and a
 * colour, and load banner or thumbnail images into ImageViews through Picasso.
 */
package com.vl.coaching.models;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.annotations.SerializedName;
import com.ellator.core.utils.PicassoProvider;
import com.ellator.core.utils.Res;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.util.Tasks;

import java.util.Comparator;

public class Task implements Parcelable {

    public static final int DAILY = 2;
    public static final int ONCE = 1;
    /**
     * Compared against PhaseLogSubTypeLUT by isMultiDay.
     */
    public static final int SUBTYPE_MULTIDAY_TASK = 2;
    public static final int SUBTYPE_DAILY_TASK = 1;

    @SerializedName("UserID")
    public  int UserID;
    @SerializedName("OriginalPhaseTaskID")
    public  int OriginalPhaseTaskID;
    @SerializedName("OriginalPlanPhaseTasksID")
    public  int OriginalPlanPhaseTasksID;
    @SerializedName("PlanPhaseTaskLUT")
    public  int PlanPhaseTaskLUT;
    @SerializedName("Reported")
    public  boolean Reported;
    @SerializedName("PhaseLogTypeLUT")
    public  int PhaseLogTypeLUT;
    @SerializedName("DailyReportedYN")
    public  boolean DailyReportedYN;
    @SerializedName("ExternalLinkUrl")
    public  String ExternalLinkUrl;
    @SerializedName("PhaseTasksID")
    public  int PhaseTasksID;
    @SerializedName("PlanID")
    public  int PlanID;
    @SerializedName("PhaseID")
    public  int PhaseID;
    @SerializedName("Title")
    public  String Title;
    @SerializedName("SubTitle")
    public  String SubTitle;
    /**
     * Has no SerializedName, so Gson matches it by the field name itself.
     */
    public String phoneNumber;
    @SerializedName("Link")
    public  String Link;
    @SerializedName("BannerUrl")
    public  String BannerUrl;
    @SerializedName("ThumbnailUrl")
    public  String ThumbnailUrl;

    @SerializedName("CurrentOccurences")
    public int CurrentOccurences;
    @SerializedName("InsertDate")
    public String InsertDate;

    @SerializedName("RequiredYN")
    public  boolean RequiredYN;
    @SerializedName("SurveyStatusLUT")
    public  int SurveyStatusLUT;

    @SerializedName("ReportedCount")
    public  int ReportedCount;
    @SerializedName("DailyOccurrences")
    public  int DailyOccurrences;

    @SerializedName("PhaseLogSubTypeLUT")
    public Integer PhaseLogSubTypeLUT;

    @SerializedName("IsGoalValueEnabled")
    public boolean IsGoalValueEnabled;

    @SerializedName("ActivityToGoal")
    public int ActivityToGoal;
    @SerializedName("GoalValue")
    public Integer GoalValue;


    @SerializedName("MultiDayPeriodLength")
    public Integer MultiDayPeriodLength;
    @SerializedName("MultiDayOccurences")
    public Integer MultiDayOccurences;
    @SerializedName("LastActivity")
    public LastActivity LastActivity;


    /**
     * Puts unreported tasks before reported ones and ties everything else. For example, comparing
     * an unreported task with a reported one returns -1, while two reported tasks return 0, so a
     * stable sort keeps their existing order.
     */
    public static final Comparator<Task> BY_STATUS = new Comparator<Task>() {
        @Override public int compare(Task lhs, Task rhs) {
            return lhs.Reported == rhs.Reported ? 0 : lhs.Reported ? 1 : -1;
        }
    };



    @Override
    public String toString() {
        return "Task{" +
                "UserID=" + UserID +
                ", OriginalPhaseTaskID=" + OriginalPhaseTaskID +
                ", OriginalPlanPhaseTasksID=" + OriginalPlanPhaseTasksID +
                ", PlanPhaseTaskLUT=" + PlanPhaseTaskLUT +
                ", Reported=" + Reported +
                ", PhaseLogTypeLUT=" + PhaseLogTypeLUT +
                ", DailyReportedYN=" + DailyReportedYN +
                ", ExternalLinkUrl='" + ExternalLinkUrl + '\'' +
                ", PhaseTasksID=" + PhaseTasksID +
                ", PlanID=" + PlanID +
                ", PhaseID=" + PhaseID +
                ", Title='" + Title + '\'' +
                ", SubTitle='" + SubTitle + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", Link='" + Link + '\'' +
                ", BannerUrl='" + BannerUrl + '\'' +
                ", ThumbnailUrl='" + ThumbnailUrl + '\'' +
                ", InsertDate='" + InsertDate + '\'' +
                ", RequiredYN=" + RequiredYN +
                ", SurveyStatusLUT=" + SurveyStatusLUT +
                ", ReportedCount=" + ReportedCount +
                ", DailyOccurrences=" + DailyOccurrences +
                ", PhaseLogSubTypeLUT=" + PhaseLogSubTypeLUT +
                ", IsGoalValueEnabled=" + IsGoalValueEnabled +
                ", ActivityToGoal=" + ActivityToGoal +
                ", GoalValue=" + GoalValue +
                ", LastActivity=" + LastActivity +
                '}';
    }

    /**
     * Rebuilds a task from a Parcel and mirrors writeToParcel read for read. Adding, removing or
     * reordering a field on only one side shifts every later read and corrupts the rest of the
     * object.
     */
    protected Task(Parcel in) {
        UserID = in.readInt();
        OriginalPhaseTaskID = in.readInt();
        OriginalPlanPhaseTasksID = in.readInt();
        PlanPhaseTaskLUT = in.readInt();
        // Booleans travel as single bytes, and any non-zero byte reads as true.
        Reported = in.readByte() != 0;
        PhaseLogTypeLUT = in.readInt();
        DailyReportedYN = in.readByte() != 0;
        ExternalLinkUrl = in.readString();
        PhaseTasksID = in.readInt();
        PlanID = in.readInt();
        PhaseID = in.readInt();
        Title = in.readString();
        SubTitle = in.readString();
        phoneNumber = in.readString();
        Link = in.readString();
        BannerUrl = in.readString();
        ThumbnailUrl = in.readString();
        InsertDate = in.readString();
        RequiredYN = in.readByte() != 0;
        SurveyStatusLUT = in.readInt();
        ReportedCount = in.readInt();
        DailyOccurrences = in.readInt();
        // The writer sends 0 for a null sub-type, so a task that had no sub-type comes back as 0
        // rather than null.
        PhaseLogSubTypeLUT = in.readInt();
        // Written with writeInt rather than writeByte, so it must be read as an int here to stay
        // aligned.
        IsGoalValueEnabled = in.readInt() != 0;
        ActivityToGoal = in.readInt();
        // As with the sub-type, a null GoalValue arrives here as 0.
        GoalValue = in.readInt();
        CurrentOccurences = in.readInt();
        // readValue pairs with writeValue and keeps null, unlike the plain int reads above.
        MultiDayPeriodLength = (Integer) in.readValue(Integer.class.getClassLoader());
        MultiDayOccurences = (Integer) in.readValue(Integer.class.getClassLoader());
        // Returns null when a null LastActivity was written.
        LastActivity = in.readParcelable(LastActivity.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(UserID);
        dest.writeInt(OriginalPhaseTaskID);
        dest.writeInt(OriginalPlanPhaseTasksID);
        dest.writeInt(PlanPhaseTaskLUT);
        dest.writeByte((byte) (Reported ? 1 : 0));
        dest.writeInt(PhaseLogTypeLUT);
        dest.writeByte((byte) (DailyReportedYN ? 1 : 0));
        dest.writeString(ExternalLinkUrl);
        dest.writeInt(PhaseTasksID);
        dest.writeInt(PlanID);
        dest.writeInt(PhaseID);
        dest.writeString(Title);
        dest.writeString(SubTitle);
        dest.writeString(phoneNumber);
        dest.writeString(Link);
        dest.writeString(BannerUrl);
        dest.writeString(ThumbnailUrl);
        dest.writeString(InsertDate);
        dest.writeByte((byte) (RequiredYN ? 1 : 0));
        dest.writeInt(SurveyStatusLUT);
        dest.writeInt(ReportedCount);
        dest.writeInt(DailyOccurrences);
        // Unboxing a null would throw, so null is flattened to 0 before writing.
        dest.writeInt(PhaseLogSubTypeLUT == null ? 0 : PhaseLogSubTypeLUT);
        dest.writeInt(IsGoalValueEnabled ? 1 : 0);
        dest.writeInt(ActivityToGoal);
        dest.writeInt(GoalValue == null ? 0 : GoalValue);
        dest.writeInt(CurrentOccurences);
        // writeValue records the type, so a null Integer survives the round trip.
        dest.writeValue(MultiDayPeriodLength);
        dest.writeValue(MultiDayOccurences);
        dest.writeParcelable(LastActivity,flags);
    }

    @Override
    public int describeContents() {
        // The task holds no file descriptors, so no content flags are reported.
        return 0;
    }

    /**
     * Android's Parcelable mechanism looks up this field to recreate tasks and arrays of tasks.
     */
    public static final Creator<Task> CREATOR = new Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel in) {
            return new Task(in);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };

    /**
     * A null or empty URL makes no request, so the ImageView keeps whatever it showed before.
     * Otherwise the image is scaled to the view's size and centre-cropped.
     */
    public static void loadBanner(ImageView view, String url){
        if(!TextUtils.isEmpty(url)) {
            PicassoProvider.get().load(url).fit().centerCrop().into(view);
        }
    }

    /**
     * Uses the app's own Picasso client instead of PicassoProvider and shows a placeholder
     * drawable while loading. Like loadBanner, it does nothing for a null or empty URL.
     */
    public static void loadThumbnail(ImageView view, String url){
        if(!TextUtils.isEmpty(url)) {
            App.get().getPicassoClient("", true)
             .load(url) .fit().centerCrop()
                    .placeholder(R.drawable.media_librray_item_v2_bg)
                    .into(view);
        }

    }

    /**
     * Tasks turns the task type code into a drawable resource id, and Res resolves it.
     */
    public Drawable getIconDrawable(){
        return Res.getDrawable( Tasks.getMediaIcon(PlanPhaseTaskLUT));
    }

    /**
     * Leaves every field at its Java default until Gson or the caller fills it.
     */
    public Task() {

    }

    /**
     * The null check must come first, because comparing a null Integer with an int would unbox it
     * and throw.
     */
    public boolean isMultiDay() {
        return PhaseLogSubTypeLUT != null && PhaseLogSubTypeLUT == SUBTYPE_MULTIDAY_TASK;
    }

    /**
     * Resolves the colour resource that Tasks picks for the task type code.
     */
    public int getColor() {
        return Res.getColor(Tasks.getTaskColor(PlanPhaseTaskLUT));
    }
}
