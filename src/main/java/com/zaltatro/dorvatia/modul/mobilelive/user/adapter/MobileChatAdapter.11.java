package com.zaltatro.dorvatia.modul.mobilelive.user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.SystemBroadcastMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LongPressHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bottle.entity.FloatBottleEnterEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.GiftAppreciateViewHolder;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPSceneType;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.TextStyleHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ExternalGiftMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.InviteStarOpenZombieKillerMPChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LiveConventionMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MPGameProgressChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSendGiftChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.UserUpgradeNotice;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ButtonSpan;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.FortuneStatistics;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.BubbleBgLinerLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.MovementHelper;
import com.zaltatro.dorvatia.allinone.watch.zombiekiller.ZombieKillerHelper;
import com.zaltatro.dorvatia.allinone.watch.zombiekiller.ZombieKillerStatistics;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.MpGameProgressHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.SystemMessageViewHolder;

/**
 * Binds live-room chat messages of several kinds into their holders. Text size, theme colour and
 * tap handling are applied per message kind.
 */
public class MobileChatAdapter extends RecyclerView.Adapter {
    protected int itemType;
    private Context context;
    protected int textColor;
    private boolean nightMode;
    /**
     * 1 while a tap's delayed action is pending, 0 otherwise. It is shared by every row this
     * adapter binds.
     */
    public int clickState = 0;

    public interface OnChatMsgClickListener {
        void onChatMsgClick(MobileChatMsg msg, int position);
    }

    private static class ProgramInfoHolder extends BaseChatHolder {
        public TextView tagText;
        ImageView logo;
        public TextView titleText;
        public TextView timeText;
        public TextView pointNumText;
        public TextView pointStatusText;

        public ProgramInfoHolder(View view) {
            super(view);
            tagText = (TextView) view.findViewById(R.id.fa_program_info_tag);
            logo = (ImageView) view.findViewById(R.id.fa_program_info_logo);
            titleText = (TextView) view.findViewById(R.id.fa_program_info_title);
            timeText = (TextView) view.findViewById(R.id.fa_program_info_time);
            pointNumText = (TextView) view.findViewById(R.id.fa_program_info_dispoint_num);
            pointStatusText = (TextView) view.findViewById(R.id.fa_program_info_dispoint_status);
        }
    }

    public static class SysMsgHolder extends BaseChatHolder {
        public SysMsgHolder(View view) {
            super(view);
            contentView = (TextView) view.findViewById(R.id.fa_sys_msg);
        }
    }

    public static class TopSysMsgHolder extends BaseChatHolder {
        View topView;

        public TopSysMsgHolder(View view) {
            super(view);
            topView = view.findViewById(R.id.fa_top);
            contentView = (TextView) view.findViewById(R.id.fa_sys_msg);
        }

