/*
 * Shows one team's discussion as a paged list of posts, with the newest post at the bottom, and
 * lets the member send text or a photo. A load starts in requestGetDiscussionPosts, runs through
 * the repository on an io thread and ends in handleResponse on the main thread. handleResponse
 * compares the server totals with the stored counters, reverses each page into display order,
 * marks time labels and avatars, and then either replaces discussionPosts and the adapter or
 * prepends to them. pageIndex, isLoading and the four total counters are the shared state that
 * decides when an older page may load. Sending a post, a push notification, a time zone change or
 * totals that disagree with the server all lead to reloadFirstPage.
 */
package com.vl.coaching.ui.groupchat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellator.core.components.ViewImageActivity;
import com.ellator.core.utils.Fragments;
import com.ellator.core.utils.graphics.Transformations;
import com.squareup.picasso.Request;
import com.vl.coaching.R;
import com.vl.coaching.fcm.FCMService;
import com.vl.coaching.models.GroupChatInputParam;
import com.vl.coaching.models.logs.Photo;
import com.vl.coaching.models.responses.GetDiscussionResponse;
import com.ellator.core.picasso.CustomPicassoProvider;
import com.vl.coaching.ui.BottomNavigationBarController;
import com.vl.coaching.ui.TextWatcherAdapter;
import com.vl.coaching.ui.fragment.questions.BaseChatFragment;
import com.vl.coaching.ui.viewmodel.TimeZoneViewModel;
import com.vl.coaching.util.Animators;
import com.vl.coaching.util.Cryptographer;
import com.vl.coaching.util.DateUtils;
import com.vl.coaching.util.Dialogs;
import com.vl.coaching.util.L;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.Res;
import com.vl.coaching.util.TakePhoto;
import com.vl.coaching.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Shows messages from all members of one team.
 */
