/*
 * Sends events to App Center Analytics. start() registers the Analytics service using the key from
 * string resources and sets debug logging. The map form of trackEvent forwards the name and
 * properties unchanged. sharedExtraData builds a new map on every read from shared preferences and
 * the app's user entity.
 */
package com.ellator.core.analytic

import android.app.Application
import android.content.SharedPreferences
import android.util.Log
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.ellator.core.CoreApp
import com.ellator.core.R
import com.ellator.core.preferences.SharedPrefs
import com.ellator.core.utils.Res

class MsAnalyticsImpl : AppAnalytics {
    /**
     * Fetched once when this instance is constructed.
     */
    private val prefs: SharedPreferences = SharedPrefs.get()
    override fun start(app: Application) {
        AppCenter.start(app, Res.getString(R.string.app_center_key), Analytics::class.java)
        AppCenter.setLogLevel(Log.DEBUG)
    }

    override fun trackEvent(name: String, properties: Map<String, String>) {
        Analytics.trackEvent(name, properties)
    }

    override fun trackEvent(eventName: String, eventType: String, actionDescription: String?) {

    }

    override val sharedExtraData: MutableMap<String, String>
        get() {
            val data = mutableMapOf<String, String>()
            // Missing preferences read as 0. Any value below 1 becomes the literal text "Null", so
            // 0 gives "Null" and 42 gives "42".
            val tenantId = prefs.getInt("TenantID", 0)
            val phaseId = prefs.getInt("phaseid key", 0)
            val programId = prefs.getInt("group id", 0)
            val trainerId = prefs.getInt("PreferredCoachUserID", 0)
            data[AppAnalytics.Key.TENANT_ID] = if (tenantId < 1) "Null" else tenantId.toString()
            data[AppAnalytics.Key.PLAN_ID] = if (phaseId < 1) "Null" else phaseId.toString()
            data[AppAnalytics.Key.PROGRAM_ID] = if (programId < 1) "Null" else programId.toString()
            data[AppAnalytics.Key.TRAINER_ID] = if (trainerId < 1) "Null" else trainerId.toString()
            data[AppAnalytics.Key.USER_ENTITY] = CoreApp.get<CoreApp>().userEntity
            // The map is new on each read, so callers can add their own properties to it.
            return data
        }

    /**
     * Counts above 1 give ReturnUser, while 0 or 1 give NewUser.
     */
    fun getUserType(): String =
        if (AnalyticsPrefModel.getInstance().homeEnteringCounter > 1) AppAnalytics.Key.RETURN_USER else AppAnalytics.Key.NEW_USER
}
