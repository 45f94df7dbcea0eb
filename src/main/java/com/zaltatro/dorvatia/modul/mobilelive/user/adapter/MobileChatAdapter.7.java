package com.zaltatro.dorvatia.modul.mobilelive.user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.utils.BadgeSpanUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.watch.bossteam.liveroom.chat.TeamPacketOpenMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.CommonPlateVo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LongPressHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.LittleStarPublicEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.TextStyleHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ExternalSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileFollowMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileShareMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSysMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ChatIconClickHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.EnterRoomMsgHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.BubbleBgLinerLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.ImageClickSpan;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.MovementHelper;
import com.zaltatro.dorvatia.entity.FansPackageChatEntity;
import java.util.List;

/**
 * Chat list adapter. Taps on links, icons and plates are not delivered at once. Each is posted to
 * the handler and dispatched after a delay. A second tap that the throttle refuses while one is
 * still pending cancels it instead of queueing a second one.
 */
public class MobileChatAdapter extends RecyclerView.Adapter
{

    /**
     * Delay before a posted click is dispatched. The span click handlers below use the literal
     * 350, which must stay equal to this value to behave the same.
     */
    private static final long CLICK_DELAY_MS = 350;

    private static final String ACTION_CEREMONY_COMMON_PLATE = "CEREMONY_COMMON_PLATE";
    private List<MobileSocketEntity> messages;
    private ChatItemListener clickListener;
    private ActionListener actionListener;
    private Context context;

    protected int textColor;
    private int nickColor2;
    protected int itemType;
    /**
     * Set to 1 while a delayed click is posted and not yet run, and back to 0 by the posted
     * runnable. The field is shared by every row, so a pending click on one row lets a quick tap
     * on another row cancel it.
     */
    public int clickState = 0;

    /**
     * Goes through the same delayed dispatch as the other clicks, so a fast second tap cancels
     * this plate event too.
     */
    private void sendCommonPlate(CommonPlateVo vo, View view) {
        postEvent(ACTION_CEREMONY_COMMON_PLATE, vo);
    }

    /**
     * 延迟派发点击事件；连续点击时取消尚未派发的事件。
     */
    private void postEvent(String eventId, Object event) {
        if (actionListener != null) {
            // removeCallbacksAndMessages(null) drops every callback and message on that handler,
            // not only this click's runnable, so anything else posted there is discarded as well.
            if (!ClickThrottle.tryAcquire300ms() && clickState == 1) {
                getHandler().removeCallbacksAndMessages(null);
                refreshLargeText();
                return;
            }
            clickState = 1;
            // Nothing is posted when actionListener is null, so clickState is not touched in that
            // case.
            getHandler().postDelayed(() -> dispatchEvent(eventId, event), CLICK_DELAY_MS);
        }
    }

    private void dispatchEvent(String eventId, Object event) {
        // Reset before dispatching, so a tap that arrives after this point starts a new cycle
        // rather than cancelling.
        clickState = 0;
        actionListener.onActionWithData(eventId, event);
    }

    /**
     * The item root is cast to BubbleBgLinerLayout, so the layout used for this holder must have
     * that view as its root.
     */
    public static class BubbleMsgHolder extends BaseMsgHolder {
        SpannableStringBuilder textBuilder;
        BubbleBgLinerLayout bubbleLayout;
        LongPressHelper touchListener;


        public BubbleMsgHolder(View itemView) {
            super(itemView);
            bubbleLayout = (BubbleBgLinerLayout) itemView;
            textBuilder = new SpannableStringBuilder();
            contentView = (TextView) itemView.findViewById(R.id.fa_id_mobile_live_chat_item_content);
            // A movement method is what lets the ClickableSpans set by bindExternalLink and
            // bindChatLink receive taps.
            contentView.setMovementMethod(MovementHelper.getInstance());
            touchListener = new LongPressHelper();
            contentView.setOnTouchListener(touchListener);
        }

        @Override
        public void applyTheme(boolean isPcLiveRoom) {
            if (isPcLiveRoom) {
                itemView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
            } else {
                itemView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
            }
        }
    }

