/*
 * Keeps the comments of one post in a list and shows each in a row of row_group_comment. Pages of
 * older comments go in front of the comments already shown, and clearHistory empties the list for
 * a fresh load. A tap on a row's attached picture reaches the listener with the row's position,
 * and getComment turns that position back into its comment.
 */
package com.vl.coaching.ui.groupchat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vl.coaching.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of one post, oldest at the top. Each page that comes in holds older comments than
 * the ones shown, so it goes on top. The rows load their pictures through the view model's loaders.
 */
public class GroupCommentAdapter extends RecyclerView.Adapter<GroupCommentAdapter.CommentHolder> {

    public interface OnCommentClickListener {
        void onAttachmentCommentClick(int position);
    }

    private final List<Comment> comments = new ArrayList<>();
    private final OnCommentClickListener listener;

    public GroupCommentAdapter(CommentListViewModel viewModel, OnCommentClickListener listener) {
        this.listener = listener;
    }

    /**
     * Inserts the whole page at index 0 and announces it as one ranged insert, so the rows already
     * shown keep their content and move down. With 20 shown and a page of 10, the page takes
     * positions 0 to 9 and the old rows take 10 to 29.
     */
    public void addComments(List<Comment> page) {
        comments.addAll(0, page);
        notifyItemRangeInserted(0, page.size());
    }

    /**
     * Every row goes, so the whole set is announced as changed rather than as a range.
     */
    public void clearHistory() {
        comments.clear();
        notifyDataSetChanged();
    }

    /** Null for a position outside the list. */
    public Comment getComment(int position) {
        // Guards the position a click hands in, which can be RecyclerView.NO_POSITION (-1) when
        // the row has no adapter position.
        return position >= 0 && position < comments.size() ? comments.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @NonNull
    @Override
    public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_group_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommentHolder holder, int position) {
        Comment comment = comments.get(position);
        // Updates the time label before TimePastSincePostText is read below.
        comment.updateTimeLabel();
        // Rows are reused, so the default avatar goes in first and a previous comment's picture
        // isn't left showing while this one loads.
        holder.avatar.setImageResource(R.drawable.ic_system_avatar);
        CommentListViewModel.loadAvatarComment(holder.avatar, comment.UserPhotoURL);
        holder.circleCoach.setVisibility(comment.isCoach() ? View.VISIBLE : View.GONE);
        holder.name.setText(comment.UserName);
        holder.dateTime.setText(comment.TimePastSincePostText);
        holder.text.setText(comment.Text);
        // Both visibilities are set in every case, since a reused row may carry the other state.
        holder.text.setVisibility(comment.hasMessage() ? View.VISIBLE : View.GONE);
        holder.image.setVisibility(comment.hasAttachment() ? View.VISIBLE : View.GONE);
        CommentListViewModel.loadCommentImage(holder.image, comment.AttachedPhotoUrl);
    }

    class CommentHolder extends RecyclerView.ViewHolder {
        final ImageView avatar, circleCoach, image;
        final TextView name, dateTime, text;

        CommentHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            circleCoach = itemView.findViewById(R.id.circleCoach);
            name = itemView.findViewById(R.id.name);
            dateTime = itemView.findViewById(R.id.date_time);
            text = itemView.findViewById(R.id.text);
            image = itemView.findViewById(R.id.image);
            image.setOnClickListener(v -> listener.onAttachmentCommentClick(getAdapterPosition()));
        }
    }
}
