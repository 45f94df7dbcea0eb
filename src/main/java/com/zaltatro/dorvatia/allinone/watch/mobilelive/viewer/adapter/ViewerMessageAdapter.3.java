package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;
import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.helper.TextMeasurer;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.validate.StringValidate;
import com.zaltatro.dorvatia.allinone.watch.beanFan.entity.BeanFanLevelUpMessage;
import com.zaltatro.dorvatia.allinone.watch.bossteam.liveroom.chat.TeamPacketOpenMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.EnterRoomMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.FarmLuckyMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.FlowFissionMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.InteractiveGiftMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.KoiGiftWinMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.PKBoxMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.ShooterCriticalBuffMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.SystemBroadcastMsg;
import com.zaltatro.dorvatia.allinone.watch.drum.protocol.DrumGameStatusMsg;
import com.zaltatro.dorvatia.allinone.watch.fansteam.accompany.entity.AccomAchieveMsg;
import com.zaltatro.dorvatia.allinone.watch.fansteam.accompany.tips.AccomAchieveViewHolder;
import com.zaltatro.dorvatia.allinone.watch.fansteam.entity.ChatFollowRemindEntity;
import com.zaltatro.dorvatia.allinone.watch.fansteam.entity.ChatNewClothesEntity;
import com.zaltatro.dorvatia.allinone.watch.fansteam.entity.FansChatMsg;
import com.zaltatro.dorvatia.allinone.watch.fansteam.viewholder.ChatFollowRemindViewHolder;
import com.zaltatro.dorvatia.allinone.watch.fansteam.viewholder.ChatNewClothesViewHolder;
import com.zaltatro.dorvatia.allinone.watch.fansteam.viewholder.FansChatViewHolder;
import com.zaltatro.dorvatia.allinone.watch.game.entity.GameAnswerResultMsg;
import com.zaltatro.dorvatia.allinone.watch.game.entity.GameNotificationMsg;
import com.zaltatro.dorvatia.allinone.watch.gameliveroom.gamerace.entity.GameRaceNotifyChatMsg;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GalleryGiftObtainEntity;
import com.zaltatro.dorvatia.allinone.watch.groupchat.fansgroup.GroupChatInviteEntity;
import com.zaltatro.dorvatia.allinone.watch.groupchat.fansgroup.GroupChatInviteViewHolder;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardMsg;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardOpenMsg;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardRankMsg;
import com.zaltatro.dorvatia.allinone.watch.highlightscense.entity.HighLightScenseJoinRecordMsg;
import com.zaltatro.dorvatia.allinone.watch.highlightscense.viewholder.HighLightScenseViewHolder;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractBigPrizePushData;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractNormalPrizePushData;
import com.zaltatro.dorvatia.allinone.watch.intimacygame.chat.IntiGameChatEntity;
import com.zaltatro.dorvatia.allinone.watch.intimacygame.chat.IntiGameChatHolder;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadePreciousItemNotificationPushData;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeUserReqIdentifyPushData;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.BallonBoxOpenSuccessMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.WorShipEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.SprintPkSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bottle.entity.FloatBottleEnterEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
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
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.AllNetGiftChatHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.AllRecomViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.BeanFanLevelUpViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.BigPrizeViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.CeremonyPkGiftGuideViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.ChanceGiftViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.ChatWeekGameViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.CollectSongViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.CombinedVipViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.DrumGameViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.EmotionMessageBoardViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.FollowButtonHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.FollowGuideEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.FollowGuideViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.FollowRemindViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.GalleryGiftObtainViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.GameRaceNotifyViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.GiftNamingViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.GuardMsgViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.InteractPrizeViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.InviteStarViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.KuCardChatBuyViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.KuCardChatReceiveViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.KucyMarinesOpenViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.LittleStarViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.LocalGameViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.MPGameProgressViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.MPSystemMessageViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.MessageViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.MiniProgramInvitationViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.MonsterGameHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.MusicGuessEntranceViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.NewTaskTipsHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.NewUserGreetingHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.NewYearGiftViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.NftGiftViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.OrderSongViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.PartyMicNoticeViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.PartyRoomHostGuideViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.PartyRoomUserFollowViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.PreciousItemViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.RelationUpgradeViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.SelfPortraitViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.SendGiftChatViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.SingRankViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.SingSongEnterViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.SingSongUserWantListenViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.SingerIntroViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.SprintPkGiftGuideViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.SprintPkViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.StarOpenMessageViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.UserReqIdentifyViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.WannaListenViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.WorShipViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.ZombieKillerViewHolder;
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
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileGuideSendGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileHappyLuckMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileIdentifySingMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileKugouliveStorageTicketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileLiveActChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobilePKActionMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSendGiftChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileShakeMsg;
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
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.NewTaskCenterTipsMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.NewUserGreetingMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.NftGiftChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.OcGuideFollowMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.OcGuideSubscribeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.OrderSongMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PKAdditionConfigMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyMicNoticeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyRoomHostGuideMsg;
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
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ZombieKillerGiftChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.CommonChatContentMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerEventListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.RoundBackgroundSpan;
import com.zaltatro.dorvatia.allinone.watch.music.entity.MusicSongGuideEntity;
import com.zaltatro.dorvatia.allinone.watch.music.entity.MusicSongGuidePublicEntity;
import com.zaltatro.dorvatia.allinone.watch.music.helper.OrderSongStatKeys;
import com.zaltatro.dorvatia.allinone.watch.music.holder.MusicSongGuideViewHolder;
import com.zaltatro.dorvatia.allinone.watch.nft.NewYearCollectionManager;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrCrownVoteMsg;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrRelationUpgradeMsg;
import com.zaltatro.dorvatia.allinone.watch.randomnames.entity.LocalRandomNicknameMsg;
import com.zaltatro.dorvatia.allinone.watch.randomnames.adapter.RandomNicknameViewHolder;
import com.zaltatro.dorvatia.entity.FansPackageChatEntity;
import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for the viewer chat list. Each row is a MobileSocketEntity, drawn by the
 * holder class that its view type selects.
 */
public class ViewerMessageAdapter extends RecyclerView.Adapter {

