/*
 * Describes one page of the app tour. The constructor maps a Type string to that page's localized
 * title, detail text, background and text colours and image through Res, and records whether the
 * string was recognised. The welcome title is filled in with the stored first name. A static
 * getTitle gives a fixed English label per type, apart from any instance. Type holds the allowed
 * string values as constants.
 */
package com.vl.coaching.models;

import android.graphics.drawable.Drawable;

import com.vl.coaching.R;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.Res;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Tour {
    /**
     * Must be non-null: setFields switches on it and isWelcomePage calls equals on it, and either
     * would throw NullPointerException on null.
     */
    private @Type String type;
    private String title;
    private String detail;
    private int colorBackground;
    private int textColor;
    private Drawable imageDrawable;
    /**
     * False when the type matched no known page; the text, colour and drawable fields then keep
     * their defaults of null and 0.
     */
    boolean isExistedType;

    public Tour(@Type String type) {
        this.type = type;
        setFields();
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getColorBackground() {
        return colorBackground;
    }

    public String getDetail() {
        return detail;
    }

    public int getTextColor() {
        return textColor;
    }

    public Drawable getImageDrawable() {
        return imageDrawable;
    }

    public boolean isWelcomePage() {
        return type.equals(Type.WelcomePage);
    }

    /**
     * Runs once, from the constructor. Values are fetched at that moment, so a later change of
     * language or stored name does not reach this instance.
     */
    private void setFields() {
        isExistedType = true;
        switch (type) {
            case Type.WelcomePage:
                // The first name is read from Prefs under "First Name", with "" when none is
                // stored.
                title = Res.getString(R.string.tour_welcome, Prefs.getString("First Name", ""));
                detail = Res.getString(R.string.tour_ready);
                colorBackground = Res.getColor(R.color.tour_welcome);
                textColor = Res.getColor(R.color.tour_welcome_text);
                imageDrawable = Res.getDrawable(R.drawable.tour_welcome);
                break;
            case Type.HomePage:
                title = Res.getString(R.string.tour_home);
                detail = Res.getString(R.string.tour_home_detail);
                colorBackground = Res.getColor(R.color.tour_home);
                textColor = Res.getColor(android.R.color.white);
                imageDrawable = Res.getDrawable(R.drawable.tour_home);
                break;
            case Type.MyProgressPage:
                title = Res.getString(R.string.tour_my_progress);
                detail = Res.getString(R.string.tour_my_progress_detail);
                colorBackground = Res.getColor(R.color.tour_my_progress);
                textColor = Res.getColor(android.R.color.white);
                imageDrawable = Res.getDrawable(R.drawable.tour_progress);
                break;
            case Type.PersonalCoachingPage:
                title = Res.getString(R.string.tour_personal_coaching);
                detail = Res.getString(R.string.tour_personal_coaching_detail);
                colorBackground = Res.getColor(R.color.tour_personal_coaching);
                textColor = Res.getColor(android.R.color.white);
                imageDrawable = Res.getDrawable(R.drawable.tour_personal);
                break;
            case Type.GroupChatPage:
                title = Res.getString(R.string.tour_group_chat);
                detail = Res.getString(R.string.tour_group_chat_detail);
                colorBackground = Res.getColor(R.color.tour_group_chat);
                textColor = Res.getColor(android.R.color.white);
                imageDrawable = Res.getDrawable(R.drawable.tour_group);
                break;
            case Type.MediaLibraryPage:
                title = Res.getString(R.string.tour_media_library);
                detail = Res.getString(R.string.tour_media_library_detail);
                colorBackground = Res.getColor(R.color.tour_media_library);
                textColor = Res.getColor(android.R.color.white);
                imageDrawable = Res.getDrawable(R.drawable.tour_media);
                break;
            case Type.AddMorePage:
                title = Res.getString(R.string.tour_add_more);
                detail = Res.getString(R.string.tour_add_more_detail);
                colorBackground = Res.getColor(R.color.tour_add_more);
                textColor = Res.getColor(android.R.color.white);
                imageDrawable = Res.getDrawable(R.drawable.tour_more);
                break;
            default:
                isExistedType = false;
                break;
        }
    }

    public boolean isExistedType() {
        return isExistedType;
    }

    /**
     * Returns "" for any string that is not one of the Type constants; the labels are literal
     * English, not resources.
     */
    public static String getTitle(@Type String type) {
        String title = "";
        switch (type) {
            case Type.WelcomePage:
                title = "Welcome";
                break;
            case Type.HomePage:
                title = "Home";
                break;
            case Type.MyProgressPage:
                title = "My Progress";
                break;
            case Type.PersonalCoachingPage:
                title = "Personal Coaching";
                break;
            case Type.GroupChatPage:
                title = "Group Chat";
                break;
            case Type.MediaLibraryPage:
                title = "Media Library";
                break;
            case Type.AddMorePage:
                title = "And More";
                break;
        }
        return title;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        String WelcomePage = "WELCOME";
        String HomePage = "HOME";
        String MyProgressPage = "PROGRESS";
        String PersonalCoachingPage = "PERSONAL_COACHING";
        String GroupChatPage = "GROUP_CHAT";
        String MediaLibraryPage = "MEDIA_LIB";
        String AddMorePage = "MORE";
    }
}