        @Override
        public void applyTheme(boolean nightMode) {
            if (nightMode) {
                topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor_new));
            } else {
                topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_liveroom_chat_msg_guide_));
            }
        }
    }

    public static class RedPacketViewHolder extends BaseChatHolder {
        /**
         * Reused on every bind of this holder; binders clear it before appending.
         */
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        View topView;

        public RedPacketViewHolder(View view) {
            super(view);
            topView = view.findViewById(R.id.fa_top);
            contentView = (TextView) view.findViewById(R.id.fa_sys_msg);
        }

        @Override
        public void applyTheme(boolean nightMode) {
            if (nightMode) {
                topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor_new));
            } else {
                topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
                // Day mode adds a black shadow 1 px below the text.
                contentView.setShadowLayer(1.0F, 0.0F, 1.0F, contentView.getResources().getColor(R.color.fa_black));
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_liveroom_chat_msg_guide_));
            }
            TextStyleHelper.applyTextStyle(nightMode, contentView);
        }
    }

    public static class GuideHolder extends BaseChatHolder {
        ImageView typeIcon;
        View topView;

        public GuideHolder(View view) {
            super(view);
            typeIcon = (ImageView) view.findViewById(R.id.fa_id_mobile_live_chat_guide_type_img);
            contentView = (TextView) view.findViewById(R.id.fa_id_mobile_live_chat_item_guide_txt);
            topView = view.findViewById(R.id.fa_top);
        }
    }

    public static class SimpleTextViewHolder extends BaseChatHolder {
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();

        public SimpleTextViewHolder(View view) {
            super(view);
            contentView = (TextView) view.findViewById(R.id.fa_sys_msg);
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

    public static class ShareMsgHolder extends BaseChatHolder {
        public ShareMsgHolder(View view) {
            super(view);
            contentView = (TextView) view.findViewById(R.id.fx_id_mobile_live_chat_item_sharer);
        }
    }

    public static class BubbleMsgHolder extends BaseChatHolder {
        BubbleBgLinerLayout bubbleLayout;
        SpannableStringBuilder textBuilder;
        LongPressHelper longPressHelper;

        public BubbleMsgHolder(View view) {
            super(view);
            bubbleLayout = (BubbleBgLinerLayout) view;
            textBuilder = new SpannableStringBuilder();
            contentView = (TextView) view.findViewById(R.id.fa_id_mobile_live_chat_item_content);
            // The movement method lets clickable spans in the content receive taps. The long-press
            // helper is installed as the touch listener on the same view.
            contentView.setMovementMethod(MovementHelper.getInstance());
            longPressHelper = new LongPressHelper();
            contentView.setOnTouchListener(longPressHelper);
        }

        @Override
        public void applyTheme(boolean nightMode) {
            if (nightMode) {
                itemView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
            } else {
                itemView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
            }
        }
    }

    private void bindSystemBroadcast(final RedPacketViewHolder holder, final SystemBroadcastMsg msg, boolean largeText) {
        int textSize, smallTextSize;
        textSize = mapGiftLevel(14, largeText);
        smallTextSize = mapGiftLevel(10, largeText);
        // The size is applied before the null checks, so even a message that is skipped resizes
        // the row.
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        if (msg == null || msg.content == null || msg.content.data == null) {
            return;
        }

        if (holder == null) {
            return;
        }

        final SpannableStringBuilder borderSb = holder.textBuilder;

        // The holder's builder is reused across binds, so both spans and text are cleared to keep
        // the previous message from leaking into this one.
        borderSb.clearSpans();
        borderSb.clear();
        // For extType 3 only messages with winFlag 0 show text. A nonzero winFlag returns before
        // setText and the click listener are applied.
        if (msg.content.extType == 3) {
            if (msg.content.data.winFlag != 0) {
                return;
            } else {
                borderSb.append(msg.content.data.content);
            }
        } else if (msg.content.data.boxGiftId > 0) {
            borderSb.append(msg.content.data.content);
            ButtonSpan buttonSpan = new ButtonSpan(context, R.color.fa_pc_liveroom_chatlist_system_textcolor, "了解详情", true);
            // The button text size is converted from the mapped small size to pixels because the
            // span draws in px.
            buttonSpan.setTextSize(DisplayUtils.dp2px(context, smallTextSize));
            buttonSpan.setTextColorRes(R.color.fa_white);
            SpannableString spannableString = new SpannableString("了解详情");
            // The button span covers exactly the four characters of "了解详情", and
            // EXCLUSIVE_EXCLUSIVE keeps it from growing over anything appended later.
            spannableString.setSpan(buttonSpan, 0, "了解详情".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            borderSb.append(spannableString);
        } else {
            // The string compare also handles a null inRoomShow, which falls through to the plain
            // prefix.
            if ("1".equals(msg.content.data.inRoomShow)) {
                borderSb.append("官方公告：");
            } else {
                borderSb.append("公告：");
            }

            borderSb.append(msg.content.data.content);

            if (!TextUtils.isEmpty(msg.content.data.appLink)) {
                TextPaint paint = holder.contentView.getPaint();
                SpannableString appendStr = BitmapSpanHelper.createPaintSizedIcon(context, R.drawable.fa_sysmsg_row_icon_blue, paint);
                borderSb.append(" ").append(appendStr);
            }

            // The show event fires on every bind of a matching link, so a row that is rebound
            // reports again.
            boolean isZaiTiLinkUrl=!TextUtils.isEmpty(msg.content.data.appLink) && msg.content.data.appLink.contains("bizname=cfys");
            if (isZaiTiLinkUrl){
                StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_zaiti_broadcast_show", FortuneStatistics.buildCommonParams());
            }
        }

        holder.contentView.setText(borderSb);
        applyTextTheme(holder.contentView);
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // a second tap before the delayed action runs cancels it
                if (ClickThrottle.tryAcquire300ms() || clickState != 1) {
                    MobileChatAdapter.this.clickState = 1;
                    // The 350 ms delay is longer than the 300 ms throttle window, so a second tap
                    // can still arrive and cancel this post before it runs.
                    getHandler().postDelayed(() -> handleDelayedClick(msg), 350);
                } else {
                    // Passing a null token removes every pending callback and message on this
                    // handler, not only the one posted above.
                    getHandler().removeCallbacksAndMessages(null);
                    refreshLargeText();
                }
            }

            private void handleDelayedClick(SystemBroadcastMsg msg) {
                // Resetting to 0 lets the next tap start a new single-tap cycle.
                clickState = 0;

                // extType 3 messages have no tap action.
                if (msg.content.extType == 3) {
                    return;
                }

                if (msg.content.data.boxGiftId > 0) {
                    String url = FAConstant.getBlindBoxUrl(msg.content.data.boxGiftId);
                    WebDialogParams params = WebDialogParams.parseParamsByUrl(url, false);
                    params.display = 1;
                    EventBus2.getDefault().post(new GetCommonWebUrlEvent(url, params));
                } else {
                    if (!TextUtils.isEmpty(msg.content.data.appLink)) {
                        ApplicationController.handleAppLink(context, msg.content.data.appLink);
                    }
                }

                // The click event depends only on the link. It is checked after either branch,
                // including the blind-box branch.
                boolean isZaiTiLinkUrl = !TextUtils.isEmpty(msg.content.data.appLink) && msg.content.data.appLink.contains("bizname=cfys");
                if (isZaiTiLinkUrl) {
                    StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_zaiti_broadcast_click", FortuneStatistics.buildCommonParams());
                }
            }
        });
    }

    private void bindLiveConvention(TopSysMsgHolder holder, final LiveConventionMsg msg, boolean largeText) {
        final int textSize = mapGiftLevel(14, largeText);
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        if (msg == null || msg.content == null) {
            return;
        }

        if (holder == null) {
            return;
        }

        holder.topView.setBackgroundResource(nightMode ? R.drawable.fa_pc_live_room_chat_item_bg : R.drawable.fa_mobile_live_room_chat_item_bg);

        holder.contentView.setText(msg.content);
        applyTextTheme(holder.contentView);
    }

    private void bindUserUpgrade(ContentTextHolder holder, final UserUpgradeNotice msg, boolean largeText) {
        int textSize = mapGiftLevel(14, largeText);
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        if (msg == null || msg.nickName == null) {
            return;
        }

        if (holder == null) {
            return;
        }

        // With the live feature on, the level is shown as a number. Otherwise a star or rich level
        // name is looked up from richLevel.
        if (MobileLiveStaticCache.isLiveFeatureEnabled()) {
            holder.contentView.setText(String.format("恭喜 %s 升级到元气%s级", msg.nickName, String.valueOf(msg.richLevel)));
        } else {
            if (msg.isStarLevelMsg) {
                holder.contentView.setText(String.format("恭喜 %s 升级为%s", msg.nickName, RichLevelUtils.getStarLevelName(msg.richLevel)));
            } else {
                holder.contentView.setText(String.format("恭喜 %s 升级为%s", msg.nickName, RichLevelUtils.getRichLevelName(msg.richLevel)));
            }
        }
        applyTextTheme(holder.contentView);
    }

    private void bindFloatBottle(RedPacketViewHolder holder, final FloatBottleEnterEntity msg, boolean largeText) {
        // This binder checks for null before sizing, so a null message leaves the previous text
        // size in place.
        if (holder == null || msg == null || msg.content == null) {
            return;
        }

        int textSize = mapGiftLevel(14, largeText);
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        holder.contentView.setText(msg.content.content);
        applyTextTheme(holder.contentView);
        // A transparent highlight keeps tapped spans from flashing a background.
        holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
    }


    private void bindMPGameProgress(MpGameProgressHolder holder, final MPGameProgressChatMsg msg) {
        // Progress messages that report they cannot be shown leave the holder untouched.
        if (context == null || holder == null || msg == null || msg.content == null || !msg.content.isCanShow()) {
            return;
        }
        // Any exception while binding leaves the holder with whatever was set before the failure.
        try {
            final MPGameProgressChatMsg.MPGameProgressChatMsgContent content = msg.content;
            ImageLoader.with2(context).buildRequest(content.appLogo)
                    .placeholder(R.color.fa_black_5).into(holder.logoView);
            holder.titleView.setText(content.title);
            // Only style 0 gets a button and a clickable row.
            if (content.style == 0) {
                holder.buttonView.setVisibility(View.VISIBLE);
                holder.buttonView.setText(content.btn);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The 1000 ms throttle keeps a quick double tap from opening the game
                        // twice.
                        if (!ClickThrottle.tryAcquire1000ms()) {
                            return;
                        }
                        ZombieKillerHelper.openGame(content.appId, MPSceneType.LIVE_ROOM_PUBLIC_CHAT);
                        ZombieKillerStatistics.onEvent(
                                context, "fx_game_jiangshi_message_click", content);
                    }
                });
            } else {
                // Holders are recycled, so the hidden style clears the button text and listener
                // left from an earlier bind.
                holder.buttonView.setVisibility(View.GONE);
                holder.buttonView.setText("");
                holder.itemView.setOnClickListener(null);
            }
            applyTextTheme(holder.titleView);
            TextStyleHelper.applyButtonStyle(nightMode, holder.buttonView);
        } catch (Exception e) {
            // a broken message is simply not decorated
        }
    }

    private void bindInviteStarZombie(MpGameProgressHolder holder,
                                      final InviteStarOpenZombieKillerMPChatMsg msg) {
        if (context == null || holder == null || msg == null || msg.getContent() == null) {
            return;
        }
        try {
            final InviteStarOpenZombieKillerMPChatMsg.Content content = msg.getContent();
            ImageLoader.with2(context)
                    .buildRequest(content.getAppLogo())
                    .placeholder(R.color.fa_black_5)
                    .into(holder.logoView);
            // The title reads as the inviter's nickname followed by the app name in 【】 brackets.
            holder.titleView.setText(content.getNickName() + " 邀请你开启【" + content.getAppName() + "】");
            holder.buttonView.setText("开启游戏");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.tryAcquire1000ms()) {
                        return;
                    }
                    ZombieKillerHelper.openGame(content.getAppId(), MPSceneType.LIVE_ROOM_PUBLIC_CHAT);
                    ZombieKillerStatistics.onEvent(context, "fx_game_jiangshi_entrance_message_click");
                }
            });
            applyTextTheme(holder.titleView);

            TextStyleHelper.applyButtonStyle(nightMode, holder.buttonView);
        } catch (Exception e) {
            // a broken message is simply not decorated
        }
    }

    private void bindExternalGift(final SystemMessageViewHolder holder, final ExternalGiftMsg it, boolean largeText) {
        if (it == null) {
            return;
        }

        ExternalGiftMsg.ExternalGiftMsgContent externalContent = it.getContent();
        if (externalContent == null) {
            return;
        }

        final MobileSendGiftChatMsg msg = new MobileSendGiftChatMsg();
        // Fields are copied in order. An exception stops the copy at that field and leaves every
        // later field at its default. If it happens before isFromExternal is set, the price suffix
        // is not shown.
        try {
            msg.senderName = externalContent.getFromUserInfo().getStrNickName();
            msg.receiverName = externalContent.getToUserInfo().getStrNickName();
            msg.giftNum = Integer.valueOf(externalContent.getGiftNum());
            msg.giftName = externalContent.getStrGiftName();
            msg.giftImageUrl = externalContent.getStrGiftURL();
            msg.isFromExternal = 1;
            msg.price = externalContent.getPrice();
            msg.specialType = externalContent.getSpecialType();

        } catch (Exception e) {
            // keep whatever fields were filled before the failure
        }
        // Binding goes ahead even after a partial copy, so the row still shows whatever was
        // filled.
        bindSendGift(holder, msg, largeText);

    }

    private void bindSendGift(final SystemMessageViewHolder holder, final MobileSendGiftChatMsg msg, boolean largeText) {

        if (msg == null) {
            return;
        }

        if (holder == null) {
            return;
        }
        if (holder.contentView == null) {
            return;
        }

        if (context == null || context.getResources() == null) {
            return;
        }

        int textSize = mapGiftLevel(14, largeText);
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // Each bind gets a fresh builder because the image callback below captures it and rewrites
        // it after the bitmap arrives. A builder shared through the holder could be rewritten by a
        // later bind.
        final SpannableStringBuilder borderSb = new SpannableStringBuilder();
        borderSb.clearSpans();
        borderSb.clear();

        boolean isAdditionIconShow = false;
        // The enemy tag is shown only when the source asks for tags and the sender is not the
        // room's begin kugou id. In that case the receiver is named explicitly; otherwise the text
        // says "你".
        if (msg.source != null && msg.source.showTags() &&
                !TextUtils.equals(msg.senderkugouid, "" + MobileLiveStaticCache.getBeginKugouId())) {
            borderSb.append(BitmapSpanHelper.createIconSpan(context, R.drawable.fa_kg_pksroom_chat_enemy, 11)).append(" ");
            isAdditionIconShow = true;
        }
        // When either name is empty, the sender/receiver prefix is dropped and the text starts
        // with the gift name.
        if (!TextUtils.isEmpty(msg.senderName) && !TextUtils.isEmpty(msg.receiverName)) {
            borderSb.append(msg.senderName).append(" ").append("送给").append(" ").append(isAdditionIconShow ? msg.receiverName : "你");
        }

        if (msg.isWeekGalleryGift) {
            if (msg.isWeekGalleryGift && FAConstant.isGiftWeekGalleryOpen()) {
                borderSb.append(" ").append("礼物展馆礼物");
            }
        }
        borderSb.append(" ").append(msg.getGiftName());
        SpannableString spanGiftIcon = BitmapSpanHelper.createIconSpan(context, R.drawable.fa_gift_default, 11);
        borderSb.append(" ").append(spanGiftIcon).append(" ");

        borderSb.append("×" + msg.giftNum);

        if (msg.isFromExternal == 1) {
            if (msg.price > 0) {
                // The value is the unit price times the count. For example, price 10 with giftNum
                // 3 gives "（价值30星币）". A price of 0 or less is shown as a free item.
                borderSb.append("（价值" + (msg.price * msg.giftNum) + "星币）");
            } else {
                borderSb.append("（免费道具）");
            }
        }
        if (msg.isWeekGalleryGift && FAConstant.isGiftWeekGalleryOpen()) {
            appendArrowIcon(nightMode, borderSb);
        }
        holder.contentView.setText(borderSb);
        applyTextTheme(holder.contentView);
        holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
        String url = msg.giftImageUrl;
        // Image URLs may carry a size placeholder. For example, a name ending gift_{size}.png is
        // requested as gift_64.png.
        if (!TextUtils.isEmpty(url) && url.contains("{size}")) {
            url = url.replace("{size}", String.valueOf(64));
        }
        // The load is asynchronous. The text set just above, with the default gift icon, stays
        // visible until the callback rebuilds it with the loaded bitmap.
        ImageLoader.with2(context)
                .buildRequest(url)
                .listener(new ImageLoadCallback() {
                    @Override
                    public void onResult(Object result) {
                        onBitmapLoaded((Bitmap) result);
                    }

                    // rebuilds the text with the loaded gift image in place of the default icon
                    public void onBitmapLoaded(Bitmap arg1) {
                        // A failed or empty load keeps the default-icon text already shown.
                        if (arg1 == null) {
                            return;
                        }

                        if (context == null || context.getResources() == null) {
                            return;
                        }

                        borderSb.clear();
                        boolean isAdditionalSpanShow = false;

                        if (msg.source != null && msg.source.showTags()) {
                            SpannableString appendSpan = BitmapSpanHelper.createIconSpan(context, R.drawable.fa_kg_pksroom_chat_enemy, 11);
                            borderSb.append(appendSpan).append(" ");
                            isAdditionalSpanShow = true;
                        }
                        borderSb.append(msg.senderName).append(" ").append("送给").append(" ").append(
                                isAdditionalSpanShow ? msg.receiverName : "你");

                        if (msg.isWeekGalleryGift) {
                            if (msg.isWeekGalleryGift && FAConstant.isGiftWeekGalleryOpen()) {
                                borderSb.append(" ").append("礼物展馆礼物");
                            }
                        }
                        borderSb.append(" ").append(msg.getGiftName());
                        SpannableString span = BitmapSpanHelper.createDrawableSpan(context,
                                new BitmapDrawable(context.getResources(), arg1), 11);
                        borderSb.append(" ").append(span).append(" ");

                        borderSb.append("×" + msg.giftNum);
                        if (msg.isFromExternal == 1) {
                            if (msg.price > 0) {
                                borderSb.append("（价值" + (msg.price * msg.giftNum) + "星币）");
                            } else {
                                borderSb.append("（免费道具）");
                            }
                        }
                        if (msg.isWeekGalleryGift && FAConstant.isGiftWeekGalleryOpen()) {
                            appendArrowIcon(nightMode, borderSb);
                        }
                        holder.contentView.setText(borderSb);
                        applyTextTheme(holder.contentView);
                        holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
                    }
                }).request();
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a second tap before the delayed action runs cancels it
                if (ClickThrottle.tryAcquire300ms() || clickState != 1) {
                    clickState = 1;
                    getHandler().postDelayed(() -> handleDelayedClick(msg), 350);
                } else {
                    getHandler().removeCallbacksAndMessages(null);
                    refreshLargeText();
                }
            }

            private void handleDelayedClick(MobileSendGiftChatMsg msg) {
                clickState = 0;

                // Only week-gallery gifts, and only while the gallery is open, have a tap action.
                // Other gifts just reset clickState.
                if (msg != null && msg.isWeekGalleryGift && FAConstant.isGiftWeekGalleryOpen()) {
                    if (context != null) {
                        GiftAppreciateViewHolder.openGiftPage(context, LiveRoomStateHelper.getRoomId(), true, true, msg.giftId);
                    }
                }

            }
        });
    }

    private void appendArrowIcon(boolean nightMode, SpannableStringBuilder borderSb) {
        if( context == null){
            return;
        }
        // The light arrow is used in day mode and the dark arrow in night mode.
        int bitmapId = !nightMode ? R.drawable.fx_pub_icon_arrow_blue_light : R.drawable.fx_pub_icon_arrow_blue_dark;
        SpannableString spannableString = BitmapSpanHelper.createIconSpan(context, bitmapId, 11);
        borderSb.append(" ").append(spannableString);
    }
}
