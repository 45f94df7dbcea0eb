package com.zaltatro.dorvatia.allinone.watch.liveroominone.common;

import android.app.Application;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import androidx.collection.LongSparseArray;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.overlay.OverlayHost;
import com.zaltatro.dorvatia.allinone.adapter.source.model.SourceWithType;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;
import com.zaltatro.dorvatia.allinone.common.apm.roominfo.RoomInfoCache;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.cache.DataCacheManager;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.module.mobilelive.SingerInfoEntity;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.category.entity.LiveTitleEntity;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.linkmic.LinkMicStateProtocol;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowEntity;
import com.zaltatro.dorvatia.allinone.watch.gamereport.control.GameReportHub;
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.QueueGiftEntranceInfo;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.entity.FitKlGiftGuestListEntity;
import com.zaltatro.dorvatia.allinone.watch.kumao.KuMaoLiveRoomProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.LiveRoomRecommendEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.MyBeanFanNameplateEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SingerAuthHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.MultiClanPkInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.NoLinksPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.SprintPkConfigInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.autoclear.AutoClearScreenEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chaospk.entity.ChaosPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.CastlePkSoldierInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.ChorusInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.FirstMeeetEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.FreeMicEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.GameCommonEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.GamePKInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.IntiGameNoticeEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.KgLiveInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.LiveRoomInOneEnterRoomInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MPAutoLaunchInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MultiMicSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.NewFansInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.PKChorusInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.RadioStationInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.SingPkDetailEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.SongLimitedVideoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.TitleSongEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.MicStarDetailInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.TalentShowSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.taskpk.TaskPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.taskpk.TaskPkMainVo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.FansPlateUpdateEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftPanelShowEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.protocol.GiftOrigin;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.protocol.NewUserInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansPlateHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.OfflineTimeMachineStatis;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.PlayBackStatisCollect;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.enter.EnterRoomHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.RoomDanceStatusEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.layout.event.RoomLayoutEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.layout.helper.MicStateHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.layout.helper.RoomLayoutRecorder;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.offline.helper.OfflineStateHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pkdetector.callback.PkDetectorHelper;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.play.MpPlayConstants;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.ReportSongPlayEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileExt;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SocketDataInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.UserInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.DismissEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.ViewerModeEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch;
import com.zaltatro.dorvatia.allinone.watch.musicguess.state.EmptyState;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrCommonGameInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrGameBizStateEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicLayoutHelper;
import com.zaltatro.dorvatia.allinone.watch.songsquare.liveroom.entity.SongRecommendUserEntity;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.enterproxy.SplashRecExtData;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.entity.TravelConfigEntity;
import com.zaltatro.dorvatia.liveroom.helper.SplashLiveApmUtil;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;
import com.zaltatro.dorvatia.tracker.RoomTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Process-wide holder for the state of the live room being watched. Every field is static, so all
 * screens and helpers share the same values. resetState(boolean) returns most of them to their
 * defaults when a room is left. The rank and follow counters are the only fields guarded by the
 * class lock, and only enterRoomInfo and noLinksPkInfo are volatile.
 */
public class LiveRoomInOneStaticCache {
    public static ChorusInfoEntity chorusInfo;
    public static String extraTag;
    public static String extraTagSecond;
    public static boolean startLivePage;
    public static String socketExt;
    /**
     * 604800000 ms is 7 × 24 × 3600 × 1000, or seven days. isFirstExitTimeExpired compares the
     * time since markFirstExitTime against it.
     */
    private static long firstExitIntervalMs = 604800000L;
    /**
     * Volatile, so a write on one thread is seen by later reads elsewhere. The derived getters
     * (room id, kugou id, star id, names) all read it, and liveRoomType decides whether they use
     * the PC half or the mobile half.
     */
    private static volatile LiveRoomInOneEnterRoomInfo enterRoomInfo;
    private static LiveRoomRecommendEntity roomRecommendEntity;
    private static KgLiveInfoEntity kgLiveInfoEntity;
    private static UserInfo userInfo;
    private static boolean following;
    private static boolean followState;
    private static boolean manager;
    private static boolean panelShown;
    private static int mediaStreamType;
    private static boolean layoutExpanded;
    private static int rankCount;
    private static int followCount;
    private static int roomExtraState;
    /**
     * Starts as an empty string rather than null. resetState does not touch it, so it carries
     * across rooms until setPendingText replaces it.
     */
    private static String pendingText = "";
    public static boolean launchFromSplash;
    private static int rankType;
    private static RadioStationInfo radioStationInfo;
    private static boolean roomActivityOn;
    /**
     * Volatile like enterRoomInfo. Only clearNoLinksPk or setNoLinksPkInfo(null) clear it;
     * resetState does not.
     */
    private static volatile NoLinksPkInfo noLinksPkInfo;
    private static ArtPkInfo artPkInfo;
    private static ArtPkConfig artPkConfig;
    private static boolean multiClanPkOn;
    private static MultiClanPkInfoEntity multiClanPkInfo;
    private static MultiClanPkInfoEntity multiClanPkInfoSecond;
    private static GiftTarget giftTarget;
    private static long markedTime;
    private static ChaosPkInfo chaosPkInfo;
    private static MusicPkInfo musicPkInfo;
    private static boolean musicPkOn;
    private static GamePKInfo gamePkInfo;
    private static SprintPkConfigInfo sprintPkConfig;
    private static List<FitKlGiftGuestListEntity.GuestListBean> guestList;
    private static String micStateKey;
    private static long lastRequestTime;
    private static String roomRemark;
    private static boolean preloadEnabled;
    private static boolean hostLinked;
    private static boolean specialEffectOn;
    private static RoomDanceStatusEntity roomDanceStatus;
    private static boolean dialogPending;
    private static boolean keyboardShowing;
    private static MobileExt mobileExt;
    private static SocketDataInfo socketDataInfo;
    private static String roomExtraText;
    private static int roomId;
    private static String roomSubTitle;
    private static int roomCategory;
    private static int reservedCount;
    private static int seatCount;
    private static boolean gameSwitchPending;
    private static boolean specialEnter;
    private static boolean enterFromInvite;
    private static LiveRoomType liveRoomType;
    private static boolean audienceMode;
    private static boolean kgLiveShown;
    private static int reserveLevel;
    private static int reserveType;
    public static boolean splashShown;
    private static boolean startLiveRequested;
    private static NewUserInfo newUserInfo;
    private static GiftOrigin giftOrigin;
    private static QueueGiftEntranceInfo queueGiftEntranceInfo;
    private static boolean startLiveReady;
    private static boolean liveTitleShown;
    private static FirstMeeetEntity firstMeeetEntity;
    private static boolean currencyExchangeTag;
    private static boolean guideShown;
    private static long timeMachineStartTime;
    private static boolean freeMicOpen;
    private static boolean unionRoom;
    private static FreeMicEntity freeMicEntity;
    private static String highlightText;
    private static String highlightSubText;
    private static String highlightExtra;
    private static boolean bigGiftPlaying;
    private static boolean giftBarHidden;
    private static boolean giftBarLocked;
    private static MultiMicSocketEntity multiMicSocketEntity;
    private static SingPkDetailEntity singPkDetailEntity;
    private static boolean singPkOn;
    private static TalentShowSocketEntity talentShowSocketEntity;
    /**
     * resetState empties it and then drops it to null, so a map obtained earlier from
     * getMicStarDetails is emptied too.
     */
    private static LongSparseArray<MicStarDetailInfo> micStarDetails;
    private static GiftTarget giftTargetSecond;
    public static boolean launchReady;
    private static boolean partyRoomMode;
    private static boolean partyRoomGameOn;
    private static String songId;
    private static String songHash;
    private static ReportSongPlayEntity reportSongPlayEntity;
    private static boolean songReported;
    private static String songName;
    private static String roomNotice;
    /**
     * Feature-switch map read by isRankEnabled. A null map makes every switch read as enabled.
     */
    private static HashMap<String, Boolean> boolFlagMap;
    private static boolean recommendShown;
    private static boolean autoFollow;
    private static boolean offlineRoom;
    private static boolean offlinePageShown;
    private static boolean roomTipShown;
    private static boolean roomTipDone;
    private static boolean roomClosedNotice;
    private static boolean persistentClearScreen;
    private static boolean autoPlayEnabled;
    private static String sourceTag;
    private static Message message;
    private static boolean chatInputOpen;
    private static boolean linkMicLayout;
    private static int topBarHeight;
    private static int headerHeight;
    private static int pkTopBarHeight;
    private static String extraInfo;
    private static int sideMargin;
    private static MicLocationInfoEntity micLocationInfo;
    private static PrCommonGameInfoEntity prCommonGameInfo;
    private static PrGameBizStateEntity prGameBizState;
    private static boolean audioRoom;
    public static boolean songLimited;
    private static int videoWidth;
    private static int videoHeight;
    private static int playerType;
    private static int playerSubType;
    private static long playerStartTime;
    private static int decodeType;
    private static int decodeLevel;
    private static boolean hardDecode;
    private static long lastSwitchTime;
    private static String pendingRoute;
    private static boolean gameMode;
    private static GameCommonEntity gameCommonEntity;
    private static BaseEntity baseEntity;
    private static boolean zoomed;
    private static int zoomMode;
    private static String offlineText;
    private static boolean roomLocked;
    private static Source listSource;
    private static Source enterSource;
    private static SplashRecExtData splashRecExtData;
    private static int splashIndex;
    private static TitleSongEntity titleSong;
    private static String titleSongText;
    private static boolean nameplateLoaded;
    private static MyBeanFanNameplateEntity nameplate;
    private static NewFansInfo newFansInfo;
    private static IntiGameNoticeEntity intiGameNotice;
    private static boolean newFansGuide;
    private static boolean adminEntryShown;
    private static boolean adminMenuShown;
    private static boolean pkDetecting;
    private static boolean pkDetected;
    private static boolean shareEntryShown;
    private static boolean roomFollowGuide;
    private static boolean heartBeatOn;
    private static String sessionTag;
    private static boolean exitDialogShown;
    private static boolean giftEntryShown;
    public static SongLimitedVideoEntity songLimitedVideo;
    private static CastlePkSoldierInfo castlePkSoldierInfo;
    private static boolean offlineFlag;
    private static String offlineTip;
    private static boolean offlineTipShown;
    private static String offlineVideoUrl;
    private static boolean barrageOn;
    private static boolean micOn;
    private static long recomIdCache;
    private static boolean recommendRoom;
    private static ILiveRoomListEntity roomListEntity;
    private static String listTag;
    private static String roomTheme;
    private static ArrayList<String> eventTags;
    private static int eventIndex;
    private static int eventTotal;
    private static int eventType;
    private static ArtPkInfo artPkInfoPreset;
    private static GamePKInfo gamePkInfoPreset;
    private static ChaosPkInfo chaosPkInfoPreset;
    private static MusicPkInfo musicPkInfoPreset;
    public static boolean roomInited;
    public static boolean streamStarted;
    public static boolean firstFrameShown;
    public static boolean uiReady;
    public static TravelConfigEntity travelConfig;
    public static int pendingCount;
    public static String lastRoomName;
    public static long lastRoomTime;
    public static SongRecommendUserEntity songRecommendUser;
    public static TaskPkInfo taskPkInfo;
    public static PKChorusInfoEntity pkChorusInfo;
    /**
     * addPendingTag keeps this list free of duplicates. isPendingTagsEmpty lets callers wait until
     * every tag has been removed.
     */
    private static List<String> pendingTags = new ArrayList<>();
    /**
     * Takes StreamLayout values. Only setStreamLayoutMode changes it, and resetState leaves it
     * alone.
     */
    @StreamLayout
    private static int streamLayoutMode = 2;
    public static int roomCount = 0;
    /**
     * resetState clears it, so it only holds entries for the current room.
     */
    public static List<String> visitedRooms = new ArrayList<>();
    public static Set<String> shownKeys = new HashSet<>();
    /**
     * Class names of the room panels whose dialog is showing now.
     */
    public static final Set<String> showingDialogNames = new HashSet<>();
    private static LiveRoomMode liveRoomMode = LiveRoomMode.NORMAL;
    private static boolean autoEnter = false;
    public static boolean slideGuideShowing = false;
    public static boolean slideGuideFirst = false;
    /**
     * Ids of art PK rounds marked as liked. It is emptied whenever the art PK info is set to null,
     * and on resetState.
     */
    private static SparseBooleanArray likedArtPkIds = new SparseBooleanArray();
    public static boolean roomSwitching = false;
    private static boolean giftWallShown = false;
    private static boolean pkGuideShown = false;
    private static boolean hostStarted = false;
    private static boolean hostPaused = false;
    private static boolean hostEnded = false;
    private static boolean chatHidden = false;
    private static boolean giftHidden = false;
    private static boolean effectHidden = false;
    private static boolean bindPhoneShowing = false;
    private static boolean fansGroupJoined = false;
    private static boolean fansGroupShown = false;
    private static boolean replayMode = false;
    private static boolean interactiveBattleGuide = false;
    private static boolean interactiveBattle = false;
    private static boolean songListOpen = false;
    private static boolean clearScreenLocked = false;
    private static int clearScreenLevel = 0;
    private static boolean multiMicPk = false;
    private static boolean giftSending = false;
    private static boolean giftSent = false;
    public static boolean musicTrainMode = false;
    public static boolean rhythmShown = false;
    public static boolean rhythmPlaying = false;
    public static int bottomMargin = 0;
    public static boolean chorusOn = false;
    public static boolean chorusInvited = false;
    public static boolean chorusJoined = false;
    private static MPAutoLaunchInfoEntity mpAutoLaunchInfo = null;
    private static LiveTitleEntity liveTitle = null;
    private static LiveTitleEntity liveTitleSecond = null;
    private static boolean titleEditEnabled = false;
    private static boolean titleEditSet = false;
    /**
     * Current stream layout. setStreamLayout keeps it at 1 or above, and resetState puts it back
     * to 1.
     */
    @StreamLayout
    private static int streamLayout = 1;
    private static boolean followGuideShown = false;
    @StreamLayout
    private static int timeMachineLayout = 2;
    private static String timeMachineId = "";
    private static String timeMachineName = "";
    private static long timeMachineEndTime = 0L;
    private static int timeMachineType = 0;
    private static boolean taskPkOn = false;
    private static boolean guessLikeShown = false;
    private static boolean bottomBarVisible = true;
    private static boolean roomPreloaded = false;
    private static boolean notifyPermissionAsked = false;
    /**
     * -1 means no gift id is held. clearRechargeSmallGiftId and resetState restore it.
     */
    private static int rechargeSmallGiftId = -1;
    private static boolean exitRecorded = false;
    private static boolean linkMicRequested = false;
    private static boolean linkMicConnected = false;
    private static boolean linkMicMuted = false;
    private static boolean linkMicPanelShown = false;
    private static boolean linkMicInviteShown = false;
    /**
     * -1 until a socket command is recorded; resetState restores it.
     */
    private static int lastSocketCmd = -1;
    /**
     * 0 means the mode has not been decided for this room. updateStdNplat fills it once, and
     * resetState sets it back to 0.
     */
    private static int stdNplatMode = 0;
    private static int kumaoType = 0;
    /**
     * Takes SocketConstants.Screen values. It is -1 before any value is set, and resetState
     * restores that.
     */
    @SocketConstants.Screen
    private static int screenOrientation = -1;
    /**
     * -1 means no type has been seen yet. After that, setStdNplatType keeps only the first value.
     */
    private static int stdNplatType = -1;
    private static boolean linkMicRoom = false;
    private static boolean pipMode = false;
    private static boolean pkMarked = false;
    private static boolean followTipEnabled = true;
    private static long enterTime = 0L;
    private static long maxServerTime = 0L;
    private static String sessionText = "";
    private static boolean exitRecommend = false;
    private static long firstFrameTime = 0L;
    private static boolean socketConnected = false;
    private static boolean musicGuessOn = false;
    private static boolean pushEntered = false;
    /**
     * Sentinel read by getRoomKind. -2 forces kind 0 whatever enterRoomInfo holds. -1 is what
     * isRoomTypeUnset tests, and it falls back to the room info. A value of 0 or more is resolved
     * together with liveTypeOverride. resetState restores -2.
     */
    private static int roomTypeOverride = -2;
    private static int liveTypeOverride = 0;
    /**
     * -1 is unset, 1 is on and 2 is off, as read by the isChannelStatus* checks. Any other value
     * matches none of them.
     */
    private static int channelStatus = -1;
    private static boolean autoRotate = true;
    private static boolean giftGuideShown = false;
    private static boolean danceMode = false;
    /**
     * 1 is following, 0 is not following and -1 is unknown. setFollowing writes only 1 or 0, while
     * applyFollowEntity copies the server value unchanged.
     */
    private static int followValue = -1;
    /**
     * 0 means no override. Any other value is returned by getRealRoomId ahead of every other
     * source.
     */
    private static long roomIdOverride = 0L;
    private static long channelRoomId = 0L;
    /**
     * -1 until a mic position is set; resetState restores it.
     */
    private static int micIndex = -1;
    private static int bottomOffset = 0;
    private static boolean roomGuideShown = false;
    public static boolean floatWindowShown = false;
    public static boolean floatWindowEnabled = false;
    private static boolean landscapeMode = false;
    private static boolean landscapeLocked = false;
    private static float videoRatio = 0.0F;
    private static boolean autoClearDisabled = false;
    private static boolean autoClearPaused = false;
    private static boolean castlePkOn = false;
    private static boolean castleSoldierVisible = true;
    public static int unsetValue = -123;
    private static boolean miniProgramShown = false;
    private static int miniProgramPlayType = MpPlayConstants.typeNone;
    private static int miniProgramPlayTypeSecond = MpPlayConstants.typeNone;
    private static boolean songLimitTip = false;
    private static boolean songLimitTipShown = false;
    private static boolean songLimitActive = false;
    /**
     * resetState sets this back to 3 for each new room.
     */
    private static int maxRetryCount = 3;
    private static boolean travelMode = false;
    private static String sessionId;
    private static long anchorId;
    private static boolean pkFlag;
    private static boolean musicGuessPlayerRunning;
    private static boolean clearScreen;
    private static boolean unifyShown;
    private static boolean starGiftShowing;
    private static int starSendCount;
    private static long likeCount;
    private static boolean pkEnded;
    private static boolean multiMicBarShown;
    private static boolean funnyPkShowing;
    private static long timeMachineDuration;
    private static int playDelayState;
    private static int musicChatLimit;
    private static long intimacyNum;
    private static String frameAvatar;
    private static int chaosChatLimit;
    private static String areaName;
    private static int areaId;
    private static boolean partyRoomPreview;
    private static boolean compactLayout;
    private static boolean simplifyExcluded;
    public static String storageCoinTips;
    public static String gameCoinTips;
    private static String playbackId;
    private static boolean selfOnMic;
    private static boolean multiVideoMode;
    private static boolean pkDialogShowing;
    private static boolean surveyShowing;
    private static boolean lyricSyncActive;
    private static boolean pitchSyncActive;
    private static boolean lyricShowing;
    private static boolean offlineVideoPlaying;
    private static boolean needRefresh;
    private static boolean vipShopEntranceShown;
    private static boolean adShowing;
    private static boolean singPkPending;
    private static boolean singPkStarted;
    private static boolean multiMicActive;
    private static boolean talentShowEntered;
    private static boolean inTowerDefenseGame;
    private static boolean streamLayoutReset;
    private static boolean blockingDialogShown;
    private static boolean gamePkRunning;
    private static boolean gamePkFlag;
    private static boolean preConnectFlag;
    private static boolean cleanScreenAvailable;
    private static boolean diyGiftPlaying;
    private static boolean specialLinkStyle;
    private static boolean starTotalGray;
    private static boolean castlePkNeedRotate;

