package com.vl.coaching.app.analytic.loginAndRegistration

import com.ellator.core.CoreApp

/**
 * Events of the tenant-id screen and of a tenant received from a dynamic link, sent through the
 * app's analytics with its shared properties.
 */
object InsertTenantAnalytics {

	fun trackUserEntersTenantScreen() {
		trackEvent(TENANT_SCREEN)
	}

	fun trackNextButtonTapped() {
		trackEvent(NEXT_BUTTON_TAPPED)
	}

	fun trackErrorMessagePresented() {
		trackEvent(ERROR_MESSAGE_PRESENTED)
	}

	/**
	 * insertedByUser is true for an id typed on the tenant screen, false for one from a link.
	 */
	fun trackTenantReceived(insertedByUser: Boolean) {
		trackEvent(TENANT_RECEIVED, mapOf("TenantSource" to if (insertedByUser) "Manual" else "DynamicLink"))
	}

	private fun trackEvent(eventName: String, extra: Map<String, String> = emptyMap()) {
		val analytics = CoreApp.get<CoreApp>()?.analytics() ?: return
		analytics.trackEvent(eventName, analytics.sharedExtraData + extra)
	}

	private const val TENANT_SCREEN = "TenantID_SV"
	private const val NEXT_BUTTON_TAPPED = "TenantID_NextButton"
	private const val ERROR_MESSAGE_PRESENTED = "TenantID_ErrorMessage"
	private const val TENANT_RECEIVED = "TenantID_Received"
}
