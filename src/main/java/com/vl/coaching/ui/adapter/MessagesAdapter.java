/*
 * Renders a chat conversation in a RecyclerView, with text, photo and chart rows in incoming and
 * outgoing layouts. Messages sit in a LinkedList, and a SparseArray of participants keyed by
 * sender id decides the avatar, text colour and bubble tint of each row. The constructor computes
 * the today, yesterday and week-ago boundaries once, so date labels stay relative to the day the
 * adapter was created. onBindViewHolder runs the content binder and then a fixed chain of styling
 * steps, where the last step can override visibility set earlier. Clicks go through MessageHolder
 * to the listener with the message at the clicked position.
 */
package com.vl.coaching.ui.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.ellator.core.models.ChatParticipant;
import com.ellator.core.utils.graphics.Transformations;
import com.ellator.messenger2.model.ChatAttachment;
import com.ellator.messenger2.model.Message;
import com.ellator.messenger2.ui.AbsMessagesAdapter;
import com.vl.coaching.models.Graph.TrackerGraph;
import com.vl.coaching.tracker.charts.ChartDecoratorFactory;
import com.vl.coaching.tracker.charts.ChartUtils;
import com.vl.coaching.R;
import com.vl.coaching.messenger.model.MessageGraphModel;
import com.ellator.core.picasso.CustomPicassoProvider;
import com.vl.coaching.util.DateUtils;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.Res;
import com.vl.coaching.util.ThemeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.MessageHolder> {

    /**
     * Seven days in milliseconds (7 × 24 × 60 × 60 × 1000); subtracted from todayStart to get
     * weekAgo.
     */
    private static final long WEEK_IN_MILLIS = 604800000l;

    private AppCompatActivity activity;
    /**
     * Stays null until addMessage, addMessages, insertMessages or setMessages runs; getItemCount
     * reports 0 while it is null, so the positional lookups are only reached once it exists.
     */
    private LinkedList<Message> messages;

    /**
     * Keyed by sender id and replaced as a whole by setParticipants; every lookup uses get(id,
     * null), so an unknown sender falls into the null-participant branches, which use system
     * styling.
     */
    private SparseArray<ChatParticipant> participants;

    private AbsMessagesAdapter.OnMessageClickListener clickListener;

    private SimpleDateFormat dayFormatter;
    private SimpleDateFormat timeFormatter;
    private SimpleDateFormat oldMessagesDateFormatter;

    /**
     * Shared scratch calendar: the constructor uses it to find the day boundaries, and then
     * needToShowDivider overwrites its time on every call.
     */
    private Calendar calendar;

    private String textAt;
    private String textToday;
    private String textYesterday;

    /**
     * These three boundaries are fixed at construction, so rows bound after midnight are still
     * labelled against the day the adapter was created.
     */
    private long todayStart;
    private long weekAgo;
    private long yesterdayStart;

    private int resizeImageToWidth;
    private int messagePaddingSequence;
    private int messagePaddingNormal;

    /**
     * Each colour is null when its preference is missing, empty or unparseable; null means the
     * layout's own colour or drawable is kept.
     */
    private Integer systemMessageColor;
    private Integer coachMessageColor;
    private Integer systemMessageTextColor;
    private Integer coachMessageTextColor;
    private Integer patientMessageColor;
    private Integer patientMessageTextColor;

    /**
     * Estimated usable text width inside a bubble, in pixels; only isSingleLine reads it.
     */
    private float maxTextLineWidth;
    /**
     * Reused on every measurement so that binding a row allocates no Paint or Rect.
     */
    private Paint paint;
    private Rect textBounds;


    public MessagesAdapter(AppCompatActivity activity, AbsMessagesAdapter.OnMessageClickListener clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;

        participants = new SparseArray<>();

        dayFormatter = DateUtils.getFormatter("EEEE");
        timeFormatter = DateUtils.getTimeFormatter();
        oldMessagesDateFormatter = DateUtils.getFormatter("EEE, MMM dd");

        calendar = Calendar.getInstance();

        obtainChatColors();

        textAt = Res.getString(R.string.at);
        textToday = Res.getString(R.string.today);
        textYesterday = Res.getString(R.string.yesterday);

        // Truncating the current time to local midnight gives the start of today.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        todayStart = calendar.getTimeInMillis();

        // Midnight seven days before today's midnight; formatDate uses it to split weekday labels
        // from full dates.
        weekAgo = todayStart - WEEK_IN_MILLIS;

        // Rolling the already truncated calendar back one day gives yesterday's midnight.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        yesterdayStart = calendar.getTimeInMillis();

        // For example, a 1080 × 1920 display gives resizeImageToWidth = 0.6 × 1080 = 648 px, which
        // is used both as the photo resize width and as the chart width.
        int height = Res.getDisplayMetrics().heightPixels;
        int width = Res.getDisplayMetrics().widthPixels;
        // 60 percents of minimum side
        resizeImageToWidth = (int) (0.60f * Math.min(height, width));

        messagePaddingNormal = Res.getDimensionPixelSize(R.dimen.margin_half);
        // Zero spacing on the sides where consecutive messages of one stack meet, so they sit
        // flush.
        messagePaddingSequence = 0;

        int messageBubbleMarginHorizontal = Res.getDimensionPixelSize(R.dimen.message_avatar_margin)
                + Res.getDimensionPixelSize(R.dimen.message_opposite_margin);
        int messagePaddings = Res.getDimensionPixelSize(R.dimen.message_padding_horizontal) * 2;
        int messageHorizontalMargin = Res.getDimensionPixelSize(R.dimen.margin_half);
        // Screen width minus the outer half margin on both sides, the avatar and opposite-side
        // margins, and the bubble's horizontal padding on both sides.
        maxTextLineWidth = width - messageHorizontalMargin * 2 -
                messageBubbleMarginHorizontal -
                messagePaddings;

        paint = new Paint();
        textBounds = new Rect();
    }

    /**
     * View types 1 to 4 pick the text and attachment layouts; chart view types, which
     * getItemViewType builds as 500 plus the tracker type, fall through to the default branch and
     * use the same chart layout as type 5.
     */
    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view;
        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.row_message_incoming, parent, false);
                break;
            case 3:
                view = inflater.inflate(R.layout.row_message_attachement_incoming, parent, false);
                break;
            case 2:
                view = inflater.inflate(R.layout.row_message_outgoing, parent, false);
                break;
            case 4:
                view = inflater.inflate(R.layout.row_message_attachement_outgoing, parent, false);
                break;
            case 5:
                view = inflater.inflate(R.layout.row_message_chart_incoming, parent, false);
                break;
            default:
                view = inflater.inflate(R.layout.row_message_chart_incoming, parent, false);
        }
        return new MessageHolder(view, clickListener);
    }

    /**
     * The styling steps after the switch must keep their order: handleSystemMessage runs last
     * because it hides the avatar and divider that bindMessageDateAndAuthorInfo may have just made
     * visible.
     */
    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        final Message message = messages.get(position);
        int viewType = getItemViewType(position);

        switch (viewType) {
            case 3:
            case 4:
                bindMessageWithAttachment(message, holder);
                break;
            case 1:
            case 2:
                bindTextMessage(message, holder);
                break;
            // View types below 1 get no content binding, but they still go through the shared
            // styling steps below.
            default:
                // chart view types are 5 and above (type * 100 + tracker type)
                if (viewType >= 5) {
                    bindMessageWithChart(message, holder);
                }
                break;
        }
        // Runs for every row, so recycled holders always get their date, avatar and padding reset
        // for the new message.
        bindMessageDateAndAuthorInfo(message, holder, position);
        updateMessagePadding(message, holder, position);
        // Both colour steps return at once when the inflated layout has no text view.
        updateIncomingMessageTextColor(message, holder.text);
        updateIncomingMessageBackgroundColor(message, holder.text);
        handleSystemMessage(message, holder, position);
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    /**
     * For type 5, a message with tracker type 3 yields 503, so RecyclerView only recycles chart
     * rows between messages of the same tracker type.
     */
    @Override
    public int getItemViewType(int position) {
        Message message = messages.get(position);
        int offset = 0;

        // chart messages get a separate view type for each tracker type
        if (message.getType() == 5) {
            offset = (( MessageGraphModel) message).getTrackerGraph().getTrackerType();
            return message.getType() * 100 + offset;
        }

        return messages.get(position).getType();
    }

    /**
     * Appends at the end and notifies only the new position; rows already bound are not rebound.
     */
    public void addMessage(Message item) {
        if (messages == null) {
            messages = new LinkedList<>();
        }

        messages.add(item);
        notifyItemInserted(messages.size() - 1);
    }

    public void addMessages(List<Message> messages) {
        if (this.messages == null) {
            this.messages = new LinkedList<>();
        }

        this.messages.addAll(messages);
        // The inserted range starts at the new size minus the added count: 10 existing plus 5 new
        // notifies positions 10 to 14.
        notifyItemRangeInserted(this.messages.size() - messages.size(), messages.size());
    }

    /**
     * Prepends, for example older history; a null or empty list does nothing.
     */
    public void insertMessages(List<Message> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }

        boolean notifyLastPrevItemChanged = false;
        if (this.messages == null) {
            this.messages = new LinkedList<>(messages);
        } else {
            // The extra change notification is only needed when rows already existed before the
            // prepend.
            notifyLastPrevItemChanged = this.messages.size() > 0;
            this.messages.addAll(0, messages);
        }

        notifyItemRangeInserted(0, messages.size());

        // notify last prev message to update item decorations (padding, top divider)
        if (notifyLastPrevItemChanged) {
            // Here messages is the parameter, so after prepending 20 rows, index 20 is the former
            // first row, whose date label and padding depend on its new predecessor.
            notifyItemChanged(messages.size());
        }
    }

    /**
     * Copies the given list and rebinds everything.
     */
    public void setMessages(List<Message> messages) {
        this.messages = new LinkedList<>(messages);
        notifyDataSetChanged();
    }

    /**
     * Bounds-checked lookup that returns null for any position outside the list or while the list
     * is still null; getItem below does no such check.
     */
    public Message getMessage(int position) {
        if (messages != null && position >= 0 && position < messages.size()) {
            return messages.get(position);
        }
        return null;
    }


    protected Message getItem(int position) {
        return messages.get(position);
    }


    /**
     * Avatars, coach markers, text colours and bubble tints all depend on participants, so every
     * row is rebound.
     */
    public void setParticipants(SparseArray<ChatParticipant> participants) {
        this.participants = participants;
        notifyItemRangeChanged(0, getItemCount());
    }

    /*
    * Binders
    * */

    private void bindTextMessage(Message message, MessageHolder holder) {
        String text = message.getText();
        holder.text.setText(text);
    }


    /**
     * Only the first attachment is used, and only the "photo" type loads into the image view; an
     * empty list or any other type binds nothing to it.
     */
    private void bindMessageWithAttachment(Message message, MessageHolder holder) {
        if (message.getAttachments() == null || message.getAttachments().size() < 1) {
            return;
        }

        List<ChatAttachment> attachmentsList = message.getAttachments();

        ChatAttachment attachment = attachmentsList.get(0);

        if (attachment.getType() != null) {
            String type =  attachment.getType();
            switch (type) {
                case "photo":
                    displayImage(holder.image, attachment.getUrl());
                    break;
            }
        }
    }

    /**
     * The graph data is prepared with one decorator variant (false) and displayed with the other
     * (true), always from the "Week" series; min and max fall back to 0 when that series is
     * missing.
     */
    private void bindMessageWithChart(Message message, MessageHolder holder) {
        if (message instanceof MessageGraphModel) {
            TrackerGraph trackerGraph = ((MessageGraphModel) message).getTrackerGraph();
            trackerGraph.prepareData(activity, ChartDecoratorFactory
                    .getChartDecorator(trackerGraph.getTrackerType(), false));

            float min = trackerGraph.getGraph("Week") == null ? 0.0f : trackerGraph.getGraph("Week").getMinValue();
            float max = trackerGraph.getGraph("Week") == null ? 0.0f : trackerGraph.getGraph("Week").getMaxValue();

            ViewGroup.LayoutParams params = holder.chart.getLayoutParams();
            params.width = resizeImageToWidth;

            // The chart keeps a fixed ratio: a 648 px width gives (int)(648 × 0.57) = 369 px of
            // height.
            params.height = (int) (resizeImageToWidth * 0.57);
            holder.chart.setLayoutParams(params);

            holder.chart.setNoDataText(ChartUtils.getTextNoLogs(activity, trackerGraph.getTrackerType(), "Week"));
            ChartUtils.displayChart(activity, holder.chart, trackerGraph.getData("Week"),
                    "Week", trackerGraph.getGoal(), ChartDecoratorFactory.getChartDecorator(trackerGraph.getTrackerType(), true),
                    false, min, max, message.getDateSent());
        }
    }

    /**
     * A message with positionInStack above 0 continues a stack and hides its header views. The
     * first message of a stack shows its date, and its divider becomes INVISIBLE, so it still
     * takes up space. The day-change result from needToShowDivider only decides whether today's
     * time gets its day prefix.
     */
    private void bindMessageDateAndAuthorInfo(Message message, MessageHolder holder, int position) {
        if (message.getPositionInStack() > 0) {
            holder.avatar.setVisibility(View.GONE);
            holder.date.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        } else {
            long date = message.getDateSent();
            boolean withDate = needToShowDivider(position);
            String stringDate = formatDate(date, withDate);

            holder.date.setText(stringDate);

            holder.avatar.setVisibility(View.VISIBLE);
            holder.date.setVisibility(View.VISIBLE);

            holder.divider.setVisibility(View.INVISIBLE);

            // Cancelling first stops a pending load meant for this holder's previous message from
            // landing in the avatar after it has been recycled.
            CustomPicassoProvider.getInstance().get().cancelRequest(holder.avatar);
            // Types 2 and 4 use the outgoing layouts, so they show the current user's stored
            // avatar rather than a participant's.
            if (4 == message.getType() || 2 == message.getType()) {
                displayUserAvatar(holder.avatar);
            } else {
                displayParticipantAvatar(message.getSenderId(), holder.avatar);
            }
        }

        // Only some layouts have this marker. It is reset to GONE on every bind and shown only
        // when the avatar is visible and the sender's participant type is 2 or 4, the same types
        // that get the coach text colour.
        if (holder.circleCoach != null) {

            holder.circleCoach.setVisibility(View.GONE);

            if(holder.avatar.getVisibility() == View.VISIBLE) {

                ChatParticipant participant = participants.get(message.getSenderId(), null);

                if (participant != null) {

                    if (2 == participant.getType() || 4 == participant.getType()) {

                        holder.circleCoach.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * A stack continuation gets top 0 and normal bottom. The first message of a stack whose text
     * fits on one line gets normal top and bottom 0. Every other row gets normal padding on both
     * sides.
     */
    private void updateMessagePadding(Message message, MessageHolder holder, int position) {
        if (message.getPositionInStack() > 0) {
            holder.itemView.setPadding(0, messagePaddingSequence, 0, messagePaddingNormal);
        } else if (needToUpdateFirstInSequenceMessagePadding(message, holder, position)) {
            holder.itemView.setPadding(0, messagePaddingNormal, 0, messagePaddingSequence);
        } else {
            holder.itemView.setPadding(0, messagePaddingNormal, 0, messagePaddingNormal);
        }
    }

    /**
     * True only when the next message continues the stack and this message has non-empty text that
     * isSingleLine accepts; the last row never qualifies, because it has no next message.
     */
    private boolean needToUpdateFirstInSequenceMessagePadding(Message item, MessageHolder holder, int position) {
        int nextMessagePosition = position + 1;
        boolean needToUpdatePadding = nextMessagePosition < messages.size()
                && messages.get(nextMessagePosition).getPositionInStack() > 0;

        if (needToUpdatePadding) {
            String text = item.getText();

            if (holder.text == null || TextUtils.isEmpty(text) || !isSingleLine(holder.text, text)) {
                needToUpdatePadding = false;
            }
        }
        return needToUpdatePadding;
    }

    /**
     * Without a stored photo URL the default thumbnail is set directly and nothing is loaded.
     */
    private void displayUserAvatar( ImageView imageView) {
        String urlThumb = Prefs.getString("photourl key", null);

        if(urlThumb == null) {
            imageView.setImageResource(R.drawable.thumbnail);
            return;
        }
        displayAvatar( imageView, urlThumb);
    }

    /**
     * A missing participant and participant type 3 both get the system avatar drawable; every
     * other type loads its avatar URL.
     */
    private void displayParticipantAvatar( int senderId, ImageView imageView) {

        ChatParticipant participant = participants.get(senderId, null);

        if (participant == null) {
            imageView.setImageResource(R.drawable.ic_system_avatar);
        } else if(3 == participant.getType()) {
            imageView.setImageResource(R.drawable.ic_system_avatar);
        }
        else {
            displayAvatar(imageView, participant.getAvatarUrl());
        }
    }

    /**
     * Loads the avatar cropped to a circle, with the thumbnail drawable shown while loading and on
     * error.
     */
    private void displayAvatar( ImageView imageView, String thumbUrl) {
        CustomPicassoProvider.getInstance().get()
                .load(thumbUrl)
                .placeholder(R.drawable.thumbnail)
                .error(R.drawable.thumbnail)
                .transform(Transformations.intoCircle())
                .into(imageView);
    }


    /**
     * Any earlier load for this recycled view is cancelled first; in Picasso, a target height of 0
     * in resize keeps the aspect ratio at the fixed width.
     */
    private void displayImage( ImageView imageView, String photoUrl) {
        CustomPicassoProvider.getInstance().get().cancelRequest(imageView);

        CustomPicassoProvider.getInstance().get().load(photoUrl)
                .transform(Transformations.roundCorners(Res.get()))
                .resize(resizeImageToWidth, 0)
                .placeholder(R.drawable.placeholder_adapter_image)
                .into(imageView);
    }


    /*
        * System message style
        * */

    private void updateIncomingMessageTextColor(Message message, TextView textView) {


        // Applies to any row with a text view, outgoing ones included. A null participant and
        // types 0 and 3 get the system colour, types 2 and 4 the coach colour, and type 1 the
        // patient colour; other types, or a colour that is null, leave the current colour
        // unchanged.
        if(textView == null) {
            return;
        }

        ChatParticipant participant = participants.get(message.getSenderId(), null);

        if(participant == null) {

            if(systemMessageTextColor != null) {
                textView.setTextColor(systemMessageTextColor);
                textView.setLinkTextColor(systemMessageTextColor);
            }

        } else {

            switch (participant.getType()) {
                case 3:
                case 0:

                    if(systemMessageTextColor != null) {
                        textView.setTextColor(systemMessageTextColor);
                        textView.setLinkTextColor(systemMessageTextColor);
                    }
                    break;

                case 2:
                case 4:

                    if(coachMessageTextColor != null) {
                        textView.setTextColor(coachMessageTextColor);
                        textView.setLinkTextColor(coachMessageTextColor);
                    }
                    break;

                case 1:

                    if(patientMessageTextColor != null) {
                        textView.setTextColor(patientMessageTextColor);
                        textView.setLinkTextColor(patientMessageTextColor);
                    }
                    break;
            }

        }
    }


    /**
     * Picks the bubble background in priority order: an explicit "MessageColor" property, then a
     * non-empty "Tracker" property, then the sender's participant type, with a null participant
     * treated like the system case.
     */
    private void updateIncomingMessageBackgroundColor(Message message, TextView textView) {

        if(textView == null || message == null) {
            return;
        }

        if(message.getProperties() != null && message.getProperties().containsKey("MessageColor")) {

            textView.setBackgroundResource(R.drawable.bg_message_incoming);
            Drawable backgroundDrawable = DrawableCompat.wrap(textView.getBackground());

            // The property holds hex without '#': "FF8800" becomes "#FF8800" before
            // Color.parseColor.
            String providedColorHex = message.getProperties().get("MessageColor");

            try {
                // Color.parseColor throws IllegalArgumentException for unknown colours, so an
                // invalid value leaves the freshly set incoming drawable untinted.
                DrawableCompat.setTintList(backgroundDrawable, ColorStateList.valueOf(Color.parseColor(String.format("#%s", providedColorHex))));
            } catch (IllegalArgumentException nfe) {
                // invalid color: keep the background without tint
            }

            textView.setBackground(backgroundDrawable);

        } else if(message.getProperties() != null && ! TextUtils.isEmpty(message.getProperties().get("Tracker"))) {

            updateIncomingTrackerMessageBackgroundColor(message, textView);

        } else {


            ChatParticipant participant = participants.get(message.getSenderId(), null);

            if (participant != null) {

                switch (participant.getType()) {
                    case 3:
                    case 0:

                        if (systemMessageColor == null) {
                            textView.setBackgroundResource(R.drawable.bg_message_system);
                        } else {
                            // Tints whatever background the view currently holds, which for a
                            // recycled view may be a drawable an earlier bind set.
                            Drawable backgroundDrawable = DrawableCompat.wrap(textView.getBackground());
                            DrawableCompat.setTintList(backgroundDrawable, ColorStateList.valueOf(systemMessageColor));
                            textView.setBackground(backgroundDrawable);
                        }
                        break;

                    case 1:

                        if (patientMessageColor == null) {
                            textView.setBackgroundResource(R.drawable.bg_message_outgoing);
                        } else {
                            Drawable backgroundDrawable = DrawableCompat.wrap(textView.getBackground());
                            DrawableCompat.setTintList(backgroundDrawable, ColorStateList.valueOf(patientMessageColor));
                            textView.setBackground(backgroundDrawable);
                        }
                        break;

                    case 4:
                    case 2:
                        
                        // Coach rows reset to the incoming drawable with the tint cleared, so
                        // tints left from a previous message do not carry over.
                        textView.setBackgroundResource(R.drawable.bg_message_incoming);
                        Drawable coachBackgroundDrawable = DrawableCompat.wrap(textView.getBackground());
                        DrawableCompat.setTintList(coachBackgroundDrawable, null);
                        textView.setBackground(coachBackgroundDrawable);
                        break;
                }

            } else {

                if (systemMessageColor == null) {
                    textView.setBackgroundResource(R.drawable.bg_message_system);
                } else {
                    Drawable backgroundDrawable = DrawableCompat.wrap(textView.getBackground());
                    DrawableCompat.setTintList(backgroundDrawable, ColorStateList.valueOf(systemMessageColor));
                    textView.setBackground(backgroundDrawable);
                }
            }
        }
    }


    /**
     * Only "WEIGHT" and "Food" map to tracker colours; any other id keeps trackerColor at 0, and
     * the bubble is tinted with that value.
     */
    private void updateIncomingTrackerMessageBackgroundColor(Message message, TextView textView) {

        String trackerId = message.getProperties().get("Tracker");

        int trackerColor = 0;

        switch (trackerId) {
            case "WEIGHT":

                trackerColor = Res.getColor(R.color.platform_weight_tracker_color);

                break;

            case "Food":

                trackerColor = Res.getColor(R.color.platform_food_tracker_color);

                break;
        }

        Drawable backgroundDrawable = DrawableCompat.wrap(textView.getBackground());
        DrawableCompat.setTintList(backgroundDrawable, ColorStateList.valueOf(trackerColor));
        textView.setBackground(backgroundDrawable);
    }

    /**
     * Only view type 1 is handled here. SystemMessageType 2 or 3 turns the row into a label by
     * hiding the avatar, divider and text and showing the message text in the date view. Every
     * other case makes the text visible again, which undoes a hidden state left on a recycled
     * holder.
     */
    private void handleSystemMessage(Message message, MessageHolder holder, int position) {

        if(isIncomingTextMessage(position)) {

            if(message.getProperties() != null && message.getProperties().get("SystemMessageType") != null) {

                int systemMessageType = Integer.valueOf(message.getProperties().get("SystemMessageType"));

                switch(systemMessageType) {
                    case 2:
                    case 3:

                        holder.avatar.setVisibility(View.GONE);
                        holder.divider.setVisibility(View.GONE);

                        holder.text.setVisibility(View.GONE);
                        holder.date.setVisibility(View.VISIBLE);
                        holder.date.setText(message.getText());
                        break;
                    default:

                        holder.text.setVisibility(View.VISIBLE);
                }
            } else {
                holder.text.setVisibility(View.VISIBLE);
            }

        }
    }

    /*
        * Utility
        * */

    private String formatDate(long utcTimeStamp, boolean withDate) {
        // Timestamps at or after todayStart, future ones included, count as today; yesterday gets
        // the yesterday string; anything before weekAgo gets "EEE, MMM dd," plus the time; the
        // range between gets the full weekday name from "EEEE".
        Date date = new Date(utcTimeStamp);
        String showTime = timeFormatter.format(date);
        boolean today = true;
        String day;

        if (utcTimeStamp >= todayStart) {
            day = textToday;
        } else if (utcTimeStamp >= yesterdayStart) {
            day = textYesterday;
            today = false;
        } else if (utcTimeStamp < weekAgo) {
            // A timestamp exactly equal to weekAgo fails this strict comparison and takes the
            // weekday branch.
            day = oldMessagesDateFormatter.format(date) + ",";
            today = false;
        } else {
            day = dayFormatter.format(date);
            today = false;
        }

        String fullDate = day + " " + showTime;

        // With withDate false, only a today message drops its day and shows just the time;
        // messages from earlier days always keep their day text.
        return withDate ? fullDate : today ? showTime : fullDate;
    }

    /**
     * Compares the calendar day and year of this message with the previous one; position 0 always
     * counts as a new day.
     */
    private boolean needToShowDivider(int position) {
        // always need to show top message date divider
        if (position == 0) {
            return true;
        }

        Message item = messages.get(position); // get current item
        Message prevItem = messages.get(position - 1); // get previous item
        calendar.setTimeInMillis(item.getDateSent()); // set calendar time with current item date timestamp
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR); // get current item day of year
        int currentYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(prevItem.getDateSent()); // set calendar time with previous item date timestamp
        int prevDay = calendar.get(Calendar.DAY_OF_YEAR); // get previous item day of year
        int prevYear = calendar.get(Calendar.YEAR);

        // if days are equal we don't need to show date divider
        return currentDay != prevDay || currentYear != prevYear;
    }

    /**
     * True for view types 1 and 2, the plain text rows.
     */
    private boolean isTextMessage(int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1:
            case 2:
                return true;
            default:
                return false;
        }
    }

    /**
     * Only view type 1 counts, so attachments, charts and outgoing rows skip the system-message
     * handling.
     */
    private boolean isIncomingTextMessage(int position) {
        return getItemViewType(position) == 1;
    }

    /**
     * Estimates the line count by measuring the whole text as one line with the view's text size,
     * then adding one line if it contains a newline. With a 600 px limit, 300 px gives ceil(0.5) =
     * 1, so it fits; 700 px gives 2; "ok\nyes" gives 1 + 1 = 2. The Paint uses its default
     * typeface, so the result is an estimate.
     */
    private boolean isSingleLine(TextView textView, String text) {
        float textSize = textView.getTextSize();
        paint.setTextSize(textSize);
        paint.getTextBounds(text, 0, text.length(), textBounds);

        double lineCount = Math.ceil( textBounds.width() / maxTextLineWidth);

        int hasEOL = text.contains("\n") ? 1 : 0;

        lineCount += hasEOL;

        return lineCount <= 1.0;
    }

    /**
     * Reads six hex strings stored without '#' and prefixes one, so "1E88E5" parses as "#1E88E5";
     * missing or empty values leave the field null, and parse failures set it to null.
     */
    private void obtainChatColors() {

        String systemMessageColor = Prefs.getString("CHAT_SYSTEM_MESSAGE_COLOR", null);
        String coachMessageColor = Prefs.getString("CHAT_COACH_MESSAGE_COLOR", null);
        String patientMessageColor = Prefs.getString("CHAT_PATIENT_MESSAGE_COLOR", null);
        String systemMessageTextColor = Prefs.getString("CHAT_SYSTEM_MESSAGE_TEXT_COLOR", null);
        String coachMessageTextColor = Prefs.getString("CHAT_COACH_MESSAGE_TEXT_COLOR", null);
        String patientMessageTextColor = Prefs.getString("CHAT_PATIENT_MESSAGE_TEXT_COLOR", null);

        if(!TextUtils.isEmpty(systemMessageColor)) {

            try {
                this.systemMessageColor = Color.parseColor(String.format("#%s", systemMessageColor));
            } catch (Exception e) {
                this.systemMessageColor = null;
            }
        }

        if( !TextUtils.isEmpty(coachMessageColor)) {

            try {
                this.coachMessageColor = Color.parseColor(String.format("#%s", coachMessageColor));
            } catch (Exception e) {
                this.coachMessageColor = null;
            }
        }

        if( !TextUtils.isEmpty(patientMessageColor) ) {
            try {
                this.patientMessageColor = Color.parseColor(String.format("#%s", patientMessageColor));
            } catch (Exception e) {
                this.patientMessageColor = null;
            }
        }

        if( !TextUtils.isEmpty(systemMessageTextColor) ) {

            try {
                this.systemMessageTextColor = Color.parseColor(String.format("#%s", systemMessageTextColor));
            } catch (Exception e) {
                this.systemMessageTextColor = null;
            }
        }

        if( !TextUtils.isEmpty(coachMessageTextColor) ) {

            try {
                this.coachMessageTextColor = Color.parseColor(String.format("#%s", coachMessageTextColor));
            } catch (Exception e) {
                this.coachMessageTextColor = null;
            }
        }

        if( !TextUtils.isEmpty(patientMessageTextColor) ) {

            try {
                this.patientMessageTextColor = Color.parseColor(String.format("#%s", patientMessageTextColor));
            } catch (Exception e) {
                this.patientMessageTextColor = null;
            }
        }
    }


    /*
     * View Holders
     * */

    class MessageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Being an inner class, the holder reaches the adapter's activity and getItem directly.
         */
        AbsMessagesAdapter.OnMessageClickListener clickListener;

        View itemView;
        View divider;
        TextView date;
        ImageView avatar;
        ImageView circleCoach;
        CombinedChart chart;
        ImageView image;
        android.widget.TextView text;

        /**
         * Any of these views can be null, depending on which layout was inflated; the chart is
         * configured once per holder rather than on every bind.
         */
        MessageHolder(View itemView, AbsMessagesAdapter.OnMessageClickListener clickListener) {
            super(itemView);
            this.itemView = itemView;
            this.clickListener = clickListener;
            divider = itemView.findViewById(R.id.divider);
            date = itemView.findViewById(R.id.date_time);
            avatar = itemView.findViewById(R.id.avatar);
            text = itemView.findViewById(R.id.text);
            image = itemView.findViewById(R.id.image);
            circleCoach = itemView.findViewById(R.id.circleCoach);

            chart = itemView.findViewById(R.id.chart);

            if (chart != null) {
                chart.getDescription().setEnabled(false);
                chart.setNoDataText(activity.getString(R.string.no_log_yet));
                chart.setBorderColor(ThemeUtils.getColor(activity, R.color.progress_graph_type_color));
                chart.setDoubleTapToZoomEnabled(false);
                chart.setOnClickListener(this);
            }

            if(text != null) {
                text.setOnClickListener(this);
            }

            if(image != null) {
                image.setOnClickListener(this);
            }
        }

        /**
         * NO_POSITION means the holder is no longer tied to a row, so the click is dropped. A
         * click on the text view reports the message and a click on the image reports the
         * attachment; anything else, which here can only be the chart, reports a graph click.
         */
        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            if(text != null && v.getId() ==  text.getId()) {
                clickListener.onMessageClicked(getItem(getAdapterPosition()));
            } else if(image != null && v.getId() == image.getId()) {
                clickListener.onAttachmentClicked(getItem(getAdapterPosition()));
            } else {
                clickListener.onGraphClicked(getItem(getAdapterPosition()));
            }
        }
    }
}
