/*
 * Abstract Application base that publishes the running instance as a static singleton from
 * onCreate, plants a production Timber tree and logs memory and configuration callbacks through
 * it. It hands out Picasso clients: an authenticated one created lazily by the subclass's
 * initAuthPicasso, or the shared CustomPicassoProvider instance. It also builds certificate
 * pinners for both OkHttp APIs, choosing a pin string resource by matching text in getDomain and
 * pinning the host parsed from that domain. Subclasses supply the user entity, authorization
 * state, domain and repositories.
 */
package com.ellator.core;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ellator.core.analytic.Analytics;
import com.ellator.core.picasso.CustomPicassoProvider;
import com.ellator.core.repo.RepositoryProvider;
import com.ellator.core.resources.RemoteResourceProvider;
import com.ellator.core.utils.logging.ProductionLogFacade;
import com.squareup.picasso.Picasso;

import okhttp3.CertificatePinner;

import timber.log.Timber;

public abstract class CoreApp extends Application {
    public static final String TAG = CoreApp.class.getSimpleName();
    final String DR_FERRO_DOMAIN = "coachclient.example";
    final String WELLNESS_LAYERS_DOMAIN = "layersclient.example";
    final String CERTIFICATE = "CERTIFICATE";
    private static Gson gson;
    protected static CoreApp instance;
    protected Picasso authPicasso;

    /**
     * Created on the first call and reused afterwards with default Gson settings.
     */
    public static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .create();
        }

        return gson;
    }

    /**
     * Unchecked cast: returns null before onCreate runs, and a wrong type argument fails with
     * ClassCastException at the caller's assignment.
     */
    public static <T extends CoreApp> T get() {
        return (T) instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.plant(new ProductionLogFacade());
        instance = this;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Timber.tag(TAG).d("onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Timber.tag(TAG).d("onTrimMemory: %s", level);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Timber.tag(TAG).d("onConfigurationChanged: %s", newConfig.toString());
    }

    /**
     * Always returns the non-authenticated client.
     */
    @Deprecated
    public Picasso getPicassoClient(String userEntity) {
        return getPicassoClient(userEntity, false);
    }

    public abstract String getUserEntity();

    public abstract boolean isAuthorized();

    public abstract String getDomain();

    public abstract RepositoryProvider provide(String userEntity);


    public RemoteResourceProvider resourceProvider() {
        return null;
    }


    /**
     * includeAuthKey true returns the single lazily built authenticated instance; false returns
     * the shared provider's client.
     */
    public Picasso getPicassoClient(String userEntity, boolean includeAuthKey) {
//        important to return a proper picasso instance that includes auth headers
        if (includeAuthKey) {
            return getAuthPicasso();
        } else {
            return CustomPicassoProvider.getInstance().get();
        }
    }

    /**
     * Synchronized so concurrent first calls build only one authenticated Picasso instance.
     */
    private synchronized Picasso getAuthPicasso() {
        if (authPicasso == null) {
            authPicasso = initAuthPicasso();
        }

        return authPicasso;
    }

    protected abstract Picasso initAuthPicasso();


    public Analytics analytics() {
        return null;
    }

    /**
     * Matching is by substring in the checked order, and any domain matching neither constant
     * falls back to the third certificate resource.
     */
    protected String[] getCertificateKey() {
        String domain = getDomain();
        if (domain.contains(DR_FERRO_DOMAIN)) {
            return new String[]{getString(R.string.ferro_certificate)};
        } else if (domain.contains(WELLNESS_LAYERS_DOMAIN)) {
            return new String[]{getString(R.string.wellnesslayers_certificate)};
        } else {
            return new String[]{getString(R.string.rmdy_certificate)};
        }
    }

    public CertificatePinner getRetrofitCertificatePinner() {
        String[] key = getCertificateKey();
        Log.i(CERTIFICATE, "Domain: " + getDomain());
        Log.i(CERTIFICATE, "Key: " + key);
        return new CertificatePinner.Builder()
                .add(getPinHost(), key)
                .build();
    }

    /**
     * A full URL with an http or https scheme yields only its host; a bare host name does not
     * parse and is returned unchanged.
     */
    private String getPinHost() {
        String domain = getDomain();
        okhttp3.HttpUrl url = okhttp3.HttpUrl.parse(domain);
        return url != null ? url.host() : domain;
    }

    public com.squareup.okhttp.CertificatePinner getVolleyCertificatePinner() {
        return new com.squareup.okhttp.CertificatePinner.Builder()
                .add(getPinHost(), getCertificateKey())
                .build();
    }

}