    /**
     * Used for resources and dp-to-px conversion in view types 1010 and 1019.
     */
    private Context appContext;
    private int textColor2;
    private ChatTagHelper accompanyInfo;
    /**
     * Positions index straight into this list, and entries may be null.
     */
    private List<MobileSocketEntity> messages;
    /**
     * Passed into many holders and used by the click handlers here. It may be null, and the click
     * handlers check for that.
     */
    private ViewerEventListener.Callback2<MobileSocketEntity> itemClickListener;
    private TextMeasurer dynamicHelper;
    private AdapterListener listener;

    protected int itemCount;
    protected int mode;
    /**
     * nicknameColor and textColor color the nickname and the surrounding welcome text in view type
     * 1010.
     */
    protected int nicknameColor;
    protected int textColor;
    protected int avatarSize;

    public boolean enabled = false;
    private int pendingCount;
    /**
     * Passed to nearly every bind and to setSelected on each holder before binding.
     */
    private boolean darkTheme;
    private int columnCount = 2;
    private List<Integer> selectedIds = new ArrayList<>();

    /**
     * Binds the message at position i into a recycled holder. The switch is keyed by the holder's
     * view type, not by the message's class. i must be a valid index into messages, or List.get
     * throws IndexOutOfBoundsException.
     */
    public void onBindViewHolder2(final BaseMessageHolder viewHolder, int i) {
        AppLog.debug("ChatDelegate", "chatadapter onBindViewHolder position = " + i);
        final MobileSocketEntity mobileSocketEntity = messages.get(i);
        // A null entry returns before anything is set, so the holder keeps its previous contents.
        if (mobileSocketEntity == null) {
            return;
        }
        int itemViewType = viewHolder.getItemViewType();
        // Runs before the switch, so every holder receives the theme flag, even for types that
        // bind nothing.
        viewHolder.setSelected(darkTheme);
        // The view type and the message class must agree. Cases that cast without an instanceof
        // check throw ClassCastException on a mismatch. Guarded cases skip the bind instead, so
        // the recycled holder keeps whatever it showed before.
        switch (itemViewType) {
            // Negative view types are handled like any other. Their binds run only when the
            // message class matches.
            case -10087:
                if (mobileSocketEntity instanceof KuCardChatBuyMsg) {
                    ((KuCardChatBuyViewHolder) viewHolder).bind((KuCardChatBuyMsg) mobileSocketEntity, this.darkTheme,
                            itemClickListener);
                }
                return;
            case -10086:
                if (mobileSocketEntity instanceof LocalRandomNicknameMsg) {
                    ((RandomNicknameViewHolder) viewHolder).bind((LocalRandomNicknameMsg) mobileSocketEntity, this.darkTheme);
                }
                return;
            case 0:
                bindMessage((ChatMessageHolder) viewHolder, (MobileChatMsg) mobileSocketEntity);
                return;
            case 1:
                bindMessage((BaseViewerHolder) viewHolder, (MobileStarFollowerMsg) mobileSocketEntity);
                return;
            case 2:
                bindMessage((BaseViewerHolder) viewHolder, (MobileStarFollowerSpMsg) mobileSocketEntity);
                return;
            case 3:
                bindMessage((BaseViewerHolder) viewHolder, (MobileGuideMsg) mobileSocketEntity);
                return;
            case 4:
                bindMessage((BaseViewerHolder) viewHolder, (MobileSingSupportChatMsg) mobileSocketEntity);
                return;
            case 5:
                bindMessage((BaseViewerHolder) viewHolder, (MobileSongNoticeMsg) mobileSocketEntity);
                return;
            case 6:
                bindMessage((BaseViewerHolder) viewHolder, (MobileIdentifySingMsg) mobileSocketEntity);
                return;
            case 7:
                bindMessage((BaseViewerHolder) viewHolder, (MobileSongGiftNoticeMsg) mobileSocketEntity);
                return;
            case 8:
                bindMessage((GuideGiftHolder) viewHolder, (MobileGuideSendGiftEntity) mobileSocketEntity);
                return;
            case 12:
                if (!(mobileSocketEntity instanceof MobileFollowMsg)) {
                    return;
                }
                // The follow button style decides which holder class is expected. A holder that
                // does not match the current style is left unbound.
                if (LiveRoomInOneStaticCache.isFollowButtonStyle()) {
                    if (viewHolder instanceof FollowButtonHolder) {
                        ((FollowButtonHolder) viewHolder).bind((MobileFollowMsg) mobileSocketEntity);
                    }
                } else if (viewHolder instanceof FollowMsgHolder) {
                    // FollowMsgHolder is tested before BaseViewerHolder so that its own
                    // bindMessage overload is picked at compile time rather than the general one.
                    bindMessage((FollowMsgHolder) viewHolder, (MobileFollowMsg) mobileSocketEntity);
                } else if (viewHolder instanceof BaseViewerHolder) {
                    bindMessage((BaseViewerHolder) viewHolder, (MobileFollowMsg) mobileSocketEntity);
                }
                return;
            case 11:
                bindMessage((BaseViewerHolder) viewHolder, (MobileShareMsg) mobileSocketEntity);
                return;
            case 14:
                bindMessage((BaseViewerHolder) viewHolder, (MobileGiftLuckMsg) mobileSocketEntity);
                return;
            case 15:
                bindMessage((BaseViewerHolder) viewHolder, (MobileHappyLuckMsg) mobileSocketEntity);
                return;
            case 16:
                bindMessage((BaseViewerHolder) viewHolder, (MobileGameBoxMsg) mobileSocketEntity);
                return;
            case 17:
                bindMessage((BaseViewerHolder) viewHolder, (MobileLiveActChatMsg) mobileSocketEntity);
                return;
            case 18:
                bindMessage((SelectableItemHolder) viewHolder, (MobileClipDollMsg) mobileSocketEntity);
                return;
            case 19:
                bindMessage((BaseViewerHolder) viewHolder, (MobileActivieLuckyMsg) mobileSocketEntity);
                return;
            case 20:
                bindMessage((LuckyViewHolder) viewHolder, (MobileGameLuckyMsg) mobileSocketEntity);
                return;
            case 21:
                bindMessage((BaseViewerHolder) viewHolder, (MobileBuyRichLevelMsg) mobileSocketEntity);
                return;
            case 22:
                bindMessage((BaseViewerHolder) viewHolder, (MobileShakeMsg) mobileSocketEntity);
                return;
            case 23:
                bindMessage((ChatGuideHolder) viewHolder, (MobileChatGuideMsg) mobileSocketEntity);
                return;
            case 24:
                bindMessage((BaseViewerHolder) viewHolder, (SystemBroadcastMsg) mobileSocketEntity);
                return;
            case 25:
                bindMessage((BaseViewerHolder) viewHolder, (MobileKugouliveStorageTicketMsg) mobileSocketEntity);
                return;
            case 26:
                bindMessage((BaseViewerHolder) viewHolder, (MobileSystemMsg) mobileSocketEntity);
                return;
            case 27:
                bindMessage((BaseViewerHolder) viewHolder, (MobileActMsg) mobileSocketEntity);
                return;
            case 28:
                bindMessage((BaseViewerHolder) viewHolder, (MobileSysMsg) mobileSocketEntity);
                return;
            case 30:
                bindMessage((GuardHolder) viewHolder, (GuardMsg) mobileSocketEntity);
                return;
            case 31:
                // Case 105 uses the same holder class with bindExtraMessage. Both pass the message
                // uncast, so the overload is chosen by declared types.
                bindMessage((GuardMsgViewHolder) viewHolder, mobileSocketEntity);
                return;
            case 32:
                bindMessage((BaseViewerHolder) viewHolder, (SongListFinishSingEntity) mobileSocketEntity);
                return;
            case 33:
                bindMessage((HeadlineHolder) viewHolder, (HeadlineMsg) mobileSocketEntity);
                return;
            case 34:
                if (mobileSocketEntity instanceof FxSongSquareMsg) {
                    FxSongSquareMsg fxSongSquareMsg = (FxSongSquareMsg) mobileSocketEntity;
                    bindMessage((BaseViewerHolder) viewHolder, fxSongSquareMsg);
                }
                return;
            case 35:
                bindMessage((SingerIntroViewHolder) viewHolder, (SingerIntroMsg) mobileSocketEntity);
                return;
            case 36:
                bindMessage((BaseViewerHolder) viewHolder, (PKBoxMsg) mobileSocketEntity);
                return;
            case 37:
                bindMessage((BaseViewerHolder) viewHolder, (MobileBusinessVoteMsg) mobileSocketEntity);
                return;
            case 38:
                bindMessage((BaseViewerHolder) viewHolder, (KgLiveInfoEntity) mobileSocketEntity);
                return;
            case 39:
                bindMessage((HelperHolder) viewHolder, (MobilePKActionMsg) mobileSocketEntity, darkTheme);
                return;
            case 41:
                bindMessage((EventHolder) viewHolder, (PkVoteGiftFirstMsg) mobileSocketEntity);
                return;
            case 43:
                bindMessage((TextSelectHolder) viewHolder, (ArtPkEndMsg) mobileSocketEntity);
                return;
            case 44:
                bindMessage((BaseViewerHolder) viewHolder, (PkStartMsg) mobileSocketEntity);
                return;
            case 45:
                bindMessage((BaseViewerHolder) viewHolder, (AlbumCrowdfundingMsg) mobileSocketEntity);
                return;
            case 46:
                bindMessage((AnimatedBadgeHolder) viewHolder, (GameAnswerResultMsg) mobileSocketEntity);
                return;
            case 47:
                bindMessage((BaseViewerHolder) viewHolder, (GameNotificationMsg) mobileSocketEntity);
                return;
            case 49:
                ArtPkBoxNoticeMsg artPkBoxNoticeMsg = (ArtPkBoxNoticeMsg) mobileSocketEntity;
                bindMessage((BaseViewerHolder) viewHolder, artPkBoxNoticeMsg);
                return;
            case 50:
                bindMessage((ArtPkGuideHolder) viewHolder, (ArtPkBoxNoticeExtMsg) mobileSocketEntity);
                return;
            case 51:
                bindMessage((BaseViewerHolder) viewHolder, (ArtPkBoxPrizeMsg) mobileSocketEntity);
                return;
            case 52:
                bindMessage((ContentHolder) viewHolder, (ArtPkEndRealSingVoteMsg) mobileSocketEntity);
                return;
            case 53:
                // No braces: only the bind is conditional, and the return always runs.
                if (mobileSocketEntity instanceof MonsterSocketMsg)
                    ((MonsterGameHolder) viewHolder).bind(darkTheme,
                            (MonsterSocketMsg) mobileSocketEntity, itemClickListener);
                return;
            case 54:
                bindMessage((BaseViewerHolder) viewHolder, (StarTaskFinishMsg) mobileSocketEntity);
                return;
            case 55:
                bindMessage((BaseViewerHolder) viewHolder, (StarTaskUpdateMsg) mobileSocketEntity);
                return;
            case 56:
                if (mobileSocketEntity instanceof AlbumSalesMsg) {
                    bindMessage((LabelHolder) viewHolder, (AlbumSalesMsg) mobileSocketEntity);
                }
                return;
            case 57:
                bindMessage((CardHolder) viewHolder, (StarDiamondMsg) mobileSocketEntity);
                return;
            case 58:
                bindMessage((PkGuideHolder) viewHolder, (GuildPkGiftGuideMsg) mobileSocketEntity);
                return;
            case 59:
                bindMessage((ChatHolder) viewHolder, (GuildPkMvpMsg) mobileSocketEntity, itemClickListener);
                return;
            case 60:
                bindMessage((UserCardHolder) viewHolder, (GuildPkResultMsg) mobileSocketEntity);
                return;
            case 61:
                bindMessage((BaseViewerHolder) viewHolder, (GiftLotteryMSg) mobileSocketEntity);
                return;
            case 62:
                bindMessage((BaseViewerHolder) viewHolder, (GetOnHourListMsg) mobileSocketEntity);
                return;
            case 63:
                bindMessage((BaseViewerHolder) viewHolder, (RushHourListMsg) mobileSocketEntity);
                return;
            case 64:
                // This path takes the holder uncast and leaves any type check to
                // bindPkAdditionMessage.
                bindPkAdditionMessage(viewHolder, (PKAdditionConfigMsg) mobileSocketEntity);
                return;
            case 65:
                bindMessage((BaseViewerHolder) viewHolder, (CommentSongMsg) mobileSocketEntity);
                return;
            case 66:
                bindMessage((RankHolder) viewHolder, (ProgramInfoMsg) mobileSocketEntity);
                return;
            case 67:
                bindMessage((CompactRankItemHolder) viewHolder, (OcGuideFollowMsg) mobileSocketEntity);
                return;
            case 68:
                bindMessage((OcGuideSubscribeHolder) viewHolder, (OcGuideSubscribeMsg) mobileSocketEntity);
                return;
            case 72:
                // No braces: only the bind is conditional, and the return always runs.
                if (mobileSocketEntity instanceof AllNetGIftChatMsg)
                    ((AllNetGiftChatHolder) viewHolder).bind(this.darkTheme, (AllNetGIftChatMsg) mobileSocketEntity);
                return;
            case 73:
                ((WannaListenViewHolder) viewHolder).bind(this, (WannaListenMsg) mobileSocketEntity, this.darkTheme);
                return;
            case 74:
                ((SingRankViewHolder) viewHolder)
                        .bind((SingRankMsg) mobileSocketEntity, this.itemClickListener, this.darkTheme);
                return;
            case 75:
                bindMessage((ActionMessageHolder) viewHolder, (SongVoteMsg) mobileSocketEntity);
                return;
            case 76:
                ((BeanFanLevelUpViewHolder) viewHolder).bind((BeanFanLevelUpMessage) mobileSocketEntity, this.darkTheme);
                return;
            case 77:
                bindMessage((BaseViewerHolder) viewHolder, (ConnectMicMsg) mobileSocketEntity);
                return;
            case 78:
                bindMessage((BaseViewerHolder) viewHolder, (HoursTopRankMsg) mobileSocketEntity);
                return;
            case 79:
                bindMessage((BaseViewerHolder) viewHolder, (TopicNoticeMsg) mobileSocketEntity);
                return;
            case 80:
                bindMessage((StarCardGameHolder) viewHolder, (StarCardGameMsg) mobileSocketEntity);
                return;
            case 81:
                // Binds the message's content field, not the message itself, so the overload is
                // chosen by that field's type.
                bindMessage((BaseViewerHolder) viewHolder, ((WealthGodRobbingSuccessMsg) mobileSocketEntity).content);
                return;
            case 82:
                bindMessage((BaseViewerHolder) viewHolder, (FansPackageChatEntity) mobileSocketEntity);
                return;
            case 99:
                bindMessage((BaseViewerHolder) viewHolder, (CommonChatContentMsg) mobileSocketEntity);
                return;
            case 100:
                bindMessage((BaseViewerHolder) viewHolder, (ShooterCriticalBuffMsg) mobileSocketEntity);
                return;
            case 83:
                bindMessage((BaseViewerHolder) viewHolder, (TeamPacketOpenMsg) mobileSocketEntity);
                return;
            case 84:
                bindMessage((BaseViewerHolder) viewHolder, (MobileChatComplainMsg) mobileSocketEntity);
                return;
            case 91:
                bindMessage((BaseViewerHolder) viewHolder, (InteractiveGiftMsg) mobileSocketEntity);
                return;
            case 86:
                bindMessage((MysteriousGiftHolder) viewHolder, mobileSocketEntity);
                return;
            case 85:
                bindMessage((TreasureHuntHolder) viewHolder, mobileSocketEntity);
                return;
            case 87:
                if (viewHolder instanceof MPSystemMessageViewHolder
                        && mobileSocketEntity instanceof MPSystemMessage) {
                    ((MPSystemMessageViewHolder) viewHolder).bind((MPSystemMessage) mobileSocketEntity, this.darkTheme);
                }
                return;
            case 88:
                if (mobileSocketEntity instanceof OrderSongMsg) {
                    ((OrderSongViewHolder) viewHolder).bind((OrderSongMsg) mobileSocketEntity, this.darkTheme);
                }
                return;
            case 89:
                if (mobileSocketEntity instanceof AllRecomSocketMsg) {
                    ((AllRecomViewHolder) viewHolder).bind(this.darkTheme, (AllRecomSocketMsg) mobileSocketEntity,
                            this.itemClickListener);
                }
                return;
            case 90:
                if (mobileSocketEntity instanceof WorShipEvent) {
                    ((WorShipViewHolder) viewHolder).bind(this.darkTheme, (WorShipEvent) mobileSocketEntity,
                            this.itemClickListener);
                }
                return;
            case 92:
                if (mobileSocketEntity instanceof GiftNamingSocketMsg) {
                    ((GiftNamingViewHolder) viewHolder).bind(
                            this.darkTheme,
                            (GiftNamingSocketMsg) mobileSocketEntity,
                            this.itemClickListener
                    );
                }
                return;
            case 93:
                if (mobileSocketEntity instanceof SongPriceModifiedMsg) {
                    bindMessage((BaseViewerHolder) viewHolder,
                            ((SongPriceModifiedMsg) mobileSocketEntity).getContentMessage());
                }
                return;
            case 94:
                bindMessage((BaseViewerHolder) viewHolder, (GuardRankMsg) mobileSocketEntity);
                return;
            case 95:
                if (mobileSocketEntity instanceof SprintPkSocketEntity
                        && viewHolder instanceof SprintPkViewHolder) {
                    ((SprintPkViewHolder) viewHolder).bind(this.darkTheme, (SprintPkSocketEntity) mobileSocketEntity);
                }
                return;
            case 96:
                if (mobileSocketEntity instanceof SprintPkGiftGuideMsg
                        && viewHolder instanceof SprintPkGiftGuideViewHolder) {
                    ((SprintPkGiftGuideViewHolder) viewHolder).bind((SprintPkGiftGuideMsg) mobileSocketEntity, this.darkTheme);
                }
                return;
            case 97:
                bindMessage((BaseViewerHolder) viewHolder, (KoiGiftWinMsg) mobileSocketEntity);
                return;
            case 102:
                if (mobileSocketEntity instanceof CeremonyPKGiftGuideMsg
                        && viewHolder instanceof CeremonyPkGiftGuideViewHolder) {
                    ((CeremonyPkGiftGuideViewHolder) viewHolder).bind((CeremonyPKGiftGuideMsg) mobileSocketEntity, this.darkTheme);
                }
                return;
            case 103:
                if (mobileSocketEntity instanceof LiveTitleNoticeMsg) {
                    bindMessage((LiveTitleNoticeHolder) viewHolder, (LiveTitleNoticeMsg) mobileSocketEntity);
                }
                return;
            case 104:
                bindMessage((BaseViewerHolder) viewHolder, (GuardOpenMsg) mobileSocketEntity);
                return;
            case 105:
                bindExtraMessage((GuardMsgViewHolder) viewHolder, mobileSocketEntity);
                return;
            case 106:
                if (mobileSocketEntity instanceof KucySparkInfoMsg) {
                    bindMessage((KucySparkHolder) viewHolder, (KucySparkInfoMsg) mobileSocketEntity);
                }
                return;
            case 108:
                if (mobileSocketEntity instanceof ChatFollowRemindEntity) {
                    ((ChatFollowRemindViewHolder) viewHolder).bind((ChatFollowRemindEntity) mobileSocketEntity);
                }
                return;
            case 109:
                if (mobileSocketEntity instanceof PartyMicNoticeMsg) {
                    ((PartyMicNoticeViewHolder) viewHolder).bind((PartyMicNoticeMsg) mobileSocketEntity);
                }
                return;
            case 110:
                if (mobileSocketEntity instanceof LikeStarMsg && viewHolder instanceof BaseViewerHolder) {
                    bindMessage((BaseViewerHolder) viewHolder, (LikeStarMsg) mobileSocketEntity);
                }
                return;
            case 111:
                if (mobileSocketEntity instanceof ChanceGiftSocketMsg) {
                    ((ChanceGiftViewHolder) viewHolder).bind(this.darkTheme, (ChanceGiftSocketMsg) mobileSocketEntity,
                            this.itemClickListener);
                }
                return;
            case 112:
                if (mobileSocketEntity instanceof GameVideoSystemMsg) {
                    bindMessage((BaseViewerHolder) viewHolder, (GameVideoSystemMsg) mobileSocketEntity);
                }
                return;
            case 113:
                if (mobileSocketEntity instanceof FloatBottleEnterEntity) {
                    bindMessage((BaseViewerHolder) viewHolder, (FloatBottleEnterEntity) mobileSocketEntity);
                }
                return;
            case 114:
                if (mobileSocketEntity instanceof FansChatMsg) {
                    ((FansChatViewHolder) viewHolder).bind((FansChatMsg) mobileSocketEntity);
                }
                return;
            case 115:
                if (mobileSocketEntity instanceof MiniProgramInvitationMsg
                        && viewHolder instanceof MiniProgramInvitationViewHolder) {
                    ((MiniProgramInvitationViewHolder) viewHolder).bind((MiniProgramInvitationMsg) mobileSocketEntity,
                            this.itemClickListener);
                }
                return;
            case 116:
                if (mobileSocketEntity instanceof ChatShopBuyProductMsg) {
                    bindMessage((BaseViewerHolder) viewHolder, (ChatShopBuyProductMsg) mobileSocketEntity);
                }
                // falls through to the balloon box check
            case 122:
                if (mobileSocketEntity instanceof BallonBoxOpenSuccessMsg) {
                    bindMessage((BaseViewerHolder) viewHolder, (BallonBoxOpenSuccessMsg) mobileSocketEntity);
                }
                return;
            case 117:
                if (mobileSocketEntity instanceof CombinedVipMsg
                        && viewHolder instanceof CombinedVipViewHolder) {
                    ((CombinedVipViewHolder) viewHolder).bind((CombinedVipMsg) mobileSocketEntity, this.darkTheme);
                }
                return;
            case 118:
                if (mobileSocketEntity instanceof ChatNewClothesEntity) {
                    ((ChatNewClothesViewHolder) viewHolder).bind((ChatNewClothesEntity) mobileSocketEntity);
                }
                return;
            case 119:
                if (mobileSocketEntity instanceof NewYearCollectionManager.SendGiftSucPushMsg
                        && viewHolder instanceof NewYearGiftViewHolder) {
                    ((NewYearGiftViewHolder) viewHolder).bind((NewYearCollectionManager.SendGiftSucPushMsg) mobileSocketEntity,
                            this.darkTheme);
                }
                return;
            case 120:
                if (mobileSocketEntity instanceof FollowRemindMsg) {
                    ((FollowRemindViewHolder) viewHolder).bind((FollowRemindMsg) mobileSocketEntity);
                }
                return;
            case 123:
                if (mobileSocketEntity instanceof KucyMarinesOpenMsg) {
                    ((KucyMarinesOpenViewHolder) viewHolder).bind((KucyMarinesOpenMsg) mobileSocketEntity);
                }
                return;
            case 124:
                // KucyMarinesOpenMsg also appears in case 123 with its own holder. Here it goes
                // through the general BaseViewerHolder path.
                if (mobileSocketEntity instanceof KucyMarinesOpenMsg) {
                    bindMessage((BaseViewerHolder) viewHolder, (KucyMarinesOpenMsg) mobileSocketEntity);
                }
                return;
            case 131:
                if (mobileSocketEntity instanceof JadeUserReqIdentifyPushData
                        && viewHolder instanceof UserReqIdentifyViewHolder) {
                    ((UserReqIdentifyViewHolder) viewHolder).bind((JadeUserReqIdentifyPushData) mobileSocketEntity, this.darkTheme);
                }
                return;
            case 132:
                if (mobileSocketEntity instanceof JadePreciousItemNotificationPushData
                        && viewHolder instanceof PreciousItemViewHolder) {
                    ((PreciousItemViewHolder) viewHolder).bind((JadePreciousItemNotificationPushData) mobileSocketEntity, this.darkTheme);
                }
                return;
            case 125:
                if (mobileSocketEntity instanceof SelfPortraitMsg
                        && viewHolder instanceof SelfPortraitViewHolder) {
                    ((SelfPortraitViewHolder) viewHolder).bind((SelfPortraitMsg) mobileSocketEntity, this.darkTheme);
                }
                return;
            case 126:
                if (mobileSocketEntity instanceof KuCardChatReceiveMsg) {
                    ((KuCardChatReceiveViewHolder) viewHolder).bind((KuCardChatReceiveMsg) mobileSocketEntity,
                            this.darkTheme);
                }
                return;
            case 127:
                ((GameRaceNotifyViewHolder) viewHolder).bind((GameRaceNotifyChatMsg) mobileSocketEntity, this.darkTheme);
                return;
            case 128:
                if (viewHolder instanceof InviteStarViewHolder
                        && mobileSocketEntity instanceof InviteStarOpenZombieKillerMPChatMsg) {
                    ((InviteStarViewHolder) viewHolder).bind((InviteStarOpenZombieKillerMPChatMsg) mobileSocketEntity, this.darkTheme);
                }
                return;
            case 129:
                if (mobileSocketEntity instanceof NftGiftChatMsg) {
                    ((NftGiftViewHolder) viewHolder).bind((NftGiftChatMsg) mobileSocketEntity, this.darkTheme);
                }
                return;
            case 130:
                if (viewHolder instanceof MessageViewHolder
                        && mobileSocketEntity instanceof MPStreamMessage) {
                    ((MessageViewHolder) viewHolder).bind((MPStreamMessage) mobileSocketEntity, this.darkTheme);
                }
                return;
            case 133:
                if (viewHolder instanceof ZombieKillerViewHolder
                        && mobileSocketEntity instanceof ZombieKillerGiftChatMsg) {
                    ((ZombieKillerViewHolder) viewHolder).bind((ZombieKillerGiftChatMsg) mobileSocketEntity, darkTheme);
                }
                return;
            case 134: {
                if (mobileSocketEntity instanceof IntiGameChatEntity) {
                    ((IntiGameChatHolder) viewHolder).bind((IntiGameChatEntity) mobileSocketEntity);
                }
                return;
            }
            case 135: {
                if (mobileSocketEntity instanceof FollowGuideEntity
                        && viewHolder instanceof FollowGuideViewHolder) {
                    ((FollowGuideViewHolder) viewHolder).bind((FollowGuideEntity) mobileSocketEntity);
                }
                return;
            }
            case 136:
                if (mobileSocketEntity instanceof NewTaskCenterTipsMsg) {
                    ((NewTaskTipsHolder) viewHolder).bind((NewTaskCenterTipsMsg) mobileSocketEntity, itemClickListener);
                }
                return;
            case 137:
                if (mobileSocketEntity instanceof DrumGameStatusMsg
                        && viewHolder instanceof DrumGameViewHolder) {
                    ((DrumGameViewHolder) viewHolder).bind((DrumGameStatusMsg) mobileSocketEntity, this.itemClickListener);
                }
                return;
            case 138:
                if (mobileSocketEntity instanceof MusicGuessChatTipsMsg
                        && viewHolder instanceof MusicGuessEntranceViewHolder) {
                    ((MusicGuessEntranceViewHolder) viewHolder).bind((MusicGuessChatTipsMsg) mobileSocketEntity);
                }
                return;
            case 139:
                if ((mobileSocketEntity instanceof InteractBigPrizePushData)
                        && (viewHolder instanceof BigPrizeViewHolder)) {
                    // Only cases 139 and 140 wrap their bind in try/catch. An exception from any
                    // other case propagates out of this method.
                    try {
                        ((BigPrizeViewHolder) viewHolder).bind((InteractBigPrizePushData) mobileSocketEntity, darkTheme);
                    } catch (Exception e) {
                        // a failed bind leaves the item as it is
                    }
                }
                return;
            case 140:
                if ((mobileSocketEntity instanceof InteractNormalPrizePushData)
                        && (viewHolder instanceof InteractPrizeViewHolder)) {
                    try {
                        ((InteractPrizeViewHolder) viewHolder).bind((InteractNormalPrizePushData) mobileSocketEntity, darkTheme);
                    } catch (Exception e) {
                        // a failed bind leaves the item as it is
                    }
                }
                return;
            case 141:
                bindMessage((BaseViewerHolder) viewHolder, (FlowFissionMsg) mobileSocketEntity);
                return;

            case 142:
                if (mobileSocketEntity instanceof GroupChatInviteEntity) {
                    ((GroupChatInviteViewHolder) viewHolder).bind((GroupChatInviteEntity) mobileSocketEntity);
                }
                return;
            case 143:
                if (mobileSocketEntity instanceof NewUserGreetingMsg) {
                    ((NewUserGreetingHolder) viewHolder).bind(this.darkTheme, (NewUserGreetingMsg) mobileSocketEntity);
                }
                return;
            case 144:
                if (mobileSocketEntity instanceof ChatWeekGameEntity) {
                    ((ChatWeekGameViewHolder) viewHolder).bind((ChatWeekGameEntity) mobileSocketEntity);
                }
                return;
            case 145:
                if (viewHolder instanceof HighLightScenseViewHolder && mobileSocketEntity instanceof HighLightScenseJoinRecordMsg) {
                    ((HighLightScenseViewHolder) viewHolder).bind((HighLightScenseJoinRecordMsg) mobileSocketEntity, darkTheme);
                }
                return;
            case 146:
                if (mobileSocketEntity instanceof SingSongEnterChatMsg) {
                    ((SingSongEnterViewHolder) viewHolder).bind((SingSongEnterChatMsg) mobileSocketEntity);
                }
                return;
            case 147:
                if (mobileSocketEntity instanceof SingSongUserWantListenChatMsg) {
                    ((SingSongUserWantListenViewHolder) viewHolder).bind((SingSongUserWantListenChatMsg) mobileSocketEntity);
                }
                return;

            case 148:
                if (viewHolder instanceof LittleStarViewHolder
                        && mobileSocketEntity instanceof LittleStarPublicEntity) {
                    ((LittleStarViewHolder) viewHolder).bind((LittleStarPublicEntity) mobileSocketEntity, darkTheme);
                }
                return;

            case 149: {
                if (viewHolder instanceof MusicSongGuideViewHolder
                        && mobileSocketEntity instanceof MusicSongGuidePublicEntity) {
                    final MusicSongGuidePublicEntity entity = (MusicSongGuidePublicEntity) mobileSocketEntity;
                    final MusicSongGuideViewHolder holder = (MusicSongGuideViewHolder) viewHolder;
                    holder.bind(entity, darkTheme);
                    // The listener is set again on each bind so that a recycled holder reports the
                    // message it now shows. Binding first and wiring the click after means bind
                    // cannot overwrite this listener.
                    holder.getRankToWatch().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The statistics event needs content, but the click callback below
                            // still fires when content is null.
                            MusicSongGuideEntity content = entity.content;
                            if (content != null) {
                                // The event value is "1" when the song is favorited and "2"
                                // otherwise.
                                StatisticsEvents.onEvent(DorvatiaRouter.getTopActivity(), OrderSongStatKeys.flowBounceClick,
                                        content.getHasFav() ? "1" : "2");
                            }
                            // itemClickListener may be null; clicks then do nothing beyond the
                            // statistics event.
                            if (itemClickListener != null) {
                                itemClickListener.onResult2(mobileSocketEntity);
                            }
                        }
                    });
                }
                return;
            }

            case 150:
                if (viewHolder instanceof LocalGameViewHolder
                        && mobileSocketEntity instanceof LocalGameChatMessage) {
                    ((LocalGameViewHolder) viewHolder).bind((LocalGameChatMessage) mobileSocketEntity, darkTheme);
                }
                return;
            case 151:
                // MobileChatMsg is also bound in case 0. The view type alone decides between
                // ChatMessageHolder and CompactChatHolder.
                bindMessage((CompactChatHolder) viewHolder, (MobileChatMsg) mobileSocketEntity);
                return;
            case 152:
                if (mobileSocketEntity instanceof AccomAchieveMsg) {
                    ((AccomAchieveViewHolder) viewHolder).bind((AccomAchieveMsg) mobileSocketEntity, accompanyInfo);
                }
                return;
            case 1001:
                if (mobileSocketEntity instanceof DiversionAwardPromptMsg) {
                    bindMessage((DiversionAwardHolder) viewHolder, (DiversionAwardPromptMsg) mobileSocketEntity);
                }
                return;
            case 1002: {
                if (mobileSocketEntity instanceof CollectSongMsg) {
                    // With no content, nothing is bound, and the holder keeps its previous text.
                    CollectSongMsg.Content content = ((CollectSongMsg) mobileSocketEntity).content;
                    if (content != null) {
                        StringBuilder builder = new StringBuilder();
                        // Only names that are non-empty and fail
                        // StringValidate.validateLength(name, 0, 20) go through the cut.
                        // TextUtils.isEmpty treats null and "" alike, so neither is touched.
                        if (!TextUtils.isEmpty(content.songName)
                                && !StringValidate.validateLength(content.songName, 0, 20)) {
                            // Cut the song name to a width of 20, counting CJK characters as two
                            char[] chars = content.songName.toCharArray();
                            StringBuilder shortName = new StringBuilder();
                            int width = 0;
                            for (int index = 0; index < chars.length; index++) {
                                char c = chars[index];
                                if (c >= '\u4e00' && c <= '\u9fa5') {
                                    width += 2;
                                } else {
                                    width++;
                                }
                                if (width > 20) {
                                    shortName.append("...");
                                    break;
                                }
                                shortName.append(c);
                            }
                            // The shortened name is written back onto the message itself, so a
                            // later bind of the same item starts from the already cut text.
                            content.songName = shortName.toString();
                        }
                        // Status 2 selects the first sentence, which also includes the star
                        // nickname from LiveRoomInOneStaticCache. Every other status, including 0,
                        // uses the second one. Both wrap songName in the same closing mark.
                        if (content.status == 2) {
                            builder.append(content.userName);
                            builder.append(" \u5df2\u9884\u7ea6\u4e0b\u8f7d ");
                            builder.append(LiveRoomInOneStaticCache.getStarNickName());
                            builder.append(" \u6f14\u5531\u7684\u300a");
                            builder.append(content.songName);
                            builder.append("\u300b");
                        } else {
                            builder.append(content.userName);
                            builder.append(" \u6536\u85cf\u4e86\u300a");
                            builder.append(content.songName);
                            builder.append("\u300b");
                        }
                        ((CollectSongViewHolder) viewHolder).bind(builder.toString(), darkTheme);
                    }
                }
                return;
            }
            case 1003:
                bindMessage((FxAppGiftGuideHolder) viewHolder, (GetFxAppGiftGuideMsg) mobileSocketEntity);
                return;
            case 1004:
                bindMessage((SendRedPacketHolder) viewHolder, (SendRedPacketMsg) mobileSocketEntity);
                return;
            case 1005:
                bindMessage((GetRedPacketHolder) viewHolder, (GetRedPacketMsg) mobileSocketEntity);
                return;
            case 1006:
                ((SendGiftChatViewHolder) viewHolder).bind((MobileSendGiftChatMsg) mobileSocketEntity, darkTheme);
                return;
            case 1007:
                bindMessage((BaseViewerHolder) viewHolder, (FarmLuckyMsg) mobileSocketEntity);
                return;
            case 1008:
                if (mobileSocketEntity instanceof EmotionMessageBoardMsg
                        && viewHolder instanceof EmotionMessageBoardViewHolder) {
                    ((EmotionMessageBoardViewHolder) viewHolder).bind(darkTheme, (EmotionMessageBoardMsg) mobileSocketEntity);
                }
                return;
            case 1009:
                if (mobileSocketEntity instanceof StarOpenMessageMsg
                        && viewHolder instanceof StarOpenMessageViewHolder) {
                    ((StarOpenMessageViewHolder) viewHolder).bind(darkTheme, (StarOpenMessageMsg) mobileSocketEntity);
                }
                return;
            case 1010: {
                if (mobileSocketEntity instanceof MobileEnterRoomMsg) {
                    EnterRoomMsg enterRoomMsg = ((MobileEnterRoomMsg) mobileSocketEntity).enterRoomMsg;
                    // A missing content returns before the holder is cleared, leaving the old text
                    // on screen.
                    if (enterRoomMsg.content == null) {
                        return;
                    }
                    BaseViewerHolder holder = (BaseViewerHolder) viewHolder;
                    if (holder == null) {
                        return;
                    }
                    // The holder is recycled between positions, so its builder is emptied of both
                    // text and spans before anything is appended. Without this, a previous
                    // message's text and its location span would stay at the front.
                    holder.contentBuilder.clear();
                    holder.contentBuilder.clearSpans();
                    if (!TextUtils.isEmpty(enterRoomMsg.content.location)) {
                        SpannableString location = new SpannableString(enterRoomMsg.content.location);
                        Resources resources = appContext.getResources();
                        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text appended after the
                        // location, starting with the space, does not take the rounded background.
                        // The dp values pass through DisplayUtils.dip2px so the tag scales with
                        // screen density.
                        location.setSpan(new RoundBackgroundSpan(appContext,
                                resources.getColor(AppResources.color.chatLocationTag),
                                DisplayUtils.dip2px(appContext, 0.5F), DisplayUtils.dip2px(appContext, 2.5F),
                                resources.getColor(AppResources.color.chatLocationTag),
                                DisplayUtils.dip2px(appContext, 10.0F)), 0, location.length(), 33);
                        holder.contentBuilder.append(location);
                        // The space keeps the location tag's background apart from the welcome
                        // text that follows.
                        holder.contentBuilder.append(" ");
                    }
                    if (!TextUtils.isEmpty(enterRoomMsg.content.wellcomes)) {
                        // "%nick" in the welcome text is replaced by the colored nickname
                        String wellcomes = enterRoomMsg.content.wellcomes;
                        // Only the first "%nick" is replaced. The welcome is split into a prefix
                        // and a suffix, each colored with textColor, and the colored nickname plus
                        // spaces go between them. Without "%nick", no welcome text is appended at
                        // all, and only the location tag, if any, is shown.
                        int indexOf = wellcomes.indexOf("%nick");
                        if (indexOf >= 0) {
                            holder.contentBuilder.append(colorText(wellcomes.substring(0, indexOf), textColor)).append(" ");
                            holder.contentBuilder.append(colorText(enterRoomMsg.content.nickname, nicknameColor));
                            holder.contentBuilder.append(" ");
                            SpannableStringBuilder builder = holder.contentBuilder;
                            // Skips the five characters of "%nick". For "Hi %nick!", indexOf is 3,
                            // the prefix is "Hi ", the suffix starts at 8, and the line reads "Hi
                            // <nick> !".
                            indexOf += 5;
                            builder.append(colorText(wellcomes.substring(indexOf), textColor));
                        }
                    }
                    // setText runs once, after the builder is complete, so the view never shows a
                    // half-built line.
                    holder.contentText.setText(holder.contentBuilder);
                    // The listener is replaced on every bind. The captured final message is the
                    // one for this position, not for a position the holder showed earlier.
                    holder.contentText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                itemClickListener.onResult2(mobileSocketEntity);
                            }
                        }
                    });
                }
                return;
            }
            case 1011:
                if (mobileSocketEntity instanceof PartyRoomHostGuideMsg
                        && viewHolder instanceof PartyRoomHostGuideViewHolder) {
                    ((PartyRoomHostGuideViewHolder) viewHolder).bind((PartyRoomHostGuideMsg) mobileSocketEntity);
                }
                return;
            case 1012:
                if (mobileSocketEntity instanceof PartyRoomUserFollowMsg
                        && viewHolder instanceof PartyRoomUserFollowViewHolder) {
                    ((PartyRoomUserFollowViewHolder) viewHolder).bind((PartyRoomUserFollowMsg) mobileSocketEntity);
                }
                return;
            case 1013:
                if (mobileSocketEntity instanceof PrRelationUpgradeMsg
                        && viewHolder instanceof RelationUpgradeViewHolder) {
                    ((RelationUpgradeViewHolder) viewHolder).bind(darkTheme, (PrRelationUpgradeMsg) mobileSocketEntity);
                }
                return;
            case 1014:
                // Both arguments have their declared types here, BaseMessageHolder and
                // MobileSocketEntity. Java therefore picks the matching overload at compile time,
                // not by the runtime classes.
                bindMessage(viewHolder, mobileSocketEntity);
                return;
            case 1015:
                // Same compile-time overload choice as 1014, but through bindExtraMessage.
                bindExtraMessage(viewHolder, mobileSocketEntity);
                return;
            case 1016:
                if (viewHolder instanceof MPGameProgressViewHolder
                        && mobileSocketEntity instanceof MPGameProgressChatMsg) {
                    bindMessage((MPGameProgressViewHolder) viewHolder, (MPGameProgressChatMsg) mobileSocketEntity);
                }
                return;
            case 1017:
                if (mobileSocketEntity instanceof ExternalSocketMsg
                        && viewHolder instanceof ActionMessageHolder) {
                    bindMessage((ActionMessageHolder) viewHolder, (ExternalSocketMsg) mobileSocketEntity);
                }
                return;
            case 1018:
                ((SendGiftChatViewHolder) viewHolder).bind((ExternalGiftMsg) mobileSocketEntity, darkTheme);
                return;
            case 1019: {
                if (mobileSocketEntity instanceof PrCrownVoteMsg
                        && viewHolder instanceof BaseViewerHolder) {
                    PrCrownVoteMsg msg = (PrCrownVoteMsg) mobileSocketEntity;
                    // Logs the whole message via its toString on every bind of this type.
                    AppLog.debug("mobilelive.adapter.ChatAdapter", "obBindViewHolder PrCrownVoteMsg\uff1a" + msg);
                    // Text and the crown-vote color are applied only when addVotesTip is
                    // non-empty.
                    if (msg.content != null
                            && !TextUtils.isEmpty(msg.content.addVotesTip)) {
                        BaseViewerHolder holder = (BaseViewerHolder) viewHolder;
                        holder.contentText.setText(msg.content.addVotesTip);
                        holder.contentText.setTextColor(appContext.getResources()
                                .getColor(AppResources.color.crownVoteTip));
                    }
                }
                return;
            }
            case 1020:
                if (mobileSocketEntity instanceof GalleryGiftObtainEntity) {
                    ((GalleryGiftObtainViewHolder) viewHolder).bind((GalleryGiftObtainEntity) mobileSocketEntity, darkTheme);
                }
                return;
            case 1021:
                if (mobileSocketEntity instanceof TravelAssignspotMsg
                        && viewHolder instanceof BaseViewerHolder) {
                    bindMessage((BaseViewerHolder) viewHolder, (TravelAssignspotMsg) mobileSocketEntity);
                }
                return;
            case 1022:
                if (mobileSocketEntity instanceof SongRewardTipsMsg) {
                    bindMessage((BaseViewerHolder) viewHolder, (SongRewardTipsMsg) mobileSocketEntity);
                }
                return;
            case 1023:
                if (mobileSocketEntity instanceof RoomBroadCastMsg) {
                    bindMessage((BaseViewerHolder) viewHolder, (RoomBroadCastMsg) mobileSocketEntity);
                }
                return;
            default:
                // Unknown view types bind nothing, and the holder keeps its previous contents.
                return;
        }
    }
}
