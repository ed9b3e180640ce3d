/*
 * Adds a heart rate on the shared round picker. Two toggle views choose the type, and the save
 * icon builds a ManualHeartRateLog from the picker value, the screen's log date and the notes,
 * then sends it to the data loader. While the request runs, the post icon is disabled and a saving
 * dialog is shown. On success the tracker type is posted through AddLogObservable and the log is
 * handed to addNewLog; on failure the log goes to onErrorResponse.
 */
package com.vl.coaching.tracker.heartRate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vl.coaching.App
import com.vl.coaching.R
import com.vl.coaching.models.logs.ManualHeartRateLog
import com.vl.coaching.observable.AddLogObservable
import com.vl.coaching.tracker.AddLogSplashActivity
import com.vl.coaching.tracker.CircularAddLogFragment

/**
 * Adds a heart rate taken by hand: 30-220 bpm (from 70) on the round picker, at rest (type 1) or
 * when active (type 2).
 */
class AddHeartRateLogFragment : CircularAddLogFragment<ManualHeartRateLog>() {

    private lateinit var resting: View
    private lateinit var active: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPlusMinusButton()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_add_resting_active_log, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        resting = view.findViewById(R.id.resting)
        active = view.findViewById(R.id.active)
        resting.setOnClickListener(this)
        active.setOnClickListener(this)
        // Resting starts selected, so a log saved without touching the toggles gets type 1.
        resting.isSelected = true
        initialValues()
    }

    override fun onClick(view: View) {
        // super handles the base screen's own clicks; only the two type views are toggled here.
        // Each tap selects the tapped one and clears the other, so exactly one stays selected.
        super.onClick(view)
        if (view.id == R.id.resting || view.id == R.id.active) {
            resting.isSelected = view.id == R.id.resting
            active.isSelected = view.id == R.id.active
        }
    }

    override fun onAddLogIconPressed() {
        // The icon is disabled before the request so repeated taps don't send the same log again
        // while it is pending.
        enablePostLogIcon(false)
        val log = ManualHeartRateLog()
        log.heartRate = trackedValue
        log.type = if (active.isSelected) 2 else 1
        log.date = logDate
        // Notes are set only when something was typed; an empty field leaves the log's notes as
        // the model's default.
        if (notesField.text.isNotEmpty()) {
            log.notes = notesField.text.toString()
        }
        showSavingProgress()
        App.getDataLoaderManager().addHeartRateLog(log, { response ->
            progressDialog?.dismiss()
            if (response.result) {
                AddLogObservable.getInstance().trackerTypeLiveData.postValue(trackerType)
                addNewLog(log)
            } else {
                onErrorResponse(null)
            }
        }, this)
    }

    override fun getMinValue(): Int = 30

    override fun getMaxValue(): Int = 220

    override fun getDefaultValue(): Int = 70

    override fun getUnitsName(): String = getString(R.string.units_bpm)

    override fun getScreenTitle(): String = getString(R.string.add_heart_rate_fragment_title)

    override fun getSplash(): Class<out AddLogSplashActivity> = AddHeartRateLogSplashActivity::class.java

    override fun getTrackerType(): Int = 31

    override fun preferenceKeyForOnboarding(): String = "HEART_RATE_ADD_ONBOARDING_POPUP_SHOWN"

    override fun pageNameForAnalytics(): String = "Add heart rate"

    /**
     * Counts as changed when the picker moved off 70, when Active is chosen, or when the base
     * screen reports a change. For example, 70 bpm with Resting and no other edit gives false.
     */
    override fun changesMade(): Boolean = trackedValue != defaultValue || active.isSelected || super.changesMade()
}
