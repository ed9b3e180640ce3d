package com.vl.coaching.ui.viewmodel

import android.text.TextUtils

import com.ellator.core.resources.server.RemoteResourceModel
import com.ellator.core.utils.ui.DisplayStyleUtils
import com.vl.coaching.R
import com.vl.coaching.util.Res
import com.vl.coaching.util.Utils

class HomePageResourceModel(val serverModel: RemoteResourceModel?) {

  /**
   * Starts from the default so a null serverModel still yields a color.
   */
  fun topBarTextColor(): Int {
    var textColor = DisplayStyleUtils.getDefaultHeaderTextColor()
    if (serverModel != null)
      textColor = Utils.getColorCorrectlyFormatted(value(serverModel.colors, "NavigationBarTitle"), textColor)
    return textColor
  }

  /**
   * return action list title
   *
   * @return string from server response or local based on condition
   */
  fun actionListTitle(): String {
    // isEmpty treats a missing key and an empty string alike, so the !! lookup below only runs on
    // a non-empty server text.
    return if (serverModel != null && !TextUtils.isEmpty(serverModel.texts["TasksList"])) {
      serverModel.texts["TasksList"]!!
    } else Res.getString(R.string.label_action_list)

  }

  /**
   * return next Appointment text
   *
   * @return string from server response or local based on condition
   */
  fun nextAppointmentText(): String {
    // Same fallback rule as actionListTitle: missing or empty server text uses the local string.
    return if (serverModel != null && !TextUtils.isEmpty(serverModel.texts["AppointmentReminder"])) {
      serverModel.texts["AppointmentReminder"]!!
    } else Res.getString(R.string.label_next_appointment)

  }

  fun nextAppointmentTextColor(): Int {
    return Res.getColor(R.color.task_screen_task_title)
  }

  /**
   * return completed text
   *
   * @return string from server response or local based on condition
   */
  fun completedText(): String {
    // Same fallback rule: missing or empty server text uses the local string.
    return if (serverModel != null && !TextUtils.isEmpty(serverModel.texts["CompletedTasks"])) {
      serverModel.texts["CompletedTasks"]!!
    } else Res.getString(R.string.label_completed_)

  }

  /**
   * return screen background color
   *
   * @return color from server response or local based on condition
   */
  fun backgroundColor(): Int {
    var backgroundColor = DisplayStyleUtils.getDefaultScreenBackground()
    if (serverModel != null) backgroundColor = Utils.getColorCorrectlyFormatted(value(serverModel.colors, "BackgroundColor"), backgroundColor)
    return backgroundColor
  }

  /**
   * return brand color
   *
   * @return color from server response or local based on condition
   */
  fun brandColor(): Int {
    // A missing, empty or malformed value falls back, as for the other colours.
    if (serverModel != null && !TextUtils.isEmpty(value(serverModel.colors, "PrimaryBrandColor"))) {
      return Utils.getColorCorrectlyFormatted(value(serverModel.colors, "PrimaryBrandColor"), Res.getColor(R.color.platform_content_tracker_color))
    }
    return Res.getColor(R.color.platform_content_tracker_color)
  }

  /**
   * return given key value
   *
   * @param key key
   * @return value from given key
   */
  private fun value(colors: Map<String, String>, key: String): String? {
    return colors[key]
  }

}
