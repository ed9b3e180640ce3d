/*
 * Shows the entry screen with sign-in and sign-up buttons. onCreate reads the logout flag from the
 * arguments, and onViewCreated hides or keeps the buttons by build config and that flag, then
 * posts mRunnable to request the tenant settings. The tenant response is stored in TenantSettings
 * and mTenantBean, shows both buttons again, and hides sign-up when the tenant disallows mobile.
 * Sign-in opens LoginFragment, while sign-up picks a registration fragment by the tenant's
 * registration type.
 */
package com.vl.coaching.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.ellator.core.utils.Fragments;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.app.analytic.loginAndRegistration.GenericLoginAnalytics;
import com.vl.coaching.datalayer.DataLoadingCallback;
import com.vl.coaching.models.TenantBean;
import com.vl.coaching.projectconfigs.Config;
import com.vl.coaching.projectconfigs.Constants;
import com.vl.coaching.provant.Util;
import com.vl.coaching.ui.fragment.BaseFragment;
import com.vl.coaching.ui.fragment.RegistrationAHAFragment;
import com.vl.coaching.util.L;
import com.vl.coaching.util.TenantSettings;
import com.vl.coaching.util.Utils;

public class LoginNavigationFragment extends BaseFragment implements View.OnClickListener
{
	/**
	 * Null until the tenant request returns a bean; sign-up and onResume read it, so a sign-up tap
	 * before then only logs to Crashlytics.
	 */
	private TenantBean mTenantBean;
	private View mSignInBtn;
	private View mSignUpBtn;
	private View mLogoImage;
    /**
     * Read only in onViewCreated; mRunnable sets it to true after its first run, so if the same
     * instance builds its view again, for example on return from the back stack, the MDT and
     * default branches keep the buttons shown.
     */
    private boolean isLogout;

    private GenericLoginAnalytics genericAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle componenetsBundle = getArguments();
        if (componenetsBundle != null) {
            isLogout = componenetsBundle.getBoolean(Constants.LOGOUT_KEY);
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.login_navigation, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		genericAnalytics = GenericLoginAnalytics.INSTANCE;
		getActivity().getWindow().setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bg_splash));
        mLogoImage = view.findViewById(R.id.iv_reg_Title);
        mSignInBtn = view.findViewById(R.id.signInButton);
        mSignUpBtn = view.findViewById(R.id.signUpButton);
		View clickHereAccount = view.findViewById(R.id.clickHereAccount);

		mSignInBtn.setOnClickListener(this);
		mSignUpBtn.setOnClickListener(this);

		if (clickHereAccount != null) {
			clickHereAccount.setOnClickListener(this);
		}

		// MDT and the default branch hide both buttons unless arriving from logout, Ferro always
		// hides them, and AHA keeps them while making the logo invisible, so it still takes space,
		// and removing the powered-by image.
		if (Config.isMDT()) {
		    if (isLogout) {
		        // do nothing
            } else {
                mSignInBtn.setVisibility(View.GONE);
                mSignUpBtn.setVisibility(View.GONE);
            }
		} else if(Config.isFerro()) {
			mSignInBtn.setVisibility(View.GONE);
			mSignUpBtn.setVisibility(View.GONE);
		} else if (Config.isAHA()) {
			mLogoImage.setVisibility(View.INVISIBLE);
			view.findViewById(R.id.ivPoweredBy).setVisibility(View.GONE);
        } else {
			if (isLogout) {
				// do nothing
			} else {
				mSignInBtn.setVisibility(View.GONE);
				mSignUpBtn.setVisibility(View.GONE);
			}
		}

		L.d("isLogout = " + isLogout);
		// Posting defers the tenant request to the view's message queue, so it starts after
		// onViewCreated returns.
		view.post(mRunnable);
	}


    @Override
	public void onResume()
	{
		super.onResume();
		// Applies the allow-mobile rule again on each resume once the tenant is known.
		if (mTenantBean != null && !mTenantBean.getAllowMobile() && mSignUpBtn != null) {
			mSignUpBtn.setVisibility(View.GONE);
		}
		genericAnalytics.arriveAtLoginOrNewPage();
	}

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                int tenantId = Util.getTenantId(getActivity());
                if (Config.isMDT() && Config.isIBM()) {
                    // MDT together with IBM always uses tenant 2 in place of the stored ID.
                    tenantId = 2;
                }
                callTenantAsnyc(tenantId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            L.d("enclosing_method(): isLogged out :" + isLogout);
            isLogout = true;
        }
    };

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.signInButton:
			genericAnalytics.loginOptionChosen();
			getActivity().getWindow().setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bg_login));
			getBaseActivity().replaceFragment(R.id.fragment, new LoginFragment(), true);
			break;
		case R.id.signUpButton:
            genericAnalytics.newOptionChosen();
            if (mTenantBean != null)
            {
                // Type 0 opens MDT registration, 3 the AHA form, and any other value the generic
                // one; each path first sets the login background.
                if (mTenantBean.getTypeRegistration().intValue() == 0)
                {
                    getActivity().getWindow().setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bg_login));
                    getBaseActivity().replaceFragment(R.id.fragment, RegistrationMDTFragment.create(), true);
                }
                else if (mTenantBean.getTypeRegistration().intValue() == 3)
                {
                    getActivity().getWindow().setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bg_login));
                    Fragments.replace(getFragmentManager(), R.id.fragment, RegistrationAHAFragment.create(), null, true);
                }
                else {
                    getActivity().getWindow().setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bg_login));
                    getBaseActivity().replaceFragment(R.id.fragment, RegistrationFragment.create(), true);
                }
            } else {
                Crashlytics.logException(new IllegalStateException("Error. TenantBean object shouldn't be null. Registration is disabled"));
            }

			break;

		}
	}

	private void callTenantAsnyc(int tenantId) {
		// Without a connection no request is sent and no message is shown; the buttons keep the
		// visibility set in onViewCreated.
		if (Utils.hasInternetConnection()) {
			App.getDataLoaderManager().executeTenantRequest(tenantId, new DataLoadingCallback<TenantBean>() {

				@Override
				public void onDataResponse(TenantBean tenantBean) {
					TenantSettings.setTenantSettings(tenantBean);
					mTenantBean = tenantBean;
					if (mTenantBean != null) {
						if (mSignInBtn != null) {
							mSignInBtn.setVisibility(View.VISIBLE);
						}
						if (mSignUpBtn != null) {
							mSignUpBtn.setVisibility(View.VISIBLE);
						}

						// Runs after both buttons are shown, so sign-up ends hidden whenever
						// mobile is not allowed.
						if (!mTenantBean.getAllowMobile() && mSignUpBtn != null) {
							mSignUpBtn.setVisibility(View.GONE);
						}
					} else {
						// A null bean leaves the buttons as they were and shows an alert instead.
						com.vl.coaching.util.Util.showAlert(getActivity(), "", getActivity().getString(R.string.unable_to_get_response), true, true);
					}
				}
			}, this);
		}
	}

}
