package com.zaltatro.dorvatia.modul.mobilelive.user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.cache.DrawableCache;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.common.widget.BubbleDrawableSpan;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.IntimacyVo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ExtInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LongPressHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.TextEmojiHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansPlateHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.KucyModeHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.TextStyleHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ChatBubbleEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ExternalSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.BubbleConfigHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ChatIconClickHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ShadeForegroundColorSpan;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.UserStatusIconHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.ImageSpanClickHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.StarVipSpan;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.helper.StarDiamondHelper;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import java.util.List;

/**
 * 聊天适配器
 */
public class MobileChatAdapter extends RecyclerView.Adapter {

    private ChatItemListener clickListener;
    private ActionListener actionListener;
    private Context context;
    /**
     * One field for the whole adapter, so the two taps of a double tap may land on different spans
     * or rows. The 350 ms callbacks posted from bindMessage set it back to 0.
     */
    public int clickState = 0;// 0:未点击状态，1：第一次点击状态
    /**
     * 消息列表
     */
    private List<MobileSocketEntity> messages;

    private Handler handler;

    private boolean nightMode;

    private int shadeType;

    private ViewerMessageAdapter.FansGroupListener chatAdapterHelper;

    /**
     * 内容文字颜色
     */
    protected int textColor;

    /**
     * 内容颜色(昵称)
     */
    protected int nickColor;

    protected int itemType;

    protected int contentVipColorForChat;

    /**
     * 被@时的背景颜色
     */
    private int atBgColor;

    private int atBgVipColor;

    /**
     * 文字
     */
    private int atTextColor;

    /**
     * System message row; keeps the default theme, which changes nothing.
     */
    public static class SysMsgHolder extends BaseMsgHolder {
        public SysMsgHolder(View v) {
            super(v);
            contentView = (TextView) v.findViewById(R.id.fa_sys_msg);
        }
    }


    /**
     * Album row; the item's side margins are cleared whenever layout params are present.
     */
    public static class AlbumMsgHolder extends BaseMsgHolder {
        public AlbumMsgHolder(View v) {
            super(v);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
            }
            contentView = (TextView) v.findViewById(R.id.fa_album_msg);
        }

