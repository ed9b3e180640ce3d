/*
 * Sends the app-tour page views and the fitness-app popup events to the shared AppAnalytics
 * tracker. Each public method writes its extra properties into the `properties` map and then calls
 * trackEvent. trackEvent adds UserType, sends the map and then reloads `properties` from
 * sharedExtraData, so the next event starts from that map. One instance is reached through the
 * lazy `appTrackerAnalytics` in the companion.
 */
package com.vl.coaching.app.analytic.screens

import com.ellator.core.analytic.AppAnalytics
import com.vl.coaching.util.TenantSettings

class AppTourAnalytics {
	/**
	 * Read once, when the instance is built: a login type of 1 gives "SMS", and any other value
	 * gives "Username/Password".
	 */
	private val loginType = if (TenantSettings.getLoginType() == 1) "SMS" else "Username/Password"
	private val deviceOS = "Android"
	
	private val connectedFitnessAppName = "Google fit"
	
	private var properties: MutableMap<String, String> = AppAnalytics.getInstance().sharedExtraData
	
	/**
	 * Resolved on first use and then kept for the life of this instance.
	 */
	private val userType by lazy {
		AppAnalytics.getInstance().getUserType()
	}
	
	fun arriveAtTourPage(pageIndex: Int) {
		// pageIndex must be a valid index into the tenant's tour list. A page type missing from
		// `map` gives null, so no event is sent, but RegistrationType is still written.
		val event = map[TenantSettings.getAppTour()[pageIndex].type]
		properties["RegistrationType"] = loginType
		event?.run(::trackEvent)
	}
	
	fun gotItClicked() {
		properties["RegistrationType"] = loginType
		trackEvent(GOT_IT_BUTTON_TAPPED)
	}
	
	fun connectToGoogleFitAppears() {
		properties["RegistrationType"] = loginType
		properties["DeviceOS"] = deviceOS
		properties["FitnessAppName"] = connectedFitnessAppName
		trackEvent(CONNECT_TO_G_FIT_APPEARS)
	}
	
	fun connectButtonTapped() {
		properties["RegistrationType"] = loginType
		properties["DeviceOS"] = deviceOS
		properties["FitnessAppName"] = connectedFitnessAppName
		trackEvent(CONNECT_BUTTON_TAPPED)
	}
	
	fun skipButtonTapped() {
		properties["RegistrationType"] = loginType
		properties["DeviceOS"] = deviceOS
		properties["FitnessAppName"] = connectedFitnessAppName
		trackEvent(SKIP_BUTTON_TAPPED)
	}
	
	private fun trackEvent(eventName: String) {
		properties["UserType"] = userType
		AppAnalytics.getInstance().trackEvent(eventName, properties)
		// Reloaded after every send, so keys set for one event are not carried into the next one
		// through this field.
		properties = AppAnalytics.getInstance().sharedExtraData
	}
	
	private val map =
		mapOf(
			"WELCOME" to "AppTour_Welcome_SV",
			"HOME" to "AppTour_Home_SV",
			"PROGRESS" to "AppTour_MyProgress_SV",
			"PERSONAL_COACHING" to "AppTour_PersonalChat_SV",
			"GROUP_CHAT" to "AppTour_GroupChat_SV",
			"MEDIA_LIB" to "AppTour_MediaLibrary_SV",
			"MORE" to "AppTour_AndMore_SV"
		)
	
	private val GOT_IT_BUTTON_TAPPED = "AppTour_AndMore_GotItButton"
	private val CONNECT_TO_G_FIT_APPEARS = "FitnessAppPopup_SV"
	private val CONNECT_BUTTON_TAPPED = "FitnessAppPopup_ConnectButton"
	private val SKIP_BUTTON_TAPPED = "FitnessAppPopup_SkipButton"
	
	companion object {
		val appTrackerAnalytics by lazy { AppTourAnalytics() }
	}
}
