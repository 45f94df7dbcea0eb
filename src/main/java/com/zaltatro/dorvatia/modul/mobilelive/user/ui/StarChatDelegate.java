package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ListUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StarLevelUpRecorder;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.NameClickListener;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftSendEvent;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.beanFan.entity.BeanFanLevelUpMessage;
import com.zaltatro.dorvatia.allinone.watch.bossteam.liveroom.chat.TeamPacketOpenMsg;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.ProgramBookProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.ProgramCancelProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.EnterRoomMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.FarmLuckyMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.FlowFissionMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.GiftSendMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.InteractiveGiftMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.KoiGiftWinMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.ShooterCriticalBuffMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.SystemBroadcastMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.drum.protocol.DrumGameRepository;
import com.zaltatro.dorvatia.allinone.watch.drum.protocol.DrumGameStatusMsg;
import com.zaltatro.dorvatia.allinone.watch.fansteam.accompany.entity.AccomAchieveMsg;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowEvent;
import com.zaltatro.dorvatia.allinone.watch.gameliveroom.gamerace.GameRaceProtocolManager;
import com.zaltatro.dorvatia.allinone.watch.gameliveroom.gamerace.GameRaceStatistics;
import com.zaltatro.dorvatia.allinone.watch.gameliveroom.gamerace.entity.GameRaceNotifyChatMsg;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.JsonUtil;
import com.zaltatro.dorvatia.allinone.watch.groupchat.holder.GroupChatParamHolder;
import com.zaltatro.dorvatia.allinone.watch.groupchat.fansgroup.GroupChatInviteEntity;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardMsg;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardRankMsg;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractBigPrizePushData;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractNormalPrizePushData;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractProtocolCache;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeDataManager;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadePreciousItemNotificationPushData;
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.JadeUserReqIdentifyPushData;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.CommonNameplate;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.LiveRoomRankEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.LiveRoomSocketStarLightEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.ProgramInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.ViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.ChangeRoomTypeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.GiftPanelShowEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.SingSupportCountEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.CurrentLiveRoom;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ExtInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.FansTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.NameplateConstants;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.SprintPkSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.PkSeatEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.ArtPkMessageParser;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.NoLinksPkHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bottle.entity.FloatBottleEnterEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IntEventListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.ProgramInfoMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.CommentSongEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.EnterRoomEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.RoomRankInfoEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.entity.KuCardChatReceiveMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucyMarinesOpenMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.event.SparkNumEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.config.LikeStarConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.LittleStarGiftSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.LittleStarPublicEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.helper.LittleStarFeatures;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.SuspendWidgetDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.HeadlineMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.HeadlinePair;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.AutoGuessChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomFlagHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.AlbumSalesMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.AllNetGIftChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ArtPkEndMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.CeremonyPKGiftGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ChanceGiftSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ChatInteractSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.CollectSongMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.CommentSongMsg;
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
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LimitedSongTimeMachineMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LiveConventionMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LocalGameChatMessage;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MPGameProgressChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileBusinessVoteMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileBuyRichLevelMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatComplainMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileClipDollMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileExt;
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
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSingSupportCountMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSongSheetGiftMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSysFollowMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSystemMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MonsterSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.OrderSongMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.RushHourListMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SelfPortraitMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SingRankMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongPriceModifiedMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongSingMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongVoteMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SprintPkGiftGuideMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.StarCardGameMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.StarDiamondMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.UserUpgradeNotice;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.WannaListenMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.ChatInteractEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.CodeEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.LocalGameChatMsgEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.ModeEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.PlainEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.RefreshEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.RoomRankListEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ChatAreaConfig;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ChatIconClickHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ChatInputHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ChatRenderController;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.CommonChatContentEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.CommonChatContentMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.EnterRoomMsgHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.FollowRemindHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomState;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.RoomHeartbeat;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.RushHourHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.SongListManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.StarCardGameHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.SwitchStringHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.TowerGameHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerActionListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerEventListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseLyricDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.floatball.FloatBallEvent;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.ChatEnterParams;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.helper.StarDiamondHelper;
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.UserStatusConfig;
import com.zaltatro.dorvatia.allinone.watch.zombiekiller.ZombieKillerHelper;
import com.zaltatro.dorvatia.allinone.watch.zombiekiller.ZombieKillerStatistics;
import com.zaltatro.dorvatia.allinone.watch.zombiekiller.throttle.ZombieKillerNotifyLimiter;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.entity.FansPackageChatEntity;
import com.zaltatro.dorvatia.entity.TeamPacketEntity;
import com.zaltatro.dorvatia.groupchat.entity.FansGroupEntity;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter;
import com.zaltatro.dorvatia.modul.mobilelive.user.helper.SocketMessageBuffer;
import com.zaltatro.dorvatia.router.FARouterManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class StarChatDelegate extends BaseLyricDelegate implements SocketListener, IntEventListener, IndexCallback,
        SuspendWidgetDelegate.VisibilityListener, MobileChatAdapter.ChatItemListener, ViewerEventListener,
        ViewerEventListener.Callback2<MobileSocketEntity>, ViewerActionListener, MobileChatAdapter.ActionListener,
        ViewerMessageAdapter.FansGroupListener, MobileChatAdapter.RefreshListener {
    private static List<Long> topContributorIds = new ArrayList<Long>();
    private static HashSet<Long> enteredRoomIds = new HashSet<Long>();
    private Queue<MobileSocketEntity> pendingMessages;
    private Queue<MobileFollowMsg> pendingFollowMsgs;
    private RoomHeartbeat chatBubbleHelper;
    public FollowRemindHelper followRemindHelper;
    protected RecyclerView chatRecyclerView;
    private TranslateAnimation slideInAnimation;
    private TranslateAnimation slideOutAnimation;
    protected boolean userScrolledAway;
    protected View scrollDownIcon;
    protected Handler mainHandler;
    protected MobileChatAdapter chatAdapter;
    private RecyclerView.ItemDecoration fadeDecoration;
    private ValueAnimator topFadeInAnimator;
    private ValueAnimator bottomFadeInAnimator;
    private ValueAnimator topFadeOutAnimator;
    private ValueAnimator bottomFadeOutAnimator;

    private LinearSmoothScroller smoothScroller;
    private int smoothScrollSpeed;
    private int viewMode = 2;
    protected boolean isScreenShown = true;
    private boolean isIdle = true;
    private Gson gson;
    private long lastSenderId = 0;
    private int followMsgCount;
    public boolean isFollowTipPaused = false;
    protected FixLinearLayoutManager chatLayoutManager;

    public long lastStarLightKugouId = 0;
    private View chatLayout;
    protected volatile boolean isMessageLoopIdle = true;
    private boolean miniProgramVisible;
    private boolean isBookingInProgress = false;
    private boolean isPkSeatShown = false;
    private int shadowHeight = 0;

    private final Runnable messageLoop = new Runnable() {
        @Override
        public void run() {
            if (ChatAreaConfig.isFollowQueueEnabled()) {
                LinkedList<MobileSocketEntity> messages = new LinkedList<>();
                synchronized (StarChatDelegate.class) {
                    if (followMsgCount > 0) {
                        if (isFollowMsgOverLimit()) {
                            AppLog.debug("FollowMsg", followMsgCount + "");
                            appendFollowMsg(messages, true);
                            appendAdapterMessages(messages, true, 0);
                        } else {
                            AppLog.debug("FollowMsg", "关注消息正在展示中，添加聊天消息-----" + followMsgCount);
                            appendChatMsgs(messages, 5, false);
                            followMsgCount += 1;
                            appendAdapterMessages(messages, false, 1);
                        }
                    } else {
                        AppLog.debug("FollowMsg", "show other msg");
                        appendFollowMsg(messages, false);
                        appendAdapterMessages(messages, false, 0);
                    }
                }
                if(!isMessageLoopIdle){
                    mainHandler.postDelayed(this, 500);
                }
            } else {
                List<MobileSocketEntity> list = new LinkedList<>();
                synchronized (StarChatDelegate.class) {
                    if (pendingMessages == null || pendingMessages.isEmpty()) {
                        isMessageLoopIdle = true;
                        return;
                    }

                    for(int i = 0; i < 5; ++i) {
                        MobileSocketEntity entity = pendingMessages.poll();
                        if (entity == null) {
                            break;
                        }

                        list.add(entity);
                    }
                }

                chatAdapter.addMessages(list, isScreenShown);
                if (!userScrolledAway && isScreenShown && chatAdapter != null) {
                    chatRecyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
                }

                mainHandler.postDelayed(this, 500);
            }

        }
    };
    private SocketMessageBuffer rankMsgHelper;

    public StarChatDelegate(Activity activity, LiveViewerHelper helper) {
        super(activity, helper);
        this.gson = new Gson();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.followRemindHelper = new FollowRemindHelper();
        this.rankMsgHelper = new SocketMessageBuffer(activity, this, this.mainHandler);
        this.smoothScrollSpeed = FAConstant.getChatScrollSpeedValue();
        this.smoothScroller = new LinearSmoothScroller(this.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return (float) smoothScrollSpeed / (float) displayMetrics.densityDpi;
            }
        };
    }

    /**
     * The studio page hands its view over by onViewCreated (DoubleStreamLiveStudioActivity): the
     * chat is set up on it as by bindView.
     */
    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        bindView(view);
    }

    @Override
    public void bindView(View contentView) {
        super.bindView(contentView);
        enteredRoomIds.add(LiveRoomState.getKugouId());
        SpUtils.put(this.getActivity(), "large_text_state", !MobileLiveStaticCache.isLiveModeSpecial() && !MobileLiveStaticCache.isVoiceLive());
        this.initChatView(contentView);
    }

    @Override
    public void markStarted() {
        super.markStarted();
        ChatRenderController.getInstance().setPaused(false);
        ChatRenderController.getInstance().resume();
        if (this.chatAdapter != null) {
            this.chatAdapter.resumeBooking();
        }
    }

    @Override
    public void markStopped() {
        super.markStopped();
        ChatRenderController.getInstance().setPaused(true);
        ChatRenderController.getInstance().pause();
    }

    @Override
    public void onTimeTick(long elapsedTime) {
        SocketManager.registerListener(elapsedTime, this, new int[0]);
    }

    @Override
    public void destroy() {
        ChatRenderController.getInstance().release();
        super.destroy();
        if (this.chatAdapter != null) {
            this.chatAdapter.clearMessages();
        }

        this.mainHandler.removeCallbacks(this.messageLoop);
        if (this.chatBubbleHelper != null) {
            this.chatBubbleHelper.stop();
            this.chatBubbleHelper = null;
        }

        this.followRemindHelper.cancel();
        isFollowTipPaused = false;
        this.activity = null;
        this.view = null;
        this.isIdle = true;
        this.lastSenderId = 0L;
        this.lastStarLightKugouId = 0L;
        if (rankMsgHelper != null) {
            rankMsgHelper.clear();
        }

        StarLevelUpRecorder.clear();
    }

    protected void initChatView(View view) {
        this.chatLayout = view.findViewById(R.id.fa_room_chat_layout);
        this.scrollDownIcon = view.findViewById(R.id.fa_scroll_icon);
        this.scrollDownIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatAdapter != null) {
                    chatRecyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
                }
                v.setVisibility(View.GONE);
            }
        });
        this.chatRecyclerView = (RecyclerView) view.findViewById(R.id.fa_id_mobile_live_chat_recycler_view);
        this.chatRecyclerView.setHasFixedSize(true);
        this.chatRecyclerView.setVerticalScrollbarPosition(1);
        this.chatRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.chatLayoutManager = new FixLinearLayoutManager(this.activity, 1, false);
        this.chatLayoutManager.setStackFromEnd(false);
        this.chatLayoutManager.setLogTag("");
        this.chatRecyclerView.setLayoutManager(this.chatLayoutManager);
        this.fadeDecoration = new ChatFadeDecoration();
        this.chatRecyclerView.addItemDecoration(this.fadeDecoration);
        this.chatAdapter = this.getChatAdapter();
        this.chatAdapter.setRefreshListener(this);
        this.chatAdapter.setChatItemListener(this);
        this.chatAdapter.setItemClickListener(new MobileChatAdapter.ChatMsgClickListener() {
            @Override
            public void onChatMsgAction(MobileChatMsg mobileChatMsg, int currentPosition) {
                if (mobileChatMsg != null && mobileChatMsg.content != null) {
                    ViewerEntity viewerEntity = new ViewerEntity();
                    viewerEntity.nickName = mobileChatMsg.content.sendername;
                    viewerEntity.kugouId = mobileChatMsg.content.senderkugouid;
                    viewerEntity.chatMsgIndex = currentPosition;
                    viewerEntity.consumeTime = mobileChatMsg.content.consumeTime;
                    StarChatDelegate.this.sendMessage(Delegate.createMessageWithObject(205289, viewerEntity));
                }
            }
        });
        this.chatAdapter.setEntityAdapter(this);
        this.chatAdapter.setMessageListener(this);
        this.chatAdapter.setEntityListener(this);
        this.chatAdapter.setActionListener(this);
        this.chatAdapter.setNameClickListener(new NameClickListener() {
            @Override
            public void onNameClick(String userName) {
                if (ClickThrottle.tryAcquire()) {
                    Message msg = Delegate.createMessage(8009);
                    msg.obj = userName;
                    msg.arg1 = 2;
                    StarChatDelegate.this.getLiveRoom().handleMessage(msg);
                }
            }
        });
        this.chatRecyclerView.setAdapter(this.chatAdapter);
        this.chatBubbleHelper = new RoomHeartbeat(this.activity, true);
        this.chatBubbleHelper.start();
        DefaultItemAnimator animator = new DefaultItemAnimator() {
            @Override
            public void onAddFinished(RecyclerView.ViewHolder item) {
                super.onAddFinished(item);
            }
        };
        animator.setRemoveDuration(800L);
        animator.setMoveDuration(120L);
        this.chatRecyclerView.setItemAnimator(animator);
        this.chatRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ChatRenderController.getInstance().setPaused(false);
                    ChatRenderController.getInstance().resume();
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ChatRenderController.getInstance().setPaused(true);
                    ChatRenderController.getInstance().pause();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (chatLayoutManager != null) {
                    int climbBottomIndex = chatLayoutManager.findLastVisibleItemPosition();
                    if (climbBottomIndex < chatLayoutManager.getItemCount() - 1 && !userScrolledAway) {
                        userScrolledAway = true;
                        scrollDownIcon.setVisibility(View.VISIBLE);
                    } else if (climbBottomIndex == chatLayoutManager.getItemCount() - 1) {
                        userScrolledAway = false;
                        scrollDownIcon.setVisibility(View.GONE);
                    }

                }
            }
        });
        this.updateChatLayout(true);
        this.updateChatHeight(this.viewMode == 1);
    }

    protected void updateChatLayout(boolean needUpdate) {
        if (needUpdate && this.chatLayout != null) {
            int margin = 84;
            int minus = DisplayUtils.dp2px(this.getContext(), 260.0F);
            if (UserStatusConfig.isAreaChangeEnabled()) {
                margin = 74;
                minus = DisplayUtils.getScreenWidth(this.chatLayout.getContext());
            }

            if (ChatAreaConfig.isWideLayout()) {
                margin = 10;
                minus = DisplayUtils.getScreenWidth(this.chatLayout.getContext());
            }

            if (minus <= 350) {
                minus = DisplayUtils.dp2px(this.getContext(), 260.0F);
            }

            if (this.chatLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.chatLayout.getLayoutParams();
                params.rightMargin = DisplayUtils.dp2px(this.getContext(), margin);
                params.width = minus;
                this.chatLayout.setLayoutParams(params);
            }
        }

    }

    protected MobileChatAdapter getChatAdapter() {
        if (this.chatAdapter == null) {
            this.chatAdapter = new MobileChatAdapter(this.activity, null);
        }

        return this.chatAdapter;
    }

    @Override
    protected View getContentView() {
        return this.chatLayout;
    }

    public void addMessage(MobileSocketEntity entity) {
        if (this.alive && entity != null) {
            if (ChatInputHelper.shouldFilter(entity)) {
                return;
            }

            synchronized (StarChatDelegate.class) {
                if (this.pendingMessages == null) {
                    this.pendingMessages = new LinkedList<>();
                }

                if (this.pendingMessages.size() == 99) {
                    this.pendingMessages.poll();
                }

                this.pendingMessages.offer(entity);
            }

            if (this.isMessageLoopIdle) {
                this.isMessageLoopIdle = false;
                this.mainHandler.post(this.messageLoop);
            }

        }
    }

    public void onEventBackgroundThread(RoomRankListEvent event) {
        if (event != null && event.rankList != null) {
            this.updateTopContributors(event.rankList);
        }
    }

    public void onEventMainThread(EnterRoomEvent msg) {
        if (!isActivityUnavailable()) {
            if (msg != null && msg.enterMsg != null && ChatAreaConfig.isEnterTipEnabled() &&
                    msg.enterMsg != null && EnterRoomMsgHelper.shouldShow(msg.enterMsg)) {
                MobileFollowMsg followMsg = new MobileFollowMsg();
                followMsg.enterRoomMsg = msg.enterMsg;
                if (ChatAreaConfig.isFollowQueueEnabled()) {
                    this.enqueueFollowMsg(followMsg);
                } else {
                    this.addMessage(followMsg);
                }
            }

        }
    }

    public void onEventMainThread(ChangeRoomTypeEvent ce) {
        if (this.chatAdapter != null) {
            this.chatAdapter.notifyDataSetChanged();
        }
    }

    private void updateTopContributors(List<LiveRoomRankEntity> list) {
        topContributorIds.clear();

        for(int i = 0; i < list.size(); ++i) {
            LiveRoomRankEntity entity = list.get(i);
            if (i >= 3) {
                break;
            }

            topContributorIds.add(i, entity.senderId);
        }

    }

    private void setContributeLevel(MobileChatMsg entity) {
        if (entity != null && entity.content != null) {
            long senderId = entity.content.senderid;
            int index = topContributorIds.indexOf(senderId);
            if (index >= 0) {
                entity.content.contributeLevel = index;
            } else {
                entity.content.contributeLevel = -1;
            }

        }
    }

    /**
     * 处理在线直播间收到消息结果
     */
    @Override
    public void onSocketMessage(SocketMessage msg) {
        if (msg != null) {
            if (MobileLiveStaticCache.isDestroyed()) {
                return;
            }

            String roomId = "" + MobileLiveStaticCache.getRoomId();
            String json = msg.body;
            int what = msg.cmd;
            switch (what) {
                case 100:
                    try {
                        JSONObject obj = new JSONObject(json);
                        JSONObject subObj = obj.getJSONObject("content");
                        if ("1".equals(subObj.getString("actionId"))) {
                            boolean contentGone = false;
                            if (subObj.has("data")) {
                                JSONObject dataJson = subObj.getJSONObject("data");
                                if (dataJson != null) {
                                    contentGone = SwitchStringHelper.checkSwitchValue(dataJson.optString("showRoomTypes", ""), true);
                                }
                            }

                            if (contentGone) {
                                return;
                            }

                            SystemBroadcastMsg sbroad = this.gson.fromJson(json, SystemBroadcastMsg.class);
                            boolean show = sbroad.content.extType == 3 && sbroad.content.data.winFlag == 1;
                            boolean hidden = sbroad.content.extType == 3 && (LiveRoomInOneStaticCache.isWinMsgHidden() || LiveRoomInOneStaticCache.isGameMsgHidden());
                            if (sbroad != null && sbroad.isShowInPublicChat() && !show && !hidden) {
                                this.addMessage(sbroad);
                            }

                            return;
                        }

                        if (subObj.getInt("actionId") == 5 && subObj.optInt("receiverrichlevel") >= 26) {
                            RoomRankInfoEvent roomRankInfoEvent = new RoomRankInfoEvent();
                            roomRankInfoEvent.type = 1;
                            roomRankInfoEvent.nickName = subObj.optString("receivername");
                            roomRankInfoEvent.userId = JsonUtils.getLong(subObj, "receiverid");
                            roomRankInfoEvent.level = subObj.optInt("receiverrichlevel");
                            roomRankInfoEvent.logo = subObj.optString("userLogo");
                            roomRankInfoEvent.roomId = JsonUtils.getLong(subObj, "roomid");
                            roomRankInfoEvent.targetName = subObj.optString("starname");
                            roomRankInfoEvent.roomType = subObj.optInt("roomType");
                            roomRankInfoEvent.targetKugouId = JsonUtils.getLong(subObj, "");
                            roomRankInfoEvent.targetUserId = JsonUtils.getLong(subObj, "starUserId");
                            roomRankInfoEvent.playbackFlag = subObj.optBoolean("playbackFlag", false);
                            EventBus.getDefault().post(roomRankInfoEvent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    return;
                case 334: {
                    GuardMsg guardMsg = this.gson.fromJson(json, GuardMsg.class);
                    if (guardMsg != null && guardMsg.content != null && guardMsg.content.type == 1) {
                        guardMsg.isBigGuard = true;
                        this.addMessage(guardMsg);
                    }

                    return;
                }
                case 501: {
                    MobileChatMsg mobileChatMsg;
                    if (msg.body != null) {
                        mobileChatMsg = this.gson.fromJson(json, MobileChatMsg.class);
                    } else {
                        if (!(msg.payload instanceof MobileChatMsg)) {
                            return;
                        }

                        mobileChatMsg = (MobileChatMsg) msg.payload;
                    }

                    if (mobileChatMsg == null) {
                        return;
                    }

                    if (mobileChatMsg.roomid.trim().equals(roomId)) {
                        if (mobileChatMsg.isPrivateChat()) {
                            EventBus.getDefault().post(mobileChatMsg);
                        } else {
                            this.setContributeLevel(mobileChatMsg);
                            this.addMessage(mobileChatMsg);
                            if (mobileChatMsg.content != null && mobileChatMsg.content.complain != null
                                    && !TextUtils.isEmpty(mobileChatMsg.content.complain.msg)
                                    && !TextUtils.isEmpty(mobileChatMsg.content.complain.url)
                                    && !ChatInputHelper.shouldFilter(mobileChatMsg)) {
                                MobileChatComplainMsg complainMsg = new MobileChatComplainMsg();
                                complainMsg.seq = mobileChatMsg.content.seq;
                                complainMsg.cmd = mobileChatMsg.cmd;
                                complainMsg.chatMsg = mobileChatMsg.content.chatmsg;
                                complainMsg.msg = mobileChatMsg.content.complain.msg;
                                complainMsg.url = mobileChatMsg.content.complain.url;
                                this.addMessage(complainMsg);
                                StatisticsEvents.onEvent(this.getContext(), "fx_chat_keyword_feedback_show", complainMsg.seq + "", complainMsg.chatMsg, complainMsg.msg);
                            }
                        }
                    }

                    if (mobileChatMsg.content.senderkugouid == SessionState.getKugouId()) {
                        EventBus.getDefault().post(new RefreshEvent());
                    }

                    return;
                }
                case 606:
                    try {
                        JSONObject contentObj = new JSONObject(json).optJSONObject("content");
                        String starName = contentObj.optString("nickname");
                        String userName = contentObj.optString("robnickname");
                        int cost = contentObj.optInt("cost");
                        String text = starName + "" + (cost / 100 - 1) + "" + (TextUtils.isEmpty(userName) ? "" : " " + userName + "");
                        MobileSystemMsg systemMsg = MobileSystemMsg.parse(606, text, LiveRoomType.STAR);
                        if (systemMsg != null && !TextUtils.isEmpty(systemMsg.content)) {
                            this.addMessage(systemMsg);
                        }
                    } catch (Exception e) {
                        return;
                    }

                    return;
                case 611: {
                    MobileGiftLuckMsg luckMsg = this.gson.fromJson(json, MobileGiftLuckMsg.class);
                    this.addMessage(luckMsg);
                    return;
                }
                case 612: {
                    MobileHappyLuckMsg happyLuckMsg = this.gson.fromJson(json, MobileHappyLuckMsg.class);
                    this.addMessage(happyLuckMsg);
                    return;
                }
                case 613:
                    try {
                        JSONObject obj = new JSONObject(json);
                        JSONObject subObj = obj.optJSONObject("content");
                        String actionId = subObj.optString("actionId");
                        if ("mobileActChat".equals(actionId)) {
                            MobileLiveActChatMsg chatMsg = this.gson.fromJson(json, MobileLiveActChatMsg.class);
                            this.addMessage(chatMsg);
                        } else if ("prizeClawTips".equals(actionId)) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                return;
                            }

                            MobileClipDollMsg mobileClipDollMsg = this.gson.fromJson(json, MobileClipDollMsg.class);
                            if (TextUtils.equals(mobileClipDollMsg.roomid.trim(), roomId)) {
                                this.addMessage(mobileClipDollMsg);
                            }
                        } else if ("business_vote_gift".equals(actionId)) {
                            MobileBusinessVoteMsg mobileBusinessVoteMsg = this.gson.fromJson(json, MobileBusinessVoteMsg.class);
                            if (mobileBusinessVoteMsg != null && mobileBusinessVoteMsg.content != null && TextUtils.equals(mobileBusinessVoteMsg.roomid, roomId)) {
                                this.addMessage(mobileBusinessVoteMsg);
                            }
                        } else if ("HuntPubTalk".equals(actionId)) {
                            MobileGameBoxMsg mobileGameBoxMsg = this.parseGameBoxMsg(obj, subObj);
                            mobileGameBoxMsg.actionId = actionId;
                            this.addMessage(mobileGameBoxMsg);
                        } else if ("PK_VOTES".equals(actionId)) {
                            this.handlePkVotes(json);
                        } else if ("PK_END".equals(actionId)) {
                            ArtPkEndMsg msg2 = this.gson.fromJson(json, ArtPkEndMsg.class);
                            boolean isNfpkHiddenEnd = MobileLiveStaticCache.getArtPk() != null && MobileLiveStaticCache.getArtPk().matchType == 4 && FAConstant.isGuildPkEnabled();
                            if (msg2 != null && (msg2.content.result == 102 || msg2.content.result == 101) && MobileLiveStaticCache.getRoomMode() == LiveRoomMode.PK && !msg2.content.chiefFansNickName.isEmpty() && !isNfpkHiddenEnd) {
                                this.addMessage(msg2);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return;
                case 618: {
                    MobileFollowMsg followMsg = this.gson.fromJson(json, MobileFollowMsg.class);
                    if (followMsg.roomid.trim().equals(roomId) && followMsg.content != null && followMsg.content.actionType == 1) {
                        if (ChatAreaConfig.isFollowQueueEnabled()) {
                            this.enqueueFollowMsg(followMsg);
                        } else {
                            this.addMessage(followMsg);
                        }
                    }

                    return;
                }
                case 624: {
                    MobileShareMsg entity = this.gson.fromJson(json, MobileShareMsg.class);
                    MobileShareMsg.Content shareMsg = entity.content;
                    if (!TextUtils.isEmpty(shareMsg.noticeInfo) && (shareMsg.noticeType == 3 || shareMsg.noticeType == 1)) {
                        this.addMessage(entity);
                        if (shareMsg.noticeType == 3) {
                            this.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Activity activity = getActivity();
                                    if (activity != null) {
                                        StatisticsEvents.onEvent(activity, "fx2_mobile_live_room_viewer_invite_level_" + shareMsg.noticeLevel);
                                    }

                                }
                            });
                        }
                    }

                    return;
                }
                case 1607: {
                    MobileSongSheetGiftMsg msg2 = this.gson.fromJson(json, MobileSongSheetGiftMsg.class);
                    if (msg2 != null && msg2.content != null && msg2.roomid.trim().equals(roomId)) {
                        EventBus.getDefault().post(new GiftPanelShowEvent());
                        return;
                    }

                    return;
                }
                case 1706: {
                    LiveRoomSocketStarLightEntity lightEntity = this.gson.fromJson(json, LiveRoomSocketStarLightEntity.class);
                    if (lightEntity.roomid.equals(String.valueOf(roomId))) {
                        List<LiveRoomRankEntity> rankEntities = lightEntity.content.currentList;
                        if (rankEntities == null || rankEntities.size() <= 0) {
                            return;
                        }

                        LiveRoomRankEntity rankEntity = rankEntities.get(0);
                        if (this.lastStarLightKugouId == rankEntity.kugouId) {
                            return;
                        }

                        try {
                            MobileChatGuideMsg chatGuideMsg = new MobileChatGuideMsg();
                            chatGuideMsg.roomid = lightEntity.roomid;
                            chatGuideMsg.setContent(new MobileChatGuideMsg.Content());
                            chatGuideMsg.content.setNoticeType(4);
                            chatGuideMsg.content.setUserId(rankEntity.senderId);
                            chatGuideMsg.content.setNickname(rankEntity.nickName);
                            chatGuideMsg.content.setRichlevel(rankEntity.richLevel);
                            chatGuideMsg.content.setUserLogo(rankEntity.userLogo);
                            chatGuideMsg.content.setKugouId(rankEntity.kugouId);
                            chatGuideMsg.content.starvipLevel = rankEntity.starvipLevel;
                            chatGuideMsg.content.starvipType = rankEntity.starvipType;
                            chatGuideMsg.content.mysticStatus = rankEntity.mysticStatus;
                            this.lastStarLightKugouId = rankEntity.kugouId;
                            this.addMessage(chatGuideMsg);
                        } catch (Exception e) {
                            AppLog.error("StarChatDelegate", "");
                        }
                    }

                    return;
                }
                case 1901:
                    try {
                        JSONObject obj = new JSONObject(json);
                        int roomId2 = obj.getInt("roomid");
                        if (TextUtils.equals(MobileLiveStaticCache.getRoomIdString(), String.valueOf(roomId2))) {
                            String actionId = obj.getString("actionId");
                            if ("1801".equals(actionId)) {
                                MobileSingSupportChatMsg chatMsg = this.gson.fromJson(obj.toString(), MobileSingSupportChatMsg.class);
                                this.addMessage(chatMsg);
                            } else if ("1802".equals(actionId)) {
                                MobileSingSupportCountMsg countMsg = this.gson.fromJson(obj.toString(), MobileSingSupportCountMsg.class);
                                EventBus.getDefault().post(new SingSupportCountEvent(countMsg));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    return;
                case 50101: {
                    MobileChatGuideMsg chatGuideMsg = this.gson.fromJson(json, MobileChatGuideMsg.class);
                    if (chatGuideMsg.roomid.trim().equals(roomId)) {
                        if (chatGuideMsg.getContent() == null) {
                            return;
                        }

                        if (chatGuideMsg.getContent().noticeType == 2 || chatGuideMsg.getContent().noticeType == 6) {
                            return;
                        }

                        this.addMessage(chatGuideMsg);
                    }

                    return;
                }
                case 90006: {
                    if (!FAConstant.isGuildPkEnabled()) {
                        return;
                    }

                    GuildPkResultMsg msg2 = this.gson.fromJson(json, GuildPkResultMsg.class);
                    if (msg2 != null) {
                        this.addMessage(msg2);
                    }

                    return;
                }
                case 90102: {
                    ArtPkEndMsg msg2 = this.gson.fromJson(json, ArtPkEndMsg.class);
                    if (msg2 != null && msg2.content != null && (msg2.content.result == 102 || msg2.content.result == 101)) {
                        this.addMessage(msg2);
                    }

                    return;
                }
                case 90103: {
                    MobileSystemMsg systemMsg = new MobileSystemMsg();
                    systemMsg.cmd = 90103;
                    systemMsg.content = json;
                    this.addMessage(systemMsg);
                    return;
                }
                case 99990:
                    try {
                        MobileSendGiftChatMsg chatMsg = this.gson.fromJson(json, MobileSendGiftChatMsg.class);
                        if (chatMsg != null) {
                            this.addMessage(chatMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return;
                case 99999:
                    if (!TextUtils.isEmpty(json)) {
                        MobileSystemMsg systemMsg = new MobileSystemMsg();
                        systemMsg.content = json;
                        this.addMessage(systemMsg);
                    }

                    return;
                case 300103:
                    if (!LiveRoomInOneStaticCache.isKucyRoom()) {
                        MobileBuyRichLevelMsg buyRichLevelMsg = this.gson.fromJson(json, MobileBuyRichLevelMsg.class);
                        if (buyRichLevelMsg.roomid.trim().equals(roomId)) {
                            this.addMessage(buyRichLevelMsg);
                        }
                    }

                    return;
                case 300107:
                    try {
                        AlbumSalesMsg msg2 = this.gson.fromJson(json, AlbumSalesMsg.class);
                        if (msg2 != null && msg2.content != null && msg2.roomid.equals(roomId) && (msg2.content.level == 1 || msg2.content.level == 2 || msg2.content.level == 3)) {
                            this.addMessage(msg2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return;
                case 300203: {
                    MobileKugouliveStorageTicketMsg ticketMsg = this.gson.fromJson(json, MobileKugouliveStorageTicketMsg.class);
                    if (ticketMsg != null && TextUtils.equals(ticketMsg.receiverid, String.valueOf(SessionState.getUserId()))) {
                        this.addMessage(ticketMsg);
                    }

                    return;
                }
                case 300301:
                    try {
                        JSONObject obj = new JSONObject(json);
                        JSONObject subObj = obj.getJSONObject("content");
                        String actionId = subObj.getString("actionId");
                        if ("7".equals(actionId) || "LittleLottery".equals(actionId)) {
                            MobileShakeMsg shakeMsg = this.parseShakeMsg(obj);
                            if ("0".equals(shakeMsg.roomid)) {
                                shakeMsg.roomid = subObj.optString("roomid");
                            }

                            if (shakeMsg.roomid.trim().equals(roomId)) {
                                this.addMessage(shakeMsg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    return;
                case 300305: {
                    GuardRankMsg rankMsg = this.gson.fromJson(json, GuardRankMsg.class);
                    if (rankMsg != null && rankMsg.content != null && rankMsg.content.actionId == 2 && rankMsg.content.isFirstTime()) {
                        this.rankMsgHelper.push(rankMsg);
                    }

                    return;
                }
                case 300325:
                    try {
                        BeanFanLevelUpMessage beanFanLevelUpMessage = this.gson.fromJson(json, BeanFanLevelUpMessage.class);
                        if (beanFanLevelUpMessage != null && beanFanLevelUpMessage.content != null) {
                            this.addMessage(beanFanLevelUpMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return;
                case 300329:
                    try {
                        SprintPkSocketEntity sprintEntity = JsonUtils.fromJson(json, SprintPkSocketEntity.class);
                        if (sprintEntity != null && sprintEntity.content != null && "VotesDecr".equals(sprintEntity.content.actionId)) {
                            this.addMessage(sprintEntity);
                        }
                    } catch (Exception e) {
                    }

                    return;
                case 300414: {
                    MobileSystemMsg systemMsg = MobileSystemMsg.parse(msg.cmd, json, null);
                    if (systemMsg != null && !TextUtils.isEmpty(systemMsg.content)) {
                        this.addMessage(systemMsg);
                    }

                    return;
                }
                case 300416:
                    if (TextUtils.isEmpty(json)) {
                        return;
                    }

                    try {
                        JSONObject obj = new JSONObject(json);
                        if (!TextUtils.equals(String.valueOf(obj.getInt("roomid")), roomId)) {
                            return;
                        }

                        json = obj.getString("content");
                        CommentSongMsg commentSongMsg = this.gson.fromJson(json, CommentSongMsg.class);
                        if (commentSongMsg == null || commentSongMsg.getKgId() == SessionState.getKugouId()) {
                            return;
                        }

                        this.addMessage(commentSongMsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    return;
                case 300420:
                    AppLog.debug("", "receive CMD_STAR_WANT_FREE_SONG_COUNT" + json);
                    if (!LiveRoomFlagHolder.isFlagSet()) {
                        return;
                    }

                    try {
                        WannaListenMsg wannaListenMsg = this.gson.fromJson(json, WannaListenMsg.class);
                        if (wannaListenMsg != null && wannaListenMsg.content != null && wannaListenMsg.roomid.equals(roomId)) {
                            if (SongListManager.INSTANCE.isOrdered(wannaListenMsg.content.orderId)) {
                                wannaListenMsg.hasOrder = true;
                            }

                            this.addMessage(wannaListenMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return;
                case 300421:
                    this.handleSongSing(json);
                    return;
                case 300423:
                    try {
                        SingRankMsg singRankMsg = this.gson.fromJson(json, SingRankMsg.class);
                        if (singRankMsg != null && singRankMsg.content != null) {
                            this.addMessage(singRankMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return;
                case 300426: {
                    CollectSongMsg collectSongMsg = this.gson.fromJson(json, CollectSongMsg.class);
                    this.addMessage(collectSongMsg);
                    return;
                }
                case 300430:
                    try {
                        SongPriceModifiedMsg songPriceModifiedMsg = this.gson.fromJson(json, SongPriceModifiedMsg.class);
                        if (songPriceModifiedMsg != null && songPriceModifiedMsg.content != null && TextUtils.equals(songPriceModifiedMsg.roomid, roomId)) {
                            this.addMessage(songPriceModifiedMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return;
                case 300436:
                    try {
                        OrderSongMsg orderSongMsg = this.gson.fromJson(json, OrderSongMsg.class);
                        if (orderSongMsg != null && orderSongMsg.content != null && orderSongMsg.roomid.equals(roomId)) {
                            this.addMessage(orderSongMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return;
                case 300604:
                    try {
                        KuCardChatReceiveMsg msg2 = this.gson.fromJson(json, KuCardChatReceiveMsg.class);
                        if (msg2 != null && msg2.getContent() != null) {
                            this.addMessage(msg2);
                        }
                    } catch (Exception e) {
                    }

                    return;
                case 300620:
                    try {
                        AccomAchieveMsg accomAchieveMsg = this.gson.fromJson(json, AccomAchieveMsg.class);
                        if (accomAchieveMsg != null && accomAchieveMsg.getContent() != null && accomAchieveMsg.getContent().getKugouId() == LiveRoomStateHelper.getStarKugouId()) {
                            this.addMessage(accomAchieveMsg);
                        }
                    } catch (Exception e) {
                    }

                    return;
                case 301012:
                    try {
                        if (!LikeStarConfig.isFeatureEnabled()) {
                            return;
                        }

                        if (!LikeStarConfig.isMultiTapEnabled()) {
                            return;
                        }

                        if (msg.roomId != LiveRoomStateHelper.getRoomId()) {
                            return;
                        }

                        LikeStarMsg likeStarMsg = LikeStarMsg.parseMsg(json);
                        if (likeStarMsg == null) {
                            return;
                        }

                        LikeStarMsg.LikeStarContent content = likeStarMsg.getLikeStarContent();
                        if (content == null || content.getKugouId() <= 0L || TextUtils.isEmpty(content.getNickName())) {
                            return;
                        }

                        if (this.isLikeStarDuplicated(likeStarMsg)) {
                            return;
                        }

                        this.addMessage(likeStarMsg);
                    } catch (Exception e) {
                        AppLog.debug("StarChatDelegate", "CMD_LIKE_STAR_MSG parse msg error: " + e.getMessage());
                    }

                    return;
                case 301101:
                    if (TextUtils.isEmpty(json)) {
                        return;
                    }

                    try {
                        JSONObject receiveObj = new JSONObject(json);
                        if (!TextUtils.equals(String.valueOf(receiveObj.getInt("roomid")), roomId)) {
                            return;
                        }

                        JSONObject contentObj = receiveObj.optJSONObject("content");
                        if (contentObj == null) {
                            return;
                        }

                        String actionId = contentObj.optString("actionId");
                        if ("NO_LINKS_PK_VOTES".equals(actionId)) {
                            this.handlePkVotes(json);
                        } else if ("NO_LINKS_PK_END".equals(actionId)) {
                            ArtPkEndMsg artPkEndMsg = this.gson.fromJson(json, ArtPkEndMsg.class);
                            if (artPkEndMsg == null || artPkEndMsg.content == null) {
                                return;
                            }

                            if (NoLinksPkHelper.isCurrentPk(true, artPkEndMsg.content.id)) {
                                if (artPkEndMsg.content.result == 102 || artPkEndMsg.content.result == 101) {
                                    NoLinksPkHelper.log("");
                                    this.addMessage(artPkEndMsg);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    return;
                case 301201:
                    try {
                        StarDiamondMsg msg2 = this.gson.fromJson(json, StarDiamondMsg.class);
                        if (msg2 != null && msg2.content != null && msg2.roomid.equals(roomId) && (msg2.content.msgType == 2 && (msg2.content.popupType == 1 || msg2.content.popupType == 2 || msg2.content.popupType == 3) || msg2.content.msgType == 3)) {
                            this.addMessage(msg2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return;
                case 301206:
                    try {
                        JSONObject contentObj = new JSONObject(json).optJSONObject("content");
                        if (contentObj != null) {
                            AppLog.debug("star_up", "StarChatDelegate: onBackThreadReceiveMessage: content=" + contentObj.toString());
                            int actionId = contentObj.getInt("actionId");
                            if (actionId == 1) {
                                JSONObject data = contentObj.optJSONObject("data");
                                if (data != null) {
                                    int newStarLevel = data.optInt("newStarLevel");
                                    if (newStarLevel < 56) {
                                        return;
                                    }

                                    long roomId3 = JsonUtils.getLong(data, "roomId");
                                    if (!StarLevelUpRecorder.shouldShow(roomId3, newStarLevel)) {
                                        return;
                                    }

                                    boolean isGlobalAnimShow = data.optBoolean("global", true);
                                    if (!isGlobalAnimShow && roomId3 != LiveRoomStateHelper.getRoomId()) {
                                        AppLog.debug("star_up", "StarChatDelegate: onBackThreadReceiveMessage: 非全站动画只在当前直播间展示");
                                        return;
                                    }

                                    RoomRankInfoEvent upEvent = new RoomRankInfoEvent();
                                    upEvent.type = 2;
                                    upEvent.kugouId = JsonUtils.getLong(data, "");
                                    upEvent.nickName = data.optString("fromNickName");
                                    upEvent.logo = data.optString("fromLogo");
                                    upEvent.targetKugouId = JsonUtils.getLong(data, "");
                                    upEvent.targetName = data.optString("toNickName");
                                    upEvent.targetLogo = data.optString("toLogo");
                                    upEvent.roomId = roomId3;
                                    upEvent.level = newStarLevel;
                                    upEvent.global = isGlobalAnimShow;
                                    upEvent.playbackFlag = data.optBoolean("playbackFlag", false);
                                    EventBus.getDefault().post(upEvent);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    return;
                case 301402: {
                    if (TextUtils.isEmpty(json)) {
                        return;
                    }

                    GetOnHourListMsg hourListMsg = JsonUtil.parse(json, GetOnHourListMsg.class);
                    if (hourListMsg != null && hourListMsg.content != null && !StringUtils.isEmpty(hourListMsg.content.nickName)) {
                        if (!hourListMsg.content.isInCountry() && !FAConstant.isOverseasHourListEnabled()) {
                            return;
                        }

                        this.addMessage(hourListMsg);
                        return;
                    }

                    return;
                }
                case 301403:
                case 301412: {
                    AppLog.verboseFormat("receiver socket", "msg = %s", new Object[]{json});
                    if (RushHourHelper.isSchemeRunning(true) && what == 301403) {
                        return;
                    }

                    if (!RushHourHelper.isSchemeRunning(true) && what == 301412) {
                        return;
                    }

                    if (TextUtils.isEmpty(json)) {
                        return;
                    }

                    RushHourListMsg rushListMsg = JsonUtil.parse(json, RushHourListMsg.class);
                    if (rushListMsg != null && rushListMsg.content != null && !StringUtils.isEmpty(rushListMsg.content.nickName)) {
                        if (!rushListMsg.content.isInCountry() && !FAConstant.isOverseasHourListEnabled()) {
                            return;
                        }

                        this.addMessage(rushListMsg);
                        return;
                    }

                    return;
                }
                case 301405:
                case 301413: {
                    AppLog.verboseFormat("receiver socket", "msg = %s", new Object[]{json});
                    boolean isCountry = RushHourHelper.isSchemeRunning(true);
                    if (isCountry && what == 301405) {
                        return;
                    }

                    if (!isCountry && what == 301413) {
                        return;
                    }

                    try {
                        HoursTopRankMsg topRankMsg = this.gson.fromJson(json, HoursTopRankMsg.class);
                        if (topRankMsg != null && topRankMsg.content != null && TextUtils.equals(topRankMsg.roomid.trim(), roomId)) {
                            this.addMessage(topRankMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return;
                }
                case 301503: {
                    if (!FAConstant.isGuildPkEnabled()) {
                        return;
                    }

                    GuildPkMvpMsg mvpMsg = this.gson.fromJson(json, GuildPkMvpMsg.class);
                    if (mvpMsg != null && mvpMsg.content != null && mvpMsg.content.type == 30) {
                        this.addMessage(mvpMsg);
                        StatisticsEvents.onEvent(this.getActivity(), "fx_clanpk_mvp_notice_push");
                    }

                    return;
                }
                case 301608:
                    try {
                        FlowFissionMsg flowMsg = this.gson.fromJson(json, FlowFissionMsg.class);
                        this.addMessage(flowMsg);
                    } catch (Exception e) {
                    }

                    return;
                case 301610:
                    try {
                        if (!FAConstant.isSongTimeMachineEnabled()) {
                            return;
                        }

                        LimitedSongTimeMachineMsg limitedSongTimeMachineMsg = this.gson.fromJson(json, LimitedSongTimeMachineMsg.class);
                        if (limitedSongTimeMachineMsg != null && limitedSongTimeMachineMsg.content != null) {
                            if (SessionState.getKugouId() == limitedSongTimeMachineMsg.content.kugouId) {
                                return;
                            }

                            EnterRoomMsg enter = new EnterRoomMsg();
                            enter.content = new EnterRoomMsg.Content();
                            enter.content.wellcomes = limitedSongTimeMachineMsg.content.chatMsg;
                            enter.roomid = String.valueOf(MobileLiveStaticCache.getRoomIdString());
                            EventBus.getDefault().post(enter);
                        }
                    } catch (Exception e) {
                    }

                    return;
                case 301706:
                    try {
                        if (LiveRoomInOneStaticCache.isWinMsgHidden() || LiveRoomInOneStaticCache.isGameMsgHidden()) {
                            return;
                        }

                        KoiGiftWinMsg giftWinMsg = this.gson.fromJson(json, KoiGiftWinMsg.class);
                        if (giftWinMsg != null && giftWinMsg.content != null && (giftWinMsg.content.rId == LiveRoomInOneStaticCache.getRoomId() || FAConstant.isKoiGiftGlobalEnabled()) && giftWinMsg.isShowInPublicChat() && giftWinMsg.content.winFlag == 1 && giftWinMsg.content.giftInfo != null) {
                            this.addMessage(giftWinMsg);
                        }
                    } catch (Exception e) {
                    }

                    return;
                case 302113: {
                    MobileSystemMsg systemMsg = MobileSystemMsg.parse(msg.cmd, json, null);
                    if (systemMsg != null && !TextUtils.isEmpty(systemMsg.content)) {
                        this.addMessage(systemMsg);
                    }

                    return;
                }
                case 302310: {
                    StarCardGameMsg starCardGameMsg = (new Gson()).fromJson(json, StarCardGameMsg.class);
                    if (starCardGameMsg == null || starCardGameMsg.content == null || TextUtils.isEmpty(starCardGameMsg.content.actionId)) {
                        return;
                    }

                    StarCardGameMsg.Content content = starCardGameMsg.content;
                    switch (content.actionId) {
                        case "ANCHOR_CARD_BATTLE":
                            if (!FAConstant.isStarCardMsgEnabled(3) || !FAConstant.isStarCardMsgEnabled(0) || !FAConstant.isStarCardMsgEnabled(1)) {
                                return;
                            }

                            if (TextUtils.isEmpty(content.msg)) {
                                return;
                            }

                            this.addMessage(starCardGameMsg);
                            break;
                        case "CARD_RARE":
                            if (!FAConstant.isStarCardMsgEnabled(2) || !FAConstant.isStarCardMsgEnabled(3) || !FAConstant.isStarCardMsgEnabled(0) || !FAConstant.isStarCardMsgEnabled(1)) {
                                return;
                            }

                            if (TextUtils.isEmpty(content.msg)) {
                                return;
                            }

                            this.addMessage(starCardGameMsg);
                            break;
                        case "GAME_BOX":
                            if (!FAConstant.isStarCardMsgEnabled(1)) {
                                return;
                            }

                            if (TextUtils.isEmpty(content.msg)) {
                                return;
                            }

                            this.addMessage(starCardGameMsg);
                            break;
                        case "GAME_PROCEEDING":
                            if (!StarCardGameHelper.isGameEnabled(0)) {
                                return;
                            }

                            if (!TextUtils.equals(content.kugouId, String.valueOf(GlobalUser.getKugouId()))) {
                                return;
                            }
                            FloatBallEvent timerFloatballEvent = new FloatBallEvent();
                            timerFloatballEvent.remainSeconds = content.remainSeconds;
                            EventBus.getDefault().post(timerFloatballEvent);
                            break;
                        case "GAME_START":
                            if (!StarCardGameHelper.isGameEnabled(0)) {
                                return;
                            }
                            if (content.users == null || content.users.isEmpty()) {
                                return;
                            }

                            for (StarCardGameMsg.User contentUser : content.users) {
                                if (TextUtils.equals(contentUser.kugouId, String.valueOf(GlobalUser.getKugouId()))) {
                                    final FloatBallEvent timerFloatballEventStart = new FloatBallEvent();
                                    timerFloatballEventStart.remainSeconds = content.remainSeconds;
                                    EventBus.getDefault().post(timerFloatballEventStart);
                                }
                            }
                            break;
                        case "GAME_VOTES":
                            if (!FAConstant.isStarCardMsgEnabled(0) || !FAConstant.isStarCardMsgEnabled(1)) {
                                return;
                            }
                            if (TextUtils.isEmpty(content.msg)) {
                                return;
                            }
                            this.addMessage(starCardGameMsg);
                            break;
                        default:
                            break;
                    }
                    return;
                }
                case 302315:
                    AppLog.debug("", "StarChatDelegate: onBackThreadReceiveMessage: 塔防游戏聊天推送");

                    try {
                        if (FAConstant.isTowerGameEnabled() && !TextUtils.isEmpty(LiveRoomStateHelper.getTowerGameUrl())) {
                            if (TowerGameHelper.isNoticeEnabled() && msg.payload instanceof MonsterSocketMsg) {
                                this.addMessage((MonsterSocketMsg) msg.payload);
                            }
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                case 302316:
                    if (!LiveRoomInOneStaticCache.isGameMsgHidden() && !LiveRoomStateHelper.isGameDisabled()) {
                        try {
                            if (msg.payload instanceof ShooterCriticalBuffMsg) {
                                this.addMessage((ShooterCriticalBuffMsg) msg.payload);
                            }

                            return;
                        } catch (Exception e) {
                            AppLog.error("mossy", "SocketAgreement.CMD_SHOOTER_CRITICAL_BUFF parse failed");
                            return;
                        }
                    }

                    return;
                case 302327:
                    if (!LiveRoomInOneStaticCache.isGameMsgHidden() && !LiveRoomStateHelper.isGameDisabled()) {
                        try {
                            FarmLuckyMsg farmLuckyMsg = (FarmLuckyMsg) this.gson.fromJson(json, new TypeToken<FarmLuckyMsg>() {
                            }.getType());
                            if (farmLuckyMsg == null || farmLuckyMsg.content == null || ListUtils.isEmpty(farmLuckyMsg.content.prizeList)) {
                                AppLog.error("mossy", "=**= null");
                                return;
                            }

                            this.addMessage(farmLuckyMsg);
                        } catch (Exception e) {
                            AppLog.error("mossy", "" + e.getMessage());
                        }

                        return;
                    } else {
                        return;
                    }
                case 302385:
                    if (!ZombieKillerHelper.isEnabled(true)) {
                        return;
                    }

                    try {
                        InviteStarOpenZombieKillerMPChatMsg msg2 = JsonUtil.parse(json, InviteStarOpenZombieKillerMPChatMsg.class);
                        if (msg2 != null && msg2.roomid.equals(roomId)) {
                            InviteStarOpenZombieKillerMPChatMsg.Content content = msg2.getContent();
                            if (content != null && content.getStarKuoguId() == LiveRoomStateHelper.getStarKugouId()) {
                                this.addMessage(msg2);
                                ZombieKillerStatistics.onEvent(this.getContext(), "fx_game_jiangshi_entrance_message_show");
                            }
                        }
                    } catch (Exception e) {
                    }

                    return;
                case 302387:
                    try {
                        if (JadeDataManager.INSTANCE.isAvailable()) {
                            JadeUserReqIdentifyPushData jadeUserReqIdentifyPushData = this.gson.fromJson(json, JadeUserReqIdentifyPushData.class);
                            if (jadeUserReqIdentifyPushData != null) {
                                this.addMessage(jadeUserReqIdentifyPushData);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return;
                case 302388:
                    try {
                        if (JadeDataManager.INSTANCE.isAvailable()) {
                            JadePreciousItemNotificationPushData pushData = this.gson.fromJson(json, JadePreciousItemNotificationPushData.class);
                            if (pushData != null) {
                                this.addMessage(pushData);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return;
                case 302403: {
                    SongVoteMsg songVoteMsg = this.gson.fromJson(json, SongVoteMsg.class);
                    this.addMessage(songVoteMsg);
                    return;
                }
                case 302706: {
                    if (!FAConstant.isGameVideoMsgEnabled()) {
                        return;
                    }

                    GameVideoSystemMsg gameVideoSystemMsg = null;
                    if (msg.payload instanceof GameVideoSystemMsg) {
                        gameVideoSystemMsg = (GameVideoSystemMsg) msg.payload;
                    } else if (!TextUtils.isEmpty(msg.body)) {
                        gameVideoSystemMsg = JsonUtils.fromJson(msg.body, GameVideoSystemMsg.class);
                    }

                    if (gameVideoSystemMsg == null) {
                        return;
                    }

                    if (gameVideoSystemMsg.content.getRole() == 2) {
                        gameVideoSystemMsg.cmd = 302706;
                        this.addMessage(gameVideoSystemMsg);
                    }

                    return;
                }
                case 302710:
                    try {
                        GameRaceNotifyChatMsg gameRaceNotifyChatMsg = this.gson.fromJson(json, GameRaceNotifyChatMsg.class);
                        if (gameRaceNotifyChatMsg != null && gameRaceNotifyChatMsg.getContent() != null && gameRaceNotifyChatMsg.getContent().isCanShow()) {
                            this.addMessage(gameRaceNotifyChatMsg);
                            GameRaceProtocolManager.reportRaceNotify(gameRaceNotifyChatMsg.getContent(), null);
                            GameRaceStatistics.onEvent(this.getContext(), "fx_game_saisi_room_message_show", gameRaceNotifyChatMsg.getContent());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return;
                case 303008:
                    if (!LiveRoomStateHelper.isPacketDisabled() && !LiveRoomStateHelper.isPacketHidden() && !LiveRoomInOneStaticCache.isPacketMsgHidden()) {
                        FansPackageChatEntity fansPackageChatEntity = this.gson.fromJson(json, FansPackageChatEntity.class);
                        this.addMessage(fansPackageChatEntity);
                    }

                    return;
                case 303009:
                    if (!LiveRoomStateHelper.isPacketDisabled() && !LiveRoomStateHelper.isPacketHidden() && !LiveRoomInOneStaticCache.isPacketMsgHidden()) {
                        TeamPacketOpenMsg teamPacketOpenMsg = this.gson.fromJson(json, TeamPacketOpenMsg.class);
                        this.addMessage(teamPacketOpenMsg);
                    }

                    return;
                case 303401: {
                    if (TextUtils.isEmpty(json)) {
                        return;
                    }

                    AutoGuessChatMsg autoGuessChatMsg = JsonUtils.fromJson(json, AutoGuessChatMsg.class);
                    if (autoGuessChatMsg == null || !autoGuessChatMsg.isCanShow() || !autoGuessChatMsg.roomid.equals(roomId)) {
                        return;
                    }

                    this.addMessage(autoGuessChatMsg);
                    StatisticsEvents.onEvent(this.getContext(), "", "", String.valueOf(MobileLiveStaticCache.getStarKugouId()));
                    return;
                }
                case 303420:
                    if (!ZombieKillerNotifyLimiter.canShowNotify()) {
                        return;
                    }

                    ZombieKillerNotifyLimiter.recordShown(this.getContext());
                    if (!ZombieKillerHelper.isEnabled(true)) {
                        return;
                    }

                    if (!ClickThrottle.tryAcquire()) {
                        return;
                    }

                    try {
                        MPGameProgressChatMsg msg2 = JsonUtil.parse(json, MPGameProgressChatMsg.class);
                        if (msg2 != null && msg2.roomid.equals(roomId) && msg2.content != null && msg2.content.isCanShow()) {
                            this.rankMsgHelper.push(msg2);
                            ZombieKillerStatistics.onEvent(this.getContext(), "fx_game_jiangshi_message_show", msg2.content);
                        }
                    } catch (Exception e) {
                    }

                    return;
                case 303701: {
                    MobileSystemMsg systemMsg = new MobileSystemMsg();
                    if (systemMsg.roomid == null) {
                        systemMsg.roomid = "" + msg.roomId;
                    }

                    systemMsg.cmd = msg.cmd;

                    try {
                        JSONObject subObj = new JSONObject(msg.body);
                        JSONObject contentObj = subObj.getJSONObject("content");
                        systemMsg.content = contentObj.optString("content");
                    } catch (JSONException e) {
                    }

                    if (!TextUtils.isEmpty(systemMsg.content)) {
                        this.addMessage(systemMsg);
                    }

                    return;
                }
                case 304308:
                    try {
                        JSONObject contentObj = new JSONObject(msg.body);
                        JSONObject subObj = contentObj.optJSONObject("content");
                        if (subObj != null) {
                            GroupChatInviteEntity groupChatInviteEntity = new GroupChatInviteEntity();
                            groupChatInviteEntity.setGroupId(Long.parseLong(subObj.optString("groupId")));
                            groupChatInviteEntity.setGroupName(subObj.optString("groupName"));
                            groupChatInviteEntity.setLogo(subObj.optString("logo"));
                            groupChatInviteEntity.setTitle(subObj.optString("title"));
                            this.addMessage(groupChatInviteEntity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return;
                case 304309:
                    try {
                        if (LittleStarFeatures.INSTANCE.isStarGiftEnable() && !TextUtils.isEmpty(msg.body)) {
                            LittleStarGiftSocketEntity giftEntity = JsonUtils.fromJson(msg.body, LittleStarGiftSocketEntity.class);
                            if (giftEntity != null && giftEntity.content != null && giftEntity.content.giftNum > 0L && (!GlobalUser.isLoggedIn() || giftEntity.content.kugouId != GlobalUser.getKugouId())) {
                                LittleStarPublicEntity.Content content = new LittleStarPublicEntity.Content(giftEntity.content.nickName, (int) giftEntity.content.giftNum, false);
                                LittleStarPublicEntity entity = new LittleStarPublicEntity(content);
                                if (ChatAreaConfig.isFollowQueueEnabled()) {
                                    MobileFollowMsg message = new MobileFollowMsg();
                                    message.littleStarPublicMsg = entity;
                                    this.enqueueFollowMsg(message);
                                } else {
                                    this.addMessage(entity);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }

                    return;
                case 304406:
                    if (!LiveRoomInOneStaticCache.isKucyRoom()) {
                        return;
                    }

                    try {
                        KucySparkInfoMsg msg2 = (KucySparkInfoMsg) this.gson.fromJson(json, new TypeToken<KucySparkInfoMsg>() {
                        }.getType());
                        if (msg2 != null && msg2.content != null) {
                            this.addMessage(msg2);
                        } else {
                            AppLog.error("mossy", "=**= null");
                        }

                        if (msg2.content != null) {
                            EventBus.getDefault().post(new SparkNumEvent(msg2.content.sparkNum));
                        }
                    } catch (Exception e) {
                        AppLog.error("mossy", "" + e.getMessage());
                    }

                    return;
                case 304413:
                case 304414:
                    if (!LiveRoomInOneStaticCache.isKucyRoom()) {
                        return;
                    }

                    if (!FAConstant.isKucyMarinesEnabled()) {
                        return;
                    }

                    try {
                        KucyMarinesOpenMsg kucyMarinesOpenMsg = this.gson.fromJson(json, KucyMarinesOpenMsg.class);
                        if (kucyMarinesOpenMsg != null && kucyMarinesOpenMsg.content != null) {
                            this.addMessage(kucyMarinesOpenMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return;
                case 304803: {
                    FloatBottleEnterEntity bottleEnter = this.gson.fromJson(json, FloatBottleEnterEntity.class);
                    if (bottleEnter != null && bottleEnter.content != null) {
                        this.addMessage(bottleEnter);
                    }

                    return;
                }
                case 305303:
                    try {
                        if (TextUtils.isEmpty(json)) {
                            return;
                        }

                        if (!MobileLiveStaticCache.isSelfPortraitEnabled()) {
                            return;
                        }

                        if (!MobileLiveStaticCache.isSelfPortraitOpen()) {
                            return;
                        }

                        SelfPortraitMsg selfPortraitMsg = JsonUtil.parse(json, SelfPortraitMsg.class);
                        if (selfPortraitMsg != null && selfPortraitMsg.getContent() != null) {
                            this.addMessage(selfPortraitMsg);
                        }
                    } catch (Exception e) {
                    }

                    return;
                case 305701:
                    try {
                        ExternalGiftMsg msg2 = this.gson.fromJson(json, ExternalGiftMsg.class);
                        if (msg2 != null) {
                            this.addMessage(msg2);
                        }
                    } catch (Exception e) {
                    }

                    return;
                case 305702: {
                    ExternalSocketMsg externalSocketMsg;
                    if (msg.body != null) {
                        externalSocketMsg = this.gson.fromJson(json, ExternalSocketMsg.class);
                        AppLog.debug("external - chat", "external chatmsg:" + json);
                    } else {
                        if (!(msg.payload instanceof ExternalSocketMsg)) {
                            return;
                        }

                        externalSocketMsg = (ExternalSocketMsg) msg.payload;
                    }

                    if (externalSocketMsg == null) {
                        return;
                    } else if (externalSocketMsg.getContent() == null) {
                        return;
                    } else {
                        if (externalSocketMsg.roomid.trim().equals(roomId)) {
                            this.addMessage(externalSocketMsg);
                        }

                        return;
                    }
                }
                case 305904:
                    try {
                        if (FAConstant.isInteractPrizeEnabled()) {
                            InteractBigPrizePushData bigPrizePushData = this.gson.fromJson(json, InteractBigPrizePushData.class);
                            if (bigPrizePushData != null && bigPrizePushData.getContent() != null && !InteractProtocolCache.instance.isRuleAllowed(bigPrizePushData.getContent().getRuleId())) {
                                this.addMessage(bigPrizePushData);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return;
                case 305907:
                    try {
                        if (FAConstant.isInteractPrizeEnabled()) {
                            InteractNormalPrizePushData normalPrizePushData = this.gson.fromJson(json, InteractNormalPrizePushData.class);
                            if (normalPrizePushData != null && normalPrizePushData.getContent() != null && !InteractProtocolCache.instance.isRuleAllowed(normalPrizePushData.getContent().getRuleId())) {
                                this.addMessage(normalPrizePushData);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return;
                case 306001:
                    try {
                        if (DrumGameRepository.INSTANCE.isAvailable()) {
                            DrumGameStatusMsg drumGameStatusMsg = null;
                            if (!TextUtils.isEmpty(msg.body)) {
                                drumGameStatusMsg = JsonUtils.fromJson(msg.body, DrumGameStatusMsg.class);
                            }

                            if (drumGameStatusMsg != null && drumGameStatusMsg.getContent() != null && (drumGameStatusMsg.getContent().getType() == 10006 || drumGameStatusMsg.getContent().getType() == 10007)) {
                                this.addMessage(drumGameStatusMsg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return;
                case 400301:
                case 400302:
                case 400303:
                    try {
                        if (msg.payload instanceof CommonChatContentMsg) {
                            this.addMessage((CommonChatContentMsg) msg.payload);
                        } else {
                            CommonChatContentEntity commonChatContentEntity = JsonUtils.fromJson(msg.body, CommonChatContentEntity.class);
                            if (commonChatContentEntity != null && commonChatContentEntity.content != null) {
                                this.addMessage(commonChatContentEntity.content);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return;
                case 400305: {
                    if (!FAConstant.isSourceTagEnabled()) {
                        return;
                    }

                    if (!MobileLiveStaticCache.isExternalLive()) {
                        return;
                    }

                    MobileChatMsg chatMsgx;
                    if (msg.body != null) {
                        chatMsgx = this.gson.fromJson(json, MobileChatMsg.class);
                        AppLog.debug("chat", "mobilechatmsg:" + json);
                    } else {
                        if (!(msg.payload instanceof MobileChatMsg)) {
                            return;
                        }

                        chatMsgx = (MobileChatMsg) msg.payload;
                    }

                    if (chatMsgx == null) {
                        return;
                    } else {
                        if (chatMsgx.source != null && chatMsgx.source.showTags()) {
                            this.addMessage(chatMsgx);
                        }

                        return;
                    }
                }
                case 400306: {
                    if (!FAConstant.isSourceTagEnabled()) {
                        return;
                    }

                    if (!MobileLiveStaticCache.isExternalLive()) {
                        return;
                    }

                    GiftSendMsg giftSendMsg;
                    if (msg.body != null) {
                        giftSendMsg = this.gson.fromJson(json, GiftSendMsg.class);
                    } else {
                        if (!(msg.payload instanceof GiftSendMsg)) {
                            return;
                        }

                        giftSendMsg = (GiftSendMsg) msg.payload;
                    }

                    if (giftSendMsg != null && giftSendMsg.content != null) {
                        MobileSendGiftChatMsg sendGiftChatMsg = new MobileSendGiftChatMsg();
                        sendGiftChatMsg.senderName = giftSendMsg.content.sendername;
                        sendGiftChatMsg.receiverName = giftSendMsg.content.receivername;
                        sendGiftChatMsg.giftNum = giftSendMsg.content.num;
                        sendGiftChatMsg.combo = giftSendMsg.content.giftid;
                        sendGiftChatMsg.giftName = giftSendMsg.content.giftname;
                        sendGiftChatMsg.senderkugouid = "" + giftSendMsg.content.senderkgid;
                        sendGiftChatMsg.specialType = giftSendMsg.content.specialType;
                        String image;
                        if (giftSendMsg.content.mobileImage.isEmpty()) {
                            image = giftSendMsg.content.image;
                        } else {
                            image = giftSendMsg.content.mobileImage;
                        }

                        if (image.contains("{size}")) {
                            image = image.replace("{size}", String.valueOf(64));
                        }

                        sendGiftChatMsg.giftImageUrl = image;
                        sendGiftChatMsg.isWeekGalleryGift = false;
                        sendGiftChatMsg.giftId = giftSendMsg.content.giftid;
                        if (giftSendMsg.source != null && giftSendMsg.source.showTags()) {
                            sendGiftChatMsg.source = giftSendMsg.source;
                            this.addMessage(sendGiftChatMsg);
                        }

                        return;
                    }

                    return;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 判断是否点赞重复
     */
    private boolean isLikeStarDuplicated(LikeStarMsg msg) {
        if (chatRecyclerView != null && chatAdapter != null && msg != null && msg.getLikeStarContent() != null) {
            RecyclerView.LayoutManager layoutManager = chatRecyclerView.getLayoutManager();
            if (!(layoutManager instanceof LinearLayoutManager)) {
                return false;
            }

            LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
            List<MobileSocketEntity> messageList = chatAdapter.getMessages();
            if (CollectionUtils.isEmpty(messageList)) {
                return false;
            }

            int totalCount = messageList.size();
            int firstVisible = linearLayoutManager.findFirstVisibleItemPosition();

            if (firstVisible < 0 || firstVisible >= totalCount) {
                return false;
            }

            int lastVisible = linearLayoutManager.findLastVisibleItemPosition();
            if (lastVisible < 0 || lastVisible >= totalCount || lastVisible < firstVisible) {
                return false;
            }

            int foot = totalCount - 1 - lastVisible;
            if (foot > 0) {
                firstVisible += foot;
                lastVisible += foot;
            }

            long targetKugouId = msg.getLikeStarContent().getKugouId();
            for (int i = firstVisible; i <= lastVisible; i++) {
                MobileSocketEntity entity = messageList.get(i);
                if (entity instanceof LikeStarMsg) {
                    LikeStarMsg existStarMsg = (LikeStarMsg)entity;
                    LikeStarMsg.LikeStarContent existStarContent = existStarMsg.getLikeStarContent();
                    if (existStarContent != null && existStarContent.getKugouId() == targetKugouId) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 把唱歌消息（12005）转交给宿主处理
     */
    private void handleSongSing(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            SongSingMsg singMsg = new Gson().fromJson(json, SongSingMsg.class);
            if (singMsg == null || singMsg.content == null) {
                return;
            }
            Message message = new Message();
            message.what = 12005;
            message.obj = singMsg;
            sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PK 投票消息，满足条件时加入聊天区
     */
    private void handlePkVotes(String json) {
        MobilePKActionMsg msg = ArtPkMessageParser.parse(json);
        if (msg == null || msg.content == null) {
            return;
        }

        MobilePKActionMsg.Content content = msg.content;
        if ("NO_LINKS_PK_VOTES".equals(content.actionId)) {
            NoLinksPkHelper.log("NO_LINKS_PK_VOTES");
            if (!NoLinksPkHelper.isCurrentPk(true, content.id) || !content.showInMsg) {
                NoLinksPkHelper.log("NO_LINKS_PK_VOTES：不展示非连麦送礼投票聊天消息");
                return;
            }
        } else {
            // 小于1000不插入消息区
            if (content.coin < 1000 && content.addVotesType != 1) {
                return;
            }
        }

        if (content.addVotesType == 0) {
            return;
        }
        addMessage(msg);
    }

    private MobileGameBoxMsg parseGameBoxMsg(JSONObject subObj, JSONObject obj) throws JSONException {
        MobileGameBoxMsg msg = new MobileGameBoxMsg();
        msg.cmd = 613;
        msg.receiverid = subObj.optString("recieveId");
        msg.senderid = subObj.optString("senderid");
        msg.roomid = subObj.optString("roomid");
        msg.time = subObj.optLong("time");
        msg.recieveId = obj.optLong("recieveId");
        msg.sendername = obj.optString("sendername");
        msg.num = obj.optInt("num");
        msg.userId = JsonUtils.getLong(obj, "userId");
        msg.recieveName = obj.optString("recieveName");
        msg.richLevel = obj.optInt("richLevel");
        msg.recieveRichLevel = obj.optInt("recieveRichLevel");
        msg.coin = obj.optInt("coin");
        msg.isContinuous = obj.optInt("isContinuous");
        List<MobileGameBoxMsg.Prize> list = new ArrayList<>();
        JSONObject prizeList = obj.getJSONObject("prizeList");
        if (prizeList != null) {
            Iterator<String> iterator = prizeList.keys();
            while (iterator.hasNext()) {
                JSONObject prize = prizeList.getJSONObject(iterator.next());
                if (prize != null) {
                    MobileGameBoxMsg.Prize p = new MobileGameBoxMsg.Prize();
                    p.id = prize.optInt("");
                    p.cost = prize.optInt("cost");
                    p.num = prize.optInt("num");
                    p.name = prize.optString("name");
                    p.image = prize.optString("image");
                    p.big = prize.optString("");
                    list.add(p);
                }
            }
        }
        msg.prizeList = list;
        return msg;
    }

    private MobileShakeMsg parseShakeMsg(JSONObject obj) throws JSONException {
        MobileShakeMsg msg = new Gson().fromJson(obj.getString("content"), MobileShakeMsg.class);
        msg.cmd = 613;
        msg.receiverid = obj.optString("recieveId");
        msg.senderid = obj.optString("senderid");
        msg.roomid = obj.optString("roomid");
        msg.time = JsonUtils.getLong(obj, "time");
        msg.ext = obj.optString("");
        msg.extObject = ExtInfo.fromUrlEncoded(msg.ext);
        return msg;
    }

    private void slideChatView(boolean isShow) {
        if (isShow) {
            if (this.chatRecyclerView.getVisibility() == View.VISIBLE) {
                return;
            } else {
                if (this.slideInAnimation == null) {
                    this.slideInAnimation = new TranslateAnimation(0.0F, 0.0F, (float) this.chatRecyclerView.getMeasuredHeight(), 0.0F);
                    this.slideInAnimation.setDuration(500L);
                    this.slideInAnimation.setFillAfter(true);
                    this.slideInAnimation.setAnimationListener(new AnimUtils.SimpleAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
                }

                this.chatRecyclerView.setVisibility(View.VISIBLE);
                this.chatRecyclerView.startAnimation(this.slideInAnimation);
            }
        } else {
            if (this.chatRecyclerView.getVisibility() == View.GONE) {
                return;
            } else {
                if (this.slideOutAnimation == null) {
                    this.slideOutAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, (float) this.chatRecyclerView.getMeasuredHeight());
                    this.slideOutAnimation.setDuration(500L);
                    this.slideOutAnimation.setFillAfter(true);
                    this.slideOutAnimation.setAnimationListener(new AnimUtils.SimpleAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            super.onAnimationEnd(animation);
                            chatRecyclerView.setVisibility(View.GONE);
                        }
                    });
                }

                this.chatRecyclerView.startAnimation(this.slideOutAnimation);
            }
        }

    }

    public void setChatVisible(boolean isVisible) {
        this.slideChatView(isVisible);
    }

    /** The studio left the screen: messages keep coming in but the list is not redrawn. */
    public void pauseDisplay() {
        this.isScreenShown = false;
    }

    /** The studio is on screen again: the list catches up with the messages that came meanwhile. */
    public void resumeDisplay() {
        this.isScreenShown = true;
        if (this.chatAdapter != null) {
            this.chatAdapter.notifyDataSetChanged();
            if (!this.userScrolledAway && this.chatRecyclerView != null) {
                this.chatRecyclerView.scrollToPosition(this.chatAdapter.getItemCount() - 1);
            }
        }
    }

    @Override
    public void onEntityClick(MobileSocketEntity entity) {
        if (entity == null) {
            return;
        }

        if (entity instanceof MobileChatMsg) {
            this.showChatUser((MobileChatMsg) entity);
        } else if (entity instanceof MobileShareMsg) {
            this.showShareUser((MobileShareMsg) entity);
        } else if (entity instanceof MobileLiveActChatMsg) {
            this.showLiveActUser((MobileLiveActChatMsg) entity);
        } else if (entity instanceof MobileFollowMsg) {
            this.showFollowUser((MobileFollowMsg) entity);
        } else if (entity instanceof MobileClipDollMsg) {
            this.showClipDollUser((MobileClipDollMsg) entity);
        } else if (entity instanceof WannaListenMsg) {
            this.showWannaListenUser((WannaListenMsg) entity);
        } else if (entity instanceof SongVoteMsg) {
            this.showSongVoteUser((SongVoteMsg) entity);
        } else if (entity instanceof LocalGameChatMessage) {
            this.showLocalGameUser((LocalGameChatMessage) entity);
        } else {
            this.showDefaultUser(entity);
        }
    }

    @Override
    public void onExternalMsg(ExternalSocketMsg msg) {
        if (msg != null && msg.getContent() != null) {
            MobileViewerEntity entity = new MobileViewerEntity();
            entity.userId = msg.getContent().getUserId();
            entity.richLevel = msg.getContent().getRichLevel();
            entity.nickName = msg.getContent().getNickname();
            this.sendMessage(createMessageWithObject(205449, entity));
        }
    }

    private void showClipDollUser(MobileClipDollMsg msg) {
        MobileViewerEntity entity = new MobileViewerEntity();
        entity.kugouId = msg.content.kugouId;

        long userId = 0;
        try {
            userId = Long.parseLong(msg.content.userId);
        } catch (Exception e) {
            userId = 0;
        }
        entity.userId = userId;

        entity.richLevel = msg.content.richLevel;
        entity.nickName = msg.content.receiverName;
        MobileExt ext = MobileExt.parse(msg.ext);
        if (ext != null) {
            entity.isAdmin = ext.isAdmin() ? 1 : 0;
            entity.userLogo = ext.getUserLogo();
        }

        this.sendMessage(createMessageWithObject(700, entity));
    }

    private void showDefaultUser(MobileSocketEntity msg) {
        MobileViewerEntity entity = new MobileViewerEntity();
        entity.kugouId = NumberFormatUtils.parseLong(msg.senderkugouid);
        entity.userId = NumberFormatUtils.parseLong(msg.senderid);
        MobileExt ext;
        if (msg.extByteString != null) {
            ext = MobileExt.parse(msg.extByteString);
        } else {
            ext = MobileExt.parse(msg.ext);
        }

        if (ext != null) {
            entity.isAdmin = ext.isAdmin() ? 1 : 0;
            entity.userLogo = ext.getUserLogo();
        }

        this.sendMessage(createMessageWithObject(700, entity));
    }

    private void showLiveActUser(MobileLiveActChatMsg msg) {
        MobileViewerEntity entity = new MobileViewerEntity();
        entity.kugouId = msg.content.kugouId;
        entity.userId = msg.content.userId;
        entity.richLevel = msg.content.richLevel;
        entity.nickName = msg.content.nickName;
        MobileExt ext = MobileExt.parse(msg.ext);
        if (ext != null) {
            entity.isAdmin = ext.isAdmin() ? 1 : 0;
            entity.userLogo = ext.getUserLogo();
        }

        this.sendMessage(createMessageWithObject(700, entity));
    }

    private void showChatUser(MobileChatMsg msg) {
        if (msg != null) {
            MobileViewerEntity entity = new MobileViewerEntity();
            entity.userId = msg.content.senderid;
            entity.kugouId = msg.content.senderkugouid;
            entity.richLevel = msg.content.senderrichlevel;
            entity.nickName = msg.content.sendername;
            entity.isFromOther = msg.isFromOther;
            MobileExt ext;
            if (msg.extByteString != null) {
                ext = MobileExt.parse(msg.extByteString);
            } else {
                ext = MobileExt.parse(msg.ext);
            }

            if (ext != null) {
                entity.isAdmin = ext.isAdmin() ? 1 : 0;
                entity.userLogo = ext.getUserLogo();
            }

            if (msg.sinfo != null && StarDiamondHelper.isMysticHidden(msg.sinfo.svip, msg.sinfo.svipl, msg.sinfo.ck)) {
                if (!TextUtils.isEmpty(msg.content.mac) && msg.content.mac.equals(HashUtils.hash(String.valueOf(SessionState.getKugouId())))) {
                    return;
                }

                if (!TextUtils.isEmpty(msg.sinfo.ckid)) {
                    entity.ckid = msg.sinfo.ckid;
                    entity.ckimg = msg.sinfo.ckimg;
                    this.sendMessage(createMessageWithObject(701001, entity));
                } else {
                    FxToast.showTip(this.getContext(), "", 1);
                }
            } else {
                this.sendMessage(createMessageWithObject(700, entity));
            }

            StatisticsEvents.onEvent(this.getActivity(), "fx3_star_live_chat_show_user_card");
        }
    }

    private void showSongVoteUser(SongVoteMsg msg) {
        if (msg != null && msg.content != null) {
            MobileViewerEntity entity = new MobileViewerEntity();
            entity.userId = msg.content.voterUid;
            entity.kugouId = msg.content.voterKid;
            entity.richLevel = msg.content.voterRichLevel;
            entity.nickName = msg.content.voterName;
            MobileExt ext = MobileExt.parse(msg.ext);
            if (ext != null) {
                entity.isAdmin = ext.isAdmin() ? 1 : 0;
                entity.userLogo = ext.getUserLogo();
            }

            if (msg.sinfo != null && StarDiamondHelper.isMysticHidden(msg.sinfo.svip, msg.sinfo.svipl, msg.sinfo.ck)) {
                if (!TextUtils.isEmpty(msg.sinfo.ckid)) {
                    entity.ckid = msg.sinfo.ckid;
                    entity.ckimg = msg.sinfo.ckimg;
                    this.sendMessage(createMessageWithObject(701001, entity));
                } else {
                    FxToast.showTip(this.getContext(), "", 1);
                }
            } else {
                this.sendMessage(createMessageWithObject(700, entity));
            }

            StatisticsEvents.onEvent(this.getActivity(), "fx3_star_live_chat_show_user_card");
        }
    }

    private void showLocalGameUser(LocalGameChatMessage msg) {
        if (msg != null && msg.content != null) {
            MobileViewerEntity entity = new MobileViewerEntity();
            entity.userId = msg.content.userId;
            entity.kugouId = msg.content.kugouId;
            this.sendMessage(createMessageWithObject(700, entity));
            StatisticsEvents.onEvent(this.getActivity(), "fx3_star_live_chat_show_user_card");
        }
    }

    private void showWannaListenUser(WannaListenMsg msg) {
        if (msg != null) {
            MobileViewerEntity entity = new MobileViewerEntity();
            entity.userId = Long.valueOf(msg.senderid);
            entity.kugouId = Long.valueOf(msg.senderkugouid);
            entity.richLevel = msg.content.richLevel;
            entity.nickName = msg.content.nickName;
            MobileExt ext = MobileExt.parse(msg.ext);
            if (ext != null) {
                entity.isAdmin = ext.isAdmin() ? 1 : 0;
                entity.userLogo = ext.getUserLogo();
            }

            if (msg.sinfo != null && StarDiamondHelper.isMysticHidden(msg.sinfo.svip, msg.sinfo.svipl, msg.sinfo.ck)) {
                if (!TextUtils.isEmpty(msg.sinfo.ckid)) {
                    entity.ckid = msg.sinfo.ckid;
                    entity.ckimg = msg.sinfo.ckimg;
                    this.sendMessage(createMessageWithObject(701001, entity));
                } else {
                    FxToast.showTip(this.getContext(), "", 1);
                }
            } else {
                this.sendMessage(createMessageWithObject(700, entity));
            }

            StatisticsEvents.onEvent(this.getActivity(), "fx3_star_live_chat_show_user_card");
        }
    }

    private void showFollowUser(MobileFollowMsg msg) {
        if (msg != null) {
            MobileViewerEntity entity = new MobileViewerEntity();
            if (msg.content != null) {
                entity.userId = msg.content.userId;
                entity.kugouId = msg.content.userKugouId;
                entity.richLevel = msg.content.richLevel;
                entity.nickName = msg.content.nickName;
                MobileExt ext = MobileExt.parse(msg.ext);
                if (ext != null) {
                    entity.isAdmin = ext.isAdmin() ? 1 : 0;
                    entity.userLogo = ext.getUserLogo();
                }

                this.sendMessage(createMessageWithObject(700, entity));
            } else if (msg.enterRoomMsg != null && msg.enterRoomMsg.content != null) {
                if (msg.enterRoomMsg.content.userid == SessionState.getUserId()) {
                    return;
                }

                BiStatistics.onEvent(this.getActivity(), "fx3_click_enter_room_tip");
                MobileViewerEntity entity2 = new MobileViewerEntity();
                entity2.userId = msg.enterRoomMsg.content.userid;
                entity2.richLevel = msg.enterRoomMsg.content.richlevel;
                entity2.nickName = msg.enterRoomMsg.content.nickname;
                if (msg.enterRoomMsg.isFromExternal == 1) {
                    this.sendMessage(createMessageWithObject(205449, entity2));
                } else {
                    this.sendMessage(createMessageWithObject(700, entity2));
                }
            }

        }
    }

    private void showShareUser(MobileShareMsg msg) {
        if (msg != null) {
            MobileShareMsg.Content shareMsg = msg.content;
            if (shareMsg != null) {
                MobileViewerEntity entity = new MobileViewerEntity();
                entity.kugouId = shareMsg.inviterKugouId;
                entity.userId = shareMsg.inviterUserId;
                entity.nickName = shareMsg.inviterName;
                this.sendMessage(createMessageWithObject(700, entity));
            }
        }
    }

    @Override
    public void onEntityAction2(MobileSocketEntity msg) {
        if (msg != null) {
            MobileChatMsg chatMsg = null;
            if (msg instanceof MobileChatMsg) {
                chatMsg = (MobileChatMsg) msg;
            }

            if (chatMsg == null) {
                return;
            }

            MobileViewerEntity entity = new MobileViewerEntity();
            entity.userId = chatMsg.content.receiverid;
            entity.kugouId = chatMsg.content.receiverkugouid;
            entity.isFromOther = chatMsg.isFromOther;
            this.sendMessage(createMessageWithObject(700, entity));
        }
    }

    @Override
    public void onEntityAction(MobileSocketEntity msg) {
        if (msg != null) {
            MobileViewerEntity entity = new MobileViewerEntity();
            long userId = 0L;

            try {
                userId = Long.parseLong(msg.receiverid);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            long kugouId = 0L;

            try {
                kugouId = Long.parseLong(msg.receiverkugouid);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            entity.userId = userId;
            entity.kugouId = kugouId;
            this.sendMessage(createMessageWithObject(700, entity));
        }
    }

    @Override
    public boolean onMsgLongClick(MobileSocketEntity msg) {
        if (msg == null) {
            return false;
        } else {
            if (msg instanceof MobileChatMsg) {
                MobileChatMsg chatMsg = (MobileChatMsg) msg;
                MobileChatMsg.Content content = chatMsg.content;
                if (content != null) {
                    MobileViewerEntity entity = new MobileViewerEntity();
                    entity.kugouId = content.senderkugouid;
                    entity.userId = content.senderid;
                    entity.nickName = content.sendername;
                    entity.richLevel = content.senderrichlevel;
                    entity.from = 2;
                    entity.fromUserCard = true;
                    if (chatMsg.sinfo != null && StarDiamondHelper.isMysticHidden(chatMsg.sinfo.svip, chatMsg.sinfo.svipl, chatMsg.sinfo.ck)) {
                        return false;
                    } else {
                        this.sendMessage(createMessageWithObject(36, entity));
                        return true;
                    }
                }
            }

            return false;
        }
    }

    @Override
    public void onEventMainThread(RefreshEvent event) {
        this.followRemindHelper.schedule(LiveRoomState.getRoomId(), 1, false);
    }

    public void onEventMainThread(HeadlinePair headlinePair) {
        if (!this.isActivityUnavailable() && headlinePair != null && this.alive && headlinePair.second != null) {
            HeadlineMsg msg = new HeadlineMsg(headlinePair.first, headlinePair.second);
            this.addMessage(msg);
        }
    }

    public void onEventMainThread(InteractiveGiftMsg msg) {
        if (!this.isActivityUnavailable() && msg != null && msg.content != null) {
            Map<String, String> p = new HashMap<>();
            p.put("", String.valueOf(LiveRoomInOneStaticCache.getStarUserId()));
            p.put("", "" + MobileLiveStaticCache.getRoomIdString());
            StatisticsEvents.onEvent(this.activity, FAStatisticsKey.fx_resultmessage_foodiesgame_show.getKey(), p);
            this.addMessage(msg);
        }
    }

    public void onEventMainThread(LocalGameChatMsgEvent event) {
        if (event != null && event.getData() != null) {
            this.addMessage(LocalGameChatMessage.create(event.getData()));
        }
    }

    @Override
    public void onResult2(MobileSocketEntity obj) {
        if (obj instanceof MobileSysFollowMsg) {
            StatisticsEvents.onEvent(this.activity, "fx3_chat_guide_follow_btn_click_follow", LiveRoomState.getKugouId() + "#" + CurrentLiveRoom.getEnterSource());
            if (SessionState.isLoggedIn()) {
                if (LiveRoomState.isFollowed()) {
                    return;
                }

                StatisticsEvents.onEvent(this.activity, "fx3_chat_follow_remind_click");
                FollowHelper.follow(this.activity, LiveRoomState.getKugouId(), true);
            } else {
                AppFacade.startLogin(this.activity);
            }
        } else if (obj instanceof MobileSongSheetGiftMsg) {
            Message msg = new Message();
            msg.what = 22;
            MobileSongSheetGiftMsg gift = (MobileSongSheetGiftMsg) obj;
            msg.obj = gift.content.getSongHash();
            this.sendMessage(msg);
        } else if (obj instanceof MobileChatGuideMsg) {
            MobileChatGuideMsg guideMsg = (MobileChatGuideMsg) obj;
            if (guideMsg.getContent().noticeType == 2) {
                if (LiveRoomState.isSelfLive()) {
                    return;
                }

                this.chatAdapter.getMessages().remove(guideMsg.getPosition());
                this.chatAdapter.notifyDataSetChanged();
                StatisticsEvents.onEvent(this.activity, "fx3_chat_share_remind_click");
                this.sendMessage(createMessageWithObject(300, Boolean.valueOf(true)));
            } else if (guideMsg.getContent().noticeType == 3) {
                if (LiveRoomState.isSelfLive()) {
                    return;
                }

                if (SessionState.isLoggedIn()) {
                    this.chatAdapter.getMessages().remove(guideMsg.getPosition());
                    this.chatAdapter.notifyDataSetChanged();
                    StatisticsEvents.onEvent(this.activity, "fx3_chat_sendGift_remind_click");
                    this.sendMessage(createMessage(400));
                } else {
                    AppFacade.startLogin(this.activity);
                }
            } else if (guideMsg.getContent().noticeType == 4) {
                this.showContributionUser(guideMsg);
            }
        } else if (obj instanceof ProgramInfoMsg) {
            ProgramInfoMsg programInfoMsg = (ProgramInfoMsg) obj;
            if (programInfoMsg.getProgramInfoEntity().isBooked()) {
                this.cancelBookProgram(programInfoMsg);
            } else {
                this.bookProgram(programInfoMsg);
            }
        } else if (obj instanceof CommentSongMsg) {
            this.sendMessage(createMessageWithObject(12021, obj));
        } else if (obj instanceof MobileChatComplainMsg) {
            MobileChatComplainMsg msg = (MobileChatComplainMsg) obj;
            if (!TextUtils.isEmpty(msg.url)) {
                DorvatiaRouter.openUrl(this.getContext(), msg.url);
            }

            StatisticsEvents.onEvent(this.getContext(), "fx_chat_keyword_feedback_click", msg.seq + "", msg.chatMsg, msg.msg);
        } else if (obj instanceof MonsterSocketMsg) {
            String url = LiveRoomStateHelper.getTowerGameUrl();
            if (!TextUtils.isEmpty(url)) {
                WebDialogParams params = WebDialogParams.getDefaultParams(this.activity, LiveRoomInOneStaticCache.isLandscape());
                params.gravity = Gravity.BOTTOM;
                params.height = (int) (DisplayUtils.getDisplayHeight(this.getContext()) * 0.9F);
                params.display = 1;
                params.overlay = 0.3F;
                EventBus.getDefault().post(new GetCommonWebUrlEvent(url, params));
            }
        } else if (obj instanceof ChanceGiftSocketMsg) {
            ChanceGiftSocketMsg msg = (ChanceGiftSocketMsg) obj;
            GiftSendEvent event = new GiftSendEvent();
            event.eventType = msg.sendGiftId;
            EventBus.getDefault().post(event);
        } else if (obj instanceof DrumGameStatusMsg) {
            DrumGameStatusMsg msg = (DrumGameStatusMsg) obj;
            if (msg.getContent() == null || msg.getContent().getType() != 10007) {
                return;
            }
            GiftSendEvent event = new GiftSendEvent();
            event.eventType = msg.getContent().getGid();
            EventBus.getDefault().post(event);
        }
    }

    private void showContributionUser(MobileChatGuideMsg guideMsg) {
        this.chatAdapter.getMessages().remove(guideMsg.getPosition());
        this.chatAdapter.notifyDataSetChanged();
        StatisticsEvents.onEvent(this.activity, "fx3_chat_contribution_list_first_remind_click");
        MobileViewerEntity entity = new MobileViewerEntity();
        entity.userId = guideMsg.content.getUserId();
        entity.kugouId = guideMsg.content.getKugouId();
        entity.richLevel = guideMsg.content.getRichlevel();
        entity.nickName = guideMsg.content.getNickname();
        entity.userLogo = guideMsg.content.getUserLogo();
        this.sendMessage(createMessageWithObject(700, entity));
    }

    @Override
    public void onRefresh() {
        if (GlobalUser.isLoggedIn()) {
            this.sendMessage(createMessage(400));
            StatisticsEvents.onEvent(this.getActivity(), FAStatisticsKey.fx_liveroom_rank_hour_cbchat_click.getKey());
        } else {
            AppFacade.startLogin(this.getActivity());
        }

    }

    @Override
    public void onActionWithData(String id, Object data) {
        Map<String, String> p = new HashMap<>();
        p.put("", String.valueOf(LiveRoomInOneStaticCache.getStarKugouId()));
        p.put("", String.valueOf(LiveRoomInOneStaticCache.getRoomId()));
        p.put("isfl", LiveRoomInOneStaticCache.isFollowing() ? "1" : "0");
        p.put("", LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.MOBILE ? "1" : "2");
        switch (id) {
            case "BOSS":
                ChatIconClickHelper.onIconClick(this.activity, "BOSS", true, data);
                p.put("", "BOSS");
                if (data != null && data instanceof TeamPacketEntity) {
                    p.put("", String.valueOf(((TeamPacketEntity) data).bossGroupId));
                }
                break;
            case "CEREMONY_COMMON_PLATE":
                ChatIconClickHelper.onIconClick(this.activity, "CEREMONY_COMMON_PLATE", true, data);
                break;
            case "COMMON_NAMEPLATE":
                if (data instanceof CommonNameplate) {
                    CommonNameplate plate = (CommonNameplate) data;
                    this.onNameplateClick(plate);
                    if (plate.id == NameplateConstants.WEEK_STAR_GIFT_ID) {
                        p.put("", "weekstargift_user");
                    }
                }
                break;
            case "ZOMBIE_KILLER":
                ChatIconClickHelper.onIconClick(this.activity, id, true, data);
                p.put("", id);
        }

        StatisticsEvents.onEvent(this.activity, FAStatisticsKey.fx_liveroom_icon_chat_click.getKey(), p);
    }

    @Override
    public void onAction(String id) {
        Map<String, String> p = new HashMap<>();
        p.put("", String.valueOf(LiveRoomInOneStaticCache.getStarKugouId()));
        p.put("", String.valueOf(LiveRoomInOneStaticCache.getRoomId()));
        p.put("isfl", LiveRoomInOneStaticCache.isFollowing() ? "1" : "0");
        p.put("", LiveRoomInOneStaticCache.getLiveRoomType() == LiveRoomType.MOBILE ? "1" : "2");
        switch (id) {
            case "ADMINISTRATION":
                ChatIconClickHelper.onIconClick(this.activity, "ADMINISTRATION", true, null);
                p.put("", "ADMINISTRATION");
                break;
            case "CEREMONYPLATE":
                ChatIconClickHelper.onIconClick(this.activity, id, true, null);
                p.put("", id);
                break;
            case "CEREMONY_COMMON_PLATE":
                ChatIconClickHelper.onIconClick(this.activity, id, true, null);
                break;
            case "CONTRIBUTION":
                this.sendMessage(createMessage(5002));
                p.put("", "CONTRIBUTION");
                break;
            case "FANS_PLATE":
                FansTeamHelper.openFansTeam(this.getContext(), LiveRoomStateHelper.getRoomId(), LiveRoomStateHelper.getStarKugouId(), LiveRoomStateHelper.getStarUserId(), LiveRoomStateHelper.getStarNickName(), true, false);
                break;
            case "FUN":
                ChatIconClickHelper.onIconClick(this.activity, "", true, null);
                p.put("", "");
                break;
            case "GUARDIAN":
                ChatIconClickHelper.onIconClick(this.activity, "GUARDIAN", true, null);
                p.put("", "GUARDIAN");
                break;
            case "INTIMACY":
                ChatIconClickHelper.onIconClick(this.activity, id, true, null);
                StatisticsEvents.onEvent(this.activity, FAStatisticsKey.fx_intimacy_app_calculation_rules_show.getKey());
                p.put("", id);
                break;
            case "KUCY_TITLE":
                FARouterManager.getInstance().startActivity(this.getActivity(), 948086588);
                break;
            case "NEW_LEVEL":
                FxToast.showWithDuration(this.getActivity(), R.string.fa_new_label_tip, 1);
                break;
            case "OLD_FRIEND":
                FxToast.showTip(this.getActivity(), R.string.fa_label_friend, 1);
                break;
            case "RICHLEVEL":
                ChatIconClickHelper.onIconClick(this.activity, "RICHLEVEL", true, true, null);
                p.put("", "RICHLEVEL");
                break;
            case "STARVIP":
                ChatIconClickHelper.onIconClick(this.activity, "STARVIP", true, null);
                p.put("", "STARVIP");
                break;
            case "VIP":
                DorvatiaRouter.jumpVipPage(this.getActivity());
                p.put("", "VIP");
        }

        StatisticsEvents.onEvent(this.activity, FAStatisticsKey.fx_liveroom_icon_chat_click.getKey(), p);
    }

    @Override
    public void onStarCardGameMsgClick(StarCardGameMsg msg) {
        if (msg != null && msg.content != null) {
            AppLog.debug("", "" + msg.content.actionId);
            String linkUrl = null;
            String actionId = msg.content.actionId;
            switch (actionId) {
                case "ANCHOR_CARD_BATTLE":
                    BiStatistics.onEvent(FAStatisticsKey.fx_card_pk_chat_push_click.getKey(), "1");
                    linkUrl = StarCardGameHelper.buildUrl("battleLive", msg.content.kugouId, 0L, msg.content.id, "");
                    break;
                case "CARD_RARE":
                    linkUrl = StarCardGameHelper.buildUrl("cardDetail", msg.content.kugouId, msg.content.cardId, "", "");
                    BiStatistics.onEvent(FAStatisticsKey.fx_card_pk_chat_push_click.getKey(), "2");
                    break;
                case "GAME_BOX":
                    linkUrl = StarCardGameHelper.buildUrl("battleResult", msg.content.kugouId, 0L, msg.content.id, "");
                    BiStatistics.onEvent(FAStatisticsKey.fx_card_pk_chat_push_click.getKey(), "4");
                    break;
                case "GAME_VOTES":
                    linkUrl = StarCardGameHelper.buildUrl("battleLive", msg.content.kugouId, 0L, msg.content.id, "");
            }

            if (!TextUtils.isEmpty(linkUrl)) {
                this.sendMessage(createMessageWithObject(20004, linkUrl));
            }

        }
    }

    @Override
    public void onFansGroupChosen(FansGroupEntity entity) {
        if (entity == null) {
            return;
        }

        this.sendGroupInviteMsg(entity.getGroupId(), entity.getGroupName());
    }

    private void sendGroupInviteMsg(long groupId, String groupName) {
        ChatEnterParams params = ChatEnterParams.create().setChatType(1).setGroupId(groupId).setGroupName(groupName).setSource(2).build();
        EventBus.getDefault().post(new GroupChatParamHolder(params));
        StatisticsEvents.onEvent(this.getActivity(), "fx_fansgroup_invitesuccess_click", "", "", String.valueOf(LiveRoomStateHelper.getStarKugouId()));
    }

    public void onNameplateClick(CommonNameplate nameplateEntity) {
        if (NameplateConstants.WEEK_STAR_GIFT_ID == nameplateEntity.id) {
            if (LiveRoomFlagHolder.isFlagSet()) {
                return;
            }

            this.sendMessage(createMessageWithObj(5001, 1, !TextUtils.isEmpty(nameplateEntity.extendId) ? NumberFormatUtils.parseInt(nameplateEntity.extendId) : 0, Integer.valueOf(1)));
        }

    }

    /** The follow remind (FollowRemindHelper) is due: the guide goes into the chat. */
    public void onEventMainThread(MobileSysFollowMsg msg) {
        if (!this.isActivityUnavailable() && msg != null) {
            this.addMessage(msg);
        }
    }

    public void onEventMainThread(FollowEvent event) {
        if (LiveRoomState.getKugouId() != event.kugouId) {
            return;
        }

        int i;
        if (event.action == 1) {
            List<MobileSocketEntity> list = this.chatAdapter.getMessages();

            for(i = 0; i < list.size(); ++i) {
                MobileSocketEntity entity = list.get(i);
                if (entity instanceof MobileSysFollowMsg) {
                    MobileSysFollowMsg chatGuideMsg = (MobileSysFollowMsg) entity;
                    chatGuideMsg.content.status = 1;
                    this.chatAdapter.getMessages().set(i, chatGuideMsg);
                }
            }
        } else {
            List<MobileSocketEntity> list = this.chatAdapter.getMessages();

            for(i = 0; i < list.size(); ++i) {
                MobileSocketEntity entity = list.get(i);
                if (entity instanceof MobileSysFollowMsg) {
                    MobileSysFollowMsg chatGuideMsg = (MobileSysFollowMsg) entity;
                    chatGuideMsg.content.status = 0;
                    this.chatAdapter.getMessages().set(i, chatGuideMsg);
                }
            }
        }

        this.chatAdapter.notifyDataSetChanged();
        if (!this.isFollowTipPaused && this.followRemindHelper != null) {
            this.followRemindHelper.scheduleDelayed(LiveRoomState.getRoomId(), 1, true, 60000L);
        }

    }

    public void onEventMainThread(ModeEvent event) {
        if (event != null) {
            if (event.mode == 4096) {
                if (this.chatBubbleHelper == null) {
                    this.chatBubbleHelper = new RoomHeartbeat(this.activity, true);
                    this.chatBubbleHelper.start();
                }
            } else if (event.mode == 256) {
                if (this.chatBubbleHelper != null) {
                    this.chatBubbleHelper.stop();
                    this.chatBubbleHelper = null;
                }
            } else if (event.mode == 1 || event.mode == 16) {
                if (enteredRoomIds.contains(LiveRoomState.getKugouId())) {
                    return;
                }

                if (this.chatBubbleHelper != null) {
                    this.chatBubbleHelper.stop();
                    this.chatBubbleHelper = null;
                }

                this.chatBubbleHelper = new RoomHeartbeat(this.activity, true);
                this.chatBubbleHelper.start();
            }
        }

    }

    public void onEventMainThread(AllNetGIftChatMsg msg) {
        if (msg != null) {
            this.addMessage(msg);
        }
    }

    public void onEventMainThread(LiveConventionMsg msg) {
        if (msg != null) {
            this.addMessage(msg);
        }
    }

    public void onEventMainThread(UserUpgradeNotice msg) {
        if (msg != null) {
            this.addMessage(msg);
        }
    }

    public void onChatClear() {
        if (this.chatAdapter != null) {
            this.chatAdapter.clearMessages();
        }

    }

    @Override
    public void onIndexChanged2(int currentIndex) {
        this.viewMode = currentIndex;
        this.updateChatHeight(currentIndex == 1);
        if (this.chatAdapter != null) {
            this.chatAdapter.applyTheme(currentIndex == 1);
            this.chatAdapter.notifyDataSetChanged();
        }

    }

    private void updateChatHeight(boolean isFull) {
        if (this.chatLayout != null) {
            if (this.getActivity() != null && !this.getActivity().isFinishing()) {
                if(isFull){
                    ViewGroup.LayoutParams params = this.chatLayout.getLayoutParams();
                    int screenHeight = DisplayUtils.getScreenHeight(this.getActivity());
                    int statusHeight = DisplayUtils.getScreenWidth(this.getActivity());
                    Window window = this.getActivity().getWindow();

                    if (window != null) {
                        View contentView = window.findViewById(android.R.id.content);
                        if (contentView != null && contentView.getHeight() > 0) {
                            screenHeight = contentView.getHeight();
                        }
                    }

                    params.height = screenHeight - LiveRoomInOneStaticCache.getBottomBarHeight() - DisplayUtils.dp2px(DorvatiaRouter.getAppContext(), 10.0F) - statusHeight * 3 / 4 - DisplayUtils.dp2px(this.getActivity(), 8.0F) - DisplayUtils.dp2px(DorvatiaRouter.getAppContext(), 10.0F) - (MobileLiveStaticCache.hasTopBar() ? DisplayUtils.dp2px(this.getContext(), 29.0F) : 0) - DisplayUtils.dp2px(this.getContext(), 4.0F) - (this.isPkSeatShown ? DisplayUtils.dp2px(this.getActivity(), 40.0F) : 0) - DisplayUtils.dp2px(this.getActivity(), 48.0F);
                }else{
                    ViewGroup.LayoutParams params = this.chatLayout.getLayoutParams();
                    params.height = DisplayUtils.dp2px(this.getActivity(), 170.0F);
                    if (UserStatusConfig.isAreaChangeEnabled()) {
                        params.height = DisplayUtils.dp2px(this.getActivity(), 220.0F);
                    }
                }


            }
        }
    }

    public void setChatTopRule(int anchorId) {
        if (this.chatLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.chatLayout.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.addRule(RelativeLayout.BELOW, anchorId);
            }

            this.chatLayout.requestLayout();
        }

    }

    public void onEventMainThread(CommentSongEvent event) {
        this.addMessage(event.getSongMsg());
    }

    public void insertEntity(MobileSocketEntity entity) {
        if (this.alive && entity != null && this.chatAdapter != null) {
            this.chatAdapter.addMessage(entity);
        }
    }

    private void bookProgram(ProgramInfoMsg msg) {
        if (!SessionState.isLoggedIn()) {
            DorvatiaRouter.startLogin(this.getActivity());
        } else {
            if (msg != null && msg.getProgramInfoEntity() != null) {
                if (System.currentTimeMillis() > msg.getProgramInfoEntity().getStartTime() * 1000L) {
                    FxToast.show(this.getActivity(), R.string.fa_program_info_book_time_out_tips);
                    return;
                }

                if (this.isBookingInProgress) {
                    FxToast.show(this.getActivity(), R.string.fa_program_info_booking);
                    return;
                }

                this.isBookingInProgress = true;
                ProgramInfoEntity programInfo = msg.getProgramInfoEntity();
                (new ProgramBookProtocol(this.getActivity())).request(SessionState.getKugouId(), programInfo.getProgramId(), new BaseStringCallback() {
                    @Override
                    public void onSuccess(String s) {
                        isBookingInProgress = false;
                        FxToast.show(StarChatDelegate.this.getActivity(), R.string.fa_program_info_book_successful);
                        programInfo.setBookStatus(1);
                        if (chatAdapter != null) {
                            chatAdapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onNetworkError() {
                        isBookingInProgress = false;
                        FxToast.show(StarChatDelegate.this.getActivity(), R.string.fa_program_info_book_fail);
                    }

                    @Override
                    public void onFail(Integer errCode, String message) {
                        isBookingInProgress = false;
                        if (TextUtils.isEmpty(message)) {
                            message = StarChatDelegate.this.getActivity().getString(R.string.fa_program_info_book_fail);
                        }

                        FxToast.showText(StarChatDelegate.this.getActivity(), message);
                    }
                });
            }

        }
    }

    private void cancelBookProgram(ProgramInfoMsg msg) {
        if (!SessionState.isLoggedIn()) {
            DorvatiaRouter.startLogin(this.getActivity());
        } else {
            if (msg != null && msg.getProgramInfoEntity() != null) {
                if (System.currentTimeMillis() > msg.getProgramInfoEntity().getStartTime() * 1000L) {
                    FxToast.show(this.getActivity(), R.string.fa_program_info_book_time_out_tips);
                    return;
                }

                if (this.isBookingInProgress) {
                    FxToast.show(this.getActivity(), R.string.fa_program_info_cancel_booking);
                    return;
                }

                this.isBookingInProgress = true;
                ProgramInfoEntity programInfo = msg.getProgramInfoEntity();
                (new ProgramCancelProtocol(this.getActivity())).request(SessionState.getKugouId(), programInfo.getProgramId(), new BaseStringCallback() {
                    @Override
                    public void onSuccess(String s) {
                        isBookingInProgress = false;
                        FxToast.show(StarChatDelegate.this.getActivity(), R.string.fa_program_info_cancel_book_successful);
                        programInfo.setBookStatus(0);
                        if (chatAdapter != null) {
                            chatAdapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onNetworkError() {
                        isBookingInProgress = false;
                        FxToast.show(StarChatDelegate.this.getActivity(), R.string.fa_program_info_cancel_book_fail);
                    }

                    @Override
                    public void onFail(Integer errCode, String message) {
                        isBookingInProgress = false;
                        if (TextUtils.isEmpty(message)) {
                            message = StarChatDelegate.this.getActivity().getString(R.string.fa_program_info_cancel_book_fail);
                        }

                        FxToast.showText(StarChatDelegate.this.getActivity(), message);
                    }
                });
            }

        }
    }

    public void scrollToLatest() {
        this.userScrolledAway = false;
        this.chatRecyclerView.scrollToPosition(this.chatAdapter.getItemCount() - 1);
    }

    public void setChatVisibility(int visibility) {
        if (!this.isActivityUnavailable()) {
            if (this.chatLayout != null) {
                this.chatLayout.setVisibility(visibility);
            }

        }
    }

    public void onEventMainThread(ChanceGiftSocketMsg msg) {
        if (!this.isActivityUnavailable() && msg != null && this.alive) {
            this.addMessage(msg);
        }
    }

    public void showSprintPkGuide() {
        SprintPkGiftGuideMsg sprintPkGiftGuideMsg = new SprintPkGiftGuideMsg();
        sprintPkGiftGuideMsg.contentMsg = "";
        this.addMessage(sprintPkGiftGuideMsg);
    }

    public void showCeremonyGuide(int giftId) {
        CeremonyPKGiftGuideMsg ceremonyPKGiftGuideMsg = new CeremonyPKGiftGuideMsg();
        ceremonyPKGiftGuideMsg.contentMsg = "";
        ceremonyPKGiftGuideMsg.giftId = giftId;
        this.addMessage(ceremonyPKGiftGuideMsg);
    }

    public View getChatLayout() {
        return this.chatLayout;
    }

    @Override
    public void onSelect(int position) {
        AppLog.debug("wdw-shadow", "主播端-onAnimationStart");
        if (position > 1) {
            this.showBottomFade();
        } else {
            this.showTopFade();
        }
    }

    @Override
    public void onCancel(int position) {
        AppLog.debug("wdw-shadow", "主播端-onAnimationEnd");
        if (position > 1) {
            this.hideBottomFade();
        } else {
            this.hideTopFade();
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        AppLog.debug("wdw-shadow", "主播端-小程序可见性= " + (isVisible ? "true" : "false"));
        this.miniProgramVisible = isVisible;
        if (this.chatRecyclerView != null) {
            this.chatRecyclerView.invalidate();
        }

    }

    @Override
    public void onEventMainThread(PlainEvent event) {
    }

    public List<MobileSocketEntity> getMessageList() {
        return this.chatAdapter != null ? this.chatAdapter.getMessages() : null;
    }

    public void onEventMainThread(PkSeatEvent event) {
        if (!this.isActivityUnavailable() && this.chatLayout != null) {
            AppLog.debug("", "PK座位展示出来，调整聊天区...");
            this.isPkSeatShown = event.shown;
            this.updateChatHeight(this.viewMode == 1);
            if (!this.userScrolledAway && this.isScreenShown && this.chatAdapter != null) {
                this.chatRecyclerView.scrollToPosition(this.chatAdapter.getItemCount() - 1);
            }

        }
    }

    public void onEventMainThread(ChatInteractEvent event) {
        if (!this.isActivityUnavailable() && event.entity != null) {
            ChatInteractSocketEntity entity = event.entity;

            try {
                if (entity.content.feeType == 0 && entity.content.sender.kugouId != SessionState.getKugouId() && entity.content.receiver.kugouId != SessionState.getKugouId()) {
                    return;
                }

                MobileChatMsg chat = new MobileChatMsg();
                chat.isSalesExclusiveWhiteList = entity.isSalesExclusiveWhiteList;
                chat.cmd = entity.cmd;
                chat.roomid = entity.roomid;
                chat.senderid = entity.senderid;
                chat.receiverid = entity.receiverid;
                chat.time = entity.time;
                chat.senderkugouid = entity.senderkugouid;
                chat.receiverkugouid = entity.receiverkugouid;
                chat.ext = entity.ext;
                chat.extByteString = entity.extByteString;
                chat.content = new MobileChatMsg.Content();
                chat.content.chatmsg = entity.content.tip;
                chat.content.receiverid = entity.content.receiver.userId;
                chat.content.receiverkugouid = entity.content.receiver.kugouId;
                chat.content.receivername = entity.content.receiver.nickName;
                chat.content.receiverrichlevel = entity.content.receiver.richLevel;
                chat.content.senderid = entity.content.sender.userId;
                chat.content.senderkugouid = entity.content.sender.kugouId;
                chat.content.sendername = entity.content.sender.nickName;
                chat.content.senderrichlevel = entity.content.sender.richLevel;
                if (entity.content.receiver.kugouId == SessionState.getKugouId()) {
                    chat.content.consumeTime = entity.content.consumeTime;
                }

                chat.sinfo = new MobileChatMsg.SInfo();
                chat.sinfo.svipl = entity.content.sender.starVipLevel;
                chat.sinfo.svip = entity.content.sender.starVipType;
                this.setContributeLevel(chat);
                this.addMessage(chat);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void enqueueFollowMsg(MobileFollowMsg message) {
        if (message == null) {
            return;
        }

        if (this.pendingFollowMsgs == null) {
            this.pendingFollowMsgs = new ConcurrentLinkedQueue<>();
        }

        while(this.pendingFollowMsgs.size() > 50) {
            this.pendingFollowMsgs.poll();
        }

        this.pendingFollowMsgs.offer(message);
        if (this.alive && this.isMessageLoopIdle) {
            this.isMessageLoopIdle = false;
            this.mainHandler.post(this.messageLoop);
        }

    }

    public void onEventMainThread(CodeEvent codeEvent) {
        if (!this.isActivityUnavailable() && this.chatAdapter != null) {
            this.chatAdapter.resetConsumeTime(codeEvent.code);
        }
    }

    private boolean isFollowMsgOverLimit() {
        return this.followMsgCount > 2;
    }

    private void appendFollowMsg(List<MobileSocketEntity> messages, boolean isFirst) {
        if (this.pendingFollowMsgs != null && this.pendingFollowMsgs.size() > 0) {
            this.appendChatMsgs(messages, 4, false);
            MobileSocketEntity entity = this.pendingFollowMsgs.poll();
            if (entity != null) {
                messages.add(0, entity);
                if (isFirst) {
                    this.followMsgCount = 0;
                }

                ++this.followMsgCount;
                AppLog.debug("FollowMsg", "添加了一条关注消息----" + this.followMsgCount);
            }

        } else {
            this.appendChatMsgs(messages, 5, true);
            if (isFirst && messages.size() > 0) {
                this.followMsgCount = 0;
            }

        }
    }

    private void appendChatMsgs(List<MobileSocketEntity> messages, int count, boolean isAllowSleep) {
        if (this.pendingMessages != null && !this.pendingMessages.isEmpty()) {
            int size = messages.size();
            AppLog.debug("", "before-size = " + size);

            for(int i = 0; i < count; ++i) {
                MobileSocketEntity entity = this.pendingMessages.poll();
                if (entity == null) {
                    break;
                }

                messages.add(entity);
            }

            Collections.reverse(messages);
            AppLog.debug("FollowMsg", "添加聊天消息 = " + (messages.size() - size) + "条, isAllowSleep = " + (isAllowSleep ? " true" : " false"));
        } else if (isAllowSleep) {
            this.isMessageLoopIdle = true;
        }

    }

    private void appendAdapterMessages(LinkedList<MobileSocketEntity> messages, boolean isFirst, int index) {
        if (messages != null && !messages.isEmpty()) {
            AppLog.debug("StarChatDelegate", "adapter appendMessage size = " + messages.size() + " mScreenShow = " + this.isScreenShown);
            if (isFirst) {
                MobileSocketEntity entity = messages.poll();
                if (entity != null) {
                    this.chatAdapter.addMessage(entity);
                    index = 1;
                }
            }

            if (!isFirst && index == 0) {
                Collections.reverse(messages);
            }

            this.chatAdapter.addMessagesAt(messages, this.isScreenShown, index);
            if (this.smoothScrollSpeed >= 25 && this.smoothScroller != null) {
                this.smoothScrollIfAtBottom();
            } else {
                this.scrollIfAtBottom();
            }

        }
    }

    private void scrollIfAtBottom() {
        if (!this.userScrolledAway && this.isScreenShown) {
            this.scrollToEnd();
        }

    }

    private void scrollToEnd() {
        if (this.chatRecyclerView != null && this.chatAdapter != null) {
            this.chatRecyclerView.scrollToPosition(this.chatAdapter.getItemCount() - 1);
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) this.chatRecyclerView.getLayoutManager();
            linearLayoutManager.scrollToPositionWithOffset(this.chatAdapter.getItemCount() - 1, 0);
        }
    }

    private void smoothScrollIfAtBottom() {
        if (!this.userScrolledAway && this.isScreenShown) {
            this.smoothScrollToEnd();
        }

    }

    private void smoothScrollToEnd() {
        if (this.chatRecyclerView != null && this.chatAdapter != null) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) this.chatRecyclerView.getLayoutManager();
            this.smoothScroller.setTargetPosition(this.chatAdapter.getItemCount() - 1 > 0 ? this.chatAdapter.getItemCount() - 1 : 0);
            linearLayoutManager.startSmoothScroll(this.smoothScroller);
        }
    }

    private void showTopFade() {
        if (this.topFadeInAnimator == null) {
            this.topFadeInAnimator = ValueAnimator.ofInt(0, DisplayUtils.dp2px(this.activity, 25.0F));
            this.topFadeInAnimator.setDuration(150L);
            this.topFadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    shadowHeight = (Integer) animation.getAnimatedValue();
                    chatRecyclerView.invalidate();
                }
            });
        }

        if (this.topFadeOutAnimator != null && this.topFadeOutAnimator.isRunning()) {
            this.topFadeOutAnimator.end();
        }

        this.topFadeInAnimator.start();
    }

    private void showBottomFade() {
        if (this.bottomFadeInAnimator == null) {
            this.bottomFadeInAnimator = ValueAnimator.ofInt(0, DisplayUtils.dp2px(this.activity, 40.0F));
            this.bottomFadeInAnimator.setDuration(150L);
            this.bottomFadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    shadowHeight = (Integer) animation.getAnimatedValue();
                    chatRecyclerView.invalidate();
                }
            });
        }

        if (this.bottomFadeOutAnimator != null && this.bottomFadeOutAnimator.isRunning()) {
            this.bottomFadeOutAnimator.end();
        }

        this.bottomFadeInAnimator.start();
    }

    private void hideTopFade() {
        if (this.topFadeOutAnimator == null) {
            this.topFadeOutAnimator = ValueAnimator.ofInt(DisplayUtils.dp2px(this.activity, 25.0F), 0);
            this.topFadeOutAnimator.setDuration(150L);
            this.topFadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    shadowHeight = (Integer) animation.getAnimatedValue();
                    chatRecyclerView.invalidate();
                }
            });
        }

        if (this.topFadeInAnimator != null && this.topFadeInAnimator.isRunning()) {
            this.topFadeInAnimator.end();
        }

        this.topFadeOutAnimator.start();
    }

    private void hideBottomFade() {
        if (this.bottomFadeOutAnimator == null) {
            this.bottomFadeOutAnimator = ValueAnimator.ofInt(DisplayUtils.dp2px(this.activity, 40.0F), 0);
            this.bottomFadeOutAnimator.setDuration(150L);
            this.bottomFadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    shadowHeight = (Integer) animation.getAnimatedValue();
                    chatRecyclerView.invalidate();
                }
            });
        }

        if (this.bottomFadeInAnimator != null && this.bottomFadeInAnimator.isRunning()) {
            this.bottomFadeInAnimator.end();
        }

        this.bottomFadeOutAnimator.start();
    }

    private class ChatFadeDecoration extends RecyclerView.ItemDecoration {
        private int topFadeHeight;
        private int middleFadeHeight;
        private int bottomFadeHeight;
        private Paint fadePaint;
        private Xfermode fadeXfermode;
        private LinearGradient topGradient;
        private LinearGradient middleGradient;
        private LinearGradient bottomGradient;
        private Matrix fadeMatrix;
        private int saveLayerId;
        private float drawOffset;

        private ChatFadeDecoration() {
            this.drawOffset = 0.0F;
            this.topFadeHeight = DisplayUtils.dp2px(StarChatDelegate.this.activity, 50.0F);
            this.middleFadeHeight = DisplayUtils.dp2px(StarChatDelegate.this.activity, 25.0F);
            this.bottomFadeHeight = DisplayUtils.dp2px(StarChatDelegate.this.activity, 50.0F);

            this.fadePaint = new Paint();
            this.fadeXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
            this.bottomGradient = new LinearGradient(0.0F, 0.0F, 0.0F, (float)this.bottomFadeHeight, new int[]{0, -16777216}, new float[]{0.0F, 1.0F}, Shader.TileMode.CLAMP);
            this.fadeMatrix = new Matrix();
            this.middleGradient = new LinearGradient(0.0F, 0.0F, 0.0F, (float)this.middleFadeHeight, new int[]{0, 0}, new float[]{0.0F, 1.0F}, Shader.TileMode.CLAMP);
            this.topGradient = new LinearGradient(0.0F, 0.0F, 0.0F, (float)this.topFadeHeight, new int[]{0, 0}, new float[]{0.0F, 1.0F}, Shader.TileMode.CLAMP);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            this.fadePaint.setXfermode(this.fadeXfermode);
            this.drawOffset = 0.0F;
            if (StarChatDelegate.this.miniProgramVisible && StarChatDelegate.this.viewMode != 2) {
                this.fadePaint.setShader(this.topGradient);
                c.drawRect(0.0F, 0.0F, (float)parent.getRight(), (float)this.topFadeHeight, this.fadePaint);
                this.drawOffset += (float)this.topFadeHeight;
            }

            this.fadePaint.setShader(this.middleGradient);
            c.drawRect(0.0F, this.drawOffset, (float)parent.getRight(), this.drawOffset + (float) StarChatDelegate.this.shadowHeight, this.fadePaint);
            this.drawOffset += (float) StarChatDelegate.this.shadowHeight;
            this.fadeMatrix.reset();
            this.fadeMatrix.postTranslate(0.0F, this.drawOffset);
            this.bottomGradient.setLocalMatrix(this.fadeMatrix);
            this.fadePaint.setShader(this.bottomGradient);
            c.drawRect(0.0F, this.drawOffset, (float)parent.getRight(), this.drawOffset + (float)this.bottomFadeHeight, this.fadePaint);
            this.fadePaint.setXfermode(null);
            c.restoreToCount(this.saveLayerId);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            this.saveLayerId = c.saveLayer(0.0F, 0.0F, (float)parent.getWidth(), (float)parent.getHeight(), this.fadePaint, 31);
        }
    }
}
