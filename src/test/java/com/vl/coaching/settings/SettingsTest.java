/*
 * Exercises the settings screens after a real sign-in and checks what reaches the server's users
 * and tenants tables. A test opens a screen, edits fields by typing, picking from list dialogs and
 * turning wheel pickers, and saves through the done menu item. It then reads the stored user
 * record back. Each refused save shows one alert, which has to be dismissed before the next
 * attempt. Units, trackers, tour pages and home resources come from the tenant record, so a test
 * changes that record before signing in. UserPersonalSettings holds its values for the whole
 * process, so it is cleared after each test.
 */
package com.vl.coaching.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ellator.core.resources.server.RemoteResourceModel;
import com.ellator.core.utils.Fragments;
import com.google.gson.JsonObject;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.databinding.HomeFragmentNewBinding;
import com.vl.coaching.login.LoginFragment;
import com.vl.coaching.login.LoginNavigationFragment;
import com.vl.coaching.login.LoginScreenTest;
import com.vl.coaching.provant.wheel.WheelView;
import com.vl.coaching.ui.activity.BaseTabNavigationActivity;
import com.vl.coaching.ui.activity.PersonalSettingsActivity;
import com.vl.coaching.ui.activity.TourActivity;
import com.vl.coaching.ui.fragment.NotificationSettingFragment;
import com.vl.coaching.ui.fragment.UserProfileFragment;
import com.vl.coaching.ui.viewmodel.HomePageResourceModel;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.UserPersonalSettings;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** Personal settings, user profile, notification preferences, app tour and home header. */
public class SettingsTest extends LoginScreenTest {

    /** The settings are kept for the process until a logout clears them, as the app's logout does. */
    @After
    public void forgetSettings() {
        // Without this, the next test would start from this test's cached settings instead of
        // loading its own.
        UserPersonalSettings.get().clear();
    }

    /**
     * Signs in on the given tenant as the given user, with the password that every user shares. It
     * returns once the tab activity has been started.
     */
    private void signIn(int tenantId, String userName) {
        open(tenantId);
        waitForScreen(LoginNavigationFragment.class);
        tap(R.id.signInButton);
        waitForScreen(LoginFragment.class);
        type(R.id.usernameEditText, userName);
        type(R.id.passwordEditText, "Passw0rd!");
        tap(R.id.loginButton);
        started(BaseTabNavigationActivity.class);
    }

    /**
     * Reads the user record from the users table by UserName, as the server holds it after any
     * save the screen sent.
     */
    private JsonObject stored(String userName) {
        return StandInServer.store().find("users", "UserName", userName);
    }

    /**
     * Opens the settings activity with an empty intent. It waits until the settings container is
     * visible, so a test only reads fields once the screen shows them.
     */
    private void openSettings() {
        open(PersonalSettingsActivity.class, new Intent());
        waitFor(() -> view(R.id.container_settings).getVisibility() == View.VISIBLE);
    }

    /**
     * Saves by clicking the done item of the options menu.
     */
    private void done() {
        shadowOf(activity).clickMenuItem(R.id.done_icon);
    }