    private void handleExternalClick(BubbleMsgHolder holder) {
        if (clickListener != null) {
            // Position is read at dispatch time, after the delay. A holder that has been detached
            // gives -1, and a shrunken list gives an index past the end; both are ignored. The
            // item at that position is cast to ExternalSocketMsg.
            int position = holder.getAdapterPosition();
            if (position >= 0 && position < messages.size()) {
                ExternalSocketMsg entity = (ExternalSocketMsg) messages.get(position);
                clickListener.onExternalMsg(entity);
                BiStatistics.onEvent(context, FAStatisticsKey.fx_room_chat_massage_click.getKey(), "1");
            }
        }
    }

    private void handleChatClick(BubbleMsgHolder holder, boolean isMsgClicked) {
        handleChatAction(holder, isMsgClicked, false);
    }

    /**
     * isFromOther is written onto the message object itself, so the listener and any later reader
     * see the flag. isMsgClicked picks onEntityClick over onEntityAction2, and the statistics
     * event is sent in both cases.
     */
    private void handleChatAction(BubbleMsgHolder holder, boolean isMsgClicked, boolean isFromOther) {
        if (clickListener != null) {
            int position = holder.getAdapterPosition();
            if (position >= 0 && position < messages.size()) {
                MobileChatMsg entity = (MobileChatMsg) messages.get(position);
                entity.isFromOther = isFromOther;
                if (isMsgClicked) {
                    clickListener.onEntityClick(entity);
                } else {
                    clickListener.onEntityAction2(entity);

                }
                BiStatistics.onEvent(context, FAStatisticsKey.fx_room_chat_massage_click.getKey(), "1");
            }
        }
    }

    public void bindExternalLink(SpannableString tempContent, final BubbleMsgHolder holder, final ExternalSocketMsg.ExternalSocketMsgContent content, final int color) {
        // The span covers the whole string. With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the
        // start joins the link and text appended at the end does not.
        tempContent.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // 连续点击时取消尚未派发的点击事件
                if (!ClickThrottle.tryAcquire300ms() && clickState == 1) {
                    getHandler().removeCallbacksAndMessages(null);
                    refreshLargeText();
                    return;
                }

                clickState = 1;
                getHandler().postDelayed(() -> handleClick(holder), 350);
            }

            private void handleClick(final BubbleMsgHolder holder) {
                clickState = 0;
                handleExternalClick(holder);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Forces the given color and removes the default link underline.
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, 0, tempContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    public void bindChatLink(SpannableString tempContent, final BubbleMsgHolder holder, final MobileChatMsg.Content content, final int color) {
        // Same delayed-click rule as bindExternalLink. After the click, the statistic depends on
        // the sender: a sender equal to getBeginKugouId reports the first key and anyone else the
        // second. A null content reports neither.
        tempContent.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // 连续点击时取消尚未派发的点击事件
                if (!ClickThrottle.tryAcquire300ms() && clickState == 1) {
                    getHandler().removeCallbacksAndMessages(null);
                    refreshLargeText();
                    return;
                }

                clickState = 1;
                getHandler().postDelayed(() -> handleContentClick(holder, content), 350);
            }

            private void handleContentClick(final BubbleMsgHolder holder, MobileChatMsg.Content content) {
                clickState = 0;
                handleChatClick(holder, true);
                if (content != null) {
                    if (content.senderid == MobileLiveStaticCache.getBeginKugouId()) {
                        ChatIconClickHelper.reportEvent(context, FAStatisticsKey.fx_liveroom_chat_starconten_click.getKey(), "");
                    } else {
                        ChatIconClickHelper.reportEvent(context, FAStatisticsKey.fx_liveroom_chat_usercontent_click.getKey(), "");
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, 0, tempContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }


    public static class ShareMsgHolder extends BaseMsgHolder {

        public ShareMsgHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.fx_id_mobile_live_chat_item_sharer);
        }

    }

    private void bindShareMsg(ShareMsgHolder holder, MobileShareMsg mShareMsg, boolean isPcLive) {
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mapGiftLevel(14, isPcLive));
        if (holder == null || mShareMsg == null || mShareMsg.content == null) {
            return;
        }
        holder.contentView.setText(mShareMsg.content.noticeInfo);
        // A transparent highlight stops the TextView from tinting the text when it is tapped.
        holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
        applyTextTheme(holder.contentView);
    }

    public static class RedPacketViewHolder extends BaseMsgHolder {
        SpannableStringBuilder textBuilder;
        View topView;

