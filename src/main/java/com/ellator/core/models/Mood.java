package com.ellator.core.models;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.ellator.core.R;

/**
 * The moods a mood log holds: the five of the mood picker (5 great, 4 good, 3 okay, 2 bad,
 * 1 awful) and those of the older picker (101 happy, 102 sad, 103 okay, 104 relaxed, 105 angry,
 * 6 stressed, 7 depressed, 8 tired, 9 worried), with their icon and name.
 */
public class Mood {

    /** The mood's icon; the five moods of the picker have a selected state. */
    @DrawableRes
    public static int getIconResId(int moodType) {
        switch (moodType) {
            case 5:
                return R.drawable.ic_mood_great;
            case 4:
                return R.drawable.ic_mood_good;
            case 3:
                return R.drawable.ic_mood_ok;
            case 2:
                return R.drawable.ic_mood_bad;
            case 1:
                return R.drawable.ic_mood_awful;
            case 102:
                return R.drawable.ic_home_screen_mood_sad;
            case 103:
                return R.drawable.ic_home_screen_mood_okay;
            case 104:
                return R.drawable.ic_home_screen_mood_relaxed;
            case 105:
                return R.drawable.ic_home_screen_mood_angry;
            case 6:
                return R.drawable.ic_home_screen_mood_stressed;
            case 7:
                return R.drawable.ic_home_screen_mood_depressed;
            case 8:
                return R.drawable.ic_home_screen_mood_tired;
            case 9:
                return R.drawable.ic_home_screen_mood_worried;
            default:
                return R.drawable.ic_mood_happy;
        }
    }

    @StringRes
    public static int getTitleResId(int moodType) {
        switch (moodType) {
            case 5:
                return R.string.mood_great;
            case 4:
                return R.string.mood_good;
            case 3:
            case 103:
                return R.string.mood_okay;
            case 2:
                return R.string.mood_bad;
            case 1:
                return R.string.mood_awful;
            case 102:
                return R.string.mood_sad;
            case 104:
                return R.string.mood_relaxed;
            case 105:
                return R.string.mood_angry;
            case 6:
                return R.string.mood_stressed;
            case 7:
                return R.string.mood_depressed;
            case 8:
                return R.string.mood_tired;
            case 9:
                return R.string.mood_worried;
            default:
                return R.string.mood_happy;
        }
    }
}
