/*
 * Drives the chat area of one live room for a host view: it loads and merges chat history, turns
 * bus events into new chat rows or edits of existing rows, and turns clicks on rows and icons into
 * host request messages, bus events, room switches and stats. History comes either as protobuf
 * items or as a JSON callback body, and mergeHistoryChat combines it with cached messages. After
 * that, RoomEnterEvent (or the failure handler) starts the refresh, title notice, song menu and
 * program info requests. Room and user identity is read from LiveRoomInOneStaticCache on each
 * call, so several async callbacks compare ids to drop replies for a room that is no longer
 * current. Rows are changed in place in the host's socket-message list and then shown with
 * refreshChat; a static top-contributor list and a pinned id set are shared by all instances, and
 * the RoomHeartbeat started by the constructor is stopped by release.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.zaltatro.dorvatia.allinone.adapter.AdapterEnv;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.report.WatchdogReporter;
import com.zaltatro.dorvatia.allinone.base.net.agent.RequestBuilder;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ChannelStatHelper;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.module.mobilelive.SingerInfoEntity;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.TankGameProto;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftSendEvent;
import com.zaltatro.dorvatia.allinone.watch.browser.event.BrowserEvent;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.category.entity.LiveTitleEntity;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.auth.AuthHeaderManager;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.ProgramBookProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.ProgramCancelProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.ProgramInfoProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.EnterRoomMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.SystemBroadcastMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.LiveRoomSocketConverter;
import com.zaltatro.dorvatia.allinone.watch.drum.protocol.DrumGameStatusMsg;
import com.zaltatro.dorvatia.allinone.watch.fansteam.entity.FansChatMsg;
import com.zaltatro.dorvatia.allinone.watch.fansteam.entity.LoveYouGiftGuideEntity;
import com.zaltatro.dorvatia.allinone.watch.fansteam.event.FansChatMsgEvent;
import com.zaltatro.dorvatia.allinone.watch.fansteam.event.FansLightUpEvent;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowBiHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParam;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParamP3Extend;
import com.zaltatro.dorvatia.allinone.watch.gift.loveletter.GiftStatistics;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftSendItem;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.loader.GiftDetailLoadProtocol;
import com.zaltatro.dorvatia.allinone.watch.groupchat.fansgroup.invite.EnterConditionDialog;
import com.zaltatro.dorvatia.allinone.watch.groupchat.holder.GroupChatParamHolder;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardCustomMsg;
import com.zaltatro.dorvatia.allinone.watch.guard.event.GuardClearEvent;
import com.zaltatro.dorvatia.allinone.watch.guard.event.GuardNoticeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.CommonNameplate;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.ProgramInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.RoomEnterEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.ToggleFlagEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.WorShipEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ChatFilterHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.FansTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LiveRoomLauncher;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.NameplateConstants;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SingerAuthHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity.FxFollowBiP3Entity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.KgLiveInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.NewFansInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.ProgramInfoMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.TitleEnterMsgEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.EnterRoomEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.FlagEvent2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.LoadingStateEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.OpenGiftPanelEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.TitleNoticeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.IntimacyRequester;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.entity.KuCardChatBuyMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.helper.KuCardRouter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.FALiveRoomInOneActivity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPSceneType;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.event.InviteCloseEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.singer.SingerIntroMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.FollowGuideEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.AllRecomSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.CeremonyPKGiftGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ChanceGiftSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ChatInteractSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.CommentSongMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ExternalSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.FollowRemindMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GameVideoSystemMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GiftNamingSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.GuildPkMvpMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.KucySparkInfoMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LikeStarMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MiniProgramInvitationMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatComplainMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileEnterRoomMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileExt;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileFollowMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileGameBoxMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileGuideSendGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSongSheetGiftMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSongSingMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSysFollowMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSystemMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MonsterSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.NewTaskCenterTipsMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.OcGuideFollowMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.OcGuideSubscribeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyRoomHostGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.RoomBroadCastMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SingRankMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SprintPkGiftGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.StarCardGameMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.StarTaskUpdateMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.TopicNoticeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.UserCardInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.ChatInteractEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.DataBundleEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.ModeEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.OfficialMessageEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.RefreshEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.PlainEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.SwitchStringHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ChatHistoryCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ChatIconClickHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ChatMsgFactory;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.EnterRoomMsgHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.RefreshHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.RoomHeartbeat;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.RoomStateUtils;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.SongListManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.StarCardGameHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerBadgeHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.SongMenuListCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.protocol.TitleEnterProtocol;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.ChatEnterParams;
import com.zaltatro.dorvatia.allinone.watch.music.entity.MusicSongGuidePublicEntity;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongEntity;
import com.zaltatro.dorvatia.allinone.watch.specialfollow.SpecialFollowUtils;
import com.zaltatro.dorvatia.allinone.watch.specialfollow.bistats.SpecialFollowStats;
import com.zaltatro.dorvatia.allinone.watch.specialfollow.entity2.FollowStatusEntity;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.helper.StarDiamondHelper;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.entry.TaskCenterEntry;
import com.zaltatro.dorvatia.base.event.ChatFilterEvent;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.entity.TeamPacketEntity;
import com.zaltatro.dorvatia.groupchat.GroupChatApi;
import com.zaltatro.dorvatia.groupchat.GroupConfigManager;
import com.zaltatro.dorvatia.groupchat.entity.FansGroupEntity;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.mobilelive.viewer.entity.StringConfig;
import com.zaltatro.dorvatia.pro.imp.SingerExtEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import com.zaltatro.dorvatia.router.FARouterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ViewerCallbacks.ViewerListener for a host (chatView). Most handlers first check that
 * the host is attached. They then either add or mutate entries in the host's socket-message list
 * and call refreshChat, or wrap a request code in an android.os.Message and hand it to
 * chatView.sendMessage for the host to act on.
 */
public class ChatDelegate2 implements ViewerCallbacks.ViewerListener {
    /**
     * Static, so every instance shares it. It holds at most three sender ids in rank order,
     * written by setTopContributors and read by assignContributeLevel. A delegate for a new room
     * therefore sees the previous ranking until it is replaced.
     */
    private static List<Long> topContributorIds = new ArrayList<>();
    /**
     * Also static. Each constructor adds the room user id that is current at that moment, and
     * nothing in this class removes ids. handleLiveRoomStateEvent skips rebuilding the heartbeat
     * for any room user id found here.
     */
    private static HashSet<Long> pinnedAnchorIds = new HashSet<>();

    /**
     * Host view. Every row shown, list read and Message sent goes through it. isViewDetached
     * treats a null host as detached, and getActivity and getContext return null in that case.
     */
    private ViewerCallbacks.HostCallbacks chatView;
    private Gson gson;
    private LiveRoomType liveRoomType;
    private boolean isMobileLive;

    /**
     * Fans rows of types 1, 2 and 3 that were added to the chat, kept so updateFansInfo can push
     * newer fans info into them. handleFansChatEvent creates the list lazily and release empties
     * it.
     */
    private List<FansChatMsg> fansChatMsgs;
    private ChatFilterHelper chatFilterHelper;

    /**
     * Reused by status 3 of onFansGroupChosen; it is replaced with a fresh instance when the old
     * one is still added to a fragment manager.
     */
    private EnterConditionDialog fansGroupDialog;

    /**
     * Created in the constructor and never set to null in this class; release only resets it, so
     * later refresh calls still reach a live object.
     */
    public RefreshHelper refreshHelper;

    // TitleEnterProtocol concurrency protection
    private boolean titleEnterPending = false;

    // Song menu fetch protection
    private boolean songMenuRequesting = false;

    private int lastHistoryCount = -1;

    /**
     * The RoomHeartbeat, built with the host activity and false. It is started in the constructor,
     * stopped and nulled by release or by mode 0x100, and recreated by modes 0x1000, 1 and 16 in
     * handleLiveRoomStateEvent.
     */
    private RoomHeartbeat floatingGuideHelper;

    /**
     * Set by any type-1 OfficialMessageEvent, even one with no content or one filtered out by room
     * type, and returned by isSystemBroadcastReceived. Nothing in this class clears it.
     */
    private boolean systemBroadcastShown = false;

    /**
     * Stores the host and settings, then builds and starts the heartbeat at once, so the host must
     * already be able to supply its activity. The current room user id goes into the static pinned
     * set at this point; modes 1 and 16 then leave the heartbeat alone while that user's room is
     * current.
     */
    public ChatDelegate2(ViewerCallbacks.HostCallbacks host, Gson gson, LiveRoomType liveRoomType, boolean isMobileLive) {
        this.chatView = host;
        this.gson = gson;
        this.liveRoomType = liveRoomType;
        this.isMobileLive = isMobileLive;
        this.refreshHelper = new RefreshHelper();
        this.chatFilterHelper = new ChatFilterHelper();
        pinnedAnchorIds.add(LiveRoomInOneStaticCache.getUserId());
        floatingGuideHelper = new RoomHeartbeat(getActivity(), false);
        floatingGuideHelper.start();
    }

    /**
     * Shows the viewer's title entry notice at most once per cached LiveTitleEntity. It requires a
     * positive starId, no request already in flight, and a cached entity for the current room that
     * is not yet marked showing and has a title id.
     */
    @Override
    public void checkTitleEnter() {
        final long starId = LiveRoomInOneStaticCache.getKugouId2();
        if (starId <= 0) {
            return;
        }
        // titleEnterPending blocks overlapping requests; each of the three callback paths clears
        // it again.
        if (titleEnterPending) {
            return;
        }

        final int roomId = LiveRoomInOneStaticCache.getRoomId3();
        LiveTitleEntity entity = LiveRoomInOneStaticCache.getLiveTitleEntity();
        // For example, a cached entity with enterRoomId 1001 is ignored once the current room is
        // 1002, and an entity already marked showing is never requested again.
        if (entity != null && entity.getEnterRoomId() == roomId && !entity.isShowing() && !TextUtils.isEmpty(entity.getTitleId())) {
            titleEnterPending = true;
            new TitleEnterProtocol().request(starId, entity.getTitleType(), entity.getTitleId(), new ObjectCallback<TitleEnterMsgEntity>() {
                @Override
                public void onSuccess(TitleEnterMsgEntity result) {
                    titleEnterPending = false;
                    // The result is dropped when the badge helper reports the "live_review" plate
                    // as shown, or when the cached star id changed while the request was in
                    // flight, so a notice meant for one star never lands in another star's chat.
                    if (ViewerBadgeHelper.isPlateShownFor("live_review")) return;
                    if (starId != LiveRoomInOneStaticCache.getKugouId2()) return;
                    if (result != null && !TextUtils.isEmpty(result.getEnterMsg())) {
                        // With the title-notice switch on, the row is posted as a TitleNoticeEvent
                        // for another handler to display; otherwise it goes straight into the chat
                        // list.
                        if (FAConstant.isLiveTitleNoticeEnabled()) {
                            TitleNoticeEvent event = new TitleNoticeEvent(ChatMsgFactory.create(result.getEnterMsg(), result.getGiftImg(), result.getTextColor()));
                            EventBus2.getInstance().post(event);
                        } else {
                            chatView.addMessage(ChatMsgFactory.create(result.getEnterMsg(), result.getGiftImg(), result.getTextColor()));
                        }
                    }
                }
                @Override
                public void onFail(Integer errorCode, String error) {
                    titleEnterPending = false;
                }
                @Override
                public void onNetworkError() {
                    titleEnterPending = false;
                }
            });
            // The entity is marked showing as soon as the request is sent, not on success, so a
            // failed request is not retried for this entity.
            entity.setShowing(true);
        }
    }

    /**
     * Fetch historical chat messages
     */
    @Override
    public void loadHistoryChat(int roomId, boolean isAllowScrollSwitch) {
        AppLog.debug("ChatTrace", "getHistoryChat : " + (System.currentTimeMillis() - FALiveRoomRouter.time) + " , isAllowScrollSwitch :" + isAllowScrollSwitch);
        // The scroll-switch flag only selects which cached list from ChatHistoryCache is merged
        // with the fetched history. Both paths pass false for isUseCache, so the HTTP cache is not
        // used.
        if (isAllowScrollSwitch) {
            fetchHistoryChat(roomId, false, ChatHistoryCache.getInstance().getHistory(roomId));
        } else {
            fetchHistoryChat(roomId, false, ChatHistoryCache.getInstance().getHistoryAlt(roomId));
        }
    }

