package com.vl.coaching.ui.adapter;

import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ellator.messenger2.model.Message;
import com.vl.coaching.R;
import com.vl.coaching.remote.resources.ResourcesKt;
import com.vl.coaching.util.Res;

/**
 * The messages of the server chat: each carries its sender's avatar; the platform (sender -1)
 * writes with the system avatar, and the coaches' avatars have the coach circle.
 */
public class RMDYMessageAdapter extends BaseMessagesAdapter {

    public RMDYMessageAdapter(AppCompatActivity activity, OnMessageClickListener onMessageClickListener) {
        super(activity, onMessageClickListener);
    }

    @Override
    protected void displayParticipantAvatar(Message message, ImageView imageView) {
        if (message.getSenderId() == -1) {
            imageView.setImageDrawable(Res.getDrawable(R.drawable.ic_system_avatar));
            ResourcesKt.applyBackgroundRes(imageView.getDrawable(), systemMessageIconColor);
        } else {
            displayAvatar(imageView, message.getSenderAvatar());
        }
    }

    @Override
    protected boolean shouldShowCircleAroundAvatar(Message message) {
        return message.getSenderId() != -1;
    }
}
