/*
 * Either forwards to one tracker or lists the tenant's trackers that have history. The launch
 * overload with a tracker type puts it in the intent, and onCreate then opens that tracker and
 * finishes at once. Otherwise, the list keeps the WITH_HISTORY order filtered by the enabled
 * trackers, and each tapped row's position indexes back into that same list.
 */
package com.vl.coaching.mylogs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import com.vl.coaching.R
import com.vl.coaching.tracker.Trackers
import com.vl.coaching.ui.activity.BaseActivity
import com.vl.coaching.util.TenantSettings

/**
 * My logs: the tenant's trackers that keep a history; a tap opens that tracker's history. Opened
 * for one tracker, it goes straight to that tracker's history.
 */
class LogActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val trackerType = intent.getIntExtra(ARG_TRACKER_TYPE, 0)
        // 0 is the default when the extra is absent, and it means no tracker was asked for.
        if (trackerType != 0) {
            Trackers.openTracker(this, trackerType, false)
            finish()
            // Returns before setContentView, so none of the list screen is built in the forwarding
            // case.
            return
        }
        setContentView(R.layout.activity_my_logs)
        setTitle(R.string.my_logs_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val enabled = TenantSettings.getEnabledTrackersLUTs()
        val trackers = Trackers.WITH_HISTORY.filter { enabled.contains(it) }
        val list = findViewById<ListView>(R.id.logs_trackers)
        // With no enabled tracker that has history, the adapter is empty and the empty view shows
        // instead.
        list.emptyView = findViewById<View>(R.id.empty_view)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, trackers.map { getString(Trackers.getTrackerName(it)) })
        list.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            Trackers.openTracker(this, trackers[position], false)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    companion object {
        private const val ARG_TRACKER_TYPE = "ARG_TRACKER_TYPE"

        fun launch(context: Context) {
            context.startActivity(Intent(context, LogActivity::class.java))
        }

        fun launch(context: Context, trackerType: Int) {
            context.startActivity(Intent(context, LogActivity::class.java).putExtra(ARG_TRACKER_TYPE, trackerType))
        }
    }
}
