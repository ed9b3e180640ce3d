/*
 * Starts the video player screen with a cleaned video URL and expects a result back under request
 * code 555.
 */
package com.vl.coaching.util

import android.app.Activity
import android.content.Intent

import com.vl.coaching.ui.activity.ExoPlayerActivity

fun Activity.openExoPlayer(videoUrl: String) {
    val intent = Intent(this, ExoPlayerActivity::class.java)
    // Strips every double quote, then trims control characters and spaces from both ends, so "
    // \"a.mp4\" " becomes "a.mp4".
    val url = videoUrl.replace("\"", "").trim { it <= ' ' }
    intent.putExtra("videoUrl", url)
    startActivityForResult(intent, 555)
}
