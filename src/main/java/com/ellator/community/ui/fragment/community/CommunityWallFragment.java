/*
 * Shows a paged wall of posts backed by a view model: when the view is created it wires the views,
 * the adapter, swipe-to-refresh and LiveData observers, and each visible resume reloads the first
 * page if the list is empty or a reload was flagged. Results arrive asynchronously through the
 * observers. A first-page result replaces the list, while reaching the adapter's last item
 * requests the page after that post and appends it. The flags shouldRefresh and noMorePosts are
 * shared by these paths: the first forces a reload on the next visible resume, the second stops
 * page requests until a refresh clears it.
 */
package com.ellator.community.ui.fragment.community;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.ellator.community.R;
import com.ellator.community.analytics.WallAnalytics;
import com.ellator.community.config.CommunityConfig;
import com.ellator.community.model.WallPostModel;
import com.ellator.community.ui.adapter.PostListener;
import com.ellator.community.ui.adapter.WallPostsAdapter;
import com.ellator.community.ui.observable.CommunityPostObservable;
import com.ellator.community.ui.viewmodel.CommunityWallViewModel;
import com.ellator.core.CoreApp;
import com.ellator.core.CoreFragment;
import com.ellator.core.components.ViewImageActivity;
import com.ellator.core.ui.CustomCircleImage;
import com.ellator.core.utils.Fragments;
import com.ellator.core.utils.Strings;
import com.ellator.core.utils.graphics.Transformations;
import com.ellator.core.utils.ui.DisplayStyleUtils;

import java.util.List;

public class CommunityWallFragment extends CoreFragment {

    private Toolbar toolbar;
    private ImageView userImage, cameraIcon;
    private RecyclerView postsRecycler;
    private CommunityWallViewModel viewModel;
    private WallPostsAdapter adapter;
    private View progressBar, addNewPostBar, emptyStateLayout, rootLayout;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout refreshLayout;
    /**
     * shouldRefresh is set on detach and when the composer opens, and cleared by refresh;
     * noMorePosts is set when a result is empty or shorter than 15 posts.
     */
    private boolean shouldRefresh = false, noMorePosts = false;

    public static CommunityWallFragment create() {
        return new CommunityWallFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_community_wall, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(CommunityWallViewModel.class);
        // initViews must run first because every later step uses the fields it fills; observe must
        // follow initAdapter because it reads the adapter's last-item LiveData.
        initViews(view);
        setToolbar(toolbar, getString(R.string.community), false);
        rootLayout.setBackgroundColor(DisplayStyleUtils.getDefaultScreenBackground());
        addListeners();
        initAdapter();
        initSwipeToRefresh();
        displayUserImage();
        observe();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Forces a reload the next time the wall is resumed and visible.
        shouldRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skips analytics and the reload while another fragment sits on the back stack above the
        // wall.
        if (!isOnWallScreen())
            return;
        WallAnalytics.INSTANCE.arriveAtWallScreen();
        // For example, on a first visit the adapter is empty, so the first page loads and the list
        // scrolls to the top.
        if (adapter.isEmpty() || shouldRefresh) {
            refresh(true);
        }
    }

    // The wall is visible only when no other fragment is stacked on top of it
    private boolean isOnWallScreen() {
        FragmentManager fragmentManager = getFragmentManager();
        // An unattached fragment has no manager and counts as not visible.
        if (fragmentManager == null)
            return false;
        return fragmentManager.getBackStackEntryCount() == 0;
    }

    private void refresh(boolean scrollToTop) {
        if (scrollToTop)
            postsRecycler.smoothScrollToPosition(0);
        // Clearing noMorePosts here lets paging resume once the new first page arrives.
        noMorePosts = false;
        shouldRefresh = false;
        requestRecentPosts();
    }

    public void onReceiveNewPost() {
    }

    private void initViews(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        userImage = view.findViewById(R.id.userImage);
        cameraIcon = view.findViewById(R.id.cameraIcon);
        progressBar = view.findViewById(R.id.horizontal_progress_bar);
        emptyStateLayout = view.findViewById(R.id.no_posts_layout);
        postsRecycler = view.findViewById(R.id.posts_recycler);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        addNewPostBar = view.findViewById(R.id.add_new_post_bar);
        rootLayout = view.findViewById(R.id.root_layout);

        layoutManager = new LinearLayoutManager(getContext());
        postsRecycler.setLayoutManager(layoutManager);
    }

    private void addListeners() {
        addNewPostBar.setOnClickListener(view -> {
            WallAnalytics.INSTANCE.writeSomethingTapped();
            onAddNewPostClicked(view);
        });
        cameraIcon.setOnClickListener(view -> {
            WallAnalytics.INSTANCE.cameraTapped();
            onAddNewPostClicked(view);
        });
    }

    private void onLastPostReached(WallPostModel lastPost) {
        // After the end marker has been added, further end-of-list signals request nothing.
        if (noMorePosts)
            return;
        progressBar.setVisibility(View.VISIBLE);
        // The last post's id is the cursor for the next page; the result comes back through
        // onPaginationPostsReceived.
        viewModel.requestPaginationPosts(lastPost.getPostId());
    }

