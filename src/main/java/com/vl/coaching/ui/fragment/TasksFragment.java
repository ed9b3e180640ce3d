/*
 * Home task list screen: it shows the patient's current plan phase, its tasks and any upcoming
 * appointment, and it opens the tracker, content, call, photo or scheduling flow for a tapped
 * task. It also runs the avatar photo, crop and upload flow. Plan, task, appointment,
 * congratulation and tenant data arrive as LiveData from activity-scoped view models observed in
 * observeData, and onPatientPlanChange passes each plan on to the header, the adapter, retry
 * scheduling and first-login auto-open. Runnables posted through Utils drive progress animations,
 * congratulation screens and plan re-requests, and onPause, onStop and onDestroyView cancel them
 * and null the view fields. selectedTask and isAvatarPhoto carry state from a tap or a menu choice
 * into onActivityResult and onPhotoTaken.
 */
package com.vl.coaching.ui.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationView;
import com.quickblox.core.helper.CollectionsUtil;
import com.ellator.core.CoreActivity;
import com.ellator.core.CoreApp;
import com.ellator.core.resources.server.RemoteResourceModel;
import com.ellator.core.utils.Fragments;
import com.ellator.core.utils.Res;
import com.ellator.core.utils.graphics.Transformations;
import com.ellator.core.utils.permissions.SnackBarExplanator;
import com.ellator.core.utils.ui.HorizontalItemDivider;
import com.squareup.picasso.Request;
import com.vl.coaching.App;
import com.ellator.core.CrashlyticsLogger;
import com.vl.coaching.R;
import com.vl.coaching.app.analytic.screens.HomeAnalytics;
import com.vl.coaching.appointment.AppointmentViewModel;
import com.vl.coaching.appointment.CoachAcuityAdapter;
import com.vl.coaching.appointment.CoachAcuityDialog;
import com.vl.coaching.databinding.HomeFragmentNewBinding;
import com.vl.coaching.datalayer.DataErrorCallback;
import com.vl.coaching.datalayer.DataLoadingCallback;
import com.vl.coaching.datalayer.downloader.FileLoaderManager;
import com.vl.coaching.datalayer.network.Auth;
import com.vl.coaching.fcm.FCMService;
import com.vl.coaching.models.CoachAcuityAppointment;
import com.vl.coaching.models.Congratulation;
import com.vl.coaching.models.FirstLoginSettings;
import com.vl.coaching.models.Resource;
import com.vl.coaching.models.Task;
import com.vl.coaching.models.TenantBean;
import com.vl.coaching.models.UpcomingAppointment;
import com.vl.coaching.models.logs.Photo;
import com.vl.coaching.models.responses.PatientPlanResponse;
import com.vl.coaching.models.responses.StringResponse;
import com.vl.coaching.models.responses.SymptomTaskResponse;
import com.vl.coaching.modules.more.AppointmentTracker;
import com.ellator.core.picasso.CustomPicassoProvider;
import com.vl.coaching.projectconfigs.Constants;
import com.vl.coaching.tracker.bloodGlucose.BGTrackerActivity;
import com.vl.coaching.tracker.bloodOxygenation.BloodOxygenationTrackerActivity;
import com.vl.coaching.tracker.bloodPressure.BPTrackerActivity;
import com.vl.coaching.tracker.bodyTemperature.BodyTempTrackerActivity;
import com.vl.coaching.tracker.exercise.ExerciseTrackerActivity;
import com.vl.coaching.tracker.food.FoodTrackerActivity;
import com.vl.coaching.tracker.heartRate.HeartRateTrackerActivity;
import com.vl.coaching.tracker.measurement.MeasurementsTrackerActivity;
import com.vl.coaching.tracker.mood.MoodTrackerActivity;
import com.vl.coaching.tracker.sleep.SleepTrackerActivity;
import com.vl.coaching.tracker.step.StepTrackerActivity;
import com.vl.coaching.tracker.weight.WeightTrackerActivity;
import com.vl.coaching.ui.BottomNavigationBarController;
import com.vl.coaching.ui.TopBarHost;
import com.vl.coaching.ui.activity.AvatarActivity;
import com.vl.coaching.ui.activity.BaseActivity;
import com.vl.coaching.ui.activity.BaseTabNavigationActivity;
import com.vl.coaching.ui.activity.CongratsGoalActivity;
import com.vl.coaching.ui.activity.ExoPlayerActivity;
import com.vl.coaching.ui.activity.MedicationTrackerActivity;
import com.vl.coaching.ui.activity.QuestionTaskActivity;
import com.vl.coaching.ui.activity.ToDoActivity;
import com.vl.coaching.ui.activity.ViewWebContentActivity;
import com.vl.coaching.ui.adapter.TasksAdapter;
import com.vl.coaching.ui.dialog.NextPhaseDialog;
import com.vl.coaching.ui.dialog.RateUsDialog;
import com.vl.coaching.ui.viewmodel.HomePageResourceModel;
import com.vl.coaching.ui.viewmodel.MainViewModel;
import com.vl.coaching.ui.viewmodel.TasksViewModel;
import com.vl.coaching.util.Cryptographer;
import com.vl.coaching.util.DateUtils;
import com.vl.coaching.util.Dialogs;
import com.vl.coaching.util.L;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.Strings;
import com.vl.coaching.util.TakePhoto;
import com.vl.coaching.util.UI;
import com.vl.coaching.util.Util;
import com.vl.coaching.util.Utils;
import com.vl.coaching.util.transformation.TransformImage;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class TasksFragment extends BaseFragment implements View.OnClickListener,
        TasksAdapter.OnTaskClickListener, AppBarLayout.OnOffsetChangedListener,
        FCMService.ReceivePlanTaskNotificationListener,TakePhoto.OnPhotoTakenListener  {

    private static final String TAG = TasksFragment.class.getSimpleName();

    /**
     * A task link that starts with either prefix, matched without regard to case, is opened in
     * onTaskClick as a system link once the prefix is cut off.
     */
    private static String DEEP_LINK_PREFIX_1 = "https://"+ "deeplink//";
    private static String DEEP_LINK_PREFIX_2 = "http://"+ "deeplink//";

    /**
     * Base step for plan retries. The n-th retry waits n times this value, so the first waits 1000
     * ms, the second 2000 ms and the twentieth 20000 ms.
     */
    private static final long REQUEST_TASKS_DELAY = 1000L; // in milliseconds
    private static final long ANIM_TASK_PROGRESS_DURATION = 300L; // in milliseconds
    private static final long ANIM_TASK_REPORTED_DURATION = 300L; // in milliseconds
    /**
     * Wait between a task progress change being observed and its row being animated, so the
     * runnable can still be cancelled in onPause.
     */
    private static final long TASK_ANIM_DELAY = 250L; // in milliseconds

    private HorizontalItemDivider horizontalItemDivider;
    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;
    private TasksAdapter tasksAdapter;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    private HomePageResourceModel uiResourceModel;
    private TopBarHost topBarHost;
    private ImageView userAvatar;
    private ImageView userAvatarNavigation;
    private TextView labelPhaseName;
    private TextView spaceForMotto;
    private TextView labelPhaseMotto;
    private TextView labelPlanStart;
    private TextView labelAppointment;
    private View appointmentBar;
    /**
     * Extra wait before a congratulation screen opens. observeData sets it to 1250 ms when a task
     * progress animation is queued and resets it to 0 after every congratulation emission, so only
     * the congratulation that follows an animation is held back.
     */
    private long congrats_delay_duration = 0L;
    private String title = null;
    private String subTitle = null;
    private String appointmentDate = null;
    /**
     * Number of retries posted by requestTasksDelayed. It scales each retry's delay, caps retries
     * at 20 through the check in onPatientPlanChange, and is reset to 0 in onStop.
     */
    private int delayedGetTasksRequestsCount = 0;
    private String today;
    /**
     * Running sum of vertical scroll in pixels since the last reset; scrolling up subtracts, so
     * back-and-forth scrolling adds up slowly.
     */
    private int scrolledTotalY;
    /**
     * One third of the display height, set in onCreate; crossing it with scrolledTotalY cancels
     * the running task animation.
     */
    private int scrollCancelAnimationThreshold;
    /**
     * Task whose flow is in progress. It is set before a tracker, call, photo, video or scheduling
     * flow starts and read later by onResume, onActivityResult, sendPhotoTask and
     * coachClickListener.
     */
    private Task selectedTask;
    private HomeFragmentNewBinding binding;
    private Dialog dialogNoInternet, dialogNoResponse;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private BottomSheetDialog bottomDialog;
    private TextView butGravatar;
    private FirstLoginSettings firstLoginSettings;
    private FileLoaderManager fileLoaderManager;
    private TasksAnimationsDispatcher animationsDispatcher;
    private Runnable delayedGetTasksRequest;
    private Runnable delayedTaskAnimation;
    private Runnable delayedShowCongrats;
    /**
     * Set when the call button of the call dialog is pressed and cleared by the cancel button;
     * onResume clears it and reports selectedTask once.
     */
    private boolean isCalledHealthCoach;
    private NextPhaseDialog nextPhaseDialog = null;
    private TasksViewModel tasksViewModel;
    /**
     * Makes downloadQuestionTasks run only for the first plan received per view; onDestroyView
     * resets it.
     */
    private boolean handleContentTasks = false;
    /**
     * True when the bottom sheet was opened from the avatar and false when opened by pickImage for
     * a photo task; it chooses the camera and gallery variants and how onActivityResult and
     * onPhotoTaken treat the resulting image.
     */
    private boolean isAvatarPhoto;
    private PopupWindow changeProfilePopup, transparentBackgroundPopup;

    /**
     * Holds this fragment so the anonymous bottomClickListener can hand it to TakePhoto.
     */
    private Fragment fragment;


    public static TasksFragment create() {
        return new TasksFragment();
    }

    /**
     * Holds the Rx subscriptions started by openAcuityTask; onDestroyView clears them.
     */
    CompositeDisposable compositeDisposable;
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        // For example, a 1920 px tall display gives a 640 px threshold.
        scrollCancelAnimationThreshold = Res.getDisplayMetrics().heightPixels / 3;
        compositeDisposable = new CompositeDisposable();
        // The observer logs a screen view on every resume and removes itself when the fragment is
        // destroyed.
        getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            public void onResumeStatus(){
                HomeAnalytics.INSTANCE.trackTasksFragmentView();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroyStatus(){
                getLifecycle().removeObserver(this);
            }

        });


    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for bottomClickListener, which cannot refer to the fragment as this.
        fragment=this;
        try {
            // The host activity must implement TopBarHost; a failed cast is rethrown as an
            // IllegalStateException with the cause attached.
            topBarHost = (TopBarHost) getActivity();
        } catch (ClassCastException e) {
            throw new IllegalStateException("Hosting activity must implement " +
                    BottomNavigationBarController.class.getSimpleName(), e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.home_fragment_new, container, false);
        animationsDispatcher = new TasksAnimationsDispatcher();
        // Must run before initViews, which hands uiResourceModel to the new adapter. A null
        // argument builds the default resource model, which stays until tenant settings arrive in
        // observeData.
        updateBindingUI(null);
        View root = binding.getRoot();
        // Registers this fragment for photo results; onStop clears the registration.
        TakePhoto.getInstance().setPhotoTakenListenerIfNeeded(this);
        initViews(root);
        initBottomDialog();

        collapsingToolbarLayout.setTitle("");
        toolbar.setTitle("");

        today = new SimpleDateFormat(Constants.TRACKER_DATE_FORMAT, Locale.ENGLISH).format(new Date());
        displayUserAvatar(userAvatar);
        fileLoaderManager = FileLoaderManager.getInstance(getActivity());
        // A single dialog instance is kept per view, so onPatientPlanChange can check isAdded
        // before showing it again.
        nextPhaseDialog = NextPhaseDialog.create();
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Observation uses getViewLifecycleOwner, which exists only once the view is created, so
        // it starts here rather than in onCreate.
        observeData();
    }

    @Override
    public void onStart() {
        super.onStart();
        topBarHost.invalidateNavDrawer();
        setToolbar(getActivity());
        // The FCM listener is set only between onStart and onStop, so plan notifications update
        // the list only while the screen is started.
        FCMService.setReceivePlanTaskNotificationListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        topBarHost.setBottomNavigationBarVisibility(true);
        topBarHost.setBottomNavigationButtonSelected(0);

        // Remove Notification list when app open
        FCMService.deletePlanTaskNotifications(getActivity());

        // The preference flag is true only between onResume and onPause.
        setActiveState(true);
        Constants.PHASE_TASK_ID=-1;
        // Handles the return from a phone call started in showCallNumberDialog; the task is
        // reported only when it is not already Reported.
        if (isCalledHealthCoach) {
            isCalledHealthCoach = false;
            if (!selectedTask.Reported) {
                getViewModel().sendTaskReport(selectedTask);
            }
        }
        // The plan is reloaded on every resume, so a task finished in a tracker or content screen
        // shows its new state on return.
        getViewModel().updatePatientPlan();
        requestAvatarUrl();
    }

    @Override
    public void onPause() {
        super.onPause();
        setActiveState(false);
        // Running animations are cancelled and the queued one is removed, because the rows they
        // target may be gone when the fragment returns.
        cancelAnimation();
        if (delayedTaskAnimation != null) {
            Utils.cancelRunOnUiThread(delayedTaskAnimation);
            delayedTaskAnimation = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        restoreActionBar();
        // Clearing the pending retry also resets the counter, so the next start gets 20 fresh
        // retries beginning again at 1000 ms.
        if (delayedGetTasksRequest != null) {
            Utils.cancelRunOnUiThread(delayedGetTasksRequest);
            delayedGetTasksRequest = null;
            delayedGetTasksRequestsCount = 0;
        }
        // A congratulation still waiting on its delay is dropped here and not shown later.
        if (delayedShowCongrats != null) {
            Utils.cancelRunOnUiThread(delayedShowCongrats);
            delayedShowCongrats = null;
        }
        FCMService.setReceivePlanTaskNotificationListener(null);
        // Clears the photo-result registration made in onCreateView.
        TakePhoto.getInstance().setPhotoTakenListenerIfNeeded(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The popups are shown over this view, so they are dismissed before the view goes;
        // resetViews then nulls the views, and late callbacks such as onPatientPlanChange return
        // early on the null checks.
        hideOnboardingPopups();
        resetViews();
        handleContentTasks = false;
        // clear() keeps the container usable when the view is created again
        compositeDisposable.clear();
    }

    @Override
    public void onClick(View view) {
        // Only the menu button, the appointment bar and the avatar come here; any other id is
        // ignored.
        switch (view.getId()) {
            case R.id.menu_button:
                topBarHost.openNavDrawer();
                break;
            case R.id.upcoming_appointment_container:
                // The tracker is built from the latest appointment value held by the view model.
                AppointmentTracker tracker = AppointmentTracker.create(getViewModel().getUpcomingAppointment().getValue());
                Fragments.replace(getFragmentManager(), R.id.fragment, tracker, null, true);
                break;
            case R.id.user_avatar:
                // The avatar path shows the Gravatar option and marks the sheet as avatar-bound;
                // pickImage hides the option and clears the mark.
                butGravatar.setVisibility(View.VISIBLE);
                bottomDialog.show();
                isAvatarPhoto = true;
                break;
        }
    }

    @Override
    public void onTaskClick(int position) {
        Task task = tasksAdapter.get(position);
        if (task != null) {

            if (!Strings.isEmpty(task.Link) && (task.Link.toLowerCase().startsWith(DEEP_LINK_PREFIX_1) || task.Link.toLowerCase().startsWith(DEEP_LINK_PREFIX_2))) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // the prefix matches in any case; the link after it keeps its case
                intent.setData(Uri.parse(task.Link.substring(task.Link.toLowerCase().startsWith(DEEP_LINK_PREFIX_1) ? DEEP_LINK_PREFIX_1.length() : DEEP_LINK_PREFIX_2.length())));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (getActivity() != null) {
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        getActivity().startActivity(intent);
                        tasksViewModel.sendTaskReport(task,false);
                    }
                }


            } else {
                // The report-on-open flag is false only for the first-login auto-open task while
                // mark-as-completed-on-open is off. For example, with auto-open id 12, tapping
                // task 12 passes false and tapping task 7 passes true. firstLoginSettings is set
                // in onPatientPlanChange just before it fills the adapter.
                openTaskContentOrTracker(task, firstLoginSettings.getAutoOpenTaskId() == 0 ||
                        task.OriginalPlanPhaseTasksID != firstLoginSettings.getAutoOpenTaskId() ||
                        firstLoginSettings.getMarkAsCompletedWhenOpen());
                // Analytics get a one-based position, so the top row is sent as 1.
                HomeAnalytics.INSTANCE.trackTaskEvent( task.PlanPhaseTaskLUT,position + 1,task.Reported);
            }

        }
    }

    /**
     * Scoped to the host activity through ViewModelProviders.of(getActivity()), so the same
     * instance and its LiveData outlive view recreation and are shared with other fragments of
     * that activity. It is created lazily on first use.
     */
    private TasksViewModel getViewModel() {
        if (tasksViewModel == null) {
            tasksViewModel = ViewModelProviders.of(getActivity()).get(TasksViewModel.class);
        }
        return tasksViewModel;
    }

    /**
     * Wires the collapsing toolbar, the drawer header avatar, the task list and the header labels.
     */
    private void initViews(View view) {
        toolbar = (Toolbar) view.findViewById(com.wellness.aha.R.id.toolbar);
        collapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(this);

        // The host must be a BaseTabNavigationActivity; the header avatar is kept so avatar
        // updates are mirrored in the drawer.
        NavigationView navigationView = ((BaseTabNavigationActivity) getActivity()).initDrawerToggle(toolbar);
        View headerLayout = navigationView.getHeaderView(0);
        userAvatarNavigation = (ImageView) headerLayout.findViewById(R.id.navUserAvatar);
        userAvatar = (ImageView) view.findViewById(R.id.user_avatar);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        labelPhaseName = (TextView) view.findViewById(R.id.label_phase_name);
        spaceForMotto = (TextView) view.findViewById(R.id.space_for_motto);
        labelPhaseMotto = (TextView) view.findViewById(R.id.label_phase_motto);
        // title, subTitle and appointmentDate live in fields that outlive the view, so a recreated
        // view shows the last known header before new data arrives.
        labelPhaseName.setText(title);
        spaceForMotto.setText(title);
        labelPhaseMotto.setText(subTitle);
        labelPlanStart = (TextView) view.findViewById(R.id.label_plan_start);
        appointmentBar = view.findViewById(R.id.upcoming_appointment_container);
        labelAppointment = (TextView) view.findViewById(R.id.label_appointment_date);
        if (appointmentDate != null) {
            labelAppointment.setText(appointmentDate);
            appointmentBar.setVisibility(View.VISIBLE);
        }

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        showUpdatedTasks(getViewModel().getTasks());

        // Add item divider
        int margin = getResources().getDimensionPixelSize(R.dimen.margin_default);
        horizontalItemDivider = new HorizontalItemDivider.Builder(getResources())
                .listSeparator(true)
                .paddingRight(margin).paddingLeft(margin)
                .build();
        // The same divider instance goes to the adapter below, so both work from one decoration.
        recyclerView.addItemDecoration(horizontalItemDivider);

        tasksAdapter = new TasksAdapter(this, horizontalItemDivider, false);
        tasksAdapter.updateTextFromModel(uiResourceModel);
        recyclerView.setAdapter(tasksAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        // For example, with a 640 px threshold, scrolling 400 px and then 300 px down sums to 700,
        // which cancels the animation and resets the sum to 0.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrolledTotalY += dy;
                if (Math.abs(scrolledTotalY) > scrollCancelAnimationThreshold) {
                    cancelAnimation();
                    scrolledTotalY = 0;
                }
            }
        });

        appointmentBar.setOnClickListener(this);
        userAvatar.setOnClickListener(this);
    }

    /**
     * The sheet is built once per view. Its four buttons share bottomClickListener, which closes
     * the sheet after any choice.
     */
    private void initBottomDialog() {
        bottomDialog = new BottomSheetDialog(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_bottom_dialog, null);
        bottomDialog.setContentView(view);
        view.findViewById(R.id.take_photo).setOnClickListener(bottomClickListener);
        view.findViewById(R.id.choose_photo_gallery).setOnClickListener(bottomClickListener);
        butGravatar = (TextView) view.findViewById(R.id.make_gravatar);
        butGravatar.setOnClickListener(bottomClickListener);
        view.findViewById(R.id.cancel).setOnClickListener(bottomClickListener);
    }

    /**
     * Drops the view references after the view is destroyed, so async callbacks find null and
     * stop; it also asks the view model to clear its content event.
     */
    private void resetViews() {
        userAvatar = null;
        progressBar = null;
        layoutManager = null;
        recyclerView = null;
        labelPhaseName = null;
        spaceForMotto = null;
        labelPhaseMotto = null;
        labelPlanStart = null;
        appointmentBar = null;
        labelAppointment = null;
        tasksAdapter = null;
        getViewModel().clearContentEvent();
    }

    private void setToolbar(Activity activity) {
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
    }

    /**
     * Shows the activity's support action bar again on stop, when one is set.
     */
    private void restoreActionBar() {
        ActionBar supportBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (supportBar != null) supportBar.show();
    }


    /**
     * Each LiveData is observed with the view lifecycle, so observers are removed with the view.
     * One-shot values such as congratulations and changed tasks are set back to null after use, so
     * a recreated view does not handle them again.
     */
    public void observeData() {
        getViewModel(MainViewModel.class).getTenantSettings().observe(getViewLifecycleOwner(), response -> {
            TenantBean tenantBean = response.body;
            if (tenantBean==null) {
                Timber.tag(TAG).d("getTenantSettings new value empty");
                return;
            }
            Timber.tag(TAG).d("getTenantSettings new value observed for displayRescs = %s ", tenantBean.getDisplayResources());

            // Only the first app screen of the tenant's display resources is applied; it rebuilds
            // the bound text model and the adapter labels.
            if (tenantBean.getDisplayResources() != null ) {
                updateBindingUI(tenantBean.getDisplayResources().getAppScreens().get(0));
            }
        });

        getViewModel().getContentEvent().observe(getViewLifecycleOwner(), contentEvent -> {
            if (contentEvent != null) {
                onContentEvent(contentEvent);
            }
        });

        // Each emission is a pair of the plan response and the first-login settings.
        getViewModel().getTasksData().observe(getViewLifecycleOwner(), pair -> onPatientPlanChange(pair.first, pair.second));

        getViewModel().getRateUsData().observe(getViewLifecycleOwner(), rateUs -> {
            if (rateUs != null && rateUs) {
                new RateUsDialog().show(getChildFragmentManager(), RateUsDialog.class.getSimpleName());
            }
        });

        getViewModel().getCongratulation().observe(getViewLifecycleOwner(), congratulation -> {
            if (congratulation != null) {
                // The runnable is kept in delayedShowCongrats so onStop can cancel it before it
                // runs.
                Utils.runOnUiThread(delayedShowCongrats = () -> showCongratsPopup(congratulation),
                        congrats_delay_duration);
                getViewModel().getCongratulation().setValue(null);
            }
            // The reset runs on every emission, including null, so the 1250 ms wait applies to at
            // most one congratulation.
            congrats_delay_duration = 0L;
        });

        getViewModel().getProgressChangedTask().observe(getViewLifecycleOwner(), new Observer<Task>() {
            @Override
            public void onChanged(Task task) {
                Timber.tag(TAG).d("getProgressChangedTask() onChanged: %s", task);
                // Null values go through too; postDelayedTaskProgressAnimation does nothing for
                // them.
                postDelayedTaskProgressAnimation(task);
                if (task != null) {
                    congrats_delay_duration = 1250L;
                    getViewModel().getProgressChangedTask().setValue(null);
                }
            }
        });

        getViewModel().getReportedTask().observe(getViewLifecycleOwner(), new Observer<Task>() {
            @Override
            public void onChanged(Task task) {
                Timber.tag(TAG).d("getReportedTask() onChanged: %s", task);
                if (task != null) {
                    // A task reported through a notification animates like a progress change and
                    // also delays the next congratulation.
                    postDelayedTaskProgressAnimation(task);
                    congrats_delay_duration = 1250L;
                    getViewModel().getReportedTask().setValue(null);
                }

            }
        });

        getViewModel().getUpcomingAppointment().observe(getViewLifecycleOwner(), new Observer<UpcomingAppointment>() {
            @Override
            public void onChanged(UpcomingAppointment upcomingAppointment) {
                onUpcomingAppointmentChanged(upcomingAppointment);
            }
        });
    }

    /**
     * Returns early when the fragment is not added. Otherwise it binds a new
     * HomePageResourceModel, flushes pending bindings at once so the views change in this frame,
     * and pushes the texts to the adapter when one exists.
     */
    private void updateBindingUI(RemoteResourceModel remoteResModel) {
        if (!isAdded()) return;
        uiResourceModel = new HomePageResourceModel(remoteResModel);
        binding.setViewModel(uiResourceModel);
        binding.executePendingBindings();
        if (tasksAdapter != null) tasksAdapter.updateTextFromModel(uiResourceModel);
    }

    /**
     * Event codes: 1 swaps the list for the progress bar, -2 and -1 show their alert dialogs, and
     * any other value is ignored. Each dialog is created once, reused, and not shown again while
     * already showing.
     */
    private void onContentEvent(int value) {
        switch (value) {
            case 1:
                progressBar.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                break;
            case -2:
                if (dialogNoInternet == null) dialogNoInternet = Dialogs.alertNoInternet(getActivity());
                if (dialogNoInternet != null && !dialogNoInternet.isShowing()) dialogNoInternet.show();
                break;
            case -1:
                if (dialogNoResponse == null) dialogNoResponse = Dialogs.alertNoResponse(getActivity());
                if (dialogNoResponse != null && !dialogNoResponse.isShowing()) dialogNoResponse.show();
                break;
        }
    }

    /**
     * Runs for every plan emission and feeds the header, the list, the retry loop, question image
     * downloads and the first-login auto-open.
     */
    private void onPatientPlanChange(PatientPlanResponse patientPlan, FirstLoginSettings
            firstLoginSettings) {
        // After onDestroyView the views are null, so a late emission is dropped.
        if(this.recyclerView == null) return;
        Timber.tag(TAG).d( "onPatientPlanChange patientPlan :%s ", patientPlan);
        this.firstLoginSettings = firstLoginSettings;
        Timber.tag(TAG).d("onPatientPlanChange firstLoginSettings :%s ", firstLoginSettings);
        Log.e("PERMISSIONS", "onPatientPlanChange");

        recyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        if (patientPlan != null) {  //show Phase popup
            // The flag is cleared on the response object itself, so the same object delivered
            // again does not show the dialog again; isAdded stops a second show of the one dialog
            // instance.
            if (patientPlan.ShowNewPhasePopup ) {
                FCMService.deletePlanTaskNotifications(getActivity());
                patientPlan.ShowNewPhasePopup = false;
                if (!nextPhaseDialog.isAdded()) {
                    nextPhaseDialog.show(getFragmentManager(), null);
                }
            }

            // A plan with phases but no tasks yet is requested again with a growing delay, at most
            // 20 times: 1 s, 2 s and so on up to 20 s, 210 s in total.
            if (patientPlan.TotalNumberOfPhases > 0 && (patientPlan.PhaseTasks == null || patientPlan.PhaseTasks.isEmpty())
                    && delayedGetTasksRequestsCount < 20) {
                requestTasksDelayed();
            }


            displayPatientsPlan(patientPlan);
            // A null task list becomes empty; showUpdatedTasks ignores empty lists, so the adapter
            // keeps its previous rows.
            List<Task> tasks = patientPlan.PhaseTasks != null ? patientPlan.PhaseTasks : new ArrayList<>();

            Timber.tag(TAG).d("showUpdatedTasks tasks :%d ", tasks.size());
            showUpdatedTasks(tasks);
            // Question task images are fetched for the first plan of each view only.
            if (!handleContentTasks) {
                handleContentTasks = true;
                downloadQuestionTasks(tasks);
            }

            // On first login the task whose original id matches the auto-open id opens at once; an
            // id of -1 turns this off.
            if (firstLoginSettings.isFirstLogin() && firstLoginSettings.getAutoOpenTaskId() != -1) {

                Task autoOpenTask = findAutoOpenTask(tasks, firstLoginSettings);
                if (autoOpenTask != null) {
                    openTaskContentOrTracker(autoOpenTask, firstLoginSettings.getMarkAsCompletedWhenOpen());
                }
            }

        }

        // The avatar onboarding overlay is shown only once: the preference is written before
        // showing, so it stays off even if the view goes away first. This runs even when the plan
        // is null.
        if(!Prefs.getBoolean("CHANGE_AVATAR_OVERLAY",false))
        {
            Prefs.putBoolean("CHANGE_AVATAR_OVERLAY",true);
            createTransperantBackround();
            showChangeProfilePictureOnboardingPopup((int) userAvatar.getX(),(int) userAvatar.getY());


        }
    }

    /**
     * Linear scan that returns the first task whose original id equals the auto-open id, or null
     * when none matches.
     */
    private Task findAutoOpenTask(List<Task> tasks, FirstLoginSettings firstLoginSettings) {
        Timber.tag(TAG).d( "findAutoOpenTask : tasks = %s", tasks);

        Timber.tag(TAG).d( "findAutoOpenTask : firstLoginSettings auto Id = %s", firstLoginSettings.getAutoOpenTaskId());

        for (Task task : tasks) {
            if (task.OriginalPlanPhaseTasksID == firstLoginSettings.getAutoOpenTaskId()) {
                return task;
            }
        }

        return null;
    }

    /**
     * An appointment counts only with a positive id and a start date; otherwise the stored text is
     * cleared and the bar is hidden.
     */
    private void onUpcomingAppointmentChanged(UpcomingAppointment appointment) {
        if (appointment != null && appointment.AppointmentID != null && appointment.AppointmentID > 0 &&
                appointment.StartDate != null) {
            Date date = DateUtils.parseFullDate(appointment.StartDate);
            // AppointmentTime is read in 24-hour "HH:mm:ss" form and shown in 12-hour "hh:mm a"
            // form, so 14:30:00 becomes 02:30 with the afternoon marker.
            Date time = DateUtils.toDate(appointment.AppointmentTime, "HH:mm:ss");
            // The text is built and saved only while the label exists; initViews shows the saved
            // text on a recreated view.
            if (date != null && labelAppointment != null) {
                appointmentDate = DateUtils.formatDate(date, DateUtils.getFormatter("EEE, MMMM dd, yyyy"));
                // drop dot in Sept. 01, 2017
                appointmentDate = Util.removeDotFromDate(appointmentDate);
                if (time != null) {
                    String timeValue = DateUtils.formatDate(time, DateUtils.getFormatter("hh:mm a"));
                    appointmentDate += ", " + timeValue;
                }
                labelAppointment.setText(appointmentDate);
                appointmentBar.setVisibility(View.VISIBLE);
            }
        }
        else {
            appointmentDate = null;
            if (appointmentBar != null) appointmentBar.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty lists and a missing adapter are ignored, so the list never blanks on an empty
     * update.
     */
    private void showUpdatedTasks(List<Task> tasks) {
        if (tasksAdapter != null && !CollectionsUtil.isEmpty(tasks)) {
            tasksAdapter.update(tasks);
        }
    }

    /**
     * The runnable is made once and reused so onStop can cancel it by reference. The counter is
     * incremented before the delay is computed, so the third call waits 3000 ms.
     */
    private void requestTasksDelayed() {
        if (delayedGetTasksRequest == null) {
            delayedGetTasksRequest = () -> getViewModel().updatePatientPlan();
        }
        Utils.runOnUiThread(delayedGetTasksRequest, (++delayedGetTasksRequestsCount) * REQUEST_TASKS_DELAY);
    }

    /**
     * The Task object is changed in place so its row first shows one step less. For example,
     * ReportedCount 3 becomes 2 and the animation then moves the bar from 2 to 3. isReported keeps
     * the original flag to choose the animation.
     */
    private void postDelayedTaskProgressAnimation(Task task) {
        Timber.tag(TAG).d("postDelayedTaskProgressAnimation");
        if (task != null) {
            boolean isReported = task.Reported;
            if (task.Reported) task.Reported = false; // set reported to false for animation(will update after all)
            if (task.ReportedCount > 0) task.ReportedCount--; // decrement to show zero progress

            // The runnable is kept in delayedTaskAnimation so onPause can cancel it, and it clears
            // that field itself once it runs.
            Utils.runOnUiThread(delayedTaskAnimation = () -> {
                animateTaskProgressByTaskId(task.PhaseTasksID, isReported);
                delayedTaskAnimation = null;
            }, TASK_ANIM_DELAY);
        }
    }

    /**
     * Finds the task by PhaseTasksID in the view model's list and uses its index as the row
     * position; nothing happens when the list is empty or no id matches.
     */
    private void animateTaskProgressByTaskId(int phaseTasksID, boolean isReported) {
        List<Task> tasks = getViewModel().getTasks();
        if (tasks == null || tasks.isEmpty()) {
            return;
        }

        for (int i=0; i<tasks.size(); i++) {
            Task task = tasks.get(i);
            if (task.PhaseTasksID == phaseTasksID) {
                animateTaskProgressAtPosition(task, i, isReported);
                break;
            }
        }
    }

    /**
     * Only a row that is laid out right now is animated; an off-screen row (findViewByPosition
     * returns null) or a row without a task_progress bar is skipped.
     */
    private void animateTaskProgressAtPosition(Task task, int position, boolean isReported) {
        if (layoutManager == null || tasksAdapter == null) {
            return;
        }

        View child = layoutManager.findViewByPosition(position);
        if (child == null) return;

        ProgressBar taskProgress = (ProgressBar) child.findViewById(R.id.task_progress);
        if (taskProgress==null) return;

        // Normal case: from ReportedCount to one more, out of DailyOccurrences, for example 2 to 3
        // of 5. A reported task with DailyOccurrences 0 instead fills a bar of max 5 from 0 to 5,
        // that is from empty to full.
        int fromValue = task.ReportedCount;
        int toValue = task.ReportedCount + 1;
        int max = task.DailyOccurrences;
        if (isReported && max == 0) {
            fromValue = 0;
            toValue = max = 5;
        }

        // For a reported task the first callback chains the reported animation, otherwise it
        // writes the new progress to the adapter; the second callback marks a reported task as
        // done in the adapter.
        animationsDispatcher.animateTaskProgress(taskProgress, fromValue, toValue, max,
                task, () -> {
                    if (isReported) {
                        animateTaskReportedAtPosition(task, position);
                    }
                    else tasksAdapter.updateTaskProgress(task, position);
                }, () -> {
                    if (isReported) {
                        tasksAdapter.updateTaskStatus(task.PhaseTasksID, true);
                    }
                });
    }

    /**
     * Uses the same row lookup as the progress animation and runs the reported animation on that
     * row's bar.
     */
    private void animateTaskReportedAtPosition(Task task, int position) {
        if (layoutManager == null || tasksAdapter == null) {
            return;
        }

        View child = layoutManager.findViewByPosition(position);
        if (child == null) return;

        ProgressBar taskProgress = (ProgressBar) child.findViewById(R.id.task_progress);

        animationsDispatcher.animateTaskReportedAtPosition(taskProgress, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The adapter is checked again because the view may be destroyed before the
                // animation ends.
                if (tasksAdapter != null) tasksAdapter.updateTaskStatus(task.PhaseTasksID, true);
            }
        });
    }

    private void cancelAnimation() {
        animationsDispatcher.cancelAnimation();
    }


    /**
     * Offline, an alert is shown and nothing is requested. Online, the view model's request is
     * observed with the fragment as owner: a URL opens the player, and an exception goes to the
     * host's network error handler.
     */
    private void requestTaskVideoUrl(Task task) {
        if (Utils.hasInternetConnection()) {
            tasksViewModel.requestTaskVideoUrl(task).observe(this, new Observer<Resource<String>>() {
                @Override
                public void onChanged(Resource<String> stringResource) {
                    if (stringResource != null) {
                        if (stringResource.data != null) {
                            openExoPlayerActivity(stringResource.data);
                        } else if (stringResource.exception != null) {
                            ((BaseActivity) getActivity()).handleNetworkException(stringResource.exception);
                        }
                    }
                }
            });
        }
        else {
            Dialogs.alert(getContext(), getString(R.string.please_check_connection));
        }
    }

    /**
     * Asks the server for the avatar URL when online; the reply handling below redraws the avatar
     * only when the URL changed.
     */
    private void requestAvatarUrl() {
        if (Utils.hasInternetConnection()) {
            App.getDataLoaderManager().executeGetAvatarUrlRequest(new DataLoadingCallback<StringResponse>() {
                @Override
                public void onDataResponse(StringResponse savedData) {
                    if (savedData != null && !TextUtils.isEmpty(savedData.string)) {
                        String value = savedData.string;
                        // The first and last characters of the reply are dropped; for example, a
                        // 7-character reply keeps its middle 5.
                        String url = value.substring(1, value.length() - 1);
                        String urlPrefs = Prefs.getString("photourl key", "");

                        // The views are redrawn only when the URL differs from the stored one,
                        // which keeps the reload on every resume from refreshing the image each
                        // time.
                        if (!urlPrefs.equals(url)) {
                            Prefs.putString("photourl key", url);
                            displayUserAvatar(userAvatar);
                            displayUserAvatar(userAvatarNavigation);
                        }
                    }
                }
            }, null);
        }
    }


    /**
     * Picks one of four header states in order: no plan (no phases), plan not started (plan, phase
     * and original phase ids all 0), start in the future (days above 0), or the active phase. The
     * first, second and fourth states store title, and the second and fourth store subTitle, for
     * initViews to reuse.
     */
    private void displayPatientsPlan(PatientPlanResponse response) {
        if (labelPhaseName == null || labelPhaseMotto == null || recyclerView==null) return;
        HomeAnalytics.INSTANCE.programAvailability(response.UserProgramStatus);

        if(getContext() != null){
            CrashlyticsLogger.logInitials(""+com.vl.coaching.provant.Util.getTenantId(getContext()));
        }


        // For example, days 3 shows the your_plan_will_start_in text, then " 3 ", then the days_
        // text; exactly 1 uses day_ instead.
        long days = calculateDays(response.PlanStartDateString);

        Prefs.getInt("group id", 0);
        if (response.TotalNumberOfPhases == 0) {
            labelPhaseName.setText(getString(R.string.you_have_not_yet_been_assigned_to_a_plan_));
            spaceForMotto.setText(getString(R.string.you_have_not_yet_been_assigned_to_a_plan_));
            labelPlanStart.setVisibility(View.VISIBLE);
            binding.welcomeSmile.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            labelPhaseMotto.setText("");
            title = getString(R.string.you_have_not_yet_been_assigned_to_a_plan_);
        } else if (response.OriginalPhaseID == 0 && response.PlanID == 0 && response.PhaseID == 0) {
            labelPhaseName.setText(getString(R.string.get_ready_));
            spaceForMotto.setText(getString(R.string.get_ready_));
            labelPhaseMotto.setText(getString(R.string.plan_did_not_start_yet_to_join_the_conversation));
            binding.welcomeSmile.setVisibility(View.VISIBLE);
            labelPlanStart.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            title = getString(R.string.get_ready_);
            subTitle = getString(R.string.plan_did_not_start_yet_to_join_the_conversation);
        } else if (days > 0) {
            labelPhaseName.setText(getString(R.string.get_ready_));
            spaceForMotto.setText(getString(R.string.get_ready_));
            String toBeStarted = getString(R.string.your_plan_will_start_in);
            toBeStarted += " " + days + " ";
            toBeStarted += getString(days == 1 ? R.string.day_ : R.string.days_);
            labelPhaseMotto.setText(toBeStarted);
            labelPlanStart.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            // Active phase: the header shows the phase name and motto, and the list and plan start
            // label swap visibility.
            title = response.PhaseName;
            labelPhaseName.setText(response.PhaseName);
            spaceForMotto.setText(response.PhaseName);
            subTitle = response.PhaseMotto;
            labelPhaseMotto.setText(response.PhaseMotto);
            binding.welcomeSmile.setVisibility(View.GONE);
            labelPlanStart.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns differenceDays, plus one when differenceMillis is positive; for example 2 days with
     * a positive remainder gives 3. An unparseable date gives 0, which displayPatientsPlan treats
     * as already started.
     */
    private long calculateDays(String dateString) {
        Date date = DateUtils.parseDate(DateUtils.getDateFormatter(), dateString);
        if (date == null) return 0L;
        long days = DateUtils.differenceDays(date);
        long millis = DateUtils.differenceMillis(date);
        return (millis > 0L ? (days + 1L) : days);
    }


    /**
     * Dispatches on PlanPhaseTaskLUT to a tracker, video, call, photo, to-do, question,
     * medication, scheduling or web content flow. Only the web content flow receives
     * resportOnOpen.
     */
    public void openTaskContentOrTracker(Task task, boolean resportOnOpen) {
        // The first-login auto-open task is not opened again once Reported, unless the settings
        // allow opening after completion.
        if (firstLoginSettings.getAutoOpenTaskId() != 0 &&
                task.OriginalPlanPhaseTasksID == firstLoginSettings.getAutoOpenTaskId() &&
                task.Reported && !firstLoginSettings.getCanOpenAfterComplete()) {
            return;
        }
        selectedTask = task;
        // selectedTask is set before any flow starts, because later callbacks read it.
        if (task.PlanPhaseTaskLUT == 29) {
            BodyTempTrackerActivity.Companion.open(getActivity(), true);
        }
        else if (task.PlanPhaseTaskLUT == 30) {
            BloodOxygenationTrackerActivity.open(getActivity(), true);
        }
        else if (task.PlanPhaseTaskLUT == 31) {
            HeartRateTrackerActivity.open(getActivity(), true);
        }
        else if (task.PlanPhaseTaskLUT == 1) {
            FoodTrackerActivity.open(getActivity(), true);
        } else if (task.PlanPhaseTaskLUT == 2) {
            ExerciseTrackerActivity.open(getActivity(), true);
        } else if (task.PlanPhaseTaskLUT == 3) {
            WeightTrackerActivity.open(getActivity(), true);
        } else if (task.PlanPhaseTaskLUT == 4) {
            MeasurementsTrackerActivity.open(getActivity(), true);
        } else if (task.PlanPhaseTaskLUT == 5) {
            SleepTrackerActivity.open(getActivity(), true);
        } else if (task.PlanPhaseTaskLUT == 6) {
            StepTrackerActivity.open(getActivity(), true);
        } else if (task.PlanPhaseTaskLUT == 7) {
            MoodTrackerActivity.open(getActivity(), true);
        } else if (task.PlanPhaseTaskLUT == 9) {
            requestTaskVideoUrl(task);
        } else if (task.PlanPhaseTaskLUT == 13) {
            showCallNumberDialog(task);
        } else if (task.PlanPhaseTaskLUT == 14) {
            pickImage(task);
        } else if (task.PlanPhaseTaskLUT == 15) {
            showToDoActivity(task);
        } else if (task.PlanPhaseTaskLUT == 24) {
            QuestionTaskActivity.open(getActivity(), task);
        } else if (task.PlanPhaseTaskLUT == 25) {
            QuestionTaskActivity.open(getActivity(), task);
        } else if (task.PlanPhaseTaskLUT == 16) {
            MedicationTrackerActivity.launch(getActivity());
        } else if (task.PlanPhaseTaskLUT == 17) {
            BGTrackerActivity.open(getActivity(), true);
        } else if (task.PlanPhaseTaskLUT == 22) {
            BPTrackerActivity.open(getActivity(), true);
        } else if (task.PlanPhaseTaskLUT == 28) {
            openAcuityTask(task);
        } else if (task.PlanPhaseTaskLUT > 7) {
            // Any other value above 7 that is not listed, such as 8, 10 or 18, opens web content;
            // values of 0 or below open nothing.
            ViewWebContentActivity.launch((BaseActivity) getActivity(), task, false, resportOnOpen);
        }

    }

    /**
     * Started with request code 999; onActivityResult reloads the plan when result code 999 comes
     * back.
     */
    public void showToDoActivity(Task task) {
        Intent intent = new Intent(getContext(), ToDoActivity.class);
        intent.putExtra(getString(com.vl.coaching.R.string.bean), task);
        startActivityForResult(intent, 999);
    }

    private void openExoPlayerActivity(String url) {
        try {
            if (!Strings.isEmpty(url)) {
                // Double quotes are removed and the ends trimmed before the URL goes to the player
                // together with selectedTask.
                String videoUrl = url.replace("\"", "").trim();
                Intent intent = new Intent(getContext(), ExoPlayerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable(Constants.HOME_BEAN, selectedTask);
                bundle.putString("videoUrl", videoUrl);
                intent.putExtras(bundle);
                // Request code 555; an OK result reports selectedTask in onActivityResult.
                startActivityForResult(intent, 555);
            } else {
                Util.showAlert(getActivity(), null, getString(R.string.video_content_removed), false);
            }
        } catch (Exception e) {
            L.e(e);
            Util.showAlert(getActivity(), null, getString(R.string.video_content_removed), false);
        }
    }

    /**
     * The call dialog appears only after CALL_PHONE is granted and only when the task has a phone
     * number; a denied permission shows the snack bar text and no dialog.
     */
    public void showCallNumberDialog(Task task) {
        requestRuntimePermission(Manifest.permission.CALL_PHONE, new CoreActivity.PermissionListener() { //call listern for check permission
            @Override
            public void onPermissionGranted(boolean isGranted) {
                if (isGranted) { //permission is ok
                    final String call = task.phoneNumber;
                    if (!TextUtils.isEmpty(call)) {
                        selectedTask = task;
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                        View view = View.inflate(getContext(), R.layout.alert_dialog_layout, null);
                        alertDialog.setView(view);
                        TextView myMsg = (TextView) view.findViewById(R.id.messageDialog);
                        myMsg.setText(getString(R.string.do_you_want_call) + " " + call);
                        final AlertDialog callPhoneNumberDialog = alertDialog.create();
                        // Lets the screen lock while the dialog is showing; the dialog closes on
                        // back or outside touch.
                        callPhoneNumberDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
                        callPhoneNumberDialog.setCancelable(true);
                        callPhoneNumberDialog.setCanceledOnTouchOutside(true);
                        View buttonOk = view.findViewById(R.id.callDialog);
                        buttonOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                callPhoneNumberDialog.dismiss();
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(getString(R.string.tel_) + call));
                                startActivity(intent);
                                // Marks the call so onResume reports the task when the user comes
                                // back.
                                isCalledHealthCoach = true;
                            }
                        });

                        View buttonCancel = view.findViewById(R.id.cancelDialog);
                        buttonCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                callPhoneNumberDialog.dismiss();
                                isCalledHealthCoach = false;
                            }
                        });
                        callPhoneNumberDialog.show();

                    }
                }
            }
        }, new SnackBarExplanator(getActivity().getWindow().getDecorView(), R.string.
                permission_call_task_access_explanation), null);
    }



    /**
     * Second step of a photo task upload: links the attachment id to the task. A false result
     * shows an alert, and an exception goes to the network handler only when the host is a
     * BaseActivity. Offline it does nothing.
     */
    public void callUploadPhotoTask(int contentId, Task currentTask) {
        selectedTask = currentTask;
        if (Utils.hasInternetConnection()) {
            tasksViewModel.callUploadPhotoTask(contentId, currentTask).observe(this, new Observer<Resource<Boolean>>() {
                @Override
                public void onChanged(@Nullable Resource<Boolean> resultSuccess) {
                    if (resultSuccess != null) {
                        if (resultSuccess.data != null && !resultSuccess.data) {
                            Dialogs.alert(getContext(), getString(R.string.unable_to_upload));
                        } else if (resultSuccess.exception != null) {
                            if (getActivity() != null && getActivity() instanceof BaseActivity) {
                                ((BaseActivity) getActivity()).handleNetworkException(resultSuccess.exception);
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * Opens the photo sheet for a task: the Gravatar option is hidden and the sheet is marked as
     * not avatar-bound.
     */
    public void pickImage(Task task) {
        selectedTask = task;
        isAvatarPhoto = false;
        butGravatar.setVisibility(View.GONE);
        bottomDialog.show();
    }


    public void openAcuityTask(Task task) {
        // A task that already has a scheduling or content link opens directly, with no coach
        // lookup.
        if (!TextUtils.isEmpty(task.ExternalLinkUrl) || !TextUtils.isEmpty(task.Link)) {
            ViewWebContentActivity.launch((BaseActivity) getActivity(), task, false, false);
            return;
        }
        Disposable disposable = getViewModel(AppointmentViewModel.class)
                .getCoachesForAcuity(task.PhaseTasksID)
                .subscribe(coachAcuityAppointments -> {
                    // With exactly one coach, that coach's scheduling URL is written into the task
                    // and opened directly; zero or several coaches go to the chooser dialog, which
                    // is not created again while one is showing.
                    if (coachAcuityAppointments.size() == 1) {
                        task.ExternalLinkUrl = coachAcuityAppointments.get(0).getUrlToScheduleAcuityAppointmentWithCoach();
                        ViewWebContentActivity.launch((BaseActivity) getActivity(), task, false, false);
                    } else {
                        if (dialog == null || !dialog.isAdded()) {
                            dialog = CoachAcuityDialog.Companion.create(coachAcuityAppointments);
                            dialog.setListener(coachClickListener);
                            if (getFragmentManager() != null) {
                                dialog.show(getFragmentManager(), null);
                            }
                        }
                    }
                });

        // The subscription is held so onDestroyView can clear it.
        compositeDisposable.add(disposable);
    }

    /**
     * Chooser dialog shared between openAcuityTask and coachClickListener, which dismisses it.
     */
    CoachAcuityDialog dialog;

    /**
     * Avatar results are handled first and return. Any other result falls through to the photo
     * task, content, player, to-do and avatar tool cases, in that order.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Applies only while the sheet was opened from the avatar.
        if (resultCode == Activity.RESULT_OK && isAvatarPhoto) {

            if (requestCode == TransformImage.REQUEST_CROP) {

                File fileCrop;
                // When the crop screen returns a URI, its path is used; otherwise the fixed
                // crop_avatar.jpg in the external cache. The file is uploaded only if it exists.
                if (data != null && data.getData() != null){
                Uri result = data.getData();
                    fileCrop = new File(result.getPath());
                    displayUserAvatar(userAvatar,fileCrop);
                    displayUserAvatar(userAvatarNavigation,fileCrop);

                }
                else {
                    fileCrop = new File(App.get().getExternalCacheDir(), "crop_avatar.jpg");
                }
                if(fileCrop.exists()){
                    displayUserAvatar(userAvatar,fileCrop);
                    displayUserAvatar(userAvatarNavigation,fileCrop);
                    sendAvatar(fileCrop);
                }

                return;
            }

            // Reads avatar.jpg from the external cache, the name bottomClickListener passes to
            // showCamera for avatars, and tries to crop it. If cropping cannot start, the
            // uncropped file is shown and uploaded.
            if (requestCode == 142) {
                File fileCamera = new File(App.get().getExternalCacheDir(), "avatar.jpg");

                boolean cropState = new TransformImage().crop(this, fileCamera, "crop_avatar.jpg");
                if (!cropState) {
                    displayUserAvatar(userAvatar,fileCamera);
                    displayUserAvatar(userAvatarNavigation,fileCamera);
                    sendAvatar(fileCamera);
                }

                return;
            }

            // A gallery pick only starts cropping. Display and upload happen when the crop result
            // comes back with request code TransformImage.REQUEST_CROP.
            if (requestCode == 143 && data != null && data.getData() != null) {
                Uri imageUri = data.getData();
                new TransformImage().crop(this, imageUri, "crop_avatar.jpg");
                return;
            }
        }

        // TakePhoto decides whether the request belongs to it and passes the result on with this
        // fragment as listener.
        if (TakePhoto.getInstance().isPhotoRequestOk(requestCode, resultCode))
            TakePhoto.getInstance().onActivityResult(requestCode,
                    resultCode, data, this);

        else if (resultCode == 123) {
            // Result code 123 counts only with a true success extra; missing data or false ends
            // here.
            if (data == null || !data.getBooleanExtra("Suceess_Key", false))
                return;

            // For the listed task types an unreported selectedTask is reported; other types are
            // ignored.
            switch (selectedTask.PlanPhaseTaskLUT) {
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 18:
                case 19:
                case 28:
                    if (!selectedTask.Reported) {
                        getViewModel().sendTaskReport(selectedTask);
                    }
                    break;
                default:
                    break;
            }
        }
            else if (resultCode == Activity.RESULT_OK && requestCode == 555 ) {
                // The player returned OK, so selectedTask is reported, with no check of its
                // Reported flag here.
                if (selectedTask != null) {
                    getViewModel().sendTaskReport(selectedTask);
                }
            } else if (resultCode == 999) {
                // Reloads the plan when result code 999 comes back, the code showToDoActivity uses
                // as its request code.
                getViewModel().updatePatientPlan();
            }
        else if (requestCode == 100 && data != null) {
               // Request 100 comes from openGravatarActivity; the extra holds the new avatar URL.
               String photoURl = data.getStringExtra("Suceess_Key");
               if (photoURl != null && !photoURl.equalsIgnoreCase("")) {
                   // Same trimming as requestAvatarUrl: the first and last characters are dropped
                   // before storing, and both avatar views are redrawn.
                   photoURl = photoURl.substring(1, photoURl.length() - 1);
                   Prefs.putString("photourl key", photoURl);
                   displayUserAvatar(userAvatar);
                   displayUserAvatar(userAvatarNavigation);
               }
           }
         }


    /**
     * Opens the avatar tool only when the view model provides a non-empty URL; otherwise nothing
     * happens.
     */
    public void openGravatarActivity() {
        String url = getViewModel().getAvatarCreationToolUrl();
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(getContext(), AvatarActivity.class);
            intent.putExtra(Constants.WEBVIEW_URL_KEY, url);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * The avatar path saves the camera image as avatar.jpg and uses the external-content gallery
     * picker, whose results go on to cropping. The photo task path uses the default camera and
     * gallery. Cancel only closes the sheet.
     */
    View.OnClickListener bottomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.take_photo:
                    // resizeRequest limits the camera image to the display width.
                    if (isAvatarPhoto) TakePhoto.getInstance().showCamera((BaseFragment) fragment, resizeRequest(), "avatar.jpg");
                    else {
                       TakePhoto.getInstance().showCamera((BaseFragment) fragment, resizeRequest());
                    }

                    break;
                case R.id.choose_photo_gallery:
                    if (isAvatarPhoto) TakePhoto.getInstance().showGalleryExternalContent(fragment);
                    else {
                       TakePhoto.getInstance().showGallery((BaseFragment) fragment);
                    }
                    break;
                case R.id.make_gravatar:
                    openGravatarActivity();
                    break;
            }
            // The sheet closes after any button, including ones that start another screen.
            bottomDialog.cancel();
        }

    };

    /**
     * Loads the stored avatar URL as a fitted, center-cropped circle; it does nothing when the
     * view, the URL or the context is missing.
     */
    private void displayUserAvatar(ImageView imageView) {
        if (imageView == null) return;
        String fileUrl = Prefs.getString("photourl key", null);
        Context context = getContext();
        if (fileUrl == null || context == null) return;
        CoreApp.get().getPicassoClient("", true).load(fileUrl).fit().centerCrop().noPlaceholder().
                transform(Transformations.intoCircle()).into(imageView);
    }

    private void displayUserAvatar(ImageView imageView,File file) {
        if (imageView == null) return;
        Context context = getContext();
        if (file == null || context == null) return;
        // The file's Picasso memory cache entry is cleared first, so a new image written to the
        // same path, such as crop_avatar.jpg, is not served from the cache.
        CustomPicassoProvider.getInstance().get().invalidate(file);
        CustomPicassoProvider.getInstance().get().load(file).fit().centerCrop().noPlaceholder().
                transform(Transformations.intoCircle()).into(imageView);
    }

    /**
     * Shows the change-picture hint 500 ms later, anchored below the avatar's bottom edge. It is
     * skipped when the view is gone by then or the avatar location cannot be read.
     */
    public void showChangeProfilePictureOnboardingPopup(int x, int y) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(getView() != null) {
                    final RelativeLayout output = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.change_profile_picture_popup, null);
                    changeProfilePopup = new PopupWindow(output, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    View viewAvatar=getView().findViewById(R.id.user_avatar);
                    Rect location=UI.getLocationOnScreen(viewAvatar);
                    if (location != null) {
                        changeProfilePopup.showAtLocation(getView(), Gravity.TOP, 0, location.bottom);
                    }
                }
            }
        }, 500);
    }

    /**
     * Full-screen overlay shown with the onboarding hint; any touch on it dismisses both popups.
     */
    public void createTransperantBackround() {
        LinearLayout root = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.background_transparent_overlay, null);
        transparentBackgroundPopup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        transparentBackgroundPopup.showAtLocation(getView(), Gravity.TOP | Gravity.RIGHT, 0, 0);
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideOnboardingPopups();
                // Returns false so the touch is not consumed.
                return false;
            }
        });
    }

    /**
     * Each popup is dismissed only if it exists and is showing, so this can be called when neither
     * was ever shown.
     */
    public void hideOnboardingPopups() {
        if (transparentBackgroundPopup !=null && transparentBackgroundPopup.isShowing()) {
            transparentBackgroundPopup.dismiss();
        }

        if (changeProfilePopup !=null && changeProfilePopup.isShowing()) {
            changeProfilePopup.dismiss();
        }

    }

    private Completable downloadContentTasks(List<Task> tasks) {
        return Completable.fromCallable(() -> {
            for (final Task task : tasks) {
                //Download only content task not empty links
                if (!TextUtils.isEmpty(task.ExternalLinkUrl)) {
                    L.i("task equals Prefs = " + (task.ExternalLinkUrl.equals(Prefs.getContentTaskLinks(task))), new Object[0]);
                    if (!task.ExternalLinkUrl.equals(Prefs.getContentTaskLinks(task))) {

                        L.i("task equals Prefs = " + (task.ExternalLinkUrl.equals(Prefs.getContentTaskLinks(task))), new Object[0]);
                        Prefs.removeContentTaskLinks(task);//and remove old link
                        File outputFile = Utils.getPath(getActivity(), task.Link);
                        if (outputFile.exists()) {//remove old content file
                            outputFile.delete();
                        }
                    }

                    if (task.PlanPhaseTaskLUT == 18 || task.PlanPhaseTaskLUT == 11 || task.PlanPhaseTaskLUT == 19) {
                        fileLoaderManager.startDownload((BaseActivity) getActivity(), task.SubTitle, task.SubTitle, task.ExternalLinkUrl, task.Link);
                        Prefs.putContentTaskLinks(task);//save link
                    }
                }
            }
            return null;
        });
    }

    /**
     * For question tasks, fetches the symptom for the number in Link and starts a download of each
     * of its images. The URL gets the auth token through Auth, and the file is named after the
     * image key, so key 4 becomes "4_question.jpg". Errors are only logged.
     */
    private void downloadQuestionTasks(List<Task> tasks) {
        for (final Task task : tasks) {
            if (task.PlanPhaseTaskLUT == 24 || task.PlanPhaseTaskLUT == 25) {
               int symptomLUT;
               try {
                   // Link holds the symptom number for question tasks. A task with a non-numeric
                   // Link is skipped, and the tasks after it are still fetched.
                   symptomLUT = Integer.valueOf(task.Link);
               }
               catch (NumberFormatException ex) {
                   continue;
               }
               App.getDataLoaderManager().getSymptom(symptomLUT, new DataLoadingCallback<SymptomTaskResponse>() {
                   @Override
                   public void onDataResponse(SymptomTaskResponse savedData) {
                      if (savedData != null && savedData.getSymptom() != null){
                          HashMap<Integer, String> images = savedData.getImageLinks();
                          List<Integer> keys = new ArrayList<>(images.keySet());

                          for (Integer key : keys) {
                              String imageLink = images.get(key);
                              String link = Auth.getUrlWithToken(imageLink);
                              fileLoaderManager.startDownload((BaseActivity) getActivity(),
                                      task.SubTitle, task.SubTitle, link,key+"_question.jpg");


                        }
                      }
                   }
               }, new DataErrorCallback() {
                   @Override
                   public void onErrorResponse(final Exception e) {
                      L.e(e);
                   }
               });
           }
        }
    }



    /**
     * The offset is 0 when the app bar is fully expanded and grows negative as it collapses. With
     * a 300 px range, offset 0 gives alpha 1, -50 gives 0.5 and -100 gives 0, so the motto fades
     * out over the first third of the collapse.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        float rate = ((float) i / (float) appBarLayout.getTotalScrollRange()) * 3;
        rate += 1;
        labelPhaseMotto.setAlpha(rate);
    }

    @Override
    public void onReceivePlanTaskNotification(int taskId) {
        // Task id 0 reloads the whole plan; any other id is passed to the view model as a reported
        // task.
        if (taskId == 0)
            getViewModel().updatePatientPlan();
        else
            getViewModel().setReportedTask(taskId);
    }

    /**
     * Stores whether the screen is between onResume and onPause under HOME_PAGE_STATE_RECEIVER.
     */
    private void setActiveState(boolean isActive) {
        Prefs.putBoolean("HOME_PAGE_STATE_RECEIVER", isActive);
    }

    /**
     * Completes the chooser flow from openAcuityTask: the dialog closes, and the chosen coach's
     * scheduling URL is written into selectedTask, which openTaskContentOrTracker set, before web
     * content opens.
     */
    final CoachAcuityAdapter.OnCoachClickListener coachClickListener = new CoachAcuityAdapter.OnCoachClickListener() {
        @Override
        public void onCoachClick(CoachAcuityAppointment appointment) {
            if (dialog != null) {
                dialog.dismiss();
            }
            selectedTask.ExternalLinkUrl = appointment.getUrlToScheduleAcuityAppointmentWithCoach();
            ViewWebContentActivity.launch((BaseActivity) getActivity(), selectedTask, false,false);
        }
    };


    /**
     * Opens CongratsGoalActivity with the congratulation as an extra, using a fade in and fade out
     * transition.
     */
    private void showCongratsPopup(Congratulation congratulation) {
        Intent showCongrats = new Intent(getActivity(), CongratsGoalActivity.class);
        showCongrats.putExtra("KEY_CONGRAT", congratulation);
        startActivity(showCongrats);
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    @Override
    protected String pageNameForAnalytics() {
        return "Action List";
    }

    @Override
    public void onPhotoTaken(File photo) {
        // A null photo is ignored.
        if (photo == null) return;
        L.i("onPhotoTaken: " + photo.getPath(), new Object[0]);
        // For avatars, the uncropped photo is shown and uploaded only if cropping cannot start.
        // Otherwise the crop result arrives with request code TransformImage.REQUEST_CROP.
        if (isAvatarPhoto) {
            boolean cropState = new TransformImage().crop(this, photo, "crop_avatar.jpg");
            if (!cropState) {
                displayUserAvatar(userAvatar,photo);
                displayUserAvatar(userAvatarNavigation,photo);
                sendAvatar(photo);
            }
        } else {
            // A task photo is uploaded through sendPhotoTask, whose reply links it to selectedTask
            // as set by pickImage.
            sendPhotoTask(photo);
        }
    }

    @Override
    public void onPhotoError() {

    }

    /**
     * Resizes to the display width with height 0, which keeps the aspect ratio, and onlyScaleDown
     * never enlarges. On a 1080 px wide display a 4000x3000 photo becomes 1080x810, while an 800
     * px wide photo stays as it is.
     */
    private Request resizeRequest() {
        DisplayMetrics dispaly = Res.getDisplayMetrics();
        final int width=dispaly.widthPixels;
        return new Request.Builder(42).resize(width, 0).centerCrop().onlyScaleDown().build();
    }

    /**
     * The upload runs on the IO scheduler and the reply is logged on the main thread; errors are
     * only printed.
     */
    private void sendAvatar(File photo) {
        App.get().getWebServiceProvider().apiService().uploadUserAvatar(getPhotoModel(photo)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(response -> L.i("uploadUserAvatar: response= " + response, new Object[0]),
                        Throwable::printStackTrace);

    }


    /**
     * Uploads the image first, then passes the returned attachment id with selectedTask to
     * callUploadPhotoTask to link it to the task.
     */
    private void sendPhotoTask(File photo) {
        App.get().getWebServiceProvider().apiService().uploadPhotoTask(getPhotoModel(photo)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(photoResponse -> {
                            L.i("response uploadPhotoTask: AttachementID = " + photoResponse.getAttachementID(), new Object[0]);
                            callUploadPhotoTask(photoResponse.getAttachementID(), selectedTask);
                        },
                        Throwable::printStackTrace);
    }

    private Photo getPhotoModel(File photo) {
        // The whole file is turned into a string by Cryptographer and sent with the MIME type
        // TakePhoto reports.
        String encode = Cryptographer.encodeImageToString(photo);
        Photo photoModel = new Photo();
        photoModel.setData(encode);
        photoModel.setType(TakePhoto.getInstance().getPhotoMimeType());
        return photoModel;
    }
}
