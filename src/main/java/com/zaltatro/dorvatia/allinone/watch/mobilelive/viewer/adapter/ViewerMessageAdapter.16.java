package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;
import androidx.recyclerview.widget.RecyclerView;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.watch.beanFan.entity.BeanFanLevelUpMessage;
import com.zaltatro.dorvatia.allinone.watch.bossteam.liveroom.chat.TeamPacketOpenMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.FarmLuckyMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.FlowFissionMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.InteractiveGiftMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.KoiGiftWinMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.PKBoxMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.ShooterCriticalBuffMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.SystemBroadcastMsg;
import com.zaltatro.dorvatia.allinone.watch.drum.protocol.DrumGameStatusMsg;
import com.zaltatro.dorvatia.allinone.watch.fansteam.accompany.entity.AccomAchieveMsg;
import com.zaltatro.dorvatia.allinone.watch.fansteam.entity.ChatFollowRemindEntity;
import com.zaltatro.dorvatia.allinone.watch.fansteam.entity.ChatNewClothesEntity;
import com.zaltatro.dorvatia.allinone.watch.fansteam.entity.FansChatMsg;
import com.zaltatro.dorvatia.allinone.watch.game.entity.GameAnswerResultMsg;
import com.zaltatro.dorvatia.allinone.watch.game.entity.GameNotificationMsg;
import com.zaltatro.dorvatia.allinone.watch.gameliveroom.gamerace.entity.GameRaceNotifyChatMsg;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GalleryGiftObtainEntity;
import com.zaltatro.dorvatia.allinone.watch.groupchat.fansgroup.GroupChatInviteEntity;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardCustomMsg;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardMsg;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardOpenMsg;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardRankMsg;
import com.zaltatro.dorvatia.allinone.watch.highlightscense.entity.HighLightScenseJoinRecordMsg;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractBigPrizePushData;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractNormalPrizePushData;
import com.zaltatro.dorvatia.allinone.watch.intimacygame.chat.IntiGameChatEntity;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadePreciousItemNotificationPushData;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeUserReqIdentifyPushData;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.BallonBoxOpenSuccessMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.WorShipEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.SprintPkSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bottle.entity.FloatBottleEnterEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.KgLiveInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.ProgramInfoMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.entity.KuCardChatBuyMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.entity.KuCardChatReceiveMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucyMarinesOpenMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.LittleStarPublicEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.socket.MPStreamMessage;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.socket.MPSystemMessage;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.HeadlineMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.singer.SingerIntroMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.FollowGuideEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.AlbumCrowdfundingMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.AlbumSalesMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.AllNetGIftChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.AllRecomSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ArtPkBoxNoticeExtMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ArtPkBoxNoticeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ArtPkBoxPrizeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ArtPkEndMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ArtPkEndRealSingVoteMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.CeremonyPKGiftGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ChanceGiftSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ChatShopBuyProductMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ChatWeekGameEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.CollectSongMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.CombinedVipMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.CommentSongMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ConnectMicMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.DiversionAwardPromptMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.EmotionMessageBoardMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ExternalGiftMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ExternalSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.FollowRemindMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.FxSongSquareMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GameVideoSystemMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GetFxAppGiftGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GetOnHourListMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GetRedPacketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GiftLotteryMSg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GiftNamingSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GuildPkGiftGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GuildPkMvpMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GuildPkResultMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.HoursTopRankMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.InviteStarOpenZombieKillerMPChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.KucySparkInfoMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LikeStarMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LiveTitleNoticeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LocalGameChatMessage;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MPGameProgressChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MiniProgramInvitationMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileActMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileActivieLuckyMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileBusinessVoteMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileBuyRichLevelMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatComplainMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileClipDollMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileEnterRoomMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileFollowMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileGameBoxMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileGameLuckyMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileGiftLuckMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileGuideSendGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileHappyLuckMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileIdentifySingMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileKugouliveStorageTicketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileLiveActChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobilePKActionMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSendGiftChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileShareMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSingSupportChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSongGiftNoticeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSongNoticeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileStarFollowerMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileStarFollowerSpMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSysMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSystemMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MonsterSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MusicGuessChatTipsMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MysteryTipsMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.NewTaskCenterTipsMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.NewUserGreetingMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.NftGiftChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.OcGuideFollowMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.OcGuideSubscribeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.OrderSongMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PKAdditionConfigMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyMicNoticeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyRoomBecomeVipEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyRoomHostGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyRoomReachVipStandardEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyRoomUserFollowMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PkStartMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PkVoteGiftFirstMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.RoomBroadCastMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.RushHourListMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SelfPortraitMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SendRedPacketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SingRankMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SingSongEnterChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SingSongUserWantListenChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongListFinishSingEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongPriceModifiedMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongRewardTipsMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongVoteMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SprintPkGiftGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.StarCardGameMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.StarDiamondMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.StarOpenMessageMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.StarTaskFinishMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.StarTaskUpdateMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.TopicNoticeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.TravelAssignspotMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.WannaListenMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.WealthGodRobbingSuccessMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.XunbaoCritTipsMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ZombieKillerGiftChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.CommonChatContentMsg;
import com.zaltatro.dorvatia.allinone.watch.music.entity.MusicSongGuidePublicEntity;
import com.zaltatro.dorvatia.allinone.watch.nft.NewYearCollectionManager;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrCrownVoteMsg;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrRelationUpgradeMsg;
import com.zaltatro.dorvatia.allinone.watch.randomnames.entity.LocalRandomNicknameMsg;
import com.zaltatro.dorvatia.entity.FansPackageChatEntity;

