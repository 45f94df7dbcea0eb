package com.zaltatro.dorvatia.modul.mobilelive.user.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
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
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.listener.PlateClickListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.HeadlineMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.AutoGuessChatMsg;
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
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileShakeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileShareMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSingSupportChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSysMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSystemMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MonsterSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.OrderSongMsg;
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
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.RoomStateUtils;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerEventListener;
import com.zaltatro.dorvatia.entity.FansPackageChatEntity;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.AccomAchieveViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.BaseChatViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.BaseMsgViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.BeanFanLevelUpViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.CeremonyPkGiftGuideViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.ChanceGiftViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.ChatContentHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.DrumStatusViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.GalleryGiftHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.GameRaceNotifyViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.GroupChatInviteViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.HoursTopRankViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.KuCardChatViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.LittleStarHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.LocalGameChatViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.MonsterTowerHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.MpGameProgressHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.OrderSongHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.SelfPortraitHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.SingRankHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.SprintPkGuideHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.SprintPkHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.SystemMessageHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.SystemMessageHolder2;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.SystemMessageHolder3;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.SystemMessageHolder4;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.SystemMessageViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.SystemMsgViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder.TravelSuspendViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.holder.WannaListenHolder;
import java.util.List;

/**
 * Chat list adapter for the mobile live room. Each socket message is drawn by a holder chosen from
 * its item view type; bindMessage routes on that type.
 */
public class MobileChatAdapter extends RecyclerView.Adapter {

    /**
     * Callback for row actions. The fans-plate click reports the action "FANS_PLATE" through
     * onAction.
     */
    public interface ActionListener {
        public void onAction(final String action);

        public void onActionWithData(String action, Object data);
    }

    /**
     * Backing list, indexed directly by adapter position in bindMessage. A null element is allowed
     * and is skipped when bound.
     */
    private List<MobileSocketEntity> messages;
    /**
     * Passed to every holder's applyTheme, and straight to the holders in cases 97, 124, 141 and
     * 143, which theme themselves.
     */
    private boolean nightMode;

    protected int itemType;

    private ActionListener actionListener;

    private int lastPosition;

    /**
     * Handed to holders whose rows react to later events (cases 53, 101 and 135).
     */
    private ViewerEventListener.Callback2<MobileSocketEntity> entityCache;

    /**
     * Fans-plate click state: 0 means idle and 1 means an open is pending on the handler. It is
     * set to 1 when the open is posted and back to 0 only when the open runs.
     */
    public int clickState = 0;

    private Handler handler;

    private int atBgVipColor;

    private int contentBgColor;

    protected int textColor;


    /**
     * Holder for view type 40. It only looks up its views; bindProgramInfo fills them.
     */
    private static class ProgramInfoHolder extends BaseMsgHolder {
        public TextView tagText;
        ImageView logo;
        public TextView titleText;
        public TextView timeText;
        public TextView pointNumText;
        public TextView pointStatusText;

        public ProgramInfoHolder(View itemView) {
            super(itemView);
            tagText = itemView.findViewById(R.id.fa_program_info_tag);
            logo = itemView.findViewById(R.id.fa_program_info_logo);
            titleText = itemView.findViewById(R.id.fa_program_info_title);
            timeText = itemView.findViewById(R.id.fa_program_info_time);
            pointNumText = itemView.findViewById(R.id.fa_program_info_dispoint_num);
            pointStatusText = itemView.findViewById(R.id.fa_program_info_dispoint_status);
        }

    }

