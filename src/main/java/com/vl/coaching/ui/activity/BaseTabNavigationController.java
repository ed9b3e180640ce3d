/*
 * Drives navigation for BaseTabNavigationActivity: bottom-tab and view clicks, drawer menu items
 * and incoming message strings all end in a fragment placed in R.id.fragment or another activity
 * being launched. The tab fragments are built once in initFragments and kept in hashMapFragments,
 * keyed by class name, so later tab switches reuse the same instances. Tenant settings observed
 * through MainViewModel can relabel the tabs, force an app update and switch the chat provider,
 * which rebuilds or drops the chat entry in that map. onBackPressed picks between popping the back
 * stack, returning to the task list and asking whether to exit.
 */
package com.vl.coaching.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ellator.community.ui.fragment.community.CommunityWallFragment;
import com.ellator.core.utils.Fragments;
import com.ellator.core.utils.permissions.AlertExplanator;
import com.vl.coaching.App;
import com.vl.coaching.PhoneDialer;
import com.vl.coaching.R;
import com.vl.coaching.app.analytic.screens.HomeAnalytics;
import com.vl.coaching.caregiver.InviteCaregiverActivity;
import com.vl.coaching.caregiver.MyCaregiverActivity;
import com.vl.coaching.caregiver.repository.Caregiver;
import com.vl.coaching.fitbit.FitbitConnectActivity;
import com.vl.coaching.login.LoginActivity;
import com.vl.coaching.medialibrary.v2.MediaLibraryV2Fragment;
import com.vl.coaching.messenger.MessengerManager;
import com.vl.coaching.models.Language;
import com.vl.coaching.models.TenantBean;
import com.vl.coaching.models.UpcomingAppointment;
import com.vl.coaching.modules.more.AppointmentTracker;
import com.vl.coaching.mylogs.LogActivity;
import com.vl.coaching.projectconfigs.Constants;
import com.vl.coaching.remote.resources.server.MenuItemModel;
import com.vl.coaching.tracker.bloodGlucose.BGTrackerActivity;
import com.vl.coaching.ui.fragment.BrandPageFragment;
import com.vl.coaching.ui.fragment.NotificationSettingFragment;
import com.vl.coaching.ui.fragment.TasksFragment;
import com.vl.coaching.ui.fragment.UserProfileFragment;
import com.vl.coaching.ui.fragment.chat.AbsChatFragment;
import com.vl.coaching.ui.fragment.questions.AboutFragment;
import com.vl.coaching.ui.groupchat.GroupChatFragment;
import com.vl.coaching.ui.groupchat.GroupCommentFragment;
import com.vl.coaching.ui.home.ProgressFragment;
import com.vl.coaching.ui.home.ProgressNewFragment;
import com.vl.coaching.ui.viewmodel.MainViewModel;
import com.vl.coaching.util.Dialogs;
import com.vl.coaching.util.L;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.Res;
import com.vl.coaching.util.TenantSettings;
import com.vl.coaching.util.Util;
import com.vl.coaching.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

import timber.log.Timber;