    public static boolean isDialogPending() {
        return dialogPending;
    }

    public static void setDialogPending(boolean dialogPending) {
        LiveRoomInOneStaticCache.dialogPending = dialogPending;
    }

    /**
     * Clears the flag and its video together, the same pair resetState clears.
     */
    public static void clearSongLimited() {
        songLimited = false;
        songLimitedVideo = null;
    }

    public static boolean isKeyboardShowing() {
        return keyboardShowing;
    }

    public static void setKeyboardShowing(boolean keyboardShowing) {
        LiveRoomInOneStaticCache.keyboardShowing = keyboardShowing;
    }

    /**
     * Adds each tag at most once. The check uses equals, so two equal strings count as one tag.
     */
    public static void addPendingTag(String tag) {
        if (!pendingTags.contains(tag)) {
            pendingTags.add(tag);
        }
    }

    public static void clearPendingTags() {
        pendingTags.clear();
    }

    public static boolean isPendingTagsEmpty() {
        return pendingTags.isEmpty();
    }

    /**
     * Because addPendingTag never stores a duplicate, removing one occurrence removes the tag
     * completely.
     */
    public static void removePendingTag(String tag) {
        pendingTags.remove(tag);
    }

    public static void setPreloadEnabled(boolean preloadEnabled) {
        LiveRoomInOneStaticCache.preloadEnabled = preloadEnabled;
    }

    public static boolean isPreloadEnabled() {
        return preloadEnabled;
    }

    public static boolean isStartLiveReady() {
        return startLiveReady;
    }

    public static boolean isStartLiveRequested() {
        return startLiveRequested;
    }

    public static void setStartLiveRequested(boolean startLiveRequested) {
        LiveRoomInOneStaticCache.startLiveRequested = startLiveRequested;
    }

    public static void setStartLiveReady(boolean startLiveReady) {
        LiveRoomInOneStaticCache.startLiveReady = startLiveReady;
    }

    /**
     * Records that the flag was set explicitly, so an explicit false can be told apart from the
     * default false. resetState clears both.
     */
    public static void setTitleEditEnabled(boolean titleEditEnabled) {
        titleEditSet = true;
        LiveRoomInOneStaticCache.titleEditEnabled = titleEditEnabled;
    }

    public static void setLiveTitle(LiveTitleEntity liveTitle) {
        LiveRoomInOneStaticCache.liveTitle = liveTitle;
    }

    public static LiveTitleEntity getLiveTitle() {
        return liveTitle;
    }

    public static void setLiveTitleSecond(LiveTitleEntity liveTitleSecond) {
        LiveRoomInOneStaticCache.liveTitleSecond = liveTitleSecond;
    }

    public static LiveTitleEntity getLiveTitleSecond() {
        return liveTitleSecond;
    }

    public static void setLiveTitleShown(boolean liveTitleShown) {
        LiveRoomInOneStaticCache.liveTitleShown = liveTitleShown;
    }

    public static boolean isLiveTitleShown() {
        return liveTitleShown;
    }

    public static boolean isBindPhoneShowing() {
        return bindPhoneShowing;
    }

    /**
     * Posts a DismissEvent and a RoomLayoutEvent on every call, even when the value does not
     * change, so listeners must tolerate repeats.
     */
    public static void setBindPhoneShowing(boolean bindPhoneShowing) {
        LiveRoomInOneStaticCache.bindPhoneShowing = bindPhoneShowing;
        EventBus2.getDefault().post(new DismissEvent());
        EventBus2.getDefault().post(new RoomLayoutEvent());
    }

    public static Message getMessage() {
        return message;
    }

    public static void setMessage(Message message) {
        LiveRoomInOneStaticCache.message = message;
    }

    public static RadioStationInfo getRadioStationInfo() {
        return radioStationInfo;
    }

    /**
     * True only when station info exists, the station asks for a clear screen and the music room
     * feature is on. Without station info it is false.
     */
    public static boolean isRadioClearScreen() {
        RadioStationInfo info = LiveRoomInOneStaticCache.radioStationInfo;
        return info != null && info.clearRadioStationScreen() && FAConstant.isMusicRoomEnabled();
    }

    public static void setRadioStationInfo(RadioStationInfo radioStationInfo) {
        LiveRoomInOneStaticCache.radioStationInfo = radioStationInfo;
    }

    public static boolean isLinkMicPanelShown() {
        return linkMicPanelShown;
    }

    public static void setLinkMicPanelShown(boolean linkMicPanelShown) {
        LiveRoomInOneStaticCache.linkMicPanelShown = linkMicPanelShown;
    }

    public static boolean isLinkMicInviteShown() {
        return linkMicInviteShown;
    }

    public static void setLinkMicInviteShown(boolean linkMicInviteShown) {
        LiveRoomInOneStaticCache.linkMicInviteShown = linkMicInviteShown;
    }

    public static boolean isLinkMicMuted() {
        return linkMicMuted;
    }

    public static boolean isLinkMicRoom() {
        return linkMicRoom;
    }

    public static void setLinkMicRoom(boolean linkMicRoom) {
        LiveRoomInOneStaticCache.linkMicRoom = linkMicRoom;
    }

    public static boolean isFollowTipEnabled() {
        return followTipEnabled;
    }

    public static void setFollowTipEnabled(boolean followTipEnabled) {
        LiveRoomInOneStaticCache.followTipEnabled = followTipEnabled;
    }

    /**
     * Looks up the current art PK id in the liked set. SparseBooleanArray.get returns false for
     * ids never stored, so an unseen id reads as not liked. Without art PK info the answer is
     * false.
     */
    public static boolean isArtPkLiked() {
        ArtPkInfo info = getArtPkInfo();
        if (info == null) {
            return false;
        }
        int id = info.id;
        SparseBooleanArray liked = LiveRoomInOneStaticCache.likedArtPkIds;
        return liked != null && liked.size() != 0 && LiveRoomInOneStaticCache.likedArtPkIds.get(id);
    }

    /**
     * The id is stored without being checked against the current art PK. The set is emptied once
     * the art PK info goes null.
     */
    public static void markArtPkLiked(int id) {
        SparseBooleanArray liked = LiveRoomInOneStaticCache.likedArtPkIds;
        if (liked != null) {
            liked.put(id, true);
        }
    }

    private static void clearLikedArtPkIds() {
        SparseBooleanArray liked = LiveRoomInOneStaticCache.likedArtPkIds;
        if (liked != null) {
            liked.clear();
        }
    }

    public static String getHighlightText() {
        return highlightText;
    }

    public static String getHighlightSubText() {
        return highlightSubText;
    }

    public static void setHighlightText(String highlightText) {
        LiveRoomInOneStaticCache.highlightText = highlightText;
    }

    public static void setHighlightSubText(String highlightSubText) {
        LiveRoomInOneStaticCache.highlightSubText = highlightSubText;
    }

    public static String getHighlightExtra() {
        return highlightExtra;
    }

    public static void setHighlightExtra(String highlightExtra) {
        LiveRoomInOneStaticCache.highlightExtra = highlightExtra;
    }

    public static void setGiftHidden(boolean giftHidden) {
        LiveRoomInOneStaticCache.giftHidden = giftHidden;
    }

    public static boolean isGiftHidden() {
        return giftHidden;
    }

    public static boolean isEffectHidden() {
        return effectHidden;
    }

    public static void setEffectHidden(boolean effectHidden) {
        LiveRoomInOneStaticCache.effectHidden = effectHidden;
    }

    public static boolean isChatHidden() {
        return chatHidden;
    }

    public static boolean isChatInputOpen() {
        return chatInputOpen;
    }

    public static void setChatInputOpen(boolean chatInputOpen) {
        LiveRoomInOneStaticCache.chatInputOpen = chatInputOpen;
    }

    public static void setChatHidden(boolean chatHidden) {
        LiveRoomInOneStaticCache.chatHidden = chatHidden;
    }

    public static String getRoomRemark() {
        return roomRemark;
    }

    public static void setRoomRemark(String roomRemark) {
        LiveRoomInOneStaticCache.roomRemark = roomRemark;
    }

    public static boolean isRoomClosedNotice() {
        return roomClosedNotice;
    }

    public static String getOfflineText() {
        return offlineText;
    }

    public static void setOfflineText(String offlineText) {
        LiveRoomInOneStaticCache.offlineText = offlineText;
    }

    public static void setOfflineFlag(boolean offlineFlag) {
        LiveRoomInOneStaticCache.offlineFlag = offlineFlag;
    }

    public static boolean isOfflineFlag() {
        return offlineFlag;
    }

    public static String getOfflineTip() {
        return offlineTip;
    }

    public static void setOfflineTip(String offlineTip) {
        LiveRoomInOneStaticCache.offlineTip = offlineTip;
    }

    public static boolean isOfflineTipShown() {
        return offlineTipShown;
    }

    public static void setOfflineTipShown(boolean offlineTipShown) {
        LiveRoomInOneStaticCache.offlineTipShown = offlineTipShown;
    }

    public static String getOfflineVideoUrl() {
        return offlineVideoUrl;
    }

    public static void setOfflineVideoUrl(String offlineVideoUrl) {
        LiveRoomInOneStaticCache.offlineVideoUrl = offlineVideoUrl;
    }

    /**
     * Returns recom_id from the recommend JSON of the current list item, or from the list-level
     * JSON when the item has none. Only a positive value is cached, so a missing or zero id means
     * the JSON is parsed again on every call. resetState puts the cache back to 0.
     */
    public static long getRecomId() {
        long cached = LiveRoomInOneStaticCache.recomIdCache;
        if (cached > 0L) {
            return cached;
        }
        try {
            if (getRoomListEntity() != null) {
                String recomJson = getRoomListEntity().getRecomJson();
                MobileLiveRoomListItemEntity current = getRoomListEntity().getCurrent();
                // A non-empty item-level JSON always takes priority over the list-level JSON.
                if (current != null && !TextUtils.isEmpty(current.getRecomJson())) {
                    recomJson = current.getRecomJson();
                }
                if (TextUtils.isEmpty(recomJson)) {
                    return 0L;
                }
                // The assignment inside the test stores the parsed value even when it is 0 or
                // negative, but only a positive value is returned here. Otherwise control falls
                // through to the final 0. For example, {"recom_id":0} stores 0 and returns 0, and
                // the next call parses again.
                if ((LiveRoomInOneStaticCache.recomIdCache = new JSONObject(recomJson).optLong("recom_id", 0L)) > 0L) {
                    if (AppLog.isLoggable()) {
                        AppLog.debug("LiveRoomInOneStaticCache", "getRecomId recom_id = " + LiveRoomInOneStaticCache.recomIdCache);
                    }
                    return LiveRoomInOneStaticCache.recomIdCache;
                }
            }
        } catch (Exception e) {
            // malformed recommend json: fall back to 0
        }
        return 0L;
    }

    /**
     * Returns skt_ext from the same recommend JSON that getRecomId reads, cached in the public
     * socketExt field once non-empty. Callers can get the cached value, "" when there is no JSON,
     * or null when the key is absent, parsing fails or no room list entity is set.
     */
    public static String getSocketExt() {
        if (!TextUtils.isEmpty(socketExt)) {
            return socketExt;
        }
        try {
            // With no room list entity this call throws, and the catch below sets socketExt to
            // null.
            String recomJson = getRoomListEntity().getRecomJson();
            MobileLiveRoomListItemEntity current = getRoomListEntity().getCurrent();
            if (current != null && !TextUtils.isEmpty(current.getRecomJson())) {
                recomJson = current.getRecomJson();
            }
            if (TextUtils.isEmpty(recomJson)) {
                // The empty result is not cached, so the JSON is read again on the next call.
                return "";
            }
            // The null fallback leaves socketExt null when the key is absent. The isEmpty test at
            // the top then retries on the next call.
            socketExt = new JSONObject(recomJson).optString("skt_ext", null);
            if (AppLog.isLoggable()) {
                AppLog.debug("LiveRoomInOneStaticCache", "getSocketExt skt_ext = " + socketExt);
                AppLog.debug("LiveRoomInOneStaticCache", "recomJson = " + recomJson);
            }
        } catch (Exception e) {
            socketExt = null;
        }
        return socketExt;
    }

    public static boolean isRoomLocked() {
        return roomLocked;
    }

    public static void setRoomClosedNotice(boolean roomClosedNotice) {
        LiveRoomInOneStaticCache.roomClosedNotice = roomClosedNotice;
    }

    public static boolean isRoomTipShown() {
        return roomTipShown;
    }

    public static boolean isAutoPlayEnabled() {
        return autoPlayEnabled;
    }

    public static void setAutoPlayEnabled(boolean autoPlayEnabled) {
        LiveRoomInOneStaticCache.autoPlayEnabled = autoPlayEnabled;
    }

    public static boolean isPersistentClearScreen() {
        return persistentClearScreen;
    }

    public static void setRoomTipShown(boolean roomTipShown) {
        LiveRoomInOneStaticCache.roomTipShown = roomTipShown;
    }

    public static void setPersistentClearScreen(boolean persistentClearScreen) {
        LiveRoomInOneStaticCache.persistentClearScreen = persistentClearScreen;
    }

    public static boolean isRoomTipDone() {
        return roomTipDone;
    }

    public static void setRoomTipDone(boolean roomTipDone) {
        LiveRoomInOneStaticCache.roomTipDone = roomTipDone;
    }

    public static boolean isNotifyPermissionAsked() {
        return notifyPermissionAsked;
    }

    public static void setNotifyPermissionAsked(boolean notifyPermissionAsked) {
        LiveRoomInOneStaticCache.notifyPermissionAsked = notifyPermissionAsked;
    }

    public static boolean isRoomGuideShown() {
        return roomGuideShown;
    }

    public static void setRoomGuideShown(boolean roomGuideShown) {
        LiveRoomInOneStaticCache.roomGuideShown = roomGuideShown;
    }

    public static String getRoomTheme() {
        return roomTheme;
    }

    public static void setRoomTheme(String roomTheme) {
        LiveRoomInOneStaticCache.roomTheme = roomTheme;
    }

    public static boolean isMusicTrainMode() {
        return musicTrainMode;
    }

    public static boolean isMusicTrainHideUi() {
        return musicTrainMode && FAConstant.isMusicTrainHideUiEnabled();
    }

    public static boolean isMusicTrainPreventBigAnimationGift() {
        return musicTrainMode && FAConstant.isMusicTrainPreventBigGiftEnabled();
    }

    public static void setMusicTrainMode(boolean musicTrainMode) {
        LiveRoomInOneStaticCache.musicTrainMode = musicTrainMode;
    }

    public static int getMicIndex() {
        return micIndex;
    }

    public static void setMicIndex(int micIndex) {
        LiveRoomInOneStaticCache.micIndex = micIndex;
    }

    public static LiveRoomType getLiveRoomType() {
        return liveRoomType;
    }

    public static void setLiveRoomType(LiveRoomType liveRoomType) {
        LiveRoomInOneStaticCache.liveRoomType = liveRoomType;
    }

    public static LiveRoomMode getLiveRoomMode() {
        return liveRoomMode;
    }

    public static void setLiveRoomMode(LiveRoomMode liveRoomMode) {
        LiveRoomInOneStaticCache.liveRoomMode = liveRoomMode;
    }

    public static NewUserInfo getNewUserInfo() {
        return newUserInfo;
    }

    public static void setNewUserInfo(NewUserInfo newUserInfo) {
        LiveRoomInOneStaticCache.newUserInfo = newUserInfo;
    }

    public static GiftOrigin getGiftOrigin() {
        return giftOrigin;
    }

    public static void setGiftOrigin(GiftOrigin giftOrigin) {
        LiveRoomInOneStaticCache.giftOrigin = giftOrigin;
    }

    public static String getMicStateKey() {
        return micStateKey;
    }

    public static FreeMicEntity getFreeMicEntity() {
        return freeMicEntity;
    }

    public static void setFreeMicEntity(FreeMicEntity freeMicEntity) {
        LiveRoomInOneStaticCache.freeMicEntity = freeMicEntity;
        // Posts a layout-changed event and refreshes the PK detector on every call, including
        // null. Both run after the field is stored, so they see the new entity.
        EventBus2.getDefault().post(new RoomLayoutEvent().setLayoutChanged(true));
        PkDetectorHelper.refresh();
    }

    public static boolean isFreeMicOpen() {
        return freeMicOpen;
    }

    public static void setFreeMicOpen(boolean freeMicOpen) {
        LiveRoomInOneStaticCache.freeMicOpen = freeMicOpen;
    }

    /**
     * Never returns null: an unset or empty notice reads as "".
     */
    public static String getRoomNotice() {
        return !TextUtils.isEmpty(roomNotice) ? roomNotice : "";
    }

    public static void setRoomNotice(String roomNotice) {
        LiveRoomInOneStaticCache.roomNotice = roomNotice;
    }

    /**
     * When the free-mic user is this room's star, the other side is the miced web room id.
     * Otherwise it is the entity's own web room id. Returns 0 when no free-mic entity is held.
     */
    public static long getFreeMicRoomId() {
        FreeMicEntity entity = LiveRoomInOneStaticCache.freeMicEntity;
        if (entity != null) {
            return entity.getUserId() == getStarUserId() ? LiveRoomInOneStaticCache.freeMicEntity.getMicedWebRoomId()
                    : LiveRoomInOneStaticCache.freeMicEntity.getWebRoomId();
        }
        return 0L;
    }

    /**
     * Needs both an official channel room and a held free-mic entity.
     */
    public static boolean isOfficialFreeMic() {
        return isOfficialChannelRoom() && getFreeMicEntity() != null;
    }

    /**
     * The player controller is reset before the new key is stored and passed to
     * RoomLayoutRecorder, so the recorder only sees the key after the reset.
     */
    public static void setMicStateKey(String micStateKey) {
        AppLifeCycleAgent.getInstance().getPlayerController().reset();
        LiveRoomInOneStaticCache.micStateKey = micStateKey;
        RoomLayoutRecorder.setMicStateKey(micStateKey);
    }

    public static void setLastRequestTime(long lastRequestTime) {
        LiveRoomInOneStaticCache.lastRequestTime = lastRequestTime;
    }

    /**
     * Uses elapsedRealtime, so lastRequestTime must come from the same clock, and wall-clock
     * changes do not affect the check. With lastRequestTime at 0, the interval counts as passed
     * once the device has been up longer than the configured interval.
     */
    public static boolean isRequestIntervalPassed() {
        return SystemClock.elapsedRealtime() - lastRequestTime >= FAConstant.getRequestIntervalMs();
    }

    public static long getLastRequestTime() {
        return lastRequestTime;
    }

    public static boolean isRoomFollowGuide() {
        return roomFollowGuide;
    }

    public static void setRoomFollowGuide(boolean roomFollowGuide) {
        LiveRoomInOneStaticCache.roomFollowGuide = roomFollowGuide;
    }

    /**
     * && binds tighter than ||. Info counts as missing when it is null, or when the half matching
     * the room type is null. For any other room type, including null, non-null info counts as
     * present.
     */
    public static boolean isEnterRoomInfoMissing() {
        return enterRoomInfo == null || liveRoomType == LiveRoomType.PC && enterRoomInfo.getNormalRoomInfo() == null
                || liveRoomType == LiveRoomType.MOBILE && enterRoomInfo.getMobileLiveRoomInfo() == null;
    }

