package com.zaltatro.dorvatia.modul.mobilelive.user.adapter;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ListUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.ProgramInfoProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.ContentStyle;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.LinkStyles;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.ProgramInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LongPressHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.ProgramInfoMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.TextStyleHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.CommentSongMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatComplainMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.TopicNoticeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.TravelAssignspotMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ButtonSpan;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.RoomStateUtils;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.BubbleBgLinerLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.MovementHelper;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.modul.mobilelive.protocol.ReportStarBehaviorProtocol;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import java.util.List;

/**
 * Chat list adapter for the mobile live room. Interactive rows share the clickState field, so a
 * double tap on any of them toggles large text and a single tap runs that row's own action.
 */
public class MobileChatAdapter extends RecyclerView.Adapter {
    protected int textColor;
    protected int itemType;
    private int fontSizeSmall;
    private int fontSizeMedium;
    private int contentColor;
    private int contentVipColor;
    private boolean isFullScreen;

    private List<MobileSocketEntity> messages;
    private Context context;

    private int lastPosition;

    private com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerEventListener.Callback2<MobileSocketEntity> entityCache;
    private ActionListener actionListener;

    private com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerActionListener chatCache;

    private ProgramInfoEntity programInfo;

    // 1 while a single tap waits to see whether a second tap follows
    public int clickState = 0;

    /**
     * Holder for system-style rows. Its builder is reused for each bind and cleared before new
     * text is appended.
     */
    public static class RedPacketViewHolder extends BaseMsgHolder {
        View topView;
        SpannableStringBuilder textBuilder;

        public RedPacketViewHolder(View parent) {
            super(parent);
            textBuilder = new SpannableStringBuilder();
            topView = itemView.findViewById(R.id.fa_top);
            contentView = (TextView) itemView.findViewById(R.id.fa_sys_msg);
        }

