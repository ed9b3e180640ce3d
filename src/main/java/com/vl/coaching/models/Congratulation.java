/*
 * Holds one congratulation received as JSON, made of a type code plus a value string and a unit
 * string, and turns it into what the UI shows: a drawable, a localized sentence and an inflated
 * chat card. The type code drives every switch, while ValueText and UnitsText are only inserted
 * into strings. getViewForChat ties the pieces together by calling the chat image, chat text and
 * value helpers in turn. Instances also travel between components as a Parcel, with the fields
 * written and read in the same order.
 */
package com.vl.coaching.models;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.vl.coaching.R;
import com.vl.coaching.util.Res;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Congratulation implements Parcelable {

    /**
     * SOURCE retention means the compiler drops this annotation. The int constants are the codes
     * expected in the JSON "Type" field, and any other code falls to the default branches below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int NONE = 0;
        int STEPS_GOAL_REACHED = 1;
        int SLEEP_GOAL_REACHED = 2;
        int WEIGHT_LOST = 3;
    }

    @SerializedName("Type")
    public int type;
    @SerializedName("ValueText")
    public String ValueText;
    @SerializedName("UnitsText")
    public String UnitsText;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValueText() {
        return ValueText;
    }

    public void setValueText(String valueText) {
        ValueText = valueText;
    }

    public String getUnitsText() {
        return UnitsText;
    }

    public void setUnitsText(String unitsText) {
        UnitsText = unitsText;
    }

    /**
     * WEIGHT_LOST, NONE and any unknown code all get the balloon drawable.
     */
    public int getImageRes() {
        switch (type) {
            case Type.STEPS_GOAL_REACHED: return R.drawable.ic_ribbon;
            case Type.SLEEP_GOAL_REACHED: return R.drawable.ic_stars;
            default: return R.drawable.ic_balloon;
        }
    }

    /**
     * Uses the same mapping as getImageRes and feeds the image of the chat card built in
     * getViewForChat.
     */
    public int getImageChatRes() {
        switch (type) {
            case Type.STEPS_GOAL_REACHED: return R.drawable.ic_ribbon;
            case Type.SLEEP_GOAL_REACHED: return R.drawable.ic_stars;
            default: return R.drawable.ic_balloon;
        }
    }

    /**
     * Fills the type's format string with ValueText and then UnitsText. NONE or an unknown code
     * gives an empty string, and no resource is looked up.
     */
    public String getCongratText() {
        switch (type) {
            case Type.STEPS_GOAL_REACHED:
                return Res.getString(R.string.congrats_step_goal_reached, ValueText, UnitsText);
            case Type.SLEEP_GOAL_REACHED:
                return Res.getString(R.string.congrats_sleep_goal_reached, ValueText, UnitsText);
            case Type.WEIGHT_LOST:
                return Res.getString(R.string.congrats_weight_lost, ValueText, UnitsText);
        }

        return "";
    }

    public String getTextToChat() {
        switch (type) {
            case Type.STEPS_GOAL_REACHED: return Res.getString(R.string.congrats_step_goal_reached_chat);
            case Type.SLEEP_GOAL_REACHED: return Res.getString(R.string.congrats_sleep_goal_reached_chat);
            case Type.WEIGHT_LOST: return Res.getString(R.string.congrats_weight_lost_chat);
            default: return "";
        }
    }

    /**
     * Expects ValueText and UnitsText to be set. For WEIGHT_LOST a minus sign is added in front
     * unless the value already contains one, so "2.5" with "kg" gives "-2.5 kg" and "-2.5" also
     * gives "-2.5 kg". Other types just join value and unit, for example "10000 steps".
     */
    public String getValueToChat() {
        String valueStr = ValueText;

        if (type == Type.WEIGHT_LOST && (!valueStr.contains("-")))
            valueStr = "-".concat(valueStr);

        return valueStr.concat(" ").concat(UnitsText);
    }

    public View getViewForChat(Activity activity) {
        // Inflated with no parent, so the root gets no parent-derived layout params. Its size is
        // set explicitly below instead.
        View view = activity.getLayoutInflater().inflate(R.layout.layout_goal_reached, null, false);
        ImageView image = view.findViewById(R.id.image);
        TextView congrats = view.findViewById(R.id.congrats);
        TextView value = view.findViewById(R.id.value);

        image.setImageResource(getImageChatRes());
        congrats.setText(getTextToChat());
        value.setText(getValueToChat());
        // LayoutParams sizes are in pixels. The view is then measured once so that it carries a
        // measured size when returned; no layout pass runs here.
        view.setLayoutParams(new ViewGroup.LayoutParams(700, 400));
        view.measure(1, 1);

        return view;
    }

    public Congratulation() {}

    public static final Creator<Congratulation> CREATOR = new Creator<Congratulation>() {
        @Override
        public Congratulation createFromParcel(Parcel in) {
            return new Congratulation(in);
        }

        @Override
        public Congratulation[] newArray(int size) {
            return new Congratulation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor: type, ValueText, UnitsText.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(ValueText);
        dest.writeString(UnitsText);
    }

    protected Congratulation(Parcel in) {
        type = in.readInt();
        ValueText = in.readString();
        UnitsText = in.readString();
    }
}
