/*
 * Declares the group comment screen's binding. Its views are final fields handed in through the
 * constructor: the post header, the comment list, the attachment panel and the message input with
 * its send controls. It also declares three bindable variables: clickListener, post and viewModel.
 * The implementation supplies their setters and decides which views each one updates.
 */
package com.vl.coaching.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vl.coaching.ui.groupchat.CommentListViewModel;
import com.vl.coaching.ui.groupchat.DiscussionPost;
import com.vl.coaching.ui.groupchat.GroupCommentFragment;

/**
 * Binding for the fragment_group_comment layout: the post header, the comment list and the input
 * panel as final fields, and the clickListener, post and viewModel variables.
 */
public abstract class FragmentGroupCommentBinding extends ViewDataBinding {
  @NonNull
  public final TextView addAttachmentCamera;
  @NonNull
  public final TextView addAttachmentGallery;
  @NonNull
  public final LinearLayout addAttachmentPanel;
  @NonNull
  public final ImageView avatar;
  @NonNull
  public final ImageView buttonAttach;
  @NonNull
  public final ImageView buttonSend;
  @NonNull
  public final ImageView circleCoach;
  @NonNull
  public final ImageView close;
  @NonNull
  public final TextView dateTime;
  @NonNull
  public final View divider;
  @NonNull
  public final ProgressBar horizontalProgressBar;
  @NonNull
  public final ImageView image;
  @NonNull
  public final EditText inputMessage;
  @NonNull
  public final TextView numberComments;
  @NonNull
  public final RelativeLayout panelInputMessage;
  @NonNull
  public final RecyclerView recyclerView;
  @NonNull
  public final ProgressBar sendingProgressbar;
  @NonNull
  public final TextView text;
  @NonNull
  public final TextView textUserName;
  @NonNull
  public final Toolbar toolbar;

  /**
   * The click listener is typed as GroupCommentFragment itself, not as a listener interface, so
   * only that fragment can be bound here.
   */
  @Bindable
  protected GroupCommentFragment mClickListener;

  @Bindable
  protected DiscussionPost mPost;

  @Bindable
  protected CommentListViewModel mViewModel;

  /**
   * The fields are assigned in parameter order. Six parameters are ImageViews and six are
   * TextViews, so two views of the same type passed in the wrong order still compile but bind the
   * wrong widgets. Callers must follow this exact order.
   */
  protected FragmentGroupCommentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView addAttachmentCamera, TextView addAttachmentGallery, LinearLayout addAttachmentPanel,
      ImageView avatar, ImageView buttonAttach, ImageView buttonSend, ImageView circleCoach,
      ImageView close, TextView dateTime, View divider, ProgressBar horizontalProgressBar,
      ImageView image, EditText inputMessage, TextView numberComments,
      RelativeLayout panelInputMessage, RecyclerView recyclerView, ProgressBar sendingProgressbar,
      TextView text, TextView textUserName, Toolbar toolbar) {
    // _localFieldCount tells the base class how many observable slots the implementation will
    // register.
    super(_bindingComponent, _root, _localFieldCount);
    this.addAttachmentCamera = addAttachmentCamera;
    this.addAttachmentGallery = addAttachmentGallery;
    this.addAttachmentPanel = addAttachmentPanel;
    this.avatar = avatar;
    this.buttonAttach = buttonAttach;
    this.buttonSend = buttonSend;
    this.circleCoach = circleCoach;
    this.close = close;
    this.dateTime = dateTime;
    this.divider = divider;
    this.horizontalProgressBar = horizontalProgressBar;
    this.image = image;
    this.inputMessage = inputMessage;
    this.numberComments = numberComments;
    this.panelInputMessage = panelInputMessage;
    this.recyclerView = recyclerView;
    this.sendingProgressbar = sendingProgressbar;
    this.text = text;
    this.textUserName = textUserName;
    this.toolbar = toolbar;
  }

  /**
   * Each setter receives null when the variable is cleared; the annotations allow it.
   */
  public abstract void setClickListener(@Nullable GroupCommentFragment clickListener);

  public abstract void setPost(@Nullable DiscussionPost post);

  public abstract void setViewModel(@Nullable CommentListViewModel viewModel);
}
