/*
 * Holds the food tracker's constants and a lazily created shared instance. NutritionType chooses
 * whether a log records calories or carbs, and MealType gives the strings stored as a log's meal
 * type. getMealTypeString turns one of those strings into its localized label.
 */
package com.vl.coaching.tracker.food;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import com.vl.coaching.R;
import com.vl.coaching.tracker.TrackersInfo;
import com.vl.coaching.util.Res;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class FoodInfo {

    public static String getMealTypeString(String mealType) {
        // An unknown meal type maps to an empty label, and a null argument throws
        // NullPointerException, as any switch on a null String does.
        switch (mealType) {
            case MealType.Breakfast: {
                return Res.getString(R.string.breakfast);
            }
            case MealType.Lunch: {
                return Res.getString(R.string.lunch);
            }
            case MealType.Dinner: {
                return Res.getString(R.string.dinner);
            }
            case MealType.Snack: {
                return Res.getString(R.string.snack);
            }

            default:

        }
        return "";
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({NutritionType.Calories, NutritionType.Carbs})
    public @interface NutritionType {
        int Calories = 0;
        int Carbs = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({MealType.Breakfast, MealType.Lunch, MealType.Dinner, MealType.Snack})
    public @interface MealType {
        String Breakfast = "Breakfast";
        String Lunch = "Lunch";
        String Dinner = "Dinner";
        // The value is the plural "Snacks", and that exact string is what AddFoodLogFragment
        // stores and getMealTypeString matches.
        String Snack = "Snacks";
    }

    // Singleton
    private static FoodInfo instance;

    /**
     * Creates the instance on the first call, checking again inside a lock that is held on
     * TrackersInfo.class.
     */
    public static FoodInfo get() {
        if (instance == null) {
            synchronized (TrackersInfo.class) {
                if (instance == null) {
                    instance = new FoodInfo();
                }
            }
        }
        return instance;
    }
}
