/*
 * Shows one group-chat post with its comments and lets the user send text or photo comments. The
 * fragment is built either from a full DiscussionPost, which is bound at once before the first
 * comment page loads, or from a bare post id coming from a push, which loads the post together
 * with the first page. CommentListViewModel owns the data. observe() feeds its comments, post and
 * clear-history events into the binding and GroupCommentAdapter, and, unless opened from a push,
 * copies the comment count into the activity-scoped GroupChatViewModel. While resumed, the
 * fragment is FCMService's comment listener, so a push for the same post reloads the first page.
 */
package com.vl.coaching.ui.groupchat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellator.core.components.ViewImageActivity;
import com.ellator.core.utils.graphics.Transformations;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestCreator;
import com.vl.coaching.R;
import com.vl.coaching.components.HorizontalDivider;
import com.vl.coaching.databinding.FragmentGroupCommentBinding;
import com.vl.coaching.fcm.FCMService;
import com.ellator.core.picasso.CustomPicassoProvider;
import com.vl.coaching.ui.activity.BaseTabNavigationActivity;
import com.vl.coaching.ui.fragment.questions.BaseChatFragment;
import com.vl.coaching.util.Res;
import com.vl.coaching.util.TakePhoto;
import com.vl.coaching.util.Utils;

import java.io.File;

