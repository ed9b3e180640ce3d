/*
 * Shows one day's appointments and lets the user step between days, pick a day, open an
 * appointment or book a new one. The shared state is the showing date string in tracker date
 * format. The arrows, the date picker and the launch argument change it, then the label is
 * refreshed and requestAppointments loads that day. Its callback passes the list to
 * updateBeanData, which fills the list view or shows the empty state. Loading also runs on every
 * onResume and on each push that reaches the FCM listener, which is registered between onResume
 * and onPause. Booking looks up Acuity coaches and either opens one coach's scheduling page or
 * shows a coach-choice dialog.
 */
package com.vl.coaching.modules.more;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.appointment.AppointmentViewModel;
import com.vl.coaching.appointment.CoachAcuityAdapter;
import com.vl.coaching.appointment.CoachAcuityDialog;
import com.vl.coaching.components.CustomDialog;
import com.vl.coaching.datalayer.DataErrorCallback;
import com.vl.coaching.datalayer.DataLoadingCallback;
import com.vl.coaching.fcm.FCMService;
import com.vl.coaching.models.CoachAcuityAppointment;
import com.vl.coaching.models.Task;
import com.vl.coaching.models.UpcomingAppointment;
import com.vl.coaching.models.responses.DailyAppointment;
import com.vl.coaching.models.responses.DailyAppointmentsList;
import com.vl.coaching.projectconfigs.Constants;
import com.vl.coaching.ui.activity.BaseActivity;
import com.vl.coaching.ui.activity.BaseTabNavigationActivity;
import com.vl.coaching.ui.activity.ViewWebContentActivity;
import com.vl.coaching.ui.fragment.BaseFragment;
import com.vl.coaching.util.DateUtils;
import com.vl.coaching.util.L;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.Strings;
import com.vl.coaching.util.Util;
import com.vl.coaching.util.Utils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Class that can be used to display the view of Appointment tracker.
 */
public class AppointmentTracker extends BaseFragment implements View.OnClickListener, FCMService.NewAppoinmentListener {

    private static final String ARG_APPOINTMENT = "arg_appointment";

    private View mRootView;
    private String mShowingAppointmentDate = null;
    private ListView mDailyListView;
    private ImageView mcalendar;
    private ImageView mrightArrow;
    private ImageView mleftArrow;
    CompositeDisposable compositeDisposable;
    /**
     * Starts as an empty list so item clicks and updateBeanData have an object before the first
     * response arrives.
     */
    private DailyAppointmentsList mDailyAppointmentList = new DailyAppointmentsList();
    private Toolbar toolbar;
    private DailyAppointmentAdapter mAppointmentAdapter;
    private String mShowingDate;
    /**
     * Reassigned in onActivityCreated to the same instance as mToday, so the label logic treats it
     * as the moment the view was set up.
     */
    private Calendar mCalendar;
    private Calendar mToday;
    private SimpleDateFormat mTrackerDateFormat;
    private CustomDialog mDialog;
    private TextView mtodayTxt;
    private ImageView maddAppointmentImage;
    private LinearLayout mnoAppointmentLinear;
    private TextView mAddAppointmentBtn;
    /**
     * Read once when the fragment is constructed, so the add-appointment menu follows the provider
     * value at that time.
     */
    private final int schedulingProvider = Prefs.getSchedulingProvider();
    public AppointmentTracker() {
        // Required empty public constructor
    }

    public static AppointmentTracker create() {
        return new AppointmentTracker();
    }

    /**
     * Arguments are set only for a non-null appointment. Without them, onActivityCreated keeps
     * today as the showing date.
     */
    public static AppointmentTracker create(UpcomingAppointment appointment) {
        AppointmentTracker tracker = new AppointmentTracker();

        if (appointment != null) {
            Bundle args = new Bundle(1);
            args.putParcelable(ARG_APPOINTMENT, appointment);
            tracker.setArguments(args);
        }

        return tracker;
    }

