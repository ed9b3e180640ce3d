package com.vl.coaching.ui.groupchat;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.ellator.core.api.ApiResponse;
import com.vl.coaching.App;
import com.vl.coaching.datalayer.network.ApiService;
import com.vl.coaching.models.GroupChatInputParam;
import com.vl.coaching.models.responses.GetDiscussionResponse;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * The group wall's posts and their comments on the server. Pages are 1-based; the posts of a page
 * come newest first, the comments of a page oldest first, page 1 holding the newest comments.
 */
public class GroupDiscussionRepository {

    private ApiService api() {
        return App.get().getWebServiceProvider().apiService();
    }

    public Observable<GetDiscussionResponse> getDiscussionPosts(int page, int length) {
        return api().getDiscussionPosts(page, length);
    }

    /** The answer comes once: successful when the server kept the post. */
    public LiveData<ApiResponse<Boolean>> addDiscussionPost(GroupChatInputParam param) {
        MutableLiveData<ApiResponse<Boolean>> result = new MutableLiveData<>();
        api().addDiscussionPost(param)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> result.postValue(new ApiResponse<>(true, null)),
                        error -> result.postValue(new ApiResponse<>(null, String.valueOf(error.getMessage()))));
        return result;
    }

    public Observable<CommentsList> getCommentsList(int postId, int page, int length) {
        return api().getCommentsList(postId, page, length);
    }

    public Observable<CommentsListWithPost> getCommentsListWithPost(int postId, int length) {
        return api().getCommentsListWithPost(postId, length);
    }

    /** The answer is the first page of the post's comments, the new one included. */
    public Observable<CommentsList> sendComment(NewCommentToGroup comment) {
        return api().sendComment(comment);
    }
}
