package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.zaltatro.allinone.watch.dynamic.helper.TextMeasurer;
import com.zaltatro.dorvatia.allinone.AppResources.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.ProgramInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomGlobalState;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.QuickReplyHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerEventListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.room.RoomListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.AnimatedSpan;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FeatureInterceptor;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.fansteam.accompany.tips.AccomAchieveViewHolder;
import com.zaltatro.dorvatia.allinone.watch.fansteam.holder.FansLevelUpViewHolder;
import com.zaltatro.dorvatia.allinone.watch.fansteam.holder.FansTeamUpgradeViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.InviteStarViewHolder;
import com.zaltatro.dorvatia.allinone.watch.groupchat.fansgroup.GroupChatInviteViewHolder;
import com.zaltatro.dorvatia.allinone.watch.intimacygame.chat.IntiGameChatViewHolder;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NftEntranceHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.AllNetGiftChatHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.BeanFanLevelUpViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.BecomeVipHolderCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.BigPrizeViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.CeremonyPKGiftGuideViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.ChanceGiftViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.ChatWeekGameViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.DrumGameViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.GiftMsgViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.FollowButtonHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.FollowGuideViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.GiftNamingViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.GuardMsgViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.InteractPrizeViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.KuCardChatBuyViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.KuCardChatReceiveViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.MarinesOpenViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.MessageTextHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.MessageViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.MiniProgramInvitationViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.MonsterGameHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.MusicGuessEntranceViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.NewTaskTipsHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.NewUserGreetingHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.NftGiftViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.OrderSongViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.PartyMicNoticeViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.PartyHostGuideViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.PartyUserFollowViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.PkDownloadGuideViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.PreciousItemViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.ReachVipHolderCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.SelfPortraitViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.SingRankViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.SingSongEnterViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.SingSongUserWantListenViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.SingerIntroViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.SmallProgramMessageHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.SprintPkGiftGuideViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.SprintPkViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.StyledViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.TextHeaderHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.WannaListenViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.WorShipViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.ZombieKillerViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.CeremonyPKGiftGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileActMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.OcGuideFollowMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.OcGuideSubscribeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyRoomHostGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SendRedPacketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SprintPkGiftGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.FollowStyleHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.music.holder.MusicSongGuideViewHolder;
import com.zaltatro.dorvatia.allinone.watch.randomnames.adapter.RandomNicknameViewHolder;
import com.zaltatro.dorvatia.allinone.watch.specialfollow.SpecialFollowUtils;
import com.zaltatro.dorvatia.allinone.watch.specialfollow.bistats.SpecialFollowStats;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import android.text.SpannableString;
import android.text.TextUtils;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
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
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardMsg;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardOpenMsg;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardRankMsg;
import com.zaltatro.dorvatia.allinone.watch.highlightscense.entity.HighLightScenseJoinRecordMsg;
import com.zaltatro.dorvatia.allinone.watch.highlightscense.viewholder.HighLightScenseViewHolder;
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
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.AllRecomViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.CombinedVipViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.EmotionMessageBoardViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.FollowGuideEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.FollowRemindViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.GalleryGiftObtainViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.GameRaceNotifyViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.LittleStarViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.LocalGameViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.NewYearGiftViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.RelationUpgradeViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.StarOpenMessageViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.UserReqIdentifyViewHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.AlbumCrowdfundingMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.AlbumSalesMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.AllNetGIftChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.AllRecomSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ArtPkBoxNoticeExtMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ArtPkBoxNoticeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ArtPkBoxPrizeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ArtPkEndMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ArtPkEndRealSingVoteMsg;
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
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileActivieLuckyMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileBusinessVoteMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileBuyRichLevelMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatComplainMsg;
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
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.OrderSongMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PKAdditionConfigMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyMicNoticeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyRoomUserFollowMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PkStartMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PkVoteGiftFirstMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.RoomBroadCastMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.RushHourListMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SelfPortraitMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SingRankMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SingSongEnterChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SingSongUserWantListenChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongListFinishSingEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongPriceModifiedMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongRewardTipsMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongVoteMsg;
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
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.RoundBackgroundSpan;
import com.zaltatro.dorvatia.allinone.watch.music.entity.MusicSongGuideEntity;
import com.zaltatro.dorvatia.allinone.watch.music.entity.MusicSongGuidePublicEntity;
import com.zaltatro.dorvatia.allinone.watch.music.helper.OrderSongStatKeys;
import com.zaltatro.dorvatia.allinone.watch.nft.NewYearCollectionManager;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrCrownVoteMsg;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrRelationUpgradeMsg;
import com.zaltatro.dorvatia.allinone.watch.randomnames.entity.LocalRandomNicknameMsg;
import com.zaltatro.dorvatia.entity.FansPackageChatEntity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.widget.TextView;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TextTruncateUtils;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.IconImageSpan;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.GuestController;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyRoomBecomeVipEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyRoomReachVipStandardEntity;
import java.util.Locale;
import android.graphics.drawable.LevelListDrawable;
import android.text.TextPaint;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.chat.ViewerCallbacks;
import java.util.HashMap;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.TextEmojiHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerBadgeHelper;
import android.graphics.PorterDuff;
import android.text.style.ForegroundColorSpan;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.AlbumWeekHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.ComboGiftsHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.GiftsHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.GuardHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.OrderSongHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.RacingCarHint;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.RewardChallengeHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.RewardDanceHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.RewardHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.RoomDanceHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.SixStarHIntEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.StarSongHintEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.StarTeamEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ComboSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.TopHeadLineConfig;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseTitleBarDelegate;
import android.text.Spanned;
import com.zaltatro.dorvatia.allinone.watch.game.entity.GameAnswerResultEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.TextStyleHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ShadeForegroundColorSpan;
import android.graphics.drawable.ColorDrawable;
import android.text.style.BackgroundColorSpan;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.IntimacyVo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ExtInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansPlateHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.KucyModeHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ChatBubbleEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.BubbleConfigHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.BubbleBgLinerLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.ClickableNameSpan;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.helper.StarDiamondHelper;
import android.text.style.ClickableSpan;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.utils.CeremonyUtils;
import com.zaltatro.dorvatia.allinone.common.utils.BadgeSpanUtils;
import com.zaltatro.dorvatia.allinone.common.utils.format.NumberFormatter;
import com.zaltatro.dorvatia.allinone.common.widget.DrawableSpan;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardPlateHelper;
import com.zaltatro.dorvatia.allinone.watch.intimacy.badge.IntimacyBadge;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.helper.LiveSwitchConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.CommonNameplate;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.CommonPlateVo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.MyBeanFanNameplateEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.CeremonyCommonPlateVoHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.CommonNameplateHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SingerAuthHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.BadgeIconHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.UserStatusIconHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.CenteredImageSpan;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.NameClickSpan;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.QuickReplyDrawable;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.GameIconResolver;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.watch.gift.loveletter.GiftStatistics;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardJumpHepler;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.FansTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.ShareClickEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ButtonSpan;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.EnterRoomMsgHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.FollowTooHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.FollowTooSpan;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.zaltatro.dorvatia.allinone.common.widget.LinkSpan;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.navigator.KucyRoomNavigator;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.Html;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.ListUtils;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftSendEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.FortuneStatistics;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils.DialogClickListener;
import com.zaltatro.dorvatia.allinone.common.widget.listener.WidgetListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.SysMsgFoldHelper;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardCustomMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MysteryTipsMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.XunbaoCritTipsMsg;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardEntranceReporter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.CastlePkAddVotesData;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerActionListener;
import java.lang.reflect.Type;
import java.util.LinkedList;
import android.os.Build;
import android.widget.ImageView;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParamsCompat;
import com.zaltatro.common.widget.roundedimageview.RoundedImageView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.GuildPkRoleEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.RequestInfoUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.FALiveRoomInOneActivity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerEventListener.Callback2;
import android.graphics.drawable.GradientDrawable;
import com.zaltatro.dorvatia.allinone.adapter.AppAdapter;
import com.zaltatro.dorvatia.allinone.common.utils.ResourceUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ChatMarginHelper;
import com.zaltatro.dorvatia.allinone.watch.zombiekiller.ZombieKillerHelper;
import com.zaltatro.dorvatia.allinone.watch.zombiekiller.ZombieKillerStatistics;
import java.util.Map;
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.ProgramStatusProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FloatBottleEnterWebHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.EmojiDrawableHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.RoundBgDrawable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.ValueFlagEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.ContentStyle;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.LinkStyles;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LongPressHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.ViewUtils2;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ChatIconClickHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.TextButtonDrawable;
import java.lang.ref.WeakReference;
import android.graphics.Typeface;
import com.zaltatro.dorvatia.allinone.common.event.EventDispatcher;
import com.zaltatro.dorvatia.allinone.common.helper.FontManager;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.LiveRoomRefreshEvent;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.UserCardInfo;
import com.zaltatro.dorvatia.groupchat.entity.FansGroupEntity;
import java.net.URLEncoder;
import org.json.JSONObject;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.widget.RelativeLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.RoundBgSpan;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.GifTextView;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.MovementHelper;

public class ViewerMessageAdapter extends RecyclerView.Adapter<ViewerMessageAdapter.BaseMessageHolder> {

    public boolean enabled = false;
    private boolean needsBookingRefresh;
    private boolean isHighlightEnabled = false;
    private boolean darkTheme = false;
    private RoomListener roomListener;
    private Context context;
    private Context appContext;
    private List<MobileSocketEntity> messages;
    private Handler mainHandler;
    private TextMeasurer dynamicHelper;
    private WidgetListener itemHelper;
    private GuardHelper guardHelper;
    private ChatTagHelper chatTagHelper;
    private ChatItemHelper chatItemHelper;
    private ItemListener itemListener;
    private ChatItemListener chatItemListener;
    private ViewerActionListener viewerActionListener;
    private GiftListener fansTeamListener;
    private FansChatListener headerListener;
    private MessageLongClickListener messageLongClickListener;
    private MessageClickListener messageClickListener;
    private NameClickListener nameClickListener;
    private AvatarClickListener avatarClickListener;
    private LinkClickListener linkClickListener;
    private EntranceListener entranceListener;
    private ViewerEventListener.Callback2<MobileSocketEntity> itemClickListener;
    private AdapterStyleHelper adapterStyleHelper;
    private int lastPosition;
    private QuickReplyHelper quickReplyHelper;
    protected int firstItemType;
    protected int itemPadding;
    protected int normalColor;
    protected int textColor;
    protected int answerColor;
    protected int mode;
    protected int itemCount;
    protected int avatarSize;
    protected int vipTextColor;
    protected int padding8Dp;
    protected int bubblePaddingH;
    protected int bubblePaddingV;
    protected int itemMarginV;
    protected int fourthItemType;
    private boolean actReceived;
    private LiveRoomType roomType;
    private ProgramInfoEntity programInfo;
    /**
     * Arrays.asList gives a fixed-size list, so adding to or removing from it throws
     * UnsupportedOperationException.
     */
    private final List<Integer> specialTypes = Arrays.asList(0, 24, 26);
    private boolean expanded = false;
    private int columnCount = 2;
    private List<Integer> selectedIds = new ArrayList<Integer>();
    private int lastAutoSendTime;
    private int pendingCount;
    private int bubbleMaxWidth;
    private int defaultBgColor;
    private int receiverBgColor;
    private int textColor2;
    private int nameColor;
    private int highlightColor;
    private int highlightTextColor;

    @Override
    public void onBindViewHolder(BaseMessageHolder holder, int position) {
        onBindViewHolder2(holder, position);
    }

    @Override
    public BaseMessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder2(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(BaseMessageHolder holder) {
        setGuardListener(holder);
    }

    @Override
    public void onViewDetachedFromWindow(BaseMessageHolder holder) {
        stopSpanAnimations(holder);
    }

    public ViewerMessageAdapter(Context context, List<MobileSocketEntity> messages, LiveRoomType roomType) {
        this.context = context;
        // Pixel sizes below are computed from the application context rather than the passed
        // context.
        this.appContext = this.context.getApplicationContext();
        this.messages = messages;
        // new Handler() binds to the calling thread's Looper, so the adapter must be built on a
        // thread that has one.
        this.mainHandler = new Handler();
        this.roomType = roomType;
        itemMarginV = DisplayUtils.dip2px(appContext, 4f);
        bubblePaddingV = DisplayUtils.dip2px(appContext, 2f);
        padding8Dp = DisplayUtils.dip2px(appContext, 8f);
        bubblePaddingH = DisplayUtils.dip2px(appContext, 7f);
        // itemCount holds a 10dp pixel size, not a number of items.
        itemCount = DisplayUtils.dip2px(appContext, 10f);
    }

    /**
     * This only recomputes colours and the highlight flag. Rows already bound keep their old
     * colours until they are rebound.
     */
    public void setNightMode(boolean isNightMode) {
        Resources resources = context.getResources();
        darkTheme = isNightMode;
        if (isNightMode) {
            applyNightColors(resources);
        } else {
            applyDayColors(resources);
        }
        // The highlight flag is read again on every call, whichever mode is chosen.
        isHighlightEnabled = LiveRoomGlobalState.getHighlightFlag();
    }

    /**
     * This assigns the same fields as applyDayColors, so switching modes overwrites each one.
     * textColor2, itemPadding and lastPosition use shared colour IDs and are equal in both modes.
     */
    private void applyNightColors(Resources resources) {
        firstItemType = resources.getColor(ResourceIds.ColorIds.nightFirstItemColor);
        mode = resources.getColor(ResourceIds.ColorIds.nightModeColor);
        normalColor = resources.getColor(ResourceIds.ColorIds.nightNormalColor);
        fourthItemType = resources.getColor(ResourceIds.ColorIds.nightFourthItemColor);
        nameColor = resources.getColor(ResourceIds.ColorIds.nightNameColor);
        textColor2 = resources.getColor(ResourceIds.ColorIds.commonTextColor2);
        lastAutoSendTime = resources.getColor(ResourceIds.ColorIds.nightLastAutoSendColor);
        itemPadding = resources.getColor(ResourceIds.ColorIds.commonItemPaddingColor);
        highlightColor = resources.getColor(ResourceIds.ColorIds.nightHighlightColor);
        defaultBgColor = resources.getColor(ResourceIds.ColorIds.nightDefaultBgColor);
        pendingCount = resources.getColor(ResourceIds.ColorIds.nightPendingColor);
        receiverBgColor = resources.getColor(ResourceIds.ColorIds.nightReceiverBgColor);
        avatarSize = resources.getColor(ResourceIds.ColorIds.nightAvatarColor);
        answerColor = resources.getColor(ResourceIds.ColorIds.nightAnswerColor);
        textColor = resources.getColor(ResourceIds.ColorIds.nightTextColor);
        vipTextColor = resources.getColor(ResourceIds.ColorIds.nightVipTextColor);
        // This copies the colour just read into avatarSize, so it must stay after that assignment.
        // Every field set here holds a colour int, whatever its name says.
        bubbleMaxWidth = avatarSize;
        // This must follow the textColor assignment, or it would copy the previous mode's colour.
        highlightTextColor = textColor;
        lastPosition = resources.getColor(ResourceIds.ColorIds.commonLastPositionColor);
    }

    private void applyDayColors(Resources resources) {
        firstItemType = resources.getColor(ResourceIds.ColorIds.dayFirstItemColor);
        mode = resources.getColor(ResourceIds.ColorIds.dayModeColor);
        normalColor = resources.getColor(ResourceIds.ColorIds.dayNormalColor);
        fourthItemType = resources.getColor(ResourceIds.ColorIds.dayFourthItemColor);
        nameColor = resources.getColor(ResourceIds.ColorIds.dayNameColor);
        textColor2 = resources.getColor(ResourceIds.ColorIds.commonTextColor2);
        lastAutoSendTime = resources.getColor(ResourceIds.ColorIds.dayLastAutoSendColor);
        itemPadding = resources.getColor(ResourceIds.ColorIds.commonItemPaddingColor);
        highlightColor = resources.getColor(ResourceIds.ColorIds.dayHighlightColor);
        defaultBgColor = resources.getColor(ResourceIds.ColorIds.dayDefaultBgColor);
        pendingCount = resources.getColor(ResourceIds.ColorIds.dayPendingColor);
        receiverBgColor = resources.getColor(ResourceIds.ColorIds.dayReceiverBgColor);
        avatarSize = resources.getColor(ResourceIds.ColorIds.dayAvatarColor);
        answerColor = resources.getColor(ResourceIds.ColorIds.dayAnswerColor);
        textColor = resources.getColor(ResourceIds.ColorIds.dayTextColor);
        vipTextColor = resources.getColor(ResourceIds.ColorIds.dayVipTextColor);
        bubbleMaxWidth = avatarSize;
        highlightTextColor = textColor;
        lastPosition = resources.getColor(ResourceIds.ColorIds.commonLastPositionColor);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Every row is rebound because any bound row may depend on the expanded state.
        notifyDataSetChanged();
    }

    /**
     * 视图附加时启动文本中的 Span 动画
     */
    public void setGuardListener(BaseMessageHolder holder) {
        if (holder == null) return;
        SpannableStringBuilder spannableBuilder = null;
        if (holder instanceof BubbleTextViewHolder) {
            BubbleTextViewHolder bubbleHolder = (BubbleTextViewHolder) holder;
            spannableBuilder = bubbleHolder.builder2;
        } else if (holder instanceof BaseViewerHolder) {
            BaseViewerHolder textHolder = (BaseViewerHolder) holder;
            spannableBuilder = textHolder.titleText;
        }
        if (spannableBuilder != null) {
            AnimatedSpan[] spans = spannableBuilder.getSpans(0, spannableBuilder.length(), AnimatedSpan.class);
            if (spans != null && spans.length > 0) {
                for (AnimatedSpan span : spans) {
                    span.start();
                }
            }
        }
        // This reaches the base adapter's attach hook directly; calling this class's
        // onViewAttachedToWindow here would recurse, since that override delegates back to this
        // method.
        super.onViewAttachedToWindow(holder);
    }

    /**
     * 视图分离时停止文本中的 Span 动画
     */
    public void stopSpanAnimations(BaseMessageHolder holder) {
        if (holder == null) return;
        SpannableStringBuilder spannableBuilder = null;
        if (holder instanceof BubbleTextViewHolder) {
            BubbleTextViewHolder bubbleHolder = (BubbleTextViewHolder) holder;
            spannableBuilder = bubbleHolder.builder2;
        } else if (holder instanceof BaseViewerHolder) {
            BaseViewerHolder textHolder = (BaseViewerHolder) holder;
            spannableBuilder = textHolder.titleText;
        }
        if (spannableBuilder != null) {
            AnimatedSpan[] spans = spannableBuilder.getSpans(0, spannableBuilder.length(), AnimatedSpan.class);
            if (spans != null && spans.length > 0) {
                for (AnimatedSpan span : spans) {
                    span.stop();
                }
            }
        }
        // This reaches the base adapter's detach hook directly; calling this class's
        // onViewDetachedFromWindow here would recurse. A null holder returns early and skips this
        // call.
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Listeners read through ViewerMessageAdapter.this inside click handlers are looked up at
     * click time. Listeners passed into holder constructors or setters are captured when the
     * holder is created, so replacing them later does not reach existing holders.
     */
    private ActionListener actionListener;

    private LinkSpan.OnLinkClickListener textSelectionHelper;

    private FansGroupListener fansGroupHelper;

    private ViewerActionListener ceremonyHelper;

    private boolean chatGuideFlag;

    private RedPacketClickListener redPacketListener;

    private ToggleListener singerIntroListener;

    private ToggleCallback pkDownloadListener;

    private TimeoutListener songRequestListener;

    private FansLevelUpListener fansLevelUpListener;

    private ChatEventListener chatEventListener;

    protected int viewHeight;

    private int styleType = 2;

    private List<Integer> indexList = new ArrayList<>();

    protected int itemOffset;


    /** Creates the chat item holder that matches the given view type. */
    public BaseMessageHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        // Logged once per holder creation, not per bind. The count of these lines shows how many
        // holders the list has inflated.
        AppLog.debug("ChatDelegate", "chatadapter onCreateViewHolder itemViewType = " + viewType);
        // The measurer is built once, from the parent of the first holder ever created, and then
        // reused for every later view type and parent. It is built before the view type dispatch,
        // so every branch below can count on it.
        if (this.dynamicHelper == null) {
            // The measurer uses the base text layout and its dynamic text view id, so its
            // measurements follow that layout and not the bubble or card layouts.
            this.dynamicHelper = new TextMeasurer(parent, R.layout.fa_chat_item_view_holder_base_text, R.id.textview_dynamic_chat_widget);
        }
        if (viewType == 0) {
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_bubble_link, parent, false);
            BubbleGiftAltViewHolder holder = new BubbleGiftAltViewHolder(itemView);
            // Each bubble holder gets two helpers and an item click handler, all built from a
            // ChatItemClickHandler on this holder. The secondary helper's handler is built with
            // false, while the primary and the item click handler use the default form. A
            // long-press listener is attached as well.
            ViewerHelper helper = new ViewerHelper(0L, "", new ChatItemClickHandler(holder));
            ViewerHelper helper2 = new ViewerHelper(0L, "", new ChatItemClickHandler(holder, false));
            holder.setPrimaryHelper(helper);
            holder.setSecondaryHelper(helper2);
            holder.setTouchHandler(new ChatLongPressListener(holder));
            holder.setOnItemClickListener(new ChatItemClickHandler(holder));
            return holder;
        } else if (viewType == 151) {
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_bubble_link, parent, false);
            BubbleGiftViewHolder holder = new BubbleGiftViewHolder(itemView);
            ViewerHelper helper = new ViewerHelper(0L, "", new ChatItemClickHandler(holder));
            ViewerHelper helper2 = new ViewerHelper(0L, "", new ChatItemClickHandler(holder, false));
            holder.setPrimaryHelper(helper);
            holder.setSecondaryHelper(helper2);
            holder.setTouchHandler(new ChatLongPressListener(holder));
            holder.setOnItemClickListener(new ChatItemClickHandler(holder));
            return holder;
        } else if (viewType == 75) {
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_bubble_text, parent, false);
            BubbleTextViewHolder holder2 = new BubbleTextViewHolder(itemView);
            ViewerHelper helper3 = new ViewerHelper(0L, "", new ChatItemClickHandler(holder2));
            ViewerHelper helper4 = new ViewerHelper(0L, "", new ChatItemClickHandler(holder2, false));
            holder2.setPrimaryHelper(helper3);
            holder2.setSecondaryHelper(helper4);
            // View type 75 gets both helpers and long press, but no separate item click handler,
            // unlike view types 0 and 151.
            holder2.setTouchHandler(new ChatLongPressListener(holder2));
            return holder2;
        } else if (viewType == 1 || viewType == 2 || viewType == 4 || viewType == 5 || viewType == 14 || viewType == 15 || viewType == 16 || viewType == 17 || viewType == 21 || viewType == 19 || viewType == 37 || viewType == 1010 || viewType == 1019) {
            View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
            BaseViewerHolder baseHolder = new BaseViewerHolder(itemView2);
            baseHolder.setPrimaryHelper(new ViewerHelper(0L, "", new ChatItemClickHandler(baseHolder)));
            return baseHolder;
        } else if (viewType == 12) {
            // The layout for view type 12 is fixed when the holder is created. The notice style
            // wins over the follow message style, and the base text holder is the fallback.
            // Holders already created keep their layout if these flags change later.
            if (LiveRoomInOneStaticCache.isFollowNoticeStyle()) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_chat_notice_view_holder, parent, false);
                applyRightMargin(itemView);
                return new FollowButtonHolder(itemView);
            }
            if (FollowStyleHelper.useFollowMsgStyle()) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_follow_msg, parent, false);
                FollowMsgHolder holder3 = new FollowMsgHolder(itemView);
                holder3.setPrimaryHelper(new ViewerHelper(0L, "", new ChatItemClickHandler(holder3)));
                return holder3;
            }
            View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
            BaseViewerHolder baseHolder2 = new BaseViewerHolder(itemView2);
            baseHolder2.setPrimaryHelper(new ViewerHelper(0L, "", new ChatItemClickHandler(baseHolder2)));
            return baseHolder2;
        } else if (viewType == 1014) {
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_chat_notice_view_holder, parent, false);
            applyRightMargin(itemView);
            return new ReachVipHolderCallback(itemView);
        } else if (viewType == 1015) {
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_chat_notice_view_holder, parent, false);
            applyRightMargin(itemView);
            return new BecomeVipHolderCallback(itemView);
        } else if (viewType == 6 || viewType == 7 || viewType == 26 || viewType == 3 || viewType == 24 || viewType == 97 || viewType == 100 || viewType == 1007 || viewType == 25 || viewType == 11 || viewType == 28 || viewType == 32 || viewType == 36 || viewType == 51 || viewType == 49 || viewType == 34 || viewType == 32 || viewType == 47 || viewType == 38 || viewType == 45 || viewType == 91 || viewType == 61 || viewType == 62 || viewType == 65 || viewType == 77 || viewType == 82 || viewType == 83 || viewType == 99 || viewType == 79 || viewType == 93 || viewType == 1022 || viewType == 1023 || viewType == 81 || viewType == 112 || viewType == 110 || viewType == 1021) {
            View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
            return new BaseViewerHolder(itemView2);
        } else if (viewType == 8) {
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_jump_guide_view, parent, false);
            return new GuideGiftHolder(itemView);
        } else if (viewType == 18) {
            View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
            // The selectable holder shares the adapter's single textSelectionHelper, so selection
            // state is shared across every holder of this type.
            SelectableItemHolder selectiveHolder = new SelectableItemHolder(itemView2, this.textSelectionHelper);
            selectiveHolder.setViewerHelper(new ViewerHelper(0L, "", new ChatItemClickHandler(selectiveHolder)));
            return selectiveHolder;
        } else if (viewType == 27) {
            View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
            final BaseViewerHolder baseHolder3 = new BaseViewerHolder(itemView2);
            baseHolder3.setPrimaryHelper(new ViewerHelper(0L, "", new ChatItemClickHandler(baseHolder3)));
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message is looked up by the holder's current position at click time, not
                    // at creation, because holders are reused for different rows. Only a
                    // MobileActMsg leads anywhere.
                    MobileSocketEntity msg = ViewerMessageAdapter.this.messages.get(baseHolder3.getPosition());
                    if (msg instanceof MobileActMsg) {
                        // When actReceived is set, this click is swallowed and the flag cleared,
                        // so exactly one click is ignored per setting and the link opens only
                        // while the flag is false.
                        if (ViewerMessageAdapter.this.actReceived) {
                            ViewerMessageAdapter.this.actReceived = false;
                            return;
                        }
                        MobileActMsg actMsg = (MobileActMsg) msg;
                        // A message without content opens nothing, so a null link is never passed
                        // to the browser router.
                        if (actMsg != null && actMsg.content != null) {
                            DorvatiaRouter.showBrowserPage(ViewerMessageAdapter.this.context, actMsg.content.link);
                        }
                    }
                }
            };
            // The same listener is attached to the whole item and to the name view, so both clicks
            // follow the same swallow-or-open rule and share one actReceived flag.
            itemView2.setOnClickListener(listener);
            baseHolder3.nameView.setOnClickListener(listener);
            return baseHolder3;
        } else if (viewType == 20) {
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_chat_guide_normal, parent, false);
            TextBubbleHolder holder4 = new TextBubbleHolder(itemView);
            ViewerHelper helper5 = new ViewerHelper(0L, "", new ChatItemClickHandler(holder4));
            ViewerHelper helper6 = new ViewerHelper(0L, "", new ChatItemClickHandler(holder4, false));
            holder4.setBoxHelper(helper5);
            holder4.setSeatHelper(helper6);
            // setupItemView runs after both helpers are attached. Branches that skip it return
            // their view without that setup.
            applyRightMargin(itemView);
            return holder4;
        } else if (viewType == 23) {
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_chat_guide, parent, false);
            // chatGuideFlag is read once here. Holders created before the flag changes keep the
            // old value.
            final ChatGuideHolder holder5 = new ChatGuideHolder(itemView, this.chatGuideFlag);
            holder5.messageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ViewerMessageAdapter.this.itemClickListener != null) {
                        int pos = holder5.getPosition();
                        // getPosition() can be -1 while the holder is not bound, and the list can
                        // shrink between binding and the click. Out-of-range positions are dropped
                        // instead of indexing messages.
                        if (pos >= 0 && pos < ViewerMessageAdapter.this.messages.size()) {
                            MobileSocketEntity msg = ViewerMessageAdapter.this.messages.get(pos);
                            if ((msg instanceof MobileChatGuideMsg)) {
                                MobileChatGuideMsg chatGuideMsg = (MobileChatGuideMsg) msg;
                                // Name clicks are ignored for a guide message whose starvipType is
                                // positive and whose mysticStatus is 1. For example, starvipType 2
                                // with mysticStatus 1 returns here, while starvipType 0 with
                                // mysticStatus 1 goes on to the callback.
                                if (chatGuideMsg.content.starvipType > 0 && chatGuideMsg.content.mysticStatus == 1) {
                                    return;
                                }
                                // The position is stored on the message before the callback runs,
                                // so the listener receives the row index along with the message.
                                chatGuideMsg.setPosition(pos);
                                ViewerMessageAdapter.this.itemClickListener.onResult2(chatGuideMsg);
                            }
                        }
                    }
                }
            });
            return holder5;
        } else if (viewType == 33) {
            return new HeadlineHolder(LayoutInflater.from(this.context).inflate(R.layout.fa_chat_headline, parent, false));
        } else {
            if (viewType == 30) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_guard, parent, false);
                return new GuardHolder(itemView, this.guardHelper);
            } else if (viewType == 31) {
                // The factory may return null. setupItemView is skipped in that case and null is
                // returned as the holder. View types 31 and 105 share this path.
                BaseMessageHolder holder6 = GuardMsgViewHolder.create(parent);
                if (holder6 != null) {
                    applyRightMargin(holder6.itemView);
                }
                return holder6;
            } else if (viewType == 105) {
                BaseMessageHolder holder7 = GuardMsgViewHolder.create(parent);
                if (holder7 != null) {
                    applyRightMargin(holder7.itemView);
                }
                return holder7;
            } else if (viewType == 94) {
                View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                return new BaseViewerHolder(itemView2);
            } else if (viewType == 104) {
                View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                applyRightMargin(itemView2);
                return new BaseViewerHolder(itemView2);
            } else if (viewType == 35) {
                return SingerIntroViewHolder.create(parent, this.singerIntroListener);
            } else if (viewType == 46) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_little_star, parent, false);
                LittleStarHolder holder8 = new LittleStarHolder(itemView);
                // LittleStarHolder gets its helpers through direct field assignment instead of
                // setters, with the same primary and secondary split as the bubble holders.
                holder8.primaryHelper = new ViewerHelper(0L, "", new ChatItemClickHandler(holder8));
                holder8.secondaryHelper = new ViewerHelper(0L, "", new ChatItemClickHandler(holder8, false));
                applyRightMargin(itemView);
                return holder8;
            } else if (viewType == 39) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_element_holder, parent, false);
                HelperHolder helperHolder = new HelperHolder(itemView);
                // The link helper uses the handler built with false and goes into the secondary
                // slot. The default handler goes into the primary slot, matching the other
                // two-helper holders.
                ViewerHelper linkHelper = new ViewerHelper(0L, "", new ChatItemClickHandler(helperHolder, false));
                ViewerHelper helperHelper = new ViewerHelper(0L, "", new ChatItemClickHandler(helperHolder));
                helperHolder.setRightHelper(linkHelper);
                helperHolder.setLeftHelper(helperHelper);
                return helperHolder;
            } else if (viewType == 50) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_element_holder, parent, false);
                return new ArtPkGuideHolder(itemView);
            } else if (viewType == 52) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_element_holder, parent, false);
                return new ContentHolder(itemView);
            } else if (viewType == 41) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_element_holder, parent, false);
                return new EventHolder(itemView);
            } else if (viewType == 44) {
                View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                return new BaseViewerHolder(itemView2);
            } else if (viewType == 43) {
                View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                return new TextSelectHolder(itemView2);
            } else if (viewType == 55) {
                View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                return new BaseViewerHolder(itemView2);
            } else if (viewType == 54) {
                View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                return new BaseViewerHolder(itemView2);
            } else if (viewType == 141) {
                View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                return new BaseViewerHolder(itemView2);
            } else if (viewType == 56) {
                View itemView3 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_label_view, parent, false);
                return new LabelHolder(itemView3);
            } else if (viewType == 57) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_txt_card_view, parent, false);
                CardHolder cardHolder = new CardHolder(itemView);
                applyRightMargin(itemView);
                return cardHolder;
            } else if (viewType == 58) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_element_holder, parent, false);
                // The PK mode is read from the static cache when the holder is created, not when
                // it is bound.
                return new PkGuideHolder(itemView, LiveRoomInOneStaticCache.getPkMode());
            } else if (viewType == 59) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_element_holder, parent, false);
                return new ContentHolder(itemView);
            } else if (viewType == 60) {
                View itemView3 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_pack, parent, false);
                UserCardHolder userCardHolder = new UserCardHolder(itemView3);
                applyRightMargin(itemView3);
                return userCardHolder;
            } else if (viewType == 64) {
                // Basic chat mode takes priority over the download guide flag. The plain download
                // holder is used only when both are off. As with view type 12, the choice is made
                // once per created holder.
                if (AppRuntime.isDorvatiaApp()) {
                    View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                    return new BaseViewerHolder(itemView2);
                } else if (FAConstant.isPkDownloadGuideEnabled()) {
                    View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_live_room_pk_download_guide, parent, false);
                    PkDownloadGuideViewHolder guideHolder = new PkDownloadGuideViewHolder(itemView);
                    guideHolder.setOnDownloadClick(new Function3() {
                        // This bridges the Kotlin Function3 callback. invoke casts the three
                        // arguments to String, Boolean and Boolean, and the result is always null,
                        // which is used as the Unit return. With no listener set, the click does
                        // nothing.
                        public Unit onDownload(String packageName, Boolean isDirectDownload, Boolean isSilent) {
                            if (ViewerMessageAdapter.this.pkDownloadListener != null) {
                                ViewerMessageAdapter.this.pkDownloadListener.onToggle(packageName, isDirectDownload, isSilent);
                            }
                            return null;
                        }

                        @Override
                        public Object invoke(Object p1, Object p2, Object p3) {
                            return onDownload((String) p1, (Boolean) p2, (Boolean) p3);
                        }
                    });
                    applyRightMargin(itemView);
                    return guideHolder;
                } else {
                    View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_live_room_pk_download, parent, false);
                    BadgeHolder pkHolder = new BadgeHolder(itemView);
                    applyRightMargin(itemView);
                    return pkHolder;
                }
            } else if (viewType == 1016) {
                // As with the other factory-built holders, setupItemView runs only when create
                // returned a holder.
                StyledViewHolder holder = StyledViewHolder.create(parent);
                if (holder != null) {
                    applyRightMargin(holder.itemView);
                }
                return holder;
            } else if (viewType == 67) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_order_rank_one, parent, false);
                final CompactRankItemHolder compactRankItemHolder = new CompactRankItemHolder(itemView);
                applyRightMargin(itemView);
                compactRankItemHolder.tagText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ViewerMessageAdapter.this.itemClickListener != null) {
                            // The position is checked against messages, and only an
                            // OcGuideFollowMsg is forwarded, so a reused holder whose row now
                            // holds another message type ignores the tag click.
                            int pos = compactRankItemHolder.getPosition();
                            if (pos >= 0 && pos < ViewerMessageAdapter.this.messages.size()) {
                                MobileSocketEntity msg = ViewerMessageAdapter.this.messages.get(pos);
                                if ((msg instanceof OcGuideFollowMsg)) {
                                    OcGuideFollowMsg followMsg = (OcGuideFollowMsg) msg;
                                    ViewerMessageAdapter.this.itemClickListener.onResult2(followMsg);
                                }
                            }
                        }
                    }
                });
                return compactRankItemHolder;
            } else if (viewType == 68) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_order_rank_two, parent, false);
                final FullRankItemHolder fullRankItemHolder = new FullRankItemHolder(itemView);
                applyRightMargin(itemView);
                fullRankItemHolder.tagText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ViewerMessageAdapter.this.itemClickListener != null) {
                            // Same guard as the single-rank tag. Only an OcGuideSubscribeMsg at an
                            // in-range position reaches the item listener.
                            int pos = fullRankItemHolder.getPosition();
                            if (pos >= 0 && pos < ViewerMessageAdapter.this.messages.size()) {
                                MobileSocketEntity msg = ViewerMessageAdapter.this.messages.get(pos);
                                if ((msg instanceof OcGuideSubscribeMsg)) {
                                    OcGuideSubscribeMsg openMsg = (OcGuideSubscribeMsg) msg;
                                    ViewerMessageAdapter.this.itemClickListener.onResult2(openMsg);
                                }
                            }
                        }
                    }
                });
                return fullRankItemHolder;
            } else if (viewType == 73) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_wanna_listen, parent, false);
                // songRequestListener is captured now. A listener set after this holder is created
                // is not seen by it.
                WannaListenViewHolder holder9 = new WannaListenViewHolder(itemView, this.songRequestListener);
                holder9.setHelper(new ViewerHelper(0L, "", new ChatItemClickHandler(holder9)));
                return holder9;
            } else if (viewType == 66) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_rank, parent, false);
                applyRightMargin(itemView);
                return new RankHolder(itemView);
            } else if (viewType == 74) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_song_rank_rebang, parent, false);
                applyRightMargin(itemView);
                return new SingRankViewHolder(itemView, false);
            } else if (viewType == 138) {
                MusicGuessEntranceViewHolder holder2 = MusicGuessEntranceViewHolder.createViewHolder(parent);
                // Unlike the guarded factory branches, this one calls setupItemView on the result
                // without a null check.
                applyRightMargin(holder2.itemView);
                return holder2;
            } else if (viewType == 127) {
                View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_brand, parent, false);
                applyRightMargin(itemView2);
                return new GameRaceNotifyViewHolder(itemView2);
            } else if (viewType == 85) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_treasure_hunt_true, parent, false);
                return new TreasureHuntHolder(itemView);
            } else if (viewType == 86) {
                View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_marine_room, parent, false);
                return new MysteriousGiftHolder(itemView);
            } else if (viewType == 128) {
                return InviteStarViewHolder.create(parent);
            } else {
                if (viewType == 133) {
                    return ZombieKillerViewHolder.create(parent);
                } else if (viewType == 148) {
                    return LittleStarViewHolder.create(parent);
                } else if (viewType == 149) {
                    return MusicSongGuideViewHolder.create(this.context, parent);
                } else {
                    if (viewType == 145) {
                        return HighLightScenseViewHolder.create(parent);
                    }
                    if (viewType == 87) {
                        return SmallProgramMessageHolder.create(parent);
                    }
                    if (viewType == 130) {
                        return MessageViewHolder.create(parent);
                    }
                    if (viewType == 150) {
                        LocalGameViewHolder holder10 = LocalGameViewHolder.create(parent);
                        holder10.setOnUserClickListener(new LocalGameViewHolder.OnUserClickListener() {
                            @Override
                            public void onUserClick(long userId, long kugouId) {
                                if (ViewerMessageAdapter.this.actionListener != null) {
                                    // A user entrance click is forwarded with the userId and
                                    // kugouId and fixed filler values: 0, two empty strings and
                                    // null. When no action listener is set, the click is dropped.
                                    ViewerMessageAdapter.this.actionListener.onChatMessageClicked(userId, kugouId, 0, "", "", null);
                                }
                            }
                        });
                        return holder10;
                    } else if (viewType == 1001) {
                        View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_baodaotishi_view_holder, parent, false);
                        return new AwardPromptHolder(itemView);
                    } else if (viewType == 1003) {
                        View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_element_holder, parent, false);
                        return new ContentHolder(itemView2);
                    } else if (viewType == 1004) {
                        View itemView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_red_packet, parent, false);
                        final RedPacketHolder redPacketHolder = new RedPacketHolder(itemView);
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ViewerMessageAdapter.this.redPacketListener != null) {
                                    // The message at the holder's layout position is passed on as
                                    // a SendRedPacketMsg. Only such messages may be given view
                                    // type 1004, and the position must be inside messages when the
                                    // click arrives.
                                    int pos = redPacketHolder.getLayoutPosition();
                                    ViewerMessageAdapter.this.redPacketListener.onRedPacketClick(v, pos, (SendRedPacketMsg) ViewerMessageAdapter.this.messages.get(pos));
                                }
                            }
                        });
                        return redPacketHolder;
                    } else if (viewType == 1005) {
                        View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                        return new HighlightHolder(itemView2);
                    } else if (viewType == 63) {
                        View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                        final BaseViewerHolder baseHolder7 = new BaseViewerHolder(itemView2);
                        // Clicks on the name only notify the rank listener. The message at this
                        // row is never read.
                        baseHolder7.nameView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ViewerMessageAdapter.this.aoListener != null) {
                                    ViewerMessageAdapter.this.aoListener.onViewerEvent();
                                }
                            }
                        });
                        return baseHolder7;
                    } else if (viewType == 76) {
                        return BeanFanLevelUpViewHolder.create(parent);
                    } else if (viewType == 78) {
                        View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                        return new BaseViewerHolder(itemView2);
                    } else if (viewType == 80) {
                        View itemView4 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_celebration, parent, false);
                        return new SelectableHolder(itemView4, this.ceremonyHelper);
                    } else if (viewType == 1002) {
                        View itemView5 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_bubble_text, parent, false);
                        return new TextHeaderHolder(itemView5);
                    } else if (viewType == 1006) {
                        return GiftMsgViewHolder.create(parent);
                    } else if (viewType == 1006) {
                        return GiftMsgViewHolder.create(parent);
                    } else if (viewType == 1018) {
                        return GiftMsgViewHolder.create(parent);
                    } else if (viewType == 1020) {
                        MessageTextHolder textHolder = GalleryGiftObtainViewHolder.create(parent);
                        textHolder.setHelper(new ViewerHelper(0L, "", new ChatItemClickHandler(textHolder)));
                        return textHolder;
                    } else if (viewType == 84) {
                        View itemView6 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                        return new BaseViewerHolder(itemView6);
                    } else if (viewType == 88) {
                        View itemView7 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                        return new OrderSongViewHolder(itemView7, this.songRequestListener);
                    } else if (viewType == 89) {
                        View itemView8 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                        return new AllRecomViewHolder(itemView8);
                    } else if (viewType == 111) {
                        View itemView9 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                        return new ChanceGiftViewHolder(itemView9);
                    } else if (viewType == 53) {
                        View itemView3 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_monster_game_result_view, parent, false);
                        applyRightMargin(itemView3);
                        return new MonsterGameHolder(itemView3);
                    } else if (viewType == 90) {
                        View itemView10 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                        return new WorShipViewHolder(itemView10);
                    } else if (viewType == 92) {
                        View itemView11 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                        return new GiftNamingViewHolder(itemView11);
                    } else if (viewType == 95) {
                        View itemView12 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                        return new SprintPkViewHolder(itemView12);
                    } else if (viewType == 96) {
                        View itemView13 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                        SprintPkGiftGuideViewHolder sprintPkGiftGuideViewHolder = new SprintPkGiftGuideViewHolder(itemView13);
                        sprintPkGiftGuideViewHolder.actionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The message comes from the view's tag, not from messages by
                                // position. The callback fires only when a tag has been set on the
                                // action view and it is a SprintPkGiftGuideMsg. A missing or other
                                // tag is ignored.
                                if (!(ViewerMessageAdapter.this.itemClickListener == null || v.getTag() == null || !(v.getTag() instanceof SprintPkGiftGuideMsg))) {
                                    SprintPkGiftGuideMsg msg = (SprintPkGiftGuideMsg) v.getTag();
                                    ViewerMessageAdapter.this.itemClickListener.onResult2(msg);
                                }
                            }
                        });
                        return new SprintPkGiftGuideViewHolder(itemView13);
                    } else if (viewType == 109) {
                        View partyMicNoticeView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                        return new PartyMicNoticeViewHolder(partyMicNoticeView);
                    } else if (viewType == 1011) {
                        View partyRoomHostGuideViewHolderView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                        final PartyHostGuideViewHolder partyRoomHostGuideViewHolder = new PartyHostGuideViewHolder(partyRoomHostGuideViewHolderView);
                        partyRoomHostGuideViewHolder.nameView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ViewerMessageAdapter.this.itemClickListener != null) {
                                    // This handler uses getAdapterPosition() and checks the range,
                                    // so a click arriving while the list is changing, with a
                                    // position of -1 or one past the end, is dropped.
                                    int pos = partyRoomHostGuideViewHolder.getAdapterPosition();
                                    AppLog.debug("PartyRoomHostGuide onClick msg position：" + pos);
                                    if (pos >= 0 && pos < ViewerMessageAdapter.this.messages.size()) {
                                        MobileSocketEntity msg = ViewerMessageAdapter.this.messages.get(pos);
                                        if ((msg instanceof PartyRoomHostGuideMsg)) {
                                            PartyRoomHostGuideMsg socketEntity = (PartyRoomHostGuideMsg) msg;
                                            ViewerMessageAdapter.this.itemClickListener.onResult2(socketEntity);
                                        }
                                    }
                                }
                            }
                        });
                        return partyRoomHostGuideViewHolder;
                    } else if (viewType == 1012) {
                        View familyUserFollowView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                        return new PartyUserFollowViewHolder(familyUserFollowView);
                    } else if (viewType == 72) {
                        View allGiftChatView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                        return new AllNetGiftChatHolder(allGiftChatView);
                    } else if (viewType == 102) {
                        View ceremonyPKGiftGuideViewHolderView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                        CeremonyPKGiftGuideViewHolder ceremonyPKGiftGuideViewHolder = new CeremonyPKGiftGuideViewHolder(ceremonyPKGiftGuideViewHolderView);
                        ceremonyPKGiftGuideViewHolder.nameView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // As with the sprint guide, the message is taken from the action
                                // view's tag. Nothing happens unless the tag is a
                                // CeremonyPKGiftGuideMsg and an item listener is set.
                                if (!(ViewerMessageAdapter.this.itemClickListener == null || v.getTag() == null || !(v.getTag() instanceof CeremonyPKGiftGuideMsg))) {
                                    CeremonyPKGiftGuideMsg msg = (CeremonyPKGiftGuideMsg) v.getTag();
                                    ViewerMessageAdapter.this.itemClickListener.onResult2(msg);
                                }
                            }
                        });
                        return ceremonyPKGiftGuideViewHolder;
                    } else if (viewType == 103) {
                        View commentMsgView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_plain_message_view_holder, parent, false);
                        return new PlainMessageViewHolder(commentMsgView);
                    } else if (viewType == 1008) {
                        View userLevelUpView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                        return new EmotionMessageBoardViewHolder(userLevelUpView);
                    } else if (viewType == 1009) {
                        AppLog.debug("starOpen", "创建主播公开消息item");
                        View view = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_star_open_holder, parent, false);
                        applyRightMargin(view);
                        return new StarOpenMessageViewHolder(view);
                    } else if (viewType == 106) {
                        View sparkView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_spark, parent, false);
                        return new SparkViewHolder(sparkView);
                    } else if (viewType == 117) {
                        return CombinedVipViewHolder.create(parent);
                    } else {
                        if (viewType == 108) {
                            View familyTeamUpgradeView = LayoutInflater.from(this.context).inflate(R.layout.fx_dialog_online_family_upgrade_item, parent, false);
                            applyRightMargin(familyTeamUpgradeView);
                            return new FansTeamUpgradeViewHolder(familyTeamUpgradeView);
                        } else if (viewType == 114) {
                            View fansLevelUpView = LayoutInflater.from(this.context).inflate(FansLevelUpViewHolder.LAYOUT_ID, parent, false);
                            applyRightMargin(fansLevelUpView);
                            return new FansLevelUpViewHolder(fansLevelUpView, this.fansLevelUpListener);
                        } else if (viewType == 152) {
                            View accomAchieveView = LayoutInflater.from(this.context).inflate(AccomAchieveViewHolder.Companion.getLayoutId(), parent, false);
                            return new AccomAchieveViewHolder(accomAchieveView);
                        } else if (viewType == 134) {
                            View intiGameChatView = LayoutInflater.from(this.context).inflate(IntiGameChatViewHolder.Companion.getLayoutId(), parent, false);
                            return new IntiGameChatViewHolder(intiGameChatView);
                        } else if (viewType == 142) {
                            View fansGroupView = LayoutInflater.from(this.context).inflate(GroupChatInviteViewHolder.Companion.getLayoutId(), parent, false);
                            GroupChatInviteViewHolder chatInviteViewHolder = new GroupChatInviteViewHolder(fansGroupView);
                            // fansGroupHelper is handed over as it is at creation time and may be
                            // null if it has not been set yet.
                            chatInviteViewHolder.setListener(this.fansGroupHelper);
                            return chatInviteViewHolder;
                        } else if (viewType == 1013) {
                            View animationMessageView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                            return new RelationUpgradeViewHolder(animationMessageView);
                        } else if (viewType == 115) {
                            MiniProgramInvitationViewHolder invitationViewHolder = MiniProgramInvitationViewHolder.create(parent);
                            if (invitationViewHolder != null) {
                                applyRightMargin(invitationViewHolder.itemView);
                            }
                            return invitationViewHolder;
                        } else if (viewType == 118) {
                            View inviteStarViewHolderView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_invite_star_layout, parent, false);
                            applyRightMargin(inviteStarViewHolderView);
                            ChatNewClothesViewHolder holder11 = new ChatNewClothesViewHolder(inviteStarViewHolderView);
                            holder11.setCallback(new ChatNewClothesViewHolder.Callback() {
                                @Override
                                public void onTagClick(String str) {
                                    if (ViewerMessageAdapter.this.fansTeamListener != null) {
                                        ViewerMessageAdapter.this.fansTeamListener.onRefreshWithTag(str);
                                    }
                                }

                                @Override
                                public void onRefresh() {
                                    if (ViewerMessageAdapter.this.fansTeamListener != null) {
                                        ViewerMessageAdapter.this.fansTeamListener.onRefresh();
                                    }
                                }
                            });
                            return holder11;
                        } else if (viewType == 144) {
                            View chatWeekGameView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_invite_star_layout, parent, false);
                            applyRightMargin(chatWeekGameView);
                            return new ChatWeekGameViewHolder(chatWeekGameView);
                        } else if (viewType == 146) {
                            View sing_song_music_list_entrance_view = LayoutInflater.from(this.context).inflate(R.layout.fa_item_sing_song_music_list_entrance_root, parent, false);
                            return new SingSongEnterViewHolder(sing_song_music_list_entrance_view);
                        } else if (viewType == 147) {
                            View sing_song_music_user_wantlisten_view = LayoutInflater.from(this.context).inflate(R.layout.fa_item_sing_song_user_wantlisten_root, parent, false);
                            return new SingSongUserWantListenViewHolder(sing_song_music_user_wantlisten_view);
                        } else if (viewType == 123) {
                            MarinesOpenViewHolder marinesOpenViewHolder = MarinesOpenViewHolder.create(parent);
                            if (marinesOpenViewHolder != null) {
                                applyRightMargin(marinesOpenViewHolder.itemView);
                            }
                            return marinesOpenViewHolder;
                        } else if (viewType == 136) {
                            NewTaskTipsHolder newTaskTipsHolder = NewTaskTipsHolder.create(parent);
                            if (newTaskTipsHolder != null) {
                                applyRightMargin(newTaskTipsHolder.itemView);
                            }
                            return newTaskTipsHolder;
                        } else if (viewType == 124) {
                            View marineEnterView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                            return new BaseViewerHolder(marineEnterView);
                        } else if (viewType == 119) {
                            View scanCodeMsgView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_scan_code_browse, parent, false);
                            return new NewYearGiftViewHolder(scanCodeMsgView);
                        } else if (viewType == -10086) {
                            // View types may be negative. Both negative values are handled before
                            // the final fallback.
                            return RandomNicknameViewHolder.create(parent);
                        } else if (viewType == -10087) {
                            View kuCardBuyViewHolderView = LayoutInflater.from(this.context).inflate(R.layout.fa_item_kucard_chat_buy, parent, false);
                            return new KuCardChatBuyViewHolder(kuCardBuyViewHolderView);
                        } else if (viewType == 126) {
                            View kuCardViewHolderView = LayoutInflater.from(this.context).inflate(R.layout.fa_item_kucard_chat_think_you, parent, false);
                            return new KuCardChatReceiveViewHolder(kuCardViewHolderView);
                        } else if (viewType == 135) {
                            View guideView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_follow_guide, parent, false);
                            FollowGuideViewHolder followGuideViewHolder = new FollowGuideViewHolder(guideView);
                            followGuideViewHolder.setClickListener(new Function2() {
                                // The follow request is sent with source "chat_guide" and the
                                // given kgId and userId. The room click statistic is reported
                                // after the request call, on every click. invoke casts its
                                // arguments to Long and String, so the holder must pass them in
                                // that order.
                                public Unit onFollowClick(Long kgId, String userId) {
                                    SpecialFollowUtils.requestFollow(kgId.longValue(), 1, "chat_guide", userId);
                                    SpecialFollowStats.reportRoomClick();
                                    return null;
                                }

                                @Override
                                public Object invoke(Object p1, Object p2) {
                                    return onFollowClick((Long) p1, (String) p2);
                                }
                            });
                            return followGuideViewHolder;
                        } else if (viewType == 129) {
                            final View nftGiftView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_nft_gift_entrance, parent, false);
                            NftGiftViewHolder holder12 = new NftGiftViewHolder(nftGiftView);
                            nftGiftView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The order of checks matters. The feature interceptor runs
                                    // first, so an intercepted click never shows the login screen.
                                    // Login comes before the link ban check, so a logged-out user
                                    // never sees the ban toast. The NFT entrance opens only after
                                    // all three checks pass. The cast requires the adapter's
                                    // context to be an Activity.
                                    if (FeatureInterceptor.getInstance().intercept((Activity) ViewerMessageAdapter.this.context, nftGiftView.getContext().getResources().getString(R.string.fx_binding_role_title_nft))) {
                                        return;
                                    }
                                    if (!GlobalUser.isLoggedIn()) {
                                        DorvatiaRouter.startLogin(ViewerMessageAdapter.this.context, 5);
                                        return;
                                    }
                                    if (LiveRoomInOneStaticCache.isLinkBanned()) {
                                        FxToast.show(ViewerMessageAdapter.this.context, R.string.fx_mlink_link_banned, 0);
                                    } else {
                                        NftEntranceHelper.open();
                                    }
                                }
                            });
                            return holder12;
                        } else if (viewType == 120) {
                            View hornMsgView = LayoutInflater.from(this.context).inflate(R.layout.fa_item_horn_gift, parent, false);
                            return new FollowRemindViewHolder(hornMsgView);
                        } else if (viewType == 143) {
                            View normalUserView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_new_user_guide, parent, false);
                            return new NewUserGreetingHolder(normalUserView);
                        } else if (viewType == 125) {
                            View ownMsgView = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_self_portrait, parent, false);
                            return new SelfPortraitViewHolder(ownMsgView);
                        } else if (viewType == 1017) {
                            View width_bg_bubble_view_holder = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_bubble_text, parent, false);
                            BubbleTextViewHolder loudSpeakHolder = new BubbleTextViewHolder(width_bg_bubble_view_holder);
                            // View type 1017 reuses the bubble text layout but is wired to
                            // ExternalItemClickHandler, with a primary helper only and no long
                            // press.
                            loudSpeakHolder.setPrimaryHelper(new ViewerHelper(0L, "", new ExternalItemClickHandler(loudSpeakHolder)));
                            return loudSpeakHolder;
                        } else if (viewType == 131) {
                            return UserReqIdentifyViewHolder.create(parent);
                        } else {
                            if (viewType == 132) {
                                return PreciousItemViewHolder.create(parent);
                            } else if (viewType == 137) {
                                return DrumGameViewHolder.create(parent);
                            } else if (viewType == 139) {
                                return BigPrizeViewHolder.create(parent);
                            }
                            if (viewType == 140) {
                                return InteractPrizeViewHolder.create(parent);
                            }
                            // Any view type not matched above, including new or unknown ones,
                            // falls back to a base text holder with a primary click helper, so no
                            // call returns without a holder here.
                            View itemView2 = LayoutInflater.from(this.context).inflate(R.layout.fa_chat_item_view_holder_base_text, parent, false);
                            BaseViewerHolder baseHolder8 = new BaseViewerHolder(itemView2);
                            baseHolder8.setPrimaryHelper(new ViewerHelper(0L, "", new ChatItemClickHandler(baseHolder8)));
                            return baseHolder8;
                        }
                    }
                }
            }
        }
    }

    private ActionCallback accompanyInfo;

    private AdapterListener listener;

    /**
     * nicknameColor and textColor color the nickname and the surrounding welcome text in view type
     * 1010.
     */
    protected int nicknameColor;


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
                bindMobileChatAlt((BubbleGiftAltViewHolder) viewHolder, (MobileChatMsg) mobileSocketEntity);
                return;
            case 1:
                bindStarFollowerMsg((BaseViewerHolder) viewHolder, (MobileStarFollowerMsg) mobileSocketEntity);
                return;
            case 2:
                bindStarFollowerSp((BaseViewerHolder) viewHolder, (MobileStarFollowerSpMsg) mobileSocketEntity);
                return;
            case 3:
                bindGuideMsg((BaseViewerHolder) viewHolder, (MobileGuideMsg) mobileSocketEntity);
                return;
            case 4:
                bindSingSupportChat((BaseViewerHolder) viewHolder, (MobileSingSupportChatMsg) mobileSocketEntity);
                return;
            case 5:
                bindSongNotice((BaseViewerHolder) viewHolder, (MobileSongNoticeMsg) mobileSocketEntity);
                return;
            case 6:
                bindIdentifySing((BaseViewerHolder) viewHolder, (MobileIdentifySingMsg) mobileSocketEntity);
                return;
            case 7:
                bindSongGiftNotice((BaseViewerHolder) viewHolder, (MobileSongGiftNoticeMsg) mobileSocketEntity);
                return;
            case 8:
                bindGuideSendGift((GuideGiftHolder) viewHolder, (MobileGuideSendGiftEntity) mobileSocketEntity);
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
                    bindFollowHolder((FollowMsgHolder) viewHolder, (MobileFollowMsg) mobileSocketEntity);
                } else if (viewHolder instanceof BaseViewerHolder) {
                    bindFollowNotice((BaseViewerHolder) viewHolder, (MobileFollowMsg) mobileSocketEntity);
                }
                return;
            case 11:
                bindShareMsg((BaseViewerHolder) viewHolder, (MobileShareMsg) mobileSocketEntity);
                return;
            case 14:
                bindGiftLuckMsg((BaseViewerHolder) viewHolder, (MobileGiftLuckMsg) mobileSocketEntity);
                return;
            case 15:
                showHappyLuck((BaseViewerHolder) viewHolder, (MobileHappyLuckMsg) mobileSocketEntity);
                return;
            case 16:
                bindGameBox((BaseViewerHolder) viewHolder, (MobileGameBoxMsg) mobileSocketEntity);
                return;
            case 17:
                bindLiveActChatMsg((BaseViewerHolder) viewHolder, (MobileLiveActChatMsg) mobileSocketEntity);
                return;
            case 18:
                bindClipDollMsg((SelectableItemHolder) viewHolder, (MobileClipDollMsg) mobileSocketEntity);
                return;
            case 19:
                bindActiveLuckyMsg((BaseViewerHolder) viewHolder, (MobileActivieLuckyMsg) mobileSocketEntity);
                return;
            case 20:
                bindGameLucky((TextBubbleHolder) viewHolder, (MobileGameLuckyMsg) mobileSocketEntity);
                return;
            case 21:
                bindBuyRichLevelMsg((BaseViewerHolder) viewHolder, (MobileBuyRichLevelMsg) mobileSocketEntity);
                return;
            case 22:
                bindShakeMsg((BaseViewerHolder) viewHolder, (MobileShakeMsg) mobileSocketEntity);
                return;
            case 23:
                bindChatGuideMsg((ChatGuideHolder) viewHolder, (MobileChatGuideMsg) mobileSocketEntity);
                return;
            case 24:
                bindSystemBroadcast((BaseViewerHolder) viewHolder, (SystemBroadcastMsg) mobileSocketEntity);
                return;
            case 25:
                bindStorageTicket((BaseViewerHolder) viewHolder, (MobileKugouliveStorageTicketMsg) mobileSocketEntity);
                return;
            case 26:
                bindSystemMsg((BaseViewerHolder) viewHolder, (MobileSystemMsg) mobileSocketEntity);
                return;
            case 27:
                bindActMsg((BaseViewerHolder) viewHolder, (MobileActMsg) mobileSocketEntity);
                return;
            case 28:
                bindSysMsg((BaseViewerHolder) viewHolder, (MobileSysMsg) mobileSocketEntity);
                return;
            case 30:
                bindGuardMsg((GuardHolder) viewHolder, (GuardMsg) mobileSocketEntity);
                return;
            case 31:
                // Case 105 uses the same holder class with bindExtraMessage. Both pass the message
                // uncast, so the overload is chosen by declared types.
                bindGuardEntity((GuardMsgViewHolder) viewHolder, mobileSocketEntity);
                return;
            case 32:
                bindSongListFinish((BaseViewerHolder) viewHolder, (SongListFinishSingEntity) mobileSocketEntity);
                return;
            case 33:
                buildHeadlineText((HeadlineHolder) viewHolder, (HeadlineMsg) mobileSocketEntity);
                return;
            case 34:
                if (mobileSocketEntity instanceof FxSongSquareMsg) {
                    FxSongSquareMsg fxSongSquareMsg = (FxSongSquareMsg) mobileSocketEntity;
                    bindSongSquare((BaseViewerHolder) viewHolder, fxSongSquareMsg);
                }
                return;
            case 35:
                bindSingerIntro((SingerIntroViewHolder) viewHolder, (SingerIntroMsg) mobileSocketEntity);
                return;
            case 36:
                bindPkBox((BaseViewerHolder) viewHolder, (PKBoxMsg) mobileSocketEntity);
                return;
            case 37:
                showBusinessVote((BaseViewerHolder) viewHolder, (MobileBusinessVoteMsg) mobileSocketEntity);
                return;
            case 38:
                bindLiveInfo((BaseViewerHolder) viewHolder, (KgLiveInfoEntity) mobileSocketEntity);
                return;
            case 39:
                bindPkActionMsg((HelperHolder) viewHolder, (MobilePKActionMsg) mobileSocketEntity, darkTheme);
                return;
            case 41:
                bindFirstVoteGift((EventHolder) viewHolder, (PkVoteGiftFirstMsg) mobileSocketEntity);
                return;
            case 43:
                bindArtPkEnd((TextSelectHolder) viewHolder, (ArtPkEndMsg) mobileSocketEntity);
                return;
            case 44:
                bindPkStart((BaseViewerHolder) viewHolder, (PkStartMsg) mobileSocketEntity);
                return;
            case 45:
                bindAlbumCrowdfunding((BaseViewerHolder) viewHolder, (AlbumCrowdfundingMsg) mobileSocketEntity);
                return;
            case 46:
                bindGameAnswerResult((AnimatedBadgeHolder) viewHolder, (GameAnswerResultMsg) mobileSocketEntity);
                return;
            case 47:
                showGameNotification((BaseViewerHolder) viewHolder, (GameNotificationMsg) mobileSocketEntity);
                return;
            case 49:
                ArtPkBoxNoticeMsg artPkBoxNoticeMsg = (ArtPkBoxNoticeMsg) mobileSocketEntity;
                bindBoxNotice((BaseViewerHolder) viewHolder, artPkBoxNoticeMsg);
                return;
            case 50:
                bindBoxNoticeExt((ArtPkGuideHolder) viewHolder, (ArtPkBoxNoticeExtMsg) mobileSocketEntity);
                return;
            case 51:
                bindArtPkBoxPrize((BaseViewerHolder) viewHolder, (ArtPkBoxPrizeMsg) mobileSocketEntity);
                return;
            case 52:
                bindPkVoteEnd((ContentHolder) viewHolder, (ArtPkEndRealSingVoteMsg) mobileSocketEntity);
                return;
            case 53:
                // No braces: only the bind is conditional, and the return always runs.
                if (mobileSocketEntity instanceof MonsterSocketMsg)
                    ((MonsterGameHolder) viewHolder).bind(darkTheme,
                            (MonsterSocketMsg) mobileSocketEntity, itemClickListener);
                return;
            case 54:
                bindStarTaskFinish((BaseViewerHolder) viewHolder, (StarTaskFinishMsg) mobileSocketEntity);
                return;
            case 55:
                bindStarTaskUpdate((BaseViewerHolder) viewHolder, (StarTaskUpdateMsg) mobileSocketEntity);
                return;
            case 56:
                if (mobileSocketEntity instanceof AlbumSalesMsg) {
                    bindAlbumSales((LabelHolder) viewHolder, (AlbumSalesMsg) mobileSocketEntity);
                }
                return;
            case 57:
                bindStarDiamond((CardHolder) viewHolder, (StarDiamondMsg) mobileSocketEntity);
                return;
            case 58:
                bindGuildPkGiftGuide((PkGuideHolder) viewHolder, (GuildPkGiftGuideMsg) mobileSocketEntity);
                return;
            case 59:
                bindGuildPkMvp((ContentHolder) viewHolder, (GuildPkMvpMsg) mobileSocketEntity, itemClickListener);
                return;
            case 60:
                bindGuildPkResult((UserCardHolder) viewHolder, (GuildPkResultMsg) mobileSocketEntity);
                return;
            case 61:
                bindGiftLottery((BaseViewerHolder) viewHolder, (GiftLotteryMSg) mobileSocketEntity);
                return;
            case 62:
                bindGetOnHourList((BaseViewerHolder) viewHolder, (GetOnHourListMsg) mobileSocketEntity);
                return;
            case 63:
                bindRushHourList((BaseViewerHolder) viewHolder, (RushHourListMsg) mobileSocketEntity);
                return;
            case 64:
                // This path takes the holder uncast and leaves any type check to
                // bindPkAdditionMessage.
                bindPkAdditionMessage(viewHolder, (PKAdditionConfigMsg) mobileSocketEntity);
                return;
            case 65:
                bindCommentSong((BaseViewerHolder) viewHolder, (CommentSongMsg) mobileSocketEntity);
                return;
            case 66:
                bindProgramInfo((RankHolder) viewHolder, (ProgramInfoMsg) mobileSocketEntity);
                return;
            case 67:
                bindOcGuideFollowMsg((CompactRankItemHolder) viewHolder, (OcGuideFollowMsg) mobileSocketEntity);
                return;
            case 68:
                bindOcGuideSubscribeMsg((FullRankItemHolder) viewHolder, (OcGuideSubscribeMsg) mobileSocketEntity);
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
                        .bindSingRank((SingRankMsg) mobileSocketEntity, this.itemClickListener, this.darkTheme);
                return;
            case 75:
                bindSongVote((BubbleTextViewHolder) viewHolder, (SongVoteMsg) mobileSocketEntity);
                return;
            case 76:
                ((BeanFanLevelUpViewHolder) viewHolder).bindLevelUp((BeanFanLevelUpMessage) mobileSocketEntity, this.darkTheme);
                return;
            case 77:
                bindConnectMicMsg((BaseViewerHolder) viewHolder, (ConnectMicMsg) mobileSocketEntity);
                return;
            case 78:
                bindHoursTopRank((BaseViewerHolder) viewHolder, (HoursTopRankMsg) mobileSocketEntity);
                return;
            case 79:
                bindTopicNoticeMsg((BaseViewerHolder) viewHolder, (TopicNoticeMsg) mobileSocketEntity);
                return;
            case 80:
                bindStarCardGameMsg((SelectableHolder) viewHolder, (StarCardGameMsg) mobileSocketEntity);
                return;
            case 81:
                // Binds the message's content field, not the message itself, so the overload is
                // chosen by that field's type.
                bindWealthGodRobbingMsg((BaseViewerHolder) viewHolder, ((WealthGodRobbingSuccessMsg) mobileSocketEntity).content);
                return;
            case 82:
                bindFansPackageMsg((BaseViewerHolder) viewHolder, (FansPackageChatEntity) mobileSocketEntity);
                return;
            case 99:
                bindCommonChatMsg((BaseViewerHolder) viewHolder, (CommonChatContentMsg) mobileSocketEntity);
                return;
            case 100:
                bindCriticalBuffMessage((BaseViewerHolder) viewHolder, (ShooterCriticalBuffMsg) mobileSocketEntity);
                return;
            case 83:
                bindTeamPacketOpenMsg((BaseViewerHolder) viewHolder, (TeamPacketOpenMsg) mobileSocketEntity);
                return;
            case 84:
                bindChatComplainMsg((BaseViewerHolder) viewHolder, (MobileChatComplainMsg) mobileSocketEntity);
                return;
            case 91:
                bindInteractiveGift((BaseViewerHolder) viewHolder, (InteractiveGiftMsg) mobileSocketEntity);
                return;
            case 86:
                bindMysteryTips((MysteriousGiftHolder) viewHolder, mobileSocketEntity);
                return;
            case 85:
                bindXunbaoTips((TreasureHuntHolder) viewHolder, mobileSocketEntity);
                return;
            case 87:
                if (viewHolder instanceof SmallProgramMessageHolder
                        && mobileSocketEntity instanceof MPSystemMessage) {
                    ((SmallProgramMessageHolder) viewHolder).bind((MPSystemMessage) mobileSocketEntity, this.darkTheme);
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
                    ((GiftNamingViewHolder) viewHolder).bindGiftNaming(
                            this.darkTheme,
                            (GiftNamingSocketMsg) mobileSocketEntity,
                            this.itemClickListener
                    );
                }
                return;
            case 93:
                if (mobileSocketEntity instanceof SongPriceModifiedMsg) {
                    bindText((BaseViewerHolder) viewHolder,
                            ((SongPriceModifiedMsg) mobileSocketEntity).getContentMessage());
                }
                return;
            case 94:
                bindGuardRankMsg((BaseViewerHolder) viewHolder, (GuardRankMsg) mobileSocketEntity);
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
                bindKoiGiftWinMessage((BaseViewerHolder) viewHolder, (KoiGiftWinMsg) mobileSocketEntity);
                return;
            case 102:
                if (mobileSocketEntity instanceof CeremonyPKGiftGuideMsg
                        && viewHolder instanceof CeremonyPKGiftGuideViewHolder) {
                    ((CeremonyPKGiftGuideViewHolder) viewHolder).bindGiftGuide((CeremonyPKGiftGuideMsg) mobileSocketEntity, this.darkTheme);
                }
                return;
            case 103:
                if (mobileSocketEntity instanceof LiveTitleNoticeMsg) {
                    bindTitleNotice((PlainMessageViewHolder) viewHolder, (LiveTitleNoticeMsg) mobileSocketEntity);
                }
                return;
            case 104:
                bindGuardOpenMsg((BaseViewerHolder) viewHolder, (GuardOpenMsg) mobileSocketEntity);
                return;
            case 105:
                bindGuardOpenEntity((GuardMsgViewHolder) viewHolder, mobileSocketEntity);
                return;
            case 106:
                if (mobileSocketEntity instanceof KucySparkInfoMsg) {
                    bindKucySpark((SparkViewHolder) viewHolder, (KucySparkInfoMsg) mobileSocketEntity);
                }
                return;
            case 108:
                if (mobileSocketEntity instanceof ChatFollowRemindEntity) {
                    ((ChatFollowRemindViewHolder) viewHolder).bind((ChatFollowRemindEntity) mobileSocketEntity);
                }
                return;
            case 109:
                if (mobileSocketEntity instanceof PartyMicNoticeMsg) {
                    ((PartyMicNoticeViewHolder) viewHolder).bindNoticeMsg((PartyMicNoticeMsg) mobileSocketEntity);
                }
                return;
            case 110:
                if (mobileSocketEntity instanceof LikeStarMsg && viewHolder instanceof BaseViewerHolder) {
                    bindLikeStar((BaseViewerHolder) viewHolder, (LikeStarMsg) mobileSocketEntity);
                }
                return;
            case 111:
                if (mobileSocketEntity instanceof ChanceGiftSocketMsg) {
                    ((ChanceGiftViewHolder) viewHolder).bindChanceGift(this.darkTheme, (ChanceGiftSocketMsg) mobileSocketEntity,
                            this.itemClickListener);
                }
                return;
            case 112:
                if (mobileSocketEntity instanceof GameVideoSystemMsg) {
                    bindGameVideoSystem((BaseViewerHolder) viewHolder, (GameVideoSystemMsg) mobileSocketEntity);
                }
                return;
            case 113:
                if (mobileSocketEntity instanceof FloatBottleEnterEntity) {
                    bindFloatBottleEnterMsg((BaseViewerHolder) viewHolder, (FloatBottleEnterEntity) mobileSocketEntity);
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
                    bindShopBuyProduct((BaseViewerHolder) viewHolder, (ChatShopBuyProductMsg) mobileSocketEntity);
                }
                // falls through to the balloon box check
            case 122:
                if (mobileSocketEntity instanceof BallonBoxOpenSuccessMsg) {
                    bindGiftOpenSuccess((BaseViewerHolder) viewHolder, (BallonBoxOpenSuccessMsg) mobileSocketEntity);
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
                    ((MarinesOpenViewHolder) viewHolder).bind((KucyMarinesOpenMsg) mobileSocketEntity);
                }
                return;
            case 124:
                // KucyMarinesOpenMsg also appears in case 123 with its own holder. Here it goes
                // through the general BaseViewerHolder path.
                if (mobileSocketEntity instanceof KucyMarinesOpenMsg) {
                    bindKucyMarinesOpenMsg((BaseViewerHolder) viewHolder, (KucyMarinesOpenMsg) mobileSocketEntity);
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
                    ((SelfPortraitViewHolder) viewHolder).bindData((SelfPortraitMsg) mobileSocketEntity, this.darkTheme);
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
                    ((MessageViewHolder) viewHolder).bindMessage((MPStreamMessage) mobileSocketEntity, this.darkTheme);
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
                    ((IntiGameChatViewHolder) viewHolder).bindData((IntiGameChatEntity) mobileSocketEntity);
                }
                return;
            }
            case 135: {
                if (mobileSocketEntity instanceof FollowGuideEntity
                        && viewHolder instanceof FollowGuideViewHolder) {
                    ((FollowGuideViewHolder) viewHolder).bindData((FollowGuideEntity) mobileSocketEntity);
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
                    ((MusicGuessEntranceViewHolder) viewHolder).bindTips((MusicGuessChatTipsMsg) mobileSocketEntity);
                }
                return;
            case 139:
                if ((mobileSocketEntity instanceof InteractBigPrizePushData)
                        && (viewHolder instanceof BigPrizeViewHolder)) {
                    // Only cases 139 and 140 wrap their bind in try/catch. An exception from any
                    // other case propagates out of this method.
                    try {
                        ((BigPrizeViewHolder) viewHolder).bindBigPrize((InteractBigPrizePushData) mobileSocketEntity, darkTheme);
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
                bindFlowFission((BaseViewerHolder) viewHolder, (FlowFissionMsg) mobileSocketEntity);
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
                    ((ChatWeekGameViewHolder) viewHolder).bindGameEntity((ChatWeekGameEntity) mobileSocketEntity);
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
                    ((LittleStarViewHolder) viewHolder).bindGift((LittleStarPublicEntity) mobileSocketEntity, darkTheme);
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
                            MusicSongGuideEntity content = entity.getContent();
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
                bindMobileChat((BubbleGiftViewHolder) viewHolder, (MobileChatMsg) mobileSocketEntity);
                return;
            case 152:
                if (mobileSocketEntity instanceof AccomAchieveMsg) {
                    ((AccomAchieveViewHolder) viewHolder).bindData((AccomAchieveMsg) mobileSocketEntity, accompanyInfo);
                }
                return;
            case 1001:
                if (mobileSocketEntity instanceof DiversionAwardPromptMsg) {
                    bindDiversionAward((AwardPromptHolder) viewHolder, (DiversionAwardPromptMsg) mobileSocketEntity);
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
                        ((TextHeaderHolder) viewHolder).bind(builder.toString(), darkTheme);
                    }
                }
                return;
            }
            case 1003:
                bindFxAppGiftGuide((ContentHolder) viewHolder, (GetFxAppGiftGuideMsg) mobileSocketEntity);
                return;
            case 1004:
                bindSendRedPacket((RedPacketHolder) viewHolder, (SendRedPacketMsg) mobileSocketEntity);
                return;
            case 1005:
                bindGetRedPacket((HighlightHolder) viewHolder, (GetRedPacketMsg) mobileSocketEntity);
                return;
            case 1006:
                ((GiftMsgViewHolder) viewHolder).bindGiftMsg((MobileSendGiftChatMsg) mobileSocketEntity, darkTheme);
                return;
            case 1007:
                bindFarmLuckyMsg((BaseViewerHolder) viewHolder, (FarmLuckyMsg) mobileSocketEntity);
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
                        // With SPAN_EXCLUSIVE_EXCLUSIVE, text appended after the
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
                        && viewHolder instanceof PartyHostGuideViewHolder) {
                    ((PartyHostGuideViewHolder) viewHolder).bindHostGuideMsg((PartyRoomHostGuideMsg) mobileSocketEntity);
                }
                return;
            case 1012:
                if (mobileSocketEntity instanceof PartyRoomUserFollowMsg
                        && viewHolder instanceof PartyUserFollowViewHolder) {
                    ((PartyUserFollowViewHolder) viewHolder).bindFollowMsg((PartyRoomUserFollowMsg) mobileSocketEntity);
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
                bindReachVipStandard(viewHolder, mobileSocketEntity);
                return;
            case 1015:
                // Same compile-time overload choice as 1014, but through bindExtraMessage.
                bindBecomeVip(viewHolder, mobileSocketEntity);
                return;
            case 1016:
                if (viewHolder instanceof StyledViewHolder
                        && mobileSocketEntity instanceof MPGameProgressChatMsg) {
                    bindGameProgress((StyledViewHolder) viewHolder, (MPGameProgressChatMsg) mobileSocketEntity);
                }
                return;
            case 1017:
                if (mobileSocketEntity instanceof ExternalSocketMsg
                        && viewHolder instanceof BubbleTextViewHolder) {
                    bindExternalMessage((BubbleTextViewHolder) viewHolder, (ExternalSocketMsg) mobileSocketEntity);
                }
                return;
            case 1018:
                ((GiftMsgViewHolder) viewHolder).bindExternalGift((ExternalGiftMsg) mobileSocketEntity, darkTheme);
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
                    bindTravelAssign((BaseViewerHolder) viewHolder, (TravelAssignspotMsg) mobileSocketEntity);
                }
                return;
            case 1022:
                if (mobileSocketEntity instanceof SongRewardTipsMsg) {
                    showSongRewardTips((BaseViewerHolder) viewHolder, (SongRewardTipsMsg) mobileSocketEntity);
                }
                return;
            case 1023:
                if (mobileSocketEntity instanceof RoomBroadCastMsg) {
                    showRoomBroadcast((BaseViewerHolder) viewHolder, (RoomBroadCastMsg) mobileSocketEntity);
                }
                return;
            default:
                // Unknown view types bind nothing, and the holder keeps its previous contents.
                return;
        }
    }

    private int userNameColor;


    private String formatText(String text) {
        return GuestController.formatMessage(text);
    }


    private SpannableStringBuilder appendStyledText(SpannableStringBuilder builder, String text, String hex, int lightColor) {
        return GuestController.appendColoredText(builder, text, hex, lightColor);
    }


    /**
     * Binding happens only when the message and the holder both have the matching types; any other
     * pair is left untouched.
     */
    private void bindReachVipStandard(BaseMessageHolder holder, MobileSocketEntity msg) {
        if (msg instanceof PartyRoomReachVipStandardEntity && holder instanceof ReachVipHolderCallback) {
            ((ReachVipHolderCallback) holder).bind((PartyRoomReachVipStandardEntity) msg);
        }
    }


    /**
     * As above, a mismatched message or holder type makes this a no-op.
     */
    private void bindBecomeVip(BaseMessageHolder holder, MobileSocketEntity msg) {
        if (msg instanceof PartyRoomBecomeVipEntity && holder instanceof BecomeVipHolderCallback) {
            ((BecomeVipHolderCallback) holder).bind((PartyRoomBecomeVipEntity) msg);
        }
    }


    private void bindLikeStar(BaseViewerHolder holder2, LikeStarMsg msg) {
        // The guard covers a missing content object as well as null arguments, since content
        // fields are read directly below.
        if (holder2 == null || msg == null || msg.getLikeStarContent() == null) {
            return;
        }
        LikeStarMsg.LikeStarContent content = msg.getLikeStarContent();
        SpannableStringBuilder builder = holder2.titleText;
        // titleText belongs to the holder and is reused on every bind, so both its text and its
        // spans are cleared before appending.
        builder.clear();
        builder.clearSpans();
        builder.append(content.getNickName()).append(" ").append("为主播点赞");
        holder2.nameView.setText(builder);
        applyTextStyle(holder2.nameView);
        holder2.nameView.setHighlightColor(context.getResources().getColor(R.color.message_highlight));
    }


    private void bindTitleNotice(PlainMessageViewHolder holder, LiveTitleNoticeMsg msg) {
        if (msg == null || msg.getContent() == null || holder == null) {
            return;
        }
        final LiveTitleNoticeMsg.Content content = msg.getContent();
        String enterMsg = content.getEnterMsg();
        if (!TextUtils.isEmpty(enterMsg)) {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.textView.getResources().getColor(R.color.title_notice_text_special);
            int textColor;
            // The highlight style and night mode share the special background, text colour and a
            // visible icon.
            if (LiveRoomInOneStaticCache.useHighlightStyle() || NightModeManager.getInstance().isNightMode()) {
                holder.divider.setBackgroundResource(R.drawable.title_notice_bg_special);
                textColor = holder.textView.getResources().getColor(
                        R.color.title_notice_text_special);
                holder.iconView.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setBackgroundResource(R.drawable.title_notice_bg_normal);
                textColor = holder.textView.getResources().getColor(
                        R.color.title_notice_text_normal);
                // INVISIBLE keeps the icon's layout space, so the text lines up the same in both
                // styles.
                holder.iconView.setVisibility(View.INVISIBLE);
            }
            holder.textView.setTextColor(textColor);
            applyTextStyle(holder.textView);
            holder.builder.clear();
            holder.builder.append("[icon]  ");
            Drawable icon = context.getResources().getDrawable(
                    R.drawable.title_notice_icon);
            icon.setBounds(0, 0, icon.getIntrinsicWidth(),
                    icon.getIntrinsicHeight());
            // 2 = DynamicDrawableSpan.ALIGN_CENTER
            ImageSpan imageSpan = new ImageSpan(icon, 2);
            // "[icon]  " is eight characters; the span covers indices 0 to 6, so only "[icon]" is
            // drawn as the icon and the two trailing spaces stay as a gap before the text.
            holder.builder.setSpan(imageSpan, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            String text = formatText(enterMsg);
            // The returned builder is stored back into holder.builder because the image callback
            // reads the field, not a local copy.
            holder.builder = appendStyledText(holder.builder, text, msg.getContent().getTextColor(), textColor);
            // The index is taken after the eight-character prefix and the styled text are in the
            // builder, so it points into the full text. "[Img]" is five characters, which is why
            // the callbacks span imgIndex to imgIndex + 5. These offsets hold only while
            // holder.builder still contains this same text when the image arrives.
            final int imgIndex = holder.builder.toString().indexOf("[Img]");
            if (imgIndex >= 0) {
                String url = ImageUrlUtils.resolveImageUrl(context, content.getGiftImg());
                ImageLoader.from(context).buildRequest(url).addListener(new ImageLoadCallback() {
                    @Override
                    public void onResult(Object value) {
                        applyBitmap(((Bitmap) value));
                    }

                    public void applyBitmap(Bitmap bitmap) {
                        Drawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                        bitmapDrawable.setBounds(0, 0, DisplayUtils.dip2px(context, 16.0f), DisplayUtils.dip2px(context, 16.0f));
                        ImageSpan span = new ImageSpan(bitmapDrawable);
                        // The bitmap is scaled to 16dp square, so the icon's size does not depend
                        // on the size of the downloaded image.
                        holder.builder.setSpan(span, imgIndex, imgIndex + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.textView.setText(holder.builder);
                    }

                    @Override
                    public void onError(boolean isSocketError) {
                        super.onError(isSocketError);
                        // On a socket error the "[Img]" text is left as it is. Any other error
                        // puts the default gift icon in its place.
                        if (isSocketError) {
                            return;
                        }
                        Drawable defaultImg = context.getResources().getDrawable(R.drawable.gift_default_icon);
                        defaultImg.setBounds(0, 0, DisplayUtils.dip2px(context, 16.0f), DisplayUtils.dip2px(context, 16.0f));
                        ImageSpan span = new ImageSpan(defaultImg);
                        holder.builder.setSpan(span, imgIndex, imgIndex + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.textView.setText(holder.builder);
                    }
                }).start();
            }
            // The text is shown straight away with "[Img]" as literal text. The load callback
            // later sets the span and calls setText again.
            holder.textView.setText(holder.builder);
        } else {
            holder.itemView.setVisibility(View.GONE);
        }
    }


    public void bindKucySpark(final SparkViewHolder holder, KucySparkInfoMsg msg) {
        if (msg == null || msg.content == null || holder == null) {
            return;
        }
        // An empty message hides the row and returns before the tag, background and click listener
        // are set.
        if (!TextUtils.isEmpty(msg.content.msg)) {
            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        holder.textView.setTag(msg);
        holder.textView.setBackgroundResource(darkTheme ? R.drawable.spark_msg_bg_dark : R.drawable.spark_msg_bg_light);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(msg.content.msg);
        builder.append(" ");
        if (!TextUtils.isEmpty(msg.content.msgSuffix)) {
            builder.append(msg.content.msgSuffix);
            int padding = DisplayUtils.dip2px(holder.itemView.getContext(), 10.0f);
            int padding2 = DisplayUtils.dip2px(holder.itemView.getContext(), 3.0f);
            int start = builder.length();
            int stopColor = darkTheme ? Color.parseColor("#ffffff") : Color.parseColor("#020202");
            int startColor = darkTheme ? Color.parseColor("#FF414C") : Color.parseColor("#ffffff");
            RoundBackgroundSpan span = new RoundBackgroundSpan(padding, padding, stopColor, startColor, padding2, padding);
            // start is taken after the suffix is appended, so the span covers exactly the suffix.
            // For example, msg "abc" plus " " plus suffix "go" gives a length of 6 and a span from
            // 4 to 6.
            builder.setSpan(span, builder.length() - msg.content.msgSuffix.length(), start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        holder.textView.setText(builder);
        int color = Color.parseColor(darkTheme ? "#1B99FF" : "#CCEEEE");
        holder.textView.setTextColor(color);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The click looks up the holder's current position instead of the msg bound
                    // here, so a recycled holder reports whatever message now sits at that
                    // position. The bounds and type checks drop stale or mismatched positions.
                    int position = holder.getPosition();
                    if (position >= 0 && position < messages.size() && messages.get(position) instanceof KucySparkInfoMsg) {
                        KucySparkInfoMsg msg = (KucySparkInfoMsg) messages.get(position);
                        itemClickListener.onResult2(msg);
                    }
                }
            }
        });

    }


    public void bindPkBox(BaseViewerHolder holder2, PKBoxMsg msg) {
        // Any exception while binding, including a null msg, is swallowed, and the row keeps
        // whatever text it already had.
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            PKBoxMsg.Content content = msg.content;
            if (content != null) {
                applyTextStyle(holder2.nameView);
                builder.append("恭喜 " + content.nickName + " 大宝箱中获得");
                // With no gifts, only the total coin value is shown. Otherwise gift loading starts
                // at index 0, which the non-empty check keeps valid.
                if (content.giftList == null || content.giftList.isEmpty()) {
                    builder.append("总价值" + content.totalCoin + "星币");
                    holder2.nameView.setText(builder);
                } else {
                    loadGiftIcon(holder2.nameView, builder, content.giftList, 0, content.totalCoin);
                }
            }
        } catch (Exception e) {

        }
    }


    public void bindArtPkBoxPrize(BaseViewerHolder holder2, ArtPkBoxPrizeMsg msg) {
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            ArtPkBoxPrizeMsg.Content content = msg.content;
            if (content != null) {
                String boxName = content.boxName;
                if (TextUtils.isEmpty(boxName)) {
                    // When the message has no name, boxId 1 and 2 get fixed names and any other id
                    // gets the generic "宝箱".
                    if (msg.content.boxId == 1) {
                        boxName = "小宝箱";
                    } else if (msg.content.boxId == 2) {
                        boxName = "大宝箱";
                    } else {
                        boxName = "宝箱";
                    }
                }
                builder.append("恭喜 " + content.nickName);
                builder.append(" 从");
                builder.append(boxName).append("中获得");
                if (content.giftList == null || content.giftList.isEmpty()) {
                    holder2.nameView.setText(builder);
                    applyTextStyle(holder2.nameView);
                } else {
                    applyTextStyle(holder2.nameView);
                    loadPrizeIcon(holder2.nameView, builder, content.giftList, 0);
                }
            }
        } catch (Exception e) {

        }
    }


    private void bindSongSquare(BaseViewerHolder holder, FxSongSquareMsg msg) {
        if (msg == null || holder == null) {
            return;
        }
        SpannableStringBuilder builder = holder.titleText;
        builder.clear();
        FxSongSquareMsg.Content content = msg.getContent();
        String starNickName = content == null ? "" : content.getStarNickName();
        String userNickName = content == null ? "" : content.getUserNickName();
        if (TextUtils.isEmpty(starNickName)) {
            // A missing star nickname in the message falls back to the cached one; a missing user
            // nickname has no fallback.
            starNickName = LiveRoomInOneStaticCache.getStarNickName();
        }
        // If no nicknames are available even after the cache fallback, the method returns after
        // clearing the builder but before setText, so nameView keeps the text it already had.
        if (content == null || TextUtils.isEmpty(starNickName) || TextUtils.isEmpty(userNickName)) {
            return;
        }
        // Only these two cmd values produce text. Any other cmd leaves the cleared builder empty,
        // so nameView is set to empty text.
        switch (msg.cmd) {
            case 300708:
                builder.append(String.format(Locale.getDefault(),
                        "%1$s 开始为点歌老板 %2$s 演唱", starNickName, userNickName));
                break;
            case 300702:
                builder.append(String.format(Locale.getDefault(),
                        "%1$s抢单成功，点歌老板 %2$s 正在进入直播间", starNickName, userNickName));
                break;
        }
        holder.nameView.setText(builder);
        applyTextStyle(holder.nameView);
        holder.nameView.setHighlightColor(context.getResources().getColor(R.color.message_highlight));
    }


    private void bindSingerIntro(SingerIntroViewHolder holder2, SingerIntroMsg msg) {
        if (holder2 == null || msg == null) {
            return;
        }
        // All rendering is delegated to the holder; this method only guards against null.
        holder2.bind(msg);
    }


    private void bindLiveInfo(BaseViewerHolder holder2, final KgLiveInfoEntity entity) {
        if (holder2 == null || entity == null) {
            return;
        }
        String des = "";
        try {
            // The description is truncated with a limit of 109 under "GBK". If truncation throws,
            // des stays empty and the method returns below without touching the view. "..." is
            // appended whether or not anything was cut.
            des = TextTruncateUtils.truncate(entity.des, "GBK", 109, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(des)) {
            return;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(des);
        builder.append("...");
        builder.append("   查看更多");
        builder.append("   ");
        int resId = !darkTheme ? R.drawable.arrow_more_light : R.drawable.arrow_more_dark;
        IconImageSpan span = new IconImageSpan(context, resId);
        // The builder ends in three spaces. The span covers length-2 to length-1, so the arrow
        // icon replaces the middle space and one space stays on each side.
        builder.setSpan(span, builder.length() - 2, builder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder2.nameView.setText(builder);
        applyTextStyle(holder2.nameView);
        // The listener captures this entity directly, so a click reports the entity from the most
        // recent bind of this holder.
        holder2.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onResult2(entity);
                }
            }
        });

    }


    /**
     * index must be a valid position in list; list.get throws otherwise. Both callers start at 0
     * on a list they have checked to be non-empty.
     */
    private void loadGiftIcon(final TextView textView, final SpannableStringBuilder builder, final List<PKBoxMsg.Gift> list, final int index, final String allCoin) {
        ImageLoader.from(context).buildRequest(list.get(index).giftIcon).addListener(new PkBoxGiftCallback(textView, builder, list, index, allCoin)).start();
    }


    private void loadPrizeIcon(final TextView textView, final SpannableStringBuilder builder, final List<ArtPkBoxPrizeMsg.ArtPkBoxPriceEntity> list, final int index) {
        ImageLoader.from(context).buildRequest(list.get(index).giftIcon).addListener(new ArtPkBoxPrizeCallback(textView, builder, list, index)).start();
    }


    private void bindSongListFinish(BaseViewerHolder holder2, SongListFinishSingEntity entity) {
        if (holder2 != null && entity != null && entity.content != null) {
            String message = entity.content.message;
            if (!TextUtils.isEmpty(message)) {
                holder2.nameView.setText(message);
                applyTextStyle(holder2.nameView);
            }
        }
    }


    private void bindGameLucky(TextBubbleHolder holder2, MobileGameLuckyMsg msg) {
        if (msg == null || msg.content == null) {
            return;
        }
        final MobileGameLuckyMsg.Content content = msg.content;
        SpannableStringBuilder builder = holder2.nameText;
        builder.clearSpans();
        builder.clear();
        // When the receiver is the current star, the label "艺人" is shown instead of the receiver
        // name from the message.
        if (LiveRoomInOneStaticCache.getStarUserId() == content.recieveId) {
            holder2.seatHelper.setUser(content.recieveId, "艺人");
        } else {
            holder2.seatHelper.setUser(content.recieveId, content.recieveName);
        }
        holder2.seatHelper.setColor(userNameColor);
        holder2.boxHelper.setUser(content.userId, content.sendername);
        holder2.boxHelper.setColor(userNameColor);
        builder.append("恭喜 ");
        builder.append(holder2.boxHelper.getSpannable());
        builder.append(" 从 ");
        builder.append(holder2.seatHelper.getSpannable());
        String s = " 的幸运宝箱中获得" + content.num + "个" + content.giftname + ",价值" + content.coin + "星币";
        builder.append(s);
        holder2.nameView.setText(builder);
        ImageLoader.from(context).buildRequest(content.giftimg).into(holder2.avatarView);
        holder2.levelView.setText("×" + content.num);
        holder2.nameView.setText(builder);
        holder2.nameView.setHighlightColor(context.getResources().getColor(R.color.message_highlight));
        applyTextStyle(holder2.levelView);
        applyTextStyle(holder2.nameView);
    }


    private void bindGameBox(BaseViewerHolder holder2, MobileGameBoxMsg msg) {
        if (holder2 == null || msg == null || msg.prizeList == null)
            return;
        // The holder's builder is reused, so old spans and text are cleared before the new message
        // is built.
        holder2.titleText.clearSpans();
        holder2.titleText.clear();
        holder2.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    int position = holder2.getPosition();
                    // This uses the same position lookup as the spark row: the bound msg is not
                    // captured, and out-of-range or other-typed entries are ignored.
                    if (position >= 0 && position < messages.size() && messages.get(position) instanceof MobileGameBoxMsg) {
                        MobileGameBoxMsg msg1 = (MobileGameBoxMsg) messages.get(position);
                        itemClickListener.onResult2(msg1);
                    }
                }
            }
        });
        holder2.titleText.append("恭喜").append(" ");
        holder2.primaryHelper.setUser(msg.userId, msg.sendername);
        int nameColor = darkTheme ? appContext.getResources().getColor(R.color.nickname_color_dark) : appContext.getResources().getColor(R.color.nickname_color_light);
        holder2.primaryHelper.setColor(nameColor);
        holder2.titleText.append(holder2.primaryHelper.getSpannable()).append(" ");
        holder2.titleText.append("在 [寻宝] 中获得");
        if (msg.prizeList != null && !msg.prizeList.isEmpty()) {
            for (int i = 0; i < msg.prizeList.size(); i++) {
                MobileGameBoxMsg.Prize prize = msg.prizeList.get(i);
                // Only the last prize has no trailing comma, so two prizes read "A×1,B×2".
                if (i == msg.prizeList.size() - 1) {
                    holder2.titleText.append(prize.name + "×" + prize.num);
                } else {
                    holder2.titleText.append(prize.name + "×" + prize.num + ",");
                }
            }
        }
        holder2.titleText.append(",价值" + msg.coin + "星币");
        holder2.nameView.getPaint();
        int colorId = !darkTheme ? R.drawable.arrow_more_light : R.drawable.arrow_more_dark;
        SpannableString spannableString = BitmapSpanHelper.createIconSpan(context, colorId, 11);
        holder2.titleText.append("，我也去玩").append(spannableString).append(" ");
        holder2.nameView.setText(holder2.titleText);
        applyTextStyle(holder2.nameView);
        holder2.nameView.setHighlightColor(context.getResources().getColor(R.color.message_highlight));
    }

    private AwardClickListener awardClickListener;

    private TextMeasurer textMeasurer;

    protected int secondaryTextColor;

    protected int tertiaryTextColor;

    protected int extraTextColor;


    /**
     * Shows the prize prompt with a leading and a trailing icon. Clicking the title passes the
     * award id to awardClickListener, if one is set.
     */
    private void bindDiversionAward(AwardPromptHolder holder, final DiversionAwardPromptMsg msg) {
        if (holder == null || msg == null) {
            return;
        }

        Resources res = context.getApplicationContext().getResources();
        String prizeName = msg.getPrizeName();

        String originalString =  res.getString(ResourceIds.StringIds.diversionAwardPrompt, prizeName);

        // A new listener is set on every bind, replacing the one from the row's previous message.
        // It captures this msg's award id.
        holder.titleText .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (awardClickListener != null) {
                    awardClickListener.onTextClick(msg.getAwardId());
                }
            }
        });

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The leading icon is created at size 14 and the trailing icon at 11, the same sizes the
        // other bind methods use.
        builder.append(BitmapSpanHelper.createIconSpan(appContext, ResourceIds.DrawableRes.giftTipIcon, 14)).append(" ");

        builder.append(originalString);

        SpannableString levelSpan = BitmapSpanHelper.createIconSpan(appContext, ResourceIds.DrawableRes.awardTailIcon, 11);
        builder.append(levelSpan).append(" ");

        holder.titleText.setText(builder);
        // Style is applied after setText so it acts on the spanned text just set.
        applyTextStyle(holder.titleText);
    }


    private void bindAlbumSales(LabelHolder holder, AlbumSalesMsg msg) {
        if (holder == null || msg == null || msg.content == null) {
            return;
        }
        String tag = "";
        // Only levels 1 and 2 have their own tag. Every other value, including 0 or negatives,
        // gets the third tag.
        if(msg.content.level == 1){
            tag = "\u767d\u91d1";
        } else if(msg.content.level == 2) {
            tag = "\u94bb\u77f3";
        }else{
            tag = "\u91d1\u94bb";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("\u606d\u559c\u4e3b\u64ad\u7684\u300a" + msg.content.albumName + "\u300b\u4e13\u8f91\u672c\u5468\u9500\u91cf\u7a81\u7834"+ msg.content.albumLevelNum+"\u5f20,\u6210\u4e3a\u5468"+tag+"\u5531\u7247");
        holder.labelText.setText(builder);
        applyTextStyle(holder.labelText);
    }


    private void bindStarTaskUpdate(final BaseViewerHolder baseHolder, final StarTaskUpdateMsg msg) {
        if (baseHolder == null || msg == null || msg.content == null) {
            return;
        }

        // With no gap text there is nothing to show, so the holder is left as it was.
        if (TextUtils.isEmpty(msg.content.gap)) {
            return;
        }

        applyDefaultStyle(baseHolder.backgroundView, baseHolder.nameView);
        String originalString =  "\u8ddd\u79bb\u5b8c\u6210\u672c\u9636\u6bb5\u661f\u5149\u6311\u6218\u8fd8\u5dee" + msg.content.gap + "\uff0c\u5feb\u6765\u652f\u6301\u4e3b\u64ad\u5427";

        SpannableStringBuilder builder = new SpannableStringBuilder(originalString);
        // The tail icon follows the theme: the light icon when darkTheme is false, the dark one
        // otherwise.
        int drawableRes = !darkTheme ? ResourceIds.DrawableRes.tailIconLight : ResourceIds.DrawableRes.tailIconDark;
        SpannableString giftSpan = BitmapSpanHelper.createIconSpan(context, drawableRes, 11);
        builder.append(" ").append(giftSpan).append(" ");
        baseHolder.nameView.setText(builder);
        applyTextStyle(baseHolder.nameView);
        baseHolder.nameView.setHighlightColor(context.getResources().getColor(ResourceIds.ColorIds.highlight));

        baseHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onResult2(msg);
                }
            }
        });
    }


    private void bindStarTaskFinish(final BaseViewerHolder baseHolder, final StarTaskFinishMsg msg) {
        if (baseHolder == null || msg == null || msg.content == null) {
            return;
        }

        // The row is skipped only when both title and content are empty. If one of them is set,
        // the two are joined with the separator.
        if (TextUtils.isEmpty(msg.content.content) && TextUtils.isEmpty(msg.content.title)) {
            return;
        }

        applyDefaultStyle(baseHolder.backgroundView, baseHolder.nameView);
        String originalString =  msg.content.title + "\uff0c" + msg.content.content;
        baseHolder.nameView.setText(originalString);
        applyTextStyle(baseHolder.nameView);
        baseHolder.nameView.setHighlightColor(context.getResources().getColor(ResourceIds.ColorIds.highlight));
    }


    /**
     * Binds only FlowFission messages of type 1 that have content.
     */
    private void bindFlowFission(final BaseViewerHolder baseHolder, final FlowFissionMsg msg) {
        if (baseHolder == null || msg == null || msg.content == null) {
            return;
        }

        if (TextUtils.isEmpty(msg.content.content)) {
            return;
        }

        // Only type 1 is shown. For any other type, or empty content, the method returns and the
        // holder is left as it was.
        if (msg.content.type != 1) {
            return;
        }

        applyDefaultStyle(baseHolder.backgroundView, baseHolder.nameView);

        String originalString =  msg.content.content;
        baseHolder.nameView.setText(originalString);
        applyTextStyle(baseHolder.nameView);
        baseHolder.nameView.setHighlightColor(context.getResources().getColor(ResourceIds.ColorIds.highlight));
    }


    private void bindFxAppGiftGuide(ContentHolder holder, final GetFxAppGiftGuideMsg msg) {
        if (msg == null || holder == null || msg.content == null) {
            return;
        }

        SpannableStringBuilder builder = holder.textBuilder;
        // The holder's builder is reused, so it is emptied before the icon, tips and tail are
        // appended.
        builder.clear();
        builder.append(BitmapSpanHelper.createIconSpan(context, ResourceIds.DrawableRes.giftTipIcon, 14)).append(" ");
        builder.append(msg.content.tips);
        // This row always uses the light tail icon, whatever darkTheme is.
        SpannableString giftSpan = BitmapSpanHelper.createIconSpan(context, ResourceIds.DrawableRes.tailIconLight, 11);
        builder.append(" ").append(giftSpan);
        holder.textView.setText(builder);
        applyTextStyle(holder.textView);
        holder.textView.setHighlightColor(context.getResources().getColor(ResourceIds.ColorIds.highlight));
        holder.bgView.setBackgroundResource(ResourceIds.DrawableRes.giftGuideBackground);

        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The URL is read when the click happens, not at bind time. The watchWord is
                // appended as the token query parameter exactly as it is.
                String baseUrl = FxConfigManager.getInstance().getUrl(HttpRequestType.fxAppGiftGuideUrl);
                StringBuilder sb = new StringBuilder(baseUrl);

                sb.append("?").append("token=").append(msg.content.watchWord);

                DorvatiaRouter.showBrowserPage(context, sb.toString());
            }
        });
    }


    /**
     * Builds the red packet line. The detail text depends on totalCount: 3 and 2 use remainCount
     * with their own suffix, and any other value uses totalAmount to two decimals.
     */
    private void bindSendRedPacket(RedPacketHolder holder, final SendRedPacketMsg msg) {
        // Returns before touching the holder unless content is present, totalCount and remainCount
        // are non-zero, totalAmount is not 0.0 and title is non-null. The checks run left to right, so content is tested for null
        // before its fields are read.
        if (msg == null || msg.content == null || msg.content.totalCount == 0 || msg.content.remainCount == 0 || 0.0 ==  msg.content.totalAmount || msg.content.title == null) {
            return;
        }

        SpannableStringBuilder builder = holder.textBuilder;
        // The builder belongs to the holder and is reused when the row is recycled. Spans and text
        // are both dropped here so nothing from a previous message stays in front of the new one.
        builder.clearSpans();
        builder.clear();

        builder.append(BitmapSpanHelper.createIconSpan(appContext, ResourceIds.DrawableRes.redPacketIcon, 14)).append(" ");
        String redPacketContent = context.getResources().getString(ResourceIds.StringIds.redPacketMessageFormat);
        String detail = null;
        if (msg.content.totalCount == 3) {
            detail = msg.content.remainCount + context.getResources().getString(ResourceIds.StringIds.redPacketSuffixTypeThree);
        } else if (msg.content.totalCount == 2) {
            detail = msg.content.remainCount + context.getResources().getString(ResourceIds.StringIds.redPacketSuffixTypeTwo);
        } else {
            // The fixed locale keeps the decimal point a '.', whatever the device settings. For
            // example, 3.5 prints as "3.50".
            detail =  String.format(Locale.SIMPLIFIED_CHINESE, "%.2f",msg.content.totalAmount) + context.getResources().getString(ResourceIds.StringIds.redPacketAmountSuffix);
        }
        // The format string gets two arguments in this order: title first, then the detail text
        // chosen above.
        builder.append(String.format(Locale.SIMPLIFIED_CHINESE, redPacketContent, msg.content.title, detail));
        SpannableString packetSpan = BitmapSpanHelper.createIconSpan(appContext, ResourceIds.DrawableRes.tailIconLight, 11);
        builder.append(" ").append(packetSpan).append(" ");
        holder.textView.setText(builder);
        applyTextStyle(holder.textView);

    }


    private void bindGetRedPacket(HighlightHolder holder, final GetRedPacketMsg msg) {
        if (msg == null || msg.content == null || msg.content.a == null) {
            return;
        }
        holder.textView.setText(msg.content.a);
        applyTextStyle(holder.textView);
    }


    /**
     * Builds the gift guide line from the star's name and level. The wording depends on isChorus,
     * and the icons follow darkTheme.
     */
    private void bindGuideSendGift(final GuideGiftHolder holder, final MobileGuideSendGiftEntity entity) {
        // 送礼引导
        if (holder == null || entity == null) {
            return ;
        }
        SpannableStringBuilder builder = holder.spanBuilder;
        builder.clearSpans();
        builder.clear();
        builder.append(BitmapSpanHelper.createIconSpan(appContext, darkTheme ? ResourceIds.DrawableRes.guideGiftIconDark : ResourceIds.DrawableRes.guideGiftIconLight, 14)).append(" ");
        builder.append(entity.starNickName).append(" ")
                .append(entity.isChorus ? "\u5728\u5408\u5531\u4e2d\u8fbe\u5230\u4e86" : "\u6f14\u5531\u8fbe\u5230\u4e86").append(entity.level).append("\u7ea7\uff0c\u9001\u70b9\u82b1\u82b1\u652f\u6301\u4e00\u4e0b\u5427 ");
        SpannableString giftSpan = BitmapSpanHelper.createIconSpan(appContext, darkTheme ? ResourceIds.DrawableRes.tailIconDark : ResourceIds.DrawableRes.tailIconLight, 11);
        builder.append(giftSpan).append(" ");

        holder.guideText.setText(builder);
        applyTextStyle(holder.guideText);
        // The colour is set after applyTextStyle, so the theme colour here decides the final text
        // colour.
        holder.guideText.setTextColor(darkTheme ? textColor2 : textColor);
        holder.guideText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The click looks up the item at the holder's current position rather than the
                    // entity captured at bind time, because the holder may since have been rebound
                    // to another row. The range check covers a position of -1 or one past a
                    // shrunken list.
                    int position = holder.getPosition();
                    if (position >= 0 && position < messages.size()) {
                        Object o = messages.get(position);
                        if (o instanceof MobileGuideSendGiftEntity) {
                            MobileGuideSendGiftEntity entity = (MobileGuideSendGiftEntity) o;
                            itemClickListener.onResult2(entity);
                            // The statistics event is only sent for chorus entries, after the
                            // listener has already been notified.
                            if (entity.isChorus) {
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("actorid", String.valueOf(LiveRoomInOneStaticCache.getUserId()));
                                hashMap.put("roomid", String.valueOf(LiveRoomInOneStaticCache.getLiveRoomId()));
                                StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), FAStatisticsKey.fx_Chorus_User_Gift_click.getKey(), hashMap);
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Binds the gift notice twice: once at once without an icon, then again when the gift image
     * load finishes.
     */
    private void bindSongGiftNotice(final BaseViewerHolder holder, final MobileSongGiftNoticeMsg msg) {
        if (holder == null || msg == null) {
            return ;
        }
        // The first pass shows the message without a gift icon, so the row has text while the
        // image loads. The callback below rebuilds the same text with the icon in place.
        final SpannableStringBuilder builder = holder.titleText;
        builder.clearSpans();
        builder.clear();
        builder.append(msg.senderName);
        builder.append(" ").append("\u9001\u51fa");
        builder.append(" ").append("\u00d7").append(String.valueOf(msg.giftNum)).append("\uff0c\u652f\u6301\u4e86 ").append(msg.singerName)
                .append(" \u6f14\u5531\u7684\u300a").append(msg.songName).append("\u300b");

        holder.nameView.setText(builder);
        applyTextStyle(holder.nameView);
        holder.nameView.setHighlightColor(context.getResources().getColor(ResourceIds.ColorIds.highlight));

        String giftImgUrlTemp = msg.giftImageUrl;
        // The image URL may carry a "{size}" placeholder, which is replaced with 64. For example,
        // "gift_{size}.png" becomes "gift_64.png". A null or empty URL is passed on unchanged.
        if (!TextUtils.isEmpty(giftImgUrlTemp) && giftImgUrlTemp.contains("{size}")) {
            giftImgUrlTemp = giftImgUrlTemp.replace("{size}", String.valueOf(64));
        }

        final String giftImgUrl = giftImgUrlTemp;

        ImageLoader.with2(context).buildRequest(giftImgUrl).callback(new ImageLoadCallback<Bitmap>() {
            @Override
            public void onResult(Bitmap bitmap) {
                showGiftBitmap(bitmap);
            }

            public void showGiftBitmap(Bitmap bitmap) {
                final SpannableStringBuilder giftBuilder = holder.titleText;
                giftBuilder.clear();
                giftBuilder.append(msg.senderName);
                giftBuilder.append(" ").append("\u9001\u51fa ");
                // When no bitmap arrives, a default gift icon takes its place, so the text reads
                // the same either way.
                if (bitmap != null) {
                    // Both spans are sized from the text view's paint so the icon lines up with
                    // the surrounding text.
                    TextPaint paint = holder.nameView.getPaint();
                    BitmapDrawable drawable = new BitmapDrawable(appContext.getResources(), bitmap);
                    SpannableString giftSpan = BitmapSpanHelper.createIconSpan(drawable, paint);
                    giftBuilder.append(giftSpan).append(" ");
                } else {
                    TextPaint paint = holder.nameView.getPaint();
                    SpannableString giftSpan = BitmapSpanHelper.createIconSpan(appContext, ResourceIds.DrawableRes.defaultGiftIcon, paint);
                    giftBuilder.append(giftSpan).append(" ");
                }

                giftBuilder.append("\u00d7").append(String.valueOf(msg.giftNum)).append("\uff0c\u652f\u6301\u4e86")
                    .append(msg.singerName).append("\u6f14\u5531\u7684\u300a").append(msg.songName).append("\u300b");

                holder.nameView.setText(giftBuilder);
                applyTextStyle(holder.nameView);
                holder.nameView.setHighlightColor(context.getResources().getColor(ResourceIds.ColorIds.highlight));
            }
        }).start();
    }


    private void bindIdentifySing(BaseViewerHolder holder, final MobileIdentifySingMsg msg) {
        if (holder == null || msg == null) {
            return;
        }

        // The view is null-checked before use. When it is null, nothing is bound.
        if(holder.nameView!=null) {
            holder.nameView.setText("\u7cfb\u7edf\u6b63\u5728\u8bc6\u522b\u827a\u4eba\u662f\u5426\u771f\u5531...");
            applyTextStyle(holder.nameView);
        }
    }


    private void bindSongNotice(BaseViewerHolder holder, final MobileSongNoticeMsg msg) {
        if (holder == null || msg == null || msg.content == null) {
            return;
        }

        final SpannableStringBuilder builder = holder.titleText;
        builder.clearSpans();
        builder.clear();
        // The user must be set and the colour chosen before getNameSpan, because the span is built
        // from the helper's state at that moment.
        holder.primaryHelper.setUser(msg.content.userId, msg.content.nickName);

        holder.primaryHelper.setNameColor(darkTheme ? appContext.getResources().getColor(ResourceIds.ColorIds.nicknameDark) :
                appContext.getResources().getColor(ResourceIds.ColorIds.nicknameLight));
        builder.append(holder.primaryHelper.getNameText()).append(" ");

        // Both branches share the same opening text. Only the tail differs, depending on
        // isCanLike.
        if (msg.isCanLike()) {
            // 点赞
            builder.append("\u6f14\u5531\u7684").append("\u300a").append(msg.content.songName).append("\u300b")
                    .append("\u6700\u7ec8\u5f97\u5206\u4e3a").append(msg.content.level).append("\u3002")
                    .append("\u5171\u6536\u5230\u7c89\u4e1d\u6253\u8d4f").append(String.valueOf(msg.content.coin))
                    .append("\u661f\u5e01\u7684\u793c\u7269\uff0c\u5feb\u4e3aTA\u70b9\u4e2a\u8d5e\u5427\uff01");

        } else {
            builder.append("\u6f14\u5531\u7684").append("\u300a").append(msg.content.songName).append("\u300b")
                    .append("\u6700\u7ec8\u5f97\u5206\u4e3a").append(msg.content.level).append("\u3002")
                    .append("\u5171\u6536\u5230\u7c89\u4e1d\u6253\u8d4f").append(String.valueOf(msg.content.coin)).append("\u661f\u5e01\u7684\u793c\u7269\uff0c")
                    .append("\u7531\u4e8e\u5206\u6570\u8fc7\u4f4e\uff0c\u672c\u6b21\u6f14\u5531\u4e0d\u80fd\u70b9\u8d5e");
        }

        holder.nameView.setText(builder);
        applyTextStyle(holder.nameView);
        holder.nameView.setHighlightColor(context.getResources().getColor(ResourceIds.ColorIds.highlight));
    }


    private void bindSingSupportChat(BaseViewerHolder holder, final MobileSingSupportChatMsg msg) {
        if (holder == null || msg == null || msg.content == null) {
            return;
        }

        final SpannableStringBuilder builder = holder.titleText;
        builder.clearSpans();
        builder.clear();
        // The same order applies here: set the user, then the colour, then take the name span.
        holder.primaryHelper.setUser(msg.content.userId, msg.content.nickName);

        holder.primaryHelper.setNameColor(darkTheme ? appContext.getResources().getColor(ResourceIds.ColorIds.nicknameDark) :
                appContext.getResources().getColor(ResourceIds.ColorIds.nicknameLight));
        builder.append(holder.primaryHelper.getNameText()).append(" ");

        // 点赞
        String singerName = !TextUtils.isEmpty(msg.content.singerName) ?
                msg.content.singerName : LiveRoomInOneStaticCache.getNickName() != null ? LiveRoomInOneStaticCache.getNickName() : "";
        builder.append("\u4e3a").append(singerName).append("\u6f14\u5531\u7684")
                .append("\u300a").append(msg.content.songName != null ? msg.content.songName : "")
                .append("\u300b").append("\u70b9\u4e861\u4e2a\u8d5e ");
        TextPaint textPaint = holder.nameView.getPaint();
        SpannableString likeSpan = BitmapSpanHelper.createIconSpan(appContext, ResourceIds.DrawableRes.likeIcon, textPaint);
        builder.append(likeSpan).append(" ");

        holder.nameView.setText(builder);
        applyTextStyle(holder.nameView);
        holder.nameView.setHighlightColor(context.getResources().getColor(ResourceIds.ColorIds.highlight));
    }


    /**
     * Binds the follower message with a level drawable that is either loaded or null, depending on
     * lite mode and rich level.
     */
    private void bindStarFollowerSp(BaseViewerHolder baseHolder, final MobileStarFollowerSpMsg msg) {
        if (baseHolder == null || msg == null || msg.content == null) {
            return;
        }

        // In lite mode the drawable is never loaded, whatever the rich level.
        if (FactoryProvider.isLiteMode()) {
            bindStarFollowerSpMsg(baseHolder, msg, null);
        } else {
            // Only rich levels of 30 and above load a level drawable. Lower levels bind at once
            // with a null drawable.
            if (msg.content.richLevel >= 30) {
                final BaseViewerHolder holder = baseHolder;
                // Rich level drawable is loaded off the main thread, then bound on the main thread
                Observable.create(new Observable.OnSubscribe<LevelListDrawable>() {
                    @Override
                    public void call(Subscriber<? super LevelListDrawable> subscriber) {
                        LevelListDrawable srcDrawable = RichLevelUtils.getRichLevelDrawable(context, msg.content.richLevel);
                        subscriber.onNext(srcDrawable);
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<LevelListDrawable>() {
                            @Override
                            public void call(LevelListDrawable levelListDrawable) {

                                // This runs on the main thread because of observeOn above, so it
                                // is allowed to touch the holder's views.
                                bindStarFollowerSpMsg(holder, msg, levelListDrawable);
                            }
                        });
            } else {
                bindStarFollowerSpMsg(baseHolder, msg, null);
            }
        }
    }

    protected int secondColor;

    protected int thirdColor;


    /**
     * The drawable is only read in the non-bitmap modes; the legacy path uses it for rich level 30
     * and above.
     */
    private void bindStarFollowerSpMsg(MessageTextHolder holder, MobileStarFollowerSpMsg msg, LevelListDrawable drawable) {
        if (holder != null && msg != null && msg.content != null) {
            SpannableStringBuilder ssb = holder.builder;
            // The holder's builder is shared across binds, so spans and text are both dropped
            // before rebuilding.
            ssb.clearSpans();
            ssb.clear();
            TextPaint mCurrentTextPaint = holder.textView.getPaint();
            ssb.append("恭喜 ").append(" ");
            // Levels 0 to 2 and the hidden-icon setting get no icon at all; the name follows "恭喜 "
            // directly.
            if (msg.content.richLevel > 2 && !LiveRoomInOneStaticCache.isLevelIconHidden()) {
                // Bitmap mode scales a bitmap to 14dp of the text view and never touches the
                // drawable argument.
                if (FactoryProvider.isBitmapIconMode()) {
                    ssb.append(BitmapSpanHelper.createIconSpan(RichLevelUtils.getScaledRichLevelImage(this.context,
                            msg.content.richLevel, holder.textView, DisplayUtils.dip2px(this.context, 14.0F)),
                            (ActionClickListener) null)).append(" ");
                } else if (ViewerBadgeHelper.isSimplifyEnabledForRoom()) {
                    ViewerBadgeHelper.appendLevelIconWithPaint(this.context, this.appContext, msg.content.richLevel, ssb, drawable, 14, mCurrentTextPaint);
                } else {
                    // At 30 and above the level span is built from the passed drawable; below that
                    // from a static image drawn with the view's paint.
                    if (msg.content.richLevel >= 30L) {
                        ssb.append(BitmapSpanHelper.createIconSpan(this.appContext, drawable, 14)).append(" ");
                    } else {
                        ssb.append(BitmapSpanHelper.createIconSpan(RichLevelUtils.getRichLevelImage(this.context,
                                msg.content.richLevel), mCurrentTextPaint)).append(" ");
                    }
                }
            }

            // The sender name is styled by the holder's helper and always uses textColor2,
            // independent of the theme switch below.
            holder.helper.setUser(msg.content.userId, msg.content.senderName);
            holder.helper.setNameColor(this.textColor2);
            ssb.append(holder.helper.getNameText()).append(" ");

            ssb.append("成功开通星粉");
            int resId = RichLevelUtils.getStarFollowerSpIconId(this.appContext, msg.content.spType);
            ssb.append(BitmapSpanHelper.createIconSpan(this.appContext, resId, mCurrentTextPaint)).append(" ");
            // A smaller spType gets the higher tier label. Any other value adds no tier text, only
            // the icon and the day count.
            if (msg.content.spType == 3) {
                ssb.append("初级加速器 ");
            } else if (msg.content.spType == 2) {
                ssb.append("中级加速器 ");
            } else if (msg.content.spType == 1) {
                ssb.append("高级加速器 ");
            }
            // For example, day 30 appends "30天!".
            ssb.append((msg.content.day + "天!"));
            holder.textView.setText(ssb);
            this.applyTextStyle(holder.textView);
            holder.textView.setHighlightColor(this.context.getResources().getColor(ResourceIds.ColorIds.chat_highlight));
            // This message type alone also swaps the background and text color. The dark or light
            // choice follows darkTheme.
            if (this.darkTheme) {
                holder.backgroundView.setBackgroundResource(ResourceIds.DrawableRes.star_follower_sp_bg_dark);
                holder.textView.setTextColor(this.appContext.getResources().getColor(ResourceIds.ColorIds.star_follower_sp_text_dark));
            } else {
                holder.backgroundView.setBackgroundResource(ResourceIds.DrawableRes.star_follower_sp_bg);
                holder.textView.setTextColor(this.appContext.getResources().getColor(ResourceIds.ColorIds.star_follower_sp_text));
            }

        }
    }


    /**
     * Routes to bindStarFollowerUpgradeMsg, waiting for the level drawable first only when the
     * legacy path would need it.
     */
    private void bindStarFollowerMsg(MessageTextHolder holder, MobileStarFollowerMsg msg) {
        if (holder != null && msg != null && msg.content != null) {
            // Bitmap mode draws its own scaled image, so no drawable is loaded.
            if (FactoryProvider.isBitmapIconMode()) {
                this.bindStarFollowerUpgradeMsg(holder, msg, null);
            } else {
                if (msg.content.richLevel >= 30L) {
                    // high rich levels use a level drawable that is loaded off the main thread
                    Observable.create(new Observable.OnSubscribe<LevelListDrawable>() {
                        @Override
                        public void call(Subscriber<? super LevelListDrawable> subscriber) {
                            LevelListDrawable level = RichLevelUtils.getRichLevelDrawable(ViewerMessageAdapter.this.context, msg.content.richLevel);
                            subscriber.onNext(level);
                            subscriber.onCompleted();
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LevelListDrawable>() {
                        @Override
                        public void call(LevelListDrawable levelListDrawable) {
                            // The holder is filled only after the drawable arrives on the main
                            // thread. Until then it keeps its previous contents.
                            ViewerMessageAdapter.this.bindStarFollowerUpgradeMsg(holder, msg, levelListDrawable);
                        }
                    });
                } else {
                    bindStarFollowerUpgradeMsg(holder, msg, null);
                }

            }
        }
    }


    /**
     * Builds "恭喜 [icon] name 升级为 [star icon] 星粉LV<level>!". Example: level 4 ends with "星粉LV4!".
     */
    private void bindStarFollowerUpgradeMsg(MessageTextHolder holder, MobileStarFollowerMsg msg, LevelListDrawable drawable) {
        if (holder != null && msg != null && msg.content != null) {
            SpannableStringBuilder ssb = holder.builder;
            ssb.clearSpans();
            ssb.clear();
            TextPaint mCurrentTextPaint = holder.textView.getPaint();
            ssb.append("恭喜").append(" ");
            if (msg.content.richLevel > 2 && !LiveRoomInOneStaticCache.isLevelIconHidden()) {
                if (FactoryProvider.isBitmapIconMode()) {
                    ssb.append(BitmapSpanHelper.createIconSpan(RichLevelUtils.getScaledRichLevelImage(this.context,
                            msg.content.richLevel, holder.textView, DisplayUtils.dip2px(this.context, 14.0F)),
                            (ActionClickListener) null)).append(" ");
                } else if (ViewerBadgeHelper.isSimplifyEnabledForRoom()) {
                    ViewerBadgeHelper.appendLevelIconWithPaint(this.context, this.appContext, msg.content.richLevel, ssb, drawable, 14, mCurrentTextPaint);
                } else {
                    if (msg.content.richLevel >= 30L) {
                        ssb.append(BitmapSpanHelper.createIconSpan(this.appContext, drawable, 14)).append(" ");
                    } else {
                        ssb.append(BitmapSpanHelper.createIconSpan(RichLevelUtils.getRichLevelImage(this.context,
                                msg.content.richLevel), mCurrentTextPaint)).append(" ");
                    }
                }
            }

            holder.helper.setUser(msg.content.userId, msg.content.senderName);
            holder.helper.setNameColor(this.textColor2);
            ssb.append(holder.helper.getNameText()).append(" ");

            ssb.append("升级为");
            int resId = RichLevelUtils.getStarFollowerLevelIconId(this.appContext, msg.content.level);
            ssb.append(BitmapSpanHelper.createIconSpan(this.appContext, resId, mCurrentTextPaint)).append(" ");
            ssb.append("星粉LV").append((msg.content.level + "!"));
            holder.textView.setText(ssb);
            this.applyTextStyle(holder.textView);
            holder.textView.setHighlightColor(this.context.getResources().getColor(ResourceIds.ColorIds.chat_highlight));
        }
    }


    /**
     * Builds "name" followed by the vote text. No level icon is shown for this type.
     */
    private void bindActiveLuckyMsg(MessageTextHolder holder, MobileActivieLuckyMsg msg) {
        if (holder != null && msg != null && msg.content != null) {
            SpannableStringBuilder ssb = holder.builder;
            ssb.clearSpans();
            ssb.clear();
            // The sender id arrives as a string and is parsed before the name span is set up.
            long userId = NumberFormatUtils.parseLong(msg.content.fromUserId);
            holder.helper.setUser(userId, msg.content.fromNickName);
            holder.helper.setNameColor(this.textColor2);
            ssb.append(holder.helper.getNameText());
            ssb.append("通过送出礼物为艺人成功投了年度盛典幸运票" + msg.content.votes + "票");
            holder.textView.setText(ssb);
            this.applyTextStyle(holder.textView);
            holder.textView.setHighlightColor(this.context.getResources().getColor(ResourceIds.ColorIds.chat_highlight));
        }
    }


    /**
     * Example: importCount 12 and songName "X" give "已有12人被《X》吸引进房".
     */
    private void bindGuideMsg(MessageTextHolder holder, MobileGuideMsg msg) {
        if (msg != null && msg.content != null) {
            SpannableStringBuilder ssb = holder.builder;
            ssb.clearSpans();
            ssb.clear();
            ssb.append("已有");
            ssb.append(String.valueOf(msg.content.importCount));
            ssb.append("人被《");
            ssb.append(msg.content.songName);
            ssb.append("》吸引进房");
            holder.textView.setText(ssb);
            this.applyTextStyle(holder.textView);
            holder.textView.setHighlightColor(this.context.getResources().getColor(ResourceIds.ColorIds.chat_highlight));
        }
    }


    /**
     * Empty or null content leaves the view untouched.
     */
    private void bindSystemMsg(MessageTextHolder holder, MobileSystemMsg msg) {
        if (holder != null && msg != null && !TextUtils.isEmpty(msg.content)) {
            // The color is only ever set here. For other commands, or when highlighting is off,
            // the view keeps its current text color.
            if (this.isHighlightEnabled && (msg.cmd == 801 || msg.cmd == 802)) {
                holder.textView.setTextColor(this.context.getResources().getColor(ResourceIds.ColorIds.system_msg_highlight_text));
            }

            // Command 99 is shown with a fixed prefix. Its content goes through String
            // concatenation, so spans are lost.
            if (msg.cmd == 99) {
                holder.textView.setText(("房间公告：" + msg.content));
                this.applyTextStyle(holder.textView);
                holder.textView.setHighlightColor(this.context.getResources().getColor(ResourceIds.ColorIds.chat_highlight));
            } else if (msg.cmd == 801 || msg.cmd == 400401) {
                if (FactoryProvider.isBitmapIconMode()) {
                    // Only builder content can be edited in place. Other CharSequence content is
                    // shown as is.
                    if (msg.content instanceof SpannableStringBuilder) {
                        SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) msg.content;
                        String contentStr = spannableStringBuilder.toString();
                        // the level number sits between two '#' marks and is replaced by its icon
                        int start = contentStr.indexOf("#");
                        int end = contentStr.lastIndexOf("#");
                        AppLog.debug("star_level_icon", "ChatAdapter: bindSystemMessage: contentStr=" + contentStr + " ,start=" + start + " ,end=" + end);
                        // A single '#' gives the same first and last index, so at least two marks
                        // are required.
                        if (start != -1 && end != -1 && start != end) {
                            String useLvStr = contentStr.substring(start + 1, end);
                            AppLog.debug("star_level_icon", "ChatAdapter: bindSystemMessage: levelStr=" + useLvStr);
                            // Example: "…#25#…" yields "25". Text between the marks that is not an
                            // integer makes parseInt throw.
                            int useLevel = Integer.parseInt(useLvStr);
                            SpannableString span = BitmapSpanHelper.createIconSpan(RichLevelUtils.getScaledRichLevelImage(this.appContext,
                                    useLevel, holder.textView, DisplayUtils.dip2px(this.appContext, 14.0F)),
                                    (ActionClickListener) null);
                            if (LiveRoomInOneStaticCache.isLevelIconHidden()) {
                                // end + 1 makes the replaced range cover both marks as well as the
                                // number.
                                spannableStringBuilder.replace(start, end + 1, "");
                            } else {
                                // msg.content itself is changed, so a later bind finds no '#' and
                                // keeps the icon already in place.
                                spannableStringBuilder.replace(start, end + 1, span);
                            }

                            AppLog.debug("star_level_icon", "ChatAdapter: bindSystemMessage: spannable=" + spannableStringBuilder);
                        }

                        // The 801 and 400401 branch sets no highlight color, unlike the other
                        // branches.
                        holder.textView.setText(spannableStringBuilder);
                    } else {
                        holder.textView.setText(msg.content);
                    }
                } else {
                    holder.textView.setText(msg.content);
                }

                this.applyTextStyle(holder.textView);
            } else {
                // toString drops any spans the content carried.
                holder.textView.setText(msg.content.toString());
                this.applyTextStyle(holder.textView);
                holder.textView.setHighlightColor(this.context.getResources().getColor(ResourceIds.ColorIds.chat_highlight));
            }

        }
    }


    /**
     * Builds text1, then the styled name, then one body string with emoji conversion. text1 and
     * the name get no emoji conversion.
     */
    private void bindActMsg(MessageTextHolder holder, MobileActMsg msg) {
        if (holder != null && msg != null && msg.content != null) {
            SpannableStringBuilder ssb = holder.builder;
            ssb.clearSpans();
            ssb.clear();
            MobileActMsg.Content content = msg.content;
            ssb.append(content.text1);
            holder.helper.setUser(content.userId, content.nickName);
            holder.helper.setNameColor(this.textColor2);
            ssb.append(holder.helper.getNameText()).append(" ");
            // String concatenation prints null fields as "null". The pieces are joined with no
            // separators, so each text field must carry its own spacing.
            String body = content.text2 + content.actName + content.awardName + content.currentPhase + content.text3 + content.nextPhase + content.text4 + content.giftName + content.giftNum + content.text5;
            ssb.append(
                    TextEmojiHelper.parseEmoji(this.appContext, true, holder.textView, body)
            );

            holder.textView.setText(ssb);
            this.applyTextStyle(holder.textView);
            holder.textView.setHighlightColor(this.context.getResources().getColor(ResourceIds.ColorIds.chat_highlight));
        }
    }


    /**
     * Same routing as bindStarFollowerMsg, keyed on content.richlevel, with bindGiftLuckContent as
     * the target.
     */
    private void bindGiftLuckMsg(MessageTextHolder holder, MobileGiftLuckMsg msg) {
        if (holder != null && msg != null && msg.content != null) {
            final MobileGiftLuckMsg.Content content = msg.content;
            if (FactoryProvider.isBitmapIconMode()) {
                this.bindGiftLuckContent(holder, msg, null);
            } else {
                if (content.richlevel >= 30L) {
                    // high rich levels use a level drawable that is loaded off the main thread
                    Observable.create(new Observable.OnSubscribe<LevelListDrawable>() {
                        @Override
                        public void call(Subscriber<? super LevelListDrawable> subscriber) {
                            LevelListDrawable level = RichLevelUtils.getRichLevelDrawable(ViewerMessageAdapter.this.context, content.richlevel);
                            subscriber.onNext(level);
                            subscriber.onCompleted();
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LevelListDrawable>() {
                        @Override
                        public void call(LevelListDrawable levelListDrawable) {
                            ViewerMessageAdapter.this.bindGiftLuckContent(holder, msg, levelListDrawable);
                        }
                    });
                } else {
                    this.bindGiftLuckContent(holder, msg, null);
                }
            }
        }
    }


    /**
     * No null checks here. Callers must have checked holder, msg and msg.content first.
     */
    private void bindGiftLuckContent(MessageTextHolder holder, MobileGiftLuckMsg msg, LevelListDrawable drawable) {
        SpannableStringBuilder ssb = holder.builder;
        ssb.clearSpans();
        ssb.clear();
        ssb.append("恭喜").append(" ");
        MobileGiftLuckMsg.Content content = msg.content;
        long userId = NumberFormatUtils.parseLong(content.userid);
        holder.helper.setUser(userId, content.nickname);
        holder.helper.setNameColor(this.textColor2);
        ssb.append(holder.helper.getNameText()).append(" ");
        // Example: giftname "A" and giftnum 3 give "从送出的幸运礼物A里总共获得3个A".
        String str = "从送出的幸运礼物" + content.giftname + "里总共获得" + content.giftnum + "个" + content.giftname;
        // Here the level icon comes after the name, whereas the star follower messages put it
        // before the name.
        if (content.richlevel > 2 && !LiveRoomInOneStaticCache.isLevelIconHidden()) {
            if (FactoryProvider.isBitmapIconMode()) {
                ssb.append(BitmapSpanHelper.createIconSpan(RichLevelUtils.getScaledRichLevelImage(this.context,
                        content.richlevel, holder.textView, DisplayUtils.dip2px(this.context, 14.0F)),
                        (ActionClickListener) null)).append(" ");
            } else if (ViewerBadgeHelper.isSimplifyEnabledForRoom()) {
                TextPaint paint = holder.textView.getPaint();
                ViewerBadgeHelper.appendLevelIconWithPaint(this.context, this.appContext, content.richlevel, ssb, drawable, 14, paint);
            } else {
                if (content.richlevel >= 30L) {
                    ssb.append(BitmapSpanHelper.createIconSpan(this.appContext, drawable, 14)).append(" ");
                } else {
                    TextPaint paint = holder.textView.getPaint();
                    ssb.append(BitmapSpanHelper.createIconSpan(RichLevelUtils.getRichLevelImage(this.context,
                            content.richlevel), paint)).append(" ");
                }
            }
        }

        // The sentence is appended last, after any icon, even though it was built earlier.
        ssb.append(
                TextEmojiHelper.parseEmoji(this.context, true, holder.textView, str)
        );

        holder.textView.setText(ssb);
        this.applyTextStyle(holder.textView);
        holder.textView.setHighlightColor(this.context.getResources().getColor(ResourceIds.ColorIds.chat_highlight));
    }


    /**
     * 构建头条文本内容并设置到视图
     *
     * @param holder 头条消息持有者对象
     * @param headlineMsg 头条消息实体，包含头条的详细信息
     */
    private void buildHeadlineText(final HeadlineHolder holder, final HeadlineMsg headlineMsg) {
        boolean isTopConfEnable = TopHeadLineConfig.getInstance().isEnabled();
        final SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("logo ");
        Drawable logo = context.getResources().getDrawable(R.drawable.headline_logo);
        logo.setBounds(0, 0, logo.getIntrinsicWidth(), logo.getIntrinsicHeight());
        // The span covers only the 4 characters of "logo" (0 to 4). The trailing space stays as
        // text and keeps the image apart from the following name.
        ssb.setSpan(new ImageSpan(logo, ImageSpan.ALIGN_CENTER), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        //新占领头条的消息
        String topValue = "头条值";
        // The subtype checks come before the plain gift case because RacingCarHint and
        // SixStarHIntEntity are tested as kinds of GiftsHintEntity. RacingCarHint is checked
        // first, so it wins if an entity matches both.
        if (headlineMsg.next instanceof GiftsHintEntity) {
            GiftsHintEntity nextGiftsHintEntity = (GiftsHintEntity) headlineMsg.next;

            boolean isSixStar = nextGiftsHintEntity instanceof SixStarHIntEntity;

            if (nextGiftsHintEntity instanceof RacingCarHint) {
                ssb.append(nextGiftsHintEntity.getName);
                ssb.append("获得了");
                ssb.append(String.valueOf(nextGiftsHintEntity.num));
                ssb.append("历练值");
            } else if (isSixStar) {
                // With the headline config on, amounts use topNum followed by the "头条值" label.
                // With it off, they use num or coin.
                if (isTopConfEnable) {
                    ssb.append(nextGiftsHintEntity.sentName);
                    ssb.append(" 助力 ").append(nextGiftsHintEntity.getName).append(" ");
                    ssb.append("点亮六星挑战礼物").append(" ").append(String.valueOf(nextGiftsHintEntity.topNum)).append(topValue);
                } else {
                    ssb.append(nextGiftsHintEntity.sentName);
                    ssb.append(" 给 ").append(nextGiftsHintEntity.getName).append(" ");
                    ssb.append("点亮六星挑战礼物").append(" ×").append(String.valueOf(nextGiftsHintEntity.num));
                }


            } else {
                ssb.append(nextGiftsHintEntity.sentName);
                if (isTopConfEnable) {
                    ssb.append(" 助力");
                } else {
                    ssb.append(" 送给 ");
                }
                ssb.append(nextGiftsHintEntity.getName).append(" ");
                // The offset is taken just before the "[giftImg]" placeholder, which is 9
                // characters long. The icon callbacks cover start to start + 9 with an ImageSpan.
                // If the placeholder text changes, both callbacks must change too. Text is only
                // ever appended after this point, so the offsets stay valid when the callback runs
                // after the suffix has been added.
                final int start = ssb.length();
                ssb.append("[giftImg]");
                //金额
                if (isTopConfEnable) {
                    ssb.append(String.valueOf(nextGiftsHintEntity.topNum)).append(topValue);
                } else {
                    ssb.append(" ×");
                    // The combo form needs both the feature flag and the combo subtype. If the
                    // combo span cannot be built, only the gift count is shown, without the "个"
                    // unit.
                    if (FAConstant.isComboGiftHintEnabled() && nextGiftsHintEntity instanceof ComboGiftsHintEntity) {
                        ComboGiftsHintEntity comboGiftsHintEntity = (ComboGiftsHintEntity) nextGiftsHintEntity;
                        SpannableStringBuilder comboSpan = ComboSpanHelper.buildComboText(appContext, comboGiftsHintEntity.comboSum);
                        if (comboSpan != null) {
                            ssb.append(String.valueOf(comboGiftsHintEntity.giftNum)).append("个").append(comboSpan);
                        } else {
                            ssb.append(String.valueOf(comboGiftsHintEntity.giftNum));
                        }
                    } else {
                        ssb.append(String.valueOf(nextGiftsHintEntity.num));
                    }
                }
                //加载礼物图标
                ImageLoader.with(context).load(ImageUrlUtils.getFullUrl(context, BaseTitleBarDelegate.getLevelIconUrl(nextGiftsHintEntity))).callback(new ImageLoadCallback() {
                    @Override
                    public void onResult(Object result) {
                        showIcon((Bitmap) result);
                    }

                    @Override
                    public void onError(boolean isPause) {
                        super.onError(isPause);
                        if (isPause) return;
                        Drawable logo = context.getResources().getDrawable(R.drawable.gift_default_icon);
                        logo.setBounds(0, 0, DisplayUtils.dip2px(context, 16f), DisplayUtils.dip2px(context, 16f));
                        // A failed gift image falls back to the default icon at 16dp over the same
                        // 9-character range. A paused load returns early and keeps the text set at
                        // the end of the method.
                        ssb.setSpan(new ImageSpan(logo), start, start + 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        // The range is measured when the callback runs, so the colour covers the
                        // whole sentence, including the headline suffix added after the load was
                        // requested.
                        ssb.setSpan(new ForegroundColorSpan(highlightColor), 0, ssb.length(),
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        holder.headlineText.setText(ssb);
                    }

                    /**
                     * 设置礼物图标到消息内容中
                     * 此方法将加载完成的礼物图标插入到消息的文本中，并设置相关的高亮颜色
                     * 它确保了礼物图标能够在文本中正确显示，并且整个消息的颜色样式一致
                     *
                     * @param bmp 加载完成的礼物图标的Bitmap形式
                     */
                    public void showIcon(Bitmap bmp) {
                        // 创建礼物图标的Drawable对象
                        Drawable logo = new BitmapDrawable(context.getResources(), bmp);
                        // 设置图标的绘制边界
                        logo.setBounds(0, 0, DisplayUtils.dip2px(context, 16f), DisplayUtils.dip2px(context, 16f));
                        // 创建ImageSpan对象，用于将图标插入文本
                        ImageSpan image = new ImageSpan(logo);
                        // 将ImageSpan设置到文本中
                        ssb.setSpan(image, start, start + 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        ssb.setSpan(new ForegroundColorSpan(highlightColor), 0, ssb.length(),
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        holder.headlineText.setText(ssb);
                    }
                }).request();
            }
        } else if (headlineMsg.next instanceof GuardHintEntity) {
            GuardHintEntity guardHintEntity = (GuardHintEntity) headlineMsg.next;
            // The days value follows getName with no separator.
            ssb.append(guardHintEntity.sentName).append("成为了").append(guardHintEntity.getName).append(String.valueOf(guardHintEntity.days))
                    .append("天的守护者，价值")
                    .append(String.valueOf(isTopConfEnable ? guardHintEntity.topNum : guardHintEntity.coin))
                    .append(!isTopConfEnable ? "星币" : topValue);
        } else if (headlineMsg.next instanceof StarSongHintEntity) {
            StarSongHintEntity entity = (StarSongHintEntity) headlineMsg.next;
            ssb.append(entity.userNickName).append("在").append(entity.starNickName).append("直播间点了首《")
                    .append(entity.songName)
                    .append("》，价值")
                    .append(String.valueOf(isTopConfEnable ? entity.topNum : entity.coin))
                    .append(!isTopConfEnable ? "星币" : topValue);
        } else if (headlineMsg.next instanceof OrderSongHintEntity) {
            OrderSongHintEntity entity = (OrderSongHintEntity) headlineMsg.next;
            ssb.append(entity.sentName).append("在").append(entity.getName).append("直播间点了首《")
                    .append(entity.giftName)
                    .append("》，价值")
                    .append(String.valueOf(isTopConfEnable ? entity.topNum : entity.coin))
                    .append(!isTopConfEnable ? "星币" : topValue);
        } else if (headlineMsg.next instanceof AlbumWeekHintEntity) {
            AlbumWeekHintEntity entity = (AlbumWeekHintEntity) headlineMsg.next;
            ssb.append(entity.getName).append("的专辑 本周销量 突破")
                    .append(formatNumber(entity.albumLevelNum))
                    .append("张，价值")
                    .append(String.valueOf(isTopConfEnable ? entity.topNum : entity.coin))
                    .append(!isTopConfEnable ? "星币" : topValue);
        } else if (headlineMsg.next instanceof RewardHintEntity) {
            RewardHintEntity rewardHintEntity = (RewardHintEntity) headlineMsg.next;
            // RewardHintEntity types other than these three add no body text. The message is then
            // just the logo followed by the suffix. The same is true when next matches none of the
            // types above.
            if (rewardHintEntity instanceof RoomDanceHintEntity) {
                ssb.append(rewardHintEntity.sentName).append("在").append(rewardHintEntity.getName).append("直播间点舞，价值")
                        .append(String.valueOf(isTopConfEnable ? rewardHintEntity.topNum : rewardHintEntity.coin))
                        .append(!isTopConfEnable ? "星币" : topValue);
            } else if (rewardHintEntity instanceof RewardDanceHintEntity) {
                ssb.append(rewardHintEntity.sentName).append("在").append(rewardHintEntity.getName).append("直播间悬赏点舞，价值")
                        .append(String.valueOf(isTopConfEnable ? rewardHintEntity.topNum : rewardHintEntity.coin))
                        .append(!isTopConfEnable ? "星币" : topValue);
            } else if (rewardHintEntity instanceof RewardChallengeHintEntity) {
                ssb.append(rewardHintEntity.sentName).append("在").append(rewardHintEntity.getName).append("直播间请主播完成挑战")
                        .append("，价值")
                        .append(String.valueOf(isTopConfEnable ? rewardHintEntity.topNum : rewardHintEntity.coin))
                        .append(!isTopConfEnable ? "星币" : topValue);
            }

        } else if (headlineMsg.next instanceof StarTeamEntity) {
            StarTeamEntity entity = (StarTeamEntity) headlineMsg.next;
            ssb.append(entity.sentName);
            if (entity.renewals) {
                ssb.append("续费了");
            } else {
                ssb.append("开通了");
            }
            ssb.append(entity.getName).append("星际战队").append(entity.starTeamLevelName).append(" ");
            // The offset is taken just before "[starTeamLevelIcon]", which is 19 characters long.
            // The callbacks below span or delete exactly start to start + 19, so the placeholder
            // and that length must change together.
            final int start = ssb.length();
            ssb.append("[starTeamLevelIcon]").append(" ").append("x").append(String.valueOf(entity.month)).append("个月");
            //加载战队等级图标
            ImageLoader.with(context).load(ImageUrlUtils.getFullUrl(context, entity.starTeamLevelIcon)).callback(new ImageLoadCallback() {
                @Override
                public void onResult(Object result) {
                    showIcon((Bitmap) result);
                }

                @Override
                public void onError(boolean isPause) {
                    super.onError(isPause);
                    // When the load fails, the placeholder is removed from the shared builder and
                    // the later text shifts left by 19 characters. When isPause is true, the
                    // builder is left as it is.
                    if (!isPause) ssb.delete(start, start + 19);
                }

                /**
                 * 设置战队等级图标到消息内容中
                 * 此方法将加载完成的图标插入到消息的文本中
                 *
                 * @param bmp 加载完成的图标的Bitmap形式
                 */
                public void showIcon(Bitmap bmp) {
                    // 创建图标的Drawable对象
                    Drawable logo = new BitmapDrawable(context.getResources(), bmp);
                    // 设置图标的绘制边界
                    logo.setBounds(0, 0, DisplayUtils.dip2px(context, 16f), DisplayUtils.dip2px(context, 16f));
                    // 创建ImageSpan对象，用于将图标插入文本
                    ImageSpan image = new ImageSpan(logo);
                    // 将ImageSpan设置到文本中
                    ssb.setSpan(image, start, start + 19, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.headlineText.setText(ssb);
                }

            }).request();
        }
        //当前消息在头条
        if (headlineMsg.current == null) {
            ssb.append("，成功占领了头条");
        } else {
            // sentName is the default, so types not listed below, such as OrderSongHintEntity and
            // reward hints, keep it. RacingCarHint must stay before GiftsHintEntity so that its
            // getName is used instead.
            String currentName = headlineMsg.current.sentName;
            if (headlineMsg.current instanceof RacingCarHint) {
                currentName = ((RacingCarHint) headlineMsg.current).getName;
            } else if (headlineMsg.current instanceof GiftsHintEntity) {
                currentName = ((GiftsHintEntity) headlineMsg.current).sentName;
            } else if (headlineMsg.current instanceof GuardHintEntity) {
                currentName = ((GuardHintEntity) headlineMsg.current).sentName;
            } else if (headlineMsg.current instanceof StarSongHintEntity) {
                currentName = ((StarSongHintEntity) headlineMsg.current).userNickName;
            } else if (headlineMsg.current instanceof AlbumWeekHintEntity) {
                currentName = ((AlbumWeekHintEntity) headlineMsg.current).getName;
            } else if (headlineMsg.current instanceof StarTeamEntity) {
                currentName = ((StarTeamEntity) headlineMsg.current).sentName;
            }

            ssb.append("，")
                    .append("踢走了 ")
                    .append(currentName)
                    .append(" 的头条！");
        }
        // The text is shown first with any placeholder still as plain characters. The image
        // callbacks later set the same builder again once the icon span is in place.
        holder.headlineText.setText(ssb);
        applyTextStyle(holder.headlineText);
    }


    /**
     * 显示歌曲打赏提示
     *
     * 此方法用于在指定的持有者界面上显示歌曲打赏提示的相关内容
     * 它检查持有者界面和打赏消息内容是否有效，如果有效则更新UI显示
     *
     * @param holder 基础观众持有者对象，用于界面更新
     * @param songRewardTipsMsg 歌曲打赏提示消息，包含了显示的提示内容
     */
    private void showSongRewardTips(BaseViewerHolder holder, SongRewardTipsMsg songRewardTipsMsg) {
        // 检查持有者界面和打赏消息内容是否有效
        if (holder == null || songRewardTipsMsg == null || songRewardTipsMsg.content == null || TextUtils.isEmpty(songRewardTipsMsg.content.msg))
            return;
        // 更新界面，显示打赏提示内容
        holder.nameView.setText(songRewardTipsMsg.content.msg);
    }


    /**
     * 在观众界面显示房间广播信息
     *
     * 此方法检查持有者界面和广播内容是否有效，如果有效，则更新界面以显示广播信息
     *
     * @param holder 基础观众持有者对象，用于界面更新
     * @param roomBroadCastMsg 房间广播信息，包含了要显示的内容
     */
    private void showRoomBroadcast(BaseViewerHolder holder, RoomBroadCastMsg roomBroadCastMsg) {
        // 检查持有者界面、广播信息和广播内容是否有效
        if (holder == null || roomBroadCastMsg == null || roomBroadCastMsg.content == null) return;
        // 更新界面显示广播内容
        holder.nameView.setText(roomBroadCastMsg.content);
    }


    /**
     * 构建带图标的文本Spannable对象
     *
     * 此方法接收一段文本和一个图标资源ID，然后构建一个SpannableStringBuilder对象
     * 其中包含了文本和图标，以便在UI中显示将文本和图标合并的效果
     *
     * @param holder 基础观众持有者对象，用于界面更新
     * @param text 要显示的文本内容
     * @param icon 图标资源ID
     * @return 返回构建好的SpannableStringBuilder对象
     */
    private SpannableStringBuilder buildIconText(BaseViewerHolder holder, String text, int icon) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The method returns an empty builder rather than null, so callers can append the result
        // without checking.
        if (context == null || holder == null || TextUtils.isEmpty(text)) return ssb;

        // 添加文本
        ssb.append(text);

        // 获取并设置图标的着色
        Drawable d = ContextCompat.getDrawable(context, icon);
        // The icon is tinted to match the theme. SRC_IN keeps the drawable's shape and replaces
        // its colour with the tint.
        DrawableCompat.setTint(d, ContextCompat.getColor(context, darkTheme ? R.color.icon_tint_dark : R.color.icon_tint_light));
        DrawableCompat.setTintMode(d, PorterDuff.Mode.SRC_IN);
        // 将图标转换为可显示的SpannableString对象，并添加到SpannableStringBuilder中
        SpannableString spanRetweet = BitmapSpanHelper.createIconSpan(context, d, 11);
        ssb.append(" ").append(spanRetweet);
        return ssb;
    }


    /**
     * 格式化数字为万或千的显示格式
     *
     * 如果数字大于等于990000，则显示为“99万”
     * 如果数字大于等于10000，则显示为“x万”，其中x为数字除以10000的商
     * 如果数字大于等于1000，则显示为“x千”，其中x为数字除以1000的商
     * 否则显示为“1千”
     *
     * @param num 需要格式化的数字
     * @return 格式化后的字符串表示
     */
    private String formatNumber(int num) {
        // Integer division truncates. For example, 15999 gives "1万", 25000 gives "2万", and 1500
        // gives "1千". Values of 990000 and above are capped at "99万". Anything below 1000,
        // including zero and negative values, shows as "1千".
        if (num >= 990000) {
            return "99万";
        } else if (num >= 10000) {
            return (num / 10000) + "万";
        } else if (num >= 1000) {
            return (num / 1000) + "千";
        } else {
            return "1千";
        }
    }


    /**
     * 显示欢乐抢星币消息
     *
     * 此方法首先检查传入的参数是否有效，
     * 然后根据用户的财富等级决定是否需要先异步加载等级图标，再填充消息内容。
     *
     * @param holder 基础观众持有者，用于更新界面
     * @param msg 欢乐抢星币消息，包含了显示所需的内容
     */
    private void showHappyLuck(BaseViewerHolder holder, MobileHappyLuckMsg msg) {
        // 检查参数是否有效，如果无效则直接返回
        if (holder == null || msg == null || msg.content == null) {
            return;
        }

        // 获取消息内容
        final MobileHappyLuckMsg.Content content = msg.content;

        // 无需加载等级图标时直接填充
        if (FactoryProvider.useCommonLevelIcon()) {
            fillHappyLuck(holder, msg, null);
        } else if (content.richlevel < 30L) {
            // 等级小于30，无需异步加载等级图标
            fillHappyLuck(holder, msg, null);

        } else {
            // 等级大于等于30，需要异步加载LevelListDrawable
            Observable.create(new Observable.OnSubscribe<LevelListDrawable>() {
                // The drawable is loaded on an IO thread and delivered on the main thread, so
                // fillHappyLuck runs after this method has returned.
                @Override
                public void call(Subscriber<? super LevelListDrawable> subscriber) {
                    // 在IO线程中加载LevelListDrawable
                    subscriber.onNext(RichLevelUtils.getLevelListDrawable(context, content.richlevel));
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LevelListDrawable>() {
                @Override
                public void call(LevelListDrawable d) {
                    // 在主线程中填充数据
                    fillHappyLuck(holder, msg, d);
                }
            });
        }
    }


    /**
     * 填充欢乐抢星币信息到持有对象中。
     *
     * @param holder 包含观众信息的对象，用于显示消息内容。
     * @param msg 包含具体内容的消息对象。
     * @param d 等级图标，可能为null。
     */
    private void fillHappyLuck(BaseViewerHolder holder, MobileHappyLuckMsg msg, LevelListDrawable d) {
        // 检查传入的持有者和消息对象是否有效
        if (holder == null || msg == null || msg.content == null) {
            return;
        }

        // 获取持有者的标题文本并清除旧的内容和图标
        SpannableStringBuilder sb = holder.titleText;
        // titleText belongs to the holder and is reused each time it is bound. Its old spans and
        // text are cleared before the new message is built.
        sb.clearSpans();
        sb.clear();
        // 添加恭喜信息
        sb.append("恭喜").append(" ");

        // 解析消息内容并添加用户昵称
        final MobileHappyLuckMsg.Content content = msg.content;

        // The user id arrives as a string and is parsed before being passed to the name helper.
        long userId = NumberFormatUtils.parseLong(content.userid);
        holder.primaryHelper.setUser(userId, content.nickname);
        holder.primaryHelper.setNameColor(this.textColor2);
        sb.append(holder.primaryHelper.getNameText());

        // 财富等级大于2时显示相应的等级图标
        if (content.richlevel > 2 && !LiveRoomInOneStaticCache.isRichLevelHidden()) {
            // Branch order decides which icon source is used: the common icon first, then the
            // simplified badge, then the async drawable for level 30 and up, and otherwise the
            // icon loaded in place and sized with the name view's paint.
            if (FactoryProvider.useCommonLevelIcon()) {
                sb.append(BitmapSpanHelper.createIconSpan(RichLevelUtils.getRichLevelIconForView(context, content.richlevel,
                        holder.nameView, DisplayUtils.dip2px(context, 14.0f)),
                        (ActionClickListener) null)).append(" ");
            } else if (ViewerBadgeHelper.isSimplifyEnabledForRoom()) {
                TextPaint textPaint = holder.nameView.getPaint();
                // On this path d is whatever showHappyLuck passed in, which is null below level
                // 30.
                ViewerBadgeHelper.appendLevelIconWithPaint(context, appContext, content.richlevel, sb, d, 14, textPaint);
            } else if (content.richlevel >= 30L) {
                sb.append(BitmapSpanHelper.createIconSpan(appContext, d, 14)).append(" ");
            } else {
                TextPaint textPaint = holder.nameView.getPaint();
                sb.append(BitmapSpanHelper.createIconSpan(RichLevelUtils.getRichLevelIcon(context,
                        content.richlevel), textPaint)).append(" ");
            }
        }

        // 添加用户抢到的星币信息
        sb.append("抢到" + msg.content.coin + "星币");

        // 设置文本和高亮颜色
        holder.nameView.setText(sb);
        applyTextStyle(holder.nameView);
        // The highlight colour applies to the clickable name span added by the helper.
        holder.nameView.setHighlightColor(context.getResources().getColor(R.color.text_highlight));
    }


    /**
     * 显示商业投票消息
     *
     * 此方法通过构建一个带有特定格式的文本，
     * 并设置该文本到指定的文本视图中，来实现消息的显示功能
     *
     * @param holder 基础观众持有者对象，用于界面显示
     * @param msg 商业投票消息对象，包含了投票的详细信息
     */
    private void showBusinessVote(BaseViewerHolder holder, MobileBusinessVoteMsg msg) {
        // 检查holder、msg及其content是否为null，如果是，则直接返回，不进行任何操作
        if (holder == null || msg == null || msg.content == null) {
            return;
        }

        // 获取holder中的titleText对象，用于设置文本内容
        SpannableStringBuilder sb = holder.titleText;
        // 清除titleText中已有的所有span和内容
        sb.clearSpans();
        // The holder's titleText is reused here as well, so it is reset before the vote text is
        // built.
        sb.clear();

        // 获取msg中的content对象
        final MobileBusinessVoteMsg.Content content = msg.content;

        // 向titleText中追加文本，包括发送者昵称、活动名称和投票数量
        sb.append(content.fromNickName)
                .append("为艺人在")
                .append(content.actName)
                .append("活动中投了")
                .append(String.valueOf(content.voteNum))
                .append("票");

        // 将titleText设置为nameView的文本
        holder.nameView.setText(sb);
        // 应用指定的文本样式
        applyTextStyle(holder.nameView);
        // 设置高亮颜色
        holder.nameView.setHighlightColor(context.getResources().getColor(R.color.text_highlight));
    }


    /**
     * 显示游戏通知
     *
     * 此方法负责将游戏通知内容显示在指定的持有者界面上，并应用特定的样式
     *
     * @param holder 基础观众持有者对象，用于显示通知内容
     * @param msg 游戏通知消息对象，包含需要显示的内容
     */
    private void showGameNotification(BaseViewerHolder holder, GameNotificationMsg msg) {
        // 将消息的内容设置为持有者的名称视图文本
        holder.nameView.setText(msg.content);
        // 应用指定的文本样式到持有者的名称视图
        applyTextStyle(holder.nameView);
    }


    /**
     * Shows a game answer as a name span, ":", the emoji-rendered answer, and a right or wrong
     * icon with an optional combo count. It returns without changes if the holder, the message or
     * its content is null.
     */
    private void bindGameAnswerResult(AnimatedBadgeHolder holder, final GameAnswerResultMsg msg) {
        if (holder == null || msg == null || msg.content == null)
            return;

        GameAnswerResultEntity answerEntity = msg.content;

        SpannableStringBuilder builder = holder.titleText;
        // The holder reuses its builder for every bind, so spans and text are cleared before
        // anything is appended.
        builder.clearSpans();
        builder.clear();

        int color1 = firstItemType;
        int color2 = normalColor;
        // The name and separator always use firstItemType. The message color changes to
        // fourthItemType only when vip is above 0.
        if (answerEntity.getVip() > 0) {
            color2 = fourthItemType;
        }
        holder.helper.setColor(color1);
        holder.helper.setUser(msg.content.getUserId(), msg.content.getNickName());
        builder.append(holder.helper.build());

        SpannableString spaceStr = new SpannableString(" : ");
        // The separator takes the same color as the name, so "name : " reads as one colored unit.
        spaceStr.setSpan(new ForegroundColorSpan(color1), 0, spaceStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.append(spaceStr);

        SpannableString emojiString = TextEmojiHelper.parseEmoji(appContext, true, holder.firstLabel, msg.content.getContent());
        emojiString.setSpan(new ForegroundColorSpan(color2), 0, emojiString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.append(emojiString);

        holder.firstLabel.setText(builder);

        applyTextStyle(holder.firstLabel);

        holder.firstLabel.setHighlightColor(context.getResources().getColor(AppResources.color.chat_highlight));

        // A result of 0 shows the wrong icon, and any other value shows the right icon.
        if (msg.content.getResult() == 0) {
            holder.badgeIcon.setImageResource(AppResources.drawable.ic_answer_wrong);
        } else {
            holder.badgeIcon.setImageResource(AppResources.drawable.ic_answer_right);
        }

        // The combo badge needs combo above 1 and a result of exactly 1. For example, combo 3
        // shows "×3".
        if (msg.content.getCombo() > 1 && msg.content.getResult() == 1) {
            holder.secondLabel.setText("×" + msg.content.getCombo());
            // The first bind hides the text and icon and plays the combo animation once. Clearing
            // firstShow makes later rebinds, such as after scrolling, show the static combo text.
            if (msg.firstShow) {
                holder.secondLabel.setVisibility(View.GONE);
                holder.badgeIcon.setVisibility(View.GONE);
                holder.secondAnimator.start();
                msg.firstShow = false;
            } else {
                holder.secondLabel.setVisibility(View.VISIBLE);
                applyTextStyle(holder.secondLabel);
            }
        } else {
            holder.secondLabel.setVisibility(View.GONE);
            // Without a combo, the first bind hides the result icon and starts the first
            // animation. Later binds leave the icon's visibility alone.
            if (msg.firstShow) {
                holder.badgeIcon.setVisibility(View.GONE);
                holder.firstAnimator.start();
                msg.firstShow = false;
            }
        }
    }


    /**
     * Chooses between binding now and binding after the badge loads, based on mode and voter
     * level. A null holder, message or content does nothing.
     */
    protected void bindSongVote(BubbleTextViewHolder holder, SongVoteMsg msg) {
        if (holder == null || msg == null || msg.content == null)
            return;

        final SongVoteMsg.Content content = msg.content;
        // Fx mode always binds at once with a null badge, because its path in
        // bindSongVoteWithBadge draws a sized icon and never reads the badge.
        if (FactoryProvider.isDorvatiaMode()) {
            bindSongVoteWithBadge(holder, msg, null);
            return;
        }
        // Levels below 30 bind at once with a null badge. From 30 up, the badge is loaded on the
        // io thread and the row is bound later on the main thread, so the text is only built once
        // that load returns.
        if (content.voterRichLevel < 30) {
            bindSongVoteWithBadge(holder, msg, null);
        } else {
            // 高等级勋章在 io 线程加载，回到主线程再绑定
            Observable.create(new Observable.OnSubscribe<LevelListDrawable>() {
                @Override
                public void call(Subscriber<? super LevelListDrawable> subscriber) {
                    subscriber.onNext(RichLevelUtils.getRichLevelBadge(context, content.voterRichLevel));
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LevelListDrawable>() {

                // 接收结果
                @Override
                public void call(LevelListDrawable badgeDrawable) {
                    bindSongVoteWithBadge(holder, msg, badgeDrawable);
                }
            });
        }

    }


    /**
     * Builds "level icon, name : 我投了 《…》". badgeDrawable is null unless the level is 30 or more
     * outside Fx mode.
     */
    private void bindSongVoteWithBadge(BubbleTextViewHolder holder, SongVoteMsg msg, LevelListDrawable badgeDrawable) {
        final SongVoteMsg.Content content = msg.content;
        SpannableStringBuilder builder = holder.builder;
        builder.clearSpans();
        builder.clear();

        //显示富豪等级
        boolean richLevelOn = (content.voterRichLevel > 2) && !LiveRoomInOneStaticCache.isHourlyRankDanceOn();
        if (richLevelOn) {
            if (FactoryProvider.isDorvatiaMode()) {
                Drawable richLevelIcon = RichLevelUtils.getRichLevelIconSized(context, (long) content.voterRichLevel, holder.textView, DisplayUtils.dpToPx(context, 14f));
                CharSequence innerSpan = BitmapSpanHelper.createIconSpan(richLevelIcon, (ActionClickListener) null);
                builder.append(innerSpan).append(" ");
            } else {
                Drawable richLevelIcon = RichLevelUtils.getRichLevelIcon(context, (long) content.voterRichLevel);
                CharSequence innerSpan;
                // The simplified path comes before the level-30 check and gets the badge as passed
                // in, which is null for levels under 30.
                if (ViewerBadgeHelper.isSimplifyEnabledForRoom()) {
                    ViewerBadgeHelper.appendLevelIcon(context, appContext,
                            content.voterRichLevel, builder, badgeDrawable, 14);
                } else if (content.voterRichLevel >= 30) {
                    innerSpan = BitmapSpanHelper.createIconSpan(appContext, badgeDrawable, 14);
                    builder.append(innerSpan).append(" ");
                } else {
                    innerSpan = BitmapSpanHelper.createIconSpan(appContext, richLevelIcon, 14);
                    builder.append(innerSpan).append(" ");
                }
            }
        }
        holder.primaryHelper.setColor(firstItemType);
        // " : " is added to the name text itself, so it gets the name color and belongs to the
        // name span.
        holder.primaryHelper.setUser(msg.content.voterUid, msg.content.voterName + " : ");
        builder.append(holder.primaryHelper.build());

        List<SongVoteMsg.Options> optionList = msg.content.options;
        if (!optionList.isEmpty()) {
            // Options with empty content are skipped, and titles are joined with no separator. For
            // example, options "A", "" and "B" give "我投了 《A》《B》".
            String optionSpan = "我投了 ";
            for (int i = 0; i < optionList.size(); i++) {
                if (!TextUtils.isEmpty(optionList.get(i).content))
                    optionSpan = optionSpan + "《" + optionList.get(i).content + "》";
            }
            SpannableString emojiString = TextEmojiHelper.parseEmoji(appContext, true, holder.textView, optionSpan);
            emojiString.setSpan(new ForegroundColorSpan(normalColor), 0, emojiString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.append(emojiString);
            holder.textView.setText(builder);

            applyTextStyle(holder.textView);

            holder.textView.setHighlightColor(context.getResources().getColor(AppResources.color.chat_highlight));

            // Margins are itemCount on the left and right, itemMarginV on top, and 0 at the
            // bottom. Only the PC branch passes the params back through setLayoutParams; the other
            // branch changes the current params object in place.
            if (roomType == LiveRoomType.PC) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                params.setMargins(itemCount, itemMarginV, itemCount, 0);
                holder.itemView.setLayoutParams(params);
            } else {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                params.setMargins(itemCount, itemMarginV, itemCount, 0);
            }
        }

    }


    /**
     * Builds an external message line with an optional clickable level icon, a bold shaded name,
     * and the emoji-rendered text. A null holder, message or content does nothing.
     */
    protected void bindExternalMessage(BubbleTextViewHolder holder, ExternalSocketMsg msg) {
        if (holder == null || msg == null) {
            return;
        }

        ExternalSocketMsg.ExternalSocketMsgContent content = msg.getContent();
        if (content == null) {
            return;
        }

        SpannableStringBuilder builder = holder.builder;
        builder.clearSpans();
        builder.clear();
        int color1 = avatarSize;
        int color2 = textColor;
        // The external rich level needs three things: the feature flag on, the hourly rank dance
        // off, and getClanPkLogoUrl() false. The level must also be above 2, checked below.
        boolean richLevelOn = FAConstant.isShowExternalRichLevelEnabled() && !LiveRoomInOneStaticCache.isHourlyRankDanceOn()
                && !LiveRoomInOneStaticCache.getClanPkLogoUrl();
        if (richLevelOn && content.getRichLevel() > 2) {
            if (FactoryProvider.isDorvatiaMode()) {
                Drawable richIcon = RichLevelUtils.getRichLevelIconSized(context, content.getRichLevel(), holder.textView, DisplayUtils.dpToPx(context, 14));
                CharSequence iconSpan = BitmapSpanHelper.createIconSpan(richIcon, new ActionClickListener("RICHLEVEL", accompanyInfo));
                builder.append(iconSpan).append(" ");
            } else {
                Drawable richIcon = RichLevelUtils.getRichLevelIcon(context, content.getRichLevel());
                CharSequence richLevelSpan;
                // At level 30 and up, outside Fx mode, a null LevelListDrawable is passed. Either
                // way, a tap on the icon goes to a "RICHLEVEL" ActionClickListener.
                if (content.getRichLevel() >= 30) {
                    ActionClickListener clickListener = new ActionClickListener(
                            "RICHLEVEL", accompanyInfo);
                    richLevelSpan = BitmapSpanHelper.createIconSpan(appContext,
                            (LevelListDrawable) null, 14, clickListener);
                    builder.append(richLevelSpan).append(" ");
                } else {
                    ActionClickListener clickListener = new ActionClickListener(
                            "RICHLEVEL", accompanyInfo);
                    richLevelSpan = BitmapSpanHelper.createIconSpan(appContext,
                            richIcon, 14, clickListener);
                    builder.append(richLevelSpan).append(" ");
                }
            }

        }

        holder.primaryHelper.setColor(color1);
        holder.primaryHelper.setBold(true);
        // lastPosition sets the name color and also feeds the shade spans on the separator and the
        // message.
        holder.primaryHelper.setNameColor(lastPosition);
        holder.primaryHelper.setUser(content.getUserId(), content.getNickname());
        builder.append(holder.primaryHelper.build());

        SpannableString spaceStr = new SpannableString(" : ");
        spaceStr.setSpan(new ShadeForegroundColorSpan(color1, darkTheme, lastPosition), 0,
                spaceStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.append(spaceStr);

        // The message is built in its own builder so that setSimpleChatSpan only sees the message
        // text, not the level icon or the name.
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
        SpannableString emojiString = TextEmojiHelper.parseEmoji(appContext, false, holder.textView, content.getText());
        emojiString.setSpan(new ShadeForegroundColorSpan(color2, darkTheme, lastPosition), 0,
                emojiString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        contentBuilder.append(emojiString);
        setSimpleChatSpan(contentBuilder, holder, null, color2);

        builder.append(contentBuilder);

        holder.textView.setText(builder);

        // External messages are styled by darkTheme through TextStyleHelper instead of
        // applyTextStyle.
        TextStyleHelper.applyTextStyle(darkTheme, holder.textView);

        holder.textView.setHighlightColor(context.getResources().getColor(AppResources.color.chat_highlight));

        // Same margins as song votes: itemCount on the left and right, itemMarginV on top, 0 at
        // the bottom. Only PC calls setLayoutParams again.
        if (roomType == LiveRoomType.PC) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            params.setMargins(itemCount, itemMarginV, itemCount, 0);
            holder.itemView.setLayoutParams(params);
        } else {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            params.setMargins(itemCount, itemMarginV, itemCount, 0);
        }
    }


    /**
     * Binds a mobile chat message at once, or after its level badge loads, using the same level
     * rule as song votes.
     */
    protected void bindMobileChat(final BubbleGiftViewHolder holder, final MobileChatMsg msg) {
        if (holder == null || msg == null || msg.content == null)
            return;

        final MobileChatMsg.Content content = msg.content;
        if (FactoryProvider.isDorvatiaMode()) {
            bindChatMessage(holder, msg, null);
            return;
        }
        // Same 30 threshold as song votes: below it, bind at once; from 30 up, load the badge
        // first and bind when it arrives.
        if (content.senderrichlevel < 30) {
            bindChatMessage(holder, msg, null);
        } else {
            // 高等级勋章在 io 线程加载，回到主线程再绑定
            Observable.create(new Observable.OnSubscribe<LevelListDrawable>() {
                @Override
                public void call(Subscriber<? super LevelListDrawable> subscriber) {
                    subscriber.onNext(RichLevelUtils.getRichLevelBadge(context, content.senderrichlevel));
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LevelListDrawable>() {

                // 接收结果
                @Override
                public void call(LevelListDrawable badgeDrawable) {
                    bindChatMessage(holder, msg, badgeDrawable);
                }
            });
        }
    }


    protected void bindMobileChatAlt(final BubbleGiftAltViewHolder holder, final MobileChatMsg msg) {
        if (holder == null || msg == null || msg.content == null)
            return;

        final MobileChatMsg.Content content = msg.content;
        if (FactoryProvider.isDorvatiaMode()) {
            bindChatMessageAltWithBadge(holder, msg, null);
            return;
        }
        // Same flow as bindMobileChat, but for the Alt holder and its own binding method.
        if (content.senderrichlevel < 30) {
            bindChatMessageAltWithBadge(holder, msg, null);
        } else {
            // 高等级勋章在 io 线程加载，回到主线程再绑定
            Observable.create(new Observable.OnSubscribe<LevelListDrawable>() {
                @Override
                public void call(Subscriber<? super LevelListDrawable> subscriber) {
                    subscriber.onNext(RichLevelUtils.getRichLevelBadge(context, content.senderrichlevel));
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LevelListDrawable>() {

                // 接收结果
                @Override
                public void call(LevelListDrawable badgeDrawable) {
                    bindChatMessageAltWithBadge(holder, msg, badgeDrawable);
                }
            });
        }
    }

  private int extraOffset;

  private boolean compactMode = false;


  private void bindChatMessage(BubbleGiftViewHolder holder, MobileChatMsg message, LevelListDrawable levelDrawable) {
        MobileChatMsg.Content content = message.content;
        // The builders belong to the holder and are reused on every bind. Both spans and text must
        // be cleared, or a recycled row would show the previous message's prefix and body.
        SpannableStringBuilder span1 = holder.leftBuilder;
        span1.clearSpans();
        span1.clear();
        SpannableStringBuilder span2 = holder.rightBuilder;
        span2.clearSpans();
        span2.clear();
        ExtInfo extInfo;
        // The binary ext form wins when present. The URL-encoded string is the fallback, and
        // either parse may give null, so every later use checks extInfo.
        if (message.extByteString != null) {
            extInfo = ExtInfo.fromBytes(message.extByteString);
        } else {
            extInfo = ExtInfo.fromUrlEncoded(message.ext);
        }

        int nickColor = avatarSize;
        int bodyColor = textColor;
        int richLevel = 0;
        if (extInfo != null) {
            richLevel = extInfo.getWeekVipLevel();
        }
        // The prefix icon is added only when the sender is not the current Kugou id.
        if (content.senderkugouid != LiveRoomInOneStaticCache.getKugouId2()) {
            SpannableString ephone = BitmapSpanHelper.createIconSpan(appContext, R.drawable.chat_msg_prefix_icon, 14);
            span1.append(ephone);
            span1.append(" ");
        }
        // In simplified mode only the rich level and the plate or intimacy badges are drawn. Star
        // VIP, star-king name and week VIP icons are skipped, and so is the bubble later on.
        if (ViewerBadgeHelper.isSimplifyEnabledForRoom()) {
            ViewerBadgeHelper.appendRichLevelIcon(context, appContext, content.senderrichlevel, span1, levelDrawable, 14, accompanyInfo);
            IntimacyVo closeIntimacy = extInfo != null ? extInfo.getIntimacyVo() : null;
            int intimacy = extInfo != null ? extInfo.getIntimacy() : 0;
            ViewerBadgeHelper.appendPlateOrIntimacy(context, holder.textView, closeIntimacy, intimacy, span1, 14, accompanyInfo);
        } else if (message.sinfo != null && StarDiamondHelper.isStarDiamond(message.sinfo.svip, message.sinfo.svipl, message.sinfo.ck)) {
            SpannableString starDiamondVipIcon = BitmapSpanHelper.createIconSpan(appContext, R.drawable.star_diamond_vip_icon, 14);
            span1.append(starDiamondVipIcon);
            span1.append(" ");
            bodyColor = itemPadding;
            nickColor = bodyColor;
        } else {
            SpannableString string;
            ActionClickListener listener;
            // Rich level icons start at level 3. Levels 0 to 2 show none.
            if (content.senderrichlevel > 2) {
                if (FactoryProvider.isRichLevelIconMode()) {
                    string = BitmapSpanHelper.createIconSpan(RichLevelUtils.getRichLevelDrawableWithView(context, content.senderrichlevel, holder.textView, DisplayUtils.dpToPx(context, 14)), new ActionClickListener("RICHLEVEL", accompanyInfo));
                    span1.append(string);
                    span1.append(" ");
                } else {
                    Drawable richLeveImage = RichLevelUtils.getRichLevelDrawable(context, content.senderrichlevel);
                    // From level 30 the drawable passed in by the caller is used instead of the
                    // one looked up by level.
                    if (content.senderrichlevel >= 30L) {
                        listener = new ActionClickListener("RICHLEVEL", accompanyInfo);
                        string = BitmapSpanHelper.createIconSpan(appContext, levelDrawable, 14, listener);
                        span1.append(string);
                        span1.append(" ");
                    } else {
                        listener = new ActionClickListener("RICHLEVEL", accompanyInfo);
                        string = BitmapSpanHelper.createIconSpan(appContext, richLeveImage, 14, listener);
                        span1.append(string);
                        span1.append(" ");
                    }
                }
            }
            // A star-king name replaces the SVIP level icon; only one of the two is shown. Flag 17
            // is SPAN_INCLUSIVE_EXCLUSIVE, covering the whole name.
            if (message.sinfo != null && message.sinfo.svip > 0) {
                if (!TextUtils.isEmpty(message.sinfo.skname)) {
                    SpannableString starKingName = new SpannableString(message.sinfo.skname);
                    ActionClickListener clickListener = new ActionClickListener("STARVIP", accompanyInfo);
                    ClickableNameSpan nameSpan = new ClickableNameSpan(appContext, message.sinfo.skname);
                    nameSpan.listener = clickListener;
                    starKingName.setSpan(nameSpan, 0, starKingName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    span1.append(starKingName);
                    span1.append(" ");
                } else if (!StarDiamondHelper.isStarDiamond(message.sinfo.svip, message.sinfo.svipl, message.sinfo.ck)) {
                    SpannableString vipInfo;
                    ActionClickListener clickListener = new ActionClickListener("STARVIP", accompanyInfo);
                    // In large SVIP mode, levels 6 and up all share one drawable. This reassigns
                    // the levelDrawable parameter for the rest of the method.
                    if (FactoryProvider.isLargeSvipMode() && message.sinfo.svipl >= 6L) {
                        levelDrawable = RichLevelUtils.getSvipDrawable(appContext);
                        vipInfo = BitmapSpanHelper.createIconSpan(appContext, levelDrawable, 14, clickListener);
                        span1.append(vipInfo);
                        span1.append(" ");
                    } else {
                        vipInfo = BitmapSpanHelper.createIconSpan(appContext, RichLevelUtils.getSvipLevelDrawable(message.sinfo.svipl), 14, clickListener);
                        span1.append(vipInfo);
                        span1.append(" ");
                    }
                }
            }
            if (LiveRoomStateHelper.isNormalRoom() && extInfo != null) {
                final IntimacyVo intimacyVo = extInfo.getIntimacyVo();
                if (intimacyVo != null && intimacyVo.isShowPlate()) {
                    // The offset is taken before the placeholder space so the async plate lands in
                    // front of that space. Text appended later, such as the nickname and body,
                    // shifts right when the plate is inserted.
                    int iconStart = span1.length();
                    span1.append(" ");
                    // In Kucy mode a positive guard level is passed straight through as the guard
                    // type. Otherwise the type is derived from the little, month and year guard
                    // flags.
                    boolean isGuardNameplate = KucyModeHelper.isKucyModeOn() && intimacyVo.guardLevel > 0;
                    int guradType;
                    if (isGuardNameplate) {
                        guradType = intimacyVo.guardLevel;
                    } else {
                        guradType = FansStatHelper.getGuardLevel(intimacyVo.isLittleGuard(), intimacyVo.isMonthGuard(), intimacyVo.isYearGuard());
                    }
                    FansPlateHelper.createRequest(holder.itemView.getContext(), intimacyVo.plateId, intimacyVo.level, guradType, intimacyVo.nameplate, holder.textView)
                            .setVip(isGuardNameplate)
                            .load(new FansPlateHelper.SpanCallback() {
                                @Override
                                public void onSpanReady(SpannableStringBuilder plateSpan) {
                                    // Copies all of the plate span except its last character into
                                    // the recorded offset, then resets the text so the view picks
                                    // up the change.
                                    span1.replace(iconStart, iconStart, plateSpan, 0, plateSpan.length() - 1);
                                    holder.textView.setText(span1);
                                }
                            });
                }
            }
            // columnCount (2) is the week VIP threshold here. For example, week level 2 or more
            // switches both the nick and body colors, while level 1 only adds the VIP icon below.
            if (extInfo != null && richLevel >= columnCount) {
                nickColor = answerColor;
            }
            if (extInfo != null && richLevel >= columnCount) {
                bodyColor = vipTextColor;
            }
            if (richLevel > 0) {
                int iconRes = RichLevelUtils.getVipIconResource(appContext, richLevel);
                listener = new ActionClickListener("VIP", accompanyInfo);
                SpannableString svipIcon = BitmapSpanHelper.createIconSpan(appContext, iconRes, 14, listener, "VIP");
                span1.append(svipIcon);
                span1.append(" ");
            }
        }

        boolean shouldLoadBubble = false;
        String uRLBubbleBottomRightIcon = "";
        // Bubbles need a positive bubble id and a room without the special flag. Simplified mode
        // also suppresses them.
        if (extInfo != null && extInfo.getBubbleId() > 0 && !LiveRoomInOneStaticCache.isSpecialRoomFlag()) {
            if (!ViewerBadgeHelper.isSimplifyEnabledForRoom()) {
                ChatBubbleEntity bubbleEntity = BubbleConfigHelper.getInstance().getBubble(extInfo.getBubbleId());
                if (bubbleEntity != null) {
                    int nightMode = NightModeManager.getInstance().getMode();
                    ChatBubbleEntity.ChatBubbleEntityStyle bubbleStyle = BubbleConfigHelper.findStyle(nightMode, bubbleEntity.styles);
                    if (bubbleStyle != null && !TextUtils.isEmpty(bubbleStyle.styleContent)) {
                        ChatBubbleEntity.BubbleContent bubbleStyleContent = ChatBubbleEntity.getContent(bubbleStyle.styleContent);
                        if (bubbleStyleContent != null) {
                            shouldLoadBubble = true;
                            holder.bubbleLayout.setBubbleEnabled(true);
                            // Each bubble color falls back to its resource default when the
                            // configured string does not parse.
                            holder.bubbleLayout.setBubbleColor(ColorUtils2.parseColorOrDefault(bubbleStyleContent.backgroundColor, R.color.bubble_default_bg));
                            holder.bubbleLayout.setBorderColors(ColorUtils2.parseColorOrDefault(bubbleStyleContent.borderTopColor, R.color.bubble_default_color),
                                    ColorUtils2.parseColorOrDefault(bubbleStyleContent.borderBottomColor, R.color.bubble_default_color),
                                    DisplayUtils.dpToPx(holder.bubbleLayout.getContext(), 1.0F));
                            holder.bubbleLayout.setCornerRadius(DisplayUtils.dpToPx(holder.bubbleLayout.getContext(), 11.0F));
                            // Bubble id 1 keeps the level-based text colors. Only higher ids may
                            // override body and nick colors, and only with non-blank values.
                            if (extInfo.getBubbleId() > 1) {
                                if (!StringUtils2.isBlankText((CharSequence) bubbleStyleContent.textColor)) {
                                    bodyColor = ColorUtils2.parseColorOrDefault(bubbleStyleContent.textColor, R.color.bubble_default_color);
                                }
                                if (!StringUtils2.isBlankText((CharSequence) bubbleStyleContent.nickColor)) {
                                    nickColor = ColorUtils2.parseColorOrDefault(bubbleStyleContent.nickColor, R.color.bubble_default_color);
                                }
                            }
                            if (!TextUtils.isEmpty(bubbleStyleContent.bottomRightIcon)) {
                                uRLBubbleBottomRightIcon = bubbleStyleContent.bottomRightIcon;
                            }
                            String URLBubbleTopLeftIcon = bubbleStyleContent.topLeftIcon;
                            // The top-left icon is loaded asynchronously at 22dp square and handed
                            // to the bubble layout whenever it arrives.
                            ImageLoader.with2(holder.bubbleLayout.getContext())
                                    .buildRequest(URLBubbleTopLeftIcon)
                                    .size(DisplayUtils.dpToPx(holder.bubbleLayout.getContext(), 22.0F), DisplayUtils.dpToPx(holder.bubbleLayout.getContext(), 22.0F))
                                    .listener(new ImageLoadCallback<Bitmap>() {
                                        @Override
                                        public void onResult(Bitmap result) {
                                            if (holder.bubbleLayout != null) {
                                                holder.bubbleLayout.setTopLeftIcon(result);
                                            }
                                        }
                                    })
                                    .start();
                        }
                    }
                }
            }
        }

        holder.primaryHelper.setNameColor(nickColor);
        holder.primaryHelper.setBold(true);
        holder.primaryHelper.setShadeColor(lastPosition);
        String message1 = message.content.chatmsg;
        holder.primaryHelper.setUser(message.content.senderid, message.content.sendername);
        span1.append(holder.primaryHelper.getNameText());
        // Compact mode uses a single space between name and message instead of " : ".
        String string = " : ";
        if (compactMode) {
            string = " ";
        }
        SpannableString mycolon = new SpannableString(string);
        mycolon.setSpan(new ShadeForegroundColorSpan(nickColor, darkTheme, lastPosition), 0, mycolon.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        span1.append(mycolon);
        SpannableString message2;
        // A mention of the current user is styled separately in the prefix. Any other mention is
        // folded into the message text as "@name " so it takes the body styling. Both cases are
        // skipped when text mentions are disabled for the room.
        if (!TextUtils.isEmpty(content.receivername) && !LiveRoomInOneStaticCache.isTextMentionDisabled()) {
            String string1 = "@" + message.content.receivername;
            if (content.receiverid == GlobalUser.getUserId()) {
                SpannableStringBuilder spb = new SpannableStringBuilder(string1);
                int color = defaultBgColor;
                // The receiver background color applies only to week VIP senders outside
                // simplified mode.
                if (extInfo != null && richLevel > 0 && !ViewerBadgeHelper.isSimplifyEnabledForRoom()) {
                    color = receiverBgColor;
                }
                BackgroundColorSpan colorSpan1 = new BackgroundColorSpan(color);
                // With SPAN_EXCLUSIVE_EXCLUSIVE, text typed next to the mention does not
                // inherit its colors.
                spb.setSpan(colorSpan1, 0, spb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spb.setSpan(new ForegroundColorSpan(pendingCount), 0, spb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span1.append(spb);
                span1.append(" ");
                setChatSpans(span1, holder, content, pendingCount, true);
            } else {
                message1 = string1 + " " + message1;
            }

        }
        SpannableStringBuilder material = new SpannableStringBuilder();
        message2 = TextEmojiHelper.parseEmoji(appContext, richLevel > 0, holder.textView, message1);
        message2.setSpan(new ShadeForegroundColorSpan(bodyColor, darkTheme, lastPosition), 0, message2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        material.append(message2);
        setChatSpans(material, holder, message.content, bodyColor, true);
        span2.append(material);
        BadgeIconHelper.appendBadgeIcon(appContext, span2, extInfo);
        // Height, padding, line spacing, margins and the divider and badge
        // visibility are reset on every bind because recycled holders may carry another layout's
        // values.
        holder.textView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.textView.setPadding(0, 0, 0, 0);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.bubbleLayout.getLayoutParams();
        holder.textView.setLineSpacing(0.0F, 1.0F);
        holder.contentView.setVisibility(View.GONE);
        holder.iconView.setVisibility(View.GONE);
        lp.topMargin = 0;
        lp.leftMargin = 0;
        holder.bubbleLayout.setPadding(bubblePaddingH, bubblePaddingV, bubblePaddingH, bubblePaddingV);
        // span2 is copied into span1 here. Anything appended to span2 afterwards is not part of
        // span1.
        span1.append(span2);
        holder.textView.setText(span1);
        if (shouldLoadBubble && !TextUtils.isEmpty(uRLBubbleBottomRightIcon)) {
            // Two trailing spaces reserve room; once the icon loads, one is swapped for a transparent span of the icon's width
            int placeHolderStrLen;
            SpannableStringBuilder ssb = span2;
            if (!compactMode) ssb = span1;
            placeHolderStrLen = ssb.length();
            ssb.append(" ").append(" ");
            // The bind time is stored on the text view so a late icon result from an earlier bind
            // of this recycled holder is dropped. A missing tag lets the result through.
            final long requestTime = System.currentTimeMillis();
            holder.textView.setTag(R.id.bubble_icon_request_tag, requestTime);
            final SpannableStringBuilder finalSsb = ssb;
            final int finalBubbleBottomRightStrLen = placeHolderStrLen;
            ImageLoader.with2(holder.bubbleLayout.getContext())
                    .buildRequest(uRLBubbleBottomRightIcon)
                    .size(DisplayUtils.dpToPx(holder.bubbleLayout.getContext(), 22.0F), DisplayUtils.dpToPx(holder.bubbleLayout.getContext(), 22.0F))
                    .listener(new ImageLoadCallback<Bitmap>() {
                        @Override
                        public void onResult(Bitmap result) {
                            if (result == null)
                                return;
                            if (holder.textView.getTag(R.id.bubble_icon_request_tag) != null && requestTime != (long) holder.textView.getTag(R.id.bubble_icon_request_tag)) {
                                return;
                            }
                            try {
                                ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
                                // The transparent drawable is only as wide as the loaded bitmap,
                                // so it takes up the icon's width on the line. The bubble layout
                                // draws the bitmap itself.
                                colorDrawable.setBounds(0, 0, result.getWidth(), 2);
                                SpannableString targetSpan = new SpannableString("气泡");
                                DrawableSpan colorDrawableSpan = new DrawableSpan(colorDrawable);
                                targetSpan.setSpan(colorDrawableSpan, 0, targetSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // If both placeholder spaces are still at the end, the first one
                                // becomes the spacer. Otherwise, if the text still ends in a
                                // space, that last space becomes the spacer. If neither holds, the
                                // text changed and the icon is not applied.
                                if (finalBubbleBottomRightStrLen + 2 == finalSsb.length()) {
                                    finalSsb.replace(finalBubbleBottomRightStrLen, finalBubbleBottomRightStrLen + 1, targetSpan);
                                    holder.textView.setText(finalSsb);
                                    if (holder.bubbleLayout != null) {
                                        holder.bubbleLayout.setBottomRightIcon(result);
                                    }
                                } else if (finalSsb.toString().endsWith(" ")) {
                                    finalSsb.replace(finalSsb.length() - 1, finalSsb.length(), targetSpan);
                                    holder.textView.setText(finalSsb);
                                    if (holder.bubbleLayout != null) {
                                        holder.bubbleLayout.setBottomRightIcon(result);
                                    }
                                }
                            } catch (Exception e) {
                            }

                        }
                    }).start();
        }
        TextStyleHelper.applyTextStyle(darkTheme, holder.textView);
        holder.textView.setHighlightColor(context.getResources().getColor(R.color.chat_highlight_color));
        // Both branches set the same margins: horizontal itemCount, top itemMarginV, and bottom
        // itemMarginV only in compact mode. Only PC rooms reassign the params to the view, while
        // other rooms change them in place.
        boolean noInsertScreenContenFlag = (roomType == LiveRoomType.PC);
        if (!noInsertScreenContenFlag) {
            RecyclerView.LayoutParams itemLp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            itemLp.setMargins(itemCount, itemMarginV, itemCount, compactMode ? itemMarginV : 0);
        } else {
            RecyclerView.LayoutParams itemLp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            itemLp.setMargins(itemCount, itemMarginV, itemCount, compactMode ? itemMarginV : 0);
            holder.itemView.setLayoutParams(itemLp);
        }
    }

    private ChatMsgListener footerListener;

    private int simpleTextColor;

    private RankListener aoListener;


    /**
     * Builds one chat line: the badges before the sender name, the message body,
     * the bubble background and the quick-reply link.
     */
    private void bindChatMessageAltWithBadge(BubbleGiftAltViewHolder holder, MobileChatMsg message, LevelListDrawable mRichLevels) {
        final MobileChatMsg.Content content = message.content;
        SpannableStringBuilder header = holder.leftBuilder;
        // The builders belong to the holder and are reused across binds. Both are cleared first so
        // that spans and text from the previously bound message never carry into this one.
        header.clearSpans();
        header.clear();// holder回收
        SpannableStringBuilder body = holder.rightBuilder;
        body.clearSpans();
        body.clear();
        boolean hasMedal = false;
        // 解析ext字段
        ExtInfo extInfo = null;
        // A binary ext payload takes precedence over the URL-encoded string. extInfo may still be
        // null after parsing, so every later use checks it first.
        if (message.extByteString != null) {
            extInfo = ExtInfo.fromBytes(message.extByteString);
        } else {
            extInfo = ExtInfo.fromUrlEncoded(message.ext);
        }
        //改变颜色
        int nickNameColor = avatarSize;
        int msgContentColor = textColor;
        if (LiveRoomStateHelper.isFansTeamEnabled() && !LiveRoomInOneStaticCache.isPartyRoom() && extInfo != null && extInfo.getIntimacyVo() != null) {
            IntimacyVo intimacyVo = extInfo.getIntimacyVo();
            if (intimacyVo.isFansTeamMember() && intimacyVo.level >= FAConstant.getFansClubChatSpLevel() && intimacyVo.isLightUp()) {
                nickNameColor = answerColor;
                msgContentColor = vipTextColor;
            }
        }
        // 解析 ext 字段
        int vipLevel = extInfo != null ? extInfo.getWeekVipLevel() : 0;
        if (!LiveRoomInOneStaticCache.isPartyRoom()) {
            String senderId;
            boolean dynamicHeartBeatUser;
            // An empty or "0" kugou id falls back to senderid. The flag tells the heartbeat check
            // which kind of id it is comparing.
            if (TextUtils.isEmpty(message.senderkugouid) || "0".equals(message.senderkugouid)) {
                senderId = message.senderid;
                dynamicHeartBeatUser = false;
            } else {
                senderId = message.senderkugouid;
                dynamicHeartBeatUser = true;
            }
            if (extInfo != null && extInfo.isHeartbeatStateFor(senderId, dynamicHeartBeatUser)) {
                ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("HEARTBEAT_USERS", accompanyInfo);
                header.append(BitmapSpanHelper.createIconSpan(appContext, R.drawable.heartbeat_user_tag, 14, tagInfo)).append(" ");
                if (AppLog.printLog) {
                    AppLog.info("StarChatAdapter", "主播端公聊消息设置心动用户标签成功");
                }
            }
            // Special-style rooms show only the administrator tag from this group of badges.
            if (LiveRoomInOneStaticCache.isSpecialStyleRoom()) {
                if (extInfo != null && extInfo.isAdmin()) {
                    holder.primaryHelper.setAdminVisible(extInfo.isAdmin());
                    ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("ADMINISTRATION", accompanyInfo);
                    header.append(BitmapSpanHelper.createIconSpan(appContext, R.drawable.admin_tag, 14, tagInfo)).append(" ");
                }
            } else {
                // Star-diamond senders get only the optional new-user tag and the star-diamond
                // tag. Both their name and their message use the same color.
                if (message.sinfo != null && StarDiamondHelper.isStarDiamond(message.sinfo.svip, message.sinfo.svipl, message.sinfo.ck)) {
                    if (extInfo != null && extInfo.isNewUser() && FAConstant.isFreshmanLabelEnabled() && !ViewerBadgeHelper.isSimplifyEnabledForRoom()) {
                        ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("NEW_LEVEL", accompanyInfo);
                        header.append(BitmapSpanHelper.createIconSpan(appContext, R.drawable.new_user_tag, 14, tagInfo)).append(" ");
                    }
                    header.append(BitmapSpanHelper.createIconSpan(appContext, R.drawable.star_diamond_tag, 14)).append(" ");
                    nickNameColor = itemPadding;
                    msgContentColor = nickNameColor;
                } else if (!ViewerBadgeHelper.isSimplifyEnabledForRoom()) {
                    if (extInfo != null && extInfo.isReturnUser()) {
                        int resId = R.drawable.old_friend_tag;
                        ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("OLD_FRIEND", accompanyInfo);
                        header.append(BitmapSpanHelper.createIconSpan(appContext, resId, 14, tagInfo)).append(" ");
                    }
                    if (extInfo != null && extInfo.isStarVipFriend()) {
                        int resId = R.drawable.star_vip_friend_tag;
                        ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("OLD_FRIEND", accompanyInfo);
                        header.append(BitmapSpanHelper.createIconSpan(appContext, resId, 14, tagInfo)).append(" ");
                    }
                    if (extInfo != null && extInfo.isNewUser() && FAConstant.isFreshmanLabelEnabled()) {
                        ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("NEW_LEVEL", accompanyInfo);
                        header.append(BitmapSpanHelper.createIconSpan(appContext, R.drawable.new_user_tag, 14, tagInfo)).append(" ");
                    }
                    // Kucy rooms show a vigour icon instead of the rich-level icon. History
                    // messages that carry no ext vigour level derive it from senderrichlevel.
                    if (LiveRoomInOneStaticCache.isKucyRoom()) {
                        if (extInfo != null && extInfo.getVigourLevel() > 0) {
                            Drawable drawable = SkinResourceManager.getInstance(context).getSkinDrawable(KucyModeHelper.getVigourIconName(extInfo.getVigourLevel()));
                            if (drawable != null) {
                                ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("KUCY_VIGOUR_LEVEL", accompanyInfo);
                                header.append(BitmapSpanHelper.createIconSpan(appContext, drawable, 14, tagInfo)).append(" ");
                            }
                        } else if (content.isHistoryChat && KucyModeHelper.getVigourLevel(content.senderrichlevel) > 0) {
                            Drawable drawable = SkinResourceManager.getInstance(context).getSkinDrawable(KucyModeHelper.getVigourIconName(KucyModeHelper.getVigourLevel(content.senderrichlevel)));
                            if (drawable != null) {
                                ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("KUCY_VIGOUR_LEVEL", accompanyInfo);
                                header.append(BitmapSpanHelper.createIconSpan(appContext, drawable, 14, tagInfo)).append(" ");
                            }
                        }
                    } else if (content.senderrichlevel > 2) {
                        if (FactoryProvider.isRichLevelSpanMode()) {
                            header.append(BitmapSpanHelper.createIconSpan(RichLevelUtils.createRichLevelSpan(this.context, content.senderrichlevel, holder.textView, DisplayUtils.dip2px(this.context, 14)), new ChatTagSpanInfo("RICHLEVEL", accompanyInfo))).append(" ");
                        } else {
                            Drawable drawable = RichLevelUtils.getRichLevelDrawable(this.context, content.senderrichlevel);
                            // From level 30 upward, the LevelListDrawable passed in by the caller
                            // is used instead of the per-level drawable.
                            if (content.senderrichlevel >= 30L) {
                                ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("RICHLEVEL", accompanyInfo);
                                header.append(BitmapSpanHelper.createIconSpan(appContext, mRichLevels, 14, tagInfo)).append(" ");
                            } else {
                                ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("RICHLEVEL", accompanyInfo);
                                header.append(BitmapSpanHelper.createIconSpan(appContext, drawable, 14, tagInfo)).append(" ");
                            }
                        }
                    }
                    //显示星卡图标
                    if (extInfo != null && extInfo.getStarCardLevel() != 0 && FAConstant.isStarAiCardEnabled()) {
                        int id = RichLevelUtils.getStarCardIconRes(extInfo.getStarCardLevel());
                        ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("STAR_AI_CARD", accompanyInfo, extInfo.getStarCardLevel());
                        header.append(BitmapSpanHelper.createIconSpan(appContext, id, 19, tagInfo)).append(" ");
                    }
                    if (message.sinfo != null && message.sinfo.svip > 0) {
                        // A non-empty skname is shown as a clickable name. The star VIP icon is
                        // used only when skname is empty and the sender is not a star diamond,
                        // because star diamonds already got their own tag above.
                        if (!TextUtils.isEmpty(message.sinfo.skname)) {
                            SpannableString starVipText = new SpannableString(message.sinfo.skname);
                            ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("STARVIP", accompanyInfo);
                            NameClickSpan span = new NameClickSpan(appContext, message.sinfo.skname);
                            span.tagInfo = tagInfo;
                            starVipText.setSpan(span, 0, starVipText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            header.append(starVipText).append(" ");
                        } else if (!StarDiamondHelper.isStarDiamond(message.sinfo.svip, message.sinfo.svipl, message.sinfo.ck)) {
                            ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("STARVIP", accompanyInfo);
                            SpannableString icon;
                            // The level-list drawable is used only when the factory flag is on and
                            // svipl is 6 or more. Otherwise the icon comes from a per-level
                            // resource.
                            if (FactoryProvider.isStarVipLevelListEnabled() && message.sinfo.svipl >= 6) {
                                LevelListDrawable starVipDrawable = RichLevelUtils.getStarVipLevelListDrawable(appContext);
                                icon = BitmapSpanHelper.createIconSpan(appContext, starVipDrawable, 14, tagInfo);
                            } else {
                                icon = BitmapSpanHelper.createIconSpan(appContext, RichLevelUtils.getStarVipIconRes(message.sinfo.svipl), 14, tagInfo);
                            }
                            header.append(icon).append(" ");
                        }
                    }
                    // 认证歌手
                    if (extInfo != null && extInfo.isKgOrTmeVip()) {
                        int resId = SingerAuthHelper.getSingerIconRes(true, extInfo.getVLevel(), true);
                        // A resource id of -2 means no singer icon at all. A resource id of -1
                        // falls back to the generic singer tag.
                        if (resId != -2) {
                            resId = (resId == -1) ? R.drawable.singer_auth_tag : resId;
                            // Only a sender whose id equals the room's user id gets tag info on
                            // the singer icon. Every other sender gets null.
                            ChatTagSpanInfo tagInfo = (content.senderid == LiveRoomInOneStaticCache.getUserId()) ? new ChatTagSpanInfo("STAR", accompanyInfo) : null;
                            header.append(BitmapSpanHelper.createIconSpan(appContext, resId, 14, tagInfo, "认证歌手")).append(" ");
                        }
                    }
                    if (LiveRoomStateHelper.isFansTeamEnabled()) {
                        if (extInfo != null) {
                            IntimacyVo intimacy = extInfo.getIntimacyVo();
                            if (intimacy != null && intimacy.isShowPlate()) {
                                ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("FANS_PLATE", accompanyInfo);
                                // One space is reserved now, and the plate arrives later in the
                                // callback. The offset is captured at this point, so anything
                                // inserted before it before the callback runs would shift where
                                // the plate lands.
                                int start = header.length();
                                header.append(" ");// 留出空位
                                // 请求数据
                                boolean isYouth = KucyModeHelper.isGuardLevelEnabled() && intimacy.guardLevel > 0;
                                int guardLevel = isYouth ? intimacy.guardLevel : FansStatHelper.getGuardLevel(intimacy.isLittleGuard(), intimacy.isMonthGuard(), intimacy.isYearGuard());
                                FansPlateHelper.createRequest(holder.itemView.getContext(), intimacy.plateId, intimacy.level, guardLevel, intimacy.nameplate, holder.textView)
                                        .setVip(isYouth)
                                        .setClickListener(tagInfo)
                                        .load(new FansPlateHelper.SpanCallback() {
                                            @Override
                                            public void onSpanReady(SpannableStringBuilder sp) {
                                                // The plate is inserted in front of the reserved
                                                // space without replacing it, and its own last
                                                // character is dropped. For example, start 5 with a
                                                // 4-character plate puts three characters at 5 to 7
                                                // and moves the space to 8.
                                                header.replace(start, start, sp, 0, sp.length() - 1);
                                                holder.textView.setText(header);
                                            }
                                        });
                            }
                        }
                    } else {
                        if (IntimacyBadge.canShow(0)) {
                            if (extInfo != null && extInfo.getIntimacy() > 0) {
                                ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("INTIMACY", accompanyInfo);
                                header.append(IntimacyBadge.buildBadgeWithListener(extInfo.getIntimacy(), this.context, 14, tagInfo)).append(" ");
                            }
                        }
                    }
                    // Everything in this block runs inside try/catch. An exception here skips the
                    // nameplate and the PC guard colors, but the rest of the line is still built.
                    try {
                        // This comparison's result is not used, so the branch changes nothing.
                        if (GlobalUser.getKugouId() > 0L) {
                            String.valueOf(GlobalUser.getKugouId()).equals(message.senderid);
                        }
                        MyBeanFanNameplateEntity entity;
                        // Messages from the room's own user id never get a default nameplate.
                        if (String.valueOf(LiveRoomInOneStaticCache.getUserId()).equals(message.senderid)) {
                            entity = null;
                        } else {
                            entity = extInfo.getDefaultNameplate();
                        }
                        if (this.roomType == LiveRoomType.PC &&
                                extInfo != null && (extInfo.getUserGuardLevel() >= 0 || extInfo.isLittleGuard())
                                && LiveSwitchConfig.isNotInLive()) {
                            nickNameColor = answerColor;
                            msgContentColor = vipTextColor;
                        }
                        if (!LiveRoomStateHelper.isFansTeamEnabled() && !LiveRoomStateHelper.isBeanFanPlateHidden() && !LiveRoomStateHelper.isGuardPlateHidden()
                                && entity != null) {
                            // hasMedal later decides whether a mention of the current user gets
                            // receiverBgColor.
                            hasMedal = true;
                            try {
                                ChatTagSpanInfo tagInfo = new ChatTagSpanInfo(entity.isGuard() ? "GUARDIAN" : "FUN", accompanyInfo);
                                GuardPlateHelper.appendPlate(appContext, header, entity.isGuard(), entity.isAnnualFee(), entity.level, entity.plateName, entity.level, tagInfo);
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                    }
                    if (extInfo != null && extInfo.getIntimacyVo() != null) {
                        IntimacyVo guardInfo = extInfo.getIntimacyVo();
                        // A guard level above zero highlights the colors only in kucy rooms or
                        // when the live feature flag is on.
                        if (guardInfo.guardLevel > 0 && (LiveRoomInOneStaticCache.isKucyRoom() || MobileLiveStaticCache.isLiveFeatureEnabled())) {
                            nickNameColor = answerColor;
                            msgContentColor = vipTextColor;
                        }
                    }
                    // 粉丝团展示勋章
                    if (extInfo != null && !TextUtils.isEmpty(extInfo.getFansMedalText()) && FAConstant.fansclubChatAreaCallerMedalShow()) {
                        SpannableString idn = new SpannableString(extInfo.getFansMedalText());
                        idn.setSpan(BadgeSpanUtils.createBadgeSpan(this.context, 14), 0, idn.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        header.append(idn).append(" ");
                    }
                    //设置公屏字体颜色
                    if (extInfo != null && vipLevel >= columnCount) {
                        nickNameColor = answerColor;
                        msgContentColor = vipTextColor;
                    }
                    // VIP
                    if (vipLevel > 0) {
                        int id = RichLevelUtils.getVipIconRes(appContext, vipLevel);
                        ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("VIP", accompanyInfo);
                        header.append(BitmapSpanHelper.createIconSpan(appContext, id, 14, tagInfo, "VIP")).append(" ");
                    }

                    // Level 0 passes this check, so a contribution icon is added for every value
                    // from 0 upward. The raw level is also embedded in the label text.
                    if (content.contributeLevel >= 0) {
                        int id = RichLevelUtils.getContributionIconRes(content.contributeLevel);
                        ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("CONTRIBUTION", accompanyInfo);
                        header.append(BitmapSpanHelper.createIconSpan(appContext, id, 14, tagInfo, "贡献排行榜第" + content.contributeLevel + "名")).append(" ");
                    }
                    // 星卡勋章
                    if (extInfo != null && extInfo.isStarCard()) {
                        header.append(BitmapSpanHelper.createIconSpan(appContext, R.drawable.star_card_tag, 14, "星卡")).append(" ");
                    }
                    // 典礼勋章
                    if (extInfo != null && extInfo.getCeremonyPlateLevel() > 0) {
                        ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("CEREMONYPLATE", accompanyInfo);
                        header.append(BitmapSpanHelper.createIconSpan(appContext, CeremonyUtils.getCeremonyPlateIconRes(extInfo.getCeremonyPlateLevel()), 14, tagInfo)).append(" ");
                    }
                    // 新徽章相关
                    if (extInfo != null) {
                        // 常规徽章
                        CommonPlateVo data = extInfo.getCommonPlateVo();
                        if (data != null && data.id > 0) {
                            // This writes the sender id back into the plate object taken from
                            // extInfo, so the click tag carries it.
                            data.kugouId = message.senderkugouid;
                            // Plate id 2020 with no showTitle uses a fixed drawable. Every other
                            // plate is drawn by the helper.
                            if (data.id == 2020 && TextUtils.isEmpty(data.showTitle)) {
                                ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("CEREMONY_COMMON_PLATE", accompanyInfo, data);
                                header.append(BitmapSpanHelper.createIconSpan(appContext, R.drawable.ceremony_common_plate_tag, 14, tagInfo)).append(" ");
                            } else {
                                ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("CEREMONY_COMMON_PLATE", accompanyInfo, data);
                                CeremonyCommonPlateVoHelper.appendPlate(appContext, header, data, tagInfo);
                            }
                        }
                        // 普通徽章
                        CommonNameplate nameplate = extInfo.getPlateVo();
                        if (nameplate != null && nameplate.id > 0) {
                            // The string sender id is stored on this nameplate as a long.
                            nameplate.kugouId = NumberFormatter.parseLongOrZero(message.senderkugouid);
                            ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("COMMON_NAMEPLATE", accompanyInfo, nameplate);
                            CommonNameplateHelper.appendNameplate(appContext, header, nameplate, tagInfo);
                        }
                    }
                    // 管理员
                    if (extInfo != null && extInfo.isAdmin()) {
                        holder.primaryHelper.setAdminVisible(extInfo.isAdmin());
                        ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("ADMINISTRATION", accompanyInfo);
                        header.append(BitmapSpanHelper.createIconSpan(appContext, R.drawable.admin_tag, 14, tagInfo)).append(" ");
                    }
                    // 是否酷燕称号
                    if (LiveRoomInOneStaticCache.isKucyRoom() && extInfo != null && extInfo.getTitleId() > 0) {
                        String titleUrl = KucyModeHelper.getTitleIconUrl(appContext, true, extInfo.getTitleId());
                        if (!TextUtils.isEmpty(titleUrl)) {
                            // Three spaces are reserved. The loaded bitmap replaces the first two,
                            // and the third stays as a separator. For example, with start 10,
                            // positions 10 and 11 become the icon and position 12 remains a space.
                            final int start = header.length();
                            header.append(" ").append(" ").append(" ");
                            ImageLoader.with2(appContext)
                                    .load(titleUrl)
                                    .callback(new ImageLoadCallback() {
                                        @Override
                                        public void onResult(Object object) {
                                            onBitmapLoaded((Bitmap) object);
                                        }

                                        public void onBitmapLoaded(Bitmap bitmap) {
                                            try {
                                                ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("KUCY_TITLE", accompanyInfo);
                                                SpannableString span = BitmapSpanHelper.createIconSpan(appContext, new BitmapDrawable(appContext.getResources(), bitmap), 14, tagInfo);
                                                // The callback runs after the bind and writes into
                                                // the holder's builder at the captured offset.
                                                header.replace(start, start + 2, span);
                                                holder.textView.setText(header);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onError(boolean isMemoryCacheValid) {
                                            super.onError(isMemoryCacheValid);
                                        }
                                    }).request();
                        }
                    }
                    // 杀手标签
                    if (extInfo != null && extInfo.isShowZombieKillerIcon2()) {
                        ChatTagSpanInfo tagInfo = new ChatTagSpanInfo("ZOMBIE_KILLER", accompanyInfo);
                        header.append(BitmapSpanHelper.createIconSpan(appContext, R.drawable.zombie_killer_tag, 14, tagInfo)).append(" ");
                        ZombieKillerHelper.log("观众端公聊消息设置杀手标签成功");
                    }
                } else {
                    // Simplified mode shows only the rich-level icon and the plate or intimacy
                    // badge.
                    ViewerBadgeHelper.appendRichLevelIcon(context, appContext, content.senderrichlevel, header, mRichLevels, 14, accompanyInfo);
                    ViewerBadgeHelper.appendPlateOrIntimacy(context, holder.textView, extInfo != null ? extInfo.getIntimacyVo() : null, extInfo != null ? extInfo.getIntimacy() : 0, header, 14, accompanyInfo);
                }
            }
        }
        boolean hasBg = false; // 是否启用背景
        // 默认隐藏气泡(复原)
        holder.bubbleLayout.setBubbleEnabled(false);
        holder.bubbleLayout.resetIcons();
        // 是否启用右下角图标
        boolean hasBottomRightIconFlag = false;
        String bottomRightIcon = "";
        // 特定直播间样式：年龄、性别与等级图标
        if (LiveRoomInOneStaticCache.isPartyRoom()) {
            // Party rooms skip the tag block above. The header is cleared here so that it starts
            // with just the age and sex tags.
            header.clear();// holder回收
            header.clearSpans();
            int age = message.content.age;
            int sex = message.content.sex;
            SpannableString sexsp = null;
            // With a positive age, the age is drawn on a background chosen by sex: 1 gets the male
            // style and 2 the female style. Any other sex shows "N岁" with no background drawable.
            if(age > 0){
                int height = DisplayUtils.dip2px(appContext, 14.0f);
                if(sex == 1){
                    sexsp = new SpannableString(String.valueOf(age));
                    CenteredImageSpan centeredImageSpan = new CenteredImageSpan(appContext, appContext.getResources().getDrawable(R.drawable.male_age_bg)
                            , appContext.getResources().getColor(R.color.male_age_text), 14, height);
                    sexsp.setSpan(centeredImageSpan, 0, sexsp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }else if(sex == 2){
                    sexsp = new SpannableString(String.valueOf(age));
                    CenteredImageSpan centeredImageSpan = new CenteredImageSpan(appContext, appContext.getResources().getDrawable(R.drawable.female_age_bg)
                            , appContext.getResources().getColor(R.color.female_age_text), 14, height);
                    sexsp.setSpan(centeredImageSpan, 0, sexsp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }else{
                    sexsp = new SpannableString(age + "岁");
                    CenteredImageSpan centeredImageSpan = new CenteredImageSpan(appContext, null
                            , appContext.getResources().getColor(R.color.age_text), 14, height);
                    sexsp.setSpan(centeredImageSpan, 0, sexsp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }else{
                // Without an age, only sex 1 or 2 produces an icon. Any other value adds nothing
                // to the header.
                if (sex == 1) {//男
                    sexsp = BitmapSpanHelper.createIconSpan(context, R.drawable.male_tag, 14);
                }else if(sex == 2){
                    sexsp = BitmapSpanHelper.createIconSpan(context, R.drawable.female_tag, 14);
                }
            }
            if (sexsp != null) {
                header.append(sexsp);
                header.append(" ");
            }
            int partyLevel = extInfo != null ? extInfo.getPartyLevel() : 0;
            if (partyLevel > 0) {
                int levelId = RichLevelUtils.getPartyLevelIconRes(partyLevel);
                Drawable drawable = null;
                // A level resource of 0 means there is no icon. A missing resource is logged and
                // skipped, so the line still renders.
                if (levelId != 0) {
                    try {
                        drawable = appContext.getResources().getDrawable(levelId);
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
                if (drawable != null) {
                    SpannableString sp = BitmapSpanHelper.createIconSpan(context, drawable, 14);
                    if (sp != null) {
                        header.append(sp);
                        header.append(" ");
                    }
                }
            }

            // The party nickname color can still be replaced by the bubble or simplified-mode
            // colors below.
            nickNameColor = appContext.getResources().getColor(R.color.party_nick_name);
        }

        // Bubbles are never shown in special-style rooms or in simplified mode, even if the
        // message carries a bubble id.
        if (extInfo != null && extInfo.getBubbleId() > 0 && !LiveRoomInOneStaticCache.isSpecialStyleRoom() && !ViewerBadgeHelper.isSimplifyEnabledForRoom()) {
            ChatBubbleEntity data = BubbleConfigHelper.getInstance().getBubble(extInfo.getBubbleId());
            if (data != null) {
                ChatBubbleEntity.ChatBubbleEntityStyle detailStyle = BubbleConfigHelper.findStyle(NightModeManager.getInstance().getMode(), data.styles);
                if (detailStyle != null && !TextUtils.isEmpty(detailStyle.styleContent)) {
                    ChatBubbleEntity.BubbleContent content2 = ChatBubbleEntity.getContent(detailStyle.styleContent);
                    if (content2 != null) {
                        hasBg = true; // 启用气泡背景
                        holder.bubbleLayout.setBubbleEnabled(hasBg);
                        // Colors that fail to parse fall back to the given resource colors, so a
                        // bad config still draws a bubble.
                        holder.bubbleLayout.setBubbleColor(ColorUtils2.parseColorOrDefault(content2.backgroundColor, R.color.light_default));
                        holder.bubbleLayout.setBorderColors(ColorUtils2.parseColorOrDefault(content2.borderTopColor, R.color.default_text), ColorUtils2.parseColorOrDefault(content2.borderBottomColor, R.color.default_text), DisplayUtils.dip2px(holder.bubbleLayout.getContext(), 1f));
                        holder.bubbleLayout.setCornerRadius(DisplayUtils.dip2px(holder.bubbleLayout.getContext(), 11f));// 气泡角度设置
                        // 气泡ID大于1时使用配置的颜色
                        if (extInfo.getBubbleId() > 1) {
                            // 消息文字颜色
                            msgContentColor = !StringUtils2.isEmpty((CharSequence) content2.textColor) ? ColorUtils2.parseColorOrDefault(content2.textColor, R.color.default_text) : msgContentColor;
                            // 昵称颜色
                            nickNameColor = !StringUtils2.isEmpty((CharSequence) content2.nickColor) ? ColorUtils2.parseColorOrDefault(content2.nickColor, R.color.default_text) : nickNameColor;
                        }
                        // 动态气泡右下角图标
                        if (!TextUtils.isEmpty(content2.bottomRightIcon)) {
                            // The icon URL is only recorded here. The placeholder for it is added
                            // after the text has been assembled.
                            hasBottomRightIconFlag = true;
                            bottomRightIcon = content2.bottomRightIcon;
                        }
                        // 气泡图标以及尺寸
                        ImageLoader.with2(holder.bubbleLayout.getContext()).load(content2.topLeftIcon).size(DisplayUtils.dip2px(holder.bubbleLayout.getContext(), 22f), DisplayUtils.dip2px(holder.bubbleLayout.getContext(), 22f)).callback(new ImageLoadCallback() {
                            @Override
                            public void onResult(Object object) {
                                onBitmapLoaded((Bitmap) object);
                            }

                            public void onBitmapLoaded(Bitmap bitmap) {
                                if (holder.bubbleLayout != null) {
                                    holder.bubbleLayout.setTopLeftIcon(bitmap);
                                }
                            }
                        }).request();
                    }
                }
            }
        }
        // 极简模式样式
        if (ViewerBadgeHelper.isSimplifyEnabledForRoom()) {
            // Simplified mode is applied last, so it overrides every color set above, including
            // bubble colors.
            nickNameColor = bubbleMaxWidth;
            msgContentColor = simpleTextColor;
        }
        holder.primaryHelper.setNameColor(nickNameColor);
        holder.primaryHelper.setBold(true);
        holder.primaryHelper.setShadeColor(lastPosition);
        String msgText = message.content.chatmsg;
        holder.primaryHelper.setUser(message.content.senderid, message.content.sendername);
        header.append(holder.primaryHelper.getNameText());
        // 添加用户状态标签
        UserStatusIconHelper.appendStatusIcon(appContext, header, extInfo, holder.textView, 14);
        // In compact mode the header is shown in its own view, so only a space separates it from
        // what follows. Otherwise " : " divides the name from the message.
        SpannableString nameColon = new SpannableString(compactMode ? " " : " : ");
        nameColon.setSpan(new ShadeForegroundColorSpan(nickNameColor, darkTheme, lastPosition), 0, nameColon.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        header.append(nameColon);
        // A mention of the current user is appended to the header as a highlighted block. Any
        // other receiver is prefixed to the message as plain text. For example, receiver "A" and
        // message "hi" become "@A hi".
        if (!TextUtils.isEmpty(content.receivername) && !LiveRoomInOneStaticCache.isMentionHidden()) {
            String contentWithMention = "@" + message.content.receivername;
            if (content.receiverid == GlobalUser.getKugouId()) {
                SpannableStringBuilder lightBuilder = new SpannableStringBuilder(contentWithMention);
                int color = defaultBgColor;
                // receiverBgColor is used only for senders with a VIP level or a medal, and not in
                // simplified mode. Everyone else gets defaultBgColor.
                if (extInfo != null && (vipLevel > 0 || hasMedal)) {
                    if (!ViewerBadgeHelper.isSimplifyEnabledForRoom()) color = receiverBgColor;
                }
                lightBuilder.setSpan(new BackgroundColorSpan(color), 0, lightBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // pendingCount serves as the foreground color of the highlighted mention.
                lightBuilder.setSpan(new ForegroundColorSpan(pendingCount), 0, lightBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                header.append(lightBuilder).append(" ");
                setChatSpans(header, holder, content, pendingCount, false);
            } else {
                msgText = contentWithMention + " " + msgText;
            }
        }
        SpannableStringBuilder messageText = new SpannableStringBuilder();
        // The VIP flag is passed to the emoji parser. The mention prefix, if any, is already part
        // of msgText here.
        SpannableString message4 = TextEmojiHelper.parseEmoji(appContext, vipLevel > 0, holder.textView, msgText);
        // INCLUSIVE_INCLUSIVE lets text typed at either edge inherit the message color.
        message4.setSpan(new ShadeForegroundColorSpan(msgContentColor, darkTheme, lastPosition), 0, message4.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        messageText.append(message4);
        setChatSpans(messageText, holder, message.content, msgContentColor, false);
        body.append(messageText);
        BadgeIconHelper.appendBadgeIcon(appContext, body, extInfo);
        // 检查快捷回复条件
        if (message.content != null && message.content.consumeTime > 0L) {
            final Resources res = holder.itemView.getResources();
            String text = "快速回应";
            final QuickReplyDrawable bg = new QuickReplyDrawable(res, text, DisplayUtils.dip2px(holder.itemView.getContext(), 11f));
            bg.setSize(DisplayUtils.dip2px(holder.itemView.getContext(), 63f), bg.getIntrinsicHeight());
            bg.setTextCentered(true);
            bg.setCornerRadius(DisplayUtils.dip2px(holder.itemView.getContext(), 10f));
            if (darkTheme) {
                bg.setColor(res.getColor(R.color.quick_reply_bg_dark));
                bg.setTextColor(res.getColor(R.color.light_default));
            } else {
                bg.setColor(res.getColor(R.color.light_default));
                bg.setTextColor(res.getColor(R.color.quick_reply_text_light));
            }
            SpannableString quickSpan = new SpannableString("快速回应");
            quickSpan.setSpan(new DrawableSpan(bg), 0, quickSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            quickSpan.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    // Users who are not logged in are sent to login, and the listener is not
                    // called.
                    if (!GlobalUser.isLogin()) {
                        DorvatiaRouter.startLogin(appContext);
                        return;
                    }
                    if (footerListener != null) {
                        // The position is read at click time. It can be RecyclerView.NO_POSITION
                        // if the item is no longer bound.
                        footerListener.onChatMsgAction(message, holder.getAdapterPosition());
                    }
                }
            }, 0, quickSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            body.append(" ").append(quickSpan).append(" ");
        }
        // For command 304730 in party rooms, a game icon is drawn over the space appended next.
        // The span covers only that last character.
        if (LiveRoomInOneStaticCache.isPartyRoom() && message.cmd == 304730) {
            body.append(" ");
            int genCustomWidth = DisplayUtils.dip2px(context, 24F);
            Drawable previous = SkinResourceManager.getInstance(context)
                    .getSkinDrawable(GameIconResolver.getIconName(message.content.emotionType, message.content.emotionNum));
            if (previous == null) {
                previous = context.getResources().getDrawable(GameIconResolver.getIconResId(message.content.emotionType, message.content.emotionNum));
            }
            if (previous != null) {
                // The width is scaled to keep the aspect ratio at a fixed 24dp height. For
                // example, a 48x32 intrinsic icon becomes 36dp by 24dp.
                previous.setBounds(0, 0, genCustomWidth * previous.getIntrinsicWidth() / previous.getIntrinsicHeight(), genCustomWidth);
            }
            CenteredImageSpan dynamicProps = new CenteredImageSpan(context, previous,
                    context.getResources().getColor(R.color.highlight), genCustomWidth, genCustomWidth);
            dynamicProps.setOffset(0, 0);
            body.setSpan(dynamicProps, body.length() - 1, body.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The row height is fixed to the icon height plus the vertical padding on both sides.
            // The else branch restores WRAP_CONTENT and zero padding, because the view is reused.
            holder.textView.getLayoutParams().height = genCustomWidth + bubblePaddingV * 2;
            holder.textView.setPadding(0, bubblePaddingV, 0, bubblePaddingV);
        } else {
            holder.textView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.textView.setPadding(0, 0, 0, 0);
        }
        final ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) holder.bubbleLayout.getLayoutParams());
        // Compact mode puts the header in prefixView and the body in textView, and shows the
        // avatar. Otherwise the body is appended to the header, and everything goes into textView.
        if (compactMode) {
            // 启用简洁模式
            holder.textView.setLineSpacing(bubblePaddingV, 1f);
            holder.contentView.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.contentView.setText(header);
            holder.textView.setText(body);
            params.topMargin = DisplayUtils.dip2px(appContext, 4F);
            params.leftMargin = DisplayUtils.dip2px(appContext, 5F);
            holder.bubbleLayout.setPadding(padding8Dp, padding8Dp, padding8Dp, padding8Dp);
            if (message.content != null && !TextUtils.isEmpty(message.content.senderLogo)) {
                // The avatar is requested at the 100x100 size, with a circle crop and the default
                // avatar as placeholder.
                String pic100 = ImageUrlHelper.getSizedUrl(message.content.senderLogo, "100x100");
                ImageLoader.with2(appContext).load(pic100).circle().placeholder(R.drawable.default_avatar).into(holder.iconView);
            } else {
                holder.iconView.setImageResource(R.drawable.default_avatar);
            }
        } else {
            // 非简洁模式
            holder.textView.setLineSpacing(0f, 1f);
            holder.contentView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.GONE);
            params.topMargin = 0;
            params.leftMargin = 0;
            holder.bubbleLayout.setPadding(bubblePaddingH, bubblePaddingV, bubblePaddingH, bubblePaddingV);
            header.append(body);
            holder.textView.setText(header);
        }
        if (hasBottomRightIconFlag) {
            // 右下角图标：先占两个空格，图片加载后替换
            final SpannableStringBuilder bubbleName = compactMode ? body : header;
            final int length = bubbleName.length();
            bubbleName.append(" ").append(" ");
            // The request time is stored on the view so that a callback from an older bind of this
            // holder is ignored.
            final long time = System.currentTimeMillis();
            holder.textView.setTag(R.id.bubble_icon_request_time, time);
            ImageLoader.with2(holder.bubbleLayout.getContext()).load(bottomRightIcon).size(DisplayUtils.dip2px(holder.bubbleLayout.getContext(), 22f), DisplayUtils.dip2px(holder.bubbleLayout.getContext(), 22f)).callback(new ImageLoadCallback() {
                @Override
                public void onResult(Object object) {
                    onBitmapLoaded((Bitmap) object);
                }

                public void onBitmapLoaded(Bitmap bitmap) {
                    if (bitmap == null) {
                        return;
                    }
                    // 判断是否为最新请求
                    if (holder.textView.getTag(R.id.bubble_icon_request_time) != null) {
                        long record = ((Long) holder.textView.getTag(R.id.bubble_icon_request_time));
                        if (time != record) return;
                    }
                    try {
                        // A transparent drawable as wide as the bitmap and 2px tall reserves
                        // horizontal room. The icon itself is drawn by the bubble layout.
                        ColorDrawable drawable = new ColorDrawable(0);
                        drawable.setBounds(0, 0, bitmap.getWidth(), 2);
                        SpannableString span = new SpannableString("气泡");
                        span.setSpan(new DrawableSpan(drawable), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // If the builder is unchanged since the two spaces were added, the first
                        // space is replaced and the second kept. For example, length 20 grows to
                        // 22, and position 20 is replaced. If the builder changed, the trailing
                        // space is replaced instead. If it no longer ends with a space, nothing
                        // happens.
                        if (length + 2 == bubbleName.length()) {
                            bubbleName.replace(length, length + 1, span);
                            holder.textView.setText(bubbleName);
                            if (holder.bubbleLayout != null) {
                                holder.bubbleLayout.setBottomRightIcon(bitmap);
                            }
                        } else if (bubbleName.toString().endsWith(" ")) {
                            bubbleName.replace(bubbleName.length() - 1, bubbleName.length(), span);
                            holder.textView.setText(bubbleName);
                            if (holder.bubbleLayout != null) {
                                holder.bubbleLayout.setBottomRightIcon(bitmap);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }).request();
        }

        TextStyleHelper.applyTextStyle(darkTheme, holder.textView);

        // This sets the color shown while a clickable span in the line is pressed.
        holder.textView.setHighlightColor(context.getResources().getColor(R.color.highlight));
        if (roomType == LiveRoomType.PC) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // itemCount serves as the left and right margin. A bottom margin is applied only in
            // compact mode.
            layoutParams.setMargins(itemCount, itemMarginV, itemCount, compactMode ? itemMarginV : 0);
            holder.itemView.setLayoutParams(layoutParams);
        } else {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setMargins(itemCount, itemMarginV, itemCount, compactMode ? itemMarginV : 0);
        }
    }

    protected int mFirstItemId;

    protected int mLastItemId;

    /**
     * When true, follow messages are shown without the follow-too label.
     */
    public boolean hideFollowToo = false;

    private Context hostContext;


    public void setChatSpans(SpannableStringBuilder builder, BubbleViewHolder holder, MobileChatMsg.Content content, int position, boolean dark) {
        // flag 2 = Pattern.CASE_INSENSITIVE
        Matcher matcher = Pattern.compile("(@" + escapeRegex(content.receivername) + ")", 2).matcher(builder);
        if (matcher.find()) {
            String mention = matcher.group();
            int mentionEnd = matcher.start() + mention.length();
            builder.setSpan(new ChatContentSpan(context, holder, content, position, false), matcher.start(), mentionEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // a span object can only cover one range, so each side of the mention gets its own
            builder.setSpan(new ChatContentSpan(context, holder, content, position, true), 0, matcher.start(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ChatContentSpan(context, holder, content, position, true), mentionEnd, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            builder.setSpan(new ChatContentSpan(context, holder, content, position, true), 0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (holder != null && holder.textView != null) {
            TextStyleHelper.applyTextStyle(dark, holder.textView);
        }
    }


    /**
     * The whole message is one clickable range with the plain-span flag.
     */
    public void setSimpleChatSpan(SpannableStringBuilder builder, BubbleViewHolder holder, MobileChatMsg.Content content, int position) {
        builder.setSpan(new ChatContentSpan(context, holder, content, position, true), 0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }


    // Escapes regex metacharacters so the text can be matched literally
    public static String escapeRegex(String text) {
        // Backslash must stay first in this list: escaping it later would double the backslashes
        // already added for the other characters. For example "a.b" becomes "a\.b", but escaping
        // "." first and then "\" would give "a\\.b", which matches a literal backslash followed by
        // any character.
        String[] metaChars = {"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
        // The bound 14 equals the length of metaChars, so every entry is handled; adding a
        // character means raising the bound too.
        for (int index = 0; index < 14; index++) {
            String metaChar = metaChars[index];
            if (text.contains(metaChar)) {
                text = text.replace(metaChar, "\\" + metaChar);
            }
        }
        return text;
    }


    /**
     * The color covers the whole string; an empty string gets a zero-length span.
     */
    public Spanned colorText(String text, int color) {
        SpannableString string = new SpannableString(text);
        string.setSpan(new ForegroundColorSpan(color), 0, string.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return string;
    }


    private void bindGuardRankMsg(MessageTextHolder holder, GuardRankMsg msg) {
        // With a null holder or message, empty names, or days below 1, the holder is left
        // untouched and keeps whatever it showed before.
        if (holder != null && msg != null && msg.content != null) {
            GuardRankMsg.Content content = msg.content;
            if (!TextUtils.isEmpty(content.starNickName) && !TextUtils.isEmpty(content.nickName)) {
                int days = content.days;
                int hideValue = 1;
                if (days >= 1) {
                    SpannableStringBuilder builder = holder.builder;
                    // The builder belongs to the holder and is reused across binds, so both old
                    // spans and old text must be dropped before appending.
                    builder.clearSpans();
                    builder.clear();
                    // the join button is hidden for the star, for the message's own user and for existing fans
                    int hideJoin = (GlobalUser.isLogin()
                            && content.starKugouId == GlobalUser.getKugouId() ? 1 : 0) == 0
                            && !isSelfRankMsg(msg) && !LiveRoomInOneStaticCache.isFans() ? 0 : hideValue;
                    builder.append(StringUtils2.ellipsize(content.nickName, 12)).append(" ")
                            .append("\u52a0\u5165\u4e86\u4e3b\u64ad\u7684\u8c46\u7c89\u56e2");
                    if (hideJoin == 0) {
                        ButtonSpan buttonSpan = new ButtonSpan(hostContext,
                                darkTheme ? AppResources.color.joinButtonDark : AppResources.color.joinButtonLight,
                                "\u6211\u4e5f\u52a0\u5165", false);
                        buttonSpan.setTextSize(DisplayUtils.dip2px(hostContext, 10.0F));
                        buttonSpan.setTextColor(darkTheme ? AppResources.color.joinButtonLight : AppResources.color.joinTextLight);
                        SpannableString string = new SpannableString("\u6211\u4e5f\u52a0\u5165");
                        // The label has four characters, so 0..4 covers all of it; flag 33 keeps
                        // the button span from growing onto text appended after it.
                        string.setSpan(buttonSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(" ");
                        builder.append(string);
                        // The listener is on the whole TextView, not on the button span, so a tap
                        // anywhere on the row triggers the join flow.
                        holder.textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A disabled-click state in the room cache blocks the tap before
                                // the login check; users who are not logged in go to login instead
                                // of joining.
                                if (ViewerMessageAdapter.this.context != null && ClickThrottle.canClickLong()) {
                                    if (LiveRoomInOneStaticCache.isClickDisabled()) {
                                        return;
                                    }
                                    if (!GlobalUser.isLogin()) {
                                        DorvatiaRouter.startLogin(ViewerMessageAdapter.this.hostContext);
                                        return;
                                    }
                                    GuardJumpHepler.jumpToJoin(ViewerMessageAdapter.this.hostContext, "6");
                                    StatisticsEvents.onEvent(ViewerMessageAdapter.this.hostContext,
                                            FAStatisticsKey.fx_4970_room_chat_befanstoo_click.getKey(), "1");
                                }
                            }
                        });
                    } else {
                        // Holders are recycled; clearing the listener stops a row without a button
                        // from keeping the previous row's join action.
                        holder.textView.setOnClickListener(null);
                    }
                    holder.textView.setText(builder);
                    applyTextStyle(holder.textView);
                    holder.textView.setHighlightColor(context.getResources().getColor(AppResources.color.chatHighlight));
                }
            }
        }
    }


    private void bindGuardOpenMsg(MessageTextHolder holder, GuardOpenMsg msg) {
        if (holder != null && msg != null && msg.content != null) {
            GuardOpenMsg.Content content = msg.content;
            if (!TextUtils.isEmpty(content.starNickName) && !TextUtils.isEmpty(content.nickName)) {
                int days = content.days;
                int showJoin = 1;
                if (days >= 1) {
                    SpannableStringBuilder builder = holder.builder;
                    builder.clearSpans();
                    builder.clear();
                    int isStar;
                    if (GlobalUser.isLogin()
                            && content.starKugouId == GlobalUser.getKugouId()) {
                        isStar = 1;
                    } else {
                        isStar = 0;
                    }
                    int isSelf;
                    if (GlobalUser.isLogin()
                            && content.userId == GlobalUser.getUserId()) {
                        isSelf = 1;
                    } else {
                        isSelf = 0;
                    }
                    String nickName = StringUtils2.ellipsize(content.nickName, 12);
                    String starNickName = StringUtils2.ellipsize(content.starNickName, 12);
                    // Guard messages hide the button for existing guards and fan messages hide it
                    // for existing fans. The star and the message's own user never see it.
                    if (msg.content.isGuard()) {
                        if (isStar != 0 || isSelf != 0 || LiveRoomInOneStaticCache.isGuard()) {
                            showJoin = 0;
                        }
                        builder.append(new StringBuilder().append("\u6b22\u8fce").append(nickName).append("\u6210\u4e3a")
                                .append(starNickName).append("\u7684\u5b88\u62a4"));
                    } else {
                        if (isStar != 0 || isSelf != 0 || LiveRoomInOneStaticCache.isFans()) {
                            showJoin = 0;
                        }
                        builder.append(new StringBuilder().append("\u6b22\u8fce").append(nickName).append("\u6210\u4e3a")
                                .append(starNickName).append("\u7684\u8c46\u7c89"));
                    }
                    if (showJoin != 0) {
                        ButtonSpan buttonSpan = new ButtonSpan(hostContext,
                                darkTheme ? AppResources.color.joinButtonDark : AppResources.color.joinButtonLight,
                                "\u6211\u4e5f\u52a0\u5165", false);
                        buttonSpan.setTextSize(DisplayUtils.dip2px(hostContext, 10.0F));
                        buttonSpan.setTextColor(darkTheme ? AppResources.color.joinButtonLight : AppResources.color.joinTextLight);
                        SpannableString string = new SpannableString("\u6211\u4e5f\u52a0\u5165");
                        // 0..4 covers the four-character label exactly.
                        string.setSpan(buttonSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(" ");
                        builder.append(string);
                        holder.textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (ViewerMessageAdapter.this.context != null && ClickThrottle.canClickLong()) {
                                    if (LiveRoomInOneStaticCache.isClickDisabled()) {
                                        return;
                                    }
                                    if (!GlobalUser.isLogin()) {
                                        DorvatiaRouter.startLogin(ViewerMessageAdapter.this.hostContext);
                                        return;
                                    }
                                    FansTeamHelper.openFansTeam(ViewerMessageAdapter.this.context,
                                            LiveRoomStateHelper.getRoomId(),
                                            LiveRoomStateHelper.getStarKugouId(),
                                            LiveRoomStateHelper.getStarUserId(),
                                            LiveRoomStateHelper.getStarNickName(), true, false,
                                            "6");
                                    StatisticsEvents.onEvent(ViewerMessageAdapter.this.context,
                                            "fx_fansgroup_homepagentry_click", "6",
                                            GiftStatistics.getStatParam());
                                }
                            }
                        });
                    } else {
                        // Clears a join listener left on a recycled holder by an earlier bind.
                        holder.textView.setOnClickListener(null);
                    }
                    holder.textView.setText(builder);
                    applyTextStyle(holder.textView);
                    holder.textView.setHighlightColor(context.getResources().getColor(AppResources.color.chatHighlight));
                }
            }
        }
    }


    private void bindShareMsg(MessageTextHolder holder, MobileShareMsg msg) {
        if (holder != null && msg != null && msg.content != null) {
            SpannableStringBuilder builder = holder.builder;
            builder.clearSpans();
            builder.clear();
            MobileShareMsg.Content content = msg.content;
            builder.append(new SpannableString(content.noticeInfo));
            // The button appears only when the notice text contains the marker substring; any
            // other notice is shown as plain text.
            if (content != null && !TextUtils.isEmpty(content.noticeInfo) && content.noticeInfo.contains("\u5206\u4eab")) {
                ButtonSpan buttonSpan = new ButtonSpan(hostContext,
                        darkTheme ? AppResources.color.joinButtonDark : AppResources.color.joinButtonLight,
                        "\u6211\u4e5f\u5206\u4eab", false);
                buttonSpan.setTextSize(DisplayUtils.dip2px(hostContext, 10.0F));
                // Height is scaled by 1.25; the join buttons keep the default.
                buttonSpan.setHeightScale(1.25F);
                buttonSpan.setTextColor(darkTheme ? AppResources.color.joinButtonLight : AppResources.color.joinTextLight);
                SpannableString string = new SpannableString("\u6211\u4e5f\u5206\u4eab");
                // 0..4 covers the four-character share label exactly.
                string.setSpan(buttonSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(" ");
                builder.append(string);
                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ViewerMessageAdapter.this.context != null && ClickThrottle.canClickLong()) {
                            // The share itself is left to whatever subscribes to ShareClickEvent;
                            // this only posts the event and records the click.
                            EventBus2.getInstance()
                                    .post(new ShareClickEvent());
                            StatisticsEvents.onEvent(ViewerMessageAdapter.this.hostContext,
                                    FAStatisticsKey.fx_4970_room_chat_sharetoo_click.getKey());
                        }
                    }
                });
            } else {
                // Clears a share listener left on a recycled holder when this notice has no share
                // button.
                holder.textView.setOnClickListener(null);
            }
            holder.textView.setText(builder);
            applyTextStyle(holder.textView);
            holder.textView.setHighlightColor(context.getResources().getColor(AppResources.color.chatHighlight));
        }
    }


    private void bindFollowNotice(MessageTextHolder holder, MobileFollowMsg msg) {
        if (holder != null && msg != null) {
            if (msg.content == null) {
                return;
            }
            SpannableStringBuilder builder = holder.builder;
            builder.clear();
            builder.clearSpans();
            holder.helper.setUser(msg.content.userId, msg.content.nickName);
            SpannableString nameSpan = holder.helper.getNameText();
            SpannableString followText = LiveRoomInOneStaticCache.isShowStarNickName()
                    && !TextUtils.isEmpty(msg.content.starNickName)
                    ? new SpannableString("\u5173\u6ce8\u4e86" + msg.content.starNickName)
                    : new SpannableString("\u5173\u6ce8\u4e86\u827a\u4eba");
            builder.append(nameSpan).append(" ");
            builder.append(followText);
            int color = darkTheme ? hostContext.getResources().getColor(AppResources.color.followTextDark)
                    : hostContext.getResources().getColor(AppResources.color.followTextLight);
            // With SPAN_INCLUSIVE_INCLUSIVE, this base color stretches over text appended
            // at the end, including the follow-too label. That label gets its own color span set
            // over it below.
            builder.setSpan(new ForegroundColorSpan(color), 0, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            if (!hideFollowToo) {
                long targetId = FollowTooHelper.getFollowTargetId(msg);
                // A target id of zero or less means there is nothing to follow, so the label is
                // not added.
                if (targetId > 0L) {
                    builder.append(" ");
                    builder.append("\u6211\u4e5f\u5173\u6ce8+");
                    FollowTooSpan followSpan = new FollowTooSpan(context,
                            targetId, this, msg);
                    // The label is four characters plus "+", so the last five characters of the
                    // builder are exactly the label that was just appended.
                    builder.setSpan(new ForegroundColorSpan(hostContext.getResources()
                            .getColor(AppResources.color.followTooText)), builder.length() - 5, builder.length(), 33);
                    // With SPAN_EXCLUSIVE_EXCLUSIVE, the clickable span stays on the five
                    // label characters and does not grow onto later text.
                    builder.setSpan(followSpan, builder.length() - 5, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            holder.textView.setText(builder);
            applyTextStyle(holder.textView);
            holder.textView.setHighlightColor(context.getResources().getColor(AppResources.color.chatHighlight));
        }
    }


    /**
     * One holder type renders three kinds of message. The checks run in a fixed order: enter-room
     * first, then little-star, then plain follow content. A message with none of these leaves the
     * holder's previous content on screen.
     */
    private void bindFollowHolder(FollowMsgHolder holder, MobileFollowMsg msg) {
        if (holder != null && msg != null) {
            // The message is kept on the holder before binding so code that only has the holder
            // can reach it.
            holder.followMsg = msg;
            if (msg.enterRoomMsg != null) {
                bindEnterRoom(holder, msg.enterRoomMsg, darkTheme);
            } else if (msg.littleStarPublicMsg != null) {
                bindLittleStar(holder, msg.littleStarPublicMsg, darkTheme);
            } else if (msg.content != null) {
                bindFollowContent(holder, msg, hideFollowToo, darkTheme);
            }
        }
    }


    private void bindFollowContent(FollowMsgHolder holder, MobileFollowMsg msg, boolean hideFollow, boolean dark) {
        if (msg != null && holder != null) {
            MobileFollowMsg.Content content = msg.content;
            if (content == null) {
                return;
            }
            if (holder.textBuilder != null) {
                holder.textBuilder.clear();
                holder.textBuilder.clearSpans();
            }
            // Without a nameHelper nothing is set, and the TextView keeps its previous text.
            if (holder.helper != null) {
                holder.helper.setUser(content.userId, content.nickName);
                SpannableString nameSpan = holder.helper.getNameText();
                SpannableString followText = LiveRoomInOneStaticCache.isShowStarNickName()
                        && !TextUtils.isEmpty(content.starNickName)
                        ? new SpannableString("\u5173\u6ce8\u4e86" + content.starNickName)
                        : new SpannableString("\u5173\u6ce8\u4e86\u827a\u4eba");
                holder.textBuilder.append(nameSpan).append(" ");
                holder.textBuilder.append(followText);
                Context themedContext = hostContext;
                int color = dark ? themedContext.getResources().getColor(AppResources.color.followTextDark)
                        : themedContext.getResources().getColor(AppResources.color.followTextLight);
                holder.textBuilder.setSpan(new ForegroundColorSpan(color), 0, holder.textBuilder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                if (!hideFollow) {
                    long targetId = FollowTooHelper.getFollowTargetId(msg);
                    if (targetId > 0L) {
                        holder.textBuilder.append(" ");
                        holder.textBuilder.append("\u6211\u4e5f\u5173\u6ce8+");
                        FollowTooSpan followSpan = new FollowTooSpan(hostContext,
                                targetId, this, msg);
                        // Same five-character label as in bindFollowNotice; this color is fixed
                        // and does not follow the dark flag.
                        holder.textBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#00D2BB")), holder.textBuilder.length() - 5,
                                holder.textBuilder.length(), 33);
                        holder.textBuilder.setSpan(followSpan, holder.textBuilder.length() - 5, holder.textBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                holder.nameView.setText(holder.textBuilder);
                TextStyleHelper.applyTextStyle(dark, holder.nameView);
                holder.nameView.setHighlightColor(hostContext.getResources().getColor(AppResources.color.chatHighlight));
                holder.setSelected(dark);
            }
        }
    }


    private void bindEnterRoom(FollowMsgHolder holder, EnterRoomMsg msg, boolean dark) {
        if (holder != null && msg != null && holder.textBuilder != null) {
            holder.textBuilder.clear();
            holder.textBuilder.clearSpans();
            // The holder's builder is swapped for the one the helper returns, so the next bind of
            // this holder clears that builder.
            holder.textBuilder = EnterRoomMsgHelper.buildEnterMessage(msg, holder.nameView, false, false);
            holder.nameView.setText(holder.textBuilder);
            TextStyleHelper.applyTextStyle(true, holder.nameView);
            holder.nameView.setHighlightColor(hostContext.getResources().getColor(AppResources.color.chatHighlight));
            holder.setSelected(dark);
            // A new listener is made on every bind and captures this msg, so a recycled row never
            // acts on an older message.
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ClickThrottle.canClick()) {
                        return;
                    }
                    if (ViewerMessageAdapter.this.listener != null) {
                        ViewerMessageAdapter.this.listener.onEnterRoom(msg);
                    }
                }
            });
        }
    }


    private void bindLittleStar(FollowMsgHolder holder, LittleStarPublicEntity entity, boolean dark) {
        if (holder != null && entity != null) {
            LittleStarPublicEntity.Content content = entity.getContent();
            // The count is shown as "x" followed by the number, e.g. 3 becomes "x3".
            int starGiftNum = content.getStarGiftNum();
            holder.textBuilder.clear();
            holder.textBuilder.append(content.getUserName()).append("\u7ed9\u4e3b\u64ad\u9001\u4e86\u661f\u661f");
            int iconSize = DisplayUtils.dip2px(holder.itemView.getContext(), 15.0F);
            Drawable drawable = ContextCompat.getDrawable(holder.itemView.getContext(),
                    AppResources.drawable.littleStarIcon);
            // With no drawable there is no placeholder, and the count follows the text directly.
            if (drawable != null) {
                // The length is read before the placeholder is appended, so the icon span covers
                // exactly that one character: [length, length + 1).
                int length = holder.textBuilder.length();
                // placeholder character replaced by the star icon
                holder.textBuilder.append("*");
                // The icon is drawn as a 15dp square regardless of the drawable's own size.
                drawable.setBounds(0, 0, iconSize, iconSize);
                ImageSpan span = new ImageSpan(drawable);
                holder.textBuilder.setSpan(span, length, length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.textBuilder.append("x").append(Integer.toString(starGiftNum));
            holder.nameView.setText(holder.textBuilder);
            TextStyleHelper.applyTextStyle(true, holder.nameView);
            holder.nameView.setHighlightColor(hostContext.getResources().getColor(AppResources.color.chatHighlight));
            holder.setSelected(dark);
            // Clears any listener a recycled holder kept from an enter-room or notice bind.
            holder.nameView.setOnClickListener(null);
        }
    }

    private boolean darkMode;

    protected int primaryColor;

    protected int secondaryColor;

    protected int tertiaryColor;

    protected int accentColor;

    private int guideTextColor;

    private Context uiContext;


    private void bindSysMsg(BaseViewerHolder baseViewerHolder, MobileSysMsg mobileSysMsg) {
        if (baseViewerHolder == null || mobileSysMsg == null) {
            return;
        }
        String contentMsg = mobileSysMsg.getContentMsg();
        if (TextUtils.isEmpty(contentMsg)) {
            return;
        }
        baseViewerHolder.contentText.setText(contentMsg);
        applyTextStyle(baseViewerHolder.contentText);
    }


    private void bindKucyMarinesOpenMsg(BaseViewerHolder baseViewerHolder, final KucyMarinesOpenMsg kucyMarinesOpenMsg) {
        if (baseViewerHolder == null || kucyMarinesOpenMsg == null || kucyMarinesOpenMsg.content == null) {
            return;
        }
        final KucyMarinesOpenMsg.Content content = kucyMarinesOpenMsg.content;
        if (TextUtils.isEmpty(content.starNickName) || TextUtils.isEmpty(content.userNickName)) {
            return;
        }
        SpannableStringBuilder spannable = baseViewerHolder.titleText;
        // Both the spans and the text are dropped because the builder belongs to the holder and is
        // rebuilt for every message it shows.
        spannable.clearSpans();
        spannable.clear();
        String message = "恭喜" + content.userNickName + (content.renewals ? " 续费" : " 开通") + content.starNickName + "的星际战队" + content.starTeamLevelName + "，成功登陆方舟号";
        // A logged-out user never counts as the star, so the button is shown and a tap leads to
        // login.
        boolean isStar = GlobalUser.isLogin() && content.starKugouId == GlobalUser.getKugouId();
        spannable.append((CharSequence) message).append((CharSequence) " ");
        if (!isStar) {
            // the "join" button is only offered to viewers, not to the star
            ButtonSpan buttonSpan = new ButtonSpan(this.uiContext, this.darkMode ? ResourceIds.ColorIds.joinButtonDark : ResourceIds.ColorIds.joinButtonAccent, "我也加入", false);
            buttonSpan.setTextSize(DisplayUtils.dp2px(this.uiContext, 10.0f));
            buttonSpan.setTextColor(this.darkMode ? ResourceIds.ColorIds.joinButtonAccent : ResourceIds.ColorIds.joinTextLight);
            SpannableString spannableString = new SpannableString("我也加入");
            // 4 is the length of "我也加入", so the button span covers the whole label. 33 is
            // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
            spannableString.setSpan(buttonSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.append((CharSequence) " ");
            spannable.append((CharSequence) spannableString);
            // The listener sits on the whole text view, not on the button span, so a tap anywhere
            // on the row joins. Checks run in order: throttle, blocked interaction, login, then
            // navigation.
            baseViewerHolder.contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ViewerMessageAdapter.this.context == null || !ClickThrottle.canClick()) {
                        return;
                    }
                    if (LiveRoomInOneStaticCache.isInteractionBlocked()) {
                        return;
                    }
                    if (!GlobalUser.isLogin()) {
                        DorvatiaRouter.startLogin(ViewerMessageAdapter.this.uiContext);
                        return;
                    }
                    KucyRoomNavigator.openJoin(ViewerMessageAdapter.this.uiContext, LiveRoomStateHelper.getRealRoomId(), LiveRoomStateHelper.getRoomId(), LiveRoomStateHelper.getRoomStarUserId(), LiveRoomStateHelper.getRoomNickName(), true, "30");
                    // The statistics event is sent only after navigation has started, so
                    // throttled, blocked and logged-out taps are never counted.
                    StatisticsEvents.onLiveRoomEvent(ViewerMessageAdapter.this.context, "fx_virtual_spacemarines_chengzhangjindu_wyjr_click", String.valueOf(kucyMarinesOpenMsg.content.starTeamLevel), "2");
                }
            });
        } else {
            // The listener is cleared because the holder is recycled; a star's row would otherwise
            // keep the join action from an earlier row.
            baseViewerHolder.contentText.setOnClickListener(null);
        }
        baseViewerHolder.contentText.setText(spannable);
        applyTextStyle(baseViewerHolder.contentText);
        baseViewerHolder.contentText.setHighlightColor(this.context.getResources().getColor(ResourceIds.ColorIds.textHighlight));
    }


    private void bindOcGuideSubscribeMsg(FullRankItemHolder fullRankItemHolder, OcGuideSubscribeMsg ocGuideSubscribeMsg) {
        if (ocGuideSubscribeMsg == null || OfficialChannelHelper.getChannelInfo() == null) {
            return;
        }
        // Follow status 0 shows the subscribe prompt and hides the card. Any other value shows the
        // card and hides the prompt.
        if (ocGuideSubscribeMsg.followstatus == 0) {
            fullRankItemHolder.cardView.setVisibility(View.GONE);
            fullRankItemHolder.rootView.setVisibility(View.VISIBLE);
            String guidance = OfficialChannelHelper.getChannelInfo().getGuidance();
            String channelName = OfficialChannelHelper.getChannelInfo().getChannelName();
            // An empty guidance string from the channel info falls back to the built-in prompt
            // text.
            fullRankItemHolder.levelText.setText(TextUtils.isEmpty(guidance) ? "喜欢这个频道吗？赶紧订阅吧，有节目通知你哦！" : guidance);
            applyTextStyle(fullRankItemHolder.levelText);
            fullRankItemHolder.scoreText.setText(channelName);
            applyTextStyle(fullRankItemHolder.scoreText);
            TextStyleHelper.applyTextStyle(this.darkMode, fullRankItemHolder.tagText);
            ImageLoader.with(this.context).load(ImageUrlHelper.getSizedUrl(OfficialChannelHelper.getChannelInfo().getChannelPicture(), "200x200")).placeholder(ResourceIds.DrawableRes.channelAvatarDefault).into(fullRankItemHolder.crownIcon);
            return;
        }
        fullRankItemHolder.cardView.setVisibility(View.VISIBLE);
        fullRankItemHolder.cardView.setBackgroundResource(this.darkMode ? ResourceIds.DrawableRes.followedCardBgDark : ResourceIds.DrawableRes.followedCardBgLight);
        applyTextStyle(fullRankItemHolder.rankNameText);
        fullRankItemHolder.rootView.setVisibility(View.GONE);
    }


    private void bindOcGuideFollowMsg(CompactRankItemHolder compactRankItemHolder, OcGuideFollowMsg ocGuideFollowMsg) {
        if (ocGuideFollowMsg != null) {
            // Same layout switch as the channel guide: status 0 shows the follow prompt and any
            // other value shows the card.
            if (ocGuideFollowMsg.followstatus == 0) {
                compactRankItemHolder.cardView.setVisibility(View.GONE);
                compactRankItemHolder.rootView.setVisibility(View.VISIBLE);
                compactRankItemHolder.levelText.setText(ocGuideFollowMsg.starName);
                applyTextStyle(compactRankItemHolder.levelText);
                // The divider is shown only for authenticated singers.
                compactRankItemHolder.divider.setVisibility(ocGuideFollowMsg.isAuthSinger ? View.VISIBLE : View.GONE);
                compactRankItemHolder.scoreText.setText("喜欢我，就关注我吧。");
                applyTextStyle(compactRankItemHolder.scoreText);
                TextStyleHelper.applyTextStyle(this.darkMode, compactRankItemHolder.tagText);
                ImageLoader.with(this.context).load(ImageUrlHelper.getSizedUrl(ocGuideFollowMsg.userLogo, "85x85")).asCircle().placeholder(ResourceIds.DrawableRes.userAvatarDefault).into(compactRankItemHolder.crownIcon);
                return;
            }
            compactRankItemHolder.cardView.setVisibility(View.VISIBLE);
            compactRankItemHolder.cardView.setBackgroundResource(this.darkMode ? ResourceIds.DrawableRes.followedCardBgDark : ResourceIds.DrawableRes.followedCardBgLight);
            applyTextStyle(compactRankItemHolder.rankNameText);
            compactRankItemHolder.rootView.setVisibility(View.GONE);
        }
    }


    private void bindBuyRichLevelMsg(final BaseViewerHolder baseViewerHolder, final MobileBuyRichLevelMsg mobileBuyRichLevelMsg) {
        if (baseViewerHolder == null || mobileBuyRichLevelMsg == null || mobileBuyRichLevelMsg.content == null) {
            return;
        }
        MobileBuyRichLevelMsg.Content content = mobileBuyRichLevelMsg.content;
        // In simple mode no drawable is loaded; showBuyRichLevelMsg then draws a plain level icon
        // and ignores the null drawable.
        if (FactoryProvider.isSimpleMode()) {
            showBuyRichLevelMsg(baseViewerHolder, mobileBuyRichLevelMsg, null);
            return;
        }
        // The 30 threshold must stay equal to the one in showBuyRichLevelMsg. That branch draws
        // the loaded drawable, while lower levels arrive with null and use the level image path.
        if (content.buyRichLevel >= 30) {
            // high levels use a drawable that is loaded off the main thread
            Observable.create(new Observable.OnSubscribe<LevelListDrawable>() {
                @Override
                public void call(Subscriber<? super LevelListDrawable> subscriber) {
                    subscriber.onNext(RichLevelUtils.getRichLevelDrawable(ViewerMessageAdapter.this.context, mobileBuyRichLevelMsg.content.buyRichLevel));
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LevelListDrawable>() {
                @Override
                public void call(LevelListDrawable levelListDrawable) {
                    ViewerMessageAdapter.this.showBuyRichLevelMsg(baseViewerHolder, mobileBuyRichLevelMsg, levelListDrawable);
                }
            });
            return;
        }
        showBuyRichLevelMsg(baseViewerHolder, mobileBuyRichLevelMsg, null);
    }


    /**
     * The level badge is chosen in this order: simple mode icon, badge helper, loaded drawable for
     * level 30 and up, then plain level image. The badge helper receives the drawable even when it
     * is null, which happens for levels below 30 and in simple mode.
     */
    private void showBuyRichLevelMsg(BaseViewerHolder baseViewerHolder, MobileBuyRichLevelMsg mobileBuyRichLevelMsg, LevelListDrawable levelListDrawable) {
        if (baseViewerHolder == null || mobileBuyRichLevelMsg == null || mobileBuyRichLevelMsg.content == null) {
            return;
        }
        MobileBuyRichLevelMsg.Content content = mobileBuyRichLevelMsg.content;
        SpannableStringBuilder spannable = baseViewerHolder.titleText;
        spannable.clearSpans();
        spannable.clear();
        spannable.append((CharSequence) "恭喜").append((CharSequence) " ");
        // The user must be set before getNameSpan is read, because the span is built from the
        // helper's current user and colour.
        baseViewerHolder.primaryHelper.setUser(mobileBuyRichLevelMsg.content.userId, mobileBuyRichLevelMsg.content.senderName);
        baseViewerHolder.primaryHelper.setNameColor(this.nameColor);
        spannable.append((CharSequence) baseViewerHolder.primaryHelper.getNameText()).append((CharSequence) " ");
        spannable.append((CharSequence) "成功购买了财富等级").append((CharSequence) " ");
        if (FactoryProvider.isSimpleMode()) {
            spannable.append((CharSequence) BitmapSpanHelper.createIconSpan(RichLevelUtils.getRichLevelIcon(this.context, content.buyRichLevel, baseViewerHolder.contentText, DisplayUtils.dp2px(this.context, 14.0f)), (ViewerMessageAdapter.ActionClickListener) null)).append((CharSequence) " ");
        } else if (ViewerBadgeHelper.isSimplifyEnabledForRoom()) {
            TextPaint paint = baseViewerHolder.contentText.getPaint();
            ViewerBadgeHelper.appendLevelIconWithPaint(this.context, this.uiContext, content.buyRichLevel, spannable, levelListDrawable, 14, paint);
        } else if (content.buyRichLevel >= 30) {
            spannable.append((CharSequence) BitmapSpanHelper.createIconSpan(this.uiContext, levelListDrawable, 14)).append((CharSequence) " ");
        } else {
            TextPaint paint = baseViewerHolder.contentText.getPaint();
            spannable.append((CharSequence) BitmapSpanHelper.createIconSpan(RichLevelUtils.getRichLevelImage(this.context, content.buyRichLevel), paint)).append((CharSequence) " ");
        }
        baseViewerHolder.contentText.setText(spannable);
        applyTextStyle(baseViewerHolder.contentText);
        baseViewerHolder.contentText.setHighlightColor(this.context.getResources().getColor(ResourceIds.ColorIds.textHighlight));
    }


    private void bindLiveActChatMsg(final BaseViewerHolder baseViewerHolder, final MobileLiveActChatMsg mobileActChatMsg) {
        if (baseViewerHolder == null || mobileActChatMsg == null || mobileActChatMsg.content == null) {
            return;
        }
        final SpannableStringBuilder spannable = baseViewerHolder.titleText;
        spannable.clearSpans();
        spannable.clear();
        final MobileLiveActChatMsg.Content content = mobileActChatMsg.content;
        // Each text piece is appended only when non-empty, so a missing part leaves no gap. The
        // parts are joined without separators, and the only space is the one after the name.
        if (!TextUtils.isEmpty(content.text1)) {
            spannable.append((CharSequence) content.text1);
        }
        baseViewerHolder.primaryHelper.setUser(content.userId, content.nickName);
        baseViewerHolder.primaryHelper.setNameColor(this.nameColor);
        spannable.append((CharSequence) baseViewerHolder.primaryHelper.getNameText()).append((CharSequence) " ");
        if (!TextUtils.isEmpty(content.text2)) {
            spannable.append((CharSequence) content.text2);
        }
        if (!TextUtils.isEmpty(content.actName)) {
            spannable.append((CharSequence) content.actName);
        }
        if (!TextUtils.isEmpty(content.awardName)) {
            spannable.append((CharSequence) content.awardName);
        }
        if (!TextUtils.isEmpty(content.currentPhase)) {
            spannable.append((CharSequence) content.currentPhase);
        }
        if (!TextUtils.isEmpty(content.text3)) {
            spannable.append((CharSequence) content.text3);
        }
        if (!TextUtils.isEmpty(content.nextPhase)) {
            spannable.append((CharSequence) content.nextPhase);
        }
        if (!TextUtils.isEmpty(content.text4)) {
            spannable.append((CharSequence) content.text4);
        }
        if (!TextUtils.isEmpty(content.giftName)) {
            spannable.append((CharSequence) content.giftName);
        }
        if (!TextUtils.isEmpty(content.giftNum)) {
            spannable.append((CharSequence) content.giftNum);
        }
        if (!TextUtils.isEmpty(content.text5)) {
            spannable.append((CharSequence) content.text5);
        }
        final String link = content.link;
        if (!TextUtils.isEmpty(link)) {
            // the link covers everything after the nickname
            int start = 0;
            if (!TextUtils.isEmpty(content.nickName)) {
                // Start is the first index of the nickname plus its length. Example: text1 "恭喜" (2
                // chars) and nickname "Tom" give 2 + 3 = 5. With an empty nickname start stays 0
                // and the link covers the whole text.
                start = spannable.toString().indexOf(content.nickName) + content.nickName.length();
            }
            // End is the full length, so the link runs through text5.
            int end = spannable.toString().length();
            if (start >= 0) {
                LinkSpan linkSpan = new LinkSpan(new LinkSpan.OnLinkClickListener() {
                    @Override
                    public void onLinkClick(String url) {
                        if (!TextUtils.isEmpty(url) && ViewerMessageAdapter.this.context != null && ClickThrottle.canClick()) {
                            DorvatiaRouter.startBrowser(ViewerMessageAdapter.this.context, url);
                        }
                    }
                }, link);
                // The link takes the current text colour, so it looks like the surrounding text.
                linkSpan.setLinkColor(baseViewerHolder.contentText.getCurrentTextColor());
                spannable.setSpan(linkSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        baseViewerHolder.contentText.setText(spannable);
        applyTextStyle(baseViewerHolder.contentText);
        // Multi-line layout and the touch movement method are needed for the LinkSpan to receive
        // taps; without the movement method the link is drawn but not clickable.
        baseViewerHolder.contentText.setSingleLine(false);
        baseViewerHolder.contentText.setMovementMethod(MovementHelper.getInstance());
        baseViewerHolder.contentText.setHighlightColor(this.context.getResources().getColor(ResourceIds.ColorIds.textHighlight));
    }


    private void bindShakeMsg(final BaseViewerHolder baseViewerHolder, final MobileShakeMsg mobileShakeMsg) {
        if (baseViewerHolder == null || mobileShakeMsg == null) {
            return;
        }
        SpannableStringBuilder spannable = baseViewerHolder.titleText;
        spannable.clearSpans();
        spannable.clear();
        spannable.append((CharSequence) "恭喜").append((CharSequence) " ");
        baseViewerHolder.primaryHelper.setUser(mobileShakeMsg.userId, mobileShakeMsg.sendername);
        // Shake rows use their own name colours instead of nameColor, picked by dark mode.
        baseViewerHolder.primaryHelper.setNameColor(this.darkMode ? this.uiContext.getResources().getColor(ResourceIds.ColorIds.shakeNameDark) : this.uiContext.getResources().getColor(ResourceIds.ColorIds.shakeNameLight));
        spannable.append((CharSequence) baseViewerHolder.primaryHelper.getNameText()).append((CharSequence) " ");
        // Only the first entry of the gift name and gift count lists is shown.
        String message = "在 [摇一摇] 中获得 " + mobileShakeMsg.giftname.get(0) + " ×" + mobileShakeMsg.giftNum.get(0) + "，价值" + mobileShakeMsg.worthCoin + "星币。";
        spannable.append((CharSequence) TextEmojiHelper.parseEmoji(this.context, true, baseViewerHolder.contentText, message));
        // The text-only version is shown at once. It stays if giftimg is null, its first entry is
        // empty, or the image fails to load.
        baseViewerHolder.contentText.setText(spannable);
        applyTextStyle(baseViewerHolder.contentText);
        baseViewerHolder.contentText.setHighlightColor(this.context.getResources().getColor(ResourceIds.ColorIds.textHighlight));
        if (mobileShakeMsg.giftimg != null) {
            String giftImage = mobileShakeMsg.giftimg.get(0);
            if (TextUtils.isEmpty(giftImage)) {
                return;
            }
            // once the gift image is loaded, the message is rebuilt with the image inline
            ImageLoader.with(this.uiContext).load(giftImage).listener(new ImageLoadCallback() {
                @Override
                public void onResult(Object obj) {
                    showGiftBitmap((Bitmap) obj);
                }

                @Override
                public void onError(boolean z) {
                    // On error the text-only version set above stays on screen.
                    super.onError(z);
                }

                // Rebuilds the whole row from the shared builder, with the name and colour set
                // again, so the text stays consistent with the first version except for the inline
                // image.
                public void showGiftBitmap(Bitmap bitmap) {
                    SpannableStringBuilder spannable2 = baseViewerHolder.titleText;
                    spannable2.clearSpans();
                    spannable2.clear();
                    spannable2.append((CharSequence) "恭喜").append((CharSequence) " ");
                    baseViewerHolder.primaryHelper.setUser(mobileShakeMsg.userId, mobileShakeMsg.sendername);
                    baseViewerHolder.primaryHelper.setNameColor(ViewerMessageAdapter.this.darkMode ? ViewerMessageAdapter.this.uiContext.getResources().getColor(ResourceIds.ColorIds.shakeNameDark) : ViewerMessageAdapter.this.uiContext.getResources().getColor(ResourceIds.ColorIds.shakeNameLight));
                    spannable2.append((CharSequence) baseViewerHolder.primaryHelper.getNameText()).append((CharSequence) " ");
                    spannable2.append((CharSequence) ("在 [摇一摇] 中获得" + mobileShakeMsg.giftname.get(0)));
                    // A null bitmap gives the same text without an image.
                    if (bitmap != null) {
                        spannable2.append((CharSequence) " ");
                        // The gift image is drawn inline at size 14, the same size used for the
                        // level drawables.
                        spannable2.append((CharSequence) BitmapSpanHelper.createIconSpan(ViewerMessageAdapter.this.uiContext, new BitmapDrawable(ViewerMessageAdapter.this.uiContext.getResources(), bitmap), 14)).append((CharSequence) " ");
                    }
                    spannable2.append((CharSequence) (" ×" + mobileShakeMsg.giftNum.get(0) + "，价值" + mobileShakeMsg.worthCoin + "星币。"));
                    baseViewerHolder.contentText.setText(spannable2);
                    ViewerMessageAdapter.this.applyTextStyle(baseViewerHolder.contentText);
                    baseViewerHolder.contentText.setHighlightColor(ViewerMessageAdapter.this.context.getResources().getColor(ResourceIds.ColorIds.textHighlight));
                }
            }).request();
        }
    }


    private void bindChatGuideMsg(ChatGuideHolder chatGuideHolder, MobileChatGuideMsg mobileChatGuideMsg) {
        if (chatGuideHolder == null || mobileChatGuideMsg == null) {
            return;
        }
        MobileChatGuideMsg.Content content = mobileChatGuideMsg.content;
        if (content == null) {
            return;
        }
        // Type 2 and any unknown type share the default icon and text. Type 3 picks a shorter
        // string on screens narrower than 720 px. Type 4 fills the nickname into a format string.
        // Type 6 uses the other string with the dark or light icon.
        int noticeType = content.noticeType;
        int iconRes;
        String string;
        if (2 == noticeType) {
            iconRes = ResourceIds.DrawableRes.chatGuideIconDefault;
            string = this.context.getString(ResourceIds.StringIds.chatGuideDefault);
        } else if (3 == noticeType) {
            iconRes = this.darkMode ? ResourceIds.DrawableRes.chatGuideIconDark : ResourceIds.DrawableRes.chatGuideIconLight;
            // Width is compared in pixels, as returned by getScreenWidth.
            string = DisplayUtils.getScreenWidth(this.context) < 720 ? this.context.getString(ResourceIds.StringIds.chatGuideShort) : this.context.getString(ResourceIds.StringIds.chatGuideLong);
        } else if (4 == noticeType) {
            String nickname = content.nickname;
            iconRes = ResourceIds.DrawableRes.chatGuideIconNickname;
            string = String.format(this.context.getResources().getString(ResourceIds.StringIds.chatGuideNickname), nickname);
        } else if (6 == noticeType) {
            iconRes = this.darkMode ? ResourceIds.DrawableRes.chatGuideIconDark : ResourceIds.DrawableRes.chatGuideIconLight;
            string = this.context.getString(ResourceIds.StringIds.chatGuideOther);
        } else {
            iconRes = ResourceIds.DrawableRes.chatGuideIconDefault;
            string = this.context.getString(ResourceIds.StringIds.chatGuideDefault);
        }
        SpannableStringBuilder spannable = chatGuideHolder.spanBuilder;
        spannable.clear();
        spannable.clearSpans();
        // The icon is always the first element, followed by a space and then the text.
        spannable.append((CharSequence) BitmapSpanHelper.createIconSpan(this.context, iconRes, 14)).append((CharSequence) " ");
        spannable.append((CharSequence) string);
        if (4 == noticeType) {
            // The colour spans from 0 to the current
            // length, so it covers the icon and the nickname text.
            spannable.setSpan(new ForegroundColorSpan(this.guideTextColor), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // The arrow is appended only for type 3, at size 11, after the text. Types 3 and 4 never
        // both apply, so the arrow is never inside the colour span.
        if (3 == noticeType) {
            SpannableString arrowSpan = BitmapSpanHelper.createIconSpan(this.context, this.darkMode ? ResourceIds.DrawableRes.chatGuideArrowDark : ResourceIds.DrawableRes.chatGuideArrowLight, 11);
            spannable.append((CharSequence) " ").append((CharSequence) arrowSpan);
        }
        chatGuideHolder.messageText.setText(spannable);
        applyTextStyle(chatGuideHolder.messageText);
        chatGuideHolder.messageText.setHighlightColor(this.context.getResources().getColor(ResourceIds.ColorIds.textHighlight));
    }

    private MessageActionListener messageActionListener;


    /**
     * Renders a clip-doll message as the sender's name followed by gift text, where the gift text
     * links to mobileLink.
     */
    private void bindClipDollMsg(SelectableItemHolder holder, MobileClipDollMsg msg) {
        if (msg == null || msg.content == null) {
            return;
        }
        SpannableStringBuilder ssb = holder.titleText;
        // titleText belongs to the holder and is reused across binds, so old spans and text must
        // go before appending.
        ssb.clearSpans();
        ssb.clear();
        MobileClipDollMsg.Content content = msg.content;
        int isRealGift = content.isRealGift;
        long senderUserId = NumberFormatUtils.toLong(content.userId);
        holder.helper.setUser(senderUserId, content.senderName + " : ");
        holder.helper.setColor(textColor2);
        ssb.append(holder.helper.build()).append(" ");
        String giftName = "";
        // This default is used when the message carries no receiver name.
        String receiverName = "艺人";
        if (!TextUtils.isEmpty(content.giftName)) {
            giftName = content.giftName;
        }
        if (!TextUtils.isEmpty(content.receiverName)) {
            receiverName = content.receiverName;
        }
        // When isRealGift is 1, the text omits the receiver name.
        if (isRealGift == 1) {
            ssb.append(context.getString(AppResources.StringIds.clipDollRealGift, giftName));
        } else {
            ssb.append(context.getString(AppResources.StringIds.clipDollGift, receiverName, giftName));
        }
        String starLink = content.mobileLink;
        // 发送者名字之后的文字绑定链接
        int index = ssb.toString().indexOf(content.senderName) + content.senderName.length() + 2;
        int length = ssb.toString().length();
        if (index >= 0) {
            // The LinkSpan instance is owned by the holder. Setting it again moves it to the new
            // range instead of adding a second span.
            LinkSpan span = holder.inputFilter;
            span.setUnderlined(true);
            span.setUrl(starLink);
            span.setLinkColor(holder.messageText.getCurrentTextColor());
            ssb.setSpan(span, index, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.messageText.setText(ssb);
        applyTextStyle(holder.messageText);
        // Multi-line text and MovementHelper are needed for taps to reach the LinkSpan.
        holder.messageText.setSingleLine(false);
        holder.messageText.setMovementMethod(MovementHelper.getInstance());
    }


    /**
     * Renders a template message with inline images loaded asynchronously, and routes taps by
     * clickType.
     */
    private void bindCommonChatMsg(final BaseViewerHolder holder, final CommonChatContentMsg msg) {
        if (holder == null || msg == null) {
            return;
        }
        try {
            // The tag is set before the image loads start, because their callbacks and the click
            // handler read it back to find the message on screen.
            holder.nameView.setTag(msg);
            if (!TextUtils.isEmpty(msg.template)) {
                String template = msg.template;
                String[] images = msg.images;
                if (images != null && images.length > 0) {
                    for (int i = 0; i < images.length; i++) {
                        // A placeholder is stored for every index before rendering, so the
                        // ImageGetter finds a drawable for each img tag until the real bitmap
                        // arrives.
                        msg.drawables.put(String.valueOf(i), appContext.getResources().getDrawable(AppResources.DrawableRes.imagePlaceholder));
                        // Each "[i]" marker becomes an img tag whose src is the index, matching
                        // the keys put into msg.drawables. String.replace swaps every occurrence
                        // of the marker.
                        template = template.replace("[" + i + "]", "<img src='" + i + "'/> ");
                    }
                }
                setRichText(holder, msg, template);
                if (images != null && images.length > 0) {
                    for (int i = 0; i < images.length; i++) {
                        final int position = i;
                        // The substituted template is captured so each late bitmap re-renders the
                        // whole text with the same img tags.
                        final String richText = template;
                        ImageLoader.with2(context).buildRequest(images[i]).addListener(new ImageLoadCallback() {
                            @Override
                            public void onResult(Object result) {
                                showBitmap((Bitmap) result);
                            }


                            public void showBitmap(Bitmap bitmap) {
                                if (bitmap == null || bitmap.isRecycled()) {
                                    return;
                                }
                                // Rows are recycled, so by the time an image arrives this holder
                                // may show another message. The bitmap is applied only if the tag
                                // is still this exact msg object.
                                if ((holder.nameView.getTag() instanceof CommonChatContentMsg) && holder.nameView.getTag() == msg) {
                                    msg.drawables.remove(String.valueOf(position));
                                    msg.drawables.put(String.valueOf(position), new BitmapDrawable(appContext.getResources(), bitmap));
                                    setRichText(holder, msg, richText);
                                }
                            }
                        }).load();
                    }
                }
                // Statistics are only reported when the context is an Activity.
                if (context instanceof Activity) {
                    msg.checkNeedStatistic(context, true);
                }
            }
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks refused by the throttle are dropped.
                    if (!ClickThrottle.tryAcquire1000ms()) {
                        return;
                    }
                    // The click reads the message from the view's tag rather than the captured
                    // msg, so it acts on whatever message the row currently shows.
                    if (!(v.getTag() instanceof CommonChatContentMsg)) {
                        return;
                    }
                    final CommonChatContentMsg tag = (CommonChatContentMsg) v.getTag();
                    if (tag.clickType == 1 && !TextUtils.isEmpty(tag.url)) {
                        String url = tag.url;
                        if (tag.useCommonParams) {
                            // "&" is used when the URL already has a query. For example, "a?x=1"
                            // becomes "a?x=1&roomId=...".
                            url += url.contains("?") ? "&" : "?";
                            url += "roomId=" + LiveRoomInOneStaticCache.getRoomId3() + "&starKugouId=" + LiveRoomInOneStaticCache.getKugouId2();
                        }
                        DorvatiaRouter.showBrowserPage(context, url);
                    } else if (tag.clickType == 2 && !TextUtils.isEmpty(tag.url)) {
                        String url = tag.url;
                        if (tag.useCommonParams) {
                            url += url.contains("?") ? "&" : "?";
                            url += "roomId=" + LiveRoomInOneStaticCache.getRoomId3() + "&starKugouId=" + LiveRoomInOneStaticCache.getKugouId2();
                        }
                        WebDialogParams params = WebDialogParams.parseParamsByUrl(url, LiveRoomInOneStaticCache.getWebDialogOption());
                        // Web dialogs opened from chat always get display = 1.
                        params.display = 1;
                        EventBus2.getDefault().post(new GetCommonWebUrlEvent(url, params));
                    } else if (tag.clickType == 3 && tag.jumpRoomId > 0L) {
                        //前往直播间
                        if (tag.jumpRoomId == LiveRoomInOneStaticCache.getRoomId3()) {
                            FxToast.show(appContext, "你已经在该直播间哦", 1);
                            return;
                        }
                        String starName = tag.starName;
                        if (TextUtils.isEmpty(starName)) {
                            // The room id is shown when the star name is empty.
                            starName = String.valueOf(tag.jumpRoomId);
                        }
                        DialogUtils3.showConfirmDialog(context, null, "是否前往 " + starName + " 直播间？", "马上前往", "取消", new DialogUtils.DialogClickListener() {
                            @Override
                            public void onOKClick(DialogInterface dialog) {
                                dialog.dismiss();
                                try {
                                    MobileLiveRoomListEntity entity = LiveRoomEntityFactory.create(0L, tag.jumpRoomId, "", "");
                                    long kugouId = LiveRoomInOneStaticCache.getKugouId2();
                                    long roomId = LiveRoomInOneStaticCache.getRoomId3();
                                    // Every room type other than MOBILE is recorded as PC.
                                    LiveRoomType roomType = LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.MOBILE ? LiveRoomType.MOBILE : LiveRoomType.PC;
                                    String nickname = LiveRoomInOneStaticCache.getNickName();
                                    String userLogo = LiveRoomInOneStaticCache.getUserLogo();
                                    // In an official channel, the channel's name and picture stand
                                    // in for the last room's nickname and avatar.
                                    if (LiveRoomInOneStaticCache.isOfficialChannel()) {
                                        nickname = OfficialChannelHelper.getCurrentChannel().getChannelName();
                                        userLogo = OfficialChannelHelper.getCurrentChannel().getChannelPicture();
                                    }
                                    ((Activity) context).finish();
                                    FALiveRoomRouter.obtain().setLastRoomKugouId(kugouId).setLastRoomId(roomId).setLastRoomType(roomType).setLastRoomNickName(nickname).setLastRoomAvatar(userLogo).setLiveRoomListEntity(entity).enter(context);
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onCancelClick(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                    } else if (tag.clickType == 4) {
                        com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftSendEvent event = new com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftSendEvent(null, 11);
                        // The gift id is carried in the times field, narrowed to int.
                        event.times = (int) tag.giftId;
                        EventBus2.getDefault().post(event);
                    } else if (tag.clickType == 5) {
                        FansTeamHelper.openFansTeam(context, LiveRoomStateHelper.getStarKugouId(), LiveRoomStateHelper.getStarNickName(), LiveRoomStateHelper.getStarLogo(), LiveRoomStateHelper.getRoomId(), true);
                    } else if (tag.clickType == 6) {
                        FansTeamHelper.openFansTeam(context, LiveRoomStateHelper.getStarKugouId(), LiveRoomStateHelper.getStarNickName(), LiveRoomStateHelper.getStarLogo(), LiveRoomStateHelper.getRoomId(), true, false);
                    }
                    if (context instanceof Activity) {
                        // Statistics are reported with false on click, and with true at bind.
                        msg.checkNeedStatistic(context, false);
                    }
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Rebuilds the holder's text from HTML, sizing each inline image to the line, then adds an
     * optional arrow and highlight colour.
     */
    private void setRichText(final BaseViewerHolder holder, final CommonChatContentMsg msg, final String content) {
        SpannableStringBuilder ssb = holder.titleText;
        ssb.clearSpans();
        ssb.clear();
        ssb.append(Html.fromHtml(content, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String id) {
                Drawable drawable = msg.drawables.get(id);
                if (drawable != null) {
                    int height = DisplayUtils.dip2px(context, 14f);
                    // Width keeps the image's aspect ratio at a 14dp height. For example, a 28x14
                    // image with height 42px gives width 42 * 28 / 14 = 84.
                    int width = (int) ((double) height * drawable.getIntrinsicWidth()) / drawable.getIntrinsicHeight();
                    //获取文字绘制高度
                    int drawTotationY = 0;
                    try {
                        Rect bounds = new Rect();
                        // The height is measured over the raw content string passed in, including
                        // its markup.
                        holder.nameView.getPaint().getTextBounds(content, 0, content.length(), bounds);
                        float textHeight = bounds.height(); // 文字内容的高度
                        float drawabelHeight = holder.nameView.getPaint().getFontMetricsInt(null) * 1.0f;
                        // 高度差的一半值，就是y轴的偏移
                        drawTotationY = Math.round((textHeight - drawabelHeight) / 2.0f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //设置绘制区域
                    drawable.setBounds(0, drawTotationY > 0 ? 0 : drawTotationY, width, height);
                }
                return drawable;
            }
        }, null));
        // The arrow goes after the HTML text and is padded by a space on each side.
        if (msg.needShowArrow()) {
            int drawableId;
            if (msg.colorStyle == 1) {
                drawableId = darkTheme ? AppResources.DrawableRes.arrowHighlightDark : AppResources.DrawableRes.arrowHighlight;
            } else {
                drawableId = darkTheme ? AppResources.DrawableRes.arrowDark : AppResources.DrawableRes.arrowLight;
            }
            SpannableString arrow = BitmapSpanHelper.createIconSpan(context, drawableId, 11);
            ssb.append(" ").append(arrow).append(" ");
        }
        if (msg.colorStyle == 1) {
            // The colour span is set after the arrow is appended, so it covers the arrow too. It
            // is INCLUSIVE_INCLUSIVE, which is why every bind starts with clearSpans.
            ssb.setSpan(new ForegroundColorSpan(highlightColor), 0, ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        holder.nameView.setText(ssb);
    }


    private void appendPrizeList(FarmLuckyMsg.Content content, StringBuilder sbuilder) {
        // Nothing is appended when the content, list or builder is null, or the list is empty.
        if (content == null || ListUtils.isEmpty(content.prizeList) || sbuilder == null) return;
        int size = content.prizeList.size();
        for (int i = 0; i < size; i++) {
            // Null prizes are skipped, but the marker still uses the prizeList index i.
            if (null != content.prizeList.get(i)) {
                sbuilder.append(" ");
                sbuilder.append(StringUtils2.format(content.prizeList.get(i).prizeName));
                //这个位置写入序号
                sbuilder.append("[" + i + "]");
                sbuilder.append(" ");
                sbuilder.append("×");
                sbuilder.append(content.prizeList.get(i).prizeNum);
            }
        }
    }


    /**
     * Builds a farm-lucky announcement with prize pictures inline, and opens the message link on
     * tap for users other than the winner.
     */
    private void bindFarmLuckyMsg(BaseViewerHolder holder, FarmLuckyMsg message) {
        if (holder == null || message == null) {
            return;
        }
        final FarmLuckyMsg.Content farmLuckyContent = message.content;
        if (farmLuckyContent != null) {
            StringBuilder sbuilder = new StringBuilder();
            boolean showBtn = true;
            // A win in another room names the star and always ends with "我也要玩". A win in this room
            // drops the star name.
            if (farmLuckyContent.roomId != LiveRoomInOneStaticCache.getRoomId3()) {
                sbuilder.append("恭喜");
                sbuilder.append(" ");
                sbuilder.append(StringUtils2.format(farmLuckyContent.userName));
                sbuilder.append(" ");
                sbuilder.append("在");
                sbuilder.append(" ");
                sbuilder.append(StringUtils2.format(farmLuckyContent.starName));
                sbuilder.append(" ");
                sbuilder.append("直播间在 [");
                sbuilder.append(StringUtils2.format(farmLuckyContent.gameName));
                sbuilder.append("] 中施肥植物，幸运的获得了");
                appendPrizeList(farmLuckyContent, sbuilder);
                sbuilder.append("，价值 ");
                sbuilder.append(farmLuckyContent.total);
                sbuilder.append("星币！我也要玩");
            } else {
                sbuilder.append("恭喜本直播间的");
                sbuilder.append(" ");
                sbuilder.append(StringUtils2.format(farmLuckyContent.userName));
                sbuilder.append(" ");
                sbuilder.append("在 [");
                sbuilder.append(StringUtils2.format(farmLuckyContent.gameName));
                sbuilder.append("] 中施肥植物，幸运的获得了");
                appendPrizeList(farmLuckyContent, sbuilder);
                sbuilder.append("，价值 ");
                sbuilder.append(farmLuckyContent.total);
                sbuilder.append("星币！");
                // When the winner is the current user, there is no button and no "我也要玩" suffix,
                // and the click handler ignores the tap.
                if (farmLuckyContent.userId == GlobalUser.getKugouId()) {
                    showBtn = false;
                }
                if (farmLuckyContent.userId != GlobalUser.getKugouId()) {
                    sbuilder.append(" ");
                    sbuilder.append("我也要玩");
                }
            }
            List<String> picList = new ArrayList<>();
            if (null != farmLuckyContent.prizeList) {
                int size = farmLuckyContent.prizeList.size();
                for (int i = 0; i < size; i++) {
                    if (farmLuckyContent.prizeList.get(i) != null) {
                        picList.add(farmLuckyContent.prizeList.get(i).prizePic);
                    }
                }
            }
            // The tag is set before the picture loads, which compare it by identity when they
            // finish.
            holder.nameView.setTag(farmLuckyContent);
            String content = sbuilder.toString();
            if (picList.size() > 0) {
                for (int i = 0; i < picList.size(); i++) {
                    farmLuckyContent.drawables.put(String.valueOf(i), appContext.getResources().getDrawable(AppResources.DrawableRes.imagePlaceholder));
                    // Unlike the chat template, the img tag here is padded by a space on both
                    // sides.
                    content = content.replace("[" + i + "]", " <img src='" + i + "'/> ");
                }
            }
            final String richText = content;
            bindFarmLuckyMessage(holder, farmLuckyContent, content, showBtn);
            if (picList.size() > 0) {
                for (int i = 0; i < picList.size(); i++) {
                    final int position = i;
                    final boolean showBtnTemp = showBtn;
                    ImageLoader.with2(context).buildRequest(picList.get(i)).addListener(new ImageLoadCallback() {
                        @Override
                        public void onResult(Object result) {
                            showBitmap((Bitmap) result);
                        }

                        public void showBitmap(Bitmap bitmap) {
                            if (bitmap == null || bitmap.isRecycled()) {
                                return;
                            }
                            if ((holder.nameView.getTag() instanceof FarmLuckyMsg.Content) && holder.nameView.getTag() == farmLuckyContent) {
                                farmLuckyContent.drawables.remove(String.valueOf(position));
                                farmLuckyContent.drawables.put(String.valueOf(position), new BitmapDrawable(appContext.getResources(), bitmap));
                                bindFarmLuckyMessage(holder, farmLuckyContent, richText, showBtnTemp);
                            }
                        }
                    }).load();
                }
            }
            applyTextStyle(holder.nameView);
            holder.nameView.setHighlightColor(context.getResources().getColor(AppResources.ColorIds.chatHighlight));
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.tryAcquire1000ms()) {
                        return;
                    }
                    if (null != v.getTag() && v.getTag() instanceof FarmLuckyMsg.Content) {
                        FarmLuckyMsg.Content tag = (FarmLuckyMsg.Content) v.getTag();
                        if (tag.userId != GlobalUser.getKugouId()) {
                            onContentClick(tag);
                        }
                    }
                }

                private void onContentClick(FarmLuckyMsg.Content msg) {
                    //未登录
                    if (!GlobalUser.isLoggedIn() && appContext != null) {
                        AppFacade.startLogin(appContext);
                        return;
                    }

                    if (msg == null) {
                        return;
                    }
                    // Only type 0 with a link acts. Common web-dialog URLs go to a dialog through
                    // the event bus, and other links open a browser page.
                    if (msg.type == 0 && !TextUtils.isEmpty(msg.link)) {
                        //自定义跳转
                        if (WebDialogParams.isCommonWebDialogUrl(msg.link)) {
                            WebDialogParams params = WebDialogParams.parseParamsByUrl(msg.link, LiveRoomInOneStaticCache.getWebDialogOption());
                            params.display = 1;
                            EventBus2.getDefault().post(new GetCommonWebUrlEvent(msg.link, params));
                        } else {
                            DorvatiaRouter.showBrowserPage(context, msg.link);
                        }
                    }
                }
            });
        }
    }

    /**
     * Size passed to createIconSpan for the trailing enter icon appended after the prompts.
     */
    private static final int FONT_SIZE = 11;

    protected int messageColor;


    private void bindFarmLuckyMessage(final MessageTextHolder holder, final FarmLuckyMsg.Content content, final String html, final boolean showBadge) {
        SpannableStringBuilder builder = holder.builder;
        builder.clearSpans();
        builder.clear();
        Spanned source = Html.fromHtml(html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String s) {
                // Image sources not present in content.drawables return null, and no bounds are
                // set for them.
                Drawable drawable = content.drawables.get(s);
                if (drawable != null) {
                    // Scale the inline image to the text's line height
                    final int drawableHeight = (int) (holder.textView.getPaint().getFontMetricsInt(null) * 0.9f);
                    // Width keeps the image's aspect ratio at the scaled height. With a line
                    // height of 20, the height becomes 18, and a 40x20 image ends up 36 wide.
                    final int drawableWidth = (int) ((double) drawableHeight * drawable.getIntrinsicWidth()) / drawable.getIntrinsicHeight();
                    int layoutOffset = 0;
                    try {
                        Rect rect = new Rect();
                        // This measures the raw html argument, tags included, not the rendered
                        // Spanned.
                        holder.textView.getPaint().getTextBounds(html, 0, html.length(), rect);

                        holder.textView.getPaint().getFontMetricsInt();
                        int fontTypeLineHeight = (int) (holder.textView.getPaint().getFontMetricsInt(null) * 1.0f);
                        // Half the gap between the measured text height and the line height. A
                        // bounds height of 14 on a 20px line gives round(-3.0) = -3.
                        layoutOffset = Math.round((rect.height() - fontTypeLineHeight) / 2.0f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only a negative offset is used. It moves the top edge up while the bottom
                    // stays at drawableHeight. A positive offset, or a failed measurement, leaves
                    // the top at 0.
                    drawable.setBounds(0, layoutOffset > 0 ? 0 : layoutOffset, drawableWidth, drawableHeight);
                }
                return drawable;
            }
        }, null);
        builder.append(source);

        if (showBadge) {
            // The dark theme uses the light icon, and the light theme uses the dark one.
            int drawableResId = darkTheme ? R.drawable.fx_im_enter_light : R.drawable.fx_im_enter_dark;
            final SpannableString image = BitmapSpanHelper.createIconSpan(context, drawableResId, FONT_SIZE);
            builder.append(" ").append(image).append(" ");
        }

        holder.textView.setText(builder);
    }


    private void bindCriticalBuffMessage(final MessageTextHolder holder, final ShooterCriticalBuffMsg msg) {
        if (holder == null || msg == null) {
            return;
        }
        // Draws the text once without the prize image so the row is filled before the image load
        // finishes.
        fillCriticalBuffMessage(holder, msg, null);
        // With an empty prize list the URL is "", and it is still handed to the loader.
        String prizePicUrl = CollectionUtils.isEmpty(msg.prizeList) ? "" : StringUtils2.safeText(msg.prizeList.get(0).prizeImage);
        // Request the 64px variant of the prize image
        if (!TextUtils.isEmpty(prizePicUrl) && prizePicUrl.contains("{size}")) {
            prizePicUrl = prizePicUrl.replace("{size}", String.valueOf(64));
        }
        ImageLoader.with2(context).buildRequest(prizePicUrl).addListener(new ImageLoadCallback() {
            @Override
            public void onResult(Object o) {
                // The bitmap may be null. The default gift resource is drawn in its place.
                applyBitmap((Bitmap) o);
            }

            public void applyBitmap(Bitmap bitmap) {
                TextPaint textPaint = holder.textView.getPaint();
                SpannableString image = bitmap != null ? BitmapSpanHelper.createIconSpan(new BitmapDrawable(appContext.getResources(), bitmap), textPaint)
                        : BitmapSpanHelper.createIconSpan(appContext, R.drawable.fx_gift_room_default, textPaint);
                // Rebuilds the whole line into the same holder and msg captured when the request
                // was made.
                fillCriticalBuffMessage(holder, msg, image);
            }
        }).load();
    }


    /**
     * Callers must pass a non-null msg. The null check below only covers the prize defaults, and
     * msg.roomId is read regardless.
     */
    private void fillCriticalBuffMessage(final MessageTextHolder bd, final ShooterCriticalBuffMsg msg, SpannableString image) {
        SpannableStringBuilder builder = bd.builder;
        builder.clearSpans();
        builder.clear();

        String prizeName = "";
        // Without a prize entry the line shows an empty name and a count of 1.
        int prizeCount = 1;
        if (msg == null || CollectionUtils.isEmpty(msg.prizeList)) {
            prizeName = "";
            prizeCount = 1;
        } else {
            prizeName = StringUtils2.safeText(msg.prizeList.get(0).prizeName);
            prizeCount = msg.prizeList.get(0).prizeNum;
        }

        // A message from another room always ends with the "我也要玩" prompt and the enter icon. In
        // this room, those are added only when the winner is not the current user.
        if (msg.roomId != LiveRoomInOneStaticCache.getRoomId3()) {
            builder.append("恭喜").append(" ").append(StringUtils2.safeText(msg.userName)).append(" ").append("在").append(" ")
                    .append(StringUtils2.safeText(msg.starName)).append(" ").append("直播间通过 [").append(StringUtils2.safeText(msg.gameName)).append("] 幸运暴击获得").append(" ").append(prizeName);
            if (image != null) {
                builder.append(image);
            }
            builder.append(" ").append("×").append(String.valueOf(prizeCount)).append("，价值 ").append(String.valueOf(msg.total)).append("星币！我也要玩");
            SpannableString image2 = BitmapSpanHelper.createIconSpan(context, darkTheme ? R.drawable.fx_im_enter_light : R.drawable.fx_im_enter_dark, FONT_SIZE);
            builder.append(" ").append(image2).append(" ");
        } else {
            builder.append("恭喜").append(" ").append(StringUtils2.safeText(msg.userName)).append(" ").append("通过 [").append(msg.gameName).append("] 幸运暴击获得").append(" ").append(prizeName);
            if (image != null) {
                builder.append(image);
            }
            builder.append(" ").append("×").append(String.valueOf(prizeCount)).append("，价值 ").append(String.valueOf(msg.total)).append("星币！");
            if (msg.userId != GlobalUser.getUserId()) {
                builder.append(" ").append("我也要玩");
                SpannableString image2 = BitmapSpanHelper.createIconSpan(context, darkTheme ? R.drawable.fx_im_enter_light : R.drawable.fx_im_enter_dark, FONT_SIZE);
                builder.append(" ").append(image2).append(" ");
            }
        }

        bd.textView.setText(builder);
        // The listener reads the message back from the tag, so a recycled view acts on whatever
        // message was bound last.
        bd.textView.setTag(msg);
        applyTextStyle(bd.textView);
        // A transparent highlight keeps a tap from tinting the text.
        bd.textView.setHighlightColor(context.getResources().getColor(R.color.fx_transparent));
        bd.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps arriving within 1000 ms of the last accepted one are dropped.
                if (!ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                if (v.getTag() == null || !(v.getTag() instanceof ShooterCriticalBuffMsg)) {
                    return;
                }

                ShooterCriticalBuffMsg msg = (ShooterCriticalBuffMsg) v.getTag();
                // The winner's own taps do nothing, which matches the prompt being omitted for
                // them.
                if (msg.userId != GlobalUser.getUserId()) {
                    handleRiseUpInfo(msg.riseUpInfo);
                }
            }

            private void handleRiseUpInfo(final ShooterCriticalBuffMsg.RiseUpInfo riseUpInfo) {
                if (riseUpInfo == null) {
                    return;
                }
                int riseUpType = riseUpInfo.type;
                // Type 0 is a no-op, and type 1 opens the URL. Any other type is ignored.
                if (riseUpType == 0) {
                    return;
                } else if (riseUpType == 1) {
                    if (TextUtils.isEmpty(riseUpInfo.url)) {
                        return;
                    }
                    if (WebDialogParams.isCommonWebDialogUrl(riseUpInfo.url)) {
                        WebDialogParams params = WebDialogParams.parseParamsByUrl(riseUpInfo.url, LiveRoomInOneStaticCache.getRoomParams());
                        // Common web dialog URLs go out as an event with display set to 1. Any
                        // other URL opens in the browser page.
                        params.display = 1;
                        EventBus2.getInstance().post(new GetCommonWebUrlEvent(riseUpInfo.url, params));
                    } else {
                        DorvatiaRouter.showBrowserPage(context, riseUpInfo.url);
                    }
                }
            }
        });

    }


    private void bindKoiGiftWinMessage(final MessageTextHolder holder, final KoiGiftWinMsg bu) {
        if (bu == null || bu.content == null || bu.content.giftInfo == null || holder == null) {
            return;
        }
        final KoiGiftWinMsg.Content content = bu.content;

        SpannableStringBuilder builder = holder.builder;
        builder.clearSpans();
        builder.clear();

        // The show is reported before the winFlag check, so messages that are never rendered are
        // still counted.
        if (bu.content.rId == LiveRoomInOneStaticCache.getRoomId3()) {
            FortuneStatistics.reportResultMessageShow(context);
        } else {
            FortuneStatistics.reportOtherRoomSuccessShow(context);
        }

        // For a non-winning message, setText, the tag and the listener are skipped. The view keeps
        // whatever it showed before, even though textBuilder has already been cleared.
        if (content.winFlag != 1) {
            return;
        }
        if (content.rId != LiveRoomInOneStaticCache.getRoomId3()) {
            builder.append("恭喜").append(" ").append(StringUtils2.safeText(content.senderName)).append(" ")
                    .append("在").append(" ")
                    .append(StringUtils2.safeText(content.starName)).append(" ")
                    .append("直播间通过 [幸运锦鲤] 中获得")
                    .append(" ").append(StringUtils2.safeText(content.giftInfo.name)).append(" ")
                    .append("×").append(String.valueOf(content.giftInfo.num)).append("，价值 ").append(String.valueOf(content.giftInfo.getGiftValue())).append("星币！").append(" ").append("去沾沾运气");
            SpannableString image = BitmapSpanHelper.createIconSpan(context, darkTheme ? R.drawable.fx_im_enter_light : R.drawable.fx_im_enter_dark, FONT_SIZE);
            builder.append(" ").append(image).append(" ");
        } else {
            builder.append("恭喜").append(" ").append(StringUtils2.safeText(content.senderName)).append(" ")
                    .append("通过 [幸运锦鲤] ").append(" ")
                    .append("送出").append(" ").append(StringUtils2.safeText(content.giftInfo.name)).append(" ")
                    .append("×").append(String.valueOf(content.giftInfo.num)).append("，价值 ").append(String.valueOf(content.giftInfo.getGiftValue())).append("星币！");
            if (content.senderId != GlobalUser.getUserId()) {
                builder.append(" ").append("我也要玩");
                SpannableString image = BitmapSpanHelper.createIconSpan(context, darkTheme ? R.drawable.fx_im_enter_light : R.drawable.fx_im_enter_dark, FONT_SIZE);
                builder.append(" ").append(image).append(" ");
            }
        }

        holder.textView.setText(builder);

        applyTextStyle(holder.textView);
        holder.textView.setHighlightColor(context.getResources().getColor(R.color.fx_transparent));

        if (content.winFlag != 1) {
            return;
        }

        String iconPath = content.giftInfo.icon;
        // Request the 64px variant of the gift icon
        if (!TextUtils.isEmpty(iconPath) && iconPath.contains("{size}")) {
            iconPath = iconPath.replace("{size}", String.valueOf(64));
        }
        // Replaces the text built above with a version that inlines the gift icon. A null bitmap
        // falls back to the default gift resource.
        ImageLoader.with2(context).buildRequest(iconPath).addListener(new ImageLoadCallback() {
            @Override
            public void onResult(Object o) {
                applyBitmap((Bitmap) o);
            }

            public void applyBitmap(Bitmap b) {

                SpannableString image = null;
                SpannableStringBuilder oldBuilder = holder.builder;
                oldBuilder.clear();
                TextPaint textPaint = holder.textView.getPaint();
                if (b != null) {
                    image = BitmapSpanHelper.createIconSpan(new BitmapDrawable(appContext.getResources(), b), textPaint);
                } else {
                    image = BitmapSpanHelper.createIconSpan(appContext, R.drawable.fx_gift_room_default, textPaint);
                }

                if (content.rId != LiveRoomInOneStaticCache.getRoomId3()) {
                    oldBuilder.append("恭喜").append(" ").append(StringUtils2.safeText(content.senderName)).append(" ")
                            .append("在").append(" ")
                            .append(StringUtils2.safeText(content.starName)).append(" ")
                            .append("直播间通过 [幸运锦鲤 ] 中获得")
                            .append(" ").append(StringUtils2.safeText(content.giftInfo.name)).append(" ")
                            .append(image).append(" ").append("×").append(String.valueOf(content.giftInfo.num)).append("，价值 ").append(String.valueOf(content.giftInfo.getGiftValue())).append("星币！").append(" ").append("去沾沾运气");
                    SpannableString image2 = BitmapSpanHelper.createIconSpan(context, darkTheme ? R.drawable.fx_im_enter_light : R.drawable.fx_im_enter_dark, FONT_SIZE);
                    oldBuilder.append(" ").append(image2).append(" ");
                } else {
                    oldBuilder.append("恭喜").append(" ").append(StringUtils2.safeText(content.senderName)).append(" ")
                            .append("通过 [幸运锦鲤 ]").append(" ")
                            .append("送出").append(" ").append(StringUtils2.safeText(content.giftInfo.name)).append(" ")
                            .append(image).append(" ")
                            .append("×").append(String.valueOf(content.giftInfo.num)).append("，价值 ").append(String.valueOf(content.giftInfo.getGiftValue())).append("星币！");
                    if (content.senderId != GlobalUser.getUserId()) {
                        oldBuilder.append(" ").append("我也要玩");
                        SpannableString image2 = BitmapSpanHelper.createIconSpan(context, darkTheme ? R.drawable.fx_im_enter_light : R.drawable.fx_im_enter_dark, FONT_SIZE);
                        oldBuilder.append(image2);
                    }
                }
                holder.textView.setText(oldBuilder);
                applyTextStyle(holder.textView);
                holder.textView.setHighlightColor(context.getResources().getColor(R.color.fx_transparent));
            }
        }).load();
        // The tag holds the Content, not the whole message, which is why the click check tests for
        // KoiGiftWinMsg.Content.
        holder.textView.setTag(bu.content);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                if (v.getTag() == null || !(v.getTag() instanceof KoiGiftWinMsg.Content)) {
                    return;
                }
                KoiGiftWinMsg.Content c = (KoiGiftWinMsg.Content) v.getTag();
                // In this room, a viewer who is not the sender can open the box. In another room,
                // a winning message opens the star room dialog instead.
                if (c.rId == LiveRoomInOneStaticCache.getRoomId3()) {
                    if (c.senderId != GlobalUser.getUserId()) {
                        requestOpenBox((int) c.boxId);
                        FortuneStatistics.reportQuickSendGiftBtnShowOnce(context);
                    }
                } else {
                    if (c.winFlag == 1) {
                        FortuneStatistics.reportOtherRoomSuccessToLookClick(context);
                        showStarRoomDialog(c);
                    }
                }
            }
        });
    }


    /**
     * Posts a GiftSendEvent whose eventType carries the box id. A missing context or a box id of 0
     * does nothing. A logged-out user is sent to login, and no event is posted.
     */
    private void requestOpenBox(int boxId) {
        if (context == null || boxId == 0) {
            return;
        }
        boolean hasLogin = GlobalUser.isLogin();
        if (!hasLogin) {
            AppFacade.startLogin(context);
            return;
        }
        GiftSendEvent event = new GiftSendEvent(true);
        event.eventType = boxId;
        event.needRefresh = false;
        EventBus2.getInstance().post(event);
    }

    private RankListener rankListener;


    private void showStarRoomDialog(final KoiGiftWinMsg.Content content) {
        if (content == null) {
            return;
        }
        DialogUtils.showConfirmDialog(context, String.format("\u662f\u5426\u524d\u5f80 %s \u76f4\u64ad\u95f4\uff1f", StringUtils2.format(content.starName)),
                "", "", new DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        dialog.dismiss();
                        try {
                            if (content.kId == 0 || content.rId == 0)
                                return;
                            MobileLiveRoomListEntity entity = LiveRoomEntityFactory.create(content.kId, content.rId, "", "");
                            long lastKugouId = com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getKugouId();
                            long lastRoomId = com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getRoomId();
                            LiveRoomType lastRoomType = com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.MOBILE ? LiveRoomType.MOBILE : LiveRoomType.PC;
                            String lastNickName = com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getStarNickName();
                            String lastAvatar = com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getUserLogo();
                            if (com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
                                lastNickName = OfficialChannelHelper.getCurrentChannel().getChannelName();
                                lastAvatar = OfficialChannelHelper.getCurrentChannel().getChannelPicture();
                            }
                            ((Activity) context).finish();
                            FALiveRoomRouter.obtain()
                                    .setLastRoomKugouId(lastKugouId)
                                    .setLastRoomId(lastRoomId)
                                    .setLastRoomType(lastRoomType)
                                    .setLastRoomNickName(lastNickName)
                                    .setLastRoomAvatar(lastAvatar)
                                    .setLiveRoomListEntity(entity)
                                    .enter(context);
                            FortuneStatistics.reportConfirmToOtherRoomClick(context, true);
                        } catch (Exception ignored) {

                        }
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        dialog.dismiss();
                        FortuneStatistics.reportConfirmToOtherRoomClick(context, false);
                    }
                });
        FortuneStatistics.reportConfirmToOtherRoomShow(context);
    }


    private void bindSystemBroadcast(BaseViewerHolder holder, final SystemBroadcastMsg msg) {
        if (msg == null || msg.content == null || msg.content.data == null || holder == null) {
            return;
        }

        final SpannableStringBuilder mBuilder = holder.titleText;
        mBuilder.clearSpans();
        mBuilder.clear();
        if (msg.content.extType == 3) {
            if (msg.content.data.winFlag != 0) {
                return;
            }
            mBuilder.append(msg.content.data.content);
            if (msg.content.data.senderId != GlobalUser.getKugouId()) {
                mBuilder.append(" ").append("");
                int resource = R.drawable.chat_link_arrow_dark;
                if (!darkTheme) {
                    resource = R.drawable.chat_link_arrow_light;
                }
                SpannableString spannableString = BitmapSpanHelper.createIconSpan(context, resource, 11);
                mBuilder.append(" ").append(spannableString).append(" ");
            }
            FortuneStatistics.reportResultMessageShow(context);
        } else if (msg.content.data.boxGiftId > 0) {
            mBuilder.append(msg.content.data.content);
            mBuilder.append("");
            int resource = R.drawable.chat_link_arrow_dark;
            if (!darkTheme) {
                resource = R.drawable.chat_link_arrow_light;
            }
            SpannableString spannableString = BitmapSpanHelper.createIconSpan(context, resource, 11);
            mBuilder.append(" ").append(spannableString).append(" ");
        } else {
            if ("1".equals(msg.content.data.inRoomShow)) {
                mBuilder.append("");
            } else {
                mBuilder.append("");
            }
            mBuilder.append(msg.content.data.content);
            if (!TextUtils.isEmpty(msg.content.data.appLinkType) && !msg.content.data.appLinkType.equals("0")) {

                int resource = R.drawable.chat_link_arrow_light;
                if (darkTheme) {
                    resource = R.drawable.chat_link_arrow_dark;
                }
                SpannableString spannableString = BitmapSpanHelper.createIconSpan(context, resource, 11);
                mBuilder.append(" ").append(spannableString).append(" ");
            }
            if ("1".equals(msg.content.data.appLinkType) && msg.content.data.appLink != null && msg.content.data.appLink.contains("bizname=cfys")) {
                StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_zaiti_broadcast_show", FortuneStatistics.buildCommonParams());
            }
        }

        if (holder.contentText != null) {
            holder.contentText.setVisibility(View.GONE);
        }

        holder.setFullWidth(false);

        // 消息过长时截断显示，并附加展开按钮
        if (SysMsgFoldHelper.isFoldEnabled() && !"1".equals(msg.content.data.inRoomShow) && msg.isFold) {
            final int mxLine = SysMsgFoldHelper.getFoldLine();
            final int width = DisplayUtils.getScreenWidth(appContext) - DisplayUtils.dip2px(appContext, 118f);

            if (dynamicHelper.isMultiLine(width, mBuilder, mxLine)) {
                final SpannableStringBuilder extendString = buildIconText(holder, "", R.drawable.chat_expand_icon);

                float extendWidth = dynamicHelper.measureTextWidth(extendString);
                float availableTextWidth = width * mxLine - extendWidth;
                if (AppLog.isLoggable()) {
                    AppLog.debug("mobilelive.adapter.ChatAdapter", "width : " + width + " , mxLine = " + mxLine + " , extendWidth = " + extendWidth + " , availableTextWidth = " + availableTextWidth);
                }

                CharSequence ellipsizeStr = TextUtils.ellipsize(mBuilder, holder.nameView.getPaint(), availableTextWidth, TextUtils.TruncateAt.END);
                if (AppLog.isLoggable()) {
                    AppLog.debug("mobilelive.adapter.ChatAdapter", "ellipsizeStr 's width = " + dynamicHelper.measureTextWidth(ellipsizeStr));
                    AppLog.debug("mobilelive.adapter.ChatAdapter", "ellipsizeStr: " + ellipsizeStr);
                }
                if (ellipsizeStr.length() < mBuilder.length() && holder.contentText != null) {

                    mBuilder.clear();
                    mBuilder.append(ellipsizeStr);
                    holder.contentText.setText(extendString);
                    holder.contentText.setVisibility(View.VISIBLE);
                    if (mxLine == 1) {
                        holder.setFullWidth(true);
                    }
                }
            }
        }

        holder.nameView.setText(mBuilder);
        applyTextStyle(holder.nameView);
        applyTextStyle(holder.contentText);

        holder.nameView.setTag(msg.content.data);
        if (holder.contentText != null) {
            holder.contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    msg.isFold = !msg.isFold;
                    notifyDataSetChanged();
                }
            });
        }
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.tryAcquire()) {
                    return;
                }
                if (v.getTag() != null && v.getTag() instanceof SystemBroadcastMsg.Content.Data) {
                    SystemBroadcastMsg.Content.Data data = (SystemBroadcastMsg.Content.Data) v.getTag();
                    if (msg.content.extType == 3) {
                        if (msg.content.data.winFlag != 0 || msg.content.data.senderId == GlobalUser.getKugouId()) {
                            return;
                        }
                        requestOpenBox((int) data.boxGiftId);
                        FortuneStatistics.reportResultMessageToPlayClick(context);
                        return;
                    }
                    if ("1".equals(data.appLinkType)) {
                        if (!TextUtils.isEmpty(data.appLink)) {
                            DorvatiaRouter.openUrl(context, msg.content.data.appLink);
                            if (msg.content.data.appLink.contains("bizname=cfys")) {
                                StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_zaiti_broadcast_click",
                                        FortuneStatistics.buildCommonParams());
                            }
                        }
                    } else if ("2".equals(data.appLinkType)) {
                        openLinkedRoom(data.appRoomId, data.appRoomType, data.kugouId);
                    } else if ("3".equals(data.appLinkType)) {
                        openCollectionPage(data.appCllectionId, data.appCllectionTitle, data.appTopicNums);
                    } else if ("4".equals(data.appLinkType)) {
                        openFeaturePage(data.specialCllectionId);
                    } else if (data.boxGiftId > 0) {
                        String actionUrl = FxConfigManager.getInstance().getConfigValue(HttpRequestType.BLIND_BOX_URL);
                        if (TextUtils.isEmpty(actionUrl)) {
                            actionUrl = AppConfig.getH5Host() + "/cterm/blind_box/m/views/index.html?overlay=0&type=half&gravity=bottom&width=100&height=90&boxGiftId=";
                        }
                        actionUrl += data.boxGiftId;
                        WebDialogParams webDialogParams = WebDialogParams.parseParamsByUrl(actionUrl, com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getWebDialogFlag());
                        webDialogParams.display = 1;
                        EventBus2.getDefault().post(new GetCommonWebUrlEvent(actionUrl, webDialogParams));
                    }
                }
            }
        });
    }


    /**
     * 打开房间
     */
    private void openLinkedRoom(String roomId, String type, String kugouId) {
        if (context == null) {
            return;
        }

        try {
            int roomType = Integer.parseInt(type);
            long roomNumber = Long.parseLong(roomId);
            long kugouNumber = Long.parseLong(kugouId);
            if (kugouNumber == 0 && roomType == 2) {
                return;
            }
            long lastRoomId = com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getRoomId();
            long lastKugouId = com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getKugouId();
            boolean lastRoomMobile = com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.MOBILE;
            String lastNickName = com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getStarNickName();
            String lastAvatar = com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getUserLogo();
            if (com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
                lastNickName = OfficialChannelHelper.getCurrentChannel().getChannelName();
                lastAvatar = OfficialChannelHelper.getCurrentChannel().getChannelPicture();
            }
            if (roomType == 1 || roomType == 2 || roomType == 4) {
                ((Activity) context).finish();
                MobileLiveRoomListEntity entity = LiveRoomEntityFactory.create(kugouNumber, roomNumber, "", "");
                FALiveRoomRouter.obtain()
                        .setLiveRoomListEntity(entity)
                        .setRefer(1101)
                        .setLiveRoomType(roomType == 2)
                        .setLastRoomId(lastRoomId)
                        .setLastRoomKugouId(lastKugouId)
                        .setLastRoomType(lastRoomMobile ? LiveRoomType.MOBILE : LiveRoomType.PC)
                        .setLastRoomAvatar(lastAvatar)
                        .setLastRoomNickName(lastNickName)
                        .setFAKeySource(Source.KAN_HEADLINE)
                        .enter(context);
            } else if(roomType == 3) {
                ((Activity) context).finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void openFeaturePage(String targetId) {
        if (context == null) {
            return;
        }
        try {
            int targetType = Integer.parseInt(targetId);
            if (targetType == 1) {
                DorvatiaRouter.openSpecialEntry(context);
            } else if (targetType == 2) {
                DorvatiaRouter.openSpecialEntryWithParam(context, "");
            } else if (targetType == 3) {
                DorvatiaRouter.openSpecialEntryWithFlag(context, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void openCollectionPage(String colectionId, String title, String topicNums) {
        if (context == null) {
            return;
        }
        try {
            int isAlbum = Integer.parseInt(topicNums);
            if (isAlbum == 1) {
                DorvatiaRouter.openAlbumCollection((Activity) context, Integer.parseInt(colectionId), title);
            } else {
                DorvatiaRouter.openCollection((Activity) context, Integer.parseInt(colectionId), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void bindStorageTicket(BaseViewerHolder holder, final MobileKugouliveStorageTicketMsg ticket) {
        if (ticket == null || ticket.content == null || holder == null) {
            return;
        }
        final SpannableStringBuilder mBuilder = holder.titleText;
        mBuilder.clearSpans();
        mBuilder.clear();
        mBuilder.append(ticket.content.contentMsg);
        holder.nameView.getPaint();
        int resource = R.drawable.chat_link_arrow_dark;
        if (!darkTheme) {
            resource = R.drawable.chat_link_arrow_light;
        }
        SpannableString spannableString = BitmapSpanHelper.createIconSpan(context, resource, 11);
        mBuilder.append(" ").append(spannableString);
        holder.nameView.setText(mBuilder);
        applyTextStyle(holder.nameView);
        holder.nameView.setHighlightColor(context.getResources().getColor(R.color.chat_highlight_color));
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(ticket.content.mobileUrl)) {
                    DorvatiaRouter.openUrl(context, ticket.content.mobileUrl);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }


    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }


    public void setItemClickListener(FansGroupListener fansGroupHelper) {
        this.fansGroupHelper = fansGroupHelper;
    }


    public void setEntityListener(com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerEventListener.Callback2<MobileSocketEntity> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public void setHeaderListener(FansChatListener headerListener) {
        this.headerListener = headerListener;
    }


    public void setFooterListener(ChatMsgListener footerListener) {
        this.footerListener = footerListener;
    }


    public void setAvatarListener(AdapterListener listener) {
        this.listener = listener;
    }


    public void setWidgetListener(WidgetListener itemHelper) {
        this.itemHelper = itemHelper;
    }


    public void setRoomListener(com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.room.RoomListener roomListener) {
        this.roomListener = roomListener;
    }


    public void setGiftListener(GiftListener fansTeamListener) {
        this.fansTeamListener = fansTeamListener;
    }


    @Override
    public int getItemViewType(int position) {
        return getMsgType(messages.get(position));
    }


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

    private static final int MAX_MESSAGE_COUNT = 100;

    public boolean active = false;


    /**
     * Only a logged-in viewer can match. The numeric user id is compared as a string with the id
     * in the message.
     */
    private boolean isSelfRankMsg(GuardRankMsg guardRankMsg) {
        if (guardRankMsg == null || guardRankMsg.content == null) {
            return false;
        }
        if (!GlobalUser.isLoggedIn()) {
            return false;
        }
        return String.valueOf(GlobalUser.getUserId()).equals(guardRankMsg.content.userId);
    }


    public List<MobileSocketEntity> getMessages() {
        return messages;
    }


    /**
     * With type 0 the batch is appended at the end. With any other type it goes in front of the
     * current last message, or at index 0 when the list is empty. Trimming runs before insertion,
     * so its removal notice comes before the insert notice.
     */
    public void addMessages(List<MobileSocketEntity> messages, boolean notifyDataset, int type) {
        if (messages == null) {
            return;
        }
        if (this.messages == null) {
            this.messages = new LinkedList<>();
        }

        int preSize = this.messages.size();
        // Oldest entries are dropped before adding. For example, 95 held and 10 arriving gives 5
        // removed, leaving 90 plus 10.
        trimOldMessages(messages.size(), notifyDataset);

        if (type == 0) {
            this.messages.addAll(messages);
        } else {
            // Any other type inserts the new messages before the last one
            int insertIndex = this.messages.size() - 1;
            if (insertIndex < 0) {
                insertIndex = 0;
            }
            this.messages.addAll(insertIndex, messages);
        }
        if (notifyDataset) {
            if (type == 0) {
                notifyItemRangeInserted(preSize, messages.size());
            } else {
                // Mirrors the insert position used above. With one held message the batch lands at
                // index 0.
                int insertIndex = preSize - 1;
                if (insertIndex < 0) {
                    insertIndex = 0;
                }
                notifyItemRangeInserted(insertIndex, messages.size());
            }
        }
    }


    /**
     * Replaces the newest entry in place and refreshes only that row. Callers need at least one
     * held message, because List.set on an empty list throws.
     */
    public void replaceLastMessage(MobileSocketEntity message) {
        if (message == null) {
            return;
        }
        if (this.messages == null) {
            this.messages = new LinkedList<>();
        }
        int insertIndex = this.messages.size() - 1;
        if (insertIndex < 0) {
            insertIndex = 0;
        }
        this.messages.set(insertIndex, message);
        notifyItemChanged(this.messages.size() - 1);
    }


    // Drops the oldest messages so that adding count new ones keeps at most MAX_MESSAGE_COUNT
    private void trimOldMessages(int count, boolean notifyDataset) {
        // Counts how many old entries must go. With 30 held and 120 arriving it is 50. That is at
        // least the list size, so everything is cleared and 30 removals are notified.
        int allowedCount = count + messages.size() - MAX_MESSAGE_COUNT;
        if (allowedCount > 0) {
            // The batch itself is never cut, so a batch larger than MAX_MESSAGE_COUNT leaves the
            // list above that limit.
            int end = allowedCount < messages.size() ? allowedCount
                    : messages.size();
            if (allowedCount < messages.size()) {
                ArrayList<MobileSocketEntity> removed = new ArrayList<MobileSocketEntity>(
                        messages.subList(0, end));
                messages.removeAll(removed);
            } else {
                messages.clear();
            }
            if (notifyDataset) {
                notifyItemRangeRemoved(0, end);
            }
        }
    }


    public void removeMessage(MobileSocketEntity message) {
        if (messages == null) {
            return;
        }
        // indexOf returns -1 for a message not in the list, and removeMessageAt ignores that.
        removeMessageAt(messages.indexOf(message));
    }


    public void removeMessageAt(int index) {
        if (messages == null) {
            return;
        }
        if (index >= 0 && index < messages.size()) {
            messages.remove(index);
            notifyItemRemoved(index);
        }
    }


    /**
     * Unlike clearMessages, this also turns enabled off and drops accompanyInfo.
     */
    public void resetAll() {
        enabled = false;
        if (messages != null) {
            messages.clear();
            notifyDataSetChanged();
        }
        if (accompanyInfo != null) {
            accompanyInfo = null;
        }
    }


    public void clearMessages() {
        if (messages != null) {
            messages.clear();
            notifyDataSetChanged();
        }
    }



    public void setGuardListener(GuardHelper guardHelper) {
        this.guardHelper = guardHelper;
    }


    public void setMessageListener(ViewerActionListener actionListener) {
        this.ceremonyHelper = actionListener;
    }


    private void bindGuardMsg(final GuardHolder holder, final GuardMsg msg) {
        if (msg == null || msg.content == null || holder == null) {
            return;
        }

        GuardMsg.Content content = msg.content;
        final boolean clickable;
        String anchorName = LiveRoomInOneStaticCache.getNickName();
        long currUserId = 0;
        // An id that cannot be parsed leaves currUserId at 0, so the message is shown as someone
        // else's.
        try {
            currUserId = Long.parseLong(content.userid);
        } catch (Exception e) {
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The viewer's own purchase shows a confirmation and has no entry link.
        if (currUserId > 0 && currUserId == GlobalUser.getUserId()) {
            builder.append("已成功开通对").append(anchorName).append(String.valueOf(content.days))
                    .append("天的").append(msg.isBigGuard ? "守护" : "豆粉").append("，现在可以享受专属特权啦");
            clickable = false;
        } else if (content.sendername == null) {
            return;
        } else {
            builder.append("恭喜");
            builder.append(content.sendername).append("成为直播间").append(anchorName)
                    .append("的").append(msg.isBigGuard ? "守护" : "豆粉");

            // The open link is offered only to viewers who lack the advertised status. A guard
            // message requires not being a guard. A fan message requires being neither a guard nor
            // a fan.
            if (msg.isBigGuard && !LiveRoomInOneStaticCache.isCurrentUserGuard()) {
                clickable = true;
                builder.append("，马上去开通");
            } else if (!msg.isBigGuard && !LiveRoomInOneStaticCache.isCurrentUserGuard()
                    && !LiveRoomInOneStaticCache.isCurrentUserFans()) {
                clickable = true;
                builder.append("，马上去开通");
            } else {
                clickable = false;
            }
        }
        holder.textView.setVisibility(View.VISIBLE);
        // Clickable messages end with the open-entry icon in the theme's variant.
        if (clickable) {
            holder.textView.getPaint();
            int resId = darkTheme ? ResourceIds.DrawableRes.guardOpenEntryDark : ResourceIds.DrawableRes.guardOpenEntryLight;
            SpannableString span = BitmapSpanHelper.createIconSpan(context, resId, 11);
            builder.append(" ");
            builder.append(span);
        }
        holder.textView.setText(builder);
        applyTextStyle(holder.textView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The helper is read from the holder at click time, so clicks before a helper is
                // set do nothing.
                GuardHelper helper = holder.helper;
                if (helper != null && clickable) {
                    helper.onGuardMsgClick(msg);
                    GuardEntranceReporter.report(context, 1);
                }
            }
        });
    }


    private void bindGuardEntity(GuardMsgViewHolder holder, MobileSocketEntity entity) {
        if (entity == null || holder == null) {
            return;
        }
        if (entity instanceof GuardCustomMsg) {
            GuardCustomMsg customMsg = (GuardCustomMsg) entity;
            // Custom notices made only of digits are not shown.
            if (TextUtils.isDigitsOnly(customMsg.noticeMsg)) {
                return;
            }
            holder.bindCustomMsg(customMsg, darkTheme);
        } else if (entity instanceof GuardRankMsg) {
            GuardRankMsg rankMsg = (GuardRankMsg) entity;
            holder.bindRankMsg(rankMsg, darkTheme);
        }
    }


    private void bindGuardOpenEntity(GuardMsgViewHolder holder, MobileSocketEntity entity) {
        if (holder == null) {
            return;
        }
        if (entity instanceof GuardOpenMsg) {
            GuardOpenMsg opMsg = (GuardOpenMsg) entity;
            holder.bindOpenMsg(opMsg, darkTheme);
        }

    }


    private void bindPkActionMsg(final HelperHolder holder, MobilePKActionMsg entity, boolean thumbActive) {
        if (entity == null || entity.content == null || holder == null) {
            return;
        }

        // The holder's builder is reused across binds, so both spans and text are cleared first.
        SpannableStringBuilder builder = holder.textBuilder;

        builder.clearSpans();
        builder.clear();

        final MobilePKActionMsg.Content content = entity.content;

        // Type 3 carries a castle PK payload as JSON in ext. Only its chat message is shown, with
        // thumbActive choosing the active or normal colours. It returns early, skipping the user
        // names and the red/blue side background below. When no chat message can be read, the row
        // is left untouched.
        if (content.messageType == 3) {
            String chatMessage = null;
            String ext = content.ext;
            if (!StringUtils2.isEmpty((CharSequence) ext)) {
                CastlePkAddVotesData data = (CastlePkAddVotesData) JsonUtils.fromJson(ext,
                        (Type) CastlePkAddVotesData.class);
                if (data != null) {
                    chatMessage = data.getChatMessage();
                }
            }
            if (!StringUtils2.isEmpty((CharSequence) chatMessage)) {
                holder.textView.setText(chatMessage);
                if (thumbActive) {
                    holder.bgView.setBackgroundResource(ResourceIds.DrawableRes.castlePkMsgBgActive);
                    holder.textView.setTextColor(appContext.getResources().getColor(ResourceIds.ColorIds.castlePkTextActive));
                } else {
                    holder.bgView.setBackgroundResource(ResourceIds.DrawableRes.castlePkMsgBgNormal);
                    holder.textView.setTextColor(appContext.getResources().getColor(ResourceIds.ColorIds.castlePkTextNormal));
                }
                applyTextStyle(holder.textView);
                holder.textView.setHighlightColor(context.getResources().getColor(ResourceIds.ColorIds.msgHighlight));
            }
            return;
        }

        // Colours are set on the helpers before their name text is pulled into the builder.
        holder.textView.setTextColor(ColorUtils2.getColor(ResourceIds.ColorIds.pkActionText));
        holder.bgView.setBackgroundResource(ResourceIds.DrawableRes.pkActionMsgBg);

        holder.leftHelper.setUser(content.userId, content.nickName);
        holder.leftHelper.setNameColor(appContext.getResources().getColor(ResourceIds.ColorIds.pkActionText));

        holder.rightHelper.setUser(content.starKugouId, content.starNickName);
        holder.rightHelper.setNameColor(appContext.getResources().getColor(ResourceIds.ColorIds.pkActionText));

        // Add-votes type 1 shows the anchor's charged extra votes and a link to the rules page.
        // Taps are throttled to one per 500 ms.
        if (content.addVotesType == 1) {
            builder.append(BitmapSpanHelper.createIconSpan(context,
                    ResourceIds.DrawableRes.pkNoticeIcon, 14)).append(" ");
            builder.append("主播").append(" ");

            builder.append(holder.rightHelper.getNameText());
            builder.append(" ").append("蓄力加票").append(" ");

            builder.append(String.format("%s票", Long.valueOf(content.votes)));
            builder.append(" ").append("了解蓄力加票规则>>");

            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (context != null && ClickThrottle.tryAcquire500ms()) {
                        DorvatiaRouter.showBrowserPage(context, FAConstant.getRuleDetailsUrl());
                    }
                }
            });
        } else {
            // Gift messages first show a default gift icon. The image request below rebuilds the
            // same text when it finishes.
            final String url = ImageUrlUtils.buildUrl(
                    appContext, content.image);
            builder.append(holder.leftHelper.getNameText());
            builder.append(" ").append("送给").append(" ");
            builder.append(holder.rightHelper.getNameText());
            builder.append(" ").append(entity.content.giftName).append(" ");
            builder.append(BitmapSpanHelper.createIconSpan(
                    appContext, ResourceIds.DrawableRes.giftDefaultIcon, 14));
            builder.append(" ").append("×").append(" ").append(String.valueOf(content.giftNum));
            builder.append("，价值").append(String.valueOf(content.coin)).append("星币");


            ImageLoader.with2(context)
                    .load(url)
                    .callback(new ImageLoadCallback() {
                        @Override
                        public void onResult(Object result) {
                            onBitmapLoaded((Bitmap) result);
                        }

                        // On success the loaded gift image replaces the default icon. On failure
                        // the text is rebuilt without any icon. Both paths write into the holder's
                        // shared builder and text view when the result arrives.
                        public void onBitmapLoaded(Bitmap bitmap) {
                            SpannableStringBuilder textBuilder = holder.textBuilder;
                            textBuilder.clear();
                            textBuilder.append(holder.leftHelper.getNameText());
                            textBuilder.append(" ").append("送给").append(" ");
                            textBuilder.append(holder.rightHelper.getNameText());
                            if (bitmap != null) {
                                textBuilder.append(" ").append(content.giftName).append(" ");
                                textBuilder.append(BitmapSpanHelper.createIconSpan(appContext, new BitmapDrawable(appContext.getResources(), bitmap), 14)).append(" ");
                            } else {
                                textBuilder.append(" ").append(content.giftName).append(" ");
                            }
                            textBuilder.append("×").append(" ").append(String.valueOf(content.giftNum));
                            textBuilder.append("，价值").append(String.valueOf(content.coin)).append("星币");
                            holder.textView.setText(textBuilder);
                            holder.textView.setHighlightColor(context.getResources().getColor(ResourceIds.ColorIds.msgHighlight));
                        }
                    }).request();

        }
        holder.textView.setText(builder);
        applyTextStyle(holder.textView);
        holder.textView.setHighlightColor(context.getResources().getColor(ResourceIds.ColorIds.msgHighlight));
        // This replaces the pkActionMsgBg background set earlier. The master side gets the red
        // background, the other side blue.
        if (content.master) {
            holder.bgView.setBackgroundResource(ResourceIds.DrawableRes.pkRedMsgBg);
        } else {
            holder.bgView.setBackgroundResource(ResourceIds.DrawableRes.pkBlueMsgBg);
        }

    }


    private void bindMysteryTips(MysteriousGiftHolder holder, MobileSocketEntity entity) {
        if (entity == null || holder == null || !(entity instanceof MysteryTipsMsg)) {
            return;
        }
        MysteryTipsMsg msg = (MysteryTipsMsg) entity;
        // An empty tip leaves the holder showing its previous text.
        if (msg == null || msg.content == null || TextUtils.isEmpty(msg.content.msg)) {
            return;
        }
        holder.guideText.setText(msg.content.msg);
        applyTextStyle(holder.guideText);
    }


    private void bindXunbaoTips(TreasureHuntHolder holder, MobileSocketEntity entity) {
        if (entity == null || holder == null || !(entity instanceof XunbaoCritTipsMsg)) {
            return;
        }
        XunbaoCritTipsMsg msg = (XunbaoCritTipsMsg) entity;
        if (msg == null || msg.content == null || TextUtils.isEmpty(msg.content.msg)) {
            return;
        }
        holder.guideText.setText(msg.content.msg);
        applyTextStyle(holder.guideText);
    }


    private void bindPkVoteEnd(ContentHolder holder, ArtPkEndRealSingVoteMsg msg) {
        if (msg == null || msg.content == null || holder == null) {
            return;
        }
        SpannableStringBuilder builder = holder.textBuilder;
        builder.clear();
        // isMain decides whether master is taken as is or inverted. isMain true with master true
        // gives the master side. isMain false with master false also gives the master side.
        boolean isMasterSing = (msg.content.isMain ? msg.content.master : !msg.content.master);
        if (isMasterSing) {
            builder.append(msg.content.masterTips);
            holder.bgView.setBackgroundResource(ResourceIds.DrawableRes.pkRedMsgBg);
        } else {
            builder.append(msg.content.competitorTips);
            holder.bgView.setBackgroundResource(ResourceIds.DrawableRes.pkBlueMsgBg);
        }
        holder.textView.setText(builder);
        applyTextStyle(holder.textView);
        holder.textView.setHighlightColor(context.getResources().getColor(ResourceIds.ColorIds.msgHighlight));
    }


    private void bindFirstVoteGift(EventHolder holder, PkVoteGiftFirstMsg msg) {
        if (msg == null || msg.content == null || holder == null) {
            return;
        }
        SpannableStringBuilder builder = holder.textBuilder;
        builder.clear();
        builder.append(BitmapSpanHelper.createIconSpan(context,
                ResourceIds.DrawableRes.pkFirstVoteIcon, 14));
        builder.append(" ").append("恭喜").append(" ").append(msg.content.nickName).append(" ");
        // Team wording and background follow the viewer's side from the static cache, not any
        // field of the message.
        if (LiveRoomInOneStaticCache.isRedSide()) {
            builder.append("成为本场红队贡献第1名");
        } else {
            builder.append("成为本场蓝队贡献第1名");
        }
        SpannableString span = BitmapSpanHelper.createIconSpan(context,
                ResourceIds.DrawableRes.msgMoreArrow, 11);
        builder.append(" ").append(span);
        holder.textView.setText(builder);
        applyTextStyle(holder.textView);
        holder.textView.setHighlightColor(context.getResources().getColor(ResourceIds.ColorIds.msgHighlight));
        if (LiveRoomInOneStaticCache.isRedSide()) {
            holder.bgView.setBackgroundResource(ResourceIds.DrawableRes.pkRedMsgBg);
        } else {
            holder.bgView.setBackgroundResource(ResourceIds.DrawableRes.pkBlueMsgBg);
        }
    }


    private void bindPkStart(BaseViewerHolder holder, PkStartMsg msg) {
        if (msg == null || holder == null) {
            return;
        }
        // The team battle label needs both match type 4 and the clan PK switch. Otherwise the
        // talent PK label is shown, including when content is null.
        if (msg.content != null && msg.content.matchType == 4 && FAConstant.isClanPkOpen()) {
            holder.nameView.setText("团战进行中");
        } else {
            holder.nameView.setText("才艺PK进行中");
        }
        applyTextStyle(holder.nameView);
    }


    private void bindBoxNotice(BaseViewerHolder holder, ArtPkBoxNoticeMsg msg) {
        // Missing or empty notices leave the tips text unchanged.
        if (holder == null || msg == null || msg.content == null || TextUtils.isEmpty(msg.content.notice)) {
            return;
        }
        holder.nameView.setText(msg.content.notice);
        applyTextStyle(holder.nameView);
    }


    private void bindBoxNoticeExt(ArtPkGuideHolder holder, ArtPkBoxNoticeExtMsg msg) {
        if (holder == null || msg == null || msg.content == null || TextUtils.isEmpty(msg.content.noticeExt)) {
            return;
        }
        SpannableStringBuilder textBuilder = holder.textBuilder;
        textBuilder.clear();
        // Layout is notice icon, text, then the more-arrow icon. The background follows the
        // viewer's side, as for first-vote messages.
        textBuilder.append(BitmapSpanHelper.createIconSpan(context,
                ResourceIds.DrawableRes.pkNoticeIcon, 14)).append(" ");
        textBuilder.append(msg.content.noticeExt);
        SpannableString span = BitmapSpanHelper.createIconSpan(context,
                ResourceIds.DrawableRes.msgMoreArrow, 11);
        textBuilder.append(" ").append(span);
        holder.guideText.setText(textBuilder);
        applyTextStyle(holder.guideText);
        holder.guideText.setHighlightColor(context.getResources().getColor(ResourceIds.ColorIds.msgHighlight));
        if (LiveRoomInOneStaticCache.isRedSide()) {
            holder.bgView.setBackgroundResource(ResourceIds.DrawableRes.pkRedMsgBg);
        } else {
            holder.bgView.setBackgroundResource(ResourceIds.DrawableRes.pkBlueMsgBg);
        }
    }

    protected int badgeColor;


    private void bindArtPkEnd(TextSelectHolder holder, ArtPkEndMsg msg) {
        if (msg == null || msg.content == null || holder == null) {
            return;
        }
        applyItemStyle(holder.bgView, holder.textView);
        SpannableStringBuilder complex = holder.textBuilder;
        // Holders are recycled, so the shared builder must be emptied before text is appended.
        complex.clear();
        boolean isWin = false;
        // Only result codes 101 and 102 decide the outcome, and they read the master flag in
        // opposite ways. Any other code leaves isWin false, so the text reads as a loss.
        if (msg.content.result == 101) {
            isWin = msg.content.master;
        } else if (msg.content.result == 102) {
            isWin = !msg.content.master;
        }
        // This action gets the short text. Every other action also names the chief fan.
        if ("NO_LINKS_PK_END".equals(msg.content.actionId)) {
            if (isWin) {
                complex.append("恭喜").append(" ").append(LiveRoomInOneStaticCache.getNickName()).append(" ").append("获得本场胜利！");
            } else {
                complex.append("本场比赛").append(" ").append(LiveRoomInOneStaticCache.getNickName()).append(" ").append("失败");
            }
        } else {
            complex.append("本场比赛").append(" ").append(LiveRoomInOneStaticCache.getNickName()).append(" ").append(isWin ? "胜利，" : "失败，对方").append("首席粉丝为").append(" ").append(msg.content.chiefFansNickName).append(" ").append("，拥有选择惩罚方式的特权");
        }
        // This runs after applyItemStyle and replaces both the background and the text colour it
        // set, so these resources are what is shown.
        if (darkTheme) {
            holder.bgView.setBackgroundResource(R.drawable.msg_bg_dark);
            holder.textView.setTextColor(appContext.getResources().getColor(R.color.msg_text_dark));
        } else {
            holder.bgView.setBackgroundResource(R.drawable.msg_bg_light);
            holder.textView.setTextColor(appContext.getResources().getColor(R.color.msg_text_light));
        }
        holder.textView.setText(complex);
        applyTextStyle(holder.textView);
    }


    private void bindGuildPkGiftGuide(PkGuideHolder holder, GuildPkGiftGuideMsg msg) {
        if (msg == null || msg.content == null || holder == null) {
            return;
        }
        SpannableStringBuilder complex = holder.textBuilder;
        complex.clear();
        complex.append(BitmapSpanHelper.createIconSpan(context, R.drawable.icon_guild_pk, 14)).append(" ");
        // pkType 1 is shown as 排位赛 and any other value as 友谊赛.
        complex.append(String.format("主播正在进行团战%s，%s，快快送礼吧", msg.content.pkType == 1 ? "排位赛" : "友谊赛", FAConstant.getClanPkChatText()));
        SpannableString sp = BitmapSpanHelper.createIconSpan(context, R.drawable.icon_guild_pk_gift_more, 11);
        complex.append(" ").append(sp);
        holder.guideText.setText(complex);
        applyTextStyle(holder.guideText);
        holder.guideText.setHighlightColor(context.getResources().getColor(R.color.msg_highlight));

        // altBackground is decided by the holder, not by the message or the theme.
        if (holder.showGuide) {
            holder.bgView.setBackgroundResource(R.drawable.guild_pk_guide_bg_alt);
        } else {
            holder.bgView.setBackgroundResource(R.drawable.guild_pk_guide_bg);
        }
    }


    private void bindGuildPkMvp(ContentHolder holder, final GuildPkMvpMsg msg, final Callback2<MobileSocketEntity> listener) {
        if (msg == null || msg.content == null || holder == null) {
            return;
        }
        SpannableStringBuilder complex = holder.textBuilder;
        complex.clear();
        // clear() alone can leave an inclusive span from the last bind in place, where it would
        // stretch over the new text, so every span is dropped here as well.
        complex.clearSpans();
        complex.append(BitmapSpanHelper.createIconSpan(context, R.drawable.icon_guild_pk_mvp, 14)).append(" ");
        complex.append("恭喜").append(" ").append(msg.content.nickName).append(" ").append("成为本场团战");
        if (msg.content.pkType == 1) {
            complex.append("排位赛");
        } else {
            complex.append("友谊赛");
        }
        complex.append("MVP，共获").append(String.valueOf(msg.content.votes)).append("票！点击去围观");
        SpannableString sp = BitmapSpanHelper.createIconSpan(context, darkTheme ? R.drawable.icon_arrow_dark : R.drawable.icon_arrow_light, 11);
        complex.append(" ").append(sp);
        // One colour span covers the whole text, the image spans included. It is inclusive at both
        // ends.
        complex.setSpan(new ForegroundColorSpan(highlightColor), 0, complex.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        holder.textView.setText(complex);
        applyTextStyle(holder.textView);
        holder.textView.setHighlightColor(context.getResources().getColor(R.color.msg_highlight));

        holder.bgView.setBackgroundResource(darkTheme ? R.drawable.msg_bg_dark : R.drawable.msg_bg_light);
        // The listener is replaced on every bind and holds this bind's msg.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // The callback fires only for a positive roomId while hosted in the live room
            // activity. Anywhere else the click does nothing.
            if (msg.content.roomId > 0 && context instanceof FALiveRoomInOneActivity) {
                if (listener != null) {
                    listener.onResult2(msg);
                }
            }
            }
        });
    }


    private void bindGuildPkResult(UserCardHolder holder, GuildPkResultMsg msg) {
        if (msg == null || msg.content == null || holder == null) {
            return;
        }
        holder.scoreLeft.setText(String.format("团战%s赛", msg.content.pkType == 1 ? "排位" : "友谊"));
        // Red's winning rounds come first, then blue's, with three spaces between. For example, 2
        // and 1 gives "2   1".
        holder.scoreRight.setText(String.format("%d   %d", msg.content.redClanWinRound, msg.content.blueClanWinRound));
        holder.nameLeft.setText(msg.content.redClanName);
        holder.nameRight.setText(msg.content.blueClanName);
        GuildPkResultMsg.Content c = msg.content;
        boolean redUserLogo = c.redClanStatus == 1;
        boolean blueUserLogo = c.blueClanStatus == 1;
        // INVISIBLE rather than GONE keeps both the roles row and the icon taking up space, so the
        // layout width stays the same whichever one shows.
        holder.bgView.setVisibility(redUserLogo ? View.INVISIBLE : View.VISIBLE);
        holder.avatarLeft.setVisibility(redUserLogo ? View.VISIBLE : View.INVISIBLE);

        holder.divider.setVisibility(blueUserLogo ? View.INVISIBLE : View.VISIBLE);
        holder.avatarRight.setVisibility(blueUserLogo ? View.VISIBLE : View.INVISIBLE);

        // A failure on the red side skips the blue side too. The exception is only printed, and
        // the text styling below still runs.
        try {
            loadClanIcons(true, c, holder.avatarLeft, holder.badgeLeft);
            loadClanIcons(false, c, holder.avatarRight, holder.badgeRight);
        } catch (Exception e) {
            e.printStackTrace();
        }

        applyTextStyle(holder.scoreLeft);
        applyTextStyle(holder.nameLeft);
        applyTextStyle(holder.nameRight);
        applyTextStyle(holder.scoreRight);
    }


    /**
     * isLeft selects the red clan's fields, otherwise the blue clan's. A null content, icon view
     * or view array makes this a no-op.
     */
    private void loadClanIcons(boolean isLeft, GuildPkResultMsg.Content c, RoundedImageView iconInGroup, ImageView[] imageViews) {
        if (c == null
                || iconInGroup == null
                || imageViews == null)
            return;
        // a clan with status 1 shows its clan icon, otherwise the avatars of its members
        boolean inGroup = isLeft ? c.redClanStatus == 1 : c.blueClanStatus == 1;
        if (inGroup) {
            String clanIcon = isLeft ? c.redClanIcon : c.blueClanIcon;
            ImageLoader.with(context).load(clanIcon).into(iconInGroup);

        } else {
            List<GuildPkRoleEntity> entities = c.roles;
            // Avatars are matched to roles by index. One role entry carries both a red and a blue
            // logo, and isLeft picks which one is used.
            for (int i = 0; i < imageViews.length; i++) {
                ImageView icon = imageViews[i];
                if (icon == null) {
                    continue;
                }
                // Views past the end of the role list, or with a null role, still get a load call
                // with an empty URL. Every non-null view is therefore rebound.
                String logoUrl = "";
                if (entities != null && entities.size() > i) {
                    GuildPkRoleEntity entity = entities.get(i);
                    if (entity != null) {
                        logoUrl = isLeft ? entity.redUserLogo : entity.blueUserLogo;
                    }
                }
                // Avatars are requested resized to 100x100.
                logoUrl = ImageUrlHelper.resize(logoUrl, "100x100");
                ImageLoader.with(context)
                        .load(logoUrl)
                        .circle()
                        .placeholder(R.drawable.default_avatar)
                        .border(DisplayUtils.dip2px(context, 1.0F), context.getResources().getColor(R.color.avatar_border))
                        .into(icon);
            }
        }
    }


    /**
     * The text and the statistics type both branch first on msgType and then on popupType.
     */
    private void bindStarDiamond(CardHolder holder, final StarDiamondMsg msg) {
        if (msg == null || msg.content == null || holder == null) {
            return;
        }
        // This builds a new builder on each bind instead of reusing the holder's builder.
        SpannableStringBuilder complex = new SpannableStringBuilder();
        // msgType 4 shows the king badge and gets no trailing arrow icon. Every other type hides
        // the badge and ends with the icon.
        if (msg.content.msgType == 4) {
            holder.kingBadge.setVisibility(View.VISIBLE);
            complex.append("恭喜").append(msg.content.nickName).append("星钻上月榜排名第一，荣登“星钻王者”！");
        } else {
            holder.kingBadge.setVisibility(View.GONE);
            if (msg.content.msgType == 3) {
                complex.append("您的星钻积分等多项特权即将于").append(msg.content.lostDate)
                        .append("逾期，前往星钻俱乐部查看详情");
            } else {
                if (msg.content.popupType == 4) {
                    complex.append("亲爱的小主，您只需再送价值")
                            .append(msg.content.coin)
                            .append("星币礼物，即可成为星钻会员，即享丰富专属特权！");
                } else {
                    complex.append("恭喜").append(" ").append(msg.content.nickName);
                    if (msg.content.popupType == 3) {
                        complex.append(" 点亮星钻俱乐部特权，当前等级为星钻");
                    } else if (msg.content.popupType == 2) {
                        complex.append(" 在星钻俱乐部成功升级为星钻");
                    } else if (msg.content.popupType == 1) {
                        complex.append("加入星钻俱乐部，当前等级为星钻");
                    }
                    // Level 99 is shown as 王者 instead of a number. For example, 5 shows as "星钻5".
                    complex.append(msg.content.starvipLevel == 99 ? "王者" : String.valueOf(msg.content.starvipLevel));
                    complex.append("，前往了解更多专属特权");
                }
            }
            SpannableString str = BitmapSpanHelper.createIconSpan(context, R.drawable.icon_star_diamond_more, 10);
            complex.append(" ").append(" ").append(str);
        }
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat clicks are dropped before any page opens or any event is sent.
                if (!ClickThrottle.canClick()) {
                    return;
                }
                if (msg.content.msgType == 4) {
                    // msgType 4 opens the last-month rank page under the star VIP URL. Every other
                    // type opens the URL itself.
                    DorvatiaRouter.openWebPage(context, FAConstant.getStarVipUrl() + "/rank/lastMonth", "", true, false, true);
                } else {
                    DorvatiaRouter.openWebPage(context, FAConstant.getStarVipUrl(), "", true, false, true);
                }
                // card type reported to statistics; -1 is not reported
                int type = 4;
                // msgType 3 keeps type 4. msgType 4 maps to 6, and popupType 3, 2, 1 and 4 map to
                // 3, 5, 2 and 7.
                if (msg.content.msgType != 3) {
                    if (msg.content.msgType == 4) {
                        type = 6;
                    } else if (msg.content.popupType == 3) {
                        type = 3;
                    } else if (msg.content.popupType == 2) {
                        type = 5;
                    } else if (msg.content.popupType == 1) {
                        type = 2;
                    } else if (msg.content.popupType == 4) {
                        type = 7;
                    } else {
                        type = -1;
                    }
                }
                if (type != -1) {
                    StatisticsEvents.onEvent(context, "fx_goldlord_liveroom_card_click", String.valueOf(type));
                }
            }
        });

        holder.textView.setText(complex);
        applyTextStyle(holder.textView);
    }


    /**
     * Null arguments make this a no-op. The text colour comes from textColor2 rather than from a
     * resource.
     */
    private void applyItemStyle(View view, TextView textView) {
        if (view == null || textView == null) {
            return;
        }
        textView.setTextColor(textColor2);
        if (!darkTheme) {
            // setBackground exists only from API 16. Older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(appContext.getResources().getDrawable(R.drawable.msg_item_bg_light));
            } else {
                view.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.msg_item_bg_light));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(appContext.getResources().getDrawable(R.drawable.msg_item_bg_dark));
            } else {
                view.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.msg_item_bg_dark));
            }
        }
    }


    /**
     * Like applyItemStyle, but it uses the message backgrounds and takes the text colour from
     * resources.
     */
    private void applyDefaultStyle(View view, TextView textView) {
        if (view == null || textView == null) {
            return;
        }
        if (!darkTheme) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(appContext.getResources().getDrawable(R.drawable.msg_bg_light));
            } else {
                view.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.msg_bg_light));
            }
            textView.setTextColor(appContext.getResources().getColor(R.color.msg_text_light));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(appContext.getResources().getDrawable(R.drawable.msg_bg_dark));
            } else {
                view.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.msg_bg_dark));
            }
            textView.setTextColor(appContext.getResources().getColor(R.color.msg_text_dark));
        }
    }



    private void bindAlbumCrowdfunding(BaseViewerHolder holder, final AlbumCrowdfundingMsg msg) {
        if (msg == null || msg.content == null || holder == null) {
            return;
        }
        SpannableStringBuilder _text = holder.titleText;
        _text.clearSpans();
        _text.clear();
        final AlbumCrowdfundingMsg.Content content = msg.content;
        TextPaint paint = holder.nameView.getPaint();
        // A supportType other than 1 or 2 leaves resId at 0. getString then throws, the catch
        // below swallows it, and the text holds only the icon.
        int resId = 0;
        if (content.supportType == 1) {
            resId = content.arrangeFinish ? R.string.album_crowdfunding_arrange_finished : R.string.album_crowdfunding_arrange;
        } else if (content.supportType == 2) {
            resId = R.string.album_crowdfunding_gift;
        }
        try {
            // The same four arguments go, in this order, to all three string resources.
            _text.append(appContext.getString(resId, content.fansNickname,
                    content.giftNum, content.giftName, content.coin));
        } catch (Exception e) {
            e.printStackTrace();
        }
        int dres = LiveRoomInOneStaticCache.isAltIconStyle() ? R.drawable.icon_album_crowdfunding_alt : R.drawable.icon_album_crowdfunding;
        SpannableString str = BitmapSpanHelper.createIconSpan(context, dres, paint);
        _text.append(" ").append(str).append(" ");
        holder.nameView.setText(_text);
        applyTextStyle(holder.nameView);

        // The click handler reads the content from this tag rather than from msg, so it always
        // acts on whatever was bound to this view last.
        holder.nameView.setTag(msg.content);
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.canClick()) {
                    return;
                }
                if (v.getTag() != null && v.getTag() instanceof AlbumCrowdfundingMsg.Content) {
                    AlbumCrowdfundingMsg.Content c = (AlbumCrowdfundingMsg.Content) v.getTag();
                    if (!TextUtils.isEmpty(c.mobileCrowFundingLink)) {
                        // When jumping is blocked, the click is ignored silently.
                        if (LiveRoomInOneStaticCache.isJumpBlocked()) {
                            return;
                        }
                        // Room and star ids are appended to the link before it is opened.
                        RequestParamsCompat params = new RequestParamsCompat();
                        params.put("roomId", LiveRoomInOneStaticCache.getRoomId());
                        params.put("starId", LiveRoomInOneStaticCache.getStarId());
                        params.put("starKugouId", LiveRoomInOneStaticCache.getStarKugouId());
                        String url = RequestInfoUtils.appendParams(c.mobileCrowFundingLink, params);
                        DorvatiaRouter.openUrl(context, url);
                    }
                }
            }
        });
    }

    private static final int MSG_RIGHT_MARGIN = 10;

    private ToggleCallback anListener;

    private GameVideoListener agListener;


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
        SpannableString spannable = BitmapSpanHelper.createIconSpan(context, drawableId, 11);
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
        SpannableString spannable = BitmapSpanHelper.createIconSpan(appContext, drawableId, 14);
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
        SpannableString spannable = BitmapSpanHelper.createIconSpan(appContext, drawableId, 14);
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
        SpannableString spannable = BitmapSpanHelper.createIconSpan(context, drawableId, 11);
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
            TextStyleHelper.applyTextStyle(darkTheme, holder.valueView);
        } catch (Exception e) {
        }
    }


    /**
     * In the host app the holder is treated as a BaseViewerHolder and gets plain announcement
     * text. Otherwise it is a download-guide card, delegated to PkDownloadGuideViewHolder or drawn
     * on a BadgeHolder. Wrong holder types throw on the cast, and the catch below absorbs that.
     */
    private void bindPkAdditionMessage(BaseMessageHolder holder, PKAdditionConfigMsg msg) {
        if (msg == null || msg.content == null || holder == null) {
            return;
        }
        try {
            if (AppRuntime.isDorvatiaApp()) {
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
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    GradientDrawable drawable = (GradientDrawable) h.backgroundView.getDrawable();
                    int defColor1 = appContext.getResources().getColor(R.color.fa_pk_guide_bg_start);
                    // Empty colour strings skip parsing and use the resource default. That same
                    // default is also passed to parseColor.
                    int color1 = !TextUtils.isEmpty(msg.content.backgroud_color_1)
                            ? ColorUtils2.parseColorOrDefault(msg.content.backgroud_color_1, defColor1) : defColor1;
                    int defColor2 = appContext.getResources().getColor(R.color.fa_pk_guide_bg_end);
                    int color2 = !TextUtils.isEmpty(msg.content.backgroud_color_2)
                            ? ColorUtils2.parseColorOrDefault(msg.content.backgroud_color_2, defColor2) : defColor2;
                    drawable.setColors(new int[]{color1, color2});
                }
                // The text colour changes only when one is supplied. Otherwise the view keeps its
                // current colour, including one set by an earlier bind.
                if (!TextUtils.isEmpty(msg.content.announce_text_color)) {
                    int def = appContext.getResources().getColor(R.color.fa_pk_guide_text);
                    h.contentText.setTextColor(ColorUtils2.parseColorOrDefault(msg.content.announce_text_color, def));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    GradientDrawable background = (GradientDrawable) h.nameText.getBackground();
                    int defColor1 = appContext.getResources().getColor(R.color.fa_pk_guide_button_start);
                    int color1 = !TextUtils.isEmpty(msg.content.button_color_1)
                            ? ColorUtils2.parseColorOrDefault(msg.content.button_color_1, defColor1) : defColor1;
                    int defColor2 = appContext.getResources().getColor(R.color.fa_pk_guide_button_end);
                    int color2 = !TextUtils.isEmpty(msg.content.button_color_2)
                            ? ColorUtils2.parseColorOrDefault(msg.content.button_color_2, defColor2) : defColor2;
                    background.setColors(new int[]{color1, color2});
                }
                if (!TextUtils.isEmpty(msg.content.button_text_color)) {
                    int def = appContext.getResources().getColor(R.color.fa_pk_guide_button_text);
                    h.nameText.setTextColor(ColorUtils2.parseColorOrDefault(msg.content.button_text_color, def));
                }
                TextStyleHelper.applyTextStyle(darkTheme, h.nameText);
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
            SpannableString spannable = BitmapSpanHelper.createIconSpan(context, resId, 11);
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
            SpannableString spannable = BitmapSpanHelper.createIconSpan(context, resId, 11);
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

    private TimeoutListener aqListener;

    private ToggleListener apListener;

    private RedPacketClickListener akListener;

    private AwardClickListener aiListener;


    private void bindFansPackageMsg(BaseViewerHolder holder,final FansPackageChatEntity entity) {
        if (holder == null || entity == null || entity.getContent() == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int richLevel = entity.getContent().getSenderRichLevel();
        // The rich level icon is shown only for levels above 2, and only when it is not hidden.
        // Bitmap mode takes precedence over the simplified room style, which takes precedence over
        // the drawable span.
        if (richLevel > 2) {
            if (!com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.isRichLevelHidden()) {
                if (com.zaltatro.dorvatia.allinone.adapter.FactoryProvider.isBitmapRichLevelEnabled()) {
                    Bitmap bitmap = com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils.getRichLevelBitmap(this.context, richLevel, holder.nameView, com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.dip2px(this.context, 14.0f));
                    builder.append(com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper.createIconSpan(bitmap, new ChatTagSpanInfo("RICHLEVEL", this.accompanyInfo))).append(" ");
                } else if (com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerBadgeHelper.isSimplifyEnabledForRoom()) {
                    LevelListDrawable levelDrawable = com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils.getRichLevelDrawable(this.context, richLevel);
                    com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerBadgeHelper.appendRichLevelIcon(this.context, this.appContext, richLevel, builder, levelDrawable, 14, this.accompanyInfo);
                } else {
                    Drawable drawable = com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils.getRichLevelDrawable(this.context, richLevel);
                    // Levels of 30 and above use the resource span. The drawable fetched above is
                    // used only for lower levels.
                    if (richLevel >= 30L) {
                        ChatTagSpanInfo spanInfo = new ChatTagSpanInfo("RICHLEVEL", this.accompanyInfo);
                        builder.append(com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper.createIconSpan(this.appContext, com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils.getRichLevelResId(this.context, richLevel), 14, (com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.ImageSpanClickHelper.ImageClickListener) spanInfo)).append(" ");
                    } else {
                        ChatTagSpanInfo spanInfo = new ChatTagSpanInfo("RICHLEVEL", this.accompanyInfo);
                        builder.append(com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper.createIconSpan(this.appContext, drawable, 14, spanInfo)).append(" ");
                    }
                }
            }
        }
        // The badge needs mystic status 0, a non-empty badge name, a room without the simplified
        // style, and the medal-show switch on.
        if (entity.getContent().getSenderMysticStatus() == 0 && !TextUtils.isEmpty(entity.getContent().getBadgeName())&& !com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerBadgeHelper.isSimplifyEnabledForRoom()) {
            if (com.zaltatro.dorvatia.allinone.common.constant.FAConstant.fansclubChatAreaCallerMedalShow()) {
                SpannableString badgeText = new SpannableString(entity.getContent().getBadgeName());
                // Text appended after the badge therefore does not
                // take on the badge style.
                badgeText.setSpan(com.zaltatro.dorvatia.allinone.common.utils.BadgeSpanUtils.createBadgeSpan(this.context, 14), 0, badgeText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(badgeText).append(" ");
            }
        }
        builder.append(" ");
        builder.append(entity.getContent().getSenderUserNickName());
        builder.append(" ");
        // The coin value goes straight into the sentence, so a coin of 100 reads
        // "发了一个100星币的召集令红包，粉团成员赶紧领红包哦~".
        builder.append("发了一个" + entity.getContent().getCoin() + "星币的召集令红包，粉团成员赶紧领红包哦~");
        // A movement method is needed for the clickable rich level span to receive touches.
        holder.nameView.setMovementMethod(com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.MovementHelper.getInstance());
        holder.nameView.setText(builder);
        applyTextStyle(holder.nameView);
    }


    private void bindTeamPacketOpenMsg(BaseViewerHolder holder,final com.zaltatro.dorvatia.allinone.watch.bossteam.liveroom.chat.TeamPacketOpenMsg msg) {
        if (holder == null || msg == null || msg.content == null) {
            return;
        }
        holder.nameView.setMovementMethod(com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.MovementHelper.getInstance());
        // The holder is captured here because the load finishes later, off this call, and the text
        // is set on whatever this holder is bound to at that time.
        final BaseViewerHolder holderRef = holder;
        com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader.with2(this.context).buildRequest(msg.content.giftImage).setCallback(new com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback() {
            @Override
            public void onResult(Object obj) {
                showGiftBitmap((android.graphics.Bitmap) obj);
            }

            @Override
            public void onError(boolean z) {
                super.onError(z);
                // When the callback reports true, nothing is rebuilt, and the view keeps whatever
                // text it already had.
                if (z) {
                    return;
                }
                SpannableStringBuilder builder = new SpannableStringBuilder();
                if (msg.content.senderMysticStatus == 0 && !TextUtils.isEmpty(msg.content.badgeName) && com.zaltatro.dorvatia.allinone.common.constant.FAConstant.fansclubChatAreaCallerMedalShow()) {
                    SpannableString badgeText = new SpannableString(msg.content.badgeName);
                    badgeText.setSpan(com.zaltatro.dorvatia.allinone.common.utils.BadgeSpanUtils.createBadgeSpan(ViewerMessageAdapter.this.context, 14), 0, badgeText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.append(badgeText).append(" ");
                }
                builder.append(msg.content.nickName);
                builder.append("抢到了 " + msg.content.giftName + "×" + msg.content.giftNum);
                holderRef.nameView.setText(builder);
                ViewerMessageAdapter.this.applyTextStyle(holderRef.nameView);
            }

            public void showGiftBitmap(android.graphics.Bitmap bitmap) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                if (msg.content.senderMysticStatus == 0 && !TextUtils.isEmpty(msg.content.badgeName) && com.zaltatro.dorvatia.allinone.common.constant.FAConstant.fansclubChatAreaCallerMedalShow()) {
                    SpannableString badgeText = new SpannableString(msg.content.badgeName);
                    badgeText.setSpan(com.zaltatro.dorvatia.allinone.common.utils.BadgeSpanUtils.createBadgeSpan(ViewerMessageAdapter.this.context, 14), 0, badgeText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.append(badgeText).append(" ");
                }
                builder.append(msg.content.nickName);
                builder.append("抢到了 ");
                // A null bitmap falls back to the gift name as plain text, so the line still reads
                // sensibly.
                if (bitmap != null) {
                    builder.append(com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper.createIconSpan(ViewerMessageAdapter.this.context, (Drawable) new android.graphics.drawable.BitmapDrawable(ViewerMessageAdapter.this.context.getResources(), bitmap), 14));
                } else {
                    builder.append(msg.content.giftName);
                }
                builder.append(" ×" + msg.content.giftNum);
                holderRef.nameView.setText(builder);
                ViewerMessageAdapter.this.applyTextStyle(holderRef.nameView);
            }
        }).start();
    }


    private void bindWealthGodRobbingMsg(BaseViewerHolder holder, WealthGodRobbingSuccessMsg.Content content) {
        if (holder == null || content == null) {
            return;
        }
        // A null or empty nickname becomes "". Nickname "A" with luckyCoin 100 gives "恭喜 A 抢到 100
        // 星币".
        String nickName = "";
        if (!TextUtils.isEmpty(content.nickName)) {
            nickName = content.nickName;
        }
        int coin = content.luckyCoin;
        String text = String.format("恭喜 %1$s 抢到 %2$d 星币", nickName, coin);
        holder.nameView.setText(text);
        applyTextStyle(holder.nameView);
    }


    private void bindConnectMicMsg(BaseViewerHolder holder,ConnectMicMsg msg) {
        if (holder != null && msg != null) {
            // The message content is shown as is, with no badge or icon.
            holder.nameView.setText(msg.getMessageContent());
            applyTextStyle(holder.nameView);
        }
    }


    private void bindTopicNoticeMsg(BaseViewerHolder holder,final TopicNoticeMsg msg) {
        if (holder == null || msg == null) {
            return;
        }
        // titleText is a buffer shared by the holder and is cleared before every bind.
        holder.titleText.clear();
        holder.titleText.append(msg.getNoticeStr(this.appContext));
        // Views are recycled, so a finished notice must clear the listener. Otherwise a click
        // would still fire the handler left by an earlier message.
        if (!msg.isFinishType()) {
            int resId = !this.darkTheme ? ResourceIds.DrawableRes.Hj : ResourceIds.DrawableRes.Hi;
            SpannableString imgSpan = com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper.createIconSpan(this.context, resId, 11);
            holder.titleText.append(" ").append(imgSpan).append(" ");
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item click listener may be unset, in which case clicks do nothing.
                    if (itemClickListener != null) {
                        itemClickListener.onResult2(msg);
                    }
                }
            });
        } else {
            holder.nameView.setOnClickListener(null);
        }
        holder.nameView.setText(holder.titleText);
        applyTextStyle(holder.nameView);
    }


    private void bindChatComplainMsg(BaseViewerHolder holder,final MobileChatComplainMsg msg) {
        if (holder == null || msg == null || msg.msg == null) {
            return;
        }
        holder.titleText.clear();
        holder.titleText.append(msg.msg);
        // The icon is chosen by theme. The star card message uses the same pair, while the [img]
        // path and topic notices use the Hi/Hj pair.
        int resId = !this.darkTheme ? ResourceIds.DrawableRes.AS : ResourceIds.DrawableRes.AT;
        SpannableString imgSpan = com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper.createIconSpan(this.context, resId, 11);
        holder.titleText.append(" ").append(imgSpan).append(" ");
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onResult2(msg);
                }
            }
        });
        holder.nameView.setText(holder.titleText);
        applyTextStyle(holder.nameView);
    }


    private void bindStarCardGameMsg(SelectableHolder holder, final StarCardGameMsg msg) {
        if (msg == null || msg.content == null || holder == null) {
            return;
        }
        SpannableStringBuilder nameSpan = holder.textBuilder;
        // The builder belongs to the holder and is reused across binds, so spans and text from the
        // previous message are both removed first.
        nameSpan.clearSpans();
        nameSpan.clear();
        // Any exception here, such as a null msg or a url array shorter than the gaps, is caught.
        // The text appended up to that point is still shown below.
        try {
            String str = msg.content.msg;
            if (str.contains("[img]")) {
                String[] parts = str.split("\\[img\\]");
                appendTextWithImages(this.appContext, nameSpan, holder.textView, parts, msg.content.imgList);
            } else {
                nameSpan.append(str);
                nameSpan.append(" ");
                int resId = darkTheme ? ResourceIds.DrawableRes.AT : ResourceIds.DrawableRes.AS;
                nameSpan.append(com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper.createIconSpan(this.context, resId, 14));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.textView.setText(nameSpan);
        applyTextStyle(holder.textView);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.listener != null) {
                    holder.listener.onStarCardGameMsgClick(msg);
                }
            }
        });
        // The show event is logged only when some text was built, and only for the three listed
        // action ids. Other ids log nothing.
        if (!TextUtils.isEmpty(nameSpan)) {
            String id = msg.content.actionId;
            switch (id) {
                case "CARD_RARE":
                    com.zaltatro.dorvatia.allinone.common.bi.BiStatistics.onEvent(com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey.fx_card_pk_chat_push_show.getKey(), "2");
                    break;
                case "GAME_BOX":
                    com.zaltatro.dorvatia.allinone.common.bi.BiStatistics.onEvent(com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey.fx_card_pk_chat_push_show.getKey(), "4");
                    break;
                case "ANCHOR_CARD_BATTLE":
                    com.zaltatro.dorvatia.allinone.common.bi.BiStatistics.onEvent(com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey.fx_card_pk_chat_push_show.getKey(), "1");
                    break;
            }
        }
    }


    // Interleaves text parts with image spans; a null url gets a placeholder icon.
    private void appendTextWithImages(Context context, SpannableStringBuilder nameSpan, TextView textView, String[] parts, String[] imgUrls) {
        for (int i = 0; i < parts.length; i++) {
            nameSpan.append(parts[i]);
            if (i == parts.length - 1) {
                nameSpan.append(" ");
                int resId = darkTheme ? ResourceIds.DrawableRes.Hi : ResourceIds.DrawableRes.Hj;
                nameSpan.append(com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper.createIconSpan(context, resId, 11));
            } else {
                String url = imgUrls[i];
                if (url != null) {
                    nameSpan.append(" ");
                    EmojiDrawableHelper helper = new EmojiDrawableHelper();
                    Drawable drawable = helper.loadDrawable(context, textView, url);
                    ImageSpan imageSpan = new ImageSpan(drawable, 1);
                    nameSpan.append(" ");
                    // The image span covers only the single space just appended, so that one
                    // character is drawn as the image. Flag 1 for the ImageSpan is baseline
                    // alignment.
                    nameSpan.setSpan(imageSpan, nameSpan.length() - 1, nameSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    nameSpan.append(" ");
                } else {
                    nameSpan.append(" ");
                    nameSpan.append(com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper.createIconSpan(context, ResourceIds.DrawableRes.gB, 14));
                    nameSpan.append(" ");
                }
            }
        }
    }


    public void setAkListener(RedPacketClickListener akListener) {
        this.akListener = akListener;
    }


    public void setAiListener(AwardClickListener aiListener) {
        this.aiListener = aiListener;
    }


    public void setApListener(ToggleListener apListener) {
        this.apListener = apListener;
    }


    public void setAoListener(RankListener aoListener) {
        this.aoListener = aoListener;
    }


    public void setAnListener(ToggleCallback anListener) {
        this.anListener = anListener;
    }


    public void setAqListener(TimeoutListener aqListener) {
        this.aqListener = aqListener;
    }


    public void setXListener(ActionCallback xListener) {
        this.accompanyInfo = xListener;
    }


    public void refreshPendingBooking() {
        // The pending flag is cleared even when the user is logged out, so a logged-out call drops
        // the refresh rather than keeping it for later.
        if (needsBookingRefresh) {
            if (GlobalUser.isLoggedIn()) {
                fetchProgramStatus();
            }
            needsBookingRefresh = false;
        }
    }


    public void setAgListener(GameVideoListener agListener) {
        this.agListener = agListener;
    }


    private void fetchProgramStatus() {
        ProgramStatusProtocol protocol = new ProgramStatusProtocol(this.context);
        protocol.request(com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache.getRoomId(), GlobalUser.getUserId(), new com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ObjectCallback<ProgramInfoEntity>() {
            @Override
            public void onSuccess(ProgramInfoEntity entity) {
                updateProgramInfo(entity);
            }

            // Failures and network errors leave the current booking status unchanged.
            @Override
            public void onFail(Integer code, String msg) {
            }

            @Override
            public void onNetworkError() {
            }

            public void updateProgramInfo(ProgramInfoEntity entity) {
                // The result is ignored when no program is held, or when it belongs to a different
                // program. Only the booking status is copied, then every row is rebound.
                if (entity == null || programInfo == null) {
                    return;
                }
                if (entity.getProgramId() == programInfo.getProgramId()) {
                    programInfo.setBookStatus(entity.getBookStatus());
                    notifyDataSetChanged();
                }
            }
        });
    }


    public int getFirstItemType() {
        return this.firstItemType;
    }


    public int getThirdItemType() {
        return this.normalColor;
    }


    public int getSecondItemType() {
        return this.mode;
    }


    public int getFourthItemType() {
        return this.fourthItemType;
    }


    /**
     * Every bind finishes here so that the text colour matches the current theme.
     */
    private void applyTextStyle(TextView textView) {
        TextStyleHelper.applyTextStyle(this.darkTheme, textView);
    }


    private void bindFloatBottleEnterMsg(BaseViewerHolder holder, FloatBottleEnterEntity entity) {
        if (holder == null || entity == null || entity.content == null) {
            return;
        }
        final View view = holder.itemView;
        Resources resources = view.getResources();
        // The badge text is 9dp and the corners are 10dp. The background and text colours swap
        // between the dark and light themes.
        RoundBgDrawable drawable = new RoundBgDrawable(resources, "我要许愿", com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.dip2px(view.getContext(), 9.0f));
        drawable.setTextBold(true);
        drawable.setCornerRadius(com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils.dip2px(view.getContext(), 10.0f));
        if (this.darkTheme) {
            drawable.setColor(resources.getColor(ResourceIds.ColorIds.av));
            drawable.setTextColor(resources.getColor(ResourceIds.ColorIds.iw));
        } else {
            drawable.setColor(resources.getColor(ResourceIds.ColorIds.iw));
            drawable.setTextColor(resources.getColor(ResourceIds.ColorIds.bT));
        }
        holder.nameView.setText(SpannableTextBuilder
                .from(entity.content.content)
                .append(" ")
                .clickable(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // A logged-out user is sent to login instead of opening the page.
                        if (!GlobalUser.isLoggedIn()) {
                            DorvatiaRouter.startLogin(appContext);
                            return;
                        }
                        FloatBottleEnterWebHelper.openWeb(5);
                    }

                })
                .appendSpan(new com.zaltatro.dorvatia.allinone.common.widget.CenterImageSpan(drawable))
                .append(" ")
                .build());
        applyTextStyle(holder.nameView);
        // The highlight colour is set so that pressing the clickable badge uses this colour.
        holder.nameView.setHighlightColor(this.context.getResources().getColor(ResourceIds.ColorIds.it));
    }


    public void resetConsumeTime(int position) {
        // Positions outside the list are ignored.
        if (position < 0 || position >= this.messages.size()) {
            return;
        }
        MobileSocketEntity msg = this.messages.get(position);
        // Only chat messages that have content are affected. Their consume time is zeroed, and
        // just that row is rebound.
        if (msg instanceof MobileChatMsg) {
            MobileChatMsg.Content content = ((MobileChatMsg) msg).content;
            if (content == null) {
                return;
            }
            content.consumeTime = 0L;
            notifyItemChanged(position);
        }
    }

    protected int extraMode;

    private Context activityContext;


    /**
     * Click forwarder shared by several chat widgets. Every click callback hands the same key and
     * payload to the callback. The callback is held weakly, so a click after its owner is
     * collected does nothing. The payload is null when the two-argument constructor is used.
     */
    public static class ActionClickListener implements com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardIconHelper.OnIconClickListener,
            com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.RoomBadgeView.OnBadgeClickListener,
            com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.PlateView.PlateClickListener,
            com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.ChatIconView.OnIconClickListener,
            com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.ChatLabelView.OnLabelClickListener,
            com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.ChatTagView.OnTagClickListener,
            com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.ImageSpanClickHelper.ImageClickListener,
            com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.BadgeSpan.GiftListener {
        private String key;
        private Object payload;
        private WeakReference<ActionCallback> listenerRef;

        public ActionClickListener(String key, ActionCallback listener) {
            this.key = key;
            this.listenerRef = new WeakReference<>(listener);
        }

        public ActionClickListener(String key, ActionCallback listener, Object obj) {
            this.key = key;
            this.listenerRef = new WeakReference<>(listener);
            this.payload = obj;
        }

        @Override
        public void onImageClicked(View view) {
            WeakReference<ActionCallback> weakReference = this.listenerRef;
            if (weakReference != null) {
                ActionCallback callback = weakReference.get();
                if (callback != null) {
                    callback.onAction(this.key, this.payload);
                }
            }
        }

        @Override
        public void onBadgeClicked(View view) {
            onImageClicked(view);
        }

        @Override
        public void onIconClicked(View view) {
            WeakReference<ActionCallback> weakReference = this.listenerRef;
            if (weakReference != null) {
                ActionCallback callback = weakReference.get();
                if (callback != null) {
                    callback.onAction(this.key, this.payload);
                }
            }
        }

        @Override
        public void onLabelClicked(View view) {
            WeakReference<ActionCallback> weakReference = this.listenerRef;
            if (weakReference != null) {
                ActionCallback callback = weakReference.get();
                if (callback != null) {
                    callback.onAction(this.key, this.payload);
                }
            }
        }

        @Override
        public void onClicked(View view) {
            WeakReference<ActionCallback> weakReference = this.listenerRef;
            if (weakReference != null) {
                ActionCallback callback = weakReference.get();
                if (callback != null) {
                    callback.onAction(this.key, this.payload);
                }
            }
        }
    }


    public interface AdapterListener {
        void onEnterRoom(EnterRoomMsg enterRoomMsg);
    }


    public interface AwardClickListener {
        void onTextClick(String str);
    }


    public interface ActionCallback {
        void onAction(String str, Object obj);
    }


    public interface ToggleCallback {
        void onToggle(String str, boolean z, boolean z2);
    }


    public interface RankListener {
        void onViewerEvent();
    }


    /**
     * Span for a chat line's text. isNameClick picks which of the holder's two helpers runs. The
     * statistics report is sent even when the holder is gone, as long as the content and context
     * are still reachable.
     */
    private static class ChatContentSpan extends ClickableSpan {
        private WeakReference<Context> contextRef;
        private MobileChatMsg.Content content;
        private int color;
        private boolean isNameClick;
        private WeakReference<BubbleViewHolder> viewHolderRef;

        public ChatContentSpan(Context context, BubbleViewHolder viewHolder, MobileChatMsg.Content content, int i, boolean z) {
            this.contextRef = new WeakReference<>(context);
            this.viewHolderRef = new WeakReference<>(viewHolder);
            this.content = content;
            this.color = i;
            this.isNameClick = z;
        }

        /**
         * The helpers get a null view. Both helper calls depend on the holder still being
         * reachable through its weak reference.
         */
        @Override
        public void onClick(View v) {
            BubbleViewHolder viewHolder;
            WeakReference<BubbleViewHolder> weakReference = this.viewHolderRef;
            Context context = null;
            if (weakReference != null && (viewHolder = weakReference.get()) != null) {
                if (viewHolder.primaryHelper != null && this.isNameClick) {
                    viewHolder.primaryHelper.onClick(null);
                }
                if (viewHolder.secondaryHelper != null && !this.isNameClick) {
                    viewHolder.secondaryHelper.onClick(null);
                }
            }
            WeakReference<Context> weakReference2 = this.contextRef;
            if (weakReference2 != null) {
                context = weakReference2.get();
            }
            if (this.content != null && context != null) {
                // The report key depends on whether the sender is the current room's star.
                if (this.content.senderid == LiveRoomInOneStaticCache.getStarUserId()) {
                    ChatIconClickHelper.report(context, FAStatisticsKey.fx_liveroom_chat_starconten_click.getKey(), "");
                } else {
                    ChatIconClickHelper.report(context, FAStatisticsKey.fx_liveroom_chat_usercontent_click.getKey(), "");
                }
            }
        }

        /**
         * This replaces ClickableSpan's default link look with a fixed color and no underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(this.color);
            ds.setUnderlineText(false);
        }
    }


    public interface ChatMsgListener {
        void onChatMsgAction(MobileChatMsg mobileChatMsg, int i);
    }


    public interface FansChatListener {
        void onFansChatMsg(FansChatMsg fansChatMsg);

        void onFansTeamEntryClick();

        void onFansTeamClick();

        void onFansTeamPlateClick();
    }


    /**
     * A return of true means the long press was handled. A logged-out user is sent to login and
     * the press counts as handled.
     */
    private class ChatLongPressListener implements LongPressHelper.LongPressCheck {
        private RecyclerView.ViewHolder holder;

        ChatLongPressListener(RecyclerView.ViewHolder viewHolder) {
            this.holder = viewHolder;
        }

        @Override // com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LongPressHelper.LongPressCheck
        public boolean checkLongPress() {
            int adapterPosition;
            if (!GlobalUser.isLogin()) {
                AppFacade.startLogin(ViewerMessageAdapter.this.context);
                return true;
            }
            // A negative adapter position means the holder is no longer bound. The size check
            // covers a list that shrank since binding. Failing either check, or the throttle,
            // returns false.
            if (ClickThrottle.isClickAllowed() && ViewerMessageAdapter.this.actionListener != null && (adapterPosition = this.holder.getAdapterPosition()) >= 0 && adapterPosition < ViewerMessageAdapter.this.messages.size()) {
                MobileSocketEntity mobileSocketEntity = ViewerMessageAdapter.this.messages.get(adapterPosition);
                if (mobileSocketEntity instanceof MobileChatMsg) {
                    MobileChatMsg mobileChatMsg = (MobileChatMsg) mobileSocketEntity;
                    MobileChatMsg.Content content2 = mobileChatMsg.content;
                    if (content2 == null) {
                        return false;
                    }
                    // A long press on the user's own message, or on a sender whose identity is
                    // hidden, opens no card and returns false.
                    if (content2.senderid != GlobalUser.getUserId()) {
                        if (mobileChatMsg.sinfo != null && StarDiamondHelper.isMysticHidden(mobileChatMsg.sinfo.svip, mobileChatMsg.sinfo.svipl, mobileChatMsg.sinfo.ck)) {
                            return false;
                        }
                        StatisticsEvents.onEvent(ViewerMessageAdapter.this.context, FAStatisticsKey.fx_room_Username_Longpress.getKey(), LiveRoomInOneStaticCache.getRoomId() + "," + LiveRoomInOneStaticCache.getStarUserId());
                        ViewerMessageAdapter.this.actionListener.onReceiverCardClicked(content2.senderid, content2.senderkugouid, content2.senderrichlevel, content2.sendername, mobileChatMsg.ext, mobileChatMsg.extByteString);
                        return true;
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
    }


    public static class BadgeHolder extends BaseMessageHolder {
        ImageView backgroundView;
        ImageView iconView;
        TextView nameText;
        TextView contentText;

        public BadgeHolder(View itemView) {
            super(itemView);
            this.backgroundView = (ImageView) itemView.findViewById(R.id.aUD);
            this.iconView = (ImageView) itemView.findViewById(R.id.aUC);
            this.nameText = (TextView) itemView.findViewById(R.id.aUF);
            this.contentText = (TextView) itemView.findViewById(R.id.aUE);
        }
    }


    public interface GameVideoListener {
        void onGameVideoMsg(GameVideoSystemMsg gameVideoSystemMsg);
    }


    public interface GiftListener {
        void onRefresh();

        void onRefreshWithTag(String str);
    }


    public interface RedPacketClickListener {
        void onRedPacketClick(View view, int i, SendRedPacketMsg sendRedPacketMsg);
    }


    public interface TimeoutListener {
        void onTimeout();
    }


    /**
     * Only the first product in the list is shown. Null content or an empty list leaves the
     * holder's text as it was.
     */
    private void bindShopBuyProduct(BaseViewerHolder holder, ChatShopBuyProductMsg msg) {
        if (holder != null && msg != null && msg.content != null && msg.content.list.size() != 0) {
            final ChatShopBuyProductMsg.ProductList product = msg.content.list.get(0);
            View itemView = holder.itemView;
            Resources resources = itemView.getResources();
            // A space carries the icon span, and spaces around the product text keep it apart from
            // the icon and the button.
            SpannableTextBuilder.Builder builder = SpannableTextBuilder.with(" ")
                    .span(new DrawableSpan(this.activityContext,
                            this.darkTheme ? R.drawable.Fb : R.drawable.Fc)).append(" ").append(product.msg)
                    .append(" ");
            // The buy button is only shown when the product was not sent by the current user
            if (!GlobalUser.isLogin() || product.kugouId != GlobalUser.getKugouId()) {
                TextButtonDrawable buttonDrawable;
                // Type 1 gets one label at 43dp wide, and every other type gets the other label at
                // 54dp. The height stays at the drawable's intrinsic height.
                if (product.type == 1) {
                    buttonDrawable = new TextButtonDrawable(resources, "\u53bb\u8d2d\u4e70",
                            DisplayUtils.dp2px(itemView.getContext(), 9.0F));
                    buttonDrawable.setButtonSize(DisplayUtils.dp2px(itemView.getContext(), 43.0F), buttonDrawable.getIntrinsicHeight());
                } else {
                    buttonDrawable = new TextButtonDrawable(resources, "\u6211\u4e5f\u8981\u9001",
                            DisplayUtils.dp2px(itemView.getContext(), 9.0F));
                    buttonDrawable.setButtonSize(DisplayUtils.dp2px(itemView.getContext(), 54.0F), buttonDrawable.getIntrinsicHeight());
                }
                buttonDrawable.setBoldText(true);
                // A radius of half the height gives fully rounded ends. For example, an intrinsic
                // height of 40px gives a radius of 20px.
                buttonDrawable.setCornerRadius(buttonDrawable.getIntrinsicHeight() * 0.5F);
                if (this.darkTheme) {
                    buttonDrawable.setColor(resources.getColor(R.color.av));
                    buttonDrawable.setTextColor(resources.getColor(R.color.iw));
                } else {
                    buttonDrawable.setColor(resources.getColor(R.color.iw));
                    buttonDrawable.setTextColor(resources.getColor(R.color.bT));
                }
                // The click span and the button image sit on the same space, so tapping the button
                // runs this onClick. Login is checked again at tap time because the login state
                // may have changed since binding.
                builder.append(" ").span(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        if (!GlobalUser.isLogin()) {
                            DorvatiaRouter.gotoLogin(ViewerMessageAdapter.this.activityContext);
                            return;
                        }
                        ViewUtils2.openProduct(product.productId, false);
                    }
                }).span(new DrawableSpan(buttonDrawable)).append(" ");
            }
            holder.nameView.setText(builder.build());
            applyTextStyle(holder.nameView);
            // The highlight color sets how a pressed clickable span is tinted.
            holder.nameView.setHighlightColor(this.context.getResources().getColor(R.color.it));
        }
    }


    /**
     * The text is set only inside the image callback, on success or on error. Until the load
     * finishes, the holder shows whatever text it had before.
     */
    private void bindGiftOpenSuccess(final BaseViewerHolder holder, final BallonBoxOpenSuccessMsg msg) {
        if (holder != null && msg != null && msg.content != null && msg.content.chat != null) {
            ImageLoader.with(holder.itemView.getContext()).load(ImageUrlUtils.fixUrl(msg.content.chat.giftPic))
                    .callback(new ImageLoadCallback() {
                        @Override
                        public void onResult(Object result) {
                            // The result is cast straight to Bitmap, so the loader must deliver a
                            // Bitmap here.
                            onBitmapLoaded((Bitmap) result);
                        }

                        public void onBitmapLoaded(Bitmap bitmap) {
                            showContent(bitmap);
                        }

                        @Override
                        public void onError(boolean z) {
                            super.onError(z);
                            showContent(null);
                        }

                        private void showContent(Bitmap bitmap) {
                            // The builder is rebuilt from the raw content on every callback, so
                            // placeholders are replaced only once per call.
                            SpannableStringBuilder text = new SpannableStringBuilder(msg.content.chat.content);
                            // Each ${giftPic} placeholder becomes the gift icon, or a default icon when loading failed
                            Matcher matcher = Pattern.compile("\\$\\{giftPic\\}").matcher(text);
                            while (matcher.find()) {
                                SpannableString giftIcon = bitmap == null
                                        ? BitmapSpanHelper.createIconSpan(holder.itemView.getContext(), R.drawable.gB, 11)
                                        : BitmapSpanHelper.createIconSpan(holder.itemView.getContext(),
                                        new BitmapDrawable(holder.itemView.getContext().getResources(), bitmap), 11);
                                text.replace(matcher.start(), matcher.end(), giftIcon);
                            }
                            View itemView = holder.itemView;
                            SpannableTextBuilder.Builder builder = SpannableTextBuilder.with(text).append(" ");
                            // A null opener, or an opener who is the current user, gets no button.
                            // Unlike the shop message, being logged out does not hide it.
                            if (msg.content.opener != null
                                    && msg.content.opener.kugouId != GlobalUser.getKugouId()) {
                                Resources resources = itemView.getResources();
                                TextButtonDrawable buttonDrawable = new TextButtonDrawable(resources,
                                        "\u6211\u4e5f\u8981\u6233", DisplayUtils.dp2px(itemView.getContext(), 9.0F));
                                buttonDrawable.setBoldText(true);
                                buttonDrawable.setButtonSize(DisplayUtils.dp2px(itemView.getContext(), 54.0F), buttonDrawable.getIntrinsicHeight());
                                buttonDrawable.setCornerRadius(buttonDrawable.getIntrinsicHeight() * 0.5F);
                                if (ViewerMessageAdapter.this.darkTheme) {
                                    buttonDrawable.setColor(resources.getColor(R.color.av));
                                    buttonDrawable.setTextColor(resources.getColor(R.color.iw));
                                } else {
                                    buttonDrawable.setColor(resources.getColor(R.color.iw));
                                    buttonDrawable.setTextColor(resources.getColor(R.color.bT));
                                }
                                builder.append(" ").span(new ClickableSpan() {
                                    @Override
                                    public void onClick(View view) {
                                        if (!GlobalUser.isLogin()) {
                                            DorvatiaRouter.gotoLogin(ViewerMessageAdapter.this.activityContext);
                                            return;
                                        }
                                        // The tap itself only posts an event, and whoever listens
                                        // for ValueFlagEvent does the work.
                                        EventBus2.getDefault().post(new ValueFlagEvent(true));
                                    }
                                }).span(new DrawableSpan(buttonDrawable)).append(" ");
                            }
                            holder.nameView.setText(builder.build());
                            ViewerMessageAdapter.this.applyTextStyle(holder.nameView);
                            holder.nameView.setHighlightColor(ViewerMessageAdapter.this.context.getResources().getColor(R.color.it));
                        }
                    }).start();
        }
    }


    /**
     * Fills the holder's reusable contentBuilder from the message's content styles and optional
     * link. A message without a travel entity leaves the holder untouched.
     */
    private void bindTravelAssign(BaseViewerHolder holder, final TravelAssignspotMsg msg) {
        if (holder != null && msg != null && msg.getTravelSendGiftEntity() != null) {
            SpannableStringBuilder builder = holder.contentBuilder;
            // Both spans and text are cleared so nothing from a previously bound message carries
            // over into the reused builder.
            builder.clearSpans();
            builder.clear();
            List<ContentStyle> contentStyles = msg.getTravelSendGiftEntity().getContentStyles();
            boolean isEmpty = CollectionUtils.isEmpty(contentStyles);
            float defaultFontSize = 12.0F;
            if (!isEmpty) {
                for (ContentStyle style : contentStyles) {
                    if (style != null) {
                        int start = builder.length();
                        builder.append(style.getContent());
                        // The second argument is the fallback color passed to
                        // ColorUtils2.parseColor.
                        builder.setSpan(new ForegroundColorSpan(ColorUtils2.parseColorOrDefault(style.getAdaptColor(),
                                this.activityContext.getResources().getColor(R.color.iw))), start,
                                builder.length(), 18);
                        // A null font size falls back to 12. The value is in dp and converted to
                        // pixels, so 14 on a density of 3.0 gives 42px.
                        builder.setSpan(new AbsoluteSizeSpan(DisplayUtils.dp2px(this.context,
                                style.getFontSize() != null ? style.getFontSize().intValue() : 12.0F)), start,
                                builder.length(), 18);
                        if (Boolean.TRUE.equals(style.getBold())) {
                            // Style 1 is Typeface.BOLD. Only an explicit TRUE makes the segment
                            // bold, and null counts as not bold.
                            builder.setSpan(new StyleSpan(1), start, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                    }
                }
            }
            final LinkStyles linkStyles = msg.getTravelSendGiftEntity().getLinkStyles();
            // The link button and the click listener are added only when the link text is
            // non-empty.
            if (linkStyles != null && !TextUtils.isEmpty(linkStyles.getLinkContent())) {
                // The space separates the styled content from the button.
                builder.append(" ");
                ButtonSpan buttonSpan = new ButtonSpan(this.context,
                        R.color.bJ, linkStyles.getLinkContent(), false);
                // The button size uses the same 12dp default as the content segments.
                buttonSpan.setTextSize(DisplayUtils.dp2px(this.activityContext, linkStyles.getFontSize() != null ? linkStyles.getFontSize().intValue() : defaultFontSize));
                buttonSpan.setVerticalPadding(3);
                buttonSpan.setHorizontalPadding(3);
                buttonSpan.enableBackground();
                buttonSpan.setTextColor(linkStyles.getColor());
                buttonSpan.setBackgroundColors(linkStyles.getBgTopColor(), linkStyles.getBgBottomColor());
                SpannableString linkText = new SpannableString(linkStyles.getLinkContent());
                // With SPAN_EXCLUSIVE_EXCLUSIVE, the button span covers exactly the
                // link text and does not grow with later appends.
                linkText.setSpan(buttonSpan, 0, linkStyles.getLinkContent().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(linkText);
                // The listener is set on the whole message view, so tapping anywhere on the text
                // acts on the link, not just the button.
                holder.nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ClickThrottle.isNotRepeatedClick()) {
                            // Click type and the link are read at tap time, not at bind time. A
                            // null type ignores the tap, and any type other than 1 to 3 does
                            // nothing.
                            if (msg.getTravelSendGiftEntity().getClickType() == null) {
                                return;
                            }
                            // 1: web dialog, 2: open the link, 3: enter another room
                            int clickType = msg.getTravelSendGiftEntity().getClickType();
                            // Types 1 and 2 both need a non-empty link, and an empty one makes the
                            // tap do nothing.
                            if (clickType == 1) {
                                if (!TextUtils.isEmpty(linkStyles.getLink())) {
                                    WebDialogParams params = WebDialogParams.parseParamsByUrl(linkStyles.getLink(),
                                            LiveRoomInOneStaticCache.isLandscape());
                                    params.display = 1;
                                    EventBus2.getDefault().post(new GetCommonWebUrlEvent(linkStyles.getLink(), params));
                                }
                            } else if (clickType == 2) {
                                if (!TextUtils.isEmpty(linkStyles.getLink())) {
                                    DorvatiaRouter.openUrl(ViewerMessageAdapter.this.context, linkStyles.getLink());
                                }
                            } else if (clickType == 3) {
                                // A null or non-positive room id leaves the user in the current
                                // room.
                                if (msg.getTravelSendGiftEntity().getJumpRoomId() == null) {
                                    return;
                                }
                                int roomId = msg.getTravelSendGiftEntity().getJumpRoomId();
                                if (roomId > 0) {
                                    MobileLiveRoomListEntity entity = LiveRoomEntityFactory.createEntity(roomId,
                                            "", 2, 0, 0, "");
                                    FALiveRoomRouter.obtain().setLiveRoomListEntity(entity).enter(ViewerMessageAdapter.this.context);
                                }
                            }
                        }
                    }
                });
            }
            // The builder is passed as-is, so later clears of holder.contentBuilder act on this
            // same object.
            holder.nameView.setText(builder);
        }
    }


    // 图标标签消息
    public static class TagMessageHolder extends BaseMessageHolder {
        ImageView bgImage;
        ImageView iconImage;
        TextView titleText;
        TextView tagText;

        public TagMessageHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setSelected(boolean isSelected) {
            // The base behaviour runs first, so the colours and backgrounds set below win on these
            // views.
            super.setSelected(isSelected);
            Context context = itemView.getContext();
            if (isSelected) {
                bgImage.setBackgroundResource(R.drawable.chat_item_bg_selected);
                titleText.setTextColor(context.getResources().getColor(R.color.chat_title_text_selected));
                tagText.setTextColor(context.getResources().getColor(R.color.chat_tag_color));
                // A new rounded drawable is built on every call. The radius is 8dp converted to
                // px, so about 16px at density 2.0.
                DrawableBuilder builder = new DrawableBuilder()
                        .setColor(context.getResources().getColor(R.color.chat_tag_bg_selected))
                        .setCornerRadius(DisplayUtils.dip2px(context, 8.0F));
                ViewBackgroundHelper.setBackground(tagText, builder.build());
            } else {
                bgImage.setBackgroundResource(R.drawable.chat_item_bg_normal);
                titleText.setTextColor(context.getResources().getColor(R.color.chat_tag_color));
                tagText.setTextColor(context.getResources().getColor(R.color.chat_tag_text_normal));
                // The unselected state builds its own drawable too, so the tag background always
                // matches the current state and is never left over from before.
                DrawableBuilder builder = new DrawableBuilder()
                        .setColor(context.getResources().getColor(R.color.chat_tag_color))
                        .setCornerRadius(DisplayUtils.dip2px(context, 8.0F));
                ViewBackgroundHelper.setBackground(tagText, builder.build());
            }
        }
    }


    // 帮助
    public static class HelperHolder extends BaseMessageHolder {

        View bgView;
        TextView textView;
        ViewerHelper leftHelper;
        ViewerHelper rightHelper;

        SpannableStringBuilder textBuilder = new SpannableStringBuilder();

        public HelperHolder(View itemView) {
            super(itemView);
            // findViewById returns null for an id missing from the inflated layout, so each layout
            // given to this holder must define message_text and message_bg.
            textView = itemView.findViewById(R.id.message_text);
            bgView = itemView.findViewById(R.id.message_bg);
        }

        public void setLeftHelper(ViewerHelper leftHelper) {
            this.leftHelper = leftHelper;
        }

        public void setRightHelper(ViewerHelper rightHelper) {
            this.rightHelper = rightHelper;
        }

    }


    // 藏宝
    public static class TreasureHuntHolder extends BaseMessageHolder {

        View bgView;
        TextView guideText;

        public TreasureHuntHolder(View itemView) {
            super(itemView);
            bgView = itemView.findViewById(R.id.message_bg);
            guideText = itemView.findViewById(R.id.message_text);

            // The URL is looked up on every tap, not when the holder is built, so a changed config
            // value applies without rebinding. The layout must contain message_text, or this line
            // throws while the holder is being created.
            guideText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = FxConfigManager
                            .getInstance()
                            .getConfigValue(HttpRequestType.TREASURE_HUNT_URL);
                    // isEmpty covers both a null and an empty config value, and either one falls
                    // back to the built-in page.
                    if (TextUtils.isEmpty(url)) {
                        // The whole query string goes to parseParamsByUrl below, so editing
                        // overlay, type, gravity, width or height here changes what that call
                        // receives. This fallback asks for height=70, and the mysterious-gift
                        // fallback asks for height=54.
                        url = AppConfig.getH5Host() + "/cterm/treasure_hunt/m/views/index.html?overlay=0&type=half&gravity=bottom&width=100&height=70";
                    }
                    // roomType is only appended in party rooms. The multi-video check runs inside
                    // that branch, so a multi-video room that is not a party room gets no roomType
                    // at all.
                    if (LiveRoomInOneStaticCache.isPartyRoom()) {
                        // This runs before parsing, so the posted URL and the parsed dialog params
                        // both carry roomType.
                        url = ImageUrlUtils.appendParam(url, "roomType", LiveRoomInOneStaticCache.isMultiVideoRoom() ? "multiVideo" : "party");
                    }
                    WebDialogParams dialogParams = WebDialogParams.parseParamsByUrl(url, LiveRoomInOneStaticCache.getRoomContext());
                    // display is set after parsing, so it always ends up 1, whatever the URL
                    // contains.
                    dialogParams.display = 1;
                    // The holder does not open the page itself. It posts the URL and params, and a
                    // subscriber of GetCommonWebUrlEvent handles them.
                    EventDispatcher.getDefault().post(new GetCommonWebUrlEvent(url, dialogParams));
                }
            });
        }

        @Override
        public void setSelected(boolean isSelected) {
            if (isSelected) {
                bgView.setBackgroundResource(R.drawable.chat_item_bg_selected);
                // A shadow radius of 0 removes the shadow in the selected state. The unselected
                // branch puts it back, so each branch must set it to keep recycled rows from
                // keeping the other state.
                guideText.setShadowLayer(0, 0, 0, 0);
                guideText.setTextColor(guideText.getResources().getColor(R.color.chat_text_selected));
            } else {
                bgView.setBackgroundResource(R.drawable.chat_item_bg_normal);
                // This is a 1px shadow pushed 1px down, the opposite of the cleared shadow in the
                // selected branch.
                guideText.setShadowLayer(1, 0, 1, guideText.getResources().getColor(R.color.chat_text_shadow));
                guideText.setTextColor(guideText.getResources().getColor(R.color.chat_content_text_normal));
            }
        }
    }


    // 神秘礼包
    public static class MysteriousGiftHolder extends BaseMessageHolder {
        View bgView;
        TextView guideText;

        public MysteriousGiftHolder(View itemView) {
            super(itemView);
            bgView = itemView.findViewById(R.id.message_bg);
            guideText = itemView.findViewById(R.id.message_text);

            guideText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = FxConfigManager
                            .getInstance()
                            .getConfigValue(HttpRequestType.MYSTERIOUS_GIFT_BAG_URL);
                    if (TextUtils.isEmpty(url)) {
                        // Unlike the treasure hunt entry, no roomType is appended here, so the
                        // page URL is the same in every room type.
                        url = AppConfig.getH5Host() + "/cterm/mysterious_gift_bag/m/views/index.html?overlay=0&entry=main&type=half&gravity=bottom&width=100&height=54";
                    }
                    WebDialogParams dialogParams = WebDialogParams.parseParamsByUrl(url, LiveRoomInOneStaticCache.getRoomContext());
                    // Set after parsing, so display is always 1, whatever the URL says.
                    dialogParams.display = 1;
                    EventDispatcher.getDefault().post(new GetCommonWebUrlEvent(url, dialogParams));
                }
            });
        }

        @Override
        public void setSelected(boolean isSelected) {
            if (isSelected) {
                bgView.setBackgroundResource(R.drawable.chat_item_bg_selected);
                guideText.setShadowLayer(0, 0, 0, 0);
                guideText.setTextColor(guideText.getResources().getColor(R.color.chat_text_selected));
            } else {
                bgView.setBackgroundResource(R.drawable.chat_item_bg_normal);
                guideText.setShadowLayer(1, 0, 1, guideText.getResources().getColor(R.color.chat_text_shadow));
                guideText.setTextColor(guideText.getResources().getColor(R.color.chat_content_text_normal));
            }
        }
    }


    // 守护
    public static class GuardHolder extends BaseMessageHolder {
        TextView textView;
        View indicatorView;
        GuardHelper helper;

        public GuardHolder(View itemView, GuardHelper helper) {
            super(itemView);
            textView = itemView.findViewById(R.id.guard_text);
            // The helper is stored exactly as passed. This holder does not create it.
            this.helper = helper;
            // The indicator is the item view itself, not a child view, so anything applied to it
            // affects the whole row.
            this.indicatorView = itemView;
        }

        /**
         * indicatorView must be assigned before this runs, since both branches dereference it.
         */
        @Override
        public void setSelected(boolean isSelected) {
            if (isSelected) {
                indicatorView.setBackgroundResource(R.drawable.selected_background);
                textView.setTextColor(textView.getResources().getColor(R.color.selected_text_color));
            } else {
                indicatorView.setBackgroundResource(R.drawable.normal_background);
                textView.setTextColor(textView.getResources().getColor(R.color.normal_text_color));
            }
        }
    }


    // PK 送礼引导
    public static class PkGuideHolder extends BaseMessageHolder {

        View bgView;
        TextView guideText;
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();

        private boolean showGuide;

        public PkGuideHolder(View itemView, boolean showGuide) {
            super(itemView);
            this.showGuide = showGuide;
            bgView = itemView.findViewById(R.id.message_bg);
            guideText = itemView.findViewById(R.id.message_text);
            guideText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The gift event is posted for every tap. Only the statistics call below
                    // depends on login.
                    EventDispatcher.getDefault().post(new GiftSendEvent());
                    // Click statistics are only recorded for logged-in users.
                    if (GlobalUser.isLoggedIn()) {
                        StatisticsEvents.onEvent(DorvatiaRouter.getApplication().getApplicationContext(), "fx_pk_stage_send_guide_click");
                    }
                }
            });
        }
    }


    // 艺术PK宝箱礼物引导
    public static class ArtPkGuideHolder extends BaseMessageHolder {

        View bgView;
        TextView guideText;
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();

        public ArtPkGuideHolder(View itemView) {
            super(itemView);
            bgView = itemView.findViewById(R.id.message_bg);
            guideText = itemView.findViewById(R.id.message_text);
            guideText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The send-gift event is posted whether or not the user is logged in.
                    EventDispatcher.getDefault().post(new GiftSendEvent());
                    // Click statistics are only recorded for logged-in users.
                    if (GlobalUser.isLoggedIn()) {
                        StatisticsEvents.onEvent(DorvatiaRouter.getApplication().getApplicationContext(), "fx_artpk_box_gift_guide_click");
                    }
                }
            });
        }
    }


    // 双方用户卡片
    public static class UserCardHolder extends BaseMessageHolder {

        View bgView;
        View divider;

        RoundedImageView avatarLeft;
        RoundedImageView avatarRight;
        TextView nameLeft;
        TextView nameRight;
        TextView scoreLeft;
        TextView scoreRight;

        /**
         * Indices 0, 1 and 2 hold the views with ids ending _1, _2 and _3, in that order.
         */
        ImageView[] badgeLeft = new ImageView[3];
        ImageView[] badgeRight = new ImageView[3];

        public UserCardHolder(View itemView) {
            super(itemView);
            avatarLeft = itemView.findViewById(R.id.user_card_avatar_left);
            avatarRight = itemView.findViewById(R.id.user_card_avatar_right);
            nameLeft = itemView.findViewById(R.id.user_card_name_left);
            nameRight = itemView.findViewById(R.id.user_card_name_right);
            scoreLeft = itemView.findViewById(R.id.user_card_score_left);
            scoreRight = itemView.findViewById(R.id.user_card_score_right);
            bgView = itemView.findViewById(R.id.user_card_bg);
            divider = itemView.findViewById(R.id.user_card_divider);

            badgeLeft[0] = itemView.findViewById(R.id.user_card_badge_left_1);
            badgeLeft[1] = itemView.findViewById(R.id.user_card_badge_left_2);
            badgeLeft[2] = itemView.findViewById(R.id.user_card_badge_left_3);
            badgeRight[0] = itemView.findViewById(R.id.user_card_badge_right_1);
            badgeRight[1] = itemView.findViewById(R.id.user_card_badge_right_2);
            badgeRight[2] = itemView.findViewById(R.id.user_card_badge_right_3);

            // When the font is unavailable, scoreRight keeps the typeface from its layout.
            Typeface typeface = FontManager.getInstance(itemView.getContext()).getFuturaTypeface();
            if (typeface != null) {
                scoreRight.setTypeface(typeface);
            }
        }
    }


    public static class AwardPromptHolder extends BaseMessageHolder {
        private TextView titleText;

        public AwardPromptHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.award_prompt_title);
        }
    }


    private static class RankHolder extends BaseMessageHolder {
        TextView titleText;
        TextView subtitleText;
        ImageView avatarView;
        TextView scoreText;
        TextView rankText;
        TextView levelText;

        public RankHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.rank_title);
            avatarView = itemView.findViewById(R.id.rank_avatar);
            subtitleText = itemView.findViewById(R.id.rank_subtitle);
            scoreText = itemView.findViewById(R.id.rank_score);
            rankText = itemView.findViewById(R.id.rank_number);
            levelText = itemView.findViewById(R.id.rank_level);
        }
    }


    // 卡片消息
    public static class CardHolder extends BaseMessageHolder {
        TextView textView;
        View dividerView;
        View rootView;
        View kingBadge;
        // The whole card takes the click.
        View contentLayout;

        public CardHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            contentLayout = itemView;
            textView = itemView.findViewById(R.id.card_text);
            dividerView = itemView.findViewById(R.id.card_divider);
            kingBadge = itemView.findViewById(R.id.card_king_badge);
        }
    }


    // 文字消息
    public static class ContentHolder extends BaseMessageHolder {
        TextView textView;
        View bgView;

        SpannableStringBuilder textBuilder = new SpannableStringBuilder();

        public ContentHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.message_text);
            bgView = itemView.findViewById(R.id.message_bg);
        }

        @Override
        public void setSelected(boolean isSelected) {
            // The base setSelected is not called here, so only the background and text colour
            // change.
            Context context = itemView.getContext();
            if (isSelected) {
                bgView.setBackgroundResource(R.drawable.chat_item_bg_selected);
                textView.setTextColor(context.getResources().getColor(R.color.chat_content_text_selected));
            } else {
                bgView.setBackgroundResource(R.drawable.chat_item_bg_normal);
                textView.setTextColor(context.getResources().getColor(R.color.chat_content_text_normal));
            }
        }
    }


    /**
     * 文本提示
     */
    public static class TextSelectHolder extends BaseMessageHolder {

        View bgView;
        TextView textView;

        SpannableStringBuilder textBuilder = new SpannableStringBuilder();

        public TextSelectHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.message_text);
            bgView = itemView.findViewById(R.id.message_bg);
        }

        @Override
        public void setSelected(boolean isSelected) {
            // The base behaviour runs first, and the background and colour below then override it
            // on these views.
            super.setSelected(isSelected);

            if (isSelected) {
                bgView.setBackgroundResource(R.drawable.chat_item_bg_selected);
                textView.setTextColor(textView.getResources().getColor(R.color.chat_text_selected));
            } else {
                bgView.setBackgroundResource(R.drawable.chat_item_bg_normal);
                textView.setTextColor(textView.getResources().getColor(R.color.chat_tip_text_normal));
            }
        }
    }


    // 红包
    public static class RedPacketHolder extends BaseMessageHolder {

        TextView textView;

        SpannableStringBuilder textBuilder = new SpannableStringBuilder();

        public RedPacketHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.red_packet_text);
        }
    }


    /**
     * 文本消息
     */
    public static class SelectableHolder extends BaseMessageHolder {
        TextView textView;
        View bgView;

        SpannableStringBuilder textBuilder = new SpannableStringBuilder();

        ViewerActionListener listener;

        public SelectableHolder(View itemView, ViewerActionListener listener) {
            super(itemView);
            this.listener = listener;
            textView = itemView.findViewById(R.id.message_text);
            bgView = itemView.findViewById(R.id.message_bg);
        }

        @Override
        public void setSelected(boolean isSelected) {
            if (isSelected) {
                // Selectable rows use the _alt backgrounds, not the plain ones used by content and
                // tag rows.
                bgView.setBackgroundResource(R.drawable.chat_item_bg_selected_alt);
                textView.setShadowLayer(0, 0, 0, 0);
                textView.setTextColor(textView.getResources().getColor(R.color.chat_text_selected));
            } else {
                // Each branch sets background, shadow and colour together so that a recycled row
                // shows only the current state.
                bgView.setBackgroundResource(R.drawable.chat_item_bg_normal_alt);
                textView.setShadowLayer(1, 0, 1, textView.getResources().getColor(R.color.chat_text_shadow));
                textView.setTextColor(textView.getResources().getColor(R.color.chat_text_normal));
            }
        }
    }


    public static class LabelHolder extends BaseMessageHolder {

        TextView labelText;

        public LabelHolder(View itemView) {
            super(itemView);
            labelText = itemView.findViewById(R.id.label_text);
        }

        @Override
        public void setSelected(boolean isSelected) {
            if (isSelected) {
                // There is no separate background view here, so the whole item view's background
                // is switched.
                itemView.setBackgroundResource(R.drawable.chat_item_bg_selected_alt);
                labelText.setShadowLayer(0, 0, 0, 0);
                labelText.setTextColor(labelText.getResources().getColor(R.color.chat_text_selected));
            } else {
                itemView.setBackgroundResource(R.drawable.chat_item_bg_normal_alt);
                labelText.setShadowLayer(1, 0, 1, labelText.getResources().getColor(R.color.chat_text_shadow));
                labelText.setTextColor(labelText.getResources().getColor(R.color.chat_text_normal));
            }
        }
    }


    // 次要内容
    public static class TextMinorHolder extends BaseMessageHolder {

        TextView textView;
        View bgView;

        SpannableStringBuilder textBuilder = new SpannableStringBuilder();

        public TextMinorHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.message_text);
            bgView = itemView.findViewById(R.id.message_bg);
        }
    }


    // 普通文字
    public static class SimpleTextHolder extends BaseMessageHolder {

        View bgView;
        TextView textView;

        SpannableStringBuilder textBuilder = new SpannableStringBuilder();

        public SimpleTextHolder(View itemView) {
            super(itemView);
            bgView = itemView.findViewById(R.id.message_bg);
            textView = itemView.findViewById(R.id.message_text);
        }
    }


    /**
     * 高亮文字消息
     */
    public static class HighlightHolder extends BaseMessageHolder {
        TextView textView;
        View bgView;

        public HighlightHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.message_text);
            bgView = itemView.findViewById(R.id.message_bg);
        }

        @Override
        public void setSelected(boolean isSelected) {
            if (isSelected) {
                // The _alt backgrounds are used here as well. The shadow is cleared when selected
                // and put back when unselected.
                bgView.setBackgroundResource(R.drawable.chat_item_bg_selected_alt);
                textView.setTextColor(itemView.getResources().getColor(R.color.chat_text_selected));
                textView.setShadowLayer(0, 0, 0, 0);
            } else {
                bgView.setBackgroundResource(R.drawable.chat_item_bg_normal_alt);
                textView.setTextColor(itemView.getResources().getColor(R.color.chat_text_normal));
                textView.setShadowLayer(1, 0, 1, itemView.getResources().getColor(R.color.chat_text_shadow));
            }
        }
    }


    public static class EventHolder extends BaseMessageHolder {

        View bgView;
        TextView textView;

        SpannableStringBuilder textBuilder = new SpannableStringBuilder();

        public EventHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.message_text);
            bgView = itemView.findViewById(R.id.message_bg);
            // The listener is on the whole item, so a tap anywhere in the row posts the refresh
            // event, not just a tap on the text.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventDispatcher.getDefault().post(new LiveRoomRefreshEvent());
                }
            });
        }
    }


    public static class AnimatedBadgeHolder extends BaseMessageHolder {
        ViewerHelper helper;
        private SpannableStringBuilder titleText;
        private TextView firstLabel;
        private TextView secondLabel;
        private ImageView badgeIcon;
        private AnimatorSet firstAnimator;
        private AnimatorSet secondAnimator;

        /**
         * Builds the animators once per holder. Nothing is started here.
         */
        public AnimatedBadgeHolder(View view) {
            super(view);
            titleText = new SpannableStringBuilder();
            firstLabel = view.findViewById(AppResources.IdRes.badge_first_label);
            secondLabel = view.findViewById(AppResources.IdRes.badge_second_label);
            badgeIcon = view.findViewById(AppResources.IdRes.badge_icon);
            // The icon shrinks into place first, then the second label pops in.
            ObjectAnimator animator = ObjectAnimator.ofFloat(badgeIcon, View.SCALE_X, new float[]{1.5F, 1.0F});
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(badgeIcon, View.SCALE_Y, new float[]{1.5F, 1.0F});
            AnimatorSet animatorSet = new AnimatorSet();
            this.firstAnimator = animatorSet;
            animatorSet.playTogether(new Animator[]{
                animator, animator1
            });
            // 160 ms for the 1.5 to 1.0 shrink, after a 200 ms delay of its own that still applies
            // when this set runs inside secondAnimator.
            this.firstAnimator.setDuration(160L);
            this.firstAnimator.setStartDelay(200L);
            // Visibility is switched in onAnimationStart of the X animator, which fires after the
            // start delays. The icon therefore appears when scaling begins, not during the delay.
            // The Y animator runs alongside it, so one listener covers both.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    badgeIcon.setVisibility(View.VISIBLE);
                }
            });

            // Four evenly spaced keyframes over 240 ms give three 80 ms steps: 0 to 0.75, 0.75 to
            // 1.5, then back to 1.0. The label overshoots before it settles.
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(secondLabel, View.SCALE_X, new float[]{0.0F, 0.75F, 1.5F, 1.0F});
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(secondLabel, View.SCALE_Y, new float[]{0.0F, 0.75F, 1.5F, 1.0F});

            AnimatorSet animatorSet1 = new AnimatorSet();
            animatorSet1.playTogether(new Animator[]{
                animator2, animator3
            });
            animatorSet1.setDuration(240L);

            // Same for the label. It becomes visible when scaling starts at 0, so it grows out of
            // nothing.
            animator2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    secondLabel.setVisibility(View.VISIBLE);
                }
            });

            // Plays the icon set and then the label set. The outer 200 ms delay comes before the
            // icon set's own 200 ms delay. So the icon starts about 400 ms after secondAnimator
            // starts, and the label ends about 160 + 240 = 400 ms later.
            AnimatorSet animatorSet2 = new AnimatorSet();
            this.secondAnimator = animatorSet2;
            animatorSet2.playSequentially(new Animator[]{
                this.firstAnimator, animatorSet1
            });
            this.secondAnimator.setStartDelay(200L);
        }
    }


    /**
     * Translates a click on a chat row into an ActionListener call chosen by the runtime type of
     * the message. Types not listed here are ignored. sendSide picks the sender or the receiver
     * for the types that carry both.
     */
    private class ChatItemClickHandler implements ViewerHelper.ChatActionListener {
        private RecyclerView.ViewHolder holder;
        private boolean sendSide;

        /**
         * Without a side argument, the click targets the sender.
         */
        public ChatItemClickHandler(RecyclerView.ViewHolder holder) {
            this.holder = holder;
            this.sendSide = true;
        }

        public ChatItemClickHandler(RecyclerView.ViewHolder holder, boolean sendSide) {
            this.holder = holder;
            this.sendSide = sendSide;
        }

        @Override
        public void onViewerAction(ViewerHelper helper) {
            // A refused throttle drops the click before any position lookup, so a second tap
            // within the window does nothing.
            if (!ClickThrottle.tryAcquire1000ms()) return;

            if (actionListener != null) {
                // The position is read at click time, not bind time. It is -1 when the holder is
                // detached or awaiting layout, and it may exceed the list if the list shrank, so
                // either case returns without calling back.
                int pos = holder.getAdapterPosition();
                if (pos < 0 || pos >= messages.size()) return;

                MobileSocketEntity item = messages.get(pos);
                if (item instanceof MobileChatMsg) {
                    MobileChatMsg msg = (MobileChatMsg) item;
                    MobileChatMsg.Content content = msg.content;
                    if (content == null) return;
                    // The helper may be null; a null helper counts as not guard level.
                    boolean isGuardLvl = helper != null && helper.isGuardLevel();
                    // Sender-side clicks check star-diamond hiding first. Receiver-side clicks
                    // always open the receiver's card with no hiding check.
                    if (sendSide) {
                        if (msg.sinfo != null && StarDiamondHelper.isStarDiamond(msg.sinfo.svip, msg.sinfo.svipl, msg.sinfo.ck)) {
                            String aid = HashUtils.hash(String.valueOf(GlobalUser.getUserId()));
                            // If the current user's id cannot be hashed, the click ends here with
                            // no card, no toast and no report.
                            if (aid == null) {
                                return;
                            }
                            // A star-diamond sender whose mac equals the hashed id of the current
                            // user gets no callback, no toast and no click report.
                            if (!TextUtils.isEmpty(msg.content.mac) && msg.content.mac.equals(aid)) {
                                return;
                            }
                            // Only manager, platform-admin or super-admin viewers get a card for a
                            // star-diamond sender. It carries placeholder ids 1, 1, rich level 0,
                            // the ck data as URL-encoded JSON in msgExt, and a null byte array.
                            if (LiveRoomInOneStaticCache.isManager()
                                    || LiveRoomInOneStaticCache.isPlatformAdmin()
                                    || LiveRoomInOneStaticCache.isSuperAdmin()) {
                                try {
                                    JSONObject jo = new JSONObject();
                                    jo.put("ckid", msg.sinfo.ckid);
                                    jo.put("ckimg", msg.sinfo.ckimg);
                                    // Any failure while building or encoding the JSON is caught
                                    // below, and the click then falls through to the toast as if
                                    // the viewer held no admin role.
                                    String ckimgStr = URLEncoder.encode(jo.toString(), "UTF8");
                                    actionListener.onChatMessageClicked(1, 1, 0, content.sendername, ckimgStr, null);
                                    return;
                                } catch (Exception ignored) {
                                    ignored.printStackTrace();
                                }
                            }
                            // This is reached by non-admin viewers and by admins whose payload
                            // failed. Unlike the early returns above, it continues to the nickname
                            // click report.
                            FxToast.show(appContext, "神秘嘉宾隐身中（星钻俱乐部特权）", 1);
                        } else {
                            // Card role 1 marks the sender; the receiver branch below passes 2.
                            UserCardInfo info = new UserCardInfo(content.senderid, content.senderkugouid, content.senderrichlevel,
                                    content.sendername, msg.ext, msg.extByteString,
                                    1, isGuardLvl);
                            actionListener.onUserCardClicked(info);
                        }
                    } else {
                        UserCardInfo info = new UserCardInfo(content.receiverid, content.receiverkugouid, content.receiverrichlevel,
                                content.receivername, msg.ext, msg.extByteString,
                                2, isGuardLvl);
                        actionListener.onUserCardClicked(info);
                    }
                    // This report runs on every chat path that did not return early, including the
                    // receiver side, and it always compares senderid, not receiverid.
                    if (content.senderid == LiveRoomInOneStaticCache.getUserId()) {
                        //主播昵称
                        ChatIconClickHelper.report(context, FAStatisticsKey.fx_liveroom_chat_starnickname_click.getKey(), "");
                    } else {
                        //普通观众昵称
                        ChatIconClickHelper.report(context, FAStatisticsKey.fx_liveroom_chat_usernickname_click.getKey(), "");
                    }
                } else if (item instanceof MobileStarFollowerMsg) {
                    MobileStarFollowerMsg msg = (MobileStarFollowerMsg) item;
                    MobileStarFollowerMsg.Content content = msg.content;
                    if (content == null) return;
                    // Follower messages carry no kugou id, so 0 is passed.
                    actionListener.onChatMessageClicked(content.userId, 0, content.richLevel, content.senderName, msg.ext, msg.extByteString);
                } else if (item instanceof MobileStarFollowerSpMsg) {
                    MobileStarFollowerSpMsg msg = (MobileStarFollowerSpMsg) item;
                    MobileStarFollowerSpMsg.Content content = msg.content;
                    if (content == null) return;
                    actionListener.onChatMessageClicked(content.userId, 0, content.richLevel, content.senderName, msg.ext, msg.extByteString);
                } else if (item instanceof MobileSingSupportChatMsg) {
                    MobileSingSupportChatMsg msg = (MobileSingSupportChatMsg) item;
                    MobileSingSupportChatMsg.Content content = msg.content;
                    if (content == null) return;
                    actionListener.onChatMessageClicked(content.userId, content.kugouId, 0, content.nickName, msg.ext, msg.extByteString);
                } else if (item instanceof MobileSongNoticeMsg) {
                    MobileSongNoticeMsg msg = (MobileSongNoticeMsg) item;
                    MobileSongNoticeMsg.Content content = msg.content;
                    if (content == null) return;
                    long userId = content.userId;
                    // The level arrives as a string and is parsed before use as the rich level.
                    int richLevel = NumberFormatUtils.parseInt(content.level);
                    actionListener.onChatMessageClicked(userId, content.kugouId, richLevel, content.nickName, msg.ext, msg.extByteString);
                } else if (item instanceof MobileClipDollMsg) {
                    MobileClipDollMsg msg = (MobileClipDollMsg) item;
                    MobileClipDollMsg.Content content = msg.content;
                    if (content == null) {
                        return;
                    }
                    // The user id arrives as a string; kugou id and rich level are used as they
                    // are.
                    long userId = NumberFormatUtils.parseLong(content.userId);
                    actionListener.onChatMessageClicked(userId, content.kugouId, content.richLevel, content.senderName, msg.ext, msg.extByteString);
                } else if (item instanceof MobileActMsg) {
                    MobileActMsg msg = (MobileActMsg) item;
                    MobileActMsg.Content content = msg.content;
                    if (content == null) return;
                    // This flag is only ever set here, when an act message is clicked, and is
                    // never cleared in this class.
                    actReceived = true;
                    actionListener.onChatMessageClicked(content.userId, content.kugouId, content.richLevel, content.nickName, msg.ext, msg.extByteString);
                } else if (item instanceof MobileBuyRichLevelMsg) {
                    MobileBuyRichLevelMsg msg = (MobileBuyRichLevelMsg) item;
                    MobileBuyRichLevelMsg.Content content = msg.content;
                    if (content == null) return;
                    // The bought rich level is passed as the rich level; the kugou id is 0.
                    actionListener.onChatMessageClicked(content.userId, 0, content.buyRichLevel, content.senderName, msg.ext, msg.extByteString);
                } else if (item instanceof MobileFollowMsg) {
                    MobileFollowMsg msg = (MobileFollowMsg) item;
                    MobileFollowMsg.Content content = msg.content;
                    if (content == null) return;
                    actionListener.onChatMessageClicked(content.userId, content.userKugouId, content.richLevel, content.nickName, msg.ext, msg.extByteString);
                } else if (item instanceof MobileGiftLuckMsg) {
                    MobileGiftLuckMsg msg = (MobileGiftLuckMsg) item;
                    MobileGiftLuckMsg.Content content = msg.content;
                    if (content == null) return;
                    long senderId = NumberFormatUtils.parseLong(content.userid);
                    // Gift-luck messages carry a string user id and no kugou id.
                    actionListener.onChatMessageClicked(senderId, 0, content.richlevel, content.nickname, msg.ext, msg.extByteString);
                } else if (item instanceof MobileActivieLuckyMsg) {
                    MobileActivieLuckyMsg msg = (MobileActivieLuckyMsg) item;
                    MobileActivieLuckyMsg.Content content = msg.content;
                    if (content == null) return;
                    long senderUserId = NumberFormatUtils.parseLong(content.fromUserId);
                    int richLevel = NumberFormatUtils.parseInt(content.fromRichLevel);
                    // Both the sender id and the rich level arrive as strings and are parsed here.
                    actionListener.onChatMessageClicked(senderUserId, 0, richLevel, content.fromNickName, msg.ext, msg.extByteString);
                } else if (item instanceof MobileHappyLuckMsg) {
                    MobileHappyLuckMsg msg = (MobileHappyLuckMsg) item;
                    MobileHappyLuckMsg.Content content = msg.content;
                    if (content == null) {
                        return;
                    }
                    long userId = NumberFormatUtils.parseLong(content.userid);
                    actionListener.onChatMessageClicked(userId, 0, content.richlevel, content.nickname, msg.ext, msg.extByteString);
                } else if (item instanceof MobileGameBoxMsg) {
                    MobileGameBoxMsg msg = (MobileGameBoxMsg) item;
                    if (msg == null) {
                        return;
                    }
                    long userId = msg.userId;
                    // User fields are read straight off the message; the kugou id is 0.
                    actionListener.onChatMessageClicked(userId, 0L, msg.richLevel, msg.sendername, msg.ext, msg.extByteString);
                } else if (item instanceof MobileLiveActChatMsg) {
                    MobileLiveActChatMsg msg = (MobileLiveActChatMsg) item;
                    MobileLiveActChatMsg.Content content = msg.content;
                    if (content == null) {
                        return;
                    }
                    actionListener.onChatMessageClicked(content.userId, content.kugouId, content.richLevel, content.nickName, msg.ext, msg.extByteString);
                } else if (item instanceof MobileShakeMsg) {
                    MobileShakeMsg msg = (MobileShakeMsg) item;
                    if (msg == null) {
                        return;
                    }
                    // The sender id is parsed from a string on the message itself, since this type
                    // has no content object.
                    long userId = NumberFormatUtils.parseLong(msg.senderid);
                    actionListener.onChatMessageClicked(userId, 0L, msg.richLevel, msg.sendername, msg.ext, msg.extByteString);
                } else if (item instanceof MobileGameLuckyMsg) {
                    MobileGameLuckyMsg msg = (MobileGameLuckyMsg) item;
                    MobileGameLuckyMsg.Content content = msg.content;
                    if (content == null) {
                        return;
                    }
                    if (sendSide) {
                        long userId = NumberFormatUtils.parseLong(msg.senderkugouid);
                        // The kugou id comes from the message while the other fields come from the
                        // content. The receiver branch mirrors this with the receiver fields.
                        actionListener.onChatMessageClicked(content.userId, userId, content.richLevel, content.sendername, msg.ext, msg.extByteString);
                    } else {
                        long userId = NumberFormatUtils.parseLong(msg.receiverkugouid);
                        actionListener.onChatMessageClicked(content.recieveId, userId, content.recieveRichLevel, content.recieveName, msg.ext, msg.extByteString);
                    }
                } else if (item instanceof MobilePKActionMsg) {
                    MobilePKActionMsg msg = (MobilePKActionMsg) item;
                    MobilePKActionMsg.Content content = msg.content;
                    if (content == null) {
                        return;
                    }
                    if (sendSide) {
                        // A hidden star-VIP sender gets no callback and no toast; the receiver
                        // side has no such check.
                        if (!content.isStarVipHide) {
                            // This branch passes content.ext rather than msg.ext, unlike the other
                            // message types.
                            actionListener.onChatMessageClicked(content.userId, content.kugouId, 0, content.nickName, content.ext, msg.extByteString);
                        }
                    } else {
                        actionListener.onChatMessageClicked(content.starUserId, content.starKugouId, 0, content.starNickName, content.ext, msg.extByteString);
                    }
                } else if (item instanceof GameAnswerResultMsg) {
                    GameAnswerResultMsg msg = (GameAnswerResultMsg) item;
                    GameAnswerResultEntity content = msg.content;
                    if (content == null) {
                        return;
                    }
                    actionListener.onChatMessageClicked(content.getUserId(), content.getKugouId(), content.getRichLevel(), content.getNickName(), msg.ext, msg.extByteString);
                } else if (item instanceof WannaListenMsg) {
                    WannaListenMsg msg = (WannaListenMsg) item;
                    WannaListenMsg.WannaListenContent content = msg.content;
                    if (content == null) {
                        return;
                    }
                    // Unlike chat messages, there is no own-message check here, so the current
                    // user's own hidden message still goes through the admin or toast path.
                    if (msg.sinfo != null && StarDiamondHelper.isStarDiamond(msg.sinfo.svip, msg.sinfo.svipl, msg.sinfo.ck)) {
                        if (LiveRoomInOneStaticCache.isManager()
                                || LiveRoomInOneStaticCache.isPlatformAdmin()
                                || LiveRoomInOneStaticCache.isSuperAdmin()) {
                            try {
                                JSONObject jo = new JSONObject();
                                jo.put("ckid", msg.sinfo.ckid);
                                jo.put("ckimg", msg.sinfo.ckimg);
                                String ckimgStr = URLEncoder.encode(jo.toString(), "UTF8");
                                actionListener.onChatMessageClicked(1, 1, 0, content.nickName, ckimgStr, null);
                                return;
                            } catch (Exception ignored) {
                                ignored.printStackTrace();
                            }
                        }
                        FxToast.show(appContext, "神秘嘉宾隐身中（星钻俱乐部特权）", 1);
                    } else {
                        // Both ids must be decimal strings. Long.valueOf throws on null or
                        // non-numeric text, and nothing here catches it.
                        actionListener.onChatMessageClicked(Long.valueOf(msg.senderid).longValue(), Long.valueOf(msg.senderkugouid).longValue(), content.richLevel, content.nickName, msg.ext, msg.extByteString);
                    }
                } else if (item instanceof SongVoteMsg) {
                    SongVoteMsg msg = (SongVoteMsg) item;
                    if (msg == null) {
                        return;
                    }
                    SongVoteMsg.Content content = msg.content;
                    if (content == null) {
                        return;
                    }
                    // This is the same star-diamond rule as chat and WannaListen, but applied to
                    // the voter fields.
                    if (msg.sinfo != null && StarDiamondHelper.isStarDiamond(msg.sinfo.svip, msg.sinfo.svipl, msg.sinfo.ck)) {
                        if (LiveRoomInOneStaticCache.isManager()
                                || LiveRoomInOneStaticCache.isPlatformAdmin()
                                || LiveRoomInOneStaticCache.isSuperAdmin()) {
                            try {
                                JSONObject jo = new JSONObject();
                                jo.put("ckid", msg.sinfo.ckid);
                                jo.put("ckimg", msg.sinfo.ckimg);
                                String ckimgStr = URLEncoder.encode(jo.toString(), "UTF8");
                                actionListener.onChatMessageClicked(1, 1, 0, content.voterName, ckimgStr, null);
                                return;
                            } catch (Exception ignored) {
                                ignored.printStackTrace();
                            }
                        }
                        FxToast.show(appContext, "神秘嘉宾隐身中（星钻俱乐部特权）", 1);
                    } else {
                        actionListener.onChatMessageClicked(content.voterUid, content.voterKid, content.voterRichLevel, content.voterName, msg.ext, msg.extByteString);
                    }
                }
            }
        }
    }


    /**
     * Forwards clicks only for ExternalSocketMsg rows; any other type at that position is ignored.
     * It uses the same throttle and position checks as chat clicks.
     */
    private class ExternalItemClickHandler implements ViewerHelper.ChatActionListener {
        private RecyclerView.ViewHolder holder;
        private boolean sendSide;

        public ExternalItemClickHandler(RecyclerView.ViewHolder holder) {
            this.holder = holder;
            this.sendSide = true;
        }

        @Override
        public void onViewerAction(ViewerHelper helper) {
            if (!ClickThrottle.tryAcquire1000ms()) return;

            if (actionListener != null) {
                int pos = holder.getAdapterPosition();
                if (pos < 0 || pos >= messages.size()) return;

                MobileSocketEntity item = messages.get(pos);
                if (item instanceof ExternalSocketMsg) {
                    ExternalSocketMsg msg = (ExternalSocketMsg) item;
                    actionListener.onExternalMessageClicked(msg);
                }
            }
        }

    }


    public interface ToggleListener {
        void onToggle(boolean isOn);
    }


    /**
     * Callbacks for message clicks, all made on the click path after throttling.
     * onChatMessageClicked may receive placeholder ids 1, 1 and a null byte array for hidden
     * star-diamond senders.
     */
    public interface ActionListener {
        void onChatMessageClicked(long userId, long kugouId, int richLevel, String nickName, String msgExt, byte[] msgExtByteString);

        void onReceiverCardClicked(long userId, long kugouId, int richLevel, String nickName, String msgExt, byte[] msgExtByteString);

        void onUserCardClicked(UserCardInfo info);

        void onExternalMessageClicked(ExternalSocketMsg msg);
    }


    public interface FansGroupListener {
        void onFansGroupChosen(FansGroupEntity fansGroupEntity);
    }

    private MessageCallback messageCallback;


    public static class FullRankItemHolder extends BaseMessageHolder {
        View rootView;
        View cardView;
        ImageView rankIcon;
        ImageView crownIcon;
        TextView rankNameText;
        TextView scoreText;
        TextView levelText;
        TextView tagText;

        public FullRankItemHolder(View view) {
            super(view);
            rootView = view.findViewById(AppResources.IdRes.rank_root);
            cardView = view.findViewById(AppResources.IdRes.rank_card);
            rankIcon = (ImageView) view.findViewById(AppResources.IdRes.rank_icon);
            crownIcon = (ImageView) view.findViewById(AppResources.IdRes.rank_crown);
            rankNameText = (TextView) view.findViewById(AppResources.IdRes.rank_name);
            scoreText = (TextView) view.findViewById(AppResources.IdRes.rank_score);
            levelText = (TextView) view.findViewById(AppResources.IdRes.rank_level);
            tagText = view.findViewById(AppResources.IdRes.rank_tag);
        }

        /**
         * Every view styled in one branch is set again in the other. Holders are recycled, so a
         * style set in only one branch would stay on the next row bound to this holder.
         */
        @Override
        public void setSelected(boolean selected) {
            Context context = itemView.getContext();
            if (selected) {
                int color = context.getResources().getColor(AppResources.ColorIds.rank_tag_bg_selected);
                int radius = DisplayUtils.dip2px(context, 8.0F);
                rootView.setBackgroundResource(AppResources.DrawableRes.item_bg_selected);
                scoreText.setTextColor(context.getResources().getColor(AppResources.ColorIds.rank_primary_selected));
                levelText.setTextColor(context.getResources().getColor(AppResources.ColorIds.rank_secondary_selected));
                // The tag gets a new rounded drawable on each call, colored for the state, with 8
                // dp corners converted to pixels.
                ViewBackgroundHelper.setBackground(
                        tagText,
                        new DrawableBuilder().setColor(color).setCornerRadius(radius).build()
                );
                tagText.setTextColor(context.getResources().getColor(AppResources.ColorIds.rank_base_color));
                cardView.setBackgroundResource(AppResources.DrawableRes.rank_card_bg_selected);
                rankIcon.setImageResource(AppResources.DrawableRes.rank_icon_selected);
                rankNameText.setTextColor(rankNameText.getResources().getColor(AppResources.ColorIds.title_text_selected));
                return;
            } else {
                int color2 = context.getResources().getColor(AppResources.ColorIds.rank_base_color);
                int radius2 = DisplayUtils.dip2px(context, 8.0F);
                rootView.setBackgroundResource(AppResources.DrawableRes.item_bg_normal);
                scoreText.setTextColor(context.getResources().getColor(AppResources.ColorIds.rank_base_color));
                levelText.setTextColor(context.getResources().getColor(AppResources.ColorIds.rank_secondary_normal));
                ViewBackgroundHelper.setBackground(
                        tagText,
                        new DrawableBuilder().setColor(color2).setCornerRadius(radius2).build()
                );
                tagText.setTextColor(context.getResources().getColor(AppResources.ColorIds.rank_tag_text_normal));
                cardView.setBackgroundResource(AppResources.DrawableRes.rank_card_bg_normal);
                rankIcon.setImageResource(AppResources.DrawableRes.rank_icon_normal);
                rankNameText.setTextColor(rankNameText.getResources().getColor(AppResources.ColorIds.title_text_normal));
            }
        }
    }


    public static class CompactRankItemHolder extends BaseMessageHolder {
        View rootView;
        View cardView;
        ImageView rankIcon;
        ImageView crownIcon;
        TextView rankNameText;
        View divider;
        TextView levelText;
        TextView tagText;
        TextView scoreText;

        public CompactRankItemHolder(View view) {
            super(view);
            rootView = view.findViewById(AppResources.IdRes.rank_root);
            cardView = view.findViewById(AppResources.IdRes.rank_card);
            rankIcon = (ImageView) view.findViewById(AppResources.IdRes.rank_icon);
            crownIcon = (ImageView) view.findViewById(AppResources.IdRes.rank_crown);
            rankNameText = (TextView) view.findViewById(AppResources.IdRes.rank_name);
            divider = view.findViewById(AppResources.IdRes.rank_divider);
            levelText = (TextView) view.findViewById(AppResources.IdRes.rank_compact_level);
            tagText = view.findViewById(AppResources.IdRes.rank_tag);
            scoreText = (TextView) view.findViewById(AppResources.IdRes.rank_compact_score);
        }

        /**
         * Follows the same rule as the full holder: both branches set every view. Level and score
         * come from the compact ids, and their colors are swapped compared with the full layout:
         * level takes the primary color and score the secondary. The card uses the general item
         * backgrounds, not the rank card ones.
         */
        @Override
        public void setSelected(boolean selected) {
            Context context = itemView.getContext();
            if (selected) {
                int color = context.getResources().getColor(AppResources.ColorIds.rank_tag_bg_selected);
                int radius = DisplayUtils.dip2px(context, 8.0F);
                rootView.setBackgroundResource(AppResources.DrawableRes.item_bg_selected);
                levelText.setTextColor(context.getResources().getColor(AppResources.ColorIds.rank_primary_selected));
                scoreText.setTextColor(context.getResources().getColor(AppResources.ColorIds.rank_secondary_selected));
                ViewBackgroundHelper.setBackground(
                        tagText,
                        new DrawableBuilder().setColor(color).setCornerRadius(radius).build()
                );
                tagText.setTextColor(context.getResources().getColor(AppResources.ColorIds.rank_base_color));
                cardView.setBackgroundResource(AppResources.DrawableRes.item_bg_selected);
                rankIcon.setImageResource(AppResources.DrawableRes.rank_icon_selected);
                rankNameText.setTextColor(rankNameText.getResources().getColor(AppResources.ColorIds.title_text_selected));
                return;
            } else {
                int color2 = context.getResources().getColor(AppResources.ColorIds.rank_base_color);
                int radius2 = DisplayUtils.dip2px(context, 8.0F);
                rootView.setBackgroundResource(AppResources.DrawableRes.item_bg_normal);
                levelText.setTextColor(context.getResources().getColor(AppResources.ColorIds.rank_base_color));
                scoreText.setTextColor(context.getResources().getColor(AppResources.ColorIds.rank_secondary_normal));
                ViewBackgroundHelper.setBackground(
                        tagText,
                        new DrawableBuilder().setColor(color2).setCornerRadius(radius2).build()
                );
                tagText.setTextColor(context.getResources().getColor(AppResources.ColorIds.rank_tag_text_normal));
                cardView.setBackgroundResource(AppResources.DrawableRes.item_bg_normal);
                rankIcon.setImageResource(AppResources.DrawableRes.rank_icon_normal);
                rankNameText.setTextColor(rankNameText.getResources().getColor(AppResources.ColorIds.title_text_normal));
            }
        }
    }


    public static class GuideGiftHolder extends BaseMessageHolder {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        TextView guideText;
        View backgroundView;

        public GuideGiftHolder(View view) {
            super(view);
            TextView text = view.findViewById(AppResources.IdRes.guide_text);
            View background = view.findViewById(AppResources.IdRes.message_background);
            guideText = text;
            backgroundView = background;
        }

        @Override
        public void setSelected(boolean selected) {
            if (selected) {
                backgroundView.setBackgroundResource(AppResources.DrawableRes.item_bg_selected);
            } else {
                backgroundView.setBackgroundResource(AppResources.DrawableRes.item_bg_normal);
            }
        }
    }


    public static class ChatGuideHolder extends BaseMessageHolder {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        View backgroundView;
        TextView messageText;

        /**
         * Only the background is set for the initial state. The message text keeps its layout
         * color until setSelected runs.
         */
        public ChatGuideHolder(View view, boolean selected) {
            super(view);
            View view2 = view.findViewById(AppResources.IdRes.message_background);
            messageText = (TextView) view.findViewById(AppResources.IdRes.message_text);
            backgroundView = view2;
            if (selected) {
                backgroundView.setBackgroundResource(AppResources.DrawableRes.item_bg_selected);
            } else {
                backgroundView.setBackgroundResource(AppResources.DrawableRes.item_bg_normal);
            }
        }

        @Override
        public void setSelected(boolean flag1) {
            Context context = itemView.getContext();
            if (flag1) {
                backgroundView.setBackgroundResource(AppResources.DrawableRes.item_bg_selected);
                messageText.setTextColor(context.getResources().getColor(AppResources.ColorIds.title_text_selected));
                return;
            } else {
                backgroundView.setBackgroundResource(AppResources.DrawableRes.item_bg_normal);
                messageText.setTextColor(context.getResources().getColor(AppResources.ColorIds.title_text_normal));
            }
        }
    }


    public static class HeadlineHolder extends BaseMessageHolder {
        TextView headlineText;

        /**
         * The text starts in the selected headline color before any setSelected call.
         */
        public HeadlineHolder(View view) {
            super(view);
            headlineText = (TextView) view.findViewById(AppResources.IdRes.headline_text);
            headlineText.setTextColor(view.getContext().getResources().getColor(AppResources.ColorIds.headline_text_selected));
        }

        @Override
        public void setSelected(boolean flag1) {
            Context context = itemView.getContext();
            if (flag1) {
                headlineText.setBackgroundResource(AppResources.DrawableRes.item_bg_selected);
                headlineText.setTextColor(context.getResources().getColor(AppResources.ColorIds.headline_text_selected));
                return;
            } else {
                headlineText.setBackgroundResource(AppResources.DrawableRes.item_bg_normal);
                headlineText.setTextColor(context.getResources().getColor(AppResources.ColorIds.headline_text_normal));
            }
        }
    }


    public static class SelectableItemHolder extends BaseMessageHolder {
        ViewerHelper helper;
        SpannableStringBuilder titleText;
        TextView messageText;
        LinkSpan inputFilter;

        public SelectableItemHolder(View view, LinkSpan.OnLinkClickListener listener) {
            super(view);
            titleText = new SpannableStringBuilder();
            View title = view.findViewById(AppResources.IdRes.message_text);
            messageText = (TextView) title;
            inputFilter = new LinkSpan(listener, "");
        }

        public void setViewerHelper(ViewerHelper handler) {
            helper = handler;
        }

        /**
         * A zero radius with a zero color removes the text shadow on the selected background. The
         * normal state puts back a 1 px radius shadow offset 1 px down.
         */
        @Override
        public void setSelected(boolean selected) {
            if (selected) {
                itemView.setBackgroundResource(AppResources.DrawableRes.item_bg_selected);
                messageText.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
            } else {
                itemView.setBackgroundResource(AppResources.DrawableRes.item_bg_normal);
                messageText.setShadowLayer(1.0F, 0.0F, 1.0F, AppResources.ColorIds.text_shadow);
            }
        }
    }


    public static class TextBubbleHolder extends BaseMessageHolder {
        ViewerHelper boxHelper;
        ViewerHelper seatHelper;
        SpannableStringBuilder nameText;
        TextView nameView;
        ImageView avatarView;
        TextView levelView;
        View rootView;

        public TextBubbleHolder(View view) {
            super(view);
            nameText = new SpannableStringBuilder();
            nameView = (TextView) view.findViewById(AppResources.IdRes.bubble_name);
            avatarView = (ImageView) view.findViewById(AppResources.IdRes.bubble_avatar);
            levelView = (TextView) view.findViewById(AppResources.IdRes.bubble_level);
            rootView = view.findViewById(AppResources.IdRes.bubble_root);
        }

        public void setBoxHelper(ViewerHelper handler) {
            boxHelper = handler;
        }

        public void setSeatHelper(ViewerHelper handler) {
            seatHelper = handler;
        }

        /**
         * Name and level share one color per state. Only the name carries a shadow, and it is
         * cleared when the row is selected.
         */
        @Override
        public void setSelected(boolean selected) {
            if (selected) {
                levelView.setTextColor(levelView.getResources().getColor(AppResources.ColorIds.message_text_selected));
                nameView.setTextColor(levelView.getResources().getColor(AppResources.ColorIds.message_text_selected));
                rootView.setBackgroundResource(
                        AppResources.DrawableRes.item_bg_selected
                );
                nameView.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
            } else {
                levelView.setTextColor(levelView.getResources().getColor(AppResources.ColorIds.bubble_text_normal));
                nameView.setTextColor(levelView.getResources().getColor(AppResources.ColorIds.bubble_text_normal));
                rootView.setBackgroundResource(
                        AppResources.DrawableRes.item_bg_normal
                );
                nameView.setShadowLayer(1.0F, 0.0F, 1.0F, AppResources.ColorIds.text_shadow);
            }
        }
    }


    public static class ChatMessageHolder extends BaseMessageHolder {
        protected ViewerHelper helper;
        protected SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        protected Boolean active = true;
        protected TextView messageText;
        protected TextView secondaryText;
        protected View backgroundView;
        /** The bubble row around the message; null in layouts without a bubble. */
        protected BubbleBgLinerLayout bubbleLayout;

        public ChatMessageHolder(View view) {
            super(view);
            messageText = (TextView) view.findViewById(AppResources.IdRes.message_text);
            secondaryText = (TextView) view.findViewById(AppResources.IdRes.message_secondary_text);
            backgroundView = view.findViewById(AppResources.IdRes.message_background);
            View bubble = view.findViewById(R.id.bubble_layout);
            bubbleLayout = bubble instanceof BubbleBgLinerLayout ? (BubbleBgLinerLayout) bubble : null;
        }

        // Stretches the message background over the whole row or lets it wrap its content.
        public void setFullWidth(boolean fullWidth) {
            // Does nothing when the layout has no message background or when its layout params are
            // not RelativeLayout params. setLayoutParams is called after the width is changed so
            // that the view requests a new layout.
            View background = this.backgroundView;
            if (background != null && background.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.backgroundView.getLayoutParams();
                layoutParams.width = fullWidth ? RelativeLayout.LayoutParams.MATCH_PARENT : RelativeLayout.LayoutParams.WRAP_CONTENT;
                this.backgroundView.setLayoutParams(layoutParams);
            }
        }

        public void setViewerHelper(ViewerHelper helper) {
            this.helper = helper;
        }

        /**
         * secondaryText is null-checked because some row layouts lack it. backgroundView and
         * messageText are used without a check, so every layout bound to this holder needs both.
         */
        @Override
        public void setSelected(boolean selected) {
            if (selected) {
                backgroundView.setBackgroundResource(AppResources.DrawableRes.item_bg_selected);
                messageText.setTextColor(messageText.getResources().getColor(AppResources.ColorIds.message_text_selected));
                if (secondaryText != null) {
                    secondaryText.setTextColor(messageText.getResources().getColor(AppResources.ColorIds.message_text_selected));
                }
            } else {
                backgroundView.setBackgroundResource(AppResources.DrawableRes.item_bg_normal);
                messageText.setTextColor(messageText.getResources().getColor(AppResources.ColorIds.message_text_normal));
                if (secondaryText != null) {
                    secondaryText.setTextColor(messageText.getResources().getColor(AppResources.ColorIds.message_text_normal));
                }
            }
            // Runs after the colors in both branches, so its styling is applied last. The first
            // argument is true only outside night mode.
            TextStyleHelper.applyTextStyle(!NightModeManager.getInstance().isNightMode(), messageText);
        }
    }


    public static class FollowMessageHolder extends BaseMessageHolder {
        public MobileFollowMsg followMsg;
        private ViewerHelper helper;
        private SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        private TextView messageText;
        private View backgroundView;
        private View firstActionView;
        private View secondActionView;
        private RoundedImageView avatarView;

        /**
         * The avatar view in the layout must be a RoundedImageView, or the cast throws
         * ClassCastException.
         */
        public FollowMessageHolder(View view) {
            super(view);
            messageText = (TextView) view.findViewById(AppResources.IdRes.message_text);
            backgroundView = view.findViewById(AppResources.IdRes.message_background);
            firstActionView = view.findViewById(AppResources.IdRes.follow_action_first);
            secondActionView = view.findViewById(AppResources.IdRes.follow_action_second);
            avatarView = (RoundedImageView) view.findViewById(AppResources.IdRes.follow_avatar);
        }

        public void setViewerHelper(ViewerHelper handler) {
            helper = handler;
        }
    }


    public  static class BaseMessageHolder extends RecyclerView.ViewHolder {
        public BaseMessageHolder(View itemView) {
            super(itemView);
        }

        /**
         * Plain holders have no selected look, so the default does nothing.
         */
        public void setSelected(boolean isSelected) {
        }
    }


    public static class PlainMessageViewHolder extends BaseMessageHolder {
        protected       SpannableStringBuilder builder = new SpannableStringBuilder();
        protected       TextView  textView;
        protected       View      divider;
        protected       ImageView iconView;

        public PlainMessageViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.message_text);
            divider = itemView.findViewById(R.id.message_divider);
            iconView = (ImageView) itemView.findViewById(R.id.message_icon);
        }

    }


    public static class BubbleViewHolder extends BaseMessageHolder {

        public ViewerHelper                 primaryHelper;
        public ViewerHelper                 secondaryHelper;
        public TextView                     textView;
        public BubbleBgLinerLayout          bubbleLayout;
        public SpannableStringBuilder builder       = new SpannableStringBuilder();

        public BubbleViewHolder(final View itemView) {
            super(itemView);
        }

        public void setPrimaryHelper(ViewerHelper helper) {
            this.primaryHelper = helper;
        }

        public void setSecondaryHelper(ViewerHelper helper) {
            this.secondaryHelper = helper;
        }

        @Override
        public void setSelected(boolean isSelected) {
            // bubbleLayout must already be set by the subclass constructor, or this call throws.
            if (isSelected) {
                bubbleLayout.setBackgroundResource(R.drawable.chat_bubble_selected);
            } else {
                bubbleLayout.setBackgroundResource(R.drawable.chat_bubble_normal);
            }
            // The helpers are optional. A holder with no helper set still updates its own
            // background.
            if (primaryHelper != null) {
                primaryHelper.setSelected(isSelected);
            }
            if (secondaryHelper != null) {
                secondaryHelper.setSelected(isSelected);
            }
        }

        /**
         * textView must already be assigned by the subclass, so call this only after construction.
         */
        public void setTouchHandler(LongPressHelper.LongPressCheck touchHandler) {
            textView.setOnTouchListener(new LongPressHelper(touchHandler));
        }
    }


    public static class BubbleGiftViewHolder extends BubbleViewHolder {
        public TextView                    contentView;
        public ImageView                   iconView;
        public SpannableStringBuilder leftBuilder  = new SpannableStringBuilder();
        public SpannableStringBuilder rightBuilder = new SpannableStringBuilder();

        public BubbleGiftViewHolder(final View itemView) {
            super(itemView);
            bubbleLayout = (BubbleBgLinerLayout) itemView.findViewById(R.id.bubble_layout);
            iconView = (ImageView) itemView.findViewById(R.id.bubble_icon);
            textView = (GifTextView) itemView.findViewById(R.id.bubble_text);
            // The movement method lets clickable spans inside the text take touches. Plain
            // TextView text ignores them.
            textView.setMovementMethod(MovementHelper.getInstance());
            contentView = (GifTextView) itemView.findViewById(R.id.bubble_content);
            contentView.setMovementMethod(MovementHelper.getInstance());
        }

        public void setOnItemClickListener(final ChatItemClickHandler listener) {
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != listener) {
                        // primaryHelper is read when the click happens, not when the listener is
                        // set. A later setPrimaryHelper is therefore picked up without setting the
                        // listener again.
                        listener.onViewerAction(primaryHelper);
                    }
                }
            });
        }
    }


    public static class BubbleGiftAltViewHolder extends BubbleViewHolder {
        public TextView                    contentView;
        public ImageView                   iconView;
        public SpannableStringBuilder leftBuilder  = new SpannableStringBuilder();
        public SpannableStringBuilder rightBuilder = new SpannableStringBuilder();

        public BubbleGiftAltViewHolder(final View itemView) {
            super(itemView);
            bubbleLayout = (BubbleBgLinerLayout) itemView.findViewById(R.id.bubble_layout);
            iconView = (ImageView) itemView.findViewById(R.id.bubble_icon);
            textView = (GifTextView) itemView.findViewById(R.id.bubble_text);
            textView.setMovementMethod(MovementHelper.getInstance());
            contentView = (GifTextView) itemView.findViewById(R.id.bubble_content);
            contentView.setMovementMethod(MovementHelper.getInstance());
        }

        public void setOnItemClickListener(final ChatItemClickHandler listener) {
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != listener) {
                        listener.onViewerAction(primaryHelper);
                    }
                }
            });
        }
    }


    public static class BubbleTextViewHolder extends BubbleViewHolder {

        public SpannableStringBuilder builder2 = new SpannableStringBuilder();

        public BubbleTextViewHolder(final View itemView) {
            super(itemView);
            // The root view itself is the bubble, so the item layout's root must be a
            // BubbleBgLinerLayout or this cast fails.
            bubbleLayout = (BubbleBgLinerLayout) itemView;
            textView = (GifTextView) itemView.findViewById(R.id.bubble_text);
            textView.setMovementMethod(MovementHelper.getInstance());
        }
    }


    public static class SparkViewHolder extends BaseMessageHolder {
        protected TextView textView;

        public SparkViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.message_text);
        }

        @Override
        public void setSelected(boolean isSelected) {
            // Only a KucySparkInfoMsg tag can be restyled. Any other tag, or none, leaves the view
            // untouched.
            if (!(textView.getTag() instanceof KucySparkInfoMsg)) {
                return;
            }
            KucySparkInfoMsg entity = (KucySparkInfoMsg) textView.getTag();
            textView.setBackgroundResource(isSelected ? R.drawable.chat_bubble_selected : R.drawable.chat_bubble_normal);
            // The text is rebuilt from scratch on each call, so repeated toggles never stack spans
            // or text.
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(entity.content.msg);
            // The space is always added, even with no suffix, which leaves the message with a
            // trailing blank.
            ssb.append(" ");
            if (!TextUtils.isEmpty(entity.content.msgSuffix)) {
                ssb.append(entity.content.msgSuffix);
                int conner = DisplayUtils.dipToPx(itemView.getContext(), 10.0F);
                int vPadding = DisplayUtils.dipToPx(itemView.getContext(), 3.0F);
                int strokeColor = isSelected ? Color.parseColor("#ffffff") : Color.parseColor("#020202");
                int maskColor = isSelected ? Color.parseColor("#FF414C") : Color.parseColor("#ffffff");
                RoundBgSpan roundBgSpan = new RoundBgSpan(conner, conner, strokeColor, maskColor, vPadding, conner);
                // The rounded background covers just the suffix. For msg "abc" and suffix "xy" the
                // text is "abc xy" and the span spans [4, 6).
                ssb.setSpan(roundBgSpan, ssb.length() - entity.content.msgSuffix.length(), ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            textView.setText(ssb);
            // Text colour and badge colours both flip with the selection state. Stroke and fill
            // swap roles between the two looks.
            int color = isSelected ? Color.parseColor("#1B99FF") : Color.parseColor("#CCEEEE");
            textView.setTextColor(color);
        }

    }


    public static class FollowMsgHolder extends BaseMessageHolder {
        private TextView                                nameView;
        /** The text of the row, built again on each bind and set on nameView. */
        private SpannableStringBuilder                  textBuilder = new SpannableStringBuilder();
        private View                                    backgroundView;
        private View                                    badgeView;
        private RoundedImageView                        avatarView;
        private View                                    rightView;
        private ViewerHelper                            helper;
        public MobileFollowMsg                          followMsg;

        public FollowMsgHolder(View itemView) {
            super(itemView);
        }

        public void setPrimaryHelper(ViewerHelper helper) {
            this.helper = helper;
        }

        @Override
        public void setSelected(boolean isSelected) {
            // A null followMsg leaves the views as they are and skips the text style.
            if(null != followMsg) {
                // Priority is enterRoomMsg, then littleStarPublicMsg, then content. Only the first
                // non-null field decides the look.
                if(null != followMsg.enterRoomMsg) {
                    backgroundView.setBackgroundResource(R.color.enter_room_msg_bg);
                    EnterRoomMsgHelper.applyItemBackground(nameView, badgeView, rightView, avatarView, followMsg.enterRoomMsg, isSelected);
                } else if(null != followMsg.littleStarPublicMsg) {
                    // badgeView, rightView and avatarView may be absent, so they are null-checked.
                    // backgroundView and nameView are used without a check.
                    if (badgeView != null) {
                        badgeView.setVisibility(View.GONE);
                    }
                    if (rightView != null) {
                        rightView.setVisibility(View.GONE);
                    }
                    if (avatarView != null) {
                        avatarView.setVisibility(View.GONE);
                    }
                    if(isSelected) {
                        backgroundView.setBackgroundResource(R.drawable.chat_bubble_selected);
                        nameView.setTextColor(nameView.getResources().getColor(R.color.chat_text_selected));
                    } else {
                        backgroundView.setBackgroundResource(R.drawable.chat_bubble_normal);
                        nameView.setTextColor(nameView.getResources().getColor(R.color.chat_text_normal));
                    }
                } else if (followMsg.content != null) {
                    if (badgeView != null) {
                        badgeView.setVisibility(View.GONE);
                    }
                    if (rightView != null) {
                        rightView.setVisibility(View.GONE);
                    }
                    if (avatarView != null) {
                        avatarView.setVisibility(View.GONE);
                    }
                    if(isSelected) {
                        backgroundView.setBackgroundResource(R.drawable.chat_bubble_selected);
                        nameView.setTextColor(nameView.getResources().getColor(R.color.chat_text_selected));
                    } else {
                        backgroundView.setBackgroundResource(R.drawable.chat_bubble_normal);
                        nameView.setTextColor(nameView.getResources().getColor(R.color.chat_text_normal));
                    }
                }
                // This runs for every non-null followMsg, even when none of the three branches
                // matched.
                TextStyleHelper.applyTextStyle(isSelected,nameView);
            }
        }
    }


    // Appends one PK box gift per loaded icon, then loads the next one; the total value closes the text.
    public class PkBoxGiftCallback extends ImageLoadCallback {

        TextView textView;
        SpannableStringBuilder builder;
        List<PKBoxMsg.Gift> gifts;
        int index;
        String totalPrice;

        public PkBoxGiftCallback(TextView textView, SpannableStringBuilder builder, List<PKBoxMsg.Gift> gifts, int index, String totalPrice) {
            this.textView = textView;
            this.builder = builder;
            this.gifts = gifts;
            this.index = index;
            this.totalPrice = totalPrice;
        }

        @Override
        public void onResult(Object result) {
            appendGiftWithIcon((Bitmap) result);
        }

        @Override
        public void onError(boolean cancle) {
            super.onError(cancle);
            if (cancle) return;
            // A cancelled load ends the chain here, so nothing further is appended and the text
            // view is never set for this message.
            PKBoxMsg.Gift element = gifts.get(index);
            builder.append(element.giftName);
            // numIsDay == 0 is a plain count; any other value adds the day suffix. Every gift,
            // including the last, ends with ",", so the total follows a comma.
            if (element.numIsDay == 0) { // 非天数

                builder.append("×" + element.giftNum + ",");
            } else { // 以天数的方式赠送

                builder.append("×" + element.giftNum + "天,");
            }
            // The index moves forward whether or not the icon loaded, so a failed icon costs only
            // the picture, never the gift line.
            index++;
            if (index < gifts.size()) {
                loadGiftIcon(textView, builder, gifts, index, totalPrice);
            } else {
                builder.append("总价值" + totalPrice + "星币");
                textView.setText(builder);
            }
        }

        public void appendGiftWithIcon(Bitmap icon) {
            // Expects index < gifts.size(). Unlike the prize callback there is no range guard, so
            // an empty list would throw here.
            PKBoxMsg.Gift element = gifts.get(index);
            builder.append(element.giftName);
            if (icon != null) {
                // context is the enclosing adapter's field, so this callback needs an adapter
                // whose context has been set.
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), icon);
                SpannableString span = BitmapSpanHelper.createIconSpan(context, drawable, 14);
                builder.append(span);
            }
            if (element.numIsDay == 0) { // 非天数

                builder.append("×" + element.giftNum + ",");
            } else { // 以天数的方式赠送

                builder.append("×" + element.giftNum + "天,");
            }
            index++;
            if (index < gifts.size()) {
                loadGiftIcon(textView, builder, gifts, index, totalPrice);
            } else {
                builder.append("总价值" + totalPrice + "星币");
                textView.setText(builder);
            }
        }
    }


    // Appends one art PK box prize per loaded icon, then loads the next one.
    public class ArtPkBoxPrizeCallback extends ImageLoadCallback {

        TextView textView;
        SpannableStringBuilder builder;
        List<ArtPkBoxPrizeMsg.ArtPkBoxPriceEntity> prizes;
        int index;
        public ArtPkBoxPrizeCallback(TextView textView, SpannableStringBuilder builder, List<ArtPkBoxPrizeMsg.ArtPkBoxPriceEntity> prizes, int index) {
            this.textView = textView;
            this.builder = builder;
            this.prizes = prizes;
            this.index = index;
        }

        @Override
        public void onResult(Object result) {
            appendPrizeWithIcon((Bitmap) result);
        }

        @Override
        public void onError(boolean cancle) {
            super.onError(cancle);
            // A cancelled load stops the chain and the prize text is left unset.
            if (cancle) return;
            ArtPkBoxPrizeMsg.ArtPkBoxPriceEntity element = prizes.get(index);
            builder.append(element.giftName);
            // numType == 2 marks a day count. Any other value prints the bare number.
            if (element.numType == 2) { // 天数
                builder.append("×" + element.giftNum + "天");
            } else {
                builder.append("×" + element .giftNum);
            }

            index++;
            if (index < prizes.size()) {
                // The full-width comma goes only between prizes, never after the last one, unlike
                // the PK box gift text.
                builder.append("，");
                loadPrizeIcon(textView, builder, prizes, index);
            } else {
                textView.setText(builder);
            }
        }

        public void appendPrizeWithIcon(Bitmap icon) {
            // An index outside the list appends nothing and ends the chain without setting text.
            if (index >= 0 && prizes.size() > index) {
                ArtPkBoxPrizeMsg.ArtPkBoxPriceEntity element = prizes.get(index);
                // Both the name and the count are padded with a space here, so the icon span sits
                // between two spaces. The error path appends them without spaces.
                builder.append(element.giftName + " ");
                if (icon != null) {
                    BitmapDrawable drawable = new BitmapDrawable(context.getResources(), icon);
                    SpannableString span = BitmapSpanHelper.createIconSpan(context, drawable, 14);
                    builder.append(span);
                }
                if (element.numType == 2) { // 天数
                    builder.append(" ×" + element.giftNum + "天");
                } else {
                    builder.append(" ×" + element.giftNum);
                }

                index++;
                // Each step shares one builder, so the loads must run one after another. Starting
                // two chains on the same builder would interleave their text.
                if (index < prizes.size()) {
                    builder.append("，");
                    loadPrizeIcon(textView, builder, prizes, index);
                } else {
                    textView.setText(builder);
                    applyTextStyle(textView);
                }
            }
        }
    }

    public static class BaseViewerHolder extends MessageTextHolder {
        public TextView               nameView;
        public TextView               contentText;
        public SpannableStringBuilder titleText      = new SpannableStringBuilder();
        public SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
        public ViewerHelper           primaryHelper;
        public ViewerHelper           secondaryHelper;

        public BaseViewerHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.message_text);
            contentText = (TextView) itemView.findViewById(R.id.fa_sys_msg);
            backgroundView = itemView.findViewById(R.id.message_bg);
        }

        public void setPrimaryHelper(ViewerHelper helper) {
            this.primaryHelper = helper;
            this.helper = helper;
        }

        public void setSecondaryHelper(ViewerHelper helper) {
            this.secondaryHelper = helper;
        }

        public void setLongPressListener(LongPressHelper.LongPressCheck check) {
            nameView.setOnTouchListener(new LongPressHelper(check));
        }

        /**
         * A folded one-line message lets its text fill the row, so the expand icon sits at the end.
         */
        public void setFullWidth(boolean fullWidth) {
            ViewGroup.LayoutParams params = nameView.getLayoutParams();
            if (params != null) {
                params.width = fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
                nameView.setLayoutParams(params);
            }
        }

        @Override
        public void setSelected(boolean isSelected) {
            if (primaryHelper != null) {
                primaryHelper.setSelected(isSelected);
            }
            if (secondaryHelper != null) {
                secondaryHelper.setSelected(isSelected);
            }
        }
    }
}