    @Override
    protected String pageNameForAnalytics() {
        return "My Appointments";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setHasOptionsMenu(true);
        // Created here and disposed in onDestroy. It holds the coach-lookup subscription from
        // addAppointment.
        compositeDisposable = new CompositeDisposable();
        mRootView = inflater.inflate(R.layout.appointmentlayout, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mToday = Calendar.getInstance();
        mTrackerDateFormat = com.vl.coaching.provant.Util.getDateFormate(Constants.TRACKER_DATE_FORMAT);
        mCalendar = Calendar.getInstance();
        mShowingDate = getTrackerDateFormat().format(mCalendar.getTime());
        mShowingAppointmentDate = getTrackerDateFormat().format(mCalendar.getTime());
        // Replaces the value set just above with today's date produced through DateUtils in the
        // same tracker format.
        setShowingAppointmentDate(DateUtils.toString(new Date(), Constants.TRACKER_DATE_FORMAT));
        View view = getView();
        toolbar = (Toolbar) view.findViewById(com.wellness.aha.R.id.toolbar);
        setToolbar(toolbar, getString(R.string.my_appointments), true);
        mDialog = new CustomDialog(getActivity());
        // From here on mCalendar and mToday are the same Calendar object.
        mCalendar = getTodayCalendar();
        mDailyListView = (ListView) view.findViewById(R.id.dailyAppointmentListView);
        mleftArrow = (ImageView) view.findViewById(R.id.privousImage);
        mrightArrow = (ImageView) view.findViewById(R.id.nextImage);
        mcalendar = (ImageView) view.findViewById(R.id.calendarImage);
        mtodayTxt = (TextView) view.findViewById(R.id.dateTextView);
        maddAppointmentImage=(ImageView)view.findViewById(R.id.addAppointmentImage);
        mnoAppointmentLinear=(LinearLayout)view.findViewById(R.id.noAppointmentLinear);
        mAddAppointmentBtn=(TextView)view.findViewById(R.id.addAppointmentButton);

        Bundle args = getArguments();
        if (args != null && args.containsKey(ARG_APPOINTMENT)) {
            UpcomingAppointment appointment = args.getParcelable(ARG_APPOINTMENT);
            // Converts the appointment's start date from the activity format into the tracker
            // format, so the fragment opens on that appointment's day.
            String showingDate = Util.getDateFormattedString(Constants.ACTIVITY_DATE_FORMAT, appointment.StartDate, Constants.TRACKER_DATE_FORMAT);
            setShowingAppointmentDate(showingDate);
            Log.d("AppointmentTracker", "onActivityCreated(): " + showingDate);
        }
        Log.d("AppointmentTracker", "enclosing_method(): " + getShowingAppointmentDate());
        // The label must be set after all views are bound and the launch date is known. Loading
        // the list waits for onResume.
        changeDateText();
        initlisteners();
    }

    private void initlisteners() {
        mleftArrow.setOnClickListener(AppointmentTracker.this);
        mrightArrow.setOnClickListener(AppointmentTracker.this);
        mcalendar.setOnClickListener(AppointmentTracker.this);
        maddAppointmentImage.setOnClickListener(AppointmentTracker.this);
        mAddAppointmentBtn.setOnClickListener(AppointmentTracker.this);


        // The row position indexes mDailyAppointmentList, the same list the adapter was built from
        // in updateBeanData.
        mDailyListView.setOnItemClickListener((parent, view, position, id) -> onAppointmentSelected(position));
    }

    private void onAppointmentSelected(int position) {
        DailyAppointment appointment = mDailyAppointmentList.dailyAppointments.get(position);
        // A confirmation link containing "timetrade" opens that page in the web view. Any other
        // appointment opens the in-app detail screen by its ID.
        if (isTimeTradeAppointment(appointment.ExternalConfirmationPageLink)) {
            onTimeTradeOptionSelected(appointment);
        } else {
            onAcuityOptionSelected(appointment);
        }
    }

    private boolean isTimeTradeAppointment(String url) {
       // A null or empty URL counts as not being a TimeTrade appointment.
       return !Strings.isEmpty(url) && url.contains("timetrade");
    }

    private void onAcuityOptionSelected(DailyAppointment appointment) {
        ViewAppointment viewAppointment = new ViewAppointment();
        Bundle bundle = new Bundle();
        // The detail screen receives the appointment ID under the campaign-ID key.
        bundle.putInt(Constants.EDIT_CAMPIGN_ID_KEY, appointment.AppointmentID);
        viewAppointment.setArguments(bundle);
        getBaseActivity().replaceFragment(R.id.fragment, viewAppointment, true);
    }

    private void onTimeTradeOptionSelected(DailyAppointment appointment) {
        String url = appointment.ExternalConfirmationPageLink;
        Task task = new Task();
        task.ExternalLinkUrl = url;
        openAppointmentLink(task);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseTabNavigationActivity) getActivity()).setBottomNavigationBarVisibility(false);
        toolbar.setTitle(getString(R.string.my_appointments));
        String showingDate = getShowingAppointmentDate();
        // Reloads on every resume, so returning from the detail screen or the web view shows
        // current data for the same day.
        requestAppointments(showingDate);
        // Registered only while resumed. onPause clears it, so push-triggered reloads happen only
        // while the fragment is in the foreground.
        FCMService.setNewAppoinmentListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        FCMService.setNewAppoinmentListener(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add_appointment) {
            addAppointment();
        }
        return super.onOptionsItemSelected(item);
    }

    private String getQueryParams() {
        return "?attendee_person_firstName=" + Prefs.getUserData().getFirstName() +
                "&attendee_person_lastName=" + Prefs.getUserData().getLastName() +
                "&attendee_mobile_phoneNumber=" + Prefs.getUserPhoneNumber() +
                "&attendee_email=" + Prefs.getUserEmail() +
                "&attendeeId=" + Prefs.getUserId();
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
         // The add-appointment menu is inflated only when the scheduling provider is non-zero.
         // Otherwise the toolbar gets no add action.
         if(schedulingProvider!=0) {
             inflater.inflate(R.menu.menu_appointment, menu);
         }
        super.onCreateOptionsMenu(menu, inflater);
        updateMenuItemsColors(toolbar);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.privousImage:
                // DateUtils steps the showing date back one day in the tracker format. The label
                // is then refreshed and that day is requested.
                setShowingAppointmentDate(DateUtils.getPreviousDate(getShowingAppointmentDate(), getTrackerDateFormat()));
                changeDateText();
                requestAppointments(getShowingAppointmentDate());
                break;
            case R.id.nextImage:
                setShowingAppointmentDate(DateUtils.getNextDate(getShowingAppointmentDate(), getTrackerDateFormat()));
                changeDateText();
                requestAppointments(getShowingAppointmentDate());
                break;
            case R.id.calendarImage:
                Calendar mCalendar = Calendar.getInstance();
                // Seeds the picker with the showing date rather than today. The split expects
                // year-month-day separated by hyphens, and the month is reduced by one because
                // Calendar months start at 0.
                if (!TextUtils.isEmpty(mtodayTxt.getText().toString()) || !mtodayTxt.getText().toString().equalsIgnoreCase(getActivity().getString(R.string.today))) {
                    String showingDate[] = getShowingAppointmentDate().split("-");
                    int year = Integer.parseInt(showingDate[0]);
                    int month = Integer.parseInt(showingDate[1]) - 1;
                    int day = Integer.parseInt(showingDate[2]);
                    mCalendar.set(year, month, day);
                }
                Util.makeDatePicker(mCalendar, getActivity(), endDateListener, false, new Date(), false, new Date());
                break;
        }
    }
    private void changeDateText() {
        // Yesterday is taken as now minus 86,400,000 ms.
        java.sql.Date lastdate = new java.sql.Date(new Date().getTime() - DateUtils.MILLIS_IN_DAY);
        // Labels the showing date Yesterday, Today (when it equals mCalendar's day), or the date
        // in the medication tracker format. A parse failure leaves the label unchanged.
        if (getShowingAppointmentDate().equals(getTrackerDateFormat().format(lastdate.getTime()))) {
            mtodayTxt.setText(getActivity().getString(R.string.yesterday));
        } else {
            try {
                Date cureentdate = getTrackerDateFormat().parse(getShowingAppointmentDate());
                SimpleDateFormat sdf1 = new SimpleDateFormat(Constants.MEDICATION_TRACKER_DATE, Locale.getDefault());
                String globalDate = sdf1.format(cureentdate);
                if (!getShowingAppointmentDate().equals(getTrackerDateFormat().format(mCalendar.getTime()))) {
                    Log.d("date text", ":::" + globalDate);
                    mtodayTxt.setText(globalDate);
                } else {
                    mtodayTxt.setText(getActivity().getString(R.string.today));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void requestAppointments(String date) {
        // Without a connection no request is made, and the list keeps showing the previous day's
        // data.
        if (Utils.hasInternetConnection()) {
            App.getDataLoaderManager().executeGetAppointmentsRequest(date, new DataLoadingCallback<DailyAppointmentsList>() {
                @Override
                public void onDataResponse(DailyAppointmentsList responseObject) {
                    // The response replaces the field before updateBeanData, so the object that
                    // method receives is the field itself.
                    mDailyAppointmentList = responseObject;
                    updateBeanData(mDailyAppointmentList);
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            }, new DataErrorCallback() {
                @Override
                public void onErrorResponse(final Exception error) {
                    // The alert is guarded because getActivity and getString can fail once the
                    // fragment is detached before the error arrives.
                    try {
                        Util.showAlert(getActivity(), "", getString(R.string.unable_to_get_response), false);
                    } catch (Exception e) {
                        L.e(e);
                    }
                }
            });
        }
    }

    public void updateBeanData(DailyAppointmentsList mDailyAppointmentList) {
        // The dialog is shown while the adapter is rebuilt and dismissed at the end of this
        // method.
        mDialog.show();
        if (mDailyAppointmentList != null) {
            // A null list leaves the previous appointments in place and only logs the case.
            this.mDailyAppointmentList.dailyAppointments = mDailyAppointmentList.dailyAppointments;
        } else {
            Log.d("DailyAppointment", "Daily Appointments List is null");
        }
        setTodayText();
        // A new adapter is built on every load instead of updating the existing one.
        mAppointmentAdapter = new DailyAppointmentAdapter(AppointmentTracker.this, this.mDailyAppointmentList);
        if (this.mDailyAppointmentList.dailyAppointments != null) {
            // An empty list hides the ListView and shows the no-appointment layout. A null
            // appointment list changes neither view.
            if (this.mDailyAppointmentList.dailyAppointments.size() == 0) {
                mnoAppointmentLinear.setVisibility(View.VISIBLE);
                mDailyListView.setVisibility(View.GONE);
            } else {
                mnoAppointmentLinear.setVisibility(View.GONE);
                mDailyListView.setVisibility(View.VISIBLE);
                mDailyListView.setAdapter(mAppointmentAdapter);
                mAppointmentAdapter.notifyDataSetChanged();
            }
        }
        mDialog.dismiss();
    }



    /**
     * Turns the picked day into the showing date, relabels it with the same rules as
     * changeDateText, and loads that day.
     */
    DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int DayOfMonth) {
            String date = Strings.formatNumber(DayOfMonth);
            Calendar cal = Calendar.getInstance();
            // Only the month name is read from cal, so the day is fixed at 1 instead of using the
            // picked day.
            cal.set(year, monthOfYear, 1);

            StringBuilder sb = new StringBuilder();
            sb.append(date);
            sb.append("-");
            // Locale.ENGLISH yields English short month names whatever the device locale is, to
            // match the picker-format text built here.
            String mon = cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH);
            sb.append(mon);
            sb.append("-");
            sb.append(year);
            // The text is built as day, short month and year joined by hyphens, then converted
            // from the picker format into the tracker format used by requests and labels.
            String convertedDateString = Util.getDateFormattedString(Constants.SELECTED_DATE_PICKER_FORMAT, sb.toString(), Constants.TRACKER_DATE_FORMAT);
            setShowingAppointmentDate(convertedDateString);
            java.sql.Date yesterdayDate = new java.sql.Date(new Date().getTime() - DateUtils.MILLIS_IN_DAY);
            if (getShowingAppointmentDate().equals(getTrackerDateFormat().format(yesterdayDate.getTime()))) {
                mtodayTxt.setText(getString(R.string.yesterday));
            } else {
                try {
                    Date cureentdate = getTrackerDateFormat().parse(getShowingAppointmentDate());
                    SimpleDateFormat sdf1 = new SimpleDateFormat(Constants.MEDICATION_TRACKER_DATE, Locale.getDefault());
                    String globalDate = sdf1.format(cureentdate);
                    if (!getShowingAppointmentDate().equals(getTrackerDateFormat().format(mCalendar.getTime()))) {
                        Log.d("date text", ":::" + globalDate);
                        mtodayTxt.setText(globalDate);
                    } else {
                        mtodayTxt.setText(getString(R.string.today));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.e("date", ":" + sb.toString());
            // The converted string is used directly. It matches the showing date that was just
            // set.
            requestAppointments(convertedDateString);
        }
    };


    /**
     * Called from updateBeanData after each load. It applies the same Yesterday, Today or
     * formatted-date rules to the label as changeDateText does.
     */
    private void setTodayText() {
        java.sql.Date yesterdayDate = new java.sql.Date(new Date().getTime() - DateUtils.MILLIS_IN_DAY);
        if (getShowingAppointmentDate().equals(getTrackerDateFormat().format(yesterdayDate.getTime()))) {
            mtodayTxt.setText(getString(R.string.yesterday));
        } else {
            try {
                Date cureentdate = getTrackerDateFormat().parse(getShowingAppointmentDate());
                SimpleDateFormat sdf1 = new SimpleDateFormat(Constants.MEDICATION_TRACKER_DATE, Locale.getDefault());
                String globalDate = sdf1.format(cureentdate);
                // Today means the day of mToday, captured in onActivityCreated, not the current
                // clock.
                if (!getShowingAppointmentDate().equals(getTrackerDateFormat().format(mCalendar.getTime()))) {
                    Log.d("date text", ":::" + globalDate);
                    mtodayTxt.setText(globalDate);
                } else {
                    mtodayTxt.setText(getString(R.string.today));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public Calendar getTodayCalendar() {
        return mToday;
    }

    public SimpleDateFormat getTrackerDateFormat() {
        return mTrackerDateFormat;
    }

    public String getShowingAppointmentDate() {
        return mShowingAppointmentDate;
    }

    public void setShowingAppointmentDate(String mShowingAppointmentDate) {
        this.mShowingAppointmentDate = mShowingAppointmentDate;
    }

    /**
     * A single coach opens that coach's Acuity scheduling page directly. Any other count,
     * including zero, goes to the coach-choice dialog.
     */
    public void addAppointment() {
        AppointmentViewModel viewModel = getViewModel(AppointmentViewModel.class);
        Disposable disposable = viewModel.getCoachesForAcuity()
                .subscribe(coaches -> {
                    if (coaches.size() == 1) {
                        Task task = new Task();
                        task.ExternalLinkUrl = coaches.get(0).getUrlToScheduleAcuityAppointmentWithCoach();
                        openAppointmentLink(task);
                    } else {
                        // Skips showing a second dialog while one is already added, for example
                        // after repeated taps.
                        if (dialog == null || !dialog.isAdded()) {
                            dialog = CoachAcuityDialog.Companion.create(coaches);
                            dialog.setListener(coachClickListener);
                            dialog.show(getParentFragmentManager(), null);
                        }
                    }
                }, throwable -> Log.e("AppointmentTracker", "Coach lookup failed", throwable));

        // Held so onDestroy can dispose of the subscription if the lookup is still running.
        compositeDisposable.add(disposable);
    }

    /**
     * The latest coach-choice dialog. addAppointment checks it before showing another, and
     * coachClickListener dismisses it.
     */
    CoachAcuityDialog dialog;

    private void openAppointmentLink(Task task) {
        // The host activity must be a BaseActivity, because the cast fails otherwise.
        ViewWebContentActivity.launch((BaseActivity) getActivity(), task, false, false);
    }

    final CoachAcuityAdapter.OnCoachClickListener coachClickListener = new CoachAcuityAdapter.OnCoachClickListener() {
        @Override
        public void onCoachClick(CoachAcuityAppointment coach) {
            // Dismisses the choice dialog before leaving for the web page, so it is gone when the
            // user returns.
            if(dialog != null) {
                dialog.dismiss();
            }

            Task task = new Task();
            task.ExternalLinkUrl = coach.getUrlToScheduleAcuityAppointmentWithCoach();
            openAppointmentLink(task);
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes of any coach lookup still running once the fragment is destroyed.
        compositeDisposable.dispose();
    }

    @Override
    public void onReceiveNewAppointment(Map<String, String> data) {
        requestAppointments(getShowingAppointmentDate());
    }
}
