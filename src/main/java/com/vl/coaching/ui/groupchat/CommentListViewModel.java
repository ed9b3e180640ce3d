/*
 * Backs the comment screen of one discussion post. It pages comments from
 * GroupDiscussionRepository on an IO thread, publishes them through LiveData and data-binding
 * observables, and sends new text or photo comments. Every result goes through handleResult, which
 * keeps running totals so that a later page reporting different totals forces a reload from page
 * 1. A page 1 result also sets needDeleteHistory to true before the list is published. All
 * subscriptions share one CompositeDisposable, which is cleared in onCleared.
 */
package com.vl.coaching.ui.groupchat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ellator.core.utils.graphics.Transformations;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.models.logs.Photo;
import com.vl.coaching.util.Cryptographer;
import com.vl.coaching.util.Dialogs;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.Res;
import com.vl.coaching.util.TakePhoto;
import com.vl.coaching.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class CommentListViewModel  extends ViewModel {

    /**
     * Used as the page size for every fetch and sent as PageSize with each new comment.
     */
    private static final int LENGTH = 1000;
    /**
     * Set in the constructor to 60% of the smaller display side, so 1080x1920 gives 648 px. It is
     * static, so the most recently constructed instance sets it for all loaders.
     */
    private static int imageSize;

    public final ObservableBoolean isLoading = new ObservableBoolean(false);
    public final ObservableBoolean isSendingComment = new ObservableBoolean(false);
    public final ObservableBoolean isImagePanelVisible = new ObservableBoolean(false);
    public final ObservableField<String> textNewComment = new ObservableField<>();
    /**
     * Stays -1 until the first result reaches handleResult.
     */
    public final ObservableInt numberComments = new ObservableInt(-1);

    private MutableLiveData<List<Comment>> liveDataComments;
    private MutableLiveData<DiscussionPost> discussionPost;
    private MutableLiveData<Integer> liveDataNumberComments;
    private MutableLiveData<Boolean> needDeleteHistory;
    private GroupDiscussionRepository repository;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Paging state: pageIndex starts at 0 and every first-page load sets it to 1. The two totals
     * are the counts from the last accepted page, and each later page is compared against them.
     */
    private int postId;
    private int pageIndex = 0;
    private int totalPages = 1;
    private int totalNumberComments = 0;
    private int totalNumberCommentsIncludeDeleted = 0;

    CommentListViewModel(int postId) {
        this.postId = postId;
        discussionPost = new MutableLiveData<>();
        liveDataComments = new MutableLiveData<>();
        needDeleteHistory = new MutableLiveData<>();
        liveDataNumberComments = new MutableLiveData<>();
        repository = GroupDiscussion.getRepository();

        CommentListViewModel.imageSize = (int) (Math.min(Res.getDisplayMetrics().heightPixels, Res.getDisplayMetrics().widthPixels) * 0.6f);
    }

    @Override
    protected void onCleared() {
        // Clearing disposes the pending requests, so their callbacks no longer write into LiveData
        // after the view model is gone.
        disposables.clear();
        super.onCleared();
    }

    public static void loadAvatarComment(ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            // Circular crop with no placeholder; an empty URL leaves the ImageView as it was.
            App.get().getPicassoClient("", true)
                    .load(url)
                    .transform(Transformations.intoCircle())
                    .into(imageView);
        }
    }

    public static void loadImage(ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            Picasso picasso = App.get().getPicassoClient("", true);
            // Cancelling first means an older request cannot finish into a recycled view that is
            // now bound to another URL.
            picasso.cancelRequest(imageView);
            RequestCreator requestCreator = picasso.load(url)
                    .transform(Transformations.roundCorners(5));
            requestCreator
                    .resize(imageSize, imageSize)
                    .placeholder(R.drawable.placeholder_adapter_image_group)
                    .centerInside()
                    .into(imageView);
        }
    }

    public static void loadCommentImage(ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            Picasso picasso = App.get().getPicassoClient("", true);
            picasso.cancelRequest(imageView);
            RequestCreator requestCreator = picasso.load(url)
                    .transform(Transformations.roundCorners(5));
            requestCreator
                    .resize(imageSize, imageSize)
                    .placeholder(R.drawable.placeholder_adapter_image_group)
                    .centerInside()
                    .into(imageView);
        }
    }

    public static void loadAvatarPost(ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            App.get().getPicassoClient("", true)
                    .load(url)
                    .transform(Transformations.intoCircle())
                    .placeholder(R.drawable.ic_system_avatar)
                    .error(R.drawable.ic_system_avatar)
                    .into(imageView);
        }
    }

    void scrollToTop() {
        // Loads the next page if one remains: with pageIndex 2 and totalPages 3 it loads page 3,
        // and at page 3 it does nothing.
        if (pageIndex < totalPages) {
            pageIndex++;
            loadCurrentPage();
        }
    }

    void loadFirstPage() {
        // Zeroing the totals means the next non-first page is compared with the totals of this
        // fresh page 1.
        pageIndex = 1;
        totalNumberComments = 0;
        totalNumberCommentsIncludeDeleted = 0;
        loadCurrentPage();
    }

    int getCurrentPage() {
        return pageIndex;
    }

    MutableLiveData<DiscussionPost> getDiscussionPost() {
        return discussionPost;
    }

    MutableLiveData<List<Comment>> getComments() {
        return liveDataComments;
    }

    MutableLiveData<Boolean> needDeleteHistory() {
        return needDeleteHistory;
    }

    MutableLiveData<Integer> getLiveDataNumberComments() {
        return liveDataNumberComments;
    }

    public void showImagePanel(View v) {
        // Takes a View so it can serve as an onClick handler; it toggles the panel, while
        // clickImagePanel always closes it.
        isImagePanelVisible.set(!isImagePanelVisible.get());
    }

    void clickImagePanel() {
        isImagePanelVisible.set(false);
    }

    void clickSendCommentMessage(Context context) {
        NewCommentToGroup comment = new NewCommentToGroup();
        comment.Text = textNewComment.get().trim();
        comment.PostID = postId;
        comment.PageSize = LENGTH;
        sendComment(context, comment);
    }

    void clickSendCommentPhoto(Context context, File file) {
        String encodeFile = Cryptographer.encodeImageToString(file);
        Photo photo = new Photo();
        photo.setData(encodeFile);
        String mimeType = TakePhoto.getInstance().getPhotoMimeType();
        photo.setType(mimeType);
        NewCommentToGroup comment = new NewCommentToGroup();
        comment.photo = photo;
        comment.PostID = postId;
        comment.PageSize = LENGTH;
        // Checked before sending. Offline, sendComment only shows an alert and the file is kept.
        // Online, the data is already in the encoded string, so deleting the file does not change
        // the request.
        boolean online = Utils.hasInternetConnection();
        sendComment(context, comment);
        // remove file after sending
        if (online) {
            file.delete();
        }
    }

    private void loadCurrentPage() {
        isLoading.set(true);
        // Results are delivered on the main thread, which the setValue calls in handleResult
        // require.
        disposables.add(repository.getCommentsList(postId, pageIndex, LENGTH)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        commentsList -> {
                            isLoading.set(false);
                            // A null list only clears the loading flag; errors are printed and
                            // leave the shown comments unchanged.
                            if (commentsList != null) {
                                handleResult(commentsList);
                            }
                        },
                        throwable -> {
                            throwable.printStackTrace();
                            isLoading.set(false);
                        }));
    }

    void loadFirstPageWithPost() {
        isLoading.set(true);
        disposables.add(repository.getCommentsListWithPost(postId, LENGTH)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        commentsListWithPost -> {
                            isLoading.set(false);
                            if (commentsListWithPost != null) {
                                // Page state is reset only when the response carries comments, so
                                // that handleResult treats them as page 1; the related post is
                                // published on its own.
                                if (commentsListWithPost.CommentsList != null) {
                                    pageIndex = 1;
                                    totalNumberComments = 0;
                                    totalNumberCommentsIncludeDeleted = 0;
                                    handleResult(commentsListWithPost.CommentsList);
                                }
                                if (commentsListWithPost.RelatedPost != null) {
                                    discussionPost.setValue(commentsListWithPost.RelatedPost);
                                }
                            }
                        },
                        throwable -> {
                            throwable.printStackTrace();
                            isLoading.set(false);
                        }));
    }

    private void sendComment(Context context, NewCommentToGroup comment) {
        // Offline, nothing is sent and isSendingComment is not touched.
        if (!Utils.hasInternetConnection()) {
            Dialogs.alert(context, context.getString(R.string.please_check_connection));
            return;
        }

        isSendingComment.set(true);
        disposables.add(repository.sendComment(comment)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        commentsList -> {
                            // On success the stored current visit time becomes the last visit and
                            // now becomes the current visit. Then the page state and input text
                            // are reset, so the returned list is handled as a fresh page 1.
                            Prefs.saveGroupChatLastVisit(Prefs.getGroupChatCurrentVisit());
                            Prefs.saveGroupChatCurrentVisit(System.currentTimeMillis());
                            pageIndex = 1;
                            totalNumberComments = 0;
                            totalNumberCommentsIncludeDeleted = 0;
                            textNewComment.set(null);
                            isSendingComment.set(false);

                            if (commentsList!= null) {
                                handleResult(commentsList);
                            }
                        },
                        throwable -> {
                            isSendingComment.set(false);
                            throwable.printStackTrace();
                        }));
    }

    /**
     * Example: after page 1 stored totals of 40 and 42, a page 2 reporting 41 and 43 no longer
     * matches, so loadFirstPage restarts at page 1 and this result is discarded. Only an accepted
     * result updates totalPages, the totals and the published list.
     */
    private void handleResult(CommentsList commentsList) {
        // check to need reload comment
        if (pageIndex == 1) {
            // is first page
            needDeleteHistory.setValue(true);
        } else if (totalNumberComments != commentsList.CommentsCountTotal
                || totalNumberCommentsIncludeDeleted != commentsList.CommentsCountWithDeletedTotal) {
            // need reload first page
            loadFirstPage();
            return;
        }

        totalPages = commentsList.TotalPages;
        totalNumberComments = commentsList.CommentsCountTotal;
        totalNumberCommentsIncludeDeleted = commentsList.CommentsCountWithDeletedTotal;
        // Publishes only this page's comments; no pages are merged here.
        liveDataComments.setValue(commentsList.comments);
        numberComments.set(commentsList.CommentsCountTotal);
        liveDataNumberComments.setValue(totalNumberComments);
    }

}
