/*
 * Lets the user pick one of five moods, add optional notes and post a mood log. onViewCreated maps
 * the five rows to type values 5 for great down to 1 for awful, and each row registers this
 * fragment as its click listener and joins moodLayouts. onClick keeps at most one row selected and
 * stores its type in selectedMoodType. onAddLogIconPressed then sends that type, with the date and
 * notes, through the data loader. onApplyResource recolors icons and labels and replaces titles
 * with texts from the tracker resource.
 */
package com.vl.coaching.tracker.mood

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ellator.core.models.Mood
import com.ellator.core.resources.TrackerResource
import com.vl.coaching.App
import com.vl.coaching.R
import com.vl.coaching.datalayer.DataLoadingCallback
import com.vl.coaching.models.MoodTrackerSettings
import com.vl.coaching.models.getMoodTitle
import com.vl.coaching.models.getSettings
import com.vl.coaching.models.logs.BaseLog
import com.vl.coaching.models.logs.MoodLog
import com.vl.coaching.models.responses.AddMoodLogResponse
import com.vl.coaching.observable.AddLogObservable
import com.vl.coaching.remote.resources.applyColorToSelectors
import com.vl.coaching.tracker.AddLogFragment
import com.vl.coaching.tracker.AddLogSplashActivity
import com.vl.coaching.ui.view.SelectableEditText
import com.vl.coaching.ui.view.SelectableLinearLayout
import com.vl.coaching.util.Dialogs
import com.vl.coaching.util.Res

class AddMoodLogFragmentNew : AddLogFragment<BaseLog>(), View.OnClickListener {

    /**
     * Holds the rows in order from great to awful, filled by initMoodLayout; onClick walks this
     * list to clear every row except the tapped one.
     */
    private val moodLayouts = mutableListOf<View>()

    /**
     * Starts at -1 and is 1 to 5 while a row is selected. Deselecting a row sets it to 0.
     * changesMade counts only values above 0.
     */
    private var selectedMoodType = -1

    /**
     * These labels are looked up lazily from the current view and cached, so they must not be read
     * before the view exists.
     */
    private val greatLabel: TextView by lazy {
        requireView().findViewById<View>(R.id.layoutGreat).findViewById(R.id.textMood)
    }
    private val goodLabel: TextView by lazy {
        requireView().findViewById<View>(R.id.layoutGood).findViewById(R.id.textMood)
    }
    private val okayLabel: TextView by lazy {
        requireView().findViewById<View>(R.id.layoutOkay).findViewById(R.id.textMood)
    }
    private val badLabel: TextView by lazy {
        requireView().findViewById<View>(R.id.layoutBad).findViewById(R.id.textMood)
    }
    private val awfulLabel: TextView by lazy {
        requireView().findViewById<View>(R.id.layoutAwful).findViewById(R.id.textMood)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_add_mood_log_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The title is set first. initialValues runs only after all five rows are registered in
        // moodLayouts.
        initMoodTitle()
        initMoodLayout(requireView().findViewById(R.id.layoutGreat), 5)
        initMoodLayout(requireView().findViewById(R.id.layoutGood), 4)
        initMoodLayout(requireView().findViewById(R.id.layoutOkay), 3)
        initMoodLayout(requireView().findViewById(R.id.layoutBad), 2)
        initMoodLayout(requireView().findViewById(R.id.layoutAwful), 1)

        initialValues()
    }

    override fun onClick(view: View) {
        // The base class handles the click first; the type is then set from the row id before its
        // selection is toggled.
        super.onClick(view)
        when (view.id) {
            R.id.layoutGreat -> {
                selectedMoodType = 5
            }
            R.id.layoutGood -> {
                selectedMoodType = 4
            }
            R.id.layoutOkay -> {
                selectedMoodType = 3
            }
            R.id.layoutBad -> {
                selectedMoodType = 2
            }
            R.id.layoutAwful -> {
                selectedMoodType = 1
            }
        }
        // For example, tapping Good with nothing selected sets the type to 4, selects Good,
        // enables the post icon and clears the other rows. Tapping Good again deselects it, resets
        // the type to 0 and disables the icon.
        if (view is SelectableLinearLayout) {
            view.isSelected = !view.isSelected
            if (view.isSelected) {
                enablePostLogIcon(true)
                for (layout in moodLayouts) {
                    if (view != layout) {
                        layout.isSelected = false
                    }
                }
            } else {
                selectedMoodType = 0
                enablePostLogIcon(false)
            }
        }
    }

    private fun initMoodTitle() {
        val textTitle = requireView().findViewById<TextView>(R.id.moodTitle)

        val trackerSettings = getSettings<MoodTrackerSettings>()
        // Falls back to the mood_title string when the settings, their texts or the title text is
        // null.
        val title: String = trackerSettings?.texts?.titleText
            ?: getString(R.string.mood_title)
        textTitle.text = title
    }

