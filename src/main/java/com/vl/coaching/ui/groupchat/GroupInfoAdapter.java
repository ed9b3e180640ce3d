/*
 * RecyclerView adapter for the group-info member list. It keeps coaches and members in one list,
 * in the order they were added. Coach rows are recognised with instanceof Coach and get a tinted
 * background, a coach label, an avatar ring and a comma after the name. Both setters only append,
 * so the caller adds coaches before the first member page and calls notifyDataSetChanged itself.
 */
package com.vl.coaching.ui.groupchat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ellator.core.utils.graphics.Transformations;
import com.squareup.picasso.Picasso;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.models.Coach;
import com.vl.coaching.models.Member;
import com.vl.coaching.util.Res;

import java.util.LinkedList;
import java.util.List;

public class GroupInfoAdapter extends RecyclerView.Adapter<GroupInfoAdapter.MemberHolder> {
    /**
     * A single list holds both kinds of row; list position equals adapter position.
     */
    private List<Member> members = new LinkedList<>();

    /**
     * Appends to the list rather than replacing it, so each loaded page adds to the earlier ones.
     */
    public void setMembers(List<Member> members) {
        this.members.addAll(members);
    }

    public void setCoaches(List<Coach> coaches) {
        // Coach is a Member subtype, so coaches go into the same list and are told apart only at
        // bind time.
        this.members.addAll(coaches);
    }

    @NonNull
    @Override
    public MemberHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_group_chat_members, parent, false);
        return new MemberHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberHolder holder, int position) {
        Member member = members.get(position);
        boolean isCoach = member instanceof Coach;
        bindMemberName(holder.name, member);
        bindMemberAvatar(holder.avatar, member);
        // This must run after bindMemberName, because it appends the comma to the text just set.
        // Since setText resets the text, a recycled row never gains a second comma.
        bindBackground(holder, isCoach);
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    private void bindMemberName(@NonNull TextView textView, @NonNull Member member) {
        textView.setText(member.getUserName());
    }

    private void bindMemberAvatar(@NonNull ImageView imageView, @NonNull Member member) {
        String url = member.getImageUrl();
        Picasso picassoClient = App.get().getPicassoClient(null, true);
        // Rows are recycled, so a null URL cancels any request still pending for this ImageView.
        // Otherwise a previous row's avatar could replace the placeholder.
        if (url != null) {
            picassoClient.load(url)
                    .placeholder(R.drawable.thumbnail)
                    .error(R.drawable.thumbnail)
                    .transform(Transformations.intoCircle())
                    .into(imageView);
        } else {
            picassoClient.cancelRequest(imageView);
            imageView.setImageResource(R.drawable.thumbnail);
        }
    }

    private void bindBackground(@NonNull MemberHolder holder, boolean isCoach) {
        // Every branch sets the background, label, ring and comma, so a recycled holder never
        // keeps styling from its previous row.
        int bgRes = isCoach ? R.color.group_chat_info_coach_bg : android.R.color.white;
        holder.rootLayout.setBackgroundColor(Res.getColor(bgRes));
        holder.textCoach.setVisibility(isCoach ? View.VISIBLE : View.GONE);
        holder.avatarCircle.setVisibility(isCoach ? View.VISIBLE : View.GONE);
        if (isCoach) {
            holder.name.append(",");
        }
    }

    static class MemberHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        ImageView avatar;
        ImageView avatarCircle;
        TextView name;
        TextView textCoach;

        MemberHolder(@NonNull View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(com.wellness.aha.R.id.rootLayout);
            avatar = itemView.findViewById(R.id.avatar);
            avatarCircle = itemView.findViewById(R.id.circle);
            name = itemView.findViewById(R.id.name);
            textCoach = itemView.findViewById(R.id.coach);
        }
    }
}
