package com.vl.coaching.tracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.vl.coaching.R;
import com.vl.coaching.models.TrackerSettings;
import com.vl.coaching.models.logs.BaseLog;
import com.vl.coaching.ui.OnActivityBackPressedListener;
import com.vl.coaching.ui.activity.BaseFragmentActivity;
import com.vl.coaching.util.Prefs;

/**
 * A tracker's screen: a stack of its fragments (its history, its add screen, ...) under the action
 * bar, which shows the fragment's title and, where the tracker has one, the way to its add screen.
 * Opened with "ARG_TASK_MODE" true (from a task) it starts on the add screen and closes once the log
 * is saved; otherwise a saved log goes back to the history.
 */
public abstract class TrackerActivity<T extends BaseLog> extends BaseFragmentActivity {

    /**
     * True when the tenant keeps this tracker outside the app: its settings name an address, which is
     * opened instead of the tracker's screens.
     */
    public static boolean openExternalTracker(Context context, Class<? extends TrackerSettings> settingsClass) {
        TrackerSettings settings = Prefs.getTrackerSettings(settingsClass);
        if (settings == null || TextUtils.isEmpty(settings.getExternalTrackerUrl())) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(settings.getExternalTrackerUrl()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    protected abstract String getSuccessAddLogMessage();

    protected abstract void openAddLogScreen();

    protected abstract boolean hasAddLogScreen();

    protected abstract int getTrackerType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (hasAddLogScreen() && !(getCurrentFragment() instanceof AddLogFragment)) {
            menu.add(Menu.NONE, R.id.action_add_log, Menu.NONE, R.string.action_add_log)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.action_add_log) {
            openAddLogScreen();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Leaves the current fragment, or the tracker with its first one; a fragment may keep Back. */
    @Override
    public void onBackPressed() {
        Fragment current = getCurrentFragment();
        if (current instanceof OnActivityBackPressedListener
                && !((OnActivityBackPressedListener) current).onActivityBackPressed()) {
            return;
        }
        closeCurrentScreen();
    }

    void closeCurrentScreen() {
        if (getFragmentStackSize() > 1) {
            popFragmentFromStack();
        } else {
            finish();
        }
    }

    /** An add screen saved its log (null when it has none at hand). */
    @SuppressWarnings("unchecked")
    void onLogAdded(T log) {
        Toast.makeText(this, getSuccessAddLogMessage(), Toast.LENGTH_LONG).show();
        if (getFragmentStackSize() > 1) {
            popFragmentFromStack();
            Fragment fragment = getCurrentFragment();
            if (fragment instanceof TrackerFragment) {
                ((TrackerFragment<T>) fragment).onLogAdded(log);
            }
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void handleFragmentPushed(Fragment fragment) {
        invalidateOptionsMenu();
    }

    @Override
    protected void handleFragmentPopped(Fragment fragment) {
        invalidateOptionsMenu();
    }
}
