package com.vl.coaching.models.logs;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One point of a progress graph: its values by name (e.g. {"weight": 80.5}) and when it was logged.
 * The date stays the server's text ("yyyy-MM-dd'T'HH:mm:ss"), so that any Gson reads the point.
 */
public class GraphData {

    @SerializedName("Value")
    private JsonObject value;

    @SerializedName("StartDate")
    private String startDate;

    public JsonObject getValue() {
        return value;
    }

    /** The date of the point, or null when it has none or it does not parse. */
    public Date getStartDate() {
        if (startDate == null) return null;
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).parse(startDate);
        } catch (ParseException e) {
            return null;
        }
    }
}
