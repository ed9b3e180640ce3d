/*
 * Shows a web page in a WebView for choosing an avatar and returns the resulting avatar URL to the
 * caller. onCreate sets up the views and hands off to getBundle. getBundle reads the URL from the
 * launching intent, loads it with signed headers, and installs the WebView clients and the
 * JavaScript bridge. Links with the start page's scheme, host and port are reloaded with freshly
 * signed headers, and a loading dialog covers each page load. When page script calls updateImage,
 * requestAvatarUrl fetches the avatar URL and, on success, finishes with it as the activity
 * result.
 */
package com.vl.coaching.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.components.CustomDialog;
import com.vl.coaching.datalayer.DataErrorCallback;
import com.vl.coaching.datalayer.DataLoadingCallback;
import com.vl.coaching.datalayer.network.requests.AbsSignedRequest;
import com.vl.coaching.models.responses.StringResponse;
import com.vl.coaching.projectconfigs.Constants;
import com.vl.coaching.util.Dialogs;
import com.vl.coaching.util.Utils;

import timber.log.Timber;

public class AvatarActivity extends BaseActivity implements View.OnClickListener {
    private WebView mAvatarWebview;
    private ImageView mCloseImageView;
    private CustomDialog mDialog;
    /**
     * Unwrapped start URL used by hasStartOrigin; it stays null when the intent had no extras, so
     * then no link counts as same-origin.
     */
    private String mStartUrl;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avatar_layout);
        mAvatarWebview = (WebView) findViewById(R.id.avatarWebview);
        mCloseImageView = (ImageView) findViewById(R.id.closeImageView);
        mDialog = new CustomDialog(this);
        mCloseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must run after the views are found, because it configures mAvatarWebview.
        getBundle();
    }

    private void getBundle() {
        // Without extras nothing is loaded and no clients or bridge are installed, leaving an
        // empty WebView.
        if(getIntent() != null && getIntent().getExtras() != null) {
            // The extra must be present and at least two characters long; a null value or a
            // shorter string makes the substring calls below throw.
            String url = getIntent().getExtras().getString(Constants.WEBVIEW_URL_KEY);
            mAvatarWebview.getSettings().setJavaScriptEnabled(true);
            mAvatarWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            // The passed URL is wrapped in one leading and one trailing character
            mStartUrl = url.substring(1, url.length() - 1);
            // Example: for a 12-character extra, characters 1 through 10 are loaded, and that same
            // trimmed string is signed, so the headers match the URL actually requested.
            mAvatarWebview.loadUrl(url.substring(1, url.length() - 1),
                    AbsSignedRequest.getSignedHeaders(url.substring(1, url.length() - 1)));
            mAvatarWebview.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    return super.onJsAlert(view, url, message, result);
                }
            });

            mAvatarWebview.setWebViewClient(new WebViewClient() {

                @Override
                public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {

                    String message = "Unknown";
                    // The codes 0 to 3 match the SslError constants named in each case; any other
                    // primary error is logged as Unknown.
                    switch (error.getPrimaryError()){
                        case 0:
                            message = "SSL_NOTYETVALID";
                            break;
                        case 1:
                            message = "SSL_EXPIRED";
                            break;
                        case 2:
                            message = "SSL_IDMISMATCH";
                            break;
                        case 3:
                            message = "SSL_UNTRUSTED";
                            break;
                    }
                    Timber.tag("AvatarActivity").e("SSL Error : " + message + " with url : " + error.getUrl());

                    // The page load stays paused until the handler is answered from one of the
                    // dialog buttons.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(AvatarActivity.this);
                    builder.setMessage(R.string.ssl_security_error);
                    builder.setPositiveButton(R.string.continue_option, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
                    builder.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    dialog.show();

                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Same-origin links are loaded again here with signed headers, and true is
                    // returned so the WebView does not also load them unsigned. Other links return
                    // false and load normally without those headers.
                    if (hasStartOrigin(url)) {
                        view.loadUrl(url, AbsSignedRequest.getSignedHeaders(url));
                        return true;
                    }
                    return false;
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    return super.shouldInterceptRequest(view, request);
                }

                @Override
                public void onLoadResource(WebView view, String url) {
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // The isShowing check keeps a redirect chain, which starts several pages, from
                    // showing the dialog twice.
                    if (mDialog != null && !mDialog.isShowing()) {
                        mDialog.show();
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Exceptions from dismiss, for example when the activity is already gone, are
                    // caught and only printed.
                    try {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });

            // The same bridge is exposed under two global names, so page script can call either
            // AppCallback.updateImage() or Android.updateImage().
            mAvatarWebview.addJavascriptInterface(new webviewJavaScriptInterface(), "AppCallback");
            mAvatarWebview.addJavascriptInterface(new webviewJavaScriptInterface(), "Android");
        }
    }

    private boolean hasStartOrigin(String url) {
        if (mStartUrl == null || url == null) {
            return false;
        }
        Uri start = Uri.parse(mStartUrl);
        Uri target = Uri.parse(url);
        return start.getScheme() != null && start.getScheme().equalsIgnoreCase(target.getScheme())
                && start.getHost() != null && start.getHost().equalsIgnoreCase(target.getHost())
                && start.getPort() == target.getPort();
    }

    public class webviewJavaScriptInterface {

        /**
         * Runs on a WebView background thread, not the main thread, whenever page script calls it.
         */
        @JavascriptInterface
        public void updateImage() {
            Log.d("***webview", "Calling");
            requestAvatarUrl();
        }
    }

    private void requestAvatarUrl() {
        // Without a connection the call does nothing and the activity stays open.
        if (Utils.hasInternetConnection()) {
            App.getDataLoaderManager().executeGetAvatarUrlRequest(new DataLoadingCallback<StringResponse>() {
                @Override
                public void onDataResponse(StringResponse response) {
                    if (response != null && !TextUtils.isEmpty(response.string)) {
                            String stringUrl = response.string;
                        // Reuses the launching intent as the result data: the URL goes under the
                        // Suceess_Key extra with result code 100, and then the activity closes.
                        Intent intent = getIntent();
                        intent.putExtra("Suceess_Key", stringUrl);
                        setResult(100, intent);
                        finish();
                    }else{
                        Dialogs.alert(AvatarActivity.this, getString(R.string.unable_to_get_response));
                    }
                }
            }, new DataErrorCallback() {
                @Override
                public void onErrorResponse(Exception e) {
                    Dialogs.alert(AvatarActivity.this, getString(R.string.unable_to_get_response));
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
    }

}
