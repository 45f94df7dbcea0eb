/*
 * Routes each live-room socket message to what the chat area shows, picking the handling by the
 * message's numeric command. dispatchSocketMessage switches on SocketMessage.cmd and turns the
 * JSON in message.data, or a ready-made object in message.payload, into a MobileSocketEntity. Each
 * case applies its own filters: feature switches, room kind, matching room id, whether the viewer
 * is the sender. Accepted entities go to the ChatDelegate through publishEntity, or straight to
 * its handleEntity or addTopEntity; some cases post EventBus2 events or statistics instead. The
 * only state kept between calls is the gift-guide throttle timestamp.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.chat;

import com.zaltatro.dorvatia.allinone.adapter.AdapterRegistry;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ChatMessageCallback;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ListUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StarUpUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.beanFan.entity.BeanFanLevelUpMessage;
import com.zaltatro.dorvatia.allinone.watch.bossteam.liveroom.chat.TeamPacketOpenMsg;
import com.zaltatro.dorvatia.allinone.watch.castlepk.entity.CastleSendType;
import com.zaltatro.dorvatia.allinone.watch.castlepk.report.CastlePkReporter;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.ChallengeRefundEntity;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.ChallengeStartOrEndEntity;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.DanceOrderStatusChangeEntity;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.EnterRoomMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.FarmLuckyMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.FlowFissionMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.GiftSendMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.KoiGiftWinMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.OldFriendRecallEntity;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.PKBoxMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.RoomDanceRefundEntity;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.RoomDanceStartOrEndEntity;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.ShooterCriticalBuffMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.StarSendMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.SystemBroadcastMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.VirtualUserEnterRoomMsg;
import com.zaltatro.dorvatia.allinone.watch.drum.protocol.DrumGameRepository;
import com.zaltatro.dorvatia.allinone.watch.drum.protocol.DrumGameStatusMsg;
import com.zaltatro.dorvatia.allinone.watch.fansteam.accompany.entity.AccomAchieveMsg;
import com.zaltatro.dorvatia.allinone.watch.fansteam.entity.ChatNewClothesEntity;
import com.zaltatro.dorvatia.allinone.watch.fansteam.event.FansTeamStateEvent;
import com.zaltatro.dorvatia.allinone.watch.fansteam.event.IntimacyUpgradeEvent;
import com.zaltatro.dorvatia.allinone.watch.fansteam.FansTeamManager;
import com.zaltatro.dorvatia.allinone.watch.gameliveroom.gamerace.GameRaceProtocolManager;
import com.zaltatro.dorvatia.allinone.watch.gameliveroom.gamerace.GameRaceStatistics;
import com.zaltatro.dorvatia.allinone.watch.gameliveroom.gamerace.entity.GameRaceNotifyChatMsg;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.GiftDto;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.JsonUtil;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.StringUtils;
import com.zaltatro.dorvatia.allinone.watch.groupchat.fansgroup.GroupChatInviteEntity;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardCustomMsg;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardMsg;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardOpenMsg;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardRankMsg;
import com.zaltatro.dorvatia.allinone.watch.highlightscense.HighlightScenseManager;
import com.zaltatro.dorvatia.allinone.watch.highlightscense.entity.HighLightScenseJoinRecordMsg;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractBigPrizePushData;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractNormalPrizePushData;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractProtocolCache;
import com.zaltatro.dorvatia.allinone.watch.intimacygame.chat.IntiGameChatEntity;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeDataManager;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadePreciousItemNotificationPushData;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeUserReqIdentifyPushData;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.helper.LiveSwitchConfig;
import com.zaltatro.dorvatia.allinone.watch.kumao.KumaoHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.GiftPanelShowEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.SingSupportButtonEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.SingSupportCountEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.StarSendEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.TimestampEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ExtInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.SprintPkSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.ArtPkMessageParser;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.NoLinksPkHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bottle.entity.FloatBottleEnterEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.helper.ChorusHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.ReceivePropsEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.RoomRankInfoEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.entity.KuCardChatReceiveMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucyMarinesOpenMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.event.KucySparkEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.config.LikeStarConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.LittleStarGiftSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.LittleStarPublicEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.helper.LittleStarFeatures;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkExcludeErrorNotice;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkKitAddNotice;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkPublicChatMsgInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkRebornNotice;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkUseKitNotice;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.socket.MPSystemMessage;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.AlbumCrowdfundingMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.AlbumSalesMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.AllRecomSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ArtPkBoxNoticeExtMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ArtPkBoxNoticeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ArtPkBoxPrizeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ArtPkEndMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ChatLimitMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ChatShopBuyProductMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ChatWeekGameEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.CollectSongMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.CombinedVipMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.CommentSongMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.DiversionAwardPromptMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.EmotionMessageBoardMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ExternalGiftMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ExternalSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.FxSongSquareMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GameVideoSystemMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GetFxAppGiftGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GetOnHourListMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GiftLotteryMSg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GiftNamingSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GuildPkGiftGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GuildPkMvpMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GuildPkResultMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.HoursTopRankMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.InviteStarOpenZombieKillerMPChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.KucySparkInfoMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LikeStarMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LimitedSongTimeMachineMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MPGameProgressChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MiniProgramInvitationMsg;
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
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileKugouliveStorageTicketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileLiveActChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobilePKActionMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSendGiftChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileShakeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileShareMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSingSupportButtonMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSingSupportChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSingSupportCountMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSongGiftNoticeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSongNoticeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSongSheetGiftMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileStarFollowerMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileStarFollowerSpMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSystemMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MonsterSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MusicGuessChatTipsMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MysteryTipsMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.NewTaskCenterTipsMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.NewUserGreetingMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.OrderSongMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PKAdditionConfigMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyRoomBecomeVipEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyRoomHostGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyRoomReachVipStandardEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyRoomUserFollowMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PkVoteGiftFirstMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.RushHourListMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SelfPortraitMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SingRankMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SingSongUserWantListenChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SingSongUserWantListenChatUserInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongListFinishSingEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongPriceModifiedMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongRewardTipsMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongVoteMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.StarCardGameMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.StarDiamondMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.StarOpenMessageMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.WannaListenMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.WealthGodRobbingSuccessMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.XunbaoCritTipsMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ZombieKillerGiftChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.RefreshEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.ShowEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ChatDownloadGuideHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ChatInputHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.CommonChatContentEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.CommonChatContentMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.PaintHangHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.RushHourHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.SongListManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.StarCardGameHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.SwitchStringHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.TowerGameHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerBadgeHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.ChatDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.floatball.FloatBallEvent;
import com.zaltatro.dorvatia.allinone.watch.musicguess.MusicGuessHelper;
import com.zaltatro.dorvatia.allinone.watch.nft.NewYearCollectionManager;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrRelationUpgradeEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrRelationUpgradeMsg;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2;
import com.zaltatro.dorvatia.allinone.watch.song.order.SongListTracker;
import com.zaltatro.dorvatia.allinone.watch.zombiekiller.ZombieKillerHelper;
import com.zaltatro.dorvatia.allinone.watch.zombiekiller.ZombieKillerStatistics;
import com.zaltatro.dorvatia.allinone.watch.zombiekiller.throttle.ZombieKillerNotifyLimiter;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.entity.FansPackageChatEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no message queue: each call to dispatchSocketMessage handles one message to completion.
 * The only field it changes is lastGuideSendTime. Every other field is fixed by the constructor.
 */
public class ChatMsgParser {
    /**
     * SystemClock.elapsedRealtime() value, in milliseconds, of the last cmd 99995 gift guide let
     * through. It starts at zero, so the first guide passes as soon as elapsed realtime is past 60
     * seconds.
     */
    private long lastGuideSendTime;
    /**
     * Shared Gson passed in by the caller and used for most JSON-to-entity parsing. A few cases
     * parse with a fresh Gson or with the JsonUtil, JsonUtils or JsonUtils2 helpers instead.
     */
    private Gson gson;
    /**
     * Receives every accepted entity, and also supplies the Context, Activity and Handler that the
     * statistics calls and posted Runnables need.
     */
    private ChatDelegate chatView;
    /**
     * Read once from chatView.getMainHandler() in the constructor. The Runnables that call
     * chatView.sendMessage or record share statistics are posted through it.
     */
    private Handler handler;
    /**
     * Passed to MobileSystemMsg.parse when building system lines. Cmd 1901 is handled only when it
     * equals LiveRoomType.PC.
     */
    private LiveRoomType roomType;

    /**
     * chatView must not be null here: its getMainHandler() is called right away. Later null checks
     * on chatView only guard against the field being null, which this constructor never allows.
     */
    public ChatMsgParser(ChatDelegate chatView, Gson gson, LiveRoomType roomType) {
        this.chatView = chatView;
        this.gson = gson;
        this.handler = chatView.getMainHandler();
        this.roomType = roomType;
    }

