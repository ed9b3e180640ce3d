/* Stand-in server (see StandInServer): what a route answers, a status and a JSON (or plain) body. */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class Response {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public final int code;
    public final String body;
    public final String contentType;
    /** A body of bytes (a picture), sent in place of the text body. */
    public final byte[] bytes;

    private Response(int code, String body, String contentType) {
        this(code, body, contentType, null);
    }

    private Response(int code, String body, String contentType, byte[] bytes) {
        this.code = code;
        this.body = body;
        this.contentType = contentType;
        this.bytes = bytes;
    }

    /** 200 with the bytes as they are, e.g. a picture. */
    public static Response bytes(byte[] bytes, String contentType) {
        return new Response(200, null, contentType, bytes);
    }

    /** 200 with the value as JSON (a JsonElement as it is, any other object through Gson). */
    public static Response ok(Object value) {
        return json(200, value);
    }

    public static Response json(int code, Object value) {
        return new Response(code, GSON.toJson(value), "application/json; charset=utf-8");
    }

    /** A status with a plain-text body (or none). */
    public static Response status(int code, String text) {
        return new Response(code, text, "text/plain; charset=utf-8");
    }

    /** A 401 says why, as the API's framework does (Volley can't read an error without a body: no status reaches the app). */
    public static Response status(int code) {
        return status(code, code == 401 ? "Authorization has been denied for this request." : null);
    }
}
