package com.zaltatro.dorvatia.modul.mobilelive.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.FlowFissionMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.InteractiveGiftMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucyMarinesOpenMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LongPressHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.ChatTextThemeHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ArtPkBoxNoticeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ArtPkBoxPrizeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ArtPkEndMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ArtPkEndRealSingVoteMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ConnectMicMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GameVideoSystemMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.KucySparkInfoMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LikeStarMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.NoLinksPkStartMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PkStartMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PkStartTopicMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SelfPortraitMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.StarCardGameMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.BubbleBgLinerLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.MovementHelper;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.SelfPortraitHolder;
import java.util.List;

public class MobileChatAdapter extends RecyclerView.Adapter {
    protected int itemType;
    protected int textColor;
    private int contentBgColor;
    public int clickState = 0;
    private Context context;

    public static class SysMsgHolder2 extends BaseMsgHolder {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        View topView;

        public SysMsgHolder2 (View itemView) {
            super(itemView);
            msgText = itemView.findViewById(R.id.fa_sys_msg);
            topView = itemView.findViewById(R.id.fa_top);
        }

        @Override
        public void applyTheme(boolean pcTheme) {
            if (pcTheme) {
                topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                msgText.setTextColor(msgText.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
                msgText.setTextColor(msgText.getResources().getColor(R.color.fa_mobile_live_room_chat_user_name));
            }
        }
    }


    public static class WhiteSysMsgHolder extends BaseMsgHolder {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        View topView;

        public WhiteSysMsgHolder (View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.fa_top);
            msgText = itemView.findViewById(R.id.fa_sys_msg);
            // The text colour is fixed once at creation; this holder has no theme switch.
            msgText.setTextColor(msgText.getResources().getColor(R.color.fa_white));
        }


    }


    /**
     * 自定义专辑消息
     */
    public static class AlbumMsgHolder extends BaseMsgHolder {


        public AlbumMsgHolder(View itemView) {
            super(itemView);

            // Layout params can still be null before the view is attached, so the margins are
            // cleared only when they exist.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            if (params != null) {
                params.leftMargin = 0;
                params.rightMargin = 0;
            }
            msgText = itemView.findViewById(R.id.fa_album_msg);
        }

