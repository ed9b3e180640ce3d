/*
 * Binds the wall's posts to rows and forwards taps on a row, its picture or its reply label to a
 * listener, by adapter position. Callers either replace the whole list (updateList, replacePosts),
 * put a page of older posts on top (insertPosts), append one post at the bottom (addPost) or swap
 * one in place (updatePost). Each call sends the matching notification, so RecyclerView redraws
 * only what changed. getDiscussionPost() turns a reported position back into a post.
 */
package com.vl.coaching.ui.groupchat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ellator.core.picasso.CustomPicassoProvider;
import com.ellator.core.utils.graphics.Transformations;
import com.vl.coaching.R;
import com.vl.coaching.util.Res;

import java.util.ArrayList;
import java.util.List;

/**
 * The group wall's rows, oldest at the top. It keeps its own copy of the posts, so the wall's list
 * and the shown one can differ (a local placeholder post is shown only here).
 */
public class GroupChatAdapter extends RecyclerView.Adapter<GroupChatAdapter.PostHolder> {

    /**
     * Each method receives the holder's adapter position at the moment of the tap.
     */
    public interface OnGroupChatClickListener {
        void onGroupChatClick(int position);

        void onAttachmentGroupChatClick(int position);

        void onReplyClick(int position);
    }

    private final List<DiscussionPost> posts = new ArrayList<>();
    private final OnGroupChatClickListener listener;

    public GroupChatAdapter(OnGroupChatClickListener listener) {
        this.listener = listener;
    }

    public void updateList(List<DiscussionPost> newPosts) {
        // Every row is rebound, because the old and new lists are not compared.
        posts.clear();
        posts.addAll(newPosts);
        notifyDataSetChanged();
    }

    public void replacePosts(List<DiscussionPost> newPosts) {
        updateList(newPosts);
    }

    /** Older posts go on top. */
    public void insertPosts(List<DiscussionPost> olderPosts) {
        // Existing posts shift down by the number inserted: with 3 older posts the row at 0 moves
        // to 3, so positions held from before this call point at other posts.
        posts.addAll(0, olderPosts);
        notifyItemRangeInserted(0, olderPosts.size());
    }

    public void addPost(DiscussionPost post) {
        posts.add(post);
        // Notifies the new last index: a list of 5 posts gets the new post at index 5.
        notifyItemInserted(posts.size() - 1);
    }

    public void updatePost(int position, DiscussionPost post) {
        // The position must already exist; List.set throws IndexOutOfBoundsException otherwise.
        posts.set(position, post);
        notifyItemChanged(position);
    }

    /** Null for a position outside the list. */
    public DiscussionPost getDiscussionPost(int position) {
        // For example, RecyclerView.NO_POSITION (-1) gives null here.
        return position >= 0 && position < posts.size() ? posts.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    @NonNull
    @Override
    public PostHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_group_chat_post, parent, false);
        return new PostHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PostHolder holder, int position) {
        DiscussionPost post = posts.get(position);
        holder.dateTime.setVisibility(post.isShowTimeLabel() ? View.VISIBLE : View.GONE);
        holder.dateTime.setText(post.PostedTimeAgo);
        // INVISIBLE rather than GONE keeps the avatar's space, so posts without an avatar stay
        // aligned with those that have one.
        holder.avatar.setVisibility(post.isShowAvatar() ? View.VISIBLE : View.INVISIBLE);
        // The system avatar is set first, so a recycled row does not keep the previous post's
        // photo while this post's photo loads.
        holder.avatar.setImageResource(R.drawable.ic_system_avatar);
        CommentListViewModel.loadAvatarPost(holder.avatar, post.MemberPhotoUrl);
        holder.circleCoach.setVisibility(post.isCoach() ? View.VISIBLE : View.GONE);
        holder.name.setText(post.UserName);
        holder.text.setText(post.Title);
        holder.text.setVisibility(post.hasMessage() ? View.VISIBLE : View.GONE);
        holder.image.setVisibility(post.hasAttachment() ? View.VISIBLE : View.GONE);
        if (post.hasAttachment()) {
            // as the wall preloads it: 60% of the shorter screen side
            int size = (int) (Math.min(Res.getDisplayMetrics().heightPixels, Res.getDisplayMetrics().widthPixels) * 0.6F);
            // On a 1080×1920 screen the size is 648 px. resize with centerInside fits the picture
            // inside that square and keeps its aspect ratio, and the placeholder shows until the
            // picture loads.
            CustomPicassoProvider.getInstance().get()
                    .load(post.AttachmentPhotoUrl)
                    .transform(Transformations.roundCorners(Res.get()))
                    .resize(size, size)
                    .centerInside()
                    .placeholder(R.drawable.placeholder_adapter_image_group)
                    .into(holder.image);
        }
        // a placeholder post can't be replied to until the server has it
        holder.reply.setVisibility(post.isPreload() ? View.GONE : View.VISIBLE);
        // With 0 comments the label reads Reply, with 1 it takes the singular text, and with more
        // the plural text with the count, e.g. 5 comments.
        holder.reply.setText(post.CommentsCounter == 0 ? holder.reply.getResources().getString(R.string.reply)
                : holder.reply.getResources().getString(post.CommentsCounter == 1 ? R.string.comment : R.string.comments, post.CommentsCounter));
        holder.newComments.setVisibility(post.hasNewComments() ? View.VISIBLE : View.GONE);
        // The sending indicator is shown exactly while Reply is hidden.
        holder.sending.setVisibility(post.isPreload() ? View.VISIBLE : View.GONE);
    }

    /**
     * Non-static so its click listeners can reach the adapter's listener. They are set once here
     * and read the adapter position at tap time, so they stay correct after rows shift.
     */
    class PostHolder extends RecyclerView.ViewHolder {
        final TextView dateTime, name, text, reply, newComments;
        final ImageView avatar, circleCoach, image;
        final View sending;

        PostHolder(@NonNull View itemView) {
            super(itemView);
            dateTime = itemView.findViewById(R.id.date_time);
            avatar = itemView.findViewById(R.id.avatar);
            circleCoach = itemView.findViewById(R.id.circleCoach);
            name = itemView.findViewById(R.id.name);
            text = itemView.findViewById(R.id.text);
            image = itemView.findViewById(R.id.image);
            reply = itemView.findViewById(R.id.reply);
            newComments = itemView.findViewById(R.id.new_comments);
            sending = itemView.findViewById(R.id.sending_progressbar);
            itemView.setOnClickListener(v -> listener.onGroupChatClick(getAdapterPosition()));
            image.setOnClickListener(v -> listener.onAttachmentGroupChatClick(getAdapterPosition()));
            reply.setOnClickListener(v -> listener.onReplyClick(getAdapterPosition()));
        }
    }
}
