/*
 * Shows a coaching task's web page or downloadable file and reports the task as done when the user
 * leaves or the file is handed to a viewer. The static launch methods first ask for the
 * write-storage permission for some task types. They then set a session cookie for the task URL
 * and start the activity with the task in the intent. onCreate reads the extras and wires the
 * views, and onResume loads content chosen by task type. The WebViewClient, the download listener
 * and the downloader callbacks share the needToReport, isLoadingFile and canGoBackToArticle flags
 * with the back handling. A downloaded or already stored file is opened in an external app through
 * ACTION_VIEW, which also reports the task and finishes the activity.
 */
package com.vl.coaching.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.ellator.core.utils.permissions.SnackBarExplanator;
import com.squareup.picasso.Callback;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.datalayer.downloader.FileLoaderManager;
import com.vl.coaching.models.Task;
import com.vl.coaching.projectconfigs.Config;
import com.vl.coaching.util.DateUtils;
import com.vl.coaching.util.Dialogs;
import com.vl.coaching.util.L;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.Res;
import com.vl.coaching.util.Strings;
import com.vl.coaching.util.Tasks;
import com.vl.coaching.util.TenantSettings;
import com.vl.coaching.util.Util;
import com.vl.coaching.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Date;
import java.util.Map;

import timber.log.Timber;

/**
 * Acts as the Picasso image Callback, as the click handler for the three navigation buttons, and
 * as the FileLoaderManager download listener.
 */
