package com.zaltatro.dorvatia.modul.mobilelive.user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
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
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LongPressHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.TextEmojiHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.TextStyleHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ExternalSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileBusinessVoteMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileGiftLuckMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileHappyLuckMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobilePKActionMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSystemMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongVoteMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ShadeForegroundColorSpan;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.BubbleBgLinerLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.MovementHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.ImageClickSpan.ImageClickListener;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import java.util.List;

/*
 * Chat list adapter for the mobile live room.
 */
public class MobileChatAdapter extends RecyclerView.Adapter {

    private Context context;
    protected int itemType;

    protected int nickColor;
    protected int textColor;
    protected int contentVipColorForChat;

    private ActionListener actionListener;
    private int fontSizeSmall;
    /**
     * Shared by every clickable element the adapter binds (PK rules text, rich level icon,
     * external nickname). 0 means idle and 1 means a first tap is waiting out its 350 ms delay.
     * The delayed action sets it back to 0.
     */
    public int clickState = 0;

    private boolean nightMode;
    private int contentColor;
    private int shadeType;

    public static class RedPacketViewHolder extends BaseMsgHolder {
        View topView;
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();

        public RedPacketViewHolder(View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.fa_top);
            contentView = (TextView) itemView.findViewById(R.id.fa_sys_msg);
        }

