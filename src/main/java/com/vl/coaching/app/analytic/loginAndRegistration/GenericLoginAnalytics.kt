/*
 * Sends named sign-in and registration events. Each public function names one event and passes it
 * to trackEvent, which adds the app's shared properties and a fixed registration type. The
 * legal-link events take their prefix from the screen that is shown.
 */
package com.vl.coaching.app.analytic.loginAndRegistration

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.ellator.core.CoreApp
import com.vl.coaching.R
import com.vl.coaching.login.LoginFragment

/**
 * Events of the username/password sign-in and the registration screens, sent through the app's
 * analytics with its shared properties and the registration type.
 */
object GenericLoginAnalytics {

	fun arriveAtLoginOrNewPage() = trackEvent("LoginOrNew_SV")
	fun loginOptionChosen() = trackEvent("LoginOrNew_LoginButton")
	fun newOptionChosen() = trackEvent("LoginOrNew_NewButton")

	fun arriveAtLoginPage() = trackEvent("Login_SV")
	fun loginButtonTapped() = trackEvent("Login_LoginButton")
	fun failedToLogin() = trackEvent("Login_Failed")
	fun userLoginSuccessfully() = trackEvent("Login_Success")

	fun arriveAtSignUpPage() = trackEvent("SignUp_SV")
	fun joinNowTapped() = trackEvent("SignUp_JoinNowButton")
	fun notValidUsername() = trackEvent("SignUp_NotValidUsername")
	fun notValidNumber() = trackEvent("SignUp_NotValidNumber")
	fun notValidEmail() = trackEvent("SignUp_NotValidEmail")
	fun userJoinSuccessfully() = trackEvent("SignUp_Success")
	fun arriveAtWelcomePopup() = trackEvent("WelcomePopup_SV")
	fun welcomePopupDismissed() = trackEvent("WelcomePopup_Dismissed")

	/**
	 * On the login screen this gives "Login_PrivacyPolicy"; on any other screen it gives
	 * "SignUp_PrivacyPolicy".
	 */
	fun privacyTapped(activity: Activity) = trackEvent("${page(activity)}_PrivacyPolicy")
	fun termsTapped(activity: Activity) = trackEvent("${page(activity)}_TermsOfUse")
	fun hipaaTapped(activity: Activity) = trackEvent("${page(activity)}_HIPAANotice")

	/**
	 * The legal links show on the login screen and on the registration forms.
	 */
	private fun page(activity: Activity): String {
		// The fragment in the R.id.fragment container decides the page. An activity that is not a
		// FragmentActivity, or an empty container, counts as SignUp.
		val shown = (activity as? FragmentActivity)?.supportFragmentManager?.findFragmentById(R.id.fragment)
		return if (shown is LoginFragment) "Login" else "SignUp"
	}

	private fun trackEvent(eventName: String) {
		// With no app instance or no analytics, the event is dropped silently.
		val analytics = CoreApp.get<CoreApp>()?.analytics() ?: return
		// The RegistrationType pair is added last, so it replaces any shared property with the
		// same key.
		analytics.trackEvent(eventName, analytics.sharedExtraData + ("RegistrationType" to "Username/Password"))
	}
}
