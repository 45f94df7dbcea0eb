package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.adapter.AppAdapter;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ResourceUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftSendEvent;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.InteractiveGiftMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.ProgramInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.ProgramInfoMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.PkDownloadGuideViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.StyledViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.TextStyleHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.CommentSongMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GameVideoSystemMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GetOnHourListMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GiftLotteryMSg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.HoursTopRankMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MPGameProgressChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PKAdditionConfigMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.RushHourListMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ChatMarginHelper;
import com.zaltatro.dorvatia.allinone.watch.zombiekiller.ZombieKillerHelper;
import com.zaltatro.dorvatia.allinone.watch.zombiekiller.ZombieKillerStatistics;
import java.util.HashMap;
import java.util.Map;

// Chat list adapter of the mobile live viewer; these methods fill chat rows with
// gift, rank, lottery, game and program content.
public class ViewerMessageAdapter extends RecyclerView.Adapter {
    private static final int MSG_RIGHT_MARGIN = 10;
    protected int mode;
    protected int fourthItemType;

    private com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerEventListener.Callback2<MobileSocketEntity> itemClickListener;
    private Context context;
    private Context appContext;
    private boolean darkTheme;
    private boolean needsBookingRefresh;
    private int highlightColor;
    private ProgramInfoEntity programInfo;
    private ToggleCallback anListener;
    private GameVideoListener agListener;
    public boolean enabled = false;

    /**
     * Shows the interactive-gift chat text followed by a link icon. Tapping the row posts a
     * GiftSendEvent whose eventType is the gift id. Returns without touching the view when msg,
     * its content or holder is null.
     */
    private void bindInteractiveGift(BaseViewerHolder holder, InteractiveGiftMsg msg) {
        if (msg == null) {
            return;
        }
        InteractiveGiftMsg.Content ct = msg.content;
        if (ct == null || holder == null) {
            return;
        }
        SpannableStringBuilder builder = holder.titleText;
        // titleText belongs to the holder and is reused when rows recycle, so both the old spans
        // and the old text must be dropped before appending.
        builder.clearSpans();
        builder.clear();
        holder.nameView.getPaint();
        builder.append(StringUtils2.toDisplayText(ct.chat));

        int drawableId = LiveRoomInOneStaticCache.isLightStyle() ? R.drawable.fa_chat_link_icon_light
                : R.drawable.fa_chat_link_icon_dark;
        SpannableString spannable = BitmapSpanHelper.createImageSpan(context, drawableId, 11);
        builder.append(" ").append(spannable).append(" ");
        holder.nameView.setText(builder);
        applyRightMargin(holder.nameView);
        // The gift id travels in the view tag, so the listener reads it at click time. Only an
        // Integer tag posts the event; any other tag does nothing.
        holder.nameView.setTag(msg.content.giftId);
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ClickThrottle drops rapid repeat taps, so one burst sends a single statistics
                // event and a single GiftSendEvent.
                if (!ClickThrottle.canClick()) {
                    return;
                }
                Object obj = view.getTag();
                if (obj instanceof Integer) {
                    Map<String, String> data = new HashMap<String, String>();
                    data.put("aid", String.valueOf(LiveRoomInOneStaticCache.getAnchorId()));
                    data.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId()));
                    // 添加统计
                    StatisticsEvents.onEvent(context, FAStatisticsKey.fx_resultmessage_foodiesgame_click.getKey(),
                            data);