        @Override
        public void applyTheme(boolean isPCStyle) {
            if (isPCStyle) {
                topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor_new));
            } else {
                topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
                contentView.setShadowLayer(1.0f, 0.0f, 1.0f, R.color.fa_black);
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_liveroom_chat_msg_guide_));
            }
            TextStyleHelper.applyStyle(isPCStyle, contentView);
        }
    }

    public static class AlbumMsgHolder extends BaseMsgHolder {

        public AlbumMsgHolder(View itemView) {
            super(itemView);
            // Album rows span the full width. The margins are zeroed only if layout params already
            // exist when the holder is built.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
            }
            contentView = (TextView) itemView.findViewById(R.id.fa_album_msg);
        }

        @Override
        public void applyTheme(boolean isPCStyle) {
            if (isPCStyle) {
                itemView.setBackgroundResource(R.drawable.fa_pc_liveroom_chat_system_item_bg);
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                itemView.setBackgroundResource(R.drawable.fa_mobile_liveroom_chat_system_item_bg);
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor));
            }
        }
    }


    public static class GuideHolder extends BaseMsgHolder {
        ImageView typeIcon;
        View topView;

        public GuideHolder(View itemView) {
            super(itemView);
            typeIcon = (ImageView) itemView.findViewById(R.id.fa_id_mobile_live_chat_guide_type_img);
            contentView = (TextView) itemView.findViewById(R.id.fa_id_mobile_live_chat_item_guide_txt);
            topView = itemView.findViewById(R.id.fa_top);
        }
    }

    public static class HeadlineViewHolder extends BaseMsgHolder {

        public HeadlineViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.fa_headline_chat_item_text);
            // Until applyTheme runs, the headline uses the mobile background.
            contentView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
        }

        @Override
        public void applyTheme(boolean isPCStyle) {
            if (isPCStyle) {
                contentView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                contentView.setTextColor(itemView.getContext().getResources().getColor(R.color.fa_liveroom_chat_headline_msg));
            } else {
                contentView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
                contentView.setTextColor(itemView.getContext().getResources().getColor(R.color.fa_liveroom_chat_headline_msg_vertical));
            }
        }
    }


    public static class BaseMsgHolder extends RecyclerView.ViewHolder {
        public TextView contentView;

        public BaseMsgHolder(View itemView) {
            super(itemView);
        }

        public void applyTheme(boolean isPCStyle) {
        }
    }

    public static class BubbleMsgHolder extends BaseMsgHolder {
        SpannableStringBuilder textBuilder;
        BubbleBgLinerLayout bubbleLayout;
        LongPressHelper touchListener;

        public BubbleMsgHolder(View itemView) {
            super(itemView);
            bubbleLayout = (BubbleBgLinerLayout) itemView;
            textBuilder = new SpannableStringBuilder();
            contentView = (TextView) itemView.findViewById(R.id.fa_id_mobile_live_chat_item_content);
            // The movement method makes clickable spans in the content respond to taps.
            // LongPressHelper handles the row's touch events.
            contentView.setMovementMethod(MovementHelper.getInstance());
            touchListener = new LongPressHelper();
            contentView.setOnTouchListener(touchListener);
        }

        @Override
        public void applyTheme(boolean isPCStyle) {
            if (isPCStyle) {
                itemView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
            } else {
                itemView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
            }
        }
    }

    private void bindCommentMessage(final RedPacketViewHolder holder, final CommentSongMsg msg, boolean largeText) {

        if (holder == null || msg == null)
            return;

        // Base size 14 dip, passed through mapGiftLevel with the large-text flag.
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, largeText));

        holder.textBuilder.clear();
        holder.textBuilder.append(msg.getKgName());
        holder.textBuilder.append(" ");
        holder.textBuilder.append(msg.getContent());

        // Own messages, where kgId equals the logged-in user, get no trailing arrow icon, and
        // their single tap is not passed to entityCache. Double tap still toggles large text.
        final boolean noClick = msg.getKgId() == SessionState.getUserId();

        if (!noClick) {
            TextPaint textPaint = holder.contentView.getPaint();
            SpannableString iconSpannable = BitmapSpanHelper.createIconSpan(context, R.drawable.fa_sysmsg_row_icon_blue, textPaint);
            holder.textBuilder.append(" ").append(iconSpannable).append(" ");
        }
        holder.contentView.setText(holder.textBuilder);
        applyRightMargin(holder.contentView);

        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap either starts a new sequence or completes a double tap. A tap starts a
                // sequence when the throttle grants it or when no tap is pending. Starting a
                // sequence sets clickState to 1 and schedules the single-tap action 350 ms later.
                // A tap that the throttle refuses while a tap is pending counts as a double tap.
                if (ClickThrottle.tryAcquire300ms() || clickState != 1) {
                    clickState = 1;
                    getHandler().postDelayed(() -> handleDelayedClick(noClick, msg), 350);
                } else {
                    // This clears every pending callback and message on this handler, not just the
                    // single-tap action, so nothing posted to it survives a double tap. The double
                    // tap then toggles large text instead of running the single-tap action.
                    getHandler().removeCallbacksAndMessages(null);
                    refreshLargeText();
                }
            }

            /**
             * 处理延迟的点击事件
             */
            private void handleDelayedClick(boolean ownMessage, CommentSongMsg msg) {

                // Resetting to 0 here makes the next tap start a fresh sequence, even if it comes
                // soon after.
                clickState = 0;

                if (entityCache != null && !ownMessage) {
                    entityCache.onResult2(msg);
                }
            }
        });
    }

    private void bindProgramInfo(ProgramInfoHolder holder, ProgramInfoMsg msg, boolean largeText) {
        if (holder == null || msg == null || msg.getProgramInfoEntity() == null) {
            return;
        }
        ProgramInfoEntity ele = msg.getProgramInfoEntity();
        // Only one program entity is kept. If several program rows are bound, the last one bound
        // is the one fetchProgramBookStatus checks against.
        programInfo = ele;
        holder.tagText.setText(ele.getProgramTag());
        holder.tagText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(9, largeText));
        holder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, largeText));
        holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(12, largeText));
        holder.pointNumText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(12, largeText));
        holder.pointStatusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(12, largeText));
        ImageLoader.with2(context).buildRequest(ele.getProgramPic()).placeholder(R.drawable.fa_program_info_default_icon).into(holder.logo);
        holder.titleText.setText(ele.getProgramTitle());
        StringBuilder sb = new StringBuilder();
        // Start and end times are in seconds, and the 1000L multiply turns them into milliseconds
        // as a long. The date is taken from the start time only, so the end time is shown as a
        // clock time alone.
        sb.append(TimeUtils.format("MM月dd日", ele.getStartTime() * 1000L)).append(" ").append(TimeUtils.format("HH:mm", ele.getStartTime() * 1000L)).append("-").append(TimeUtils.format("HH:mm", ele.getEndTime() * 1000L));
        holder.timeText.setText(sb);
        holder.pointNumText.setText(context.getString(R.string.fa_program_info_book_num, ele.getBookNum()));

        if (ele.isBooked()) {
            holder.pointStatusText.setBackgroundResource(R.drawable.fa_shape_626262_100);
            holder.pointStatusText.setText(context.getString(R.string.fa_program_info_booked));
        } else {
            holder.pointStatusText.setBackgroundResource(R.drawable.fa_program_info_book_btn_bg);
            holder.pointStatusText.setText(context.getString(R.string.fa_program_info_book));
        }

        holder.pointStatusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same single-tap or double-tap scheme as the comment row. Here the single tap
                // hands the program message to entityCache, for example to book it.
                if (ClickThrottle.tryAcquire300ms() || clickState != 1) {
                    clickState = 1;
                    getHandler().postDelayed(() -> handleDelayedClick(msg), 350);
                } else {
                    getHandler().removeCallbacksAndMessages(null);
                    refreshLargeText();
                }
            }

            private void handleDelayedClick(ProgramInfoMsg msg) {

                clickState = 0;

                if (entityCache != null) {
                    entityCache.onResult2(msg);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single tap on the row opens the program's skip URL. Double tap toggles large
                // text.
                if (ClickThrottle.tryAcquire300ms() || clickState != 1) {
                    clickState = 1;
                    getHandler().postDelayed(() -> handleDelayedClick(ele), 350);
                } else {
                    getHandler().removeCallbacksAndMessages(null);
                    refreshLargeText();
                }
            }

            private void handleDelayedClick(ProgramInfoEntity ele) {

                clickState = 0;

                if (!TextUtils.isEmpty(ele.getSkipUrl())) {
                    ApplicationController.openUrl(context, ele.getSkipUrl());
                    // Marks that a page was opened from here. resumeBooking then re-fetches the
                    // booking status when the user comes back.
                    isFullScreen = true;
                }
            }
        });

        // The row itself has no left margin. The right margin is zeroed unless the room needs one,
        // in which case it is set on each child view instead.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.leftMargin = 0;
        if (!RoomStateUtils.needsRightMargin()) {
            layoutParams.rightMargin = 0;
        }

        holder.itemView.setLayoutParams(layoutParams);
        applyRightMargin(holder.tagText);
        applyRightMargin(holder.timeText);
        applyRightMargin(holder.titleText);
        applyRightMargin(holder.pointNumText);
        applyRightMargin(holder.pointStatusText);
    }

    private void bindTopicNotice(final RedPacketViewHolder holder, final TopicNoticeMsg msg, boolean largeText) {

        if (holder == null || msg == null) {
            return;
        }

        // Only the finish type sets text. For any other type, the recycled view keeps the text it
        // was last bound with.
        if (msg.isFinishType()) {
            holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, largeText));
            holder.contentView.setText(msg.getNoticeStr(context));
            applyRightMargin(holder.contentView);
        }
    }

    private void bindComplainMessage(final RedPacketViewHolder holder, final MobileChatComplainMsg msg, boolean largeText) {

        // The complaint text itself must be non-null. It is always followed by the blue arrow
        // icon, padded with spaces.
        if (holder == null || msg == null || msg.msg == null) {
            return;
        }

        holder.textBuilder.clear();
        holder.textBuilder.append(msg.msg);
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, largeText));
        TextPaint textPaint = holder.contentView.getPaint();
        SpannableString iconSpannable = BitmapSpanHelper.createIconSpan(context, R.drawable.fa_sysmsg_row_icon_blue, textPaint);
        holder.textBuilder.append(" ").append(iconSpannable).append(" ");

        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.tryAcquire300ms() || clickState != 1) {
                    clickState = 1;
                    getHandler().postDelayed(() -> handleDelayedClick(msg), 350);
                } else {
                    getHandler().removeCallbacksAndMessages(null);
                    refreshLargeText();
                }
            }

            private void handleDelayedClick(MobileChatComplainMsg msg) {

                clickState = 0;

                if (entityCache != null) {
                    entityCache.onResult2(msg);
                }
            }
        });

        holder.contentView.setText(holder.textBuilder);
        applyRightMargin(holder.contentView);
    }


    /**
     * Sets the room's right margin on views whose layout params support margins. It does nothing
     * when the room needs no margin or when the view or its context is null.
     */
    private void applyRightMargin(View view) {
        if (!RoomStateUtils.needsRightMargin() || view == null || view.getContext() == null
                || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }

        int margin = RoomStateUtils.needsRightMargin() ? RoomStateUtils.getRightMargin() : 0;

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // RoomStateUtils gives the margin in dip, and it is converted to pixels for the layout
        // params.
        layoutParams.rightMargin = DisplayUtils.dip2px(view.getContext(), margin);
        view.setLayoutParams(layoutParams);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setMessageListener(com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerActionListener listener) {
        this.chatCache = listener;
    }

    /**
     * Runs only once per opened page. The flag is cleared even when the user is not logged in, so
     * a later resume does not fetch again.
     */
    public void resumeBooking() {
        if (isFullScreen) {
            if (SessionState.isLoggedIn()) {
                fetchProgramBookStatus();
            }
            isFullScreen = false;
        }
    }

    private void fetchProgramBookStatus() {
        ProgramInfoProtocol protocol = new ProgramInfoProtocol(context);
        protocol.request(MobileLiveStaticCache.getRoomId5(), SessionState.getUserId(), new NetworkCallbacks.ObjectCallback() {
            @Override
            public void onSuccess(BaseEntity data) {
                onProgramInfoLoaded((ProgramInfoEntity) data);
            }

            public void onProgramInfoLoaded(ProgramInfoEntity data) {
                if (data != null && programInfo != null) {
                    // The result is applied only if it is for the same program as the last one
                    // bound. Any other program, a null result, a failure or a network error leaves
                    // the list unchanged.
                    if (data.getProgramId() == programInfo.getProgramId()) {
                        programInfo.setBookStatus(data.getBookStatus());
                        MobileChatAdapter.this.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFail(Integer code, String data) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    public int getFontSizeSmall() {
        return fontSizeSmall;
    }

    public int getFontSizeLarge() {
        return contentColor;
    }

    public int getFontSizeMedium() {
        return fontSizeMedium;
    }

    public int getFontSizeXLarge() {
        return contentVipColor;
    }

    /**
     * The stored flag is read before it is flipped. The state reported to statistics is therefore
     * "1" when turning large text on and "2" when turning it off.
     */
    public void toggleLargeText(boolean isFromBottomBar) {
        // Large text cannot be toggled in the special live mode. In that mode there is no toast,
        // no report and no change to the stored flag.
        if (MobileLiveStaticCache.isLiveModeSpecial()) {
            return;
        }

        boolean isLargeText = (Boolean) SpUtils.get(AppContextHolder.getContext(), "large_text_state", Boolean.valueOf(false));
        String state;
        if (isLargeText) {
            state = "2";
        } else {
            state = "1";
        }
        if (isFromBottomBar) {
            if (isLargeText) {
                FxToast.show(AppContextHolder.getContext(), "大字版已关闭", 0, 1);
            } else {
                FxToast.show(AppContextHolder.getContext(), "大字版已开启", 0, 1);
                // The behaviour report is sent only when large text is switched on.
                new ReportStarBehaviorProtocol().report(14, new NetworkCallbacks.ResultCallback());
            }
            StatisticsEvents.onEvent(AppContextHolder.getContext(), "fx3_star_live_more_bigfont_btn_click", state);
        } else {
            StatisticsEvents.onEvent(AppContextHolder.getContext(), "fx3_star_live_caption_double_click", state);
        }
        // The flag is flipped and the list rebound only when messages is set. The toast and
        // statistics above still fire when it is not.
        if (messages != null) {
            SpUtils.put(AppContextHolder.getContext(), "large_text_state", Boolean.valueOf(!isLargeText));
            // An exception thrown by the rebind is logged and not passed to the caller.
            try {
                notifyDataSetChanged();
            } catch (Exception e) {
                AppLog.error(e.toString());
            }
        }
    }


    private void bindTravelGiftMessage(final RedPacketViewHolder holder, TravelAssignspotMsg msg, boolean largeText) {
        if (holder == null || msg == null || msg.getTravelSendGiftEntity() == null) {
            return;
        }

        final SpannableStringBuilder builder = holder.textBuilder;
        // Spans are cleared before the text because the builder is reused by the holder, and
        // styles from the previous message must not carry over.
        builder.clearSpans();
        builder.clear();

        // 1.2857143 is 18/14, so in large-text mode a 14 dip span becomes 18 dip and the 12 dip
        // default becomes about 15.4 dip. The result is truncated to whole pixels after dip2px.
        final float scale = largeText ? 1.2857143f : 1.0f;

        List<ContentStyle> contentStyles = msg.getTravelSendGiftEntity().getContentStyles();
        if (!ListUtils.isEmpty(contentStyles)) {
            for (ContentStyle style : contentStyles) {

                // Null entries are skipped. A null colour falls back to white and a null font size
                // falls back to 12 dip.
                if (style == null) {
                    continue;
                }

                // Each style's spans run from the builder length before the append to the length
                // after it, so they cover only that style's text.
                int len = builder.length();
                builder.append(style.getContent());
                builder.setSpan(new ForegroundColorSpan(ColorUtils2.parseColorOrDefault(
                        style.getAdaptColor(), context.getResources().getColor(R.color.white))), len, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                builder.setSpan(new AbsoluteSizeSpan((int) (DisplayUtils.dip2px(context,
                        style.getFontSize() != null ? style.getFontSize() : 12.0f) * scale)), len, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                if (Boolean.TRUE.equals(style.getBold())) {
                    builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), len, builder.length(),
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }

        final LinkStyles linkStyles = msg.getTravelSendGiftEntity().getLinkStyles();
        // The link button and its click listener are added only when the link text is non-empty.
        if (linkStyles != null && !TextUtils.isEmpty(linkStyles.getLinkContent())) {
            builder.append(" ");
            ButtonSpan button = new ButtonSpan(context, R.color.fa_c_00d2bb, linkStyles.getLinkContent(),
                    false);
            button.setTextSize((int) (DisplayUtils.dip2px(context, linkStyles.getFontSize() != null ? linkStyles.getFontSize() : 12.0f) * scale));
            button.setPaddingHorizontal(3);
            button.setPaddingVertical(3);
            button.applyPadding();
            // The button background is the font size plus 4 dip, and the large-text scale is not
            // applied to it. For example, the default 12 gives a 16 dip background.
            button.setBackgroundHeight((float) DisplayUtils.dip2px(context,
                    (linkStyles.getFontSize() != null ? linkStyles.getFontSize() : 12) + 4));
            button.setCustomStyle(true);
            button.setTextColor(linkStyles.getColor());
            button.setBackgroundColors(linkStyles.getBgTopColor(), linkStyles.getBgBottomColor());
            SpannableString spannable = new SpannableString(linkStyles.getLinkContent());
            spannable.setSpan(button, 0, linkStyles.getLinkContent().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannable);

            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps within 500 ms of the last accepted one are ignored. A null click type
                    // does nothing.
                    if (ClickThrottle.tryAcquire500ms()) {
                        if (msg.getTravelSendGiftEntity().getClickType() == null) {
                            return;
                        }
                        int clickType = msg.getTravelSendGiftEntity().getClickType();
                        // Click type 1 opens the link in a web dialog. Type 2 routes the link.
                        // Type 3 enters another live room. Types 1 and 2 need a non-empty link.
                        if (clickType == 1) {
                            if (TextUtils.isEmpty(linkStyles.getLink())) {
                                return;
                            }
                            WebDialogParams webDialogParams = WebDialogParams.parseParamsByUrl(linkStyles.getLink(), LiveRoomInOneStaticCache.getScreenMode());
                            webDialogParams.display = 1;
                            EventBus2.getDefault().post(new GetCommonWebUrlEvent(linkStyles.getLink(), webDialogParams));
                        } else if (clickType == 2) {
                            if (TextUtils.isEmpty(linkStyles.getLink())) {
                                return;
                            }
                            DorvatiaRouter.openLink(context, linkStyles.getLink());
                        } else if (clickType == 3) {
                            if (msg.getTravelSendGiftEntity().getJumpRoomId() == null) {
                                return;
                            }
                            int targetRoomId = msg.getTravelSendGiftEntity().getJumpRoomId();
                            // Only a positive room id enters a room. A null, zero or negative id
                            // is ignored.
                            if (targetRoomId > 0) {
                                MobileLiveRoomListEntity mobileLiveRoomListEntity = LiveRoomEntityFactory.create(targetRoomId, "", 2, 0, 0, "");
                                FALiveRoomRouter.obtain().setLiveRoomListEntity(mobileLiveRoomListEntity).enter(context);
                            }
                        }
                    }
                }
            });
        }
        holder.contentView.setText(builder);
    }

    /**
     * 刷新
     */
    public void refreshLargeText() {
        // Toggles large text the same way a caption double tap does, and is reported with the same
        // double-click event.
        toggleLargeText(false);
    }

    public interface ActionListener {
        void onAction(String action);

        void onActionWithData(String action, Object data);
    }
}