public class ViewWebContentActivity extends BaseActivity implements Callback, View.OnClickListener,
        FileLoaderManager.FileDownloadListener {

    /**
     * Intent extra keys; each extra is read back once in getArguments.
     */
    private static final String ARG_TASK = "task";
    private static final String ARG_IS_LIBRARY = "library";
    private static final String ARG_SHOULD_COMPLETE = "complete";

    // Key of the flag put into the result intent.
    public static final String RESULT = "RESULT";

    private static final String PORTAL_LINK = "" + TenantSettings.getPortalLink();

    /**
     * Set from the intent extra in getArguments before the views are built, and read by nearly
     * every method afterwards.
     */
    private Task task;

    private ImageView buttonPrevious;
    private ImageView buttonNext;
    private ImageView buttonRefresh;
    private ImageView imageView;
    private WebView webView;
    private ProgressBar progressBar;

    private AlertDialog progressDialog;

    private FileLoaderManager fileLoaderManager;
    private String mimeType;
    private String fileName;
    /**
     * Becomes true once a page finishes loading, an image loads or a file download succeeds;
     * together with shouldComplete it decides whether reportTask sends a report.
     */
    private boolean needToReport = false;
    /**
     * Defaults to true and is only overridden by the extra passed through the four-argument
     * launch.
     */
    private boolean shouldComplete = true;
    /**
     * True while a link opened from the article is on screen in toolbar mode; back and home then
     * reload the article instead of leaving.
     */
    private boolean canGoBackToArticle = false;
    /**
     * Library tasks are never reported: reportTask returns at once and onBackPressed skips it.
     */
    private boolean isLibrary = false;
    /**
     * Keeps the progress bar visible through onPageFinished while the download listener is
     * fetching a file.
     */
    private boolean isLoadingFile = false;
    private Toolbar mToolbar;


    /**
     * Task types 18, 19 and 11 need the write-storage permission before opening; if it is denied
     * nothing is started. The result comes back to the fragment with request code 325.
     */
    public static void launch(Fragment fragment, Task task, boolean isLibrary) {
        BaseActivity activity = (BaseActivity) fragment.getActivity();
        boolean needWriteExternalPermission = task.PlanPhaseTaskLUT == 18 ||
                task.PlanPhaseTaskLUT == 19 ||
                task.PlanPhaseTaskLUT == 11;
        if (needWriteExternalPermission) {
            String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            activity.requestRuntimePermission(
                    permission, granted -> {
                        if (granted) {
                            openFromFragment(fragment, task, isLibrary);
                        }
                    },
                    new SnackBarExplanator(activity.getWindow().getDecorView(), R.string.permission_write_external_storage_explanation),
                    activity.getString(R.string.permission_write_external_storage_explanation));
        } else {
            openFromFragment(fragment, task, isLibrary);
        }
    }


    /**
     * Same permission gate as the fragment variant, but the result goes to the calling activity.
     */
    public static void launch(BaseActivity activity, Task task, boolean isLibrary) {
        boolean needWriteExternalPermission = task.PlanPhaseTaskLUT == 18 ||
                task.PlanPhaseTaskLUT == 19 ||
                task.PlanPhaseTaskLUT == 11;
        if (needWriteExternalPermission) {
            String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            activity.requestRuntimePermission(
                    permission, granted -> {
                        if (granted) {
                            openFromActivity(activity, task, isLibrary);
                        }
                    },
                    new SnackBarExplanator(activity.getWindow().getDecorView(), R.string.permission_write_external_storage_explanation),
                    activity.getString(R.string.permission_write_external_storage_explanation));
        } else {
            openFromActivity(activity, task, isLibrary);
        }
    }

    /**
     * Like the three-argument variant, but also passes shouldComplete so the caller can stop the
     * task being reported.
     */
    public static void launch(BaseActivity activity, Task task, boolean isLibrary, boolean shouldComplete) {
        boolean needWriteExternalPermission = task.PlanPhaseTaskLUT == 18 ||
                task.PlanPhaseTaskLUT == 19 ||
                task.PlanPhaseTaskLUT == 11;
        if (needWriteExternalPermission) {
            String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            activity.requestRuntimePermission(
                    permission, granted -> {
                        if (granted) {
                            openFromActivity(activity, task, isLibrary, shouldComplete);
                        }
                    },
                    new SnackBarExplanator(activity.getWindow().getDecorView(), R.string.permission_write_external_storage_explanation),
                    activity.getString(R.string.permission_write_external_storage_explanation));
        } else {
            openFromActivity(activity, task, isLibrary, shouldComplete);
        }
    }

    /**
     * Wraps a bare URL in a new Task of type 10, so displayContent loads it without auth headers.
     * It opens as library content, with no result and no report.
     */
    public static void launch(BaseActivity activity, String url) {
        Task task = new Task();
        task.ExternalLinkUrl = url;
        task.PlanPhaseTaskLUT = 10;
        openFromActivity(activity, task);
    }

    /**
     * The cookie is set before the intent is sent, so the first WebView request already carries
     * the session.
     */
    private static void openFromActivity(BaseActivity activity, Task task, boolean islibrary) {
        addSessionToCookies(task.ExternalLinkUrl);
        Intent intent = new Intent(activity, ViewWebContentActivity.class);
        intent.putExtra(ARG_TASK, task);
        intent.putExtra(ARG_IS_LIBRARY, islibrary);
        activity.startActivityForResult(intent, 325);
    }

    /**
     * Uses startActivity rather than startActivityForResult, and always marks the task as library
     * content.
     */
    private static void openFromActivity(BaseActivity activity, Task task) {
        addSessionToCookies(task.ExternalLinkUrl);
        Intent intent = new Intent(activity, ViewWebContentActivity.class);
        intent.putExtra(ARG_TASK, task);
        intent.putExtra(ARG_IS_LIBRARY, true);
        activity.startActivity(intent);
    }
    /**
     * Adds the shouldComplete extra; otherwise it matches the three-argument variant.
     */
    private static void openFromActivity(BaseActivity activity, Task task, boolean islibrary, boolean shouldComplete) {
        addSessionToCookies(task.ExternalLinkUrl);
        Intent intent = new Intent(activity, ViewWebContentActivity.class);
        intent.putExtra(ARG_TASK, task);
        intent.putExtra(ARG_IS_LIBRARY, islibrary);
        intent.putExtra(ARG_SHOULD_COMPLETE, shouldComplete);
        activity.startActivityForResult(intent, 325);
    }

    /**
     * Starts through the fragment so that the fragment, not its activity, receives the 325 result.
     */
    private static void openFromFragment(Fragment fragment, Task task, boolean islibrary) {
        addSessionToCookies(task.ExternalLinkUrl);
        Intent intent = new Intent(fragment.getActivity(), ViewWebContentActivity.class);
        intent.putExtra(ARG_TASK, task);
        intent.putExtra(ARG_IS_LIBRARY, islibrary);
        fragment.startActivityForResult(intent, 325);
    }


    /**
     * Builds a cookie string from the stored session id and the root path and stores it for the
     * URL's host. For example, an id "abc" gives "...=abc; path=/", so every page under that host
     * sends it.
     */
    public static void addSessionToCookies(String url) {
        StringBuilder cookie = new StringBuilder();
        cookie.append("ASP.NET_SessionId=");
        cookie.append(Prefs.getSessionId());
        cookie.append("; ");
        cookie.append("path=/");
        CookieManager.getInstance().setCookie(url,cookie.toString());

    }


    /**
     * Arguments must be read before initViews, because isControlsAvailable reads task to choose
     * the progress bar. initToolbar must run before any page callback calls setVisibilityToolbar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_web_content);

        getArguments();
        initViews();
        initToolbar();

        fileLoaderManager = FileLoaderManager.getInstance(this);
    }

    /**
     * Content is loaded here rather than in onCreate, so it is reloaded on every resume, for
     * example after returning from the permission prompt.
     */
    @Override
    protected void onResume() {
        super.onResume();
        displayContent();
    }

    /**
     * Releases the WebView's native resources once the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    /**
     * Detaches this activity from the shared downloader; the download listener attaches it again
     * before starting a download.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (fileLoaderManager != null) {
            fileLoaderManager.setListener(null);
        }
    }

    @Override
    public void onBackPressed() {
        // In toolbar mode with a linked page showing, back returns to the article instead of
        // closing.
        if (isToolbarAvailable() && canGoBackToArticle) {
            loadNewUrl(webView, task.ExternalLinkUrl);
            canGoBackToArticle = false;
        } else if (task.PlanPhaseTaskLUT == 8 && !TenantSettings.isArticleAutoReport()) {
            // Type 8 without automatic article reporting closes with RESULT_OK and sends no
            // report.
            setResult(RESULT_OK);
            super.onBackPressed();
        } else {
            // Content was viewed, so the result is OK. A non-library task is reported with a
            // progress dialog, and reportTask finishes the activity itself, which is why this
            // branch returns early.
            if (needToReport) {
                setResult(RESULT_OK);
                if (!isLibrary) {
                    reportTask(true, true);
                    return;
                }
            }
            super.onBackPressed();
        }
    }

    /**
     * Back and forward act only when the WebView history allows it; refresh always reloads the
     * current page.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_previous:
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            case R.id.button_next:
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                break;
            case R.id.button_refresh:
                webView.reload();
                break;
        }
    }

    @Override
    protected String pageNameForAnalytics() {
        // Uses the task type's description as the analytics page name.
        return Tasks.getTaskDescription(task.PlanPhaseTaskLUT);
    }

    /**
     * A missing shouldComplete extra keeps the default true, and a missing library extra keeps
     * isLibrary false.
     */
    private void getArguments() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(ARG_TASK)) {
            task = intent.getParcelableExtra(ARG_TASK);
            shouldComplete = intent.getBooleanExtra(ARG_SHOULD_COMPLETE, true);
            L.d("Task type " + task.PlanPhaseTaskLUT + ", link " + task.Link + ", reported " + task.Reported);
            L.d("Task external url " + task.ExternalLinkUrl);
            L.d("Task shouldComplete " + shouldComplete);
        }
        if (intent != null && intent.hasExtra(ARG_IS_LIBRARY)) {
            isLibrary = intent.getBooleanExtra(ARG_IS_LIBRARY, false);
        }
    }

    private void initViews() {
        buttonPrevious = (ImageView) findViewById(R.id.button_previous);
        buttonNext = (ImageView) findViewById(R.id.button_next);
        buttonRefresh = (ImageView) findViewById(R.id.button_refresh);
        imageView = (ImageView) findViewById(R.id.image_view);
        // Tasks with navigation controls use the bottom progress bar, which sits by the buttons;
        // the others use the general progress bar.
        if (isControlsAvailable())
            progressBar = (ProgressBar) findViewById(R.id.progressBarBottom);
        else
            progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView = (WebView) findViewById(R.id.web_view);

        buttonPrevious.setOnClickListener(this);
        buttonNext.setOnClickListener(this);
        buttonRefresh.setOnClickListener(this);

        // Enables JavaScript, file access and DOM storage, and fits wide pages to the screen with
        // pinch zoom but no on-screen zoom buttons.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebChromeClient(new WebChromeClient() {
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                L.d(url);
                showProgressBar(true);
                updateWebViewControls(false);
                // A linked page is loading, so the back-to-article toolbar is shown, but only for
                // tasks that allow a toolbar.
                if (canGoBackToArticle)
                    setVisibilityToolbar(isToolbarAvailable());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                L.d(url);

                // During a file download the progress bar stays up until the downloader callback
                // hides it.
                if (!isLoadingFile)
                    showProgressBar(false);
                updateWebViewControls(true);
                // Any finished page counts as viewed for reporting.
                needToReport = true;

                // Back on the article itself, so the toolbar is hidden again.
                if (!canGoBackToArticle)
                    setVisibilityToolbar(false);
                // Writes cookies to persistent storage so the session cookie survives the process.
                CookieManager.getInstance().flush();

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // In toolbar mode only the first link tapped from the article is taken over and
                // loaded through loadNewUrl. While the linked page shows, later links load
                // normally inside the WebView.
                if (isToolbarAvailable() && !canGoBackToArticle) {
                    loadNewUrl(view, url);
                    canGoBackToArticle = true;
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            // The base implementation forwards to the String overload above, so the toolbar
            // handling also applies when this newer overload is called.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Any primary error not listed below, such as SSL_INVALID or SSL_DATE_INVALID, is
                // logged as "Unknown".
                String message = "Unknown";
                switch (error.getPrimaryError()) {
                    case SslError.SSL_UNTRUSTED:
                        message = "SSL_UNTRUSTED";
                        break;
                    case SslError.SSL_EXPIRED:
                        message = "SSL_EXPIRED";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = "SSL_IDMISMATCH";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = "SSL_NOTYETVALID";
                        break;
                }

                Timber.tag("ViewWebContentActivity").e("SSL Error : " + message + " with url : " + error.getUrl());
                // The load is always abandoned; the dialog only informs and offers cancel, with no
                // way to proceed.
                handler.cancel();
                AlertDialog.Builder builder = new AlertDialog.Builder(ViewWebContentActivity.this);

                builder.setMessage(R.string.ssl_security_error);
                builder.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        // Swaps the WebView for the image view, shows progress and picks a file name before
        // downloading or opening.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            L.i("onDownloadStart " + url);
            L.i("onDownloadStart " + mimeType);
            updateWebViewVisibility(false);
            showProgressBar(true);
            isLoadingFile = true;
            // Link is used as the file name only when it is a bare name. For example, "guide.pdf"
            // is used directly, while "docs/guide.pdf" falls back to a name guessed from the URL,
            // content disposition and MIME type, with spaces removed.
            if (!TextUtils.isEmpty(task.Link) && !task.Link.contains("/")) {
                fileName = task.Link;
            } else {
                fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
                fileName = Strings.removeSpaces(fileName);
            }
            this.mimeType = mimeType;

            File downloadFile = Utils.getPath(getApplication(), fileName);

            // A file already stored under that name is opened at once without downloading again.
            if (downloadFile.exists()) {
                openIntent(downloadFile, this.mimeType);
            } else {
                // The listener is attached before starting, so the success or failure callback
                // reaches this activity.
                fileLoaderManager.setListener(this);
                fileLoaderManager.startDownload(ViewWebContentActivity.this, task.SubTitle, task.SubTitle, url, fileName);
            }
        });

    }

    /**
     * The toolbar starts hidden and is set as the action bar, so its navigation icon arrives in
     * onOptionsItemSelected as the home item.
     */
    private void initToolbar() {
        mToolbar = findViewById(com.wellness.aha.R.id.toolbar);
        mToolbar.setTitle(R.string.title_back_to_article);
        mToolbar.setNavigationIcon(R.drawable.prev);
        setVisibilityToolbar(false);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home while a linked page shows reloads the article and clears the flag; the super call
        // still runs afterwards.
        if (item.getItemId() == android.R.id.home && isToolbarAvailable() && canGoBackToArticle) {
            loadNewUrl(webView, task.ExternalLinkUrl);
            canGoBackToArticle = false;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Type 18 is opened as a PDF and type 19 as an image through openContentTaskInternal. Type 10
     * loads without auth headers, and every other type loads with them.
     */
    @SuppressLint("NewApi")
    private void displayContent() {
        L.d("displayContent for task link= " + task.Link);
        String url = task.ExternalLinkUrl;
        Map<String, String> headers = App.get().getWebServiceProvider().getAuthHeaders();
        if (task.PlanPhaseTaskLUT == 18) {
            openContentTaskInternal(task, url, "application/pdf", headers);
        } else if (task.PlanPhaseTaskLUT == 19) {
            openContentTaskInternal(task, url, "image/*", headers);
        } else {
            L.d("loaded url = " + url);
            L.d("headers = " + headers);
            if (task.PlanPhaseTaskLUT == 10) {
                webView.loadUrl(url);
            } else {
                webView.loadUrl(url, headers);
            }
            updateWebViewVisibility(true);
        }
    }

    /**
     * Image loaded: progress is hidden and the image view replaces the WebView; the task becomes
     * reportable.
     */
    @Override
    public void onSuccess() {
        showProgressBar(false);
        updateWebViewVisibility(false);
        needToReport = true;
    }

    /**
     * If the image fails, it falls back to loading the task URL in the WebView without auth
     * headers.
     */
    @Override
    public void onError(Exception e) {
        L.i("onError");
        e.printStackTrace();
        isLoadingFile = false;
        webView.loadUrl(task.ExternalLinkUrl);
        updateWebViewVisibility(true);
    }

    @Override
    public void onFileDownloadSuccess(File file) {
        // The downloader is detached first so it keeps no reference to this activity after the
        // callback.
        if (fileLoaderManager != null) {
            fileLoaderManager.setListener(null);
        }
        L.i("onFileDownloadSuccess " + file + " file.getName = " +
                file.getName() + " ,fileName = " + fileName);
        // The progress bar stays visible, since openIntent normally finishes the activity straight
        // away.
        showProgressBar(true);
        isLoadingFile = false;
        needToReport = true;
        openIntent(file, mimeType);
    }

    /**
     * Clears the loading flag and hides progress; the WebView stays hidden behind the image view
     * while the alert shows.
     */
    @Override
    public void onFileDownloadFailed() {
        if (fileLoaderManager != null) {
            fileLoaderManager.setListener(null);
        }
        isLoadingFile = false;
        showProgressBar(false);
        Util.showAlert(this, "", getString(R.string.unable_to_get_response), true);

    }

    /**
     * With the permission granted, a file already stored under task.Link is opened locally with
     * the given MIME type. Otherwise the URL is loaded with auth headers, and a download response
     * goes to the download listener. On denial the activity finishes with RESULT_CANCELED, the
     * RESULT flag and the permission name.
     */
    @SuppressLint("NewApi")
    private void openContentTaskInternal(final Task task, final String url, final String type, final Map<String, String> headers) {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        requestRuntimePermission(
                permission, granted -> {
                    if (granted) {
                        File externalFile = Utils.getPath(ViewWebContentActivity.this, task.Link);
                        if (externalFile.exists()) {
                            openIntent(externalFile, type);

                        } else {
                            L.d("loadUrl " + url);
                            L.d("loadUrl headers " + headers);
                            webView.loadUrl(url, headers);
                            updateWebViewVisibility(true);
                        }
                    } else {
                        Intent intent=new Intent();
                        intent.putExtra(RESULT,true);
                        intent.putExtra("EXTRA_PERMISSION_NAME", permission);

                        setResult(RESULT_CANCELED,intent);
                        finish();
                    }
                },
                new SnackBarExplanator(getWindow().getDecorView(), R.string.permission_write_external_storage_explanation),
                getString(R.string.permission_write_external_storage_explanation));
    }

    /**
     * Reports only non-library tasks that can be completed and are not type 21. In the no-report
     * case the activity finishes even when forceFinish is false.
     */
    private void reportTask(boolean showProgress, boolean forceFinish) {
        if (isLibrary) {
            return;
        }

        if (canCompleteTask() && task.PlanPhaseTaskLUT != 21) {
            if (showProgress) {
                progressDialog = Dialogs.progressDialog(this, Res.getString(R.string.please_wait_));
                progressDialog.show();
            }

            // The completion time is the current device time, formatted with the app's full date
            // format.
            String completionDate = DateUtils.getFullDateFormatter().format(new Date());

            // The request runs on the IO scheduler and its result is handled on the main thread.
            // Success marks the local task as Reported; success, false or error each dismiss the
            // dialog and finish when forceFinish is set.
            App.get().getRepositoryProvider().provideRepository()
                    .reportTask(task.PhaseTasksID, completionDate, task.Link, task.Reported)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(success -> {

                        if (success) {
                            task.Reported = true;
                        }
                        hideProgressDialog(forceFinish);

                    }, error -> {
                        error.printStackTrace();
                        hideProgressDialog(forceFinish);
                    });
        } else {
            hideProgressDialog(true);
        }
    }

    /**
     * Both must hold: completion was not disabled by the caller, and some content was actually
     * shown.
     */
    private boolean canCompleteTask() {
        return shouldComplete && needToReport;
    }

    private void openIntent(File file, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT > 23) {
            uri = FileProvider.getUriForFile(this, "com.wellness.aha.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        L.d("openIntent for Uri= " + uri);
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Only when some app can handle the type is the task reported, quietly and without a
        // forced finish. The result is then set, the viewer started and this activity closed.
        // Otherwise an alert names the file.
        if (intent.resolveActivity(getPackageManager()) != null) {
            needToReport = true;
            reportTask(false, false);
            setResult(RESULT_OK);
            startActivity(intent);
            ViewWebContentActivity.this.finish();
        } else {
            Util.showAlert(this, "", getString(R.string.error_message_cannot_open_file, fileName), true);
        }
    }

    /**
     * Dismisses the dialog only if it is showing, so calls made without a dialog, such as those
     * from openIntent, are harmless.
     */
    private void hideProgressDialog(boolean forceFinish) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (forceFinish)
            finish();
    }

    /**
     * The WebView and image view always swap. The back and forward buttons show only when the
     * WebView does and controls are allowed. For example, false hides the WebView and both buttons
     * and shows the image. Refresh is handled by showProgressBar.
     */
    private void updateWebViewVisibility(boolean visible) {
        int webViewVisibility = visible ? View.VISIBLE : View.GONE;
        int buttonsVisibility = visible && isControlsAvailable() ? View.VISIBLE : View.GONE;
        int imageVisibility = visible ? View.GONE : View.VISIBLE;

        imageView.setVisibility(imageVisibility);
        webView.setVisibility(webViewVisibility);
        buttonPrevious.setVisibility(buttonsVisibility);
        buttonNext.setVisibility(buttonsVisibility);
    }

    /**
     * While a page is loading both buttons are disabled, and a disabled button is dimmed to half
     * opacity.
     */
    private void updateWebViewControls(boolean isLoaded) {
        boolean canGoBack = isLoaded && webView.canGoBack();
        boolean canGoForward = isLoaded && webView.canGoForward();
        buttonPrevious.setEnabled(canGoBack);
        buttonNext.setEnabled(canGoForward);
        buttonPrevious.setAlpha(canGoBack ? 1 : 0.5f);
        buttonNext.setAlpha(canGoForward ? 1 : 0.5f);
    }

    /**
     * Controls are hidden for types 8, 21, 18, 11 and 19, and when Config.isMobe() is true and the
     * external URL contains the marker string.
     */
    private boolean isControlsAvailable() {
        if (Config.isMobe() && task.ExternalLinkUrl != null && task.ExternalLinkUrl.contains("timetrade")) {
            return false;
        }
        if (task.PlanPhaseTaskLUT == 8) {
            return false;
        }
        if (task.PlanPhaseTaskLUT == 21) {
            return false;
        }
        if (task.PlanPhaseTaskLUT == 18) {
            return false;
        }
        if (task.PlanPhaseTaskLUT == 11) {
            return false;
        }
        if (task.PlanPhaseTaskLUT == 19) {
            return false;
        }
        return true;
    }

    /**
     * Only type 8 uses the back-to-article toolbar.
     */
    private boolean isToolbarAvailable() {
        if (task.PlanPhaseTaskLUT == 8) {
            return true;
        }
        return false;
    }

    /**
     * Refresh is shown exactly when the progress bar is hidden, but only for tasks with controls.
     */
    private void showProgressBar(boolean show) {
        L.d("webview: showProgressBar - " + show);
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        if (isControlsAvailable())
            buttonRefresh.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void setVisibilityToolbar(boolean visible) {
        mToolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears the current page before loading, so the old page is not shown while the new one
     * loads: clearView below API 18, a blank page on newer versions.
     */
    @SuppressLint("NewApi")
    private void loadNewUrl(WebView webView, String url) {
        if (Build.VERSION.SDK_INT < 18) {
            webView.clearView();
        } else {
            webView.loadUrl("about:blank");
        }
        webView.loadUrl(url);
    }
}
