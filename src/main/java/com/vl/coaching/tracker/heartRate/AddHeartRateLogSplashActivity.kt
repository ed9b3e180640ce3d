/*
 * Shows the hint screen for adding a manual heart rate log. It inflates its layout, moves the
 * third hint to a Y position computed from the display width, and passes six title and hint texts
 * to the base class's reveal step. Once the tracker resource arrives, it tints the resting and
 * active images with the tracker's main color.
 */
package com.vl.coaching.tracker.heartRate

import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ellator.core.resources.TrackerResource
import com.vl.coaching.R
import com.vl.coaching.remote.resources.applySrcResource
import com.vl.coaching.tracker.AddLogSplashActivity
import java.util.LinkedList

class AddHeartRateLogSplashActivity : AddLogSplashActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_manual_heart_rate_log_splash)

        val thirdView: View = findViewById(R.id.third_hint_layout)

        // Fix the position of the third hint by calculating its Y coordinate
        val display = windowManager.defaultDisplay
        val point = Point()
        display.getSize(point)

        val x = point.x
        // The Y offset is the display width in pixels minus the offset dimension; for example, a
        // width of 1080 and an offset of 200 put the hint at y = 880.
        thirdView.y =
            (x - resources.getDimensionPixelOffset(R.dimen.offset_dimen_blood_oxygen)).toFloat()
        // Requests a new layout pass and a redraw of the root so the moved hint appears at its new
        // position.
        findViewById<View>(R.id.root).requestLayout()
        findViewById<View>(R.id.root).invalidate()

        // View for reveal
        val viewsForReveal: MutableList<View> = LinkedList()
        viewsForReveal.add(findViewById<TextView>(R.id.take_it_title))
        viewsForReveal.add(findViewById<TextView>(R.id.take_it_hint))
        viewsForReveal.add(findViewById<TextView>(R.id.spin_title))
        viewsForReveal.add(findViewById<TextView>(R.id.spin_title_hint))
        viewsForReveal.add(findViewById<TextView>(R.id.you_can_select_title))
        viewsForReveal.add(findViewById<TextView>(R.id.you_can_select_hint))

        // Passes the six texts, in this order, to the base class's reveal step.
        revealViews(viewsForReveal)
    }

    override fun applyTrackerResource(trackerModel: TrackerResource) {
        // The base class applies its own styling first; this override then tints only the two
        // images, both with the same main color.
        super.applyTrackerResource(trackerModel)

        val restingImage = findViewById<ImageView>(R.id.restingImage)
        applySrcResource(restingImage, trackerModel.mainColor())
        val activeImage = findViewById<ImageView>(R.id.activeImage)
        applySrcResource(activeImage, trackerModel.mainColor())
    }

    override fun getTrackerType(): Int {
        // This value matches the tracker type returned by HeartRateTrackerActivity.
        return 31
    }
}
