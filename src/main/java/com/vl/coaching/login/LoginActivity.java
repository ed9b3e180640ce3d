/*
 * Entry screen of the login flow. onCreate drops a second launch that was not made through open(),
 * reads a Firebase Dynamic Link for a tenantId query parameter and stores it. Once that lookup
 * completes, it routes straight away on logout, loads the stored tenant's settings through
 * handleTenantId, or asks for a tenant id. mRunnable does the routing: a logged-in user gets the
 * server language updated and goes to the tab screen, a known tenant gets the SMS or regular
 * login, and otherwise the tenant id fragment is shown. One Handler posts mRunnable and cancels it
 * in onDestroy.
 */
package com.vl.coaching.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.alias.AliasManager;
import com.vl.coaching.app.analytic.loginAndRegistration.InsertTenantAnalytics;
import com.vl.coaching.datalayer.DataErrorCallback;
import com.vl.coaching.datalayer.DataLoadingCallback;
import com.vl.coaching.login.smsLogin.SmsLoginActivity;
import com.vl.coaching.models.TenantBean;
import com.vl.coaching.projectconfigs.Config;
import com.vl.coaching.projectconfigs.Constants;
import com.vl.coaching.provant.Util;
import com.vl.coaching.ui.activity.BaseActivity;
import com.vl.coaching.ui.activity.BaseTabNavigationActivity;
import com.vl.coaching.util.Dialogs;
import com.vl.coaching.util.L;
import com.vl.coaching.util.LanguageUtil;
import com.vl.coaching.util.Res;
import com.vl.coaching.util.TenantSettings;
import com.vl.coaching.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.jivesoftware.smack.util.StringUtils;

import retrofit2.HttpException;

import timber.log.Timber;

public class LoginActivity extends BaseActivity
{
    public static final String INTERNAL_CALLER = "internal_caller";
    private static final String ACCOUNT_GROUP = "Account";
    private static final String LOGIN_ACTION = "Login";
    private static final String PATIENT_SITE_FRAGMENT = "PatientSite";
    private static final String TAG = LoginActivity.class.getSimpleName();

    private View animateView;

    private Disposable langUpdateDisposable;

    private final Handler mHandler = new Handler();

    private boolean isLogout = false;

    public static void open(Activity activity)
    {
        Intent intent = new Intent(activity, LoginActivity.class);
        // This extra lets onCreate keep the new instance even when it is not the task root.
        intent.putExtra(INTERNAL_CALLER, true);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Without the extra, an instance that is not the task root finishes at once, so only
        // open() can place it on top of other screens.
        if (!isTaskRoot() && !intent.getBooleanExtra(INTERNAL_CALLER, false))
        {
            finish();
            return;
        }
        
        setContentView(R.layout.login_layout);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            isLogout = extras.getBoolean(Constants.LOGOUT_KEY);
        }

        L.d("isLogout = " + isLogout);

