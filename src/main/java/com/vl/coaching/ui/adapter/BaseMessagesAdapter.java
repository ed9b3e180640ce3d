/*
 * Drives the chat message list. It picks a row layout per message type, and it keeps the message
 * list in step with RecyclerView insert notifications for appending, prepending older pages and
 * inserting at the top. It colours bubbles and text from preference colours or from a per-message
 * "MessageColor" property, and it draws avatars from a participant map keyed by sender id. It also
 * renders tracker data for graph messages as a weekly chart. The colour fields are read once in
 * the constructor and used by both the adapter and MessageHolder. setParticipants swaps the avatar
 * map and rebinds every row.
 */
package com.vl.coaching.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.CombinedChart;
import com.ellator.core.models.ChatParticipant;
import com.ellator.core.utils.ui.DisplayUtils;
import com.ellator.messenger2.model.ChatAttachment;
import com.ellator.messenger2.model.Message;
import com.ellator.messenger2.ui.AbsMessagesAdapter;
import com.ellator.messenger2.ui.RoundedView;
import com.vl.coaching.models.Graph.TrackerGraph;
import com.vl.coaching.tracker.charts.ChartDecoratorFactory;
import com.vl.coaching.tracker.charts.ChartUtils;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.messenger.model.MessageGraphModel;
import com.vl.coaching.remote.resources.ResourcesKt;
import com.vl.coaching.tracker.ChartViewImageSender;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.Res;
import com.vl.coaching.util.ThemeUtils;
import com.vl.coaching.util.Utils;

import java.util.LinkedList;
import java.util.List;

import timber.log.Timber;

public class BaseMessagesAdapter extends AbsMessagesAdapter<BaseMessagesAdapter.MessageHolder> {

    /**
     * Nullable boxed colours filled by obtainChatColors. The text-colour setter skips any that is
     * null, so the view keeps its layout colour. Bubble colours are handed to setBackgroundColor
     * as they are.
     */
    protected Integer systemMessageColor;
    protected Integer coachMessageColor;
    protected Integer patientMessageColor;
    protected Integer systemMessageIconColor;
    protected Integer systemMessageTextColor;
    protected Integer coachMessageTextColor;
    protected Integer patientMessageTextColor;
    /**
     * 7 * 24 * 60 * 60 * 1000 = 604,800,000. This is evaluated in int arithmetic and fits below
     * Integer.MAX_VALUE, so it does not overflow before widening to long.
     */
    private final static long WEEK_IN_MILLIS = 7 * 24 * 60 * 60 * 1000;
    private static final String TAG = BaseMessagesAdapter.class.getSimpleName();
    /**
     * Starts empty, so until setParticipants is called every lookup returns null and avatars fall
     * back to the system icon.
     */
    private SparseArray<ChatParticipant> participants = new SparseArray<>();
    private final String textAt;

    public BaseMessagesAdapter(AppCompatActivity activity, OnMessageClickListener onMessageClickListener) {
        super(activity.getResources(), onMessageClickListener);
        this.activity = activity;
        // Colours are read from preferences only here. A colour changed later takes effect only in
        // a newly created adapter.
        obtainChatColors();
        textAt = Res.getString(R.string.at);
        textToday = Res.getString(R.string.today);
        textYesterday = Res.getString(R.string.yesterday);
        messagePaddingNormal = Res.getDimensionPixelSize(R.dimen.margin_half);
        messagePaddingSequence = 0;
        // The widest a text line can be: screen width minus the half margin on both sides, the
        // avatar margin, the opposite-side margin and the bubble's horizontal padding on both
        // sides. For example, 1080 - 16*2 - 56 - 48 - 24*2 = 900 px.
        maxTextLineWidth = Res.getDisplayMetrics().widthPixels
                - Res.getDimensionPixelSize(R.dimen.margin_half) * 2
                - Res.getDimensionPixelSize(R.dimen.message_avatar_margin)
                - Res.getDimensionPixelSize(R.dimen.message_opposite_margin)
                - Res.getDimensionPixelSize(R.dimen.message_padding_horizontal) * 2;  //paddings
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        Timber.tag("AbsMessageAdapter").e("onCreateViewHolder for: %d", viewType);
        // Type-to-layout mapping: 1 and 3 are incoming text (two different layouts), 2 is outgoing
        // text, 4 is an outgoing attachment, 5 is an incoming chart, 7 and 8 are incoming and
        // outgoing files. Any other value, such as 6, falls back to the chart layout.
        switch (viewType) {
            case 1:
                return new MessageHolder(inflater.inflate(R.layout.row_message_incoming, parent, false),
                        clickListener);
            case 3:
                return new MessageHolder(inflater.inflate(R.layout.incoming_message, parent, false),
                        clickListener);
            case 2:
                return new MessageHolder(inflater.inflate(R.layout.row_message_outgoing, parent, false),
                        clickListener);
            case 4:
                return new MessageHolder(inflater.inflate(R.layout.row_message_attachement_outgoing, parent, false),
                        clickListener);
            case 5:
                return new MessageHolder(inflater.inflate(R.layout.row_message_chart_incoming, parent, false),
                        clickListener);
            case 7:
                return new MessageHolder(inflater.inflate(R.layout.row_message_file_incoming, parent, false),
                        clickListener);
            case 8:
                return new MessageHolder(inflater.inflate(R.layout.row_message_file_outgoing, parent, false),
                        clickListener);
            default:
                return new MessageHolder(inflater.inflate(R.layout.row_message_chart_incoming, parent, false),
                        clickListener);
        }
    }

