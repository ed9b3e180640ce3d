/*
 * Binds a group-comment screen's views to three variables (a click-handling fragment, a discussion
 * post and a comment-list view model) and to five observable fields of that view model. Setters
 * and observable callbacks only OR bits into a shared dirty mask under the object's lock and
 * request a rebind. executeBindings then takes a snapshot of that mask, clears it, and recomputes
 * and applies only the view properties whose bits are set. The message box is two-way: edits flow
 * back into the view model's new-comment text through an inverse listener.
 */
package com.vl.coaching.databinding;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.vl.coaching.ui.groupchat.CommentListViewModel;
import com.vl.coaching.ui.groupchat.DiscussionPost;
import com.vl.coaching.ui.groupchat.GroupCommentFragment;
import com.wellness.aha.R;

/**
 * Dirty-mask layout: bits 0x1 to 0x10 mark changes in the view model's observable fields (slots 0
 * to 4), 0x20 the click listener, 0x40 the post, 0x80 the view model itself and 0x100 a full
 * invalidation. Higher bits are set only inside executeBindings, to record which way a condition
 * went.
 */
public class FragmentGroupCommentBindingImpl extends FragmentGroupCommentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids that carry no binding expression to their slots in the bindings array, so
        // mapBindings still finds the toolbar, recycler view and input panel at indices 18, 19 and
        // 20.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 18);
        sViewsWithIds.put(com.vl.coaching.R.id.recycler_view, 19);
        sViewsWithIds.put(com.vl.coaching.R.id.panel_input_message, 20);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Both listener wrappers are created on first use and then reused on every later pass; only
     * the target they forward to is swapped.
     */
    private OnClickListenerImpl mClickListenerOnClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mViewModelShowImagePanelAndroidViewViewOnClickListener;

    /**
     * Pushes the EditText's current text into viewModel.textNewComment whenever the text changes.
     * If the view model or its field is null, the edit is simply not stored. It is attached in a
     * pass that carries the full-invalidation bit.
     */
    private InverseBindingListener inputMessageandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.textNewComment.get()
            //         is viewModel.textNewComment.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(inputMessage);
            // localize variables for thread safety
            // viewModel
            com.vl.coaching.ui.groupchat.CommentListViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.textNewComment
            androidx.databinding.ObservableField<java.lang.String> viewModelTextNewComment = null;
            // viewModel.textNewComment.set((java.lang.String) callbackArg_0)
            boolean viewModelTextNewCommentJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelTextNewComment = viewModel.textNewComment;

                viewModelTextNewCommentJavaLangObjectNull = (viewModelTextNewComment) != (null);
                if (viewModelTextNewCommentJavaLangObjectNull) {




                    // Setting the field notifies slot 3, which marks bit 0x8 and schedules a pass
                    // that writes the text back to the box and re-evaluates whether send is
                    // enabled.
                    viewModelTextNewComment.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentGroupCommentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The root is scanned into 21 slots. Indices 0 to 17 hold views that have expressions, and
        // 18 to 20 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private FragmentGroupCommentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of observable slots, matching the five cases handled in
        // onFieldChange.
        super(bindingComponent, root, 5
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[8]
            , (android.widget.ProgressBar) bindings[10]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.EditText) bindings[15]
            , (android.widget.TextView) bindings[9]
            , (android.widget.RelativeLayout) bindings[20]
            , (androidx.recyclerview.widget.RecyclerView) bindings[19]
            , (android.widget.ProgressBar) bindings[17]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (androidx.appcompat.widget.Toolbar) bindings[18]
            );
        // Clears the tags that marked these views for mapBindings, once each view has been stored
        // in its field.
        this.addAttachmentCamera.setTag(null);
        this.addAttachmentGallery.setTag(null);
        this.addAttachmentPanel.setTag(null);
        this.avatar.setTag(null);
        this.buttonAttach.setTag(null);
        this.buttonSend.setTag(null);
        this.circleCoach.setTag(null);
        this.close.setTag(null);
        this.dateTime.setTag(null);
        this.divider.setTag(null);
        this.horizontalProgressBar.setTag(null);
        this.image.setTag(null);
        this.inputMessage.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.numberComments.setTag(null);
        this.sendingProgressbar.setTag(null);
        this.text.setTag(null);
        this.textUserName.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass fills every view, including attaching the
        // inverse text listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing replaces whatever was pending. Bit 0x100 alone
                // reaches every update, because each update block is guarded by a mask containing
                // 0x100 or by a bit derived under such a mask.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending until executeBindings clears the mask, even one for a
            // variable that was set to the same value again.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids 4, 13 and 18 select the click listener, the post and the view model. Any other id
        // leaves state untouched and returns false. A matching id with a value of the wrong type
        // throws ClassCastException at the cast.
        boolean variableSet = true;
        if (4 == variableId) {
            setClickListener((com.vl.coaching.ui.groupchat.GroupCommentFragment) variable);
        }
        else if (13 == variableId) {
            setPost((com.vl.coaching.ui.groupchat.DiscussionPost) variable);
        }
        else if (18 == variableId) {
            setViewModel((com.vl.coaching.ui.groupchat.CommentListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClickListener(@Nullable com.vl.coaching.ui.groupchat.GroupCommentFragment ClickListener) {
        // The field is written before the bit is set under the lock, so a pass that sees bit 0x20
        // also reads the new listener.
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        // notifyPropertyChanged informs observers of this binding, and requestRebind schedules
        // executeBindings.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setPost(@Nullable com.vl.coaching.ui.groupchat.DiscussionPost Post) {
        this.mPost = Post;
        synchronized(this) {
            // Bit 0x40 makes the next pass reread every post field and reapply the avatar, name,
            // time, text, image and the visibility of each.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.vl.coaching.ui.groupchat.CommentListViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x80 is part of every view-model mask, so swapping the view model rereads all
            // five observables and re-registers on each of them.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0 to 4 match the updateRegistration calls in executeBindings. An unknown slot
        // returns false, meaning nothing needs rebinding.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsLoading((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelIsSendingComment((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelNumberComments((androidx.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeViewModelTextNewComment((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelIsImagePanelVisible((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsLoading(androidx.databinding.ObservableBoolean ViewModelIsLoading, int fieldId) {
        // Property id 0 is what these observable wrappers report when set() replaces the value;
        // any other id is ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsSendingComment(androidx.databinding.ObservableBoolean ViewModelIsSendingComment, int fieldId) {
        // Same rule as the loading handler, recording the sending state in bit 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelNumberComments(androidx.databinding.ObservableInt ViewModelNumberComments, int fieldId) {
        // Same rule, recording a comment-count change in bit 0x4.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTextNewComment(androidx.databinding.ObservableField<java.lang.String> ViewModelTextNewComment, int fieldId) {
        // Same rule, recording a change in the new-comment text in bit 0x8.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsImagePanelVisible(androidx.databinding.ObservableBoolean ViewModelIsImagePanelVisible, int fieldId) {
        // Same rule, recording a change in image-panel visibility in bit 0x10.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot-and-clear under the lock. A change that arrives during this pass sets bits
            // in the now-empty mask and leads to another pass, so it is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Copies the variables to locals so a setter running at the same time cannot change them
        // partway through the pass.
        GroupCommentFragment clickListener = mClickListener;
        DiscussionPost post = mPost;
        CommentListViewModel viewModel = mViewModel;
        OnClickListenerImpl clickListenerOnClickAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 viewModelShowImagePanelAndroidViewViewOnClickListener = null;
        java.lang.String postUserName = null;
        java.lang.String postMemberPhotoUrl = null;
        java.lang.String postTitle = null;
        java.lang.String postAttachmentPhotoUrl = null;
        java.lang.String postPostedTimeAgo = null;
        boolean postHasAttachment = false;
        boolean postIsCoach = false;
        boolean postHasMessage = false;
        boolean postNotNull = false;
        int postHasAttachmentViewVISIBLEViewGONE = 0;
        int postNotNullViewVISIBLEViewGONE = 0;
        int postIsCoachViewVISIBLEViewGONE = 0;
        int postHasMessageViewVISIBLEViewGONE = 0;
        ObservableBoolean viewModelIsLoading = null;
        boolean viewModelIsLoadingGet = false;
        int viewModelIsLoadingViewVISIBLEViewGONE = 0;
        ObservableBoolean viewModelIsSendingComment = null;
        boolean viewModelIsSendingCommentGet = false;
        int viewModelIsSendingCommentViewVISIBLEViewGONE = 0;
        boolean notViewModelIsSendingCommentGet = false;
        int notViewModelIsSendingCommentGetViewVISIBLEViewGONE = 0;
        ObservableInt viewModelNumberComments = null;
        int viewModelNumberCommentsGet = 0;
        boolean viewModelNumberCommentsIntMinus1 = false;
        boolean viewModelNumberCommentsInt1 = false;
        int viewModelNumberCommentsIntMinus1ViewINVISIBLEViewVISIBLE = 0;
        java.lang.String numberCommentsAndroidStringComment = null;
        java.lang.String numberCommentsAndroidStringComments = null;
        java.lang.String viewModelNumberCommentsInt1AndroidStringCommentAndroidStringComments = null;
        ObservableField<java.lang.String> viewModelTextNewComment = null;
        java.lang.String viewModelTextNewCommentGet = null;
        boolean textUtilsIsEmptyViewModelTextNewCommentTrim = false;
        ObservableBoolean viewModelIsImagePanelVisible = null;
        boolean viewModelIsImagePanelVisibleGet = false;
        int viewModelIsImagePanelVisibleViewVISIBLEViewGONE = 0;

        // 0x120 means the click listener changed or everything was invalidated. With a null
        // clickListener the local stays null, and the five views below have their click listener
        // cleared.
        if ((dirtyFlags & 0x120L) != 0) {

                if (clickListener != null) {
                    // read clickListener::onClick
                    clickListenerOnClickAndroidViewViewOnClickListener = ((mClickListenerOnClickAndroidViewViewOnClickListener == null) ? (mClickListenerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mClickListenerOnClickAndroidViewViewOnClickListener).setValue(clickListener);
                }
        }
        if ((dirtyFlags & 0x140L) != 0) {

                // With a null post every string stays null and every flag false. The header then
                // shows no text, and its divider, image, message and coach badge are all GONE.
                if (post != null) {
                    // read post.UserName
                    postUserName = post.UserName;
                    // read post.hasAttachment()
                    postHasAttachment = post.hasAttachment();
                    // read post.isCoach()
                    postIsCoach = post.isCoach();
                    // read post.MemberPhotoUrl
                    postMemberPhotoUrl = post.MemberPhotoUrl;
                    // read post.Title
                    postTitle = post.Title;
                    // read post.AttachmentPhotoUrl
                    postAttachmentPhotoUrl = post.AttachmentPhotoUrl;
                    // read post.PostedTimeAgo
                    postPostedTimeAgo = post.PostedTimeAgo;
                    // read post.hasMessage()
                    postHasMessage = post.hasMessage();
                }
            if ((dirtyFlags & 0x140L) != 0) {
                if (postHasAttachment) {
                        dirtyFlags |= 0x10000000L;
                }
                else {
                        dirtyFlags |= 0x8000000L;
                }
            }
            if ((dirtyFlags & 0x140L) != 0) {
                if (postIsCoach) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            if ((dirtyFlags & 0x140L) != 0) {
                if (postHasMessage) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
            // read post != null
            postNotNull = (post) != (null);
            if ((dirtyFlags & 0x140L) != 0) {
                if (postNotNull) {
                        dirtyFlags |= 0x400000L;
                }
                else {
                        dirtyFlags |= 0x200000L;
                }
            }

            // read post.hasAttachment() ? View.VISIBLE : View.GONE
            postHasAttachmentViewVISIBLEViewGONE = ((postHasAttachment) ? (View.VISIBLE) : (View.GONE));
            // read post != null ? View.VISIBLE : View.GONE
            postNotNullViewVISIBLEViewGONE = ((postNotNull) ? (View.VISIBLE) : (View.GONE));
            // read post.isCoach() ? View.VISIBLE : View.GONE
            postIsCoachViewVISIBLEViewGONE = ((postIsCoach) ? (View.VISIBLE) : (View.GONE));
            // read post.hasMessage() ? View.VISIBLE : View.GONE
            postHasMessageViewVISIBLEViewGONE = ((postHasMessage) ? (View.VISIBLE) : (View.GONE));
        }
        // 0x19f joins bits 0x1 to 0x10 with the view-model and full-invalidation bits. Each inner
        // block then narrows this to one observable plus 0x180.
        if ((dirtyFlags & 0x19fL) != 0) {


            if ((dirtyFlags & 0x181L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isLoading
                        viewModelIsLoading = viewModel.isLoading;
                    }
                    // updateRegistration points slot 0 at the current isLoading observable, so its
                    // later set() calls reach onChangeViewModelIsLoading through onFieldChange.
                    updateRegistration(0, viewModelIsLoading);

                    if (viewModelIsLoading != null) {
                        // read viewModel.isLoading.get()
                        viewModelIsLoadingGet = viewModelIsLoading.get();
                    }
                if ((dirtyFlags & 0x181L) != 0) {
                    if (viewModelIsLoadingGet) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }

                    // read viewModel.isLoading.get() ? View.VISIBLE : View.GONE
                    viewModelIsLoadingViewVISIBLEViewGONE = ((viewModelIsLoadingGet) ? (View.VISIBLE) : (View.GONE));
            }
            // While a comment is sending, the send button is GONE, the message box is disabled and
            // the small progress bar is VISIBLE. All three swap back when the flag turns false.
            if ((dirtyFlags & 0x182L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isSendingComment
                        viewModelIsSendingComment = viewModel.isSendingComment;
                    }
                    updateRegistration(1, viewModelIsSendingComment);

                    if (viewModelIsSendingComment != null) {
                        // read viewModel.isSendingComment.get()
                        viewModelIsSendingCommentGet = viewModelIsSendingComment.get();
                    }
                if ((dirtyFlags & 0x182L) != 0) {
                    if (viewModelIsSendingCommentGet) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }

                    // read viewModel.isSendingComment.get() ? View.VISIBLE : View.GONE
                    viewModelIsSendingCommentViewVISIBLEViewGONE = ((viewModelIsSendingCommentGet) ? (View.VISIBLE) : (View.GONE));
                    // read !viewModel.isSendingComment.get()
                    notViewModelIsSendingCommentGet = !viewModelIsSendingCommentGet;
                if ((dirtyFlags & 0x182L) != 0) {
                    if (notViewModelIsSendingCommentGet) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }

                    // read !viewModel.isSendingComment.get() ? View.VISIBLE : View.GONE
                    notViewModelIsSendingCommentGetViewVISIBLEViewGONE = ((notViewModelIsSendingCommentGet) ? (View.VISIBLE) : (View.GONE));
            }
            // A count of -1 hides the counter (INVISIBLE keeps its space). A count of 1 selects
            // R.string.comment, and any other count R.string.comments, each formatted with the
            // count. For example, 5 sets bit 0x200 and formats the plural string with 5; -1 also
            // formats the plural string, but the view stays invisible.
            if ((dirtyFlags & 0x184L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.numberComments
                        viewModelNumberComments = viewModel.numberComments;
                    }
                    updateRegistration(2, viewModelNumberComments);

                    if (viewModelNumberComments != null) {
                        // read viewModel.numberComments.get()
                        viewModelNumberCommentsGet = viewModelNumberComments.get();
                    }

                    // read viewModel.numberComments.get() == -1
                    viewModelNumberCommentsIntMinus1 = (viewModelNumberCommentsGet) == (-1);
                    // read viewModel.numberComments.get() == 1
                    viewModelNumberCommentsInt1 = (viewModelNumberCommentsGet) == (1);
                if ((dirtyFlags & 0x184L) != 0) {
                    if (viewModelNumberCommentsIntMinus1) {
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000L;
                    }
                }
                if ((dirtyFlags & 0x184L) != 0) {
                    // Bits 0x400 and 0x200 are read further down to decide which of the two
                    // strings is loaded, so only one resource lookup happens per pass.
                    if (viewModelNumberCommentsInt1) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }

                    // read viewModel.numberComments.get() == -1 ? View.INVISIBLE : View.VISIBLE
                    viewModelNumberCommentsIntMinus1ViewINVISIBLEViewVISIBLE = ((viewModelNumberCommentsIntMinus1) ? (View.INVISIBLE) : (View.VISIBLE));
            }
            // Send is enabled only when the trimmed text is non-empty. null, "" and "   " all
            // disable it, while " hi " enables it.
            if ((dirtyFlags & 0x188L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.textNewComment
                        viewModelTextNewComment = viewModel.textNewComment;
                    }
                    updateRegistration(3, viewModelTextNewComment);

                    if (viewModelTextNewComment != null) {
                        // read viewModel.textNewComment.get()
                        viewModelTextNewCommentGet = viewModelTextNewComment.get();
                    }

                    // read !TextUtils.isEmpty(viewModel.textNewComment.get().trim())
                    textUtilsIsEmptyViewModelTextNewCommentTrim = !TextUtils.isEmpty(((viewModelTextNewCommentGet != null) ? (viewModelTextNewCommentGet.trim()) : (null)));
            }
            // 0x180 covers only a view-model replacement or full invalidation, because the
            // showImagePanel reference depends on the view-model object alone, not on its fields.
            if ((dirtyFlags & 0x180L) != 0) {

                    if (viewModel != null) {
                        // read viewModel::showImagePanel
                        viewModelShowImagePanelAndroidViewViewOnClickListener = ((mViewModelShowImagePanelAndroidViewViewOnClickListener == null) ? (mViewModelShowImagePanelAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mViewModelShowImagePanelAndroidViewViewOnClickListener).setValue(viewModel);
                    }
            }
            if ((dirtyFlags & 0x190L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isImagePanelVisible
                        viewModelIsImagePanelVisible = viewModel.isImagePanelVisible;
                    }
                    // Registers on slot 4 so that toggling isImagePanelVisible sets bit 0x10 and
                    // reruns only the panel-visibility update.
                    updateRegistration(4, viewModelIsImagePanelVisible);

                    if (viewModelIsImagePanelVisible != null) {
                        // read viewModel.isImagePanelVisible.get()
                        viewModelIsImagePanelVisibleGet = viewModelIsImagePanelVisible.get();
                    }
                if ((dirtyFlags & 0x190L) != 0) {
                    if (viewModelIsImagePanelVisibleGet) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }

                    // read viewModel.isImagePanelVisible.get() ? View.VISIBLE : View.GONE
                    viewModelIsImagePanelVisibleViewVISIBLEViewGONE = ((viewModelIsImagePanelVisibleGet) ? (View.VISIBLE) : (View.GONE));
            }
        }
        // Runs only when bit 0x400 was set above, that is, when the count is exactly 1; the count
        // fills the string's format argument.
        if ((dirtyFlags & 0x400L) != 0) {

                // read @string/comment
                numberCommentsAndroidStringComment = numberComments.getResources().getString(com.vl.coaching.R.string.comment, viewModelNumberCommentsGet);
        }
        if ((dirtyFlags & 0x200L) != 0) {

                // read @string/comments
                numberCommentsAndroidStringComments = numberComments.getResources().getString(com.vl.coaching.R.string.comments, viewModelNumberCommentsGet);
        }

        // Chooses between the two lookups. The string not loaded in this pass stays null, but it
        // is never the one chosen.
        if ((dirtyFlags & 0x184L) != 0) {

                // read viewModel.numberComments.get() == 1 ? @string/comment : @string/comments
                viewModelNumberCommentsInt1AndroidStringCommentAndroidStringComments = ((viewModelNumberCommentsInt1) ? (numberCommentsAndroidStringComment) : (numberCommentsAndroidStringComments));
        }
        // batch finished
        if ((dirtyFlags & 0x120L) != 0) {
            // api target 1

            this.addAttachmentCamera.setOnClickListener(clickListenerOnClickAndroidViewViewOnClickListener);
            // One shared listener serves camera, gallery, send, close and image; it receives the
            // clicked view, which is how a single handler covers all five.
            this.addAttachmentGallery.setOnClickListener(clickListenerOnClickAndroidViewViewOnClickListener);
            this.buttonSend.setOnClickListener(clickListenerOnClickAndroidViewViewOnClickListener);
            this.close.setOnClickListener(clickListenerOnClickAndroidViewViewOnClickListener);
            this.image.setOnClickListener(clickListenerOnClickAndroidViewViewOnClickListener);
        }
        // Shows or hides the attachment panel to match isImagePanelVisible.
        if ((dirtyFlags & 0x190L) != 0) {
            // api target 1

            this.addAttachmentPanel.setVisibility(viewModelIsImagePanelVisibleViewVISIBLEViewGONE);
        }
        // Avatar and attachment images are loaded through the view model's static helpers, passing
        // null URLs when there is no post.
        if ((dirtyFlags & 0x140L) != 0) {
            // api target 1

            CommentListViewModel.loadAvatarPost(this.avatar, postMemberPhotoUrl);
            this.circleCoach.setVisibility(postIsCoachViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.dateTime, postPostedTimeAgo);
            this.divider.setVisibility(postNotNullViewVISIBLEViewGONE);
            this.image.setVisibility(postHasAttachmentViewVISIBLEViewGONE);
            CommentListViewModel.loadImage(this.image, postAttachmentPhotoUrl);
            TextViewBindingAdapter.setText(this.text, postTitle);
            this.text.setVisibility(postHasMessageViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.textUserName, postUserName);
        }
        if ((dirtyFlags & 0x180L) != 0) {
            // api target 1

            this.buttonAttach.setOnClickListener(viewModelShowImagePanelAndroidViewViewOnClickListener);
        }
        // The box is rewritten from the field on each text change, including changes that came
        // from the box itself through the inverse listener.
        if ((dirtyFlags & 0x188L) != 0) {
            // api target 1

            this.buttonSend.setEnabled(textUtilsIsEmptyViewModelTextNewCommentTrim);
            TextViewBindingAdapter.setText(this.inputMessage, viewModelTextNewCommentGet);
        }
        if ((dirtyFlags & 0x182L) != 0) {
            // api target 1

            this.buttonSend.setVisibility(notViewModelIsSendingCommentGetViewVISIBLEViewGONE);
            this.inputMessage.setEnabled(notViewModelIsSendingCommentGet);
            this.sendingProgressbar.setVisibility(viewModelIsSendingCommentViewVISIBLEViewGONE);
        }
        // The horizontal progress bar follows isLoading: VISIBLE while true, GONE otherwise.
        if ((dirtyFlags & 0x181L) != 0) {
            // api target 1

            this.horizontalProgressBar.setVisibility(viewModelIsLoadingViewVISIBLEViewGONE);
        }
        // Only a full invalidation attaches the text watcher. The null before, on and after
        // callbacks mean that only the inverse listener reacts to edits.
        if ((dirtyFlags & 0x100L) != 0) {
            // api target 1

            TextViewBindingAdapter.setTextWatcher(this.inputMessage, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, inputMessageandroidTextAttrChanged);
        }
        // Applies the counter's visibility and its singular or plural text together, both derived
        // from the same count.
        if ((dirtyFlags & 0x184L) != 0) {
            // api target 1

            this.numberComments.setVisibility(viewModelNumberCommentsIntMinus1ViewINVISIBLEViewVISIBLE);
            TextViewBindingAdapter.setText(this.numberComments, viewModelNumberCommentsInt1AndroidStringCommentAndroidStringComments);
        }
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl1 implements View.OnClickListener {
        private CommentListViewModel value;

        /**
         * Returns null for a null view model, so the caller installs no listener at all. Otherwise
         * it returns this same instance with its new target.
         */
        public OnClickListenerImpl1 setValue(CommentListViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Forwards the click, with the clicked view, to the view model's showImagePanel.
            this.value.showImagePanel(arg0);
        }
    }

    public static class OnClickListenerImpl implements View.OnClickListener {
        private GroupCommentFragment value;

        /**
         * Same contract as the other wrapper: null clears the listener, and anything else
         * retargets this shared instance.
         */
        public OnClickListenerImpl setValue(GroupCommentFragment value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Passes the clicked view on to the fragment's onClick.
            this.value.onClick(arg0);
        }
    }
}
