package com.zaltatro.dorvatia.modul.mobilelive.user.adapter;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.widget.helper.ItemClickHelper;
import com.zaltatro.dorvatia.allinone.watch.beanFan.entity.BeanFanLevelUpMessage;
import com.zaltatro.dorvatia.allinone.watch.bossteam.liveroom.chat.TeamPacketOpenMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.FarmLuckyMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.FlowFissionMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.InteractiveGiftMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.KoiGiftWinMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.ShooterCriticalBuffMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.SystemBroadcastMsg;
import com.zaltatro.dorvatia.allinone.watch.drum.protocol.DrumGameStatusMsg;
import com.zaltatro.dorvatia.allinone.watch.fansteam.accompany.entity.AccomAchieveMsg;
import com.zaltatro.dorvatia.allinone.watch.gameliveroom.gamerace.entity.GameRaceNotifyChatMsg;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GalleryGiftObtainEntity;
import com.zaltatro.dorvatia.allinone.watch.groupchat.fansgroup.GroupChatInviteEntity;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardMsg;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardRankMsg;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractBigPrizePushData;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractNormalPrizePushData;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadePreciousItemNotificationPushData;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeUserReqIdentifyPushData;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.SprintPkSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bottle.entity.FloatBottleEnterEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.ProgramInfoMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.entity.KuCardChatReceiveMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucyMarinesOpenMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.LittleStarPublicEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.HeadlineMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.AutoGuessChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.TextStyleHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.AlbumSalesMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.AllNetGIftChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ArtPkBoxNoticeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ArtPkBoxPrizeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ArtPkEndMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ArtPkEndRealSingVoteMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.CeremonyPKGiftGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ChanceGiftSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.CollectSongMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.CommentSongMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ConnectMicMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ExternalGiftMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ExternalSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GameVideoSystemMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GetOnHourListMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GuildPkMvpMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GuildPkResultMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.HoursTopRankMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.InviteStarOpenZombieKillerMPChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.KucySparkInfoMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LikeStarMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LiveConventionMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LocalGameChatMessage;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MPGameProgressChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileBusinessVoteMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileBuyRichLevelMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatComplainMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileClipDollMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileFollowMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileGameBoxMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileGiftLuckMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileHappyLuckMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileKugouliveStorageTicketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileLiveActChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobilePKActionMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSendGiftChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileShareMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSingSupportChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSysMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSystemMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MonsterSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.OrderSongMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PkStartMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PkStartTopicMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.RushHourListMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SelfPortraitMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SingRankMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongPriceModifiedMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongVoteMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SprintPkGiftGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.StarCardGameMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.StarDiamondMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.TopicNoticeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.TravelAssignspotMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.UserUpgradeNotice;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.WannaListenMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.WealthGodEnterMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.WealthGodSendCoinNoticeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.WealthGodVieCoinSuccessMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.CommonChatContentMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ShadeForegroundColorSpan;
import com.zaltatro.dorvatia.allinone.watch.nft.NewYearCollectionManager;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerEventListener;
import com.zaltatro.dorvatia.entity.FansPackageChatEntity;
import java.util.List;

/**
 * Chat list adapter. The class of each message, and for a few classes its fields, decide the view
 * type and holder.
 */
public class MobileChatAdapter extends RecyclerView.Adapter {
    private List<MobileSocketEntity> messages;

    private ItemClickHelper itemClickHelper;
    private ChatItemListener clickListener;
    private ViewerEventListener.EntityCallback<MobileSocketEntity> entityCache;

    private boolean nightMode;
    private int shadeType;
    public int clickState = 0;
    private int atBgVipColor;

    /**
     * Callbacks that receive chat item events from the adapter. External socket messages have a
     * callback of their own.
     */
    public interface ChatItemListener {
        boolean onEntityCheck(MobileSocketEntity entity);

        void onEntityAction(MobileSocketEntity entity);

        void onEntitySecondaryAction(MobileSocketEntity entity);

        void onEntityClick(MobileSocketEntity user);

        void onExternalMsg(ExternalSocketMsg msg);
    }