                    GiftSendEvent event = new GiftSendEvent();
                    event.eventType = (Integer) obj;
                    EventBus2.getDefault().post(event);
                }
            }
        });
    }

    /**
     * The builder is cleared before the null check, so a recycled holder's buffer is emptied even
     * when msg is null. An empty nickname returns after only the rank icon was appended, and
     * nameView is not updated.
     */
    private void bindHoursTopRank(BaseViewerHolder holder, HoursTopRankMsg msg) {
        SpannableStringBuilder builder = holder.titleText;
        builder.clearSpans();
        builder.clear();
        if (msg == null || msg.content == null) {
            return;
        }
        int drawableId = R.drawable.fa_chat_rank_icon;
        SpannableString spannable = BitmapSpanHelper.createImageSpan(appContext, drawableId, 14);
        builder.append(spannable).append(" ");
        HoursTopRankMsg.Content content = msg.content;
        if (StringUtils2.isEmpty(content.nickName)) {
            return;
        }
        // inCountry == 1 selects the nationwide label; any other value uses the formatted area
        // name.
        String name = content.inCountry == 1 ? "全国" : ResourceUtils.formatAreaName(content.areaName);
        int strRes = R.string.fa_hours_top_rank_msg;
        // getString with format args can throw if the resource's placeholders don't match the
        // three arguments. The failure is caught, and the row then shows the icon alone.
        try {
            builder.append(appContext.getString(strRes, content.nickName, name, content.rank));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ForegroundColorSpan span = new ForegroundColorSpan(highlightColor);
        // The span covers the whole builder, icon included. INCLUSIVE_INCLUSIVE also colours any
        // text later inserted at either end.
        builder.setSpan(span, 0, builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        holder.nameView.setText(builder);
        applyRightMargin(holder.nameView);
    }

    /**
     * Same layout as bindHoursTopRank, with the group name taken from converAreaName instead of
     * formatAreaName.
     */
    private void bindGetOnHourList(BaseViewerHolder holder, GetOnHourListMsg msg) {
        SpannableStringBuilder builder = holder.titleText;
        builder.clearSpans();
        builder.clear();
        if (msg == null || msg.content == null) {
            return;
        }
        int drawableId = R.drawable.fa_chat_rank_icon;
        SpannableString spannable = BitmapSpanHelper.createImageSpan(appContext, drawableId, 14);
        builder.append(spannable).append(" ");
        GetOnHourListMsg.Content content = msg.content;
        if (StringUtils2.isEmpty(content.nickName)) {
            return;
        }
        String groupName;
        if (content.inCountry == 1) {
            groupName = "全国";
        } else {
            groupName = content.converAreaName();
        }
        // An empty area label falls back to the hourly wording, so the format string never
        // receives an empty group name.
        if (StringUtils2.isEmpty(groupName)) {
            groupName = "小时";
        }
        int strRes = R.string.fa_get_on_hour_list_msg;
        try {
            builder.append(appContext.getString(strRes, content.nickName, groupName, content.rank));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ForegroundColorSpan span = new ForegroundColorSpan(highlightColor);
        builder.setSpan(span, 0, builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        holder.nameView.setText(builder);
        applyRightMargin(holder.nameView);
    }

    /**
     * Text first, then a trailing link icon. name stays "" when the rank is not nationwide and no
     * area name is set. The icon follows this adapter's darkTheme flag, while bindInteractiveGift
     * follows the global light-style setting.
     */
    private void bindRushHourList(BaseViewerHolder holder, RushHourListMsg msg) {
        SpannableStringBuilder builder = holder.titleText;
        builder.clearSpans();
        builder.clear();
        if (msg == null || msg.content == null) {
            return;
        }
        RushHourListMsg.Content content = msg.content;
        if (StringUtils2.isEmpty(content.nickName)) {
            return;
        }
        String name = "";
        if (content.inCountry == 1) {
            name = "全国";
        } else if (!StringUtils2.isEmpty(content.areaName)) {
            name = content.converAreaName();
        }
        int strRes = R.string.fa_rush_hour_list_msg;
        try {
            builder.append(appContext.getString(strRes, content.diffPreCoin, content.nickName, name));
        } catch (Exception e) {
            e.printStackTrace();
        }
        int drawableId = darkTheme ? R.drawable.fa_chat_link_icon_dark : R.drawable.fa_chat_link_icon_light;
        SpannableString spannable = BitmapSpanHelper.createImageSpan(context, drawableId, 11);
        builder.append(" ");
        builder.append(spannable);
        holder.nameView.setText(builder);
        applyRightMargin(holder.nameView);
    }

    /**
     * Empty content text leaves nameView showing whatever it held before.
     */
    private void bindGiftLottery(BaseViewerHolder holder, GiftLotteryMSg msg) {
        if (holder == null || msg == null) {
            return;
        }
        String text = msg.getContentMsg();
        if (!TextUtils.isEmpty(text)) {
            holder.nameView.setText(text);
            applyRightMargin(holder.nameView);
        }

    }

    /**
     * Acts only when ChatMarginHelper is enabled and the view's params support margins. The margin
     * is in dp and is converted to px for this view's density. setLayoutParams is what triggers
     * the re-layout.
     */
    private void applyRightMargin(View view) {
        if (ChatMarginHelper.isEnabled() && view != null && view.getContext() != null &&
                (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            int rightMargin = ChatMarginHelper.isEnabled() ? ChatMarginHelper.getRightMarginDp() : MSG_RIGHT_MARGIN;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.rightMargin = DisplayUtils.dip2px(view.getContext(), rightMargin);
            view.setLayoutParams(params);
        }
    }

    /**
     * Hidden when the content says it cannot be shown. Style 0 shows the action button and makes
     * the whole row start the game. Every other style hides the button and clears the row
     * listener.
     */
    private void bindGameProgress(StyledViewHolder holder, MPGameProgressChatMsg msg) {
        if (context == null || holder == null || msg == null || msg.content == null || !msg.content.isCanShow()) {
            return;
        }
        try {
            // Final so the click listener can capture it.
            final MPGameProgressChatMsg.MPGameProgressChatMsgContent content = msg.content;
            ImageLoader.with2(context).buildRequest(content.appLogo)
                    .placeholder(R.color.fa_game_logo_default).loadRequest(holder.iconView);

            holder.nameView.setText(content.title);
            if (content.style == 0) {
                holder.valueView.setVisibility(View.VISIBLE);
                holder.valueView.setText(content.btn);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!ClickThrottle.canClick()) {
                            return;
                        }
                        ZombieKillerHelper.startGame(content.appId, content.appName);
                        ZombieKillerStatistics.onEvent(context, "fx_game_jiangshi_message_click", content);
                    }
                });
            } else {
                holder.valueView.setVisibility(View.GONE);
                holder.valueView.setText("");
                // Rows are recycled, so a listener from an earlier style-0 bind must be removed
                // here.
                holder.itemView.setOnClickListener(null);
            }
            applyRightMargin(holder.nameView);
            TextStyleHelper.applyThemeStyle(darkTheme, holder.valueView);
        } catch (Exception e) {
        }
    }

    /**
     * In the host app the holder is treated as a BaseViewerHolder and gets plain announcement
     * text. Otherwise it is a download-guide card, delegated to PkDownloadGuideViewHolder or drawn
     * on a BadgeHolder. Wrong holder types throw on the cast, and the catch below absorbs that.
     */
    private void bindPkAddition(MessageViewHolder holder, PKAdditionConfigMsg msg) {
        if (msg == null || msg.content == null || holder == null) {
            return;
        }
        try {
            if (AppAdapter.isDorvatiaApp()) {
                BaseViewerHolder h = (BaseViewerHolder) holder;
                String defText = h.nameView.getContext().getString(R.string.fa_pk_addition_default_text);
                String text = !TextUtils.isEmpty(msg.content.announceText) ? msg.content.announceText : defText;

                h.nameView.setText(text);
                applyRightMargin(h.nameView);
            } else {
                if (holder instanceof PkDownloadGuideViewHolder) {
                    ((PkDownloadGuideViewHolder) holder).bind(msg);
                    return;
                }
                BadgeHolder h = (BadgeHolder) holder;
                // The tag on nameText marks that the row listener was attached, so repeated binds
                // of the same view attach it only once.
                if (!Boolean.TRUE.equals(h.nameText.getTag(R.id.fa_pk_guide_click_bound))) {
                    h.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (anListener != null) {
                                anListener.onToggle(msg.content.getDownloadUrl(), msg.content.isApkDownloaded, false);
                            }
                        }
                    });
                    h.nameText.setTag(R.id.fa_pk_guide_click_bound, Boolean.TRUE);
                }

                h.iconView.setImageResource(R.drawable.fa_pk_download_guide_icon);

                if (!TextUtils.isEmpty(msg.content.announceText)) {
                    h.contentText.setText(msg.content.announceText);
                }

                applyRightMargin(h.contentText);
                // 按钮文字
                if (DisplayUtils.isAppInstalled(appContext, "com.zaltatro.dorvatia")) {
                    h.nameText.setText("立即打开");
                } else {
                    if (msg.content.isApkDownloaded) {
                        h.nameText.setText("立即安装");
                    } else {
                        h.nameText.setText("免费下载");
                    }
                }
                // GradientDrawable.setColors exists only from API 16, so older devices keep the
                // drawable's XML colours. The cast assumes the background is a GradientDrawable.
                if (Build.VERSION.SDK_INT >= 16) {
                    GradientDrawable drawable = (GradientDrawable) h.backgroundView.getDrawable();
                    int defColor1 = appContext.getResources().getColor(R.color.fa_pk_guide_bg_start);
                    // Empty colour strings skip parsing and use the resource default. That same
                    // default is also passed to parseColor.
                    int color1 = !TextUtils.isEmpty(msg.content.backgroud_color_1)
                            ? ColorUtils2.parseColor(msg.content.backgroud_color_1, defColor1) : defColor1;
                    int defColor2 = appContext.getResources().getColor(R.color.fa_pk_guide_bg_end);
                    int color2 = !TextUtils.isEmpty(msg.content.backgroud_color_2)
                            ? ColorUtils2.parseColor(msg.content.backgroud_color_2, defColor2) : defColor2;
                    drawable.setColors(new int[]{color1, color2});
                }
                // The text colour changes only when one is supplied. Otherwise the view keeps its
                // current colour, including one set by an earlier bind.
                if (!TextUtils.isEmpty(msg.content.announce_text_color)) {
                    int def = appContext.getResources().getColor(R.color.fa_pk_guide_text);
                    h.contentText.setTextColor(ColorUtils2.parseColor(msg.content.announce_text_color, def));
                }
                if (Build.VERSION.SDK_INT >= 16) {
                    GradientDrawable background = (GradientDrawable) h.nameText.getBackground();
                    int defColor1 = appContext.getResources().getColor(R.color.fa_pk_guide_button_start);
                    int color1 = !TextUtils.isEmpty(msg.content.button_color_1)
                            ? ColorUtils2.parseColor(msg.content.button_color_1, defColor1) : defColor1;
                    int defColor2 = appContext.getResources().getColor(R.color.fa_pk_guide_button_end);
                    int color2 = !TextUtils.isEmpty(msg.content.button_color_2)
                            ? ColorUtils2.parseColor(msg.content.button_color_2, defColor2) : defColor2;
                    background.setColors(new int[]{color1, color2});
                }
                if (!TextUtils.isEmpty(msg.content.button_text_color)) {
                    int def = appContext.getResources().getColor(R.color.fa_pk_guide_button_text);
                    h.nameText.setTextColor(ColorUtils2.parseColor(msg.content.button_text_color, def));
                }
                TextStyleHelper.applyThemeStyle(darkTheme, h.nameText);
                applyRightMargin(h.contentText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows "name content". The link icon and click action appear only for songs whose kg id
     * differs from the signed-in user's Kugou id.
     */
    private void bindCommentSong(BaseViewerHolder holder, CommentSongMsg msg) {
        if (holder == null || msg == null) {
            return;
        }
        holder.titleText.clear();
        holder.titleText.append(msg.getKgName());
        holder.titleText.append(" ");
        holder.titleText.append(msg.getContent());

        final boolean selfSong = msg.getKgId() == GlobalUser.getKugouId();
        if (!selfSong) {
            int resId = !darkTheme ? R.drawable.fa_chat_link_icon_light : R.drawable.fa_chat_link_icon_dark;
            SpannableString spannable = BitmapSpanHelper.createImageSpan(context, resId, 11);
            holder.titleText.append(" ").append(spannable).append(" ");
        }

        holder.nameView.setText(holder.titleText);
        applyRightMargin(holder.nameView);
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on the user's own song do nothing.
                if (itemClickListener != null && !selfSong) itemClickListener.onResult2(msg);
            }
        });
    }

    /**
     * Also stores the entity in programInfo, so the field always holds the last program bound.
     */
    private void bindProgramInfo(RankHolder holder, ProgramInfoMsg msg) {
        if (holder == null || msg == null || msg.getProgramInfoEntity() == null) {
            return;
        }
        final ProgramInfoEntity programInfoEntity = msg.getProgramInfoEntity();
        programInfo = programInfoEntity;
        holder.titleText.setText(programInfoEntity.getProgramTag());
        ImageLoader.with2(context).buildRequest(programInfoEntity.getProgramPic())
               .placeholder(R.drawable.fa_program_cover_default).loadRequest(holder.avatarView);
        holder.subtitleText.setText(programInfoEntity.getProgramTitle());
        StringBuilder stringBuilder = new StringBuilder();
        // Times are in seconds and are scaled to ms with a long multiplier: 3600 becomes 3600000.
        // Int arithmetic would overflow past about 2147483 s. The result reads "MM月dd日
        // HH:mm-HH:mm", with no date printed for the end time.
        stringBuilder.append(TimeUtils.format("MM月dd日", programInfoEntity.getStartTime() * 1000L));
        stringBuilder.append(" ");
        stringBuilder.append(TimeUtils.format("HH:mm", programInfoEntity.getStartTime() * 1000L));
        stringBuilder.append("-");
        stringBuilder.append(TimeUtils.format("HH:mm", programInfoEntity.getEndTime() * 1000L));
        holder.scoreText.setText(stringBuilder);
        holder.rankText.setText(appContext.getString(R.string.fa_program_book_count, programInfoEntity.getBookNum()));
        if (programInfoEntity.isBooked()) {
            holder.levelText.setBackgroundResource(R.drawable.fa_program_booked_bg);
            holder.levelText.setText(appContext.getString(R.string.fa_program_booked));
        } else {
            holder.levelText.setBackgroundResource(R.drawable.fa_program_book_bg);
            holder.levelText.setText(appContext.getString(R.string.fa_program_book));
        }
        // The book button hands msg to itemClickListener, while a tap elsewhere on the row opens
        // the skip URL.
        holder.levelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) itemClickListener.onResult2(msg);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(programInfoEntity.getSkipUrl())) {
                    DorvatiaRouter.showBrowserPage(context, programInfoEntity.getSkipUrl());
                    // Set only when a page was actually opened. A row without a skip URL leaves
                    // the flag untouched.
                    needsBookingRefresh = true;
                }
            }
        });
        applyRightMargin(holder.titleText);
        applyRightMargin(holder.subtitleText);
        applyRightMargin(holder.levelText);
        applyRightMargin(holder.rankText);
        applyRightMargin(holder.scoreText);
    }

    /**
     * Empty text leaves nameView unchanged.
     */
    private void bindText(BaseViewerHolder holder, String msg) {
        if (holder != null && !TextUtils.isEmpty(msg)) {
            holder.nameView.setText(msg);
            applyRightMargin(holder.nameView);
        }
    }

    /**
     * An empty title returns without touching the view. For the current room, or when game-video
     * jumps are disabled, only the title is shown. Otherwise "去围观" and a link icon are appended,
     * and a tap goes to agListener.
     */
    private void bindGameVideoSystem(BaseViewerHolder holder, final GameVideoSystemMsg msg) {
        if (holder == null || msg == null || msg.content == null) {
            return;
        }
        if (TextUtils.isEmpty(msg.content.getTitle())) {
            return;
        }
        if (msg.content.getRoomId() == LiveRoomInOneStaticCache.getRoomId() || !FAConstant.isGameVideoJumpEnabled()) {
            holder.nameView.setText(msg.content.getTitle());
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(msg.content.getTitle());
            builder.append("去围观");
            int resId = !darkTheme ? R.drawable.fa_chat_link_icon_light : R.drawable.fa_chat_link_icon_dark;
            SpannableString spannable = BitmapSpanHelper.createImageSpan(context, resId, 11);
            builder.append(spannable).append(" ");
            holder.nameView.setText(builder);
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (agListener != null) {
                        agListener.onGameVideoMsg(msg);
                    }
                }
            });
        }
        applyRightMargin(holder.nameView);
    }

}