    /**
     * Taps the field to open its list dialog, then clicks each row whose item equals the text. If
     * no row matches, nothing is clicked and the value stays as it was.
     */
    private void pick(int id, String item) {
        tap(id);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(list.getItemAtPosition(i))) list.performItemClick(list, i, i);
        }
    }

    /**
     * Sets the height dialog's two wheels, major first and then minor, and confirms. The tests
     * read these back as metres and centimetres for a metric tenant, or feet and inches for an
     * imperial one.
     */
    private void pickHeight(int major, int minor) {
        tap(R.id.input_height);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.number_picker)).setCurrentItem(major);
        ((WheelView) dialog.findViewById(R.id.number_decimal_picker)).setCurrentItem(minor);
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void personalSettingsAreEditedSavedAndReadBackInMetres() {
        // Tenant 5 is metric, so weights show in kg and the height shows in m and cm.
        signIn(5, "jsmith");
        openSettings();
        assertEquals("98", text(R.id.input_start_weight));
        assertEquals("1 m 78 cm", text(R.id.input_height));
        assertEquals("Lightly active", text(R.id.input_activity_level));
        assertEquals("kg", text(R.id.units_goal_weight));
        assertEquals("John", text(R.id.input_first_name));

        type(R.id.input_goal_weight, "175.5");
        // Picks 1 m 82 cm on the wheels.
        pickHeight(1, 82);
        pick(R.id.input_activity_level, "Active");
        pick(R.id.input_daily_calorie_goal, "1800 kcal");
        done();
        waitFor(() -> activity.isFinishing());
        // A valid save finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JsonObject saved = stored("jsmith").getAsJsonObject("PersonalSettings");
        assertEquals(175.5f, saved.get("GoalWeight").getAsFloat(), 0f);
        // After 1 m 82 cm was picked, the stored HeightInch holds 82, the minor wheel's value.
        assertEquals(82, saved.get("HeightInch").getAsInt());
        assertEquals(1800, saved.get("CalorieGoal").getAsInt());

        // Reopening the screen shows the stored values, so each edit makes the round trip to the
        // server and back.
        openSettings();
        assertEquals("175.5", text(R.id.input_goal_weight));
        assertEquals("1 m 82 cm", text(R.id.input_height));
        assertEquals("Active", text(R.id.input_activity_level));
        assertEquals("1800 kcal", text(R.id.input_daily_calorie_goal));
    }

    @Test
    public void personalSettingsRefuseOutOfRangeValuesAndWrongOrTakenEmails() {
        // Tenant 7 is imperial, so the height shows in ft and in and the weights in lb.
        signIn(7, "agarcia");
        openSettings();
        assertEquals("5 ft 6 in", text(R.id.input_height));
        assertEquals("lb", text(R.id.units_start_weight));
        assertEquals("02/15/2024", text(R.id.input_date_of_diagnosis));
        assertEquals("Female", text(R.id.input_gender));

        // A start weight of 60 lb is refused with the alert that asks for more than 70.
        type(R.id.input_start_weight, "60");
        done();
        assertEquals(activity.getString(R.string.alert_need_weight_above_70), dialogMessage());
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        type(R.id.input_start_weight, "180");
        // A height of 0 ft 0 in is refused with the general personal-settings alert.
        pickHeight(0, 0);
        done();
        assertEquals(activity.getString(R.string.personal_settings_alert), dialogMessage());
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        pickHeight(5, 11);
        // A first name that contains a tag is refused.
        type(R.id.input_first_name, "Ana<b>");
        done();
        assertEquals(activity.getString(R.string.first_name_no_tags), dialogMessage());
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        type(R.id.input_first_name, "Anna");
        type(R.id.input_email, "anna@");
        done();
        assertEquals(activity.getString(R.string.message_enter_valid_email), dialogMessage());
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        // An email that another user already has is refused as taken.
        type(R.id.input_email, "John.Smith@mail.example");
        done();
        assertEquals(activity.getString(R.string.message_email_exists), dialogMessage());
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        // After each refused save the screen stays open.
        assertFalse(activity.isFinishing());

        // The spaces around the email are cut off before it is saved.
        type(R.id.input_email, " anna.garcia@mail.example ");
        done();
        waitFor(() -> activity.isFinishing());
        JsonObject saved = stored("agarcia").getAsJsonObject("PersonalSettings");
        // 5 ft 11 in is stored with HeightInch 11.
        assertEquals(11, saved.get("HeightInch").getAsInt());
        // A date shown as MM/dd/yyyy is saved as an ISO date-time at midnight.
        assertEquals("2024-02-15T00:00:00", saved.get("DateOfDiagnosis").getAsString());
        assertEquals("anna.garcia@mail.example", stored("agarcia").get("Email").getAsString());
        assertEquals("Anna", stored("agarcia").get("FirstName").getAsString());
    }

    @Test
    public void savingPersonalSettingsKeepsWhatTheScreenDoesNotSend() {
        // Tenant 11's user saves without changing anything.
        signIn(11, "rosalee");
        openSettings();
        assertEquals("Rosa", text(R.id.input_first_name));
        done();
        waitFor(() -> activity.isFinishing());
        // The StepsGoal of 8000 survives the save, though this screen does not send it.
        assertEquals(8000, stored("rosalee").getAsJsonObject("PersonalSettings").get("StepsGoal").getAsInt());
    }

    @Test
    public void aFirstNameOfOnlySpacesIsRequiredAndNotSaved() {
        signIn(5, "jsmith");
        openSettings();
        // A first name of only spaces counts as empty. The required-field alert shows, and the
        // stored first name keeps its old value.
        type(R.id.input_first_name, "   ");
        done();
        assertEquals(activity.getString(R.string.first_name_field_is_required_), dialogMessage());
        assertFalse(activity.isFinishing());
        assertEquals("John", stored("jsmith").get("FirstName").getAsString());
    }

    /**
     * Opens the tab activity, replaces its fragment container with the fragment through
     * Fragments.replace, and waits until the fragment's view exists.
     */
    private <T extends Fragment> T showOnHome(T fragment) {
        open(BaseTabNavigationActivity.class, new Intent());
        Fragments.replace(activity.getSupportFragmentManager(), R.id.fragment, fragment, null, true);
        waitFor(() -> fragment.getView() != null);
        return fragment;
    }

    @Test
    public void profileShowsMemberIdAndCoverageEndDate() {
        signIn(5, "jsmith");
        showOnHome(UserProfileFragment.create());
        // The member id fills in only after the profile has loaded, so the test waits for it.
        waitFor(() -> text(R.id.member_id).length() > 0);
        assertEquals("HL-1001", text(R.id.member_id));
        // The coverage end date shows as dd.MM.yyyy.
        assertEquals("30.06.2027", text(R.id.coverage_date));
    }

    private boolean checked(int id) {
        // Throws a ClassCastException if the view is not a SwitchCompat.
        return ((SwitchCompat) view(id)).isChecked();
    }

    @Test
    public void notificationSwitchesLoadChangeAndAreSaved() {
        // Changes the tenant's enabled tracker list before signing in, with the medication row
        // checked further down.
        StandInServer.store().find("tenants", "TenantID", 5).getAsJsonObject("AppSettings").addProperty("EnabledTrackersLUTS", "16,20");
        signIn(5, "jsmith");
        // The server's settings name only Tasks, set to false. Messages, which is not named, loads
        // as on.
        JsonObject onServer = new JsonObject();
        onServer.addProperty("Tasks", false);
        stored("jsmith").add("NotificationSettings", onServer);
        showOnHome(NotificationSettingFragment.create());
        waitFor(() -> !checked(R.id.switch_tasks));
        assertTrue(checked(R.id.switch_messages));
        assertEquals(View.VISIBLE, view(R.id.layout_medication).getVisibility());
        // The loaded settings are also cached in Prefs.
        assertFalse(Prefs.getNotificationSettings().Tasks);

        tap(R.id.switch_messages);
        tap(R.id.switch_tasks);
        // Leaving the screen by popping the back stack sends the changed settings. The test waits
        // until the server holds Tasks as true.
        activity.getSupportFragmentManager().popBackStackImmediate();
        waitFor(() -> stored("jsmith").getAsJsonObject("NotificationSettings").get("Tasks").getAsBoolean());
        assertFalse(stored("jsmith").getAsJsonObject("NotificationSettings").get("Messages").getAsBoolean());
        // The cache in Prefs follows the saved values.
        assertFalse(Prefs.getNotificationSettings().Messages);
    }

    @Test
    public void notificationRowsFollowTheTrackersAndTheAlertOpensSystemSettings() {
        signIn(5, "jsmith");
        // Turning system notifications off makes the screen show its push-enable alert.
        shadowOf((NotificationManager) App.get().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        showOnHome(NotificationSettingFragment.create());
        // With the tenant's default trackers, the medication and appointment rows are both hidden.
        assertEquals(View.GONE, view(R.id.layout_medication).getVisibility());
        assertEquals(View.GONE, view(R.id.layout_appointment).getVisibility());
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(activity.getString(R.string.message_push_enable_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
        // The positive button starts the app-details settings for this package, addressed by a
        // package: URI.
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent settings = started(null);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    private TextView tourTitle() {
        // The tour's title is the first child of the pager's parent.
        return (TextView) ((ViewGroup) view(R.id.viewPager).getParent()).getChildAt(0);
    }

    private int background() {
        // Reads the colour of the pager parent's background, which has to be a ColorDrawable.
        return ((ColorDrawable) ((View) view(R.id.viewPager).getParent()).getBackground()).getColor();
    }

    @Test
    public void tourShowsTheTenantsPagesWithTheirColoursAndTheLastPageCloses() {
        signIn(5, "jsmith");
        open(TourActivity.class, new Intent());
        // The first page's title greets the signed-in user by first name.
        waitFor(() -> "Welcome, John!".equals(tourTitle().getText().toString()));
        // Opening the tour sets APP_TOUR_SHOWN.
        assertTrue(Prefs.getBoolean("APP_TOUR_SHOWN", false));
        // Seven dots, one for each of the tenant's pages.
        assertEquals(7, ((ViewGroup) view(R.id.container_dots)).getChildCount());
        assertEquals(activity.getColor(R.color.tour_welcome), background());
        // The got-it button is child 4 of the pager's parent and stays hidden until the last page.
        View gotIt = ((ViewGroup) view(R.id.viewPager).getParent()).getChildAt(4);
        assertEquals(View.GONE, gotIt.getVisibility());

        ((ViewPager) view(R.id.viewPager)).setCurrentItem(1, false);
        // Page 1 shows the home title and colour.
        waitFor(() -> activity.getString(R.string.tour_home).equals(tourTitle().getText().toString()));
        assertEquals(activity.getColor(R.color.tour_home), background());
        ((ViewPager) view(R.id.viewPager)).setCurrentItem(6, false);
        // Page 6, the last one, shows the got-it button, and clicking it finishes the tour.
        waitFor(() -> gotIt.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.tour_add_more), tourTitle().getText().toString());
        gotIt.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeHeaderTakesTheTenantsColoursAndTextsOrTheLocalOnes() {
        signIn(5, "jsmith");
        open(BaseTabNavigationActivity.class, new Intent());
        // The binding is inflated with no parent, so it can be bound to a model that the test
        // builds from the tenant record.
        HomeFragmentNewBinding binding = DataBindingUtil.inflate(activity.getLayoutInflater(), R.layout.home_fragment_new, null, false);
        // The first AppScreens entry in the tenant's DisplayResourcesNew, parsed with Gson.
        RemoteResourceModel home = new com.google.gson.Gson().fromJson(StandInServer.store().find("tenants", "TenantID", 5)
                .getAsJsonObject("DisplayResourcesNew").getAsJsonArray("AppScreens").get(0), RemoteResourceModel.class);
        HomePageResourceModel model = new HomePageResourceModel(home);
        binding.setViewModel(model);
        binding.executePendingBindings();
        // The header's colours and texts come from the tenant's resources.
        assertEquals(0xFFE3F2FD, ((ColorDrawable) binding.appbar.getBackground()).getColor());
        assertEquals(0xFF0D47A1, binding.labelPhaseName.getCurrentTextColor());
        assertEquals("Your next visit", ((TextView) ((ViewGroup) binding.labelAppointmentDate.getParent()).getChildAt(1)).getText().toString());
        assertEquals(0xFF1565C0, model.brandColor());
        assertEquals("Today's plan", model.actionListTitle());

        // A colour that can't be parsed and an empty text map fall back to the app's local
        // appointment label.
        home.getColors().put("PrimaryBrandColor", "#nocolor");
        home.getTexts().clear();
        binding.setViewModel(new HomePageResourceModel(home));
        binding.executePendingBindings();
        assertEquals(activity.getString(R.string.label_next_appointment),
                ((TextView) ((ViewGroup) binding.labelAppointmentDate.getParent()).getChildAt(1)).getText().toString());
        // With null resources, the brand colour, the texts and the background all come from the
        // app's local defaults.
        HomePageResourceModel local = new HomePageResourceModel(null);
        assertEquals(activity.getColor(R.color.platform_content_tracker_color), local.brandColor());
        assertEquals(activity.getString(R.string.label_completed_), local.completedText());
        assertEquals(0xFFF5F5F5, local.backgroundColor());
    }
}