    /**
     * Wraps the whole string in a single color span.
     */
    public Spanned colorText(String text, int color) {
        SpannableString spannableString = new SpannableString(text);
        // With INCLUSIVE_EXCLUSIVE, text inserted at the start of the span takes the color, but
        // text appended at its end does not.
        spannableString.setSpan(new ForegroundColorSpan(color), 0, spannableString.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Works like colorText, but uses a shade span that depends on the adapter's night mode and
     * shade type, plus an optional click span.
     */
    public Spanned shadeText(String text, int color, ClickableSpan onClickSpan) {
        SpannableString spannableString = new SpannableString(text);
        // The night flag and shade type are passed by value when the span is created. Changing
        // nightMode or shadeType later does not affect text already built.
        spannableString.setSpan(new ShadeForegroundColorSpan(color, nightMode, shadeType), 0, spannableString.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The click span is optional and covers the same full range as the color span.
        if (onClickSpan != null)
            spannableString.setSpan(onClickSpan, 0, spannableString.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    protected int itemType;

    /**
     * Holder for system-style messages with a separate top background view. Guard messages are
     * bound into it.
     */
    public static class RedPacketViewHolder extends BaseMsgHolder {
        View topView;
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();

        public RedPacketViewHolder(View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.fa_top);
            contentView = (TextView) itemView.findViewById(R.id.fa_sys_msg);
        }

        @Override
        public void applyTheme(boolean isNightMode) {
            if (isNightMode) {
                topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor_new));
            } else {
                topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
                contentView.setShadowLayer(1f, 0f, 1f, R.color.fa_black);
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_liveroom_chat_msg_guide_));
            }
            TextStyleHelper.applyTheme(isNightMode, contentView);
        }
    }

    /**
     * Holder for plain chat content in a single text view.
     */
    public static class ContentViewHolder extends BaseMsgHolder {
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();