    /**
     * Appends at the end, so only the new last position is announced.
     */
    public void addMessage(Message message) {
        listData.add(message);
        notifyItemInserted(listData.size() - 1);
    }

    public void addMessages(List<Message> messages) {
        // Prepends an older page at index 0. Every existing row shifts down by messages.size(),
        // which the range notification reports.
        listData.addAll(0, messages);
        notifyItemRangeInserted(0, messages.size());
    }

    public void addMessagesToEnd(List<Message> messages) {
        listData.addAll(messages);
        // The start index is computed after addAll. If the list held 10 and 3 are added, the size
        // is 13 and the range is 10..12.
        notifyItemRangeInserted(listData.size() - messages.size(), messages.size());
    }

    /**
     * Ignores null or empty input and creates the backing list if there is none yet. When rows
     * already existed, the former first row, now at index messages.size(), is also rebound because
     * it is no longer first.
     */
    public void insertMessages(List<Message> messages) {
        if (messages != null && !messages.isEmpty()) {
            final boolean notifyNewCount;
            if (listData == null) {
                listData = new LinkedList<>(messages);
                notifyNewCount = false;
            } else {
                notifyNewCount = listData.size() > 0;
                listData.addAll(0, messages);
            }
            notifyItemRangeInserted(0, messages.size());
            if (notifyNewCount) {
                notifyItemChanged(messages.size());
            }
        }
    }

    public Message getMessage(int position) {
        // Bounds-checked lookup: returns null instead of throwing for a negative, too large or
        // absent-list position.
        return listData != null && position >= 0 && position < listData.size() ?
                listData.get(position) : null;
    }

