package com.vl.coaching.ui.fragment.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ellator.core.CoreActivity;
import com.ellator.core.api.ApiResponse;
import com.ellator.core.components.ViewImageActivity;
import com.ellator.core.filemanager.FileLoadManager;
import com.ellator.core.models.ChatParticipant;
import com.ellator.core.models.ChatSettings;
import com.ellator.core.resources.ScreenResources;
import com.ellator.core.utils.UiUtils;
import com.ellator.core.utils.attachments.FileUtils;
import com.ellator.core.utils.graphics.Transformations;
import com.ellator.core.utils.ui.DisplayStyleUtils;
import com.ellator.messenger2.model.ChatAttachment;
import com.ellator.messenger2.model.ChatRelatedEventModel;
import com.ellator.messenger2.model.ChatbotDataModel;
import com.ellator.messenger2.model.ChatbotFollowUpSettingsModel;
import com.ellator.messenger2.model.Message;
import com.ellator.messenger2.model.MessageGraph;
import com.ellator.messenger2.ui.AbsMessagesAdapter;
import com.squareup.picasso.Request;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.fcm.FCMService;
import com.vl.coaching.filemanager.PatientFileLoader;
import com.vl.coaching.filemanager.PatientFileManager;
import com.vl.coaching.models.TenantBean;
import com.vl.coaching.models.WorkHourUiModel;
import com.vl.coaching.models.WorkHours;
import com.ellator.core.picasso.CustomPicassoProvider;
import com.vl.coaching.ui.BottomNavigationBarController;
import com.vl.coaching.ui.ChatUtils;
import com.vl.coaching.ui.TextWatcherAdapter;
import com.vl.coaching.ui.activity.ViewGraphActivity;
import com.vl.coaching.ui.adapter.BaseMessagesAdapter;
import com.vl.coaching.ui.dialog.ChatParticipantsDialog;
import com.vl.coaching.ui.fragment.chat.chatbot.ChatbotButtonsAdapter;
import com.vl.coaching.ui.fragment.questions.BaseChatFragment;
import com.vl.coaching.ui.viewmodel.AbsChatViewModel;
import com.vl.coaching.ui.viewmodel.MainViewModel;
import com.vl.coaching.ui.viewmodel.WorkHoursViewModel;
import com.vl.coaching.util.Animators;
import com.vl.coaching.util.Dialogs;
import com.vl.coaching.util.L;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.Res;
import com.vl.coaching.util.Strings;
import com.vl.coaching.util.TakePhoto;
import com.vl.coaching.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/**
 * Subclasses need an accessible no-argument constructor to be built through create, and must
 * supply the adapter, message sending, history loading, typing notifications, read marking, chart
 * data and the online check.
 */