        @Override
        public void applyTheme(boolean pcTheme) {
            if (pcTheme) {
                itemView.setBackgroundResource(R.drawable.fa_pc_liveroom_chat_system_item_bg);
                msgText.setTextColor(msgText.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                itemView.setBackgroundResource(R.drawable.fa_mobile_liveroom_chat_system_item_bg);
                msgText.setTextColor(msgText.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor));
            }
        }
    }

    public static class RedPacketViewHolder extends BaseMsgHolder {
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        View topView;

        public RedPacketViewHolder(View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.fa_top);
            msgText = itemView.findViewById(R.id.fa_sys_msg);

        }

        public void applyTheme(boolean pcTheme) {
            if (pcTheme) {
                topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                msgText.setTextColor(msgText.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor_new));
            } else {
                topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
                // The shadow is set only in the mobile branch; the pc branch does not change it.
                msgText.setShadowLayer(1, 0, 1, msgText.getResources().getColor(R.color.fa_black));
                msgText.setTextColor(msgText.getResources().getColor(R.color.fa_liveroom_chat_msg_guide_));
            }
            // The shared chat theme runs after the holder's own colours, so it has the final say
            // on the text style.
            ChatTextThemeHelper.applyTheme(pcTheme, msgText);
        }
    }

    /**
     * 引导消息
     */
    public static class GuideHolder extends BaseMsgHolder {
        ImageView typeIcon;
        View topView;

        public GuideHolder(View itemView) {
            super(itemView);
            typeIcon = itemView.findViewById(R.id.fa_id_mobile_live_chat_guide_type_img);
            msgText = itemView.findViewById(R.id.fa_id_mobile_live_chat_item_guide_txt);
            topView = itemView.findViewById(R.id.fa_top);
        }
    }

    /**
     * 普通聊天消息
     */
    public static class BubbleMsgHolder extends BaseMsgHolder {
        BubbleBgLinerLayout bubbleLayout;
        SpannableStringBuilder textBuilder;
        LongPressHelper touchListener;

        public BubbleMsgHolder(View itemView) {
            super(itemView);
            bubbleLayout = (BubbleBgLinerLayout) itemView;
            textBuilder = new SpannableStringBuilder();
            msgText = itemView.findViewById(R.id.fa_id_mobile_live_chat_item_content);
            // The custom movement method lets spans in the bubble text take taps, and the touch
            // helper adds long press on the same view.
            msgText.setMovementMethod(MovementHelper.getInstance());
            touchListener = new LongPressHelper();
            msgText.setOnTouchListener(touchListener);

        }

        public void applyTheme(boolean pcTheme) {
            if (pcTheme) {
                itemView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
            } else {
                itemView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
            }
        }
    }

    public static class SimpleTextHolder extends BaseMsgHolder {
        protected TextView contentView16;

        public SimpleTextHolder(View itemView) {
            super(itemView);
            contentView16 = itemView.findViewById(R.id.fa_sys_msg);
        }
    }

    private void bindSelfPortrait(SelfPortraitHolder holder, SelfPortraitMsg msg, boolean pcTheme) {
        if (holder == null || msg == null) {
            return;
        }
        holder.bind(msg,
                mapGiftLevel(14, pcTheme),
                mapGiftLevel(11, pcTheme), pcTheme ? 70.0F : 55.0F, pcTheme);
        applyTextTheme(holder.msgText);
    }

    private void bindGameVideoTitle(RedPacketViewHolder holder, GameVideoSystemMsg entity) {
        if (holder == null || entity == null || entity.content == null || TextUtils.isEmpty(entity.content.getTitle())) {
            return;
        }
        // The title is shown only for the current star. Otherwise the recycled view keeps its
        // previous text.
        if (entity.content.getStarKid() == MobileLiveStaticCache.getStarKid()) {
            holder.msgText.setText(entity.content.getTitle());
        }
    }

    private void bindLikeStar(RedPacketViewHolder holder, LikeStarMsg entity) {
        if (holder == null || entity == null || entity.getLikeStarContent() == null) {
            return;
        }
        LikeStarMsg.LikeStarContent content = entity.getLikeStarContent();
        SpannableStringBuilder ssb = holder.textBuilder;
        // The holder's builder is reused across binds, so text and spans from the previous message
        // are cleared first.
        ssb.clear();
        ssb.clearSpans();
        ssb.append(content.getNickName()).append(" ").append("为主播点赞");
        holder.msgText.setText(ssb);
        applyTextTheme(holder.msgText);
        // A transparent highlight keeps a tap on the text from tinting it.
        holder.msgText.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
    }

    private void bindMarinesOpen(RedPacketViewHolder holder, KucyMarinesOpenMsg entity) {
        if (holder == null || entity == null || entity.content == null) {
            return;
        }
        KucyMarinesOpenMsg.Content content = entity.content;
        // Both nicknames are required; if either is empty the view is left as the last bind left
        // it.
        if (TextUtils.isEmpty(content.starNickName) || TextUtils.isEmpty(content.userNickName)) {
            return;
        }
        SpannableStringBuilder builder = holder.textBuilder;
        builder.clearSpans();
        builder.clear();
        builder.append((content.userNickName + (content.renewals ? "续费了" : "开通了") + content.starTeamLevelName + "，恭喜成功登陆+" + content.starNickName + "方舟号")).append(" ");
        holder.msgText.setText(builder);
        applyTextTheme(holder.msgText);
        holder.msgText.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
    }

    private void bindFlowFission(RedPacketViewHolder holder, FlowFissionMsg entity) {
        if (holder == null || entity == null || entity.content == null || TextUtils.isEmpty(entity.content.content)) {
            return;
        }
        // Only type 1 is shown; other types leave the view untouched.
        if (entity.content.type != 1) {
            return;
        }
        holder.msgText.setText(entity.content.content);
        applyTextTheme(holder.msgText);
        holder.msgText.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
    }

    public void bindKucySpark(SimpleTextHolder holder, KucySparkInfoMsg entity) {
        if (entity == null || entity.content == null || holder == null) {
            return;
        }

        // Visibility is set on both branches because holders are recycled and an earlier empty
        // message may have hidden this item.
        if (!TextUtils.isEmpty(entity.content.msg)) {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.contentView16.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
            holder.contentView16.setText(entity.content.msg);
            int color = Color.parseColor("#CCEEEE");
            holder.contentView16.setTextColor(color);
        } else {
            holder.itemView.setVisibility(View.GONE);
        }

    }

    private void bindConnectMic(RedPacketViewHolder holder, ConnectMicMsg data) {
        if (holder == null || data == null) {
            return;
        }
        holder.msgText.setText(data.getMessageContent());
    }

    private void bindInteractiveGift(RedPacketViewHolder holder, InteractiveGiftMsg entity, boolean pcTheme) {
        if (holder == null || entity == null || entity.content == null) {
            return;
        }
        holder.msgText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, pcTheme));
        holder.msgText.setText(StringUtils2.parseChatText(entity.content.chat));
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(StringUtils2.parseChatText(entity.content.chat));
        holder.msgText.setText(ssb);
        applyTextTheme(holder.msgText);
    }

    private void bindStarCardGame(ChatSystemHolder holder, StarCardGameMsg data, boolean pcTheme) {
        if (data == null || data.content == null || holder == null) {
            return;
        }

        // The holder's builder is reused, so its spans and text are cleared before this message is
        // built.
        SpannableStringBuilder builder = holder.text;

        builder.clearSpans();
        builder.clear();

        // Failures while building the rich text are only logged, so the text view still gets
        // whatever the builder holds at that point.
        try {
            int size = 14;
            size = mapGiftLevel(size, pcTheme);
            holder.msgText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, pcTheme));

            String chatString = data.content.msg;

            if (chatString.contains("[img]")) {
                String[] sp = chatString.split("\\[img\\]");
                appendRichText(context, builder, holder.msgText, sp, data.content.imgList, size);
            } else {
                builder.append(chatString);
                builder.append(" ");
                builder.append(BitmapSpanHelper.buildIconSpan(context, R.drawable.fa_sysmsg_row_icon_blue, size));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.msgText.setText(builder);
        holder.msgText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.listener == null) {
                    return;
                }
                // A second click that the throttle rejects while a first one is pending counts as
                // a double tap: it drops every queued callback on the handler, including the
                // delayed card click, and refreshes the large text instead.
                if (!ClickThrottle.isClickAllowed() && clickState == 1) {
                    getHandler().removeCallbacksAndMessages(null);
                    refreshLargeText();
                    return;
                } else {
                    // A first click only opens a 350 ms window; the card click is delivered after
                    // that delay, and clickState resets to 0 only when that runnable runs.
                    clickState = 1;
                    getHandler().postDelayed(()->{
                        clickState = 0;
                        holder.listener.onStarCardClick(data);
                    }, 350L);
                }
            }
        });
        // The show statistic is sent only when something was built, with 2 for CARD_RARE, 1 for
        // ANCHOR_CARD_BATTLE and 4 for GAME_BOX. Other action ids send nothing.
        if (!TextUtils.isEmpty(builder)) {
            switch (data.content.actionId) {
                case "CARD_RARE":
                    BiStatistics.onEvent(FAStatisticsKey.fx_card_pk_chat_push_show.getKey(), "2");
                    break;
                case "ANCHOR_CARD_BATTLE":
                    BiStatistics.onEvent(FAStatisticsKey.fx_card_pk_chat_push_show.getKey(), "1");
                    break;
                case "GAME_BOX":
                    BiStatistics.onEvent(FAStatisticsKey.fx_card_pk_chat_push_show.getKey(), "4");
                    break;
            }
        }
        applyTextTheme(holder.msgText);
    }

    /**
     * Splits on "[img]" produce the text segments; the image at imgList[i] goes between segment i
     * and i+1, and the last segment is followed by the blue row icon. imgList must hold at least
     * sp.length - 1 entries. Example: "a[img]b" gives ["a","b"], so imgList[0] sits between "a"
     * and "b". String.split drops trailing empties, so "a[img]" gives ["a"] and no image is drawn.
     */
    private void appendRichText(Context context, SpannableStringBuilder sb, TextView textView, String[] sp, String[] imgList, int textSize) {
        for (int counter = 0; counter < sp.length; counter++) {
            sb.append(sp[counter]);

            // The last segment ends the loop here, so imgList is never read past sp.length - 2.
            if (counter == sp.length - 1) {
                sb.append(" ");
                sb.append(BitmapSpanHelper.buildIconSpan(this.context, R.drawable.fa_sysmsg_row_icon_blue, textSize));
                break;
            }

            String imgUrl = imgList[counter];

            // A null URL falls back to the default gift icon, padded with a space on each side
            // like the network image.
            if (imgUrl == null) {
                sb.append(" ");
                sb.append(BitmapSpanHelper.buildIconSpan(context, R.drawable.fa_gift_default, textSize));
                sb.append(" ");
            } else {
                sb.append(" ");
                Drawable drawable = new com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.NetDrawableHelper().load(context, textView, imgUrl);
                ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);

                // The ImageSpan covers only this single placeholder space (the last char), so the
                // image takes one character and the spaces around it stay plain.
                sb.append(" ");
                sb.setSpan(span, sb.length() - 1, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.append(" ");

            }

        }

    }

    private void bindPlainText(RedPacketViewHolder holder, String text, boolean pcTheme) {
        if (holder == null || TextUtils.isEmpty(text)) {
            return;
        }
        holder.msgText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, pcTheme));
        holder.msgText.setText(text);
        applyTextTheme(holder.msgText);
    }

    /**
     * 绑定PK结算消息
     */
    private void bindArtPkEnd(SysMsgHolder2 holder, ArtPkEndMsg msg, boolean pcTheme) {
        if (msg == null || msg.content == null || holder == null) {
            return;
        }
        holder.msgText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, pcTheme));
        SpannableStringBuilder ssb = holder.builder;
        ssb.clear();
        boolean win = false;
        // A result of 101 makes win follow master, 102 makes it the inverse of master, and any
        // other value counts as not a win.
        if (msg.content.result == 101) {
            win = msg.content.master;
        } else if (msg.content.result == 102) {
            win = !msg.content.master;
        }

        // The no-link PK end shows a short result. matchType 3 changes only the wording of the
        // loss line.
        if ("NO_LINKS_PK_END".equals(msg.content.actionId)) {
            if (win) {
                ssb.append("恭喜您获得本场胜利！");
            } else {
                if (msg.content.matchType == 3) {
                    ssb.append("本场比赛失败");
                } else {
                    ssb.append("本场PK失败");
                }
            }
        } else {
            ssb.append("本场比赛").append(" ")
                    .append(SessionState.getNickName()).append(" ")
                    .append(win ? "胜利，" : "失败，对方").append("首席粉丝为").append(" ")
                    .append(msg.content.chiefFansNickName).append(" ").append("，拥有选择惩罚方式的特权");
        }
        holder.msgText.setText(ssb);
        applyTextTheme(holder.msgText);
    }


    private void bindBoxNotice(RedPacketViewHolder holder, ArtPkBoxNoticeMsg msg, boolean pcTheme) {
        if (holder == null || msg == null || msg.content == null || TextUtils.isEmpty(msg.content.notice)) {
            return;
        }
        holder.msgText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, pcTheme));
        holder.msgText.setText(msg.content.notice);
        applyTextTheme(holder.msgText);
    }

    /**
     * 绑定开宝箱消息
     */
    public void bindBoxPrize(RedPacketViewHolder holder, ArtPkBoxPrizeMsg msg, boolean pcTheme) {
        try {
            holder.msgText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, pcTheme));
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // With no content the text view keeps whatever an earlier bind left on it.
            if (msg.content != null) {
                ArtPkBoxPrizeMsg.Content content = msg.content;
                String boxName = content.boxName;
                // A missing box name falls back by boxId: 1 is the small box, 2 the big one,
                // anything else the generic name.
                if (TextUtils.isEmpty(boxName)) {
                    if (msg.content.boxId == 1) {
                        boxName = "小宝箱";
                    } else if (msg.content.boxId == 2) {
                        boxName = "大宝箱";
                    } else {
                        boxName = "宝箱";
                    }
                }
                ssb.append("恭喜 " + content.nickName);
                ssb.append("从");
                ssb.append(boxName).append("中获得");
                // When gifts are present the text is not set here; the builder goes to
                // loadGiftIcon starting at the first gift.
                if (content.giftList != null && !content.giftList.isEmpty()) {
                    loadGiftIcon(holder.msgText, ssb, content.giftList, 0);
                } else {
                    holder.msgText.setText(ssb);
                }
            }
            applyTextTheme(holder.msgText);

        } catch (Exception e) {
            return;
        }


    }

    private void loadGiftIcon(TextView textView, SpannableStringBuilder ssb, List<ArtPkBoxPrizeMsg.ArtPkBoxPriceEntity> giftList, int pos) {
        // pos must be a valid index into giftList.
        ImageLoader.with2(context).buildRequest(giftList.get(pos).giftIcon).addListener(new GiftIconListener(textView, ssb, giftList, pos)).submit();
    }

    /**
     * 绑定PK话题消息
     */
    private void bindPkTopic(GiftChatHolder holder, PkStartTopicMsg msg, boolean pcTheme) {
        if (msg == null || msg.content == null || holder == null) {
            return;
        }
        holder.msgText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, pcTheme));
        SpannableStringBuilder ssb = holder.text;
        ssb.clear();
        ssb.append("PK");
        ssb.append(msg.content.topicName);
        holder.msgText.setText(ssb);
        applyTextTheme(holder.msgText);
    }

    /**
     * 绑定PK开始消息
     */
    private void bindPkStart(RedPacketViewHolder holder, MobileSocketEntity msg, boolean pcTheme) {
        if (holder == null || msg == null) {
            return;
        }
        holder.msgText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, pcTheme));
        if (msg instanceof NoLinksPkStartMsg) {
            NoLinksPkStartMsg start = (NoLinksPkStartMsg) msg;
            if (start.content == null) {
                return;
            }
            if (start.content.matchType == 3) {
                holder.msgText.setText("您已开启PK排位赛");
            } else {
                holder.msgText.setText("您已开启PK");
            }
        } else {
            PkStartMsg start = (PkStartMsg) msg;
            if (start.content == null) {
                return;
            }

            // matchType 4 shows the team-battle text only while the clan PK switch is on;
            // otherwise it reads as a talent PK.
            if (start.content.matchType == 4 && FAConstant.isClanPkOpen()) {
                holder.msgText.setText("团战进行中");
            } else {
                holder.msgText.setText("才艺PK进行中");
            }

        }
        applyTextTheme(holder.msgText);
    }

    private void bindVoteResult(WhiteSysMsgHolder holder, ArtPkEndRealSingVoteMsg message, boolean pcTheme) {
        if (message == null || message.content == null || holder == null) {
            return;
        }
        holder.msgText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mapGiftLevel(14, pcTheme));
        SpannableStringBuilder ssb = holder.builder;
        ssb.clear();
        // mine is isMain XOR master. Example: isMain true and master false give mine true, so the
        // competitor tips and the blue background are used. Both false give mine false, so the
        // master tips and red are used.
        boolean mine = message.content.isMain ? !message.content.master : message.content.master;
        if (!mine) {
            ssb.append(message.content.masterTips);
            holder.topView.setBackgroundResource(R.drawable.fa_liveroom_pk_vote_red_bg);
        } else {
            ssb.append(message.content.competitorTips);
            holder.topView.setBackgroundResource(R.drawable.fa_liveroom_pk_vote_blue_bg);
        }
        holder.msgText.setText(ssb);
        holder.msgText.setHighlightColor(context.getResources().getColor(R.color.fa_transparent));
        applyTextTheme(holder.msgText);
    }


}