public class BaseTabNavigationController implements View.OnClickListener, BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Log tag used by every Timber call in this class.
     */
    private static final String TAG = BaseTabNavigationController.class.getSimpleName();
    private BaseTabNavigationActivity navigationActivity;
    /**
     * Read once, when the controller is built; initFragments uses it to store either the community
     * wall or the group chat fragment, never both.
     */
    protected boolean shouldPresentCommunity = Prefs.shouldPresentCommunity();
    /**
     * Reusable tab fragments keyed by Class.getName(). The chat key exists only while a non-zero
     * chat provider has supplied a fragment class, so a get on a missing key returns null.
     */
    private HashMap<String, Fragment> hashMapFragments;
    private MainViewModel mainViewModel;

    /**
     * Class of the fragment shown by tab 1. initFragments resets it from Prefs, and both progress
     * variants are stored in the map, so lookups by this class's name always find an instance.
     */
    private Class progressFragment = ProgressFragment.class;

    /**
     * Builds the map before observing tenant settings, because the observer can call
     * changeChatProvider, which writes to hashMapFragments.
     */
    BaseTabNavigationController(BaseTabNavigationActivity navigationActivity) {
        this.navigationActivity = navigationActivity;
        this.mainViewModel = ViewModelProviders.of(navigationActivity).get(MainViewModel.class);
        initFragments();
        observeTenatSettings();
    }


    @Override
    public void onClick(View v) {
        // A view's id is treated as a tab item id, so clickable views go through the same switch
        // as the bottom navigation.
        onItemSelected(v.getId());
    }

    /**
     * The observer is bound to the activity's lifecycle, so it runs only while the activity is
     * active and is removed when it is destroyed. Each new TenantBean relabels the bottom tabs,
     * may force an update, and then syncs the chat provider.
     */
    void observeTenatSettings() {
        mainViewModel.getTenantSettings().observe(navigationActivity, repsonse -> {
            Timber.tag(TAG).d("getTenantSettings new value observed");
            TenantBean tenantSettings = repsonse.body;
            // A response without a body stops here, so labels, the version check and the chat
            // provider all stay as they were.
            if (tenantSettings == null) {
                Timber.tag(TAG).d("getTenantSettings new value empty");
                return;
            }
            if (tenantSettings.getDisplayResources() != null) {
                navigationActivity.updateBottomTextLabels(tenantSettings.getDisplayResources().getBottomNavigation());
            }

            int result = Utils.compareVersionName(tenantSettings.getAppVersionString());
            // The update dialog appears only when the server marks the version as mandatory and
            // the comparison result is below zero. The dialog cannot be cancelled, so the only way
            // out is OK, which opens the store page and finishes the activity.
            if (tenantSettings.isAPIVersionMandatory() && result < 0) {
                new AlertDialog.Builder(navigationActivity)
                        .setMessage(getString(R.string.new_app_version_available_string))
                        .setPositiveButton(getString(R.string.action_ok),
                                (dialog, which) -> {
                                    App.openApplicationGooglePlayPage(navigationActivity);
                                    navigationActivity.finish();
                                })
                        .setCancelable(false)
                        .show();
            }

            // Runs even after the update dialog has been shown, so the chat provider is synced
            // either way.
            checkUpdateChatProvider(tenantSettings);
        });
    }

    private void checkUpdateChatProvider(TenantBean tenantSettings) {
        // Acts only on a change. Repeated settings with the same provider leave the messenger and
        // the stored chat fragment untouched.
        if (tenantSettings.getChatSettings().getChatProvider() != MessengerManager.get().getCurrentChatProvider()) {
            changeChatProvider(tenantSettings.getChatSettings().getChatProvider());
        }
    }

    /**
     * Provider 0 means no chat: the chat entry is removed from the map. Any other value builds a
     * fresh chat fragment for the new messenger. checkChatVisibility is called after
     * changeMessenger, so the activity sees the new provider.
     */
    private void changeChatProvider(int chatProvider) {
        Timber.tag(TAG).d("changeChatProvider to " + chatProvider);
        MessengerManager.get().changeMessenger(navigationActivity, chatProvider);
        navigationActivity.checkChatVisibility();
        if (chatProvider != 0) {
            initChatFragment();
        } else {
            hashMapFragments.remove(AbsChatFragment.class.getName());
        }

    }

    /**
     * Asks the view model to fetch settings again. Results arrive through the observer registered
     * in observeTenatSettings, not through this method.
     */
    void requestUpdateTenantSettings() {
        mainViewModel.reloadTenantSettings();
    }

    private void initChatFragment() {
        // The fragment class comes from the current messenger, so changeMessenger has to be called
        // first. When that class is null, any earlier chat entry stays in the map.
        Class chatFragmentClass = MessengerManager.get().chatFragment();
        Timber.tag(TAG).d("replaceChatFragment to:%s", chatFragmentClass);
        if (chatFragmentClass != null) {
            AbsChatFragment chatFragment = AbsChatFragment.create(chatFragmentClass);
            Timber.tag(TAG).d("replaceChatFragment to:%s", chatFragment.getClass().getSimpleName());
            hashMapFragments.put(AbsChatFragment.class.getName(), chatFragment);
        }
    }

    /**
     * Routes a message string to a screen. Text containing "|" is split on it, and the first field
     * picks the target, for example "GPC|42" opens group chat and then comment 42. Plain "CALL"
     * opens chat. Null, empty or unmatched text, and the MT, MR and BG codes, also end by showing
     * the task list.
     */
    void callNavigation(String message) {
        Timber.tag(TAG).d("navigate according to message %s", message);
        boolean shouldOpenProgressFragment = true;
        if (!TextUtils.isEmpty(message)) {
            // Closes the drawer so the screen picked below is not hidden behind it.
            if (navigationActivity.mDrawer.isDrawerOpen(GravityCompat.START)) {
                navigationActivity.mDrawer.closeDrawers();
                navigationActivity.mDrawer.scrollTo(0, 0);
            }

            if (message.contains("|")) {
                try {
                    // split takes a regex, so the bar is quoted. An unquoted "|" would match the
                    // empty string and split between every character. Trailing empty fields are
                    // dropped: "PT|" gives one field, and "|" gives none, which is why arr.length
                    // is checked.
                    String[] arr = message.split(Pattern.quote("|"));
                    // Users who are not logged in are sent to login, and the activity finishes.
                    // The early return also skips the task-list fallback.
                    if (!App.isLoggedIn()) {
                        LoginActivity.open(navigationActivity);
                        navigationActivity.finish();
                        return;
                    } else if (arr.length > 0) {
                        // Launches the medication tracker but leaves shouldOpenProgressFragment
                        // true, so the task list is also placed behind the new activity.
                        if (arr[0].equalsIgnoreCase("MT") || arr[0].equalsIgnoreCase("MR")) {
                            setBottomNavigationBarVisibility(false);
                            MedicationTrackerActivity.launch(navigationActivity);
                        } else if (arr[0].equalsIgnoreCase("PT")) {
                            shouldOpenProgressFragment = false;
                            openTaskFragment();
                        } else if (arr[0].equalsIgnoreCase("GRP")) {
                            shouldOpenProgressFragment = false;

                            // A visible group chat screen is told about the new post before the
                            // stored group chat instance is put in the container.
                            Fragment groupCommentFragment = getSupportFragmentManager().findFragmentByTag(GroupChatFragment.class.getSimpleName());
                            if (groupCommentFragment != null && groupCommentFragment.isVisible()) {
                                ((GroupChatFragment) groupCommentFragment).onReceiveNewPost();
                            }

                            Fragments.replace(getSupportFragmentManager(), R.id.fragment, hashMapFragments.get(GroupChatFragment.class.getName()), null, false);


                        } else if (arr[0].equalsIgnoreCase("GPC")) {
                            shouldOpenProgressFragment = false;


                            // A comment screen that is already showing is removed and popped, so
                            // the new comment screen does not stack on an old one.
                            Fragment groupCommentFragment = getSupportFragmentManager().findFragmentByTag(GroupCommentFragment.class.getSimpleName());
                            if (groupCommentFragment != null && groupCommentFragment.isVisible()) {
                                Fragments.remove(getSupportFragmentManager(), groupCommentFragment);
                                Fragments.popBackStack(getSupportFragmentManager());
                            }

                            Fragments.replace(getSupportFragmentManager(), R.id.fragment, hashMapFragments.get(GroupChatFragment.class.getName()), null, false);

                            if (arr.length > 1) {
                                // Integer.decode accepts decimal, 0x or # hex, and leading-zero
                                // octal. For "GPC|42" postId is 42. Text that cannot be parsed
                                // throws, which is caught below, and the group chat placed just
                                // before stays shown.
                                int postId = Integer.decode(arr[1]);
                                Fragments.replace(getSupportFragmentManager(), R.id.fragment, GroupCommentFragment.create(postId), null, true);
                            }
                        } else if (arr[0].equalsIgnoreCase("MSG")) {
                            shouldOpenProgressFragment = false;
                            Fragments.replace(getSupportFragmentManager(), R.id.fragment, hashMapFragments.get(AbsChatFragment.class.getName()), null, false);
                        } else if (arr[0].equalsIgnoreCase("APT")) {
                            shouldOpenProgressFragment = false;
                            // Passes the whole message, because launchAppointments splits it again
                            // to read the date field.
                            launchAppointments(message);
                        } else if (arr[0].equalsIgnoreCase("ALC")) {
                            shouldOpenProgressFragment = false;
                            openActivityLog();
                        } else if (arr[0].equalsIgnoreCase("BG")) {
                            BGTrackerActivity.open(navigationActivity, false);
                        }
                    }
                } catch (Exception e) {
                    L.e(e);
                }

            } else if (message.equalsIgnoreCase("CALL")) {
                Fragments.replace(getSupportFragmentManager(), R.id.fragment, hashMapFragments.get(AbsChatFragment.class.getName()), null, false);

                shouldOpenProgressFragment = false;
            }

        }

        if (shouldOpenProgressFragment) openTaskFragment();

    }

    /**
     * Runs the action for a drawer item id and then always closes the drawer, including for ids
     * that match no case.
     */
    void selectDrawerItem(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case 6:
                PersonalSettingsActivity.open(navigationActivity);
                break;
            case 9:
                // Logout runs only with a connection. Otherwise the user sees a network alert and
                // stays logged in.
                if (Utils.hasInternetConnection()) {
                    Utils.logoutFromApp(navigationActivity);
                } else {
                    Dialogs.alert(navigationActivity, getString(R.string.check_network));
                }
                break;
            case 10:
                Fragments.replace(getSupportFragmentManager(), R.id.fragment, BrandPageFragment.create(), null, 0, 0, 0, R.anim.slide_out_right, true);
                break;
            case 11: {
                Intent intent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", getString(R.string.email_help), null));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_help_subject));
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.email_help_body));
                startActivity(Intent.createChooser(intent, getString(R.string.send_email)));

                break;
            }
            case 18:
                // Nothing is shown when no support number is configured. Otherwise a confirmation
                // dialog asks for CALL_PHONE, and the dialer opens only if permission is granted.
                final String supportPhoneNumber = TenantSettings.getSupportPhoneNumber();
                if (!TextUtils.isEmpty(supportPhoneNumber)) {
                    com.ellator.core.utils.Dialogs.showAlert(navigationActivity,
                            Res.getString(R.string.call_support, supportPhoneNumber),
                            R.string.call,
                            R.string.action_cancel,
                            (dialog, which) -> navigationActivity.requestRuntimePermission(Manifest.permission.CALL_PHONE, granted -> {
                                if (granted) {
                                    new PhoneDialer().openDialer(navigationActivity, supportPhoneNumber);
                                }
                            }, new AlertExplanator(navigationActivity, R.string.permission_call_explanation), null)
                    );
                }
                break;
            case 12: {
                String supportUrl = getString(R.string.link_support_network);
                if (!TextUtils.isEmpty(supportUrl)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(supportUrl)));
                }
                break;
            }
            case 21: {
                Intent intent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", TenantSettings.getContactUsEmail().getAdminEmail(), null));
                intent.putExtra(Intent.EXTRA_SUBJECT, TenantSettings.getContactUsEmail().getEmailSubject());
                intent.putExtra(Intent.EXTRA_TEXT, TenantSettings.getContactUsEmail().getEmailBody());
                // The new-task flag is set on the mail intent before createChooser wraps it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, getString(R.string.send_email)));

                break;
            }
            case 22: {
                List<MenuItemModel> items = TenantSettings.getAppMenuItems();
                // Uses the first EXTERNAL_PORTAL item that has a non-empty URL. The inner break
                // leaves only the for loop, and the break after it leaves the switch.
                for (MenuItemModel item : items) {
                    if ("EXTERNAL_PORTAL".equals(item.getIdentifier())) {
                        String url = item.getExternalUrl();
                        if (!TextUtils.isEmpty(url)) {
                            ViewWebContentActivity.launch(navigationActivity, url);
                            break;
                        }
                    }
                }
                break;
            }
            case 20: {
                String privacyPolicyUrl = getString(R.string.link_privacy_policy);
                if (!TextUtils.isEmpty(privacyPolicyUrl)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUrl)));
                }
                break;
            }
            case 17: {
                Language languagePrivacyPolicy = TenantSettings.getLanguagePrivacyPolicy();
                // Opens the terms-of-use URL only when a language policy exists and reports that
                // it has one.
                if (languagePrivacyPolicy != null && languagePrivacyPolicy.existTermOfUse()) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(languagePrivacyPolicy.getTermsOfUseUrl())));
                }
                break;
            }
            case 24: {
                Fragments.replace(getSupportFragmentManager(), R.id.fragment, UserProfileFragment.create(), null, 0, 0, 0, R.anim.slide_out_right, true);
                break;
            }
            case 14: {
                TourActivity.launch(navigationActivity);
                break;
            }
            case 16: {
                Fragments.replace(getSupportFragmentManager(), R.id.fragment, AboutFragment.create(), null, 0, 0, 0, R.anim.slide_out_right, true);
                break;
            }
            case 7: {
                Fragments.replace(getSupportFragmentManager(), R.id.fragment, NotificationSettingFragment.create(), null, 0, 0, 0, R.anim.slide_out_right, true);
                break;
            }
            case 1:
                Fragments.replace(getSupportFragmentManager(), R.id.fragment, AppointmentTracker.create(), null, 0, 0, 0, R.anim.slide_out_right, true);
                break;
            case 4: {
                MedicationTrackerActivity.launch(navigationActivity);
                break;
            }
            case 3:
                BGTrackerActivity.open(navigationActivity, false);
                break;
            case 2: {
                LogActivity.Companion.launch(navigationActivity);
                break;
            }

            case 8:
                navigationActivity.connectHumanAPI();
                break;
            case 19:
                // Switches to a randomly chosen provider that differs from the current one, and
                // rebuilds or removes the chat fragment to match.
                changeChatProvider(getNewChatProvider());
                break;
            case 13:
                // The result comes back to the activity with request code FITBIT_CONNECT_CODE.
                FitbitConnectActivity.openForResult(navigationActivity, BaseTabNavigationActivity.FITBIT_CONNECT_CODE);
                break;
            case 15: {
                navigationActivity.switchGoogleFit();
                break;
            }
            case 23: {
                Caregiver caregiver = Prefs.getCaregiver();
                if (caregiver != null) MyCaregiverActivity.start(navigationActivity, caregiver);
                else InviteCaregiverActivity.start(navigationActivity);
                break;
            }
        }
        navigationActivity.mDrawer.closeDrawers();
    }

    private int getNewChatProvider() {
        // Draws 0, 1 or 2 and retries until the value differs from the current provider. For
        // example, if the current value is 1 and the draw is 1, it recurses; a draw of 2 is stored
        // under "chat_provider" and returned.
        int newChatProvider = new Random().nextInt(3);
        if (newChatProvider != MessengerManager.get().getCurrentChatProvider()) {
            Prefs.putInt("chat_provider", newChatProvider);
        } else {
            return getNewChatProvider();
        }

        return newChatProvider;
    }

    private void startActivity(Intent intent) {
        navigationActivity.startActivity(intent);
    }

    private void launchAppointments(String message) {
        // Expects at least two fields. A missing date throws, and the exception goes up to the
        // catch in callNavigation.
        final String[] arr = message.split(Pattern.quote("|"));

        // Redirect to Appointment Tracker
        final UpcomingAppointment appointment = new UpcomingAppointment();
        appointment.StartDate = arr[1];


        // Reformats the date text using the MM/dd/yyyy pattern and Constants.ACTIVITY_DATE_FORMAT
        // before handing it to the tracker.
        appointment.StartDate = Util.getDateFormattedString("MM/dd/yyyy", appointment.StartDate, Constants.ACTIVITY_DATE_FORMAT);

        // The local is named progressFragment but holds the task-list fragment. It is shown first,
        // so the appointment tracker is placed over it with true where tab roots pass false.
        Fragment progressFragment = getFragment(TasksFragment.class);
        if (!Fragments.isFragmentAdded(progressFragment)) {
            openTaskFragment();
        }


        Fragments.replace(getSupportFragmentManager(), R.id.fragment, AppointmentTracker.create(appointment), null, true);
        // Hides the bottom bar while the appointment tracker is showing.
        setBottomNavigationBarVisibility(false);
    }


    private void openActivityLog() {
        // Always uses ProgressFragment, not the progressFragment field, so the activity log
        // ignores the combined-graph preference.
        Fragment progressFragment = getFragment(ProgressFragment.class);
        if (!Fragments.isFragmentAdded(progressFragment)) {
            // Puts the stored instance in place only when it is not already added, which avoids a
            // redundant replace.
            Fragments.replace(getSupportFragmentManager(), R.id.fragment, hashMapFragments.get(ProgressFragment.class.getName()), null, false);
        }
    }

    private void setBottomNavigationBarVisibility(boolean visibility) {
        navigationActivity.setBottomNavigationBarVisibility(visibility);
    }

    private void initFragments() {
        Timber.tag(TAG).d("initFragments");
        // Creates a new map, dropping any earlier entries, and then adds one fragment per tab.
        hashMapFragments = new HashMap<>();
        hashMapFragments.put(TasksFragment.class.getName(), TasksFragment.create());
        if (shouldPresentCommunity)
            hashMapFragments.put(CommunityWallFragment.class.getName(), CommunityWallFragment.create());
        else
            hashMapFragments.put(GroupChatFragment.class.getName(), GroupChatFragment.create());

        // Starts the chat fragment from the stored tenant settings, so a chat tab can exist before
        // the first observed response.
        if (TenantSettings.getChatSettings().getChatProvider() != 0) {
            initChatFragment();
        }
        hashMapFragments.put(ProgressFragment.class.getName(), new ProgressFragment());
        hashMapFragments.put(ProgressNewFragment.class.getName(), new ProgressNewFragment());
        hashMapFragments.put(MediaLibraryV2Fragment.class.getName(), new MediaLibraryV2Fragment());
        // Both progress fragments are created above; this line only picks which one tab 1 shows.
        progressFragment = Prefs.isCombinedGraphProgressPage() ? ProgressNewFragment.class : ProgressFragment.class;
    }

    private void requestGetTotalNumberPosts() {
        // Hands off to the activity, which runs the post-count request.
        navigationActivity.requestGetTotalNumberPosts();
    }

    private FragmentManager getSupportFragmentManager() {
        return navigationActivity.getSupportFragmentManager();
    }

    <T extends Fragment> T getFragment(Class<T> fragmentClass) {
        // Returns the fragment currently held by the fragment manager under this class's tag,
        // which may differ from the instance stored in the map.
        return Fragments.getByTag(getSupportFragmentManager(), fragmentClass);
    }

    /**
     * Returns true when the back press was handled here. With back stack entries, the activity
     * pops them. If the task list is not added, it is shown. If it is, and the task's top entry
     * holds one activity with no back stack, an exit dialog opens. Otherwise it returns false, so
     * the activity's default back behaviour runs.
     */
    boolean onBackPressed() {
        boolean result = false;
        Fragment progressFragment = getFragment(TasksFragment.class);
        FragmentManager fm = getSupportFragmentManager();
        ActivityManager mngr = (ActivityManager) navigationActivity.getSystemService(Activity.ACTIVITY_SERVICE);
        int backStackCount = fm.getBackStackEntryCount();

        if (backStackCount >= 1) {
            navigationActivity.callFragmentPopup(0);
            result = true;
        } else if (!Fragments.isFragmentAdded(progressFragment)) {
            openTaskFragment();
            result = true;
        } else {
            // getRunningTasks(10) returns up to ten of this app's tasks, and only the first entry
            // is read.
            List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(10);
            if (taskList.get(0).numActivities == 1 && fm.getBackStackEntryCount() == 0) {
                exitDialog();
                result = true;
            }
        }
        return result;
    }

    private void exitDialog() {
        // Yes finishes the activity, and No only dismisses the dialog.
        new AlertDialog.Builder(navigationActivity).setMessage(getString(R.string.are_you_sure_you_want_to_exit_)).setPositiveButton(getString(android.R.string.yes), (dialog, which) -> navigationActivity.finish()).setNegativeButton(getString(android.R.string.no), (dialog, which) -> dialog.dismiss()).show();
    }

    private String getString(int resourceId) {
        return navigationActivity.getString(resourceId);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning true from onItemSelected keeps the tapped item marked as selected in the
        // bottom bar.
        return onItemSelected(item.getItemId());
    }

    private void openTaskFragment() {
        // Records a home session each time the task list is placed, including the back-press and
        // message fallbacks.
        HomeAnalytics.INSTANCE.handleHomeSessions();
        Fragments.replace(getSupportFragmentManager(), R.id.fragment, hashMapFragments.get(TasksFragment.class.getName()), null, false);
    }

    /**
     * Switches tabs by id: 0 tasks, 1 progress, 2 chat, 3 group chat, 4 community, 5 media. Each
     * case replaces the container only when its fragment is not already added, then records
     * analytics. Unmatched ids do nothing but still return true.
     */
    private boolean onItemSelected(int itemId) {
        Timber.tag(TAG).d("onItemSelected");
        Lifecycle lifecycle = navigationActivity.getLifecycle();
        // Below STARTED nothing is changed, so no fragment transaction runs while the activity is
        // not started or is stopped, yet the selection is still accepted.
        if (!lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return true;
        }

        // Clears every pushed detail screen first, so the chosen tab becomes the only thing in the
        // container.
        Fragments.popEntireBackStackImmediate(getSupportFragmentManager());
        navigationActivity.invalidateNavDrawer();


        switch (itemId) {
            case 0:
                // Each tab except group chat and community requests the total post count again.
                requestGetTotalNumberPosts();
                TasksFragment tabFragment = getFragment(TasksFragment.class);
                if (!Fragments.isFragmentAdded(tabFragment)) {
                    openTaskFragment();
                }
                HomeAnalytics.INSTANCE.trackActionListButton();
                break;
            case 1:
                requestGetTotalNumberPosts();
                Fragment progressFragment = getFragment(this.progressFragment);
                if (!Fragments.isFragmentAdded(progressFragment)) {
                    Fragments.replace(getSupportFragmentManager(), R.id.fragment, hashMapFragments.get(this.progressFragment.getName()), null, false);
                }
                HomeAnalytics.INSTANCE.trackProgressButton();
                break;
            case 2:
                requestGetTotalNumberPosts();
                // Looks the fragment up by AbsChatFragment's tag. If no chat provider is set, the
                // map has no chat entry and the value passed to replace is null.
                Fragment currentFragment = getFragment(AbsChatFragment.class);
                if (currentFragment != null)
                    Timber.tag(TAG).d("chatFragment=" + currentFragment.getClass().getSimpleName());

                if (!Fragments.isFragmentAdded(currentFragment)) {
                    Fragments.replace(getSupportFragmentManager(), R.id.fragment, hashMapFragments.get(AbsChatFragment.class.getName()), null, false);
                }

                HomeAnalytics.INSTANCE.trackChatButton();

                break;
            case 3:
                // Opening group chat hides the unread-post badge.
                navigationActivity.showUnreadPostCount(View.GONE);


                Fragment groupChatFragment = getFragment(GroupChatFragment.class);
                if (!Fragments.isFragmentAdded(groupChatFragment)) {
                    Fragments.replace(getSupportFragmentManager(), R.id.fragment, hashMapFragments.get(GroupChatFragment.class.getName()), null, false);
                }
                HomeAnalytics.INSTANCE.trackGroupButton();
                break;
            case 4:
                Fragment communityFragment = getFragment(CommunityWallFragment.class);
                if (!Fragments.isFragmentAdded(communityFragment)) {
                    Fragments.replace(getSupportFragmentManager(), R.id.fragment, hashMapFragments.get(CommunityWallFragment.class.getName()), null, false);
                }


                HomeAnalytics.INSTANCE.trackCommunityButton();
                break;
            case 5:
                requestGetTotalNumberPosts();
                Fragment fragment = getFragment(MediaLibraryV2Fragment.class);
                if (!Fragments.isFragmentAdded(fragment)) {
                    Fragments.replace(getSupportFragmentManager(), R.id.fragment, hashMapFragments.get(MediaLibraryV2Fragment.class.getName()), null, false);
                }
                HomeAnalytics.INSTANCE.trackMediaButton();
        }

        return true;
    }
}
