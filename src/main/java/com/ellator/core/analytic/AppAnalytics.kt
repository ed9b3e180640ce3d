/*
 * Extends Analytics with a start hook and a table of property names and values, and holds the
 * current MsAnalyticsImpl used app-wide. reset() swaps in a fresh implementation. Any caller that
 * kept the earlier reference continues to use the old object, while getInstance() returns the new
 * one.
 */
package com.ellator.core.analytic

import android.app.Application

interface AppAnalytics : Analytics {
    override fun trackEvent(name: String, properties: Map<String, String>)

    object Key {
        // Used as a preference key by AnalyticsPrefModel rather than as an event property.
        const val ANALYTICS_MODEL_KEY = "ANALYTICS_MODEL_KEY"
        // sharedExtraData also reads this same text as a preference key.
        const val TENANT_ID = "TenantID"
        const val TENANT_SOURCE = "TenantSource"
        const val USER_ID = "UserID"
        const val DEVICE_OS = "DeviceOS"
        const val PLAN_ID = "PlanID"
        const val PROGRAM_ID = "ProgramID"
        const val TRAINER_ID = "TrainerID"
        const val LOGIN_TYPE = "RegistrationType"
        // LOGIN_GENERIC and LOGIN_SMS are values for LOGIN_TYPE, not property names.
        const val LOGIN_GENERIC = "Username/Password"
        const val LOGIN_SMS = "SMS"
        const val BUTTON_STATE = "Button state"
        // RETURN_USER and NEW_USER are the values that getUserType returns.
        const val RETURN_USER = "ReturnUser"
        const val NEW_USER = "NewUser"
        const val USER_TYPE = "UserType"
        const val TREND = "TREND"
        const val COACH = "COACH"
        const val PATIENT = "PATIENT"
        const val DURATION = "Duration"
        const val SESSION_TOTAL_TAP = "SessionTotalTap"
        const val TASK_TYPE = "TaskType"
        const val COMMUNITY_ID = "CommunityID"
        const val TASK_STATUS = "TaskStatus"
        const val HIT_ORDER = "HitOrder"
        const val CONNECTED_FITNESS_APP_NAME = "FitnessAppName"
        const val TRACKER_TYPE = "TrackerType"
        const val TRACKER_VALUE = "TrackerValue"
        const val SESSION_TOTAL_PLUS_TAPS = "SessionTotal“+”Taps"
        const val SESSION_TOTAL_MINUS_TAPS = "SessionTotal“-”Taps"
        const val SPINNING_TIME = "SessionTotalSpinTime"
        const val USER_ENTITY = "User_Entity"
    }

    enum class Event {
        page, Click, Help, Error
    }

    companion object {
        /**
         * Created when the companion is first used and replaced only by reset().
         */
        private var instance: MsAnalyticsImpl = MsAnalyticsImpl()
        fun getInstance(): MsAnalyticsImpl = instance
        fun reset() {
            instance = MsAnalyticsImpl()
        }
    }

    fun start(app: Application)
    override val sharedExtraData: Map<String, String>
}
