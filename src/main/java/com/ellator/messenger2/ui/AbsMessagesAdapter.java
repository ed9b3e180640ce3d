/*
 * Binds chat messages to RecyclerView rows. setData replaces the list and tells the listener when
 * the last message's id changed. onBindViewHolder fills a row's content, then its divider, time
 * label and avatar, its top padding, the subclass colour hooks, and last the arrival animation.
 * The message type is passed through as the view type, so a subclass must build a holder for every
 * type value it can meet. The static lastAnimatedMessage is shared by all instances, so a message
 * animated in one list is not animated again in another.
 */
package com.ellator.messenger2.ui;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ellator.core.picasso.CustomPicassoProvider;
import com.ellator.core.utils.graphics.Transformations;
import com.ellator.messenger2.R;
import com.ellator.messenger2.model.ChatAttachment;
import com.ellator.messenger2.model.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The chat's message list: each row shows its text, picture, chart or file, the sender's avatar
 * and the time at the top of a stack of messages, and a day divider where the day changes. The
 * newest chatbot message shows typing dots for its animation's time before its text, once.
 * Subclasses choose the rows' layouts and colours.
 */
public abstract class AbsMessagesAdapter<VH extends AbsMessagesAdapter.MessagesViewHolder> extends RecyclerView.Adapter<VH> {

    /** The id of the last message whose arrival was animated (never animated again). */
    public static String lastAnimatedMessage = "";

    /**
     * Must be set before rows bind: formatDate reads the system's time format from it and prefixes
     * textToday or textYesterday.
     */
    protected AppCompatActivity activity;
    protected String textToday;
    protected String textYesterday;
    /**
     * Top padding of a row that starts a stack; rows later in a stack use messagePaddingSequence
     * instead.
     */
    protected int messagePaddingNormal;
    protected int messagePaddingSequence;
    protected int maxTextLineWidth;
    protected OnMessageClickListener clickListener;
    /**
     * Replaced as a whole by setData, never edited in place, so positions always refer to the list
     * last passed in.
     */
    protected List<Message> listData = new ArrayList<>();
    protected int resizeImageToWidth;
    /**
     * Read once in the constructor, so a later change of the user's avatar is not seen unless this
     * field is set again.
     */
    protected String ownAvatarUrl;

    protected AbsMessagesAdapter(Resources resources, OnMessageClickListener clickListener) {
        this.clickListener = clickListener;
        // Pictures are 60% of the screen's shorter side.
        resizeImageToWidth = (int) (0.6f * Math.min(resources.getDisplayMetrics().widthPixels,
                resources.getDisplayMetrics().heightPixels));
        // getOwnAvatarUrl is called from this constructor, so an override runs before the
        // subclass's own fields are initialised and cannot rely on them.
        ownAvatarUrl = getOwnAvatarUrl();
    }

    public Message getItem(int position) {
        return listData.get(position);
    }