        @Override
        public void applyTheme(boolean nightMode) {
            // The black shadow is only applied in day mode. TextStyleHelper runs last, so it can
            // override the colors set here.
            if (nightMode) {
                topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor_new));
            } else {
                topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
                contentView.setShadowLayer(1.0f, 0, 1.0f, contentView.getResources().getColor(R.color.fa_black));
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_liveroom_chat_msg_guide_));
            }
            TextStyleHelper.applyTheme(nightMode, contentView);
        }
    }

    /**
     * Has no applyTheme override, so theming falls to BaseMsgHolder.
     */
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

        @Override
        public void applyTheme(boolean nightMode) {
            if (nightMode) {
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_black));
            }
        }

        public SimpleTextViewHolder(View itemView) {
            super(itemView);
            builder = new SpannableStringBuilder();
            contentView = (TextView) itemView.findViewById(R.id.fa_sys_msg);
        }
    }

    public static class BubbleMsgHolder extends BaseMsgHolder {
        BubbleBgLinerLayout bubbleLayout;
        SpannableStringBuilder textBuilder;
        LongPressHelper touchListener;

        public BubbleMsgHolder(View itemView) {
            super(itemView);
            bubbleLayout = (BubbleBgLinerLayout) itemView;
            textBuilder = new SpannableStringBuilder();
            contentView = (TextView) itemView.findViewById(R.id.fa_id_mobile_live_chat_item_content);
            // Clickable spans in the text, such as the external nickname and the rich level icon,
            // only react to taps when the TextView has a movement method. The long press touch
            // listener is attached to the same view.
            contentView.setMovementMethod(MovementHelper.getInstance());
            touchListener = new LongPressHelper();
            contentView.setOnTouchListener(touchListener);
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

    public static class AlbumMsgHolder extends BaseMsgHolder {
        public AlbumMsgHolder(View itemView) {
            super(itemView);
            // Layout params can be null before the view is attached to a parent. In that case the
            // margins are left as inflated.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            if (params != null) {
                params.leftMargin = 0;
                params.rightMargin = 0;
            }
            contentView = (TextView) itemView.findViewById(R.id.fa_album_msg);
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

    public static class ContentViewHolder extends BaseMsgHolder {
        SpannableStringBuilder contentBuilder;

        public ContentViewHolder(View itemView) {
            super(itemView);
            contentBuilder = new SpannableStringBuilder();
            contentView = (TextView) itemView.findViewById(R.id.fa_id_mobile_live_chat_item_content);
        }

        @Override
        public void applyTheme(boolean nightMode) {
            if (nightMode) {
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_white));
            }
        }
    }

    private void bindPkAction(LiveRoomSysHolder holder, MobilePKActionMsg msg, boolean darkRoom) {

        if(msg == null || msg.content == null || holder == null){
            return;
        }

        // premium sizes the inline icons. It is the same value passed to setTextSize, so icons
        // match the text height.
        int premium = mapGiftLevel(14, darkRoom);
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,mapGiftLevel(14, darkRoom));

        SpannableStringBuilder text = holder.text;
        // Each holder reuses one builder. Clearing spans and text first keeps icons, colors and
        // click spans from the previous bound message out of this one.
        text.clearSpans();
        text.clear();

        MobilePKActionMsg.Content content = msg.content;

        // scrollTimer carries the sender and clickTimer the star. Their getText() output is
        // spliced into the message below.
        holder.scrollTimer.setUser(content.userId, content.nickName);
        holder.scrollTimer.setTextColor(context.getResources().getColor(R.color.fa_white));


        holder.clickTimer.setUser(content.starKugouId, content.starNickName);
        holder.clickTimer.setTextColor(context.getResources().getColor(R.color.fa_white));


        // addVotesType 1 is the charge vote notice. Only this branch installs a click listener on
        // contentView.
        if (content.addVotesType == 1) {
            text.append(BitmapSpanHelper.createBitmapSpan(context, R.drawable.fa_chat_guide_gift, premium));
            text.append(" ");
            text.append("主播");
            text.append(" ");
            text.append(holder.clickTimer.getText());
            text.append(" ");
            text.append("蓄力加票");
            text.append(" ");
            text.append(String.format("%s票", content.votes));
            text.append(" ");

            text.append("了解蓄力加票规则>>");

            holder.contentView.setOnClickListener(new View.OnClickListener() {
                private void openRules() {
                    clickState = 0;
                    ApplicationController.openWebPage(context, FAConstant.getRuleDetailsUrl());
                }

                @Override
                public void onClick(View v) {
                    if(context == null){
                        return;
                    }

                    // A second tap before the delayed action runs is handled as a double tap
                    if (ClickThrottle.getFlag() || clickState != 1) {
                        clickState = 1;
                        getHandler().postDelayed(() -> openRules(), 350L);
                        return;
                    }

                    // removeCallbacksAndMessages(null) drops every pending callback and message on
                    // this handler, not only the one posted by this listener.
                    getHandler().removeCallbacksAndMessages(null);
                    refreshLargeText();
                }
            });
        } else {
            String giftUrl = ImageUrlUtils.getImageUrl(context, content.image);

            text.append(holder.scrollTimer.getText());
            text.append(" ");
            text.append("送给");
            text.append(" ");
            text.append(holder.clickTimer.getText());
            text.append(" ").append(msg.content.giftName).append(" ");
            text.append(BitmapSpanHelper.createBitmapSpan(context, R.drawable.fa_gift_default, premium));
            text.append(" ");
            text.append("X").append(String.valueOf(content.giftNum));
            text.append("，价值");
            text.append(String.valueOf(content.coin));
            text.append("星币");

            // Until the gift image arrives, the text shows the fa_gift_default placeholder.
            // setGiftText then rebuilds holder.text from scratch, so it must repeat every piece
            // appended above in the same order.
            ImageLoader.with2(context).buildRequest(giftUrl).addListener(new ImageLoadCallback() {
                @Override
                public void onResult(Object result) {
                    Bitmap bitmap = (Bitmap) result;
                    showBitmap(bitmap);
                }

                public void showBitmap(Bitmap bitmap) {
                    setGiftText(bitmap);
                }

                @Override
                public void onError(boolean isFail) {
                    super.onError(isFail);
                    // Only a non-fail error rewrites the text, dropping the icon. When isFail is
                    // true, the placeholder text set earlier stays.
                    if (!isFail) {
                        setGiftText(null);
                    }
                }

                private void setGiftText(Bitmap gift) {
                    SpannableStringBuilder bui = holder.text;
                    bui.clear();
                    bui.append(holder.scrollTimer.getText());
                    bui.append(" ");
                    bui.append("送给");
                    bui.append(" ");
                    bui.append(holder.clickTimer.getText());
                    if (gift != null) {
                        bui.append(" ").append(content.giftName).append(" ");
                        bui.append(BitmapSpanHelper.createBitmapSpan(context, new BitmapDrawable(context.getResources(), gift), premium)).append(" ");
                    } else {
                        bui.append(" ").append(content.giftName).append(" ");
                    }
                    bui.append("X").append(String.valueOf(content.giftNum));
                    bui.append("，价值");
                    bui.append(String.valueOf(content.coin));
                    bui.append("星币");
                    holder.contentView.setText(bui);
                    holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
                }
            }).load();
        }

        holder.contentView.setText(text);
        // A transparent highlight hides the background Android draws behind a pressed clickable
        // span.
        holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));

        // master picks the red bubble and everyone else the blue one.
        if (content.master) {
            holder.bubbleLayout.setBackgroundResource(R.drawable.fa_liveroom_pk_vote_red_bg);
        } else {
            holder.bubbleLayout.setBackgroundResource(R.drawable.fa_liveroom_pk_vote_blue_bg);
        }

        applyTextTheme(holder.contentView);
    }

    private void bindSystemMsg(RedPacketViewHolder holder, MobileSystemMsg msg, boolean darkRoom) {
        // Empty content returns without touching the view.
        if (holder == null || msg == null || TextUtils.isEmpty(msg.content)) {
            return;
        }
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,mapGiftLevel(14, darkRoom));
        String text = "";
        // cmd 99 marks a room announcement and gets the "房间公告：" prefix. Any other cmd shows the
        // content unchanged.
        if (msg.cmd == 99) {
            text = "房间公告：" + msg.content;
        } else {
            text = msg.content.toString();
        }
        holder.contentView.setText(text);
        holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
        applyTextTheme(holder.contentView);
    }

    private void bindBusinessVote(RedPacketViewHolder holder, MobileBusinessVoteMsg msg, boolean darkRoom) {

        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,mapGiftLevel(14, darkRoom));

        if (holder == null || msg == null || msg.content == null) {
            return;
        }

        SpannableStringBuilder text = holder.textBuilder;
        text.clearSpans();
        text.clear();

        MobileBusinessVoteMsg.Content content = msg.content;

        text.append(content.fromNickName).append("为艺人在").append(content.actName).append("活动中投了").append(String.valueOf(content.voteNum)).append("票");
        holder.contentView.setText(text);
        holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));

        applyTextTheme(holder.contentView);
    }



    private void bindGiftLuck(RedPacketViewHolder holder, MobileGiftLuckMsg msg, boolean darkRoom) {
        if (holder == null || msg == null || msg.content == null)
            return;

        MobileGiftLuckMsg.Content msgContent = msg.content;

        renderGiftLuck(holder, msg, darkRoom);
    }

    private void renderGiftLuck(RedPacketViewHolder holder, MobileGiftLuckMsg msg, boolean darkRoom) {
        int premium = mapGiftLevel(14, darkRoom);
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,mapGiftLevel(14, darkRoom));

        SpannableStringBuilder text = holder.textBuilder;

        text.clearSpans();
        text.clear();

        text.append("恭喜").append(" ");

        MobileGiftLuckMsg.Content msgContent = msg.content;
        // "恭喜 " is already in the builder when this returns. The view is not updated, only a debug
        // line is logged.
        if (msgContent == null || TextUtils.isEmpty(msgContent.nickname)) {
            AppLogger.d("SETGIFTLUCK", "setGiftLuck", msg == null ? "message为空" : msg.toString());
            return;
        }

        text.append(msgContent.nickname).append(" ");

        String content = "从送出的幸运礼物" + msgContent.giftname + "里总共获得"
                + msgContent.giftnum + "个" + msgContent.giftname;

        // The rich level icon appears only above level 2 and while isLiveFeatureEnabled() is
        // false. Its height is premium converted from sp to px.
        if (msgContent.richlevel > 2 && (!MobileLiveStaticCache.isLiveFeatureEnabled())) {
            Drawable drawable = RichLevelUtils.buildRichLevelIcon(context,
                    msgContent.richlevel, holder.contentView,
                    DisplayUtils.sp2px(context, premium));
            text.append(BitmapSpanHelper.createBitmapSpan(drawable, (ImageClickListener) null)).append(" ");
        }

        text.append(TextEmojiHelper.buildEmojiText(context, true, holder.contentView, content));
        holder.contentView.setText(text);
        holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
        applyTextTheme(holder.contentView);
    }

    private void bindHappyLuck(ContentViewHolder holder, MobileHappyLuckMsg msg, boolean darkRoom) {
        int premium = mapGiftLevel(14, darkRoom);
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,mapGiftLevel(14, darkRoom));

        if (holder == null || msg == null) {
            return;
        }
        if (msg.content == null) {
            return;
        }
        MobileHappyLuckMsg.Content msgContent = msg.content;
        // Building this string fails on a null content (checked above) but not on a null nickname,
        // which concatenates as text.
        String content = msgContent.nickname + "抢到" + msg.content.coin + "星币";

        holder.contentBuilder.clearSpans();
        holder.contentBuilder.clear();
        holder.contentBuilder.append("恭喜");
        // The rich level icon shows here only above level 10, stricter than the level 2 threshold
        // used for gift luck and song votes. It is also hidden while isLiveFeatureEnabled() is
        // true.
        if (msgContent.richlevel > 10 && (!MobileLiveStaticCache.isLiveFeatureEnabled())) {
            Drawable drawable = RichLevelUtils.buildRichLevelIcon(context,
                    msgContent.richlevel, holder.contentView,
                    DisplayUtils.sp2px(context, premium));
            SpannableString bitmapSpan = BitmapSpanHelper.createBitmapSpan(drawable, (ImageClickListener) null);
            holder.contentBuilder.append(bitmapSpan);
        }

        SpannableString scontent = TextEmojiHelper.buildEmojiText(context, true, holder.contentView, content);
        // The offsets come from the plain string but are applied to the result of buildEmojiText.
        // Because content starts with the nickname, the span begins at 0. For example, nickname
        // "Ann" and coin 50 give "Ann抢到50星币", with nickStart 0 and nickEnd 3.
        int nickStart = content.indexOf(msgContent.nickname);
        int nickEnd = nickStart + msgContent.nickname.length();
        if (nickStart != -1) {
            scontent.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.fx_mobile_live_chat_list_sender_color)),
                    nickStart, nickEnd, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        holder.contentBuilder.append(scontent);
        holder.contentView.setText(holder.contentBuilder);

        applyTextTheme(holder.contentView);
    }

    protected void bindSongVote(BubbleMsgHolder holder, SongVoteMsg msg, boolean darkRoom) {
        int premium = mapGiftLevel(14, darkRoom);
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,mapGiftLevel(14, darkRoom));

        if (holder == null || msg == null || msg.content == null) {
            return;
        }

        SongVoteMsg.Content content = msg.content;
        SpannableStringBuilder text = holder.textBuilder;

        text.clearSpans();
        text.clear();

        TextPaint textPaint = holder.contentView.getPaint();

        if (content.voterRichLevel > 2 && (!MobileLiveStaticCache.isLiveFeatureEnabled())) {
            Drawable drawable = RichLevelUtils.buildRichLevelIcon(context,
                    content.voterRichLevel, holder.contentView,
                    DisplayUtils.sp2px(context, premium));
            text.append(BitmapSpanHelper.createBitmapSpan(drawable, (ImageClickListener) null));
        }

        // The voter name uses fontSizeSmall, and the colon is part of the name span.
        text.append(buildNameSpan(msg.content.voterName + " : ", fontSizeSmall)).append(" ");
        List<SongVoteMsg.Options> noEmptyOptions = msg.content.options;
        // Options with empty content are skipped. For example, "A", "" and "B" give "我投了 《A》《B》".
        // When the list itself is empty, the view's text is not replaced.
        if (!noEmptyOptions.isEmpty()) {
            String vote = "我投了 ";
            for (int i = 0; i < noEmptyOptions.size(); i++) {
                if (TextUtils.isEmpty(noEmptyOptions.get(i).content)) {
                    continue;
                }
                vote = vote + "《" + noEmptyOptions.get(i).content + "》";
            }
            SpannableString scontent = TextEmojiHelper.buildEmojiText(context, true, holder.contentView, vote);
            // The whole vote line gets the field contentColor. INCLUSIVE_INCLUSIVE extends the
            // color to text inserted at either edge.
            scontent.setSpan(new ForegroundColorSpan(contentColor), 0, scontent.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
            text.append(scontent);
            holder.contentView.setText(text);
            holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
        }
        applyTextTheme(holder.contentView);
    }

    private void bindExternalMsg(BubbleMsgHolder holder, ExternalSocketMsg msg, boolean darkRoom) {
        int premium = mapGiftLevel(14, darkRoom);
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,mapGiftLevel(14, darkRoom));

        if (holder == null || msg == null) {
            return;
        }

        ExternalSocketMsg.ExternalSocketMsgContent content = msg.getContent();
        if (content == null) {
            return;
        }
        SpannableStringBuilder text = holder.textBuilder;

        text.clearSpans();
        text.clear();

        TextPaint textPaint = holder.contentView.getPaint();

        // The names are crossed. contentColor holds nickColor and paints the nickname and the
        // colon. nickNameColor holds textColor and paints the message body. This local
        // contentColor also shadows the field of the same name.
        int contentColor = nickColor;
        int nickNameColor = textColor;

        // The icon needs all three conditions: the external rich level switch on,
        // isLiveFeatureEnabled() off, and a level above 2.
        if (FAConstant.isShowExternalRichLevelEnabled() && (!MobileLiveStaticCache.isLiveFeatureEnabled()) && content.getRichLevel() > 2) {
            Drawable drawable = RichLevelUtils.buildRichLevelIcon(context,
                    content.getRichLevel(), holder.contentView,
                    DisplayUtils.sp2px(context, premium));
            ImageClickListener imageClickListener = new ImageClickListener() {

                private void openRichLevel() {
                    clickState = 0;
                    actionListener.onAction("RICHLEVEL");
                }

                @Override
                public void onImageClicked(View v) {
                    if (actionListener == null) {
                        return;
                    }
                    // Same 350 ms single/double tap scheme as the PK rules text. Both share
                    // clickState and the handler, so a tap here can cancel an action still pending
                    // from another item.
                    if (ClickThrottle.getFlag() || clickState != 1) {
                        clickState = 1;
                        getHandler().postDelayed(() -> {
                            openRichLevel();
                        }, 350L);
                        return;
                    }

                    getHandler().removeCallbacksAndMessages(null);
                    refreshLargeText();
                }
            };

            text.append(BitmapSpanHelper.createBitmapSpan(drawable, imageClickListener)).append(" ");
        }


        String vote = content.getText();

        text.append(buildClickableName(content.getNickname(), contentColor, new ClickableSpan() {
            private void openExternal(BubbleMsgHolder holder) {
                clickState = 0;
                handleExternalClick(holder);
            }

            @Override
            public void onClick(View widget) {
                // A single tap opens the external target after 350 ms. A second tap within that
                // delay cancels it and calls refreshLargeText().
                if (ClickThrottle.getFlag() || clickState != 1) {
                    clickState = 1;
                    getHandler().postDelayed(() -> {
                        openExternal(holder);
                    }, 350L);
                    return;
                }

                getHandler().removeCallbacksAndMessages(null);
                refreshLargeText();

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(contentColor);
                ds.setUnderlineText(false);
            }
        }));


        SpannableString colon = new SpannableString(" : ");
        colon.setSpan(new ShadeForegroundColorSpan(contentColor, nightMode, shadeType), 0, colon.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
        text.append(colon);

        // The external body is built with the emoji flag false, unlike the other message types,
        // which pass true.
        SpannableString scontent = TextEmojiHelper.buildEmojiText(context, false, holder.contentView, vote);

        scontent.setSpan(new ShadeForegroundColorSpan(nickNameColor, nightMode, shadeType),0, scontent.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);

        // Called after the body color span is set, so link handling receives the already colored
        // text.
        bindExternalLink(scontent, holder, msg.getContent(),nickNameColor);
        text.append(scontent);
        holder.contentView.setText(text);
        holder.contentView.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));

        // Uses applyContentStyle rather than applyTextTheme, the styling path the other bind
        // methods take.
        TextStyleHelper.applyContentStyle(nightMode, holder.contentView);
    }
}