    /**
     * Fetches history for roomId over one of two transports, chosen by
     * FAConstant.isChatMessagePbEnabled: a list of Base64 protobuf strings, or a byte body holding
     * a JSON callback wrapper. Both paths drop the reply when the host is gone or the room
     * changed. Otherwise they build MobileChatMsg rows, pass them to mergeHistoryChat, post
     * RoomEnterEvent, report watchdog code 2008 and ask for program info. Failures go to
     * onHistoryChatFailed.
     */
    private void fetchHistoryChat(final int roomId, boolean isUseCache, final List<MobileSocketEntity> _alternateMessages) {
        AppLog.debug("ChatTrace", "getHistoryChat : isUseCache == " + isUseCache + " , time == " + (System.currentTimeMillis() - FALiveRoomRouter.time));
        if (FAConstant.isChatMessagePbEnabled()) {
            String urlPath = FxConfigManager.getInstance().getConfigValue(HttpRequestType.CHAT_HISTORY_PB);
            // When remote config has no protobuf endpoint, a built-in default path is used. The
            // room id is appended directly to either base, with no separator added.
            if (TextUtils.isEmpty(urlPath)) {
                urlPath = "https://service.api.example/service/room/chat/receive/pb/";
                AppLog.debug("ChatPresent", "getHistoryChat：使用默认地址");
            }
            String url = urlPath + roomId;
            AppLog.debug("ChatPresent", "getHistoryChat url = " + url);
            // The request is retried up to 4 times. cacheMode is 1 only when isUseCache is true,
            // which no caller in this class passes.
            RequestBuilder builder = HttpClientFactory.newDefaultClient()
                    .url(url)
                    .param("roomId", roomId)
                    .retryCount(4)
                    .cacheMode(isUseCache ? 1 : 0)
                    .method("GET");
            // The auth header is attached only when the manager holds one; otherwise the request
            // goes out without it.
            if (AuthHeaderManager.getInstance().hasAuthHeader()) {
                builder.header(AuthHeaderManager.getInstance().getAuthHeader());
            }
            builder.enqueue(new ResponseCallback<String[]>() {
                @Override
                public void onSuccess(NetResponse<String[]> response) {
                    // The guards run in order: host unavailable, empty response, room switched
                    // while waiting, history hidden by the room cache. Any of them drops the reply
                    // without requesting program info.
                    if (chatView.isActivityUnavailable()) return;
                    if (response == null || response.data == null) { return; }
                    if (roomId != LiveRoomInOneStaticCache.getRoomId3()) { return; }
                    if (LiveRoomInOneStaticCache.isHistoryDataHidden()) { return; }
                    AppLog.debug("ChatPresent", "getHistoryChat success roomId:" + roomId + ", currentRoomId = " + LiveRoomInOneStaticCache.getRoomId3());
                    String[] items = response.data;
                    // An empty array counts as an empty result for watchdog 2008 and returns
                    // early, so program info is not requested on this path.
                    if (items == null || items.length == 0) {
                        AppLog.debug("ChatPresent", "getHistoryChat success 无历史数据");
                        WatchdogReporter.getInstance().reportEmpty(2008);
                        return;
                    }
                    // The APM timing ends and the loading tip is sent before parsing, so both
                    // happen even when parsing then fails.
                    ApmDataEnum.APM_LIVE_CHAT_SHOW_TIME.end();
                    showLoadingTip();
                    // A single bad item raises InvalidProtocolBufferNanoException and aborts the
                    // whole batch: nothing is merged and RoomEnterEvent is not posted. The
                    // watchdog report and the program-info request below still run.
                    try {
                        List<MobileSocketEntity> mobileSocketEntities = new ArrayList<>();
                        for (String item : items) {
                            AppLog.debug("ChatPresent", "getHistoryChat success item =" + item);
                            // Each item is a TankGameBody encoded in Base64 with default flags.
                            // LiveRoomSocketConverter turns it into a MobileChatMsg, which
                            // mergeHistoryChat's cast requires.
                            TankGameProto.TankGameBody tankGameBody = TankGameProto.TankGameBody.parseFrom(Base64.decode(item, Base64.DEFAULT));
                            MobileChatMsg mobileChatMsg = new LiveRoomSocketConverter().toMobileChatMsg(tankGameBody);
                            // A row is marked as history only when the room-wide chat-record
                            // switch is on and the row has content.
                            if (LiveRoomInOneStaticCache.isChatRecordEnabled() && mobileChatMsg.content != null) {
                                mobileChatMsg.content.isHistoryChat = true;
                            }
                            mobileSocketEntities.add(mobileChatMsg);
                        }
                        // Merging happens before RoomEnterEvent is posted; handleRoomEnterEvent
                        // reacts to that event type when it reaches dispatchEvent.
                        mergeHistoryChat(mobileSocketEntities, _alternateMessages);
                        EventBus2.getInstance().post(new RoomEnterEvent());
                    } catch (InvalidProtocolBufferNanoException e) {
                        e.printStackTrace();
                        AppLog.debug("ChatPresent", "getHistoryChat success error: " + e.getMessage());
                    }
                    WatchdogReporter.getInstance().report(2008, 2, buildChatParams());
                    requestProgramInfo();
                }

                @Override
                public void onFailure(NetResponse<String[]> response) {
                    onHistoryChatFailed(roomId, _alternateMessages, response);
                }
            });
        } else {
            // Legacy path: a raw client that returns bytes, with the auth header passed as a
            // one-element array or as null. The base URL comes from remote config, with
            // FAConstant's URL as the fallback, and the request is tagged with the live-room
            // activity class.
            Header[] headers = AuthHeaderManager.getInstance().hasAuthHeader() ? new Header[]{AuthHeaderManager.getInstance().getAuthHeader()} : null;
            final String configValue = FxConfigManager.getInstance().getConfigValue(HttpRequestType.CHAT_HISTORY);
            String str = TextUtils.isEmpty(configValue) ? FAConstant.getRoomHistoryMsgUrl() : configValue;
            RequestBuilder requestBuilder = HttpClientFactory.newRawClient()
                    .url(str + roomId)
                    .headers(headers)
                    .retryCount(4)
                    .cacheMode(isUseCache ? 1 : 0)
                    .method("GET");
            requestBuilder.tag(FALiveRoomInOneActivity.class);
            requestBuilder.enqueue(new ResponseCallback<byte[]>() {
                @Override
                public void onSuccess(NetResponse<byte[]> response) {
                    if (chatView.isActivityUnavailable()) return;
                    if (response == null || response.data == null) { return; }
                    if (roomId != LiveRoomInOneStaticCache.getRoomId3()) { return; }
                    AppLog.debug("ChatPresent", "getHistoryChat success roomId:" + roomId + ", currentRoomId = " + LiveRoomInOneStaticCache.getRoomId3());
                    // The bytes are decoded with the platform default charset, which is UTF-8 on
                    // Android.
                    String responseString = new String(response.data);
                    // The host check is repeated after decoding. An empty body counts as an empty
                    // result and returns before program info is requested.
                    if (chatView.isActivityUnavailable() || TextUtils.isEmpty(responseString)) {
                        WatchdogReporter.getInstance().reportEmpty(2008);
                        return;
                    }
                    ApmDataEnum.APM_LIVE_CHAT_SHOW_TIME.end();
                    showLoadingTip();
                    // The body is a callback wrapper. beginIndex 20 is the length of the prefix
                    // "chatHisJsonCallBack(", and endIndex drops the closing parenthesis, so
                    // "chatHisJsonCallBack([\"{...}\"])" becomes "[\"{...}\"]". An empty wrapper,
                    // or a body of 20 characters or fewer, is skipped, yet the watchdog report and
                    // program info below still run.
                    int beginIndex = 20;
                    int endIndex = responseString.length() - 1;
                    if (!responseString.equals("chatHisJsonCallBack()") && responseString.length() > beginIndex) {
                        responseString = responseString.substring(beginIndex, endIndex);
                        try {
                            JSONArray jSONArray = new JSONArray(responseString);
                            List<MobileSocketEntity> mobileSocketEntities = new ArrayList<>();
                            // Array items may be JSON text strings or nested objects. Both kinds
                            // are parsed by Gson into MobileChatMsg and marked as history the same
                            // way as on the protobuf path.
                            for (int i = 0; i < jSONArray.length(); i++) {
                                Object obj = jSONArray.get(i);
                                if (obj instanceof String) {
                                    MobileChatMsg mobileChatMsg = gson.fromJson((String) obj, MobileChatMsg.class);
                                    if (LiveRoomInOneStaticCache.isChatRecordEnabled() && mobileChatMsg.content != null) {
                                        mobileChatMsg.content.isHistoryChat = true;
                                    }
                                    mobileSocketEntities.add(mobileChatMsg);
                                } else {
                                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                                    MobileChatMsg mobileChatMsg = gson.fromJson(jSONObject.toString(), MobileChatMsg.class);
                                    if (LiveRoomInOneStaticCache.isChatRecordEnabled() && mobileChatMsg.content != null) {
                                        mobileChatMsg.content.isHistoryChat = true;
                                    }
                                    mobileSocketEntities.add(mobileChatMsg);
                                }
                            }
                            mergeHistoryChat(mobileSocketEntities, _alternateMessages);
                            EventBus2.getInstance().post(new RoomEnterEvent());
                            AppLog.debug("ChatPresent", "getHistoryChat onSuccess responseString = " + responseString);
                            AppLog.debug("ChatTrace", "getHistoryChat : onSuccess time == " + (System.currentTimeMillis() - FALiveRoomRouter.time));
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            AppLog.debug("ChatPresent", "ChatDelegate: onSuccess: error: " + e2.getMessage());
                        }
                    }
                    WatchdogReporter.getInstance().report(2008, 2, buildChatParams());
                    requestProgramInfo();
                }

                @Override
                public void onFailure(NetResponse<byte[]> response) {
                    onHistoryChatFailed(roomId, _alternateMessages, response);
                }
            });
        }
    }

    /**
     * Puts fetched history into the chat. With no cached messages, each row gets its contribute
     * level and is appended one by one. With cached messages, cached rows that overlap the fetched
     * ones are pruned, the rest are placed before the history, and the combined list is inserted
     * at position 0. Every element of messages must be a MobileChatMsg because of the cast; both
     * callers build only that type.
     */
    private void mergeHistoryChat(List<MobileSocketEntity> messages, List<MobileSocketEntity> _alternateMessages) {
        if (_alternateMessages == null || _alternateMessages.size() == 0) {
            for (MobileSocketEntity mobileSocketEntity : messages) {
                assignContributeLevel((MobileChatMsg) mobileSocketEntity);
                chatView.addMessage(mobileSocketEntity);
            }
        } else {
            for (MobileSocketEntity mobileSocketEntity : messages) {
                assignContributeLevel((MobileChatMsg) mobileSocketEntity);
            }
            // Only the newest cached entries, as many as there are fetched rows, are checked for
            // overlap. For example, 5 cached and 3 fetched gives beginIndex 2, so indexes 4, 3 and
            // 2 are checked while 0 and 1 are kept untouched. With 2 cached and 3 fetched,
            // beginIndex stays 0 and all cached entries are checked.
            int beginIndex = 0;
            if (_alternateMessages.size() >= messages.size()) {
                beginIndex = _alternateMessages.size() - messages.size();
            }
            // Walking backwards keeps remove(i) from shifting indexes that are still to be
            // visited. In the checked range, non-chat entries are always removed, and chat entries
            // are removed when messages contains an equal one, so MobileChatMsg.equals decides
            // what counts as a duplicate. The list passed in is modified.
            for (int i = _alternateMessages.size() - 1; i >= beginIndex; i--) {
                MobileSocketEntity _alternateMessage = _alternateMessages.get(i);
                if (_alternateMessage instanceof MobileChatMsg) {
                    if (messages.contains(_alternateMessage)) {
                        _alternateMessages.remove(i);
                    }
                } else {
                    _alternateMessages.remove(i);
                }
            }
            if (_alternateMessages != null && _alternateMessages.size() > 0) {
                // Surviving cached entries go first, so the final order is cached rows, then
                // fetched history, and the combined list is inserted at index 0, ahead of anything
                // already shown.
                messages.addAll(0, _alternateMessages);
            }
            if (messages != null && messages.size() > 0) {
                chatView.addMessages(messages, 0);
                chatView.notifyListChanged();
            }
        }
        lastHistoryCount = messages.size();
    }

    /**
     * Failure path, run only while the host is alive and the room is unchanged. The cached rows
     * alone go in at the top. The work handleRoomEnterEvent would otherwise start runs here
     * directly: the loading tip, the title check when the notice switch is off, song menus when
     * enabled, and program info. The APM span then ends with error E2/01 and the response's error
     * code.
     */
    private void onHistoryChatFailed(int roomId, List<MobileSocketEntity> _alternateMessages, NetResponse netResponse) {
        AppLog.debug("ChatPresent", "getHistoryChat failure roomId:" + roomId + ", currentRoomId = " + LiveRoomInOneStaticCache.getRoomId3());
        if (chatView.isActivityUnavailable()) return;
        if (roomId != LiveRoomInOneStaticCache.getRoomId3()) { return; }
        if (_alternateMessages != null && _alternateMessages.size() > 0) {
            chatView.addMessages(_alternateMessages, 0);
            chatView.notifyListChanged();
        }
        WatchdogReporter.getInstance().reportEmpty(2008);
        showLoadingTip();
        if (!FAConstant.isLiveTitleNoticeEnabled()) {
            checkTitleEnter();
        }
        if (FAConstant.isLiveroomSingsongEnterEnabled()) {
            requestSongMenus();
        }
        lastHistoryCount = 0;
        requestProgramInfo();
        // netResponse is dereferenced here, so both callers must pass a non-null response.
        ApmDataEnum.APM_LIVE_CHAT_SHOW_TIME.addError("E2", "01", netResponse.errorCode);
        ApmDataEnum.APM_LIVE_CHAT_SHOW_TIME.end();
    }

    /**
     * Request program info after loading history
     */
    private void requestProgramInfo() {
        // Uses the room id current at call time, not the id the history was fetched for. Only a
        // program with a positive id becomes a ProgramInfoMsg row; failures and network errors are
        // ignored.
        new ProgramInfoProtocol(getActivity()).request(LiveRoomInOneStaticCache.getRoomId3(), GlobalUser.getKugouId(),
                new ObjectCallback<ProgramInfoEntity>() {
                    @Override
                    public void onSuccess(ProgramInfoEntity result) {
                        if (result != null && result.getProgramId() > 0) {
                            chatView.addMessage(new ProgramInfoMsg(result));
                        }
                    }
                    @Override
                    public void onFail(Integer errorCode, String error) {}
                    @Override
                    public void onNetworkError() {}
                });
    }

    /**
     * Builds the extras for the watchdog report: rid as text, plus ext "1" when the room was
     * opened from the KAN_SWITCH_SCREEN source and "0" otherwise. It returns null when the room id
     * is not positive or no source is cached, and report then receives null.
     */
    private Map<String, Object> buildChatParams() {
        Map<String, Object> fo = null;
        long rid = LiveRoomInOneStaticCache.getRoomId3();
        Source source = LiveRoomInOneStaticCache.getRoomSource();
        if (rid > 0 && source != null) {
            fo = new HashMap<>();
            fo.put("rid", String.valueOf(rid));
            fo.put("ext", source == Source.KAN_SWITCH_SCREEN ? "1" : "0");
        }
        return fo;
    }

    @Override
    public boolean isSystemBroadcastReceived() {
        return systemBroadcastShown;
    }

    /**
     * Sets contributeLevel to the sender's rank in the static top list (0 for first), or -1 when
     * the sender is absent. For example, with top ids [11, 22, 33], sender 22 gets level 1 and
     * sender 44 gets -1. Rows without content are left alone.
     */
    @Override
    public void assignContributeLevel(MobileChatMsg chatMsg) {
        if (chatMsg == null || chatMsg.content == null) return;
        long senderId = chatMsg.content.senderid;
        int idx = topContributorIds.indexOf(senderId);
        if (idx >= 0) {
            chatMsg.content.contributeLevel = idx;
        } else {
            chatMsg.content.contributeLevel = -1;
        }
    }

    /**
     * Keeps the first three ids of the list as top contributors.
     */
    public static void setTopContributors(List<Long> ids) {
        // A null list leaves the previous ranking in place. Otherwise the old list is cleared
        // first and at most the first three ids are copied, in order.
        if (ids == null) return;
        topContributorIds.clear();
        for (int i = 0; i < ids.size(); i++) {
            Long id = ids.get(i);
            if (i >= 3) break;
            topContributorIds.add(i, id);
        }
    }

    /**
     * Routes bus events to handlers by runtime type in a fixed if-else chain, so each event
     * reaches the first branch it matches and unlisted types are ignored. Nothing runs once the
     * host is detached.
     */
    @Override
    public void dispatchEvent(BaseMarker event) {
        if (isViewDetached()) return;
        if (event == null) return;

        if (event instanceof RoomEnterEvent) {
            handleRoomEnterEvent((RoomEnterEvent) event);
        } else if (event instanceof EnterRoomEvent) {
            handleEnterRoomEvent((EnterRoomEvent) event);
        } else if (event instanceof FansLightUpEvent) {
            handleFansLightUpEvent((FansLightUpEvent) event);
        }else if (event instanceof FollowChangeEvent) {
            handleFollowEvent((FollowChangeEvent) event);
        } else if (event instanceof FansChatMsgEvent) {
            handleFansChatEvent((FansChatMsgEvent) event);
        } else if (event instanceof ChatInteractEvent) {
            handleChatInteractEvent((ChatInteractEvent) event);
        } else if (event instanceof ToggleFlagEvent) {
            // The flag filter is keyed by the current room id as text.
            if (chatFilterHelper != null)
                chatFilterHelper.updateFilter(String.valueOf(LiveRoomInOneStaticCache.getRoomId3()), ((ToggleFlagEvent) event).flag);
        } else if (event instanceof ChatFilterEvent) {
            ChatFilterEvent _event = (ChatFilterEvent) event;
            // Filter events not marked valid are ignored.
            if (_event.valid) {
                if (chatFilterHelper != null)
                    chatFilterHelper.updateFilter(_event.value);
            }
        } else if (event instanceof LoadingStateEvent) {
            handleRoomSwitchEvent((LoadingStateEvent) event);
        } else if (event instanceof OfficialMessageEvent) {
            handleSystemBroadcastEvent((OfficialMessageEvent) event);
        } else if (event instanceof GuardClearEvent) {
            handleGuardClearEvent((GuardClearEvent) event);
        } else if (event instanceof GuardNoticeEvent) {
            handleGuardNoticeEvent((GuardNoticeEvent) event);
        } else if (event instanceof ModeEvent) {
            handleLiveRoomStateEvent((ModeEvent) event);
        } else if (event instanceof FollowStatusEntity) {
            handleSpecialFollowEvent((FollowStatusEntity) event);
        }
    }