        @Override
        public void applyTheme(boolean nightMode) {

            if (nightMode) {
                itemView.setBackgroundResource(R.drawable.fa_pc_liveroom_chat_system_item_bg);
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                itemView.setBackgroundResource(R.drawable.fa_mobile_liveroom_chat_system_item_bg);
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor));
            }
        }
    }


    public static class ContentTextHolder extends BaseMsgHolder {
        public ContentTextHolder(View v) {
            super(v);
            contentView = (TextView) v.findViewById(R.id.fa_content_text);
        }

        @Override
        public void applyTheme(boolean nightMode) {
            if (nightMode) {
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_mobile_live_room_chat_user_name));
            }
        }
    }

    public static class GuideHolder extends BaseMsgHolder {
        View topView;
        ImageView typeIcon;

        public GuideHolder(View v) {
            super(v);
            typeIcon = (ImageView) v.findViewById(R.id.fa_id_mobile_live_chat_guide_type_img);
            contentView = (TextView) v.findViewById(R.id.fa_id_mobile_live_chat_item_guide_txt);
            topView = v.findViewById(R.id.fa_top);
        }
    }

    /**
     * The builder is kept per holder so it can be reused across binds.
     */
    public static class SimpleTextViewHolder extends BaseMsgHolder {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        public SimpleTextViewHolder(View v) {
            super(v);
            contentView = (TextView) v.findViewById(R.id.fa_sys_msg);
        }

        @Override
        public void applyTheme(boolean nightMode) {
            if (nightMode) {
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_black));
            }
        }
    }

    public static class ContentHolder extends BaseMsgHolder {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        public ContentHolder(View v) {
            super(v);
            contentView = (TextView) v.findViewById(R.id.fa_content_text);
        }

        /**
         * The base theme is a no-op, so only the text colour changes here.
         */
        @Override
        public void applyTheme(boolean nightMode) {
            super.applyTheme(nightMode);
            if (nightMode) {
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor));
            }
        }
    }

    /**
     * Common holder; subclasses set contentView and may override applyTheme, which does nothing by
     * default.
     */
    public static class BaseMsgHolder extends RecyclerView.ViewHolder {
        public TextView contentView;

        public BaseMsgHolder(View itemView) {
            super(itemView);
        }

        public void applyTheme(boolean nightMode) {

        }
    }


    /**
     * Night mode switches the top view's background as well as the text colour.
     */
    public static class GuideMsgHolder extends BaseMsgHolder {
        View topView;
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();

        public GuideMsgHolder(View v) {
            super(v);
            contentView = (TextView) v.findViewById(R.id.fa_sys_msg);
            topView = v.findViewById(R.id.fa_top);
        }

        @Override
        public void applyTheme(boolean nightMode) {
            Context context = itemView.getContext();
            if (nightMode) {
                topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                contentView.setTextColor(context.getResources().getColor(R.color.fa_liveroom_chat_msg_guide));
            } else {
                topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
                contentView.setTextColor(context.getResources().getColor(R.color.fa_liveroom_chat_msg_guide_));
            }
        }
    }

    /**
     * Callbacks carry action names such as "RICHLEVEL", "STARVIP" and "VIP" from icon taps.
     */
    public interface ActionListener {
        void onAction(String action);

        void onActionWithData(String action, Object data);
    }

    /**
     * 聊天条目的回调
     */
    public interface ChatItemListener {
        void onExternalMsgClick(ExternalSocketMsg msg);

        void onMsgClick(MobileSocketEntity entity);

        void onMsgIconClick(MobileSocketEntity entity);

        void onMsgNameClick(MobileSocketEntity entity);

        /**
         * The return value is used as the long-press result, true meaning the press was handled.
         */
        boolean onMsgLongClick(MobileSocketEntity entity);
    }

    /**
     * 绑定消息
     */
    private void bindMessage(final BubbleMsgHolder holder, MobileChatMsg rawMsg, boolean nightMode) {
        // One value serves both the text size in dp and the height of every icon span.
        int iconHeight = mapGiftLevel(14, nightMode);
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, nightMode));
        if (holder == null || (rawMsg == null || rawMsg.content == null)) {
            return;
        }
        final MobileChatMsg.Content content = rawMsg.content;
        final SpannableStringBuilder ssb = holder.textBuilder;
        ssb.clearSpans();
        ssb.clear();
        final TextPaint p = holder.contentView.getPaint();
        ExtInfo extInfo;
        // The binary ext is preferred; the URL-encoded string is only read when no bytes came with
        // the message.
        if (rawMsg.extByteString != null) {
            extInfo = ExtInfo.fromBytes(rawMsg.extByteString);
        } else {
            extInfo = ExtInfo.fromUrlEncoded(rawMsg.ext);
        }

        // Colours start from the adapter defaults and may be overridden three times in order.
        // First, fans-team members here; then a week VIP level; then a bubble with id above 1. The
        // last one that applies wins.
        int nickColor = this.nickColor;
        int contentColor = textColor;
        if (LiveRoomStateHelper.isNormalRoom()) {
            if (extInfo != null && extInfo.getIntimacyVo() != null) {
                IntimacyVo vo = extInfo.getIntimacyVo();
                // Only in normal rooms, only for fans-team members at or above the club chat level
                // whose badge is lit. Such members get the VIP pair: itemType as nick colour and
                // contentVipColorForChat as content colour.
                if (vo.isFansTeamMember() && vo.level >= FAConstant.getFansClubChatSpLevel()) {
                    if (vo.isLightUp()) {
                        nickColor = itemType;
                        contentColor = contentVipColorForChat;
                    }
                }
            }
        }
        int weekVipLevel = extInfo != null ? extInfo.getWeekVipLevel() : 0;


        // Every sender other than the star gets a leading icon of fixed height 14, independent of
        // iconHeight.
        if (content.senderkugouid != MobileLiveStaticCache.getStarKugouId()) {
            ssb.append(BitmapSpanHelper.buildIconSpan(context, R.drawable.fa_kg_pksroom_chat_enemy, 14)).append(" ");
        }


        // The star diamond icon takes the place of the vigour or rich level icon, so a message
        // shows at most one of the three.
        if (rawMsg.sinfo != null && StarDiamondHelper.isStarDiamondVip(rawMsg.sinfo.svip, rawMsg.sinfo.svipl, rawMsg.sinfo.ck)) {
            ssb.append(BitmapSpanHelper.buildIconSpan(context, R.drawable.dorvatia_rich_35, iconHeight, new ImageSpanClickHelper.ImageClickListener() {
                @Override
                public void onImageClicked(View clickedTextView) {
                    // Tap handling shared by the clickable spans below: a first tap, or any tap
                    // ClickThrottle reports as fast, arms clickState and schedules the single-tap
                    // action 350 ms later. A second tap inside that window cancels it and calls
                    // refreshLargeText instead. For this star diamond icon the single-tap action
                    // only resets the state.
                    if (ClickThrottle.isFastClick() || clickState != 1) {
                        clickState = 1;
                        getHandler().postDelayed(() -> resetClickState(), 350);
                    } else {
                        // This drops every pending callback and message on the adapter's handler,
                        // not only the one this span posted.
                        getHandler().removeCallbacksAndMessages(null);
                        refreshLargeText();
                    }
                }

                private void resetClickState() {
                    clickState = 0;
                }
            })).append(" ");
        } else {
            if (MobileLiveStaticCache.isKucyRoom()) {
                if (extInfo != null && extInfo.getVigourLevel() > 0) {
                    // In kucy rooms the icon comes from the drawable cache. When the cache returns
                    // null, neither the icon nor its trailing space is added.
                    final Drawable drawable = DrawableCache.getInstance(context).getDrawable(KucyModeHelper.getIconUrl(extInfo.getVigourLevel()));
                    if (drawable != null) {
                        ssb.append(BitmapSpanHelper.buildIconSpan(context, drawable, iconHeight, new ImageSpanClickHelper.ImageClickListener() {
                            @Override
                            public void onImageClicked(View clickedTextView) {
                            }
                        })).append(" ");
                    }
                }
            } else {
                // Rich levels 0 to 2 get no icon. Taps only respond when an actionListener is set,
                // and the single-tap action reports "RICHLEVEL".
                if (content.senderrichlevel > 2) {
                    ssb.append(BitmapSpanHelper.buildIconSpan(RichLevelUtils.getRichLevelIcon(context, content.senderrichlevel, holder.contentView, DisplayUtils.dp(context, iconHeight)), new ImageSpanClickHelper.ImageClickListener() {
                        @Override
                        public void onImageClicked(View clickedTextView) {
                            if (actionListener != null) {
                                if (ClickThrottle.isFastClick() || clickState != 1) {
                                    clickState = 1;
                                    getHandler().postDelayed(() -> resetClickState(), 350);
                                } else {
                                    getHandler().removeCallbacksAndMessages(null);
                                    refreshLargeText();
                                }
                            }
                        }

                        private void resetClickState() {
                            clickState = 0;
                            actionListener.onAction("RICHLEVEL");
                        }
                    })).append(" ");
                }
            }
        }

        if (rawMsg.sinfo != null && rawMsg.sinfo.svip > 0) {

            if (!TextUtils.isEmpty(rawMsg.sinfo.skname)) {
                SpannableString sp1 = new SpannableString(rawMsg.sinfo.skname);
                StarVipSpan starVipSpan = new StarVipSpan(context, rawMsg.sinfo.skname, true, nightMode);
                starVipSpan.clickListener = new StarVipSpan.TextClickListener() {
                    @Override
                    public void onClick(View widget) {
                        if (actionListener != null) {
                            if (ClickThrottle.isFastClick() || clickState != 1) {
                                clickState = 1;
                                getHandler().postDelayed(() -> resetClickState(), 350);
                            } else {
                                getHandler().removeCallbacksAndMessages(null);
                                refreshLargeText();
                            }
                        }
                    }

                    private void resetClickState() {
                        clickState = 0;
                        actionListener.onAction("STARVIP");
                    }
                };

                // The exclusive end keeps the space appended next outside the star VIP span.
                sp1.setSpan(starVipSpan, 0, sp1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.append(sp1).append(" ");
            } else {
                // Without a star name, the VIP icon is shown unless the star diamond icon was
                // already added above.
                if (!StarDiamondHelper.isStarDiamondVip(rawMsg.sinfo.svip, rawMsg.sinfo.svipl, rawMsg.sinfo.ck)) {
                    ssb.append(BitmapSpanHelper.buildIconSpan(context, RichLevelUtils.getVipIcon(rawMsg.sinfo.svipl), iconHeight, new ImageSpanClickHelper.ImageClickListener() {
                        @Override
                        public void onImageClicked(View clickedTextView) {
                            if (ClickThrottle.isFastClick() || clickState != 1) {
                                clickState = 1;
                                getHandler().postDelayed(() -> resetClickState(), 350);
                            } else {
                                getHandler().removeCallbacksAndMessages(null);
                                refreshLargeText();
                            }
                        }

                        private void resetClickState() {
                            clickState = 0;
                            if (actionListener != null) {
                                actionListener.onAction("STARVIP");
                            }
                        }
                    })).append(" ");
                }
            }
        }

        if (LiveRoomStateHelper.isNormalRoom() && extInfo != null) {
            final IntimacyVo vo = extInfo.getIntimacyVo();
            if (vo != null && vo.isShowPlate()) {
                // Placeholder space for the fans plate. When the span is ready it is inserted at
                // this fixed index, in front of the space, and the view is set again. Everything
                // appended after this point keeps its order.
                final int replaceStart = ssb.length();
                ssb.append(" ");

                // With guard plates enabled and a positive guardLevel, the plate is drawn unlit
                // with the level taken as is. Otherwise the level is derived from the three guard
                // flags.
                boolean isUnlit = KucyModeHelper.isGuardPlateEnabled() && vo.guardLevel > 0;

                int guardLevel;
                if (isUnlit) {
                    guardLevel = vo.guardLevel;
                } else {
                    guardLevel = FansStatHelper.getGuardLevel(vo.isLittleGuard(), vo.isMonthGuard(), vo.isYearGuard());
                }

                FansPlateHelper.createRequest(holder.itemView.getContext(), vo.plateId, vo.level, guardLevel, vo.nameplate, holder.contentView).setUnlit(isUnlit).load(new FansPlateHelper.SpanCallback() {
                    @Override
                    public void onSpanReady(SpannableStringBuilder spanBuilder) {
                        // Copies spanBuilder without its last character, so an empty span builder
                        // would give an end index of -1.
                        ssb.replace(replaceStart, replaceStart, spanBuilder, 0, spanBuilder.length() - 1);
                        holder.contentView.setText(ssb);
                    }
                });
            }
        }


        // A week VIP level adds its icon and switches to the VIP colour pair. It also selects the
        // VIP background for "@" highlights and is passed to the chat text builder.
        if (extInfo != null && weekVipLevel > 0) {
            int vipIcon = RichLevelUtils.getWeekVipIcon(context, weekVipLevel);
            ssb.append(BitmapSpanHelper.buildIconSpan(context, vipIcon, iconHeight, new ImageSpanClickHelper.ImageClickListener() {
                @Override
                public void onImageClicked(View clickedTextView) {
                    if (actionListener != null) {
                        if (ClickThrottle.isFastClick() || clickState != 1) {
                            clickState = 1;
                            getHandler().postDelayed(() -> resetClickState(), 350);
                        } else {
                            getHandler().removeCallbacksAndMessages(null);
                            refreshLargeText();
                        }
                    }
                }

                private void resetClickState() {
                    clickState = 0;
                    actionListener.onAction("VIP");
                }
            })).append(" ");
            nickColor = itemType;
            contentColor = contentVipColorForChat;
        }

        /* ***************************意外段(气泡聊天)代码******************************* */
        boolean hasBottomIcon = false;
        String bubbleBottomIconUrl = "";
        // Bubbles need a positive bubble id and the feature not disabled. The style is chosen for
        // the light theme when the room is not dark.
        if (extInfo != null && extInfo.getBubbleId() > 0 && !LiveRoomStateHelper.isFeatureDisabled()) {
            ChatBubbleEntity entity = BubbleConfigHelper.getInstance().findBubble(extInfo.getBubbleId());
            if (entity != null) {
                ChatBubbleEntity.ChatBubbleEntityStyle style = BubbleConfigHelper.pickStyle(!MobileLiveStaticCache.isDarkTheme(), entity.styles);
                if (style != null && !TextUtils.isEmpty(style.styleContent)) {
                    ChatBubbleEntity.BubbleContent bubbleContent = ChatBubbleEntity.getContent(style.styleContent);
                    if (bubbleContent != null) {
                        holder.bubbleLayout.setBubbleEnabled(true);
                        //设置气泡背景
                        holder.bubbleLayout.setBubbleColor(ColorUtils2.parseColorOrDefault(bubbleContent.backgroundColor, R.color.fa_white));
                        //边框颜色
                        holder.bubbleLayout.setBorderColors(ColorUtils2.parseColorOrDefault(bubbleContent.borderTopColor, R.color.fa_c_666666),
                                ColorUtils2.parseColorOrDefault(bubbleContent.borderBottomColor, R.color.fa_c_666666),
                                DisplayUtils.dp(holder.bubbleLayout.getContext(), 1.0F));
                        //气泡圆角
                        holder.bubbleLayout.setCornerRadius(DisplayUtils.dp(holder.bubbleLayout.getContext(), 11.0F));
                        //气泡设置生效后且bubbleId大于1 才设置气泡文本内容和昵称颜色
                        if (extInfo.getBubbleId() > 1) {
                            // An empty colour string keeps the colour chosen so far. An unparsable
                            // one falls back to the grey resource.
                            contentColor = !StringUtils2.isEmpty((CharSequence) bubbleContent.textColor) ? ColorUtils2.parseColorOrDefault(bubbleContent.textColor, R.color.fa_c_666666) : contentColor;
                            nickColor = !StringUtils2.isEmpty((CharSequence) bubbleContent.nickColor) ? ColorUtils2.parseColorOrDefault(bubbleContent.nickColor, R.color.fa_c_666666) : nickColor;
                        }

                        if (!TextUtils.isEmpty(bubbleContent.bottomRightIcon)) {
                            hasBottomIcon = true;
                            bubbleBottomIconUrl = bubbleContent.bottomRightIcon;
                        }

                        ImageLoader.with2(holder.bubbleLayout.getContext()).buildRequest(bubbleContent.topLeftIcon)
                                .resize(DisplayUtils.dp(holder.bubbleLayout.getContext(), 22.0F), DisplayUtils.dp(holder.bubbleLayout.getContext(), 22.0F))//图标固定大小22dp
                                .callback(new ImageLoadCallback() {
                                    @Override
                                    public void onResult(Object result) {
                                        // The loader result is cast to Bitmap. The top-left icon
                                        // is handed to bubbleLayout rather than put into the text.
                                        onBitmapLoaded((Bitmap) result);
                                    }

                                    // bubbleLayout is checked because the load may finish after
                                    // the holder was changed.
                                    public void onBitmapLoaded(Bitmap bitmap) {
                                        if (holder.bubbleLayout != null) {
                                            holder.bubbleLayout.setTopLeftIcon(bitmap);
                                        }
                                    }
                                }).submit();
                    }
                }
            }
        }
        /* ***************************意外段(气泡聊天)代码结束******************************* */

        String chatmsg = rawMsg.content.chatmsg;
        // With a receiver the line reads "sender status-icons : @receiver content"; without one it
        // reads "sender : content".
        if (!TextUtils.isEmpty(content.receivername)) {
            final int nameColor = nickColor;
            ssb.append(buildNickSpan(rawMsg.content.sendername, nickColor, new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (ClickThrottle.isFastClick() || clickState != 1) {
                        clickState = 1;
                        getHandler().postDelayed(() -> onNameClicked(holder, content), 350);
                    } else {
                        getHandler().removeCallbacksAndMessages(null);
                        refreshLargeText();
                    }
                }

                private void onNameClicked(BubbleMsgHolder target, MobileChatMsg.Content msgContent) {
                    clickState = 0;
                    // The sender's name opens the chat action with the first flag true, the "@"
                    // target with false. The statistic key depends on whether the sender is the
                    // star.
                    handleChatAction(target, true, true);
                    if (msgContent.senderid == MobileLiveStaticCache.getStarKugouId()) {
                        ChatIconClickHelper.report(context, FAStatisticsKey.fx_liveroom_chat_starnickname_click.getKey(), "");
                    } else {
                        ChatIconClickHelper.report(context, FAStatisticsKey.fx_liveroom_chat_usernickname_click.getKey(), "");
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(nameColor);
                    ds.setUnderlineText(false);
                }
            }));
            UserStatusIconHelper.appendIcons(context, ssb, extInfo, holder.contentView, iconHeight);
            SpannableString colon = new SpannableString(" : ");
            // The colon uses the nick colour, so it follows any VIP or bubble override.
            colon.setSpan(new ShadeForegroundColorSpan(nickColor, this.nightMode, shadeType), 0, colon.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.append(colon);
            String atText = "@" + rawMsg.content.receivername;
            SpannableStringBuilder atBuilder = new SpannableStringBuilder(atText);
            // A message addressed to the logged-in user gets a highlighted "@" with the at text
            // colour and no shadow. Others get the content colour and the shade.
            if (content.receiverid == SessionState.getUserId()) {
                int atBg = extInfo != null && weekVipLevel > 0 ? atBgVipColor : atBgColor;
                atBuilder.setSpan(new BackgroundColorSpan(atBg), 0, atBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                atBuilder.setSpan(new ForegroundColorSpan(this.atTextColor), 0, atBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                final int atColor = this.atTextColor;
                atBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (ClickThrottle.isFastClick() || clickState != 1) {
                            clickState = 1;
                            getHandler().postDelayed(() -> onNameClicked(holder, content), 350);
                        } else {
                            getHandler().removeCallbacksAndMessages(null);
                            refreshLargeText();
                        }
                    }

                    private void onNameClicked(BubbleMsgHolder target, MobileChatMsg.Content msgContent) {
                        clickState = 0;
                        handleChatAction(target, false, true);
                        if (msgContent.senderid == MobileLiveStaticCache.getStarKugouId()) {
                            ChatIconClickHelper.report(context, FAStatisticsKey.fx_liveroom_chat_starnickname_click.getKey(), "");
                        } else {
                            ChatIconClickHelper.report(context, FAStatisticsKey.fx_liveroom_chat_usernickname_click.getKey(), "");
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(atColor);
                        ds.setUnderlineText(false);
                        ds.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
                    }
                }, 0, atBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(atBuilder).append(" ");
            } else {
                final int atColor = contentColor;
                ClickableSpan atSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (ClickThrottle.isFastClick() || clickState != 1) {
                            clickState = 1;
                            getHandler().postDelayed(() -> onNameClicked(holder, content), 350);
                        } else {
                            getHandler().removeCallbacksAndMessages(null);
                            refreshLargeText();
                        }
                    }

                    private void onNameClicked(BubbleMsgHolder target, MobileChatMsg.Content msgContent) {
                        clickState = 0;
                        handleChatAction(target, false, true);
                        if (msgContent.senderid == MobileLiveStaticCache.getStarKugouId()) {
                            ChatIconClickHelper.report(context, FAStatisticsKey.fx_liveroom_chat_starnickname_click.getKey(), "");
                        } else {
                            ChatIconClickHelper.report(context, FAStatisticsKey.fx_liveroom_chat_usernickname_click.getKey(), "");
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(atColor);
                        ds.setUnderlineText(false);
                        TextStyleHelper.applyPaintShade(MobileChatAdapter.this.nightMode, p, shadeType);
                    }
                };
                atBuilder.setSpan(atSpan, 0, atBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(atBuilder).append(" ");
            }
        } else {
            final int nameColor = nickColor;
            ssb.append(buildNickSpan(rawMsg.content.sendername, nickColor, new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (ClickThrottle.isFastClick() || clickState != 1) {
                        clickState = 1;
                        getHandler().postDelayed(() -> onNameClicked(holder, content), 350);
                    } else {
                        getHandler().removeCallbacksAndMessages(null);
                        refreshLargeText();
                    }
                }

                private void onNameClicked(BubbleMsgHolder target, MobileChatMsg.Content msgContent) {
                    clickState = 0;
                    handleChatAction(target, true, true);
                    if (msgContent.senderid == MobileLiveStaticCache.getStarKugouId()) {
                        ChatIconClickHelper.report(context, FAStatisticsKey.fx_liveroom_chat_starnickname_click.getKey(), "");
                    } else {
                        ChatIconClickHelper.report(context, FAStatisticsKey.fx_liveroom_chat_usernickname_click.getKey(), "");
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(nameColor);
                    ds.setUnderlineText(false);
                }
            }));
            SpannableString colon = new SpannableString(" : ");
            colon.setSpan(new ShadeForegroundColorSpan(nickColor, this.nightMode, shadeType), 0, colon.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.append(colon);
        }
        SpannableString chatContent = TextEmojiHelper.buildChatText(context, weekVipLevel > 0, holder.contentView, chatmsg);
        // The shade span covers the whole content and is set before applyContentSpans, so spans
        // added there are attached later.
        chatContent.setSpan(new ShadeForegroundColorSpan(contentColor, this.nightMode, shadeType), 0, chatContent.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        applyContentSpans(chatContent, holder, rawMsg.content, contentColor);
        ssb.append(chatContent);
        // The right-bottom bubble icon is drawn by bubbleLayout, not inside the text. Two spaces
        // are reserved now and later widened to the bitmap's width so the text does not run under
        // the icon.
        if (hasBottomIcon) {
            final int length = ssb.length();
            // 先占两个空格，右下角图标加载完成后替换
            ssb.append(" ").append(" ");
            final long requestTime = System.currentTimeMillis();
            // Stamp this bind with its request time. A load that finishes after the holder has
            // been rebound carries an older time and is ignored.
            holder.contentView.setTag(R.id.fa_chat_bubble_tag, Long.valueOf(requestTime));
            ImageLoader.with2(holder.bubbleLayout.getContext()).buildRequest(bubbleBottomIconUrl)
                    .resize(DisplayUtils.dp(holder.bubbleLayout.getContext(), 22.0F), DisplayUtils.dp(holder.bubbleLayout.getContext(), 22.0F))
                    .callback(new ImageLoadCallback() {
                        @Override
                        public void onResult(Object result) {
                            onBitmapLoaded((Bitmap) result);
                        }

                        public void onBitmapLoaded(Bitmap bitmap) {
                            if (bitmap == null) {
                                return;
                            }
                            // 条目已被复用则不再处理
                            if (holder.contentView.getTag(R.id.fa_chat_bubble_tag) != null) {
                                long tagTime = (Long) holder.contentView.getTag(R.id.fa_chat_bubble_tag);
                                if (requestTime != tagTime) {
                                    return;
                                }
                            }
                            try {
                                ColorDrawable placeholder = new ColorDrawable(0);
                                // Transparent drawable two pixels high and as wide as the bitmap;
                                // it only reserves horizontal room.
                                placeholder.setBounds(0, 0, bitmap.getWidth(), 2);
                                SpannableString placeholderText = new SpannableString("\u6c14\u6ce1");
                                placeholderText.setSpan(new BubbleDrawableSpan(placeholder), 0,
                                        placeholderText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // Example: content ends at 20, the spaces sit at 20 and 21, and
                                // the length is still 22. The first space is replaced by the
                                // two-character placeholder, giving 23. If the text has changed
                                // since, only a trailing space is replaced; otherwise nothing is
                                // inserted and no icon is set.
                                if (length + 2 == ssb.length()) {
                                    ssb.replace(length, length + 1, placeholderText);
                                    holder.contentView.setText(ssb);
                                    if (holder.bubbleLayout != null) {
                                        holder.bubbleLayout.setBottomRightIcon(bitmap);
                                    }
                                } else if (ssb.toString().endsWith(" ")) {
                                    ssb.replace(ssb.length() - 1, ssb.length(), placeholderText);
                                    holder.contentView.setText(ssb);
                                    if (holder.bubbleLayout != null) {
                                        holder.bubbleLayout.setBottomRightIcon(bitmap);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }).submit();
        }
        // Async callbacks above may call setText on this same builder again after this point.
        holder.contentView.setText(ssb);
        // A transparent highlight keeps taps on clickable spans from tinting the text.
        holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
        TextStyleHelper.applyViewShade(this.nightMode, holder.contentView);
        if (holder.touchListener != null) {
            holder.touchListener.setLongPressCallback(new LongPressHelper.LongPressCallback() {
                @Override
                public boolean onLongPress() {
                    // Long press is ignored for the user's own messages and for stale positions
                    // outside the list. Otherwise the entity at the holder's current position is
                    // passed on.
                    if (clickListener != null) {
                        int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition >= 0 && adapterPosition < messages.size()) {
                            if (content.senderid == SessionState.getUserId()) {
                                return false;
                            }
                            return clickListener.onMsgLongClick((MobileSocketEntity) messages.get(adapterPosition));
                        }
                    }
                    return false;
                }
            });
        }
    }
}
