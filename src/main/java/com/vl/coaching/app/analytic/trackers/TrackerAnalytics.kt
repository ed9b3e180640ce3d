/*
 * Sends tracker screen events through AppAnalytics, gated by a time-based session and by tracker
 * type. A companion object keeps one cached instance, replaced when the requested type changes or,
 * for the circular variant, when the class differs. Screens asking for the same type therefore
 * share session state, counters and the pending properties. arriveAtSplash or arriveAtTracker must
 * run first, because they set the session length and start time, and until then every event is
 * dropped as timed out. Callers put values into properties before trackEvent, which adds the
 * tracker type, sends the event and fetches sharedExtraData again for the next event.
 */
package com.vl.coaching.app.analytic.trackers

import com.ellator.core.analytic.AppAnalytics
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset

open class TrackerAnalytics(private val trackerType: Int) {
    companion object {
        private var trackerAnalytics: TrackerAnalytics? = null
        fun getCircularTrackerAnalytics(trackerType: Int): CircularTrackerAnalytics {
            if (trackerAnalytics == null ||
                trackerAnalytics!!.trackerType != trackerType ||
                trackerAnalytics !is CircularTrackerAnalytics
            ) {
                trackerAnalytics = CircularTrackerAnalytics(trackerType)
            }
            return trackerAnalytics as CircularTrackerAnalytics
        }

        /**
         * Only null or a type change replaces the cache, so this can return a
         * CircularTrackerAnalytics created earlier for the same type.
         */
        fun getTrackerAnalytics(trackerType: Int): TrackerAnalytics? {
            if (trackerAnalytics == null ||
                trackerAnalytics!!.trackerType != trackerType
            ) {
                trackerAnalytics = TrackerAnalytics(trackerType)
            }
            return trackerAnalytics
        }
    }

    private var isNewUser: Boolean = false
    private var sessionPeriod: Long = 0
    private var sessionStartingTime: Long = 0
    var properties = AppAnalytics.getInstance().sharedExtraData

    private val ARRIVE_AT_SPLASH = "TrackerSplash_SV"
    private val GOT_IT_CLICKED = "TrackerPopup_GotIt"
    private val CLICK_SPLASH_CHECK_MARK = "TrackerPopup_CheckMark"
    private val ARRIVE_AT_TRACKER = "Tracker_SV"
    private val BACK_CLICKED = "Tracker_BackButton"
    private val CLICK_TRACKER_CHECK_MARK = "Tracker_SaveButton"
    private val TRACKER_SAVED = "Tracker_RecordSaved"
    private val TRACKER_HOUR_CLICKED = "Tracker_HourButton"
    private val TRACKER_HOUR_UPDATED = "Tracker_HourUpdated"
    private val TRACKER_DATE_CLICKED = "Tracker_DateButton"
    private val TRACKER_DATE_UPDATED = "Tracker_DateUpdated"
    private val TRACKER_NOTE_TAPPED = "Tracker_NoteFocus"
    private val TRACKER_NOTE_SAVED = "Tracker_NoteSaved"
    /**
     * Baseline for the trend, -1 until setDefaultValue sets it. trackerSaved does not update it,
     * so every save is compared with the same baseline.
     */
    private var oldValue : Float = -1f

    fun setDefaultValue(value : Float) {
        this.oldValue = value
    }

    /**
     * Compares epoch seconds: with a start of 1000 and a 10-minute period of 600, an event at 1600
     * is sent and one at 1601 is dropped. Before any session starts, start and period are both 0,
     * so any later time counts as timed out.
     */
    private fun isTimedOut() = nowUTC - sessionStartingTime > sessionPeriod

    private fun startSession() {
        sessionStartingTime = nowUTC
    }

    private fun setSessionPeriod(mins: Long) {
        this.sessionPeriod = mins * 60
    }

    /**
     * The splash opens a one-minute window and marks the user as new until backButtonPressed
     * clears the flag.
     */
    fun arriveAtSplash() {
        setSessionPeriod(1L)
        startSession()
        trackEvent(ARRIVE_AT_SPLASH)
        isNewUser = true
    }

    fun gotItClicked() {
        trackEvent(GOT_IT_CLICKED)
    }

    fun splashCheckMarkClicked() {
        trackEvent(CLICK_SPLASH_CHECK_MARK)
    }

    /**
     * Restarts the window at ten minutes but leaves isNewUser as it was, so a user who came
     * through the splash is still reported as NewUser here.
     */
    fun arriveAtTracker() {
        setSessionPeriod(10L)
        startSession()
        properties.put("UserType", userType)
        trackEvent(ARRIVE_AT_TRACKER)
    }

    fun backButtonPressed() {
        properties.put("UserType", userType)
        trackEvent(BACK_CLICKED)
        isNewUser = false
    }

    fun saveClicked() {
        properties.put("UserType", userType)
        trackEvent(CLICK_TRACKER_CHECK_MARK)
    }

    fun hoursClicked() {
        properties.put("UserType", userType)
        trackEvent(TRACKER_HOUR_CLICKED)
    }

    fun hoursUpdated() {
        properties.put("UserType", userType)
        trackEvent(TRACKER_HOUR_UPDATED)
    }

    fun dateClicked() {
        properties.put("UserType", userType)
        trackEvent(TRACKER_DATE_CLICKED)
    }

    fun dateUpdated() {
        properties.put("UserType", userType)
        trackEvent(TRACKER_DATE_UPDATED)
    }

    fun trackerNoteTapped(){
        properties.put("UserType", userType)
        trackEvent(TRACKER_NOTE_TAPPED)
    }

    fun trackerNoteSaved(){
        properties.put("UserType", userType)
        trackEvent(TRACKER_NOTE_SAVED)
    }

    val userType: String
        get() = if (isNewUser) {
            "NewUser"
        } else "ReturnUser"

    // Events are only sent within the session window and for tracker type 3.
    protected fun trackEvent(eventName: String) {

        if (isTimedOut()) {
            return
        }
        // Any other tracker type sends nothing and leaves properties holding whatever callers put
        // into it.
        when (val trackerType = trackerType) {
            3 -> {
                properties.put("TrackerType", trackerType.toString())
                AppAnalytics.getInstance().trackEvent(eventName, properties)
                // Re-reads sharedExtraData after each send, before the next event's properties are
                // added.
                properties = AppAnalytics.getInstance().sharedExtraData
            }
        }
    }

    /**
     * Reads the local wall-clock time and converts it as if it were UTC; only differences between
     * two readings are used.
     */
    private val nowUTC: Long
        get() = LocalDateTime.now().toEpochSecond(ZoneOffset.UTC)

    open fun trackerSaved(newValue : Float) {
        checkForTrend(newValue)
        properties.put("UserType", userType)
        properties.put("TrackerValue", newValue.toString())
        trackEvent(TRACKER_SAVED)
    }

    /**
     * Adds TREND only for type 3, the only type trackEvent sends anyway.
     */
    private fun checkForTrend(newValue: Float) {
        if (trackerType == 3) {
            val trend = getTrendResult(newValue)
            properties.put("TREND", trend)
        }
    }

    /**
     * Example with a baseline of 5: 7 gives "+", 5 gives "0" and 3 gives "-". A baseline of 0
     * always gives "NA", while the default of -1 is compared normally.
     */
    private fun getTrendResult(newValue: Float): String {
        when {
            oldValue == 0f -> {
                return "NA"
            }
            oldValue == newValue -> {
                return "0"
            }
            newValue > oldValue -> {
                return "+"
            }
            else -> {
                return "-"
            }
        }
    }

}