    /**
     * Acts only when special follow is enabled and the event concerns the current star.
     * updateFollowGuide(true, followed) then marks the guide as special-followed, or removes it
     * when followed is false.
     */
    private void handleSpecialFollowEvent(FollowStatusEntity event) {
        if (!SpecialFollowUtils.isSpecialFollowEnabled()) return;
        if (LiveRoomInOneStaticCache.getKugouId2() != event.getUserId()) {
            return;
        }
        updateFollowGuide(true, event.isFollowed());
    }

    /**
     * Drives the heartbeat by mode value. 0x1000 starts one only if none exists; 0x100 stops and
     * drops it; 1 or 16 replace it with a fresh instance unless the current room user id is in the
     * static pinned set. Other modes do nothing.
     */
    private void handleLiveRoomStateEvent(ModeEvent event) {
        if (isViewDetached()) return;
        if (event == null) return;
        if (event.mode == 0x1000) {
            if (floatingGuideHelper == null) {
                floatingGuideHelper = new RoomHeartbeat(getActivity(), false);
                floatingGuideHelper.start();
            }
        } else if (event.mode == 0x100) {
            if (floatingGuideHelper != null) {
                floatingGuideHelper.stop();
                floatingGuideHelper = null;
            }
        } else if (event.mode == 1
                || event.mode == 16) {
            // Because the constructor pins the room user id current at construction, that room
            // keeps its existing heartbeat on modes 1 and 16.
            if (pinnedAnchorIds.contains(LiveRoomInOneStaticCache.getUserId())) return;
            if (floatingGuideHelper != null) {
                floatingGuideHelper.stop();
                floatingGuideHelper = null;
            }
            floatingGuideHelper = new RoomHeartbeat(getActivity(), false);
            floatingGuideHelper.start();
        }
    }

    /**
     * Only notices with non-empty text and states 2 or 3 become GuardCustomMsg rows, tagged with
     * the current room id; handleGuardClearEvent later removes exactly those states.
     */
    private void handleGuardNoticeEvent(GuardNoticeEvent event) {
        if (isViewDetached()) return;
        if (chatView.isActivityUnavailable()) return;
        if (event == null) {
            return;
        }
        if (TextUtils.isEmpty(event.text)) {
            return;
        }
        if (event.states == 2 || event.states == 3) {
            GuardCustomMsg guardCustomMsg = new GuardCustomMsg();
            guardCustomMsg.roomid = String.valueOf(LiveRoomInOneStaticCache.getRoomId3());
            guardCustomMsg.noticeMsg = event.text;
            guardCustomMsg.states = event.states;
            guardCustomMsg.type = event.type;
            chatView.addMessage(guardCustomMsg);
        }
    }

    /**
     * Removes guard rows of states 2 and 3 straight from the host's list through the iterator,
     * which avoids a ConcurrentModificationException, then refreshes even when nothing matched.
     */
    private void handleGuardClearEvent(GuardClearEvent event) {
        if (isViewDetached()) return;
        List<MobileSocketEntity> mobileSocketEntities = chatView.getSocketMessages();
        if (mobileSocketEntities != null) {
            for (Iterator<MobileSocketEntity> iterator = mobileSocketEntities.iterator(); iterator.hasNext(); ) {
                MobileSocketEntity socketEntity = iterator.next();
                if (socketEntity instanceof GuardCustomMsg) {
                    GuardCustomMsg guardCustomMsg = (GuardCustomMsg) socketEntity;
                    if (guardCustomMsg.states == 2 || guardCustomMsg.states == 3) {
                        iterator.remove();
                    }
                }
            }
        }
        chatView.refreshChat();
    }

    /**
     * Only an event with loading set to true triggers work: first the official-channel guides are
     * marked as followed, then loadChatHistoryOnEnter sends the follow requests.
     */
    private void handleRoomSwitchEvent(LoadingStateEvent event) {
        if (event != null && event.loading) {
            sendOcGuideFollow();
            loadChatHistoryOnEnter();
        }
    }

    /**
     * Builds a follow event (action 1) for the room user so that existing official-channel follow
     * and subscribe guides show as followed. It runs only in official channel rooms the viewer
     * already follows.
     */
    private void sendOcGuideFollow() {
        if (LiveRoomInOneStaticCache.isOfficialChannelRoom() && LiveRoomInOneStaticCache.isFollowing()) {
            updateOcGuideFollowStatus(new FollowChangeEvent(1, LiveRoomInOneStaticCache.getUserId()));
        }
    }

