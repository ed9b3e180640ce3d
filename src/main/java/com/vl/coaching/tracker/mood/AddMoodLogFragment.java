/*
 * Lets the user pick one mood tile and post it as a MoodLog. onViewCreated builds the tiles and
 * gives each one an icon and title from Mood for its numeric code. onClick records the tapped
 * tile's code and toggles selection, so at most one tile stays selected. onAddLogIconPressed sends
 * the code, the date and the notes through the data loader, and passes the returned log to
 * addNewLog.
 */
package com.vl.coaching.tracker.mood;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellator.core.models.Mood;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.datalayer.DataLoadingCallback;
import com.vl.coaching.models.logs.BaseLog;
import com.vl.coaching.models.logs.MoodLog;
import com.vl.coaching.models.responses.AddMoodLogResponse;
import com.vl.coaching.tracker.AddLogFragment;
import com.vl.coaching.tracker.AddLogSplashActivity;
import com.vl.coaching.ui.view.SelectableLinearLayout;
import com.vl.coaching.util.Dialogs;
import com.vl.coaching.util.Res;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class AddMoodLogFragment extends AddLogFragment<BaseLog> implements View.OnClickListener {

    /**
     * Holds the code of the selected tile, or 0 when no tile is selected. The tile codes are 101
     * to 105 and 6 to 9.
     */
    private int selectedMoodType = 0;
    /**
     * Filled by initViews, so onClick must not run before the view is built. onClick walks this
     * list to clear every other tile when one is selected.
     */
    private List<View> moodLayouts;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_mood_log, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initialValues();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each tile id must map to the same code that initViews passes for that tile. Otherwise
        // the saved mood would not match the icon the user tapped.
        switch (v.getId()) {
            case R.id.layoutHappy:
                selectedMoodType = 101;
                break;
            case R.id.layoutSad:
                selectedMoodType = 102;
                break;
            case R.id.layoutAngry:
                selectedMoodType = 105;
                break;
            case com.wellness.aha.R.id.layoutOkay:
                selectedMoodType = 103;
                break;
            case R.id.layoutRelaxed:
                selectedMoodType = 104;
                break;
            case R.id.layoutStressed:
                selectedMoodType = 6;
                break;
            case R.id.layoutDepressed:
                selectedMoodType = 7;
                break;
            case R.id.layoutTired:
                selectedMoodType = 8;
                break;
            case R.id.layoutWorried:
                selectedMoodType = 9;
                break;
        }

        // Selection toggles on each tap. For example, tapping Happy while it is unselected sets
        // code 101, selects the tile, enables posting and deselects the rest. Tapping Happy again
        // first sets 101 in the switch, then finds the tile unselected, so the code drops back to
        // 0 and posting is disabled.
        if (v instanceof SelectableLinearLayout) {
            v.setSelected(!v.isSelected());
            if (v.isSelected()) {
                enablePostLogIcon(true);

                for (View layout : moodLayouts) {
                    // The equals check keeps the tapped tile itself selected while all others are
                    // cleared.
                    if (!v.equals(layout)) layout.setSelected(false);
                }

            } else {
                selectedMoodType = 0;
                enablePostLogIcon(false);
            }
        }
    }

    private void initViews(View view) {
        moodLayouts = new ArrayList<>();
        initMoodLayout(view.findViewById(R.id.layoutHappy), 101);
        initMoodLayout(view.findViewById(com.wellness.aha.R.id.layoutOkay), 103);
        initMoodLayout(view.findViewById(R.id.layoutRelaxed), 104);
        initMoodLayout(view.findViewById(R.id.layoutSad), 102);
        initMoodLayout(view.findViewById(R.id.layoutAngry), 105);
        initMoodLayout(view.findViewById(R.id.layoutStressed), 6);
        initMoodLayout(view.findViewById(R.id.layoutDepressed), 7);
        initMoodLayout(view.findViewById(R.id.layoutTired), 8);
        initMoodLayout(view.findViewById(R.id.layoutWorried), 9);
    }

    /**
     * The mood title goes in as the TextView hint, not its text. Each tile is registered with this
     * fragment as its click listener and added to moodLayouts, and every tile starts unselected.
     */
    private void initMoodLayout(View moodLayout, int type) {
        ImageView iconImageView = moodLayout.findViewById(com.wellness.aha.R.id.imageMood);
        iconImageView.setImageResource(Mood.getIconResId(type));
        TextView titleTextView = moodLayout.findViewById(R.id.textMood);
        titleTextView.setHint(getString(Mood.getTitleResId(type)));
        moodLayout.setSelected(false);
        moodLayout.setOnClickListener(this);

        moodLayouts.add(moodLayout);
    }

    @Override
    protected void setDefaultValues() {
    }

    @Override
    public boolean changesMade() {
        // Always reports no unsaved changes, whatever tile is selected or notes are typed.
        return false;
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.add_mood_fragment_title);
    }

    @Override
    public void onAddLogIconPressed() {
        // The date and notes are set only when non-empty, so empty values leave the MoodLog's own
        // defaults. The mood type is always copied from selectedMoodType.
        MoodLog addLog = new MoodLog();
        addLog.setMoodType(selectedMoodType);

        if (!TextUtils.isEmpty(getLogDate())) {
            addLog.setDate(getLogDate());
        }
        if (!TextUtils.isEmpty(notesField.getText())) {
            addLog.setNotes(notesField.getText().toString());
        }

        // The progress dialog opens before the request and is dismissed in the success callback.
        // The fragment itself is passed as the third argument of addMoodLog.
        progressDialog = Dialogs.progressDialog(getActivity(),
                Res.getString(R.string.please_wait_),
                getTrackerPickerTheme());
        progressDialog.show();
        App.getDataLoaderManager().addMoodLog(addLog, new DataLoadingCallback<AddMoodLogResponse>() {
            @Override
            public void onDataResponse(AddMoodLogResponse response) {
                progressDialog.dismiss();
                MoodLog newLog = response.getNewLog();
                addNewLog(newLog);
            }
        }, this);
    }

    @Override
    protected int getTrackerType() {
        // Returns the same tracker type, 7, as MoodTrackerActivity and AddMoodLogSplashActivity.
        return 7;
    }


    @Override
    protected String pageNameForAnalytics() {
        return "Add mood";
    }

    @Override
    protected String preferenceKeyForOnboarding() {
        return "MOOD_ADD_ONBOARDING_POPUP_SHOWN";
    }

    @Override
    protected Class<? extends AddLogSplashActivity> getSplash() {
        // Supplies the splash activity class that the base class uses for this tracker.
        return AddMoodLogSplashActivity.class;
    }
}