/**
 * Chat list adapter. getMsgType picks the row type for each socket message by its runtime class.
 */
public class ViewerMessageAdapter extends RecyclerView.Adapter {
    public boolean enabled = false;

    /** Maps a socket message to the view type of its chat row. */
    public int getMsgType(MobileSocketEntity message) {
        // The checks run top to bottom and the first matching instanceof wins. If a class here
        // extends another class in this chain, its branch must stay above the parent's branch, or
        // it will get the parent's type. A null message matches no branch and falls through to 22.
        if (message instanceof LikeStarMsg) {
            return 110;
        } else if (message instanceof FxSongSquareMsg) {
            return 34;
        } else if (message instanceof ChatFollowRemindEntity) {
            return 108;
        } else if (message instanceof FansChatMsg) {
            return 114;
        } else if (message instanceof IntiGameChatEntity) {
            return 134;
        } else if (message instanceof GroupChatInviteEntity) {
            return 142;
        } else if (message instanceof MobileChatMsg) {
            MobileChatMsg.Source source = ((MobileChatMsg) message).source;
            // Plain chat rows depend on their source: 151 only when a source is present and
            // showTags() returns true. A missing source, or one whose showTags() is false, gives
            // 0. For example, a MobileChatMsg with a null source is 0.
            return source != null && source.showTags() ? 151 : 0;
        } else if (message instanceof MobileStarFollowerMsg) {
            return 1;
        } else if (message instanceof MobileStarFollowerSpMsg) {
            return 2;
        } else if (message instanceof FollowGuideEntity) {
            return 135;
        } else if (message instanceof MobileSingSupportChatMsg) {
            return 4;
        } else if (message instanceof MobileSongNoticeMsg) {
            return 5;
        } else if (message instanceof MobileSongGiftNoticeMsg) {
            return 7;
        } else if (message instanceof MobileIdentifySingMsg) {
            return 6;
        } else if (message instanceof MobileGuideSendGiftEntity) {
            return 8;
        } else if (message instanceof MobileFollowMsg) {
            return 12;
        } else if (message instanceof MobileShareMsg) {
            return 11;
        } else if (message instanceof MobileSysMsg) {
            return 28;
        } else if (message instanceof MusicGuessChatTipsMsg) {
            return 138;
        } else if (message instanceof MobileLiveActChatMsg) {
            return 17;
        } else if (message instanceof MobileBuyRichLevelMsg) {
            return 21;
        } else if (message instanceof MobileHappyLuckMsg) {
            return 15;
        } else if (message instanceof MobileGameBoxMsg) {
            return 16;
        } else if (message instanceof MobileGiftLuckMsg) {
            return 14;
        } else if (message instanceof MobileChatGuideMsg) {
            return 23;
        } else if (message instanceof MobileClipDollMsg) {
            return 18;
        } else if (message instanceof SystemBroadcastMsg) {
            return 24;
        } else if (message instanceof KoiGiftWinMsg) {
            return 97;
        } else if (message instanceof ShooterCriticalBuffMsg) {
            return 100;
        } else if (message instanceof FarmLuckyMsg) {
            // Values of 1000 and above are used alongside the low numbers in one shared pool. A
            // new type must avoid every number already returned in this method, or two message
            // classes would be drawn with the same row.
            return 1007;
        } else if (message instanceof CommonChatContentMsg) {
            return 99;
        } else if (message instanceof MobileKugouliveStorageTicketMsg) {
            return 25;
        } else if (message instanceof MobileActMsg) {
            return 27;
        } else if (message instanceof MobileSystemMsg) {
            return 26;
        } else if (message instanceof MobileActivieLuckyMsg) {
            return 19;
        } else if (message instanceof MobileGameLuckyMsg) {
            return 20;
        } else if (message instanceof HeadlineMsg) {
            return 33;
        } else if (message instanceof GuardMsg) {
            return 30;
        } else if (message instanceof GuardCustomMsg || message instanceof GuardRankMsg) {
            // A GuardRankMsg is 31 only when isSelfRankMsg accepts it. Otherwise it is 94.
            if (message instanceof GuardRankMsg && !isSelfRankMsg((GuardRankMsg) message)) {
                return 94;
            }
            return 31;
        } else if (message instanceof GuardOpenMsg) {
            // The login check comes first, so a logged-out viewer always gets 104 and content is
            // never read. When logged in, content must be non-null. The message's userId is
            // compared against GlobalUser.getUserId(): a match gives 105, anything else 104.
            if (GlobalUser.isLogin() && GlobalUser.getUserId() == ((GuardOpenMsg) message).content.userId) {
                return 105;
            } else {
                return 104;
            }
        } else if (message instanceof SongListFinishSingEntity) {
            return 32;
        } else if (message instanceof PKBoxMsg) {
            return 36;
        } else if (message instanceof SingerIntroMsg) {
            return 35;
        } else if (message instanceof MobileBusinessVoteMsg) {
            return 37;
        } else if (message instanceof GameAnswerResultMsg) {
            return 46;
        } else if (message instanceof GameNotificationMsg) {
            return 47;
        } else if (message instanceof KgLiveInfoEntity) {
            return 38;
        } else if (message instanceof ArtPkEndMsg) {
            return 43;
        } else if (message instanceof MobilePKActionMsg) {
            return 39;
        } else if (message instanceof PkStartMsg) {
            return 44;
        } else if (message instanceof ArtPkEndRealSingVoteMsg) {
            return 52;
        } else if (message instanceof PkVoteGiftFirstMsg) {
            return 41;
        } else if (message instanceof ArtPkBoxNoticeMsg) {
            return 49;
        } else if (message instanceof ArtPkBoxNoticeExtMsg) {
            return 50;
        } else if (message instanceof ArtPkBoxPrizeMsg) {
            return 51;
        } else if (message instanceof AlbumCrowdfundingMsg) {
            return 45;
        } else if (message instanceof InteractiveGiftMsg) {
            return 91;
        } else if (message instanceof DiversionAwardPromptMsg) {
            return 1001;
        } else if (message instanceof CollectSongMsg) {
            return 1002;
        } else if (message instanceof GetFxAppGiftGuideMsg) {
            return 1003;
        } else if (message instanceof SendRedPacketMsg) {
            return 1004;
        } else if (message instanceof GetRedPacketMsg) {
            return 1005;
        } else if (message instanceof AlbumSalesMsg) {
            return 56;
        } else if (message instanceof StarTaskUpdateMsg) {
            return 55;
        } else if (message instanceof StarTaskFinishMsg) {
            return 54;
        } else if (message instanceof FlowFissionMsg) {
            return 141;
        } else if (message instanceof ChatWeekGameEntity) {
            return 144;
        } else if (message instanceof StarDiamondMsg) {
            return 57;
        } else if (message instanceof GiftLotteryMSg) {
            return 61;
        } else if (message instanceof GetOnHourListMsg) {
            return 62;
        } else if (message instanceof RushHourListMsg) {
            return 63;
        } else if (message instanceof GuildPkGiftGuideMsg) {
            return 58;
        } else if (message instanceof GuildPkMvpMsg) {
            return 59;
        } else if (message instanceof GuildPkResultMsg) {
            return 60;
        } else if (message instanceof PKAdditionConfigMsg) {
            return 64;
        } else if (message instanceof MPGameProgressChatMsg) {
            return 1016;
        } else if (message instanceof CommentSongMsg) {
            return 65;
        } else if (message instanceof ProgramInfoMsg) {
            return 66;
        } else if (message instanceof OcGuideFollowMsg) {
            return 67;
        } else if (message instanceof OcGuideSubscribeMsg) {
            return 68;
        } else if (message instanceof WannaListenMsg) {
            return 73;
        } else if (message instanceof SingRankMsg) {
            return 74;
        } else if (message instanceof GameRaceNotifyChatMsg) {
            return 127;
        } else if (message instanceof SongVoteMsg) {
            return 75;
        } else if (message instanceof FansPackageChatEntity) {
            return 82;
        } else if (message instanceof TeamPacketOpenMsg) {
            return 83;
        } else if (message instanceof BeanFanLevelUpMessage) {
            return 76;
        } else if (message instanceof ConnectMicMsg) {
            return 77;
        } else if (message instanceof HoursTopRankMsg) {
            return 78;
        } else if (message instanceof TopicNoticeMsg) {
            return 79;
        } else if (message instanceof StarCardGameMsg) {
            return 80;
        } else if (message instanceof WealthGodRobbingSuccessMsg) {
            return 81;
        } else if (message instanceof MobileSendGiftChatMsg) {
            return 1006;
        } else if (message instanceof GalleryGiftObtainEntity) {
            return 1020;
        } else if (message instanceof MobileChatComplainMsg) {
            return 84;
        } else if (message instanceof XunbaoCritTipsMsg) {
            return 85;
        } else if (message instanceof MysteryTipsMsg) {
            return 86;
        } else if (message instanceof MPSystemMessage) {
            return 87;
        } else if (message instanceof MPStreamMessage) {
            return 130;
        } else if (message instanceof LocalGameChatMessage) {
            return 150;
        } else if (message instanceof InviteStarOpenZombieKillerMPChatMsg) {
            return 128;
        } else if (message instanceof ZombieKillerGiftChatMsg) {
            return 133;
        } else if (message instanceof LittleStarPublicEntity) {
            return 148;
        } else if (message instanceof MusicSongGuidePublicEntity) {
            return 149;
        } else if (message instanceof HighLightScenseJoinRecordMsg) {
            return 145;
        } else if (message instanceof OrderSongMsg) {
            return 88;
        } else if (message instanceof SongRewardTipsMsg) {
            return 1022;
        } else if (message instanceof RoomBroadCastMsg) {
            return 1023;
        } else if (message instanceof AllRecomSocketMsg) {
            return 89;
        } else if (message instanceof ChanceGiftSocketMsg) {
            return 111;
        } else if (message instanceof MonsterSocketMsg) {
            return 53;
        } else if (message instanceof WorShipEvent) {
            return 90;
        } else if (message instanceof GiftNamingSocketMsg) {
            return 92;
        } else if (message instanceof AllNetGIftChatMsg) {
            return 72;
        } else if (message instanceof SongPriceModifiedMsg) {
            return 93;
        } else if (message instanceof SprintPkSocketEntity) {
            return 95;
        } else if (message instanceof SprintPkGiftGuideMsg) {
            return 96;
        } else if (message instanceof CeremonyPKGiftGuideMsg) {
            return 102;
        } else if (message instanceof PartyMicNoticeMsg) {
            return 109;
        } else if (message instanceof LiveTitleNoticeMsg) {
            return 103;
        } else if (message instanceof MobileEnterRoomMsg) {
            return 1010;
        } else if (message instanceof EmotionMessageBoardMsg) {
            return 1008;
        } else if (message instanceof StarOpenMessageMsg) {
            return 1009;
        } else if (message instanceof KucySparkInfoMsg) {
            return 106;
        } else if (message instanceof CombinedVipMsg) {
            return 117;
        } else if (message instanceof GameVideoSystemMsg) {
            return 112;
        } else if (message instanceof PartyRoomHostGuideMsg) {
            return 1011;
        } else if (message instanceof PartyRoomUserFollowMsg) {
            return 1012;
        } else if (message instanceof FloatBottleEnterEntity) {
            return 113;
        } else if (message instanceof PrRelationUpgradeMsg) {
            return 1013;
        } else if (message instanceof MiniProgramInvitationMsg) {
            return 115;
        } else if (message instanceof ChatShopBuyProductMsg) {
            return 116;
        } else if (message instanceof PartyRoomReachVipStandardEntity) {
            return 1014;
        } else if (message instanceof PartyRoomBecomeVipEntity) {
            return 1015;
        } else if (message instanceof SingSongUserWantListenChatMsg) {
            return 147;
        } else if (message instanceof SingSongEnterChatMsg) {
            return 146;
        } else if (message instanceof ChatNewClothesEntity) {
            return 118;
        } else if (message instanceof KucyMarinesOpenMsg) {
            // Same split as the guard-open branch, but keyed on the Kugou id rather than the user
            // id. A match with the logged-in viewer gives 123. A logged-out viewer, or any other
            // id, gives 124. content must be non-null whenever the viewer is logged in.
            if (GlobalUser.isLogin() && GlobalUser.getKugouId() == ((KucyMarinesOpenMsg) message).content.userKugouId) {
                return 123;
            } else {
                return 124;
            }
        } else if (message instanceof NewTaskCenterTipsMsg) {
            return 136;
        } else if (message instanceof AccomAchieveMsg) {
            return 152;
        } else if (message instanceof LocalRandomNicknameMsg) {
            // One of only two negative values returned here. RecyclerView accepts any int as a
            // view type, so a negative number is valid as long as the row-creation side matches
            // the same value.
            return -10086;
        } else if (message instanceof NewYearCollectionManager.SendGiftSucPushMsg) {
            return 119;
        } else if (message instanceof JadeUserReqIdentifyPushData) {
            return 131;
        } else if (message instanceof JadePreciousItemNotificationPushData) {
            return 132;
        } else if (message instanceof InteractBigPrizePushData) {
            return 139;
        } else if (message instanceof InteractNormalPrizePushData) {
            return 140;
        } else if (message instanceof FollowRemindMsg) {
            return 120;
        } else if (message instanceof SelfPortraitMsg) {
            return 125;
        } else if (message instanceof BallonBoxOpenSuccessMsg) {
            return 122;
        } else if (message instanceof KuCardChatReceiveMsg) {
            return 126;
        } else if (message instanceof NftGiftChatMsg) {
            return 129;
        } else if (message instanceof DrumGameStatusMsg) {
            return 137;
        } else if (message instanceof KuCardChatBuyMsg) {
            // The other negative value. It must stay distinct from -10086, or the two message
            // classes would share one row type.
            return -10087;
        } else if (message instanceof ExternalSocketMsg) {
            return 1017;
        } else if (message instanceof NewUserGreetingMsg) {
            return 143;
        } else if (message instanceof PrCrownVoteMsg) {
            // Debug log only. It has no effect on the returned value, 1019.
            AppLog.debug("mobilelive.adapter.ChatAdapter", "getMsgType message instanceof PrCrownVoteMsg");
            return 1019;
        } else if (message instanceof ExternalGiftMsg) {
            return 1018;
        } else if (message instanceof TravelAssignspotMsg) {
            return 1021;
        } else {
            return 22;
        }
    }
}