    /**
     * Rebuilds an interaction socket entity as a MobileChatMsg so the normal chat row can render
     * it. Rows with feeType 0 are shown only when the viewer is the sender or the receiver; other
     * fee types are shown to every viewer.
     */
    private void handleChatInteractEvent(ChatInteractEvent event) {
        if (isViewDetached()) return;
        if (event == null) return;
        if (chatView.isActivityUnavailable()) return;
        if (event.entity == null) return;
        final ChatInteractSocketEntity interactSocketEntity = event.entity;
        // Any exception while copying, such as a null content, sender or receiver, is caught and
        // the row is dropped.
        try {
            if (interactSocketEntity.content.feeType == 0) {
                if (interactSocketEntity.content.sender.kugouId != (GlobalUser.getKugouId())
                        && interactSocketEntity.content.receiver.kugouId != (GlobalUser.getKugouId())) {
                    return;
                }
            }
            final MobileChatMsg chatMsg = new MobileChatMsg();
            chatMsg.isSalesExclusiveWhiteList = interactSocketEntity.isSalesExclusiveWhiteList;
            chatMsg.cmd = interactSocketEntity.cmd;
            chatMsg.roomid = interactSocketEntity.roomid;
            chatMsg.senderid = interactSocketEntity.senderid;
            chatMsg.receiverid = interactSocketEntity.receiverid;
            chatMsg.time = interactSocketEntity.time;
            chatMsg.senderkugouid = interactSocketEntity.senderkugouid;
            chatMsg.receiverkugouid = interactSocketEntity.receiverkugouid;
            chatMsg.ext = interactSocketEntity.ext;
            chatMsg.extByteString = interactSocketEntity.extByteString;
            chatMsg.content = new MobileChatMsg.Content();
            chatMsg.content.chatmsg = interactSocketEntity.content.tip;
            chatMsg.content.receiverid = interactSocketEntity.content.receiver.userId;
            chatMsg.content.receiverkugouid = interactSocketEntity.content.receiver.kugouId;
            chatMsg.content.receivername = interactSocketEntity.content.receiver.nickName;
            chatMsg.content.receiverrichlevel = interactSocketEntity.content.receiver.richLevel;
            chatMsg.content.senderid = interactSocketEntity.content.sender.userId;
            chatMsg.content.senderkugouid = interactSocketEntity.content.sender.kugouId;
            chatMsg.content.sendername = interactSocketEntity.content.sender.nickName;
            chatMsg.content.senderrichlevel = interactSocketEntity.content.sender.richLevel;
            // The consume time is copied only for the viewer who is the receiver.
            if (interactSocketEntity.content.receiver.kugouId == GlobalUser.getKugouId()) {
                chatMsg.content.consumeTime = interactSocketEntity.content.consumeTime;
            }
            chatMsg.sinfo = new MobileChatMsg.SInfo();
            chatMsg.sinfo.svipl = interactSocketEntity.content.sender.starVipLevel;
            chatMsg.sinfo.svip = interactSocketEntity.content.sender.starVipType;
            // The contribute level and the chat filter are updated before the row is added.
            assignContributeLevel(chatMsg);

            if (chatMsg.content != null) {
                if (chatFilterHelper != null)
                    chatFilterHelper.updateFilter(chatMsg.content.chatmsg, chatMsg.content.senderkugouid);
            }
            chatView.addMessage(chatMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles official messages by type. Type 0 parses event.content as a system message with cmd
     * 99. Type 1 builds a SystemBroadcastMsg from officialMesg. Type 2 wraps the plain text in a
     * RoomBroadCastMsg. Other types are ignored.
     */
    private void handleSystemBroadcastEvent(OfficialMessageEvent event) {
        if (event == null) {
            return;
        }
        if (event.type == 0) {
            if (!TextUtils.isEmpty(event.content)) {
                MobileSystemMsg mobileSystemMsg = MobileSystemMsg.parse(99, event.content, liveRoomType);
                if (mobileSystemMsg != null && !TextUtils.isEmpty(mobileSystemMsg.content)) {
                    mobileSystemMsg.isSalesExclusiveWhiteList = true;
                    chatView.addMessage(mobileSystemMsg);
                    // Watchdog 2008 is reported only for parsed system messages whose cmd is 99 or
                    // 606; the cmd is checked after parsing.
                    if (mobileSystemMsg.cmd == 99 || mobileSystemMsg.cmd == 606) {
                        WatchdogReporter.getInstance().report(2008, 2, buildChatParams());
                    }
                }
            }
        } else if (event.type == 1) {
            // The flag is set before the content checks, so an empty or room-type-filtered
            // broadcast still counts as received.
            systemBroadcastShown = true;
            if (event.officialMesg == null || TextUtils.isEmpty(event.officialMesg.content)) {
                return;
            }
            // A true result from SwitchStringHelper for the broadcast's room types, given whether
            // this is a mobile live room, suppresses the broadcast.
            if (SwitchStringHelper.checkSwitchValue(event.officialMesg.showRoomTypes, isMobileLive)) {
                return;
            }
            SystemBroadcastMsg systemBroadcastMsg = new SystemBroadcastMsg();
            systemBroadcastMsg.isSalesExclusiveWhiteList = true;
            systemBroadcastMsg.content = new SystemBroadcastMsg.Content();
            // The row uses actionId 1 and is flagged for in-room display and public chat. Each
            // source field is converted to text with String.valueOf.
            systemBroadcastMsg.content.actionId = 1;
            systemBroadcastMsg.content.data = new SystemBroadcastMsg.Content.Data();
            systemBroadcastMsg.content.data.appCllectionId = String.valueOf(event.officialMesg.appCllectionId);
            systemBroadcastMsg.content.data.inRoomShow = "1";
            systemBroadcastMsg.content.data.publicChat = "1";
            systemBroadcastMsg.content.data.appLinkType = String.valueOf(event.officialMesg.appLinkType);
            systemBroadcastMsg.content.data.appRoomType = String.valueOf(event.officialMesg.appRoomType);
            systemBroadcastMsg.content.data.appLink = String.valueOf(event.officialMesg.appLink);
            systemBroadcastMsg.content.data.appCllectionTitle = String.valueOf(event.officialMesg.appCllectionTitle);
            systemBroadcastMsg.content.data.appRoomId = String.valueOf(event.officialMesg.appRoomId);
            systemBroadcastMsg.content.data.appTopicNums = String.valueOf(event.officialMesg.appTopicNums);
            systemBroadcastMsg.content.data.content = String.valueOf(event.officialMesg.content);
            systemBroadcastMsg.content.data.kugouId = String.valueOf(event.officialMesg.kugouId);
            systemBroadcastMsg.content.data.specialCllectionId = String.valueOf(event.officialMesg.specialCllectionId);
            chatView.addMessage(systemBroadcastMsg);
        } else if (event.type == 2) {
            if (TextUtils.isEmpty(event.content)) {
                return;
            }
            RoomBroadCastMsg msg = new RoomBroadCastMsg();
            msg.content = event.content;
            chatView.addMessage(msg);
        }
    }

    /**
     * Shows an enter notice only when the message belongs to the current room (its roomid,
     * trimmed, is compared as text with the cached room id), the room state is valid and
     * EnterRoomMsgHelper allows it. The roll switch decides whether the notice joins the normal
     * rows or goes in through addGuideMessage.
     */
    private void handleEnterRoomEvent(EnterRoomEvent event) {
        if (isViewDetached()) return;
        if (event == null || event.enterMsg == null || TextUtils.isEmpty(event.enterMsg.roomid)
                || !RoomStateUtils.isRoomStateValid()) {
            return;
        }
        if (event.enterMsg != null
                && EnterRoomMsgHelper.shouldShow(event.enterMsg)
                && event.enterMsg.roomid.trim().equals(String.valueOf(LiveRoomInOneStaticCache.getRoomId3()))) {
            MobileFollowMsg mobileFollowMsg = new MobileFollowMsg();
            mobileFollowMsg.enterRoomMsg = event.enterMsg;
            if (FAConstant.isPublicChatEnterRoomNoticeRollEnabled()) {
                chatView.addMessage(mobileFollowMsg);
            } else {
                chatView.addGuideMessage(mobileFollowMsg);
            }
        }
    }

    /**
     * fetchHistoryChat posts this event after merging. The handler sends the loading tip, binds
     * the refresh helper to the current room and star, refreshes type 2 at once and type 1 after
     * 2000 ms, and forwards any pending message. It may then request ordered songs, the title
     * notice and song menus.
     */
    private void handleRoomEnterEvent(RoomEnterEvent event) {
        if (isViewDetached()) return;
        if (event == null) return;
        int roomId = LiveRoomInOneStaticCache.getRoomId3();
        long kugouId = LiveRoomInOneStaticCache.getKugouId2();
        showLoadingTip();
        refreshHelper.bind(getActivity(), chatView.getViewerUi(), roomId, kugouId);
        refreshHelper.refresh(roomId, 2, false);
        refreshHelper.refresh(roomId, 1, true, 2000L);
        chatView.sendMessage(LiveRoomInOneStaticCache.getPendingMessage());
        // User-ordered songs are requested only when that tab has not been shown yet, outside
        // official channel rooms, and once the live has started.
        boolean requestSongMenu = !SongListManager.INSTANCE.isUserSongOrderTabHasShowed()
                && !LiveRoomInOneStaticCache.isOfficialChannelRoom()
                && !LiveRoomInOneStaticCache.isLiveNotStarted();
        if (requestSongMenu) {
            SongListManager.INSTANCE.requestUserOrderSongs(getContext(), LiveRoomInOneStaticCache.getRoomId3(), 1);
        }
        if (!FAConstant.isLiveTitleNoticeEnabled()) {
            checkTitleEnter();
        }
        if (FAConstant.isLiveroomSingsongEnterEnabled()) {
            requestSongMenus();
        }
    }

    /**
     * Asks for the first page (index 0, size 30) of song menus for the current user and star.
     * songMenuRequesting stays true after the request is queued; only resetSongMenuRequest clears
     * it in this class, so later calls do nothing until then.
     */
    @Override
    public void requestSongMenus() {
        if (!FAConstant.isLiveroomSingsongEnterEnabled()) return;
        if (songMenuRequesting) return;
        songMenuRequesting = true;
        HttpClientFactory.newDefaultClient()
                .url("https://song.api.example/flow/songdiversion/starsing/user/getSongMenus")
                .param("kugouId", GlobalUser.getKugouId())
                .param("starKugouId", LiveRoomInOneStaticCache.getKugouId2())
                .param("deviceInfo", DorvatiaRouter.getFxDeviceId())
                .param("platform", AppConstants.platform)
                .param("version", DorvatiaRouter.getVersionCode())
                .param("pageIndex", 0)
                .param("pageSize", 30)
                .requestType(HttpRequestType.SONG_MENUS)
                .tag(getActivity() != null ? getActivity().getClass() : null)
                .build()
                .enqueue(new SongMenuListCallback(
                        LiveRoomInOneStaticCache.getRoomId(),
                        chatView.getViewerUi()));
    }

    @Override
    public void resetSongMenuRequest() {
        songMenuRequesting = false;
    }

    /**
     * Sends request code 10055 to the host. It is called from the history callbacks once data is
     * present, on history failure, and on room enter.
     */
    public void showLoadingTip() {
        chatView.sendMessage(obtainMessage(10055));
    }

    /**
     * The only detachment test used here is a null host; chatView is assigned only in the
     * constructor.
     */
    private boolean isViewDetached() {
        return chatView == null;
    }

    /**
     * Turns fans-team events into FansChatMsg rows; nothing is shown in special rooms or when no
     * fans info is cached. Types 1 and 3 use the cached info, 4 refetches the info and shows only
     * when lit, 5 uses the event's tip, and 2 asks the server whether to show a guide. Only rows
     * of types 1, 2 and 3 are kept in fansChatMsgs for later updates.
     */
    private void handleFansChatEvent(final FansChatMsgEvent event) {
        if (isViewDetached()) return;
        if (event == null) return;
        if (LiveRoomInOneStaticCache.isSpecialRoom()) {
            return;
        }
        final NewFansInfo fansInfo = LiveRoomInOneStaticCache.getFansInfo();
        if (fansInfo == null) {
            return;
        }
        if (fansChatMsgs == null) {
            fansChatMsgs = new ArrayList<>();
        }
        AppLog.debug("new_fans", "ChatDelegate: onEventMainThread: FansChatMsgEvent：type=" + event.type);
        switch (event.type) {
            case 1:
            case 3:
                if (!TextUtils.isEmpty(fansInfo.getTemplate())) {
                    FansChatMsg fansChatMsg = new FansChatMsg(event.type);
                    fansChatMsg.fansInfo = fansInfo;
                    fansChatMsg.giftId = fansInfo.getGiftId();
                    fansChatMsg.template = fansInfo.getTemplate();
                    fansChatMsg.images = fansInfo.getImages();
                    chatView.addMessage(fansChatMsg);
                    fansChatMsgs.add(fansChatMsg);
                }
                break;
            case 4:
                if (event.tipInfo != null && !TextUtils.isEmpty(event.tipInfo.template)) {
                    // Fresh fans info is requested so the row reflects the current state; the
                    // tip's gift id is cast to int.
                    IntimacyRequester.requestFansInfo(true,
                            LiveRoomStateHelper.getRealRoomId(),
                            LiveRoomStateHelper.getRoomId(),
                            0L,
                            new ObjectCallback<NewFansInfo>() {
                                @Override
                                public void onSuccess(NewFansInfo fansInfo) {
                                    if (chatView.isActivityUnavailable()) return;
                                    if (fansInfo != null) {
                                        // An unlit fans status suppresses the upgrade tip.
                                        if (!fansInfo.isLighted()) {
                                            AppLog.debug("new_fans", "ChatDelegate: onSuccess: 未点亮，不显示升级提示");
                                            return;
                                        }
                                        FansChatMsg fansChatMsg = new FansChatMsg(event.type);
                                        fansChatMsg.fansInfo = fansInfo;
                                        fansChatMsg.giftId = (int) event.tipInfo.giftId;
                                        fansChatMsg.template = event.tipInfo.template;
                                        fansChatMsg.images = event.tipInfo.images;
                                        fansChatMsg.clickType = event.tipInfo.clickType;
                                        chatView.addMessage(fansChatMsg);
                                    }
                                }
                                @Override
                                public void onFail(Integer errorCode, String error) {}
                                @Override
                                public void onNetworkError() {}
                            });
                }
                break;
            case 5:
                // A type 5 row gets no gift id and is not tracked in fansChatMsgs.
                if (event.tipInfo == null || TextUtils.isEmpty(event.tipInfo.template)) {
                    break;
                }
                FansChatMsg fansChatMsg = new FansChatMsg(event.type);
                fansChatMsg.fansInfo = fansInfo;
                fansChatMsg.template = event.tipInfo.template;
                fansChatMsg.images = event.tipInfo.images;
                fansChatMsg.clickType = event.tipInfo.clickType;
                chatView.addMessage(fansChatMsg);
                break;
            case 2:
                // The guide is shown only when the server sets needShow and sends a template. A
                // shown guide is tracked and reported with stat value 3.
                IntimacyRequester.requestLoveYouGift(LiveRoomStateHelper.getRoomId(),
                        new ObjectCallback<LoveYouGiftGuideEntity>() {
                    @Override
                    public void onSuccess(LoveYouGiftGuideEntity result) {
                        if (chatView.isActivityUnavailable()) return;
                        if (result == null) return;
                        AppLog.debug("new_fans", "ChatDelegate: onSuccess: 是否展示超爱你引导：" + result.isNeedShow());
                        if (result.isNeedShow() && !TextUtils.isEmpty(result.template)) {
                            FansChatMsg fansChatMsg2 = new FansChatMsg(event.type);
                            fansChatMsg2.fansInfo = fansInfo;
                            fansChatMsg2.giftId = result.giftId;
                            fansChatMsg2.template = result.template;
                            fansChatMsg2.images = result.images;
                            chatView.addMessage(fansChatMsg2);
                            fansChatMsgs.add(fansChatMsg2);
                            StatisticsEvents.onEvent(getContext(), "fx_fansgroup_chatarea_lightentips_show", String.valueOf(3), FansStatHelper.buildStatParams(LiveRoomStateHelper.getRoomStarUserId(), LiveRoomStateHelper.getRealRoomId()));
                        }
                    }
                    @Override
                    public void onFail(Integer errorCode, String error) {}
                    @Override
                    public void onNetworkError() {}
                });
                break;
        }
    }

    /**
     * Unified handling of follow events.
     */
    private void handleFollowEvent(FollowChangeEvent event) {
        // Reacts to follow changes. In special rooms it only refreshes, and only when the event is
        // for the room user. In official channel rooms, guide rows for the event's user are
        // updated first. The rest applies only to the room user: the follow state is copied into
        // every MobileSysFollowMsg, the follow guide is shown or removed, and the chat is
        // refreshed.
        if (isViewDetached()) return;
        if (LiveRoomInOneStaticCache.isSpecialRoom()) {
            if (LiveRoomInOneStaticCache.getUserId() == event.userId) {
                chatView.refreshChat();
            }
            return;
        }
        if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            updateOcGuideFollowStatus(event);
        }
        if (LiveRoomInOneStaticCache.getUserId() != event.userId) return;
        FollowRemindMsg followRemindMsg = null;
        // On follow, the last FollowRemindMsg found in the list is kept and added again through
        // addGuideMessage below; on unfollow none is added.
        if (event.action == 1) {
            List<MobileSocketEntity> values = chatView.getSocketMessages();
            if (values != null) {
                for (int i = 0; i < values.size(); i++) {
                    MobileSocketEntity mobileSocketEntity = values.get(i);
                    if (mobileSocketEntity instanceof MobileSysFollowMsg) {
                        ((MobileSysFollowMsg) mobileSocketEntity).content.status = 1;
                        values.set(i, mobileSocketEntity);
                    }
                    if (mobileSocketEntity instanceof FollowRemindMsg) {
                        followRemindMsg = (FollowRemindMsg) mobileSocketEntity;
                    }
                }
            }
            // The tip is sent only when no gift tip is showing, no mic link or PK link is active,
            // the room is not an official channel room, and the cache allows the follow guide.
            boolean isActivelyCallLink = !LiveRoomInOneStaticCache.isLinkedMic() && !LiveRoomInOneStaticCache.isLinkedPk();
            if (!LiveRoomInOneStaticCache.isShowingGiftTip() && isActivelyCallLink && !LiveRoomInOneStaticCache.isOfficialChannelRoom()
                    && LiveRoomInOneStaticCache.canShowFollowGuide()) {
                chatView.sendMessage(ChatMsgFactory.createTipMessage("喜欢Ta，就加入豆粉陪伴Ta成长～"));
            }
        } else {
            List<MobileSocketEntity> values = chatView.getSocketMessages();
            if (values != null) {
                for (int i = 0; i < values.size(); i++) {
                    MobileSocketEntity mobileSocketEntity = values.get(i);
                    if (mobileSocketEntity instanceof MobileSysFollowMsg) {
                        ((MobileSysFollowMsg) mobileSocketEntity).content.status = 0;
                        values.set(i, mobileSocketEntity);
                    }
                }
            }
        }
        if (event.action == 1) {
            showFollowGuide(event);
        } else {
            updateFollowGuide(false, false);
        }
        if (followRemindMsg != null) {
            chatView.addGuideMessage(followRemindMsg);
        }
        chatView.refreshChat();
        // A type-1 refresh is scheduled 60000 ms later unless the host blocks refreshes.
        if (!chatView.isRefreshBlocked() && refreshHelper != null) {
            refreshHelper.refresh(LiveRoomInOneStaticCache.getRoomId3(), 1, true, 60000L);
        }
    }

    /**
     * Once set, the follow guide is not added again by this delegate; nothing in the class resets
     * it, release included.
     */
    private boolean followGuideShown = false;

    /**
     * Adds a single FollowGuideEntity for the star when the follow came from the "lefttop_fl"
     * source, special follow is enabled and song play is not blocked.
     */
    private void showFollowGuide(FollowChangeEvent event) {
        if (!SpecialFollowUtils.isFollowGuideEnabled()) {
            return;
        }
        if (event.action != 1) return;
        if (TextUtils.equals(event.source, "lefttop_fl") && SpecialFollowUtils.isSpecialFollowEnabled() && !LiveRoomInOneStaticCache.isPlaySongBlocked()) {
            if (followGuideShown) return;
            long kugouId = LiveRoomInOneStaticCache.getKugouId2();
            String userLogo = LiveRoomInOneStaticCache.getAnchorAvatar();
            String nickName = LiveRoomInOneStaticCache.getAnchorNickname();
            boolean isFollowed = LiveRoomInOneStaticCache.isFollowing();
            FollowGuideEntity entity = new FollowGuideEntity(kugouId, nickName, userLogo, isFollowed);
            chatView.addMessage(entity);
            followGuideShown = true;
            SpecialFollowStats.reportGuideShow();
        }
    }

    /**
     * Acts on the first FollowGuideEntity only. With both flags true it marks that guide as
     * special-followed; in every other combination it removes the guide. handleFollowEvent passes
     * (false, false) on unfollow, so the guide disappears then.
     */
    private void updateFollowGuide(boolean specialFollowCanceled, boolean specialFollowStatus) {
        if (!SpecialFollowUtils.isFollowGuideEnabled()) {
            return;
        }
        // Nothing happens until a guide has been shown, or while the host has no list view.
        if (!followGuideShown || chatView.getListView() == null) return;
        List<MobileSocketEntity> values = chatView.getSocketMessages();
        if (values != null) {
            for (Iterator<MobileSocketEntity> iterator = values.iterator(); iterator.hasNext(); ) {
                MobileSocketEntity msgInfo = iterator.next();
                if (msgInfo instanceof FollowGuideEntity) {
                    if (specialFollowCanceled && specialFollowStatus) {
                        ((FollowGuideEntity) msgInfo).setHasSpecialFollowed(true);
                    } else {
                        iterator.remove();
                    }
                    chatView.refreshChat();
                    break;
                }
            }
        }
    }

    /**
     * Sets followstatus on every official-channel follow and subscribe guide whose userId matches
     * the event: 1 for action 1, 0 for any other action. The chat refreshes only when at least one
     * row changed.
     */
    private void updateOcGuideFollowStatus(FollowChangeEvent event) {
        if (isViewDetached()) return;
        List<MobileSocketEntity> list = chatView.getSocketMessages();
        if (list == null) return;
        boolean refreshList = false;
        if (event.action == 1) {
            for (int i = 0; i < list.size(); i++) {
                MobileSocketEntity mobileSocketEntity = list.get(i);
                if (mobileSocketEntity instanceof OcGuideFollowMsg) {
                    OcGuideFollowMsg ocGuideFollowMsg = (OcGuideFollowMsg) mobileSocketEntity;
                    if (ocGuideFollowMsg.userId == event.userId) {
                        ocGuideFollowMsg.followstatus = 1;
                        refreshList = true;
                    }
                }
                if (mobileSocketEntity instanceof OcGuideSubscribeMsg) {
                    OcGuideSubscribeMsg ocGuideSubscribeMsg = (OcGuideSubscribeMsg) mobileSocketEntity;
                    if (ocGuideSubscribeMsg.userId == event.userId) {
                        ocGuideSubscribeMsg.followstatus = 1;
                        refreshList = true;
                    }
                }
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                MobileSocketEntity mobileSocketEntity = list.get(i);
                if (mobileSocketEntity instanceof OcGuideFollowMsg) {
                    OcGuideFollowMsg ocGuideFollowMsg = (OcGuideFollowMsg) mobileSocketEntity;
                    if (ocGuideFollowMsg.userId == event.userId) {
                        ocGuideFollowMsg.followstatus = 0;
                        refreshList = true;
                    }
                }
                if (mobileSocketEntity instanceof OcGuideSubscribeMsg) {
                    OcGuideSubscribeMsg ocGuideSubscribeMsg = (OcGuideSubscribeMsg) mobileSocketEntity;
                    if (ocGuideSubscribeMsg.userId == event.userId) {
                        ocGuideSubscribeMsg.followstatus = 0;
                        refreshList = true;
                    }
                }
            }
        }
        if (refreshList) {
            chatView.refreshChat();
        }
    }

    /**
     * Applies a successful light-up only in a normal room, for an event about the current room.
     * The cached fans info is marked lit (lightUp 1) in place and FlagEvent2(false) is posted, and
     * type 5 also sends request 205287. Types 5 and 6 are reported with values 1 and 2.
     */
    private void handleFansLightUpEvent(FansLightUpEvent event) {
        if (isViewDetached()) return;
        if (event == null) return;
        if (LiveRoomStateHelper.isNormalRoom() && event.roomId == LiveRoomInOneStaticCache.getRoomId3()) {
            if (event.success) {
                if (LiveRoomInOneStaticCache.getFansInfo() != null) {
                    LiveRoomInOneStaticCache.getFansInfo().lightUp = 1;
                    EventBus2.getInstance().post(new FlagEvent2(false));
                    if (event.type == 5) {
                        chatView.sendMessage(obtainMessage(205287));
                    }
                }
                if (event.type == 5 || event.type == 6) {
                    StatisticsEvents.onEvent(getContext(), "fx_fansgroup_list_lighten_success", String.valueOf(event.type == 5 ? 1 : 2), FansStatHelper.buildStatParams(LiveRoomStateHelper.getRoomStarUserId(), LiveRoomStateHelper.getRealRoomId()));
                }
            }
        }
    }

    /**
     * Clears the tracked fans rows, resets the refresh helper and chat filter, and stops the
     * heartbeat. The host, the static lists and the one-shot flags are left as they are.
     */
    @Override
    public void release() {
        if (fansChatMsgs != null) {
            fansChatMsgs.clear();
        }
        if (refreshHelper != null) {
            refreshHelper.reset();
        }
        if (chatFilterHelper != null) {
            chatFilterHelper.reset();
        }
        if (floatingGuideHelper != null) {
            floatingGuideHelper.stop();
            floatingGuideHelper = null;
        }
    }

    /**
     * Pushes the cached fans info and auto-light flag into the tracked fans rows; does nothing
     * when no fans info is cached.
     */
    @Override
    public void refreshFansInfo() {
        if (LiveRoomInOneStaticCache.getFansInfo() != null) {
            updateFansInfo(LiveRoomInOneStaticCache.getFansInfo(), LiveRoomInOneStaticCache.isAutoLightUp());
        }
    }

    @Override
    public void onUserStatusChanged(UserStatusEvent userStatusEvent) {
        if (isViewDetached()) return;
        if (userStatusEvent == null) return;
        // Only status code 257 is handled, and only in official channel rooms with the art PK
        // config on. Follow guides whose id matches the current user's id from GlobalUser are
        // removed and the chat is refreshed.
        if (userStatusEvent.code == 257) {
            List<MobileSocketEntity> msgs = chatView.getSocketMessages();
            if (LiveRoomInOneStaticCache.isOfficialChannelRoom()
                    && LiveRoomInOneStaticCache.isArtPkConfigEnabled()
                    && msgs != null) {
                for (Iterator<MobileSocketEntity> iterator = msgs.iterator(); iterator.hasNext(); ) {
                    MobileSocketEntity msg = iterator.next();
                    if (msg instanceof OcGuideFollowMsg) {
                        OcGuideFollowMsg guideMsg = (OcGuideFollowMsg) msg;
                        if (guideMsg.kugouId == GlobalUser.getKugouId()) {
                            iterator.remove();
                        }
                    }
                }
                chatView.refreshChat();
            }
        }
    }

    @Override
    public void updateChatFilter(String _msg, long _senderkugouid) {
        if (chatFilterHelper != null)
            chatFilterHelper.updateFilter(_msg, _senderkugouid);
    }

    /**
     * Returns true when a LikeStarMsg from the current user lies in the scanned window. Both
     * visible positions must fall inside the adapter list and be in order; otherwise the result is
     * false.
     */
    @Override
    public boolean isOwnLikeStarVisible(FixLinearLayoutManager layoutManager, ViewerMessageAdapter adapter) {
        if (layoutManager == null || adapter == null) {
            return false;
        }
        List<MobileSocketEntity> msgList = adapter.getMessages();
        if (CollectionUtils.isEmpty(msgList)) {
            return false;
        }
        final int size = msgList.size();
        int start = layoutManager.findFirstVisibleItemPosition();
        if (start < 0 || start >= size) {
            return false;
        }
        int end = layoutManager.findLastVisibleItemPosition();
        if (end < 0 || end >= size) {
            return false;
        }
        if (end < start) {
            return false;
        }
        // delta counts the rows after the last visible one. When it is positive, the window keeps
        // its width but is moved so it ends at the final row. For example, 50 rows with rows 10 to
        // 20 visible gives delta 29, so indexes 39 to 49 are scanned.
        int delta = size - 1 - end;
        if (delta > 0) {
            start += delta;
            end += delta;
        }
        for (int i = start; i <= end; i++) {
            MobileSocketEntity socketEntity = msgList.get(i);
            if (socketEntity instanceof LikeStarMsg) {
                LikeStarMsg likeStarMsg = (LikeStarMsg) socketEntity;
                LikeStarMsg.LikeStarContent likeStarContent = likeStarMsg.getLikeStarContent();
                if (likeStarContent != null && likeStarContent.getKugouId() == GlobalUser.getKugouId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the same bounds checks and window shift as isOwnLikeStarVisible, but any SingerIntroMsg
     * in the window counts.
     */
    @Override
    public boolean isSingerIntroVisible(FixLinearLayoutManager layoutManager, ViewerMessageAdapter adapter) {
        if (layoutManager == null || adapter == null) {
            return false;
        }
        List<MobileSocketEntity> msgList = adapter.getMessages();
        if (CollectionUtils.isEmpty(msgList)) {
            return false;
        }
        final int size = msgList.size();
        int start = layoutManager.findFirstVisibleItemPosition();
        if (start < 0 || start >= size) {
            return false;
        }
        int end = layoutManager.findLastVisibleItemPosition();
        if (end < 0 || end >= size) {
            return false;
        }
        if (end < start) {
            return false;
        }
        int delta = size - 1 - end;
        if (delta > 0) {
            start += delta;
            end += delta;
        }
        for (int i = start; i <= end; i++) {
            MobileSocketEntity socketEntity = msgList.get(i);
            if (socketEntity instanceof SingerIntroMsg) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs only when some fans rows were tracked; each one takes the new info and auto-light flag
     * before a single refresh.
     */
    private void updateFansInfo(NewFansInfo fansInfo, boolean isAutoLightUp) {
        if (isViewDetached()) return;
        if (fansChatMsgs != null && fansChatMsgs.size() > 0) {
            for (FansChatMsg fansChatMsg : fansChatMsgs) {
                if (fansChatMsg != null) {
                    fansChatMsg.updateFansInfo(fansInfo);
                    fansChatMsg.updateAutoLight(isAutoLightUp);
                }
            }
            chatView.refreshChat();
        }
    }

    /**
     * Opens a user card from a chat row. It is ignored unless the host's scroll offset is at least
     * 1.0 and both ids are positive. Extension data comes from extBytes when present, else from
     * extStr, and supplies the admin flag, avatar and two ck values.
     */
    public void addRichChat(long userId, long kugouId, int richLevel, String nickName, String extStr, byte[] extBytes, int isSender, boolean isFromOther) {
        if (isViewDetached()) return;
        boolean isPinEnabled = !(chatView.getScrollOffset() < 1.0f);
        if (userId <= 0 || kugouId <= 0 || !isPinEnabled) {
            return;
        }

        MobileViewerEntity viewerEntity = new MobileViewerEntity();
        viewerEntity.userId = userId;
        viewerEntity.kugouId = kugouId;
        viewerEntity.richLevel = richLevel;
        viewerEntity.nickName = nickName;
        viewerEntity.isSender = isSender;
        viewerEntity.isFromOther = isFromOther;
        MobileExt mobileExt = extBytes != null ? MobileExt.parse(extBytes) : MobileExt.parse(extStr);
        String ckidStr = "", ckid = "";
        if (mobileExt != null) {
            viewerEntity.isAdmin = mobileExt.isAdmin() ? 1 : 0;
            viewerEntity.userLogo = mobileExt.getUserLogo();
            ckidStr = mobileExt.getCKId();
            ckid = mobileExt.getCKImg();
        }
        // A user with userId and kugouId both 1, rich level 0 and a ck id is sent as request
        // 701001 with the ck fields. Every other user goes out as request 700 with openSource
        // roomchat.
        if (userId == 1 && kugouId == 1 && richLevel == 0 && !TextUtils.isEmpty(ckidStr)) {
            viewerEntity.ckid = ckidStr;
            viewerEntity.ckimg = ckid;
            chatView.sendMessage(obtainMessageWithObj(701001, viewerEntity));
        } else {
            viewerEntity.openSource = MobileViewerEntity.OpenSource.roomchat;
            chatView.sendMessage(obtainMessageWithObj(700, viewerEntity));
        }

        // The click stat is sent only for isSender above 0. The value is 2 when isSender is 1, the
        // user is the room user and the viewer is not the star, and 1 otherwise.
        // onChatMessageClicked passes -1, so its clicks skip this stat.
        if (isSender > 0) {
            if (isSender == 1 && userId == LiveRoomInOneStaticCache.getUserId() && GlobalUser.getKugouId() != LiveRoomInOneStaticCache.getKugouId2()) {
                BiStatistics.onEvent(getActivity(), FAStatisticsKey.fx_room_chat_massage_click.getKey(), "2");
            } else {
                BiStatistics.onEvent(getActivity(), FAStatisticsKey.fx_room_chat_massage_click.getKey(), "1");
            }
        }

        // The user-card stat key depends on whether the cached room type is MOBILE.
        if (LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.MOBILE) {
            AppLog.debug("FxKPIStatistics", "FxKPIStatistics -> fx_mobile_live_room_enter_user_card");
            BiStatistics.onEvent(getActivity(), FAStatisticsKey.fx_mobile_live_room_enter_user_card.getKey());
        } else {
            AppLog.debug("FxKPIStatistics", "FxKPIStatistics -> fx_liveroom_viewer_usercard");
            BiStatistics.onEvent(getActivity(), FAStatisticsKey.fx_liveroom_viewer_usercard_when_chat.getKey());
        }
    }

    /**
     * Sends follow requests. For each of the "chat_list_fl" and "chat_list_btn" stats that
     * ChannelStatHelper enables for the room user (held in roomId) and the follow state,
     * requestFollowPage runs with autoFollow true, so both may fire. In official channel rooms,
     * the channel user can get one more request.
     */
    public void loadChatHistoryOnEnter() {
        // Request follow page
        long roomId = LiveRoomInOneStaticCache.getUserId();
        boolean isFollowing = LiveRoomInOneStaticCache.isFollowing();
        if (ChannelStatHelper.isStatEnabled("chat_list_fl", roomId, isFollowing)) {
            requestFollowPage(roomId, true, "chat_list_fl");
        }
        if (ChannelStatHelper.isStatEnabled("chat_list_btn", roomId, isFollowing)) {
            requestFollowPage(roomId, true, "chat_list_btn");
        }
        // Follow page in official channel
        if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            if (ChannelStatHelper.isStatEnabled("chat_list_btn", roomId, OfficialChannelHelper.isChannelFollowed())) {
                requestFollowPage(OfficialChannelHelper.getChannelUserId(), true, "chat_list_btn");
            }
        }
    }

    /**
     * All three helpers take a Message from Android's global pool through Message.obtain; the host
     * receives them through sendMessage.
     */
    public static Message obtainMessage(int what) {
        Message message = Message.obtain();
        message.what = what;
        return message;
    }

    public static Message obtainMessageWithArgs(int what, int arg1, int arg2, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = obj;
        return message;
    }

    public static Message obtainMessageWithObj(int what, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        return message;
    }

    /**
     * Both accessors return null once the host is null, so callers must handle a null activity or
     * context.
     */
    public Activity getActivity() {
        if (chatView == null) return null;
        return chatView.getActivity();
    }

    public Context getContext() {
        if (chatView == null) return null;
        return chatView.getContext();
    }

    /**
     * Loads the gift for a fans row with a positive gift id and posts a GiftSendItem for the first
     * gift returned: 5 for type 1 rows and 6 for type 2 rows, both with 19. Other types and empty
     * results do nothing, and a failure shows a toast.
     */
    @Override
    public void onFansChatMsg(final FansChatMsg msg) {
        if (msg == null || msg.giftId <= 0) return;
        GiftDetailLoadProtocol.loadGiftDetail(String.valueOf(msg.giftId),
                LiveRoomStateHelper.getRoomId(),
                LiveRoomStateHelper.getRealRoomId(),
                new GiftDetailLoadProtocol.GiftDetailCallback() {
                    @Override
                    public void onSuccess(List<GiftListInfo.GiftList> list) {
                        if (chatView.isActivityUnavailable()) return;
                        if (list == null || list.size() < 1) return;
                        if (msg.type == 1) {
                            EventBus2.getInstance().post(new GiftSendItem(list.get(0), 5, 19));
                        } else if (msg.type == 2) {
                            EventBus2.getInstance().post(new GiftSendItem(list.get(0), 6, 19));
                        }
                    }

                    @Override
                    public void onFail(Integer errCode, String error) {
                        FxToast.showMessage((Context) getActivity(), "获取礼物失败", 1);
                    }
                });
    }

    /**
     * The three fans-team entry points open the same panel for the current room and star; they
     * differ only in their trailing arguments ("2", none, false).
     */
    @Override
    public void onFansTeamEntryClick() {
        FansTeamHelper.showFansTeam(getActivity(),
                LiveRoomStateHelper.getRealRoomId(),
                LiveRoomStateHelper.getRoomId(),
                LiveRoomStateHelper.getRoomStarUserId(),
                LiveRoomStateHelper.getRoomNickName(),
                true, "2");
    }

    @Override
    public void onFansTeamClick() {
        FansTeamHelper.showFansTeam(getActivity(),
                LiveRoomStateHelper.getRealRoomId(),
                LiveRoomStateHelper.getRoomId(),
                LiveRoomStateHelper.getRoomStarUserId(),
                LiveRoomStateHelper.getRoomNickName(),
                true);
    }

    @Override
    public void onFansTeamPlateClick() {
        FansTeamHelper.showFansTeam(getActivity(),
                LiveRoomStateHelper.getRealRoomId(),
                LiveRoomStateHelper.getRoomId(),
                LiveRoomStateHelper.getRoomStarUserId(),
                LiveRoomStateHelper.getRoomNickName(),
                true, false);
    }

    /**
     * Posts group-chat entry params with chat type 1 and source 2, plus the invite-success stat
     * carrying the room id.
     */
    private void sendInviteSuccessEvent(long groupId, String groupName) {
        ChatEnterParams params = ChatEnterParams.create()
                .setChatType(1)
                .setGroupId(groupId)
                .setGroupName(groupName)
                .setSource(2)
                .build();
        EventBus2.getInstance().post(new GroupChatParamHolder(params));
        StatisticsEvents.onEvent(getActivity(),
                "fx_fansgroup_invitesuccess_click",
                "",
                "", String.valueOf(LiveRoomStateHelper.getRoomId()));
    }

    /**
     * Handles a chosen fans group by its status. When the viewer is the room's star, the status is
     * skipped and the group opens directly.
     */
    @Override
    public void onFansGroupChosen(FansGroupEntity entity) {
        final FansGroupEntity contentBean = entity;
        if (contentBean == null) {
            return;
        }
        // When the room's anchor kugou id equals GlobalUser.getKugouId(), the group is entered
        // directly with no application.
        if (LiveRoomStateHelper.getStarKugouId() == GlobalUser.getKugouId()) {
            sendInviteSuccessEvent(contentBean.getGroupId(), contentBean.getGroupName());
            return;
        }
        switch (contentBean.getStatus()) {
            case 1:
                // Status 1 applies to enter and opens the group on success; these callbacks check
                // the host first.
                GroupChatApi.INSTANCE.applyEnterGroup(contentBean.getStatus(), contentBean.getGroupId(), new BaseStringCallback() {
                    @Override
                    public void onSuccess(String s) {
                        if (chatView.isActivityUnavailable()) return;
                        sendInviteSuccessEvent(contentBean.getGroupId(), contentBean.getGroupName());
                    }

                    @Override
                    public void onFail(Integer error_code, String error_msg) {
                        if (chatView.isActivityUnavailable()) return;
                        FxToast.showText(getActivity(), "入群申请失败");
                    }

                    @Override
                    public void onNetworkError() {
                        // Network errors reuse onFail with -1 and an empty message.
                        onFail(-1, "");
                    }
                });
                break;
            case 2:
                // Status 2 only sends an application and toasts the outcome; these callbacks do
                // not check the host.
                GroupChatApi.INSTANCE.applyEnterGroup(contentBean.getStatus(), contentBean.getGroupId(), new BaseStringCallback() {
                    @Override
                    public void onSuccess(String s) {
                        FxToast.showText(getActivity(), "已成功发送入群申请");
                    }

                    @Override
                    public void onFail(Integer error_code, String error_msg) {
                        FxToast.showText(getActivity(), "入群申请失败");
                    }

                    @Override
                    public void onNetworkError() {
                        onFail(-1, "");
                    }
                });
                break;
            case 3:
                // Status 3 stores the group's enter conditions on the shared GroupConfigManager,
                // then shows EnterConditionDialog. A dialog still added from an earlier show is
                // removed at once and replaced in finally with a new instance, so show always gets
                // a dialog that is not added, even when removal throws. Hosts that are not a
                // FragmentActivity get nothing.
                if (getActivity() instanceof FragmentActivity) {
                    FragmentActivity activity = (FragmentActivity) getActivity();
                    GroupConfigManager.Companion.getInstance().setEnterConditions(contentBean.getCondition());
                    if (fansGroupDialog == null) {
                        fansGroupDialog = new EnterConditionDialog();
                    }
                    if (fansGroupDialog.isAdded()) {
                        try {
                            activity.getSupportFragmentManager().beginTransaction().remove(fansGroupDialog).commitNowAllowingStateLoss();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        } finally {
                            fansGroupDialog = new EnterConditionDialog();
                        }
                    }
                    fansGroupDialog.show(activity.getSupportFragmentManager(), "");
                }
                break;
            // Statuses 4, 6 and 7 only toast, status 5 opens the group directly, and unknown
            // statuses are ignored.
            case 4:
                FxToast.show(getActivity(), "已经申请，等待审批通过");
                break;
            case 5:
                sendInviteSuccessEvent(contentBean.getGroupId(), contentBean.getGroupName());
                break;
            case 6:
                FxToast.show(getActivity(), "群聊申请暂未通过");
                break;
            case 7:
                FxToast.show(getActivity(), "群成员已满");
                break;
            default:
                break;
        }
    }

    /**
     * Handles the PK addition entry at most once per 1000 ms, never in restricted mode or without
     * an activity. For an anchor with no address, the room is opened by id, and request 653 with 6
     * follows only if that succeeds. Otherwise, with no entrance intent the host gets request 999
     * with args 1, 1 and a StringConfig of the address and "5". When the intent exists, the live
     * room is launched through a query string carrying action, roomId and source.
     */
    @Override
    public void onToggle(String address, boolean isFromnative, boolean isAnchor) {
        if (isViewDetached()) return;
        final Activity activity = getActivity();
        if (LiveRoomInOneStaticCache.isInRestrictedMode() || activity == null) return;
        if (!ClickThrottle.tryAcquire1000ms()) {
            return;
        }
        if (isAnchor && TextUtils.isEmpty(address)) {
            if (DorvatiaRouter.openDorvatia(activity, (long) LiveRoomInOneStaticCache.getRoomId3(), (Dialog) null)) {
                chatView.sendMessage(obtainMessageWithObj(653, 6));
                StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), FAStatisticsKey.fx_live_pk_addition_download_toapp.getKey());
            }
        } else {
            if (DorvatiaRouter.getFxEntranceIntent(activity) == null) {
                chatView.sendMessage(obtainMessageWithArgs(999, 1, 1, new StringConfig(address, "5")));
                StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), FAStatisticsKey.fx_pk_jiacheng_download.getKey());
            } else {
                LiveRoomLauncher.launchLiveRoom(activity, "action=openLive&roomId=" + LiveRoomInOneStaticCache.getRoomId3() + "&source=pkAddition");
                chatView.sendMessage(obtainMessageWithObj(653, 6));
                StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), FAStatisticsKey.fx_live_pk_addition_download_toapp.getKey());
                StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), FAStatisticsKey.fx_pk_jiacheng_waken.getKey());
            }
        }
    }

    /**
     * Passes -1 as isSender and false as isFromOther, so addRichChat sends no click stat.
     */
    @Override
    public void onChatMessageClicked(long userId, long starId, int richLevel, String nickName, String extStr, byte[] extBytes) {
        addRichChat(userId, starId, richLevel, nickName, extStr, extBytes, -1, false);
    }

    @Override
    public void onUserCardClicked(UserCardInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        addRichChat(userInfo.userId, userInfo.kugouId, userInfo.richLevel, userInfo.nickName, userInfo.extStr, userInfo.extByteString, userInfo.isSender, userInfo.isFromOther);
    }

    /**
     * External rows open a card by user id only, passing 0 as the star id and 1 as isSender.
     */
    @Override
    public void onExternalMessageClicked(ExternalSocketMsg msg) {
        if (msg != null && msg.getContent() != null) {
            showRichChatEntry(msg.getContent().getUserId(), 0, msg.getContent().getRichLevel(), msg.getContent().getNickname(), null, null, 1);
        }
    }

    /**
     * Only userId and the scroll offset gate this; starId and the ext arguments are not read. The
     * entity goes out as request 205449.
     */
    private void showRichChatEntry(long userId, long starId, int richLevel, String nickName, String extStr, byte[] extBytes, int isSender) {
        if (isViewDetached()) return;
        boolean isPinEnabled = !(chatView.getScrollOffset() < 1.0f);
        if (userId <= 0 || !isPinEnabled) {
            return;
        }
        MobileViewerEntity viewerEntity = new MobileViewerEntity();
        viewerEntity.userId = userId;
        viewerEntity.richLevel = richLevel;
        viewerEntity.nickName = nickName;
        viewerEntity.isSender = isSender;
        chatView.sendMessage(obtainMessageWithObj(205449, viewerEntity));
    }

    /**
     * Uses the same gating and ext parsing as addRichChat, but the entity is marked from 2 and
     * always sent as request 4000. The ck fields are attached only in the id-1 case.
     */
    @Override
    public void onReceiverCardClicked(long userId, long kugouId, int richLevel, String nickName, String extStr, byte[] extBytes) {
        if (isViewDetached()) return;
        boolean isPinEnabled = !(chatView.getScrollOffset() < 1.0f);
        if (userId <= 0 || kugouId <= 0 || !isPinEnabled) {
            return;
        }
        MobileViewerEntity viewerEntity = new MobileViewerEntity();
        viewerEntity.userId = userId;
        viewerEntity.kugouId = kugouId;
        viewerEntity.richLevel = richLevel;
        viewerEntity.nickName = nickName;
        viewerEntity.from = 2;
        MobileExt mobileExt = extBytes != null ? MobileExt.parse(extBytes) : MobileExt.parse(extStr);
        String ckidStr = "", ckid = "";
        if (mobileExt != null) {
            viewerEntity.isAdmin = mobileExt.isAdmin() ? 1 : 0;
            viewerEntity.userLogo = mobileExt.getUserLogo();
            ckidStr = mobileExt.getCKId();
            ckid = mobileExt.getCKImg();
        }
        if (userId == 1 && kugouId == 1 && richLevel == 0 && !TextUtils.isEmpty(ckidStr)) {
            viewerEntity.ckid = ckidStr;
            viewerEntity.ckimg = ckid;
        }
        chatView.sendMessage(obtainMessageWithObj(4000, viewerEntity));
    }

    /**
     * EnterRoomMsg click
     */
    @Override
    public void onEnterRoom(EnterRoomMsg msg) {
        // Opens a card for the user of an enter notice. It skips user id 0, the viewer's own
        // notice, a hidden flag of 1, and senders hidden by StarDiamondHelper's mystic rule.
        // External notices use request 205449; others use request 700 with openSource roomchat.
        if (isViewDetached()) return;
        if (msg != null && msg.content != null) {
            if (msg.content.userid == 0) {
                return;
            }
            if (msg.content.userid != GlobalUser.getUserId() && (msg.extObject == null || msg.extObject.getHiddenFlag() != 1)) {
                if (msg.sinfo != null) {
                    if (StarDiamondHelper.isMysticHidden(msg.sinfo.svip, msg.sinfo.svipl, msg.sinfo.ck)) {
                        return;
                    }
                }
                BiStatistics.onEvent(getActivity(), "fx3_click_enter_room_tip");
                MobileViewerEntity viewerEntity = new MobileViewerEntity();
                viewerEntity.userId = msg.content.userid;
                viewerEntity.richLevel = msg.content.richlevel;
                viewerEntity.nickName = msg.content.nickname;
                if (msg.isFromExternal == 1) {
                    chatView.sendMessage(obtainMessageWithObj(205449, viewerEntity));
                } else {
                    viewerEntity.openSource = MobileViewerEntity.OpenSource.roomchat;
                    chatView.sendMessage(obtainMessageWithObj(700, viewerEntity));
                }
            }
        }
    }

    /**
     * For the singer note, a certified singer (the singer ext says singer and its level passes
     * SingerAuthHelper) gets the full-screen singer intro page. Otherwise request 9005 is sent,
     * unless this is a link-mic room. The anchor note opens the room user's profile with type 3.
     */
    @Override
    public void onToggle(boolean isSonger) {
        if (isViewDetached()) return;
        if (isSonger) {
            boolean isSinger = false;
            SingerInfoEntity singerInfo = LiveRoomInOneStaticCache.getSingerInfo();
            if (singerInfo != null) {
                SingerExtEntity extEntity = singerInfo.singerExt;
                if (extEntity != null && extEntity.isSinger() && SingerAuthHelper.isAuthLevel(extEntity.getLevel())) {
                    isSinger = true;
                }
            }
            if (isSinger) {
                showSingerIntroDialog();
            } else if (!LiveRoomInOneStaticCache.isLinkMicRoom()) {
                Message message = Message.obtain();
                message.what = 9005;
                chatView.sendMessage(message);
                StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx3_liveroom_singer_intro_click.getKey());
            }
            StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_4970_room_chat_singernote_moredata_click.getKey());
        } else {
            DorvatiaRouter.showUserInfoWithType(getContext(), LiveRoomInOneStaticCache.getUserId(), 3);
            StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_4970_room_chat_anchornote_moredata_click.getKey());
            StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_4970_room_chat_anchornote_moredata_personalpage_entry.getKey());
        }
    }

    /**
     * Maps the card row's actionId to a page and its arguments, then sends the built url as
     * request 20004. For example, "GAME_BOX" builds a "battleResult" url from the star id and the
     * row's id. Unknown actions build no url, so nothing is sent, and "GAME_VOTES" sends no stat.
     */
    @Override
    public void onStarCardGameMsgClick(StarCardGameMsg starCardGameMsg) {
        if (isViewDetached()) return;
        if (starCardGameMsg == null || starCardGameMsg.content == null) {
            return;
        }
        AppLog.debug("StarCard", "[卡牌]#点击聊天区消息回调 actionId = " + starCardGameMsg.content.actionId);
        String url = null;
        switch (starCardGameMsg.content.actionId) {
            case "CARD_RARE":
                url = StarCardGameHelper.buildUrl("cardDetail", starCardGameMsg.content.kugouId, starCardGameMsg.content.cardId, "", "");
                BiStatistics.onEvent(FAStatisticsKey.fx_card_pk_chat_push_click.getKey(), "2");
                break;
            case "GAME_BOX":
                url = StarCardGameHelper.buildUrl("battleResult", starCardGameMsg.content.kugouId, 0L, starCardGameMsg.content.id, "");
                BiStatistics.onEvent(FAStatisticsKey.fx_card_pk_chat_push_click.getKey(), "4");
                break;
            case "ANCHOR_CARD_BATTLE":
                BiStatistics.onEvent(FAStatisticsKey.fx_card_pk_chat_push_click.getKey(), "1");
                url = StarCardGameHelper.buildUrl("battleLive", starCardGameMsg.content.kugouId, 0L, starCardGameMsg.content.id, "");
                break;
            case "GAME_VOTES":
                url = StarCardGameHelper.buildUrl("battleLive", starCardGameMsg.content.kugouId, 0L, starCardGameMsg.content.id, "");
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(url)) chatView.sendMessage(obtainMessageWithObj(20004, url));
    }

    /**
     * Handles chat icon clicks by key, throttled by ClickThrottle.canClick. A shared stat map
     * carries the star id, room id, follow flag and room type, and most keys add p1. One stat with
     * the map is sent after the switch for every key, except a logged-out KUCY_TITLE, which
     * returns after starting login.
     */
    @Override
    public void onAction(String key, Object args) {
        if (isViewDetached()) return;
        if (!ClickThrottle.canClick()) return;

        Map<String, String> map = new HashMap<>();
        map.put("aid", String.valueOf(LiveRoomInOneStaticCache.getKugouId2()));
        map.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
        map.put("isfl", LiveRoomInOneStaticCache.isFollowing() ? "1" : "0");
        // lt is the char '1' for MOBILE rooms and '2' otherwise; String.valueOf turns it into
        // one-character text.
        map.put("lt", String.valueOf(LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.MOBILE ? '1' : '2'));

        switch (key) {
            case "CONTRIBUTION":
                // When song play is blocked, CONTRIBUTION sends request 11017 instead of 5002.
                if (LiveRoomInOneStaticCache.isPlaySongBlocked()) {
                    chatView.sendMessage(obtainMessage(11017));
                } else {
                    Message message = obtainMessage(5002);
                    chatView.sendMessage(message);
                }
                map.put("p1", "CONTRIBUTION");
                break;
            case "INTIMACY":
                ChatIconClickHelper.onIconClick(getActivity(), "INTIMACY", false, args);
                StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_intimacy_app_calculation_rules_show.getKey());
                map.put("p1", "INTIMACY");
                break;
            case "KUCY_TITLE":
                if (!GlobalUser.isLogin()) {
                    DorvatiaRouter.startLogin(getContext());
                    return;
                }
                FARouterManager.getInstance().startActivity(getActivity(), 948086588);
                break;
            case "RICHLEVEL":
                ChatIconClickHelper.onIconClick(getActivity(), "RICHLEVEL", true, true, args);
                map.put("p1", "RICHLEVEL");
                break;
            case "VIP":
                DorvatiaRouter.showH5VipMall(getActivity());
                map.put("p1", "VIP");
                break;
            case "FUN":
                ChatIconClickHelper.onIconClick(getActivity(), "FUN", false, args);
                map.put("p1", "FUN");
                break;
            case "STARVIP":
                ChatIconClickHelper.onIconClick(getActivity(), "STARVIP", false, args);
                map.put("p1", "STARVIP");
                break;
            case "STAR":
                onToggle(true);
                map.put("p1", "STAR");
                break;
            case "GUARDIAN":
                ChatIconClickHelper.onIconClick(getActivity(), "GUARDIAN", false, args);
                map.put("p1", "GUARDIAN");
                break;
            case "KUCY_VIGOUR_LEVEL":
                chatView.sendMessage(ChatDelegate2.obtainMessage(400002));
                break;
            case "ADMINISTRATION":
                ChatIconClickHelper.onIconClick(getActivity(), "ADMINISTRATION", false, args);
                map.put("p1", "ADMINISTRATION");
                break;
            case "NEW_LEVEL":
                FxToast.show(getActivity(), R.string.fa_new_level_tip, 1);
                break;
            case "OLD_FRIEND":
                FxToast.showMessage(getActivity(), R.string.fa_old_friend_tip, 1);
                break;
            case "FANS_PLATE":
                FansTeamHelper.showFansTeam(getContext(),
                        LiveRoomStateHelper.getRealRoomId(),
                        LiveRoomStateHelper.getRoomId(),
                        LiveRoomStateHelper.getRoomStarUserId(),
                        LiveRoomStateHelper.getRoomNickName(),
                        true, false, "16");
                StatisticsEvents.onEvent(getActivity(), "fx_fansgroup_homepagentry_click", "16", GiftStatistics.getStatParam());
                break;
            case "BOSS":
                ChatIconClickHelper.onIconClick(getActivity(), "BOSS", false, args);
                map.put("p1", "BOSS");
                // For BOSS, p2 carries the boss group id when args is a TeamPacketEntity.
                if (args != null && args instanceof TeamPacketEntity) {
                    map.put("p2", String.valueOf(((TeamPacketEntity) args).bossGroupId));
                }
                break;
            case "COMMON_NAMEPLATE":
                if (args instanceof CommonNameplate) {
                    CommonNameplate nameplate = (CommonNameplate) args;
                    handleNameplateClick(nameplate);
                    // Only the week-star gift nameplate adds p1, as "weekstargift_user".
                    if (nameplate.id == NameplateConstants.WEEK_STAR_GIFT_ID) {
                        map.put("p1", "weekstargift_user");
                    }
                }
                break;
            case "ZOMBIE_KILLER":
            case "CEREMONYPLATE":
            case "STAR_AI_CARD":
                ChatIconClickHelper.onIconClick(getActivity(), key, false, args);
                map.put("p1", key);
                break;
            case "CEREMONY_COMMON_PLATE":
                ChatIconClickHelper.onIconClick(getContext(), key, false, args);
                break;
            default:
                break;
        }
        StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_liveroom_icon_chat_click.getKey(), map);
    }

    /**
     * Sends request 3921 with arg1 1 and logs two click stats.
     */
    @Override
    public void onTimeout() {
        if (isViewDetached()) return;
        Message message = obtainMessage(3921);
        message.arg1 = 1;
        chatView.sendMessage(message);
        Map<String, String> map = StatisticsEvents.getLiveRoomParams();
        StatisticsEvents.onEvent(getContext(), "fx_liveroom_xiangting_lookover_click", map);
        StatisticsEvents.onEvent(getContext(), FAStatisticsKey.fx_4970_room_chat_picksongtoo_click.getKey());
    }

    /**
     * Asks the viewer to confirm before leaving for the game-video star's room. Confirming enters
     * that room through FALiveRoomRouter and records the current room as the last room, with type
     * PC. Both buttons log a stat tagged with the current star id and the target star id, and the
     * opening click is logged at once.
     */
    @Override
    public void onGameVideoMsg(GameVideoSystemMsg msg) {
        if (isViewDetached()) return;
        final GameVideoSystemMsg.Content content = msg.content;
        if (content == null) {
            return;
        }
        DialogUtils3.showConfirmDialog(getContext(), null,
                "确认去 " + content.getStarNickName() + " 的直播间围观吗？",
                "去围观",
                "取消",
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        FALiveRoomRouter.obtain()
                                .setLiveRoomListEntity(LiveRoomEntityFactory2.create(content.getStarKid(), content.getRoomId(),"", ""))
                                .setLiveRoomType(false)
                                .setLastRoomId(LiveRoomInOneStaticCache.getRoomId3())
                                .setLastRoomKugouId(LiveRoomInOneStaticCache.getKugouId2())
                                .setLastRoomType(LiveRoomType.PC)
                                .setLastRoomNickName(LiveRoomInOneStaticCache.getNickName())
                                .setLastRoomAvatar(LiveRoomInOneStaticCache.getUserLogo())
                                .setRoomId(String.valueOf(content.getRoomId()))
                                .enter(getContext());
                        dialog.dismiss();
                        StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.bl_gamevedio_post_confirm_click.getKey(), "1", LiveRoomInOneStaticCache.getKugouId2() + "#" + content.getStarKid());
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        dialog.dismiss();
                        StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.bl_gamevedio_post_confirm_click.getKey(), "2", LiveRoomInOneStaticCache.getKugouId2() + "#" + content.getStarKid());
                    }
                });
        StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.bl_gamevedio_post_click.getKey(), String.valueOf(content.getHighLightType()), LiveRoomInOneStaticCache.getKugouId2() + "#" + content.getStarKid());
    }

    /**
     * Refreshes type 1 for the current room with false as the third argument and no delay.
     */
    @Override
    public void onEventMainThread(RefreshEvent event) {
        refreshHelper.refresh(LiveRoomInOneStaticCache.getRoomId3(), 1, false);
    }

    /**
     * Click handler for many chat row types, dispatched by runtime type and throttled to one call
     * per 1000 ms. Most branches send a request code to the host, post a bus event or route to
     * another room. Login-gated branches call chatView.onBeforeShow for logged-out viewers.
     */
    @Override
    public void onResult2(Object _contentBean) {
        if (isViewDetached()) return;
        if (!ClickThrottle.tryAcquire1000ms()) {
            return;
        }
        final Activity activity = getActivity();
        // For follow-guide rows, a logged-in viewer who does not already follow triggers
        // FollowHelper.follow for the room user.
        if (_contentBean instanceof MobileSysFollowMsg) {
            StatisticsEvents.onEvent(activity, FAStatisticsKey.fx3_chat_guide_follow_btn_click_follow.getKey(), LiveRoomInOneStaticCache.getUserId() + "#" + LiveRoomInOneStaticCache.getKugouId2());
            if (GlobalUser.isLogin()) {
                if (LiveRoomInOneStaticCache.isFollowing()) {
                    return;
                }
                StatisticsEvents.onEvent(activity, FAStatisticsKey.fx3_chat_follow_remind_click.getKey());
                FollowHelper.follow(activity, LiveRoomInOneStaticCache.getUserId(), true);
            } else {
                chatView.onBeforeShow();
            }
        } else if (_contentBean instanceof MusicSongGuidePublicEntity) {
            chatView.sendMessage(obtainMessage(9211));
        } else if (_contentBean instanceof MobileGuideSendGiftEntity) {
            chatView.sendMessage(obtainMessage(400));
            StatisticsEvents.onEvent(activity, FAStatisticsKey.fx3_liveroom_sing_reward_click_send_gift_guide_message.getKey(), ((MobileGuideSendGiftEntity) _contentBean).level);
        } else if (_contentBean instanceof MobileSongSheetGiftMsg) {
            // The song sheet panel is 53% of the screen height, truncated to int; a 2000 px screen
            // gives 1060 px. The song hash and page index 1 go out in a DataBundleEvent with code
            // 100.
            int height = (int) (DisplayUtils.getScreenHeight(activity.getApplicationContext()) * 0.53f);
            Bundle data = new Bundle();
            data.putInt("tab_height", height);
            data.putString("pick_song_hash", ((MobileSongSheetGiftMsg) _contentBean).content.songHash);
            data.putInt("KEY_SHOW_PAGE_INDEX", 1);
            EventBus2.getInstance().post(new DataBundleEvent(100, true, data));
        } else if (_contentBean instanceof MobileChatGuideMsg) {
            MobileChatGuideMsg guideMsg = (MobileChatGuideMsg) _contentBean;
            // Guide rows act by noticeType: 2 scrolls to the row and sends request 300 with true,
            // 3 opens gifts (request 400) for logged-in viewers, 4 opens the contributor's card,
            // and 6 sends request 5205. Types 2, 3 and 6 do nothing in link-mic rooms, while type
            // 4 still runs there for mobile live rooms.
            if (guideMsg.getContent().noticeType == 2) {
                if (!LiveRoomInOneStaticCache.isLinkMicRoom()) {
                    chatView.scrollToPosition(guideMsg.getPosition());
                    chatView.refreshChat();
                    StatisticsEvents.onEvent(activity, FAStatisticsKey.fx3_chat_share_remind_click.getKey());
                    chatView.sendMessage(obtainMessageWithObj(300, true));
                }
            } else if (guideMsg.getContent().noticeType == 3) {
                if (!LiveRoomInOneStaticCache.isLinkMicRoom()) {
                    if (GlobalUser.isLogin()) {
                        chatView.scrollToPosition(guideMsg.getPosition());
                        chatView.refreshChat();
                        StatisticsEvents.onEvent(activity, FAStatisticsKey.fx3_chat_sendGift_remind_click.getKey());
                        chatView.sendMessage(obtainMessage(400));
                    } else {
                        chatView.onBeforeShow();
                    }
                }
            } else if (guideMsg.getContent().noticeType == 4) {
                if (isMobileLive) {
                    handleChatGuideClick(guideMsg);
                } else if (!LiveRoomInOneStaticCache.isLinkMicRoom()) {
                    handleChatGuideClick(guideMsg);
                }
            } else if (guideMsg.getContent().noticeType == 6) {
                if (!LiveRoomInOneStaticCache.isLinkMicRoom()) {
                    chatView.sendMessage(obtainMessage(5205));
                    StatisticsEvents.onEvent(activity, "fx_startask_visitor_entrance_chat_start_click");
                }
            }
        } else if (_contentBean instanceof SingerIntroMsg) {
            if (!LiveRoomInOneStaticCache.isLinkMicRoom()) {
                chatView.sendMessage(obtainMessage(9005));
            }
        } else if (_contentBean instanceof KgLiveInfoEntity) {
            chatView.showLiveInfo((KgLiveInfoEntity) _contentBean);
        } else if (_contentBean instanceof MobileSongSingMsg) {

            // A live that has not started, or blocked song play, ends with a toast.
            if (LiveRoomInOneStaticCache.isLiveNotStarted()) {
                FxToast.showMessage((Context) activity, "主播未开播，暂不能查看已唱歌曲", 0);
                return;
            }
            if (LiveRoomInOneStaticCache.isPlaySongBlocked()) {
                FxToast.showText(activity, R.string.fa_song_sing_blocked);
                return;
            }
            MobileSongSingMsg msg = (MobileSongSingMsg) _contentBean;

            Bundle data = new Bundle();
            data.putInt("tab_width", -1);
            // The sung-songs panel is 53% of the screen height but at least 405 dp. For example,
            // on a 1600 px screen at density 3, 53% is 848 px, below about 1215 px for 405 dp, so
            // about 1215 px is used.
            int height = (int) (DisplayUtils.getScreenHeight(activity.getApplicationContext()) * 0.53f);
            int minHeight = DisplayUtils.dp2px(activity, 405.0f);
            if (height < minHeight) {
                height = minHeight;
            }
            data.putInt("tab_height", height);

            SongEntity songEntity = new SongEntity(msg.content.getSongname(), msg.content.getSingerName(), msg.content.getSongHash(), 0, 0, 0, 0, 0d);
            data.putSerializable("pick_song_hash", songEntity);
            EventBus2.getInstance().post(new DataBundleEvent(113, true, data));
        } else if (_contentBean instanceof StarTaskUpdateMsg) {
            if (!LiveRoomInOneStaticCache.isLinkMicRoom()) {
                chatView.sendMessage(obtainMessage(5205));
                StatisticsEvents.onEvent(activity, "fx_startask_visitor_entrance_chat_progress_click");
            }
        } else if (_contentBean instanceof ProgramInfoMsg) {
            // When isBooked returns true, the book request is sent; otherwise the cancel request
            // is sent. On success they set book status 0 and 1 respectively.
            ProgramInfoMsg entity = (ProgramInfoMsg) _contentBean;
            if (entity.getProgramInfoEntity().isBooked()) {
                bookProgram(entity);
            } else {
                cancelProgramBook(entity);
            }
        } else if (_contentBean instanceof OcGuideFollowMsg) {
            OcGuideFollowMsg msgInfo = (OcGuideFollowMsg) _contentBean;
            // For the official channel follow guide, the click stat is reported first. A
            // logged-out viewer is sent to login, and the stat entry for that user is removed.
            ChannelStatHelper.report("chat_list_fl", false, new FxFollowBiP3Entity(msgInfo.userId));
            if (GlobalUser.isLogin()) {
                requestFollowPage(msgInfo.userId, false, "chat_list_fl");
            } else {
                chatView.onBeforeShow();
                ChannelStatHelper.removeStat("chat_list_fl", msgInfo.userId);
            }
        } else if (_contentBean instanceof OcGuideSubscribeMsg) {
            if (GlobalUser.isLogin()) {
                FollowHelper.follow(activity, ((OcGuideSubscribeMsg) _contentBean).userId, true, 1);

                BiStatistics.onEvent(activity,
                        FAStatisticsKey.fx_channel_room_subscription_subscribe_click.getKey(),
                        OfficialChannelHelper.getChannelInfo().getRoomId() + "#" + LiveRoomInOneStaticCache.getLiveRoomKey(),
                        "",
                        "chat");
                StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_4970_room_chat_subscribe_click.getKey());

            } else {
                chatView.onBeforeShow();
            }
        } else if (_contentBean instanceof CommentSongMsg) {
            if (!LiveRoomInOneStaticCache.isLinkMicRoom()) {
                chatView.sendMessage(obtainMessageWithObj(12021, _contentBean));
            }
        } else if (_contentBean instanceof TopicNoticeMsg) {
            if (!LiveRoomInOneStaticCache.isLinkMicRoom()) {
                chatView.sendMessage(obtainMessageWithObj(12022, _contentBean));
            }
        } else if (_contentBean instanceof MobileChatComplainMsg) {
            MobileChatComplainMsg msg = (MobileChatComplainMsg) _contentBean;
            if (!TextUtils.isEmpty(msg.url)) {
                DorvatiaRouter.showBrowserPage(activity, msg.url);
            }
            StatisticsEvents.onEvent(activity, "fx_chat_keyword_feedback_click", msg.seq + "", msg.chatMsg, msg.msg);
        } else if (_contentBean instanceof MobileGameBoxMsg) {
            if (!LiveRoomInOneStaticCache.isLinkMicRoom()) {
                EventBus2.getInstance().post(new BrowserEvent("digGame"));
            }
        } else if (_contentBean instanceof AllRecomSocketMsg) {
            AllRecomSocketMsg msg = (AllRecomSocketMsg) _contentBean;
            // Recommendation rows for the current room are ignored; others enter the target room
            // with refer 2286.
            if (msg.content.roomId != LiveRoomInOneStaticCache.getRoomId3()) {
                FALiveRoomRouter.obtain()
                        .setLiveRoomListEntity(LiveRoomEntityFactory2.create(msg.content.toKugouId, msg.content.roomId, "", ""))
                        .setRefer(2286)
                        .setRoomId(String.valueOf(msg.content.roomId))
                        .enter(getContext());
                BiStatistics.onEvent(FAStatisticsKey.fx_allrecommand_recommand_click.getKey(), LiveRoomInOneStaticCache.getRoomId3(), LiveRoomInOneStaticCache.getKugouId2());
            }
        } else if (_contentBean instanceof WorShipEvent) {
            // Opens the card of the user named by the gold fields of a worship row, through
            // request 700.
            WorShipEvent worShipEvent = (WorShipEvent) _contentBean;
            MobileViewerEntity viewerEntity = new MobileViewerEntity();
            viewerEntity.userId = worShipEvent.goldId;
            viewerEntity.richLevel = worShipEvent.goldRichLevel;
            viewerEntity.nickName = worShipEvent.goldNickName;
            viewerEntity.openSource = MobileViewerEntity.OpenSource.roomchat;
            chatView.sendMessage(obtainMessageWithObj(700, viewerEntity));
            BiStatistics.onEvent(FAStatisticsKey.fx_worship_chat_click.getKey(), LiveRoomInOneStaticCache.getRoomId3(), LiveRoomInOneStaticCache.getKugouId2());
        } else if (_contentBean instanceof GiftNamingSocketMsg) {
            // Gift naming and chance gift rows post a GiftSendEvent whose eventType is the gift
            // id; only gift naming asks for sound.
            GiftNamingSocketMsg msg = (GiftNamingSocketMsg) _contentBean;
            GiftSendEvent sendEvent = new GiftSendEvent();
            sendEvent.eventType = msg.content.data.giftId;
            sendEvent.playSound = true;
            EventBus2.getInstance().post(sendEvent);
        } else if (_contentBean instanceof ChanceGiftSocketMsg) {
            ChanceGiftSocketMsg msg = (ChanceGiftSocketMsg) _contentBean;
            GiftSendEvent sendEvent = new GiftSendEvent();
            sendEvent.eventType = msg.sendGiftId;
            EventBus2.getInstance().post(sendEvent);
        } else if (_contentBean instanceof ChanceGiftSocketMsg) {
            ChanceGiftSocketMsg msg = (ChanceGiftSocketMsg) _contentBean;
            GiftSendEvent sendEvent = new GiftSendEvent();
            sendEvent.eventType = msg.sendGiftId;
            EventBus2.getInstance().post(sendEvent);
        } else if (_contentBean instanceof SprintPkGiftGuideMsg) {
            // Both PK guide rows open the gift panel with source 11 on their gift id; only the
            // ceremony row logs a stat.
            SprintPkGiftGuideMsg msg = (SprintPkGiftGuideMsg) _contentBean;
            OpenGiftPanelEvent sendEvent = new OpenGiftPanelEvent(null, false, 11, msg.giftId);
            EventBus2.getInstance().post(sendEvent);
        } else if (_contentBean instanceof CeremonyPKGiftGuideMsg) {
            CeremonyPKGiftGuideMsg msg = (CeremonyPKGiftGuideMsg) _contentBean;
            OpenGiftPanelEvent sendEvent = new OpenGiftPanelEvent(null, false, 11, msg.giftId);
            EventBus2.getInstance().post(sendEvent);
            StatisticsEvents.onLiveRoomEvent(activity, FAStatisticsKey.fx_ceremony2020_pkvotesmessage_click.getKey());
        } else if (_contentBean instanceof SingRankMsg) {
            SingRankMsg msg = (SingRankMsg) _contentBean;
            // A sing rank row with no room id is ignored, and the current room only gives a toast.
            // Any other room is entered as a PC room with refer 2116, or 0 when CoreProvider
            // reports its mode.
            if (msg.content.roomId <= 0) {
                return;
            }
            if (msg.content.roomId == LiveRoomInOneStaticCache.getRoomId3()) {
                FxToast.showText(activity, "您已在房间内");
                return;
            }
            StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_4970_room_chat_singhourlist_announcement_click.getKey());
            MobileLiveRoomListEntity entity = LiveRoomEntityFactory.create(0L, msg.content.roomId,"", msg.content.nickName);
            FALiveRoomRouter.obtain()
                    .setLiveRoomListEntity(entity)
                    .setRefer(CoreProvider.isDorvatiaMode() ? 0 : 2116)
                    .setLiveRoomType(false)
                    .setLastRoomId(LiveRoomInOneStaticCache.getRoomId3())
                    .setLastRoomKugouId(LiveRoomInOneStaticCache.getKugouId2())
                    .setLastRoomType(LiveRoomType.PC)
                    .setLastRoomNickName(LiveRoomInOneStaticCache.getNickName())
                    .setLastRoomAvatar(LiveRoomInOneStaticCache.getUserLogo())
                    .enter(activity);
            StatisticsEvents.onEvent(activity, "fx_liveroom_xiangting_lookon_click", StatisticsEvents.getLiveRoomParams());
        } else if (_contentBean instanceof GuildPkMvpMsg) {
            GuildPkMvpMsg msg = (GuildPkMvpMsg) _contentBean;
            long nowRoomId = LiveRoomInOneStaticCache.getRoomId3();
            // The current room details are read before the activity is finished, and the activity
            // must be an FALiveRoomInOneActivity for the cast. The MVP room is then entered with
            // refer 2141 (0 in that mode), recording the previous room type as MOBILE or PC.
            if (msg.content.roomId == nowRoomId) {
                FxToast.showText(activity, "您已经在MVP的直播间");
            } else {
                long kugouid = LiveRoomInOneStaticCache.getKugouId2();
                int funType = LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.MOBILE ? 1 : 0;
                String nickname = LiveRoomInOneStaticCache.getNickName();
                FALiveRoomInOneActivity helper = (FALiveRoomInOneActivity) activity;
                helper.finish();
                MobileLiveRoomListEntity entity = LiveRoomEntityFactory.create(0L, msg.content.roomId,"", msg.content.nickName);
                FALiveRoomRouter.obtain()
                        .setLiveRoomListEntity(entity)
                        .setRefer(CoreProvider.isDorvatiaMode() ? 0 : 2141)
                        .setLiveRoomType(false)
                        .setLastRoomId(nowRoomId)
                        .setLastRoomKugouId(kugouid)
                        .setLastRoomType(funType == 0 ? LiveRoomType.PC : LiveRoomType.MOBILE)
                        .setLastRoomNickName(nickname)
                        .setLastRoomAvatar(LiveRoomInOneStaticCache.getUserLogo())
                        .enter(activity);
                StatisticsEvents.onEvent(activity, "fx_clanpk_mvp_notice_click");
            }
        } else if (_contentBean instanceof MonsterSocketMsg) {
            if (!LiveRoomInOneStaticCache.isLinkMicRoom()) {
                // Monster rows open the room subtitle URL as a bottom web dialog at 90% of the
                // screen height with overlay 0.3, when that URL is non-empty and the room is not
                // link-mic.
                String url = LiveRoomStateHelper.getRoomSubtitle();
                if (!TextUtils.isEmpty(url)) {
                    WebDialogParams defaultParams = WebDialogParams.getDefaultParams(activity, LiveRoomInOneStaticCache.isPlaySongBlocked());
                    defaultParams.gravity = Gravity.BOTTOM;
                    defaultParams.height = (int) (DisplayUtils.getScreenHeight(getContext()) * 0.9f);
                    defaultParams.display = 1;
                    defaultParams.overlay = 0.3F;
                    EventBus2.getInstance().post(new GetCommonWebUrlEvent(url, defaultParams));
                }
            }
        } else if (_contentBean instanceof KucySparkInfoMsg) {
            if (!GlobalUser.isLogin()) {
                chatView.onBeforeShow();
            } else {
                // Spark info sends request 400006 only when chat records are enabled for the room.
                if (LiveRoomInOneStaticCache.isChatRecordEnabled()) {
                    chatView.sendMessage(obtainMessage(400006));
                }
            }
        } else if (_contentBean instanceof NewTaskCenterTipsMsg) {
            if (!GlobalUser.isLogin()) {
                chatView.onBeforeShow();
            } else {
                NewTaskCenterTipsMsg tipsMsg = (NewTaskCenterTipsMsg) _contentBean;
                if (tipsMsg != null) {
                    // Task-center tips of type 1 or 2 open gifts (request 400); other types open
                    // the task center.
                    if (tipsMsg.content.type == 1
                            || tipsMsg.content.type == 2) {
                        chatView.sendMessage(obtainMessage(400));
                    } else {
                        TaskCenterEntry.show();
                    }
                }
            }
        } else if (_contentBean instanceof MobileEnterRoomMsg) {
            EnterRoomMsg msg = ((MobileEnterRoomMsg) _contentBean).enterRoomMsg;
            if (msg == null || msg.content == null) {
                return;
            }
            MobileViewerEntity entity = new MobileViewerEntity();
            entity.userId = msg.content.userid;
            entity.nickName = msg.content.nickname;
            entity.openSource = MobileViewerEntity.OpenSource.roomchat;
            chatView.sendMessage(obtainMessageWithObj(700, entity));
        } else if (_contentBean instanceof PartyRoomHostGuideMsg) {
            PartyRoomHostGuideMsg msg = (PartyRoomHostGuideMsg) _contentBean;
            // For party host guides, types 1 and 5 send request 205319. Type 2 needs the viewer on
            // mic and sends 12237. Type 3 opens the room settings for viewers allowed to edit
            // them. Other types do nothing.
            int type = msg.content.type;
            if (type != 1 && type != 5) {
                if (type == 2) {
                    if (!PartyRoomHelper2.isOnMic()) {
                        FxToast.showMessage(getContext(), "非上麦用户不能播歌", 1);
                        return;
                    }
                    chatView.sendMessage(obtainMessage(12237));
                } else if (type == 3) {
                    if (PartyRoomHelper2.canEditRoomSettings()) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("key_room_id", LiveRoomInOneStaticCache.getRoomId3());
                        FARouterManager.getInstance().startActivity(getActivity(), 414501698, bundle);
                    } else {
                        FxToast.showNotice(getContext(), "您没有更改房间设置的权限");
                    }
                }
            } else {
                chatView.sendMessage(obtainMessage(205319));
            }
        } else if (_contentBean instanceof MiniProgramInvitationMsg) {
            MiniProgramInvitationMsg msg = (MiniProgramInvitationMsg) _contentBean;
            if (msg.content == null) {
                return;
            }
            String appId = msg.content.appId;
            String appName = msg.content.appName;
            // Mini program invitations post an InviteCloseEvent for the public chat scene, with
            // the app mode and source "public_chat".
            InviteCloseEvent inviteCloseEvent = new InviteCloseEvent(appId, appName, MPSceneType.LIVE_ROOM_PUBLIC_CHAT);
            inviteCloseEvent.mode = msg.content.appMode;
            inviteCloseEvent.source = "public_chat";
            EventBus2.getInstance().post(inviteCloseEvent);
        }else if (_contentBean instanceof KuCardChatBuyMsg) {
            KuCardRouter.openKuCard(chatView.getMediaDelegate());
        } else if (_contentBean instanceof DrumGameStatusMsg) {
            DrumGameStatusMsg msg = (DrumGameStatusMsg) _contentBean;
            // Drum game rows act only for content type 10007, posting their gift id in a
            // GiftSendEvent.
            if (msg.getContent() != null && msg.getContent().getType() == 10007) {
                GiftSendEvent sendEvent = new GiftSendEvent();
                sendEvent.eventType = msg.getContent().getGid();
                EventBus2.getInstance().post(sendEvent);
            }
        }
    }

    /**
     * Only the week-star gift plate does anything, and not in official channel rooms. Request 5001
     * goes out with arg1 1, arg2 the parsed extendId (0 when empty) and obj 1.
     */
    public void handleNameplateClick(CommonNameplate nameplate) {
        if (NameplateConstants.WEEK_STAR_GIFT_ID == nameplate.id) {
            if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
                return;
            }
            int extendId = 0;
            if (!TextUtils.isEmpty(nameplate.extendId)) {
                extendId = NumberFormatUtils.parseInt(nameplate.extendId);
            }
            if (chatView != null) {
                chatView.sendMessage(obtainMessageWithArgs(5001,
                            1, extendId, 1));
            }
        }
    }

    /**
     * MobileChatGuideMsg click
     */
    private void handleChatGuideClick(MobileChatGuideMsg msg) {
        // Scrolls to the guide row, refreshes, logs a stat and opens the contributor's card
        // through onChatMessageClicked, which passes no ext data.
        if (chatView == null) {
            return;
        }
        chatView.scrollToPosition(msg.getPosition());
        chatView.refreshChat();
        StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx3_chat_contribution_list_first_remind_click.getKey());
        onChatMessageClicked(msg.content.getUserId(), msg.content.getKugouId(), msg.content.getRichlevel(),
                msg.content.getNickname(), null, null);
    }

    /**
     * A non-empty rollUrl is passed under the bundle key "awardId" with request 750.
     */
    @Override
    public void onTextClick(String rollUrl) {
        if (isViewDetached()) return;
        if (rollUrl != null && !TextUtils.isEmpty(rollUrl)) {
            Bundle bundle = new Bundle();
            bundle.putString("awardId", rollUrl);
            Message message = obtainMessage(750);
            message.setData(bundle);
            chatView.sendMessage(message);
        }
    }

    /**
     * Logged-in viewers get request 400 and a stat; others are sent through onBeforeShow.
     */
    @Override
    public void onViewerEvent() {
        if (isViewDetached()) return;
        if (GlobalUser.isLogin()) {
            chatView.sendMessage(obtainMessage(400));
            StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_liveroom_rank_hour_cbchat_click.getKey());
        } else {
            chatView.onBeforeShow();
        }
    }

    @Override
    public void onEventMainThread(PlainEvent event) {
    }

    /**
     * Login comes first. A program whose start time has already passed only gets a toast; the
     * start time is in seconds and is multiplied by 1000 to compare with the clock in
     * milliseconds. programBookPending is shared with cancelProgramBook, so a book or cancel in
     * flight blocks both. Each callback clears the flag; on success the entity's book status
     * becomes 0 and the chat refreshes.
     */
    private void bookProgram(final ProgramInfoMsg msg) {
        if (!GlobalUser.isLogin()) {
            DorvatiaRouter.startLogin((Context) getActivity());
        } else {
            if (msg != null && msg.getProgramInfoEntity() != null) {
                if (System.currentTimeMillis() > msg.getProgramInfoEntity().getStartTime() * 1000L) {
                    FxToast.show(getActivity(), R.string.fa_program_started);
                } else {
                    if (programBookPending) {
                        FxToast.show(getActivity(), R.string.fa_program_book_pending);
                        return;
                    }

                    programBookPending = true;
                    final ProgramInfoEntity programEntity = msg.getProgramInfoEntity();
                    new ProgramBookProtocol(getActivity())
                            .request(GlobalUser.getKugouId(), programEntity.getProgramId(), new BaseStringCallback() {
                                @Override
                                public void onSuccess(String s) {
                                    programBookPending = false;
                                    FxToast.show(getActivity(), R.string.fa_program_book_success);
                                    programEntity.setBookStatus(0);
                                    chatView.refreshChat();
                                }

                                @Override
                                public void onNetworkError() {
                                    programBookPending = false;
                                    FxToast.show(getActivity(), R.string.fa_program_book_failed);
                                }

                                @Override
                                public void onFail(Integer errorCode, String error) {
                                    programBookPending = false;
                                    // A server message is shown as it is; an empty one falls back
                                    // to the string resource, which is read through getActivity().
                                    String errorText = TextUtils.isEmpty(error) ?
                                            getActivity().getString(R.string.fa_program_book_failed) : error;
                                    FxToast.show(getActivity(), errorText);
                                }
                            });
                }
            }
        }
    }

    /**
     * One flag covers both book and cancel requests.
     */
    private boolean programBookPending = false;

    /**
     * Works like bookProgram but uses ProgramCancelProtocol and its own toasts; on success the
     * book status becomes 1.
     */
    private void cancelProgramBook(final ProgramInfoMsg msg) {
        if (!GlobalUser.isLogin()) {
            DorvatiaRouter.startLogin((Context) getActivity());
        } else {
            if (msg != null && msg.getProgramInfoEntity() != null) {
                if (System.currentTimeMillis() > msg.getProgramInfoEntity().getStartTime() * 1000L) {
                    FxToast.show(getActivity(), R.string.fa_program_started);
                } else {
                    if (programBookPending) {
                        FxToast.show(getActivity(), R.string.fa_program_cancel_pending);

                        return;
                    }

                    programBookPending = true;
                    final ProgramInfoEntity programEntity = msg.getProgramInfoEntity();
                    new ProgramCancelProtocol(getActivity())
                            .request(GlobalUser.getKugouId(), programEntity.getProgramId(), new BaseStringCallback() {
                                @Override
                                public void onSuccess(String s) {
                                    programBookPending = false;
                                    FxToast.show(getActivity(), R.string.fa_program_cancel_success);
                                    programEntity.setBookStatus(1);
                                    chatView.refreshChat();
                                }

                                @Override
                                public void onNetworkError() {
                                    programBookPending = false;
                                    FxToast.show(getActivity(), R.string.fa_program_cancel_failed);
                                }

                                @Override
                                public void onFail(Integer errorCode, String error) {
                                    programBookPending = false;
                                    String errorText = TextUtils.isEmpty(error) ?
                                            getActivity().getString(R.string.fa_program_cancel_failed) : error;
                                    FxToast.show(getActivity(), errorText);
                                }
                            });
                }
            }
        }
    }

    /**
     * Request follow API
     */
    private void requestFollowPage(long userId, boolean autoFollow, String source) {
        // Builds a FollowParam with the source, the room recommendation JSON, a P3 BI payload and
        // the autoFollow flag, then calls FollowHelper.follow for userId with true.
        FollowParamP3Extend followExtend = new FollowParamP3Extend();
        FollowParam followParam = new FollowParam();
        followParam.setSource(source);
        followParam.setRoomRecomJson(FollowBiHelper.getRoomRecomJson());
        followParam.setBiP3(FollowBiHelper.buildBiP3(followExtend));
        followParam.setAutoFollow(autoFollow);
        followParam.setFxFollowBiP3Entity(new FxFollowBiP3Entity(userId));
        FollowHelper.follow(getActivity(), userId, true, followParam);
    }

    /**
     * Opens a screen-sized web dialog for the singer level intro. It uses the remote config URL
     * or, when that is empty, a fixed page under AppConfig's H5 host, and posts it as a
     * GetCommonWebUrlEvent.
     */
    private void showSingerIntroDialog() {
        WebDialogParams webDialogParams = WebDialogParams.getDefaultParams(getContext(), false);
        webDialogParams.display = 1;
        webDialogParams.width = DisplayUtils.getScreenWidth(getContext());
        webDialogParams.height = DisplayUtils.getScreenHeight(getContext());
        String configUrl = FxConfigManager.getInstance().getConfigValue(HttpRequestType.SINGER_LEVEL_INTRO);
        AppLog.debug("SingerIntro", "ChatDelegate: showSingerIntroWebDialog: configUrl=" + configUrl);
        String value = TextUtils.isEmpty(configUrl) ? AppConfig.getH5Host() + "/cterm/newSingerLevel/m/views/index.html" : configUrl;
        AppLog.debug("SingerIntro", "ChatDelegate: showSingerIntroWebDialog: url=" + value);
        EventBus2.getInstance().post(new GetCommonWebUrlEvent(value, webDialogParams));
    }
}
