package com.vl.coaching.tracker;

import androidx.annotation.ColorInt;

import com.vl.coaching.App;
import com.vl.coaching.models.HumanAPIInputParams;
import com.vl.coaching.models.logs.BaseLog;
import com.vl.coaching.ui.fragment.BaseFragment;
import com.vl.coaching.util.Prefs;

/**
 * A screen of a TrackerActivity: it titles the action bar, and hears of the logs that the
 * tracker's add screen saves.
 */
public abstract class TrackerFragment<T extends BaseLog> extends BaseFragment {

    protected abstract String getScreenTitle();

    /** A log was added on the add screen opened from this one (null when the add screen had none). */
    protected abstract void onLogAdded(T log);

    @Override
    public void onResume() {
        super.onResume();
        requireActivity().setTitle(getScreenTitle());
    }

    /** The tracker's colour (the tenant's, else the app's). */
    @ColorInt
    protected int getAccentColor() {
        return Trackers.getTrackerColor(((TrackerActivity<?>) requireActivity()).getTrackerType());
    }

    /**
     * Connects the user's health data through Human API. Its sign-in widget is a service that this
     * build lacks (a stand-in): the tenant's Human API client and the user are registered with the
     * server straight away, which then reads the data; the outcome comes to onHumanAPIConnected.
     */
    protected void connectHumanAPI() {
        HumanAPIInputParams params = new HumanAPIInputParams(Prefs.getString("HUMAN_API_CLIENT_ID", ""),
                String.valueOf(Prefs.getUserId()), null);
        App.getDataLoaderManager().executeConnectHumanAPIRequest(params,
                response -> {
                    if (isAdded()) onHumanAPIConnected(response.getResult());
                },
                error -> {
                    if (isAdded()) onHumanAPIConnected(false);
                });
    }

    protected void onHumanAPIConnected(boolean isSuccess) {
    }
}
