package com.vl.coaching.datalayer.network;

import com.android.volley.VolleyError;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Reads the status and the message of the coaching API's error answers ({"Message": "..."}).
 */
public final class ResponseUtils {

    private ResponseUtils() {
    }

    /** The HTTP status of a failed request, or -1 when no answer came (no connection, timeout). */
    public static int parseErrorStatus(VolleyError error) {
        return error.networkResponse != null ? error.networkResponse.statusCode : -1;
    }

    /** The "Message" of an error body; a body that is not such JSON is returned as it is. */
    public static String parseErrorMessage(String body) {
        try {
            JsonElement message = JsonParser.parseString(body).getAsJsonObject().get("Message");
            if (message != null && !message.isJsonNull()) return message.getAsString();
        } catch (RuntimeException e) {
            // not a JSON object: the text itself is the message
        }
        return body;
    }
}
