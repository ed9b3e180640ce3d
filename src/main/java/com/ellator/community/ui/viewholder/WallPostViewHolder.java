/*
 * Binds one wall post into a recycled card row: avatar and name, optional title, body, optional
 * attachment image, coach badge and comment counter. The constructor finds the child views,
 * applies optional layout params, then derives the image width from the screen width and margins
 * and builds a transformation that caps image height at half the screen height; both read the
 * shared displayMetrics and imageWidth fields. setData must run on every bind, and it starts with
 * resetViews so views shown only for some posts do not keep a previous post's state.
 * addClickingListeners is called separately and captures the post it is given.
 */
package com.ellator.community.ui.viewholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ellator.community.R;
import com.ellator.community.analytics.WallAnalytics;
import com.ellator.community.config.CommunityConfig;
import com.ellator.community.model.OwnerModel;
import com.ellator.community.model.WallPostModel;
import com.ellator.community.ui.adapter.PostListener;
import com.ellator.community.ui.viewmodel.WallPostConfigsModel;
import com.ellator.community.util.ApiUtils;
import com.ellator.core.CoreApp;
import com.ellator.core.ui.CustomCircleImage;
import com.ellator.core.utils.Res;
import com.ellator.core.utils.Strings;
import com.ellator.core.utils.graphics.Transformations;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Transformation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WallPostViewHolder extends RecyclerView.ViewHolder {

    /**
     * Passed to CardView.setRadius, which takes pixels, so rounded cards get a 5 px corner
     * regardless of screen density.
     */
    private final int NO_CARD_RADIUS = 0, CARD_RADIUS = 5;
    private TextView authorName, postDate, postTitle, postBody, commentsCount, authorBadge, addComment;
    private ImageView authorImage, postImage;
    private View divider;
    private CardView cardView;
    private Context mContext;
    /**
     * Resolved once per holder and shared by the avatar ring, the author name and the comment
     * counter span.
     */
    private int HIGHLIGHT_COLOR;
    private DisplayMetrics displayMetrics;
    /**
     * Target pixel width for attachment images, computed once in initDimensions and reused by both
     * the Picasso resize and the height transformation.
     */
    private int imageWidth;



    /**
     * Requires itemView to be a CardView and mContext to be an Activity, because initDimensions
     * casts it to reach the window manager.
     */
    public WallPostViewHolder(View itemView, Context mContext, RecyclerView.LayoutParams wallPostLayoutParams) {
        super(itemView);
        this.mContext = mContext;
        authorImage = itemView.findViewById(R.id.author_image);
        postImage = itemView.findViewById(R.id.post_image);
        authorName = itemView.findViewById(R.id.author_name);
        postDate = itemView.findViewById(R.id.post_date);
        postTitle = itemView.findViewById(R.id.post_title);
        postBody = itemView.findViewById(R.id.post_body);
        commentsCount = itemView.findViewById(R.id.comments_count);
        authorBadge = itemView.findViewById(R.id.author_badge);
        addComment = itemView.findViewById(R.id.addComment);
        divider = itemView.findViewById(R.id.divider);
        cardView = (CardView) this.itemView;
        HIGHLIGHT_COLOR = this.mContext.getResources().getColor(R.color.light_purple);
        // The params are applied before initDimensions so their left and right margins are
        // subtracted from the image width.
        if (wallPostLayoutParams != null) {
            cardView.setLayoutParams(wallPostLayoutParams);
        }
        initDimensions();
        imageHeightTransformation = getImageHeightTransformation();
    }

    private Transformation imageHeightTransformation;

    public WallPostViewHolder(View itemView, Context context) {
        this(itemView, context, null);
    }

    private void initDimensions() {
        displayMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        RecyclerView.LayoutParams cardViewParams = (RecyclerView.LayoutParams) cardView.getLayoutParams();
        // Example: a 1080 px wide screen with a 16 px post margin gives 1080 - 32 = 1048, and card
        // margins of 8 and 8 then leave 1032 px.
        imageWidth = displayMetrics.widthPixels - (Res.getDimensionPixelSize(R.dimen.community_post_margin) * 2);
        imageWidth -= (cardViewParams.leftMargin + cardViewParams.rightMargin);
    }

    /**
     * Hides every view that later steps show only conditionally; setTitle and setCommentsCounter
     * rely on this, since they return early without hiding anything.
     */
    private void resetViews() {
        postImage.setVisibility(View.GONE);
        postTitle.setVisibility(View.GONE);
        commentsCount.setVisibility(View.GONE);
        authorBadge.setVisibility(View.GONE);
        postBody.setText(null);
    }


    public void setData(WallPostModel postModel, WallPostConfigsModel wallPostConfigsModel) {
        resetViews();

        // Both branches set the radius so a recycled card never keeps the other configuration's
        // corners.
        if (wallPostConfigsModel.shouldRemoveCardRadius()) {
            cardView.setRadius(NO_CARD_RADIUS);
        } else {
            cardView.setRadius(CARD_RADIUS);
        }
        displayPostAuthorImage(postModel.getPostOwner());
        authorName.setText(postModel.getPostOwner().getFullName());
        setTitle(postModel.getTitle());
        postDate.setText(postModel.getPostedRecency());
        postBody.setText(postModel.getBody());
        setPostImage(postModel.getAttachmentID());
        // Only RoleType.Coach shows the badge; Patient or any other value hides it.
        authorBadge.setVisibility(postModel.getPostOwner().getRoleType() == RoleType.Coach ? View.VISIBLE : View.GONE);
        setCommentSection(wallPostConfigsModel, postModel.getCommentCount());
        highlightUserImageAndName(postModel);
    }

    private void setCommentSection(WallPostConfigsModel wallPostConfigsModel, int commentsCountNumber) {
        if (wallPostConfigsModel.shouldHideCommentsSection()) {
            addComment.setVisibility(View.GONE);
        } else {
            addComment.setVisibility(View.VISIBLE);
        }
        // The divider disappears only when the comment section is hidden and there are no
        // comments, so a visible counter still gets its separator.
        if (wallPostConfigsModel.shouldHideCommentsSection() && commentsCountNumber == 0) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        setCommentsCounter(commentsCountNumber);
    }

    private void setPostImage(int attachmentId) {
        // An attachment id of 0 means the post has no image.
        if (attachmentId == 0) {
            postImage.setVisibility(View.GONE);
        } else {
            postImage.setVisibility(View.VISIBLE);
            String attachmentUrl = ApiUtils.getAttachmentPostUrl(attachmentId);

            // Uses the authenticated Picasso client. A height of 0 lets Picasso derive the height
            // from the aspect ratio, after which the custom transformation trims images taller
            // than half the screen.
            CoreApp.get().getPicassoClient("", true).load(attachmentUrl)
                    .resize(imageWidth, 0)
                    .placeholder(R.drawable.placeholder_adapter_image_community)
                    .transform(imageHeightTransformation)
                    .centerCrop()
                    .into(postImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            // A white background is set only once loading succeeds, so a failed
                            // load keeps whatever background the layout already gave the view.
                            postImage.setBackgroundColor(Res.getColor(R.color.white));
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
        }
    }

    private void highlightUserImageAndName(WallPostModel postModel) {
        // Both checks below set a value in each branch, so a holder recycled from the user's own
        // post is reset for other authors.
        int userId = CommunityConfig.userData.getId();

        if (userId == postModel.getPostOwner().getUserID()) {
            authorImage.setBackground(new CustomCircleImage(Color.WHITE, 2, HIGHLIGHT_COLOR, 100));
            // setPadding takes pixels; the 8 px inset leaves room for the highlight ring drawn by
            // the background.
            authorImage.setPadding(8, 8, 8, 8);
        } else {
            authorImage.setBackground(null);
            authorImage.setPadding(0, 0, 0, 0);
        }

        if (userId == postModel.getPostOwner().getUserID()) {
            authorName.setTextColor(HIGHLIGHT_COLOR);
        } else {
            authorName.setTextColor(mContext.getResources().getColor(R.color.black));
        }
    }

    private void setTitle(String title) {
        if (title == null || TextUtils.isEmpty(title)) {
            return;
        }
        postTitle.setVisibility(View.VISIBLE);
        postTitle.setText(title);
    }

    private void setCommentsCounter(int commentsCountNumber) {
        // A zero count hides the counter and skips string formatting entirely.
        if (commentsCountNumber == 0) {
            commentsCount.setVisibility(View.GONE);
            return;
        }
        commentsCount.setVisibility(View.VISIBLE);
        String comments;
        // A count of 1 picks the singular string resource and every other positive count picks the
        // plural one.
        if (commentsCountNumber == 1) {
            comments = mContext.getString(R.string.comment, commentsCountNumber);
        } else {
            comments = mContext.getString(R.string.comments, commentsCountNumber);
        }
        Spannable spanComments = new SpannableString(comments);

        // The span covers only the leading digits, which assumes the formatted string begins with
        // the number; for 12 comments the length is 2, so characters 0 and 1 are highlighted.
        int commentLen = (commentsCountNumber + "").length();
        spanComments.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), 0, commentLen,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        commentsCount.setText(spanComments);
    }

    private void displayPostAuthorImage(OwnerModel authorModel) {
        // An empty avatar URL cancels any pending load and shows the placeholder. resetViews does
        // not touch authorImage.
        if (Strings.isEmpty(authorModel.getAvatarUrl())) {
            CoreApp.get().getPicassoClient("", true).cancelRequest(authorImage);
            authorImage.setImageResource(R.drawable.filled_circle);
            return;
        }

        // fit() defers the load until authorImage has been measured, then centerCrop and the
        // circle transformation produce a round avatar at that size.
        CoreApp.get().getPicassoClient("", true)
                .load(authorModel.getAvatarUrl())
                .fit()
                .centerCrop()
                .transform(Transformations.intoCircle())
                .placeholder(R.drawable.filled_circle)
                .into(authorImage);
    }


    /**
     * The lambdas capture selectedPost and listener, so this must be called again on each bind or
     * the image click opens a previous post's attachment.
     */
    public void addClickingListeners(final View.OnClickListener listener, WallPostModel selectedPost, PostListener postListener) {

        // The add-comment tap records an analytics event before delegating to the same listener
        // used by the counter, body and title.
        itemView.findViewById(R.id.addComment).setOnClickListener(v -> {
            WallAnalytics.INSTANCE.addCommentTapped();
            listener.onClick(v);
        });
        itemView.findViewById(R.id.comments_count).setOnClickListener(listener);
        itemView.findViewById(R.id.post_body).setOnClickListener(listener);
        itemView.findViewById(R.id.post_title).setOnClickListener(listener);

        itemView.findViewById(R.id.post_image).setOnClickListener(v -> {
            String attachmentUrl = ApiUtils.getAttachmentPostUrl(selectedPost.getAttachmentID());
            postListener.openImageFullScreen(attachmentUrl);
        });
    }

    /**
     * Example: with heightPixels 1920 the cap is 960, so a 1032 x 1400 bitmap is center-cropped to
     * 1032 x 960 and a 1032 x 800 one is returned unchanged. The flag 2 is
     * ThumbnailUtils.OPTIONS_RECYCLE_INPUT, which recycles the source when a new bitmap is made,
     * as Picasso expects of transformations.
     */
    private Transformation getImageHeightTransformation() {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap bitmap) {
                int maxHeight = (int) (displayMetrics.heightPixels * 0.5);

                if (bitmap.getHeight() > maxHeight) {
                    return ThumbnailUtils.extractThumbnail(bitmap, imageWidth, maxHeight, 2);
                }

                return bitmap;
            }

            @Override
            public String key() {
                // Picasso includes this key in the cache key of each request that uses the
                // transformation.
                return "height";
            }
        };
    }


    /**
     * Source-retained int constants compared against OwnerModel.getRoleType.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RoleType {
        int Patient = 1,
                Coach = 2;
    }
}