    private fun initMoodLayout(layout: View, moodType: Int) {
        val image = layout.findViewById<ImageView>(R.id.imageMood)
        // The icon comes from the mood type, and the label stays empty while showing the mood
        // title as its hint.
        image.setImageResource(Mood.getIconResId(moodType))

        val text = layout.findViewById<TextView>(R.id.textMood)
        text.hint = getMoodTitle(moodType)

        // Every row starts unselected, with this fragment as its click listener.
        layout.isSelected = false
        layout.setOnClickListener(this)

        moodLayouts.add(layout)
    }

    override fun getScreenTitle(): String {
        return getString(R.string.add_mood_fragment_title)
    }

    override fun getSplash(): Class<out AddLogSplashActivity> {
        return AddMoodLogSplashActivityNew::class.java
    }

    override fun setDefaultValues() {}

    override fun onAddLogIconPressed() {
        // The log uses the current selection, and the date is copied only when getLogDate is not
        // blank.
        var log = MoodLog()
        log.moodType = selectedMoodType
        if (getLogDate().isNotBlank()) {
            log.date = getLogDate()
        }

        // Notes are attached only when the field holds non-blank text.
        if (!requireView().findViewById<SelectableEditText>(R.id.notes_field).text.isNullOrBlank()) {
            log.notes = requireView().findViewById<SelectableEditText>(R.id.notes_field).text.toString()
        }

        // This progress dialog stays up until onDataResponse dismisses it; this callback overrides
        // only the success response.
        progressDialog = Dialogs.progressDialog(
            activity,
            Res.getString(R.string.please_wait_),
            trackerPickerTheme
        )
        progressDialog?.show()
        App.getDataLoaderManager().addMoodLog(log, object :
            DataLoadingCallback<AddMoodLogResponse> {
            override fun onDataResponse(response: AddMoodLogResponse) {
                progressDialog?.dismiss()
                // Posts 7, the same value getTrackerType returns, to the shared observable before
                // adding the returned log.
                AddLogObservable.getInstance().trackerTypeLiveData.postValue(7)
                addNewLog(response.newLog)
            }
        }, this)
    }

    override fun onApplyResource(trackeResource: TrackerResource?) {
        super.onApplyResource(trackeResource)

        // Recoloring happens only when the resource has a main color; the icons and drawables are
        // paired by position, from great to awful.
        if (trackeResource?.mainColor() != null) {
            applyColorToSelectors(
                arrayOf(
                    requireView().findViewById<View>(R.id.layoutGreat).findViewById<ImageView>(R.id.imageMood),
                    requireView().findViewById<View>(R.id.layoutGood).findViewById<ImageView>(R.id.imageMood),
                    requireView().findViewById<View>(R.id.layoutOkay).findViewById<ImageView>(R.id.imageMood),
                    requireView().findViewById<View>(R.id.layoutBad).findViewById<ImageView>(R.id.imageMood),
                    requireView().findViewById<View>(R.id.layoutAwful).findViewById<ImageView>(R.id.imageMood)
                ),
                intArrayOf(
                    R.drawable.ic_mood_great_unselected,
                    R.drawable.ic_mood_good_unselected,
                    R.drawable.ic_mood_ok_unselected,
                    R.drawable.ic_mood_bad_unselected,
                    R.drawable.ic_mood_awful_unselected
                ),
                trackeResource.mainColor()
            )
            greatLabel.setTextColor(trackeResource.mainColor())
            goodLabel.setTextColor(trackeResource.mainColor())
            okayLabel.setTextColor(trackeResource.mainColor())
            badLabel.setTextColor(trackeResource.mainColor())
            awfulLabel.setTextColor(trackeResource.mainColor())
        }
        // Each text below replaces the current title or hint only when it is non-blank; otherwise
        // the text set during view creation stays.
        val title: String? = trackeResource?.textByKey("TrackerTitle")
        if (!title.isNullOrBlank()) {
            val moodTitle = requireView().findViewById<TextView>(R.id.moodTitle)
            moodTitle.text = title
        }

        val greatTitle: String? = trackeResource?.textByKey("5.MoodTypeGreat")
        if (!greatTitle.isNullOrBlank()) {
            greatLabel.hint = greatTitle
        }

        val goodTitle: String? = trackeResource?.textByKey("4.MoodTypeGood")
        if (!goodTitle.isNullOrBlank()) {
            goodLabel.hint = goodTitle
        }

        val okayTitle: String? = trackeResource?.textByKey("3.MoodTypeOkay")
        if (!okayTitle.isNullOrBlank()) {
            okayLabel.hint = okayTitle
        }

        val badTitle: String? = trackeResource?.textByKey("1.MoodTypeBad")
        if (!badTitle.isNullOrBlank()) {
            badLabel.hint = badTitle
        }

        val awfulTitle: String? = trackeResource?.textByKey("2.MoodTypeAwful")
        if (!awfulTitle.isNullOrBlank()) {
            awfulLabel.hint = awfulTitle
        }
    }

    override fun changesMade(): Boolean {
        // Any selected mood counts as a change; otherwise the base class decides.
        if (selectedMoodType > 0) return true
        return super.changesMade()
    }

    override fun getTrackerType(): Int {
        return 7
    }

    override fun preferenceKeyForOnboarding(): String {
        // This key belongs to the mood add-log onboarding popup.
        return "MOOD_ADD_ONBOARDING_POPUP_SHOWN"
    }
}