    /**
     * Does nothing when message or chatView is null. Most cases end with return, and the rest
     * break out of the switch, so nothing runs after it either way. isAllInOne chooses where the
     * current room id comes from: the begin-live cache, or the room-in-one cache's room id.
     */
    public void dispatchSocketMessage(boolean isAllInOne, SocketMessage message) {
        if (message != null && this.chatView != null) {
            // Builds the current room id as a decimal string so it can be compared with the string
            // roomid fields of parsed messages. For example, a cached room id of 12345 becomes
            // "12345". Most comparisons below first trim() the message's roomid.
            String currentRoomId = new StringBuilder().append("")
                    .append(isAllInOne ? MobileLiveStaticCache.getBeginLive().roomId : LiveRoomInOneStaticCache.getRoomId3())
                    .toString();
            // Each case parses only the fields its entity needs. Cases that read message.payload
            // expect the socket layer to have built the object already, and they drop the message
            // when the payload has another type.
            switch (message.cmd) {
                // The raw message.data becomes the text of a system line unparsed, with the
                // command number kept on the entity.
                case -303400: {
                    MobileSystemMsg mGiftContinuousMsg = new MobileSystemMsg();
                    mGiftContinuousMsg.cmd = -303400;
                    mGiftContinuousMsg.content = message.data;
                    publishEntity(mGiftContinuousMsg);
                    return;
                }
                // Site-wide broadcast, told apart by content.actionId. Action 1 is a public
                // broadcast, action 5 is a wealth-level rank notice and action 12 is a diamond
                // notice. Any other action, and any JSONException from malformed data, ends the
                // case with nothing shown.
                case 100:
                    JSONObject tJSONObject;
                    try {

                        // The simplified-chat mode drops all of these broadcasts before any
                        // parsing.
                        if (LiveRoomInOneStaticCache.isChatSimplified()) {
                            return;
                        }

                        // getJSONObject throws when "content" is missing. The catch below then
                        // ends the case, so a broadcast without content never reaches the action
                        // checks.
                        tJSONObject = new JSONObject(message.data).getJSONObject("content");
                        // actionId is read with getString here and getInt below, so both "1" and 1
                        // match this branch. A numeric string such as "5" is coerced by getInt in
                        // the later checks.
                        if ("1".equals(tJSONObject.getString("actionId"))) {
                            if (tJSONObject.has("data")) {
                                JSONObject data = tJSONObject.getJSONObject("data");
                                // When content.data lists room types in showRoomTypes and
                                // SwitchStringHelper reports a match for this room kind, the
                                // broadcast is suppressed entirely.
                                if (data != null && SwitchStringHelper.checkSwitchValue(data.optString("showRoomTypes", ""), isAllInOne)) {
                                    return;
                                }
                            }

                            // The whole message is parsed a second time with Gson to get the typed
                            // broadcast. The JSONObject above is only used to route.
                            SystemBroadcastMsg broadcast = gson.fromJson(message.data, SystemBroadcastMsg.class);
                            if (broadcast != null && broadcast.isShowInPublicChat()) {
                                // A broadcast is shown when it is a box-gift broadcast addressed
                                // to the logged-in viewer, that is boxGiftId > 0 and the viewer id
                                // as a string equals data.kugouId. It is also shown when chatView
                                // accepts global broadcasts, or when the room is a party room.
                                if ((broadcast.content.data.boxGiftId > 0
                                        && GlobalUser.isLoggedIn()
                                        && String.valueOf(GlobalUser.getKugouId()).equals(broadcast.content.data.kugouId))
                                        || chatView.acceptsGlobalBroadcast()
                                        || LiveRoomInOneStaticCache.isPartyRoom()) {
                                    publishEntity(broadcast);
                                }
                            }
                            return;
                        }

                        // Action 5 never adds a chat line. Outside Kucy rooms it may post a type-1
                        // RoomRankInfoEvent for other components to animate.
                        if (5 == tJSONObject.getInt("actionId")) {
                            if (!LiveRoomInOneStaticCache.isKucyRoom()) {
                                int vReceiverRichLevel = tJSONObject.optInt("receiverrichlevel");
                                // Only receivers with wealth level 26 or higher produce the event.
                                // A level of 25, or a missing field (optInt gives 0), ends the
                                // case silently.
                                if (vReceiverRichLevel >= 26) {
                                    RoomRankInfoEvent event = new RoomRankInfoEvent();
                                    event.type = 1;
                                    event.nickName = tJSONObject.optString("receivername");
                                    event.receiverId = JsonUtils2.optLong(tJSONObject, "receiverid");
                                    event.level = tJSONObject.optInt("receiverrichlevel");
                                    event.logo = tJSONObject.optString("userLogo");
                                    event.roomId = JsonUtils2.optLong(tJSONObject, "roomid");
                                    event.targetName = tJSONObject.optString("starname");
                                    event.roomType = tJSONObject.optInt("roomType");
                                    event.targetKugouId = JsonUtils2.optLong(tJSONObject, "starKugouId");
                                    event.starUserId = JsonUtils2.optLong(tJSONObject, "starUserId");
                                    event.playbackFlag = tJSONObject.optBoolean("playbackFlag", false);
                                    EventBus2.getDefault().post(event);
                                }
                            }
                            return;
                        } else if (12 == tJSONObject.getInt("actionId")) {
                            // Builds a diamond message locally with msgType 4 and only the
                            // sender's nickname filled. Nothing else from the broadcast is carried
                            // over.
                            StarDiamondMsg starDiamondMsg = new StarDiamondMsg();
                            StarDiamondMsg.Content tmpContent = new StarDiamondMsg.Content();
                            tmpContent.msgType = 4;
                            tmpContent.nickName = tJSONObject.optString("sendername");
                            starDiamondMsg.content = tmpContent;
                            publishEntity(starDiamondMsg);
                            return;
                        } else {
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                // Entry notices are shown only in party rooms. The entity comes from message.data
                // when present, otherwise from an EnterRoomMsg payload, and it is wrapped in
                // MobileEnterRoomMsg before publishing.
                case 201:
                    if (LiveRoomInOneStaticCache.isPartyRoom()) {
                        EnterRoomMsg enterRoomMsg = null;
                        if (message.cmd == 1611) {
                            if (message.data != null) {
                                enterRoomMsg = JsonUtil.fromJson(message.data, VirtualUserEnterRoomMsg.class).getEntromMsgFromVirtual();
                            }
                        } else if (message.data != null) {
                            // With JSON data, the ext string is URL-encoded and is decoded into
                            // extObject.
                            enterRoomMsg = JsonUtil.fromJson(message.data, EnterRoomMsg.class);
                            if (enterRoomMsg != null) {
                                enterRoomMsg.extObject = ExtInfo.fromUrlEncoded(enterRoomMsg.ext);
                            }
                        } else if (message.payload instanceof EnterRoomMsg) {
                            enterRoomMsg = (EnterRoomMsg) message.payload;
                            enterRoomMsg.extObject = ExtInfo.fromBytes(enterRoomMsg.extByteString);
                        }
                        if (enterRoomMsg != null) {
                            publishEntity(new MobileEnterRoomMsg(enterRoomMsg));
                        }
                    }
                    return;
                // Older guard-opening notice. Normal rooms and channel rooms drop it. In other
                // rooms, only content.type 1 is shown, marked as a big guard.
                case 334: {
                    if (LiveRoomStateHelper.isNormalRoom()) {
                        AppLog.debug("new_fans", "ChatDelegate: onBackThreadReceiveMessage: 屏蔽旧的开通守护socket");
                        return;
                    } else if (!LiveRoomInOneStaticCache.isChannelRoom()) {
                        GuardMsg guardMsg = gson.fromJson(message.data, GuardMsg.class);
                        if (guardMsg != null && guardMsg.content != null && guardMsg.content.type == 1) {
                            guardMsg.isBigGuard = true;
                            publishEntity(guardMsg);
                            return;
                        }
                        return;
                    } else {
                        return;
                    }
                }
                // Dropped when FactoryProvider.isKugouApp() is true. Everywhere else, the follower
                // message is published without further checks; publishEntity ignores a null parse.
                case 336: {
                    if (FactoryProvider.isKugouApp()) {
                        return;
                    }
                    MobileStarFollowerMsg mSmsgNew = gson.fromJson(message.data, MobileStarFollowerMsg.class);
                    publishEntity(mSmsgNew);
                    return;
                }
                // Published as parsed, with no filter. A null result is dropped by publishEntity.
                case 337: {
                    MobileStarFollowerSpMsg mSmsg337 = gson.fromJson(message.data, MobileStarFollowerSpMsg.class);
                    publishEntity(mSmsg337);
                    return;
                }
                // Chat-rate-limit notices: 626 is the music limit and 342 the chaos limit. A
                // notice is shown only when its limit differs from the cached one, and the cache
                // is updated first. For example, a cached music limit of 3 and an incoming 5 store
                // 5 and show the notice; a repeated 5 is then ignored.
                case 342:
                case 626: {
                    ChatLimitMsg limitMsg = ChatLimitMsg.parse(message.cmd, message.data);
                    // Skipped in all-in-one mode and when the notice has no text, so the cached
                    // limits only change outside all-in-one.
                    if (limitMsg != null && !TextUtils.isEmpty(limitMsg.getContentMsg()) && !isAllInOne) {

                        final int musicLimitNum = LiveRoomInOneStaticCache.getMusicChatLimit();
                        final int chaosLimitNum = LiveRoomInOneStaticCache.getChaosChatLimit();

                        if (message.cmd == 626 && limitMsg.getLimit() != musicLimitNum) {
                            LiveRoomInOneStaticCache.setMusicChatLimit(limitMsg.getLimit());
                            publishEntity(limitMsg);
                        } else if (message.cmd == 342 && limitMsg.getLimit() != chaosLimitNum) {
                            LiveRoomInOneStaticCache.setChaosChatLimit(limitMsg.getLimit());
                            publishEntity(limitMsg);
                        }
                    }
                    return;
                }
                // Star-send counter. The message's num is added to a running total in
                // LiveRoomInOneStaticCache, and a TimestampEvent carrying the new total is posted.
                // For example, a total of 40 plus num 20 gives 60.
                case 401: {
                    StarSendMsg starSendMsg = gson.fromJson(message.data, StarSendMsg.class);
                    // The ignore flag is checked after parsing, so an ignored message still pays
                    // for the Gson parse.
                    if (LiveRoomInOneStaticCache.isStarSendIgnored()) {
                        return;
                    }
                    try {
                        LiveRoomInOneStaticCache.setStarSendCount(LiveRoomInOneStaticCache.getStarSendCount() + starSendMsg.content.num);
                        EventBus2.getDefault().post(new TimestampEvent(LiveRoomInOneStaticCache.getStarSendCount()));
                        // A num of exactly 20 also posts StarSendEvent with the whole message. Any
                        // other num only updates the total.
                        if (starSendMsg.content.num == 20) {
                            EventBus2.getDefault().post(new StarSendEvent(starSendMsg));
                            return;
                        }
                        return;
                    } catch (Exception e3) {
                        e3.printStackTrace();
                        return;
                    }
                }
                // Ordinary room chat. Both commands take the same path, with message.data
                // preferred over a MobileChatMsg payload. A message with neither is dropped.
                case 501:
                case 304730: {
                    MobileChatMsg mChatMsg;
                    if (message.data != null) {
                        mChatMsg = gson.fromJson(message.data, MobileChatMsg.class);
                        AppLog.debug("chat", "mobilechatmsg:" + message.data);
                    } else if (message.payload instanceof MobileChatMsg) {
                        mChatMsg = (MobileChatMsg) message.payload;
                    } else {
                        return;
                    }
                    if (mChatMsg == null) {
                        return;
                    }
                    // In a private-chat room, only private messages that the viewer sent or
                    // received pass. Everything else is dropped before the room-id check.
                    if (LiveRoomInOneStaticCache.isPrivateChatRoom() && (!mChatMsg.isPrivateChat() || (mChatMsg.content != null && mChatMsg.content.receiverkugouid != GlobalUser.getKugouId() && mChatMsg.content.senderkugouid != GlobalUser.getKugouId()))) {
                        return;
                    } else if (mChatMsg.roomid.trim().equals(currentRoomId) && (!mChatMsg.isPrivateChat() || LiveRoomInOneStaticCache.isPrivateChatRoom())) {
                        // The order is fixed: handleEntity first, then onChatText with the raw
                        // text and sender id, then publishEntity to add the chat line. The side
                        // effects below run after the line is added.
                        this.chatView.handleEntity(mChatMsg);
                        if (mChatMsg != null && mChatMsg.content != null) {
                            this.chatView.onChatText(mChatMsg.content.chatmsg, mChatMsg.content.senderkugouid);
                        }
                        publishEntity(mChatMsg);

                        // Shows a keyword-feedback prompt under a chat line when the server
                        // attached a complaint with both a message and a URL, and ChatInputHelper
                        // does not filter the chat. The prompt copies cmd, seq and text, and a
                        // statistics event records it was shown.
                        if (mChatMsg.content != null && mChatMsg.content.complain != null && !TextUtils.isEmpty(mChatMsg.content.complain.msg) && !TextUtils.isEmpty(mChatMsg.content.complain.url)
                                && !ChatInputHelper.shouldFilter(mChatMsg)) {
                            MobileChatComplainMsg complainMsg = new MobileChatComplainMsg();
                            complainMsg.cmd = mChatMsg.cmd;
                            complainMsg.seq = mChatMsg.content.seq;
                            complainMsg.chatMsg = mChatMsg.content.chatmsg;
                            complainMsg.msg = mChatMsg.content.complain.msg;
                            complainMsg.url = mChatMsg.content.complain.url;
                            publishEntity(complainMsg);
                            StatisticsEvents.onEvent(this.chatView.getContext(), "fx_chat_keyword_feedback_show", complainMsg.seq + "", complainMsg.chatMsg, complainMsg.msg);
                        }

                        // Handling that runs only for the viewer's own messages. It posts refresh
                        // and show events, passes the text back to chatView through the handler,
                        // runs fans-team prompts and starts a castle-PK report.
                        if (mChatMsg.content != null && mChatMsg.content.senderkugouid == GlobalUser.getKugouId()) {
                            EventBus2.getDefault().post(new RefreshEvent());
                            EventBus2.getDefault().post(new ShowEvent());
                            // Empty text becomes null, so the posted Runnable skips sendMessage.
                            // The value is copied into a final local so the Runnable can use it
                            // after this call returns.
                            final String chatText = mChatMsg.content == null || TextUtils.isEmpty(mChatMsg.content.chatmsg) ? null : mChatMsg.content.chatmsg;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (chatText != null) {
                                        chatView.sendMessage(ChatDelegate.obtainMessage(12304, chatText));
                                    }
                                }
                            });
                            AppLog.debug("new_fans", "ChatDelegate: onBackThreadReceiveMessage: 自己发消息");

                            // Fans-team prompts apply only in normal rooms. In ordinary fans-team
                            // rooms, FansTeamManager lets FansTeamStateEvent fire once per
                            // shouldNotify/markNotified pair. In intimacy-team rooms,
                            // IntimacyUpgradeEvent(2) is posted while the cached intimacy level is
                            // below 1.
                            if (LiveRoomStateHelper.isNormalRoom()) {
                                if (!LiveRoomInOneStaticCache.isIntimacyTeamRoom()) {
                                    if (FansTeamManager.getInstance().shouldNotify()) {
                                        FansTeamManager.getInstance().markNotified();
                                        FansTeamStateEvent event = new FansTeamStateEvent();
                                        EventBus2.getDefault().post(event);
                                    }
                                } else {
                                    if (LiveRoomInOneStaticCache.getIntimacyLevel() < 1) {
                                        IntimacyUpgradeEvent event = new IntimacyUpgradeEvent(2);
                                        EventBus2.getDefault().post(event);
                                    }
                                }
                            }

                            // The report key joins seq and the viewer id as text, not as a sum.
                            // For example, seq 17 and viewer id 9001 give "179001". A seq of 0 or
                            // less skips reporting.
                            if (mChatMsg.content.seq > 0) {
                                CastlePkReporter.INSTANCE.beginReport("" + mChatMsg.content.seq + GlobalUser.getKugouId(), CastleSendType.CHAT);
                            }
                        }
                        // Runs for every room-matching message, whether or not the viewer sent it:
                        // hands it to the host's chat message callback, which may be absent.
                        ChatMessageCallback chatMessageCallback = AdapterRegistry.getInstance().getRoomState();
                        if (chatMessageCallback != null) {
                            chatMessageCallback.onChatMessage(mChatMsg);
                        }
                    }
                    return;
                }
                // Seat-robbing notice, skipped in channel rooms. Breaking out of the switch has
                // the same effect as return, because nothing follows the switch.
                case 606:

                    if (LiveRoomInOneStaticCache.isChannelRoom()) {
                        break;
                    } else {
                        try {
                            JSONObject json = new JSONObject(message.data);
                            JSONObject content = json.optJSONObject("content");
                            String nickName = content.optString("nickname");
                            String robName = content.optString("robnickname");
                            int cost = content.optInt("cost");
                            // The ticket count is derived from cost by integer division, minus
                            // one. For example, cost 300 gives 2 tickets and cost 150 gives 0. The
                            // text names the displaced user when robnickname is non-empty, and
                            // uses a generic seat phrase otherwise.
                            int count = (cost / 100) - 1;
                            MobileSystemMsg gameEvent = MobileSystemMsg.parse(606, nickName + " 花了" + count + "张门票抢了" + (TextUtils.isEmpty(robName) ? "座位" : " " + robName + " 的座位") + "", roomType);
                            if (gameEvent != null && !TextUtils.isEmpty(gameEvent.content)) {
                                publishEntity(gameEvent);
                            }
                        } catch (Exception e3) {
                            // Also catches the NullPointerException raised when "content" is
                            // missing, since optJSONObject returns null.
                            e3.printStackTrace();
                        }
                        break;
                    }
                // Command 608 is received and ignored.
                case 608:
                    break;

                // Lucky-gift and happy-luck messages are published as parsed. A null parse is
                // dropped by publishEntity.
                case 611:
                    publishEntity(gson.fromJson(message.data, MobileGiftLuckMsg.class));
                    return;
                case 612:
                    publishEntity(gson.fromJson(message.data, MobileHappyLuckMsg.class));
                    return;
                // Activity messages are split by the string content.actionId. Each sub-type has
                // its own filter, unknown actionIds are ignored, and any exception, including a
                // missing "content", ends the case.
                case 613:
                    try {
                        JSONObject jsonObject = new JSONObject(message.data);
                        String icmd = jsonObject.optJSONObject("content").optString("actionId");
                        if ("HuntPubTalk".equals(icmd)) {
                            // Treasure-hunt results are built by hand with parseGameBoxMsg instead
                            // of Gson, then tagged with the actionId.
                            MobileGameBoxMsg gameBoxMsg = parseGameBoxMsg(jsonObject, jsonObject.optJSONObject("content"));
                            gameBoxMsg.actionId = icmd;
                            publishEntity(gameBoxMsg);
                        } else if ("mobileActChat".equals(icmd)) {
                            MobileLiveActChatMsg actChatMsg = gson.fromJson(message.data, MobileLiveActChatMsg.class);
                            publishEntity(actChatMsg);
                        } else if ("prizeClawTips".equals(icmd)) {
                            // Prize-claw tips are never shown below API level 21. Otherwise they
                            // must match the current room.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                return;
                            } else {
                                MobileClipDollMsg clipDollMsg = gson.fromJson(message.data, MobileClipDollMsg.class);
                                if (TextUtils.equals(clipDollMsg.roomid.trim(), currentRoomId)) {
                                    publishEntity(clipDollMsg);
                                }
                            }
                        } else if ("actGeneralMatchVote".equals(icmd)) {
                            MobileActivieLuckyMsg actLuckyMsg = gson.fromJson(message.data, MobileActivieLuckyMsg.class);
                            // Vote messages need both nicknames, and isFreeVote must be 0, so free
                            // votes never reach the chat.
                            if (actLuckyMsg != null && !TextUtils.isEmpty(actLuckyMsg.content.fromNickName) && !TextUtils.isEmpty(actLuckyMsg.content.toNickName) && actLuckyMsg.content.isFreeVote == 0) {//过滤免费票
                                publishEntity(actLuckyMsg);
                            }
                        } else if ("6".equals(icmd)) {
                            // Game-luck messages are shown only for 500 coins or more with both
                            // names present. The null check covers the parse but not content.
                            MobileGameLuckyMsg game = gson.fromJson(message.data, MobileGameLuckyMsg.class);
                            if (game != null && game.content.coin >= 500 && !TextUtils.isEmpty(game.content.recieveName) && !TextUtils.isEmpty(game.content.sendername))
                                publishEntity(game);
                        } else if ("business_vote_gift".equals(icmd)) {
                            MobileBusinessVoteMsg businessVoteMsg = gson.fromJson(message.data, MobileBusinessVoteMsg.class);
                            if (businessVoteMsg != null && businessVoteMsg.content != null) {
                                // Business votes and crowdfunding supports use the socket
                                // envelope's roomId rather than a roomid inside the JSON to match
                                // the current room.
                                if (message.roomId == LiveRoomInOneStaticCache.getRoomId3()) {
                                    publishEntity(businessVoteMsg);
                                }
                            }
                        } else if ("PK_VOTES".equals(icmd)) {
                            // PK vote lines are filtered and published by handlePkActionMsg.
                            handlePkActionMsg(message.data);
                        } else if ("CROWD_FUNDING_SUPPORT_SUCCESS".equals(icmd)) {
                            AlbumCrowdfundingMsg albumMsg = gson.fromJson(message.data, AlbumCrowdfundingMsg.class);
                            if (albumMsg != null && albumMsg.content != null) {
                                if (message.roomId == LiveRoomInOneStaticCache.getRoomId3()) {
                                    publishEntity(albumMsg);
                                }
                            }
                        }
                    } catch (Exception e32) {
                        e32.printStackTrace();
                        return;
                    }
                    return;
                // Follow notices are handled only when actionType is 1 and the roomid matches.
                // Party rooms add a chat line through publishEntity. Other rooms pass the entity
                // to handleEntity, which adds no line here.
                case 618: {
                    MobileFollowMsg mFollowMsg = gson.fromJson(message.data, MobileFollowMsg.class);
                    if (LiveRoomInOneStaticCache.isPartyRoom()) {
                        if (mFollowMsg.roomid.trim().equals(currentRoomId)) {
                            if (mFollowMsg.content != null && mFollowMsg.content.actionType == 1) {
                                publishEntity(mFollowMsg);
                            }
                        }
                        return;
                    } else if (mFollowMsg.roomid.trim().equals(currentRoomId) && mFollowMsg.content != null && mFollowMsg.content.actionType == 1) {
                        this.chatView.handleEntity(mFollowMsg);
                        return;
                    } else
                        return;
                }
                // Share or invite notices are shown when noticeInfo is non-empty and noticeType is
                // 1 or 3. Type 3 also records an event whose name ends with the notice level, for
                // example "_level_2" for level 2, posted through the handler and only when an
                // Activity is available.
                case 624: {
                    MobileShareMsg msgR = gson.fromJson(message.data, MobileShareMsg.class);
                    final MobileShareMsg.Content shareContent = msgR.content;
                    if (!TextUtils.isEmpty(shareContent.noticeInfo) && (shareContent.noticeType == 3 || shareContent.noticeType == 1)) {
                        publishEntity(msgR);

                        if (shareContent.noticeType == 3) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    final Activity ac = chatView.getActivity();
                                    if (ac != null) {
                                        StatisticsEvents.onEvent(ac, "fx2_mobile_live_room_viewer_invite_level_" + shareContent.noticeLevel);
                                    }
                                }
                            });
                        }
                    }
                    return;
                }
                // A song-sheet gift adds no chat line. For the current room it only posts
                // GiftPanelShowEvent.
                case 1607: {
                    MobileSongSheetGiftMsg msgJD = gson.fromJson(message.data, MobileSongSheetGiftMsg.class);
                    if (msgJD != null && msgJD.content != null) {
                        if (msgJD.roomid.trim().equals(currentRoomId)) {
                            EventBus2.getDefault().post(new GiftPanelShowEvent());
                            return;
                        }
                    }
                    return;
                }
                // Guide messages are shown only when importCount is positive.
                case 1612: {
                    MobileGuideMsg gamePlayMsg = gson.fromJson(message.data, MobileGuideMsg.class);
                    if (gamePlayMsg != null && gamePlayMsg.content != null && gamePlayMsg.content.importCount > 0) {
                        publishEntity(gamePlayMsg);
                    }
                    return;
                }
                // Returns early in one room kind and breaks otherwise. Either way, command 1706
                // produces nothing in this method.
                case 1706:
                    if (LiveRoomInOneStaticCache.isKugouLiveRoom()) {
                        return;
                    }
                    break;
                // Singing-support messages for PC rooms, used only while the fit-support switch is
                // on. The JSON roomid must equal the cached room id. actionId 1801 adds a chat
                // line, 1802 updates the like count, 1803 shows the like button and 1805 shows a
                // song-reward notice.
                case 1901:
                    if (roomType == LiveRoomType.PC && LiveSwitchConfig.isFitSupportEnabled()) {
                        try {
                            //字符串转json对象
                            JSONObject json = new JSONObject(message.data);
                            //直播间房间id
                            int soraRoomId = json.getInt("roomid");

                            if (LiveRoomInOneStaticCache.getRoomId3() == soraRoomId) {
                                String actionId = json.getString("actionId");
//                                1801=发送到公屏
                                if ("1801".equals(actionId)) {
                                    publishEntity(gson.fromJson(json.toString(), MobileSingSupportChatMsg.class));
                                }
//                                1802=发送点赞数到终端展示
                                else if ("1802".equals(actionId)) {
                                    MobileSingSupportCountMsg likeCountMsg = gson.fromJson(json.toString(), MobileSingSupportCountMsg.class);
                                    // The count goes out with postSticky. Cmd 300204, whose JSON
                                    // has the same shape, uses a plain post.
                                    EventBus2.getDefault().postSticky(new SingSupportCountEvent(likeCountMsg));

                                }
//                                1803=显示点赞按钮
                                else if ("1803".equals(actionId)) {
                                    // The button is suppressed when support is blocked or the
                                    // button is hidden. Otherwise it is sent with type 0; cmd
                                    // 300204 uses type 1 for the same button.
                                    if (LiveRoomInOneStaticCache.isSingSupportBlocked()) {
                                        return;
                                    }
                                    if (LiveRoomInOneStaticCache.isSingSupportButtonHidden()) {
                                        return;
                                    }
                                    MobileSingSupportButtonMsg msg = gson.fromJson(json.toString(), MobileSingSupportButtonMsg.class);
                                    msg.type = 0;
                                    EventBus2.getDefault().post(new SingSupportButtonEvent(msg, true));
                                }
                                else if ("1805".equals(actionId)) {
                                    // The reward notice is skipped while the
                                    // "low_level_singing_like" badge plate is shown, and otherwise
                                    // needs isShow() before it is published with a statistics
                                    // event.
                                    if (ViewerBadgeHelper.isPlateShownFor("low_level_singing_like")) {
                                        return;
                                    }
                                    MobileSongNoticeMsg msg = gson.fromJson(json.toString(), MobileSongNoticeMsg.class);
                                    if (msg != null && msg.isShow()) {
                                        publishEntity(msg);
                                        StatisticsEvents.onEvent(DorvatiaRouter.getContext(), FAStatisticsKey.fx3_liveroom_sing_reward_song_level_message.getKey(),
                                                msg.content.level, String.valueOf(msg.content.coin));
                                    }

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    } else {
                        return;
                    }
                case 11111: {
                    // Diversion prompts are skipped inside the Dorvatia app itself.
                    if (FactoryProvider.isDorvatiaMode()) {
                        return;
                    }
                    String content11111 = message.data;
                    // Empty data is ignored. A non-empty payload must parse into
                    // DiversionAwardPromptMsg before it is shown.
                    if (!TextUtils.isEmpty(content11111)) {
                        DiversionAwardPromptMsg msg = gson.fromJson(content11111, DiversionAwardPromptMsg.class);
                        if (msg != null) {
                            publishEntity(msg);
                            return;
                        }
                        return;
                    }
                    return;
                }
                // Chat guides must belong to the current room and have content. Notice types 2 and
                // 6 are never shown here, and type 3 also records a send-gift-reminder statistic.
                case 50101: {
                    MobileChatGuideMsg chatGuideMsg = gson.fromJson(message.data, MobileChatGuideMsg.class);
                    if (chatGuideMsg != null && chatGuideMsg.roomid != null) {
                        if (!chatGuideMsg.roomid.trim().equals(currentRoomId)) {
                            return;
                        }
                        if (chatGuideMsg.getContent() == null) {
                            return;
                        }
                        if (chatGuideMsg.getContent().noticeType != 2 && chatGuideMsg.getContent().noticeType != 6) {
                            publishEntity(chatGuideMsg);
                            if (chatGuideMsg.getContent().noticeType == 3) {
                                StatisticsEvents.onEvent(this.chatView.getActivity(), FAStatisticsKey.fx3_chat_sendGift_remind_show.getKey());
                            }
                        }
                    }
                    return;
                }
                // Zombie-game progress tips. A notify-limiter slot is recorded as soon as the
                // limiter allows one, before the feature switch, the "mp_game" plate check and the
                // ClickThrottle are tested. Tips that pass go to addTopEntity, not the chat list.
                case 303420:
                    if (!ZombieKillerNotifyLimiter.canShowNotify()) {
                        return;
                    }
                    ZombieKillerNotifyLimiter.recordShown(chatView.getContext());
                    if (!ZombieKillerHelper.isEnabled(false) || ViewerBadgeHelper.isPlateShownFor("mp_game")) {
                        return;
                    }

                    if (!ClickThrottle.tryAcquire()) {
                        return;
                    }

                    try {
                        MPGameProgressChatMsg socketMsg = JsonUtil.parse(message.data, MPGameProgressChatMsg.class);
                        // socketMsg.roomid is compared without trim(). The content must also
                        // report isCanShow() before the top entity and its statistic are added.
                        // Parse errors are swallowed.
                        if (socketMsg != null && socketMsg.roomid.equals(currentRoomId) && socketMsg.content != null && socketMsg.content.isCanShow()) {
                            this.chatView.addTopEntity(socketMsg);
                            ZombieKillerStatistics.onEvent(this.chatView.getContext(), "fx_game_jiangshi_message_show", socketMsg.content);

                        }
                    } catch (Exception e) {
                    }
                    return;
                // Invitations to open the zombie game are shown only for the current room, with
                // content present, and only when the invited star id equals the current star's id.
                case 302385:
                    if (!ZombieKillerHelper.isEnabled(false)) {
                        return;
                    }
                    try {
                        InviteStarOpenZombieKillerMPChatMsg msg = JsonUtil.parse(message.data, InviteStarOpenZombieKillerMPChatMsg.class);
                        if (msg != null && msg.roomid.equals(currentRoomId)) {
                            final InviteStarOpenZombieKillerMPChatMsg.Content content = msg.getContent();
                            if (content == null) {
                                return;
                            }
                            if (content.getStarKuoguId() == LiveRoomStateHelper.getStarKugouId()) {
                                publishEntity(msg);
                            }
                        }
                    } catch (Exception e) {
                    }
                    return;
                // Zombie-game gift lines need the current room, content, and isCanShow().
                case 303422:
                    if (!ZombieKillerHelper.isEnabled(false)) {
                        return;
                    }
                    try {
                        ZombieKillerGiftChatMsg msg = JsonUtil.parse(message.data, ZombieKillerGiftChatMsg.class);
                        if (msg != null && msg.roomid.equals(currentRoomId)) {
                            final ZombieKillerGiftChatMsg.Content content = msg.getContent();
                            if (content == null) {
                                return;
                            }
                            if (content.isCanShow()) {
                                publishEntity(msg);
                            }
                        }
                    } catch (Exception e) {
                    }
                    return;
                // PK first-gift votes are skipped in channel rooms and when
                // FactoryProvider.isKugouApp() is true.
                case 90002: {
                    if (LiveRoomInOneStaticCache.isChannelRoom()) {
                        return;
                    }
                    if (FactoryProvider.isKugouApp()) {
                        return;
                    }
                    PkVoteGiftFirstMsg msgJH = gson.fromJson(message.data, PkVoteGiftFirstMsg.class);
                    if (msgJH != null) {
                        publishEntity(msgJH);
                        return;
                    }
                    return;
                }
                // Art-PK box notices 90003 and 90004 differ only in which text field must be
                // non-empty: notice or noticeExt.
                case 90003: {
                    if (LiveRoomInOneStaticCache.isChannelRoom()) {
                        return;
                    }
                    ArtPkBoxNoticeMsg artPkBoxMsg = gson.fromJson(message.data, ArtPkBoxNoticeMsg.class);
                    if (artPkBoxMsg != null && artPkBoxMsg.content != null && !TextUtils.isEmpty(artPkBoxMsg.content.notice)) {
                        publishEntity(artPkBoxMsg);
                    }
                    return;
                }
                case 90004: {
                    if (LiveRoomInOneStaticCache.isChannelRoom()) {
                        return;
                    }
                    ArtPkBoxNoticeExtMsg artPkBoxExtMsg = gson.fromJson(message.data, ArtPkBoxNoticeExtMsg.class);
                    if (artPkBoxExtMsg != null && artPkBoxExtMsg.content != null && !TextUtils.isEmpty(artPkBoxExtMsg.content.noticeExt)) {
                        publishEntity(artPkBoxExtMsg);
                    }
                    return;
                }
                // Guild-PK gift guides (90005) and results (90006) are shown only while guild PK
                // is enabled. Results are parsed with JsonUtil instead of Gson.
                case 90005: {
                    if (!FAConstant.isGuildPkEnabled()) {
                        return;
                    }
                    GuildPkGiftGuideMsg giftGuideMsg = gson.fromJson(message.data, GuildPkGiftGuideMsg.class);
                    if (giftGuideMsg != null) {
                        publishEntity(giftGuideMsg);
                        return;
                    }
                    return;
                }
                case 90006: {
                    if (!FAConstant.isGuildPkEnabled()) {
                        return;
                    }
                    GuildPkResultMsg guildPkResultMsg = JsonUtil.parse(message.data, GuildPkResultMsg.class);
                    if (guildPkResultMsg != null) {
                        publishEntity(guildPkResultMsg);
                        return;
                    }
                    return;
                }
                // PK bonus configuration goes to the top area, not the chat list. When
                // FactoryProvider.isKugouApp() is true, it is dropped in restricted mode and
                // rate-limited through ChatDownloadGuideHelper, which records each showing.
                case 90007: {
                    if ((FactoryProvider.isKugouApp() && AppFacade.isRestrictedMode()) || TextUtils.isEmpty(message.data)) {
                        return;
                    }
                    PKAdditionConfigMsg msgJI = gson.fromJson(message.data, PKAdditionConfigMsg.class);
                    if (msgJI != null && msgJI.content != null) {
                        if (FactoryProvider.isKugouApp()) {
                            if (!ChatDownloadGuideHelper.shouldShowGuide()) {
                                return;
                            }
                            ChatDownloadGuideHelper.recordShow();
                        }
                        chatView.addTopEntity(msgJI);
                        return;
                    }
                    return;
                }
                // PK end messages are shown only for results 101 and 102. The same filter applies
                // to no-link PK endings under 301101.
                case 90102: {
                    ArtPkEndMsg endMsg = gson.fromJson(message.data, ArtPkEndMsg.class);
                    if (endMsg != null && endMsg.content != null && (endMsg.content.result == 102 || endMsg.content.result == 101)) {
                        publishEntity(endMsg);
                    }
                    return;
                }
                // The gift-guide prompt is dropped in Dorvatia mode and needs both tips and
                // watchWord text.
                case 99900: {
                    if (FactoryProvider.isDorvatiaMode()) {
                        return;
                    }
                    final GetFxAppGiftGuideMsg giftGuideMsg1 = gson.fromJson(message.data, GetFxAppGiftGuideMsg.class);
                    if (giftGuideMsg1 != null && giftGuideMsg1.content != null && !TextUtils.isEmpty(giftGuideMsg1.content.tips) && !TextUtils.isEmpty(giftGuideMsg1.content.watchWord)) {
                        publishEntity(giftGuideMsg1);
                    }
                    return;
                }
                case 99990: {
                    MobileSendGiftChatMsg giftChatMsg = gson.fromJson(message.data, MobileSendGiftChatMsg.class);
                    if (giftChatMsg != null) {
                        publishEntity(giftChatMsg);
                        return;
                    }
                    return;
                }
                // Two gift prompts share one case. 99994 is a song-gift notice, hidden with rank
                // notices. 99995 is a send-gift guide limited to one per 60 seconds.
                case 99994:
                case 99995:
                    if (message.cmd == 99994) {
                        final MobileSongGiftNoticeMsg groupGiftMsg = gson.fromJson(message.data, MobileSongGiftNoticeMsg.class);
                        if (groupGiftMsg != null && !LiveRoomInOneStaticCache.isRankNoticeHidden()) {
                            publishEntity(groupGiftMsg);
                            return;
                        }
                        return;
                    } else if (SystemClock.elapsedRealtime() - this.lastGuideSendTime < 60000L) {
                        return;
                    } else {
                        this.lastGuideSendTime = SystemClock.elapsedRealtime();
                        MobileGuideSendGiftEntity sendguidemsg = gson.fromJson(message.data, MobileGuideSendGiftEntity.class);
                        if (sendguidemsg != null) {
                            publishEntity(sendguidemsg);
                            StatisticsEvents.onEvent(DorvatiaRouter.getContext(), FAStatisticsKey.fx3_liveroom_sing_reward_send_gift_guide_message.getKey(), sendguidemsg.level);
                            return;
                        } else {
                            return;
                        }
                    }
                // Custom guard messages are shown everywhere except channel rooms.
                case 99997: {
                    if (LiveRoomInOneStaticCache.isChannelRoom()) {
                        return;
                    }
                    GuardCustomMsg guardCustomMsg = gson.fromJson(message.data, GuardCustomMsg.class);
                    if (guardCustomMsg != null) {
                        publishEntity(guardCustomMsg);
                        return;
                    }
                    return;
                }
                // The raw data string becomes the system line's text unparsed. Empty data is
                // ignored.
                case 99999:
                    if (!TextUtils.isEmpty(message.data)) {
                        MobileSystemMsg msg9999 = new MobileSystemMsg();
                        msg9999.content = message.data;
                        publishEntity(msg9999);
                        return;
                    }
                    return;
                // Wealth-level purchase notices are shown outside Kucy rooms, for the current room
                // only.
                case 300103:
                    if (!LiveRoomInOneStaticCache.isKucyRoom()) {
                        MobileBuyRichLevelMsg msgM = gson.fromJson(message.data, MobileBuyRichLevelMsg.class);
                        if (msgM.roomid.trim().equals(currentRoomId)) {
                            publishEntity(msgM);
                        }
                    }
                    return;
                // Album-sale notices are shown for the current room and only for levels 1, 2 and
                // 3.
                case 300107:
                    try {
                        AlbumSalesMsg albumSalesMsg = gson.fromJson(message.data, AlbumSalesMsg.class);
                        if (albumSalesMsg != null && albumSalesMsg.content != null) {
                            if (!albumSalesMsg.roomid.equals(currentRoomId)) {
                                return;
                            }
                            if (albumSalesMsg.content.level == 1 || albumSalesMsg.content.level == 2 || albumSalesMsg.content.level == 3) {
                                publishEntity(albumSalesMsg);
                            }
                            return;
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                // Prop-receipt notices prefer the payload over data, the reverse of the chat
                // cases. The notice text becomes a system line tagged 300123.
                case 300123: {
                    ReceivePropsEntity receivePropsEntity = null;
                    if (message.payload instanceof ReceivePropsEntity) {
                        receivePropsEntity = (ReceivePropsEntity) message.payload;
                    } else if (!TextUtils.isEmpty(message.data)) {
                        receivePropsEntity = JsonUtils.parse(message.data, ReceivePropsEntity.class);
                    }

                    if (receivePropsEntity != null && !TextUtils.isEmpty(receivePropsEntity.content.getNotice())) {
                        MobileSystemMsg msg = new MobileSystemMsg();
                        msg.content = receivePropsEntity.content.getNotice();
                        msg.cmd = 300123;
                        publishEntity(msg);
                    }
                    return;
                }
                // Combined-VIP notices. getCombinedVipMsgState() chooses the audience: 0 shows
                // none, 1 only the viewer's own, 2 only other users', and 3 both.
                case 300126:
                    try {
                        if (!FAConstant.isCombinedVipEnabled()) {
                            return;
                        }
                        if (FAConstant.getCombinedVipMsgState() == 0) {
                            return;
                        }
                        CombinedVipMsg vipMsg = gson.fromJson(message.data, CombinedVipMsg.class);
                        if (vipMsg == null || vipMsg.content == null) {
                            return;
                        }
                        // "Own" means logged in with a viewer id equal to content.fKid. Such a
                        // message ends here, so the check for other users' notices below never
                        // sees it.
                        if (GlobalUser.isLoggedIn() && GlobalUser.getKugouId() == vipMsg.content.fKid) {
                            if (FAConstant.getCombinedVipMsgState() == 1 || FAConstant.getCombinedVipMsgState() == 3) {
                                publishEntity(vipMsg);
                            }
                            return;
                        }
                        if (FAConstant.getCombinedVipMsgState() == 2 || FAConstant.getCombinedVipMsgState() == 3) {
                            publishEntity(vipMsg);
                            return;
                        } else {
                            return;
                        }
                    } catch (Exception e32) {
                        e32.printStackTrace();
                        return;
                    }
                // Storage-ticket notices are shown only when receiverid equals the viewer's user
                // id as a string. This is GlobalUser.getUserId(), not the id most other cases
                // compare.
                case 300203: {
                    MobileKugouliveStorageTicketMsg kugouliveStorageTicketMsg = gson.fromJson(message.data, MobileKugouliveStorageTicketMsg.class);
                    if (kugouliveStorageTicketMsg != null && TextUtils.equals(kugouliveStorageTicketMsg.receiverid, String.valueOf(GlobalUser.getUserId()))) {
                        publishEntity(kugouliveStorageTicketMsg);
                        return;
                    }
                    return;
                }
                // Singing-support messages for rooms that isKugouLiveRoom() flags, with the same
                // JSON shape and room check as cmd 1901 but other action ids: 3 adds a chat line,
                // 4 updates the count, 2 shows the like button with type 1 and a BI event. Action
                // 1000 asks chatView for message 1111 through the handler, and action 5 is
                // accepted but does nothing.
                case 300204:
                    if (LiveRoomInOneStaticCache.isKugouLiveRoom()) {
                        try {
                            //字符串转json对象
                            JSONObject json = new JSONObject(message.data);
                            //直播间房间id
                            int soraRoomId = json.getInt("roomid");

                            if (LiveRoomInOneStaticCache.getRoomId3() == soraRoomId) {
                                String actionId = json.getString("actionId");

                                if ("3".equals(actionId)) {
                                    publishEntity(gson.fromJson(json.toString(), MobileSingSupportChatMsg.class));
                                } else if ("4".equals(actionId)) {
                                    MobileSingSupportCountMsg likeCountMsg = gson.fromJson(json.toString(), MobileSingSupportCountMsg.class);
                                    EventBus2.getDefault().post(new SingSupportCountEvent(likeCountMsg));

                                } else if ("2".equals(actionId)) {
                                    MobileSingSupportButtonMsg msg = gson.fromJson(json.toString(), MobileSingSupportButtonMsg.class);
                                    msg.type = 1;
                                    EventBus2.getDefault().post(new SingSupportButtonEvent(msg, true));
                                    BiStatistics.onEvent(FAStatisticsKey.fx3_kglive_receive_like_btn.getKey());
                                } else if ("1000".equals(actionId)) {

                                    if (LiveSwitchConfig.isLiveNoticeEnabled() && this.handler != null) {
                                        this.handler.post(new Runnable() {
                                            public void run() {
                                                chatView.sendMessage(ChatDelegate.obtainEmptyMessage(1111));
                                            }
                                        });
                                    }
                                } else if ("5".equals(actionId)) {

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return;
                    } else
                        return;

                // Lottery broadcasts with actionId "7" or "LittleLottery" are parsed by
                // parseShakeMsg. Other actions, and JSON errors, are dropped.
                case 300301:
                    try {
                        JSONObject object = new JSONObject(message.data);
                        JSONObject object2 = object.getJSONObject("content");
                        String actionId = object2.getString("actionId");
                        if ("7".equals(actionId) || "LittleLottery".equals(actionId)) {
                            MobileShakeMsg shakeMsg = parseShakeMsg(object);
                            // An envelope roomid of "0" is replaced by the roomid inside content
                            // before the room comparison.
                            if ("0".equals(shakeMsg.roomid)) {
                                shakeMsg.roomid = object2.optString("roomid");
                            }

                            if (shakeMsg.roomid.trim().equals(currentRoomId)) {
                                publishEntity(shakeMsg);
                            }
                        }
                    } catch (JSONException e4) {
                        e4.printStackTrace();
                    }
                    return;
                // PK boxes are matched on the envelope roomId and published as parsed.
                case 300304:
                    if (message.roomId == LiveRoomInOneStaticCache.getRoomId3()) {
                        PKBoxMsg pkBoxMsg = gson.fromJson(message.data, PKBoxMsg.class);
                        publishEntity(pkBoxMsg);
                    }
                    return;
                // Bean-fan opening notice. Normal rooms and channel rooms drop it. Elsewhere it is
                // shown only while the room is live, only for actionId 2, and only when it is the
                // first opening or the viewer's own, compared by user id as a string. Shown
                // notices go to the top area with a statistic.
                case 300305:
                    if (LiveRoomStateHelper.isNormalRoom()) {
                        AppLog.debug("new_fans", "ChatDelegate: onBackThreadReceiveMessage: 屏蔽旧的开通豆粉socket");
                        return;
                    } else if (!LiveRoomInOneStaticCache.isChannelRoom()) {
                        GuardRankMsg guardRankMsg = gson.fromJson(message.data, GuardRankMsg.class);
                        if (!LiveRoomInOneStaticCache.isLiving()) {
                            return;
                        }
                        if (guardRankMsg != null && guardRankMsg.content != null && guardRankMsg.content.actionId == 2) {
                            boolean isSelf = GlobalUser.isLoggedIn() && String.valueOf(GlobalUser.getUserId()).equals(guardRankMsg.content.userId);
                            if (guardRankMsg.content.isFirstTime() || isSelf) {
                                StatisticsEvents.onEvent(this.chatView.getActivity(), FAStatisticsKey.fx_doufen_liveroom_public_scene_show.getKey());
                                this.chatView.addTopEntity(guardRankMsg);
                                return;
                            }
                            return;
                        }
                        return;
                    } else {
                        return;
                    }
                // Bean-fan level-ups need content. Parse errors are logged and dropped.
                case 300325:
                    try {
                        BeanFanLevelUpMessage beanFanLevelUpMsg = gson.fromJson(message.data, BeanFanLevelUpMessage.class);
                        if (beanFanLevelUpMsg != null && beanFanLevelUpMsg.content != null) {
                            publishEntity(beanFanLevelUpMsg);
                            return;
                        }
                        return;
                    } catch (Exception e22) {
                        e22.printStackTrace();
                        return;
                    }
                // Sprint-PK messages are shown only for the "VotesDecr" action, and parse errors
                // are dropped silently.
                case 300329:
                    try {
                        SprintPkSocketEntity entity = JsonUtils2.fromJson(message.data, SprintPkSocketEntity.class);
                        if (entity != null && entity.content != null && "VotesDecr".equals(entity.content.actionId)) {
                            publishEntity(entity);
                            return;
                        }
                        return;
                    } catch (Exception e2) {

                        return;
                    }
                // Weekly-game lines for both commands are shown only while the week-game chat
                // switch is on.
                case 300345:
                case 300346:
                    try {
                        if (FAConstant.isWeekGameChatEnabled()) {
                            ChatWeekGameEntity chatWeekGameEntity = gson.fromJson(message.data, ChatWeekGameEntity.class);
                            if (chatWeekGameEntity != null) {
                                publishEntity(chatWeekGameEntity);
                                return;
                            }
                            return;
                        }
                        return;
                    } catch (Exception e24) {

                        return;
                    }
                // Published whenever the parse gives an object.
                case 300410: {
                    SongListFinishSingEntity songListFinishSingEntity = gson.fromJson(message.data, SongListFinishSingEntity.class);
                    if (songListFinishSingEntity != null) {
                        publishEntity(songListFinishSingEntity);
                        return;
                    }
                    return;
                }
                // Song comments, skipped in channel rooms. The numeric roomid is turned into text
                // to match currentRoomId. The content field is parsed a second time on its own,
                // because getString returns the nested object as JSON text. The viewer's own
                // comments are not shown.
                case 300416:
                    if (LiveRoomInOneStaticCache.isChannelRoom()) {
                        return;
                    }
                    if (!TextUtils.isEmpty(message.data)) {
                        try {
                            JSONObject jSONObject = new JSONObject(message.data);
                            if (String.valueOf(jSONObject.getInt("roomid")).equals(currentRoomId)) {
                                String content = jSONObject.getString("content");
                                CommentSongMsg chatMsgComment = gson.fromJson(content, CommentSongMsg.class);
                                if (chatMsgComment != null && chatMsgComment.getKgId() != GlobalUser.getKugouId()) {
                                    publishEntity(chatMsgComment);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e2) {
                            e2.printStackTrace();
                        }
                    } else {
                        return;
                    }
                    return;
                // Unlike most cases, this one runs only in channel rooms. A want-to-listen message
                // for the current room is marked hasOrder when SongListManager already has its
                // orderId ordered.
                case 300420:
                    if (!LiveRoomInOneStaticCache.isChannelRoom()) {
                        return;
                    }

                    AppLog.debug("gzh", "receive CMD_STAR_WANT_FREE_SONG_COUNT" + message.data);
                    try {
                        WannaListenMsg wannaListenMsg = gson.fromJson(message.data, WannaListenMsg.class);
                        if (wannaListenMsg != null && wannaListenMsg.content != null) {
                            if (!wannaListenMsg.roomid.equals(currentRoomId)) {
                                return;
                            }

                            if (SongListManager.INSTANCE.isOrdered(wannaListenMsg.content.orderId)) {
                                wannaListenMsg.hasOrder = true;
                            }

                            publishEntity(wannaListenMsg);
                        }
                    } catch (Exception e23) {
                        e23.printStackTrace();
                        return;
                    }
                    return;
                // Sing-rank lines are shown unless chat is simplified, and need content.
                case 300423:
                    AppLog.debug("gzh", "receive CMD_SING_RANK" + message.data);
                    try {

                        if (LiveRoomInOneStaticCache.isChatSimplified()) {
                            return;
                        }


                        SingRankMsg msg = gson.fromJson(message.data, SingRankMsg.class);
                        if (msg != null && msg.content != null) {
                            publishEntity(msg);
                        }
                    } catch (Exception e22) {
                        e22.printStackTrace();
                    }
                    return;
                // Published without checks. A null parse is dropped by publishEntity.
                case 300426: {
                    CollectSongMsg msg = gson.fromJson(message.data, CollectSongMsg.class);
                    publishEntity(msg);
                    return;
                }
                // Song-price changes must pass isValid() and match the current room.
                // TextUtils.equals also handles a null roomid.
                case 300430:
                    try {
                        SongPriceModifiedMsg songPriceModifiedMsg = gson.fromJson(message.data, SongPriceModifiedMsg.class);
                        if (songPriceModifiedMsg != null && songPriceModifiedMsg.isValid() && TextUtils.equals(songPriceModifiedMsg.roomid, currentRoomId)) {
                            publishEntity(songPriceModifiedMsg);
                            return;
                        }
                        return;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        return;
                    }
                case 300435:
                    try {
                        if (ChorusHelper.isOrderSongEnabled()) {
                            OrderSongMsg orderSongMsg = gson.fromJson(message.data, OrderSongMsg.class);
                            if (orderSongMsg != null && orderSongMsg.isValid() && TextUtils.equals(orderSongMsg.roomid, currentRoomId)) {
                                orderSongMsg.orderType = "2";
                                publishEntity(orderSongMsg);
                                return;
                            }
                            return;
                        }
                        return;
                    } catch (Exception e22) {
                        e22.printStackTrace();
                        return;
                    }
                case 300436:
                    try {
                        OrderSongMsg orderSongMsg = gson.fromJson(message.data, OrderSongMsg.class);
                        if (orderSongMsg != null && orderSongMsg.isValid() && TextUtils.equals(orderSongMsg.roomid, currentRoomId)) {
                            publishEntity(orderSongMsg);
                            return;
                        }
                        return;
                    } catch (Exception e22) {
                        e22.printStackTrace();
                        return;
                    }
                // Card messages need content and are dropped silently on parse errors.
                case 300604:
                    try {
                        KuCardChatReceiveMsg kuCardChatReceiveMsg = gson.fromJson(message.data, KuCardChatReceiveMsg.class);
                        if (kuCardChatReceiveMsg != null && kuCardChatReceiveMsg.getContent() != null) {
                            publishEntity(kuCardChatReceiveMsg);
                            return;
                        }
                        return;
                    } catch (Exception e242) {

                        return;
                    }
                // New-user greetings that concern the logged-in viewer are not shown. All others
                // record a say-hi statistic and are published. A null content causes a
                // NullPointerException that the catch absorbs.
                case 300607:
                    try {
                        NewUserGreetingMsg newUserGreetingMsg = gson.fromJson(message.data, NewUserGreetingMsg.class);
                        if (newUserGreetingMsg != null) {
                            if (newUserGreetingMsg.content != null && GlobalUser.isLoggedIn() && GlobalUser.getKugouId() == newUserGreetingMsg.content.kugouId) {
                                return;
                            }
                            StatisticsEvents.onEvent(this.chatView.getActivity(), "fx_newuser_guide_chat_bar_sayhi_show", String.valueOf(newUserGreetingMsg.content.kugouId), String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
                            publishEntity(newUserGreetingMsg);
                            return;
                        }
                        return;
                    } catch (Exception e2422) {

                        return;
                    }
                // Want-listen chat entries need the switch, data, a user with both title and
                // subtitle, and a logged-in viewer. A shown entry also reports a chat-entry show
                // with source "2".
                case 300611:
                    try {
                        if (!FAConstant.isWantListenChatEnabled() || TextUtils.isEmpty(message.data)) {
                            return;
                        }
                        SingSongUserWantListenChatMsg chatMsg = JsonUtils.parse(message.data, SingSongUserWantListenChatMsg.class);
                        if (chatMsg == null || chatMsg.getContent() == null || chatMsg.getContent().getUser() == null) {
                            return;
                        }

                        SingSongUserWantListenChatUserInfo userInfo = chatMsg.getContent().getUser();
                        if (!TextUtils.isEmpty(userInfo.getSubTitle()) && !TextUtils.isEmpty(userInfo.getTitle()) && GlobalUser.isLoggedIn()) {
                            publishEntity(chatMsg);
                            SongListTracker.INSTANCE.reportChatEntryShow(chatView.getContext(), "2");
                        }
                    } catch (Exception e24) {

                        return;
                    }
                    return;
                // Accompany achievements are shown only when the achieving id equals the current
                // star's id.
                case 300620:
                    AppLog.debug("accom_record", "ChatMsgParser: parseMsg: 收到socket命令：300620，msg=" + message.data);
                    try {
                        AccomAchieveMsg accomAchieveMsg = gson.fromJson(message.data, AccomAchieveMsg.class);
                        if (accomAchieveMsg != null && accomAchieveMsg.getContent() != null) {
                            if (accomAchieveMsg.getContent().getKugouId() == LiveRoomStateHelper.getStarKugouId()) {
                                publishEntity(accomAchieveMsg);
                                return;
                            }
                            return;
                        }
                        return;
                    } catch (Exception e25) {

                        return;
                    }
                // Song-square messages for both commands are handled by handleSongSquareMsg.
                case 300702:
                case 300708:
                    handleSongSquareMsg(message.data);
                    return;
                // Song-reward tips need the current room and a non-empty message. Errors are
                // swallowed.
                case 300713:
                    try {
                        SongRewardTipsMsg songRewardTipsMsg = null;
                        if (!TextUtils.isEmpty(message.data)) {
                            songRewardTipsMsg = JsonUtils.parse(message.data, SongRewardTipsMsg.class);
                        }

                        if (songRewardTipsMsg != null && TextUtils.equals(songRewardTipsMsg.roomid, currentRoomId) && songRewardTipsMsg.content != null && !TextUtils.isEmpty(songRewardTipsMsg.content.msg)) {
                            publishEntity(songRewardTipsMsg);
                        }
                    } catch (Exception e26) {
                    }
                    return;
                // Like-star messages. The envelope roomId is compared with
                // LiveRoomStateHelper.getLiveRoomId(), not the cached room id other cases use. The
                // content must have a positive id and a nickname.
                case 301012:
                    try {
                        if (!LikeStarConfig.isEnabled()) {
                            return;
                        }
                        if (message.roomId != LiveRoomStateHelper.getLiveRoomId()) {
                            return;
                        }

                        LikeStarMsg likeStarMsg = LikeStarMsg.parseMsg(message.data);
                        if (likeStarMsg == null) {
                            return;
                        }

                        LikeStarMsg.LikeStarContent likeStarContent = likeStarMsg.getLikeStarContent();
                        if (likeStarContent == null) {
                            return;
                        }
                        if (likeStarContent.getKugouId() <= 0 || TextUtils.isEmpty(likeStarContent.getNickName())) {
                            return;
                        }

                        // The viewer's own like is published only when it comes from the local
                        // echo and chatView is not hiding self likes. The server copy of the same
                        // like is dropped. Likes from other users go to handleEntity, not the chat
                        // list.
                        if (likeStarContent.getKugouId() == GlobalUser.getKugouId()) {
                            if (likeStarMsg.isFromLocalMsg() && !this.chatView.isSelfLikeHidden()) {
                                publishEntity(likeStarMsg);
                            }
                            return;
                        }

                        this.chatView.handleEntity(likeStarMsg);

                    } catch (Exception e4) {
                        AppLog.debug("ChatMsgParser", "CMD_LIKE_STAR_MSG parse msg error: " + e4.getMessage());
                    }
                    return;
                // PK actions, skipped in channel rooms: box prizes need a gift list, and no-link
                // PK votes and endings need NoLinksPkHelper enabled. A missing content object ends
                // the case quietly.
                case 301101:
                    if (LiveRoomInOneStaticCache.isChannelRoom()) {
                        return;
                    }

                    try {
                        String data = message.data;
                        JSONObject jSONObject = new JSONObject(data);
                        JSONObject jsonContent = jSONObject.optJSONObject("content");
                        if (jsonContent == null) return;
                        String actionId = jsonContent.optString("actionId");
                        if ("PK_BOX_PRIZE_BROADCAST".equals(actionId)) {
                            ArtPkBoxPrizeMsg artPkBoxPrizeMsg = gson.fromJson(message.data, ArtPkBoxPrizeMsg.class);
                            if (artPkBoxPrizeMsg != null && artPkBoxPrizeMsg.content != null && artPkBoxPrizeMsg.content.giftList != null)
                                publishEntity(artPkBoxPrizeMsg);
                        } else if ("NO_LINKS_PK_VOTES".equals(actionId)) {
                            if (NoLinksPkHelper.isEnabled()) {
                                handlePkActionMsg(message.data);
                            }
                        } else if ("NO_LINKS_PK_END".equals(actionId)) {
                            if (NoLinksPkHelper.isEnabled()) {
                                ArtPkEndMsg endMsgNoLink = gson.fromJson(message.data, ArtPkEndMsg.class);
                                if (endMsgNoLink != null && endMsgNoLink.content != null) {
                                    // A no-link PK ending is shown only for the PK that
                                    // NoLinksPkHelper currently tracks, and only for results 101
                                    // or 102.
                                    if (NoLinksPkHelper.isCurrentPk(false, endMsgNoLink.content.id)) {
                                        if (endMsgNoLink.content.result == 102 || endMsgNoLink.content.result == 101) {
                                            NoLinksPkHelper.log("NO_LINKS_PK_END：展示非连麦pk结束聊天区消息");
                                            publishEntity(endMsgNoLink);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e5) {
                        e5.printStackTrace();
                    }
                    return;
                // Diamond messages for the current room are shown for msgType 2 with popupType 1,
                // 2 or 3, and for msgType 3. Every other combination is dropped.
                case 301201:
                    try {
                        StarDiamondMsg starDiamondMsg = gson.fromJson(message.data, StarDiamondMsg.class);

                        if (starDiamondMsg != null && starDiamondMsg.content != null) {
                            if (!starDiamondMsg.roomid.equals(currentRoomId)) {
                                return;
                            }

                            if ((starDiamondMsg.content.msgType == 2 && (starDiamondMsg.content.popupType == 1 || starDiamondMsg.content.popupType == 2 || starDiamondMsg.content.popupType == 3)) || starDiamondMsg.content.msgType == 3) {
                                publishEntity(starDiamondMsg);
                            }
                        }
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                    return;
                // Diamond rewards are shown only to a logged-in viewer whose non-zero id equals
                // content.kugouId, as a locally built popupType 4 message carrying the coin text.
                case 301203:
                    try {
                        JSONObject data = new JSONObject(message.data);
                        JSONObject content = data.getJSONObject("content");
                        if (GlobalUser.getKugouId() == 0 || GlobalUser.getKugouId() != JsonUtils2.optLongOrDefault(content, "kugouId", 0L)) {
                            return;
                        }
                        StarDiamondMsg diamondMsg = new StarDiamondMsg();
                        StarDiamondMsg.Content content2 = new StarDiamondMsg.Content();
                        content2.popupType = 4;
                        content2.coin = content.optString("coin");
                        diamondMsg.content = content2;
                        publishEntity(diamondMsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                // Star-level-up animations never produce a chat line. Rooms flagged by
                // isKugouLiveRoom() and channel rooms skip them. Only actionId 1 with a data
                // object is considered.
                case 301206:
                    if (LiveRoomInOneStaticCache.isKugouLiveRoom() || LiveRoomInOneStaticCache.isChannelRoom()) {
                        AppLog.debug("star_up", "ChatDelegate: onBackThreadReceiveMessage: 酷狗live和频道房不展示升级动画");
                        return;
                    } else {
                        try {
                            JSONObject json = new JSONObject(message.data);
                            JSONObject content = json.optJSONObject("content");
                            if (content == null) {
                                return;
                            }
                            AppLog.debug("star_up", "ChatDelegate: onBackThreadReceiveMessage: content=" + content.toString());
                            if (content.getInt("actionId") != 1) {
                                return;
                            }

                            JSONObject data = content.optJSONObject("data");
                            if (data == null) {
                                return;
                            }

                            int level = data.optInt("newStarLevel");
                            // Only new star levels of 56 or higher animate, and StarUpUtils must
                            // allow the room and level pair.
                            if (level >= 56) {
                                long roomId = JsonUtils2.optLong(data, "roomId");
                                if (!StarUpUtils.canShowStarUp(roomId, level)) {
                                    return;
                                }

                                // global defaults to true when absent. A non-global level-up is
                                // shown only in its own room, and a global one in any room.
                                // Accepted ones post a type-2 RoomRankInfoEvent.
                                boolean global = data.optBoolean("global", true);
                                if (!global && roomId != LiveRoomInOneStaticCache.getRoomId3()) {
                                    AppLog.debug("star_up", "ChatDelegate: onBackThreadReceiveMessage: 非全站动画只在当前直播间展示");
                                    return;
                                }

                                RoomRankInfoEvent event = new RoomRankInfoEvent();
                                event.type = 2;
                                event.fromKugouId = JsonUtils2.optLong(data, "fromKugouId");
                                event.nickName = data.optString("fromNickName");
                                event.logo = data.optString("fromLogo");
                                event.targetKugouId = JsonUtils2.optLong(data, "toKugouId");
                                event.targetName = data.optString("toNickName");
                                event.toLogo = data.optString("toLogo");
                                event.roomId = roomId;
                                event.level = level;
                                event.global = global;
                                event.playbackFlag = data.optBoolean("playbackFlag", false);
                                EventBus2.getDefault().post(event);
                            }

                        } catch (JSONException e32) {
                            e32.printStackTrace();
                        }

                    }
                    return;
                // Hourly-list notices need a nickname, and must be domestic unless the
                // overseas-rank switch is on.
                case 301402:
                    if (!TextUtils.isEmpty(message.data)) {
                        GetOnHourListMsg getOnHourListMsg = JsonUtil.parse(message.data, GetOnHourListMsg.class);
                        if (!(getOnHourListMsg == null || getOnHourListMsg.content == null || StringUtils.isEmpty(getOnHourListMsg.content.nickName))) {
                            if (getOnHourListMsg.content.isInCountry() || FAConstant.isOverseasRankShown())
                                publishEntity(getOnHourListMsg);
                        }
                    }
                    return;
                case 301403:
                // The two commands belong to different rush-hour schemes: while a scheme runs only
                // 301412 passes, otherwise only 301403. The same split applies to 301405 and
                // 301413 below.
                case 301412:
                    AppLog.verboseFormat("receiver socket", "msg = %s", message.data);
                    if (RushHourHelper.isSchemeRunning(false) && message.cmd == 301403)
                        return;
                    if (!RushHourHelper.isSchemeRunning(false) && message.cmd == 301412)
                        return;
                    if (!TextUtils.isEmpty(message.data)) {
                        RushHourListMsg rushHourListMsg = JsonUtil.parse(message.data, RushHourListMsg.class);
                        if (!(rushHourListMsg == null || rushHourListMsg.content == null || StringUtils.isEmpty(rushHourListMsg.content.nickName))) {
                            if (rushHourListMsg.content.isInCountry() || FAConstant.isOverseasRankShown())
                                publishEntity(rushHourListMsg);
                        }
                    }
                    return;
                case 301405:
                case 301413:
                    AppLog.verboseFormat("receiver socket", "msg = %s", message.data);
                    if (RushHourHelper.isSchemeRunning(false) && message.cmd == 301405)
                        return;
                    if (!RushHourHelper.isSchemeRunning(false) && message.cmd == 301413)
                        return;
                    // Hourly top-rank lines also need a non-channel room, rank notices not hidden,
                    // the room live, a matching roomid, and inCountry 1 unless overseas ranks are
                    // shown.
                    try {
                        if (LiveRoomInOneStaticCache.isChannelRoom()) {
                            return;
                        }
                        if (LiveRoomInOneStaticCache.isRankNoticeHidden()) {
                            return;
                        }
                        if (!LiveRoomInOneStaticCache.isLiving()) {
                            return;
                        }
                        HoursTopRankMsg msg = gson.fromJson(message.data, HoursTopRankMsg.class);
                        if (msg != null && msg.content != null) {
                            if (!TextUtils.equals(msg.roomid.trim(), currentRoomId))
                                return;
                            if (msg.content.inCountry != 1 && !FAConstant.isOverseasRankShown())
                                return;
                            publishEntity(msg);
                        }
                    } catch (Exception e32) {
                        e32.printStackTrace();
                    }
                    return;
                // Gift-naming notices are skipped in channel rooms, in rooms flagged by
                // isKugouLiveRoom() and in Kumao rooms. They need a non-empty msgTemplate.
                case 301410:
                    if (LiveRoomInOneStaticCache.isChannelRoom()) {
                        return;
                    }
                    if (LiveRoomInOneStaticCache.isKugouLiveRoom()) {
                        return;
                    }
                    if (KumaoHelper.isKumaoRoom()) {
                        return;
                    }
                    try {
                        GiftNamingSocketMsg entiity = gson.fromJson(message.data, GiftNamingSocketMsg.class);
                        if (entiity != null && entiity.content != null && entiity.content.data != null && !TextUtils.isEmpty(entiity.content.data.msgTemplate)) {
                            publishEntity(entiity);
                        }
                    } catch (Exception e32) {
                        e32.printStackTrace();
                    }
                    return;
                // Rank-join notices fill the rank name into the template text. A missing "rank"
                // key throws, and the catch drops the notice.
                case 301417:
                    if (!FAConstant.isRankJoinNoticeEnabled()) {
                        return;
                    } else {
                        String exData = message.data;
                        if (!TextUtils.isEmpty(exData)) {
                            try {
                                JSONObject content = new JSONObject(exData).optJSONObject("content");
                                if (content != null) {
                                    String rank = content.getString("rank");
                                    if (!TextUtils.isEmpty(rank)) {
                                        MobileSystemMsg msg = new MobileSystemMsg();
                                        msg.content = String.format("主播已加入本时段%s榜，来为Ta助力吧！", rank);
                                        publishEntity(msg);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return;
                // Guild-PK MVP notices are shown only for content.type 30, with a push statistic.
                case 301503: {
                    if (!FAConstant.isGuildPkEnabled()) {
                        return;
                    }
                    GuildPkMvpMsg guildPkMvpMsg = JsonUtil.fromJson(message.data, GuildPkMvpMsg.class);
                    if (guildPkMvpMsg != null && guildPkMvpMsg.content != null) {
                        if (guildPkMvpMsg.content.type != 30) {
                            return;
                        } else {
                            StatisticsEvents.onEvent(this.chatView.getActivity(), "fx_clanpk_mvp_notice_push");
                        }
                        publishEntity(guildPkMvpMsg);
                        return;
                    }
                    return;
                }
                // Red-packet notices: redType, read as an int and turned into text, must be 1 or
                // 3, or 2 with its switch on. The shown text is content.msg, an empty string when
                // absent.
                case 301602:
                    try {
                        JSONObject jsonObject2 = new JSONObject(message.data);
                        String icmd2 = jsonObject2.optJSONObject("content").optInt("redType") + "";
                        if ("1".equals(icmd2) || ("2".equals(icmd2) && FAConstant.isRedPacketType2Enabled()) || "3".equals(icmd2)) {
                            MobileSystemMsg networkRedEvent = new MobileSystemMsg();
                            networkRedEvent.content = jsonObject2.optJSONObject("content").optString("msg", "");
                            publishEntity(networkRedEvent);
                        }
                    } catch (Exception e6) {

                    }
                    return;
                // Wealth-god results need content. They are published before the debug log.
                case 301604:
                    try {
                        WealthGodRobbingSuccessMsg wealthGodRobbingSuccessMsg = gson.fromJson(message.data, WealthGodRobbingSuccessMsg.class);
                        if (wealthGodRobbingSuccessMsg != null && wealthGodRobbingSuccessMsg.content != null) {
                            publishEntity(wealthGodRobbingSuccessMsg);
                            AppLog.debug("WealthGodDetailNewEntity", wealthGodRobbingSuccessMsg.content.toString());
                            return;
                        }
                        return;
                    } catch (Exception e32) {
                        e32.printStackTrace();
                        return;
                    }
                // Published as parsed. Parse errors are dropped silently.
                case 301608:
                    try {
                        FlowFissionMsg flowFissionMsg = gson.fromJson(message.data, FlowFissionMsg.class);
                        publishEntity(flowFissionMsg);
                        return;
                    } catch (Exception e33) {
                        return;
                    }
                // A limited-song notice adds no chat line. For other users' events it posts a
                // locally built EnterRoomMsg carrying the chat text as the welcome text, with the
                // current room id.
                case 301610:
                    try {
                        if (!FAConstant.isLimitedSongTimeMachineEnabled()) {
                            return;
                        }
                        LimitedSongTimeMachineMsg limitedSongMsg = gson.fromJson(message.data, LimitedSongTimeMachineMsg.class);
                        if (limitedSongMsg != null && limitedSongMsg.content != null) {
                            if (GlobalUser.getKugouId() != limitedSongMsg.content.kugouId) {
                                EnterRoomMsg msg = new EnterRoomMsg();
                                EnterRoomMsg.Content content2 = new EnterRoomMsg.Content();
                                msg.content = content2;
                                content2.wellcomes = limitedSongMsg.content.chatMsg;
                                msg.roomid = String.valueOf(LiveRoomInOneStaticCache.getRoomId3());
                                EventBus2.getDefault().post(msg);
                                return;
                            }
                            return;
                        }
                        return;
                    } catch (Exception e22) {
                        return;
                    }
                // Gift-lottery lines need non-empty content text.
                case 301701:
                    if (!TextUtils.isEmpty(message.data)) {
                        GiftLotteryMSg mMsg = JsonUtil.parse(message.data, GiftLotteryMSg.class);
                        if (mMsg != null && !TextUtils.isEmpty(mMsg.getContentMsg())) {
                            publishEntity(mMsg);
                        }
                    }
                    return;
                // Koi-gift wins. Skipped when chat is simplified. Wins from other rooms need the
                // cross-room switch. Then the win must be the logged-in viewer's own, or chatView
                // must accept global broadcasts.
                case 301706:
                    try {
                        if (LiveRoomInOneStaticCache.isChatSimplified()) {
                            return;
                        }
                        KoiGiftWinMsg tmpMsg = gson.fromJson(message.data, KoiGiftWinMsg.class);
                        if (tmpMsg.content.rId != LiveRoomInOneStaticCache.getRoomId3()) {
                            if (!FAConstant.isKoiGiftCrossRoomEnabled()) {
                                return;
                            }
                        }
                        if ((!GlobalUser.isLoggedIn() || GlobalUser.getKugouId() != tmpMsg.content.kId) && !chatView.acceptsGlobalBroadcast()) {
                            return;
                        }
                        boolean r = LiveRoomInOneStaticCache.isChannelRoom() || LiveRoomInOneStaticCache.isKugouLiveRoom();
                        // The final gate needs a room that is neither channel nor flagged by
                        // isKugouLiveRoom(), public-chat display, winFlag 1 and gift info.
                        // Anything else is logged as discarded.
                        if (!r && tmpMsg != null && tmpMsg.content != null && tmpMsg.isShowInPublicChat() && tmpMsg.content.winFlag == 1 && tmpMsg.content.giftInfo != null) {
                            publishEntity(tmpMsg);
                            return;
                        } else {
                            AppLog.debug("bad-cat", "丢弃消息 CMD_KOI_GIFT_WIN_MSG");
                            return;
                        }
                    } catch (Exception e222) {
                        AppLog.debug("bad-cat", "CMD_KOI_GIFT_WIN_MSG 解析错误 ");
                        return;
                    }
                // Emotion-board messages with status true become an empty entity carrying only the
                // command. False or missing status shows nothing.
                case 302109:
                    try {
                        JSONObject jo = new JSONObject(message.data);
                        JSONObject content = jo.optJSONObject("content");
                        if (content == null) {
                            return;
                        }
                        EmotionMessageBoardMsg msg = new EmotionMessageBoardMsg();
                        if (!content.optBoolean("status")) {
                            return;
                        }
                        msg.cmd = 302109;
                        publishEntity(msg);
                    } catch (JSONException e3) {
                        e3.printStackTrace();
                    }
                    return;
                // The star's open message is published only when parseStarOpenMessage finishes
                // without a JSONException.
                case 302110: {
                    AppLog.debug("ChatMsgParser", "收到主播公开情感留言Socket");
                    StarOpenMessageMsg exStr = new StarOpenMessageMsg();
                    try {
                        parseStarOpenMessage(message, exStr);
                        exStr.cmd = 302110;
                        publishEntity(exStr);
                    } catch (JSONException e7) {
                        e7.printStackTrace();
                        AppLog.error("ChatMsgParser", "解析主播公开情感留言Socket失败");
                    }
                    return;
                }
                // Same parsing as 302110. Here the entity is published after the try block, with
                // whatever fields parseStarOpenMessage set before any exception.
                case 302111: {
                    AppLog.debug("starOpen", "收到主播公开情感留言Socket");
                    StarOpenMessageMsg exMsg = new StarOpenMessageMsg();
                    try {
                        parseStarOpenMessage(message, exMsg);
                    } catch (JSONException e8) {
                        e8.printStackTrace();
                        AppLog.error("starOpen", "解析主播公开情感留言Socket失败");
                    }
                    exMsg.cmd = 302111;
                    publishEntity(exMsg);
                    return;
                }
                // Star card game messages are parsed with a fresh Gson instead of the shared one,
                // then switched on content.actionId. Null content or an empty actionId shows
                // nothing.
                case 302310: {
                    final StarCardGameMsg starCardGameMsg = new Gson().fromJson(message.data, StarCardGameMsg.class);
                    if (starCardGameMsg != null) {
                        final StarCardGameMsg.Content content = starCardGameMsg.content;
                        if (content != null && !TextUtils.isEmpty(content.actionId)) {
                            switch (content.actionId) {
                                case "GAME_START":
                                    if (!StarCardGameHelper.isGameEnabled(0)) {
                                        return;
                                    }
                                    // GAME_START posts a countdown FloatBallEvent for each listed
                                    // user whose id string equals the viewer's. With an empty
                                    // list, or the game disabled, nothing is posted.
                                    List<StarCardGameMsg.User> users = content.users;
                                    if (users == null || users.isEmpty()) {
                                        return;
                                    }

                                    for (StarCardGameMsg.User user : users) {
                                        if (TextUtils.equals(user.kugouId, String.valueOf(GlobalUser.getKugouId()))) {
                                            FloatBallEvent ballEvent = new FloatBallEvent();
                                            ballEvent.remainSeconds = content.remainSeconds;
                                            EventBus2.getDefault().post(ballEvent);
                                        }
                                    }

                                    break;
                                // GAME_PROCEEDING posts the countdown only when the message's id
                                // is the viewer's.
                                case "GAME_PROCEEDING":
                                    if (!StarCardGameHelper.isGameEnabled(0)) {
                                        return;
                                    }
                                    if (!TextUtils.equals(content.kugouId, String.valueOf(GlobalUser.getKugouId()))) {
                                        return;
                                    }
                                    FloatBallEvent ballEvent = new FloatBallEvent();
                                    ballEvent.remainSeconds = content.remainSeconds;
                                    EventBus2.getDefault().post(ballEvent);
                                    break;
                                // 以下各类型依次贯穿，需同时满足后续所有开关
                                case "CARD_RARE":
                                    if (!FAConstant.isStarCardMsgEnabled(2)) {
                                        break;
                                    }
                                case "ANCHOR_CARD_BATTLE":
                                    if (!FAConstant.isStarCardMsgEnabled(3)) {
                                        break;
                                    }
                                case "GAME_VOTES":
                                    if (!FAConstant.isStarCardMsgEnabled(0)) {
                                        break;
                                    }
                                case "GAME_BOX":
                                    if (!FAConstant.isStarCardMsgEnabled(1)) {
                                        break;
                                    }

                                    // All four card types end at this check: a card message is
                                    // published only with non-empty text.
                                    if (TextUtils.isEmpty(content.msg)) {
                                        break;
                                    }

                                    publishEntity(starCardGameMsg);
                                    break;
                            }
                        }
                    }
                    return;
                }
                // Treasure-crit tips need their switch, a room not flagged by isKugouLiveRoom(),
                // unsimplified chat and non-empty text.
                case 302311: {
                    if (!FAConstant.isXunbaoCritEnabled()) {
                        return;
                    }

                    if (LiveRoomInOneStaticCache.isKugouLiveRoom()) {
                        return;
                    }

                    if (LiveRoomInOneStaticCache.isChatSimplified()) {
                        return;
                    }
                    XunbaoCritTipsMsg xunbaoWeekGameEntity = gson.fromJson(message.data, XunbaoCritTipsMsg.class);
                    if (xunbaoWeekGameEntity != null && xunbaoWeekGameEntity.content != null && !TextUtils.isEmpty(xunbaoWeekGameEntity.content.msg)) {
                        publishEntity(xunbaoWeekGameEntity);
                    }
                    return;
                }
                // Mystery tips add a match on the envelope roomId to the same gates as the
                // treasure-crit tips.
                case 302312: {
                    if (!FAConstant.isMysteryTipsEnabled()) {
                        return;
                    }
                    if (message.roomId != LiveRoomInOneStaticCache.getRoomId3()) {
                        return;
                    }

                    if (LiveRoomInOneStaticCache.isKugouLiveRoom()) {
                        return;
                    }

                    if (LiveRoomInOneStaticCache.isChatSimplified()) {
                        return;
                    }

                    MysteryTipsMsg mysterWeekGameEntity = gson.fromJson(message.data, MysteryTipsMsg.class);
                    if (mysterWeekGameEntity != null && mysterWeekGameEntity.content != null && !TextUtils.isEmpty(mysterWeekGameEntity.content.msg)) {
                        publishEntity(mysterWeekGameEntity);
                    }
                    return;
                }
                // All-room recommendations are skipped in channel, Kucy and isKugouLiveRoom()
                // rooms and in simplified chat. They need nested content and a positive target
                // roomId, and a shown one records a BI event.
                case 302314:
                    if (LiveRoomInOneStaticCache.isChannelRoom() || LiveRoomInOneStaticCache.isKugouLiveRoom() || LiveRoomInOneStaticCache.isKucyRoom())
                        return;

                    if (LiveRoomInOneStaticCache.isChatSimplified()) {
                        return;
                    }

                    try {
                        AllRecomSocketMsg msg = gson.fromJson(message.data, AllRecomSocketMsg.class);
                        if (msg == null || msg.content == null || msg.content.content == null || msg.content.roomId <= 0) {
                            return;
                        }
                        publishEntity(msg);
                        BiStatistics.onEvent(FAStatisticsKey.fx_allrecommand_recommand_show.getKey(), LiveRoomInOneStaticCache.getRoomId3(), LiveRoomInOneStaticCache.getStarKugouId());
                    } catch (Exception e22) {
                        e22.printStackTrace();
                    }
                    return;
                // Monster info is shown only from a MonsterSocketMsg payload, and only while the
                // feature switch is on, a tower game id is set, the "monster_info" plate is not
                // shown and tower notices are enabled.
                case 302315:
                    try {
                        if (!FAConstant.isMonsterInfoEnabled()) {
                            return;
                        }

                        if (TextUtils.isEmpty(LiveRoomStateHelper.getTowerGameId())) {
                            return;
                        }

                        if (ViewerBadgeHelper.isPlateShownFor("monster_info")) {
                            return;
                        }

                        if (TowerGameHelper.isNoticeEnabled() && message.payload instanceof MonsterSocketMsg) {
                            publishEntity((MonsterSocketMsg) message.payload);
                        }
                    } catch (Exception e242) {
                        e242.printStackTrace();
                    }
                    return;
                // Shooter critical buffs come only from the payload and are skipped in rooms
                // flagged by isKugouLiveRoom() and in game rooms.
                case 302316:
                    if (LiveRoomInOneStaticCache.isKugouLiveRoom()) {
                        return;
                    }
                    if (LiveRoomStateHelper.isGameRoom()) {
                        return;
                    }
                    try {
                        if (message.payload instanceof ShooterCriticalBuffMsg) {
                            publishEntity((ShooterCriticalBuffMsg) message.payload);
                        }
                    } catch (Exception e) {
                        AppLog.error("mossy", "SocketAgreement.CMD_SHOOTER_CRITICAL_BUFF parse failed");
                    }
                    return;
                // Farm lucky results use the same room and simplified-chat gates as the shooter
                // buffs and need a non-empty prize list. Parsing goes through a TypeToken type.
                case 302327:
                    if (LiveRoomInOneStaticCache.isKugouLiveRoom()) {
                        return;
                    }

                    if (LiveRoomStateHelper.isGameRoom()) {
                        return;
                    }

                    if (LiveRoomInOneStaticCache.isChatSimplified()) {
                        return;
                    }
                    try {
                        final FarmLuckyMsg msg = gson.fromJson(message.data, new TypeToken<FarmLuckyMsg>() {
                        }.getType());
                        if (msg != null && msg.content != null && !ListUtils.isEmpty(msg.content.prizeList)) {
                            publishEntity(msg);
                        } else {
                            AppLog.error("mossy", "=**= null");
                        }
                    } catch (Exception e) {
                        AppLog.error("mossy", "=**=解析消息失败: " + e.getMessage());
                    }
                    return;
                // Published as parsed. A null parse is dropped by publishEntity.
                case 302403: {
                    SongVoteMsg songVoteMsg = gson.fromJson(message.data, SongVoteMsg.class);
                    publishEntity(songVoteMsg);
                    return;
                }
                // Game-video highlights take the payload first, then data. Only content role 1 is
                // shown. Another room's highlight also needs the cross-room switch, and shown ones
                // record a statistic whose last value joins the two star ids with "#".
                case 302706: {
                    if (!FAConstant.isGameVideoMsgEnabled()) {
                        return;
                    }

                    GameVideoSystemMsg systemMsg2 = null;
                    if (message.payload instanceof GameVideoSystemMsg) {
                        systemMsg2 = (GameVideoSystemMsg) message.payload;
                    } else if (!TextUtils.isEmpty(message.data)) {
                        systemMsg2 = JsonUtils.parse(message.data, GameVideoSystemMsg.class);
                    }

                    if (systemMsg2 == null || systemMsg2.content == null || systemMsg2.content.getRole() != 1) {
                        return;
                    }

                    final boolean hit = systemMsg2.content.getRoomId() == LiveRoomInOneStaticCache.getRoomId3();
                    systemMsg2.cmd = 302706;
                    if (!hit && !FAConstant.isGameVideoCrossRoomEnabled()) {
                        return;
                    }

                    publishEntity(systemMsg2);

                    if (systemMsg2.content == null) {
                        return;
                    }

                    StatisticsEvents.onEvent(chatView.getActivity(), FAStatisticsKey.bl_gamevedio_post_show.getKey(),
                            String.valueOf(systemMsg2.content.getHighLightType()), LiveRoomInOneStaticCache.getStarKugouId() + "#" + systemMsg2.content.getStarKid());
                    return;
                }
                // Race notifications that pass isCanShow() are published, reported to
                // GameRaceProtocolManager and counted in statistics, in that order.
                case 302710:
                    try {
                        GameRaceNotifyChatMsg bettingNotifyChatMsg = gson.fromJson(message.data, GameRaceNotifyChatMsg.class);
                        if (bettingNotifyChatMsg == null || bettingNotifyChatMsg.getContent() == null) {
                            return;
                        }

                        if (!bettingNotifyChatMsg.getContent().isCanShow()) {
                            return;
                        }

                        publishEntity(bettingNotifyChatMsg);

                        GameRaceProtocolManager.reportRaceNotify(bettingNotifyChatMsg.getContent(), null);
                        GameRaceStatistics.onEvent(chatView.getContext(), "fx_game_saisi_room_message_show", bettingNotifyChatMsg.getContent());
                    } catch (Exception e343) {
                        e343.printStackTrace();
                    }
                    return;
                // Fan packages (303008) and team packets (303009) are not shown on the star's
                // side, in replay mode or in party rooms.
                case 303008: {
                    if (LiveRoomInOneStaticCache.isStarSide() || LiveRoomInOneStaticCache.isReplayMode() || LiveRoomInOneStaticCache.isPartyRoom()) {
                        return;
                    }
                    FansPackageChatEntity fansPackageChatEntity = gson.fromJson(message.data, FansPackageChatEntity.class);
                    publishEntity(fansPackageChatEntity);
                    return;
                }
                case 303009: {
                    if (LiveRoomInOneStaticCache.isStarSide() || LiveRoomInOneStaticCache.isReplayMode() || LiveRoomInOneStaticCache.isPartyRoom()) {
                        return;
                    }
                    TeamPacketOpenMsg teamPacketOpenMsg = gson.fromJson(message.data, TeamPacketOpenMsg.class);
                    publishEntity(teamPacketOpenMsg);
                    return;
                }
                // Highlight-scene join records need the feature, the current room and content.
                case 303305:
                    if (!HighlightScenseManager.isEnabled()) {
                        return;
                    }
                    try {
                        HighLightScenseJoinRecordMsg scenseJoinRecordMsg = JsonUtil.parse(message.data, HighLightScenseJoinRecordMsg.class);
                        if (scenseJoinRecordMsg != null && scenseJoinRecordMsg.roomid.equals(currentRoomId) && scenseJoinRecordMsg.getContent() != null) {
                            publishEntity(scenseJoinRecordMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                // Mini-program system messages need their switch and content.
                case 303402:
                    if (!FAConstant.isMpSystemMessageEnabled()) {
                        return;
                    }
                    try {
                        MPSystemMessage systemMsgMP = gson.fromJson(message.data, MPSystemMessage.class);
                        if (systemMsgMP != null && systemMsgMP.content != null) {
                            publishEntity(systemMsgMP);
                        }
                    } catch (Exception e32) {
                        e32.printStackTrace();
                    }
                    return;
                // Invitations prefer the payload, fall back to parsing data, and are published
                // without further checks.
                case 303415: {
                    MiniProgramInvitationMsg invitationMsg = null;
                    if (message.payload instanceof MiniProgramInvitationMsg) {
                        invitationMsg = (MiniProgramInvitationMsg) message.payload;
                    } else if (!TextUtils.isEmpty(message.data)) {
                        invitationMsg = JsonUtils.parse(message.data, MiniProgramInvitationMsg.class);
                    }

                    if (invitationMsg != null) {
                        publishEntity(invitationMsg);
                    }
                    return;
                }
                // Shop purchase lines are shown only when the product list has at least one item.
                case 303504: {
                    ChatShopBuyProductMsg shopBuyProductMsg = gson.fromJson(message.data, ChatShopBuyProductMsg.class);
                    if (shopBuyProductMsg != null && shopBuyProductMsg.content != null && shopBuyProductMsg.content.list.size() > 0) {
                        publishEntity(shopBuyProductMsg);
                    }
                    return;
                }
                // Generic system text taken from the nested content.content string. The envelope
                // roomId fills roomid. A JSON error leaves the text empty, so nothing is shown.
                case 303701: {
                    MobileSystemMsg systemMsg = new MobileSystemMsg();
                    if (systemMsg.roomid == null) {
                        systemMsg.roomid = "" + message.roomId;
                    }
                    systemMsg.cmd = message.cmd;
                    try {
                        JSONObject json = new JSONObject(message.data);
                        JSONObject content = json.getJSONObject("content");
                        systemMsg.content = content.optString("content");
                    } catch (JSONException e) {

                    }
                    if (!TextUtils.isEmpty(systemMsg.content)) {
                        publishEntity(systemMsg);
                    }
                    return;
                }
                // Dance-order changes come only from the payload, and their msg becomes a system
                // line.
                case 304009: {
                    DanceOrderStatusChangeEntity danceOrderEntity = null;
                    if (message.payload instanceof DanceOrderStatusChangeEntity) {
                        danceOrderEntity = (DanceOrderStatusChangeEntity) message.payload;
                    }

                    if (danceOrderEntity != null && !TextUtils.isEmpty(danceOrderEntity.msg)) {
                        MobileSystemMsg systemMsg = new MobileSystemMsg();
                        systemMsg.content = danceOrderEntity.msg;
                        systemMsg.cmd = 304009;
                        publishEntity(systemMsg);
                    }
                    return;
                }
                // New guard openings are accepted only in normal rooms that are fans-team rooms;
                // all others just log. They also need a non-channel room that is live, and must be
                // a first opening or the viewer's own, compared as numbers. Shown ones go to the
                // top area.
                case 304301: {
                    if (LiveRoomStateHelper.isNormalRoom() && LiveRoomInOneStaticCache.isFansTeamRoom()) {
                        if (LiveRoomInOneStaticCache.isChannelRoom()) {
                            return;
                        }
                        if (!LiveRoomInOneStaticCache.isLiving()) {
                            return;
                        }
                        GuardOpenMsg guardOpenMsg = gson.fromJson(message.data, GuardOpenMsg.class);
                        if (guardOpenMsg != null && guardOpenMsg.content != null) {
                            boolean isSelf = GlobalUser.isLoggedIn() && GlobalUser.getUserId() == guardOpenMsg.content.userId;
                            if (guardOpenMsg.content.isFirstTime() || isSelf) {
                                this.chatView.addTopEntity(guardOpenMsg);
                            }
                        }
                        return;
                    }
                    AppLog.debug("new_fans", "ChatDelegate: onBackThreadReceiveMessage: 非新粉丝团房间");
                    return;
                }
                // Group-chat invites are skipped in party, channel and isKugouLiveRoom() rooms.
                // groupId is parsed with Long.parseLong, so a missing or non-numeric id throws and
                // the catch drops the invite.
                case 304308:
                    if (LiveRoomInOneStaticCache.isPartyRoom() || LiveRoomInOneStaticCache.isChannelRoom() || LiveRoomInOneStaticCache.isKugouLiveRoom()) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(message.data);
                        JSONObject content = jsonObject.optJSONObject("content");
                        if (content != null) {
                            GroupChatInviteEntity mGroupChatE = new GroupChatInviteEntity();
                            mGroupChatE.setGroupId(Long.parseLong(content.optString("groupId")));
                            mGroupChatE.setGroupName(content.optString("groupName"));
                            mGroupChatE.setLogo(content.optString("logo"));
                            mGroupChatE.setTitle(content.optString("title"));
                            publishEntity(mGroupChatE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                // Little-star gifts need the feature, a positive giftNum and a sender other than
                // the logged-in viewer. The count is cast to int for display. With the
                // public-message switch on, the entity goes to the chat list; otherwise it rides
                // inside a MobileFollowMsg passed to handleEntity.
                case 304309:
                    try {
                        if (LittleStarFeatures.INSTANCE.isStarGiftEnable() && !TextUtils.isEmpty(message.data)) {
                            LittleStarGiftSocketEntity giftEntity = JsonUtils.parse(message.data, LittleStarGiftSocketEntity.class);
                            if (giftEntity != null && giftEntity.content != null && giftEntity.content.giftNum > 0
                                    && (!GlobalUser.isLoggedIn() || giftEntity.content.kugouId != GlobalUser.getKugouId())) {
                                LittleStarPublicEntity.Content publicContent = new LittleStarPublicEntity.Content(giftEntity.content.nickName,
                                        (int) giftEntity.content.giftNum, false);
                                LittleStarPublicEntity publicEntity = new LittleStarPublicEntity(publicContent);
                                if (FAConstant.isLittleStarPublicMsgEnabled()) {
                                    publishEntity(publicEntity);
                                    return;
                                }
                                MobileFollowMsg followMsg = new MobileFollowMsg();
                                followMsg.littleStarPublicMsg = publicEntity;
                                this.chatView.handleEntity(followMsg);
                            }
                        }
                    } catch (Exception e) {
                    }
                    return;
                // Kucy-room spark info is published when it has content, and the spark count is
                // posted as KucySparkEvent.
                case 304406:
                    if (!LiveRoomInOneStaticCache.isKucyRoom()) {
                        return;
                    }
                    try {
                        KucySparkInfoMsg sparkInfoMsg = gson.fromJson(message.data, new TypeToken<KucySparkInfoMsg>() {
                        }.getType());
                        if (sparkInfoMsg != null && sparkInfoMsg.content != null) {
                            publishEntity(sparkInfoMsg);
                        } else {
                            AppLog.error("mossy", "=**= null");
                        }
                        if (sparkInfoMsg.content != null) {
                            EventBus2.getDefault().post(new KucySparkEvent(sparkInfoMsg.content.sparkNum));
                        }
                    } catch (Exception e) {
                        AppLog.error("mossy", "=**=解析消息失败: " + e.getMessage());
                    }
                    return;
                // New-clothes progress is shown only in the room whose id is configured in
                // FAConstant. When the progress is finished and a gift id is configured, chatView
                // gets message 889 with a one-piece GiftDto, sent directly rather than through the
                // handler.
                case 304409:
                    if (NumberFormatUtils.parseLong(FAConstant.getNewClothesRoomId()) == LiveRoomInOneStaticCache.getRoomId3()) {
                        try {
                            ChatNewClothesEntity clothesEntity = gson.fromJson(message.data, ChatNewClothesEntity.class);
                            if (clothesEntity != null && clothesEntity.content != null) {
                                publishEntity(clothesEntity);
                                if (clothesEntity.content.finish && FAConstant.getNewClothesGiftId() > 0) {
                                    GiftDto giftDto = new GiftDto.Builder(FAConstant.getNewClothesGiftId(), 1).build();
                                    this.chatView.sendMessage(ChatDelegate.obtainMessage(889, giftDto));
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    return;
                // Kucy marines openings need a Kucy room and the feature switch. The statistic's
                // last value is "1" when a logged-in viewer opened it, otherwise "2".
                case 304413:
                case 304414:
                    if (LiveRoomInOneStaticCache.isKucyRoom() && FAConstant.isKucyMarinesEnabled()) {
                        try {
                            KucyMarinesOpenMsg marinesOpenMsg = gson.fromJson(message.data, KucyMarinesOpenMsg.class);
                            if (marinesOpenMsg != null && marinesOpenMsg.content != null) {
                                publishEntity(marinesOpenMsg);
                                StatisticsEvents.onLiveRoomEvent(this.chatView.getContext(),
                                        "fx_virtual_spacemarines_chengzhangjindu_wyjr_show",
                                        String.valueOf(marinesOpenMsg.content.starTeamLevel),
                                        GlobalUser.getKugouId() > 0 && marinesOpenMsg.content.userKugouId == GlobalUser.getKugouId() ? "1" : "2");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                // Party-room follow info needs content and is logged before publishing.
                case 304718: {
                    PartyRoomUserFollowMsg userFollowMsg = gson.fromJson(message.data, PartyRoomUserFollowMsg.class);
                    AppLog.print("party room guide 推送用户的关注信息socket:" + userFollowMsg);
                    if (userFollowMsg != null && userFollowMsg.content != null) {
                        publishEntity(userFollowMsg);
                    }
                    return;
                }
                // Host guides that are play-song guides are dropped when song guides are off for
                // the current party-room mode. Other guides are published.
                case 304719: {
                    PartyRoomHostGuideMsg hostGuideMsg = gson.fromJson(message.data, PartyRoomHostGuideMsg.class);
                    AppLog.print("party room guide 主持人引导消息socket:" + hostGuideMsg);
                    if (hostGuideMsg != null && hostGuideMsg.content != null) {
                        if (hostGuideMsg.content.isPlaySongGuide() && !FAConstant.isSongGuideEnabled(PartyRoomHelper2.getCurrentMode())) {
                            return;
                        }
                        publishEntity(hostGuideMsg);
                    }
                    return;
                }
                // Relation upgrades are shown only to a logged-in viewer who is one of the two ids
                // in the upgrade.
                case 304721: {
                    PrRelationUpgradeMsg upgradeMsg = gson.fromJson(message.data, PrRelationUpgradeMsg.class);
                    if (upgradeMsg != null && upgradeMsg.getContent() != null && GlobalUser.isLoggedIn()) {
                        PrRelationUpgradeEntity upgradeEntity = upgradeMsg.getContent();
                        if (upgradeEntity.getKugouId() == GlobalUser.getKugouId() || upgradeEntity.getIntiKugouId() == GlobalUser.getKugouId()) {
                            publishEntity(upgradeMsg);
                        }
                    }
                    return;
                }
                // VIP-standard notices are parsed through a TypeToken type and need content.
                case 304733:
                    try {
                        PartyRoomReachVipStandardEntity reachVipEntity = gson.fromJson(message.data, new TypeToken<PartyRoomReachVipStandardEntity>() {
                        }.getType());
                        if (reachVipEntity != null && reachVipEntity.content != null) {
                            AppLog.debug("PartyRoomReachVipStandardViewHolder", "partyRoomReachVipStandardEntity：" + reachVipEntity);
                            publishEntity(reachVipEntity);
                        } else {
                            AppLog.error("mossy", "=**= null");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                // Become-VIP notices for both commands are handled alike and need content.
                case 304734:
                case 304735:
                    try {
                        PartyRoomBecomeVipEntity becomeVipEntity = gson.fromJson(message.data, new TypeToken<PartyRoomBecomeVipEntity>() {
                        }.getType());
                        if (becomeVipEntity != null && becomeVipEntity.content != null) {
                            AppLog.debug("PartyRoomBecomeVipViewHolder", "partyRoomBecomeVipEntity：" + becomeVipEntity);
                            publishEntity(becomeVipEntity);
                        } else {
                            AppLog.error("mossy", "=**= null");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                // Float-bottle owner entries need content.
                case 304803: {
                    AppLog.debug("starOpen", "漂流瓶主人进房socket");
                    FloatBottleEnterEntity bottleEnterEntity = gson.fromJson(message.data, FloatBottleEnterEntity.class);
                    if (bottleEnterEntity != null && bottleEnterEntity.content != null) {
                        publishEntity(bottleEnterEntity);
                    }
                    return;
                }
                // New-year collection pushes need content. Errors are swallowed.
                case 305302:
                    try {
                        NewYearCollectionManager.SendGiftSucPushMsg pushMsg = gson.fromJson(message.data, NewYearCollectionManager.SendGiftSucPushMsg.class);
                        if (pushMsg != null && pushMsg.getContent() != null) {
                            publishEntity(pushMsg);
                        }
                    } catch (Exception e) {
                    }
                    return;
                // Self-portrait messages need data, the feature switch and content. Errors are
                // swallowed.
                case 305303:
                    try {
                        if (TextUtils.isEmpty(message.data) || !PaintHangHelper.isSelfPortraitEnabled()) {
                            return;
                        }

                        SelfPortraitMsg portraitMsg = JsonUtil.parse(message.data, SelfPortraitMsg.class);
                        if (portraitMsg == null || portraitMsg.getContent() == null) {
                            return;
                        }
                        publishEntity(portraitMsg);
                    } catch (Exception e) {
                    }

                    return;
                // External gifts are published whenever they parse.
                case 305701: {
                    try {
                        ExternalGiftMsg externalGiftMsg = gson.fromJson(message.data, ExternalGiftMsg.class);
                        if (externalGiftMsg != null) {
                            publishEntity(externalGiftMsg);
                        }
                    } catch (Exception e) {
                    }
                }
                return;
                // External chat messages prefer data, fall back to the payload, and are shown only
                // when they have content and match the current room.
                case 305702: {
                    final ExternalSocketMsg msg;
                    if (message.data != null) {
                        msg = gson.fromJson(message.data, ExternalSocketMsg.class);
                        AppLog.debug("external - chat", "external chatmsg:" + message.data);
                    } else if (message.payload instanceof ExternalSocketMsg) {
                        msg = (ExternalSocketMsg) message.payload;
                    } else {
                        return;
                    }

                    if (msg == null || msg.getContent() == null) {
                        return;
                    }

                    if (msg.roomid.trim().equals(currentRoomId)) {
                        publishEntity(msg);
                    }

                    return;
                }
                // Interaction prize pushes: 305904 for big prizes, 305907 for normal ones. When
                // InteractProtocolCache.isRuleAllowed(ruleId) is true, the case ends without
                // publishing; otherwise the push is published.
                case 305904:
                    try {
                        if (!FAConstant.isInteractPrizeEnabled()) {
                            return;
                        }
                        InteractBigPrizePushData data = gson.fromJson(message.data, InteractBigPrizePushData.class);
                        if (data != null && data.getContent() != null) {
                            if (InteractProtocolCache.instance.isRuleAllowed(data.getContent().getRuleId())) {
                                return;
                            }
                            publishEntity(data);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 305907:
                    try {
                        if (!FAConstant.isInteractPrizeEnabled()) {
                            return;
                        }
                        InteractNormalPrizePushData data = gson.fromJson(message.data, InteractNormalPrizePushData.class);
                        if (data != null && data.getContent() != null) {
                            if (InteractProtocolCache.instance.isRuleAllowed(data.getContent().getRuleId())) {
                                return;
                            }
                            publishEntity(data);
                        }
                    } catch (Exception e) {
                    }
                    break;
                // Jade identify requests (302387) and precious-item notifications (302388) are
                // published only while JadeDataManager is available.
                case 302387:
                    try {
                        if (JadeDataManager.INSTANCE.isAvailable()) {
                            JadeUserReqIdentifyPushData data = gson.fromJson(message.data, JadeUserReqIdentifyPushData.class);
                            if (data != null) {
                                publishEntity(data);
                            }
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 302388:
                    try {
                        if (JadeDataManager.INSTANCE.isAvailable()) {
                            JadePreciousItemNotificationPushData data = gson.fromJson(message.data, JadePreciousItemNotificationPushData.class);
                            if (data != null) {
                                publishEntity(data);
                            }
                        }
                    } catch (Exception e) {
                    }
                    break;
                // Drum-game status is shown only for content types 10006 and 10007, and only while
                // the repository is available.
                case 306001:
                    try {
                        if (DrumGameRepository.INSTANCE.isAvailable()) {
                            DrumGameStatusMsg data = null;
                            if (!TextUtils.isEmpty(message.data)) {
                                data = JsonUtils.parse(message.data, DrumGameStatusMsg.class);
                            }
                            if (data != null && data.getContent() != null && (data.getContent().getType() == 10006 || data.getContent().getType() == 10007)) {
                                publishEntity(data);
                            }
                        }
                    } catch (Exception e) {
                    }
                    break;
                // Task-center tips need their switch, the "task_center_msg" plate not shown and
                // unsimplified chat. Type 1 tips also need the new task-center entrance to be
                // showing.
                case 306101: {
                    if (!FAConstant.isTaskCenterMsgEnabled()) {
                        return;
                    }

                    if (ViewerBadgeHelper.isPlateShownFor("task_center_msg")) {
                        return;
                    }

                    if (LiveRoomInOneStaticCache.isChatSimplified()) {
                        return;
                    }

                    try {
                        NewTaskCenterTipsMsg taskCenterTipsMsg = gson.fromJson(message.data, NewTaskCenterTipsMsg.class);
                        if (taskCenterTipsMsg != null && taskCenterTipsMsg.content != null) {
                            if (taskCenterTipsMsg.content.type != 1) {
                                publishEntity(taskCenterTipsMsg);
                            } else {
                                if (LiveRoomInOneStaticCache.isNewTaskCenterEntranceShowing()) {
                                    publishEntity(taskCenterTipsMsg);
                                }
                            }
                        }
                    } catch (Exception e344) {
                        e344.printStackTrace();
                    }
                }
                break;
                // Common chat notices take the payload first, else the content of the parsed
                // entity. In normal rooms, the "IntimacyUpgrade" key becomes an
                // IntimacyUpgradeEvent instead of a chat line, flagged true only for 400301.
                case 400301:
                case 400302:
                case 400303: {
                    AppLog.debug("new_fans", "ChatDelegate: onBackThreadReceiveMessage: cmd=" + message.cmd);
                    if (ViewerBadgeHelper.isPlateShownFor("chat_common_notice")) {
                        return;
                    }

                    if (LiveRoomInOneStaticCache.isChatSimplified()) {
                        return;
                    }

                    try {
                        CommonChatContentMsg commonChatContentMsg = null;
                        if (message.payload instanceof CommonChatContentMsg) {
                            commonChatContentMsg = (CommonChatContentMsg) message.payload;
                        } else if (!TextUtils.isEmpty(message.data)) {
                            CommonChatContentEntity entity = JsonUtils2.fromJson(message.data, CommonChatContentEntity.class);
                            if (entity != null) {
                                commonChatContentMsg = entity.content;
                            }
                        }

                        if (commonChatContentMsg != null) {
                            if (LiveRoomStateHelper.isNormalRoom() && TextUtils.equals(commonChatContentMsg.key, "IntimacyUpgrade")) {
                                if (message.cmd == 400301) {
                                    EventBus2.getDefault().post(IntimacyUpgradeEvent.create(commonChatContentMsg, true));
                                } else {
                                    EventBus2.getDefault().post(IntimacyUpgradeEvent.create(commonChatContentMsg, false));
                                }
                            } else {
                                publishEntity(commonChatContentMsg);
                            }
                        }
                    } catch (Exception e344) {
                        e344.printStackTrace();
                    }
                }
                break;
                // Old-friend recall text comes only from the payload and becomes a system line
                // that keeps the payload's cmd.
                case 400304: {
                    OldFriendRecallEntity oldFriendRecallEntity = null;
                    if (message.payload instanceof OldFriendRecallEntity) {
                        oldFriendRecallEntity = (OldFriendRecallEntity) message.payload;
                    }

                    if (oldFriendRecallEntity != null && !TextUtils.isEmpty(oldFriendRecallEntity.content)) {
                        MobileSystemMsg systemMsg = new MobileSystemMsg();
                        systemMsg.cmd = oldFriendRecallEntity.cmd;
                        systemMsg.content = oldFriendRecallEntity.content;
                        publishEntity(systemMsg);
                    }
                }
                break;
                // Network chat messages need the network-chat switch and are shown only when their
                // source asks for tags.
                case 400305: {
                    if (!FAConstant.isNetworkChatEnabled()) {
                        return;
                    }

                    MobileChatMsg socketMsg = null;
                    if (message.data != null) {
                        socketMsg = gson.fromJson(message.data, MobileChatMsg.class);
                        AppLog.debug("chat", "mobilechatmsg:" + message.data);
                    } else if (message.payload instanceof MobileChatMsg) {
                        socketMsg = (MobileChatMsg) message.payload;
                    } else {
                        return;
                    }

                    if (socketMsg == null) {
                        return;
                    }

                    if (socketMsg.source != null && socketMsg.source.showTags()) {
                        publishEntity(socketMsg);
                    }
                }
                break;
                // Network gift messages are turned into MobileSendGiftChatMsg lines, and are shown
                // only when the source asks for tags.
                case 400306: {
                    if (!FAConstant.isNetworkChatEnabled()) {
                        return;
                    }

                    GiftSendMsg socketMsg = null;
                    if (message.data != null) {
                        socketMsg = gson.fromJson(message.data, GiftSendMsg.class);
                    } else if (message.payload instanceof GiftSendMsg) {
                        socketMsg = (GiftSendMsg) message.payload;
                    } else {
                        return;
                    }

                    if (socketMsg == null || socketMsg.content == null) {
                        return;
                    }

                    boolean mIsContraSend = false;

                    // The gift's total value decides whether the PK check runs. Under 1000, for
                    // example price 99 and count 10, the gift is always kept. At 1000 or more, for
                    // example price 100 and count 10, it is dropped while the cached art-PK stage
                    // is "pk".
                    if (socketMsg.content.price * socketMsg.content.num < 1000) {
                        mIsContraSend = false;
                    } else {
                        ArtPkInfo bH = LiveRoomInOneStaticCache.getArtPkInfo();
                        mIsContraSend = bH != null && TextUtils.equals(bH.stage, "pk");
                    }

                    if (mIsContraSend) {
                        return;
                    }

                    MobileSendGiftChatMsg sendGiftChatMsg = new MobileSendGiftChatMsg();
                    sendGiftChatMsg.senderName = socketMsg.content.sendername;
                    sendGiftChatMsg.receiverName = socketMsg.content.receivername;
                    sendGiftChatMsg.giftNum = socketMsg.content.num;
                    sendGiftChatMsg.combo = socketMsg.content.giftid;
                    sendGiftChatMsg.giftName = socketMsg.content.giftname;
                    //送礼物人的id
                    sendGiftChatMsg.senderkugouid = socketMsg.content.senderkgid + "";
                    sendGiftChatMsg.specialType = socketMsg.content.specialType;
                    // The mobile image is used unless it is empty, then the general image. A
                    // "{size}" placeholder becomes 64; for example "a_{size}.png" becomes
                    // "a_64.png".
                    String img = socketMsg.content.mobileImage.isEmpty() ? socketMsg.content.image : socketMsg.content.mobileImage;
                    if (img.contains("{size}")) {
                        img = img.replace("{size}", String.valueOf(64));
                    }
                    sendGiftChatMsg.giftImageUrl = img;
                    sendGiftChatMsg.isWeekGalleryGift = false;
                    sendGiftChatMsg.giftId = socketMsg.content.giftid;

                    if (socketMsg.source != null && socketMsg.source.showTags()) {
                        sendGiftChatMsg.source = socketMsg.source;
                        publishEntity(sendGiftChatMsg);
                    }
                }

                break;
                // Accepted challenges (payload type 1 with a title) become a system line with a
                // rich-level icon span, built as a SpannableStringBuilder rather than plain text.
                case 400401:
                    if (message.payload instanceof ChallengeStartOrEndEntity) {
                        ChallengeStartOrEndEntity challengeEntity = (ChallengeStartOrEndEntity) message.payload;
                        if (challengeEntity.type == 1 && !TextUtils.isEmpty(challengeEntity.title)) {
                            MobileSystemMsg systemMsg = new MobileSystemMsg();
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            builder.append("主播已接受 ");
                            // The rich-level icon is 14 dp. The Dorvatia app uses a bitmap span and
                            // other hosts a drawable span.
                            if (FactoryProvider.isDorvatiaMode()) {
                                builder.append(BitmapSpanHelper.createIconSpan(RichLevelUtils.getRichLevelBitmap(DorvatiaRouter.getContext(),
                                        challengeEntity.richLevel, null,
                                        DisplayUtils.dp2px(DorvatiaRouter.getContext(), 14.0F)), null, challengeEntity.richLevel))
                                        .append(" ").append(challengeEntity.nickName)
                                        .append(" 发起的挑战：").append(challengeEntity.title)
                                        .append("，快来围观吧！");
                            } else {
                                builder.append(BitmapSpanHelper.createIconSpan(DorvatiaRouter.getContext(),
                                        RichLevelUtils.getRichLevelDrawable(DorvatiaRouter.getContext(), challengeEntity.richLevel), 14))
                                        .append(" ").append(challengeEntity.nickName).append(" 发起的挑战：")
                                        .append(challengeEntity.title).append("，快来围观吧！");
                            }
                            systemMsg.content = builder;
                            systemMsg.cmd = 400401;
                            publishEntity(systemMsg);
                        }
                    }
                    break;
                // Challenge refunds are shown only to the refunded viewer and only with message
                // text.
                case 400402:
                    if (message.payload instanceof ChallengeRefundEntity) {
                        ChallengeRefundEntity refundEntity = (ChallengeRefundEntity) message.payload;
                        if (!TextUtils.isEmpty(refundEntity.userMsg) && refundEntity.kugouId == GlobalUser.getKugouId()) {
                            MobileSystemMsg systemMsg = new MobileSystemMsg();
                            systemMsg.content = refundEntity.userMsg;
                            systemMsg.cmd = 400402;
                            publishEntity(systemMsg);
                        }
                    }
                    break;
                // Accepted dance orders (payload type 1) become a system line naming the order's
                // boss.
                case 400406:
                    if (message.payload instanceof RoomDanceStartOrEndEntity) {
                        RoomDanceStartOrEndEntity danceEntity = (RoomDanceStartOrEndEntity) message.payload;
                        if (danceEntity.type == 1) {
                            MobileSystemMsg systemMsg = new MobileSystemMsg();
                            systemMsg.content = new StringBuilder()
                                    .append("主播已接受点舞老板 ")
                                    .append(danceEntity.nickName)
                                    .append(" 的点舞，请拭目以待哦！");
                            systemMsg.cmd = 400406;
                            publishEntity(systemMsg);
                        }
                    }
                    break;
                // Dance refunds are shown only to the refunded viewer and only with message text.
                case 400407:
                    if (message.payload instanceof RoomDanceRefundEntity) {
                        RoomDanceRefundEntity danceRefundEntity = (RoomDanceRefundEntity) message.payload;
                        if (!TextUtils.isEmpty(danceRefundEntity.userMsg) && danceRefundEntity.kugouId == GlobalUser.getKugouId()) {
                            MobileSystemMsg systemMsg = new MobileSystemMsg();
                            systemMsg.content = danceRefundEntity.userMsg;
                            systemMsg.cmd = 400407;
                            publishEntity(systemMsg);
                        }
                    }
                    break;
                // Intimacy-game lines need the global switch, the room's game availability, a room
                // that is not party, channel or isKugouLiveRoom(), and an IntiGameChatEntity
                // payload. Each shown line records a statistic.
                case 401401: {
                    if (!FAConstant.isIntimacyGameEnabled()) {
                        return;
                    }
                    if (!LiveRoomInOneStaticCache.isIntimacyGameAvailable()) {
                        return;
                    }
                    if (LiveRoomInOneStaticCache.isPartyRoom() || LiveRoomInOneStaticCache.isChannelRoom() || LiveRoomInOneStaticCache.isKugouLiveRoom()) {
                        return;
                    }

                    if (message.payload instanceof IntiGameChatEntity) {
                        IntiGameChatEntity entity = (IntiGameChatEntity) message.payload;
                        publishEntity(entity);
                        StatisticsEvents.onEvent(chatView.getActivity(),
                                "fx_intimacy_game_room_Publicmessage_show", String.valueOf(entity.getType()),
                                LiveRoomInOneStaticCache.getStarKugouId() + "#" + LiveRoomInOneStaticCache.getRoomId3());
                    }
                }
                break;
                // Music-PK public chat comes only from the payload, and its chat text becomes a
                // system line tagged 401604. The notices for 401607, 401608, 401610 and 401617
                // below follow the same pattern.
                case 401604: {
                    if (message.payload == null || !(message.payload instanceof MusicPkPublicChatMsgInfo)) {
                        return;
                    }

                    MusicPkPublicChatMsgInfo entity = (MusicPkPublicChatMsgInfo) message.payload;
                    if (TextUtils.isEmpty(entity.getChatMsg())) {
                        return;
                    }

                    MobileSystemMsg systemMsg = new MobileSystemMsg();
                    systemMsg.content = entity.getChatMsg();
                    systemMsg.cmd = 401604;
                    publishEntity(systemMsg);
                }
                break;
                case 401607: {
                    if (message.payload == null || !(message.payload instanceof MusicPkExcludeErrorNotice)) {
                        return;
                    }

                    MusicPkExcludeErrorNotice entity = (MusicPkExcludeErrorNotice) message.payload;
                    if (TextUtils.isEmpty(entity.getChatMsg())) {
                        return;
                    }

                    MobileSystemMsg systemMsg = new MobileSystemMsg();
                    systemMsg.content = entity.getChatMsg();
                    systemMsg.cmd = 401607;
                    publishEntity(systemMsg);
                }

                break;


                case 401608: {
                    if (message.payload == null || !(message.payload instanceof MusicPkRebornNotice)) {
                        return;
                    }

                    MusicPkRebornNotice entity = (MusicPkRebornNotice) message.payload;
                    if (TextUtils.isEmpty(entity.getChatMsg())) {
                        return;
                    }

                    MobileSystemMsg systemMsg = new MobileSystemMsg();
                    systemMsg.content = entity.getChatMsg();
                    systemMsg.cmd = 401608;
                    publishEntity(systemMsg);
                }

                break;

                case 401610: {
                    if (message.payload == null || !(message.payload instanceof MusicPkUseKitNotice)) {
                        return;
                    }

                    MusicPkUseKitNotice entity = (MusicPkUseKitNotice) message.payload;
                    if (TextUtils.isEmpty(entity.getChatMsg())) {
                        return;
                    }

                    MobileSystemMsg systemMsg = new MobileSystemMsg();
                    systemMsg.content = entity.getChatMsg();
                    systemMsg.cmd = 401610;
                    publishEntity(systemMsg);
                }

                break;

                // Music-guess tips need both the global and the per-room switch. They come from
                // the payload or parsed data and must not be invalid. Type 1 tips also record a
                // lottery statistic.
                case 401611:
                case 401612:
                    try {
                        if (MusicGuessHelper.isMusicGuessEnable() && MusicGuessHelper.isMusicGuessEnabledForRoom()) {
                            MusicGuessChatTipsMsg tipsMsg = null;
                            if (message.payload instanceof MusicGuessChatTipsMsg) {
                                tipsMsg = (MusicGuessChatTipsMsg) message.payload;
                            } else if (!TextUtils.isEmpty(message.data)) {
                                tipsMsg = JsonUtils.parse(message.data, MusicGuessChatTipsMsg.class);
                            }
                            if (tipsMsg != null && !tipsMsg.isDataInvalid()) {
                                if (tipsMsg.getType() == 1) {
                                    StatisticsEvents.onLiveRoomEvent(chatView.getContext(),
                                            FAStatisticsKey.fx_MusicPK_lottery_User_chattip_show.getKey());
                                }
                                publishEntity(tipsMsg);
                                return;
                            }
                            return;
                        }
                    } catch (Exception e) {
                        if (AppLog.isDebugEnabled()) {
                            AppLog.debug("ChatMsgParser", "CMD_MUSIC_GUESS_CHAT_TIPS parse msg error: " + e.getMessage());
                        }
                    }
                    break;

                case 401617: {
                    if (message.payload == null || !(message.payload instanceof MusicPkKitAddNotice)) {
                        return;
                    }

                    MusicPkKitAddNotice entity = (MusicPkKitAddNotice) message.payload;
                    if (TextUtils.isEmpty(entity.getChatMsg())) {
                        return;
                    }

                    MobileSystemMsg systemMsg = new MobileSystemMsg();
                    systemMsg.content = entity.getChatMsg();
                    systemMsg.cmd = 401617;
                    publishEntity(systemMsg);
                }

                break;

                // Unlisted commands go to MobileSystemMsg.parse. The envelope roomId fills a
                // missing roomid, and a line is shown only when the parse gives non-empty text.
                default: {
                    final MobileSystemMsg defaultMsg;
                    defaultMsg = MobileSystemMsg.parse(message.cmd, message.data, roomType);
                    if (defaultMsg != null && defaultMsg.roomid == null) {
                        defaultMsg.roomid = "" + message.roomId;
                    }
                    if (defaultMsg != null && !TextUtils.isEmpty(defaultMsg.content)) {
                        publishEntity(defaultMsg);
                    }
                    return;
                }
            }
        }
    }


    /**
     * Common exit for chat-list entries: a null entity, which many cases pass straight from a
     * failed parse, is ignored. handleEntity and addTopEntity calls in the switch do not pass
     * through here.
     */
    public void publishEntity(MobileSocketEntity entity) {
        if (chatView != null && entity != null) {
            this.chatView.addEntity(entity);
        }
    }

    /*
     * 解析游戏宝箱
     */
    private MobileGameBoxMsg parseGameBoxMsg(JSONObject jsonObject, JSONObject content) throws JSONException {
        // Builds a treasure-hunt entity from two levels of JSON: ids, room and time from the
        // envelope, and names, counts and coins from content. The command is fixed at 613.
        MobileGameBoxMsg gameBoxMsg = new MobileGameBoxMsg();
        gameBoxMsg.cmd = 613;
        gameBoxMsg.receiverid = jsonObject.optString("recieveId");
        gameBoxMsg.senderid = jsonObject.optString("senderid");
        gameBoxMsg.roomid = jsonObject.optString("roomid");
        gameBoxMsg.time = JsonUtils2.optLong(jsonObject, "time");
        gameBoxMsg.recieveId = JsonUtils2.optLong(content, "recieveId");
        gameBoxMsg.sendername = content.optString("sendername");
        gameBoxMsg.num = content.optInt("num");
        gameBoxMsg.userId = JsonUtils2.optLong(content, "userId");
        gameBoxMsg.recieveName = content.optString("recieveName");
        gameBoxMsg.richLevel = content.optInt("richLevel");
        gameBoxMsg.recieveRichLevel = content.optInt("recieveRichLevel");
        gameBoxMsg.coin = content.optInt("coin");
        gameBoxMsg.isContinuous = content.optInt("isContinuous");

        List<MobileGameBoxMsg.Prize> prizeList = new ArrayList<MobileGameBoxMsg.Prize>();

        // getJSONObject throws a JSONException when prizeList is missing or not an object, and the
        // 613 case's catch then drops the message. The prizes are keyed entries of an object, not
        // an array, and are added in the order keys() returns.
        JSONObject prizeListObject = content.getJSONObject("prizeList");
        if (prizeListObject != null) {
            Iterator<String> keys = prizeListObject.keys();
            while (keys.hasNext()) {
                JSONObject object = prizeListObject.getJSONObject(keys.next());
                if (object != null) {
                    MobileGameBoxMsg.Prize prize = new MobileGameBoxMsg.Prize();
                    prize.id = object.optInt("id");
                    prize.cost = object.optInt("cost");
                    prize.num = object.optInt("num");
                    prize.name = object.optString("name");
                    prize.image = object.optString("image");
                    prize.big = object.optString("big");
                    prizeList.add(prize);
                }
            }
        }
        gameBoxMsg.prizeList = prizeList;
        return gameBoxMsg;
    }

    /**
     * 处理PK 相关公屏消息
     */
    private void handlePkActionMsg(String msgStr) {
        // ArtPkMessageParser builds the vote message. A message without content is dropped.
        final MobilePKActionMsg actionMsg = ArtPkMessageParser.parse(msgStr);
        if (actionMsg != null && actionMsg.content != null) {

            MobilePKActionMsg.Content content = actionMsg.content;

            // A no-link PK vote is shown only for the PK that NoLinksPkHelper currently tracks,
            // and only when showInMsg is set.
            if ("NO_LINKS_PK_VOTES".equals(content.actionId)) {
                NoLinksPkHelper.log("NO_LINKS_PK_VOTES");
                if (!NoLinksPkHelper.isCurrentPk(false, content.id) || !content.showInMsg) {

                    NoLinksPkHelper.log("NO_LINKS_PK_VOTES：不展示非连麦送礼投票聊天消息");
                    return;
                }
            }

            // A vote is shown when its ext asks for public chat, or when addVotesType is non-zero.
            if (isPublicChatMsg(content.messageType, content.ext) || content.addVotesType != 0) {
                publishEntity(actionMsg);
            }
        }
    }

    /**
     * True only for messageType 3 whose ext is a JSON object with publicChat equal to 1, as in
     * {"publicChat":1}. Malformed ext, or any other type, gives false.
     */
    private boolean isPublicChatMsg(int messageType, String ext) {
        if (messageType == 3 && !StringUtils.isEmpty(ext)) {
            //公屏消息
            try {
                JSONObject json = new JSONObject(ext);
                if (json.has("publicChat") && json.optInt("publicChat") == 1) {
                    return true;
                }
            } catch (Exception e2) {
            }
        }
        return false;
    }

    /**
     * 解析抽奖播报
     */
    private MobileShakeMsg parseShakeMsg(JSONObject jsonObject) throws JSONException {
        // Gson parses the content object's JSON text into the entity. The envelope fields then
        // overwrite roomid and the other ids, and the URL-encoded ext is decoded. The command is
        // stamped as 613.
        MobileShakeMsg shackeMsg = new Gson().fromJson(jsonObject.getString("content"), MobileShakeMsg.class);
        shackeMsg.cmd = 613;
        shackeMsg.receiverid = jsonObject.optString("recieveId");
        shackeMsg.senderid = jsonObject.optString("senderid");
        shackeMsg.roomid = jsonObject.optString("roomid");
        shackeMsg.time = JsonUtils2.optLong(jsonObject, "time");
        shackeMsg.ext = jsonObject.optString("ext");
        shackeMsg.extObject = ExtInfo.fromUrlEncoded(shackeMsg.ext);
        return shackeMsg;
    }

    /**
     * 处理歌单相关公屏消息
     */
    private void handleSongSquareMsg(String msgStr) {
        // Empty input is ignored. A song-square message is shown only when its roomid string
        // equals the cached room id turned into text.
        if (TextUtils.isEmpty(msgStr)) {
            return;
        }

        FxSongSquareMsg songSquareMsg = gson.fromJson(msgStr, FxSongSquareMsg.class);
        // 当前直播间才展示
        if (songSquareMsg != null && TextUtils.equals(songSquareMsg.roomid, "" + LiveRoomInOneStaticCache.getRoomId3())) {
            publishEntity(songSquareMsg);
        }
    }

    /**
     * 解析主播公开留言
     *
     * @throws JSONException
     */
    private void parseStarOpenMessage(SocketMessage socketMsg, StarOpenMessageMsg exStr) throws JSONException {
        // Copies the star's open-message fields from content into the caller's entity. A missing
        // content object returns with the fields untouched, and malformed data throws a
        // JSONException to the caller.
        JSONObject jsonObject = new JSONObject(socketMsg.data);
        JSONObject contentObject = jsonObject.optJSONObject("content");
        if (contentObject == null) return;
        exStr.commentId = contentObject.optString("commentId");
        exStr.content = contentObject.optString("content");
        exStr.commentTime = contentObject.optInt("commentTime");
        exStr.userLogo = contentObject.optString("userLogo");
        exStr.nickName = contentObject.optString("nickName");
        exStr.kugouId = contentObject.optLong("kugouId");
        exStr.logoUrl = contentObject.optString("logoUrl");
    }

}