public abstract class AbsChatFragment extends BaseChatFragment implements View.OnClickListener,
        TakePhoto.OnPhotoTakenListener, AbsMessagesAdapter.OnMessageClickListener, FileLoadManager.FileDownloadListener {
    protected static final int DEFAULT_OFFSET = 15;
    public static final String TITLE_TAG = "ChatFragment";
    private static final String TAG = AbsChatFragment.class.getSimpleName();
    /**
     * Delay in milliseconds after the last keystroke before the delayed runnable in
     * sendUserIsTypingEvent sends its follow-up notification.
     */
    private static final int DEFAULT_IS_TYPING_DELAY = 1000;
    private static final int MENU_ITEM_VIDEO = 1;
    private static final int MENU_ITEM_CALL = 1;

    /**
     * Created in onCreate with this fragment as its listener; onFileClicked starts downloads
     * through it and the download receiver hands completion broadcasts back to it.
     */
    private FileLoadManager fileLoaderManager;

    /**
     * Instantiates the given subclass reflectively; on InstantiationException or
     * IllegalAccessException the stack trace is printed and null is returned, so callers must
     * handle null.
     */
    public static AbsChatFragment create(Class<? extends AbsChatFragment> fragmentClass) {
        AbsChatFragment fragment;
        try {
            fragment = fragmentClass.newInstance();
            return fragment;
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected ChatbotButtonsAdapter chatbotButtonsAdapter;
    protected RecyclerView chatBotButtonsRecycler;
    protected List<Message> messages;
    protected View buttonSend;
    protected View buttonAttach;
    protected View panelAddAttachment;

    protected LinearLayoutManager layoutManager;
    /**
     * Assigned by the subclass in onCreateAdapter; onFileDownloadComplete casts it to
     * BaseMessagesAdapter, so file downloads need an adapter of that type.
     */
    protected RecyclerView.Adapter adapter;

    protected ProgressBar progressBar;
    // Blocking UI before photo message will be send
    protected ProgressBar progressLoadPhoto;
    protected ProgressBar progressSendMessage;
    protected ProgressBar horizontalProgressBar;

    protected MenuItem menuCallVideo;
    protected MenuItem menuCallAudio;

    protected TextView errorMessage;
    protected Toolbar toolbar;
    protected BottomNavigationBarController bottomNavigationBarController;

    /**
     * Read from preferences in onCreateView and combined with isChatConnected in
     * updateCallMenuButtons.
     */
    protected boolean isVideoEnabled;
    protected boolean isAudioEnabled;
    /**
     * Gates both the send button and the call menu items; it is never assigned in this class, so
     * it stays false until a subclass sets it.
     */
    protected boolean isChatConnected;
    /**
     * True while a history page is loading; set in onChatListScrolled and cleared only by
     * cancelHorizontalProgress, so no further history request starts until that runs.
     */
    protected boolean isLoading = false;
    protected Animator animator;
    protected int toolbarSizeMax;
    protected int toolbarSizeMin;
    private float toolbarDelta;
    private AbsChatViewModel chatViewModel;
    private DownloadBroadcastReceiver receiver;
    /**
     * Created on the first keystroke and reused, so the pending call can be cancelled and
     * rescheduled by reference.
     */
    protected Runnable runnableSendFinishTyping;
    /**
     * Bound to the looper of the thread that constructs the fragment; it carries only the chatbot
     * follow-up timer.
     */
    private Handler handler = new Handler();
    /**
     * Set by handleFollowUpMessages and read by followUpMessageRunnable when the timeout fires; a
     * later call overwrites it, so the runnable uses the last stored event.
     */
    private ChatRelatedEventModel eventObject;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbarSizeMax = getResources().getDimensionPixelSize(R.dimen.chat_toolbar_height);
        toolbarSizeMin = getResources().getDimensionPixelSize(R.dimen.chat_toolbar_height_min);

        // Created once per fragment instance, not per view; the receiver registered below is
        // unregistered in onDestroy.
        fileLoaderManager = new PatientFileLoader(getActivity());
        fileLoaderManager.setListener(this);
        registerDownloadBroadcastReceiver();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Kept so onResume can show the bottom navigation bar; a host that does not implement
            // the interface fails at attach time with an IllegalStateException carrying the cast
            // error.
            bottomNavigationBarController = (BottomNavigationBarController) getActivity();
        } catch (ClassCastException cce) {
            throw new IllegalStateException("Hosting activity must implement "
                    + BottomNavigationBarController.class.getSimpleName(), cce);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @javax.annotation.Nullable ViewGroup container, @javax.annotation.Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_chat, container, false);
        view.setBackgroundColor(DisplayStyleUtils.getDefaultChatScreenBackground());

        // Needed for onCreateOptionsMenu to run, which is where the call items are created.
        setHasOptionsMenu(true);

        // init view model
        chatViewModel = ViewModelProviders.of(this).get(AbsChatViewModel.class);

        // Defaults apply when the key was never stored: video is allowed and audio is not.
        isVideoEnabled = Prefs.getBoolean("ALLOW_VIDEO", true);
        isAudioEnabled = Prefs.getBoolean("ALLOW_AUDIO", false);
        // Finds the views and creates the adapter that the observers, setToolbar and all click
        // handling rely on.
        initViews(view);

        // Both observers are bound to the view lifecycle, so they stop with this view and are
        // added again by the next onCreateView.
        observeTenantSettings();
        observeFollowUpSettings();

        registerForSoftKeyboardVisibilityChange();

        setToolbar(getActivity());
        return view;
    }

    @Override
    public void onViewCreated(View view, @javax.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        prepareActionBar();
        restoreActionBar();

        // Set here and set to null in onStop, so photo callbacks are tied to the started state.
        TakePhoto.getInstance().setPhotoTakenListenerIfNeeded(this);

        FCMService.deleteChatNotifications(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resets the stored flag once the chat screen is resumed, so it does not apply again.
        if (Prefs.shouldTheUserGoToChatScreen()) {
            Prefs.setUserSentToChatScreenFlag(false);
        }

        // Paired with the false written in onPause, so the stored CHAT_STATE_RECEIVER value is
        // true only while this fragment is resumed.
        sendChatOpenedSignal(true);
        bottomNavigationBarController.setBottomNavigationBarVisibility(true);
        // Tenant settings are observed again on each resume, so panel visibility and the
        // working-hours banner are re-evaluated.
        observeTenantSettings();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops any pending chatbot follow-up, hides the chatbot buttons and attachment panel and
        // re-enables the input panel.
        removeFollowUpTimer();

        // Cancelling an Animator still delivers onAnimationEnd, so a panel that was closing is
        // still set to GONE.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        sendChatOpenedSignal(false);
    }

    @Override
    public void onStop() {
        // The trimmed draft is saved under chat_message_draft here, so inputMessage must still be
        // set when onStop runs.
        Utils.hideKeyboard(inputMessage);
        // save message draft
        Prefs.putString("chat_message_draft", inputMessage.getText().toString().trim());

        TakePhoto.getInstance().setPhotoTakenListenerIfNeeded(null);
        restoreActionBar();

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelSnackBar();
        TakePhoto.getInstance().clearAlbumDirRemainDays(5);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver registered in onCreate is unregistered only when an activity is still
        // attached, mirroring the check at registration.
        if (getActivity() != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    @Override
    protected String remoteResIdentifier() {
        return "PersonalChat";
    }

    @Override
    protected String pageNameForAnalytics() {
        return "Personal chat";
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The audio item is added first, so with equal order values it appears before the video
        // item.
        menuCallAudio = menu.add(0, MENU_ITEM_CALL, 0, R.string.chat_call);

        Drawable phoneDrawable = Res.getDrawable(R.drawable.ic_chat_phone);
        Drawable videoDrawable = Res.getDrawable(R.drawable.ic_chat_video);

        // Icons are tinted with the remote header font colour only when the screen resources and
        // that colour exist; otherwise the drawables keep their own colours.
        ScreenResources resources = App.get().resourceProvider().loadScreenResource(remoteResIdentifier());
        if (resources != null && resources.headerFont() != null) {
            UiUtils.setDrawableTint(phoneDrawable, resources.headerFont());
            UiUtils.setDrawableTint(videoDrawable, resources.headerFont());
        }

        menuCallAudio.setIcon(phoneDrawable);
        menuCallAudio.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        menuCallVideo = menu.add(0, MENU_ITEM_VIDEO, 0, R.string.chat_video);
        menuCallVideo.setIcon(videoDrawable);
        menuCallVideo.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        // Visibility depends on isChatConnected and the allow flags, so the items may start
        // hidden.
        updateCallMenuButtons();

        // Menu item colours use the stored header button colour, falling back to the light_purple
        // resource.
        super.updateMenuItemsColors(toolbar, Utils.getColorCorrectlyFormatted(Prefs.getChatButtonsColorHeader(),
                requireContext().getResources().getColor(R.color.light_purple)));
    }

    /**
     * Applies the stored header background and text colours, each falling back to a default from
     * DisplayStyleUtils.
     */
    private void setToolbarColors() {
        int backgroundColor = Utils.getColorCorrectlyFormatted(Prefs.getChatHeaderBackgroundColor(),
                DisplayStyleUtils.getDefaultHeaderBackgroundColor());
        toolbar.setBackgroundColor(backgroundColor);

        int textColor = Utils.getColorCorrectlyFormatted(Prefs.getChatHeaderTextColor(),
                DisplayStyleUtils.getDefaultHeaderTextColor());
        // Relies on the toolbar's first child being the title text view; any other first child
        // makes this cast throw.
        AppCompatTextView toolbarTitle = (AppCompatTextView) toolbar.getChildAt(0);
        toolbarTitle.setTextColor(textColor);
    }

    /**
     * Unchecked cast: the type chosen by the caller must match what onCreateAdapter stored, or a
     * ClassCastException appears at the call site.
     */
    public <T extends RecyclerView.Adapter> T getAdapter() {
        return (T) adapter;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the two call items are handled here; any other id goes to the base class.
        if (item.getItemId() != MENU_ITEM_CALL && item.getItemId() != MENU_ITEM_VIDEO) {
            return super.onOptionsItemSelected(item);
        }
        // Without a connection an alert is shown and the event is still reported as consumed.
        if (!Utils.hasInternetConnection()) {
            Dialogs.alert(getContext(), getString(R.string.please_check_connection));
            return true;
        }
        showCallParticipantsDialogs();
        return true;
    }

    private void observeTenantSettings() {
        LiveData<ApiResponse<TenantBean>> tenantSettings = getViewModel(MainViewModel.class).getTenantSettings();
        tenantSettings.observe(getViewLifecycleOwner(), tenantBeanApiResponse -> {
            // Failed or empty responses are ignored, leaving the panel and banner as they were.
            if (tenantBeanApiResponse.isSuccessful() && tenantBeanApiResponse.body != null) {
                final boolean isGone = checkChatVisibility(tenantBeanApiResponse.body);
                if (isGone) {
                    loadWorkingHours();
                }
            }
        });
    }

    /**
     * When the trigger observer reports true, content is refreshed, chatbot buttons are hidden and
     * the input panel is re-enabled; false is ignored.
     */
    private void observeFollowUpSettings() {
        chatViewModel.getTriggerEventObserver().observe(getViewLifecycleOwner(), isThnighHappened -> {
            if (isThnighHappened) {
                refreshContent();
                hideChatBotButtons();
                changeStatusOfTheInputPanel(true);
            }
        });
    }

    /**
     * Observed with the view lifecycle; each emission re-evaluates the off-hours banner against
     * the current time.
     */
    private void loadWorkingHours() {
        WorkHoursViewModel hoursViewModel = getViewModel(WorkHoursViewModel.class);
        LiveData<ApiResponse<WorkHours>> workingHoursResponse = hoursViewModel.workHours();
        workingHoursResponse.observe(getViewLifecycleOwner(), it -> {
            // A failed request is only logged; processing continues with whatever body it carries.
            if (!it.isSuccessful()) {
                Timber.tag(TAG).d("loadWorkHours request failed %s", it.errorMessage);
            }

            WorkHours newHours = it.body;
            // A null body hides the banner, and checkWorkHours below hides it again because null
            // hours count as disabled.
            if (newHours == null) {
                Timber.tag(TAG).d("getT work hours new value empty");
                cancelSnackBar();
            }

            checkWorkHours(getView(), newHours);
        });
    }

    /**
     * The input panel is shown when visibility equals the ReadAndWrite ordinal, or equals the
     * ReadOnlyForNonProgram ordinal while a non-zero group id is stored. For example,
     * ReadOnlyForNonProgram with group id 0 hides the panel and cancels the banner. The result is
     * true only when the panel is shown and visibility is not 0, and the caller then loads working
     * hours.
     */
    private boolean checkChatVisibility(TenantBean tenant) {
        ChatSettings chatSettings = tenant.getChatSettings();
        int chatVisibility = chatSettings.getChatVisibility();
        boolean showIndicator = false;
        boolean limited = chatVisibility == ChatSettings.ChatVisibility.ReadAndWrite.ordinal();
        boolean outOfProgram = chatVisibility == ChatSettings.ChatVisibility.ReadOnlyForNonProgram.ordinal();
        // A stored group id of 0, or none at all since 0 is the default, counts as having no
        // group.
        boolean hasGroup = Prefs.getInt("group id", 0) != 0;

        showIndicator = limited || (outOfProgram && hasGroup);

        if (!showIndicator) {
            cancelSnackBar();
        }

        // Uses requireView, so this must only run while the view exists; the view-lifecycle
        // observer that calls it keeps that true.
        requireView().findViewById(R.id.panel_input_message).setVisibility(showIndicator ? View.VISIBLE : View.GONE);
        // The overlay text goes into the banner for visibility 1, and for visibility 2 only when
        // no group is stored; other values or empty text leave the banner as it is.
        if (!Strings.isEmpty(chatSettings.getChatOverlayText())) {
            switch (chatVisibility) {
                case 1:
                    setSnackBarText(requireView(), chatSettings.getChatOverlayText());
                    break;
                case 2:
                    if (!hasGroup) {
                        setSnackBarText(requireView(), chatSettings.getChatOverlayText());
                    }
                default:
                    break;
            }
        }
        return !showIndicator || chatVisibility == 0 ? false : true;
    }

    /**
     * Shows the off-hours banner only when work hours are enabled and the current time falls
     * outside them; the text fills the template with the next working slot formatted as HH:mm. In
     * every other case, including null hours, no next slot or being inside hours, the banner is
     * hidden.
     */
    protected void checkWorkHours(View anchorView, WorkHours workHours) {
        Date currentDate = new Date();
        int currentDay = ChatUtils.getCurrentDay();
        // Null work hours count as disabled, so the check below short-circuits and workHours is
        // not dereferenced.
        boolean enable = workHours != null && workHours.getEnableWorkHours();

        if (enable && !ChatUtils.isInWorkingHours(workHours, currentDay, currentDate)) {
            WorkHourUiModel nextWorkHours = ChatUtils.findNextWorkinghours(workHours, currentDay, currentDate);
            Timber.tag(TAG).d("workhour template is %1s, nextWorkHours %2s", workHours.getOffHoursMessageTemplate(), nextWorkHours);
            if (nextWorkHours != null) {
                String snackbarText = ChatUtils.formatHoursTemplate(workHours, nextWorkHours, "HH:mm");
                setSnackBarText(anchorView, snackbarText);
            } else {
                cancelSnackBar();
            }

            return;
        }

        cancelSnackBar();
    }

    /**
     * INVISIBLE keeps the banner's layout space, unlike GONE; nothing happens once the view is
     * gone.
     */
    private void cancelSnackBar() {
        View view = getView();
        if (view != null) {
            view.findViewById(R.id.snackbar_layout).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both the text view and the banner are looked up under anchorView, so it must contain them,
     * as the fragment root does.
     */
    private void setSnackBarText(View anchorView, String text) {
        TextView textView = anchorView.findViewById(R.id.snack_text);
        textView.setText(text);
        anchorView.findViewById(R.id.snackbar_layout).setVisibility(View.VISIBLE);
    }

    //==============================================================================================
    // Call functions

    protected void showCallParticipantsDialogs() {
        // Observed with the fragment's own lifecycle, not the view's; a null response or body
        // shows no dialog.
        App.get().getRepositoryProvider().provideRepository().getContacts().observe(this, it -> {
            if (it == null || it.body == null) {
                return;
            }
            // The body goes through a raw ArrayList cast, so it must be an ArrayList at runtime.
            ChatParticipantsDialog chatParticipantsDialog = ChatParticipantsDialog.create((ArrayList) it.body);
            chatParticipantsDialog.show(getChildFragmentManager(), null);
        });
    }

    //==============================================================================================
    // Messages
    private void setToolbar(Activity activity) {
        // Sets the chat title on the toolbar found in initViews, then applies header colours from
        // preferences.
        setToolbar(toolbar, getString(R.string.title_chat), false);
        setToolbarColors();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results TakePhoto recognises as a successful photo request are forwarded, with this
        // fragment as the listener.
        if (TakePhoto.getInstance().isPhotoRequestOk(requestCode, resultCode)) {
            TakePhoto.getInstance().onActivityResult(requestCode, resultCode, data, this);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the send, attach, camera, gallery and error views wired in
        // initViews; a click on the error view does nothing.
        switch (v.getId()) {
            case R.id.button_send:
                sendMessage();
                break;
            case R.id.button_attach:
                toggleAddAttachmentMenu();
                break;
            case R.id.add_attachment_camera:
                // Camera and gallery first toggle the attachment panel, closing it while it is
                // open.
                toggleAddAttachmentMenu();
                // The keyboard is hidden before the camera opens; both camera and gallery need a
                // connection and otherwise show an alert.
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(inputMessage.getWindowToken(), 0);
                if (Utils.hasInternetConnection()) {
                    TakePhoto.getInstance().showCamera(this, resizeRequest());
                } else {
                    Dialogs.alert(getContext(), getString(R.string.please_check_connection));
                }
                break;
            case R.id.add_attachment_gallery:
                toggleAddAttachmentMenu();
                if (Utils.hasInternetConnection()) {
                    TakePhoto.getInstance().showGallery(this, resizeRequest());
                } else {
                    Dialogs.alert(getContext(), getString(R.string.please_check_connection));
                }
                break;
            case R.id.error_message:

                break;
        }
    }

    @Override
    public void onMessageClicked(Message message) {
    }

    @Override
    public void onAttachmentClicked(Message message) {
        // Only the first attachment is looked at, and only a photo opens the image viewer; other
        // types are ignored.
        if (message == null || !message.hasAttachments()) {
            return;
        }

        ChatAttachment attachment = message.getAttachments().get(0);

        switch (attachment.getType()) {
            case "photo":
                ViewImageActivity.launch(getActivity(), attachment.getUrl());
                break;
            default:
                break;
        }
    }

    @Override
    public void onGraphClicked(Message message) {
        // Opens the graph screen with chart data from the subclass and the send date, only for
        // graph messages and only while an activity is attached.
        if (message instanceof MessageGraph && getActivity() != null) {
            ViewGraphActivity.launch(getActivity(), getChartData(message), message.getDateSent());
        }
    }

    @Override
    public void onFileClicked(Message message, int position) {
        if (message == null || !message.hasAttachments()) {
            return;
        }

        ChatAttachment attachment = message.getAttachments().get(0);

        // Only file attachments are handled: a local copy found by name opens directly, otherwise
        // a download starts, with the short name passed for both name arguments.
        if (attachment.getType().equals("file")) {
            File file = FileUtils.getPath(getActivity(), attachment.getName());
            if (file.exists()) {
                new PatientFileManager().openFile((CoreActivity) getActivity(), file, R.string.permission_write_external_storage_file_open_explanation);
            } else {
                // The status is changed before notifyItemChanged so the redrawn row reflects the
                // pending download; onFileDownloadComplete later sets 2 or 0.
                message.getAttachments().get(0).setFileStatus(1);
                adapter.notifyItemChanged(position);
                fileLoaderManager.startDownload((CoreActivity) getActivity(), attachment.getShortName(), attachment.getShortName(),
                        attachment.getUrl(), attachment.getName(), R.string.permission_write_external_storage_file_explanation);
            }
        }
    }

    protected abstract String getChartData(Message message);

    @Override
    public void onFileDownloadComplete(String fileName, boolean isSuccess) {
        Timber.i("onFileDownloadComplete:  isSuccess = " + isSuccess +
                ", file name = " + fileName);
        int position = ((BaseMessagesAdapter) adapter).findPositionByFileName(fileName);
        if (position != -1) {
            Message message = ((BaseMessagesAdapter) adapter).getItem(position);
            // A row without attachments is left unchanged and not redrawn.
            if (!message.hasAttachments()) {
                return;
            }

            // Success sets status 2; failure sets 0 and shows an alert; the row is redrawn either
            // way.
            if (isSuccess) {
                message.getAttachments().get(0).setFileStatus(2);
            } else {
                message.getAttachments().get(0).setFileStatus(0);
                com.ellator.core.utils.Dialogs.alert(getActivity(), getString(R.string.file_download_error));
            }

            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onNewMessagesAddedToTheBeginning() {
        // Scrolls to position getItemCount minus 1, the last row; with an empty list that is -1.
        layoutManager.scrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    public void onPhotoTaken(File photoFile) {
        // Hands the photo to sendPhotoDialog, which does nothing in this class.
        sendPhotoDialog("photo", photoFile);
    }

    @Override
    public void onPhotoError() {
        Toast.makeText(getContext(), R.string.unable_to_get_response, Toast.LENGTH_SHORT).show();
    }

    private void prepareActionBar() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) actionBar.hide();
    }

    private void restoreActionBar() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) actionBar.show();
    }

    private void sendChatOpenedSignal(boolean chatOpened) {
        Prefs.putBoolean("CHAT_STATE_RECEIVER", chatOpened);
    }

    private void initViews(View view) {
        toolbar = (Toolbar) view.findViewById(com.wellness.aha.R.id.toolbar);
        chatBotButtonsRecycler = view.findViewById(R.id.chatBotButtonsRecyclar);
        // The chatbot adapter is configured as soon as its recycler is found.
        configureChatbotAdapter();
        buttonSend = view.findViewById(R.id.button_send);
        buttonAttach = view.findViewById(R.id.button_attach);
        panelAddAttachment = view.findViewById(R.id.add_attachment_panel);
        inputMessage = (EditText) view.findViewById(R.id.input_message);
        progressSendMessage = (ProgressBar) view.findViewById(R.id.sending_progressbar);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        horizontalProgressBar = (ProgressBar) view.findViewById(R.id.horizontal_progress_bar);
        errorMessage = (TextView) view.findViewById(R.id.error_message);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        View albumView = view.findViewById(R.id.add_attachment_gallery);
        View cameraView = view.findViewById(R.id.add_attachment_camera);

        layoutManager = new LinearLayoutManager(getContext());
        // Stacking from the end keeps a short list anchored to the bottom, next to the input
        // panel.
        layoutManager.setStackFromEnd(true);

        recyclerView.setLayoutManager(layoutManager);
        // The subclass must assign adapter here; it is attached on the next line, and the scroll
        // listener and other methods read it.
        onCreateAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only upward scrolls, with negative dy, can trigger history loading.
                if (dy < 0) {
                    onChatListScrolled();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // isScrolledToBottom is recomputed only when scrolling stops: true when the last
                // item is completely visible.
                if (adapter != null && layoutManager != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isScrolledToBottom = layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1;
                }
            }
        });


        errorMessage.setOnClickListener(this);
        buttonSend.setOnClickListener(this);
        buttonAttach.setOnClickListener(this);
        albumView.setOnClickListener(this);
        cameraView.setOnClickListener(this);
        inputMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The send action sends only non-blank text; returning false otherwise lets the
                // editor handle the action normally.
                if (actionId == EditorInfo.IME_ACTION_SEND && !TextUtils.isEmpty(inputMessage.getText().toString().trim())) {
                    sendMessage();
                    return true;
                }
                return false;
            }
        });
        inputMessage.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While isOnline is false, typing neither updates the send button nor sends typing
                // events.
                if (isOnline()) {
                    updateSendButton(s.toString().trim());
                    sendUserIsTypingEvent();
                }
            }
        });

        // The send button starts disabled until text is entered while connected.
        buttonSend.setEnabled(false);
        progressSendMessage.setVisibility(View.GONE);
    }

    private void resetViews() {
        buttonSend = null;
        buttonAttach = null;
        panelAddAttachment = null;
        inputMessage = null;
        progressBar = null;
        horizontalProgressBar = null;
        errorMessage = null;
        recyclerView = null;
        layoutManager = null;
        adapter = null;
    }

    /**
     * Must assign the adapter field; initViews attaches it to the list right after this call.
     */
    protected abstract void onCreateAdapter();

    protected void initAdapter(List<Message> messages) {
    }

    protected void setAdapter(List<Message> messages, SparseArray<ChatParticipant> partsArray) {
    }

    protected abstract void refreshContent();

    protected abstract void markMessageAsRead(List<Message> messages);

    /**
     * The only place isLoading is cleared, so history loading stays blocked until this is called.
     */
    protected void cancelHorizontalProgress() {
        horizontalProgressBar.setVisibility(View.GONE);
        isLoading = false;
    }

    protected void sendPhotoDialog(String attachmentType, File file) {
    }

    protected void toggleAddAttachmentMenu() {
        // A running animation is ended, not cancelled, so its end listener finishes the previous
        // open or close before the current visibility is read.
        if (animator != null && animator.isRunning()) {
            animator.end();
        }

        boolean isVisible = panelAddAttachment.getVisibility() == View.VISIBLE;

        buttonAttach.setActivated(!isVisible);

        int attachmentPanelHeight = Res.getDimensionPixelSize(R.dimen.attachment_panel_height);
        // Captured before the animation starts, so the update listener follows the bottom only if
        // the user was there when the toggle began.
        boolean isAtBottom = layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1;

        // Animates the panel height over 150 ms between 0 and attachment_panel_height; when
        // opening the panel becomes visible at the start, and when closing it becomes GONE at the
        // end. Each update scrolls the list by the added height, so a 10 px step moves the list 10
        // px and the last message stays in view.
        animator = Animators.height(
                panelAddAttachment,
                isVisible ? attachmentPanelHeight : 0,
                isVisible ? 0 : attachmentPanelHeight,
                150L,
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (!isVisible) {
                            panelAddAttachment.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (isVisible) {
                            panelAddAttachment.setVisibility(View.GONE);
                        }
                    }
                },
                new Animators.UpdateListener() {
                    @Override
                    public void onUpdate(int addedHeight) {
                        // Scroll chat to bottom if user viewing bottom messages
                        if (recyclerView != null && isAtBottom) {
                            recyclerView.scrollBy(0, addedHeight);
                        }
                    }
                }
        );
        animator.start();
    }

    // Send indicator methods
    protected void sendUserIsTypingEvent() {
        // Each keystroke sends 1 at once and reschedules one runnable that sends 2 after 1000 ms
        // without another keystroke. Keystrokes at 0, 400 and 900 ms send three 1s, then one 2 at
        // about 1900 ms.
        sendIsTypingNotification(1);
        if (runnableSendFinishTyping == null) {
            runnableSendFinishTyping = new Runnable() {
                @Override
                public void run() {
                    sendIsTypingNotification(2);
                }
            };
        } else {
            Utils.cancelRunOnUiThread(runnableSendFinishTyping);
        }

        Utils.runOnUiThread(runnableSendFinishTyping, DEFAULT_IS_TYPING_DELAY);
    }

    protected abstract void sendIsTypingNotification(int value);

    protected void onChatListScrolled() {
        // Loads the previous page only when no load is running and the first item is visible; the
        // horizontal bar stays visible until cancelHorizontalProgress.
        if (!isLoading && layoutManager.findFirstVisibleItemPosition() == 0) {
            L.d("load history");
            horizontalProgressBar.setVisibility(View.VISIBLE);
            isLoading = true;
            loadMessagesHistory();
        }
    }

    protected abstract void sendMessage();

    protected abstract void sendMessage(Message message);

    protected abstract void loadMessagesHistory();

    protected abstract boolean isOnline();

    protected void updateSendButton(String messageBody) {
        // Empty text always disables sending; otherwise the button follows isChatConnected.
        if (TextUtils.isEmpty(messageBody)) {
            buttonSend.setEnabled(false);
        } else {
            buttonSend.setEnabled(isChatConnected);
        }
    }

    protected void updateCallMenuButtons() {
        // Skipped until onCreateOptionsMenu has created both items.
        if (menuCallAudio != null && menuCallVideo != null) {
            menuCallAudio.setVisible(isChatConnected && isAudioEnabled);
            menuCallVideo.setVisible(isChatConnected && isVideoEnabled);
        }
    }

    /**
     * Photos are downscaled to at most the screen width; a height of 0 lets Picasso keep the
     * aspect ratio, and onlyScaleDown leaves smaller images untouched.
     */
    private Request resizeRequest() {
        final int maxWidth = Res.getDisplayMetrics().widthPixels;
        return new Request.Builder(42)
                .resize(maxWidth, 0)
                .onlyScaleDown().build();
    }

    /**
     * Shows the preview with Send and Cancel; Send starts disabled and nothing here enables it, so
     * the caller holding the returned dialog must do so.
     */
    protected AlertDialog showAttachmentDialog(final String attachmentType, File file, DialogInterface.OnClickListener clickListener) {
        View attachmentView = uploadingAttachmentView(attachmentType, file);

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(attachmentView)
                .setPositiveButton(getString(R.string.send), clickListener)
                .setNeutralButton(getString(android.R.string.cancel), null)
                .show();

        Button positiveBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveBtn.setEnabled(false);

        return dialog;
    }

    protected View uploadingAttachmentView(final String attachmentType, File file) {
        View view = View.inflate(getContext(), R.layout.item_uploading_attachment, null);

        ImageView image = view.findViewById(R.id.image);
        // Side effect: progressLoadPhoto now points at this dialog's bar, replacing any earlier
        // one.
        progressLoadPhoto = view.findViewById(R.id.progress_load_photo);

        // Only a photo gets a preview, loaded as a rounded, centre-cropped square of
        // photo_dialog_size without upscaling; other types keep an empty image.
        switch (attachmentType) {
            case "photo": {
                int photoSize = Res.getDimensionPixelSize(R.dimen.photo_dialog_size);
                CustomPicassoProvider.getInstance().get()
                        .load(file)
                        .transform(Transformations.roundCorners(Res.get()))
                        .resize(photoSize, photoSize)
                        .centerCrop()
                        .onlyScaleDown()
                        .into(image);
                break;
            }
        }

        return view;
    }

    private void registerDownloadBroadcastReceiver() {
        receiver = new DownloadBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (getActivity() != null) {
            // Skipped if no activity is attached, and onDestroy makes the same check before
            // unregistering.
            getActivity().registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Only direct children of the input panel are toggled; nested views keep their state.
     */
    void changeStatusOfTheInputPanel(boolean enabled) {
        View view = getView();
        if (view == null) {
            return;
        }
        RelativeLayout panelInputMessage = view.findViewById(R.id.panel_input_message);
        for (int i = 0; i < panelInputMessage.getChildCount(); i++) {
            panelInputMessage.getChildAt(i).setEnabled(enabled);
        }
    }

    private void configureChatbotAdapter() {
        // Each chatbot button tap sends its label and data as a message.
        ChatbotButtonsAdapter.ChatbotClickListener clickListener = (label, data) -> sendChatbotMessage(label, data);
        chatbotButtonsAdapter = new ChatbotButtonsAdapter(getContext(), new ArrayList<>(), clickListener);
        chatBotButtonsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        chatBotButtonsRecycler.setAdapter(chatbotButtonsAdapter);
    }

    void handleFollowUpMessages(ChatbotDataModel chatbotDataModel) {
        // Without follow-up settings nothing is scheduled.
        if (!chatbotDataModel.haveFollowupSettings()) {
            return;
        }
        ChatbotFollowUpSettingsModel followUpSettings = chatbotDataModel.getFollowUpSettings();
        eventObject = followUpSettings.getRelatedEvent();
        // Posts the follow-up after the configured timeout; removeFollowUpTimer cancels it on
        // pause, on a chatbot tap and after it fires.
        handler.postDelayed(followUpMessageRunnable, followUpSettings.getTimeoutMilliSeconds());
    }

    /**
     * Hands the stored event to the view model, then removes the timer and resets the chatbot UI.
     */
    private final Runnable followUpMessageRunnable = () -> {
        chatViewModel.triggerChatEvent(eventObject);
        removeFollowUpTimer();
    };

    /**
     * Besides removing the pending runnable, hides the chatbot buttons and attachment panel and
     * re-enables the input panel.
     */
    private void removeFollowUpTimer() {
        hideChatBotButtons();
        changeStatusOfTheInputPanel(true);
        handler.removeCallbacks(followUpMessageRunnable);
    }

    private void hideChatBotButtons() {
        // The attachment panel is hidden too, without animation and without resetting the attach
        // button's activated state.
        chatBotButtonsRecycler.setVisibility(View.GONE);
        panelAddAttachment.setVisibility(View.GONE);
    }

    private void sendChatbotMessage(String text, JsonObject dataJson) {
        // Cancels the follow-up before sending, so the timer cannot fire after a button has been
        // tapped.
        removeFollowUpTimer();
        changeStatusOfTheInputPanel(true);
        Message message = new Message();
        message.setText(text);
        HashMap<String, String> hashMap = new HashMap<>();
        // Marks the message with DataType 7 and carries the button data as JSON text, or {} when
        // the data is null.
        hashMap.put("DataType", "7");
        hashMap.put("Data", dataJson == null ? "{}" : dataJson.toString());
        message.setProperties(hashMap);
        sendMessage(message);
        hideChatBotButtons();
    }

    /**
     * Forwards each ACTION_DOWNLOAD_COMPLETE broadcast to the file loader; it does no filtering of
     * its own beyond that action.
     */
    private class DownloadBroadcastReceiver extends BroadcastReceiver {
        public DownloadBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.i("onReceive " + intent.getAction() + ", " + intent.getDataString());
            fileLoaderManager.receiveDownloadComplete(intent);
        }
    }
}