    /**
     * Linear scan that compares only the first attachment's name on file messages. Returns the
     * first matching position, or -1 when nothing matches or there is no list.
     */
    public int findPositionByFileName(String nameToFind) {
        if (listData != null) {
            for (int i = 0; i < listData.size(); i++) {
                Message message = listData.get(i);
                // file attachment types: 8 outgoing, 7 incoming
                if ((message.getType() == 8
                        || message.getType() == 7)
                        && message.hasAttachments()) {
                    String attachName = ((ChatAttachment)message.getAttachments().get(0)).getName();
                    if (attachName.equals(nameToFind)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    public void setParticipants(SparseArray<ChatParticipant> participants) {
        this.participants = participants;
        // Rebinds every row so avatars and avatar circles reflect the new map.
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    protected void displayParticipantAvatar(Message message, ImageView imageView) {
        // Shows the tinted system avatar when the sender is not in the map or has participant type
        // 3, and otherwise loads the participant's avatar URL. The tinted drawable is rebuilt on
        // every bind.
        int senderId = message.getSenderId();
        ChatParticipant participant = participants.get(senderId, null);
        Drawable systemAvatar = Res.getDrawable(R.drawable.ic_system_avatar);
        ResourcesKt.applyBackgroundRes(systemAvatar, systemMessageIconColor);
        if (participant == null) {
            imageView.setImageDrawable(systemAvatar);
        } else {
             if (3 == participant.getType()) {
                imageView.setImageDrawable(systemAvatar);
            } else {
                displayAvatar(imageView, participant.getAvatarUrl());
            }
        }
    }

    @Override
    protected String getOwnAvatarUrl() {
        // Reads the user's photo URL from preferences; null when nothing is stored, which
        // displayOwnAvatar turns into the default avatar.
        return Prefs.getString("photourl key", null);
    }

    @Override
    protected void displayOwnAvatar(ImageView imageView) {
        if (ownAvatarUrl == null) {
            imageView.setImageResource(getDefaultUserAvatarResId());
        } else {
            displayAvatar(imageView, ownAvatarUrl, getDefaultUserAvatarResId());
        }
    }

    @Override
    protected void updateLayoutColor(Message message, MessageHolder holder) {
        // Only type 3 messages that carry attachments get the coach-coloured rounded layout. Other
        // types keep whatever the base adapter set.
        if (message.hasAttachments()) {
            if (message.getType() == 3) {
                holder.updateLayoutColors();
            }
        }
    }

    @Override
    protected void hideExtraViews(MessageHolder holder) {
        holder.hideViews();
    }

    @Override
    protected void bindMessageWithChart(Message message, MessageHolder holder) {
        // Non-graph messages leave the chart view untouched.
        if(! (message instanceof MessageGraphModel)){
            return;
        }
        MessageGraphModel msgGraphModel = (MessageGraphModel)message;
        TrackerGraph trackerGraph = msgGraphModel.getTrackerGraph();
        Timber.tag(TAG).d("MessageGraphModel = " + msgGraphModel.getGraphModel());
        // The chart always shows the "Week" period. The same key is used for the graph, its data
        // and the no-data text.
        final String period = "Week";
        trackerGraph.prepareData(activity,
                ChartDecoratorFactory.getChartDecorator(trackerGraph.getTrackerType(), false));
        // With no graph for the period, both goal bounds default to 0.
        float minGoal = trackerGraph.getGraph(period) == null ? 0f : trackerGraph.getGraph(period).getMinValue();
        float maxGoal = trackerGraph.getGraph(period) == null ? 0f : trackerGraph.getGraph(period).getMaxValue();
        ViewGroup.LayoutParams lp = holder.chart.getLayoutParams();
        lp.width = resizeImageToWidth;
        // Fixes the aspect ratio at 0.57. A 600 px wide image gives (int)(600 * 0.57) = 342 px of
        // height.
        lp.height = (int) ((double)resizeImageToWidth * 0.57);
        holder.chart.setLayoutParams(lp);
        holder.chart.setNoDataText(ChartUtils.getTextNoLogs(activity, trackerGraph.getTrackerType(), period));
        ChartUtils.displayChart(activity, holder.chart,
                trackerGraph.getData(period), period, trackerGraph.getGoal(),
                ChartDecoratorFactory.getChartDecorator(trackerGraph.getTrackerType(), true),
                false, minGoal, maxGoal, message.getDateSent());
    }

    /**
     * Renders the same weekly chart into an off-screen CombinedChart, turns that view into a
     * bitmap and shows it in the holder's image view. If any step throws, the failure is logged
     * with the message's "ChartData" property and the image view is left as it was.
     */
    private void bindMessageWithChartBitmap(Message message, MessageHolder holder) {
        if(!(message instanceof MessageGraphModel)){
            return;
        }
        MessageGraphModel msgGraphModel = (MessageGraphModel) message;
        TrackerGraph trackerGraph = msgGraphModel.getTrackerGraph();
        final String period = "Week";
        trackerGraph.prepareData(activity,
                ChartDecoratorFactory.getChartDecorator(trackerGraph.getTrackerType(), false));

        // A fresh chart per call with touch disabled, since it only serves as a source for a
        // static snapshot.
        CombinedChart chart = new CombinedChart(activity);
        chart.getDescription().setEnabled(false);
        chart.setNoDataText(activity.getString(R.string.label_today_no_weight));
        chart.setBorderColor(ThemeUtils.getColor(activity, R.color.progress_graph_type_color));
        chart.setTouchEnabled(false);

        float minGoal = trackerGraph.getGraph(period) == null ? 0f : trackerGraph.getGraph(period).getMinValue();
        float maxGoal = trackerGraph.getGraph(period) == null ? 0f : trackerGraph.getGraph(period).getMaxValue();
        try {
            ChartUtils.displayChart(activity, chart,
                    trackerGraph.getData(period), period, trackerGraph.getGoal(),
                    ChartDecoratorFactory.getChartDecorator(trackerGraph.getTrackerType(), true),
                    false, minGoal, maxGoal, message.getDateSent());

            ChartViewImageSender webChartSender = new ChartViewImageSender(chart);
            Bitmap bitmap = webChartSender.createViewImage();
            holder.getIimage().setImageBitmap(bitmap);
        } catch (Exception e) {
            Timber.tag("BaseMessagesAdapter").e("e display graph data = " + message.getProperties().get("ChartData"));
        }
    }

    @Override
    protected void updateMessageTextColor(Message message, TextView tvMessage) {
        if (tvMessage == null) {
            return;
        }
        int type = message.getType();

        // Text colour by type. Type 1 uses the system colour when the sender id is -1 and the
        // coach colour otherwise. Type 2 uses the patient colour, and every other type uses the
        // system colour. The link colour is set alongside so links match the text.
        switch (type) {
            case 1:
                // If messages sended from platform
                if (message.getSenderId() == -1) {
                    if (systemMessageTextColor != null) {
                        tvMessage.setTextColor(systemMessageTextColor);
                        tvMessage.setLinkTextColor(systemMessageTextColor);
                    }
                } else {
                    if (coachMessageTextColor != null) {
                        tvMessage.setTextColor(coachMessageTextColor);
                        tvMessage.setLinkTextColor(coachMessageTextColor);
                    }
                }
                break;
            case 2:
                if (patientMessageTextColor != null) {
                    tvMessage.setTextColor(patientMessageTextColor);
                    tvMessage.setLinkTextColor(patientMessageTextColor);
                }
                break;

            default:
                if (systemMessageTextColor != null) {
                    tvMessage.setTextColor(systemMessageTextColor);
                    tvMessage.setLinkTextColor(systemMessageTextColor);
                }
                break;
        }
    }

    @Override
    protected void updateMessageBackgroundColor(Message message, TextView tvMessage) {
        if (tvMessage == null || message == null) {
            return;
        }
        // A per-message colour overrides the theme. The property holds hex without '#', so
        // "FF8800" becomes "#FF8800". An unparsable or null value leaves color null, which is
        // still passed on with the incoming drawable for types 1 and 3 and the outgoing drawable
        // for any other type.
        if (null != message.getProperties() && message.hasColor()) {
            String toColor = message.getProperties().get("MessageColor");
            Integer color = null;
            try {
                color = Color.parseColor(String.format("#%s", toColor));
            } catch (IllegalArgumentException ignored) {
                // message color is wrong or null
            }

            if (message.getType() == 1
                    || message.getType() == 3) {
                setBackgroundColor(tvMessage, R.drawable.bg_message_incoming, color);
            } else {
                setBackgroundColor(tvMessage, R.drawable.bg_message_outgoing, color);
            }
        } else {
            // Without a message colour, types 1 and 3 use the system bubble when the sender id is
            // -1 and the coach bubble otherwise. Types 2 and 4 use the patient bubble, and
            // anything else uses the system bubble.
            switch (message.getType()) {
                case 1:
                case 3:
                    if (message.getSenderId() == -1) {
                        setBackgroundColor(tvMessage, R.drawable.bg_message_system, systemMessageColor);
                    } else {
                        setBackgroundColor(tvMessage, R.drawable.bg_message_incoming, coachMessageColor);
                    }
                    break;
                case 4:
                case 2:
                    setBackgroundColor(tvMessage, R.drawable.bg_message_outgoing, patientMessageColor);
                    break;

                default:
                    setBackgroundColor(tvMessage, R.drawable.bg_message_system, systemMessageColor);
                    break;
            }
        }

    }

    @Override
    protected boolean shouldShowCircleAroundAvatar(Message message) {
        int senderId = message.getSenderId();
        ChatParticipant participant = participants.get(senderId, null);
        // The circle appears only for known participants of type 2 or 4. Unknown senders never get
        // one.
        return (participant != null) && ((2 == participant.getType())
                || (4 == participant.getType()));
    }

    private void obtainChatColors() {
        // Each preference colour string is converted by Utils.getColorCorrectlyFormatted, with
        // blue as the fallback for backgrounds and white for text. The system icon tint comes from
        // the app's brand colour instead of preferences.
        systemMessageColor = Utils.getColorCorrectlyFormatted(
                Prefs.getSystemMessageBackgroundColor(), Color.BLUE);
        coachMessageColor = Utils.getColorCorrectlyFormatted(
                Prefs.getCoachMessageBackgroundColor(), Color.BLUE);
        patientMessageColor = Utils.getColorCorrectlyFormatted(
                Prefs.getPatientMessageBackgroundColor(), Color.BLUE);
        systemMessageIconColor = App.get().resourceProvider().brandColor();

        systemMessageTextColor = Utils.getColorCorrectlyFormatted(
                Prefs.getSystemMessageTextColor(), Color.WHITE);
        coachMessageTextColor = Utils.getColorCorrectlyFormatted(
                Prefs.getCoachMessageTextColor(), Color.WHITE);
        patientMessageTextColor = Utils.getColorCorrectlyFormatted(
                Prefs.getPatientMessageTextColor(), Color.WHITE);
    }

    @Override
    protected int getErrorResId() {
        return R.drawable.error_adapter_image;
    }

    @Override
    protected int getPlaceholderResId() {
        return R.drawable.placeholder_adapter_image;
    }

    @Override
    protected int getSystemAvatarResId() {
        return R.drawable.ic_system_avatar;
    }

    /**
     * View holder shared by every row layout. Fields whose id is absent from the inflated layout
     * stay null. Click callbacks map the clicked position back to the adapter's item, cast to
     * Message, and forward it to the outer listener.
     */
    class MessageHolder extends MessagesViewHolder {
        CombinedChart chart;
        /**
         * 15 dp is used both for three of the bubble corners and for the attachment image's bottom
         * padding.
         */
        private final int dp15 = DisplayUtils.dpToPx(15);
        private final int dpZero = DisplayUtils.dpToPx(0);

        MessageHolder(View itemView, final OnMessageClickListener clickListener) {
            super(itemView, new MessagesViewHolder.MessageClickListener() {
                @Override
                public void onMessageClicked(int position) {
                    clickListener.onMessageClicked((Message) BaseMessagesAdapter.this.getItem(position));
                }

                @Override
                public void onAttachmentClicked(int position) {
                    clickListener.onAttachmentClicked((Message) BaseMessagesAdapter.this.getItem(position));
                }

                @Override
                public void onGraphClicked(int position) {
                    clickListener.onGraphClicked((Message) BaseMessagesAdapter.this.getItem(position));
                }

                @Override
                public void onFileClicked(int position) {
                    // File clicks also pass the position so the listener can locate the row again.
                    clickListener.onFileClicked((Message) BaseMessagesAdapter.this.getItem(position), position);
                }
            });
        }

        /**
         * Restores the views hidden by hideViews, then paints the layout, image and text with the
         * coach colours. The rounded background has three 15 dp corners and one square corner.
         */
        private void updateLayoutColors() {
            if (layout == null) {
                return;
            }
            resetViews();
            int coachBg = coachMessageColor;
            int coachTextColor = coachMessageTextColor;
            RoundedView viewLayout = new RoundedView(coachBg, dp15, dp15, dp15, dpZero);
            layout.setBackground(viewLayout);
            attachmentImage.setBackgroundColor(coachBg);
            messageText.setBackgroundColor(coachBg);
            messageText.setTextColor(coachTextColor);
            dateLabel.setTextColor(coachTextColor);
        }

        /**
         * Clears the layout background, hides text and date, and removes the image padding. Each
         * view is null-checked because not every row layout contains it.
         */
        private void hideViews() {
            if (layout != null) {
                layout.setBackground(null);
            }
            if (messageText != null) {
                messageText.setVisibility(View.GONE);
            }
            if (dateLabel != null) {
                dateLabel.setVisibility(View.GONE);
            }
            if (attachmentImage != null) {
                attachmentImage.setPadding(0, 0, 0, 0);
                attachmentImage.setCropToPadding(false);
            }
        }

        /**
         * Undoes hideViews so a recycled holder that was used for a bare attachment shows text and
         * date again. It restores the 15 dp bottom padding that is cropped inside the image.
         */
        private void resetViews() {
            messageText.setVisibility(View.VISIBLE);
            dateLabel.setVisibility(View.VISIBLE);
            attachmentImage.setPadding(0, 0, 0, dp15);
            attachmentImage.setCropToPadding(true);
        }

        @Override
        protected void initViews(View itemView) {
            this.itemView = itemView;
            divider = itemView.findViewById(R.id.divider);
            dateLabel = itemView.findViewById(R.id.date_time);
            userAvatar = itemView.findViewById(R.id.avatar);
            messageText = itemView.findViewById(R.id.text);
            layout = itemView.findViewById(R.id.layout);
            loadingDots = itemView.findViewById(R.id.loadingDots);
            attachmentImage = itemView.findViewById(R.id.image);
            circleAvatar = itemView.findViewById(R.id.circleCoach);
            chart = itemView.findViewById(R.id.chart);

            fileLayout = itemView.findViewById(R.id.file_layout);
            fileName = itemView.findViewById(R.id.fileName);
            imageOpenFile = itemView.findViewById(R.id.image_open_file);
            iconFile = itemView.findViewById(R.id.icon);
            progressLoadingFile = itemView.findViewById(R.id.progress_loading);

            if (chart != null) {
                chart.getDescription().setEnabled(false);
                chart.setNoDataText(activity.getString(R.string.no_log_yet));
                chart.setBorderColor(ThemeUtils.getColor(activity, R.color.progress_graph_type_color));
                chart.setDoubleTapToZoomEnabled(false);
                chart.setOnClickListener(this);
            }

        }
    }

}