    /**
     * Shows the chat's messages; when a newer message arrived at the end, the listener hears it.
     */
    public void setData(List<Message> messages) {
        // Only the last ids are compared: an old list ending in id 41 and a new one ending in 42
        // fires the listener, while a list that only gained older messages at the front keeps its
        // last id and does not. An empty new list never fires.
        boolean newAtEnd = !messages.isEmpty() && (listData.isEmpty()
                || !messages.get(messages.size() - 1).getId().equals(listData.get(listData.size() - 1).getId()));
        // Copied, so later changes to the caller's list reach the adapter only through another
        // setData.
        listData = new ArrayList<>(messages);
        // Every visible row is rebound and re-runs animateArrival; lastAnimatedMessage keeps the
        // newest message from animating twice.
        notifyDataSetChanged();
        if (newAtEnd && clickListener != null) {
            clickListener.onNewMessagesAddedToTheBeginning();
        }
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The Message.Type constant doubles as the view type, which is how a subclass's
        // onCreateViewHolder picks the row layout.
        return listData.get(position).getType();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        Message message = listData.get(position);
        bindContent(message, holder);
        bindDateAndAuthor(message, holder, position);
        // Only the top padding changes; left, right and bottom keep the layout's own values.
        holder.itemView.setPadding(holder.itemView.getPaddingLeft(),
                message.getPositionInStack() > 0 ? messagePaddingSequence : messagePaddingNormal,
                holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
        // The colour hooks run on every bind because a reused holder may last have shown a message
        // from the other side.
        updateMessageTextColor(message, holder.messageText);
        updateMessageBackgroundColor(message, holder.messageText);
        // Runs last, after the text is set, since it decides whether that text shows now or only
        // after the delay.
        animateArrival(message, holder, position);
    }

    private void bindContent(Message message, VH holder) {
        // Every holder view is null-checked because a row's layout may not contain it.
        if (holder.messageText != null) {
            holder.messageText.setText(message.getText());
        }
        switch (message.getType()) {
            case Message.Type.INCOMING_ATTACHMENT:
            case Message.Type.OUTGOING_ATTACHMENT:
                // A picture without a caption lets the subclass hide the text views; with a
                // caption the subclass colours the layout instead.
                if (TextUtils.isEmpty(message.getText())) {
                    hideExtraViews(holder);
                } else {
                    updateLayoutColor(message, holder);
                }
                if (holder.attachmentImage != null && message.hasAttachments()) {
                    // Cancels a load still pending for this reused view, so a slow earlier picture
                    // cannot land in a row that now shows another message.
                    CustomPicassoProvider.getInstance().get().cancelRequest(holder.attachmentImage);
                    // Only the first attachment is shown; a target height of 0 lets Picasso scale
                    // the height to keep the picture's aspect ratio at the fixed width.
                    CustomPicassoProvider.getInstance().get().load(message.getAttachments().get(0).getUrl())
                            .transform(Transformations.roundCorners(holder.itemView.getResources()))
                            .resize(resizeImageToWidth, 0)
                            .placeholder(getPlaceholderResId())
                            .error(getErrorResId())
                            .into(holder.attachmentImage);
                }
                break;
            case Message.Type.INCOMING_GRAPH:
            case Message.Type.OUTGOING_GRAPH:
                bindMessageWithChart(message, holder);
                break;
            case Message.Type.INCOMING_FILE:
            case Message.Type.OUTGOING_FILE:
                // Only the first attachment's name and download state are shown.
                if (holder.fileName != null && message.hasAttachments()) {
                    ChatAttachment file = message.getAttachments().get(0);
                    holder.fileName.setText(file.getShortName());
                    // 0 not loaded, 1 loading, 2 loaded (opens at once).
                    holder.progressLoadingFile.setVisibility(file.getFileStatus() == 1 ? View.VISIBLE : View.GONE);
                    // While loading (1) the progress bar replaces the open icon; states 0 and 2
                    // show the icon.
                    holder.imageOpenFile.setVisibility(file.getFileStatus() == 1 ? View.GONE : View.VISIBLE);
                    // State 2 shows the open icon, any other state the download icon.
                    holder.imageOpenFile.setImageResource(file.getFileStatus() == 2 ? R.drawable.ic_file_open : R.drawable.ic_file_download);
                }
                break;
            default:
                break;
        }
    }

    private void bindDateAndAuthor(Message message, VH holder, int position) {
        // positionInStack 0 marks the first message of a stack; only that row shows the divider,
        // time and avatar.
        boolean first = message.getPositionInStack() == 0;
        if (holder.divider != null) {
            // The divider needs both conditions: first of its stack and on a different calendar
            // day than the row above.
            holder.divider.setVisibility(first && isNewDay(position) ? View.VISIBLE : View.GONE);
        }
        if (holder.dateLabel != null) {
            holder.dateLabel.setVisibility(first ? View.VISIBLE : View.GONE);
            holder.dateLabel.setText(formatDate(message.getDateSent()));
        }
        if (holder.userAvatar != null) {
            // INVISIBLE keeps the avatar's space, so later rows of a stack keep the same indent as
            // the first; GONE would shift them.
            holder.userAvatar.setVisibility(first ? View.VISIBLE : View.INVISIBLE);
            if (first) {
                // Own messages use the cached own URL; others use the sender avatar carried by the
                // message.
                if (isOutgoing(message)) {
                    displayOwnAvatar(holder.userAvatar);
                } else {
                    displayParticipantAvatar(message, holder.userAvatar);
                }
            }
        }
        if (holder.circleAvatar != null) {
            holder.circleAvatar.setVisibility(first && shouldShowCircleAroundAvatar(message) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The newest incoming chatbot message that wasn't animated yet shows the typing dots for its
     * animation's duration, then its text.
     */
    private void animateArrival(Message message, VH holder, int position) {
        if (holder.loadingDots == null || holder.messageText == null) {
            return;
        }
        // All four conditions must hold: last row, chatbot message, incoming, and an id other than
        // the last one animated. The id is stored before the delay ends, so a rebind during the
        // delay shows the text at once instead of restarting the dots.
        boolean animate = position == listData.size() - 1 && message.isChatbotMessage() && !isOutgoing(message)
                && !message.getId().equals(lastAnimatedMessage);
        holder.loadingDots.setVisibility(animate ? View.VISIBLE : View.GONE);
        // INVISIBLE keeps the bubble's size while the dots are shown.
        holder.messageText.setVisibility(animate ? View.INVISIBLE : View.VISIBLE);
        if (animate) {
            lastAnimatedMessage = message.getId();
            // After AnimationDuration milliseconds the same holder's dots hide and its text shows;
            // a duration of 0 shows the text as soon as the posted runnable runs.
            holder.itemView.postDelayed(() -> {
                holder.loadingDots.setVisibility(View.GONE);
                holder.messageText.setVisibility(View.VISIBLE);
            }, message.getChatbotData().getAnimationDuration());
        }
    }

    /**
     * Only the four OUTGOING types count as the user's own; every other type, unknown ones
     * included, is treated as incoming.
     */
    private boolean isOutgoing(Message message) {
        switch (message.getType()) {
            case Message.Type.OUTGOING:
            case Message.Type.OUTGOING_ATTACHMENT:
            case Message.Type.OUTGOING_GRAPH:
            case Message.Type.OUTGOING_FILE:
                return true;
            default:
                return false;
        }
    }

    private boolean isNewDay(int position) {
        // The first row always starts a new day.
        if (position == 0) {
            return true;
        }
        Calendar current = Calendar.getInstance();
        // Year and day-of-year are compared in the device time zone: messages at 23:50 and 00:10
        // are on different days, and so are the same day-of-year in different years.
        current.setTimeInMillis(listData.get(position).getDateSent());
        Calendar previous = Calendar.getInstance();
        previous.setTimeInMillis(listData.get(position - 1).getDateSent());
        return current.get(Calendar.YEAR) != previous.get(Calendar.YEAR)
                || current.get(Calendar.DAY_OF_YEAR) != previous.get(Calendar.DAY_OF_YEAR);
    }

    /** "Today 9:30 AM", "Yesterday 9:30 AM", or the date and time. */
    private String formatDate(long date) {
        Calendar day = Calendar.getInstance();
        // These four fields reset the calendar to midnight at the start of today.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        String time = DateFormat.getTimeFormat(activity).format(new Date(date));
        // Anything at or after today's midnight, future times included, is labelled today.
        if (date >= day.getTimeInMillis()) {
            return textToday + " " + time;
        }
        // Steps back one day: a message at 23:00 the day before is at or after that midnight, so
        // it reads as yesterday.
        day.add(Calendar.DAY_OF_YEAR, -1);
        if (date >= day.getTimeInMillis()) {
            return textYesterday + " " + time;
        }
        // Older messages show the weekday, month and day with a trailing comma, then the time.
        return new SimpleDateFormat("EEE, MMM dd,", Locale.getDefault()).format(new Date(date)) + " " + time;
    }

    protected void displayAvatar(ImageView imageView, String url) {
        displayAvatar(imageView, url, getDefaultUserAvatarResId());
    }

    protected void displayAvatar(ImageView imageView, String url, int placeholderResId) {
        // Cancelled first so an earlier load into this reused view cannot replace the placeholder
        // or the new avatar.
        CustomPicassoProvider.getInstance().get().cancelRequest(imageView);
        // A null or empty URL shows the placeholder directly, with no request.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholderResId);
            return;
        }
        CustomPicassoProvider.getInstance().get()
                .load(url)
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .transform(Transformations.intoCircle())
                .into(imageView);
    }

    protected int getDefaultUserAvatarResId() {
        return R.drawable.thumbnail;
    }

    /** The bubble's shape, tinted with the colour when one is given. */
    protected void setBackgroundColor(TextView textView, int drawableResId, Integer color) {
        textView.setBackgroundResource(drawableResId);
        if (color != null) {
            // mutate gives this view its own drawable state, so the tint does not reach other
            // views that use the same background resource.
            Drawable background = DrawableCompat.wrap(textView.getBackground()).mutate();
            DrawableCompat.setTint(background, color);
            textView.setBackground(background);
        }
    }

    protected void displayParticipantAvatar(Message message, ImageView imageView) {
        displayAvatar(imageView, message.getSenderAvatar());
    }

    protected String getOwnAvatarUrl() {
        return null;
    }

    protected void displayOwnAvatar(ImageView imageView) {
        displayAvatar(imageView, ownAvatarUrl);
    }

    protected void updateLayoutColor(Message message, VH holder) {
    }

    protected void hideExtraViews(VH holder) {
    }

    protected void bindMessageWithChart(Message message, VH holder) {
    }

    protected void updateMessageTextColor(Message message, TextView textView) {
    }

    protected void updateMessageBackgroundColor(Message message, TextView textView) {
    }

    protected boolean shouldShowCircleAroundAvatar(Message message) {
        return false;
    }

    protected abstract int getErrorResId();

    protected abstract int getPlaceholderResId();

    protected abstract int getSystemAvatarResId();

    /**
     * A row's views (each may be missing from a row's layout); taps on the text, the picture, the
     * chart (when the subclass makes this its listener) and the file reach the listener with the
     * row's position.
     */
    public static class MessagesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Set to the same view as the base class's itemView.
         */
        public View itemView;
        public View divider;
        public TextView dateLabel;
        public ImageView userAvatar;
        public TextView messageText;
        public View layout;
        public View loadingDots;
        public ImageView attachmentImage;
        public View circleAvatar;
        public View fileLayout;
        public TextView fileName;
        public ImageView imageOpenFile;
        public ImageView iconFile;
        public ProgressBar progressLoadingFile;
        private final MessageClickListener listener;

        public MessagesViewHolder(View itemView, MessageClickListener listener) {
            super(itemView);
            this.itemView = itemView;
            this.listener = listener;
            // initViews runs inside this constructor, before any subclass field is initialised, so
            // an override must find its views from itemView alone.
            initViews(itemView);
            // Only the text, picture and file area get this holder as click listener; a chart view
            // must be registered by a subclass.
            for (View view : new View[]{messageText, attachmentImage, fileLayout}) {
                if (view != null) {
                    view.setOnClickListener(this);
                }
            }
        }

        protected void initViews(View itemView) {
        }

        public ImageView getIimage() {
            return attachmentImage;
        }

        @Override
        public void onClick(View view) {
            // Nothing happens when the row is no longer bound to a position or there is no
            // listener.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || listener == null) {
                return;
            }
            if (view == messageText) {
                listener.onMessageClicked(position);
            } else if (view == attachmentImage) {
                listener.onAttachmentClicked(position);
            } else if (view == fileLayout) {
                listener.onFileClicked(position);
            } else {
                // Any registered view other than the three above is treated as the chart.
                listener.onGraphClicked(position);
            }
        }

        public interface MessageClickListener {
            void onMessageClicked(int position);

            void onAttachmentClicked(int position);

            void onGraphClicked(int position);

            void onFileClicked(int position);
        }
    }

    public interface OnMessageClickListener {
        void onMessageClicked(Message message);

        void onAttachmentClicked(Message message);

        void onGraphClicked(Message message);

        void onFileClicked(Message message, int position);

        void onNewMessagesAddedToTheBeginning();
    }
}