    /**
     * Missing means no wrapper, no list, an empty list or a null first element. Only index 0 is
     * checked.
     */
    public static boolean isSocketInfoMissing() {
        SocketDataInfo info = LiveRoomInOneStaticCache.socketDataInfo;
        return info == null || info.getSocketInfo() == null || LiveRoomInOneStaticCache.socketDataInfo.getSocketInfo().isEmpty()
                || LiveRoomInOneStaticCache.socketDataInfo.getSocketInfo().get(0) == null;
    }

    public static LiveRoomInOneEnterRoomInfo getEnterRoomInfo() {
        return enterRoomInfo;
    }

    /**
     * The field is written first, so the statistics call, the recorder and the posted
     * SourceWithType all read the new room's ids. getRoomId only derives from the info while the
     * cached id is 0 or below. A positive id left from an earlier room therefore stays until
     * setRoomId or resetState.
     */
    public static void setEnterRoomInfo(LiveRoomInOneEnterRoomInfo info) {
        enterRoomInfo = info;
        StatisticsEvents.setRoomInfo(getRoomId(), getKugouId(), getStarUserId());
        RoomLayoutRecorder.onEnterRoomInfoUpdated();
        EventBus2.getDefault().post(new SourceWithType(enterSource, getRoomId()));
    }

    /**
     * Stream type 2 is filtered out only while this switch is on; with the switch off every type
     * passes. The V2 and V3 checks below follow the same rule with their own switches.
     */
    public static boolean isNotFilteredByStreamType() {
        int streamType = AppLifeCycleAgent.getInstance().getStreamInfo().getStreamType((long) getRoomId());
        return !FAConstant.isStreamTypeFilterEnabled() || streamType != 2;
    }

    public static boolean isNotFilteredByStreamTypeV2() {
        int streamType = AppLifeCycleAgent.getInstance().getStreamInfo().getStreamType((long) getRoomId());
        return !FAConstant.isStreamTypeFilterEnabledV2() || streamType != 2;
    }

    public static boolean isNotFilteredByStreamTypeV3() {
        int streamType = AppLifeCycleAgent.getInstance().getStreamInfo().getStreamType((long) getRoomId());
        return !FAConstant.isStreamTypeFilterEnabledV3() || streamType != 2;
    }

    /**
     * Copies the id from enterRoomInfo while the cached value is 0 or below, choosing the PC or
     * mobile half by liveRoomType. This path writes the field directly, so the side effects of
     * setRoomId (data cache, logger, tracker) do not run. Returns 0 while no info matches the
     * type.
     */
    public static int getRoomId() {
        if (roomId <= 0 && enterRoomInfo != null) {
            if (liveRoomType == LiveRoomType.PC && enterRoomInfo.normalRoomInfo != null) {
                roomId = enterRoomInfo.normalRoomInfo.roomId;
            } else if (liveRoomType == LiveRoomType.MOBILE && enterRoomInfo.mobileLiveRoomInfo != null) {
                roomId = enterRoomInfo.mobileLiveRoomInfo.roomId;
            }
        }
        return roomId;
    }

    /**
     * Priority order: explicit override, then the channel room id unless the room is offline, then
     * the current official channel room when one is set and no switch is in progress, and finally
     * getRoomId(). The long ids are narrowed to int.
     */
    public static int getRealRoomId() {
        long override = LiveRoomInOneStaticCache.roomIdOverride;
        if (override != 0L) {
            return (int) override;
        }
        long channelId;
        // A stored channel room id is ignored while the room is offline.
        if (0L != LiveRoomInOneStaticCache.channelRoomId && !isOfflineRoom()) {
            channelId = LiveRoomInOneStaticCache.channelRoomId;
        } else {
            if (!isOfficialChannelRoom() || isOfflineRoom() || OfficialChannelHelper.isSwitching()
                    || OfficialChannelHelper.getCurrentChannelRoom() == null) {
                return getRoomId();
            }
            channelId = OfficialChannelHelper.getCurrentChannelRoom().getRoomId();
        }
        return (int) channelId;
    }

    /**
     * 0 when no enter source is set.
     */
    public static int getSourceUnionId() {
        if (getEnterSource() != null) {
            return getEnterSource().getUnionId();
        }
        return 0;
    }

    public static boolean isUnionRoom() {
        return unionRoom;
    }

    public static void setUnionRoom(boolean unionRoom) {
        LiveRoomInOneStaticCache.unionRoom = unionRoom;
    }

    /**
     * Also mirrors the id into DataCacheManager under CURRENT_LIVE_ROOM_ID, into the logger and
     * into the room tracker. resetState removes the cache key and sets the logger back to 0.
     */
    public static void setRoomId(int roomId) {
        LiveRoomInOneStaticCache.roomId = roomId;
        DataCacheManager.INSTANCE.put("CURRENT_LIVE_ROOM_ID", roomId);
        long longRoomId = roomId;
        AppLogger.setRoomId(longRoomId);
        RoomTracker.getInstance().setRoomId(longRoomId);
    }

    public static void setTitleSong(TitleSongEntity titleSong) {
        LiveRoomInOneStaticCache.titleSong = titleSong;
    }

    public static TitleSongEntity getTitleSong() {
        return titleSong;
    }

    public static void setTitleSongText(String titleSongText) {
        LiveRoomInOneStaticCache.titleSongText = titleSongText;
    }

    public static String getTitleSongText() {
        return titleSongText;
    }

    public static String getExtraInfo() {
        return extraInfo;
    }

    public static void setExtraInfo(String extraInfo) {
        LiveRoomInOneStaticCache.extraInfo = extraInfo;
    }

    public static SocketDataInfo getSocketDataInfo() {
        return socketDataInfo;
    }

    public static void setSocketDataInfo(SocketDataInfo socketDataInfo) {
        LiveRoomInOneStaticCache.socketDataInfo = socketDataInfo;
    }

    public static boolean isContributionRankEnabled() {
        return isRankEnabled("contribution_rank");
    }

    public static boolean isIntimacyRankEnabled() {
        return isRankEnabled("intimacy_rank");
    }

    public static boolean isFansGroupEnabled() {
        return isRankEnabled("fans_group");
    }

    /**
     * Looks up a feature switch by key; missing keys count as enabled.
     */
    public static boolean isRankEnabled(String key) {
        // A null map, as resetState leaves it, also makes every key read as enabled.
        HashMap<String, Boolean> flagMap = LiveRoomInOneStaticCache.boolFlagMap;
        if (flagMap != null && flagMap.containsKey(key)) {
            return LiveRoomInOneStaticCache.boolFlagMap.get(key).booleanValue();
        }
        return true;
    }

    /**
     * Stores the caller's map itself, so later changes to that map show through isRankEnabled.
     */
    public static void setBoolFlagMap(HashMap<String, Boolean> flagMap) {
        boolFlagMap = flagMap;
    }

    /**
     * Reads enterRoomInfo directly rather than the cached roomId, so the result can differ from
     * getRoomId(). Returns "0" when nothing matches the room type.
     */
    public static String getRoomIdString() {
        if (enterRoomInfo != null) {
            if (liveRoomType == LiveRoomType.PC && enterRoomInfo.normalRoomInfo != null) {
                return String.valueOf(enterRoomInfo.normalRoomInfo.roomId);
            }
            if (liveRoomType == LiveRoomType.MOBILE && enterRoomInfo.mobileLiveRoomInfo != null) {
                return String.valueOf(enterRoomInfo.mobileLiveRoomInfo.roomId);
            }
        }
        return "0";
    }

    /**
     * The room owner's kugou id from the half that matches the room type, or 0. isSelfRoom and the
     * task PK side tests compare against this value.
     */
    public static long getKugouId() {
        if (enterRoomInfo != null) {
            if (liveRoomType == LiveRoomType.PC && enterRoomInfo.normalRoomInfo != null) {
                return enterRoomInfo.normalRoomInfo.kugouId;
            }
            if (liveRoomType == LiveRoomType.MOBILE && enterRoomInfo.mobileLiveRoomInfo != null) {
                return enterRoomInfo.mobileLiveRoomInfo.kugouId;
            }
        }
        return 0L;
    }

    /**
     * "" when no info matches the room type.
     */
    public static String getUserLogo() {
        if (enterRoomInfo != null) {
            if (liveRoomType == LiveRoomType.PC && enterRoomInfo.normalRoomInfo != null) {
                return enterRoomInfo.normalRoomInfo.userLogo;
            }
            if (liveRoomType == LiveRoomType.MOBILE && enterRoomInfo.mobileLiveRoomInfo != null) {
                return enterRoomInfo.mobileLiveRoomInfo.userLogo;
            }
        }
        return "";
    }

    /**
     * Mobile rooms use getStarFxId() and PC rooms use the userId field. Returns 0 when no info
     * matches the room type.
     */
    public static long getStarUserId() {
        if (enterRoomInfo != null) {
            if (liveRoomType == LiveRoomType.MOBILE && enterRoomInfo.mobileLiveRoomInfo != null) {
                return enterRoomInfo.mobileLiveRoomInfo.getStarFxId();
            }
            if (liveRoomType == LiveRoomType.PC && enterRoomInfo.normalRoomInfo != null) {
                return enterRoomInfo.normalRoomInfo.userId;
            }
        }
        return 0L;
    }

    /**
     * Only the mobile half of the room info is updated. The change is made on the shared entity,
     * so every holder of it sees the new value.
     */
    public static void setCensored(int censored) {
        if (enterRoomInfo != null && enterRoomInfo.getMobileLiveRoomInfo() != null) {
            enterRoomInfo.getMobileLiveRoomInfo().setCensored(censored);
        }
    }

    /**
     * In an official channel room, the current channel room's kugou id replaces the room's own.
     * True only for a positive id, a logged-in user and an exact match.
     */
    public static boolean isSelfRoom() {
        long kugouId = getKugouId();
        if (isOfficialChannelRoom() && OfficialChannelHelper.getCurrentChannelRoom() != null) {
            kugouId = OfficialChannelHelper.getCurrentChannelRoom().getKugouId();
        }
        return kugouId > 0L && GlobalUser.isLogin() && kugouId == GlobalUser.getKugouId();
    }

