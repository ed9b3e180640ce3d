/*
 * Runs Fitbit's OAuth consent page inside a WebView and hands a sync flag back to the caller.
 * openForResult starts it for a result, and onCreate builds the authorize URL from tenant settings
 * and the stored user id. The WebView client checks each navigation for the redirect path, reads
 * its syncStatus parameter, sets RESULT_OK with the flag and finishes. If that redirect never
 * arrives with a non-empty syncStatus, no result is set, so the caller gets the platform's default
 * canceled result.
 */
package com.vl.coaching.fitbit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.vl.coaching.R;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.TenantSettings;

public class FitbitConnectActivity extends AppCompatActivity {
    public static final String RETURN_PARAM_IS_SYNCED = "RETURN_PARAM_IS_SYNCED";
    /**
     * Matched with contains on the whole URL, so it can match anywhere, including inside the query
     * string.
     */
    private static final String REDIRECT_PATH = "/wls/Fitbit/Complete";

    public static void openForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FitbitConnectActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fitbit_connect);

        WebView webView = findViewById(R.id.connect_fitbit_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new ConnectFitbitClient());

        Uri uri = Uri.parse(TenantSettings.getFitbitRedirectUrl());
        String url = new Uri.Builder()
                .scheme("https")
                .authority("www.fitbit.com")
                .appendPath("oauth2")
                .appendPath("authorize")
                .appendQueryParameter("prompt", "consent")
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", TenantSettings.getFitbitClientId())
                .appendQueryParameter("scope", "activity heartrate location nutrition profile settings sleep social weight")
                .appendQueryParameter("expires_in", "604800")
                .appendQueryParameter("state", String.valueOf(Prefs.getInt("userid", -1)))
                .appendQueryParameter("redirect_uri", uri.toString())
                .build()
                .toString();

        webView.loadUrl(url);
    }

    private class ConnectFitbitClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Any other URL, or this one without syncStatus, goes to the default handling, which
            // lets the WebView load it.
            if (url.contains(REDIRECT_PATH)) {
                Uri uri = Uri.parse(url);

                String isSyncedString = uri.getQueryParameter("syncStatus");

                if (!TextUtils.isEmpty(isSyncedString)) {
                    // Boolean.valueOf is true only for "true" in any letter case, so "1" or "yes"
                    // becomes false.
                    boolean isSynced = Boolean.valueOf(isSyncedString);

                    Intent resultIntent = new Intent();
                    resultIntent.putExtra(RETURN_PARAM_IS_SYNCED, isSynced);

                    setResult(RESULT_OK, resultIntent);
                    finish();
                    return false;
                }
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
