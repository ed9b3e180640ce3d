/*
 * Records home-screen and action-list analytics, some of them only within a timed "5-minute"
 * window. The window's start time, its hit counter and the home-entry counter live in
 * AnalyticsPrefModel and are written to storage through save(). handleHomeSessions opens a new
 * window once enough time has passed since the last start. The button and task trackers send a
 * "_5m" event only while shouldTrack5MinEvents holds. The in-memory `tookAction` flag links those
 * trackers to handleNoActionEvent, and `codeSent` limits programAvailability to one event.
 */
package com.vl.coaching.app.analytic.screens

import com.ellator.core.analytic.AnalyticsPrefModel
import com.ellator.core.analytic.AppAnalytics
import com.vl.coaching.App
import com.vl.coaching.util.DateUtils

object HomeAnalytics {
	
	private val NO_ACTION = "ActionList_NoAction"
	
	/**
	 * Set by every button and task tracker, even outside the window. It is cleared by a new window
	 * or by handleNoActionEvent(true).
	 */
	var tookAction = false
	
	private fun trackNoAction(duration: Long) {
		val properties: MutableMap<String, String> = AppAnalytics.getInstance().sharedExtraData
		properties["UserType"] = AppAnalytics.getInstance().getUserType()
		properties["Duration"] = duration.toString()
		AppAnalytics.getInstance().trackEvent(NO_ACTION, properties)
	}
	
	private val COMMUNITY_BUTTON = "ActionList_CommunityButton"
	
	fun trackProgressButton() {
		trackActionButton(PROGRESS_BUTTON)
	}
	
	fun trackChatButton() {
		trackActionButton(CHAT_BUTTON)
	}
	
	fun trackGroupButton() {
		trackActionButton(GROUP_BUTTON)
	}
	
	fun trackCommunityButton() {
		trackActionButton(COMMUNITY_BUTTON)
	}
	
	fun trackMediaButton() {
		trackActionButton(MEDIA_BUTTON)
	}
	
	fun trackActionListButton() {
		trackActionButton(ACTION_LIST_BUTTON)
	}
	
	fun trackMainMenuButton() {
		trackActionButton(ACTION_LIST_MAIN_MENU)
	}
	
	/**
	 * Sends only inside the window. For example, CHAT_BUTTON is sent as
	 * "ActionList_ChatButton_5m".
	 */
	private fun trackActionButton(eventName: String) {
		val properties: MutableMap<String, String> = AppAnalytics.getInstance().sharedExtraData
		properties["UserType"] = AppAnalytics.getInstance().getUserType()
		if (shouldTrack5MinEvents()) {
			AppAnalytics.getInstance().trackEvent("${eventName}_5m", properties)
			save()
		}
		tookAction = true
	}
	
	fun trackTaskEvent(taskType: Int, taskOrder: Int, isReported: Boolean) {
		val properties: MutableMap<String, String> = AppAnalytics.getInstance().sharedExtraData
		properties["UserType"] = AppAnalytics.getInstance().getUserType()
		properties["TaskType"] = taskType.toString()
		properties["TaskStatus"] = if (isReported) "Complete" else "Incomplete"
		// For taskOrder 3: reported gives "ActionList_ListOrder2Button", and unreported gives
		// "ActionList_ListOrder3Button".
		val eventName =
			LIST_ORDER.format(if (isReported) taskOrder - 1 else taskOrder) //In case of uncheck should be the previous order
		if (shouldTrack5MinEvents()) {
			// Counts task hits in the current window. The first hit after handleHome5MinNewSession
			// is sent as HitOrder "1".
			val hitOrder = AnalyticsPrefModel.getInstance().hitOrder5MinSession + 1
			AnalyticsPrefModel.getInstance().hitOrder5MinSession = hitOrder
			properties["HitOrder"] = hitOrder.toString()
			AppAnalytics.getInstance().trackEvent("${eventName}_5m", properties)
			save()
		}
		tookAction = true
	}
	