public class GroupChatFragment extends BaseChatFragment implements View.OnClickListener,
        TakePhoto.OnPhotoTakenListener, GroupChatAdapter.OnGroupChatClickListener,
        FCMService.ReceiveNewPostListener {

    /**
     * Number of posts asked for per page; requestGetTotalNumberPosts asks for length 0 instead, so
     * it only reads the totals.
     */
    private static final int LENGTH = 50;
    /**
     * Item id given to Menu.add in onCreateOptionsMenu and matched again in onOptionsItemSelected.
     */
    private static final int MENU_ITEM_INFO = 1;
    /**
     * Thirty minutes in milliseconds (30 × 60 × 1000 = 1,800,000). updatePostsInStack keeps a
     * post's time label hidden while the summed gaps since the last shown label stay at or below
     * this.
     */
    static final long POSTS_SEQUENCE_MAX_DELAY = 30 * 60 * 1000;

    /**
     * Holds the subscriptions of both request methods. reloadFirstPage clears it to drop pending
     * answers, and onDestroyView disposes it.
     */
    private CompositeDisposable compositeDisposable;
    private LinearLayoutManager layoutManager;
    private TextView emptyView;
    private ProgressBar progressBar, horizontalProgressBar, progressLoadPhoto;
    private View buttonSend, buttonAttach, panelAddAttachment, panelSendMessage;
    private Animator animator;
    private Toolbar toolbar;
    private GroupChatAdapter adapter;
    private MenuItem info;
    /**
     * Kept in a field so onDestroyView can remove exactly this observer from the view model.
     */
    private Observer<Integer> observer;
    private GroupChatViewModel viewModel;
    private BottomNavigationBarController bottomNavigationBarController;

    /**
     * Set true when a page request starts and false on its answer or error, so scrolling cannot
     * start a second page load while one is running.
     */
    private boolean isLoading = false;
    /**
     * This and the next three counters are the server totals from the last accepted response.
     * Every later response is compared with them to tell whether the pages already loaded still
     * match the server's list.
     */
    private int totalNumberPosts = 0;
    private int totalNumberPostsIncludeDeleted = 0;
    private int totalComments = 0;
    private int totalCommentsIncludeDeleted = 0;
    /**
     * Posts that came from the server, in display order (oldest first). The field lives on the
     * fragment instance, so the posts survive when the view is recreated. It is null only until
     * the first initViews call. Preload placeholders are never stored here, only in the adapter.
     */
    private List<DiscussionPost> discussionPosts = null;

    /**
     * Next page to request, starting at 1. It rises only when a page returns posts, and
     * reloadFirstPage sets it back to 1.
     */
    private int pageIndex = 1;
    /**
     * Team id from the last accepted response. A value of 0 means no group, which hides the input
     * controls and the info menu item.
     */
    private int relatedID;
    private GroupDiscussionRepository repository = GroupDiscussion.getRepository();

    public static GroupChatFragment create() {
        return new GroupChatFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() != null) {
            // Watches the activity-scoped time zone flag with the view's lifecycle. A true value
            // fetches and labels the posts again from the first page; null and false are ignored.
            ViewModelProviders.of(getActivity())
                    .get(TimeZoneViewModel.class)
                    .getTimeZoneChangeData()
                    .observe(getViewLifecycleOwner(), timezoneHasChanged -> {
                        if (timezoneHasChanged != null && timezoneHasChanged) {
                            reloadFirstPage();
                        }
                    });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the interface. A failed cast is rethrown as an
        // IllegalStateException that names the interface, so the problem surfaces as soon as the
        // fragment attaches.
        try {
            bottomNavigationBarController = (BottomNavigationBarController) getActivity();
        } catch (ClassCastException e) {
            throw new IllegalStateException(
                    "Hosting activity must implement " + BottomNavigationBarController.class
                            .getSimpleName(), e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_group_chat, container, false);
        if (getActivity() != null) {
            // Scoped to the activity, so it outlives this view and any fragment of the same
            // activity sees the same instance. This is how the clicked position and comment counts
            // travel through it.
            viewModel = ViewModelProviders.of(getActivity()).get(GroupChatViewModel.class);
        }

        // A fresh container is made for each view because onDestroyView disposed the previous one,
        // and RxJava disposes anything added to an already disposed CompositeDisposable right
        // away.
        compositeDisposable = new CompositeDisposable();
        initViews(v);
        setToolbar(toolbar, getString(R.string.group_chat_title), false);
        registerForSoftKeyboardVisibilityChange();
        setHasOptionsMenu(true);
        // Reset here because a load cancelled by onDestroyView runs neither of its callbacks, so
        // isLoading could otherwise stay true and block all paging.
        isLoading = false;

        // pageIndex 1 means no page has been accepted yet, so the first page is fetched. Otherwise
        // the retained posts are already shown, and only the totals are checked; any change on the
        // server triggers a full reload.
        if (pageIndex == 1) {
            requestGetDiscussionPosts();
        } else {
            requestGetTotalNumberPosts();
        }
        // Registered after initViews because the observer reads the adapter.
        observe();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This fragment receives photo results only while started; onStop passes null to
        // unregister it.
        TakePhoto.getInstance().setPhotoTakenListenerIfNeeded(this);
        prepareActionBar();
        restoreActionBar();
        inputMessage.setVisibility(View.VISIBLE);
        buttonSend.setVisibility(View.VISIBLE);
        buttonAttach.setVisibility(View.VISIBLE);
        // Clears the group chat notifications whenever the chat becomes visible.
        FCMService.deleteGroupChatNotifications(getActivity());
    }

    @Override
    public void onStop() {
        Utils.hideKeyboard(inputMessage);
        // Stops photo results from reaching this fragment while it is not started.
        TakePhoto.getInstance().setPhotoTakenListenerIfNeeded(null);
        restoreActionBar();
        // Undoes the registration made in onResume, so push notifications no longer trigger
        // reloads once the fragment stops.
        FCMService.setReceiveNewPostListener(null);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        bottomNavigationBarController.setBottomNavigationBarVisibility(true);
        // Recomputes time labels and grouping of the retained posts before showing them again.
        if (discussionPosts != null) {
            updatePostsInStack(discussionPosts);
            adapter.updateList(discussionPosts);
        }
        // While resumed, a new-post push calls onReceiveNewPost, which reloads the first page.
        FCMService.setReceiveNewPostListener(this);
        inputMessage.clearFocus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending loads so their callbacks do not touch views that are being destroyed.
        compositeDisposable.dispose();
        // The observer was registered with the fragment itself as owner, not the view lifecycle,
        // so it stays active across view recreation. It must be removed here, or a recreated view
        // would add a second observer.
        viewModel.getNumberCommentsOfPost().removeObserver(observer);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_ITEM_INFO) {
            GroupChatInfoFragment fragment = new GroupChatInfoFragment();

            // Adds the info screen over this one, with slide animations for both entering and
            // leaving.
            Fragments.add(getFragmentManager(), R.id.fragment, fragment, null,
                    R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right,
                    true);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        info = menu.add(Menu.NONE, MENU_ITEM_INFO, Menu.NONE, R.string.group_chat_info);
        info.setIcon(R.drawable.ic_group_chat_info);
        info.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // Hidden when there is no group. handleResponse updates the item later if the menu already
        // exists by then.
        if (relatedID == 0) {
            info.setVisible(false);
        } else {
            info.setVisible(true);
        }
        updateMenuItemsColors(toolbar);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards only the results TakePhoto recognises, passing this fragment as the listener
        // for the outcome.
        if (TakePhoto.getInstance().isPhotoRequestOk(requestCode, resultCode)) {
            TakePhoto.getInstance().onActivityResult(requestCode, resultCode, data, this);
        }
    }

    private void observe() {
        // The count belongs to the post at the position stored in the view model by onReplyClick.
        // For example, if the post had 3 comments and the count is now 5, the delta is 2. Both
        // comment totals then rise by 2, so the next totals comparison matches the server instead
        // of forcing a reload.
        observer = count -> {
            int position = viewModel.getAdapterPosition();
            DiscussionPost post = adapter.getDiscussionPost(position);

            // A post is null when the stored position is outside the adapter's list. In that case,
            // or when the count is null, nothing changes.
            if (post != null && count != null) {
                int delta = count - post.CommentsCounter;
                post.CommentsCounter = count;
                adapter.updatePost(position, post);
                totalCommentsIncludeDeleted += delta;
                totalComments += delta;
            }
        };

        // Owned by the fragment, so it keeps observing while no view exists; onDestroyView removes
        // it.
        viewModel.getNumberCommentsOfPost().observe(this, observer);
    }

    private void requestGetDiscussionPosts() {
        // Without a connection nothing is requested and isLoading stays false, so a later scroll
        // can try again.
        if (!Utils.hasInternetConnection()) {
            Dialogs.alert(getContext(), getString(R.string.please_check_connection));
            return;
        }
        isLoading = true;

        // The full-screen spinner is used only when the first page loads with nothing on screen.
        // Otherwise the thin bar appears and the list stays visible.
        if (pageIndex == 1 && discussionPosts.size() == 0) {
            progressBar.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } else {
            // Posted to the view's queue, so the change runs later on the main thread rather than
            // inside the current callback.
            horizontalProgressBar.post(() -> horizontalProgressBar.setVisibility(View.VISIBLE));
        }

        // Requests page pageIndex of LENGTH posts. The network call runs on the io scheduler, and
        // the result comes back on the main thread because handleResponse touches views.
        Disposable disposable = repository.getDiscussionPosts(pageIndex, LENGTH)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::handleResponse,
                        error -> {
                            L.e("Error to download list of posts: " + error);
                            // pageIndex is not changed on error, so the next attempt asks for the
                            // same page again.
                            isLoading = false;
                            horizontalProgressBar.setVisibility(View.GONE);
                            Dialogs.alert(getContext(), Res.getString(R.string.unable_to_get_response));
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                );

        compositeDisposable.add(disposable);
    }

    private void requestGetTotalNumberPosts() {
        if (!Utils.hasInternetConnection()) {
            Dialogs.alert(getContext(), getString(R.string.please_check_connection));
            return;
        }
        // Page 1 with length 0 asks only for the totals; the response's posts are not used. For
        // example, if 120 posts are stored and the server now reports 121, the counts differ and
        // the first page is reloaded.
        Disposable disposable = repository.getDiscussionPosts(1, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            if (totalNumberPosts != response.TotalRows
                                    || totalNumberPostsIncludeDeleted != response.TotalRowsIncludeDeleted
                                    || totalComments != response.TotalCommentsInProgram
                                    || totalCommentsIncludeDeleted != response.TotalCommentsInProgramWithDeleted) {
                                reloadFirstPage();
                            }
                        },
                        error -> L.e("Error to get total number of posts: " + error)
                );

        compositeDisposable.add(disposable);
    }

    /**
     * Shows the given posts scrolled to the newest one at the bottom, or the empty state. Before
     * any response relatedID is still 0, so the empty state shows the no-group text until
     * handleResponse stores a team id.
     */
    private void initAdapter(List<DiscussionPost> posts) {
        progressBar.setVisibility(View.INVISIBLE);

        if (posts != null && !posts.isEmpty()) {
            adapter.updateList(posts);
            recyclerView.setVisibility(View.VISIBLE);
            panelSendMessage.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            layoutManager.scrollToPosition(adapter.getItemCount() - 1);
        } else {
            recyclerView.setVisibility(View.GONE);
            panelSendMessage.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            if (relatedID == 0) {
                emptyView.setText(R.string.you_have_not_been_assigned_a_group);
            } else {
                emptyView.setText(R.string.label_no_history);
            }
        }
        // The input controls follow relatedID: they are hidden when there is no group and shown
        // otherwise.
        inputMessage.setVisibility((relatedID == 0) ? View.GONE : View.VISIBLE);
        buttonSend.setVisibility((relatedID == 0) ? View.GONE : View.VISIBLE);
        buttonAttach.setVisibility((relatedID == 0) ? View.GONE : View.VISIBLE);
    }

    private void initViews(View view) {
        toolbar = view.findViewById(com.wellness.aha.R.id.toolbar);
        buttonSend = view.findViewById(R.id.button_send);
        buttonAttach = view.findViewById(R.id.button_attach);
        panelAddAttachment = view.findViewById(R.id.add_attachment_panel);
        panelSendMessage = view.findViewById(R.id.panel_input_message);
        inputMessage = view.findViewById(R.id.input_message);
        progressBar = view.findViewById(R.id.progress_bar);
        horizontalProgressBar = view.findViewById(R.id.horizontal_progress_bar);
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyView = view.findViewById(R.id.empty_view_label);

        View addAttachmentFromGallery = view.findViewById(R.id.add_attachment_gallery);
        View addAttachmentFromCamera = view.findViewById(R.id.add_attachment_camera);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GroupChatAdapter(this);
        recyclerView.setAdapter(adapter);
        // On first creation the list starts as an empty LinkedList, which handleResponse later
        // prepends to with addAll at index 0. On a recreated view, the retained posts are
        // regrouped before they are shown.
        if (discussionPosts == null) {
            discussionPosts = new LinkedList<>();
        } else {
            updatePostsInStack(discussionPosts);
        }
        initAdapter(discussionPosts);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling up
                if (dy < 0) {
                    onChatListScrolled();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Records whether the last item is fully visible once scrolling stops;
                // isScrolledToBottom is a field inherited from the base class.
                if (adapter != null && layoutManager != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isScrolledToBottom = layoutManager.findLastCompletelyVisibleItemPosition()
                            == adapter.getItemCount() - 1;
                }
            }
        });

        buttonSend.setOnClickListener(this);
        buttonAttach.setOnClickListener(this);
        addAttachmentFromGallery.setOnClickListener(this);
        addAttachmentFromCamera.setOnClickListener(this);

        inputMessage.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The text is trimmed, so input that is only whitespace keeps Send disabled.
                updateSendButton(charSequence.toString().trim());
            }
        });

        // Send starts disabled until the text watcher sees non-blank text.
        buttonSend.setEnabled(false);
    }

    private void prepareActionBar() {
        // Hides the activity's support action bar when the activity and bar exist.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
    }

    private void updateSendButton(String text) {
        if (TextUtils.isEmpty(text)) {
            buttonSend.setEnabled(false);
        } else {
            buttonSend.setEnabled(true);
        }
    }

    /**
     * Loads older posts when the user scrolls up near the top of the list. All three conditions
     * must hold: no load is running, the first visible position is 10 or less, and fewer posts are
     * held than the server total. For example, with 50 of 120 posts held and position 8 visible,
     * the next page is requested.
     */
    private void onChatListScrolled() {
        if (!isLoading) {
            if (layoutManager.findFirstVisibleItemPosition() <= 10) {
                if (needToLoadMore()) {
                    L.d("load history");
                    requestGetDiscussionPosts();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_send:
                if (!Utils.hasInternetConnection()) {
                    Dialogs.alert(getContext(), getString(R.string.please_check_connection));
                } else {
                    // The message is trimmed before it is sent and also used for the placeholder.
                    String message = inputMessage.getText().toString().trim();
                    GroupChatInputParam param = new GroupChatInputParam();
                    param.setText(message);
                    param.setRelatedID(relatedID);
                    sendPost(param);
                    // A placeholder shows the message at once, but it is added only to the
                    // adapter. On success, reloadFirstPage replaces the list. On failure, sendPost
                    // resets the adapter to discussionPosts, which removes the placeholder.
                    DiscussionPost post = createPreloadPost(message, "");
                    adapter.addPost(post);
                    layoutManager.scrollToPosition(adapter.getItemCount() - 1);
                }
                break;
            case R.id.button_attach:
                toggleAddAttachmentMenu();
                break;
            case R.id.add_attachment_gallery:
                // The attachment panel is closed before the gallery opens; the camera branch does
                // the same.
                toggleAddAttachmentMenu();
                TakePhoto.getInstance().showGallery(this, resizeRequest());
                break;
            case R.id.add_attachment_camera:
                toggleAddAttachmentMenu();
                if (getActivity() != null) {
                    // The soft keyboard is hidden before the camera opens.
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(inputMessage.getWindowToken(), 0);
                    }
                }
                TakePhoto.getInstance().showCamera(this, resizeRequest());
                break;
        }
    }

    private Request resizeRequest() {
        // The target width is the screen width in pixels; a height of 0 lets Picasso keep the
        // photo's aspect ratio.
        int screenPixels = Res.getDisplayMetrics().widthPixels;
        return new Request.Builder(42)
                .resize(screenPixels, 0) // resize to screen width
                .onlyScaleDown() // don't upscale small photos
                .build();
    }

    /**
     * Opens or closes the attachment panel by animating its height over 150 ms. If the panel is
     * closed, it becomes visible when the animation starts and grows from 0 to the panel height.
     * If it is open, it shrinks to 0 and becomes GONE at the end.
     */
    private void toggleAddAttachmentMenu() {
        // A running animation is ended first so the panel's visibility holds its final state
        // before it is read below.
        if (animator != null && animator.isRunning()) {
            animator.end();
        }

        final int visibility = panelAddAttachment.getVisibility();
        final boolean isPanelShown = visibility == View.VISIBLE;

        buttonAttach.setActivated(!isPanelShown);

        int height = Res.getDimensionPixelSize(R.dimen.attachment_panel_height);
        // Captured before the animation starts. Only when the last item was fully visible is the
        // list scrolled by each height step, which keeps the newest message in view.
        final boolean isAtBottom = layoutManager.findLastCompletelyVisibleItemPosition() ==
                adapter.getItemCount() - 1;

        animator = Animators.height(panelAddAttachment,
                isPanelShown ? height : 0,
                isPanelShown ? 0 : height,
                150L,
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (!isPanelShown) {
                            panelAddAttachment.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (isPanelShown) {
                            panelAddAttachment.setVisibility(View.GONE);
                        }
                    }
                },
                scrollDelta -> {
                    if (recyclerView != null && isAtBottom) {
                        recyclerView.scrollBy(0, scrollDelta);
                    }
                });

        animator.start();
    }

    private void sendPost(GroupChatInputParam param) {
        // The input is cleared at once, before the result arrives. The result is observed with the
        // fragment as owner.
        inputMessage.setText(null);
        repository.addDiscussionPost(param).observe(this, response -> {
            if (response != null && response.isSuccessful()) {
                reloadFirstPage();
            } else {
                Dialogs.alert(getContext(), Res.getString(R.string.unable_to_get_response));
                // Resets the adapter to the server posts, which drops the placeholder that onClick
                // or sendPhotoDialog added.
                adapter.updateList(discussionPosts);
                layoutManager.scrollToPosition(adapter.getItemCount() - 1);
            }
        });
    }

    @Override
    public void onPhotoTaken(File photo) {
        // Each taken photo is shown in a confirmation dialog before anything is sent.
        L.i("onPhotoTaken " + photo);
        String type = "photo";
        sendPhotoDialog(type, photo);
    }

    @Override
    public void onPhotoError() {
        Toast.makeText(getContext(), R.string.unable_to_get_response, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a preview of the photo with Send and Cancel buttons. The preview is inflated before
     * the attachment check, and the method returns silently when no activity is attached. Send
     * adds a placeholder carrying the file's URI, then encodes the file into the request with
     * TakePhoto's MIME type, sends it and deletes the local file. Cancel does nothing.
     */
    private void sendPhotoDialog(String type, File photo) {
        View uploadingView = uploadingAttachmentView(type, photo);
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setView(uploadingView)
                .setPositiveButton(getString(R.string.send), (dialogInterface, i) -> {
                    if (!Utils.hasInternetConnection()) {
                        Dialogs.alert(getContext(), getString(R.string.please_check_connection));
                    } else {
                        DiscussionPost post = createPreloadPost("", Uri.fromFile(photo).toString());
                        adapter.addPost(post);
                        layoutManager.scrollToPosition(adapter.getItemCount() - 1);
                        if (photo != null) {
                            String image = Cryptographer.encodeImageToString(photo);
                            Photo photoModel = new Photo();
                            photoModel.setData(image);
                            photoModel.setType(TakePhoto.getInstance().getPhotoMimeType());
                            GroupChatInputParam param = new GroupChatInputParam();
                            param.setPhoto(photoModel);
                            param.setRelatedID(relatedID);
                            sendPost(param);
                            photo.delete();
                        }
                    }
                })
                .setNeutralButton(getString(android.R.string.cancel), null);

        AlertDialog alertDialog = builder.show();
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // The Send button is enabled, and the preview's spinner is hidden, as soon as the dialog
        // is shown.
        positiveButton.setEnabled(true);
        progressLoadPhoto.setVisibility(View.GONE);
    }

    private View uploadingAttachmentView(String type, File photo) {
        @SuppressLint("InflateParams")
        View view = View.inflate(getContext(), R.layout.item_uploading_attachment, null);
        ImageView image = view.findViewById(R.id.image);
        // Stored in a field so sendPhotoDialog can hide this spinner after the dialog is shown.
        progressLoadPhoto = view.findViewById(R.id.progress_load_photo);
        // The equals check decides the result: position is 0 only when type is "photo", and -1
        // otherwise.
        int position = type.hashCode() == 106642994 && type.equals("photo") ? 0 : -1;
        if (position == 0) {
            // The preview is center-cropped into a square of the dialog size with rounded corners
            // and is never upscaled.
            int dialogSize = Res.getDimensionPixelSize(R.dimen.photo_dialog_size);
            CustomPicassoProvider.getInstance().get()
                    .load(photo)
                    .transform(Transformations.roundCorners(Res.get()))
                    .resize(dialogSize, dialogSize)
                    .centerCrop()
                    .onlyScaleDown()
                    .into(image);
        }

        return view;
    }

    private void restoreActionBar() {
        // Shows the activity's support action bar again when the activity and bar exist.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
        }
    }

    @Override
    public void onGroupChatClick(int position) {
        // Plain clicks on a post are ignored
    }

    @Override
    public void onAttachmentGroupChatClick(int position) {
        DiscussionPost post = adapter.getDiscussionPost(position);
        // Opens the viewer only for a post that has a large photo URL while an activity is
        // attached.
        if (post != null && !TextUtils.isEmpty(post.AttachmentPhotoLargeUrl) && getActivity() != null) {
            ViewImageActivity.launch(getActivity(), post.AttachmentPhotoLargeUrl, true);
        }
    }

    @Override
    public void onReplyClick(int position) {
        // Opens the comment screen for the chosen post. The position is stored in the view model
        // so the comment-count observer can update that same post.
        DiscussionPost post = adapter.getDiscussionPost(position);
        GroupCommentFragment fragment = GroupCommentFragment.create(post);

        Fragments.replace(getParentFragmentManager(),
                R.id.fragment,
                fragment,
                null,
                R.anim.slide_in_right, // Enter
                R.anim.slide_out_left, // Exit
                R.anim.slide_in_left, // PopEnter
                R.anim.slide_out_right, // PopExit
                true);

        viewModel.setClickedPosition(position);
        if (post != null) {
            // The post's new-comments flag is cleared once its comments are opened.
            post.setHasNewComments(false);
        }
    }

    /**
     * Marks a post as having new comments when its last comment is later than the previous visit
     * time. For example, with a last visit at time 1000 and a last comment at 1500, the flag is
     * set. If no visit is stored (0) or the post has no comment date, the flag is cleared; an
     * unparseable date counts as 0, which is never later than a stored visit.
     */
    private void setNewComments(DiscussionPost post) {
        long lastVisit = Prefs.getGroupChatLastVisit();
        if (lastVisit != 0L && post.LastCommentDate != null) {
            Date date = DateUtils.parseFullDate(post.LastCommentDate);
            long lastCoachComment = date != null ? date.getTime() : 0L;
            boolean hasNewComments = lastCoachComment > lastVisit;
            post.setHasNewComments(hasNewComments);
        } else {
            post.setHasNewComments(false);
        }
    }

    /**
     * Both progress indicators are hidden first, whatever the outcome.
     */
    private void handleResponse(GetDiscussionResponse response) {
        isLoading = false;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        horizontalProgressBar.setVisibility(View.GONE);

        // Because && binds tighter than ||, the condition reads: all four totals are equal, or
        // this is page 1. For example, if page 3 is loading while someone posts, TotalRows becomes
        // 121 against 120 stored. The condition is then false, and everything is reloaded from
        // page 1 instead of mixing pages from two states of the server list.
        final boolean isActualOrFirstPage = totalNumberPosts == response.TotalRows &&
                totalNumberPostsIncludeDeleted == response.TotalRowsIncludeDeleted &&
                totalComments == response.TotalCommentsInProgram &&
                totalCommentsIncludeDeleted == response.TotalCommentsInProgramWithDeleted ||
                pageIndex == 1;

        if (isActualOrFirstPage) {

            totalNumberPosts = response.TotalRows;
            totalNumberPostsIncludeDeleted = response.TotalRowsIncludeDeleted;
            totalComments = response.TotalCommentsInProgram;
            totalCommentsIncludeDeleted = response.TotalCommentsInProgramWithDeleted;
            // The visit times rotate on each accepted response: the stored current visit becomes
            // the last visit, and now becomes the current visit. setNewComments, called further
            // down, compares against that last visit.
            Prefs.saveTotalNumberPosts(totalNumberPosts);
            Prefs.saveTotalNumberPostsIncludeDeleted(totalNumberPostsIncludeDeleted);
            Prefs.saveGroupChatLastVisit(Prefs.getGroupChatCurrentVisit());
            Prefs.saveGroupChatCurrentVisit(System.currentTimeMillis());
            // The assignment inside the call stores the response's RelatedID both in the field and
            // in prefs under "group id".
            Prefs.putInt("group id", relatedID = response.RelatedID);

            if (relatedID == 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(R.string.you_have_not_been_assigned_a_group);
                recyclerView.setVisibility(View.GONE);
                panelSendMessage.setVisibility(View.GONE);
                // The menu may not be made yet; onCreateOptionsMenu then shows the item by relatedID.
                if (info != null) info.setVisible(false);
            } else {
                if (info != null) info.setVisible(true);
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                panelSendMessage.setVisibility(View.VISIBLE);

                // recount information indication
                List<DiscussionPost> posts = setPostsInStack(response.discussionPosts);
                // The new-comments flag is set on each post of this page.
                for (DiscussionPost post : posts) {
                    setNewComments(post);
                }

                // The first page replaces everything and scrolls to the newest post. Later pages
                // hold older posts, so in display order they go in front, at index 0. For example,
                // with 50 posts held, a second page of 50 is placed before them.
                if (pageIndex == 1) {
                    discussionPosts.clear();
                    discussionPosts.addAll(0, posts);
                    adapter.replacePosts(posts);
                    layoutManager.scrollToPosition(adapter.getItemCount() - 1);
                } else {
                    discussionPosts.addAll(0, posts);
                    adapter.insertPosts(posts);
                }

                // pageIndex advances only when the page returned posts, so an empty page leaves
                // the next request on the same index. needToLoadMore ends paging by comparing
                // counts.
                if (posts.size() > 0) {
                    pageIndex++;
                }
                if (discussionPosts == null || discussionPosts.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(R.string.label_no_history);
                }

                // Images are warmed at 60% of the shorter screen side. For example, a 1080 × 2340
                // screen gives 648 pixels.
                final int maxSize = (int) (Math.min(
                        Res.getDisplayMetrics().heightPixels,
                        Res.getDisplayMetrics().widthPixels)
                        * 0.6F);
                for (DiscussionPost post: posts) {
                    if (!TextUtils.isEmpty(post.AttachmentPhotoUrl)) {
                        preloadImage(post.AttachmentPhotoUrl, maxSize);
                    }
                }
            }
        } else {
            reloadFirstPage();
        }
    }

    private void preloadImage(String url, int size) {
        // fetch downloads and transforms the image into Picasso's cache without putting it in any
        // view.
        CustomPicassoProvider.getInstance().get()
                .load(url)
                .transform(Transformations.roundCorners(Res.get()))
                .resize(size, size)
                .centerInside()
                .fetch();
    }

    private boolean needToLoadMore() {
        // True while fewer server posts are held than the server total. For example, 100 held
        // against 120 means more pages remain.
        return discussionPosts.size() < totalNumberPosts ? true : false;
    }

    public List<DiscussionPost> setPostsInStack(List<DiscussionPost> posts) {
        // Works on a copy, so the caller's list is left untouched. The copy is reversed into
        // display order, then time labels and avatars are set on it.
        List<DiscussionPost> sortedPosts = new ArrayList<>(posts.size());
        sortedPosts.addAll(posts);
        Collections.reverse(sortedPosts);
        updatePostsInStack(sortedPosts);
        return sortedPosts;
    }

    /**
     * Walks the posts in display order and decides which show a time label and an avatar. Each
     * post gets a label that is hidden if its PostedTimeAgo text equals the previous post's. If
     * the text differs, the label stays hidden while the gaps summed since the last shown label
     * are 30 minutes or less; above that it is shown and the sum restarts. The first post's flags
     * are left as they are.
     */
    public void updatePostsInStack(@Nullable List<DiscussionPost> posts) {
        L.i("updatePostsInStack");

        if (posts == null) {
            return;
        }
        if (posts.size() > 0) {
            posts.get(0).updateTimeLabel();
        }

        long deltaTime = 0;
        for (int i = 1; i < posts.size(); i++) {
            DiscussionPost previousPost = posts.get(i - 1);
            DiscussionPost currentPost = posts.get(i);
            currentPost.updateTimeLabel();
            // The gap is added even when the labels match. For example, three posts at 10:00,
            // 10:20 and 10:40 with different labels: the second sums 20 minutes and stays hidden,
            // while the third reaches 40 minutes, is shown and resets the sum.
            deltaTime += currentPost.getDate().getTime() - previousPost.getDate().getTime();

            if (currentPost.PostedTimeAgo.equals(previousPost.PostedTimeAgo)) {
                currentPost.setShowTimeLabel(false);
            } else {
                if (deltaTime <= POSTS_SEQUENCE_MAX_DELAY) {
                    currentPost.setShowTimeLabel(false);
                } else {
                    currentPost.setShowTimeLabel(true);
                    deltaTime = 0;
                }
            }

            // An avatar appears when the time label is shown or the author differs from the
            // previous post, so consecutive posts by one author in one time group share a single
            // avatar.
            if (currentPost.isShowTimeLabel() || previousPost.UserID != currentPost.UserID) {
                currentPost.setShowAvatar(true);
            } else {
                currentPost.setShowAvatar(false);
            }
        }
    }

    private void reloadFirstPage() {
        // Resetting to 1 makes handleResponse replace the whole list. A pending answer is dropped:
        // handled after this reset it would be taken for the next page.
        compositeDisposable.clear();
        pageIndex = 1;
        requestGetDiscussionPosts();
    }

    /**
     * Builds a local placeholder stamped with the current time in the full date format. It carries
     * the current user's id and photo URL from prefs and is flagged as preload, so it can be shown
     * before the server confirms the post.
     */
    private DiscussionPost createPreloadPost(String text, String urlPhoto) {
        Date date = Calendar.getInstance().getTime();
        String dateStr = DateUtils.formatDate(date, DateUtils.getFullDateFormatter());
        DiscussionPost newPost = new DiscussionPost();
        newPost.Title = text;
        newPost.UserID = Prefs.getInt("userid", 0);
        newPost.InsertDate = dateStr;
        newPost.MemberPhotoUrl = Prefs.getString("photourl key", "");
        newPost.AttachmentPhotoUrl = urlPhoto;
        newPost.setPreload(true);
        return newPost;
    }

    @Override
    public void onReceiveNewPost() {
        // Called while resumed for a new post push; the whole list is reloaded from the first
        // page.
        L.i("onReceiveNewPost(): " + this);
        reloadFirstPage();
    }

    @Override
    protected String remoteResIdentifier() {
        return "GroupChat";
    }

    @Override
    protected String pageNameForAnalytics() {
        return "Group chat";
    }
}
