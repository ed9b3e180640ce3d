package com.vl.coaching.datalayer.network.requests;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ellator.core.CoreApp;
import com.google.gson.Gson;
import com.vl.coaching.App;
import com.vl.coaching.datalayer.DataErrorCallback;
import com.vl.coaching.datalayer.DataLoadingCallback;
import com.vl.coaching.models.responses.BaseResponse;
import com.vl.coaching.projectconfigs.Constants;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A request to the coaching API: the body goes out as JSON (an object through Gson, a String as it is)
 * with the session's auth headers,
 * the answer is parsed (JSON into the given type by default) and handed to the callbacks on the
 * main thread. A BaseResponse answer carries the HTTP status in its status code.
 */
public class AbsRequest<T> extends Request<T> {

    /** Turns the answer's text into the result. */
    public interface Parser<T> {
        T parse(String body) throws Exception;
    }

    private final String body;
    private final Parser<T> parser;
    private final DataLoadingCallback<T> listener;

    public AbsRequest(int method, String path, Object body, Parser<T> parser,
                      DataLoadingCallback<T> listener, DataErrorCallback errorCallback) {
        super(method, Constants.getBaseUrl() + path, errorCallback == null ? null : errorCallback::onErrorResponse);
        this.body = body == null || body instanceof String ? (String) body : getGson().toJson(body);
        this.parser = parser;
        this.listener = listener;
        setShouldCache(false);
    }

    public AbsRequest(int method, String path, Object body, Type type,
                      DataLoadingCallback<T> listener, DataErrorCallback errorCallback) {
        this(method, path, body, json -> getGson().fromJson(json, type), listener, errorCallback);
    }

    public static Gson getGson() {
        return CoreApp.getGson();
    }

    @Override
    public Map<String, String> getHeaders() {
        return App.get().getWebServiceProvider().getAuthHeaders();
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            T result = parser.parse(new String(response.data, StandardCharsets.UTF_8));
            if (result instanceof BaseResponse) {
                ((BaseResponse) result).setStatusCode(response.statusCode);
            }
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) listener.onDataResponse(response);
    }
}