    private void initSwipeToRefresh() {
        refreshLayout.setOnRefreshListener(() -> {
            // refresh(false) keeps the scroll position. The swipe spinner is dismissed at once,
            // and the progress bar shown by requestRecentPosts marks the load instead.
            refresh(false);
            refreshLayout.setRefreshing(false);
        });
    }

    private void observe() {
        // Observers are bound to the view lifecycle, so they stop when the view is destroyed and
        // are not doubled when it is recreated.
        viewModel.getRecentPostsData().observe(getViewLifecycleOwner(), this::onRecentPostReceived);
        adapter.getReachedLastItemObserver().observe(getViewLifecycleOwner(), this::onLastPostReached);
        viewModel.getPaginationPosts().observe(getViewLifecycleOwner(), this::onPaginationPostsReceived);
        CommunityPostObservable.INSTANCE.getCommentsCounter().observe(getViewLifecycleOwner(),
                integer -> adapter.notifySelectedPostChanged());
    }

    private void onPaginationPostsReceived(List<WallPostModel> posts) {
        progressBar.setVisibility(View.GONE);
        // A null list marks a failed request. The list and noMorePosts are left unchanged, so a
        // later end-of-list signal can retry.
        if (posts == null) {
            showSnackBar(getString(R.string.please_check_connection));
            return;
        }
        adapter.addPosts(posts, true);
        // For example, 10 posts are fewer than 15, so the end marker is added and paging stops;
        // exactly 15 posts keeps paging open.
        if (posts.size() < 15) {
            noMorePosts = true;
            adapter.addNoMorePostsItem();
        }
    }

    private void displayUserImage() {
        String imageUrl = CommunityConfig.userData.getAvatarUrl();
        // The avatar loads only when a URL is present, but the circular background and padding
        // below are applied either way.
        if (!Strings.isEmpty(imageUrl))
            CoreApp.get().getPicassoClient("", true).load(imageUrl)
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.filled_circle)
                    .transform(Transformations.intoCircle())
                    .into(userImage);
        userImage.setBackground(new CustomCircleImage(
                Color.WHITE,
                2,
                getResources().getColor(R.color.light_purple),
                100
        ));
        // These padding values are raw pixels, not dp.
        userImage.setPadding(8, 8, 8, 8);
    }

    private void onRecentPostReceived(List<WallPostModel> posts) {
        progressBar.setVisibility(View.GONE);
        if (posts == null) {
            showSnackBar(getString(R.string.please_check_connection));
            return;
        }
        // Clearing first makes a first-page result replace the list instead of adding to it.
        adapter.clear();
        // An empty result shows the empty state but still adds the end marker, so no page request
        // follows.
        if (posts.isEmpty()) {
            showEmptyState();
            noMorePosts = true;
            adapter.addNoMorePostsItem();
        } else {
            hideEmptyState();
            adapter.addPosts(posts, false);
            if (posts.size() < 15) {
                noMorePosts = true;
                adapter.addNoMorePostsItem();
            }
        }
    }

    private void initAdapter() {
        // An existing adapter is reused when the view is recreated and is only reattached to the
        // new RecyclerView.
        if (adapter == null)
            adapter = new WallPostsAdapter(getContext(), getPostListener());
        postsRecycler.setAdapter(adapter);
    }

    private PostListener getPostListener() {
        return new PostListener() {
            @Override
            public void postClicked(WallPostModel clickedPost) {
                // Opens the post details in the shared fragment container above the wall, with
                // slide animations.
                Fragments.add(
                        CommunityWallFragment.this.getFragmentManager(),
                        CommunityConfig.INSTANCE.getFragmentContainerId(),
                        CommunityPostDetailsFragment.Companion.newInstance(clickedPost),
                        null,
                        R.anim.slide_in_right,
                        R.anim.slide_out_right,
                        R.anim.slide_in_right,
                        R.anim.slide_out_right,
                        true
                );
            }

            @Override
            public void openImageFullScreen(String imageURL) {
                ViewImageActivity.launch(CommunityWallFragment.this.requireActivity(), imageURL);
            }
        };
    }

    private void hideEmptyState() {
        emptyStateLayout.setVisibility(View.GONE);
        postsRecycler.setVisibility(View.VISIBLE);
    }

    private void showSnackBar(String text) {
        // Does nothing when there is no view to anchor the snackbar to.
        if (getView() != null)
            Snackbar.make(getView(), text, Snackbar.LENGTH_LONG).show();
    }

    private void showEmptyState() {
        emptyStateLayout.setVisibility(View.VISIBLE);
        postsRecycler.setVisibility(View.GONE);
    }

    private void requestRecentPosts() {
        // The list is shown again before loading, so an earlier empty state does not hide incoming
        // posts.
        hideEmptyState();
        progressBar.setVisibility(View.VISIBLE);
        viewModel.requestRecentPosts();
    }

    private void onAddNewPostClicked(View view) {
        // Set before opening the composer, so returning to the wall reloads it and shows the new
        // post.
        shouldRefresh = true;
        Fragments.add(
                getFragmentManager(),
                CommunityConfig.INSTANCE.getFragmentContainerId(),
                AddNewPostFragment.Companion.create(),
                null,
                R.anim.slide_in_right,
                R.anim.slide_out_right,
                R.anim.slide_in_right,
                R.anim.slide_out_right,
                true
        );
    }
}