    public static void setRoomExtraState(int state) {
        roomExtraState = state;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Unfollowing also clears followState. followValue follows the boolean as 1 or 0, which
     * replaces the -1 unknown state.
     */
    public static void setFollowing(boolean value) {
        following = value;
        followValue = value ? 1 : 0;
        if (!value) {
            followState = false;
        }
    }

    public static int getFollowValue() {
        return followValue;
    }

    public static boolean isFollowing() {
        return following;
    }

    public static void setFollowState(boolean value) {
        followState = value;
    }

    public static boolean isFollowState() {
        return followState;
    }

    public static boolean isManager() {
        return manager;
    }

    /**
     * Never true in an official channel room, whatever the caller passes.
     */
    public static void setManager(boolean value) {
        manager = value && !isOfficialChannelRoom();
    }

    public static MPAutoLaunchInfoEntity getMpAutoLaunchInfo() {
        return mpAutoLaunchInfo;
    }

    public static void setMpAutoLaunchInfo(MPAutoLaunchInfoEntity mpAutoLaunchInfo) {
        LiveRoomInOneStaticCache.mpAutoLaunchInfo = mpAutoLaunchInfo;
    }

    /**
     * Locked on the class, the same lock as the getters and the reset block in resetState.
     */
    public static synchronized void setRankCount(int count) {
        rankCount = count;
    }

    public static synchronized int getRankCount() {
        return rankCount;
    }

    public static synchronized void setFollowCount(int count) {
        followCount = count;
    }

    public static synchronized int getFollowCount() {
        return followCount;
    }

    public static void setFollowGuideShown(boolean followGuideShown) {
        LiveRoomInOneStaticCache.followGuideShown = followGuideShown;
    }

    public static boolean isFollowGuideShown() {
        return followGuideShown;
    }

    /**
     * Clears the per-room state on exit. The playback report, the room-status removal and the
     * data-cache removals run before roomId is zeroed, because removeRoomStatus is given the
     * current field value. persistentClearScreen survives only when keepClearScreen is true and
     * the keep-clear-screen switch is on. Fields not listed here keep their values into the next
     * room, for example liveRoomType, listSource, noLinksPkInfo, the PK presets, landscapeLocked
     * and the host paused and ended flags.
     */
    public static void resetState(boolean keepClearScreen) {
        // The exit flag is set before report(), so the report runs with it already set.
        PlayBackStatisCollect.getInstance().setRoomExited(true);
        PlayBackStatisCollect.getInstance().report();
        RoomInfoCache.removeRoomStatus(roomId);
        DataCacheManager.INSTANCE.remove("CURRENT_LIVE_ROOM_ID");
        DataCacheManager.INSTANCE.remove("CURRENT_LIVE_ROOM_KUMAO_TYPE");
        DataCacheManager.INSTANCE.remove("CURRENT_LIVE_ROOM_STD_NPLAT_TYPE");
        GameReportHub.instance.onExitRoom();
        EnterRoomHelper.reset();
        roomInited = false;
        streamStarted = false;
        firstFrameShown = false;
        uiReady = false;
        titleEditSet = false;
        titleEditEnabled = false;
        followGuideShown = false;
        micStateKey = null;
        bottomOffset = 0;
        roomIdOverride = 0L;
        roomPreloaded = false;
        // Zeroing roomId lets getRoomId derive the id afresh from the next room's info.
        roomId = 0;
        // Clearing both caches makes getRecomId and getSocketExt parse the next room's recommend
        // JSON.
        recomIdCache = 0L;
        socketExt = null;
        AppLogger.setRoomId(0L);
        enterRoomInfo = null;
        userInfo = null;
        following = false;
        followValue = -1;
        followState = false;
        guideShown = false;
        singPkOn = false;
        manager = false;
        roomExtraState = 0;
        singPkDetailEntity = null;
        keyboardShowing = false;
        mobileExt = null;
        socketDataInfo = null;
        roomExtraText = null;
        visitedRooms.clear();
        songListOpen = false;
        roomSubTitle = null;
        roomCategory = 0;
        reservedCount = 0;
        autoFollow = false;
        giftGuideShown = false;
        seatCount = 0;
        panelShown = false;
        mediaStreamType = 0;
        rankType = 0;
        layoutExpanded = false;
        songRecommendUser = null;
        specialEnter = false;
        enterFromInvite = false;
        slideGuideShowing = false;
        slideGuideFirst = false;
        kgLiveInfoEntity = null;
        kgLiveShown = false;
        artPkInfo = null;
        radioStationInfo = null;
        clearScreenLocked = false;
        clearScreenLevel = 0;
        chaosPkInfo = null;
        firstMeeetEntity = null;
        musicPkInfo = null;
        shownKeys.clear();
        giftWallShown = false;
        gameSwitchPending = false;
        hostStarted = false;
        guestList = null;
        roomCount = 0;
        unionRoom = false;
        sourceTag = null;
        chatInputOpen = false;
        message = null;
        freeMicOpen = false;
        linkMicPanelShown = false;
        linkMicInviteShown = false;
        roomActivityOn = false;
        extraInfo = null;
        lastRoomName = "";
        lastRoomTime = 0L;
        reserveLevel = 0;
        giftBarHidden = false;
        reserveType = 0;
        liveRoomMode = LiveRoomMode.NORMAL;
        roomSwitching = false;
        hostStarted = false;
        artPkConfig = null;
        pkGuideShown = false;
        mpAutoLaunchInfo = null;
        enterSource = null;
        splashRecExtData = null;
        startLiveRequested = false;
        splashIndex = 0;
        roomRemark = null;
        // Uses the same class lock as the synchronized count accessors, so the zeroed values are
        // visible to them.
        synchronized (LiveRoomInOneStaticCache.class) {
            rankCount = 0;
            followCount = 0;
        }
        recommendShown = false;
        startLivePage = false;
        offlineRoom = false;
        roomListEntity = null;
        listTag = null;
        freeMicEntity = null;
        roomTipShown = false;
        // Kept only when the caller asks for it and the keep-clear-screen switch is on; otherwise
        // it is reset like the rest.
        if (!keepClearScreen || !FAConstant.isKeepClearScreenEnabled()) {
            persistentClearScreen = false;
        }
        roomTipDone = false;
        roomClosedNotice = false;
        micIndex = -1;
        roomTheme = null;
        launchFromSplash = false;
        splashShown = false;
        chatHidden = false;
        giftBarHidden = false;
        giftBarLocked = false;
        highlightText = null;
        titleSong = null;
        streamLayout = 1;
        nameplate = null;
        newFansInfo = null;
        intiGameNotice = null;
        newFansGuide = false;
        adminEntryShown = false;
        adminMenuShown = false;
        pkDetecting = false;
        pkDetected = false;
        roomFollowGuide = false;
        shareEntryShown = false;
        enterTime = 0L;
        firstFrameTime = 0L;
        giftEntryShown = false;
        heartBeatOn = false;
        maxServerTime = 0L;
        sessionText = "";
        exitDialogShown = false;
        exitRecommend = false;
        nameplateLoaded = false;
        decodeType = 0;
        decodeLevel = 0;
        hardDecode = false;
        pendingTags.clear();
        dialogPending = false;
        videoWidth = 0;
        videoHeight = 0;
        currencyExchangeTag = false;
        lastSwitchTime = 0L;
        // -2 makes getRoomKind return 0 until setRoomTypeAndLive sets a new override.
        roomTypeOverride = -2;
        liveTypeOverride = -1;
        OfflineTimeMachineStatis.reset();
        zoomed = false;
        zoomMode = ViewerModeEvent.MODE_DEFAULT;
        autoRotate = true;
        guessLikeShown = false;
        chorusOn = false;
        linkMicLayout = false;
        barrageOn = false;
        channelStatus = -1;
        likedArtPkIds.clear();
        offlineVideoUrl = null;
        offlineTip = null;
        offlineTipShown = false;
        micOn = false;
        channelStatus = -1;
        topBarHeight = 0;
        headerHeight = 0;
        pkTopBarHeight = 0;
        sideMargin = 0;
        sprintPkConfig = null;
        channelRoomId = 0L;
        // Drops the tag list and sets the index and total to -1.
        setEventTags(null, -1, -1);
        bindPhoneShowing = false;
        // Puts the gift id back to -1 and writes a debug log line.
        clearRechargeSmallGiftId();
        gamePkInfo = null;
        stdNplatMode = 0;
        stdNplatType = -1;
        roomGuideShown = false;
        pendingRoute = null;
        liveTitle = null;
        liveTitleSecond = null;
        liveTitleShown = false;
        lastSocketCmd = -1;
        multiClanPkInfo = null;
        multiClanPkInfoSecond = null;
        giftTarget = null;
        linkMicConnected = false;
        micLocationInfo = null;
        prCommonGameInfo = null;
        prGameBizState = null;
        roomNotice = "";
        songId = null;
        songHash = null;
        reportSongPlayEntity = null;
        songReported = false;
        songName = null;
        multiMicPk = false;
        multiMicSocketEntity = null;
        interactiveBattle = false;
        interactiveBattleGuide = false;
        talentShowSocketEntity = null;
        taskPkInfo = null;
        taskPkOn = false;
        // The map is emptied before the field is dropped, so a caller still holding it from
        // getMicStarDetails sees it empty.
        LongSparseArray<MicStarDetailInfo> details = LiveRoomInOneStaticCache.micStarDetails;
        if (details != null) {
            details.clear();
            LiveRoomInOneStaticCache.micStarDetails = null;
        }
        giftTargetSecond = null;
        audioRoom = false;
        partyRoomMode = false;
        partyRoomGameOn = false;
        // With no map, isRankEnabled reports every switch as enabled.
        boolFlagMap = null;
        fansGroupJoined = false;
        fansGroupShown = false;
        screenOrientation = -1;
        extraTag = "";
        extraTagSecond = "";
        timeMachineId = "";
        timeMachineStartTime = 0L;
        timeMachineName = "";
        timeMachineEndTime = 0L;
        timeMachineLayout = 1;
        timeMachineType = 0;
        replayMode = false;
        giftSent = false;
        danceMode = false;
        linkMicRoom = false;
        musicTrainMode = false;
        rhythmShown = false;
        floatWindowEnabled = false;
        pipMode = false;
        miniProgramPlayType = MpPlayConstants.typeNone;
        miniProgramPlayTypeSecond = MpPlayConstants.typeNone;
        specialEffectOn = false;
        landscapeMode = false;
        castlePkOn = false;
        chorusInvited = false;
        chorusJoined = false;
        castlePkSoldierInfo = null;
        songLimited = false;
        songLimitedVideo = null;
        songLimitTip = false;
        songLimitTipShown = false;
        pushEntered = false;
        pkMarked = false;
        maxRetryCount = 3;
        queueGiftEntranceInfo = null;
        autoClearPaused = false;
        travelMode = false;
        travelConfig = null;
        roomDanceStatus = null;
        pkEnded = false;
        starSendCount = 0;
        likeCount = 0L;
        intimacyNum = 0L;
        playDelayState = 0;
        timeMachineDuration = 0L;
    }

    public static int getRechargeSmallGiftId() {
        return rechargeSmallGiftId;
    }

    public static void setRechargeSmallGiftId(int rechargeSmallGiftId) {
        LiveRoomInOneStaticCache.rechargeSmallGiftId = rechargeSmallGiftId;
    }

    public static void clearRechargeSmallGiftId() {
        AppLog.debug("less_coins_gift", "LiveRoomInOneStaticCache: clearRechargeSmallGiftId: ");
        rechargeSmallGiftId = -1;
    }

    public static void setRoomExtraText(String roomExtraText) {
        LiveRoomInOneStaticCache.roomExtraText = roomExtraText;
    }

    public static String getRoomExtraText() {
        return roomExtraText;
    }

    public static void setRoomSubTitle(String roomSubTitle) {
        LiveRoomInOneStaticCache.roomSubTitle = roomSubTitle;
    }

    public static String getRoomSubTitle() {
        return roomSubTitle;
    }

    public static void setRoomCategory(int roomCategory) {
        LiveRoomInOneStaticCache.roomCategory = roomCategory;
    }

    public static int getRoomCategory() {
        return roomCategory;
    }

    /**
     * Compares the current streamLayout, not streamLayoutMode.
     */
    public static boolean isStreamLayoutTwo() {
        return getStreamLayout() == 2;
    }

    public static int getSeatCount() {
        return seatCount;
    }

    public static void setSeatCount(int seatCount) {
        LiveRoomInOneStaticCache.seatCount = seatCount;
    }

    /**
     * The channel name is used when official channel naming is on. Otherwise only normalRoomInfo
     * is read, so a room without it gets "".
     */
    public static String getNickName() {
        if (isOfficialChannelRoom() && OfficialChannelHelper.isShowChannelName()) {
            return OfficialChannelHelper.getChannelInfo().getChannelName();
        }
        if (enterRoomInfo != null) {
            LiveRoomInOneEnterRoomInfo.NormalRoomInfo normalRoomInfo = enterRoomInfo.normalRoomInfo;
            if (normalRoomInfo != null) {
                return normalRoomInfo.nickName;
            }
        }
        return "";
    }

    public static boolean isNormalRoomInfoMissing() {
        return enterRoomInfo == null || enterRoomInfo.getNormalRoomInfo() == null;
    }

    public static String getSourceTag() {
        return sourceTag;
    }

    public static void setSourceTag(String sourceTag) {
        LiveRoomInOneStaticCache.sourceTag = sourceTag;
    }

    /**
     * manager is recomputed only for a non-null entity, so passing null keeps the previous manager
     * flag. An official channel room always yields false.
     */
    public static void setRoomRecommendEntity(LiveRoomRecommendEntity entity) {
        roomRecommendEntity = entity;
        if (entity != null) {
            manager = entity.isManager == 1 && !isOfficialChannelRoom();
        }
    }

    /**
     * Null is ignored. following is true only when isFollow is 1, while followValue takes isFollow
     * unchanged, so an unexpected server value appears there but not in following.
     */
    public static void applyFollowEntity(FollowEntity entity) {
        if (entity != null) {
            following = entity.isFollow == 1;
            followValue = entity.isFollow;
            followState = entity.state == 1;
        }
    }

    /**
     * Returns the follow state to unknown (-1) and drops manager rights together with the entity.
     */
    public static void clearRoomRecommend() {
        roomRecommendEntity = null;
        following = false;
        followValue = -1;
        manager = false;
    }

    public static LiveRoomRecommendEntity getRoomRecommendEntity() {
        return roomRecommendEntity;
    }

    /**
     * True until markNotFirstExit stores false. In Dorvatia mode it turns true again once seven
     * days have passed since markFirstExitTime.
     */
    public static boolean isFirstExitLiveRoom() {
        return AppPrefs.getBoolean("is_first_exit_liveroom", true)
                || CoreProvider.isDorvatiaMode() && isFirstExitTimeExpired();
    }

    public static boolean isFirstExitTimeExpired() {
        long now = System.currentTimeMillis();
        // With no stored time the default is now, so the gap is 0 and the check is false. Example:
        // a time stored at T and checked at T + 604800000 ms gives exactly the interval, so the
        // result is true.
        return now - AppPrefs.getLong("is_show_first_exit_liveroom_time", now) >= firstExitIntervalMs;
    }

    public static void markFirstExitTime() {
        AppPrefs.putLong("is_show_first_exit_liveroom_time", System.currentTimeMillis());
    }

    public static void markNotFirstExit() {
        AppPrefs.putBoolean("is_first_exit_liveroom", false);
    }

    /**
     * Precondition: normalRoomInfo is non-null for PC rooms. Every other room type gets "". The
     * getters down to getStarLevel follow the same PC-only rule.
     */
    public static String getPublicMesg() {
        if (enterRoomInfo != null && liveRoomType == LiveRoomType.PC) {
            return enterRoomInfo.normalRoomInfo.publicMesg;
        }
        return "";
    }

    public static LiveRoomInOneEnterRoomInfo.OfficialMesg getOfficialMesg() {
        if (enterRoomInfo != null && liveRoomType == LiveRoomType.PC) {
            return enterRoomInfo.normalRoomInfo.officialMesg;
        }
        return null;
    }

    /**
     * Not gated on the room type. Any room whose info carries normalRoomInfo returns its broadcast
     * list; otherwise the result is null.
     */
    public static List<LiveRoomInOneEnterRoomInfo.RoomBroadCast> getRoomBroadCast() {
        if (enterRoomInfo != null && enterRoomInfo.normalRoomInfo != null) {
            return enterRoomInfo.normalRoomInfo.roomBroadCast;
        }
        return null;
    }

    public static String getPrivateMesg() {
        if (enterRoomInfo != null && liveRoomType == LiveRoomType.PC) {
            return enterRoomInfo.normalRoomInfo.privateMesg;
        }
        return "";
    }

    public static long getTotalStarNum() {
        if (enterRoomInfo != null && liveRoomType == LiveRoomType.PC) {
            return enterRoomInfo.normalRoomInfo.totalStarNum;
        }
        return 0L;
    }

    /**
     * Mobile counterpart of the PC getters. Precondition: mobileLiveRoomInfo is non-null for
     * mobile rooms. Every other type gets 0.
     */
    public static long getBeginTime() {
        if (enterRoomInfo != null && liveRoomType == LiveRoomType.MOBILE) {
            return enterRoomInfo.mobileLiveRoomInfo.getBeginTime();
        }
        return 0L;
    }

    public static int getStarLevel() {
        if (enterRoomInfo != null && liveRoomType == LiveRoomType.PC) {
            return enterRoomInfo.normalRoomInfo.starLevel;
        }
        return 0;
    }

    /**
     * Writes into the shared room info, so later getTotalStarNum calls see the new total. Non-PC
     * rooms are left unchanged.
     */
    public static void setTotalStarNum(long totalStarNum) {
        if (enterRoomInfo != null && liveRoomType == LiveRoomType.PC) {
            enterRoomInfo.normalRoomInfo.totalStarNum = totalStarNum;
        }
    }

    /**
     * False when no recommend entity is held, so an unknown state is not treated as a non-fan.
     */
    public static boolean isNotStarFan() {
        LiveRoomRecommendEntity entity = roomRecommendEntity;
        return entity != null && entity.isStarFan == 0;
    }

    /**
     * 0 when the entity or its level is missing.
     */
    public static int getStarfanLevel() {
        LiveRoomRecommendEntity entity = roomRecommendEntity;
        return entity != null && entity.starfanLevel != null ? roomRecommendEntity.starfanLevel.level : 0;
    }

    public static boolean isPanelShown() {
        return panelShown;
    }

    public static boolean isLayoutExpanded() {
        return layoutExpanded;
    }

    /**
     * Posts FansPlateUpdateEvent on every call, because the plate checks read this flag together
     * with panelShown and the follow state.
     */
    public static void setLayoutExpanded(boolean value) {
        layoutExpanded = value;
        EventBus2.getDefault().post(new FansPlateUpdateEvent());
    }

    /**
     * The short and full checks share the panel, layout and follow inputs. The full check also
     * needs the lighted state and the intimacy level.
     */
    public static boolean isPlateVisibleShort() {
        return FansPlateHelper.isPlateVisible(isPanelShown(), isLayoutExpanded(), isFollowing());
    }

    public static boolean isPlateVisibleFull() {
        return FansPlateHelper.isPlateVisibleFull(isPanelShown(), isLayoutExpanded(), isFollowing(), isFansLighted(),
                getIntimacyLevel());
    }

    public static int getMediaStreamType() {
        return mediaStreamType;
    }

    public static void setMediaStreamType(int type) {
        mediaStreamType = type;
    }

    public static boolean hasNormalRoomInfo() {
        return enterRoomInfo != null && enterRoomInfo.normalRoomInfo != null;
    }

    public static String getNormalRoomUserLogo() {
        if (enterRoomInfo != null && enterRoomInfo.normalRoomInfo != null) {
            return enterRoomInfo.normalRoomInfo.userLogo;
        }
        return "";
    }

    public static String getNormalRoomImgPath() {
        if (enterRoomInfo != null && enterRoomInfo.normalRoomInfo != null) {
            return enterRoomInfo.normalRoomInfo.imgPath;
        }
        return "";
    }

    /**
     * Posts the same event as setLayoutExpanded, since the plate depends on both flags.
     */
    public static void setPanelShown(boolean value) {
        panelShown = value;
        EventBus2.getDefault().post(new FansPlateUpdateEvent());
    }

    /**
     * Query parameters for the current room. isfl is "1" or "0". lt is "1" only for mobile rooms
     * and "2" for every other type, including an unset one. The aid and rid values read 0 until
     * the room info is set.
     */
    public static Map<String, String> buildRoomParams() {
        Map<String, String> map = new HashMap<>(10);
        map.put("fanxid", String.valueOf(GlobalUser.getUserId()));
        map.put("kugouid", String.valueOf(GlobalUser.getKugouId()));
        map.put("aid", String.valueOf(getStarUserId()));
        map.put("isfl", isFollowing() ? "1" : "0");
        map.put("rid", String.valueOf(getRoomId()));
        map.put("lt", getLiveRoomType() != LiveRoomType.MOBILE ? "2" : "1");
        return map;
    }

    public static void setRankType(int rankType) {
        LiveRoomInOneStaticCache.rankType = rankType;
    }

    public static int getRankType() {
        return rankType;
    }

    public static SingerInfoEntity getSingerInfo() {
        if (enterRoomInfo != null && enterRoomInfo.normalRoomInfo != null) {
            return enterRoomInfo.normalRoomInfo.singerInfo;
        }
        return null;
    }

    /**
     * False without singer info. The singer id is passed only as present or not (non-zero),
     * together with the ext data.
     */
    public static boolean isSingerAuthed() {
        SingerInfoEntity entity = getSingerInfo();
        if (entity != null) {
            return SingerAuthHelper.isSinger(entity.singerId != 0L, entity.singerExt);
        }
        return false;
    }

    public static boolean hasSingerId() {
        SingerInfoEntity entity = getSingerInfo();
        return entity != null && entity.singerId > 0L;
    }

    public static void setKgLiveInfo(KgLiveInfoEntity entity) {
        kgLiveInfoEntity = entity;
    }

    public static KgLiveInfoEntity getKgLiveInfo() {
        return kgLiveInfoEntity;
    }

    public static boolean isKgLiveShown() {
        return kgLiveShown;
    }

    public static void setKgLiveShown(boolean kgLiveShown) {
        LiveRoomInOneStaticCache.kgLiveShown = kgLiveShown;
    }

    public static void clearNoLinksPk() {
        noLinksPkInfo = null;
    }

    public static void setNoLinksPkInfo(NoLinksPkInfo noLinksPkInfo) {
        LiveRoomInOneStaticCache.noLinksPkInfo = noLinksPkInfo;
    }

    public static NoLinksPkInfo getNoLinksPkInfo() {
        return noLinksPkInfo;
    }

    /**
     * Setting null also empties the liked set. Replacing one non-null info with another keeps the
     * set, so ids liked in an earlier round stay marked.
     */
    public static void setArtPkInfo(ArtPkInfo artPkInfo) {
        LiveRoomInOneStaticCache.artPkInfo = artPkInfo;
        if (artPkInfo == null) {
            clearLikedArtPkIds();
        }
    }

    public static void setChaosPkInfo(ChaosPkInfo chaosPkInfo) {
        AppLog.debug("chaospk", "setChaosPKInfo\uff1a " + (chaosPkInfo != null ? chaosPkInfo.stage : "null"));
        LiveRoomInOneStaticCache.chaosPkInfo = chaosPkInfo;
    }

    public static void setMusicPkInfo(MusicPkInfo musicPkInfo) {
        AppLog.debug("musicPk", "setMusicPKInfo ");
        LiveRoomInOneStaticCache.musicPkInfo = musicPkInfo;
    }

    public static void setArtPkConfig(ArtPkConfig artPkConfig) {
        LiveRoomInOneStaticCache.artPkConfig = artPkConfig;
    }

    public static void setSprintPkConfig(SprintPkConfigInfo sprintPkConfig) {
        LiveRoomInOneStaticCache.sprintPkConfig = sprintPkConfig;
    }

    public static SprintPkConfigInfo getSprintPkConfig() {
        return sprintPkConfig;
    }

    public static ArtPkConfig getArtPkConfig() {
        return artPkConfig;
    }

    public static ArtPkInfo getArtPkInfo() {
        return artPkInfo;
    }

    public static ChaosPkInfo getChaosPkInfo() {
        return chaosPkInfo;
    }

    public static MusicPkInfo getMusicPkInfo() {
        return musicPkInfo;
    }

    public static GamePKInfo getGamePkInfo() {
        return gamePkInfo;
    }

    public static void setGamePkInfo(GamePKInfo gamePkInfo) {
        AppLog.debug("tankpk", "setGamePKInfo\uff1a " + (gamePkInfo != null ? gamePkInfo.stage : "null"));
        LiveRoomInOneStaticCache.gamePkInfo = gamePkInfo;
    }

    public static String getArtPkTopic() {
        ArtPkInfo info = LiveRoomInOneStaticCache.artPkInfo;
        if (info != null) {
            return info.topic;
        }
        return "";
    }

    public static boolean isArtPkMaster() {
        ArtPkInfo info = LiveRoomInOneStaticCache.artPkInfo;
        return info != null && info.isMaster == 1;
    }

    public static boolean isMusicPkMaster() {
        MusicPkInfo info = LiveRoomInOneStaticCache.musicPkInfo;
        if (info != null) {
            return info.isMaster();
        }
        return false;
    }

    /**
     * Changes the held instance in place. Has no effect when no art PK info is set.
     */
    public static void setArtPkStage(String stage) {
        ArtPkInfo info = LiveRoomInOneStaticCache.artPkInfo;
        if (info != null) {
            info.stage = stage;
        }
    }

    public static String getArtPkStage() {
        ArtPkInfo info = LiveRoomInOneStaticCache.artPkInfo;
        if (info != null) {
            return info.stage;
        }
        return "";
    }

    public static boolean isChaosPkMaster() {
        ChaosPkInfo info = LiveRoomInOneStaticCache.chaosPkInfo;
        return info != null && info.isMaster == 1;
    }

    public static void setChaosPkStage(String stage) {
        ChaosPkInfo info = LiveRoomInOneStaticCache.chaosPkInfo;
        if (info != null) {
            info.stage = stage;
        }
    }

    public static String getChaosPkStage() {
        ChaosPkInfo info = LiveRoomInOneStaticCache.chaosPkInfo;
        if (info != null) {
            return info.stage;
        }
        return "";
    }

    /**
     * From this room's side, the opponent is the competitor when this room is master and the
     * master otherwise. Returns 0 without art PK info. The chaos and game PK getters below follow
     * the same rule.
     */
    public static int getArtPkTargetRoomId() {
        if (artPkInfo != null) {
            return isArtPkMaster() ? artPkInfo.competitorRoomId : artPkInfo.masterRoomId;
        }
        return 0;
    }

    public static int getGamePkTargetRoomId() {
        if (gamePkInfo != null) {
            return isGamePkMaster() ? gamePkInfo.competitorRoomId : gamePkInfo.masterRoomId;
        }
        return 0;
    }

    public static int getChaosPkTargetRoomId() {
        if (chaosPkInfo != null) {
            return isChaosPkMaster() ? chaosPkInfo.competitorRoomId : chaosPkInfo.masterRoomId;
        }
        return 0;
    }

    public static boolean isPkDetecting() {
        return pkDetecting;
    }

    public static void setPkDetecting(boolean pkDetecting) {
        LiveRoomInOneStaticCache.pkDetecting = pkDetecting;
    }

    public static boolean isPkDetected() {
        return pkDetected;
    }

    public static void setPkDetected(boolean pkDetected) {
        LiveRoomInOneStaticCache.pkDetected = pkDetected;
    }

    private static boolean isGamePkMaster() {
        GamePKInfo info = LiveRoomInOneStaticCache.gamePkInfo;
        return info != null && info.isMaster == 1;
    }

    /**
     * Art PK takes priority. The game PK target is used only when the art target is 0.
     */
    public static int getPkTargetRoomId() {
        int targetRoomId = getArtPkTargetRoomId();
        return targetRoomId == 0 ? getGamePkTargetRoomId() : targetRoomId;
    }

    /**
     * Fallback chain: art PK, then the free-mic room, then chaos PK, then task PK. Unlike
     * getPkTargetRoomId, negative ids also count as missing here.
     */
    public static int getTargetRoomIdWithFallback() {
        int targetRoomId = getArtPkTargetRoomId();
        if (targetRoomId <= 0) {
            // getFreeMicRoomId returns a long, which is narrowed to int here.
            targetRoomId = (int) getFreeMicRoomId();
        }
        if (targetRoomId <= 0) {
            targetRoomId = getChaosPkTargetRoomId();
        }
        return targetRoomId <= 0 ? getTaskPkRoomId() : targetRoomId;
    }

    /**
     * Needs task PK info, its main VO and the task PK flag. When this room's kugou id is on the
     * red side the opponent is blue, otherwise red. The id compared is the room owner's from
     * getKugouId(), not the logged-in user's. The task PK getters below use the same side test.
     */
    public static int getTaskPkRoomId() {
        TaskPkInfo info = getTaskPkInfo();
        if (info != null && getTaskPkInfo().taskPkMainVO != null && isTaskPkOn()) {
            boolean selfIsRed = getTaskPkInfo().taskPkMainVO.redKid == getKugouId();
            TaskPkMainVo mainVo = getTaskPkInfo().taskPkMainVO;
            return selfIsRed ? mainVo.blueRid : mainVo.redRid;
        }
        return 0;
    }

    public static long getTaskPkOpponentKid() {
        if (getTaskPkInfo() != null && getTaskPkInfo().taskPkMainVO != null && isTaskPkOn()) {
            return getTaskPkInfo().taskPkMainVO.redKid == getKugouId() ? getTaskPkInfo().taskPkMainVO.blueKid
                    : getTaskPkInfo().taskPkMainVO.redKid;
        }
        return 0L;
    }

    public static long getTaskPkOpponentUid() {
        if (getTaskPkInfo() != null && getTaskPkInfo().taskPkMainVO != null && isTaskPkOn()) {
            return getTaskPkInfo().taskPkMainVO.redKid == getKugouId() ? getTaskPkInfo().taskPkMainVO.blueUid
                    : getTaskPkInfo().taskPkMainVO.redUid;
        }
        return 0L;
    }

    public static String getTaskPkNickName() {
        if (getTaskPkInfo() != null && getTaskPkInfo().taskPkMainVO != null && isTaskPkOn()) {
            return getTaskPkInfo().taskPkMainVO.redKid == getKugouId() ? getTaskPkInfo().taskPkMainVO.blueNickName
                    : getTaskPkInfo().taskPkMainVO.redNickName;
        }
        return "";
    }

    public static String getTaskPkLogo() {
        if (getTaskPkInfo() != null && getTaskPkInfo().taskPkMainVO != null && isTaskPkOn()) {
            return getTaskPkInfo().taskPkMainVO.redKid == getKugouId() ? getTaskPkInfo().taskPkMainVO.blueLogo
                    : getTaskPkInfo().taskPkMainVO.redLogo;
        }
        return "";
    }

    public static long getArtPkTargetKugouId() {
        if (artPkInfo != null) {
            return isArtPkMaster() ? artPkInfo.competitorKugouId : artPkInfo.masterKugouId;
        }
        return 0L;
    }

    public static long getChaosPkTargetKugouId() {
        if (chaosPkInfo != null) {
            return isChaosPkMaster() ? chaosPkInfo.competitorKugouId : chaosPkInfo.masterKugouId;
        }
        return 0L;
    }

    public static long getGamePkTargetKugouId() {
        if (gamePkInfo != null) {
            return isGamePkMaster() ? gamePkInfo.competitorKugouId : gamePkInfo.masterKugouId;
        }
        return 0L;
    }

    /**
     * Art PK first. The game PK kugou id is used only when the art value is 0.
     */
    public static long getPkTargetKugouId() {
        long kugouId = getArtPkTargetKugouId();
        return kugouId == 0L ? getGamePkTargetKugouId() : kugouId;
    }

    public static long getArtPkTargetUserId() {
        if (artPkInfo != null) {
            return isArtPkMaster() ? artPkInfo.competitorUserId : artPkInfo.masterUserId;
        }
        return 0L;
    }

    public static long getChaosPkTargetUserId() {
        if (chaosPkInfo != null) {
            return isChaosPkMaster() ? chaosPkInfo.competitorUserId : chaosPkInfo.masterUserId;
        }
        return 0L;
    }

    public static String getArtPkTargetNickName() {
        if (artPkInfo != null) {
            return isArtPkMaster() ? artPkInfo.competitorNickName : artPkInfo.masterNickName;
        }
        return "";
    }

    public static String getGamePkTargetNickName() {
        if (gamePkInfo != null) {
            return isGamePkMaster() ? gamePkInfo.competitorNickName : gamePkInfo.masterNickName;
        }
        return "";
    }

    public static String getChaosPkTargetNickName() {
        if (chaosPkInfo != null) {
            return isChaosPkMaster() ? chaosPkInfo.competitorNickName : chaosPkInfo.masterNickName;
        }
        return "";
    }

    /**
     * A null or empty art PK nick name falls back to the game PK name.
     */
    public static String getPkTargetNickName() {
        String nickName = getArtPkTargetNickName();
        return TextUtils.isEmpty(nickName) ? getGamePkTargetNickName() : nickName;
    }

    public static String getArtPkTargetUserLogo() {
        if (artPkInfo != null) {
            return isArtPkMaster() ? artPkInfo.competitorUserLogo : artPkInfo.masterUserLogo;
        }
        return "";
    }

    public static String getChaosPkTargetUserLogo() {
        if (chaosPkInfo != null) {
            return isChaosPkMaster() ? chaosPkInfo.competitorUserLogo : chaosPkInfo.masterUserLogo;
        }
        return "";
    }

    public static boolean isAudienceMode() {
        return audienceMode;
    }

    public static void setAudienceMode(boolean audienceMode) {
        LiveRoomInOneStaticCache.audienceMode = audienceMode;
    }

    public static void setGuestList(List<FitKlGiftGuestListEntity.GuestListBean> guestList) {
        LiveRoomInOneStaticCache.guestList = guestList;
    }

    public static List<FitKlGiftGuestListEntity.GuestListBean> getGuestList() {
        return guestList;
    }

    public static void setRoomSwitching(boolean roomSwitching) {
        LiveRoomInOneStaticCache.roomSwitching = roomSwitching;
    }

    public static boolean isRoomSwitching() {
        return roomSwitching;
    }

    public static void setPkGuideShown(boolean pkGuideShown) {
        LiveRoomInOneStaticCache.pkGuideShown = pkGuideShown;
    }

    public static void setOfflineRoom(boolean offlineRoom) {
        LiveRoomInOneStaticCache.offlineRoom = offlineRoom;
    }

    public static boolean isOfflineRoom() {
        return offlineRoom;
    }

    public static boolean isPushEntered() {
        return pushEntered;
    }

    public static void setPushEntered(boolean pushEntered) {
        LiveRoomInOneStaticCache.pushEntered = pushEntered;
    }

    /**
     * Never true in the Kugou app. Otherwise it needs an offline room, the playback switch on, and
     * a room list entity that is neither kind of time machine. With no list entity both
     * time-machine checks read false.
     */
    public static boolean canEnterPlayback() {
        if (CoreProvider.isKugouApp()) {
            return false;
        }
        boolean timeMach = getRoomListEntity() != null && getRoomListEntity().isTimeMach();
        boolean titleTimeMach = getRoomListEntity() != null && getRoomListEntity().isTitleTimeMachine();
        return isOfflineRoom() && !timeMach && FAConstant.isPlaybackEnabled() && !titleTimeMach;
    }

    public static void setOfflinePageShown(boolean offlinePageShown) {
        LiveRoomInOneStaticCache.offlinePageShown = offlinePageShown;
    }

    public static boolean isOfflinePageShown() {
        return offlinePageShown;
    }

    /**
     * In an official channel room, the channel name wins when it should be shown and channel info
     * exists. Mobile rooms then use only the mobile info and never fall back to normalRoomInfo;
     * other types use normalRoomInfo. Returns "" when nothing is available.
     */
    public static String getRoomDisplayName() {
        if (isOfficialChannelRoom() && OfficialChannelHelper.isShowChannelName()
                && OfficialChannelHelper.getChannelInfo() != null) {
            return OfficialChannelHelper.getChannelInfo().getChannelName();
        }
        LiveRoomInOneEnterRoomInfo info = getEnterRoomInfo();
        String name = "";
        if (info != null) {
            if (getLiveRoomType() == LiveRoomType.MOBILE) {
                return info.mobileLiveRoomInfo != null ? info.mobileLiveRoomInfo.getNickName() : name;
            }
            if (info.normalRoomInfo != null) {
                name = info.normalRoomInfo.getNickName();
            }
        }
        return name;
    }

    public static void setEnterSource(Source enterSource) {
        LiveRoomInOneStaticCache.enterSource = enterSource;
    }

    public static Source getEnterSource() {
        return enterSource;
    }

    public static void setListSource(Source listSource) {
        LiveRoomInOneStaticCache.listSource = listSource;
    }

    public static Source getListSource() {
        return listSource;
    }

    /**
     * Compares identity against the two classify sources, so a null source gives false.
     */
    public static boolean isFromClassify() {
        return listSource == Source.FX_APP_HOME_CLASSIFY || listSource == Source.FX_APP_HOME_SPECIAL_CLASSIFY;
    }

    public static SplashRecExtData getSplashRecExtData() {
        return splashRecExtData;
    }

    public static void setSplashRecExtData(SplashRecExtData splashRecExtData) {
        LiveRoomInOneStaticCache.splashRecExtData = splashRecExtData;
    }

    public static int getSplashIndex() {
        return splashIndex;
    }

    public static boolean isRecommendRoom() {
        return recommendRoom;
    }

    public static void setRecommendRoom(boolean recommendRoom) {
        LiveRoomInOneStaticCache.recommendRoom = recommendRoom;
    }

    public static boolean isHostStarted() {
        return hostStarted;
    }

    public static void setHostStarted(boolean hostStarted) {
        LiveRoomInOneStaticCache.hostStarted = hostStarted;
    }

    public static boolean isHostPaused() {
        return hostPaused;
    }

    public static void setHostPaused(boolean hostPaused) {
        LiveRoomInOneStaticCache.hostPaused = hostPaused;
    }

    public static boolean isHostEnded() {
        return hostEnded;
    }

    public static void setHostEnded(boolean hostEnded) {
        LiveRoomInOneStaticCache.hostEnded = hostEnded;
    }

    public static boolean isRecommendShown() {
        return recommendShown;
    }

    public static void setRecommendShown(boolean recommendShown) {
        LiveRoomInOneStaticCache.recommendShown = recommendShown;
    }

    public static boolean isStartLivePage() {
        return startLivePage;
    }

    public static void setStartLivePage(boolean value) {
        startLivePage = value;
    }

    public static ILiveRoomListEntity getRoomListEntity() {
        return roomListEntity;
    }

    public static void setRoomListEntity(ILiveRoomListEntity roomListEntity) {
        LiveRoomInOneStaticCache.roomListEntity = roomListEntity;
    }

    public static void setListTag(String listTag) {
        LiveRoomInOneStaticCache.listTag = listTag;
    }

    public static String getListTag() {
        return listTag;
    }

    public static void setStreamLayoutMode(int streamLayoutMode) {
        LiveRoomInOneStaticCache.streamLayoutMode = streamLayoutMode;
    }

    public static int getStreamLayoutMode() {
        return streamLayoutMode;
    }

    /**
     * Two paths lead to true. Either the stream's media level equals the song-filter level while
     * its current level is 1, or the SDK payload allows the song filter while the static request
     * protocol and the song-filter switch are both on. The stream is found through the real room
     * id, so channel rooms and overrides are covered.
     */
    public static boolean isStreamLive() {
        int roomId = getRealRoomId();
        AppLifeCycleAgent agent = AppLifeCycleAgent.getInstance();
        int streamId = agent.getRoomMapper().getStreamId((long) roomId);
        int mediaLevel = agent.getStreamInfo().getMediaLevel(streamId);
        int curMediaLevel = agent.getStreamInfo().getCurrentMediaLevel(streamId);
        int filterMediaLevel = FAConstant.getSongFilterMediaLevel();
        if (mediaLevel == filterMediaLevel && curMediaLevel == 1) {
            return true;
        }
        int sdkPayloadCode = agent.getPlayerController().getSdkPayloadCode(streamId);
        boolean canInSongFilter = agent.getStreamInfo().canInSongFilter(streamId, sdkPayloadCode);
        return BaseHttpRequest.getStaticRequestProtocol().isEnabled() && canInSongFilter
                && FAConstant.isSongFilterEnabled();
    }

    /**
     * Needs a party room or an active link-mic. It is off during a room switch and while
     * isStreamLive() holds.
     */
    public static boolean isMicLinkAvailable() {
        return (isPartyRoom() || LinkMicStateProtocol.getInstance().isLinking()) && !isRoomSwitching()
                && !isStreamLive();
    }

    public static void setTimeMachineLayout(@StreamLayout int timeMachineLayout) {
        LiveRoomInOneStaticCache.timeMachineLayout = timeMachineLayout;
    }

    public static int getTimeMachineLayout() {
        return timeMachineLayout;
    }

    public static String getTimeMachineId() {
        return timeMachineId;
    }

    /**
     * Also forwarded to SplashLiveApmUtil. resetState sets the field to "" directly, without
     * forwarding.
     */
    public static void setTimeMachineId(String timeMachineId) {
        LiveRoomInOneStaticCache.timeMachineId = timeMachineId;
        SplashLiveApmUtil.INSTANCE.setTimeMachineId(timeMachineId);
    }

    public static long getTimeMachineStartTime() {
        return timeMachineStartTime;
    }

    public static void setTimeMachineStartTime(long timeMachineStartTime) {
        LiveRoomInOneStaticCache.timeMachineStartTime = timeMachineStartTime;
    }

    public static String getTimeMachineName() {
        return timeMachineName;
    }

    public static void setTimeMachineName(String timeMachineName) {
        LiveRoomInOneStaticCache.timeMachineName = timeMachineName;
    }

    public static long getTimeMachineEndTime() {
        return timeMachineEndTime;
    }

    public static void setTimeMachineEndTime(long timeMachineEndTime) {
        LiveRoomInOneStaticCache.timeMachineEndTime = timeMachineEndTime;
    }

    public static int getTimeMachineType() {
        return timeMachineType;
    }

    /**
     * Also forwarded to SplashLiveApmUtil. resetState sets the field to 0 without forwarding.
     */
    public static void setTimeMachineType(int timeMachineType) {
        LiveRoomInOneStaticCache.timeMachineType = timeMachineType;
        SplashLiveApmUtil.INSTANCE.setTimeMachineType(timeMachineType);
    }

    public static int getStreamLayout() {
        return streamLayout;
    }

    /**
     * Switches to layout 2 when the video is taller than wide.
     */
    public static void updateStreamLayout(@StreamLayout int layout) {
        // Both sizes must be known (above 0); otherwise the requested layout is kept. For example,
        // 720 × 1280 forces 2 and 1280 × 720 keeps the argument. The result still goes through
        // setStreamLayout, so 0 or below becomes 1.
        int height = LiveRoomInOneStaticCache.videoHeight;
        if (height > 0) {
            int width = LiveRoomInOneStaticCache.videoWidth;
            if (width > 0 && height > width) {
                layout = 2;
            }
        }
        setStreamLayout(layout);
    }

    /**
     * Values of 0 or below are stored as 1.
     */
    public static void setStreamLayout(@StreamLayout int layout) {
        streamLayout = layout <= 0 ? 1 : layout;
    }

    public static void setScreenOrientation(@SocketConstants.Screen int screenOrientation) {
        LiveRoomInOneStaticCache.screenOrientation = screenOrientation;
    }

    @SocketConstants.Screen
    public static int getScreenOrientation() {
        return screenOrientation;
    }

    /**
     * Marks the nameplate as loaded even for null. A null nameplate with isNameplateLoaded() true
     * means it was loaded and none is held.
     */
    public static void setNameplate(MyBeanFanNameplateEntity nameplate) {
        nameplateLoaded = true;
        LiveRoomInOneStaticCache.nameplate = nameplate;
    }

    public static MyBeanFanNameplateEntity getNameplate() {
        return nameplate;
    }

    public static NewFansInfo getNewFansInfo() {
        return newFansInfo;
    }

    public static void setNewFansGuide(boolean newFansGuide) {
        LiveRoomInOneStaticCache.newFansGuide = newFansGuide;
    }

    public static boolean isNewFansGuide() {
        return newFansGuide;
    }

    /**
     * 0 without new-fans info.
     */
    public static int getIntimacyLevel() {
        NewFansInfo info = LiveRoomInOneStaticCache.newFansInfo;
        if (info != null) {
            return info.intimacyLevel;
        }
        return 0;
    }

    public static boolean isFansLighted() {
        NewFansInfo info = LiveRoomInOneStaticCache.newFansInfo;
        if (info != null) {
            return info.isLighted();
        }
        return false;
    }

    public static void setNewFansInfo(NewFansInfo newFansInfo) {
        AppLog.debug("new_fans", "LiveRoomInOneStaticCache: setNewFansInfo: ");
        LiveRoomInOneStaticCache.newFansInfo = newFansInfo;
    }

    public static void setIntiGameNotice(IntiGameNoticeEntity intiGameNotice) {
        LiveRoomInOneStaticCache.intiGameNotice = intiGameNotice;
    }

    public static boolean isIntiGameGray() {
        IntiGameNoticeEntity notice = LiveRoomInOneStaticCache.intiGameNotice;
        if (notice != null) {
            return notice.isGray();
        }
        return false;
    }

    /**
     * The stored flags alone are not enough. Admin, gift and share entries are hidden in party
     * rooms and official channel rooms, and the gift entry is also hidden under audio room UI.
     */
    public static boolean isAdminEntryShown() {
        return adminEntryShown && !isPartyRoom() && !isOfficialChannelRoom();
    }

    public static boolean isAdminEntryOrMenuShown() {
        return isAdminEntryShown() || isAdminMenuShown();
    }

    public static boolean isAdminMenuShown() {
        return adminMenuShown && !isPartyRoom() && !isOfficialChannelRoom();
    }

    public static boolean isGiftEntryShown() {
        return giftEntryShown && !isPartyRoom() && !isOfficialChannelRoom() && !isAudioRoomUi();
    }

    public static void setGiftEntryShown(boolean giftEntryShown) {
        LiveRoomInOneStaticCache.giftEntryShown = giftEntryShown;
    }

    public static boolean isShareEntryShown() {
        return shareEntryShown && !isPartyRoom() && !isOfficialChannelRoom();
    }

    public static void setShareEntryShown(boolean shareEntryShown) {
        LiveRoomInOneStaticCache.shareEntryShown = shareEntryShown;
    }

    public static void setAdminMenuShown(boolean adminMenuShown) {
        LiveRoomInOneStaticCache.adminMenuShown = adminMenuShown;
    }

    public static void setAdminEntryShown(boolean adminEntryShown) {
        LiveRoomInOneStaticCache.adminEntryShown = adminEntryShown;
    }

    public static long getEnterTime() {
        return enterTime;
    }

    public static void setEnterTime(long enterTime) {
        LiveRoomInOneStaticCache.enterTime = enterTime;
    }

    public static long getFirstFrameTime() {
        return firstFrameTime;
    }

    public static void setFirstFrameTime(long firstFrameTime) {
        LiveRoomInOneStaticCache.firstFrameTime = firstFrameTime;
    }

    public static void setHeartBeatOn(boolean heartBeatOn) {
        LiveRoomInOneStaticCache.heartBeatOn = heartBeatOn;
    }

    public static boolean isHeartBeatOn() {
        return heartBeatOn;
    }

    public static void clearMaxServerTime() {
        maxServerTime = 0L;
    }

    /**
     * Only moves the stored time forward.
     */
    public static void updateMaxServerTime(long serverTime) {
        // An equal value is stored too. For example, 100 then 90 leaves 100, while 100 then 120
        // stores 120. clearMaxServerTime and resetState bring it back to 0.
        if (serverTime < LiveRoomInOneStaticCache.maxServerTime) {
            return;
        }
        LiveRoomInOneStaticCache.maxServerTime = serverTime;
    }

    public static long getMaxServerTime() {
        return maxServerTime;
    }

    public static void setSessionText(String sessionText) {
        LiveRoomInOneStaticCache.sessionText = sessionText;
    }

    public static void setExitDialogShown(boolean exitDialogShown) {
        LiveRoomInOneStaticCache.exitDialogShown = exitDialogShown;
    }

    public static boolean isExitDialogShown() {
        return exitDialogShown;
    }

    /**
     * Only counts in Dorvatia mode.
     */
    public static boolean isExitRecommend() {
        return CoreProvider.isDorvatiaMode() && exitRecommend;
    }

    public static boolean isNameplateLoaded() {
        return nameplateLoaded;
    }

    public static void setSessionTag(String sessionTag) {
        LiveRoomInOneStaticCache.sessionTag = sessionTag;
    }

    public static String getSessionTag() {
        return sessionTag;
    }

    public static int getPlayerType() {
        return playerType;
    }

    public static void setPlayerType(int playerType) {
        LiveRoomInOneStaticCache.playerType = playerType;
    }

    public static int getPlayerSubType() {
        return playerSubType;
    }

    public static void setPlayerSubType(int playerSubType) {
        LiveRoomInOneStaticCache.playerSubType = playerSubType;
    }

    public static long getPlayerStartTime() {
        return playerStartTime;
    }

    public static void setPlayerStartTime(long playerStartTime) {
        LiveRoomInOneStaticCache.playerStartTime = playerStartTime;
    }

    public static void setDecodeType(int decodeType) {
        LiveRoomInOneStaticCache.decodeType = decodeType;
    }

    public static int getDecodeType() {
        return decodeType;
    }

    public static void setDecodeLevel(int decodeLevel) {
        LiveRoomInOneStaticCache.decodeLevel = decodeLevel;
    }

    public static int getDecodeLevel() {
        return decodeLevel;
    }

    public static void setHardDecode(boolean hardDecode) {
        LiveRoomInOneStaticCache.hardDecode = hardDecode;
    }

    public static boolean isHardDecode() {
        return hardDecode;
    }

    public static int getVideoWidth() {
        return videoWidth;
    }

    public static void setVideoWidth(int videoWidth) {
        LiveRoomInOneStaticCache.videoWidth = videoWidth;
    }

    public static int getVideoHeight() {
        return videoHeight;
    }

    public static void setVideoHeight(int videoHeight) {
        LiveRoomInOneStaticCache.videoHeight = videoHeight;
    }

    public static boolean isCurrencyExchangeTag() {
        return currencyExchangeTag;
    }

    public static void setCurrencyExchangeTag(boolean currencyExchangeTag) {
        LiveRoomInOneStaticCache.currencyExchangeTag = currencyExchangeTag;
    }

    public static void setLastSwitchTime(long lastSwitchTime) {
        LiveRoomInOneStaticCache.lastSwitchTime = lastSwitchTime;
    }

    public static long getLastSwitchTime() {
        return lastSwitchTime;
    }

    /**
     * With the override at -2, the default after resetState, the kind is 0 without looking at the
     * room info. An override of 0 or more is resolved with liveTypeOverride. Any other negative
     * value, such as -1, falls back to the room and live types in enterRoomInfo. Returns 0 when no
     * info is set.
     */
    public static int getRoomKind() {
        if (LiveRoomInOneStaticCache.roomTypeOverride == -2) {
            return 0;
        }
        LiveRoomInOneEnterRoomInfo info = getEnterRoomInfo();
        int roomType = LiveRoomInOneStaticCache.roomTypeOverride;
        if (roomType >= 0) {
            return resolveRoomKind(roomType, liveTypeOverride);
        }
        if (info != null) {
            return resolveRoomKind(info.roomType, info.liveType);
        }
        return 0;
    }

    public static int getRoomTypeOverride() {
        return roomTypeOverride;
    }

    public static int getLiveTypeOverride() {
        return liveTypeOverride;
    }

    /**
     * Room type is checked first: 2 gives 1, 3 gives 2, 5 gives 7 and 6 gives 8. Other room types
     * fall to the live type: 2 gives 4, 5 gives 6 only while the live-type-5 switch is on, and
     * anything else gives 0. Example: (6, 2) gives 8, because room type is checked before live
     * type.
     */
    private static int resolveRoomKind(int roomType, int liveType) {
        if (roomType != 2) {
            if (roomType != 3) {
                if (roomType != 5) {
                    if (roomType != 6) {
                        if (liveType != 2) {
                            if (liveType != 5) {
                                return 0;
                            }
                            if (FAConstant.isLiveType5Enabled()) {
                                return 6;
                            }
                            return 0;
                        }
                        return 4;
                    }
                    return 8;
                }
                return 7;
            }
            return 2;
        }
        return 1;
    }

    /**
     * Sets both override values together. A room type of 0 or more makes getRoomKind ignore
     * enterRoomInfo.
     */
    public static void setRoomTypeAndLive(int roomType, int liveType) {
        LiveRoomInOneStaticCache.roomTypeOverride = roomType;
        LiveRoomInOneStaticCache.liveTypeOverride = liveType;
    }

    /**
     * Only -1 counts; the -2 default is not unset here.
     */
    public static boolean isRoomTypeUnset() {
        return roomTypeOverride == -1;
    }

    /**
     * The kind checks below compare against resolveRoomKind output: 1 for party, 4 for group live,
     * 6 for live type 5, and 7 and 8 for the audio checks.
     */
    public static boolean isPartyRoom() {
        return getRoomKind() == 1;
    }

    public static boolean isPartyOrGroupLiveRoom() {
        return isPartyRoom() || isGroupLiveRoom();
    }

    public static boolean isSpecialKindRoom() {
        return getRoomKind() == 3;
    }

    public static boolean isGroupLiveRoom() {
        return getRoomKind() == 4;
    }

    public static boolean isLiveType5Room() {
        return getRoomKind() == 6;
    }

    /**
     * Whatever the kind, the result is whether official channel info is present. The manager,
     * admin-entry, self-room and display-name rules in this class all depend on it.
     */
    public static boolean isOfficialChannelRoom() {
        int kind = getRoomKind();
        if (kind == 2) {
            return OfficialChannelHelper.getChannelInfo() != null;
        }
        return OfficialChannelHelper.getChannelInfo() != null;
    }

    /**
     * True for kind 7 or the explicit audioRoom flag. Kind 8 counts only in isAudioRoomUi.
     */
    public static boolean isAudioRoom() {
        return getRoomKind() == 7 || audioRoom;
    }

    /**
     * The UI check also needs the party-room switch, and it includes kind 8.
     */
    public static boolean isAudioRoomUi() {
        return AppConfig.isPartyRoomEnabled() && (getRoomKind() == 7 || audioRoom || isAudioPartyRoom());
    }

    public static boolean isAudioPartyRoom() {
        return getRoomKind() == 8;
    }

    public static boolean isPartyRoomMode() {
        return partyRoomMode;
    }

    public static void setPartyRoomMode(boolean partyRoomMode) {
        LiveRoomInOneStaticCache.partyRoomMode = partyRoomMode;
    }

    public static void setAudioRoom(boolean audioRoom) {
        LiveRoomInOneStaticCache.audioRoom = audioRoom;
    }

    public static boolean isPartyRoomGameOn() {
        return partyRoomGameOn;
    }

    public static void setPartyRoomGameOn(boolean partyRoomGameOn) {
        LiveRoomInOneStaticCache.partyRoomGameOn = partyRoomGameOn;
    }

    /**
     * A null entity is stored but leaves MicLayoutHelper untouched. A non-null entity with a null
     * or empty list clears the locations.
     */
    public static void setMicLocationInfo(MicLocationInfoEntity micLocationInfo) {
        LiveRoomInOneStaticCache.micLocationInfo = micLocationInfo;
        if (micLocationInfo != null) {
            applyLocationList(micLocationInfo.getLocationList());
        }
    }

    public static MicLocationInfoEntity getMicLocationInfo() {
        return micLocationInfo;
    }

    private static void applyLocationList(List<MicLocationInfoEntity.LocationListBean> list) {
        if (list != null && !list.isEmpty()) {
            MicLayoutHelper.INSTANCE.setLocations(list);
        } else {
            MicLayoutHelper.INSTANCE.clearLocations();
        }
    }

    public static void setPrCommonGameInfo(PrCommonGameInfoEntity prCommonGameInfo) {
        LiveRoomInOneStaticCache.prCommonGameInfo = prCommonGameInfo;
    }

    public static PrCommonGameInfoEntity getPrCommonGameInfo() {
        return prCommonGameInfo;
    }

    public static void setPrGameBizState(PrGameBizStateEntity prGameBizState) {
        LiveRoomInOneStaticCache.prGameBizState = prGameBizState;
    }

    public static PrGameBizStateEntity getPrGameBizState() {
        return prGameBizState;
    }

    public static void setSongId(String songId) {
        LiveRoomInOneStaticCache.songId = songId;
    }

    public static String getSongId() {
        return songId;
    }

    public static void setSongHash(String songHash) {
        LiveRoomInOneStaticCache.songHash = songHash;
    }

    public static void setReportSongPlayEntity(ReportSongPlayEntity reportSongPlayEntity) {
        LiveRoomInOneStaticCache.reportSongPlayEntity = reportSongPlayEntity;
    }

    public static ReportSongPlayEntity getReportSongPlayEntity() {
        return reportSongPlayEntity;
    }

    public static boolean isSongReported() {
        return songReported;
    }

    public static void setSongReported(boolean songReported) {
        LiveRoomInOneStaticCache.songReported = songReported;
    }

    public static void setSongName(String songName) {
        LiveRoomInOneStaticCache.songName = songName;
    }

    public static String getSongName() {
        return songName;
    }

    /**
     * Uses getRoomId(), not getRealRoomId().
     */
    public static boolean isRoomStreamNormal() {
        return isStreamNormal(getRoomId());
    }

    /**
     * Order matters. A showing overlay always reads not-normal, then offline mode always reads
     * normal. While the cached room or live status is -1, the live stream status decides when it
     * is 4 or 6 (false) or 1, 2 or 9 (true); other values fall through. Otherwise normal means
     * room status 0, live status 0 or 5, and a stream-status list that is null, empty or holds a
     * single 0.
     */
    public static boolean isStreamNormal(int roomId) {
        OverlayHost overlayHost = CoreProvider.get().getOverlayHost();
        if (overlayHost != null && overlayHost.isShowing()) {
            return false;
        }
        if (OfflineStateHelper.isOfflineMode()) {
            return true;
        }
        int roomStatus = RoomInfoCache.getRoomStatus(roomId);
        int liveStatus = RoomInfoCache.getLiveStatus(roomId);
        List<Integer> list = RoomInfoCache.getStreamStatusList(roomId);
        if (roomStatus == -1 || liveStatus == -1) {
            int streamStatus = AppLifeCycleAgent.getInstance().getStreamInfo().getStreamStatus((long) roomId);
            if (streamStatus == 4 || streamStatus == 6) {
                return false;
            }
            if (streamStatus == 1 || streamStatus == 2 || streamStatus == 9) {
                return true;
            }
        }
        if (roomStatus == 0 && (liveStatus == 0 || liveStatus == 5)) {
            return list == null || list.size() == 0
                    || list.size() == 1 && list.get(0) != null && list.get(0).intValue() == 0;
        }
        return false;
    }

    public static void setChannelStatus(int channelStatus) {
        LiveRoomInOneStaticCache.channelStatus = channelStatus;
    }

    public static int getChannelStatus() {
        return channelStatus;
    }

    public static boolean isChannelStatusOn() {
        return channelStatus == 1;
    }

    public static boolean isChannelStatusUnset() {
        return channelStatus == -1;
    }

    public static boolean isChannelStatusOff() {
        return channelStatus == 2;
    }

    public static boolean isZoomed() {
        return zoomed;
    }

    public static void setZoomed(boolean zoomed) {
        LiveRoomInOneStaticCache.zoomed = zoomed;
    }

    public static int getZoomMode() {
        return zoomMode;
    }

    public static void setZoomMode(int zoomMode) {
        LiveRoomInOneStaticCache.zoomMode = zoomMode;
    }

    public static boolean isAutoRotate() {
        return autoRotate;
    }

    public static void setAutoRotate(boolean autoRotate) {
        LiveRoomInOneStaticCache.autoRotate = autoRotate;
    }

    public static void setGuessLikeShown(boolean guessLikeShown) {
        LiveRoomInOneStaticCache.guessLikeShown = guessLikeShown;
    }

    public static boolean isGuessLikeShown() {
        return guessLikeShown;
    }

    public static boolean isLinkMicLayout() {
        return linkMicLayout;
    }

    public static void setLinkMicLayout(boolean linkMicLayout) {
        LiveRoomInOneStaticCache.linkMicLayout = linkMicLayout;
        EventBus2.getDefault().post(new RoomLayoutEvent().setLayoutChanged(true));
    }

    public static void setBarrageOn(boolean barrageOn) {
        LiveRoomInOneStaticCache.barrageOn = barrageOn;
    }

    public static boolean isBarrageOn() {
        return barrageOn;
    }

    public static void setMicOn(boolean micOn) {
        LiveRoomInOneStaticCache.micOn = micOn;
        MicStateHelper.setMicOn(micOn);
    }

    public static boolean isMicOn() {
        return micOn;
    }

    public static void setTopBarHeight(int topBarHeight) {
        LiveRoomInOneStaticCache.topBarHeight = topBarHeight;
    }

    /**
     * A positive stored height wins. Otherwise it is the zoomed or normal bottom bar dimension,
     * truncated to int, plus 10dp and the top inset. This is the same value as
     * getBottomBarHeightWithMargin(10).
     */
    public static int getTopBarHeight() {
        int height = LiveRoomInOneStaticCache.topBarHeight;
        if (height > 0) {
            return height;
        }
        return (int) (ViewerFeatureSwitch.isZoomAllowed()
                ? AppFacade.getApplication().getResources().getDimension(R.dimen.bottom_bar_height_zoomed)
                : AppFacade.getApplication().getResources().getDimension(R.dimen.bottom_bar_height_normal))
                + DisplayUtils.dip2px(AppFacade.getApplication(), 10.0F)
                + DisplayUtils.getTopBarInset(AppFacade.getApplication());
    }

    public static void setHeaderHeight(int headerHeight) {
        LiveRoomInOneStaticCache.headerHeight = headerHeight;
    }

    /**
     * A positive stored height wins; otherwise it is 42dp + 10dp + the top inset. At density 3.0
     * that is roughly 126 + 30 px before the inset.
     */
    public static int getHeaderHeight() {
        int height = LiveRoomInOneStaticCache.headerHeight;
        if (height > 0) {
            return height;
        }
        return getHeaderHeightWithMargin(10);
    }

    public static int getHeaderHeightWithMargin(int marginDp) {
        return getHeaderBaseHeight() + DisplayUtils.dip2px(AppFacade.getApplication(), marginDp)
                + DisplayUtils.getTopBarInset(AppFacade.getApplication());
    }

    public static void setPkTopBarHeight(int pkTopBarHeight) {
        LiveRoomInOneStaticCache.pkTopBarHeight = pkTopBarHeight;
    }

    /**
     * Falls back to the bottom-bar height with a 10dp margin, the same value getTopBarHeight
     * computes.
     */
    public static int getPkTopBarHeight() {
        int height = LiveRoomInOneStaticCache.pkTopBarHeight;
        if (height > 0) {
            return height;
        }
        return getBottomBarHeightWithMargin(10);
    }

    /**
     * The cast covers only the dimension. A 48.5 px dimension counts as 48 before the margin and
     * inset are added.
     */
    public static int getBottomBarHeightWithMargin(int marginDp) {
        return (int) (ViewerFeatureSwitch.isZoomAllowed()
                ? AppFacade.getApplication().getResources().getDimension(R.dimen.bottom_bar_height_zoomed)
                : AppFacade.getApplication().getResources().getDimension(R.dimen.bottom_bar_height_normal))
                + DisplayUtils.dip2px(AppFacade.getApplication(), marginDp)
                + DisplayUtils.getTopBarInset(AppFacade.getApplication());
    }

    public static int getBottomBarHeight() {
        return (int) (ViewerFeatureSwitch.isZoomAllowed()
                ? AppFacade.getApplication().getResources().getDimension(R.dimen.bottom_bar_height_zoomed)
                : AppFacade.getApplication().getResources().getDimension(R.dimen.bottom_bar_height_normal));
    }

    public static int getZoomedBottomBarHeight() {
        return (int) AppFacade.getApplication().getResources().getDimension(R.dimen.bottom_bar_height_zoomed);
    }

    public static int getNormalBottomBarHeight() {
        return (int) AppFacade.getApplication().getResources().getDimension(R.dimen.bottom_bar_height_normal);
    }

    public static int getHeaderBaseHeight() {
        return DisplayUtils.dip2px(AppFacade.getApplication(), 42.0F);
    }

    public static void setSideMargin(int sideMargin) {
        LiveRoomInOneStaticCache.sideMargin = sideMargin;
    }

    /**
     * Defaults to 10dp when no positive margin has been stored.
     */
    public static int getSideMargin() {
        int margin = LiveRoomInOneStaticCache.sideMargin;
        if (margin > 0) {
            return margin;
        }
        return DisplayUtils.dip2px(AppFacade.getApplication(), 10.0F);
    }

    public static int getBottomOffset() {
        return bottomOffset;
    }

    public static void setBottomOffset(int bottomOffset) {
        LiveRoomInOneStaticCache.bottomOffset = bottomOffset;
    }

    public static boolean isRoomPreloaded() {
        return roomPreloaded;
    }

    public static void setRoomPreloaded(boolean roomPreloaded) {
        LiveRoomInOneStaticCache.roomPreloaded = roomPreloaded;
    }

    public static void setBottomBarVisible(boolean bottomBarVisible) {
        LiveRoomInOneStaticCache.bottomBarVisible = bottomBarVisible;
    }

    public static void setRoomIdOverride(long roomIdOverride) {
        LiveRoomInOneStaticCache.roomIdOverride = roomIdOverride;
    }

    /**
     * Stores the list itself, so later changes to it show through getEventTags.
     */
    public static void setEventTags(ArrayList<String> tags, int index, int total) {
        LiveRoomInOneStaticCache.eventTags = tags;
        LiveRoomInOneStaticCache.eventIndex = index;
        LiveRoomInOneStaticCache.eventTotal = total;
    }

    public static ArrayList<String> getEventTags() {
        return eventTags;
    }

    public static int getEventIndex() {
        return eventIndex;
    }

    public static int getEventTotal() {
        return eventTotal;
    }

    public static void setChannelRoomId(long channelRoomId) {
        LiveRoomInOneStaticCache.channelRoomId = channelRoomId;
    }

    public static void setEventType(int eventType) {
        LiveRoomInOneStaticCache.eventType = eventType;
    }

    public static int getEventType() {
        return eventType;
    }

    public static boolean isNormalRoom() {
        return !isPartyRoom() && !isGroupLiveRoom() && !isOfficialChannelRoom() && !isChannelStatusOff();
    }

    public static boolean isChooseStarPlayer() {
        return CoreProvider.isDorvatiaMode() && getEnterSource() == Source.FX_CHOOSE_STAR_PLAYER;
    }

    public static void markExitRecorded() {
        exitRecorded = true;
    }

    public static boolean isLinkMicConnected() {
        return linkMicConnected;
    }

    /**
     * Acts only when the value changes (old XOR new), so repeated calls with the same value post
     * nothing. Connecting while MicStateHelper is enabled posts a mic-state-changed event; any
     * other change posts a plain layout event.
     */
    public static void setLinkMicConnected(boolean linkMicConnected) {
        if (LiveRoomInOneStaticCache.linkMicConnected ^ linkMicConnected) {
            LiveRoomInOneStaticCache.linkMicConnected = linkMicConnected;
            if (MicStateHelper.isEnabled() && linkMicConnected) {
                EventBus2.getDefault().post(new RoomLayoutEvent().setMicStateChanged(true));
            } else {
                EventBus2.getDefault().post(new RoomLayoutEvent());
            }
        }
    }

    /**
     * Command 7024 also posts a GiftPanelShowEvent. The value is stored first, so listeners read
     * the new command.
     */
    public static void setLastSocketCmd(int lastSocketCmd) {
        LiveRoomInOneStaticCache.lastSocketCmd = lastSocketCmd;
        if (lastSocketCmd == 7024) {
            EventBus2.getDefault().post(new GiftPanelShowEvent());
        }
    }

    public static int getLastSocketCmd() {
        return lastSocketCmd;
    }

    public static int getStdNplatMode() {
        return stdNplatMode;
    }

    public static int getStdNplatType() {
        return stdNplatType;
    }

    /**
     * Only the first value per room is kept.
     */
    public static void setStdNplatType(int stdNplatType) {
        // resetState puts -1 back, which reopens it for the next room. The cache write happens
        // only when the switch is on. A failure there is swallowed after the value is already
        // stored.
        if (LiveRoomInOneStaticCache.stdNplatType != -1) {
            return;
        }
        LiveRoomInOneStaticCache.stdNplatType = stdNplatType;
        try {
            if (FAConstant.isStdNplatEnabled()) {
                DataCacheManager.INSTANCE.put("CURRENT_LIVE_ROOM_STD_NPLAT_TYPE",
                        KuMaoLiveRoomProtocol.toNplatType(LiveRoomInOneStaticCache.stdNplatType));
            }
        } catch (Exception e) {
            // cache write is optional
        }
    }

    /**
     * The type goes through setStdNplatType, which may ignore it, but the mode comes from the
     * argument and is fixed on the first call: 1 gives mode 2, 2 gives mode 3, anything else gives
     * mode 1. Later calls return early and never reach the tracker.
     */
    public static void updateStdNplat(int type) {
        setStdNplatType(type);
        if (stdNplatMode != 0) {
            return;
        }
        if (type == 1) {
            stdNplatMode = 2;
        } else if (type == 2) {
            stdNplatMode = 3;
        } else {
            stdNplatMode = 1;
        }
        RoomTracker.getInstance().setNplatType(type);
    }

    /**
     * True only when the switch is on and the first type seen was 1, which is mode 2.
     */
    public static boolean isStdNplatEnabledRoom() {
        if (!FAConstant.isStdNplatEnabled()) {
            return false;
        }
        return getStdNplatMode() == 2;
    }

    public static boolean isSocketConnected() {
        return socketConnected;
    }

    public static void setSocketConnected(boolean socketConnected) {
        LiveRoomInOneStaticCache.socketConnected = socketConnected;
    }

    public static void setArtPkInfoPreset(ArtPkInfo artPkInfoPreset) {
        AppLog.debug("tankpk", "setsArtPkInfoPreset\uff1a " + (artPkInfoPreset != null ? artPkInfoPreset.stage : "null"));
        LiveRoomInOneStaticCache.artPkInfoPreset = artPkInfoPreset;
    }

    /**
     * True for a game PK in either the live or the preset info, or for a game entity with a
     * positive id.
     */
    public static boolean isGameRunning() {
        return isGamePkActive() || hasGame();
    }

    public static void setChaosPkPreset(ChaosPkInfo chaosPkInfoPreset) {
        LiveRoomInOneStaticCache.chaosPkInfoPreset = chaosPkInfoPreset;
    }

    public static void setMusicPkPreset(MusicPkInfo musicPkInfoPreset) {
        LiveRoomInOneStaticCache.musicPkInfoPreset = musicPkInfoPreset;
    }

    /**
     * The preset copy counts as well. resetState does not clear the presets, so a preset still in
     * PK keeps this true until it is replaced. The chaos, music and art checks below follow the
     * same rule.
     */
    public static boolean isGamePkActive() {
        return isGamePkInPk(gamePkInfo) || isGamePkInPk(gamePkInfoPreset);
    }

    private static boolean isGamePkInPk(GamePKInfo info) {
        return info != null && info.isInPK();
    }

    public static boolean isChaosPkActive() {
        return isChaosInPk(chaosPkInfo) || isChaosInPk(chaosPkInfoPreset);
    }

    private static boolean isChaosInPk(ChaosPkInfo info) {
        return info != null && info.isInPK();
    }

    public static boolean isMusicPkActive() {
        return isMusicInPk(musicPkInfo) || isMusicInPk(musicPkInfoPreset);
    }

    private static boolean isMusicInPk(MusicPkInfo info) {
        return info != null && info.isInPK();
    }

    public static boolean isArtPkActive() {
        return isArtInPk(artPkInfo) || isArtInPk(artPkInfoPreset);
    }

    private static boolean isArtInPk(ArtPkInfo info) {
        return info != null && info.isInPK();
    }

    public static boolean isMultiClanPkOn() {
        return multiClanPkOn;
    }

    public static void setMultiClanPkOn(boolean multiClanPkOn) {
        LiveRoomInOneStaticCache.multiClanPkOn = multiClanPkOn;
    }

    public static boolean isMusicPkOn() {
        return musicPkOn;
    }

    public static void setMusicPkOn(boolean musicPkOn) {
        LiveRoomInOneStaticCache.musicPkOn = musicPkOn;
    }

    public static void setMultiClanPkInfo(MultiClanPkInfoEntity multiClanPkInfo) {
        LiveRoomInOneStaticCache.multiClanPkInfo = multiClanPkInfo;
    }

    public static MultiClanPkInfoEntity getMultiClanPkInfo() {
        return multiClanPkInfo;
    }

    public static void setMultiClanPkInfoSecond(MultiClanPkInfoEntity multiClanPkInfoSecond) {
        LiveRoomInOneStaticCache.multiClanPkInfoSecond = multiClanPkInfoSecond;
    }

    public static MultiClanPkInfoEntity getMultiClanPkInfoSecond() {
        return multiClanPkInfoSecond;
    }

    public static void setGiftTarget(GiftTarget giftTarget) {
        LiveRoomInOneStaticCache.giftTarget = giftTarget;
    }

    public static GiftTarget getGiftTarget() {
        return giftTarget;
    }

    public static boolean isBigGiftPlaying() {
        return bigGiftPlaying;
    }

    public static void setBigGiftPlaying(boolean bigGiftPlaying) {
        LiveRoomInOneStaticCache.bigGiftPlaying = bigGiftPlaying;
    }

    /**
     * Held until consumePendingRoute reads it or resetState clears it.
     */
    public static void setPendingRoute(String pendingRoute) {
        LiveRoomInOneStaticCache.pendingRoute = pendingRoute;
    }

    /**
     * Returns the pending route once and clears it.
     */
    public static String consumePendingRoute() {
        String route = LiveRoomInOneStaticCache.pendingRoute;
        LiveRoomInOneStaticCache.pendingRoute = null;
        return route;
    }

    public static void setGameMode(boolean gameMode) {
        LiveRoomInOneStaticCache.gameMode = gameMode;
    }

    public static boolean isGameMode() {
        return gameMode;
    }

    public static long getMarkedTime() {
        return markedTime;
    }

    public static void setMarkedTime(long markedTime) {
        LiveRoomInOneStaticCache.markedTime = markedTime;
    }

    public static boolean isGiftBarHidden() {
        return giftBarHidden;
    }

    public static void setGiftBarHidden(boolean giftBarHidden) {
        LiveRoomInOneStaticCache.giftBarHidden = giftBarHidden;
    }

    public static boolean isGiftBarLocked() {
        return giftBarLocked;
    }

    public static void setGiftBarLocked(boolean giftBarLocked) {
        LiveRoomInOneStaticCache.giftBarLocked = giftBarLocked;
    }

    public static String getPendingText() {
        return pendingText;
    }

    public static void setPendingText(String text) {
        pendingText = text;
    }

    public static GameCommonEntity getGameCommonEntity() {
        return gameCommonEntity;
    }

    /**
     * 0 when no game entity is held.
     */
    public static long getGameId() {
        GameCommonEntity entity = LiveRoomInOneStaticCache.gameCommonEntity;
        return entity != null ? entity.gid : 0L;
    }

    public static void setGameCommonEntity(GameCommonEntity gameCommonEntity) {
        LiveRoomInOneStaticCache.gameCommonEntity = gameCommonEntity;
    }

    /**
     * A gid of 0 or below counts as no game.
     */
    public static boolean hasGame() {
        GameCommonEntity entity = LiveRoomInOneStaticCache.gameCommonEntity;
        return entity != null && entity.gid > 0L;
    }

    public static void setBaseEntity(BaseEntity baseEntity) {
        LiveRoomInOneStaticCache.baseEntity = baseEntity;
    }

    public static BaseEntity getBaseEntity() {
        return baseEntity;
    }

    public static int getKumaoType() {
        return kumaoType;
    }

    public static void setKumaoType(int kumaoType) {
        LiveRoomInOneStaticCache.kumaoType = kumaoType;
    }

    /**
     * dataPreProcess runs before the info is published, so readers never see the unprocessed form.
     * Null simply clears the field.
     */
    public static void setTaskPkInfo(TaskPkInfo taskPkInfo) {
        if (taskPkInfo != null) {
            taskPkInfo.dataPreProcess();
        }
        LiveRoomInOneStaticCache.taskPkInfo = taskPkInfo;
    }

    public static TaskPkInfo getTaskPkInfo() {
        return taskPkInfo;
    }

    public static boolean isInteractiveBattle() {
        return interactiveBattle;
    }

    public static void setInteractiveBattle(boolean interactiveBattle) {
        LiveRoomInOneStaticCache.interactiveBattle = interactiveBattle;
    }

    public static void setMultiMicPk(boolean multiMicPk) {
        LiveRoomInOneStaticCache.multiMicPk = multiMicPk;
    }

    public static MultiMicSocketEntity getMultiMicSocketEntity() {
        return multiMicSocketEntity;
    }

    public static void setMultiMicSocketEntity(MultiMicSocketEntity multiMicSocketEntity) {
        LiveRoomInOneStaticCache.multiMicSocketEntity = multiMicSocketEntity;
    }

    public static boolean isMultiMicPk() {
        return multiMicPk;
    }

    public static void setTalentShowSocketEntity(TalentShowSocketEntity talentShowSocketEntity) {
        LiveRoomInOneStaticCache.talentShowSocketEntity = talentShowSocketEntity;
    }

    public static TalentShowSocketEntity getTalentShowSocketEntity() {
        return talentShowSocketEntity;
    }

    public static void setMicStarDetails(LongSparseArray<MicStarDetailInfo> micStarDetails) {
        LiveRoomInOneStaticCache.micStarDetails = micStarDetails;
    }

    public static LongSparseArray<MicStarDetailInfo> getMicStarDetails() {
        return micStarDetails;
    }

    public static GiftTarget getGiftTargetSecond() {
        return giftTargetSecond;
    }

    public static void setGiftTargetSecond(GiftTarget giftTargetSecond) {
        LiveRoomInOneStaticCache.giftTargetSecond = giftTargetSecond;
    }

    public static boolean isFansGroupShown() {
        return fansGroupShown;
    }

    public static void setFansGroupShown(boolean fansGroupShown) {
        LiveRoomInOneStaticCache.fansGroupShown = fansGroupShown;
    }

    public static void setGiftSending(boolean giftSending) {
        LiveRoomInOneStaticCache.giftSending = giftSending;
    }

    public static boolean isGiftSending() {
        return giftSending;
    }

    public static boolean isGiftSent() {
        return giftSent;
    }

    public static void setGiftSent(boolean giftSent) {
        LiveRoomInOneStaticCache.giftSent = giftSent;
    }

    public static void setReplayMode(boolean replayMode) {
        LiveRoomInOneStaticCache.replayMode = replayMode;
    }

    public static boolean isReplayMode() {
        return replayMode;
    }

    public static boolean isTaskPkOn() {
        return taskPkOn;
    }

    public static void setTaskPkOn(boolean taskPkOn) {
        LiveRoomInOneStaticCache.taskPkOn = taskPkOn;
    }

    /**
     * Posts EmptyState and a RoomLayoutEvent on every call, even when the value does not change.
     */
    public static void setMusicGuessOn(boolean musicGuessOn) {
        LiveRoomInOneStaticCache.musicGuessOn = musicGuessOn;
        EventBus2.getDefault().post(new EmptyState());
        EventBus2.getDefault().post(new RoomLayoutEvent());
    }

    public static boolean isMusicGuessOn() {
        return musicGuessOn;
    }

    public static boolean isDanceMode() {
        return danceMode;
    }

    public static void setDanceMode(boolean danceMode) {
        LiveRoomInOneStaticCache.danceMode = danceMode;
    }

    /**
     * True when any of the task, chaos, art, multi-clan, game, multi-mic or music PK states holds.
     * Castle, sing and no-links PK are not part of it.
     */
    public static boolean isAnyPkOn() {
        return isTaskPkOn() || isChaosPkActive() || isArtPkActive() || isMultiClanPkOn() || isGamePkActive()
                || isMultiMicPk() || isMusicPkActive();
    }

    public static void setPkChorusInfo(PKChorusInfoEntity pkChorusInfo) {
        LiveRoomInOneStaticCache.pkChorusInfo = pkChorusInfo;
    }

    public static PKChorusInfoEntity getPkChorusInfo() {
        return pkChorusInfo;
    }

    public static ChorusInfoEntity getChorusInfo() {
        return chorusInfo;
    }

    public static boolean isChorusOn() {
        return chorusOn;
    }

    public static void setChorusOn(boolean value) {
        chorusOn = value;
    }

    /**
     * 0 without chorus info.
     */
    public static long getChorusUserKugouId() {
        ChorusInfoEntity entity = chorusInfo;
        if (entity != null) {
            return entity.getUserKugouId();
        }
        return 0L;
    }

    public static boolean isChorusStatus5() {
        ChorusInfoEntity entity = chorusInfo;
        return entity != null && entity.getChorusStatus() == 5;
    }

    public static boolean isChorusStatus3() {
        ChorusInfoEntity entity = chorusInfo;
        return entity != null && entity.getChorusStatus() == 3;
    }

    /**
     * Active statuses are 1, 2, 3 and 5. Any other status, or no chorus info, reads as inactive.
     */
    public static boolean isChorusActive() {
        ChorusInfoEntity entity = chorusInfo;
        return entity != null && (entity.getChorusStatus() == 1 || chorusInfo.getChorusStatus() == 2
                || chorusInfo.getChorusStatus() == 3 || chorusInfo.getChorusStatus() == 5);
    }

    public static void setChorusInfo(ChorusInfoEntity entity) {
        chorusInfo = entity;
    }

    public static void setRhythmShown(boolean rhythmShown) {
        LiveRoomInOneStaticCache.rhythmShown = rhythmShown;
    }

    public static void setRhythmPlaying(boolean rhythmPlaying) {
        LiveRoomInOneStaticCache.rhythmPlaying = rhythmPlaying;
    }

    public static boolean isRhythmShown() {
        return rhythmShown;
    }

    public static boolean isRhythmPlaying() {
        return rhythmPlaying;
    }

    /**
     * Computed lazily as 108dp plus the status bar height and cached in the public field. Setting
     * it to 0 or below forces a recompute, and resetState does not touch it. At density 2.0 it is
     * about 216 px plus the status bar.
     */
    public static int getBottomMargin() {
        if (bottomMargin <= 0) {
            Application application = AppFacade.getApplication();
            bottomMargin = DisplayUtils.dip2px(application, 108.0F) + DisplayUtils.getStatusBarHeight(application);
        }
        return bottomMargin;
    }

    public static boolean isEnterFromInvite() {
        return enterFromInvite;
    }

    public static void setEnterFromInvite(boolean enterFromInvite) {
        LiveRoomInOneStaticCache.enterFromInvite = enterFromInvite;
    }

    public static void setFloatWindowShown(boolean value) {
        floatWindowShown = value;
    }

    public static void setFloatWindowEnabled(boolean value) {
        floatWindowEnabled = value;
    }

    public static void setLandscapeMode(boolean landscapeMode) {
        LiveRoomInOneStaticCache.landscapeMode = landscapeMode;
    }

    public static boolean isLandscapeMode() {
        return landscapeMode;
    }

    public static boolean isLandscape() {
        return landscapeMode;
    }

    public static void setLandscapeLocked(boolean landscapeLocked) {
        LiveRoomInOneStaticCache.landscapeLocked = landscapeLocked;
    }

    public static boolean isLandscapeLocked() {
        return landscapeLocked;
    }

    public static void setVideoRatio(float videoRatio) {
        LiveRoomInOneStaticCache.videoRatio = videoRatio;
    }

    public static float getVideoRatio() {
        return videoRatio;
    }

    /**
     * The posted event carries the inverse, so disabling auto-clear sends false. It is posted on
     * every call.
     */
    public static void setAutoClearDisabled(boolean autoClearDisabled) {
        LiveRoomInOneStaticCache.autoClearDisabled = autoClearDisabled;
        EventBus2.getDefault().post(new AutoClearScreenEvent(!autoClearDisabled));
    }

    public static boolean isClearScreenLocked() {
        return clearScreenLocked;
    }

    public static void setClearScreenLocked(boolean clearScreenLocked) {
        LiveRoomInOneStaticCache.clearScreenLocked = clearScreenLocked;
    }

    public static boolean isAutoClearDisabled() {
        return autoClearDisabled;
    }

    /**
     * Posts the same inverted event as setAutoClearDisabled.
     */
    public static void setAutoClearPaused(boolean autoClearPaused) {
        LiveRoomInOneStaticCache.autoClearPaused = autoClearPaused;
        EventBus2.getDefault().post(new AutoClearScreenEvent(!autoClearPaused));
    }

    public static boolean isAutoClearPaused() {
        return autoClearPaused;
    }

    public static int getClearScreenLevel() {
        return clearScreenLevel;
    }

    public static void setClearScreenLevel(int clearScreenLevel) {
        LiveRoomInOneStaticCache.clearScreenLevel = clearScreenLevel;
    }

    public static boolean isCastlePkOn() {
        return castlePkOn;
    }

    public static void setCastlePkOn(boolean castlePkOn) {
        LiveRoomInOneStaticCache.castlePkOn = castlePkOn;
    }

    public static CastlePkSoldierInfo getCastlePkSoldierInfo() {
        return castlePkSoldierInfo;
    }

    public static void setCastlePkSoldierInfo(CastlePkSoldierInfo castlePkSoldierInfo) {
        LiveRoomInOneStaticCache.castlePkSoldierInfo = castlePkSoldierInfo;
    }

    public static void setCastleSoldierVisible(boolean castleSoldierVisible) {
        LiveRoomInOneStaticCache.castleSoldierVisible = castleSoldierVisible;
    }

    public static boolean isCastleSoldierVisible() {
        return castleSoldierVisible;
    }

    public static boolean isMiniProgramShown() {
        return miniProgramShown;
    }

    public static void setMiniProgramShown(boolean miniProgramShown) {
        LiveRoomInOneStaticCache.miniProgramShown = miniProgramShown;
    }

    public static void setMiniProgramPlayType(int miniProgramPlayType) {
        LiveRoomInOneStaticCache.miniProgramPlayType = miniProgramPlayType;
    }

    public static void setMiniProgramPlayTypeSecond(int miniProgramPlayTypeSecond) {
        LiveRoomInOneStaticCache.miniProgramPlayTypeSecond = miniProgramPlayTypeSecond;
    }

    public static boolean isPipMode() {
        return pipMode;
    }

    public static void setPipMode(boolean pipMode) {
        LiveRoomInOneStaticCache.pipMode = pipMode;
    }

    public static boolean isSpecialEffectOn() {
        return specialEffectOn;
    }

    public static void setSpecialEffectOn(boolean specialEffectOn) {
        LiveRoomInOneStaticCache.specialEffectOn = specialEffectOn;
    }

    public static void setSongLimitTip(boolean songLimitTip) {
        LiveRoomInOneStaticCache.songLimitTip = songLimitTip;
    }

    /**
     * Stops the APM tracking only when it is running.
     */
    public static void stopApmIfRunning() {
        if (!SplashLiveApmUtil.INSTANCE.isRunning()) {
            return;
        }
        SplashLiveApmUtil.INSTANCE.stop();
    }

    public static void reportFailure(int errCode) {
        reportFailure(errCode, null);
    }

    public static void reportFailure(int errCode, String msg) {
        SplashLiveApmUtil.INSTANCE.reportFailure(errCode, msg);
    }

    public static boolean isGiftGuideShown() {
        return giftGuideShown;
    }

    public static void setGiftGuideShown(boolean giftGuideShown) {
        LiveRoomInOneStaticCache.giftGuideShown = giftGuideShown;
    }

    public static boolean isSongLimitTip() {
        return songLimitTip;
    }

    public static void setSongLimitTipShown(boolean songLimitTipShown) {
        LiveRoomInOneStaticCache.songLimitTipShown = songLimitTipShown;
    }

    public static boolean isSongLimitTipShown() {
        return songLimitTipShown;
    }

    public static FirstMeeetEntity getFirstMeeetEntity() {
        return firstMeeetEntity;
    }

    public static void setFirstMeeetEntity(FirstMeeetEntity firstMeeetEntity) {
        LiveRoomInOneStaticCache.firstMeeetEntity = firstMeeetEntity;
    }

    public static void setSongLimitActive(boolean songLimitActive) {
        LiveRoomInOneStaticCache.songLimitActive = songLimitActive;
    }

    public static boolean isSongLimitActive() {
        return songLimitActive;
    }

    public static void setHostLinked(boolean hostLinked) {
        LiveRoomInOneStaticCache.hostLinked = hostLinked;
    }

    public static boolean isHostLinked() {
        return hostLinked;
    }

    /**
     * False without art PK info.
     */
    public static boolean isFirstLinkCategory() {
        return getArtPkInfo() != null && getArtPkInfo().linkCategory == 1;
    }

    public static boolean isRoomActivityOn() {
        return roomActivityOn;
    }

    public static void setRoomActivityOn(boolean roomActivityOn) {
        LiveRoomInOneStaticCache.roomActivityOn = roomActivityOn;
    }

    public static boolean isInteractiveBattleGuide() {
        return interactiveBattleGuide;
    }

    public static void setInteractiveBattleGuide(boolean interactiveBattleGuide) {
        LiveRoomInOneStaticCache.interactiveBattleGuide = interactiveBattleGuide;
    }

    public static boolean isGiftWallShown() {
        return giftWallShown;
    }

    public static void setGiftWallShown(boolean giftWallShown) {
        LiveRoomInOneStaticCache.giftWallShown = giftWallShown;
    }

    public static boolean isGuideShown() {
        return guideShown;
    }

    public static void setGuideShown(boolean guideShown) {
        LiveRoomInOneStaticCache.guideShown = guideShown;
    }

    public static void setPkMarked(boolean pkMarked) {
        LiveRoomInOneStaticCache.pkMarked = pkMarked;
    }

    public static boolean isPkMarked() {
        return pkMarked;
    }

    public static SingPkDetailEntity getSingPkDetailEntity() {
        return singPkDetailEntity;
    }

    public static void setSingPkDetailEntity(SingPkDetailEntity singPkDetailEntity) {
        LiveRoomInOneStaticCache.singPkDetailEntity = singPkDetailEntity;
    }

    public static void setMaxRetryCount(int maxRetryCount) {
        LiveRoomInOneStaticCache.maxRetryCount = maxRetryCount;
    }

    public static int getMaxRetryCount() {
        return maxRetryCount;
    }

    public static boolean isSpecialEnter() {
        return specialEnter;
    }

    public static void setSpecialEnter(boolean specialEnter) {
        LiveRoomInOneStaticCache.specialEnter = specialEnter;
    }

    public static void setQueueGiftEntranceInfo(QueueGiftEntranceInfo queueGiftEntranceInfo) {
        LiveRoomInOneStaticCache.queueGiftEntranceInfo = queueGiftEntranceInfo;
    }

    public static QueueGiftEntranceInfo getQueueGiftEntranceInfo() {
        return queueGiftEntranceInfo;
    }

    public static void setTravelMode(boolean travelMode) {
        LiveRoomInOneStaticCache.travelMode = travelMode;
    }

    public static boolean isTravelMode() {
        return travelMode;
    }

    public static void setAutoFollow(boolean autoFollow) {
        LiveRoomInOneStaticCache.autoFollow = autoFollow;
    }

    public static void setTravelConfig(TravelConfigEntity travelConfig) {
        LiveRoomInOneStaticCache.travelConfig = travelConfig;
    }

    public static TravelConfigEntity getTravelConfig() {
        return travelConfig;
    }

    public static boolean isSongListOpen() {
        return songListOpen;
    }

    public static void setSongListOpen(boolean songListOpen) {
        LiveRoomInOneStaticCache.songListOpen = songListOpen;
    }

    public static boolean isSingPkOn() {
        return singPkOn;
    }

    public static void setSingPkOn(boolean singPkOn) {
        LiveRoomInOneStaticCache.singPkOn = singPkOn;
    }

    public static void setRoomDanceStatus(RoomDanceStatusEntity roomDanceStatus) {
        LiveRoomInOneStaticCache.roomDanceStatus = roomDanceStatus;
    }

    /**
     * Only a canReward value of exactly 1 allows it. With no status held the answer is false.
     */
    public static boolean canRewardDance() {
        RoomDanceStatusEntity status = LiveRoomInOneStaticCache.roomDanceStatus;
        return status != null && status.getCanReward() == 1;
    }

    /**
     * Always false.
     */
    public static boolean isLegacyMode() {
        return false;
    }

    /**
     * The id of the room being watched, as getRealRoomId resolves it (override, then channel room).
     */
    public static int getRoomId3() {
        return getRealRoomId();
    }

    public static int getCurrentRoomId() {
        return getRoomId();
    }

    public static int getLiveRoomId() {
        return getRoomId();
    }

    /**
     * The room owner's kugou id.
     */
    public static long getKugouId2() {
        return getKugouId();
    }

    public static long getStarKugouId() {
        return getKugouId();
    }

    /**
     * The room owner's user id.
     */
    public static long getUserId() {
        return getStarUserId();
    }

    public static String getStarNickName() {
        return getNickName();
    }

    public static boolean isHorizontalScreen() {
        return isLandscape();
    }

    public static boolean isHorizontal() {
        return isLandscape();
    }

    public static boolean isPortraitMode() {
        return !isLandscape();
    }

    public static boolean isMusicPkMode() {
        return isMusicPkOn();
    }

    public static boolean isPkActive() {
        return isAnyPkOn();
    }

    public static boolean isChannelRoom() {
        return isOfficialChannelRoom();
    }

    public static boolean isOfficialRoom() {
        return isOfficialChannelRoom();
    }

    public static boolean isOfficialChannel() {
        return isOfficialChannelRoom();
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setSessionId(String sessionId) {
        LiveRoomInOneStaticCache.sessionId = sessionId;
    }

    public static long getAnchorId() {
        return anchorId;
    }

    public static void setAnchorId(long anchorId) {
        LiveRoomInOneStaticCache.anchorId = anchorId;
    }

    public static boolean isPkFlag() {
        return pkFlag;
    }

    public static void setPkFlag(boolean pkFlag) {
        LiveRoomInOneStaticCache.pkFlag = pkFlag;
    }

    public static boolean isMusicGuessPlayerRunning() {
        return musicGuessPlayerRunning;
    }

    public static void setMusicGuessPlayerRunning(boolean musicGuessPlayerRunning) {
        LiveRoomInOneStaticCache.musicGuessPlayerRunning = musicGuessPlayerRunning;
    }

    public static boolean isClearScreen() {
        return clearScreen;
    }

    public static void setClearScreen(boolean clearScreen) {
        LiveRoomInOneStaticCache.clearScreen = clearScreen;
    }

    public static boolean isUnifyShown() {
        return unifyShown;
    }

    public static void setUnifyShown(boolean unifyShown) {
        LiveRoomInOneStaticCache.unifyShown = unifyShown;
    }

    public static boolean isStarGiftShowing() {
        return starGiftShowing;
    }

    public static void setStarGiftShowing(boolean starGiftShowing) {
        LiveRoomInOneStaticCache.starGiftShowing = starGiftShowing;
    }

    public static int getStarSendCount() {
        return starSendCount;
    }

    public static void setStarSendCount(int starSendCount) {
        LiveRoomInOneStaticCache.starSendCount = starSendCount;
    }

    public static long getLikeCount() {
        return likeCount;
    }

    public static void setLikeCount(long likeCount) {
        LiveRoomInOneStaticCache.likeCount = likeCount;
    }

    public static boolean isPkEnded() {
        return pkEnded;
    }

    public static void setPkEnded(boolean pkEnded) {
        LiveRoomInOneStaticCache.pkEnded = pkEnded;
    }

    public static boolean isMultiMicBarShown() {
        return multiMicBarShown;
    }

    public static void setMultiMicBarShown(boolean multiMicBarShown) {
        LiveRoomInOneStaticCache.multiMicBarShown = multiMicBarShown;
    }

    public static boolean isFunnyPkShowing() {
        return funnyPkShowing;
    }

    public static void setFunnyPkShowing(boolean funnyPkShowing) {
        LiveRoomInOneStaticCache.funnyPkShowing = funnyPkShowing;
    }

    public static long getTimeMachineDuration() {
        return timeMachineDuration;
    }

    public static void setTimeMachineDuration(long timeMachineDuration) {
        LiveRoomInOneStaticCache.timeMachineDuration = timeMachineDuration;
    }

    public static int getPlayDelayState() {
        return playDelayState;
    }

    public static void setPlayDelayState(int playDelayState) {
        LiveRoomInOneStaticCache.playDelayState = playDelayState;
    }

    public static int getMusicChatLimit() {
        return musicChatLimit;
    }

    public static void setMusicChatLimit(int musicChatLimit) {
        LiveRoomInOneStaticCache.musicChatLimit = musicChatLimit;
    }

    public static long getIntimacyNum() {
        return intimacyNum;
    }

    public static void setIntimacyNum(long intimacyNum) {
        LiveRoomInOneStaticCache.intimacyNum = intimacyNum;
    }

    public static String getFrameAvatar() {
        return frameAvatar;
    }

    public static void setFrameAvatar(String frameAvatar) {
        LiveRoomInOneStaticCache.frameAvatar = frameAvatar;
    }

    public static int getChaosChatLimit() {
        return chaosChatLimit;
    }

    public static void setChaosChatLimit(int chaosChatLimit) {
        LiveRoomInOneStaticCache.chaosChatLimit = chaosChatLimit;
    }

    public static String getAreaName() {
        return areaName;
    }

    public static void setAreaName(String areaName) {
        LiveRoomInOneStaticCache.areaName = areaName;
    }

    public static int getAreaId() {
        return areaId;
    }

    public static void setAreaId(int areaId) {
        LiveRoomInOneStaticCache.areaId = areaId;
    }

    public static boolean isPartyRoomPreview() {
        return partyRoomPreview;
    }

    public static void setPartyRoomPreview(boolean partyRoomPreview) {
        LiveRoomInOneStaticCache.partyRoomPreview = partyRoomPreview;
    }

    public static boolean isCompactLayout() {
        return compactLayout;
    }

    public static void setCompactLayout(boolean compactLayout) {
        LiveRoomInOneStaticCache.compactLayout = compactLayout;
    }

    public static boolean isSimplifyExcluded() {
        return simplifyExcluded;
    }

    public static void setSimplifyExcluded(boolean simplifyExcluded) {
        LiveRoomInOneStaticCache.simplifyExcluded = simplifyExcluded;
    }

    public static boolean isMobileLiveRoom() {
        return getLiveRoomType() == LiveRoomType.MOBILE;
    }

    public static long getTargetKugouId() {
        return getKugouId();
    }

    public static boolean isSelfOnMic() {
        return selfOnMic;
    }

    public static void setSelfOnMic(boolean selfOnMic) {
        LiveRoomInOneStaticCache.selfOnMic = selfOnMic;
    }

    public static boolean isMultiVideoMode() {
        return multiVideoMode;
    }

    public static void setMultiVideoMode(boolean multiVideoMode) {
        LiveRoomInOneStaticCache.multiVideoMode = multiVideoMode;
    }

    public static boolean isPkDialogShowing() {
        return pkDialogShowing;
    }

    public static void setPkDialogShowing(boolean pkDialogShowing) {
        LiveRoomInOneStaticCache.pkDialogShowing = pkDialogShowing;
    }

    public static boolean isSurveyShowing() {
        return surveyShowing;
    }

    public static void setSurveyShowing(boolean surveyShowing) {
        LiveRoomInOneStaticCache.surveyShowing = surveyShowing;
    }

    public static boolean isLyricSyncActive() {
        return lyricSyncActive;
    }

    public static void setLyricSyncActive(boolean lyricSyncActive) {
        LiveRoomInOneStaticCache.lyricSyncActive = lyricSyncActive;
    }

    public static boolean isPitchSyncActive() {
        return pitchSyncActive;
    }

    public static void setPitchSyncActive(boolean pitchSyncActive) {
        LiveRoomInOneStaticCache.pitchSyncActive = pitchSyncActive;
    }

    public static boolean isLyricShowing() {
        return lyricShowing;
    }

    public static void setLyricShowing(boolean lyricShowing) {
        LiveRoomInOneStaticCache.lyricShowing = lyricShowing;
    }

    public static boolean isOfflineVideoPlaying() {
        return offlineVideoPlaying;
    }

    public static void setOfflineVideoPlaying(boolean offlineVideoPlaying) {
        LiveRoomInOneStaticCache.offlineVideoPlaying = offlineVideoPlaying;
    }

    public static boolean isNeedRefresh() {
        return needRefresh;
    }

    public static void setNeedRefresh(boolean needRefresh) {
        LiveRoomInOneStaticCache.needRefresh = needRefresh;
    }

    public static boolean isVipShopEntranceShown() {
        return vipShopEntranceShown;
    }

    public static void setVipShopEntranceShown(boolean vipShopEntranceShown) {
        LiveRoomInOneStaticCache.vipShopEntranceShown = vipShopEntranceShown;
    }

    public static boolean isAdShowing() {
        return adShowing;
    }

    public static void setAdShowing(boolean adShowing) {
        LiveRoomInOneStaticCache.adShowing = adShowing;
    }

    public static boolean isSingPkPending() {
        return singPkPending;
    }

    public static void setSingPkPending(boolean singPkPending) {
        LiveRoomInOneStaticCache.singPkPending = singPkPending;
    }

    public static boolean isSingPkStarted() {
        return singPkStarted;
    }

    public static void setSingPkStarted(boolean singPkStarted) {
        LiveRoomInOneStaticCache.singPkStarted = singPkStarted;
    }

    public static boolean isMultiMicActive() {
        return multiMicActive;
    }

    public static void setMultiMicActive(boolean multiMicActive) {
        LiveRoomInOneStaticCache.multiMicActive = multiMicActive;
    }

    public static boolean isTalentShowEntered() {
        return talentShowEntered;
    }

    public static void setTalentShowEntered(boolean talentShowEntered) {
        LiveRoomInOneStaticCache.talentShowEntered = talentShowEntered;
    }

    public static boolean isInTowerDefenseGame() {
        return inTowerDefenseGame;
    }

    public static void setInTowerDefenseGame(boolean inTowerDefenseGame) {
        LiveRoomInOneStaticCache.inTowerDefenseGame = inTowerDefenseGame;
    }

    public static boolean isStreamLayoutReset() {
        return streamLayoutReset;
    }

    public static void setStreamLayoutReset(boolean streamLayoutReset) {
        LiveRoomInOneStaticCache.streamLayoutReset = streamLayoutReset;
    }

    public static boolean isBlockingDialogShown() {
        return blockingDialogShown;
    }

    public static void setBlockingDialogShown(boolean blockingDialogShown) {
        LiveRoomInOneStaticCache.blockingDialogShown = blockingDialogShown;
    }

    public static boolean isGamePkRunning() {
        return gamePkRunning;
    }

    public static void setGamePkRunning(boolean gamePkRunning) {
        LiveRoomInOneStaticCache.gamePkRunning = gamePkRunning;
    }

    public static boolean isGamePkFlag() {
        return gamePkFlag;
    }

    public static void setGamePkFlag(boolean gamePkFlag) {
        LiveRoomInOneStaticCache.gamePkFlag = gamePkFlag;
    }

    public static boolean isPreConnectFlag() {
        return preConnectFlag;
    }

    public static void setPreConnectFlag(boolean preConnectFlag) {
        LiveRoomInOneStaticCache.preConnectFlag = preConnectFlag;
    }

    public static boolean isCleanScreenAvailable() {
        return cleanScreenAvailable;
    }

    public static void setCleanScreenAvailable(boolean cleanScreenAvailable) {
        LiveRoomInOneStaticCache.cleanScreenAvailable = cleanScreenAvailable;
    }

    public static boolean isDiyGiftPlaying() {
        return diyGiftPlaying;
    }

    public static void setDiyGiftPlaying(boolean diyGiftPlaying) {
        LiveRoomInOneStaticCache.diyGiftPlaying = diyGiftPlaying;
    }

    public static boolean isSpecialLinkStyle() {
        return specialLinkStyle;
    }

    public static void setSpecialLinkStyle(boolean specialLinkStyle) {
        LiveRoomInOneStaticCache.specialLinkStyle = specialLinkStyle;
    }

    public static boolean isStarTotalGray() {
        return starTotalGray;
    }

    public static void setStarTotalGray(boolean starTotalGray) {
        LiveRoomInOneStaticCache.starTotalGray = starTotalGray;
    }

    public static boolean isCastlePkNeedRotate() {
        return castlePkNeedRotate;
    }

    public static void setCastlePkNeedRotate(boolean castlePkNeedRotate) {
        LiveRoomInOneStaticCache.castlePkNeedRotate = castlePkNeedRotate;
    }

    public static String getPlaybackId() {
        return playbackId;
    }

    public static void setPlaybackId(String playbackId) {
        LiveRoomInOneStaticCache.playbackId = playbackId;
    }
}
