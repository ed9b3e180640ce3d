/*
 * Binds the comment row layout. inflate builds the row without attaching it, then the private
 * constructor looks up each child by id once and keeps it, so a holder reads the views as fields
 * instead of searching on every bind. getRoot hands back the LinearLayout that inflate produced.
 */
package com.ellator.community.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ellator.community.R;

/**
 * View binding for the comment_layout layout (what the view-binding compiler would generate): its
 * views with ids as final fields.
 */
public final class CommentLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView authorImage;
    @NonNull
    public final TextView authorName;
    @NonNull
    public final TextView commentBody;
    @NonNull
    public final TextView commentDate;
    @NonNull
    public final ImageView commentImage;

    /**
     * Only reached through inflate, which passes the inflated root, so every id looked up here has
     * to exist in comment_layout.
     */
    private CommentLayoutBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        authorImage = rootView.findViewById(R.id.author_image);
        authorName = rootView.findViewById(R.id.author_name);
        commentBody = rootView.findViewById(R.id.comment_body);
        commentDate = rootView.findViewById(R.id.comment_date);
        commentImage = rootView.findViewById(R.id.commentImage);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CommentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false and adding the view afterwards keeps the returned
        // root the row itself, so the cast to LinearLayout holds; attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.comment_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new CommentLayoutBinding((LinearLayout) root);
    }
}