	private fun shouldTrack5MinEvents(): Boolean {
		// Uses the same units as DateUtils.getNowUTC. With a start of 1000, a time of 1300 gives
		// 300, which is tracked, while 1301 is not.
		return DateUtils.getNowUTC() - AnalyticsPrefModel.getInstance().home5MinSessionStart <= SESSION_PERIOD
	}
	
	
	fun handleHomeSessions() {
		var save = false
		//This code is added for first two time events
		if (AnalyticsPrefModel.getInstance().homeEnteringCounter < 2) {
			save = true
			incrementHomeCounter()
		}
		// A gap of 1500 or more starts a new window. A gap between 301 and 1499 neither tracks
		// "_5m" events nor starts a window.
		if ((DateUtils.getNowUTC() - AnalyticsPrefModel.getInstance().home5MinSessionStart) >= NEW_SESSION_START_DELAY) {
			handleHome5MinNewSession()
			save = true
		}
		// Storage is written only when the counter or the window actually changed.
		if (save) {
			save()
		}
	}
	
	fun handleHome5MinNewSession() {
		AnalyticsPrefModel.getInstance().hitOrder5MinSession = 0
		AnalyticsPrefModel.getInstance().home5MinSessionStart = DateUtils.getNowUTC()
		tookAction = false
		
	}
	
	fun handleNoActionEvent(shouldReset: Boolean) {
		if (!tookAction) {
			// The duration is measured from the App's sessionStart, not from the start of the
			// window.
			trackNoAction(DateUtils.getNowUTC() - App.get().sessionStart)
		}
		if (shouldReset) tookAction = false
	}
	
	fun incrementHomeCounter() {
		val counter = AnalyticsPrefModel.getInstance().homeEnteringCounter
		AnalyticsPrefModel.getInstance().homeEnteringCounter = counter + 1
	}
	
	private val SESSION_PERIOD = 300
	private val NEW_SESSION_START_DELAY = 1500
	private val MIN_5_SESSION_POSTFIX = "5m"
	
	fun save() {
		AnalyticsPrefModel.save()
	}
	
	private val ACTION_LIST_BUTTON = "ActionList_ActionList"
	private val ACTION_LIST_MAIN_MENU = "ActionList_MainMenuButton"
	
	private val PROGRESS_BUTTON = "ActionList_ProgressButton"
	private val CHAT_BUTTON = "ActionList_ChatButton"
	private val GROUP_BUTTON = "ActionList_GroupButton"
	private val MEDIA_BUTTON = "ActionList_MediaButton"
	var codeSent = false
	/**
	 * `codeSent` is kept in memory only, so at most one availability event is sent per process. A
	 * status outside 0–2 sends nothing but still sets the flag.
	 */
	fun programAvailability(statusCode: Int) {
		if (codeSent) {
			return
		}
		codeSent = true
		
		val properties: MutableMap<String, String> = AppAnalytics.getInstance().sharedExtraData
		properties["UserType"] = AppAnalytics.getInstance().getUserType()
		// Program status code: 0 not found, 1 inactive, 2 active
		when (statusCode) {
			0 -> AppAnalytics.getInstance().trackEvent(NO_PROGRAM, properties)
			1 -> AppAnalytics.getInstance().trackEvent(INACTIVE_PROGRAM, properties)
			2 -> AppAnalytics.getInstance().trackEvent(ACTIVE_PROGRAM, properties)
		}
	}
	
	private val ACTIVE_PROGRAM = "ActionList_ActiveProgram"
	private val INACTIVE_PROGRAM = "ActionList_InactiveProgram"
	private val NO_PROGRAM = "ActionList_NoProgram"
	private val LIST_ORDER = "ActionList_ListOrder%dButton"
	
	private val FIRST_OPEN = "NewUserFirstOpen"
	fun trackAppFirstOpen() {
		// Unlike the other events, this one and the tasks-view event carry no UserType property.
		val properties: MutableMap<String, String> = AppAnalytics.getInstance().sharedExtraData
		AppAnalytics.getInstance().trackEvent(FIRST_OPEN, properties)
	}
	
	private val TASKS_FRAGMENT_VIEW = "ActionList_SV"
	fun trackTasksFragmentView() {
		val properties: MutableMap<String, String> = AppAnalytics.getInstance().sharedExtraData
		AppAnalytics.getInstance().trackEvent(TASKS_FRAGMENT_VIEW, properties)
	}
	
}