        public ContentViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.fa_id_mobile_live_chat_item_content);
        }

        @Override
        public void applyTheme(boolean isNightMode) {
            if (isNightMode) {
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            } else {
                contentView.setTextColor(contentView.getResources().getColor(R.color.fa_white));
            }
        }
    }

    /**
     * Writes a guard message into the system-message holder as the sender name, an optional
     * duration and a guard label.
     */
    private void bindGuardMsg(RedPacketViewHolder holder, GuardMsg guardMsg, boolean isNightMode) {
        // A null message or null content returns before any view is touched.
        if (guardMsg == null || guardMsg.content == null) {
            return;
        }

        if (holder == null)
            return;

        // The text size is applied before the sendername check, so a message with a null sender
        // still resizes the view but leaves its text as it was.
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                scaleTextSize(14, isNightMode));
        GuardMsg.Content content = guardMsg.content;
        // Only annualFee equal to 1 counts as annual. Any other value is treated as monthly.
        boolean isAnnual = content.annualFee == 1;
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();

        // Without a sender name nothing is written, and the view keeps its previous text and
        // visibility.
        if (content.sendername == null) {
            return;
        }

        // Durations over 30 days are shown in months, otherwise in days
        String daysStr = content.days > 0 ? (content.days > 30 ? (content.days / 30 + "个月") : (content.days + "天"))
                : "";

        // daysStr uses integer division. For example, 45 days gives "1个月", 65 gives "2个月", exactly
        // 30 gives "30天", and zero or negative days give an empty string, so the verb runs
        // straight into the label. The annual or monthly label is used only for a big guard;
        // otherwise the 豆粉 label is used whatever annualFee holds.
        textBuilder.append(content.sendername).append("已为您开通")
                .append(daysStr)
                .append("的" + (guardMsg.isBigGuard ? (isAnnual ? "年守护" : "月守护") : "豆粉"))
                .append("，感谢一下Ta吧");

        holder.contentView.setVisibility(View.VISIBLE);
        holder.contentView.setText(textBuilder);
        applyTextTheme(holder.contentView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return messages == null ? 0 : messages.size();
    }

    public void setChatItemListener(ChatItemListener listener) {
        this.clickListener = listener;
    }

    public void setEntityListener(ViewerEventListener.EntityCallback listener) {
        this.entityCache = listener;
    }

    public void setItemClickHelper(ItemClickHelper helper) {
        this.itemClickHelper = helper;
    }

    /**
     * Delegates to resolveViewType, so the type depends only on the message at that position and
     * not on the position itself.
     */
    @Override
    public int getItemViewType(int position) {
        // RecyclerView only asks for positions below getItemCount(), which is 0 while the list is
        // null. So messages is non-null whenever RecyclerView calls this.
        MobileSocketEntity entity = messages.get(position);
        return resolveViewType(entity);
    }

    // Maps each socket message class to its chat item view type; anything unknown falls back to 7
    private int resolveViewType(MobileSocketEntity entity) {
        // Order matters here: the first instanceof that matches wins, so a subclass listed below
        // its parent class would never reach its own branch. A null entity matches nothing and
        // gets the fallback type. RecyclerView only recycles holders between items of the same
        // view type, so each number must stay tied to one layout.
        if (entity instanceof MobileChatMsg) {
            MobileChatMsg.Source source = ((MobileChatMsg) entity).source;
            // A chat message with no source, or whose source reports no tags, uses type 0. Type
            // 108 is only for tagged sources.
            return source != null && source.showTags() ? 108 : 0;
        } else if (entity instanceof ExternalSocketMsg) {
            return 125;
        } else if (entity instanceof LikeStarMsg) {
            return 100;
        } else if (entity instanceof MobileFollowMsg) {
            return 2;
        } else if (entity instanceof MobileShareMsg) {
            return 1;
        } else if (entity instanceof MobileSysMsg) {
            return 3;
        } else if (entity instanceof MobileLiveActChatMsg) {
            return 5;
        } else if (entity instanceof MobileBuyRichLevelMsg) {
            return 6;
        } else if (entity instanceof MobileHappyLuckMsg) {
            return 10;
        } else if (entity instanceof GroupChatInviteEntity) {
            return 140;
        } else if (entity instanceof AccomAchieveMsg) {
            return 146;
        } else if (entity instanceof LittleStarPublicEntity) {
            return 141;
        } else if (entity instanceof MobileGiftLuckMsg) {
            return 11;
        } else if (entity instanceof MobileChatGuideMsg) {
            return 8;
        } else if (entity instanceof MobileClipDollMsg) {
            return 9;
        } else if (entity instanceof SystemBroadcastMsg) {
            return 12;
        } else if (entity instanceof KoiGiftWinMsg) {
            return 91;
        } else if (entity instanceof ShooterCriticalBuffMsg) {
            return 95;
        } else if (entity instanceof FarmLuckyMsg) {
            return 98;
        } else if (entity instanceof CommonChatContentMsg) {
            return 94;
        } else if (entity instanceof LiveConventionMsg) {
            return 14;
        } else if (entity instanceof UserUpgradeNotice) {
            return 15;
        } else if (entity instanceof MobileKugouliveStorageTicketMsg) {
            return 13;
        } else if (entity instanceof HeadlineMsg) {
            return 21;
        } else if (entity instanceof MobileBusinessVoteMsg) {
            return 16;
        } else if (entity instanceof MobileSystemMsg) {
            return 20;
        } else if (entity instanceof MobileSingSupportChatMsg) {
            return 17;
        } else if (entity instanceof MobileGameBoxMsg) {
            return 18;
        } else if (entity instanceof GuardMsg) {
            return 19;
        } else if (entity instanceof ArtPkEndMsg) {
            return 26;
        } else if (entity instanceof MobilePKActionMsg) {
            return 24;
        } else if (entity instanceof PkStartTopicMsg) {
            return 25;
        } else if (entity instanceof PkStartMsg) {
            return 27;
        } else if (entity instanceof ArtPkEndRealSingVoteMsg) {
            return 30;
        } else if (entity instanceof ArtPkBoxNoticeMsg) {
            return 28;
        } else if (entity instanceof ArtPkBoxPrizeMsg) {
            return 29;
        } else if (entity instanceof AlbumSalesMsg) {
            return 32;
        } else if (entity instanceof StarDiamondMsg) {
            return 33;
        } else if (entity instanceof GetOnHourListMsg) {
            return 36;
        } else if (entity instanceof RushHourListMsg) {
            return 37;
        } else if (entity instanceof GuildPkMvpMsg) {
            return 34;
        } else if (entity instanceof GuildPkResultMsg) {
            return 35;
        } else if (entity instanceof CommentSongMsg) {
            return 39;
        } else if (entity instanceof GuardRankMsg) {
            return 38;
        } else if (entity instanceof ProgramInfoMsg) {
            return 40;
        } else if (entity instanceof SingRankMsg) {
            return 41;
        } else if (entity instanceof GameRaceNotifyChatMsg) {
            return 124;
        } else if (entity instanceof WannaListenMsg) {
            return 42;
        } else if (entity instanceof SongVoteMsg) {
            return 69;
        } else if (entity instanceof InteractiveGiftMsg) {
            return 87;
        } else if (entity instanceof BeanFanLevelUpMessage) {
            return 43;
        } else if (entity instanceof WealthGodEnterMsg) {
            return 72;
        } else if (entity instanceof WealthGodSendCoinNoticeMsg) {
            return 70;
        } else if (entity instanceof WealthGodVieCoinSuccessMsg) {
            return 71;
        } else if (entity instanceof HoursTopRankMsg) {
            return 77;
        } else if (entity instanceof TopicNoticeMsg) {
            return 78;
        } else if (entity instanceof StarCardGameMsg) {
            return 79;
        } else if (entity instanceof CollectSongMsg) {
            return 80;
        } else if (entity instanceof FansPackageChatEntity) {
            return 82;
        } else if (entity instanceof TeamPacketOpenMsg) {
            return 83;
        } else if (entity instanceof MobileChatComplainMsg) {
            return 84;
        } else if (entity instanceof OrderSongMsg) {
            return 86;
        } else if (entity instanceof AllNetGIftChatMsg) {
            return 50;
        } else if (entity instanceof ChanceGiftSocketMsg) {
            return 101;
        } else if (entity instanceof MonsterSocketMsg) {
            return 53;
        } else if (entity instanceof SongPriceModifiedMsg) {
            return 88;
        } else if (entity instanceof SprintPkSocketEntity) {
            return 89;
        } else if (entity instanceof SprintPkGiftGuideMsg) {
            return 90;
        } else if (entity instanceof ConnectMicMsg) {
            return 93;
        } else if (entity instanceof CeremonyPKGiftGuideMsg) {
            return 97;
        } else if (entity instanceof KucySparkInfoMsg) {
            return 99;
        } else if (entity instanceof GameVideoSystemMsg) {
            return 102;
        } else if (entity instanceof AutoGuessChatMsg) {
            return 105;
        } else if (entity instanceof FloatBottleEnterEntity) {
            return 103;
        } else if (entity instanceof MobileSendGiftChatMsg) {
            return 104;
        } else if (entity instanceof ExternalGiftMsg) {
            return 126;
        } else if (entity instanceof MPGameProgressChatMsg) {
            return 106;
        } else if (entity instanceof InviteStarOpenZombieKillerMPChatMsg) {
            return 107;
        } else if (entity instanceof KucyMarinesOpenMsg) {
            KucyMarinesOpenMsg kucyMarinesOpenMsg = (KucyMarinesOpenMsg) entity;
            // Type 120 is used only when a user is logged in and the message's userKugouId equals
            // that user's id. Everyone else, including logged-out viewers, gets 121. The login
            // check runs first, so when logged out neither the user id nor the message content is
            // read.
            if (SessionState.isLoggedIn() && SessionState.getUserId() == kucyMarinesOpenMsg.content.userKugouId) {
                return 120;
            } else {
                return 121;
            }
        } else if (entity instanceof NewYearCollectionManager.SendGiftSucPushMsg) {
            return 119;
        } else if (entity instanceof JadeUserReqIdentifyPushData) {
            return 131;
        } else if (entity instanceof JadePreciousItemNotificationPushData) {
            return 132;
        } else if (entity instanceof InteractBigPrizePushData) {
            return 133;
        } else if (entity instanceof InteractNormalPrizePushData) {
            return 134;
        } else if (entity instanceof FlowFissionMsg) {
            return 136;
        } else if (entity instanceof SelfPortraitMsg) {
            return 122;
        } else if (entity instanceof KuCardChatReceiveMsg) {
            return 123;
        } else if (entity instanceof GalleryGiftObtainEntity) {
            return 142;
        } else if (entity instanceof DrumGameStatusMsg) {
            return 135;
        } else if (entity instanceof LocalGameChatMessage) {
            return 143;
        } else if (entity instanceof TravelAssignspotMsg) {
            // This one message class maps to two view types: suspend-type messages use 145 and the
            // rest use 144.
            return ((TravelAssignspotMsg) entity).isSuspendType() ? 145 : 144;
        }

        return 7;
    }

    /**
     * Returns the adapter's own list, not a copy. Changes made through it show up in the adapter
     * and need a matching RecyclerView notify call.
     */
    public List<MobileSocketEntity> getMessages() {
        return messages;
    }
}
