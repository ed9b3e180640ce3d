package com.vl.coaching.ui.groupchat;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Shared by the group wall and the comment thread of the activity: the wall's position of the
 * post whose thread is open, and that thread's comment count.
 */
public class GroupChatViewModel extends ViewModel {

    private final MutableLiveData<Integer> numberCommentsOfPost = new MutableLiveData<>();
    private int adapterPosition = -1;

    public MutableLiveData<Integer> getNumberCommentsOfPost() {
        return numberCommentsOfPost;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void setClickedPosition(int position) {
        adapterPosition = position;
    }
}
