package com.vl.coaching.datalayer.network;

import com.ellator.core.CoreApp;
import com.vl.coaching.projectconfigs.Constants;
import com.vl.coaching.util.Prefs;

import java.util.HashMap;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit side of the data layer, and the auth headers that every request to the API carries.
 */
public class WebServiceProvider {

    private OkHttpClient httpClient;
    private ApiService apiService;

    /** An HTTP client that adds the auth headers to each request (Retrofit's, and Picasso's for the API's images). */
    public synchronized OkHttpClient httpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Request.Builder request = chain.request().newBuilder();
                        for (Map.Entry<String, String> header : getAuthHeaders().entrySet()) {
                            request.header(header.getKey(), header.getValue());
                        }
                        return chain.proceed(request.build());
                    })
                    .build();
        }
        return httpClient;
    }

    public synchronized ApiService apiService() {
        if (apiService == null) {
            apiService = new Retrofit.Builder()
                    .baseUrl(Constants.getBaseUrl())
                    .client(httpClient())
                    .addConverterFactory(GsonConverterFactory.create(CoreApp.getGson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    // Call callbacks on the main thread, as Retrofit does on Android (a JVM host would use OkHttp's threads)
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }

    /** The signed-in user's tokens; none before login. */
    public Map<String, String> getAuthHeaders() {
        Map<String, String> headers = new HashMap<>();
        String authToken = Prefs.getAuthToken();
        if (authToken != null) headers.put("Authorization", "Bearer " + authToken);
        String sessionToken = Prefs.getSessionToken();
        if (sessionToken != null) headers.put("SessionToken", sessionToken);
        return headers;
    }
}