        animateView = findViewById(R.id.animate);

        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(getIntent())
            .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                @Override
                public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                    // A missing link, or one without a non-empty tenantId, leaves the stored
                    // tenant unchanged; a value that fails to parse is logged and ignored.
                    if (pendingDynamicLinkData == null || pendingDynamicLinkData.getLink() == null) return;
                    Uri deepLink = pendingDynamicLinkData.getLink();
                    String tenantId = deepLink.getQueryParameter("tenantId");
                    if (StringUtils.isNullOrEmpty(tenantId)) return;
                    // save tenant id
                    try {
                        int tenant = Integer.parseInt(tenantId);
                        Util.setTenantId(LoginActivity.this,tenant);
                        InsertTenantAnalytics.INSTANCE.trackTenantReceived(false);
                    } catch (Exception ex) {
                        Log.e(TAG,"Error casting tenant id", ex);
                    }
                }
            })
            .addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.w(TAG, "getDynamicLink:onFailure", e);
                }
            })
            .addOnCompleteListener(task -> {
                // Runs once the link lookup ends, whether it succeeded or failed. On logout,
                // mRunnable runs without reloading tenant settings; otherwise a stored tenant id
                // is loaded, or the tenant id screen is shown.
                if (isLogout)
                {
                    mHandler.post(mRunnable);
                }
                else
                {
                    if (!Util.haveTenantId(this))
                    {
                        hideAnimateView();
                        replaceFragment(R.id.fragment, new InsertTenantIdFragment(), false);
                    }
                    else
                    {
                        handleTenantId();
                    }
                }

                handleDeeplink(intent);
            });
    }

    @Override
    protected void onDestroy()
    {
        if(langUpdateDisposable != null) langUpdateDisposable.dispose();
        // Cancels a pending or delayed mRunnable so it cannot run after destruction; disposing
        // also stops the language update from calling back.
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        Timber.tag("LoginActivity").d("Deep %s", "onNewIntent");
        handleDeeplink(intent);
    }

    private void handleDeeplink(Intent intent)
    {
        // Only ACTION_VIEW intents with a data URI and without the Firebase link extra qualify.
        // Any such path opens LoginFragment; the path itself is only logged.
        if(!StringUtils.isNullOrEmpty(intent.getAction()) && intent.getAction().equals(Intent.ACTION_VIEW) && !intent.hasExtra(Constants.FIREBASE_DYNAMIC_LINK_DATA) && intent.getData() != null) {
            final String deepLinkPath = intent.getData().getPath();

            replaceFragment(R.id.fragment, new LoginFragment(), true);

            Timber.tag("LoginActivity").d("Deep %s", deepLinkPath);
            hideAnimateView();
        }
    }

    private Runnable mRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (App.isLoggedIn())
            {
                AliasManager.INSTANCE.handleAliasForTenant(App.get());

                // The tab screen opens only after the server language update succeeds. A 401 goes
                // to handleAuthFailure, and any other error shows an alert whose button calls
                // onBackPressed.
                langUpdateDisposable = LanguageUtil.updateServerLanguage().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                    BaseTabNavigationActivity.launch(LoginActivity.this);
                    finish();
                }, e -> {
                    e.printStackTrace();
                    if(e instanceof HttpException && (((HttpException) e).code() == 401))
                        handleAuthFailure();
                    else
                        Dialogs.alert(LoginActivity.this, null, Res.getString(R.string.unable_to_get_response), (dialog, w) -> {
                            onBackPressed();
                        });
                });
            }
            else if (Util.haveTenantId(LoginActivity.this))
            {
                AliasManager.INSTANCE.handleAliasForTenant(App.get());

                Fragment currentFrag = getSupportFragmentManager().findFragmentById(R.id.fragment);



                // Login type 1 opens SmsLoginActivity and finishes this activity, unless the
                // tenant id screen is showing. Other types show LoginNavigationFragment with this
                // intent's extras, passing true as the last argument only when it replaces the
                // tenant id screen.
                if(TenantSettings.getLoginType() == 1) {
                    SmsLoginActivity.open(LoginActivity.this);
                    if(!(currentFrag instanceof InsertTenantIdFragment)) {
                        LoginActivity.this.finish();
                    }
                } else {
                    LoginNavigationFragment loginNavFragment = new LoginNavigationFragment();
                    loginNavFragment.setArguments(getIntent().getExtras());
                    replaceFragment(R.id.fragment, loginNavFragment, currentFrag instanceof InsertTenantIdFragment);
                }

                hideAnimateView();
            }
            else
            {
                replaceFragment(R.id.fragment, new InsertTenantIdFragment(), true);
            }

            isLogout = true;
        }
    };

    public void handleTenantId()
    {
        // A tenant of 0 means the stored id, and null callbacks mean the default error alert.
        handleTenantId(0, null, null);
    }

    public void handleTenantId(int tenant, DataLoadingCallback<TenantBean> callback, DataErrorCallback errorCallback)
    {
        showAnimateView();
        // With no connection, neither callback runs.
        if (!Utils.hasInternetConnection()) {
            Util.showAlert(this, getString(R.string.alert_label), getString(R.string.check_network), false, true);
            hideAnimateView();
            return;
        }

        // Example: tenant 0 uses Util.getTenantId(this), and tenant 57 is used as given; when both
        // Config.isMDT() and Config.isIBM() hold, tenant 2 is always requested.
        int tenantId = tenant == 0 ? Util.getTenantId(this) : tenant;
        if(Config.isMDT() && Config.isIBM()) {
            tenantId = 2;
        }
        final long startTime = System.currentTimeMillis();
        App.getDataLoaderManager().executeTenantRequest(tenantId,
                tenantBean -> {
                    // Settings are stored before the caller's callback, so the callback and
                    // mRunnable both read the new tenant's settings.
                    TenantSettings.setTenantSettings(tenantBean);
                    if(null != callback) {
                        callback.onDataResponse(tenantBean);
                    }
                    int equal = Utils.compareVersionName(tenantBean.getAppVersionString());
                    // A mandatory version with a negative compareVersionName result shows a dialog
                    // that cannot be cancelled; its OK opens the store page and finishes, and
                    // mRunnable is never posted.
                    if (tenantBean.isAPIVersionMandatory() && (equal < 0)) {
                        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                        alertDialog.setMessage(getString(R.string.new_app_version_available_string));
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                                getString(R.string.action_ok),
                                (dialog, which) -> {
                                    App.openApplicationGooglePlayPage(this);
                                    finish();
                                });
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                        hideAnimateView();
                    } else {
                        long finishTime = System.currentTimeMillis();
                        long total = finishTime - startTime;
                        // Keeps the animation up for at least two seconds: a 700 ms request delays
                        // mRunnable by 1300 ms, while a 2500 ms request posts it at once.
                        if (total < 2*1000) {
                            mHandler.postDelayed(mRunnable, 2 * 1000 - (total));
                        } else {
                            mHandler.post(mRunnable);
                        }
                    }
                },
                error -> {
                    hideAnimateView();
                    // The caller's error callback takes the place of the default alert.
                    if(null != errorCallback) {
                        errorCallback.onErrorResponse(error);
                    } else {
                        Util.showAlert(this, "", getString(R.string.unable_to_get_response), true, true);
                    }
                });
    }

    private void hideAnimateView()
    {
        if (animateView != null) animateView.setVisibility(View.GONE);
    }

    private void showAnimateView()
    {
        if (animateView != null) animateView.setVisibility(View.VISIBLE);
    }
}
