/*
 * Opens the body-temperature tracker as type 29. The companion's open offers the launch to
 * openExternalTracker first and starts this activity only when that returns false. onCreate asks
 * the activity-scoped view model for the weekly graph, which also brings the goal and today's
 * value, and for the logs. It then pushes either the add fragment, in task mode, or the history
 * fragment. Both fragments share that view model.
 */
package com.vl.coaching.tracker.bodyTemperature

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.vl.coaching.R
import com.vl.coaching.models.BodyTemperatureTrackerSettings
import com.vl.coaching.models.logs.BodyTempLog
import com.vl.coaching.tracker.TrackerActivity

/**
 * The body-temperature tracker: its history (chart and logs), or, as a task, its add screen.
 */
class BodyTempTrackerActivity : TrackerActivity<BodyTempLog>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tracker)
        val viewModel = ViewModelProviders.of(this).get(BodyTempTrackerViewModel::class.java)
        // "Week" is the first period requested, so the chart has data before any other period is
        // chosen.
        viewModel.getGraphData("Week")
        viewModel.getLogs()
        // Task mode opens straight on the add screen instead of the history.
        if (intent.getBooleanExtra("ARG_TASK_MODE", false)) {
            openAddLogScreen()
        } else {
            pushFragmentToStack(BodyTempTrackerFragment(), null, BodyTempTrackerFragment::class.java.simpleName)
        }
    }

    override fun openAddLogScreen() {
        pushFragmentToStack(AddBodyTempLogFragment::class.java, null, AddBodyTempLogFragment::class.java.simpleName)
    }

    override fun getSuccessAddLogMessage(): String = getString(R.string.body_temp_added_alert)

    override fun hasAddLogScreen(): Boolean = true

    override fun getFragmentContentViewId(): Int = R.id.tracker

    override fun getTrackerType(): Int = 29

    companion object {
        /**
         * Declared in a companion object, so Java callers such as Trackers.openTracker reach it
         * through Companion.
         */
        fun open(context: Context, taskMode: Boolean) {
            if (openExternalTracker(context, BodyTemperatureTrackerSettings::class.java)) {
                return
            }
            context.startActivity(Intent(context, BodyTempTrackerActivity::class.java).putExtra("ARG_TASK_MODE", taskMode))
        }
    }
}
