/*
 * Lists chat participants with their online status and call buttons. The constructor sorts the
 * given contacts by name, then appends the current user so that row comes last, and reads status
 * colours and whether video calls are allowed. Each bind fills the name, the status with the call
 * buttons that status permits, and a circular avatar. The holder remembers the bound user id and
 * turns button taps into OnCallUserListener.callUser calls.
 */
package com.vl.coaching.ui.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellator.core.models.ChatParticipant;
import com.ellator.core.utils.graphics.Transformations;
import com.squareup.picasso.Picasso;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.messenger.MessengerManager;
import com.vl.coaching.models.contacts.Contact;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.Res;

import java.util.ArrayList;
import java.util.Collections;

import timber.log.Timber;

public class ChatParticipantsAdapter extends RecyclerView.Adapter<ChatParticipantsAdapter.ParticipantHolder> {
    private static final String TAG = ChatParticipantsAdapter.class.getSimpleName();

    private OnCallUserListener listener;
    private ArrayList<Contact> participants;
    private final ChatParticipant currentUser;

    private int textColorOnline;
    private int textColorOffline;
    private int textColorBusy;

    private boolean isVideoEnabled;
    private boolean isAudioEnabled;

    private final Picasso picasso;

    public ChatParticipantsAdapter(ArrayList<Contact> participants,
                                   OnCallUserListener listener) {
        this.listener = listener;
        this.participants = participants;
        // Sorts the caller's own list in place. The current user is added after sorting, so the
        // "me" row always stays at the end.
        Collections.sort(participants, new Contact.ContactNameComparator());
        currentUser = MessengerManager.get().getCurrentMessenger().getCurrentUser();
        Contact currentUserContact = Contact.fromChatParticipant(currentUser);
        participants.add(currentUserContact);
        Log.e("PARTICIPANT", "--------------");
        for (Contact p : participants) {
            Log.e("PARTICIPANT", p.getFirstName());
        }
        textColorOnline = Res.getColor(R.color.text_participant_online);
        textColorOffline = Res.getColor(R.color.text_participant_offline);

        textColorBusy = Res.getColor(R.color.platform_accent);

        // Video calling follows a preference that defaults to allowed. Audio calling is always
        // allowed.
        isVideoEnabled = Prefs.getBoolean("ALLOW_VIDEO", true);
        isAudioEnabled = true;
        picasso = App.get().getPicassoClient(null);
    }

    @Override
    public ParticipantHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_chat_participant, parent, false);
        return new ParticipantHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(ParticipantHolder holder, int position) {
        Contact participant = participants.get(position);
        // Stored on the holder so a later button tap knows which user to call.
        holder.userId = participant.getUserID();
        bindParticipantName(holder.name, participant);
        bindParticipantStatus(holder, participant);
        bindParticipantAvatar(holder.avatar, participant);
    }

    @Override
    public int getItemCount() {
        return participants == null ? 0 : participants.size();
    }

    private void bindParticipantName(TextView nameTextView, Contact participant) {
        // The current user is labelled "me" instead of by name.
        if (isMe(participant)) {
            nameTextView.setText(R.string.label_me);
        } else {
            Timber.tag(TAG).d("participant:", participant.getCoachFullName());
            final String firstName = participant.getFirstName() == null ? "" : participant.getFirstName();
            final String lastName = participant.getLastName() == null ? "" : participant.getLastName();
            // Missing name parts become empty and the result is trimmed. First name "Ann" with no
            // last name gives "Ann". With both missing, the string is empty and the unknown-user
            // label is shown.
            final String participantName = (firstName + " " + lastName).trim();
            nameTextView.setText(TextUtils.isEmpty(participantName) ?
                    Res.getString(R.string.label_unknown_user) : participantName);
        }
    }

    private void bindParticipantStatus(ParticipantHolder holder, Contact participant) {
        if (isMe(participant)) {
            // The current user's row has no status text and no call buttons.
            holder.status.setText(null);
            holder.buttonCall.setVisibility(View.GONE);
            holder.buttonCallWithVideo.setVisibility(View.GONE);
        } else {
            // Patient select call buttons to show based on allowed options
            if (participant.getCoachStatus() == 1) {
                holder.status.setText(R.string.label_participant_online);
                holder.status.setTextColor(textColorOnline);
                holder.buttonCall.setVisibility(isAudioEnabled ? View.VISIBLE : View.GONE);
                holder.buttonCallWithVideo.setVisibility(isVideoEnabled ? View.VISIBLE : View.GONE);
            } else if (participant.getCoachStatus() == 2) {
                holder.status.setText(R.string.label_participant_offline);
                holder.status.setTextColor(textColorOffline);
                holder.buttonCall.setVisibility(View.GONE);
                holder.buttonCallWithVideo.setVisibility(View.GONE);
            } else {
                holder.status.setText(participant.getCoachStatusText());
                holder.status.setTextColor(textColorBusy);
                holder.buttonCall.setVisibility(View.GONE);
                holder.buttonCallWithVideo.setVisibility(View.GONE);
            }
        }
    }

    private void bindParticipantAvatar(ImageView avatarImageView, Contact participant) {
        // The current user's avatar comes from the stored photo URL, everyone else's from the
        // contact.
        final String avatarUrl = isMe(participant) ?
                Prefs.getString("photourl key", null) :
                participant.getImageUrl();
        // Cancels any load still pending for this recycled view so an earlier row's avatar cannot
        // land in it.
        picasso.cancelRequest(avatarImageView);
        if (avatarUrl != null) {
            picasso.load(avatarUrl)
                    .placeholder(R.drawable.thumbnail)
                    .error(R.drawable.thumbnail)
                    .transform(Transformations.intoCircle())
                    .into(avatarImageView);
        } else {
            avatarImageView.setImageResource(R.drawable.thumbnail);
        }
    }

    private boolean isMe(Contact contact) {
        // Identity is decided by user id alone.
        return contact.getUserID() == currentUser.getId();
    }

    static class ParticipantHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView avatar;
        View buttonCall;
        View buttonCallWithVideo;
        TextView name;
        TextView status;
        /**
         * Stays -1 until a bind. onClick ignores taps while it is negative.
         */
        int userId = -1;
        OnCallUserListener listener;

        ParticipantHolder(View itemView, OnCallUserListener listener) {
            super(itemView);
            this.listener = listener;
            avatar = itemView.findViewById(R.id.avatar);
            name = itemView.findViewById(R.id.name);
            status = itemView.findViewById(R.id.status);
            buttonCall = itemView.findViewById(R.id.button_call);
            buttonCallWithVideo = itemView.findViewById(R.id.button_call_with_video);
            buttonCall.setOnClickListener(this);
            buttonCallWithVideo.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (userId >= 0 && listener != null) {
                // The audio call button and the accept button both call with true, and the video
                // button calls with false.
                switch (view.getId()) {
                    case R.id.button_call:
                        listener.callUser(userId, true);
                        break;

                    case R.id.button_call_with_video:
                        listener.callUser(userId, false);
                        break;

                    case R.id.button_accept:
                        listener.callUser(userId, true);
                        break;
                }
            }
        }
    }

    public interface OnCallUserListener {
        /**
         * callType is true for the audio and accept buttons and false for the video button.
         */
        void callUser(int userId, boolean callType);
    }
}
