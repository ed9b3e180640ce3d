/*
 * Shows five notification switches and hands their states to NotificationsViewModel for saving
 * each time the fragment pauses. The switches are first set from values stored in Prefs, then a
 * refresh is requested from the view model. Its LiveData, observed from onActivityCreated,
 * overwrites the switches with each emitted value. Rows for group chat, appointments and
 * medications are hidden based on the build config and tenant tracker settings, but their switches
 * are still read and saved. On every resume the bottom navigation bar is hidden and, if system
 * notifications are off, a popup offers to open the app settings.
 */
package com.vl.coaching.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.models.responses.NotificationSettings;
import com.vl.coaching.projectconfigs.Config;
import com.vl.coaching.ui.activity.BaseTabNavigationActivity;
import com.vl.coaching.ui.viewmodel.NotificationsViewModel;
import com.vl.coaching.util.Dialogs;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.TenantSettings;

public class NotificationSettingFragment extends BaseFragment {

    /**
     * Switch references stay valid only while the view exists; saveSettings and updateUI read them
     * directly.
     */
    private SwitchCompat switchMedications, switchAppointments, switchTasks, switchMessages, switchGroupChat;

    public static NotificationSettingFragment create() {
        return new NotificationSettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.notification_settings, container, false);
        initViews(view);
        // The stored values show at once, and the view model request below may replace them when
        // its data arrives.
        initToggle();
        getViewModel().updateNotificationSettings();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        observeData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hide navigation bar.
        ((BaseTabNavigationActivity) getActivity()).setBottomNavigationBarVisibility(false);

        // The check runs on every resume, so the popup comes back each time the user returns with
        // notifications still off; the negative button has no action.
        if (!App.get().areNotificationsEnabled()) {
            Dialogs.showNotificationsAlertPopup(getActivity(), R.string.message_push_enable_message, R.string.label_open_settings, R.string.message_negative, new Runnable() {
                @Override
                public void run() {
                    App.openApplicationSettings(getActivity());
                }
            }, null);
        }
    }

    private NotificationsViewModel viewModel;

    /**
     * Created lazily and scoped to this fragment, so both the refresh request and the observer use
     * the same instance.
     */
    private NotificationsViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(NotificationsViewModel.class);
        }
        return viewModel;
    }

    private void observeData() {
        // The fragment view is the lifecycle owner here. The observer therefore stays registered
        // for the fragment view's lifetime, not the activity's.
        getViewModel().getNotificationSettingsLiveData().observe(getViewLifecycleOwner(), this::updateUI);

    }

    private void initViews(View view) {
        Toolbar mToolbar = view.findViewById(com.wellness.aha.R.id.toolbar);
        setToolbar(mToolbar, getString(R.string.notification_settings_title), true);
        switchMedications = view.findViewById(R.id.switch_medication);
        switchAppointments = view.findViewById(R.id.switch_appointments);
        switchTasks = view.findViewById(R.id.switch_tasks);
        switchMessages = view.findViewById(R.id.switch_messages);
        switchGroupChat = view.findViewById(R.id.switch_group_chat);

        view.findViewById(R.id.group_chat_settings_container).setVisibility(Config.isStartRight() ? View.GONE : View.VISIBLE);

        // Appointment and medication rows are shown only when the matching tenant tracker is
        // enabled.
        boolean appointmentTrackerEnabled = TenantSettings.isTrackerEnabled(20);
        view.findViewById(R.id.layout_appointment).setVisibility(appointmentTrackerEnabled ? View.VISIBLE : View.GONE);

        boolean medicationTrackerEnabled = TenantSettings.isTrackerEnabled(16);
        view.findViewById(R.id.layout_medication).setVisibility(medicationTrackerEnabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Overwrites all five switches, including any the user changed before the emission arrived.
     */
    private void updateUI(NotificationSettings notificationSettings) {
        switchMedications.setChecked(notificationSettings.Medications);
        switchAppointments.setChecked(notificationSettings.Appointments);
        switchTasks.setChecked(notificationSettings.Tasks);
        switchMessages.setChecked(notificationSettings.Messages);
        switchGroupChat.setChecked(notificationSettings.GroupChatMessages);
    }

    /**
     * A fresh settings object is built from all five switches, hidden rows included.
     */
    private void saveSettings() {
        NotificationSettings notificationSettings = new NotificationSettings();
        notificationSettings.Appointments = switchAppointments.isChecked();
        notificationSettings.Medications = switchMedications.isChecked();
        notificationSettings.Messages = switchMessages.isChecked();
        notificationSettings.Tasks = switchTasks.isChecked();
        notificationSettings.GroupChatMessages = switchGroupChat.isChecked();
        getViewModel().saveNotificationSettings(getActivity(), notificationSettings);
    }

    private void initToggle() {
        // Locally stored settings give the switches a starting state before the view model
        // responds.
        NotificationSettings settings = Prefs.getNotificationSettings();
        switchAppointments.setChecked(settings.Appointments);
        switchMedications.setChecked(settings.Medications);
        switchMessages.setChecked(settings.Messages);
        switchTasks.setChecked(settings.Tasks);
        switchGroupChat.setChecked(settings.GroupChatMessages);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Settings are saved on every pause, whether or not a switch changed.
        saveSettings();
    }

    /**
     * Screen name that BaseFragment uses for analytics.
     */
    @Override
    protected String pageNameForAnalytics() {
        return "Notification settings";
    }
}