    /**
     * Binds the row at position. The item view type decides both the holder cast and the entity
     * cast. Cases without an instanceof guard throw ClassCastException if the two disagree. View
     * types with no case here are themed but get no content.
     */
    public void bindMessage(BaseMsgHolder holder, int position) {

        // The position must be within messages, otherwise List.get throws.
        MobileSocketEntity entity = messages.get(position);
        // A null slot leaves the recycled view as it was, neither themed nor bound.
        if (entity == null) {
            return;
        }

        int viewType = holder.getItemViewType();
        // Theme runs before binding, so binders and the applyTextTheme calls below can still
        // change colors after the holder's defaults.
        holder.applyTheme(nightMode);
        // Read once per bind and passed to every binder that takes the flag, so the margin and the
        // content agree for this row.
        final boolean isEnable = isLargeTextEnabled();

        toggleRightMargin(isEnable, holder.itemView);

        switch (viewType) {
            case 0:
                bindMessage2((BubbleMsgHolder) holder, (MobileChatMsg) entity, isEnable);
                break;

            case 1:
                bindShareMsg((ShareMsgHolder) holder, (MobileShareMsg) entity, isEnable);
                break;

            case 2:
                if (entity instanceof MobileFollowMsg) {
                    // Which follow layout is used depends on the current follow-card style, not on
                    // the entity. If the holder was created under the other style, neither branch
                    // matches and the row is left unbound until it is recreated.
                    if (RoomStateUtils.isFollowCardStyle()) {
                        if (holder instanceof FollowMsgHolder) {
                            bindFollowMsg((FollowMsgHolder) holder, (MobileFollowMsg) entity, isEnable);
                        }
                    } else if (holder instanceof FollowMsgHolder2) {
                        bindFollowTextMsg((FollowMsgHolder2) holder, (MobileFollowMsg) entity, isEnable);
                    }
                }

                break;

            case 3:
                bindSysMsg((NoticeSysHolder) holder, (MobileSysMsg) entity, isEnable);
                break;

            case 5:
                bindLiveActChat((ContentHolder) holder, (MobileLiveActChatMsg) entity, isEnable);
                break;

            case 6:
                bindBuyRichLevel((SimpleTextViewHolder) holder, (MobileBuyRichLevelMsg) entity, isEnable);
                break;

            case 7:
                // Only the entity type is checked here; the holder cast to SprintPkHolderAlias is
                // still unguarded.
                if (entity instanceof MobileShakeMsg) {
                    bindShakeMsg((SprintPkHolderAlias) holder, (MobileShakeMsg) entity, isEnable);
                }
                break;

            case 8:
                bindGuideMsg((GuideHolder) holder, (MobileChatGuideMsg) entity, isEnable);
                break;

            case 9:  //抓娃娃消息
                bindClipDollMsg((ContentTextHolder2) holder, (MobileClipDollMsg) entity, isEnable);
                break;

            case 10:
                bindHappyLuck((ContentViewHolder) holder, (MobileHappyLuckMsg) entity, isEnable);
                break;

            case 11:
                bindGiftLuck((RedPacketViewHolder) holder, (MobileGiftLuckMsg) entity, isEnable);
                break;

            case 12:

                bindSystemBroadcast((RedPacketViewHolder) holder, (SystemBroadcastMsg) entity, isEnable);
                break;

            case 13:
                bindTicketMsg((SysMsgHolder) holder, (MobileKugouliveStorageTicketMsg) entity, isEnable);
                break;

            case 14: {
                bindLiveConvention((TopSysMsgHolder) holder, (LiveConventionMsg) entity, isEnable);
                break;
            }
            case 15: {
                bindUserUpgrade((UserUpgradeHolder) holder, (UserUpgradeNotice) entity, isEnable);
                break;
            }
            // Cases 16 to 20 share RedPacketViewHolder but skip binding when the entity is not of
            // the expected class, instead of throwing.
            case 16:
                if (entity instanceof MobileBusinessVoteMsg) {
                    bindBusinessVote((RedPacketViewHolder) holder, (MobileBusinessVoteMsg) entity, isEnable);
                }
                break;
            case 17:
                if (entity instanceof MobileSingSupportChatMsg) {
                    bindSingSupport((RedPacketViewHolder) holder, (MobileSingSupportChatMsg) entity, isEnable);
                }
                break;
            case 18:
                if (entity instanceof MobileGameBoxMsg) {
                    bindGameBoxMsg((RedPacketViewHolder) holder, (MobileGameBoxMsg) entity, isEnable);
                }
                break;
            case 19:
                if (entity instanceof GuardMsg) {
                    bindGuard((RedPacketViewHolder) holder, (GuardMsg) entity, isEnable);
                }
                break;
            case 20:
                if (entity instanceof MobileSystemMsg) {
                    bindSystemMsg((RedPacketViewHolder) holder, (MobileSystemMsg) entity, isEnable);
                }
                break;
            case 21:
                bindHeadline((HeadlineViewHolder) holder, (HeadlineMsg) entity, isEnable);
                break;
            case 24:
                bindPkAction((PkActionHolder) holder, (MobilePKActionMsg) entity, isEnable);
                break;
            case 25:
                bindPkTopic((PkTopicHolder) holder, (PkStartTopicMsg) entity, isEnable);
                break;
            case 26:
                bindArtPkEnd((SysMsgHolder2) holder, (ArtPkEndMsg) entity, isEnable);
                break;
            case 27:
                // The entity is passed without a cast, so any MobileSocketEntity is accepted for
                // this type.
                bindPkStart((RedPacketViewHolder) holder, entity, isEnable);
                break;
            case 28:
                bindBoxNotice((RedPacketViewHolder) holder, (ArtPkBoxNoticeMsg) entity, isEnable);
                break;
            case 29:
                bindBoxPrize((RedPacketViewHolder) holder, (ArtPkBoxPrizeMsg) entity, isEnable);
                break;
            case 30:
                bindVoteResult((WhiteSysMsgHolder) holder, (ArtPkEndRealSingVoteMsg) entity, isEnable);
                break;
            case 32:
                if (entity instanceof AlbumSalesMsg) {
                    bindAlbumSales((AlbumMsgHolder) holder, (AlbumSalesMsg) entity, isEnable);
                }
                break;
            case 33:
                bindStarDiamond((StarDiamondHolder) holder, (StarDiamondMsg) entity, isEnable);
                break;
            case 34:
                bindPkMvp((GuideMsgHolder) holder, (GuildPkMvpMsg) entity, isEnable);
                break;
            case 35:
                bindPkResult((GuildPkResultHolder) holder, (GuildPkResultMsg) entity, isEnable);
                break;
            case 36:
                bindOnHourList((RedPacketViewHolder) holder, (GetOnHourListMsg) entity, isEnable);
                break;
            case 37:
                bindRushHour((RedPacketViewHolder) holder, (RushHourListMsg) entity, isEnable);
                break;
            case 38: {
                // Holder-side bind methods take only the large-text flag, not night mode. The
                // adapter's text theme is therefore applied here, after the content is set.
                BaseMsgViewHolder guardRankHolder = (BaseMsgViewHolder) holder;
                guardRankHolder.bind((GuardRankMsg) entity, isEnable);
                applyTextTheme(guardRankHolder.mobileContentText);
                break;
            }
            case 39:
                bindCommentMessage((RedPacketViewHolder) holder, (CommentSongMsg) entity, isEnable);
                break;

            case 40:
                bindProgramInfo((ProgramInfoHolder) holder, (ProgramInfoMsg) entity, isEnable);
                break;

            case 41: {
                // Three text views of this holder follow the adapter's text theme, not only the
                // content line.
                SingRankHolder singRankHolder = (SingRankHolder) holder;
                singRankHolder.bind((SingRankMsg) entity, isEnable);
                applyTextTheme(singRankHolder.mobileContentText);
                applyTextTheme(singRankHolder.nameText);
                applyTextTheme(singRankHolder.statusText);
                break;
            }
            case 42: {
                final WannaListenHolder wannaListenHolder = (WannaListenHolder) holder;
                wannaListenHolder.bind(this, (WannaListenMsg) entity, isEnable);
                applyTextTheme(wannaListenHolder.mobileContentText);
                break;
            }
            case 43: {
                BeanFanLevelUpViewHolder beanFanHolder = (BeanFanLevelUpViewHolder) holder;
                beanFanHolder.bind((BeanFanLevelUpMessage) entity, isEnable);
                applyTextTheme(beanFanHolder.mobileContentText);
                break;
            }
            // Cases 50, 53, 86, 99 and 101 bind only when the entity matches. A mismatch leaves
            // the themed but empty row.
            case 50:
                if (entity instanceof AllNetGIftChatMsg) {
                    SystemMsgViewHolder systemHolder = (SystemMsgViewHolder) holder;
                    systemHolder.bindMessage((AllNetGIftChatMsg) entity);
                    applyTextTheme(systemHolder.mobileContentText);
                }
                break;
            case 53:
                if (entity instanceof MonsterSocketMsg) {
                    ((MonsterTowerHolder) holder).bind((MonsterSocketMsg) entity, entityCache);
                }
                break;
            // Shares BubbleMsgHolder with cases 0, 108 and 125, but each case uses a different
            // binder.
            case 69:
                bindSongVote((BubbleMsgHolder) holder, (SongVoteMsg) entity, isEnable);
                break;
            // Types 70 and 71 share one plain-text path. The wealth-god entity class picks which
            // content field is read.
            case 70:
            case 71: {
                // Stays empty when the entity is none of the three wealth-god classes. The row is
                // still bound, with empty text.
                String content = "";
                if (entity instanceof WealthGodEnterMsg) {
                    content = ((WealthGodEnterMsg) entity).content.content;
                } else if (entity instanceof WealthGodSendCoinNoticeMsg) {
                    content = ((WealthGodSendCoinNoticeMsg) entity).content.content;
                } else if (entity instanceof WealthGodVieCoinSuccessMsg) {
                    content = ((WealthGodVieCoinSuccessMsg) entity).content.content;
                }
                bindPlainText(((RedPacketViewHolder) holder), content, isEnable);
                break;
            }
            case 77: {
                HoursTopRankViewHolder hoursTopRankHolder = (HoursTopRankViewHolder) holder;
                hoursTopRankHolder.bind((HoursTopRankMsg) entity, isEnable);
                applyTextTheme(hoursTopRankHolder.mobileContentText);
                applyTextTheme(hoursTopRankHolder.nameText);
                break;
            }
            case 78:
                bindTopicNotice(((RedPacketViewHolder) holder), (TopicNoticeMsg) entity, isEnable);
                break;
            case 79: {
                bindStarCardGame(((StarCardGameHolder) holder), (StarCardGameMsg) entity, isEnable);
                break;
            }
            case 80: {
                if (entity instanceof CollectSongMsg) {
                    // A null content skips binding entirely, so the row keeps whatever the
                    // recycled view last showed.
                    CollectSongMsg.Content content = ((CollectSongMsg) entity).content;
                    if (content != null) {
                        String msg;
                        StringBuilder sb = new StringBuilder();
                        // Truncation writes back into the entity, so later binds see the shortened
                        // name. A second pass is a no-op: an 11-char name becomes its first 10
                        // chars plus "..." (13 chars), and truncating that again gives the same
                        // string.
                        if (content.songName != null && content.songName.length() > 10) {
                            content.songName = content.songName.substring(0, 10) + "...";
                        }
                        // Status 2 uses the wording that includes the singer name. Every other
                        // status, including unknown values, uses the shorter wording without it.
                        if (content.status == 2) {
                            // StringBuilder appends a null name as the text "null".
                            sb.append(content.userName);
                            sb.append(" 已预约下载 ");
                            sb.append(content.singerName);
                            sb.append(" 演唱的 《");
                            sb.append(content.songName);
                            sb.append("》");
                        } else {
                            sb.append(content.userName);
                            sb.append(" 收藏了 《");
                            sb.append(content.songName);
                            sb.append("》");
                        }
                        msg = sb.toString();
                        ((ChatContentHolder) holder).bindContent(this, msg, isEnable);
                        applyTextTheme(((ChatContentHolder) holder).mobileContentText);
                    }
                }
                break;
            }
            case 82:
                bindRedPacketMsg(((RedPacketViewHolder) holder), (FansPackageChatEntity) entity, isEnable);
                break;
            case 83:   //战队红包
                bindTeamPacketMsg(((RedPacketViewHolder) holder), (TeamPacketOpenMsg) entity, isEnable);
                break;
            case 84:
                bindComplainMessage(((RedPacketViewHolder) holder), (MobileChatComplainMsg) entity, isEnable);
                break;
            case 86:
                if (entity instanceof OrderSongMsg) {
                    OrderSongHolder orderSongHolder = (OrderSongHolder) holder;
                    orderSongHolder.bind((OrderSongMsg) entity, isEnable);
                    applyTextTheme(orderSongHolder.mobileContentText);
                }
                break;
            case 87: { //互动礼物
                bindInteractiveGift(((RedPacketViewHolder) holder), (InteractiveGiftMsg) entity, isEnable);
                break;
            }
            case 88:
                if (entity instanceof SongPriceModifiedMsg) {
                    bindPlainText((RedPacketViewHolder) holder, ((SongPriceModifiedMsg) entity).getContentMessage(), isEnable);
                }
                break;
            case 89:
                // Both the entity and the holder are checked, so a mismatched recycled holder is
                // left untouched, not cast.
                if (entity instanceof SprintPkSocketEntity) {
                    if (holder instanceof SprintPkHolder) {
                        SprintPkHolder sprintPkHolder = (SprintPkHolder) holder;
                        sprintPkHolder.bind((SprintPkSocketEntity) entity);
                        applyTextTheme(sprintPkHolder.mobileContentText);
                    }
                }
                break;
            case 90:
                if (entity instanceof SprintPkGiftGuideMsg) {
                    if (holder instanceof SprintPkGuideHolder) {
                        SprintPkGuideHolder sprintPkGuideHolder = (SprintPkGuideHolder) holder;
                        sprintPkGuideHolder.bind((SprintPkGiftGuideMsg) entity);
                        applyTextTheme(sprintPkGuideHolder.mobileContentText);
                    }
                }
                break;
            case 91:
                bindKoiGiftWin((RedPacketViewHolder) holder, (KoiGiftWinMsg) entity, isEnable);
                break;
            case 93:
                bindConnectMic((RedPacketViewHolder) holder, (ConnectMicMsg) entity);
                break;
            case 94:
                bindCommonMsg((RedPacketViewHolder) holder, (CommonChatContentMsg) entity);
                break;
            case 95:
                showShooterCriticalMsg((RedPacketViewHolder) holder, (ShooterCriticalBuffMsg) entity, isEnable);
                break;
            case 97:
                // This holder themes itself from nightMode instead of via applyTextTheme.
                if (entity instanceof CeremonyPKGiftGuideMsg && holder instanceof CeremonyPkGiftGuideViewHolder) {
                    ((CeremonyPkGiftGuideViewHolder) holder).bind((CeremonyPKGiftGuideMsg) entity, nightMode);
                }
                break;
            case 98:
                showFarmLuckyMsg((RedPacketViewHolder) holder, (FarmLuckyMsg) entity, isEnable);
                break;
            case 99:
                if (entity instanceof KucySparkInfoMsg) {
                    bindKucySpark((SimpleTextHolder) holder, ((KucySparkInfoMsg) entity));
                }
                break;
            case 100:
                if (entity instanceof LikeStarMsg && holder instanceof RedPacketViewHolder) {
                    bindLikeStar((RedPacketViewHolder) holder, (LikeStarMsg) entity);
                }
                break;
            case 101:
                if (entity instanceof ChanceGiftSocketMsg) {
                    ChanceGiftViewHolder chanceGiftHolder = (ChanceGiftViewHolder) holder;
                    chanceGiftHolder.bindGift(nightMode, (ChanceGiftSocketMsg) entity, entityCache);
                    applyTextTheme(chanceGiftHolder.mobileContentText);
                }
                break;
            case 102:
                if (entity instanceof GameVideoSystemMsg) {
                    bindGameVideoTitle((RedPacketViewHolder) holder, (GameVideoSystemMsg) entity);
                }
                break;
            case 103:
                if (entity instanceof FloatBottleEnterEntity) {
                    bindFloatBottle((RedPacketViewHolder) holder, (FloatBottleEnterEntity) entity, isEnable);
                }
                break;
            case 104:
                bindSendGift((SystemMessageViewHolder) holder, (MobileSendGiftChatMsg) entity, isEnable);
                break;
            case 105: {
                showAutoGuessMsg((RedPacketViewHolder) holder, (AutoGuessChatMsg) entity, isEnable);
                break;
            }
            case 106:{
                if (holder instanceof MpGameProgressHolder) {
                    if (entity instanceof MPGameProgressChatMsg) {
                        bindMPGameProgress((MpGameProgressHolder) holder, (MPGameProgressChatMsg) entity);
                    }
                }
                break;
            }
            case 107:{
                if (holder instanceof MpGameProgressHolder) {
                    if (entity instanceof InviteStarOpenZombieKillerMPChatMsg) {
                        bindInviteStarZombie((MpGameProgressHolder) holder, (InviteStarOpenZombieKillerMPChatMsg) entity);
                    }
                }
                break;
            }
            // Same entity class and holder as case 0, bound through bindChatMsg instead of
            // bindMessage2. The view type alone decides which one.
            case 108:
                bindChatMsg((BubbleMsgHolder) holder, (MobileChatMsg) entity, isEnable);
                break;
            // Types 120 and 121 both carry KucyMarinesOpenMsg. 120 draws it in a
            // BaseChatViewHolder and 121 in a RedPacketViewHolder.
            case 120: {
                if (entity instanceof KucyMarinesOpenMsg) {
                    ((BaseChatViewHolder) holder).bindMarinesOpen(((KucyMarinesOpenMsg) entity));
                }
                break;
            }
            case 121: {
                if (entity instanceof KucyMarinesOpenMsg) {
                    bindMarinesOpen((RedPacketViewHolder) holder, (KucyMarinesOpenMsg) entity);
                }
                break;
            }
            case 122: {
                if (entity instanceof SelfPortraitMsg && holder instanceof SelfPortraitHolder) {
                    bindSelfPortrait((SelfPortraitHolder) holder, (SelfPortraitMsg) entity, isEnable);
                }
                break;
            }
            case 123: {
                if (entity instanceof KuCardChatReceiveMsg) {
                    ((KuCardChatViewHolder) holder).bindData(((KuCardChatReceiveMsg) entity));
                }
                break;
            }
            case 124: {
                ((GameRaceNotifyViewHolder) holder).bind(((GameRaceNotifyChatMsg) entity), nightMode, isEnable);
                break;
            }
            case 125: {
                bindExternalMsg((BubbleMsgHolder) holder, (ExternalSocketMsg) entity, isEnable);
                break;
            }
            case 126: {
                bindExternalGift((SystemMessageViewHolder) holder, (ExternalGiftMsg) entity, isEnable);
                break;
            }
            case 131: {
                if (entity instanceof JadeUserReqIdentifyPushData && holder instanceof SystemMessageHolder4) {
                    bindIdentifyMsg((SystemMessageHolder4) holder, (JadeUserReqIdentifyPushData) entity, isEnable);
                }
                break;
            }
            case 132: {
                if (entity instanceof JadePreciousItemNotificationPushData && holder instanceof SystemMessageHolder3) {
                    bindPreciousMsg((SystemMessageHolder3) holder, (JadePreciousItemNotificationPushData) entity, isEnable);
                }
                break;
            }
            case 133: {
                // Any exception thrown while binding is swallowed. The row keeps its theme and
                // whatever content was set before the failure, and the list keeps scrolling.
                if (entity instanceof InteractBigPrizePushData && holder instanceof SystemMessageHolder) {
                    try {
                        bindBigRewardMsg((SystemMessageHolder) holder, (InteractBigPrizePushData) entity, isEnable);
                    } catch (Exception e) {
                        // Returning here skips nothing else, because the switch is the last step
                        // of this method.
                        return;
                    }
                }
                break;
            }
            case 134: {
                if (entity instanceof InteractNormalPrizePushData && holder instanceof SystemMessageHolder2) {
                    try {
                        bindNormalRewardMsg((SystemMessageHolder2) holder, (InteractNormalPrizePushData) entity, isEnable);
                    } catch (Exception e) {
                        return;
                    }
                }
                break;
            }
            case 135: {
                if (entity instanceof DrumGameStatusMsg && holder instanceof DrumStatusViewHolder) {
                    ((DrumStatusViewHolder) holder).bindData(((DrumGameStatusMsg) entity),entityCache);
                }
                break;
            }

            case 136: {
                if (entity instanceof FlowFissionMsg) {
                    bindFlowFission((RedPacketViewHolder) holder, (FlowFissionMsg) entity);
                }
                break;
            }
            case 140: {
                if (entity instanceof GroupChatInviteEntity) {
                    ((GroupChatInviteViewHolder) holder)
                            .bind((GroupChatInviteEntity) entity);
                }
                break;
            }
            case 141:{
                if (holder instanceof LittleStarHolder) {
                    if (entity instanceof LittleStarPublicEntity) {
                        ((LittleStarHolder) holder).bindStar(((LittleStarPublicEntity) entity),nightMode);
                    }
                }
                break;
            }
            case 142:{

                  if (entity instanceof GalleryGiftObtainEntity) {
                      bindGiftMsg((GalleryGiftHolder) holder, (GalleryGiftObtainEntity) entity, isEnable);
                  }
                break;
            }
            case 143: {
                if (holder instanceof LocalGameChatViewHolder) {
                    if (entity instanceof LocalGameChatMessage) {
                        ((LocalGameChatViewHolder) holder).bind((LocalGameChatMessage) entity, nightMode);
                    }
                }
                break;
            }
            case 144:{
                // Types 144 and 145 share TravelAssignspotMsg. 144 shows it as a red-packet line
                // and 145 in a TravelSuspendViewHolder.
                if (entity instanceof TravelAssignspotMsg && holder instanceof RedPacketViewHolder){
                    bindTravelGiftMessage((RedPacketViewHolder)holder,(TravelAssignspotMsg) entity,isEnable);
                }
                break;
            }
            case 145:{
                if (entity instanceof TravelAssignspotMsg && holder instanceof TravelSuspendViewHolder){
                    ((TravelSuspendViewHolder)holder).bind((TravelAssignspotMsg) entity);
                }
                break;
            }
            case 146:{
                // A new listener is created on each bind. It reads actionListener and clickState
                // when clicked, not when bound.
                if (entity instanceof AccomAchieveMsg) {
                    PlateClickListener plateListener = new PlateClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Without an ActionListener a click does nothing and clickState is not
                            // touched.
                            if (actionListener != null) {
                                // a second click while the first is still pending cancels it
                                if (!ClickThrottle.tryAcquire300ms() && clickState == 1) {
                                    // Clears every pending callback and message on the adapter
                                    // handler, not just the pending plate open.
                                    getHandler().removeCallbacksAndMessages(null);
                                    refreshLargeText();
                                }else{
                                    // Marks an open as pending so that a quick second click can
                                    // cancel it.
                                    clickState = 1;
                                    // The 350 ms delay is longer than the 300 ms throttle window,
                                    // so a second click within that window arrives while the open
                                    // is still pending.
                                    getHandler().postDelayed(() -> openFansPlate(), 350L);
                                }
                            }
                        }

                        private void openFansPlate() {
                            // Reset before notifying, so a click handled during onAction starts
                            // again from idle.
                            clickState = 0;
                            actionListener.onAction("FANS_PLATE");
                        }
                    };
                    ((AccomAchieveViewHolder) holder).bindData((AccomAchieveMsg) entity, plateListener);
                }
                break;
            }
        }

    }

    /**
     * Click callback for user chat rows. It receives the row's view type so the receiver can tell
     * layouts of the same message apart.
     */
    public interface ChatMsgClickListener {
        void onChatMsgAction(MobileChatMsg msg, int viewType);
    }

    public interface ChatListCallback {
        void onCallback();
    }

    /**
     * Hooks for entity-level events. canHandleEntity lets the receiver claim an entity.
     */
    public interface EntityEventListener {
        void onExternalMsg(ExternalSocketMsg msg);

        void onEntityClick(MobileSocketEntity entity);

        void onEntityLongClick(MobileSocketEntity entity);

        void onEntityShow(MobileSocketEntity entity);

        boolean canHandleEntity(MobileSocketEntity entity);
    }

    /**
     * Holder for view type 33. The whole item view is kept as contentView.
     */
    public static class StarDiamondHolder extends BaseMsgHolder {
        View contentView;

        public StarDiamondHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            mobileContentText = (TextView) itemView.findViewById(R.id.fa_liveroom_chat_star_diamond_text);
        }
    }


    /**
     * Holder for view type 34. It shares the R.id.fa_sys_msg text id with the system-message
     * holders.
     */
    public static class GuideMsgHolder extends BaseMsgHolder {
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        View topView;

        public GuideMsgHolder(View itemView) {
            super(itemView);
            mobileContentText = (TextView) itemView.findViewById(R.id.fa_sys_msg);
            topView=itemView.findViewById(R.id.fa_top);
        }

        /**
         * Night mode uses the pc-styled item background and guide color; day mode uses the
         * mobile-styled pair. topView must exist in the layout.
         */
        @Override
        public void applyTheme(boolean isNightMode) {

            Context context=itemView.getContext();
            if (isNightMode){

                topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                mobileContentText.setTextColor(context.getResources().getColor(R.color.fa_liveroom_chat_msg_guide));
            }else{
                topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
                mobileContentText.setTextColor(context.getResources().getColor(R.color.fa_liveroom_chat_msg_guide_));
            }

        }
    }

    /**
     * Plain system-message holder for view type 13. It keeps the base applyTheme.
     */
    public static class SysMsgHolder extends BaseMsgHolder {
        public SysMsgHolder(View itemView) {
            super(itemView);
            mobileContentText = (TextView) itemView.findViewById(R.id.fa_sys_msg);
        }
    }

    /**
     * Holder for view type 32. Album rows span the full width, with no side margins.
     */
    public static class AlbumMsgHolder extends BaseMsgHolder {
        public AlbumMsgHolder(View itemView) {
            super(itemView);
            // Margins are cleared once, when the holder is created, not on each bind. The layout
            // params must be MarginLayoutParams or the cast throws.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            // Params can be null if the view was inflated without a parent. The margins are then
            // left to the layout.
            if (layoutParams != null) {
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
            }
            mobileContentText = (TextView) itemView.findViewById(R.id.fa_album_msg);
        }

        /**
         * Sets both the background and the text color on each bind, so a recycled row follows the
         * current mode.
         */
        @Override
        public void applyTheme(boolean nightMode) {

            if (nightMode){

                itemView.setBackgroundResource(R.drawable.fa_pc_liveroom_chat_system_item_bg);
                mobileContentText.setTextColor(mobileContentText.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));

            }else{
                itemView.setBackgroundResource(R.drawable.fa_mobile_liveroom_chat_system_item_bg);
               mobileContentText.setTextColor(mobileContentText.getResources().getColor(R.color.fa_mobile_liveroom_chatlist_system_textcolor));

            }
        }
    }

    /**
     * Holder for view type 26 (art PK end).
     */
    public static class SysMsgHolder2 extends BaseMsgHolder {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        View topView;
        public SysMsgHolder2(View itemView) {
            super(itemView);
            mobileContentText = (TextView) itemView.findViewById(R.id.fa_sys_msg);
            topView=itemView.findViewById(R.id.fa_top);
        }

        /**
         * Day mode colors the text with the user-name color, not the system text color used at
         * night.
         */
        @Override
        public void applyTheme(boolean nightMode) {
            if (nightMode){

                topView.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
                mobileContentText.setTextColor(mobileContentText.getResources().getColor(R.color.fa_pc_liveroom_chatlist_system_textcolor));
            }else{
                topView.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
                mobileContentText.setTextColor(mobileContentText.getResources().getColor(R.color.fa_mobile_live_room_chat_user_name));
            }
        }
    }

    /**
     * Holder for view type 30. The text is set to white once, in the constructor. It does not
     * override applyTheme, so only the base theming runs on each bind.
     */
    public static class WhiteSysMsgHolder extends BaseMsgHolder {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        View topView;
        public WhiteSysMsgHolder(View itemView) {
            super(itemView);
            topView=itemView.findViewById(R.id.fa_top);
            mobileContentText = (TextView) itemView.findViewById(R.id.fa_sys_msg);
            mobileContentText.setTextColor(mobileContentText.getResources().getColor(R.color.fa_white));
        }
    }

}
