package com.vl.coaching;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.ellator.core.CoreApp;
import com.ellator.core.analytic.Analytics;
import com.ellator.core.analytic.AppAnalytics;
import com.ellator.core.resources.RemoteResourceProvider;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.vl.coaching.datalayer.DataLoaderManager;
import com.vl.coaching.datalayer.network.WebServiceProvider;
import com.vl.coaching.datalayer.repository.AppRepositoryProvider;
import com.vl.coaching.messenger.Messenger;
import com.vl.coaching.projectconfigs.Constants;
import com.vl.coaching.util.DateUtils;
import com.vl.coaching.util.Prefs;

/**
 * The application: what every part reaches through App.get(): the data layer (Volley requests,
 * Retrofit API, repositories), the user's session and the intents to the store and to mail.
 */
public class App extends CoreApp {

    private DataLoaderManager dataLoaderManager;
    private WebServiceProvider webServiceProvider;
    private AppRepositoryProvider repositoryProvider;
    private RemoteResourceProvider resourceProvider;
    /** When this run of the app started, in DateUtils.getNowUTC() seconds (HomeAnalytics measures from it). */
    public long sessionStart;

    public static App get() {
        return (App) instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Prefs.setDefaults();
        // The QuickBlox chat leaves while the app is in the background and comes back with it.
        registerActivityLifecycleCallbacks(new AppStatus(Messenger.get(this)));
        sessionStart = DateUtils.getNowUTC();
        AppAnalytics.Companion.getInstance().start(this);
    }

    public static synchronized DataLoaderManager getDataLoaderManager() {
        App app = get();
        if (app.dataLoaderManager == null) app.dataLoaderManager = new DataLoaderManager(app);
        return app.dataLoaderManager;
    }

    public synchronized WebServiceProvider getWebServiceProvider() {
        if (webServiceProvider == null) webServiceProvider = new WebServiceProvider();
        return webServiceProvider;
    }

    public synchronized AppRepositoryProvider getRepositoryProvider() {
        if (repositoryProvider == null) repositoryProvider = new AppRepositoryProvider(getWebServiceProvider().httpClient());
        return repositoryProvider;
    }

    /** Signed in: a login or registration stored the user's auth token, and no logout removed it. */
    public static boolean isLoggedIn() {
        return Prefs.getAuthToken() != null;
    }

    public static void openApplicationGooglePlayPage(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /** Opens the system settings page of this app (where its notifications are turned on). */
    public static void openApplicationSettings(Activity activity) {
        activity.startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    /** False when the user has turned this app's notifications off in the system settings. */
    public boolean areNotificationsEnabled() {
        return androidx.core.app.NotificationManagerCompat.from(this).areNotificationsEnabled();
    }

    /** Opens the user's mail app on a new message; a null subject or body stays empty. */
    public static void sendEmail(Activity activity, String to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        if (subject != null) intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (body != null) intent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    @Override
    public String getUserEntity() {
        return String.valueOf(Prefs.getUserId());
    }

    /** App Center analytics, started in onCreate; login, home, tour and tracker events go to it. */
    @Override
    public Analytics analytics() {
        return AppAnalytics.Companion.getInstance();
    }

    @Override
    public boolean isAuthorized() {
        return isLoggedIn();
    }

    @Override
    public String getDomain() {
        return Constants.getBaseUrl();
    }

    @Override
    public AppRepositoryProvider provide(String userEntity) {
        return getRepositoryProvider();
    }

    @Override
    public synchronized RemoteResourceProvider resourceProvider() {
        if (resourceProvider == null) resourceProvider = new RemoteResourceProvider();
        return resourceProvider;
    }

    @Override
    protected Picasso initAuthPicasso() {
        return new Picasso.Builder(this).downloader(new OkHttp3Downloader(getWebServiceProvider().httpClient())).build();
    }
}