public class GroupCommentFragment extends BaseChatFragment implements View.OnClickListener,
		GroupCommentAdapter.OnCommentClickListener, TakePhoto.OnPhotoTakenListener, FCMService.ReceiveNewCommentListener {

	/**
	 * Which of these two keys is present in the arguments decides how onCreateView builds the view
	 * model.
	 */
	private static final String ARG_TYPE_ORIGINAL_POST = "ARG_TYPE_ORIGINAL_POST";
	private static final String ARG_TYPE_POST_ID = "ARG_TYPE_POST_ID";

	private FragmentGroupCommentBinding binding;
	private CommentListViewModel viewModel;
	private GroupChatViewModel groupViewModel;
	private DiscussionPost post;

	private GroupCommentAdapter adapter;
	private LinearLayoutManager layoutManager;

	private boolean openedFromPush = false;
	private int postId;

	/**
	 * The post is stored as a Parcelable argument, so the fragment can bind it immediately without
	 * fetching it.
	 */
	public static GroupCommentFragment create(DiscussionPost post) {
		GroupCommentFragment fragment = new GroupCommentFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_TYPE_ORIGINAL_POST, post);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Used when only the id is known. onCreateView then sets openedFromPush and loads the post
	 * with its comments.
	 */
	public static GroupCommentFragment create(int postId) {
		GroupCommentFragment fragment = new GroupCommentFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_TYPE_POST_ID, postId);
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_group_comment, container, false);
		// The fragment must be attached here, because later steps use the activity and
		// activity-scoped ViewModels.
		if (getActivity() == null) {
			throw new AssertionError("Activity must not be not null!");
		}
		if (getArguments() != null) {
			if (getArguments().containsKey(ARG_TYPE_ORIGINAL_POST)) {
				post = (DiscussionPost) getArguments().get(ARG_TYPE_ORIGINAL_POST);
				// A null post gives id 0, which is still used to build the view model.
				int id = post == null ? 0 : post.FeedID;
				postId = id;
				viewModel = new CommentListViewModel(id);
				binding.setPost(post);
				viewModel.loadFirstPage();
			} else if (getArguments().containsKey(ARG_TYPE_POST_ID)) {
				openedFromPush = true;
				int id = getArguments().getInt(ARG_TYPE_POST_ID);
				postId = id;
				viewModel = new CommentListViewModel(id);
				viewModel.loadFirstPageWithPost();
			}
		}
		// The view model must exist before initViews, which passes it to GroupCommentAdapter.
		binding.setViewModel(viewModel);
		binding.setClickListener(this);
		View view = binding.getRoot();
		initViews(view);
		registerForSoftKeyboardVisibilityChange();
		observe();
		return view;
	}

	@Override
	public void onResume() {
		if (getActivity() == null) {
			throw new AssertionError();
		}
		((BaseTabNavigationActivity) getActivity()).setBottomNavigationBarVisibility(false);
		// The listener is registered only between onResume and onPause, so a paused fragment
		// receives no new-comment callbacks.
		FCMService.setReceiveNewCommentListener(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		FCMService.setReceiveNewCommentListener(null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results that TakePhoto recognises as successful photo requests are forwarded; the
		// result comes back through onPhotoTaken.
		if (TakePhoto.getInstance().isPhotoRequestOk(requestCode, resultCode)) {
			TakePhoto.getInstance().onActivityResult(requestCode, resultCode, data, this);
		}
	}

	@Override
	protected String pageNameForAnalytics() {
		return "Group chat post";
	}

	private void initViews(View view) {
		inputMessage = view.findViewById(R.id.input_message);
		recyclerView = view.findViewById(R.id.recycler_view);
		recyclerView.addItemDecoration(new HorizontalDivider(getResources(), true,
				getResources().getDimensionPixelSize(R.dimen.group_comment_divider_margin_left),
				getResources().getDimensionPixelSize(R.dimen.group_comment_divider_margin_right)
		));
		layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);
		adapter = new GroupCommentAdapter(viewModel, this);
		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				// An upward scroll that shows item 0 tells the view model that the top of the list
				// has been reached.
				if (dy < 0) {
					if (layoutManager.findFirstVisibleItemPosition() == 0) {
						viewModel.scrollToTop();
					}
				}
			}

			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				if (adapter != null && layoutManager != null) {
					if (newState == RecyclerView.SCROLL_STATE_IDLE) {
						// isScrolledToBottom, inherited from BaseChatFragment, is updated only
						// when scrolling settles. Example: with 10 items it is true only if
						// position 9 is fully visible.
						isScrolledToBottom = layoutManager.findLastCompletelyVisibleItemPosition() == (adapter.getItemCount() - 1);
					}
				}
			}
		});
	}

	private void observe() {
		viewModel.getComments().observe(this, comments -> {
			if (comments != null) {
				adapter.addComments(comments);
				if (viewModel.getCurrentPage() == 1) {
					// After the first page, the list jumps to its last item. Later pages leave the
					// scroll position alone.
					layoutManager.scrollToPosition(adapter.getItemCount() - 1);
				}
			}
		});
		viewModel.getDiscussionPost().observe(this, discussionPost -> {
			if (discussionPost != null) {
				binding.setPost(discussionPost);
				binding.executePendingBindings();
			}
		});
		viewModel.needDeleteHistory().observe(this, aBoolean -> {
			if (aBoolean != null && aBoolean) {
				adapter.clearHistory();
			}
		});
		// Only when not opened from a push is the comment count copied into GroupChatViewModel,
		// where other screens of the same activity can read it.
		if (!openedFromPush && getActivity() != null) {
			groupViewModel = ViewModelProviders.of(getActivity()).get(GroupChatViewModel.class);

			viewModel.getLiveDataNumberComments().observe(this, integer -> {
				groupViewModel.getNumberCommentsOfPost().setValue(integer);
			});
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.add_attachment_camera:
				// The image panel is toggled and the keyboard hidden before TakePhoto opens the
				// camera; the gallery case below does the same.
				viewModel.clickImagePanel();
				Utils.hideKeyboard(getActivity());
				TakePhoto.getInstance().showCamera(this, resizeRequest());
				break;
			case R.id.add_attachment_gallery:
				viewModel.clickImagePanel();
				Utils.hideKeyboard(getActivity());
				TakePhoto.getInstance().showGallery(this, resizeRequest());
				break;
			case R.id.button_send:
				viewModel.clickSendCommentMessage(getActivity());
				break;
			case R.id.image:
				// `post` is set only by the DiscussionPost factory, so on a screen opened from a
				// push, tapping the image does nothing.
				if (post != null && post.hasAttachment()) {
					ViewImageActivity.launch(getActivity(), post.AttachmentPhotoLargeUrl, true);
				}
				break;
			case R.id.close:
				if (getActivity() != null) {
					getActivity().onBackPressed();
				}
				break;
			default:
				break;
		}
	}

	private Request resizeRequest() {
		// The width is capped at the screen width, and a height of 0 keeps the aspect ratio.
		// onlyScaleDown leaves smaller images as they are. Example: on a 1080 px wide screen a
		// 4000x3000 photo becomes 1080x810.
		int maxSize = Res.getDisplayMetrics().widthPixels;
		return new Request.Builder(42)
				.resize(maxSize, 0)
				.onlyScaleDown()
				.build();
	}

	@Override
	public void onAttachmentCommentClick(int groupPosition) {
		Comment comment = adapter.getComment(groupPosition);
		// The image opens only if the adapter has a comment at that position and the comment has a
		// large photo URL.
		if (comment != null && !TextUtils.isEmpty(comment.AttachedLargePhotoUrl) && getActivity() != null) {
			ViewImageActivity.launch(getActivity(), comment.AttachedLargePhotoUrl, true);
		}
	}

	@Override
	public void onPhotoTaken(File image) {
		// A null file is ignored, so no dialog appears.
		if (image != null) {
			showPhotoDialog(image);
		}
	}

	@Override
	public void onPhotoError() {

	}

	private void showPhotoDialog(final File file) {
		View view = View.inflate(getContext(), R.layout.item_uploading_attachment, null);
		ImageView imageView = view.findViewById(R.id.image);
		// The preview is a local file, so the loading spinner of this layout is hidden.
		view.findViewById(R.id.progress_load_photo).setVisibility(View.GONE);
		showAttachment(file, imageView);
		if (getActivity() != null) {
			AlertDialog dialog = new AlertDialog.Builder(getActivity())
					.setView(view)
					.setPositiveButton(getString(R.string.send), (dialog1, which) -> {
						// The photo is sent only from the positive button. The neutral button just
						// dismisses the dialog.
						viewModel.clickSendCommentPhoto(getActivity(), file);
					})
					.setNeutralButton(getString(android.R.string.cancel), null)
					.show();
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
		}
	}

	private void showAttachment(final File file, ImageView imageView) {
		// The preview is a square of photo_dialog_size, center-cropped with rounded corners.
		// onlyScaleDown avoids enlarging small images.
		int size = Res.getDimensionPixelSize(R.dimen.photo_dialog_size);
		RequestCreator requestCreator = CustomPicassoProvider.getInstance().get()
				.load(file)
				.transform(Transformations.roundCorners(Res.get()))
				.resize(size, size)
				.centerCrop()
				.onlyScaleDown();
		requestCreator.into(imageView);
	}

	@Override
	public boolean onReceiveNewComment(int postId) {
		// Returns true only when the push belongs to the post on screen, after reloading its first
		// page. Pushes for other posts return false.
		if (this.postId == postId) {
			viewModel.loadFirstPage();
			return true;
		} else {
			return false;
		}
	}
}
