/*
 * Hosts the manual heart rate tracker. On creation it sets the shared tracker layout and
 * immediately pushes the add-log fragment into that layout. Its overrides supply the success
 * message, container id, tracker type and add-log flag that the base TrackerActivity reads.
 */
package com.vl.coaching.tracker.heartRate

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.vl.coaching.R
import com.vl.coaching.models.HeartRateManualTrackerSettings
import com.vl.coaching.models.logs.BaseLog
import com.vl.coaching.tracker.TrackerActivity

class HeartRateTrackerActivity : TrackerActivity<BaseLog?>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_tracker)
        // Called after setContentView, so the R.id.tracker container already exists when the
        // fragment is pushed into it.
        openAddLogScreen()
    }

    override fun openAddLogScreen() {
        // The fragment gets no arguments, and its simple class name serves as the back-stack tag.
        pushFragmentToStack(AddHeartRateLogFragment::class.java, null,
            AddHeartRateLogFragment::class.java.simpleName)
    }

    protected override fun getSuccessAddLogMessage(): String {
        return getString(R.string.manual_heart_rate_log_alert)
    }

    protected override fun getFragmentContentViewId(): Int {
        return R.id.tracker
    }

    /**
     * This value matches the tracker type returned by AddHeartRateLogSplashActivity.
     */
    protected override fun getTrackerType(): Int {
        return 31
    }

    protected override fun hasAddLogScreen(): Boolean {
        return true
    }

    companion object {
        @JvmStatic
        fun open(activity: Context, openAsTask: Boolean = true) {
            // If openExternalTracker reports true for the heart rate settings class, this activity
            // is not started.
            if (TrackerActivity.openExternalTracker(activity, HeartRateManualTrackerSettings::class.java)) {
                return
            }
            activity.startActivity(Intent(activity, HeartRateTrackerActivity::class.java))
        }
    }
}