        public RedPacketViewHolder(View itemView) {
            super(itemView);
            textBuilder = new SpannableStringBuilder();
            topView = itemView.findViewById(R.id.fa_top);
            contentView = (TextView) itemView.findViewById(R.id.fa_sys_msg);
        }

        @Override
        public void applyTheme(boolean isPcLiveRoom) {
            if (isPcLiveRoom) {
                topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor_new));
            } else {
                topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
                // Only the mobile theme adds a black shadow with radius 1, offset 1 downward.
                contentView.setShadowLayer(1, 0, 1, contentView.getResources().getColor(R.color.fa_black));
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_liveroom_chat_msg_guide_));
            }
            TextStyleHelper.applyTextStyle(isPcLiveRoom, contentView);
        }
    }

    /**
     * Text is built as: [rich icon + " "] [badge + " "] " " nickname " " notice with coin. For
     * example, coin 100 gives "…发了一个100星币的召集令红包…". Mystic senders (status not 0) get the fixed
     * quoted placeholder instead of a nickname, and no badge.
     */
    private void bindRedPacketMsg(RedPacketViewHolder holder, FansPackageChatEntity entity, boolean isPcLive) {
        if (holder == null || entity == null || entity.getContent() == null) {
            return;
        }

        // The same value is used as the text size in sp and, through dip2px, as the icon size, so
        // the icons scale with the text.
        int md = mapGiftLevel(14, isPcLive);

        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mapGiftLevel(14, isPcLive));
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // 富豪等级
        int richLevel = entity.getContent().getSenderRichLevel();
        // The rich icon appears only for levels above 2, and only while isLiveFeatureEnabled is
        // false.
        if (richLevel > 2 && !MobileLiveStaticCache.isLiveFeatureEnabled()) {
            CharSequence span = BitmapSpanHelper.toClickableText(RichLevelUtils.getRichLevelIcon(context, richLevel,
                    holder.contentView,
                    DeviceUtils.dip2px(context, md)), new ImageClickSpan.OnImageClickListener() {
                @Override
                public void onImageClicked(View widget) {
                    // 点击富豪等级图片
                    if (actionListener != null) {
                        // 连续点击时取消尚未派发的点击事件
                        if (!ClickThrottle.tryAcquire300ms() && clickState == 1) {
                            getHandler().removeCallbacksAndMessages(null);
                            refreshLargeText();
                            return;
                        }

                        clickState = 1;
                        getHandler().postDelayed(() -> openRichLevel(), 350);
                    }
                }

                private void openRichLevel() {
                    clickState = 0;
                    actionListener.onAction("RICHLEVEL");
                }
            });

            sb.append(span);
            sb.append(" ");
        }

        if (entity.getContent().getSenderMysticStatus() == 0 && !TextUtils.isEmpty(entity.getContent().getBadgeName()) && FAConstant.fansclubChatAreaCallerMedalShow()) {
            SpannableString badgeStr = new SpannableString(entity.getContent().getBadgeName());
            badgeStr.setSpan(BadgeSpanUtils.createBadgeSpan(context, md), 0, badgeStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.append(badgeStr).append(" ");
        }

        sb.append(" ");
        if (entity.getContent().getSenderMysticStatus() == 0) {
            sb.append(entity.getContent().getSenderUserNickName());
        } else {
            sb.append("“神秘嘉宾”");
        }
        sb.append(" ");


        sb.append("发了一个" + entity.getContent().getCoin() + "星币的召集令红包，粉团成员赶紧领红包哦~");
        // Needed so the ImageClickSpan on the rich icon receives taps.
        holder.contentView.setMovementMethod(MovementHelper.getInstance());
        holder.contentView.setText(sb);
        applyTextTheme(holder.contentView);
    }

    /**
     * 显示战团红包消息
     */
    private void bindTeamPacketMsg(RedPacketViewHolder holder, TeamPacketOpenMsg entity, boolean isPcLive) {
        // This method sets no text before the image callback runs. The text is written only from
        // onResult or onError, using the holder captured here.
        if (holder == null || entity == null || entity.content == null) {
            return;
        }

        int md = mapGiftLevel(14, isPcLive);

        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mapGiftLevel(14, isPcLive));

        holder.contentView.setMovementMethod(MovementHelper.getInstance());
        applyTextTheme(holder.contentView);

        ImageLoader.with2(context).buildRequest(entity.content.giftImage).callback(new ImageLoadCallback() {

            @Override
            public void onResult(Object result) {
                showBitmap((Bitmap) result);
            }

            @Override
            public void onError(boolean paused) {
                super.onError(paused);

                // A paused load leaves the text as it was.
                if (paused) return;

                final SpannableStringBuilder builder = new SpannableStringBuilder();

                if (entity.content.senderMysticStatus == 0 && !TextUtils.isEmpty(entity.content.badgeName) && FAConstant.fansclubChatAreaCallerMedalShow()) {
                    SpannableString badgeStr = new SpannableString(entity.content.badgeName);
                    badgeStr.setSpan(BadgeSpanUtils.createBadgeSpan(context, md), 0, badgeStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.append(badgeStr).append(" ");
                }

                builder.append(entity.content.nickName);
                // The error path has no spaces around the name: giftName "A", giftNum 3 gives
                // "抢到了Ax3". The bitmap path below gives "抢到了 " + icon or name + " x3".
                builder.append("抢到了" + entity.content.giftName + "x" + entity.content.giftNum);

                holder.contentView.setText(builder);
            }

            public void showBitmap(final Bitmap srcBitmap) {

                final SpannableStringBuilder builder = new SpannableStringBuilder();

                if (entity.content.senderMysticStatus == 0 && !TextUtils.isEmpty(entity.content.badgeName) && FAConstant.fansclubChatAreaCallerMedalShow()) {
                    SpannableString badgeStr = new SpannableString(entity.content.badgeName);
                    badgeStr.setSpan(BadgeSpanUtils.createBadgeSpan(context, md), 0, badgeStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.append(badgeStr).append(" ");
                }

                builder.append(entity.content.nickName);
                builder.append("抢到了 ");
                // Bitmap可能为null，此时显示礼物名称
                if (srcBitmap != null) {
                    Bitmap bitmap = srcBitmap;
                    Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                    // The gift icon uses the same size as the text.
                    CharSequence span = BitmapSpanHelper.toImageText(context, drawable, md);
                    builder.append(span);
                } else {
                    builder.append(entity.content.giftName);
                }
                builder.append(" x" + entity.content.giftNum);

                holder.contentView.setText(builder);
            }

        }).load();
    }

    /**
     * Only the first non-null of content, enterRoomMsg and littleStarPublicMsg is shown. If all
     * three are null the text is not reset. applyTheme is always called with false, whatever
     * isPcLive is.
     */
    private void bindFollowMsg(FollowMsgHolder holder, MobileFollowMsg msg, boolean isPcLive) {
        if (holder == null || msg == null) {
            return;
        }
        holder.followMsg = msg;
        holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mapGiftLevel(14, isPcLive));
        // The listener is replaced on every bind, so a tap reports the message bound most
        // recently.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null && msg != null) {
                    clickListener.onEntityClick(msg);
                }
            }
        });
        if (msg.content != null) {
            // The holder's builder is reused across binds, so spans and text are cleared before
            // appending.
            SpannableStringBuilder sb = holder.builder;
            if (holder.builder != null) {
                // 清空多余的内容
                sb.clearSpans();
                sb.clear();

                Spanned nickString = buildNickSpan(msg.content.nickName, nickColor2);
                SpannableString action = new SpannableString("关注了艺人");
                sb.append(nickString).append(" ");
                sb.append(action);

                holder.textView.setText(sb);
                holder.textView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
                applyTextTheme(holder.textView);
            }
        } else if (msg.enterRoomMsg != null) {
            if (holder.builder != null) {
                holder.builder.clear();
                holder.builder.clearSpans();
                // This replaces holder.builder with the returned builder, and later binds of this
                // holder clear and reuse that one.
                holder.builder = EnterRoomMsgHelper.buildEnterMessage(msg.enterRoomMsg, holder.textView, isPcLive, true);
                holder.textView.setText(holder.builder);
                applyTextTheme(holder.textView);
                holder.textView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
            }
        } else if (msg.littleStarPublicMsg != null) {
            if (holder.builder != null) {
                LittleStarPublicEntity.Content content = msg.littleStarPublicMsg.getContent();
                int starCount = content.getStarGiftNum();
                holder.builder.clear();
                holder.builder.clearSpans();
                holder.builder.append(content.getUserName()).append("给主播送了星星");
                // An ImageSpan needs explicit bounds; here the icon is a 15dp square.
                int dim = DeviceUtils.dip2px(holder.itemView.getContext(), 15.0f);
                Drawable drawable = ContextCompat.getDrawable(holder.itemView.getContext(),
                        R.drawable.fa_little_star_small_icon);
                if (drawable != null) {
                    // "*" is a one-character placeholder that the ImageSpan draws over.
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the following "x" out of the span. For user
                    // "A" with 5 stars this gives "A给主播送了星星*x5", with * drawn as the icon, or
                    // "A给主播送了星星x5" when the drawable is missing.
                    int iconTag = holder.builder.length();
                    holder.builder.append("*");
                    drawable.setBounds(0, 0, dim, dim);
                    ImageSpan imageSpan = new ImageSpan(drawable);
                    holder.builder.setSpan(imageSpan, iconTag, iconTag + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.builder.append("x").append(Integer.toString(starCount));
                holder.textView.setText(holder.builder);
                applyTextTheme(holder.textView);
                holder.textView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
            }
        }

        holder.applyTheme(false);
    }

    private void bindFollowTextMsg(FollowMsgHolder2 holder, MobileFollowMsg msg, boolean isPcLive) {
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mapGiftLevel(14, isPcLive));
        if (holder == null || msg == null || msg.content == null) {
            return;
        }

        // Reuses the holder's builder; spans are removed before the text is cleared.
        SpannableStringBuilder sb = holder.builder;
        // 清空多余的内容
        sb.clearSpans();
        sb.clear();

        Spanned nickString = buildNickSpan(msg.content.nickName, nickColor2);
        SpannableString action = new SpannableString("关注了艺人");
        sb.append(nickString).append(" ");
        sb.append(action);

        holder.contentView.setText(sb);
        holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
        applyTextTheme(holder.contentView);

    }

    private void bindSysMsg(SysNoticeHolder holder, MobileSysMsg msg, boolean isPcLive) {
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mapGiftLevel(14, isPcLive));
        // An empty message returns before setText, so the view keeps its previous text.
        if (holder == null || msg == null || TextUtils.isEmpty(msg.getContentMsg())) {
            return;
        }

        // cmd为99时作为房间公告显示
        String text = msg.cmd == 99 ? "房间公告：" + msg.getContentMsg() : msg.getContentMsg();
        holder.contentView.setText(text);
        holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
        applyTextTheme(holder.contentView);
    }

    public static class FollowMsgHolder2 extends BaseMsgHolder {
        SpannableStringBuilder builder;

        public FollowMsgHolder2(View itemView) {
            super(itemView);
            builder = new SpannableStringBuilder();
            contentView = (TextView) itemView.findViewById(R.id.fa_id_mobile_live_chat_item_content);
        }

        @Override
        public void applyTheme(boolean isPcLiveRoom) {
            if (isPcLiveRoom) {
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_white));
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

    public static class SimpleTextViewHolder extends BaseMsgHolder {
        SpannableStringBuilder builder;

        public SimpleTextViewHolder(View itemView) {
            super(itemView);
            builder = new SpannableStringBuilder();
            contentView = (TextView) itemView.findViewById(R.id.fa_sys_msg);
        }

        @Override
        public void applyTheme(boolean isPcLiveRoom) {
            if (isPcLiveRoom) {
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_black));
            }
        }
    }

    public static class SysMsgHolder extends BaseMsgHolder {

        public SysMsgHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.fa_sys_msg);
        }
    }

    public static class AlbumMsgHolder extends BaseMsgHolder {

        public AlbumMsgHolder(View itemView) {
            super(itemView);
            // Layout params exist only if the view was inflated with a parent. In that case the
            // left and right margins are zeroed once, at construction.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
            }
            contentView = (TextView) itemView.findViewById(R.id.fa_album_msg);
        }

        @Override
        public void applyTheme(boolean isPcLiveRoom) {
            if (isPcLiveRoom) {
                itemView.setBackgroundResource(R.drawable.fa_pc_liveroom_chat_system_item_bg);
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                itemView.setBackgroundResource(R.drawable.fa_mobile_liveroom_chat_system_item_bg);
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor));
            }
        }
    }
}
