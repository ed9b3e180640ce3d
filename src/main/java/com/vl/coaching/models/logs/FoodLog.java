/*
 * Holds one food log entry with meal type, calories, carbs and an optional photo on top of
 * BaseLog's id, date and notes, and travels as a Parcelable. Its dates use the weekday,
 * month/day/two-digit-year, 12-hour AM/PM pattern for parsing and for sorting in BaseLog.
 */
package com.vl.coaching.models.logs;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.vl.coaching.util.DateUtils;

import java.text.SimpleDateFormat;

public class FoodLog extends BaseLog{

    @SerializedName("MealType")
    @Expose
    private String mealType;

    @SerializedName("Calories")
    @Expose
    private int calories;

    @SerializedName("Carbs")
    @Expose
    private int carbs;

    @SerializedName("Photo")
    @Expose
    private Photo photo;

    public FoodLog() {
    }

    public String getMealType() {
        return mealType;
    }

    public void setMealType(String mealType) {
        this.mealType = mealType;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getCarbs() {
        return carbs;
    }

    public void setCarbs(int carbs) {
        this.carbs = carbs;
    }

    public Photo getPhoto() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    /**
     * Parcel order differs from field order: calories, carbs, mealType, then photo, and the Parcel
     * constructor must follow this order, not the declarations.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.calories);
        dest.writeInt(this.carbs);
        dest.writeString(this.mealType);
        // writeParcelable records the photo's class name, or a null marker when there is no photo,
        // so readParcelable can rebuild it or return null.
        dest.writeParcelable(this.photo, flags);
    }

    protected FoodLog(Parcel in) {
        super(in);
        this.calories = in.readInt();
        this.carbs = in.readInt();
        this.mealType = in.readString();
        // Photo's class loader is passed so the nested object's class can be found when
        // unparceling.
        this.photo = in.readParcelable(Photo.class.getClassLoader());
    }

    public static final Creator<FoodLog> CREATOR = new Creator<FoodLog>() {
        @Override
        public FoodLog createFromParcel(Parcel source) {
            return new FoodLog(source);
        }

        @Override
        public FoodLog[] newArray(int size) {
            return new FoodLog[size];
        }
    };

    @Override
    public SimpleDateFormat getOriginalFormat() {
        return DateUtils.getFormatter("EEE, MM/dd/yy h:mm a");
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
