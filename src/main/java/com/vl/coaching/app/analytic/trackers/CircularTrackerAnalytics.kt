/*
 * Counts scroller taps, plus and minus taps, and the summed press durations of plus and minus long
 * presses during a tracker session. It reports these counts only when trackerSaved runs, as five
 * separate events sent before the base class's record-saved event. Scroller spins and input taps
 * or saves are sent immediately instead. Every event goes through the inherited trackEvent, so
 * nothing is sent unless the tracker type is 3 and the session window opened by arriveAtTracker or
 * arriveAtSplash is still open.
 */
package com.vl.coaching.app.analytic.trackers

class CircularTrackerAnalytics(val trackerType: Int) : TrackerAnalytics(trackerType) {

    private val SCROLLER_TAPPED = "Tracker_ScrollerTap"
    private val SCROLLER_SPINNED = "Tracker_ScrollerSpin"
    private val TRACKER_PLUS_CLICKED = "Tracker_PlusButtonTapped"
    private val TRACKER_MINUS_CLICKED = "Tracker_MinusButtonTapped"
    private val TRACKER_PLUS_LONG_CLICKED = "Tracker_PlusButtonLongTapped"
    private val TRACKER_MINUS_LONG_CLICKED = "Tracker_MinusButtonLongTapped"
    private val TRACKER_INPUT_TAPPED = "Tracker_InputTextTapped"
    private val TRACKER_INPUT_SAVED = "Tracker_RecordSaved"
    /**
     * These counters only grow, and trackerSaved reports their current totals without clearing
     * them, so the totals carry over for as long as the same cached instance is reused.
     */
    private var trackerScrollerTapCount: Int = 0
    private var trackerPlusTapCount: Int = 0
    private var trackerMinusTapCount: Int = 0
    private var trackerPlusSpinningCount: Long = 0
    private var trackerMinusSpinningCount: Long = 0

    fun plusClicked() {
        trackerPlusTapCount++
    }

    fun minusClicked() {
        trackerMinusTapCount++
    }

    /**
     * Adds the press duration in whatever unit the caller passes, so presses of 300 and 450 are
     * later reported as SessionTotalSpinTime 750.
     */
    fun plusLongClicked(pressingTime: Long) {
        trackerPlusSpinningCount += pressingTime
    }

    fun minusLongClicked(pressingTime: Long) {
        trackerMinusSpinningCount += pressingTime
    }

    fun trackerInputTapped() {
        properties.put("UserType", userType)
        trackEvent(TRACKER_INPUT_TAPPED)
    }

    /**
     * TRACKER_INPUT_SAVED holds the same event name as the base class's record-saved event, so
     * both reach analytics under one name.
     */
    fun trackerInputSaved() {
        properties.put("UserType", userType)
        trackEvent(TRACKER_INPUT_SAVED)
    }

    fun circularTapped() {
        trackerScrollerTapCount++
    }

    /**
     * Unlike the tap counters, the spin time is not accumulated here but sent at once with its own
     * event.
     */
    fun circularSpinned(spinningTime : Long) {
        properties.put("SessionTotalSpinTime", spinningTime.toString())
        properties.put("UserType", userType)
        trackEvent(SCROLLER_SPINNED)
    }

    /**
     * Flushes the five accumulated counters first, then lets the base class add the trend and
     * value and send the record-saved event. Each event gets its own UserType and count, because
     * trackEvent re-reads properties after every send.
     */
    override fun trackerSaved(newValue : Float) {
        trackScrollerTaps()
        trackPlusTaps()
        trackMinusTaps()
        trackPlusLongTap()
        trackMinusLongTap()
        super.trackerSaved(newValue)
    }

    private fun trackMinusLongTap() {
        properties.put("UserType", userType)
        properties.put("SessionTotalSpinTime", trackerMinusSpinningCount.toString())
        trackEvent(TRACKER_MINUS_LONG_CLICKED)
    }

    private fun trackPlusLongTap() {
        properties.put("UserType", userType)
        properties.put("SessionTotalSpinTime", trackerPlusSpinningCount.toString())
        trackEvent(TRACKER_PLUS_LONG_CLICKED)
    }

    private fun trackMinusTaps() {
        properties.put("UserType", userType)
        properties.put("SessionTotal\u201c-\u201dTaps", trackerMinusTapCount.toString())
        trackEvent(TRACKER_MINUS_CLICKED)
    }

    private fun trackPlusTaps() {
        properties.put("UserType", userType)
        properties.put("SessionTotal\u201c+\u201dTaps", trackerPlusTapCount.toString())
        trackEvent(TRACKER_PLUS_CLICKED)
    }

    private fun trackScrollerTaps() {
        properties.put("UserType", userType)
        properties.put("SessionTotalTap", trackerScrollerTapCount.toString())
        trackEvent(SCROLLER_TAPPED)
    }

}
