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
import com.zaltatro.dorvatia.allinone.watch.liveroominone.linkmic.helper.MicStateHelper;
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
    /** The user special-follows the room's star (set from the special-follow status events). */
    private static boolean specialFollowed;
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
    private static boolean castleMaster = false;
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

    /** Asks the room's title bar to show the current room info again. */
    public static void refreshRoomInfo() {
        EventBus2.getDefault().post(new com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.TitleBarRefreshEvent());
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

    public static void setSpecialFollowed(boolean value) {
        specialFollowed = value;
    }

    public static boolean isSpecialFollowed() {
        return specialFollowed;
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
        // Leaving the room counts as an exit-out for the playback statistics.
        PlayBackStatisCollect.getInstance().onExit(true);
        RoomInfoCache.removeRoomStatus(roomId);
        DataCacheManager.INSTANCE.remove("CURRENT_LIVE_ROOM_ID");
        DataCacheManager.INSTANCE.remove("CURRENT_LIVE_ROOM_KUMAO_TYPE");
        DataCacheManager.INSTANCE.remove("CURRENT_LIVE_ROOM_STD_NPLAT_TYPE");
        GameReportHub.INSTANCE.onExitRoom();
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
        specialFollowed = false;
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
        likeStarChecked = false;
        recommendLoading = false;
        webPanelRaised = false;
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
        return BaseHttpRequest.getStaticRequestProtocol().isProxyEnabled() && canInSongFilter
                && FAConstant.isSongFilterEnabled();
    }

    /**
     * Needs a party room or an active link-mic. It is off during a room switch and while
     * isStreamLive() holds.
     */
    public static boolean isMicLinkAvailable() {
        return (isPartyRoom() || isLinkMicConnected()) && !isRoomSwitching()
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
        if (overlayHost != null && overlayHost.isVisible()) {
            return false;
        }
        if (OfflineStateHelper.isOfflineMode()) {
            return true;
        }
        int roomStatus = RoomInfoCache.getRoomType(roomId);
        int liveStatus = RoomInfoCache.getLiveType(roomId);
        List<Integer> list = RoomInfoCache.getRoomTags(roomId);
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

    public static void setCastleMaster(boolean castleMaster) {
        LiveRoomInOneStaticCache.castleMaster = castleMaster;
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
        if (!SplashLiveApmUtil.INSTANCE.isApmRunning()) {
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

    /**
     * Dialog pages register under their class name; dialogTags and dialogClassNames name the same
     * set as showingDialogNames.
     */
    public static final Set<String> dialogTags = showingDialogNames;
    public static final Set<String> dialogClassNames = showingDialogNames;
    public static final Set<String> dismissedDialogs = new HashSet<>();
    public static final Set<String> activeViewHolders = new HashSet<>();
    public static final Set<String> openedViewHolders = new HashSet<>();
    public static final Set<String> delegates = new HashSet<>();
    public static final Set<String> inputShowingDelegates = new HashSet<>();
    public static final Set<String> shownTabNames = new HashSet<>();
    public static final List<String> pendingItems = new ArrayList<>();
    public static boolean chorusOrderFlag;
    public static boolean enterRoomSuccess;
    public static boolean isOfflineSocketActive;
    public static int pkResetCode;
    public static int sap;
    public static boolean showChorusEntrance;
    public static boolean skipPkInfoRequest;
    public static boolean songEntryShowing;
    public static boolean songMenuFlag;
    public static boolean songSquareLikeEnabled;
    public static boolean songSquareLikeReported;
    public static boolean voiceEnabled;
    private static int roomStreamPlayType;
    private static int roomStreamStatus;

    /**
     * Keeps the play type (-1 when the orientation is not read) and the live status of the room
     * from the room status answer.
     */
    public static void setRoomStreamInfo(int playType, int status) {
        roomStreamPlayType = playType;
        roomStreamStatus = status;
    }

    public static int getRoomStreamPlayType() {
        return roomStreamPlayType;
    }

    public static int getRoomStreamStatus() {
        return roomStreamStatus;
    }

    public static void setSwitchMap(HashMap<String, Boolean> flagMap) {
        setBoolFlagMap(flagMap);
    }

    private static boolean allowGuardInLandscape;

    public static boolean allowGuardInLandscape() {
        return allowGuardInLandscape;
    }

    public static void setAllowGuardInLandscape(boolean allowGuardInLandscape) {
        LiveRoomInOneStaticCache.allowGuardInLandscape = allowGuardInLandscape;
    }

    private static boolean canAutoEnterRoom;

    public static boolean canAutoEnterRoom() {
        return canAutoEnterRoom;
    }

    public static void setCanAutoEnterRoom(boolean canAutoEnterRoom) {
        LiveRoomInOneStaticCache.canAutoEnterRoom = canAutoEnterRoom;
    }

    private static boolean canEnterTalentShow;

    public static boolean canEnterTalentShow() {
        return canEnterTalentShow;
    }

    public static void setCanEnterTalentShow(boolean canEnterTalentShow) {
        LiveRoomInOneStaticCache.canEnterTalentShow = canEnterTalentShow;
    }

    private static boolean canMoveFlyScreen;

    public static boolean canMoveFlyScreen() {
        return canMoveFlyScreen;
    }

    public static void setCanMoveFlyScreen(boolean canMoveFlyScreen) {
        LiveRoomInOneStaticCache.canMoveFlyScreen = canMoveFlyScreen;
    }

    private static boolean canShowFollowGuide;

    public static boolean canShowFollowGuide() {
        return canShowFollowGuide;
    }

    public static void setCanShowFollowGuide(boolean canShowFollowGuide) {
        LiveRoomInOneStaticCache.canShowFollowGuide = canShowFollowGuide;
    }

    private static boolean canShowForeheadGuide;

    public static boolean canShowForeheadGuide() {
        return canShowForeheadGuide;
    }

    public static void setCanShowForeheadGuide(boolean canShowForeheadGuide) {
        LiveRoomInOneStaticCache.canShowForeheadGuide = canShowForeheadGuide;
    }

    private static boolean canSwitchRoom;

    public static boolean canSwitchRoom() {
        return canSwitchRoom;
    }

    public static void setCanSwitchRoom(boolean canSwitchRoom) {
        LiveRoomInOneStaticCache.canSwitchRoom = canSwitchRoom;
    }

    private static String acousticType;

    public static String getAcousticType() {
        return acousticType;
    }

    public static void setAcousticType(String acousticType) {
        LiveRoomInOneStaticCache.acousticType = acousticType;
    }

    private static String acousticValue;

    public static String getAcousticValue() {
        return acousticValue;
    }

    public static void setAcousticValue(String acousticValue) {
        LiveRoomInOneStaticCache.acousticValue = acousticValue;
    }

    private static int additionHideFlag;

    public static int getAdditionHideFlag() {
        return additionHideFlag;
    }

    public static void setAdditionHideFlag(int additionHideFlag) {
        LiveRoomInOneStaticCache.additionHideFlag = additionHideFlag;
    }

    public static String getAnchorAvatar() {
        return getUserLogo();
    }

    public static String getAnchorName() {
        return getNickName();
    }

    public static String getAnchorNickname() {
        return getNickName();
    }

    public static long getAnchorUserId() {
        return getStarUserId();
    }

    public static String getAnchorUserLogo() {
        return getUserLogo();
    }

    private static int artPkState;

    public static int getArtPkState() {
        return artPkState;
    }

    public static void setArtPkState(int artPkState) {
        LiveRoomInOneStaticCache.artPkState = artPkState;
    }

    private static boolean audioAutoSpeed;

    public static boolean getAudioAutoSpeed() {
        return audioAutoSpeed;
    }

    public static void setAudioAutoSpeed(boolean audioAutoSpeed) {
        LiveRoomInOneStaticCache.audioAutoSpeed = audioAutoSpeed;
    }

    private static int backupRoomId;

    public static int getBackupRoomId() {
        return backupRoomId;
    }

    public static void setBackupRoomId(int backupRoomId) {
        LiveRoomInOneStaticCache.backupRoomId = backupRoomId;
    }

    private static int bannerTopMargin;

    public static int getBannerTopMargin() {
        return bannerTopMargin;
    }

    public static void setBannerTopMargin(int bannerTopMargin) {
        LiveRoomInOneStaticCache.bannerTopMargin = bannerTopMargin;
    }

    private static String bgColorString;

    public static String getBgColorString() {
        return bgColorString;
    }

    public static void setBgColorString(String bgColorString) {
        LiveRoomInOneStaticCache.bgColorString = bgColorString;
    }

    private static String biRoomInfo;

    public static String getBiRoomInfo() {
        return biRoomInfo;
    }

    public static void setBiRoomInfo(String biRoomInfo) {
        LiveRoomInOneStaticCache.biRoomInfo = biRoomInfo;
    }

    private static int bottomAreaHeight;

    public static int getBottomAreaHeight() {
        return bottomAreaHeight;
    }

    public static void setBottomAreaHeight(int bottomAreaHeight) {
        LiveRoomInOneStaticCache.bottomAreaHeight = bottomAreaHeight;
    }

    private static int bottomInset;

    public static int getBottomInset() {
        return bottomInset;
    }

    public static void setBottomInset(int bottomInset) {
        LiveRoomInOneStaticCache.bottomInset = bottomInset;
    }

    private static long broadcastId;

    public static long getBroadcastId() {
        return broadcastId;
    }

    public static void setBroadcastId(long broadcastId) {
        LiveRoomInOneStaticCache.broadcastId = broadcastId;
    }

    private static String cacheKey;

    public static String getCacheKey() {
        return cacheKey;
    }

    public static void setCacheKey(String cacheKey) {
        LiveRoomInOneStaticCache.cacheKey = cacheKey;
    }

    private static MultiMicSocketEntity cachedMultiMicEntity;

    public static MultiMicSocketEntity getCachedMultiMicEntity() {
        return cachedMultiMicEntity;
    }

    public static void setCachedMultiMicEntity(MultiMicSocketEntity cachedMultiMicEntity) {
        LiveRoomInOneStaticCache.cachedMultiMicEntity = cachedMultiMicEntity;
    }

    public static boolean getCachedWebConfig() {
        return isLandscape();
    }

    public static long getChannelRoomId() {
        return channelRoomId;
    }

    private static int chaosPkState;

    public static int getChaosPkState() {
        return chaosPkState;
    }

    public static void setChaosPkState(int chaosPkState) {
        LiveRoomInOneStaticCache.chaosPkState = chaosPkState;
    }

    private static boolean clanPkChatText;

    public static boolean getClanPkChatText() {
        return clanPkChatText;
    }

    public static void setClanPkChatText(boolean clanPkChatText) {
        LiveRoomInOneStaticCache.clanPkChatText = clanPkChatText;
    }

    private static boolean clanPkLogoUrl;

    public static boolean getClanPkLogoUrl() {
        return clanPkLogoUrl;
    }

    public static void setClanPkLogoUrl(boolean clanPkLogoUrl) {
        LiveRoomInOneStaticCache.clanPkLogoUrl = clanPkLogoUrl;
    }

    public static boolean getCommonParams() {
        return isLandscape();
    }

    public static long getCompetitorUserId() {
        return getArtPkTargetUserId();
    }

    private static int contentTop;

    public static int getContentTop() {
        return contentTop;
    }

    public static void setContentTop(int contentTop) {
        LiveRoomInOneStaticCache.contentTop = contentTop;
    }

    private static String coverUrl;

    public static String getCoverUrl() {
        return coverUrl;
    }

    public static void setCoverUrl(String coverUrl) {
        LiveRoomInOneStaticCache.coverUrl = coverUrl;
    }

    private static ChorusInfoEntity currentChorus;

    public static ChorusInfoEntity getCurrentChorus() {
        return currentChorus;
    }

    public static void setCurrentChorus(ChorusInfoEntity currentChorus) {
        LiveRoomInOneStaticCache.currentChorus = currentChorus;
    }

    private static int currentGiftId;

    public static int getCurrentGiftId() {
        return currentGiftId;
    }

    public static void setCurrentGiftId(int currentGiftId) {
        LiveRoomInOneStaticCache.currentGiftId = currentGiftId;
    }

    private static int currentLayout;

    public static int getCurrentLayout() {
        return currentLayout;
    }

    public static void setCurrentLayout(int currentLayout) {
        LiveRoomInOneStaticCache.currentLayout = currentLayout;
    }

    /** The current room is the room list the room was entered with (getRoomListEntity). */
    public static ILiveRoomListEntity getCurrentRoom() {
        return roomListEntity;
    }

    public static void setCurrentRoom(ILiveRoomListEntity currentRoom) {
        LiveRoomInOneStaticCache.roomListEntity = currentRoom;
    }

    public static String getCurrentRoomAvatar() {
        return getUserLogo();
    }

    public static boolean getCurrentRoomParam() {
        return isLandscape();
    }

    public static Source getCurrentSource() {
        return getEnterSource();
    }

    public static long getCurrentStarKugouId() {
        return getKugouId();
    }

    public static String getCurrentStarLogo() {
        return getUserLogo();
    }

    private static String customBackgroundColor;

    public static String getCustomBackgroundColor() {
        return customBackgroundColor;
    }

    public static void setCustomBackgroundColor(String customBackgroundColor) {
        LiveRoomInOneStaticCache.customBackgroundColor = customBackgroundColor;
    }

    private static String customBgColor;

    public static String getCustomBgColor() {
        return customBgColor;
    }

    public static void setCustomBgColor(String customBgColor) {
        LiveRoomInOneStaticCache.customBgColor = customBgColor;
    }

    private static String defaultCategory;

    public static String getDefaultCategory() {
        return defaultCategory;
    }

    public static void setDefaultCategory(String defaultCategory) {
        LiveRoomInOneStaticCache.defaultCategory = defaultCategory;
    }

    private static int defaultReferer;

    public static int getDefaultReferer() {
        return defaultReferer;
    }

    public static void setDefaultReferer(int defaultReferer) {
        LiveRoomInOneStaticCache.defaultReferer = defaultReferer;
    }

    private static String defaultShareBg;

    public static String getDefaultShareBg() {
        return defaultShareBg;
    }

    public static void setDefaultShareBg(String defaultShareBg) {
        LiveRoomInOneStaticCache.defaultShareBg = defaultShareBg;
    }

    private static String defaultShareImage;

    public static String getDefaultShareImage() {
        return defaultShareImage;
    }

    public static void setDefaultShareImage(String defaultShareImage) {
        LiveRoomInOneStaticCache.defaultShareImage = defaultShareImage;
    }

    private static int defaultTopOffset;

    public static int getDefaultTopOffset() {
        return defaultTopOffset;
    }

    public static void setDefaultTopOffset(int defaultTopOffset) {
        LiveRoomInOneStaticCache.defaultTopOffset = defaultTopOffset;
    }

    public static boolean getDefaultWebDialogUrl() {
        return isLandscape();
    }

    public static boolean getDialogStyle() {
        return isLandscape();
    }

    private static boolean doubleLiveEnableFlag;

    public static boolean getDoubleLiveEnableFlag() {
        return doubleLiveEnableFlag;
    }

    public static void setDoubleLiveEnableFlag(boolean doubleLiveEnableFlag) {
        LiveRoomInOneStaticCache.doubleLiveEnableFlag = doubleLiveEnableFlag;
    }

    private static int effectBlockLevel;

    public static int getEffectBlockLevel() {
        return effectBlockLevel;
    }

    public static void setEffectBlockLevel(int effectBlockLevel) {
        LiveRoomInOneStaticCache.effectBlockLevel = effectBlockLevel;
    }

    public static ILiveRoomListEntity getEnterRoomData() {
        return getRoomListEntity();
    }

    private static String enterRoomParam;

    public static String getEnterRoomParam() {
        return enterRoomParam;
    }

    public static void setEnterRoomParam(String enterRoomParam) {
        LiveRoomInOneStaticCache.enterRoomParam = enterRoomParam;
    }

    private static String enterRoomParams;

    public static String getEnterRoomParams() {
        return enterRoomParams;
    }

    public static void setEnterRoomParams(String enterRoomParams) {
        LiveRoomInOneStaticCache.enterRoomParams = enterRoomParams;
    }

    public static Source getEnterRoomSourceInfo() {
        return getEnterSource();
    }

    private static String entryTarget;

    public static String getEntryTarget() {
        return entryTarget;
    }

    public static void setEntryTarget(String entryTarget) {
        LiveRoomInOneStaticCache.entryTarget = entryTarget;
    }

    private static int entryTopOffset;

    public static int getEntryTopOffset() {
        return entryTopOffset;
    }

    public static void setEntryTopOffset(int entryTopOffset) {
        LiveRoomInOneStaticCache.entryTopOffset = entryTopOffset;
    }

    public static NewFansInfo getFansGroupInfo() {
        return getNewFansInfo();
    }

    public static NewFansInfo getFansInfo() {
        return getNewFansInfo();
    }

    public static NewFansInfo getFansIntimacyInfo() {
        return getNewFansInfo();
    }

    private static int fansLevel;

    public static int getFansLevel() {
        return fansLevel;
    }

    public static void setFansLevel(int fansLevel) {
        LiveRoomInOneStaticCache.fansLevel = fansLevel;
    }

    public static NewFansInfo getFansTeamInfo() {
        return getNewFansInfo();
    }

    private static int fansTeamLevel;

    public static int getFansTeamLevel() {
        return fansTeamLevel;
    }

    public static void setFansTeamLevel(int fansTeamLevel) {
        LiveRoomInOneStaticCache.fansTeamLevel = fansTeamLevel;
    }

    public static List<FitKlGiftGuestListEntity.GuestListBean> getFitGuestList() {
        return getGuestList();
    }

    private static int flyMode;

    public static int getFlyMode() {
        return flyMode;
    }

    public static void setFlyMode(int flyMode) {
        LiveRoomInOneStaticCache.flyMode = flyMode;
    }

    public static FreeMicEntity getFreeLinkMicInfo() {
        return getFreeMicEntity();
    }

    public static GiftOrigin getGiftOriginInfo() {
        return getGiftOrigin();
    }

    private static int giftStoreDialogHeight;

    public static int getGiftStoreDialogHeight() {
        return giftStoreDialogHeight;
    }

    public static void setGiftStoreDialogHeight(int giftStoreDialogHeight) {
        LiveRoomInOneStaticCache.giftStoreDialogHeight = giftStoreDialogHeight;
    }

    private static int giftStoreHeight;

    public static int getGiftStoreHeight() {
        return giftStoreHeight;
    }

    public static void setGiftStoreHeight(int giftStoreHeight) {
        LiveRoomInOneStaticCache.giftStoreHeight = giftStoreHeight;
    }

    private static int guardLevel;

    public static int getGuardLevel() {
        return guardLevel;
    }

    public static void setGuardLevel(int guardLevel) {
        LiveRoomInOneStaticCache.guardLevel = guardLevel;
    }

    private static String guessReadyText;

    public static String getGuessReadyText() {
        return guessReadyText;
    }

    public static void setGuessReadyText(String guessReadyText) {
        LiveRoomInOneStaticCache.guessReadyText = guessReadyText;
    }

    private static String guessStage;

    public static String getGuessStage() {
        return guessStage;
    }

    public static void setGuessStage(String guessStage) {
        LiveRoomInOneStaticCache.guessStage = guessStage;
    }

    private static String headlineGiftName;

    public static String getHeadlineGiftName() {
        return headlineGiftName;
    }

    public static void setHeadlineGiftName(String headlineGiftName) {
        LiveRoomInOneStaticCache.headlineGiftName = headlineGiftName;
    }

    private static int heartBeatIntervalSeconds;

    public static int getHeartBeatIntervalSeconds() {
        return heartBeatIntervalSeconds;
    }

    public static void setHeartBeatIntervalSeconds(int heartBeatIntervalSeconds) {
        LiveRoomInOneStaticCache.heartBeatIntervalSeconds = heartBeatIntervalSeconds;
    }

    private static long hotNum;

    public static long getHotNum() {
        return hotNum;
    }

    public static void setHotNum(long hotNum) {
        LiveRoomInOneStaticCache.hotNum = hotNum;
    }

    private static int hotPowerNum;

    public static int getHotPowerNum() {
        return hotPowerNum;
    }

    public static void setHotPowerNum(int hotPowerNum) {
        LiveRoomInOneStaticCache.hotPowerNum = hotPowerNum;
    }

    private static boolean httpDnsPaths;

    public static boolean getHttpDnsPaths() {
        return httpDnsPaths;
    }

    public static void setHttpDnsPaths(boolean httpDnsPaths) {
        LiveRoomInOneStaticCache.httpDnsPaths = httpDnsPaths;
    }

    private static int indexLayoutMode;

    public static int getIndexLayoutMode() {
        return indexLayoutMode;
    }

    public static void setIndexLayoutMode(int indexLayoutMode) {
        LiveRoomInOneStaticCache.indexLayoutMode = indexLayoutMode;
    }

    private static boolean initFlag;

    public static boolean getInitFlag() {
        return initFlag;
    }

    public static void setInitFlag(boolean initFlag) {
        LiveRoomInOneStaticCache.initFlag = initFlag;
    }

    public static MicLocationInfoEntity getInitMicLocationInfo() {
        return getMicLocationInfo();
    }

    private static long intimacyCount;

    public static long getIntimacyCount() {
        return intimacyCount;
    }

    public static void setIntimacyCount(long intimacyCount) {
        LiveRoomInOneStaticCache.intimacyCount = intimacyCount;
    }

    public static NewFansInfo getIntimacyInfo() {
        return getNewFansInfo();
    }

    private static int intimacyPendingCount;

    public static int getIntimacyPendingCount() {
        return intimacyPendingCount;
    }

    public static void setIntimacyPendingCount(int intimacyPendingCount) {
        LiveRoomInOneStaticCache.intimacyPendingCount = intimacyPendingCount;
    }

    private static boolean isMicModeEnabled;

    public static boolean getIsMicModeEnabled() {
        return isMicModeEnabled;
    }

    public static void setIsMicModeEnabled(boolean isMicModeEnabled) {
        LiveRoomInOneStaticCache.isMicModeEnabled = isMicModeEnabled;
    }

    private static String joinExtra;

    public static String getJoinExtra() {
        return joinExtra;
    }

    public static void setJoinExtra(String joinExtra) {
        LiveRoomInOneStaticCache.joinExtra = joinExtra;
    }

    private static String joinTag;

    public static String getJoinTag() {
        return joinTag;
    }

    public static void setJoinTag(String joinTag) {
        LiveRoomInOneStaticCache.joinTag = joinTag;
    }

    private static int landscapeConfig;

    public static int getLandscapeConfig() {
        return landscapeConfig;
    }

    public static void setLandscapeConfig(int landscapeConfig) {
        LiveRoomInOneStaticCache.landscapeConfig = landscapeConfig;
    }

    private static int landscapeTopMargin;

    public static int getLandscapeTopMargin() {
        return landscapeTopMargin;
    }

    public static void setLandscapeTopMargin(int landscapeTopMargin) {
        LiveRoomInOneStaticCache.landscapeTopMargin = landscapeTopMargin;
    }

    private static String lastRoomNickName;

    public static String getLastRoomNickName() {
        return lastRoomNickName;
    }

    public static void setLastRoomNickName(String lastRoomNickName) {
        LiveRoomInOneStaticCache.lastRoomNickName = lastRoomNickName;
    }

    private static LiveRoomType lastRoomType;

    public static LiveRoomType getLastRoomType() {
        return lastRoomType;
    }

    public static void setLastRoomType(LiveRoomType lastRoomType) {
        LiveRoomInOneStaticCache.lastRoomType = lastRoomType;
    }

    private static int layoutResId;

    public static int getLayoutResId() {
        return layoutResId;
    }

    public static void setLayoutResId(int layoutResId) {
        LiveRoomInOneStaticCache.layoutResId = layoutResId;
    }

    private static int layoutTopOffset;

    public static int getLayoutTopOffset() {
        return layoutTopOffset;
    }

    public static void setLayoutTopOffset(int layoutTopOffset) {
        LiveRoomInOneStaticCache.layoutTopOffset = layoutTopOffset;
    }

    private static android.graphics.drawable.Drawable likeStarDrawable;

    public static android.graphics.drawable.Drawable getLikeStarDrawable() {
        return likeStarDrawable;
    }

    public static void setLikeStarDrawable(android.graphics.drawable.Drawable likeStarDrawable) {
        LiveRoomInOneStaticCache.likeStarDrawable = likeStarDrawable;
    }

    private static int likeTopBoundary;

    public static int getLikeTopBoundary() {
        return likeTopBoundary;
    }

    public static void setLikeTopBoundary(int likeTopBoundary) {
        LiveRoomInOneStaticCache.likeTopBoundary = likeTopBoundary;
    }

    private static String liveRoomKey;

    public static String getLiveRoomKey() {
        return liveRoomKey;
    }

    public static void setLiveRoomKey(String liveRoomKey) {
        LiveRoomInOneStaticCache.liveRoomKey = liveRoomKey;
    }

    public static LiveTitleEntity getLiveRoomTitle() {
        return getLiveTitle();
    }

    private static String liveSource;

    public static String getLiveSource() {
        return liveSource;
    }

    public static void setLiveSource(String liveSource) {
        LiveRoomInOneStaticCache.liveSource = liveSource;
    }

    public static LiveTitleEntity getLiveTitleEntity() {
        return getLiveTitle();
    }

    private static int liveType;

    public static int getLiveType() {
        return liveType;
    }

    public static void setLiveType(int liveType) {
        LiveRoomInOneStaticCache.liveType = liveType;
    }

    private static String luckyGiftTitleBg;

    public static String getLuckyGiftTitleBg() {
        return luckyGiftTitleBg;
    }

    public static void setLuckyGiftTitleBg(String luckyGiftTitleBg) {
        LiveRoomInOneStaticCache.luckyGiftTitleBg = luckyGiftTitleBg;
    }

    private static int lyricBaseTop;

    public static int getLyricBaseTop() {
        return lyricBaseTop;
    }

    public static void setLyricBaseTop(int lyricBaseTop) {
        LiveRoomInOneStaticCache.lyricBaseTop = lyricBaseTop;
    }

    private static long lyricDelayMs;

    public static long getLyricDelayMs() {
        return lyricDelayMs;
    }

    public static void setLyricDelayMs(long lyricDelayMs) {
        LiveRoomInOneStaticCache.lyricDelayMs = lyricDelayMs;
    }

    private static int mappedAreaId;

    public static int getMappedAreaId() {
        return mappedAreaId;
    }

    public static void setMappedAreaId(int mappedAreaId) {
        LiveRoomInOneStaticCache.mappedAreaId = mappedAreaId;
    }

    private static int maxFailCount;

    public static int getMaxFailCount() {
        return maxFailCount;
    }

    public static void setMaxFailCount(int maxFailCount) {
        LiveRoomInOneStaticCache.maxFailCount = maxFailCount;
    }

    private static int micStreamType;

    public static int getMicStreamType() {
        return micStreamType;
    }

    public static void setMicStreamType(int micStreamType) {
        LiveRoomInOneStaticCache.micStreamType = micStreamType;
    }

    private static int musicPkType;

    public static int getMusicPkType() {
        return musicPkType;
    }

    public static void setMusicPkType(int musicPkType) {
        LiveRoomInOneStaticCache.musicPkType = musicPkType;
    }

    private static int mvPlayFrom;

    public static int getMvPlayFrom() {
        return mvPlayFrom;
    }

    public static void setMvPlayFrom(int mvPlayFrom) {
        LiveRoomInOneStaticCache.mvPlayFrom = mvPlayFrom;
    }

    private static int mvTypeCode;

    public static int getMvTypeCode() {
        return mvTypeCode;
    }

    public static void setMvTypeCode(int mvTypeCode) {
        LiveRoomInOneStaticCache.mvTypeCode = mvTypeCode;
    }

    private static boolean noticeFollowTime;

    public static boolean getNoticeFollowTime() {
        return noticeFollowTime;
    }

    public static void setNoticeFollowTime(boolean noticeFollowTime) {
        LiveRoomInOneStaticCache.noticeFollowTime = noticeFollowTime;
    }

    private static boolean openLiveCameraMetering;

    public static boolean getOpenLiveCameraMetering() {
        return openLiveCameraMetering;
    }

    public static void setOpenLiveCameraMetering(boolean openLiveCameraMetering) {
        LiveRoomInOneStaticCache.openLiveCameraMetering = openLiveCameraMetering;
    }

    public static Message getPendingMessage() {
        return getMessage();
    }

    private static String pendingMultiMicData;

    public static String getPendingMultiMicData() {
        return pendingMultiMicData;
    }

    public static void setPendingMultiMicData(String pendingMultiMicData) {
        LiveRoomInOneStaticCache.pendingMultiMicData = pendingMultiMicData;
    }

    private static int pkBarBaseTop;

    public static int getPkBarBaseTop() {
        return pkBarBaseTop;
    }

    public static void setPkBarBaseTop(int pkBarBaseTop) {
        LiveRoomInOneStaticCache.pkBarBaseTop = pkBarBaseTop;
    }

    public static int getPkCompetitorRoomId() {
        return getPkTargetRoomId();
    }

    private static boolean pkMode;

    public static boolean getPkMode() {
        return pkMode;
    }

    public static void setPkMode(boolean pkMode) {
        LiveRoomInOneStaticCache.pkMode = pkMode;
    }

    public static long getPkOpponentKugouId() {
        return getPkTargetKugouId();
    }

    public static String getPkOpponentLogo() {
        return getArtPkTargetUserLogo();
    }

    public static String getPkOpponentNickName() {
        return getPkTargetNickName();
    }

    public static int getPkOpponentRoomId() {
        return getPkTargetRoomId();
    }

    public static long getPkOpponentUserId() {
        return getArtPkTargetUserId();
    }

    public static int getPkRoomId() {
        return getPkTargetRoomId();
    }

    private static int pkStatus;

    public static int getPkStatus() {
        return pkStatus;
    }

    public static void setPkStatus(int pkStatus) {
        LiveRoomInOneStaticCache.pkStatus = pkStatus;
    }

    private static Integer playState;

    public static Integer getPlayState() {
        return playState;
    }

    public static void setPlayState(Integer playState) {
        LiveRoomInOneStaticCache.playState = playState;
    }

    private static int playViewHeight;

    public static int getPlayViewHeight() {
        return playViewHeight;
    }

    public static void setPlayViewHeight(int playViewHeight) {
        LiveRoomInOneStaticCache.playViewHeight = playViewHeight;
    }

    private static int playViewWidth;

    public static int getPlayViewWidth() {
        return playViewWidth;
    }

    public static void setPlayViewWidth(int playViewWidth) {
        LiveRoomInOneStaticCache.playViewWidth = playViewWidth;
    }

    private static int playerMode;

    public static int getPlayerMode() {
        return playerMode;
    }

    public static void setPlayerMode(int playerMode) {
        LiveRoomInOneStaticCache.playerMode = playerMode;
    }

    private static int playerTopMargin;

    public static int getPlayerTopMargin() {
        return playerTopMargin;
    }

    public static void setPlayerTopMargin(int playerTopMargin) {
        LiveRoomInOneStaticCache.playerTopMargin = playerTopMargin;
    }

    private static int portraitTopMargin;

    public static int getPortraitTopMargin() {
        return portraitTopMargin;
    }

    public static void setPortraitTopMargin(int portraitTopMargin) {
        LiveRoomInOneStaticCache.portraitTopMargin = portraitTopMargin;
    }

    private static int preloadH5Urls;

    public static int getPreloadH5Urls() {
        return preloadH5Urls;
    }

    public static void setPreloadH5Urls(int preloadH5Urls) {
        LiveRoomInOneStaticCache.preloadH5Urls = preloadH5Urls;
    }

    private static String productIconUrl;

    public static String getProductIconUrl() {
        return productIconUrl;
    }

    public static void setProductIconUrl(String productIconUrl) {
        LiveRoomInOneStaticCache.productIconUrl = productIconUrl;
    }

    private static int productSwitchConfig;

    public static int getProductSwitchConfig() {
        return productSwitchConfig;
    }

    public static void setProductSwitchConfig(int productSwitchConfig) {
        LiveRoomInOneStaticCache.productSwitchConfig = productSwitchConfig;
    }

    private static String projectionUrl;

    public static String getProjectionUrl() {
        return projectionUrl;
    }

    public static void setProjectionUrl(String projectionUrl) {
        LiveRoomInOneStaticCache.projectionUrl = projectionUrl;
    }

    private static int promoteType;

    public static int getPromoteType() {
        return promoteType;
    }

    public static void setPromoteType(int promoteType) {
        LiveRoomInOneStaticCache.promoteType = promoteType;
    }

    public static QueueGiftEntranceInfo getQueueGiftInfo() {
        return getQueueGiftEntranceInfo();
    }

    private static int rankValue;

    public static int getRankValue() {
        return rankValue;
    }

    public static void setRankValue(int rankValue) {
        LiveRoomInOneStaticCache.rankValue = rankValue;
    }

    public static LiveTitleEntity getRecReasonTitle() {
        return getLiveTitleSecond();
    }

    private static int recTopMargin;

    public static int getRecTopMargin() {
        return recTopMargin;
    }

    public static void setRecTopMargin(int recTopMargin) {
        LiveRoomInOneStaticCache.recTopMargin = recTopMargin;
    }

    private static ILiveRoomListEntity recommendSongInfo;

    public static ILiveRoomListEntity getRecommendSongInfo() {
        return recommendSongInfo;
    }

    public static void setRecommendSongInfo(ILiveRoomListEntity recommendSongInfo) {
        LiveRoomInOneStaticCache.recommendSongInfo = recommendSongInfo;
    }

    public static String getRoomAvatar() {
        return getUserLogo();
    }

    private static String roomBackground;

    public static String getRoomBackground() {
        return roomBackground;
    }

    public static void setRoomBackground(String roomBackground) {
        LiveRoomInOneStaticCache.roomBackground = roomBackground;
    }

    public static boolean getRoomContext() {
        return isLandscape();
    }

    private static String roomCover;

    public static String getRoomCover() {
        return roomCover;
    }

    public static void setRoomCover(String roomCover) {
        LiveRoomInOneStaticCache.roomCover = roomCover;
    }

    public static boolean getRoomDisplayMode() {
        return isLandscape();
    }

    private static String roomExtra;

    public static String getRoomExtra() {
        return roomExtra;
    }

    public static void setRoomExtra(String roomExtra) {
        LiveRoomInOneStaticCache.roomExtra = roomExtra;
    }

    private static int roomFlowType;

    public static int getRoomFlowType() {
        return roomFlowType;
    }

    public static void setRoomFlowType(int roomFlowType) {
        LiveRoomInOneStaticCache.roomFlowType = roomFlowType;
    }

    public static boolean getRoomIdSafe() {
        return isLandscape();
    }

    private static int roomMode;

    public static int getRoomMode() {
        return roomMode;
    }

    public static void setRoomMode(int roomMode) {
        LiveRoomInOneStaticCache.roomMode = roomMode;
    }

    public static String getRoomNickName() {
        return getNickName();
    }

    private static int roomPanelOffset;

    public static int getRoomPanelOffset() {
        return roomPanelOffset;
    }

    public static void setRoomPanelOffset(int roomPanelOffset) {
        LiveRoomInOneStaticCache.roomPanelOffset = roomPanelOffset;
    }

    public static boolean getRoomParams() {
        return isLandscape();
    }

    private static String roomPlayUrl;

    public static String getRoomPlayUrl() {
        return roomPlayUrl;
    }

    public static void setRoomPlayUrl(String roomPlayUrl) {
        LiveRoomInOneStaticCache.roomPlayUrl = roomPlayUrl;
    }

    private static Long roomSendGiftMoneyNum;

    public static Long getRoomSendGiftMoneyNum() {
        return roomSendGiftMoneyNum;
    }

    public static void setRoomSendGiftMoneyNum(Long roomSendGiftMoneyNum) {
        LiveRoomInOneStaticCache.roomSendGiftMoneyNum = roomSendGiftMoneyNum;
    }

    public static Source getRoomSource() {
        return getEnterSource();
    }

    private static int roomStyle;

    public static int getRoomStyle() {
        return roomStyle;
    }

    public static void setRoomStyle(int roomStyle) {
        LiveRoomInOneStaticCache.roomStyle = roomStyle;
    }

    private static int roomTopOffset;

    public static int getRoomTopOffset() {
        return roomTopOffset;
    }

    public static void setRoomTopOffset(int roomTopOffset) {
        LiveRoomInOneStaticCache.roomTopOffset = roomTopOffset;
    }

    private static int roomType;

    public static int getRoomType() {
        return roomType;
    }

    public static void setRoomType(int roomType) {
        LiveRoomInOneStaticCache.roomType = roomType;
    }

    private static int roomTypeCode;

    public static int getRoomTypeCode() {
        return roomTypeCode;
    }

    public static void setRoomTypeCode(int roomTypeCode) {
        LiveRoomInOneStaticCache.roomTypeCode = roomTypeCode;
    }

    private static int roomTypeParam;

    public static int getRoomTypeParam() {
        return roomTypeParam;
    }

    public static void setRoomTypeParam(int roomTypeParam) {
        LiveRoomInOneStaticCache.roomTypeParam = roomTypeParam;
    }

    public static boolean getRoomUrlSource() {
        return isLandscape();
    }

    private static Integer rtcValue;

    public static Integer getRtcValue() {
        return rtcValue;
    }

    public static void setRtcValue(Integer rtcValue) {
        LiveRoomInOneStaticCache.rtcValue = rtcValue;
    }

    private static int screenMode;

    public static int getScreenMode() {
        return screenMode;
    }

    public static void setScreenMode(int screenMode) {
        LiveRoomInOneStaticCache.screenMode = screenMode;
    }

    private static int seamlessMvPlayIndex;

    public static int getSeamlessMvPlayIndex() {
        return seamlessMvPlayIndex;
    }

    public static void setSeamlessMvPlayIndex(int seamlessMvPlayIndex) {
        LiveRoomInOneStaticCache.seamlessMvPlayIndex = seamlessMvPlayIndex;
    }

    private static long secondPkKugouId;

    public static long getSecondPkKugouId() {
        return secondPkKugouId;
    }

    public static void setSecondPkKugouId(long secondPkKugouId) {
        LiveRoomInOneStaticCache.secondPkKugouId = secondPkKugouId;
    }

    private static String secondPkLogo;

    public static String getSecondPkLogo() {
        return secondPkLogo;
    }

    public static void setSecondPkLogo(String secondPkLogo) {
        LiveRoomInOneStaticCache.secondPkLogo = secondPkLogo;
    }

    private static String secondPkNickName;

    public static String getSecondPkNickName() {
        return secondPkNickName;
    }

    public static void setSecondPkNickName(String secondPkNickName) {
        LiveRoomInOneStaticCache.secondPkNickName = secondPkNickName;
    }

    private static long secondPkUserId;

    public static long getSecondPkUserId() {
        return secondPkUserId;
    }

    public static void setSecondPkUserId(long secondPkUserId) {
        LiveRoomInOneStaticCache.secondPkUserId = secondPkUserId;
    }

    private static long selfUserId;

    public static long getSelfUserId() {
        return selfUserId;
    }

    public static void setSelfUserId(long selfUserId) {
        LiveRoomInOneStaticCache.selfUserId = selfUserId;
    }

    public static KgLiveInfoEntity getShareBanner() {
        return getKgLiveInfo();
    }

    public static KgLiveInfoEntity getShareInfo() {
        return getKgLiveInfo();
    }

    private static long shopRequestId;

    public static long getShopRequestId() {
        return shopRequestId;
    }

    public static void setShopRequestId(long shopRequestId) {
        LiveRoomInOneStaticCache.shopRequestId = shopRequestId;
    }

    public static int getShortRoomId() {
        return getRoomId();
    }

    private static boolean shouldSkipMicStarRefresh;

    public static boolean getShouldSkipMicStarRefresh() {
        return shouldSkipMicStarRefresh;
    }

    public static void setShouldSkipMicStarRefresh(boolean shouldSkipMicStarRefresh) {
        LiveRoomInOneStaticCache.shouldSkipMicStarRefresh = shouldSkipMicStarRefresh;
    }

    public static SingPkDetailEntity getSingPkInfo() {
        return getSingPkDetailEntity();
    }

    public static String getSingerName() {
        return getNickName();
    }

    private static String singingTabTitle;

    public static String getSingingTabTitle() {
        return singingTabTitle;
    }

    public static void setSingingTabTitle(String singingTabTitle) {
        LiveRoomInOneStaticCache.singingTabTitle = singingTabTitle;
    }

    private static int skinType;

    public static int getSkinType() {
        return skinType;
    }

    public static void setSkinType(int skinType) {
        LiveRoomInOneStaticCache.skinType = skinType;
    }

    private static int slideLockThreshold;

    public static int getSlideLockThreshold() {
        return slideLockThreshold;
    }

    public static void setSlideLockThreshold(int slideLockThreshold) {
        LiveRoomInOneStaticCache.slideLockThreshold = slideLockThreshold;
    }

    public static String getSongHash() {
        return songHash;
    }

    private static String sourceId;

    public static String getSourceId() {
        return sourceId;
    }

    public static void setSourceId(String sourceId) {
        LiveRoomInOneStaticCache.sourceId = sourceId;
    }

    private static int sourceType;

    public static int getSourceType() {
        return sourceType;
    }

    public static void setSourceType(int sourceType) {
        LiveRoomInOneStaticCache.sourceType = sourceType;
    }

    private static int speakLevelLimit;

    public static int getSpeakLevelLimit() {
        return speakLevelLimit;
    }

    public static void setSpeakLevelLimit(int speakLevelLimit) {
        LiveRoomInOneStaticCache.speakLevelLimit = speakLevelLimit;
    }

    private static int speakLimitType;

    public static int getSpeakLimitType() {
        return speakLimitType;
    }

    public static void setSpeakLimitType(int speakLimitType) {
        LiveRoomInOneStaticCache.speakLimitType = speakLimitType;
    }

    private static int speakLimitValue;

    public static int getSpeakLimitValue() {
        return speakLimitValue;
    }

    public static void setSpeakLimitValue(int speakLimitValue) {
        LiveRoomInOneStaticCache.speakLimitValue = speakLimitValue;
    }

    private static int speakTimeLimit;

    public static int getSpeakTimeLimit() {
        return speakTimeLimit;
    }

    public static void setSpeakTimeLimit(int speakTimeLimit) {
        LiveRoomInOneStaticCache.speakTimeLimit = speakTimeLimit;
    }

    private static int splashTag;

    public static int getSplashTag() {
        return splashTag;
    }

    public static void setSplashTag(int splashTag) {
        LiveRoomInOneStaticCache.splashTag = splashTag;
    }

    private static int splitScreenTopBarHeight;

    public static int getSplitScreenTopBarHeight() {
        return splitScreenTopBarHeight;
    }

    public static void setSplitScreenTopBarHeight(int splitScreenTopBarHeight) {
        LiveRoomInOneStaticCache.splitScreenTopBarHeight = splitScreenTopBarHeight;
    }

    private static boolean starDanceTagTrafficRewardUrl;

    public static boolean getStarDanceTagTrafficRewardUrl() {
        return starDanceTagTrafficRewardUrl;
    }

    public static void setStarDanceTagTrafficRewardUrl(boolean starDanceTagTrafficRewardUrl) {
        LiveRoomInOneStaticCache.starDanceTagTrafficRewardUrl = starDanceTagTrafficRewardUrl;
    }

    private static String starDisplayInfo;

    public static String getStarDisplayInfo() {
        return starDisplayInfo;
    }

    public static void setStarDisplayInfo(String starDisplayInfo) {
        LiveRoomInOneStaticCache.starDisplayInfo = starDisplayInfo;
    }

    private static int starFansLevel;

    public static int getStarFansLevel() {
        return starFansLevel;
    }

    public static void setStarFansLevel(int starFansLevel) {
        LiveRoomInOneStaticCache.starFansLevel = starFansLevel;
    }

    private static FollowEntity starFollowInfo;

    public static FollowEntity getStarFollowInfo() {
        return starFollowInfo;
    }

    public static void setStarFollowInfo(FollowEntity starFollowInfo) {
        LiveRoomInOneStaticCache.starFollowInfo = starFollowInfo;
    }

    private static long starHotNum;

    public static long getStarHotNum() {
        return starHotNum;
    }

    public static void setStarHotNum(long starHotNum) {
        LiveRoomInOneStaticCache.starHotNum = starHotNum;
    }

    public static long getStarId() {
        return getStarUserId();
    }

    public static String getStarLogo() {
        return getUserLogo();
    }

    public static String getStarName() {
        return getNickName();
    }

    public static String getStarNickname() {
        return getNickName();
    }

    private static long statisticsId;

    public static long getStatisticsId() {
        return statisticsId;
    }

    public static void setStatisticsId(long statisticsId) {
        LiveRoomInOneStaticCache.statisticsId = statisticsId;
    }

    private static String statisticsParams;

    public static String getStatisticsParams() {
        return statisticsParams;
    }

    public static void setStatisticsParams(String statisticsParams) {
        LiveRoomInOneStaticCache.statisticsParams = statisticsParams;
    }

    public static int getStatisticsRoomId() {
        return getRoomId();
    }

    private static String streamId;

    public static String getStreamId() {
        return streamId;
    }

    public static void setStreamId(String streamId) {
        LiveRoomInOneStaticCache.streamId = streamId;
    }

    public static int getStreamRoomId() {
        return getRoomId();
    }

    private static String subscribeTag;

    public static String getSubscribeTag() {
        return subscribeTag;
    }

    public static void setSubscribeTag(String subscribeTag) {
        LiveRoomInOneStaticCache.subscribeTag = subscribeTag;
    }

    private static boolean svgaGroupGiftLimitMemory;

    public static boolean getSvgaGroupGiftLimitMemory() {
        return svgaGroupGiftLimitMemory;
    }

    public static void setSvgaGroupGiftLimitMemory(boolean svgaGroupGiftLimitMemory) {
        LiveRoomInOneStaticCache.svgaGroupGiftLimitMemory = svgaGroupGiftLimitMemory;
    }

    private static String tab;

    public static String getTab() {
        return tab;
    }

    public static void setTab(String tab) {
        LiveRoomInOneStaticCache.tab = tab;
    }

    public static TalentShowSocketEntity getTalentShowEntity() {
        return getTalentShowSocketEntity();
    }

    public static long getTaskPkKugouId() {
        return getTaskPkOpponentKid();
    }

    public static long getTaskPkUserId() {
        return getTaskPkOpponentUid();
    }

    private static long timeMachineAdId;

    public static long getTimeMachineAdId() {
        return timeMachineAdId;
    }

    public static void setTimeMachineAdId(long timeMachineAdId) {
        LiveRoomInOneStaticCache.timeMachineAdId = timeMachineAdId;
    }

    private static ILiveRoomListEntity timeMachineSongInfo;

    public static ILiveRoomListEntity getTimeMachineSongInfo() {
        return timeMachineSongInfo;
    }

    public static void setTimeMachineSongInfo(ILiveRoomListEntity timeMachineSongInfo) {
        LiveRoomInOneStaticCache.timeMachineSongInfo = timeMachineSongInfo;
    }

    public static String getTimeMachineSongName() {
        return getSongName();
    }

    public static String getTimeMachineTraceId() {
        return getTimeMachineId();
    }

    private static String titleBarText;

    public static String getTitleBarText() {
        return titleBarText;
    }

    public static void setTitleBarText(String titleBarText) {
        LiveRoomInOneStaticCache.titleBarText = titleBarText;
    }

    private static int topAreaHeight;

    public static int getTopAreaHeight() {
        return topAreaHeight;
    }

    public static void setTopAreaHeight(int topAreaHeight) {
        LiveRoomInOneStaticCache.topAreaHeight = topAreaHeight;
    }

    private static int topBarOffset;

    public static int getTopBarOffset() {
        return topBarOffset;
    }

    public static void setTopBarOffset(int topBarOffset) {
        LiveRoomInOneStaticCache.topBarOffset = topBarOffset;
    }

    private static int topBgHeight;

    public static int getTopBgHeight() {
        return topBgHeight;
    }

    public static void setTopBgHeight(int topBgHeight) {
        LiveRoomInOneStaticCache.topBgHeight = topBgHeight;
    }

    private static int topMargin;

    public static int getTopMargin() {
        return topMargin;
    }

    public static void setTopMargin(int topMargin) {
        LiveRoomInOneStaticCache.topMargin = topMargin;
    }

    private static int topMarginOffset;

    public static int getTopMarginOffset() {
        return topMarginOffset;
    }

    public static void setTopMarginOffset(int topMarginOffset) {
        LiveRoomInOneStaticCache.topMarginOffset = topMarginOffset;
    }

    private static int topOffset;

    public static int getTopOffset() {
        return topOffset;
    }

    public static void setTopOffset(int topOffset) {
        LiveRoomInOneStaticCache.topOffset = topOffset;
    }

    private static boolean userHighLightVideoGuide;

    public static boolean getUserHighLightVideoGuide() {
        return userHighLightVideoGuide;
    }

    public static void setUserHighLightVideoGuide(boolean userHighLightVideoGuide) {
        LiveRoomInOneStaticCache.userHighLightVideoGuide = userHighLightVideoGuide;
    }

    private static int videoAreaTop;

    public static int getVideoAreaTop() {
        return videoAreaTop;
    }

    public static void setVideoAreaTop(int videoAreaTop) {
        LiveRoomInOneStaticCache.videoAreaTop = videoAreaTop;
    }

    private static int videoSizeMode;

    public static int getVideoSizeMode() {
        return videoSizeMode;
    }

    public static void setVideoSizeMode(int videoSizeMode) {
        LiveRoomInOneStaticCache.videoSizeMode = videoSizeMode;
    }

    private static int videoTop;

    public static int getVideoTop() {
        return videoTop;
    }

    public static void setVideoTop(int videoTop) {
        LiveRoomInOneStaticCache.videoTop = videoTop;
    }

    private static int videoTopMargin;

    public static int getVideoTopMargin() {
        return videoTopMargin;
    }

    public static void setVideoTopMargin(int videoTopMargin) {
        LiveRoomInOneStaticCache.videoTopMargin = videoTopMargin;
    }

    public static boolean getWebDialogConfig() {
        return isLandscape();
    }

    public static boolean getWebDialogExtra() {
        return isLandscape();
    }

    public static boolean getWebDialogFlag() {
        return isLandscape();
    }

    public static boolean getWebDialogMode() {
        return isLandscape();
    }

    public static boolean getWebDialogOption() {
        return isLandscape();
    }

    private static boolean hasChannelOwner;

    public static boolean hasChannelOwner() {
        return hasChannelOwner;
    }

    public static void setHasChannelOwner(boolean hasChannelOwner) {
        LiveRoomInOneStaticCache.hasChannelOwner = hasChannelOwner;
    }

    private static boolean hasClanPkText;

    public static boolean hasClanPkText() {
        return hasClanPkText;
    }

    public static void setHasClanPkText(boolean hasClanPkText) {
        LiveRoomInOneStaticCache.hasClanPkText = hasClanPkText;
    }

    private static boolean hasExtraTitleBar;

    public static boolean hasExtraTitleBar() {
        return hasExtraTitleBar;
    }

    public static void setHasExtraTitleBar(boolean hasExtraTitleBar) {
        LiveRoomInOneStaticCache.hasExtraTitleBar = hasExtraTitleBar;
    }

    private static boolean hasFirstFrameBoth;

    public static boolean hasFirstFrameBoth() {
        return hasFirstFrameBoth;
    }

    public static void setHasFirstFrameBoth(boolean hasFirstFrameBoth) {
        LiveRoomInOneStaticCache.hasFirstFrameBoth = hasFirstFrameBoth;
    }

    private static boolean hasKgLiveInfo;

    public static boolean hasKgLiveInfo() {
        return hasKgLiveInfo;
    }

    public static void setHasKgLiveInfo(boolean hasKgLiveInfo) {
        LiveRoomInOneStaticCache.hasKgLiveInfo = hasKgLiveInfo;
    }

    private static boolean hasPendingIntimacy;

    public static boolean hasPendingIntimacy() {
        return hasPendingIntimacy;
    }

    public static void setHasPendingIntimacy(boolean hasPendingIntimacy) {
        LiveRoomInOneStaticCache.hasPendingIntimacy = hasPendingIntimacy;
    }

    private static boolean hasRecReasonTitle;

    public static boolean hasRecReasonTitle() {
        return hasRecReasonTitle;
    }

    public static void setHasRecReasonTitle(boolean hasRecReasonTitle) {
        LiveRoomInOneStaticCache.hasRecReasonTitle = hasRecReasonTitle;
    }

    private static boolean hasSingerTheme;

    public static boolean hasSingerTheme() {
        return hasSingerTheme;
    }

    public static void setHasSingerTheme(boolean hasSingerTheme) {
        LiveRoomInOneStaticCache.hasSingerTheme = hasSingerTheme;
    }

    private static boolean hasTopAnchor;

    public static boolean hasTopAnchor() {
        return hasTopAnchor;
    }

    public static void setHasTopAnchor(boolean hasTopAnchor) {
        LiveRoomInOneStaticCache.hasTopAnchor = hasTopAnchor;
    }

    private static boolean hasTopOffset;

    public static boolean hasTopOffset() {
        return hasTopOffset;
    }

    public static void setHasTopOffset(boolean hasTopOffset) {
        LiveRoomInOneStaticCache.hasTopOffset = hasTopOffset;
    }

    private static boolean acousticOn;

    public static boolean isAcousticOn() {
        return acousticOn;
    }

    public static void setAcousticOn(boolean acousticOn) {
        LiveRoomInOneStaticCache.acousticOn = acousticOn;
    }

    private static boolean advertisingRoom;

    public static boolean isAdvertisingRoom() {
        return advertisingRoom;
    }

    public static void setAdvertisingRoom(boolean advertisingRoom) {
        LiveRoomInOneStaticCache.advertisingRoom = advertisingRoom;
    }

    private static boolean albumRankOn;

    public static boolean isAlbumRankOn() {
        return albumRankOn;
    }

    public static void setAlbumRankOn(boolean albumRankOn) {
        LiveRoomInOneStaticCache.albumRankOn = albumRankOn;
    }

    private static boolean allChatBanned;

    public static boolean isAllChatBanned() {
        return allChatBanned;
    }

    public static void setAllChatBanned(boolean allChatBanned) {
        LiveRoomInOneStaticCache.allChatBanned = allChatBanned;
    }

    private static boolean allChatForbidden;

    public static boolean isAllChatForbidden() {
        return allChatForbidden;
    }

    public static void setAllChatForbidden(boolean allChatForbidden) {
        LiveRoomInOneStaticCache.allChatForbidden = allChatForbidden;
    }

    private static boolean altIconStyle;

    public static boolean isAltIconStyle() {
        return altIconStyle;
    }

    public static void setAltIconStyle(boolean altIconStyle) {
        LiveRoomInOneStaticCache.altIconStyle = altIconStyle;
    }

    private static boolean altRoomInfoLayout;

    public static boolean isAltRoomInfoLayout() {
        return altRoomInfoLayout;
    }

    public static void setAltRoomInfoLayout(boolean altRoomInfoLayout) {
        LiveRoomInOneStaticCache.altRoomInfoLayout = altRoomInfoLayout;
    }

    private static boolean alternateRoomMode;

    public static boolean isAlternateRoomMode() {
        return alternateRoomMode;
    }

    public static void setAlternateRoomMode(boolean alternateRoomMode) {
        LiveRoomInOneStaticCache.alternateRoomMode = alternateRoomMode;
    }

    private static boolean anchorFollowed;

    public static boolean isAnchorFollowed() {
        return anchorFollowed;
    }

    public static void setAnchorFollowed(boolean anchorFollowed) {
        LiveRoomInOneStaticCache.anchorFollowed = anchorFollowed;
    }

    private static boolean anchorLive;

    public static boolean isAnchorLive() {
        return anchorLive;
    }

    public static void setAnchorLive(boolean anchorLive) {
        LiveRoomInOneStaticCache.anchorLive = anchorLive;
    }

    private static boolean anchorOffline;

    public static boolean isAnchorOffline() {
        return anchorOffline;
    }

    public static void setAnchorOffline(boolean anchorOffline) {
        LiveRoomInOneStaticCache.anchorOffline = anchorOffline;
    }

    private static boolean anyRedPacketEntranceShown;

    public static boolean isAnyRedPacketEntranceShown() {
        return anyRedPacketEntranceShown;
    }

    public static void setAnyRedPacketEntranceShown(boolean anyRedPacketEntranceShown) {
        LiveRoomInOneStaticCache.anyRedPacketEntranceShown = anyRedPacketEntranceShown;
    }

    private static boolean arLiveBtnShown;

    public static boolean isArLiveBtnShown() {
        return arLiveBtnShown;
    }

    public static void setArLiveBtnShown(boolean arLiveBtnShown) {
        LiveRoomInOneStaticCache.arLiveBtnShown = arLiveBtnShown;
    }

    private static boolean arLiveRoom;

    public static boolean isArLiveRoom() {
        return arLiveRoom;
    }

    public static void setArLiveRoom(boolean arLiveRoom) {
        LiveRoomInOneStaticCache.arLiveRoom = arLiveRoom;
    }

    private static boolean arLiveTagsLimitEnabled;

    public static boolean isArLiveTagsLimitEnabled() {
        return arLiveTagsLimitEnabled;
    }

    public static void setArLiveTagsLimitEnabled(boolean arLiveTagsLimitEnabled) {
        LiveRoomInOneStaticCache.arLiveTagsLimitEnabled = arLiveTagsLimitEnabled;
    }

    private static boolean arliveMode;

    public static boolean isArliveMode() {
        return arliveMode;
    }

    public static void setArliveMode(boolean arliveMode) {
        LiveRoomInOneStaticCache.arliveMode = arliveMode;
    }

    private static boolean artPkConfigEnabled;

    public static boolean isArtPkConfigEnabled() {
        return artPkConfigEnabled;
    }

    public static void setArtPkConfigEnabled(boolean artPkConfigEnabled) {
        LiveRoomInOneStaticCache.artPkConfigEnabled = artPkConfigEnabled;
    }

    private static boolean artPkRunning;

    public static boolean isArtPkRunning() {
        return artPkRunning;
    }

    public static void setArtPkRunning(boolean artPkRunning) {
        LiveRoomInOneStaticCache.artPkRunning = artPkRunning;
    }

    private static boolean audienceExemptMode;

    public static boolean isAudienceExemptMode() {
        return audienceExemptMode;
    }

    public static void setAudienceExemptMode(boolean audienceExemptMode) {
        LiveRoomInOneStaticCache.audienceExemptMode = audienceExemptMode;
    }

    private static boolean audienceExemptRoom;

    public static boolean isAudienceExemptRoom() {
        return audienceExemptRoom;
    }

    public static void setAudienceExemptRoom(boolean audienceExemptRoom) {
        LiveRoomInOneStaticCache.audienceExemptRoom = audienceExemptRoom;
    }

    private static boolean audienceExemptUser;

    public static boolean isAudienceExemptUser() {
        return audienceExemptUser;
    }

    public static void setAudienceExemptUser(boolean audienceExemptUser) {
        LiveRoomInOneStaticCache.audienceExemptUser = audienceExemptUser;
    }

    private static boolean audienceLinking;

    public static boolean isAudienceLinking() {
        return audienceLinking;
    }

    public static void setAudienceLinking(boolean audienceLinking) {
        LiveRoomInOneStaticCache.audienceLinking = audienceLinking;
    }

    private static boolean audienceListRestricted;

    public static boolean isAudienceListRestricted() {
        return audienceListRestricted;
    }

    public static void setAudienceListRestricted(boolean audienceListRestricted) {
        LiveRoomInOneStaticCache.audienceListRestricted = audienceListRestricted;
    }

    private static boolean authenticatedSinger;

    public static boolean isAuthenticatedSinger() {
        return authenticatedSinger;
    }

    public static void setAuthenticatedSinger(boolean authenticatedSinger) {
        LiveRoomInOneStaticCache.authenticatedSinger = authenticatedSinger;
    }

    private static boolean authorRoom;

    public static boolean isAuthorRoom() {
        return authorRoom;
    }

    public static void setAuthorRoom(boolean authorRoom) {
        LiveRoomInOneStaticCache.authorRoom = authorRoom;
    }

    private static boolean autoEnterAllowed;

    public static boolean isAutoEnterAllowed() {
        return autoEnterAllowed;
    }

    public static void setAutoEnterAllowed(boolean autoEnterAllowed) {
        LiveRoomInOneStaticCache.autoEnterAllowed = autoEnterAllowed;
    }

    private static boolean autoLightUp;

    public static boolean isAutoLightUp() {
        return autoLightUp;
    }

    public static void setAutoLightUp(boolean autoLightUp) {
        LiveRoomInOneStaticCache.autoLightUp = autoLightUp;
    }

    private static boolean autoPopupBlocked;

    public static boolean isAutoPopupBlocked() {
        return autoPopupBlocked;
    }

    public static void setAutoPopupBlocked(boolean autoPopupBlocked) {
        LiveRoomInOneStaticCache.autoPopupBlocked = autoPopupBlocked;
    }

    private static boolean autoRotateBlocked;

    public static boolean isAutoRotateBlocked() {
        return autoRotateBlocked;
    }

    public static void setAutoRotateBlocked(boolean autoRotateBlocked) {
        LiveRoomInOneStaticCache.autoRotateBlocked = autoRotateBlocked;
    }

    private static boolean bannerRoom;

    public static boolean isBannerRoom() {
        return bannerRoom;
    }

    public static void setBannerRoom(boolean bannerRoom) {
        LiveRoomInOneStaticCache.bannerRoom = bannerRoom;
    }

    private static boolean bgRefreshOn;

    public static boolean isBgRefreshOn() {
        return bgRefreshOn;
    }

    public static void setBgRefreshOn(boolean bgRefreshOn) {
        LiveRoomInOneStaticCache.bgRefreshOn = bgRefreshOn;
    }

    private static boolean blindboxOpenable;

    public static boolean isBlindboxOpenable() {
        return blindboxOpenable;
    }

    public static void setBlindboxOpenable(boolean blindboxOpenable) {
        LiveRoomInOneStaticCache.blindboxOpenable = blindboxOpenable;
    }

    private static boolean blockedRoomMode;

    public static boolean isBlockedRoomMode() {
        return blockedRoomMode;
    }

    public static void setBlockedRoomMode(boolean blockedRoomMode) {
        LiveRoomInOneStaticCache.blockedRoomMode = blockedRoomMode;
    }

    private static boolean blockedRoomType;

    public static boolean isBlockedRoomType() {
        return blockedRoomType;
    }

    public static void setBlockedRoomType(boolean blockedRoomType) {
        LiveRoomInOneStaticCache.blockedRoomType = blockedRoomType;
    }

    private static boolean bossBlocked;

    public static boolean isBossBlocked() {
        return bossBlocked;
    }

    public static void setBossBlocked(boolean bossBlocked) {
        LiveRoomInOneStaticCache.bossBlocked = bossBlocked;
    }

    private static boolean bossCallBlocked;

    public static boolean isBossCallBlocked() {
        return bossCallBlocked;
    }

    public static void setBossCallBlocked(boolean bossCallBlocked) {
        LiveRoomInOneStaticCache.bossCallBlocked = bossCallBlocked;
    }

    private static boolean bossCallPopupBlocked;

    public static boolean isBossCallPopupBlocked() {
        return bossCallPopupBlocked;
    }

    public static void setBossCallPopupBlocked(boolean bossCallPopupBlocked) {
        LiveRoomInOneStaticCache.bossCallPopupBlocked = bossCallPopupBlocked;
    }

    private static boolean bossTeamCallDetailBlocked;

    public static boolean isBossTeamCallDetailBlocked() {
        return bossTeamCallDetailBlocked;
    }

    public static void setBossTeamCallDetailBlocked(boolean bossTeamCallDetailBlocked) {
        LiveRoomInOneStaticCache.bossTeamCallDetailBlocked = bossTeamCallDetailBlocked;
    }

    private static boolean bossTeamEventReportBlocked;

    public static boolean isBossTeamEventReportBlocked() {
        return bossTeamEventReportBlocked;
    }

    public static void setBossTeamEventReportBlocked(boolean bossTeamEventReportBlocked) {
        LiveRoomInOneStaticCache.bossTeamEventReportBlocked = bossTeamEventReportBlocked;
    }

    private static boolean bottomBarFolded;

    public static boolean isBottomBarFolded() {
        return bottomBarFolded;
    }

    public static void setBottomBarFolded(boolean bottomBarFolded) {
        LiveRoomInOneStaticCache.bottomBarFolded = bottomBarFolded;
    }

    private static boolean bottomPanelDefaultShown;

    public static boolean isBottomPanelDefaultShown() {
        return bottomPanelDefaultShown;
    }

    public static void setBottomPanelDefaultShown(boolean bottomPanelDefaultShown) {
        LiveRoomInOneStaticCache.bottomPanelDefaultShown = bottomPanelDefaultShown;
    }

    private static boolean bubbleBlocked;

    public static boolean isBubbleBlocked() {
        return bubbleBlocked;
    }

    public static void setBubbleBlocked(boolean bubbleBlocked) {
        LiveRoomInOneStaticCache.bubbleBlocked = bubbleBlocked;
    }

    private static boolean bubbleColorMode;

    public static boolean isBubbleColorMode() {
        return bubbleColorMode;
    }

    public static void setBubbleColorMode(boolean bubbleColorMode) {
        LiveRoomInOneStaticCache.bubbleColorMode = bubbleColorMode;
    }

    private static boolean businessRoom;

    public static boolean isBusinessRoom() {
        return businessRoom;
    }

    public static void setBusinessRoom(boolean businessRoom) {
        LiveRoomInOneStaticCache.businessRoom = businessRoom;
    }

    private static boolean callNoticeBlocked;

    public static boolean isCallNoticeBlocked() {
        return callNoticeBlocked;
    }

    public static void setCallNoticeBlocked(boolean callNoticeBlocked) {
        LiveRoomInOneStaticCache.callNoticeBlocked = callNoticeBlocked;
    }

    private static boolean cameraMeteringOpen;

    public static boolean isCameraMeteringOpen() {
        return cameraMeteringOpen;
    }

    public static void setCameraMeteringOpen(boolean cameraMeteringOpen) {
        LiveRoomInOneStaticCache.cameraMeteringOpen = cameraMeteringOpen;
    }

    private static boolean carGiftRoom;

    public static boolean isCarGiftRoom() {
        return carGiftRoom;
    }

    public static void setCarGiftRoom(boolean carGiftRoom) {
        LiveRoomInOneStaticCache.carGiftRoom = carGiftRoom;
    }

    private static boolean cardGameBlocked;

    public static boolean isCardGameBlocked() {
        return cardGameBlocked;
    }

    public static void setCardGameBlocked(boolean cardGameBlocked) {
        LiveRoomInOneStaticCache.cardGameBlocked = cardGameBlocked;
    }

    private static boolean cardOverlayShown;

    public static boolean isCardOverlayShown() {
        return cardOverlayShown;
    }

    public static void setCardOverlayShown(boolean cardOverlayShown) {
        LiveRoomInOneStaticCache.cardOverlayShown = cardOverlayShown;
    }

    private static boolean carouselEntranceShown;

    public static boolean isCarouselEntranceShown() {
        return carouselEntranceShown;
    }

    public static void setCarouselEntranceShown(boolean carouselEntranceShown) {
        LiveRoomInOneStaticCache.carouselEntranceShown = carouselEntranceShown;
    }

    private static boolean castingScreen;

    public static boolean isCastingScreen() {
        return castingScreen;
    }

    public static void setCastingScreen(boolean castingScreen) {
        LiveRoomInOneStaticCache.castingScreen = castingScreen;
    }

    private static boolean castleStar;

    public static boolean isCastleStar() {
        return castleStar;
    }

    public static void setCastleStar(boolean castleStar) {
        LiveRoomInOneStaticCache.castleStar = castleStar;
    }

    private static boolean castleStarInPk;

    public static boolean isCastleStarInPk() {
        return castleStarInPk;
    }

    public static void setCastleStarInPk(boolean castleStarInPk) {
        LiveRoomInOneStaticCache.castleStarInPk = castleStarInPk;
    }

    private static boolean chaosPking;

    public static boolean isChaosPking() {
        return chaosPking;
    }

    public static void setChaosPking(boolean chaosPking) {
        LiveRoomInOneStaticCache.chaosPking = chaosPking;
    }

    private static boolean chargePendantBlocked;

    public static boolean isChargePendantBlocked() {
        return chargePendantBlocked;
    }

    public static void setChargePendantBlocked(boolean chargePendantBlocked) {
        LiveRoomInOneStaticCache.chargePendantBlocked = chargePendantBlocked;
    }

    private static boolean chatBanned;

    public static boolean isChatBanned() {
        return chatBanned;
    }

    public static void setChatBanned(boolean chatBanned) {
        LiveRoomInOneStaticCache.chatBanned = chatBanned;
    }

    private static boolean chatForbidden;

    public static boolean isChatForbidden() {
        return chatForbidden;
    }

    public static void setChatForbidden(boolean chatForbidden) {
        LiveRoomInOneStaticCache.chatForbidden = chatForbidden;
    }

    private static boolean chatMessageClickEnabled;

    public static boolean isChatMessageClickEnabled() {
        return chatMessageClickEnabled;
    }

    public static void setChatMessageClickEnabled(boolean chatMessageClickEnabled) {
        LiveRoomInOneStaticCache.chatMessageClickEnabled = chatMessageClickEnabled;
    }

    private static boolean chatMsgDisabled;

    public static boolean isChatMsgDisabled() {
        return chatMsgDisabled;
    }

    public static void setChatMsgDisabled(boolean chatMsgDisabled) {
        LiveRoomInOneStaticCache.chatMsgDisabled = chatMsgDisabled;
    }

    private static boolean chatRecordEnabled;

    public static boolean isChatRecordEnabled() {
        return chatRecordEnabled;
    }

    public static void setChatRecordEnabled(boolean chatRecordEnabled) {
        LiveRoomInOneStaticCache.chatRecordEnabled = chatRecordEnabled;
    }

    private static boolean chatShareBlocked;

    public static boolean isChatShareBlocked() {
        return chatShareBlocked;
    }

    public static void setChatShareBlocked(boolean chatShareBlocked) {
        LiveRoomInOneStaticCache.chatShareBlocked = chatShareBlocked;
    }

    private static boolean chatSimplified;

    public static boolean isChatSimplified() {
        return chatSimplified;
    }

    public static void setChatSimplified(boolean chatSimplified) {
        LiveRoomInOneStaticCache.chatSimplified = chatSimplified;
    }

    private static boolean chorusEnabled;

    public static boolean isChorusEnabled() {
        return chorusEnabled;
    }

    public static void setChorusEnabled(boolean chorusEnabled) {
        LiveRoomInOneStaticCache.chorusEnabled = chorusEnabled;
    }

    private static boolean chorusOrderActive;

    public static boolean isChorusOrderActive() {
        return chorusOrderActive;
    }

    public static void setChorusOrderActive(boolean chorusOrderActive) {
        LiveRoomInOneStaticCache.chorusOrderActive = chorusOrderActive;
    }

    private static boolean chorusReady;

    public static boolean isChorusReady() {
        return chorusReady;
    }

    public static void setChorusReady(boolean chorusReady) {
        LiveRoomInOneStaticCache.chorusReady = chorusReady;
    }

    private static boolean clanBattle;

    public static boolean isClanBattle() {
        return clanBattle;
    }

    public static void setClanBattle(boolean clanBattle) {
        LiveRoomInOneStaticCache.clanBattle = clanBattle;
    }

    private static boolean clanPK;

    public static boolean isClanPK() {
        return clanPK;
    }

    public static void setClanPK(boolean clanPK) {
        LiveRoomInOneStaticCache.clanPK = clanPK;
    }

    private static boolean clanPkChatActive;

    public static boolean isClanPkChatActive() {
        return clanPkChatActive;
    }

    public static void setClanPkChatActive(boolean clanPkChatActive) {
        LiveRoomInOneStaticCache.clanPkChatActive = clanPkChatActive;
    }

    private static boolean clanPkChatShown;

    public static boolean isClanPkChatShown() {
        return clanPkChatShown;
    }

    public static void setClanPkChatShown(boolean clanPkChatShown) {
        LiveRoomInOneStaticCache.clanPkChatShown = clanPkChatShown;
    }

    private static boolean clanPkChatTextOn;

    public static boolean isClanPkChatTextOn() {
        return clanPkChatTextOn;
    }

    public static void setClanPkChatTextOn(boolean clanPkChatTextOn) {
        LiveRoomInOneStaticCache.clanPkChatTextOn = clanPkChatTextOn;
    }

    private static boolean clanPkChatTextShown;

    public static boolean isClanPkChatTextShown() {
        return clanPkChatTextShown;
    }

    public static void setClanPkChatTextShown(boolean clanPkChatTextShown) {
        LiveRoomInOneStaticCache.clanPkChatTextShown = clanPkChatTextShown;
    }

    private static boolean clanPkEnabled;

    public static boolean isClanPkEnabled() {
        return clanPkEnabled;
    }

    public static void setClanPkEnabled(boolean clanPkEnabled) {
        LiveRoomInOneStaticCache.clanPkEnabled = clanPkEnabled;
    }

    private static boolean clanPkLogoShown;

    public static boolean isClanPkLogoShown() {
        return clanPkLogoShown;
    }

    public static void setClanPkLogoShown(boolean clanPkLogoShown) {
        LiveRoomInOneStaticCache.clanPkLogoShown = clanPkLogoShown;
    }

    private static boolean clanPkRunning;

    public static boolean isClanPkRunning() {
        return clanPkRunning;
    }

    public static void setClanPkRunning(boolean clanPkRunning) {
        LiveRoomInOneStaticCache.clanPkRunning = clanPkRunning;
    }

    private static boolean clanPkShown;

    public static boolean isClanPkShown() {
        return clanPkShown;
    }

    public static void setClanPkShown(boolean clanPkShown) {
        LiveRoomInOneStaticCache.clanPkShown = clanPkShown;
    }

    private static boolean clarityHidden;

    public static boolean isClarityHidden() {
        return clarityHidden;
    }

    public static void setClarityHidden(boolean clarityHidden) {
        LiveRoomInOneStaticCache.clarityHidden = clarityHidden;
    }

    private static boolean cleanScreen;

    public static boolean isCleanScreen() {
        return cleanScreen;
    }

    public static void setCleanScreen(boolean cleanScreen) {
        LiveRoomInOneStaticCache.cleanScreen = cleanScreen;
    }

    private static boolean cleanScreenLimitedMode;

    public static boolean isCleanScreenLimitedMode() {
        return cleanScreenLimitedMode;
    }

    public static void setCleanScreenLimitedMode(boolean cleanScreenLimitedMode) {
        LiveRoomInOneStaticCache.cleanScreenLimitedMode = cleanScreenLimitedMode;
    }

    private static boolean clearScreenLimited;

    public static boolean isClearScreenLimited() {
        return clearScreenLimited;
    }

    public static void setClearScreenLimited(boolean clearScreenLimited) {
        LiveRoomInOneStaticCache.clearScreenLimited = clearScreenLimited;
    }

    private static boolean clearScreenReportDisabled;

    public static boolean isClearScreenReportDisabled() {
        return clearScreenReportDisabled;
    }

    public static void setClearScreenReportDisabled(boolean clearScreenReportDisabled) {
        LiveRoomInOneStaticCache.clearScreenReportDisabled = clearScreenReportDisabled;
    }

    private static boolean clearSlideBlocked;

    public static boolean isClearSlideBlocked() {
        return clearSlideBlocked;
    }

    public static void setClearSlideBlocked(boolean clearSlideBlocked) {
        LiveRoomInOneStaticCache.clearSlideBlocked = clearSlideBlocked;
    }

    private static boolean clickDisabled;

    public static boolean isClickDisabled() {
        return clickDisabled;
    }

    public static void setClickDisabled(boolean clickDisabled) {
        LiveRoomInOneStaticCache.clickDisabled = clickDisabled;
    }

    private static boolean collectHiddenMode;

    public static boolean isCollectHiddenMode() {
        return collectHiddenMode;
    }

    public static void setCollectHiddenMode(boolean collectHiddenMode) {
        LiveRoomInOneStaticCache.collectHiddenMode = collectHiddenMode;
    }

    private static boolean collectHiddenRoom;

    public static boolean isCollectHiddenRoom() {
        return collectHiddenRoom;
    }

    public static void setCollectHiddenRoom(boolean collectHiddenRoom) {
        LiveRoomInOneStaticCache.collectHiddenRoom = collectHiddenRoom;
    }

    private static boolean comboMsgIgnored;

    public static boolean isComboMsgIgnored() {
        return comboMsgIgnored;
    }

    public static void setComboMsgIgnored(boolean comboMsgIgnored) {
        LiveRoomInOneStaticCache.comboMsgIgnored = comboMsgIgnored;
    }

    private static boolean compactBottomMode;

    public static boolean isCompactBottomMode() {
        return compactBottomMode;
    }

    public static void setCompactBottomMode(boolean compactBottomMode) {
        LiveRoomInOneStaticCache.compactBottomMode = compactBottomMode;
    }

    private static boolean compactMode;

    public static boolean isCompactMode() {
        return compactMode;
    }

    public static void setCompactMode(boolean compactMode) {
        LiveRoomInOneStaticCache.compactMode = compactMode;
    }

    private static boolean compactScreen;

    public static boolean isCompactScreen() {
        return compactScreen;
    }

    public static void setCompactScreen(boolean compactScreen) {
        LiveRoomInOneStaticCache.compactScreen = compactScreen;
    }

    private static boolean compactShareMode;

    public static boolean isCompactShareMode() {
        return compactShareMode;
    }

    public static void setCompactShareMode(boolean compactShareMode) {
        LiveRoomInOneStaticCache.compactShareMode = compactShareMode;
    }

    private static boolean compactTitleMode;

    public static boolean isCompactTitleMode() {
        return compactTitleMode;
    }

    public static void setCompactTitleMode(boolean compactTitleMode) {
        LiveRoomInOneStaticCache.compactTitleMode = compactTitleMode;
    }

    private static boolean concertChargeEnabled;

    public static boolean isConcertChargeEnabled() {
        return concertChargeEnabled;
    }

    public static void setConcertChargeEnabled(boolean concertChargeEnabled) {
        LiveRoomInOneStaticCache.concertChargeEnabled = concertChargeEnabled;
    }

    private static boolean concertMode;

    public static boolean isConcertMode() {
        return concertMode;
    }

    public static void setConcertMode(boolean concertMode) {
        LiveRoomInOneStaticCache.concertMode = concertMode;
    }

    private static boolean concertRoom;

    public static boolean isConcertRoom() {
        return concertRoom;
    }

    public static void setConcertRoom(boolean concertRoom) {
        LiveRoomInOneStaticCache.concertRoom = concertRoom;
    }

    private static boolean connectMicForbidden;

    public static boolean isConnectMicForbidden() {
        return connectMicForbidden;
    }

    public static void setConnectMicForbidden(boolean connectMicForbidden) {
        LiveRoomInOneStaticCache.connectMicForbidden = connectMicForbidden;
    }

    private static boolean connectingMode;

    public static boolean isConnectingMode() {
        return connectingMode;
    }

    public static void setConnectingMode(boolean connectingMode) {
        LiveRoomInOneStaticCache.connectingMode = connectingMode;
    }

    private static boolean contributionShown;

    public static boolean isContributionShown() {
        return contributionShown;
    }

    public static void setContributionShown(boolean contributionShown) {
        LiveRoomInOneStaticCache.contributionShown = contributionShown;
    }

    private static boolean coverModeLive;

    public static boolean isCoverModeLive() {
        return coverModeLive;
    }

    public static void setCoverModeLive(boolean coverModeLive) {
        LiveRoomInOneStaticCache.coverModeLive = coverModeLive;
    }

    private static boolean coverModeRoom;

    public static boolean isCoverModeRoom() {
        return coverModeRoom;
    }

    public static void setCoverModeRoom(boolean coverModeRoom) {
        LiveRoomInOneStaticCache.coverModeRoom = coverModeRoom;
    }

    private static boolean coverModeStream;

    public static boolean isCoverModeStream() {
        return coverModeStream;
    }

    public static void setCoverModeStream(boolean coverModeStream) {
        LiveRoomInOneStaticCache.coverModeStream = coverModeStream;
    }

    private static boolean coverRatioMode;

    public static boolean isCoverRatioMode() {
        return coverRatioMode;
    }

    public static void setCoverRatioMode(boolean coverRatioMode) {
        LiveRoomInOneStaticCache.coverRatioMode = coverRatioMode;
    }

    private static boolean currentUserFans;

    public static boolean isCurrentUserFans() {
        return currentUserFans;
    }

    public static void setCurrentUserFans(boolean currentUserFans) {
        LiveRoomInOneStaticCache.currentUserFans = currentUserFans;
    }

    private static boolean currentUserGuard;

    public static boolean isCurrentUserGuard() {
        return currentUserGuard;
    }

    public static void setCurrentUserGuard(boolean currentUserGuard) {
        LiveRoomInOneStaticCache.currentUserGuard = currentUserGuard;
    }

    private static boolean customColorRoom;

    public static boolean isCustomColorRoom() {
        return customColorRoom;
    }

    public static void setCustomColorRoom(boolean customColorRoom) {
        LiveRoomInOneStaticCache.customColorRoom = customColorRoom;
    }

    private static boolean customColorScene;

    public static boolean isCustomColorScene() {
        return customColorScene;
    }

    public static void setCustomColorScene(boolean customColorScene) {
        LiveRoomInOneStaticCache.customColorScene = customColorScene;
    }

    private static boolean customRocketRoom;

    public static boolean isCustomRocketRoom() {
        return customRocketRoom;
    }

    public static void setCustomRocketRoom(boolean customRocketRoom) {
        LiveRoomInOneStaticCache.customRocketRoom = customRocketRoom;
    }

    private static boolean customTitleBarTheme;

    public static boolean isCustomTitleBarTheme() {
        return customTitleBarTheme;
    }

    public static void setCustomTitleBarTheme(boolean customTitleBarTheme) {
        LiveRoomInOneStaticCache.customTitleBarTheme = customTitleBarTheme;
    }

    private static boolean danmakuSupported;

    public static boolean isDanmakuSupported() {
        return danmakuSupported;
    }

    public static void setDanmakuSupported(boolean danmakuSupported) {
        LiveRoomInOneStaticCache.danmakuSupported = danmakuSupported;
    }

    private static boolean darkRoomMode;

    public static boolean isDarkRoomMode() {
        return darkRoomMode;
    }

    public static void setDarkRoomMode(boolean darkRoomMode) {
        LiveRoomInOneStaticCache.darkRoomMode = darkRoomMode;
    }

    private static boolean darkRoomStyle;

    public static boolean isDarkRoomStyle() {
        return darkRoomStyle;
    }

    public static void setDarkRoomStyle(boolean darkRoomStyle) {
        LiveRoomInOneStaticCache.darkRoomStyle = darkRoomStyle;
    }

    private static boolean darkStyle;

    public static boolean isDarkStyle() {
        return darkStyle;
    }

    public static void setDarkStyle(boolean darkStyle) {
        LiveRoomInOneStaticCache.darkStyle = darkStyle;
    }

    private static boolean darkTheme;

    public static boolean isDarkTheme() {
        return darkTheme;
    }

    public static void setDarkTheme(boolean darkTheme) {
        LiveRoomInOneStaticCache.darkTheme = darkTheme;
    }

    private static boolean darkThemeForced;

    public static boolean isDarkThemeForced() {
        return darkThemeForced;
    }

    public static void setDarkThemeForced(boolean darkThemeForced) {
        LiveRoomInOneStaticCache.darkThemeForced = darkThemeForced;
    }

    private static boolean darkWebDialog;

    public static boolean isDarkWebDialog() {
        return darkWebDialog;
    }

    public static void setDarkWebDialog(boolean darkWebDialog) {
        LiveRoomInOneStaticCache.darkWebDialog = darkWebDialog;
    }

    private static boolean dialogBlocked;

    public static boolean isDialogBlocked() {
        return dialogBlocked;
    }

    public static void setDialogBlocked(boolean dialogBlocked) {
        LiveRoomInOneStaticCache.dialogBlocked = dialogBlocked;
    }

    private static boolean dialogForbidden;

    public static boolean isDialogForbidden() {
        return dialogForbidden;
    }

    public static void setDialogForbidden(boolean dialogForbidden) {
        LiveRoomInOneStaticCache.dialogForbidden = dialogForbidden;
    }

    private static boolean dialogSuppressed;

    public static boolean isDialogSuppressed() {
        return dialogSuppressed;
    }

    public static void setDialogSuppressed(boolean dialogSuppressed) {
        LiveRoomInOneStaticCache.dialogSuppressed = dialogSuppressed;
    }

    private static boolean diversionMode;

    public static boolean isDiversionMode() {
        return diversionMode;
    }

    public static void setDiversionMode(boolean diversionMode) {
        LiveRoomInOneStaticCache.diversionMode = diversionMode;
    }

    private static boolean diyGiftHiddenByLiveMode;

    public static boolean isDiyGiftHiddenByLiveMode() {
        return diyGiftHiddenByLiveMode;
    }

    public static void setDiyGiftHiddenByLiveMode(boolean diyGiftHiddenByLiveMode) {
        LiveRoomInOneStaticCache.diyGiftHiddenByLiveMode = diyGiftHiddenByLiveMode;
    }

    private static boolean diyGiftHiddenByRoomType;

    public static boolean isDiyGiftHiddenByRoomType() {
        return diyGiftHiddenByRoomType;
    }

    public static void setDiyGiftHiddenByRoomType(boolean diyGiftHiddenByRoomType) {
        LiveRoomInOneStaticCache.diyGiftHiddenByRoomType = diyGiftHiddenByRoomType;
    }

    private static boolean doubleColumnMode;

    public static boolean isDoubleColumnMode() {
        return doubleColumnMode;
    }

    public static void setDoubleColumnMode(boolean doubleColumnMode) {
        LiveRoomInOneStaticCache.doubleColumnMode = doubleColumnMode;
    }

    private static boolean dragonGameActive;

    public static boolean isDragonGameActive() {
        return dragonGameActive;
    }

    public static void setDragonGameActive(boolean dragonGameActive) {
        LiveRoomInOneStaticCache.dragonGameActive = dragonGameActive;
    }

    private static boolean drawCardGameEnabled;

    public static boolean isDrawCardGameEnabled() {
        return drawCardGameEnabled;
    }

    public static void setDrawCardGameEnabled(boolean drawCardGameEnabled) {
        LiveRoomInOneStaticCache.drawCardGameEnabled = drawCardGameEnabled;
    }

    private static boolean dualScreenLayout;

    public static boolean isDualScreenLayout() {
        return dualScreenLayout;
    }

    public static void setDualScreenLayout(boolean dualScreenLayout) {
        LiveRoomInOneStaticCache.dualScreenLayout = dualScreenLayout;
    }

    private static boolean dunkBlockedByMode;

    public static boolean isDunkBlockedByMode() {
        return dunkBlockedByMode;
    }

    public static void setDunkBlockedByMode(boolean dunkBlockedByMode) {
        LiveRoomInOneStaticCache.dunkBlockedByMode = dunkBlockedByMode;
    }

    private static boolean dunkBlockedByRoom;

    public static boolean isDunkBlockedByRoom() {
        return dunkBlockedByRoom;
    }

    public static void setDunkBlockedByRoom(boolean dunkBlockedByRoom) {
        LiveRoomInOneStaticCache.dunkBlockedByRoom = dunkBlockedByRoom;
    }

    private static boolean dynamicsDisabled;

    public static boolean isDynamicsDisabled() {
        return dynamicsDisabled;
    }

    public static void setDynamicsDisabled(boolean dynamicsDisabled) {
        LiveRoomInOneStaticCache.dynamicsDisabled = dynamicsDisabled;
    }

    private static boolean effectAllowed;

    public static boolean isEffectAllowed() {
        return effectAllowed;
    }

    public static void setEffectAllowed(boolean effectAllowed) {
        LiveRoomInOneStaticCache.effectAllowed = effectAllowed;
    }

    private static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        LiveRoomInOneStaticCache.enabled = enabled;
    }

    private static boolean enhancedLayout;

    public static boolean isEnhancedLayout() {
        return enhancedLayout;
    }

    public static void setEnhancedLayout(boolean enhancedLayout) {
        LiveRoomInOneStaticCache.enhancedLayout = enhancedLayout;
    }

    private static boolean enterFlagOn;

    public static boolean isEnterFlagOn() {
        return enterFlagOn;
    }

    public static void setEnterFlagOn(boolean enterFlagOn) {
        LiveRoomInOneStaticCache.enterFlagOn = enterFlagOn;
    }

    private static boolean enterRoomFollowSelect;

    public static boolean isEnterRoomFollowSelect() {
        return enterRoomFollowSelect;
    }

    public static void setEnterRoomFollowSelect(boolean enterRoomFollowSelect) {
        LiveRoomInOneStaticCache.enterRoomFollowSelect = enterRoomFollowSelect;
    }

    private static boolean enteredBySlide;

    public static boolean isEnteredBySlide() {
        return enteredBySlide;
    }

    public static void setEnteredBySlide(boolean enteredBySlide) {
        LiveRoomInOneStaticCache.enteredBySlide = enteredBySlide;
    }

    private static boolean entryDisabled;

    public static boolean isEntryDisabled() {
        return entryDisabled;
    }

    public static void setEntryDisabled(boolean entryDisabled) {
        LiveRoomInOneStaticCache.entryDisabled = entryDisabled;
    }

    private static boolean entryHidden;

    public static boolean isEntryHidden() {
        return entryHidden;
    }

    public static void setEntryHidden(boolean entryHidden) {
        LiveRoomInOneStaticCache.entryHidden = entryHidden;
    }

    private static boolean excludedLiveType;

    public static boolean isExcludedLiveType() {
        return excludedLiveType;
    }

    public static void setExcludedLiveType(boolean excludedLiveType) {
        LiveRoomInOneStaticCache.excludedLiveType = excludedLiveType;
    }

    private static boolean excludedRoomType;

    public static boolean isExcludedRoomType() {
        return excludedRoomType;
    }

    public static void setExcludedRoomType(boolean excludedRoomType) {
        LiveRoomInOneStaticCache.excludedRoomType = excludedRoomType;
    }

    private static boolean extraTextEnabled;

    public static boolean isExtraTextEnabled() {
        return extraTextEnabled;
    }

    public static void setExtraTextEnabled(boolean extraTextEnabled) {
        LiveRoomInOneStaticCache.extraTextEnabled = extraTextEnabled;
    }

    private static boolean faelvStateNotifyEnabled;

    public static boolean isFaelvStateNotifyEnabled() {
        return faelvStateNotifyEnabled;
    }

    public static void setFaelvStateNotifyEnabled(boolean faelvStateNotifyEnabled) {
        LiveRoomInOneStaticCache.faelvStateNotifyEnabled = faelvStateNotifyEnabled;
    }

    private static boolean fans;

    public static boolean isFans() {
        return fans;
    }

    public static void setFans(boolean fans) {
        LiveRoomInOneStaticCache.fans = fans;
    }

    private static boolean fansBadgeLit;

    public static boolean isFansBadgeLit() {
        return fansBadgeLit;
    }

    public static void setFansBadgeLit(boolean fansBadgeLit) {
        LiveRoomInOneStaticCache.fansBadgeLit = fansBadgeLit;
    }

    private static boolean fansCountDelayed;

    public static boolean isFansCountDelayed() {
        return fansCountDelayed;
    }

    public static void setFansCountDelayed(boolean fansCountDelayed) {
        LiveRoomInOneStaticCache.fansCountDelayed = fansCountDelayed;
    }

    private static boolean fansCountHidden;

    public static boolean isFansCountHidden() {
        return fansCountHidden;
    }

    public static void setFansCountHidden(boolean fansCountHidden) {
        LiveRoomInOneStaticCache.fansCountHidden = fansCountHidden;
    }

    private static boolean fansCountLocked;

    public static boolean isFansCountLocked() {
        return fansCountLocked;
    }

    public static void setFansCountLocked(boolean fansCountLocked) {
        LiveRoomInOneStaticCache.fansCountLocked = fansCountLocked;
    }

    private static boolean fansEntranceHidden;

    public static boolean isFansEntranceHidden() {
        return fansEntranceHidden;
    }

    public static void setFansEntranceHidden(boolean fansEntranceHidden) {
        LiveRoomInOneStaticCache.fansEntranceHidden = fansEntranceHidden;
    }

    private static boolean fansEntranceSwitchOn;

    public static boolean isFansEntranceSwitchOn() {
        return fansEntranceSwitchOn;
    }

    public static void setFansEntranceSwitchOn(boolean fansEntranceSwitchOn) {
        LiveRoomInOneStaticCache.fansEntranceSwitchOn = fansEntranceSwitchOn;
    }

    private static boolean fansGroup;

    public static boolean isFansGroup() {
        return fansGroup;
    }

    public static void setFansGroup(boolean fansGroup) {
        LiveRoomInOneStaticCache.fansGroup = fansGroup;
    }

    private static boolean fansGroupEntryAllowed;

    public static boolean isFansGroupEntryAllowed() {
        return fansGroupEntryAllowed;
    }

    public static void setFansGroupEntryAllowed(boolean fansGroupEntryAllowed) {
        LiveRoomInOneStaticCache.fansGroupEntryAllowed = fansGroupEntryAllowed;
    }

    private static boolean fansPacketEventIgnored;

    public static boolean isFansPacketEventIgnored() {
        return fansPacketEventIgnored;
    }

    public static void setFansPacketEventIgnored(boolean fansPacketEventIgnored) {
        LiveRoomInOneStaticCache.fansPacketEventIgnored = fansPacketEventIgnored;
    }

    private static boolean fansTeamActive;

    public static boolean isFansTeamActive() {
        return fansTeamActive;
    }

    public static void setFansTeamActive(boolean fansTeamActive) {
        LiveRoomInOneStaticCache.fansTeamActive = fansTeamActive;
    }

    private static boolean fansTeamEnabled;

    public static boolean isFansTeamEnabled() {
        return fansTeamEnabled;
    }

    public static void setFansTeamEnabled(boolean fansTeamEnabled) {
        LiveRoomInOneStaticCache.fansTeamEnabled = fansTeamEnabled;
    }

    private static boolean fansTeamMember;

    public static boolean isFansTeamMember() {
        return fansTeamMember;
    }

    public static void setFansTeamMember(boolean fansTeamMember) {
        LiveRoomInOneStaticCache.fansTeamMember = fansTeamMember;
    }

    private static boolean fansTeamOpen;

    public static boolean isFansTeamOpen() {
        return fansTeamOpen;
    }

    public static void setFansTeamOpen(boolean fansTeamOpen) {
        LiveRoomInOneStaticCache.fansTeamOpen = fansTeamOpen;
    }

    private static boolean fansTeamRoom;

    public static boolean isFansTeamRoom() {
        return fansTeamRoom;
    }

    public static void setFansTeamRoom(boolean fansTeamRoom) {
        LiveRoomInOneStaticCache.fansTeamRoom = fansTeamRoom;
    }

    private static boolean fastGiftAllowed;

    public static boolean isFastGiftAllowed() {
        return fastGiftAllowed;
    }

    public static void setFastGiftAllowed(boolean fastGiftAllowed) {
        LiveRoomInOneStaticCache.fastGiftAllowed = fastGiftAllowed;
    }

    private static boolean fastGiftDisabled;

    public static boolean isFastGiftDisabled() {
        return fastGiftDisabled;
    }

    public static void setFastGiftDisabled(boolean fastGiftDisabled) {
        LiveRoomInOneStaticCache.fastGiftDisabled = fastGiftDisabled;
    }

    private static boolean fastGiftEnabled;

    public static boolean isFastGiftEnabled() {
        return fastGiftEnabled;
    }

    public static void setFastGiftEnabled(boolean fastGiftEnabled) {
        LiveRoomInOneStaticCache.fastGiftEnabled = fastGiftEnabled;
    }

    private static boolean featureEnabled;

    public static boolean isFeatureEnabled() {
        return featureEnabled;
    }

    public static void setFeatureEnabled(boolean featureEnabled) {
        LiveRoomInOneStaticCache.featureEnabled = featureEnabled;
    }

    private static boolean firstChargeEnabled;

    public static boolean isFirstChargeEnabled() {
        return firstChargeEnabled;
    }

    public static void setFirstChargeEnabled(boolean firstChargeEnabled) {
        LiveRoomInOneStaticCache.firstChargeEnabled = firstChargeEnabled;
    }

    private static boolean firstChargePendantMode;

    public static boolean isFirstChargePendantMode() {
        return firstChargePendantMode;
    }

    public static void setFirstChargePendantMode(boolean firstChargePendantMode) {
        LiveRoomInOneStaticCache.firstChargePendantMode = firstChargePendantMode;
    }

    private static boolean firstMeetAutoShow;

    public static boolean isFirstMeetAutoShow() {
        return firstMeetAutoShow;
    }

    public static void setFirstMeetAutoShow(boolean firstMeetAutoShow) {
        LiveRoomInOneStaticCache.firstMeetAutoShow = firstMeetAutoShow;
    }

    private static boolean firstMeetEnabled;

    public static boolean isFirstMeetEnabled() {
        return firstMeetEnabled;
    }

    public static void setFirstMeetEnabled(boolean firstMeetEnabled) {
        LiveRoomInOneStaticCache.firstMeetEnabled = firstMeetEnabled;
    }

    private static boolean firstMeetPopEnabled;

    public static boolean isFirstMeetPopEnabled() {
        return firstMeetPopEnabled;
    }

    public static void setFirstMeetPopEnabled(boolean firstMeetPopEnabled) {
        LiveRoomInOneStaticCache.firstMeetPopEnabled = firstMeetPopEnabled;
    }

    private static boolean fitKugouLive;

    public static boolean isFitKugouLive() {
        return fitKugouLive;
    }

    public static void setFitKugouLive(boolean fitKugouLive) {
        LiveRoomInOneStaticCache.fitKugouLive = fitKugouLive;
    }

    private static boolean fitMode;

    public static boolean isFitMode() {
        return fitMode;
    }

    public static void setFitMode(boolean fitMode) {
        LiveRoomInOneStaticCache.fitMode = fitMode;
    }

    private static boolean fitQuickSendHidden;

    public static boolean isFitQuickSendHidden() {
        return fitQuickSendHidden;
    }

    public static void setFitQuickSendHidden(boolean fitQuickSendHidden) {
        LiveRoomInOneStaticCache.fitQuickSendHidden = fitQuickSendHidden;
    }

    private static boolean fitSupportMode;

    public static boolean isFitSupportMode() {
        return fitSupportMode;
    }

    public static void setFitSupportMode(boolean fitSupportMode) {
        LiveRoomInOneStaticCache.fitSupportMode = fitSupportMode;
    }

    private static boolean fitSupportRoom;

    public static boolean isFitSupportRoom() {
        return fitSupportRoom;
    }

    public static void setFitSupportRoom(boolean fitSupportRoom) {
        LiveRoomInOneStaticCache.fitSupportRoom = fitSupportRoom;
    }

    private static boolean fixedRatioLayout;

    public static boolean isFixedRatioLayout() {
        return fixedRatioLayout;
    }

    public static void setFixedRatioLayout(boolean fixedRatioLayout) {
        LiveRoomInOneStaticCache.fixedRatioLayout = fixedRatioLayout;
    }

    private static boolean floatWebShowing;

    public static boolean isFloatWebShowing() {
        return floatWebShowing;
    }

    public static void setFloatWebShowing(boolean floatWebShowing) {
        LiveRoomInOneStaticCache.floatWebShowing = floatWebShowing;
    }

    private static boolean floatingHidden;

    public static boolean isFloatingHidden() {
        return floatingHidden;
    }

    public static void setFloatingHidden(boolean floatingHidden) {
        LiveRoomInOneStaticCache.floatingHidden = floatingHidden;
    }

    private static boolean floatingHideEnabled;

    public static boolean isFloatingHideEnabled() {
        return floatingHideEnabled;
    }

    public static void setFloatingHideEnabled(boolean floatingHideEnabled) {
        LiveRoomInOneStaticCache.floatingHideEnabled = floatingHideEnabled;
    }

    private static boolean floatingLayout;

    public static boolean isFloatingLayout() {
        return floatingLayout;
    }

    public static void setFloatingLayout(boolean floatingLayout) {
        LiveRoomInOneStaticCache.floatingLayout = floatingLayout;
    }

    private static boolean flowRedPackageShown;

    public static boolean isFlowRedPackageShown() {
        return flowRedPackageShown;
    }

    public static void setFlowRedPackageShown(boolean flowRedPackageShown) {
        LiveRoomInOneStaticCache.flowRedPackageShown = flowRedPackageShown;
    }

    private static boolean flyAnimationBlockedByLayout;

    public static boolean isFlyAnimationBlockedByLayout() {
        return flyAnimationBlockedByLayout;
    }

    public static void setFlyAnimationBlockedByLayout(boolean flyAnimationBlockedByLayout) {
        LiveRoomInOneStaticCache.flyAnimationBlockedByLayout = flyAnimationBlockedByLayout;
    }

    private static boolean flyAnimationBlockedByMode;

    public static boolean isFlyAnimationBlockedByMode() {
        return flyAnimationBlockedByMode;
    }

    public static void setFlyAnimationBlockedByMode(boolean flyAnimationBlockedByMode) {
        LiveRoomInOneStaticCache.flyAnimationBlockedByMode = flyAnimationBlockedByMode;
    }

    private static boolean flyAnimationBlockedByState;

    public static boolean isFlyAnimationBlockedByState() {
        return flyAnimationBlockedByState;
    }

    public static void setFlyAnimationBlockedByState(boolean flyAnimationBlockedByState) {
        LiveRoomInOneStaticCache.flyAnimationBlockedByState = flyAnimationBlockedByState;
    }

    private static boolean flyScreenForbidden;

    public static boolean isFlyScreenForbidden() {
        return flyScreenForbidden;
    }

    public static void setFlyScreenForbidden(boolean flyScreenForbidden) {
        LiveRoomInOneStaticCache.flyScreenForbidden = flyScreenForbidden;
    }

    private static boolean flyScreenHidden;

    public static boolean isFlyScreenHidden() {
        return flyScreenHidden;
    }

    public static void setFlyScreenHidden(boolean flyScreenHidden) {
        LiveRoomInOneStaticCache.flyScreenHidden = flyScreenHidden;
    }

    private static boolean followBackPopupMode;

    public static boolean isFollowBackPopupMode() {
        return followBackPopupMode;
    }

    public static void setFollowBackPopupMode(boolean followBackPopupMode) {
        LiveRoomInOneStaticCache.followBackPopupMode = followBackPopupMode;
    }

    private static boolean followBlocked;

    public static boolean isFollowBlocked() {
        return followBlocked;
    }

    public static void setFollowBlocked(boolean followBlocked) {
        LiveRoomInOneStaticCache.followBlocked = followBlocked;
    }

    private static boolean followButtonStyle;

    public static boolean isFollowButtonStyle() {
        return followButtonStyle;
    }

    public static void setFollowButtonStyle(boolean followButtonStyle) {
        LiveRoomInOneStaticCache.followButtonStyle = followButtonStyle;
    }

    private static boolean followGuideEnabled;

    public static boolean isFollowGuideEnabled() {
        return followGuideEnabled;
    }

    public static void setFollowGuideEnabled(boolean followGuideEnabled) {
        LiveRoomInOneStaticCache.followGuideEnabled = followGuideEnabled;
    }

    private static boolean followHidden;

    public static boolean isFollowHidden() {
        return followHidden;
    }

    public static void setFollowHidden(boolean followHidden) {
        LiveRoomInOneStaticCache.followHidden = followHidden;
    }

    private static boolean followNoticeStyle;

    public static boolean isFollowNoticeStyle() {
        return followNoticeStyle;
    }

    public static void setFollowNoticeStyle(boolean followNoticeStyle) {
        LiveRoomInOneStaticCache.followNoticeStyle = followNoticeStyle;
    }

    private static boolean followRemindSuppressed;

    public static boolean isFollowRemindSuppressed() {
        return followRemindSuppressed;
    }

    public static void setFollowRemindSuppressed(boolean followRemindSuppressed) {
        LiveRoomInOneStaticCache.followRemindSuppressed = followRemindSuppressed;
    }

    private static boolean followStatEnabled;

    public static boolean isFollowStatEnabled() {
        return followStatEnabled;
    }

    public static void setFollowStatEnabled(boolean followStatEnabled) {
        LiveRoomInOneStaticCache.followStatEnabled = followStatEnabled;
    }

    private static boolean forceDefaultRatio;

    public static boolean isForceDefaultRatio() {
        return forceDefaultRatio;
    }

    public static void setForceDefaultRatio(boolean forceDefaultRatio) {
        LiveRoomInOneStaticCache.forceDefaultRatio = forceDefaultRatio;
    }

    private static boolean forceLightMode;

    public static boolean isForceLightMode() {
        return forceLightMode;
    }

    public static void setForceLightMode(boolean forceLightMode) {
        LiveRoomInOneStaticCache.forceLightMode = forceLightMode;
    }

    private static boolean forcePortraitScene;

    public static boolean isForcePortraitScene() {
        return forcePortraitScene;
    }

    public static void setForcePortraitScene(boolean forcePortraitScene) {
        LiveRoomInOneStaticCache.forcePortraitScene = forcePortraitScene;
    }

    private static boolean forceShow;

    public static boolean isForceShow() {
        return forceShow;
    }

    public static void setForceShow(boolean forceShow) {
        LiveRoomInOneStaticCache.forceShow = forceShow;
    }

    private static boolean forcedLikeMode;

    public static boolean isForcedLikeMode() {
        return forcedLikeMode;
    }

    public static void setForcedLikeMode(boolean forcedLikeMode) {
        LiveRoomInOneStaticCache.forcedLikeMode = forcedLikeMode;
    }

    private static boolean forcedLikeRoom;

    public static boolean isForcedLikeRoom() {
        return forcedLikeRoom;
    }

    public static void setForcedLikeRoom(boolean forcedLikeRoom) {
        LiveRoomInOneStaticCache.forcedLikeRoom = forcedLikeRoom;
    }

    private static boolean forcedLikeState;

    public static boolean isForcedLikeState() {
        return forcedLikeState;
    }

    public static void setForcedLikeState(boolean forcedLikeState) {
        LiveRoomInOneStaticCache.forcedLikeState = forcedLikeState;
    }

    private static boolean fourThreeRatio;

    public static boolean isFourThreeRatio() {
        return fourThreeRatio;
    }

    public static void setFourThreeRatio(boolean fourThreeRatio) {
        LiveRoomInOneStaticCache.fourThreeRatio = fourThreeRatio;
    }

    private static boolean frameCaptureEnabled;

    public static boolean isFrameCaptureEnabled() {
        return frameCaptureEnabled;
    }

    public static void setFrameCaptureEnabled(boolean frameCaptureEnabled) {
        LiveRoomInOneStaticCache.frameCaptureEnabled = frameCaptureEnabled;
    }

    private static boolean freeSong;

    public static boolean isFreeSong() {
        return freeSong;
    }

    public static void setFreeSong(boolean freeSong) {
        LiveRoomInOneStaticCache.freeSong = freeSong;
    }

    private static boolean fullLogoMode;

    public static boolean isFullLogoMode() {
        return fullLogoMode;
    }

    public static void setFullLogoMode(boolean fullLogoMode) {
        LiveRoomInOneStaticCache.fullLogoMode = fullLogoMode;
    }

    private static boolean fullScreenLayout;

    public static boolean isFullScreenLayout() {
        return fullScreenLayout;
    }

    public static void setFullScreenLayout(boolean fullScreenLayout) {
        LiveRoomInOneStaticCache.fullScreenLayout = fullScreenLayout;
    }

    private static boolean fullScreenRoom;

    public static boolean isFullScreenRoom() {
        return fullScreenRoom;
    }

    public static void setFullScreenRoom(boolean fullScreenRoom) {
        LiveRoomInOneStaticCache.fullScreenRoom = fullScreenRoom;
    }

    private static boolean fullScreenTipDisabled;

    public static boolean isFullScreenTipDisabled() {
        return fullScreenTipDisabled;
    }

    public static void setFullScreenTipDisabled(boolean fullScreenTipDisabled) {
        LiveRoomInOneStaticCache.fullScreenTipDisabled = fullScreenTipDisabled;
    }

    private static boolean fullscreenPending;

    public static boolean isFullscreenPending() {
        return fullscreenPending;
    }

    public static void setFullscreenPending(boolean fullscreenPending) {
        LiveRoomInOneStaticCache.fullscreenPending = fullscreenPending;
    }

    private static boolean functionRestricted;

    public static boolean isFunctionRestricted() {
        return functionRestricted;
    }

    public static void setFunctionRestricted(boolean functionRestricted) {
        LiveRoomInOneStaticCache.functionRestricted = functionRestricted;
    }

    private static boolean fxSongLikeEnabled;

    public static boolean isFxSongLikeEnabled() {
        return fxSongLikeEnabled;
    }

    public static void setFxSongLikeEnabled(boolean fxSongLikeEnabled) {
        LiveRoomInOneStaticCache.fxSongLikeEnabled = fxSongLikeEnabled;
    }

    private static boolean gameChannel;

    public static boolean isGameChannel() {
        return gameChannel;
    }

    public static void setGameChannel(boolean gameChannel) {
        LiveRoomInOneStaticCache.gameChannel = gameChannel;
    }

    private static boolean gameHorizontalRoom;

    public static boolean isGameHorizontalRoom() {
        return gameHorizontalRoom;
    }

    public static void setGameHorizontalRoom(boolean gameHorizontalRoom) {
        LiveRoomInOneStaticCache.gameHorizontalRoom = gameHorizontalRoom;
    }

    private static boolean gameInfoCached;

    public static boolean isGameInfoCached() {
        return gameInfoCached;
    }

    public static void setGameInfoCached(boolean gameInfoCached) {
        LiveRoomInOneStaticCache.gameInfoCached = gameInfoCached;
    }

    private static boolean gameLiveChangeHomeTabOn;

    public static boolean isGameLiveChangeHomeTabOn() {
        return gameLiveChangeHomeTabOn;
    }

    public static void setGameLiveChangeHomeTabOn(boolean gameLiveChangeHomeTabOn) {
        LiveRoomInOneStaticCache.gameLiveChangeHomeTabOn = gameLiveChangeHomeTabOn;
    }

    private static boolean gameLiveRoom;

    public static boolean isGameLiveRoom() {
        return gameLiveRoom;
    }

    public static void setGameLiveRoom(boolean gameLiveRoom) {
        LiveRoomInOneStaticCache.gameLiveRoom = gameLiveRoom;
    }

    private static boolean gameModeActive;

    public static boolean isGameModeActive() {
        return gameModeActive;
    }

    public static void setGameModeActive(boolean gameModeActive) {
        LiveRoomInOneStaticCache.gameModeActive = gameModeActive;
    }

    private static boolean gamePkRoom;

    public static boolean isGamePkRoom() {
        return gamePkRoom;
    }

    public static void setGamePkRoom(boolean gamePkRoom) {
        LiveRoomInOneStaticCache.gamePkRoom = gamePkRoom;
    }

    private static boolean gameViewBlocked;

    public static boolean isGameViewBlocked() {
        return gameViewBlocked;
    }

    public static void setGameViewBlocked(boolean gameViewBlocked) {
        LiveRoomInOneStaticCache.gameViewBlocked = gameViewBlocked;
    }

    private static boolean gestureLocked;

    public static boolean isGestureLocked() {
        return gestureLocked;
    }

    public static void setGestureLocked(boolean gestureLocked) {
        LiveRoomInOneStaticCache.gestureLocked = gestureLocked;
    }

    private static boolean giftBannerHidden;

    public static boolean isGiftBannerHidden() {
        return giftBannerHidden;
    }

    public static void setGiftBannerHidden(boolean giftBannerHidden) {
        LiveRoomInOneStaticCache.giftBannerHidden = giftBannerHidden;
    }

    private static boolean giftCacheEnabled;

    public static boolean isGiftCacheEnabled() {
        return giftCacheEnabled;
    }

    public static void setGiftCacheEnabled(boolean giftCacheEnabled) {
        LiveRoomInOneStaticCache.giftCacheEnabled = giftCacheEnabled;
    }

    private static boolean giftCastRestricted;

    public static boolean isGiftCastRestricted() {
        return giftCastRestricted;
    }

    public static void setGiftCastRestricted(boolean giftCastRestricted) {
        LiveRoomInOneStaticCache.giftCastRestricted = giftCastRestricted;
    }

    private static boolean giftEffectAllowed;

    public static boolean isGiftEffectAllowed() {
        return giftEffectAllowed;
    }

    public static void setGiftEffectAllowed(boolean giftEffectAllowed) {
        LiveRoomInOneStaticCache.giftEffectAllowed = giftEffectAllowed;
    }

    private static boolean giftFlyAnimEnabled;

    public static boolean isGiftFlyAnimEnabled() {
        return giftFlyAnimEnabled;
    }

    public static void setGiftFlyAnimEnabled(boolean giftFlyAnimEnabled) {
        LiveRoomInOneStaticCache.giftFlyAnimEnabled = giftFlyAnimEnabled;
    }

    private static boolean giftStoreLimited;

    public static boolean isGiftStoreLimited() {
        return giftStoreLimited;
    }

    public static void setGiftStoreLimited(boolean giftStoreLimited) {
        LiveRoomInOneStaticCache.giftStoreLimited = giftStoreLimited;
    }

    private static boolean grabCrownRoom;

    public static boolean isGrabCrownRoom() {
        return grabCrownRoom;
    }

    public static void setGrabCrownRoom(boolean grabCrownRoom) {
        LiveRoomInOneStaticCache.grabCrownRoom = grabCrownRoom;
    }

    private static boolean guard;

    public static boolean isGuard() {
        return guard;
    }

    public static void setGuard(boolean guard) {
        LiveRoomInOneStaticCache.guard = guard;
    }

    private static boolean guardActionDisabled;

    public static boolean isGuardActionDisabled() {
        return guardActionDisabled;
    }

    public static void setGuardActionDisabled(boolean guardActionDisabled) {
        LiveRoomInOneStaticCache.guardActionDisabled = guardActionDisabled;
    }

    private static boolean guardConfirmed;

    public static boolean isGuardConfirmed() {
        return guardConfirmed;
    }

    public static void setGuardConfirmed(boolean guardConfirmed) {
        LiveRoomInOneStaticCache.guardConfirmed = guardConfirmed;
    }

    private static boolean guardEntranceHidden;

    public static boolean isGuardEntranceHidden() {
        return guardEntranceHidden;
    }

    public static void setGuardEntranceHidden(boolean guardEntranceHidden) {
        LiveRoomInOneStaticCache.guardEntranceHidden = guardEntranceHidden;
    }

    private static boolean guardPopupBlocked;

    public static boolean isGuardPopupBlocked() {
        return guardPopupBlocked;
    }

    public static void setGuardPopupBlocked(boolean guardPopupBlocked) {
        LiveRoomInOneStaticCache.guardPopupBlocked = guardPopupBlocked;
    }

    private static boolean guardShowing;

    public static boolean isGuardShowing() {
        return guardShowing;
    }

    public static void setGuardShowing(boolean guardShowing) {
        LiveRoomInOneStaticCache.guardShowing = guardShowing;
    }

    private static boolean guessGame;

    public static boolean isGuessGame() {
        return guessGame;
    }

    public static void setGuessGame(boolean guessGame) {
        LiveRoomInOneStaticCache.guessGame = guessGame;
    }

    private static boolean guestDisabledRoom;

    public static boolean isGuestDisabledRoom() {
        return guestDisabledRoom;
    }

    public static void setGuestDisabledRoom(boolean guestDisabledRoom) {
        LiveRoomInOneStaticCache.guestDisabledRoom = guestDisabledRoom;
    }

    private static boolean guestRestricted;

    public static boolean isGuestRestricted() {
        return guestRestricted;
    }

    public static void setGuestRestricted(boolean guestRestricted) {
        LiveRoomInOneStaticCache.guestRestricted = guestRestricted;
    }

    private static boolean guideDialogBlocked;

    public static boolean isGuideDialogBlocked() {
        return guideDialogBlocked;
    }

    public static void setGuideDialogBlocked(boolean guideDialogBlocked) {
        LiveRoomInOneStaticCache.guideDialogBlocked = guideDialogBlocked;
    }

    private static boolean guideShowing;

    public static boolean isGuideShowing() {
        return guideShowing;
    }

    public static void setGuideShowing(boolean guideShowing) {
        LiveRoomInOneStaticCache.guideShowing = guideShowing;
    }

    private static boolean h5PendantBlocked;

    public static boolean isH5PendantBlocked() {
        return h5PendantBlocked;
    }

    public static void setH5PendantBlocked(boolean h5PendantBlocked) {
        LiveRoomInOneStaticCache.h5PendantBlocked = h5PendantBlocked;
    }

    private static boolean halfWebDialog;

    public static boolean isHalfWebDialog() {
        return halfWebDialog;
    }

    public static void setHalfWebDialog(boolean halfWebDialog) {
        LiveRoomInOneStaticCache.halfWebDialog = halfWebDialog;
    }

    private static boolean headerVisible;

    public static boolean isHeaderVisible() {
        return headerVisible;
    }

    public static void setHeaderVisible(boolean headerVisible) {
        LiveRoomInOneStaticCache.headerVisible = headerVisible;
    }

    private static boolean headlineWrapContent;

    public static boolean isHeadlineWrapContent() {
        return headlineWrapContent;
    }

    public static void setHeadlineWrapContent(boolean headlineWrapContent) {
        LiveRoomInOneStaticCache.headlineWrapContent = headlineWrapContent;
    }

    private static boolean heartVoiceRoom;

    public static boolean isHeartVoiceRoom() {
        return heartVoiceRoom;
    }

    public static void setHeartVoiceRoom(boolean heartVoiceRoom) {
        LiveRoomInOneStaticCache.heartVoiceRoom = heartVoiceRoom;
    }

    private static boolean hideGameViewEnabled;

    public static boolean isHideGameViewEnabled() {
        return hideGameViewEnabled;
    }

    public static void setHideGameViewEnabled(boolean hideGameViewEnabled) {
        LiveRoomInOneStaticCache.hideGameViewEnabled = hideGameViewEnabled;
    }

    private static boolean hidePendantRoom;

    public static boolean isHidePendantRoom() {
        return hidePendantRoom;
    }

    public static void setHidePendantRoom(boolean hidePendantRoom) {
        LiveRoomInOneStaticCache.hidePendantRoom = hidePendantRoom;
    }

    private static boolean hidePrivateDynamics;

    public static boolean isHidePrivateDynamics() {
        return hidePrivateDynamics;
    }

    public static void setHidePrivateDynamics(boolean hidePrivateDynamics) {
        LiveRoomInOneStaticCache.hidePrivateDynamics = hidePrivateDynamics;
    }

    private static boolean highLightGuideShown;

    public static boolean isHighLightGuideShown() {
        return highLightGuideShown;
    }

    public static void setHighLightGuideShown(boolean highLightGuideShown) {
        LiveRoomInOneStaticCache.highLightGuideShown = highLightGuideShown;
    }

    private static boolean historyDataHidden;

    public static boolean isHistoryDataHidden() {
        return historyDataHidden;
    }

    public static void setHistoryDataHidden(boolean historyDataHidden) {
        LiveRoomInOneStaticCache.historyDataHidden = historyDataHidden;
    }

    private static boolean horizontalRoom;

    public static boolean isHorizontalRoom() {
        return horizontalRoom;
    }

    public static void setHorizontalRoom(boolean horizontalRoom) {
        LiveRoomInOneStaticCache.horizontalRoom = horizontalRoom;
    }

    private static boolean horizontalSlideBlocked;

    public static boolean isHorizontalSlideBlocked() {
        return horizontalSlideBlocked;
    }

    public static void setHorizontalSlideBlocked(boolean horizontalSlideBlocked) {
        LiveRoomInOneStaticCache.horizontalSlideBlocked = horizontalSlideBlocked;
    }

    private static boolean host;

    public static boolean isHost() {
        return host;
    }

    public static void setHost(boolean host) {
        LiveRoomInOneStaticCache.host = host;
    }

    private static boolean hotCountVisible;

    public static boolean isHotCountVisible() {
        return hotCountVisible;
    }

    public static void setHotCountVisible(boolean hotCountVisible) {
        LiveRoomInOneStaticCache.hotCountVisible = hotCountVisible;
    }

    private static boolean hotNumHidden;

    public static boolean isHotNumHidden() {
        return hotNumHidden;
    }

    public static void setHotNumHidden(boolean hotNumHidden) {
        LiveRoomInOneStaticCache.hotNumHidden = hotNumHidden;
    }

    private static boolean hotNumVisible;

    public static boolean isHotNumVisible() {
        return hotNumVisible;
    }

    public static void setHotNumVisible(boolean hotNumVisible) {
        LiveRoomInOneStaticCache.hotNumVisible = hotNumVisible;
    }

    private static boolean hourRankDisabledRoom;

    public static boolean isHourRankDisabledRoom() {
        return hourRankDisabledRoom;
    }

    public static void setHourRankDisabledRoom(boolean hourRankDisabledRoom) {
        LiveRoomInOneStaticCache.hourRankDisabledRoom = hourRankDisabledRoom;
    }

    private static boolean hourRankHidden;

    public static boolean isHourRankHidden() {
        return hourRankHidden;
    }

    public static void setHourRankHidden(boolean hourRankHidden) {
        LiveRoomInOneStaticCache.hourRankHidden = hourRankHidden;
    }

    private static boolean hourlyRankAreaActive;

    public static boolean isHourlyRankAreaActive() {
        return hourlyRankAreaActive;
    }

    public static void setHourlyRankAreaActive(boolean hourlyRankAreaActive) {
        LiveRoomInOneStaticCache.hourlyRankAreaActive = hourlyRankAreaActive;
    }

    private static boolean hourlyRankAreaOn;

    public static boolean isHourlyRankAreaOn() {
        return hourlyRankAreaOn;
    }

    public static void setHourlyRankAreaOn(boolean hourlyRankAreaOn) {
        LiveRoomInOneStaticCache.hourlyRankAreaOn = hourlyRankAreaOn;
    }

    private static boolean hourlyRankDanceActive;

    public static boolean isHourlyRankDanceActive() {
        return hourlyRankDanceActive;
    }

    public static void setHourlyRankDanceActive(boolean hourlyRankDanceActive) {
        LiveRoomInOneStaticCache.hourlyRankDanceActive = hourlyRankDanceActive;
    }

    private static boolean hourlyRankDanceOn;

    public static boolean isHourlyRankDanceOn() {
        return hourlyRankDanceOn;
    }

    public static void setHourlyRankDanceOn(boolean hourlyRankDanceOn) {
        LiveRoomInOneStaticCache.hourlyRankDanceOn = hourlyRankDanceOn;
    }

    private static boolean hourlyRankOn;

    public static boolean isHourlyRankOn() {
        return hourlyRankOn;
    }

    public static void setHourlyRankOn(boolean hourlyRankOn) {
        LiveRoomInOneStaticCache.hourlyRankOn = hourlyRankOn;
    }

    private static boolean immersiveJsRunning;

    public static boolean isImmersiveJsRunning() {
        return immersiveJsRunning;
    }

    public static void setImmersiveJsRunning(boolean immersiveJsRunning) {
        LiveRoomInOneStaticCache.immersiveJsRunning = immersiveJsRunning;
    }

    private static boolean immersiveJumping;

    public static boolean isImmersiveJumping() {
        return immersiveJumping;
    }

    public static void setImmersiveJumping(boolean immersiveJumping) {
        LiveRoomInOneStaticCache.immersiveJumping = immersiveJumping;
    }

    private static boolean inFansTeam;

    public static boolean isInFansTeam() {
        return inFansTeam;
    }

    public static void setInFansTeam(boolean inFansTeam) {
        LiveRoomInOneStaticCache.inFansTeam = inFansTeam;
    }

    private static boolean inFullScreen;

    public static boolean isInFullScreen() {
        return inFullScreen;
    }

    public static void setInFullScreen(boolean inFullScreen) {
        LiveRoomInOneStaticCache.inFullScreen = inFullScreen;
    }

    private static boolean inLiveRoom;

    public static boolean isInLiveRoom() {
        return inLiveRoom;
    }

    public static void setInLiveRoom(boolean inLiveRoom) {
        LiveRoomInOneStaticCache.inLiveRoom = inLiveRoom;
    }

    private static boolean inMultiRoom;

    public static boolean isInMultiRoom() {
        return inMultiRoom;
    }

    public static void setInMultiRoom(boolean inMultiRoom) {
        LiveRoomInOneStaticCache.inMultiRoom = inMultiRoom;
    }

    private static boolean inPartyRoom;

    public static boolean isInPartyRoom() {
        return inPartyRoom;
    }

    public static void setInPartyRoom(boolean inPartyRoom) {
        LiveRoomInOneStaticCache.inPartyRoom = inPartyRoom;
    }

    private static boolean inRestrictedMode;

    public static boolean isInRestrictedMode() {
        return inRestrictedMode;
    }

    public static void setInRestrictedMode(boolean inRestrictedMode) {
        LiveRoomInOneStaticCache.inRestrictedMode = inRestrictedMode;
    }

    private static boolean inRoom;

    public static boolean isInRoom() {
        return inRoom;
    }

    public static void setInRoom(boolean inRoom) {
        LiveRoomInOneStaticCache.inRoom = inRoom;
    }

    private static boolean inSlideRoom;

    public static boolean isInSlideRoom() {
        return inSlideRoom;
    }

    public static void setInSlideRoom(boolean inSlideRoom) {
        LiveRoomInOneStaticCache.inSlideRoom = inSlideRoom;
    }

    private static boolean inTalentShow;

    public static boolean isInTalentShow() {
        return inTalentShow;
    }

    public static void setInTalentShow(boolean inTalentShow) {
        LiveRoomInOneStaticCache.inTalentShow = inTalentShow;
    }

    private static boolean inTimeMachine;

    public static boolean isInTimeMachine() {
        return inTimeMachine;
    }

    public static void setInTimeMachine(boolean inTimeMachine) {
        LiveRoomInOneStaticCache.inTimeMachine = inTimeMachine;
    }

    private static boolean interactGameMode;

    public static boolean isInteractGameMode() {
        return interactGameMode;
    }

    public static void setInteractGameMode(boolean interactGameMode) {
        LiveRoomInOneStaticCache.interactGameMode = interactGameMode;
    }

    private static boolean interactStateActive;

    public static boolean isInteractStateActive() {
        return interactStateActive;
    }

    public static void setInteractStateActive(boolean interactStateActive) {
        LiveRoomInOneStaticCache.interactStateActive = interactStateActive;
    }

    private static boolean interactTabOpen;

    public static boolean isInteractTabOpen() {
        return interactTabOpen;
    }

    public static void setInteractTabOpen(boolean interactTabOpen) {
        LiveRoomInOneStaticCache.interactTabOpen = interactTabOpen;
    }

    private static boolean interactionBlocked;

    public static boolean isInteractionBlocked() {
        return interactionBlocked;
    }

    public static void setInteractionBlocked(boolean interactionBlocked) {
        LiveRoomInOneStaticCache.interactionBlocked = interactionBlocked;
    }

    private static boolean interactionDisabled;

    public static boolean isInteractionDisabled() {
        return interactionDisabled;
    }

    public static void setInteractionDisabled(boolean interactionDisabled) {
        LiveRoomInOneStaticCache.interactionDisabled = interactionDisabled;
    }

    private static boolean interactiveGameVisible;

    public static boolean isInteractiveGameVisible() {
        return interactiveGameVisible;
    }

    public static void setInteractiveGameVisible(boolean interactiveGameVisible) {
        LiveRoomInOneStaticCache.interactiveGameVisible = interactiveGameVisible;
    }

    private static boolean intimacyActive;

    public static boolean isIntimacyActive() {
        return intimacyActive;
    }

    public static void setIntimacyActive(boolean intimacyActive) {
        LiveRoomInOneStaticCache.intimacyActive = intimacyActive;
    }

    private static boolean intimacyAnimEnabled;

    public static boolean isIntimacyAnimEnabled() {
        return intimacyAnimEnabled;
    }

    public static void setIntimacyAnimEnabled(boolean intimacyAnimEnabled) {
        LiveRoomInOneStaticCache.intimacyAnimEnabled = intimacyAnimEnabled;
    }

    private static boolean intimacyGameAvailable;

    public static boolean isIntimacyGameAvailable() {
        return intimacyGameAvailable;
    }

    public static void setIntimacyGameAvailable(boolean intimacyGameAvailable) {
        LiveRoomInOneStaticCache.intimacyGameAvailable = intimacyGameAvailable;
    }

    private static boolean intimacyGameTipsEnabled;

    public static boolean isIntimacyGameTipsEnabled() {
        return intimacyGameTipsEnabled;
    }

    public static void setIntimacyGameTipsEnabled(boolean intimacyGameTipsEnabled) {
        LiveRoomInOneStaticCache.intimacyGameTipsEnabled = intimacyGameTipsEnabled;
    }

    private static boolean intimacyShown;

    public static boolean isIntimacyShown() {
        return intimacyShown;
    }

    public static void setIntimacyShown(boolean intimacyShown) {
        LiveRoomInOneStaticCache.intimacyShown = intimacyShown;
    }

    private static boolean intimacyTeamRoom;

    public static boolean isIntimacyTeamRoom() {
        return intimacyTeamRoom;
    }

    public static void setIntimacyTeamRoom(boolean intimacyTeamRoom) {
        LiveRoomInOneStaticCache.intimacyTeamRoom = intimacyTeamRoom;
    }

    private static boolean jumpBlocked;

    public static boolean isJumpBlocked() {
        return jumpBlocked;
    }

    public static void setJumpBlocked(boolean jumpBlocked) {
        LiveRoomInOneStaticCache.jumpBlocked = jumpBlocked;
    }

    private static boolean kanTimerDisabled;

    public static boolean isKanTimerDisabled() {
        return kanTimerDisabled;
    }

    public static void setKanTimerDisabled(boolean kanTimerDisabled) {
        LiveRoomInOneStaticCache.kanTimerDisabled = kanTimerDisabled;
    }

    private static boolean kgLiveClearScreenSupported;

    public static boolean isKgLiveClearScreenSupported() {
        return kgLiveClearScreenSupported;
    }

    public static void setKgLiveClearScreenSupported(boolean kgLiveClearScreenSupported) {
        LiveRoomInOneStaticCache.kgLiveClearScreenSupported = kgLiveClearScreenSupported;
    }

    private static boolean kgLiveMode;

    public static boolean isKgLiveMode() {
        return kgLiveMode;
    }

    public static void setKgLiveMode(boolean kgLiveMode) {
        LiveRoomInOneStaticCache.kgLiveMode = kgLiveMode;
    }

    private static boolean kgLiveRoom;

    public static boolean isKgLiveRoom() {
        return kgLiveRoom;
    }

    public static void setKgLiveRoom(boolean kgLiveRoom) {
        LiveRoomInOneStaticCache.kgLiveRoom = kgLiveRoom;
    }

    private static boolean killDragonActive;

    public static boolean isKillDragonActive() {
        return killDragonActive;
    }

    public static void setKillDragonActive(boolean killDragonActive) {
        LiveRoomInOneStaticCache.killDragonActive = killDragonActive;
    }

    private static boolean killDragonLogEnabled;

    public static boolean isKillDragonLogEnabled() {
        return killDragonLogEnabled;
    }

    public static void setKillDragonLogEnabled(boolean killDragonLogEnabled) {
        LiveRoomInOneStaticCache.killDragonLogEnabled = killDragonLogEnabled;
    }

    private static boolean kucyEnabled;

    public static boolean isKucyEnabled() {
        return kucyEnabled;
    }

    public static void setKucyEnabled(boolean kucyEnabled) {
        LiveRoomInOneStaticCache.kucyEnabled = kucyEnabled;
    }

    private static boolean kucyMode;

    public static boolean isKucyMode() {
        return kucyMode;
    }

    public static void setKucyMode(boolean kucyMode) {
        LiveRoomInOneStaticCache.kucyMode = kucyMode;
    }

    private static boolean kucyRoom;

    public static boolean isKucyRoom() {
        return kucyRoom;
    }

    public static void setKucyRoom(boolean kucyRoom) {
        LiveRoomInOneStaticCache.kucyRoom = kucyRoom;
    }

    private static boolean kugouLiveMode;

    public static boolean isKugouLiveMode() {
        return kugouLiveMode;
    }

    public static void setKugouLiveMode(boolean kugouLiveMode) {
        LiveRoomInOneStaticCache.kugouLiveMode = kugouLiveMode;
    }

    private static boolean kugouLiveRoom;

    public static boolean isKugouLiveRoom() {
        return kugouLiveRoom;
    }

    public static void setKugouLiveRoom(boolean kugouLiveRoom) {
        LiveRoomInOneStaticCache.kugouLiveRoom = kugouLiveRoom;
    }

    private static boolean lGuard;

    public static boolean isLGuard() {
        return lGuard;
    }

    public static void setLGuard(boolean lGuard) {
        LiveRoomInOneStaticCache.lGuard = lGuard;
    }

    private static boolean landscapeGuardMode;

    public static boolean isLandscapeGuardMode() {
        return landscapeGuardMode;
    }

    public static void setLandscapeGuardMode(boolean landscapeGuardMode) {
        LiveRoomInOneStaticCache.landscapeGuardMode = landscapeGuardMode;
    }

    private static boolean landscapeGuardRoom;

    public static boolean isLandscapeGuardRoom() {
        return landscapeGuardRoom;
    }

    public static void setLandscapeGuardRoom(boolean landscapeGuardRoom) {
        LiveRoomInOneStaticCache.landscapeGuardRoom = landscapeGuardRoom;
    }

    private static boolean landscapeLayout;

    public static boolean isLandscapeLayout() {
        return landscapeLayout;
    }

    public static void setLandscapeLayout(boolean landscapeLayout) {
        LiveRoomInOneStaticCache.landscapeLayout = landscapeLayout;
    }

    private static boolean landscapeLayoutEnabled;

    public static boolean isLandscapeLayoutEnabled() {
        return landscapeLayoutEnabled;
    }

    public static void setLandscapeLayoutEnabled(boolean landscapeLayoutEnabled) {
        LiveRoomInOneStaticCache.landscapeLayoutEnabled = landscapeLayoutEnabled;
    }

    private static boolean landscapeLive;

    public static boolean isLandscapeLive() {
        return landscapeLive;
    }

    public static void setLandscapeLive(boolean landscapeLive) {
        LiveRoomInOneStaticCache.landscapeLive = landscapeLive;
    }

    private static boolean landscapeStream;

    public static boolean isLandscapeStream() {
        return landscapeStream;
    }

    public static void setLandscapeStream(boolean landscapeStream) {
        LiveRoomInOneStaticCache.landscapeStream = landscapeStream;
    }

    private static boolean leftMaster;

    public static boolean isLeftMaster() {
        return leftMaster;
    }

    public static void setLeftMaster(boolean leftMaster) {
        LiveRoomInOneStaticCache.leftMaster = leftMaster;
    }

    private static boolean levelIconHidden;

    public static boolean isLevelIconHidden() {
        return levelIconHidden;
    }

    public static void setLevelIconHidden(boolean levelIconHidden) {
        LiveRoomInOneStaticCache.levelIconHidden = levelIconHidden;
    }

    private static boolean lightModeRoom;

    public static boolean isLightModeRoom() {
        return lightModeRoom;
    }

    public static void setLightModeRoom(boolean lightModeRoom) {
        LiveRoomInOneStaticCache.lightModeRoom = lightModeRoom;
    }

    private static boolean lightStyle;

    public static boolean isLightStyle() {
        return lightStyle;
    }

    public static void setLightStyle(boolean lightStyle) {
        LiveRoomInOneStaticCache.lightStyle = lightStyle;
    }

    private static boolean likeAnimDisabled;

    public static boolean isLikeAnimDisabled() {
        return likeAnimDisabled;
    }

    public static void setLikeAnimDisabled(boolean likeAnimDisabled) {
        LiveRoomInOneStaticCache.likeAnimDisabled = likeAnimDisabled;
    }

    private static boolean likeCountEnabled;

    public static boolean isLikeCountEnabled() {
        return likeCountEnabled;
    }

    public static void setLikeCountEnabled(boolean likeCountEnabled) {
        LiveRoomInOneStaticCache.likeCountEnabled = likeCountEnabled;
    }

    private static boolean likeViewDisabled;

    public static boolean isLikeViewDisabled() {
        return likeViewDisabled;
    }

    public static void setLikeViewDisabled(boolean likeViewDisabled) {
        LiveRoomInOneStaticCache.likeViewDisabled = likeViewDisabled;
    }

    private static boolean limitedMode;

    public static boolean isLimitedMode() {
        return limitedMode;
    }

    public static void setLimitedMode(boolean limitedMode) {
        LiveRoomInOneStaticCache.limitedMode = limitedMode;
    }

    private static boolean limitedRoom;

    public static boolean isLimitedRoom() {
        return limitedRoom;
    }

    public static void setLimitedRoom(boolean limitedRoom) {
        LiveRoomInOneStaticCache.limitedRoom = limitedRoom;
    }

    private static boolean linkBanned;

    public static boolean isLinkBanned() {
        return linkBanned;
    }

    public static void setLinkBanned(boolean linkBanned) {
        LiveRoomInOneStaticCache.linkBanned = linkBanned;
    }

    private static boolean linkMic;

    public static boolean isLinkMic() {
        return linkMic;
    }

    public static void setLinkMic(boolean linkMic) {
        LiveRoomInOneStaticCache.linkMic = linkMic;
    }

    private static boolean linkedMic;

    public static boolean isLinkedMic() {
        return linkedMic;
    }

    public static void setLinkedMic(boolean linkedMic) {
        LiveRoomInOneStaticCache.linkedMic = linkedMic;
    }

    private static boolean linkedPk;

    public static boolean isLinkedPk() {
        return linkedPk;
    }

    public static void setLinkedPk(boolean linkedPk) {
        LiveRoomInOneStaticCache.linkedPk = linkedPk;
    }

    private static boolean liteMode;

    public static boolean isLiteMode() {
        return liteMode;
    }

    public static void setLiteMode(boolean liteMode) {
        LiveRoomInOneStaticCache.liteMode = liteMode;
    }

    private static boolean littleGuard;

    public static boolean isLittleGuard() {
        return littleGuard;
    }

    public static void setLittleGuard(boolean littleGuard) {
        LiveRoomInOneStaticCache.littleGuard = littleGuard;
    }

    private static boolean liveAppRoom;

    public static boolean isLiveAppRoom() {
        return liveAppRoom;
    }

    public static void setLiveAppRoom(boolean liveAppRoom) {
        LiveRoomInOneStaticCache.liveAppRoom = liveAppRoom;
    }

    private static boolean liveChannel;

    public static boolean isLiveChannel() {
        return liveChannel;
    }

    public static void setLiveChannel(boolean liveChannel) {
        LiveRoomInOneStaticCache.liveChannel = liveChannel;
    }

    private static boolean liveEnded;

    public static boolean isLiveEnded() {
        return liveEnded;
    }

    public static void setLiveEnded(boolean liveEnded) {
        LiveRoomInOneStaticCache.liveEnded = liveEnded;
    }

    private static boolean liveFlag;

    public static boolean isLiveFlag() {
        return liveFlag;
    }

    public static void setLiveFlag(boolean liveFlag) {
        LiveRoomInOneStaticCache.liveFlag = liveFlag;
    }

    /** The live mode code the room's player set when its stream came (the vertical-screen studio sets 2); 0 is none. */
    private static int liveMode;

    public static boolean isLiveMode() {
        return liveMode != 0;
    }

    public static void setLiveMode(int liveMode) {
        LiveRoomInOneStaticCache.liveMode = liveMode;
    }

    private static boolean liveNotStarted;

    public static boolean isLiveNotStarted() {
        return liveNotStarted;
    }

    public static void setLiveNotStarted(boolean liveNotStarted) {
        LiveRoomInOneStaticCache.liveNotStarted = liveNotStarted;
    }

    private static boolean liveOnlyRoom;

    public static boolean isLiveOnlyRoom() {
        return liveOnlyRoom;
    }

    public static void setLiveOnlyRoom(boolean liveOnlyRoom) {
        LiveRoomInOneStaticCache.liveOnlyRoom = liveOnlyRoom;
    }

    private static boolean liveRoom;

    public static boolean isLiveRoom() {
        return liveRoom;
    }

    public static void setLiveRoom(boolean liveRoom) {
        LiveRoomInOneStaticCache.liveRoom = liveRoom;
    }

    private static boolean liveRoomActive;

    public static boolean isLiveRoomActive() {
        return liveRoomActive;
    }

    public static void setLiveRoomActive(boolean liveRoomActive) {
        LiveRoomInOneStaticCache.liveRoomActive = liveRoomActive;
    }

    private static boolean liveRoomBusy;

    public static boolean isLiveRoomBusy() {
        return liveRoomBusy;
    }

    public static void setLiveRoomBusy(boolean liveRoomBusy) {
        LiveRoomInOneStaticCache.liveRoomBusy = liveRoomBusy;
    }

    private static boolean liveRoomLocked;

    public static boolean isLiveRoomLocked() {
        return liveRoomLocked;
    }

    public static void setLiveRoomLocked(boolean liveRoomLocked) {
        LiveRoomInOneStaticCache.liveRoomLocked = liveRoomLocked;
    }

    private static boolean liveRunning;

    public static boolean isLiveRunning() {
        return liveRunning;
    }

    public static void setLiveRunning(boolean liveRunning) {
        LiveRoomInOneStaticCache.liveRunning = liveRunning;
    }

    private static boolean liveShowRoom;

    public static boolean isLiveShowRoom() {
        return liveShowRoom;
    }

    public static void setLiveShowRoom(boolean liveShowRoom) {
        LiveRoomInOneStaticCache.liveShowRoom = liveShowRoom;
    }

    private static boolean liveTitleHidden;

    public static boolean isLiveTitleHidden() {
        return liveTitleHidden;
    }

    public static void setLiveTitleHidden(boolean liveTitleHidden) {
        LiveRoomInOneStaticCache.liveTitleHidden = liveTitleHidden;
    }

    private static boolean liveTypeFlag;

    public static boolean isLiveType() {
        return liveTypeFlag;
    }

    public static void setLiveType(boolean liveTypeFlag) {
        LiveRoomInOneStaticCache.liveTypeFlag = liveTypeFlag;
    }

    private static boolean living;

    public static boolean isLiving() {
        return living;
    }

    public static void setLiving(boolean living) {
        LiveRoomInOneStaticCache.living = living;
    }

    private static boolean livingRoomLand;

    public static boolean isLivingRoomLand() {
        return livingRoomLand;
    }

    public static void setLivingRoomLand(boolean livingRoomLand) {
        LiveRoomInOneStaticCache.livingRoomLand = livingRoomLand;
    }

    private static boolean logoLocked;

    public static boolean isLogoLocked() {
        return logoLocked;
    }

    public static void setLogoLocked(boolean logoLocked) {
        LiveRoomInOneStaticCache.logoLocked = logoLocked;
    }

    private static boolean logoVisible;

    public static boolean isLogoVisible() {
        return logoVisible;
    }

    public static void setLogoVisible(boolean logoVisible) {
        LiveRoomInOneStaticCache.logoVisible = logoVisible;
    }

    private static boolean luckyGiftBlocked;

    public static boolean isLuckyGiftBlocked() {
        return luckyGiftBlocked;
    }

    public static void setLuckyGiftBlocked(boolean luckyGiftBlocked) {
        LiveRoomInOneStaticCache.luckyGiftBlocked = luckyGiftBlocked;
    }

    private static boolean lyricBlocked;

    public static boolean isLyricBlocked() {
        return lyricBlocked;
    }

    public static void setLyricBlocked(boolean lyricBlocked) {
        LiveRoomInOneStaticCache.lyricBlocked = lyricBlocked;
    }

    private static boolean lyricEntryBlocked;

    public static boolean isLyricEntryBlocked() {
        return lyricEntryBlocked;
    }

    public static void setLyricEntryBlocked(boolean lyricEntryBlocked) {
        LiveRoomInOneStaticCache.lyricEntryBlocked = lyricEntryBlocked;
    }

    private static boolean lyricHidden;

    public static boolean isLyricHidden() {
        return lyricHidden;
    }

    public static void setLyricHidden(boolean lyricHidden) {
        LiveRoomInOneStaticCache.lyricHidden = lyricHidden;
    }

    private static boolean lyricHiddenByMode;

    public static boolean isLyricHiddenByMode() {
        return lyricHiddenByMode;
    }

    public static void setLyricHiddenByMode(boolean lyricHiddenByMode) {
        LiveRoomInOneStaticCache.lyricHiddenByMode = lyricHiddenByMode;
    }

    private static boolean lyricHiddenByPk;

    public static boolean isLyricHiddenByPk() {
        return lyricHiddenByPk;
    }

    public static void setLyricHiddenByPk(boolean lyricHiddenByPk) {
        LiveRoomInOneStaticCache.lyricHiddenByPk = lyricHiddenByPk;
    }

    private static boolean lyricPitchLineKept;

    public static boolean isLyricPitchLineKept() {
        return lyricPitchLineKept;
    }

    public static void setLyricPitchLineKept(boolean lyricPitchLineKept) {
        LiveRoomInOneStaticCache.lyricPitchLineKept = lyricPitchLineKept;
    }

    private static boolean lyricSyncIgnored;

    public static boolean isLyricSyncIgnored() {
        return lyricSyncIgnored;
    }

    public static void setLyricSyncIgnored(boolean lyricSyncIgnored) {
        LiveRoomInOneStaticCache.lyricSyncIgnored = lyricSyncIgnored;
    }

    private static boolean lyricUnsupportedRoom;

    public static boolean isLyricUnsupportedRoom() {
        return lyricUnsupportedRoom;
    }

    public static void setLyricUnsupportedRoom(boolean lyricUnsupportedRoom) {
        LiveRoomInOneStaticCache.lyricUnsupportedRoom = lyricUnsupportedRoom;
    }

    private static boolean manageDisabled;

    public static boolean isManageDisabled() {
        return manageDisabled;
    }

    public static void setManageDisabled(boolean manageDisabled) {
        LiveRoomInOneStaticCache.manageDisabled = manageDisabled;
    }

    private static boolean mediaRoom;

    public static boolean isMediaRoom() {
        return mediaRoom;
    }

    public static void setMediaRoom(boolean mediaRoom) {
        LiveRoomInOneStaticCache.mediaRoom = mediaRoom;
    }

    private static boolean meleePkActive;

    public static boolean isMeleePkActive() {
        return meleePkActive;
    }

    public static void setMeleePkActive(boolean meleePkActive) {
        LiveRoomInOneStaticCache.meleePkActive = meleePkActive;
    }

    private static boolean mentionHidden;

    public static boolean isMentionHidden() {
        return mentionHidden;
    }

    public static void setMentionHidden(boolean mentionHidden) {
        LiveRoomInOneStaticCache.mentionHidden = mentionHidden;
    }

    private static boolean messageBlocked;

    public static boolean isMessageBlocked() {
        return messageBlocked;
    }

    public static void setMessageBlocked(boolean messageBlocked) {
        LiveRoomInOneStaticCache.messageBlocked = messageBlocked;
    }

    private static boolean messageDelayed;

    public static boolean isMessageDelayed() {
        return messageDelayed;
    }

    public static void setMessageDelayed(boolean messageDelayed) {
        LiveRoomInOneStaticCache.messageDelayed = messageDelayed;
    }

    private static boolean micGuestRestricted;

    public static boolean isMicGuestRestricted() {
        return micGuestRestricted;
    }

    public static void setMicGuestRestricted(boolean micGuestRestricted) {
        LiveRoomInOneStaticCache.micGuestRestricted = micGuestRestricted;
    }

    private static boolean micLinkEnabled;

    public static boolean isMicLinkEnabled() {
        return micLinkEnabled;
    }

    public static void setMicLinkEnabled(boolean micLinkEnabled) {
        LiveRoomInOneStaticCache.micLinkEnabled = micLinkEnabled;
    }

    private static boolean micLinked;

    public static boolean isMicLinked() {
        return micLinked;
    }

    public static void setMicLinked(boolean micLinked) {
        LiveRoomInOneStaticCache.micLinked = micLinked;
    }

    private static boolean micRequiredRoom;

    public static boolean isMicRequiredRoom() {
        return micRequiredRoom;
    }

    public static void setMicRequiredRoom(boolean micRequiredRoom) {
        LiveRoomInOneStaticCache.micRequiredRoom = micRequiredRoom;
    }

    private static boolean micSeatMode;

    public static boolean isMicSeatMode() {
        return micSeatMode;
    }

    public static void setMicSeatMode(boolean micSeatMode) {
        LiveRoomInOneStaticCache.micSeatMode = micSeatMode;
    }

    private static boolean micType31Room;

    public static boolean isMicType31Room() {
        return micType31Room;
    }

    public static void setMicType31Room(boolean micType31Room) {
        LiveRoomInOneStaticCache.micType31Room = micType31Room;
    }

    private static boolean micType32Room;

    public static boolean isMicType32Room() {
        return micType32Room;
    }

    public static void setMicType32Room(boolean micType32Room) {
        LiveRoomInOneStaticCache.micType32Room = micType32Room;
    }

    private static boolean micType33Room;

    public static boolean isMicType33Room() {
        return micType33Room;
    }

    public static void setMicType33Room(boolean micType33Room) {
        LiveRoomInOneStaticCache.micType33Room = micType33Room;
    }

    private static boolean micTypeLive;

    public static boolean isMicTypeLive() {
        return micTypeLive;
    }

    public static void setMicTypeLive(boolean micTypeLive) {
        LiveRoomInOneStaticCache.micTypeLive = micTypeLive;
    }

    private static boolean micTypeSub;

    public static boolean isMicTypeSub() {
        return micTypeSub;
    }

    public static void setMicTypeSub(boolean micTypeSub) {
        LiveRoomInOneStaticCache.micTypeSub = micTypeSub;
    }

    private static boolean micTypeVideoOnly;

    public static boolean isMicTypeVideoOnly() {
        return micTypeVideoOnly;
    }

    public static void setMicTypeVideoOnly(boolean micTypeVideoOnly) {
        LiveRoomInOneStaticCache.micTypeVideoOnly = micTypeVideoOnly;
    }

    private static boolean miniMode;

    public static boolean isMiniMode() {
        return miniMode;
    }

    public static void setMiniMode(boolean miniMode) {
        LiveRoomInOneStaticCache.miniMode = miniMode;
    }

    private static boolean miniProgramForbidden;

    public static boolean isMiniProgramForbidden() {
        return miniProgramForbidden;
    }

    public static void setMiniProgramForbidden(boolean miniProgramForbidden) {
        LiveRoomInOneStaticCache.miniProgramForbidden = miniProgramForbidden;
    }

    private static boolean miniProgramPk;

    public static boolean isMiniProgramPk() {
        return miniProgramPk;
    }

    public static void setMiniProgramPk(boolean miniProgramPk) {
        LiveRoomInOneStaticCache.miniProgramPk = miniProgramPk;
    }

    private static boolean miniProgramPkLinking;

    public static boolean isMiniProgramPkLinking() {
        return miniProgramPkLinking;
    }

    public static void setMiniProgramPkLinking(boolean miniProgramPkLinking) {
        LiveRoomInOneStaticCache.miniProgramPkLinking = miniProgramPkLinking;
    }

    private static boolean miniProgramVideoAreaShown;

    public static boolean isMiniProgramVideoAreaShown() {
        return miniProgramVideoAreaShown;
    }

    public static void setMiniProgramVideoAreaShown(boolean miniProgramVideoAreaShown) {
        LiveRoomInOneStaticCache.miniProgramVideoAreaShown = miniProgramVideoAreaShown;
    }

    private static boolean minimalRoom;

    public static boolean isMinimalRoom() {
        return minimalRoom;
    }

    public static void setMinimalRoom(boolean minimalRoom) {
        LiveRoomInOneStaticCache.minimalRoom = minimalRoom;
    }

    private static boolean minimized;

    public static boolean isMinimized() {
        return minimized;
    }

    public static void setMinimized(boolean minimized) {
        LiveRoomInOneStaticCache.minimized = minimized;
    }

    private static boolean mobileGameRoom;

    public static boolean isMobileGameRoom() {
        return mobileGameRoom;
    }

    public static void setMobileGameRoom(boolean mobileGameRoom) {
        LiveRoomInOneStaticCache.mobileGameRoom = mobileGameRoom;
    }

    private static boolean mobileMicOn;

    public static boolean isMobileMicOn() {
        return mobileMicOn;
    }

    public static void setMobileMicOn(boolean mobileMicOn) {
        LiveRoomInOneStaticCache.mobileMicOn = mobileMicOn;
    }

    private static boolean mobileSpecialOff;

    public static boolean isMobileSpecialOff() {
        return mobileSpecialOff;
    }

    public static void setMobileSpecialOff(boolean mobileSpecialOff) {
        LiveRoomInOneStaticCache.mobileSpecialOff = mobileSpecialOff;
    }

    private static boolean modeWithoutIntimacy;

    public static boolean isModeWithoutIntimacy() {
        return modeWithoutIntimacy;
    }

    public static void setModeWithoutIntimacy(boolean modeWithoutIntimacy) {
        LiveRoomInOneStaticCache.modeWithoutIntimacy = modeWithoutIntimacy;
    }

    private static boolean mountEnabled;

    public static boolean isMountEnabled() {
        return mountEnabled;
    }

    public static void setMountEnabled(boolean mountEnabled) {
        LiveRoomInOneStaticCache.mountEnabled = mountEnabled;
    }

    private static boolean multiAnchorRoom;

    public static boolean isMultiAnchorRoom() {
        return multiAnchorRoom;
    }

    public static void setMultiAnchorRoom(boolean multiAnchorRoom) {
        LiveRoomInOneStaticCache.multiAnchorRoom = multiAnchorRoom;
    }

    private static boolean multiLinkRoom;

    public static boolean isMultiLinkRoom() {
        return multiLinkRoom;
    }

    public static void setMultiLinkRoom(boolean multiLinkRoom) {
        LiveRoomInOneStaticCache.multiLinkRoom = multiLinkRoom;
    }

    private static boolean multiLiveMode;

    public static boolean isMultiLiveMode() {
        return multiLiveMode;
    }

    public static void setMultiLiveMode(boolean multiLiveMode) {
        LiveRoomInOneStaticCache.multiLiveMode = multiLiveMode;
    }

    private static boolean multiLiveRoom;

    public static boolean isMultiLiveRoom() {
        return multiLiveRoom;
    }

    public static void setMultiLiveRoom(boolean multiLiveRoom) {
        LiveRoomInOneStaticCache.multiLiveRoom = multiLiveRoom;
    }

    private static boolean multiMicBlocked;

    public static boolean isMultiMicBlocked() {
        return multiMicBlocked;
    }

    public static void setMultiMicBlocked(boolean multiMicBlocked) {
        LiveRoomInOneStaticCache.multiMicBlocked = multiMicBlocked;
    }

    private static boolean multiMicFeatureEnabled;

    public static boolean isMultiMicFeatureEnabled() {
        return multiMicFeatureEnabled;
    }

    public static void setMultiMicFeatureEnabled(boolean multiMicFeatureEnabled) {
        LiveRoomInOneStaticCache.multiMicFeatureEnabled = multiMicFeatureEnabled;
    }

    private static boolean multiMicMode;

    public static boolean isMultiMicMode() {
        return multiMicMode;
    }

    public static void setMultiMicMode(boolean multiMicMode) {
        LiveRoomInOneStaticCache.multiMicMode = multiMicMode;
    }

    private static boolean multiMicParticipant;

    public static boolean isMultiMicParticipant() {
        return multiMicParticipant;
    }

    public static void setMultiMicParticipant(boolean multiMicParticipant) {
        LiveRoomInOneStaticCache.multiMicParticipant = multiMicParticipant;
    }

    private static boolean multiMicPkGiftShown;

    public static boolean isMultiMicPkGiftShown() {
        return multiMicPkGiftShown;
    }

    public static void setMultiMicPkGiftShown(boolean multiMicPkGiftShown) {
        LiveRoomInOneStaticCache.multiMicPkGiftShown = multiMicPkGiftShown;
    }

    private static boolean multiMicRoom;

    public static boolean isMultiMicRoom() {
        return multiMicRoom;
    }

    public static void setMultiMicRoom(boolean multiMicRoom) {
        LiveRoomInOneStaticCache.multiMicRoom = multiMicRoom;
    }

    private static boolean multiMicStageEnabled;

    public static boolean isMultiMicStageEnabled() {
        return multiMicStageEnabled;
    }

    public static void setMultiMicStageEnabled(boolean multiMicStageEnabled) {
        LiveRoomInOneStaticCache.multiMicStageEnabled = multiMicStageEnabled;
    }

    private static boolean multiMicSwitchOn;

    public static boolean isMultiMicSwitchOn() {
        return multiMicSwitchOn;
    }

    public static void setMultiMicSwitchOn(boolean multiMicSwitchOn) {
        LiveRoomInOneStaticCache.multiMicSwitchOn = multiMicSwitchOn;
    }

    private static boolean multiPartyRoom;

    public static boolean isMultiPartyRoom() {
        return multiPartyRoom;
    }

    public static void setMultiPartyRoom(boolean multiPartyRoom) {
        LiveRoomInOneStaticCache.multiPartyRoom = multiPartyRoom;
    }

    private static boolean multiPk;

    public static boolean isMultiPk() {
        return multiPk;
    }

    public static void setMultiPk(boolean multiPk) {
        LiveRoomInOneStaticCache.multiPk = multiPk;
    }

    private static boolean multiPkActive;

    public static boolean isMultiPkActive() {
        return multiPkActive;
    }

    public static void setMultiPkActive(boolean multiPkActive) {
        LiveRoomInOneStaticCache.multiPkActive = multiPkActive;
    }

    private static boolean multiPkMode;

    public static boolean isMultiPkMode() {
        return multiPkMode;
    }

    public static void setMultiPkMode(boolean multiPkMode) {
        LiveRoomInOneStaticCache.multiPkMode = multiPkMode;
    }

    private static boolean multiPkRoom;

    public static boolean isMultiPkRoom() {
        return multiPkRoom;
    }

    public static void setMultiPkRoom(boolean multiPkRoom) {
        LiveRoomInOneStaticCache.multiPkRoom = multiPkRoom;
    }

    private static boolean multiRoom;

    public static boolean isMultiRoom() {
        return multiRoom;
    }

    public static void setMultiRoom(boolean multiRoom) {
        LiveRoomInOneStaticCache.multiRoom = multiRoom;
    }

    private static boolean multiSeatRoom;

    public static boolean isMultiSeatRoom() {
        return multiSeatRoom;
    }

    public static void setMultiSeatRoom(boolean multiSeatRoom) {
        LiveRoomInOneStaticCache.multiSeatRoom = multiSeatRoom;
    }

    private static boolean multiStarRoom;

    public static boolean isMultiStarRoom() {
        return multiStarRoom;
    }

    public static void setMultiStarRoom(boolean multiStarRoom) {
        LiveRoomInOneStaticCache.multiStarRoom = multiStarRoom;
    }

    private static boolean multiVideoChatRoom;

    public static boolean isMultiVideoChatRoom() {
        return multiVideoChatRoom;
    }

    public static void setMultiVideoChatRoom(boolean multiVideoChatRoom) {
        LiveRoomInOneStaticCache.multiVideoChatRoom = multiVideoChatRoom;
    }

    private static boolean multiVideoRoom;

    public static boolean isMultiVideoRoom() {
        return multiVideoRoom;
    }

    public static void setMultiVideoRoom(boolean multiVideoRoom) {
        LiveRoomInOneStaticCache.multiVideoRoom = multiVideoRoom;
    }

    private static boolean musicGuideBlockedByMode;

    public static boolean isMusicGuideBlockedByMode() {
        return musicGuideBlockedByMode;
    }

    public static void setMusicGuideBlockedByMode(boolean musicGuideBlockedByMode) {
        LiveRoomInOneStaticCache.musicGuideBlockedByMode = musicGuideBlockedByMode;
    }

    private static boolean musicGuideBlockedByRoom;

    public static boolean isMusicGuideBlockedByRoom() {
        return musicGuideBlockedByRoom;
    }

    public static void setMusicGuideBlockedByRoom(boolean musicGuideBlockedByRoom) {
        LiveRoomInOneStaticCache.musicGuideBlockedByRoom = musicGuideBlockedByRoom;
    }

    private static boolean musicGuideBlockedByState;

    public static boolean isMusicGuideBlockedByState() {
        return musicGuideBlockedByState;
    }

    public static void setMusicGuideBlockedByState(boolean musicGuideBlockedByState) {
        LiveRoomInOneStaticCache.musicGuideBlockedByState = musicGuideBlockedByState;
    }

    private static boolean musicPkBlocked;

    public static boolean isMusicPkBlocked() {
        return musicPkBlocked;
    }

    public static void setMusicPkBlocked(boolean musicPkBlocked) {
        LiveRoomInOneStaticCache.musicPkBlocked = musicPkBlocked;
    }

    private static boolean musicPkExcluded;

    public static boolean isMusicPkExcluded() {
        return musicPkExcluded;
    }

    public static void setMusicPkExcluded(boolean musicPkExcluded) {
        LiveRoomInOneStaticCache.musicPkExcluded = musicPkExcluded;
    }

    private static boolean musicPkInfoSkipped;

    public static boolean isMusicPkInfoSkipped() {
        return musicPkInfoSkipped;
    }

    public static void setMusicPkInfoSkipped(boolean musicPkInfoSkipped) {
        LiveRoomInOneStaticCache.musicPkInfoSkipped = musicPkInfoSkipped;
    }

    private static boolean musicPkKitEnabled;

    public static boolean isMusicPkKitEnabled() {
        return musicPkKitEnabled;
    }

    public static void setMusicPkKitEnabled(boolean musicPkKitEnabled) {
        LiveRoomInOneStaticCache.musicPkKitEnabled = musicPkKitEnabled;
    }

    private static boolean musicPkRequestBlocked;

    public static boolean isMusicPkRequestBlocked() {
        return musicPkRequestBlocked;
    }

    public static void setMusicPkRequestBlocked(boolean musicPkRequestBlocked) {
        LiveRoomInOneStaticCache.musicPkRequestBlocked = musicPkRequestBlocked;
    }

    private static boolean musicPkRequestSkipped;

    public static boolean isMusicPkRequestSkipped() {
        return musicPkRequestSkipped;
    }

    public static void setMusicPkRequestSkipped(boolean musicPkRequestSkipped) {
        LiveRoomInOneStaticCache.musicPkRequestSkipped = musicPkRequestSkipped;
    }

    private static boolean musicPkRoom;

    public static boolean isMusicPkRoom() {
        return musicPkRoom;
    }

    public static void setMusicPkRoom(boolean musicPkRoom) {
        LiveRoomInOneStaticCache.musicPkRoom = musicPkRoom;
    }

    private static boolean musicPkSocketIgnored;

    public static boolean isMusicPkSocketIgnored() {
        return musicPkSocketIgnored;
    }

    public static void setMusicPkSocketIgnored(boolean musicPkSocketIgnored) {
        LiveRoomInOneStaticCache.musicPkSocketIgnored = musicPkSocketIgnored;
    }

    private static boolean musicPkStarted;

    public static boolean isMusicPkStarted() {
        return musicPkStarted;
    }

    public static void setMusicPkStarted(boolean musicPkStarted) {
        LiveRoomInOneStaticCache.musicPkStarted = musicPkStarted;
    }

    private static boolean mvPlayerOn;

    public static boolean isMvPlayerOn() {
        return mvPlayerOn;
    }

    public static void setMvPlayerOn(boolean mvPlayerOn) {
        LiveRoomInOneStaticCache.mvPlayerOn = mvPlayerOn;
    }

    private static boolean newBackgroundStyle;

    public static boolean isNewBackgroundStyle() {
        return newBackgroundStyle;
    }

    public static void setNewBackgroundStyle(boolean newBackgroundStyle) {
        LiveRoomInOneStaticCache.newBackgroundStyle = newBackgroundStyle;
    }

    private static boolean newFansPlateStyle;

    public static boolean isNewFansPlateStyle() {
        return newFansPlateStyle;
    }

    public static void setNewFansPlateStyle(boolean newFansPlateStyle) {
        LiveRoomInOneStaticCache.newFansPlateStyle = newFansPlateStyle;
    }

    private static boolean newPartyLayoutOn;

    public static boolean isNewPartyLayoutOn() {
        return newPartyLayoutOn;
    }

    public static void setNewPartyLayoutOn(boolean newPartyLayoutOn) {
        LiveRoomInOneStaticCache.newPartyLayoutOn = newPartyLayoutOn;
    }

    private static boolean newPartyLayoutVariantOn;

    public static boolean isNewPartyLayoutVariantOn() {
        return newPartyLayoutVariantOn;
    }

    public static void setNewPartyLayoutVariantOn(boolean newPartyLayoutVariantOn) {
        LiveRoomInOneStaticCache.newPartyLayoutVariantOn = newPartyLayoutVariantOn;
    }

    private static boolean newPartyRoom;

    public static boolean isNewPartyRoom() {
        return newPartyRoom;
    }

    public static void setNewPartyRoom(boolean newPartyRoom) {
        LiveRoomInOneStaticCache.newPartyRoom = newPartyRoom;
    }

    private static boolean newStyle2023;

    public static boolean isNewStyle2023() {
        return newStyle2023;
    }

    public static void setNewStyle2023(boolean newStyle2023) {
        LiveRoomInOneStaticCache.newStyle2023 = newStyle2023;
    }

    private static boolean newTaskCenterEntranceShowing;

    public static boolean isNewTaskCenterEntranceShowing() {
        return newTaskCenterEntranceShowing;
    }

    public static void setNewTaskCenterEntranceShowing(boolean newTaskCenterEntranceShowing) {
        LiveRoomInOneStaticCache.newTaskCenterEntranceShowing = newTaskCenterEntranceShowing;
    }

    private static boolean nightModeDisabled;

    public static boolean isNightModeDisabled() {
        return nightModeDisabled;
    }

    public static void setNightModeDisabled(boolean nightModeDisabled) {
        LiveRoomInOneStaticCache.nightModeDisabled = nightModeDisabled;
    }

    private static boolean nightModeForced;

    public static boolean isNightModeForced() {
        return nightModeForced;
    }

    public static void setNightModeForced(boolean nightModeForced) {
        LiveRoomInOneStaticCache.nightModeForced = nightModeForced;
    }

    private static boolean nightTheme;

    public static boolean isNightTheme() {
        return nightTheme;
    }

    public static void setNightTheme(boolean nightTheme) {
        LiveRoomInOneStaticCache.nightTheme = nightTheme;
    }

    private static boolean normalLiveRoom;

    public static boolean isNormalLiveRoom() {
        return normalLiveRoom;
    }

    public static void setNormalLiveRoom(boolean normalLiveRoom) {
        LiveRoomInOneStaticCache.normalLiveRoom = normalLiveRoom;
    }

    private static boolean normalRoomInfoUnavailable;

    public static boolean isNormalRoomInfoUnavailable() {
        return normalRoomInfoUnavailable;
    }

    public static void setNormalRoomInfoUnavailable(boolean normalRoomInfoUnavailable) {
        LiveRoomInOneStaticCache.normalRoomInfoUnavailable = normalRoomInfoUnavailable;
    }

    private static boolean notInLiveRoom;

    public static boolean isNotInLiveRoom() {
        return notInLiveRoom;
    }

    public static void setNotInLiveRoom(boolean notInLiveRoom) {
        LiveRoomInOneStaticCache.notInLiveRoom = notInLiveRoom;
    }

    private static boolean notInRoom;

    public static boolean isNotInRoom() {
        return notInRoom;
    }

    public static void setNotInRoom(boolean notInRoom) {
        LiveRoomInOneStaticCache.notInRoom = notInRoom;
    }

    private static boolean notchAdapted;

    public static boolean isNotchAdapted() {
        return notchAdapted;
    }

    public static void setNotchAdapted(boolean notchAdapted) {
        LiveRoomInOneStaticCache.notchAdapted = notchAdapted;
    }

    private static boolean noticeShown;

    public static boolean isNoticeShown() {
        return noticeShown;
    }

    public static void setNoticeShown(boolean noticeShown) {
        LiveRoomInOneStaticCache.noticeShown = noticeShown;
    }

    private static boolean noticeSuppressed;

    public static boolean isNoticeSuppressed() {
        return noticeSuppressed;
    }

    public static void setNoticeSuppressed(boolean noticeSuppressed) {
        LiveRoomInOneStaticCache.noticeSuppressed = noticeSuppressed;
    }

    private static boolean notifyAfterSendEnabled;

    public static boolean isNotifyAfterSendEnabled() {
        return notifyAfterSendEnabled;
    }

    public static void setNotifyAfterSendEnabled(boolean notifyAfterSendEnabled) {
        LiveRoomInOneStaticCache.notifyAfterSendEnabled = notifyAfterSendEnabled;
    }

    private static boolean officialChannelActive;

    public static boolean isOfficialChannelActive() {
        return officialChannelActive;
    }

    public static void setOfficialChannelActive(boolean officialChannelActive) {
        LiveRoomInOneStaticCache.officialChannelActive = officialChannelActive;
    }

    private static boolean officialChannelEnabled;

    public static boolean isOfficialChannelEnabled() {
        return officialChannelEnabled;
    }

    public static void setOfficialChannelEnabled(boolean officialChannelEnabled) {
        LiveRoomInOneStaticCache.officialChannelEnabled = officialChannelEnabled;
    }

    private static boolean officialChannelLiving;

    public static boolean isOfficialChannelLiving() {
        return officialChannelLiving;
    }

    public static void setOfficialChannelLiving(boolean officialChannelLiving) {
        LiveRoomInOneStaticCache.officialChannelLiving = officialChannelLiving;
    }

    private static boolean officialChannelRestricted;

    public static boolean isOfficialChannelRestricted() {
        return officialChannelRestricted;
    }

    public static void setOfficialChannelRestricted(boolean officialChannelRestricted) {
        LiveRoomInOneStaticCache.officialChannelRestricted = officialChannelRestricted;
    }

    private static boolean offline;

    public static boolean isOffline() {
        return offline;
    }

    public static void setOffline(boolean offline) {
        LiveRoomInOneStaticCache.offline = offline;
    }

    private static boolean offlineSocketActive;

    public static boolean isOfflineSocketActive() {
        return offlineSocketActive;
    }

    public static void setOfflineSocketActive(boolean offlineSocketActive) {
        LiveRoomInOneStaticCache.offlineSocketActive = offlineSocketActive;
    }

    private static boolean offlineState;

    public static boolean isOfflineState() {
        return offlineState;
    }

    public static void setOfflineState(boolean offlineState) {
        LiveRoomInOneStaticCache.offlineState = offlineState;
    }

    private static boolean oneOnOneMode;

    public static boolean isOneOnOneMode() {
        return oneOnOneMode;
    }

    public static void setOneOnOneMode(boolean oneOnOneMode) {
        LiveRoomInOneStaticCache.oneOnOneMode = oneOnOneMode;
    }

    private static boolean opponentInfoRequired;

    public static boolean isOpponentInfoRequired() {
        return opponentInfoRequired;
    }

    public static void setOpponentInfoRequired(boolean opponentInfoRequired) {
        LiveRoomInOneStaticCache.opponentInfoRequired = opponentInfoRequired;
    }

    private static boolean opponentPanelBlocked;

    public static boolean isOpponentPanelBlocked() {
        return opponentPanelBlocked;
    }

    public static void setOpponentPanelBlocked(boolean opponentPanelBlocked) {
        LiveRoomInOneStaticCache.opponentPanelBlocked = opponentPanelBlocked;
    }

    private static boolean opponentPanelDisabled;

    public static boolean isOpponentPanelDisabled() {
        return opponentPanelDisabled;
    }

    public static void setOpponentPanelDisabled(boolean opponentPanelDisabled) {
        LiveRoomInOneStaticCache.opponentPanelDisabled = opponentPanelDisabled;
    }

    private static boolean outOfLiveRoom;

    public static boolean isOutOfLiveRoom() {
        return outOfLiveRoom;
    }

    public static void setOutOfLiveRoom(boolean outOfLiveRoom) {
        LiveRoomInOneStaticCache.outOfLiveRoom = outOfLiveRoom;
    }

    private static boolean overlayMode;

    public static boolean isOverlayMode() {
        return overlayMode;
    }

    public static void setOverlayMode(boolean overlayMode) {
        LiveRoomInOneStaticCache.overlayMode = overlayMode;
    }

    private static boolean panelEnabledRoom;

    public static boolean isPanelEnabledRoom() {
        return panelEnabledRoom;
    }

    public static void setPanelEnabledRoom(boolean panelEnabledRoom) {
        LiveRoomInOneStaticCache.panelEnabledRoom = panelEnabledRoom;
    }

    private static boolean panelForcedVisible;

    public static boolean isPanelForcedVisible() {
        return panelForcedVisible;
    }

    public static void setPanelForcedVisible(boolean panelForcedVisible) {
        LiveRoomInOneStaticCache.panelForcedVisible = panelForcedVisible;
    }

    private static boolean panelHidden;

    public static boolean isPanelHidden() {
        return panelHidden;
    }

    public static void setPanelHidden(boolean panelHidden) {
        LiveRoomInOneStaticCache.panelHidden = panelHidden;
    }

    private static boolean panelModeRoom;

    public static boolean isPanelModeRoom() {
        return panelModeRoom;
    }

    public static void setPanelModeRoom(boolean panelModeRoom) {
        LiveRoomInOneStaticCache.panelModeRoom = panelModeRoom;
    }

    private static boolean panelPinned;

    public static boolean isPanelPinned() {
        return panelPinned;
    }

    public static void setPanelPinned(boolean panelPinned) {
        LiveRoomInOneStaticCache.panelPinned = panelPinned;
    }

    private static boolean panelShowing;

    public static boolean isPanelShowing() {
        return panelShowing;
    }

    public static void setPanelShowing(boolean panelShowing) {
        LiveRoomInOneStaticCache.panelShowing = panelShowing;
    }

    private static boolean partyGuest;

    public static boolean isPartyGuest() {
        return partyGuest;
    }

    public static void setPartyGuest(boolean partyGuest) {
        LiveRoomInOneStaticCache.partyGuest = partyGuest;
    }

    private static boolean partyListRankEntranceOn;

    public static boolean isPartyListRankEntranceOn() {
        return partyListRankEntranceOn;
    }

    public static void setPartyListRankEntranceOn(boolean partyListRankEntranceOn) {
        LiveRoomInOneStaticCache.partyListRankEntranceOn = partyListRankEntranceOn;
    }

    private static boolean partyRoomMiniMode;

    public static boolean isPartyRoomMiniMode() {
        return partyRoomMiniMode;
    }

    public static void setPartyRoomMiniMode(boolean partyRoomMiniMode) {
        LiveRoomInOneStaticCache.partyRoomMiniMode = partyRoomMiniMode;
    }

    private static boolean partyRoomOpen;

    public static boolean isPartyRoomOpen() {
        return partyRoomOpen;
    }

    public static void setPartyRoomOpen(boolean partyRoomOpen) {
        LiveRoomInOneStaticCache.partyRoomOpen = partyRoomOpen;
    }

    private static boolean partyRoomSpecialMode;

    public static boolean isPartyRoomSpecialMode() {
        return partyRoomSpecialMode;
    }

    public static void setPartyRoomSpecialMode(boolean partyRoomSpecialMode) {
        LiveRoomInOneStaticCache.partyRoomSpecialMode = partyRoomSpecialMode;
    }

    private static boolean pcMobileSFlag3;

    public static boolean isPcMobileSFlag3() {
        return pcMobileSFlag3;
    }

    public static void setPcMobileSFlag3(boolean pcMobileSFlag3) {
        LiveRoomInOneStaticCache.pcMobileSFlag3 = pcMobileSFlag3;
    }

    private static boolean pendantBlocked;

    public static boolean isPendantBlocked() {
        return pendantBlocked;
    }

    public static void setPendantBlocked(boolean pendantBlocked) {
        LiveRoomInOneStaticCache.pendantBlocked = pendantBlocked;
    }

    private static boolean pendantDisabled;

    public static boolean isPendantDisabled() {
        return pendantDisabled;
    }

    public static void setPendantDisabled(boolean pendantDisabled) {
        LiveRoomInOneStaticCache.pendantDisabled = pendantDisabled;
    }

    private static boolean pendantHiddenByMode;

    public static boolean isPendantHiddenByMode() {
        return pendantHiddenByMode;
    }

    public static void setPendantHiddenByMode(boolean pendantHiddenByMode) {
        LiveRoomInOneStaticCache.pendantHiddenByMode = pendantHiddenByMode;
    }

    private static boolean pendantHiddenByRoom;

    public static boolean isPendantHiddenByRoom() {
        return pendantHiddenByRoom;
    }

    public static void setPendantHiddenByRoom(boolean pendantHiddenByRoom) {
        LiveRoomInOneStaticCache.pendantHiddenByRoom = pendantHiddenByRoom;
    }

    private static boolean pendantHiddenByScene;

    public static boolean isPendantHiddenByScene() {
        return pendantHiddenByScene;
    }

    public static void setPendantHiddenByScene(boolean pendantHiddenByScene) {
        LiveRoomInOneStaticCache.pendantHiddenByScene = pendantHiddenByScene;
    }

    private static boolean pendantRestrictedMode;

    public static boolean isPendantRestrictedMode() {
        return pendantRestrictedMode;
    }

    public static void setPendantRestrictedMode(boolean pendantRestrictedMode) {
        LiveRoomInOneStaticCache.pendantRestrictedMode = pendantRestrictedMode;
    }

    private static boolean pendantRestrictedRoom;

    public static boolean isPendantRestrictedRoom() {
        return pendantRestrictedRoom;
    }

    public static void setPendantRestrictedRoom(boolean pendantRestrictedRoom) {
        LiveRoomInOneStaticCache.pendantRestrictedRoom = pendantRestrictedRoom;
    }

    private static boolean pendingMultiMicReady;

    public static boolean isPendingMultiMicReady() {
        return pendingMultiMicReady;
    }

    public static void setPendingMultiMicReady(boolean pendingMultiMicReady) {
        LiveRoomInOneStaticCache.pendingMultiMicReady = pendingMultiMicReady;
    }

    private static boolean pkAlternateBg;

    public static boolean isPkAlternateBg() {
        return pkAlternateBg;
    }

    public static void setPkAlternateBg(boolean pkAlternateBg) {
        LiveRoomInOneStaticCache.pkAlternateBg = pkAlternateBg;
    }

    private static boolean pkBackupLayout;

    public static boolean isPkBackupLayout() {
        return pkBackupLayout;
    }

    public static void setPkBackupLayout(boolean pkBackupLayout) {
        LiveRoomInOneStaticCache.pkBackupLayout = pkBackupLayout;
    }

    private static boolean pkBarForceHidden;

    public static boolean isPkBarForceHidden() {
        return pkBarForceHidden;
    }

    public static void setPkBarForceHidden(boolean pkBarForceHidden) {
        LiveRoomInOneStaticCache.pkBarForceHidden = pkBarForceHidden;
    }

    private static boolean pkBlocked;

    public static boolean isPkBlocked() {
        return pkBlocked;
    }

    public static void setPkBlocked(boolean pkBlocked) {
        LiveRoomInOneStaticCache.pkBlocked = pkBlocked;
    }

    private static boolean pkBoardShown;

    public static boolean isPkBoardShown() {
        return pkBoardShown;
    }

    public static void setPkBoardShown(boolean pkBoardShown) {
        LiveRoomInOneStaticCache.pkBoardShown = pkBoardShown;
    }

    private static boolean pkCoverShowing;

    public static boolean isPkCoverShowing() {
        return pkCoverShowing;
    }

    public static void setPkCoverShowing(boolean pkCoverShowing) {
        LiveRoomInOneStaticCache.pkCoverShowing = pkCoverShowing;
    }

    private static boolean pkForbidden;

    public static boolean isPkForbidden() {
        return pkForbidden;
    }

    public static void setPkForbidden(boolean pkForbidden) {
        LiveRoomInOneStaticCache.pkForbidden = pkForbidden;
    }

    private static boolean pkGiftActive;

    public static boolean isPkGiftActive() {
        return pkGiftActive;
    }

    public static void setPkGiftActive(boolean pkGiftActive) {
        LiveRoomInOneStaticCache.pkGiftActive = pkGiftActive;
    }

    private static boolean pkGiftShown;

    public static boolean isPkGiftShown() {
        return pkGiftShown;
    }

    public static void setPkGiftShown(boolean pkGiftShown) {
        LiveRoomInOneStaticCache.pkGiftShown = pkGiftShown;
    }

    private static boolean pkGuideEnabled;

    public static boolean isPkGuideEnabled() {
        return pkGuideEnabled;
    }

    public static void setPkGuideEnabled(boolean pkGuideEnabled) {
        LiveRoomInOneStaticCache.pkGuideEnabled = pkGuideEnabled;
    }

    private static boolean pkInfoDisabled;

    public static boolean isPkInfoDisabled() {
        return pkInfoDisabled;
    }

    public static void setPkInfoDisabled(boolean pkInfoDisabled) {
        LiveRoomInOneStaticCache.pkInfoDisabled = pkInfoDisabled;
    }

    private static boolean pkMaster;

    public static boolean isPkMaster() {
        return pkMaster;
    }

    public static void setPkMaster(boolean pkMaster) {
        LiveRoomInOneStaticCache.pkMaster = pkMaster;
    }

    private static boolean pkMessageBlocked;

    public static boolean isPkMessageBlocked() {
        return pkMessageBlocked;
    }

    public static void setPkMessageBlocked(boolean pkMessageBlocked) {
        LiveRoomInOneStaticCache.pkMessageBlocked = pkMessageBlocked;
    }

    private static boolean pkModeActive;

    public static boolean isPkModeActive() {
        return pkModeActive;
    }

    public static void setPkModeActive(boolean pkModeActive) {
        LiveRoomInOneStaticCache.pkModeActive = pkModeActive;
    }

    private static boolean pkOffsetDisabled;

    public static boolean isPkOffsetDisabled() {
        return pkOffsetDisabled;
    }

    public static void setPkOffsetDisabled(boolean pkOffsetDisabled) {
        LiveRoomInOneStaticCache.pkOffsetDisabled = pkOffsetDisabled;
    }

    private static boolean pkOpen;

    public static boolean isPkOpen() {
        return pkOpen;
    }

    public static void setPkOpen(boolean pkOpen) {
        LiveRoomInOneStaticCache.pkOpen = pkOpen;
    }

    private static boolean pkPanelShowing;

    public static boolean isPkPanelShowing() {
        return pkPanelShowing;
    }

    public static void setPkPanelShowing(boolean pkPanelShowing) {
        LiveRoomInOneStaticCache.pkPanelShowing = pkPanelShowing;
    }

    private static boolean pkPanelShown;

    public static boolean isPkPanelShown() {
        return pkPanelShown;
    }

    public static void setPkPanelShown(boolean pkPanelShown) {
        LiveRoomInOneStaticCache.pkPanelShown = pkPanelShown;
    }

    private static boolean pkRoomActive;

    public static boolean isPkRoomActive() {
        return pkRoomActive;
    }

    public static void setPkRoomActive(boolean pkRoomActive) {
        LiveRoomInOneStaticCache.pkRoomActive = pkRoomActive;
    }

    private static boolean pkSecondaryBg;

    public static boolean isPkSecondaryBg() {
        return pkSecondaryBg;
    }

    public static void setPkSecondaryBg(boolean pkSecondaryBg) {
        LiveRoomInOneStaticCache.pkSecondaryBg = pkSecondaryBg;
    }

    private static boolean pkStartNoticeEnabled;

    public static boolean isPkStartNoticeEnabled() {
        return pkStartNoticeEnabled;
    }

    public static void setPkStartNoticeEnabled(boolean pkStartNoticeEnabled) {
        LiveRoomInOneStaticCache.pkStartNoticeEnabled = pkStartNoticeEnabled;
    }

    private static boolean pkStateActive;

    public static boolean isPkStateActive() {
        return pkStateActive;
    }

    public static void setPkStateActive(boolean pkStateActive) {
        LiveRoomInOneStaticCache.pkStateActive = pkStateActive;
    }

    private static boolean pkStopping;

    public static boolean isPkStopping() {
        return pkStopping;
    }

    public static void setPkStopping(boolean pkStopping) {
        LiveRoomInOneStaticCache.pkStopping = pkStopping;
    }

    private static boolean pkStreamLimited;

    public static boolean isPkStreamLimited() {
        return pkStreamLimited;
    }

    public static void setPkStreamLimited(boolean pkStreamLimited) {
        LiveRoomInOneStaticCache.pkStreamLimited = pkStreamLimited;
    }

    private static boolean pkStreamMerged;

    public static boolean isPkStreamMerged() {
        return pkStreamMerged;
    }

    public static void setPkStreamMerged(boolean pkStreamMerged) {
        LiveRoomInOneStaticCache.pkStreamMerged = pkStreamMerged;
    }

    private static boolean pking;

    public static boolean isPking() {
        return pking;
    }

    public static void setPking(boolean pking) {
        LiveRoomInOneStaticCache.pking = pking;
    }

    private static boolean placeholderRoom;

    public static boolean isPlaceholderRoom() {
        return placeholderRoom;
    }

    public static void setPlaceholderRoom(boolean placeholderRoom) {
        LiveRoomInOneStaticCache.placeholderRoom = placeholderRoom;
    }

    private static boolean platformAdmin;

    public static boolean isPlatformAdmin() {
        return platformAdmin;
    }

    public static void setPlatformAdmin(boolean platformAdmin) {
        LiveRoomInOneStaticCache.platformAdmin = platformAdmin;
    }

    private static boolean playPanelMode;

    public static boolean isPlayPanelMode() {
        return playPanelMode;
    }

    public static void setPlayPanelMode(boolean playPanelMode) {
        LiveRoomInOneStaticCache.playPanelMode = playPanelMode;
    }

    private static boolean playSongBlocked;

    public static boolean isPlaySongBlocked() {
        return playSongBlocked;
    }

    public static void setPlaySongBlocked(boolean playSongBlocked) {
        LiveRoomInOneStaticCache.playSongBlocked = playSongBlocked;
    }

    private static boolean playViewClickable;

    public static boolean isPlayViewClickable() {
        return playViewClickable;
    }

    public static void setPlayViewClickable(boolean playViewClickable) {
        LiveRoomInOneStaticCache.playViewClickable = playViewClickable;
    }

    private static boolean playbackActive;

    public static boolean isPlaybackActive() {
        return playbackActive;
    }

    public static void setPlaybackActive(boolean playbackActive) {
        LiveRoomInOneStaticCache.playbackActive = playbackActive;
    }

    private static boolean playerEventEnabled;

    public static boolean isPlayerEventEnabled() {
        return playerEventEnabled;
    }

    public static void setPlayerEventEnabled(boolean playerEventEnabled) {
        LiveRoomInOneStaticCache.playerEventEnabled = playerEventEnabled;
    }

    private static boolean playerMinimized;

    public static boolean isPlayerMinimized() {
        return playerMinimized;
    }

    public static void setPlayerMinimized(boolean playerMinimized) {
        LiveRoomInOneStaticCache.playerMinimized = playerMinimized;
    }

    private static boolean playerWaiting;

    public static boolean isPlayerWaiting() {
        return playerWaiting;
    }

    public static void setPlayerWaiting(boolean playerWaiting) {
        LiveRoomInOneStaticCache.playerWaiting = playerWaiting;
    }

    private static boolean playingOfflineMv;

    public static boolean isPlayingOfflineMv() {
        return playingOfflineMv;
    }

    public static void setPlayingOfflineMv(boolean playingOfflineMv) {
        LiveRoomInOneStaticCache.playingOfflineMv = playingOfflineMv;
    }

    private static boolean playingVideo;

    public static boolean isPlayingVideo() {
        return playingVideo;
    }

    public static void setPlayingVideo(boolean playingVideo) {
        LiveRoomInOneStaticCache.playingVideo = playingVideo;
    }

    private static boolean popupBlocked;

    public static boolean isPopupBlocked() {
        return popupBlocked;
    }

    public static void setPopupBlocked(boolean popupBlocked) {
        LiveRoomInOneStaticCache.popupBlocked = popupBlocked;
    }

    private static boolean popupDisabled;

    public static boolean isPopupDisabled() {
        return popupDisabled;
    }

    public static void setPopupDisabled(boolean popupDisabled) {
        LiveRoomInOneStaticCache.popupDisabled = popupDisabled;
    }

    private static boolean popupShowing;

    public static boolean isPopupShowing() {
        return popupShowing;
    }

    public static void setPopupShowing(boolean popupShowing) {
        LiveRoomInOneStaticCache.popupShowing = popupShowing;
    }

    private static boolean portraitFill;

    public static boolean isPortraitFill() {
        return portraitFill;
    }

    public static void setPortraitFill(boolean portraitFill) {
        LiveRoomInOneStaticCache.portraitFill = portraitFill;
    }

    private static boolean prMode;

    public static boolean isPrMode() {
        return prMode;
    }

    public static void setPrMode(boolean prMode) {
        LiveRoomInOneStaticCache.prMode = prMode;
    }

    private static boolean previewMode;

    public static boolean isPreviewMode() {
        return previewMode;
    }

    public static void setPreviewMode(boolean previewMode) {
        LiveRoomInOneStaticCache.previewMode = previewMode;
    }

    private static boolean priceReportEnabled;

    public static boolean isPriceReportEnabled() {
        return priceReportEnabled;
    }

    public static void setPriceReportEnabled(boolean priceReportEnabled) {
        LiveRoomInOneStaticCache.priceReportEnabled = priceReportEnabled;
    }

    private static boolean private1v1Room;

    public static boolean isPrivate1v1Room() {
        return private1v1Room;
    }

    public static void setPrivate1v1Room(boolean private1v1Room) {
        LiveRoomInOneStaticCache.private1v1Room = private1v1Room;
    }

    private static boolean privateChatBanned;

    public static boolean isPrivateChatBanned() {
        return privateChatBanned;
    }

    public static void setPrivateChatBanned(boolean privateChatBanned) {
        LiveRoomInOneStaticCache.privateChatBanned = privateChatBanned;
    }

    private static boolean privateChatRoom;

    public static boolean isPrivateChatRoom() {
        return privateChatRoom;
    }

    public static void setPrivateChatRoom(boolean privateChatRoom) {
        LiveRoomInOneStaticCache.privateChatRoom = privateChatRoom;
    }

    private static boolean privateRoom;

    public static boolean isPrivateRoom() {
        return privateRoom;
    }

    public static void setPrivateRoom(boolean privateRoom) {
        LiveRoomInOneStaticCache.privateRoom = privateRoom;
    }

    private static boolean probabilityGiftLevelReached;

    public static boolean isProbabilityGiftLevelReached() {
        return probabilityGiftLevelReached;
    }

    public static void setProbabilityGiftLevelReached(boolean probabilityGiftLevelReached) {
        LiveRoomInOneStaticCache.probabilityGiftLevelReached = probabilityGiftLevelReached;
    }

    private static boolean publicChatVisible;

    public static boolean isPublicChatVisible() {
        return publicChatVisible;
    }

    public static void setPublicChatVisible(boolean publicChatVisible) {
        LiveRoomInOneStaticCache.publicChatVisible = publicChatVisible;
    }

    private static boolean pushAlgorithmEnabled;

    public static boolean isPushAlgorithmEnabled() {
        return pushAlgorithmEnabled;
    }

    public static void setPushAlgorithmEnabled(boolean pushAlgorithmEnabled) {
        LiveRoomInOneStaticCache.pushAlgorithmEnabled = pushAlgorithmEnabled;
    }

    private static boolean pushAlgorithmMode;

    public static boolean isPushAlgorithmMode() {
        return pushAlgorithmMode;
    }

    public static void setPushAlgorithmMode(boolean pushAlgorithmMode) {
        LiveRoomInOneStaticCache.pushAlgorithmMode = pushAlgorithmMode;
    }

    private static boolean radioRoomStart;

    public static boolean isRadioRoomStart() {
        return radioRoomStart;
    }

    public static void setRadioRoomStart(boolean radioRoomStart) {
        LiveRoomInOneStaticCache.radioRoomStart = radioRoomStart;
    }

    private static boolean rankAreaOn;

    public static boolean isRankAreaOn() {
        return rankAreaOn;
    }

    public static void setRankAreaOn(boolean rankAreaOn) {
        LiveRoomInOneStaticCache.rankAreaOn = rankAreaOn;
    }

    private static boolean rankBlocked;

    public static boolean isRankBlocked() {
        return rankBlocked;
    }

    public static void setRankBlocked(boolean rankBlocked) {
        LiveRoomInOneStaticCache.rankBlocked = rankBlocked;
    }

    private static boolean rankEntryEnabled;

    public static boolean isRankEntryEnabled() {
        return rankEntryEnabled;
    }

    public static void setRankEntryEnabled(boolean rankEntryEnabled) {
        LiveRoomInOneStaticCache.rankEntryEnabled = rankEntryEnabled;
    }

    private static boolean rankHidden;

    public static boolean isRankHidden() {
        return rankHidden;
    }

    public static void setRankHidden(boolean rankHidden) {
        LiveRoomInOneStaticCache.rankHidden = rankHidden;
    }

    private static boolean rankNoticeHidden;

    public static boolean isRankNoticeHidden() {
        return rankNoticeHidden;
    }

    public static void setRankNoticeHidden(boolean rankNoticeHidden) {
        LiveRoomInOneStaticCache.rankNoticeHidden = rankNoticeHidden;
    }

    private static boolean rateDialogDisabled;

    public static boolean isRateDialogDisabled() {
        return rateDialogDisabled;
    }

    public static void setRateDialogDisabled(boolean rateDialogDisabled) {
        LiveRoomInOneStaticCache.rateDialogDisabled = rateDialogDisabled;
    }

    private static boolean realKillDragonOpen;

    public static boolean isRealKillDragonOpen() {
        return realKillDragonOpen;
    }

    public static void setRealKillDragonOpen(boolean realKillDragonOpen) {
        LiveRoomInOneStaticCache.realKillDragonOpen = realKillDragonOpen;
    }

    private static boolean realPitchEnabled;

    public static boolean isRealPitchEnabled() {
        return realPitchEnabled;
    }

    public static void setRealPitchEnabled(boolean realPitchEnabled) {
        LiveRoomInOneStaticCache.realPitchEnabled = realPitchEnabled;
    }

    private static boolean rechargeAuthGetGiftOn;

    public static boolean isRechargeAuthGetGiftOn() {
        return rechargeAuthGetGiftOn;
    }

    public static void setRechargeAuthGetGiftOn(boolean rechargeAuthGetGiftOn) {
        LiveRoomInOneStaticCache.rechargeAuthGetGiftOn = rechargeAuthGetGiftOn;
    }

    private static boolean rechargeAuthPending;

    public static boolean isRechargeAuthPending() {
        return rechargeAuthPending;
    }

    public static void setRechargeAuthPending(boolean rechargeAuthPending) {
        LiveRoomInOneStaticCache.rechargeAuthPending = rechargeAuthPending;
    }

    private static boolean rechargeCloseMode;

    public static boolean isRechargeCloseMode() {
        return rechargeCloseMode;
    }

    public static void setRechargeCloseMode(boolean rechargeCloseMode) {
        LiveRoomInOneStaticCache.rechargeCloseMode = rechargeCloseMode;
    }

    private static boolean redPacketCoinEntranceActive;

    public static boolean isRedPacketCoinEntranceActive() {
        return redPacketCoinEntranceActive;
    }

    public static void setRedPacketCoinEntranceActive(boolean redPacketCoinEntranceActive) {
        LiveRoomInOneStaticCache.redPacketCoinEntranceActive = redPacketCoinEntranceActive;
    }

    private static boolean redPacketCoinEntranceShown;

    public static boolean isRedPacketCoinEntranceShown() {
        return redPacketCoinEntranceShown;
    }

    public static void setRedPacketCoinEntranceShown(boolean redPacketCoinEntranceShown) {
        LiveRoomInOneStaticCache.redPacketCoinEntranceShown = redPacketCoinEntranceShown;
    }

    private static boolean redPacketEntranceShown;

    public static boolean isRedPacketEntranceShown() {
        return redPacketEntranceShown;
    }

    public static void setRedPacketEntranceShown(boolean redPacketEntranceShown) {
        LiveRoomInOneStaticCache.redPacketEntranceShown = redPacketEntranceShown;
    }

    private static boolean redPacketRoom;

    public static boolean isRedPacketRoom() {
        return redPacketRoom;
    }

    public static void setRedPacketRoom(boolean redPacketRoom) {
        LiveRoomInOneStaticCache.redPacketRoom = redPacketRoom;
    }

    private static boolean redPacketShown;

    public static boolean isRedPacketShown() {
        return redPacketShown;
    }

    public static void setRedPacketShown(boolean redPacketShown) {
        LiveRoomInOneStaticCache.redPacketShown = redPacketShown;
    }

    private static boolean redSide;

    public static boolean isRedSide() {
        return redSide;
    }

    public static void setRedSide(boolean redSide) {
        LiveRoomInOneStaticCache.redSide = redSide;
    }

    private static boolean reportAllLag;

    public static boolean isReportAllLag() {
        return reportAllLag;
    }

    public static void setReportAllLag(boolean reportAllLag) {
        LiveRoomInOneStaticCache.reportAllLag = reportAllLag;
    }

    private static boolean reportByEvent;

    public static boolean isReportByEvent() {
        return reportByEvent;
    }

    public static void setReportByEvent(boolean reportByEvent) {
        LiveRoomInOneStaticCache.reportByEvent = reportByEvent;
    }

    private static boolean reportSocketChatReturn2Apm;

    public static boolean isReportSocketChatReturn2Apm() {
        return reportSocketChatReturn2Apm;
    }

    public static void setReportSocketChatReturn2Apm(boolean reportSocketChatReturn2Apm) {
        LiveRoomInOneStaticCache.reportSocketChatReturn2Apm = reportSocketChatReturn2Apm;
    }

    private static boolean restricted;

    public static boolean isRestricted() {
        return restricted;
    }

    public static void setRestricted(boolean restricted) {
        LiveRoomInOneStaticCache.restricted = restricted;
    }

    private static boolean restrictedMicMode;

    public static boolean isRestrictedMicMode() {
        return restrictedMicMode;
    }

    public static void setRestrictedMicMode(boolean restrictedMicMode) {
        LiveRoomInOneStaticCache.restrictedMicMode = restrictedMicMode;
    }

    private static boolean restrictedMode;

    public static boolean isRestrictedMode() {
        return restrictedMode;
    }

    public static void setRestrictedMode(boolean restrictedMode) {
        LiveRoomInOneStaticCache.restrictedMode = restrictedMode;
    }

    private static boolean restrictedRoom;

    public static boolean isRestrictedRoom() {
        return restrictedRoom;
    }

    public static void setRestrictedRoom(boolean restrictedRoom) {
        LiveRoomInOneStaticCache.restrictedRoom = restrictedRoom;
    }

    private static boolean restrictedUser;

    public static boolean isRestrictedUser() {
        return restrictedUser;
    }

    public static void setRestrictedUser(boolean restrictedUser) {
        LiveRoomInOneStaticCache.restrictedUser = restrictedUser;
    }

    private static boolean rewardDialogBlocked;

    public static boolean isRewardDialogBlocked() {
        return rewardDialogBlocked;
    }

    public static void setRewardDialogBlocked(boolean rewardDialogBlocked) {
        LiveRoomInOneStaticCache.rewardDialogBlocked = rewardDialogBlocked;
    }

    private static boolean richLevelDisabled;

    public static boolean isRichLevelDisabled() {
        return richLevelDisabled;
    }

    public static void setRichLevelDisabled(boolean richLevelDisabled) {
        LiveRoomInOneStaticCache.richLevelDisabled = richLevelDisabled;
    }

    private static boolean richLevelHidden;

    public static boolean isRichLevelHidden() {
        return richLevelHidden;
    }

    public static void setRichLevelHidden(boolean richLevelHidden) {
        LiveRoomInOneStaticCache.richLevelHidden = richLevelHidden;
    }

    private static boolean richRankGiftShown;

    public static boolean isRichRankGiftShown() {
        return richRankGiftShown;
    }

    public static void setRichRankGiftShown(boolean richRankGiftShown) {
        LiveRoomInOneStaticCache.richRankGiftShown = richRankGiftShown;
    }

    private static boolean rocketSupported;

    public static boolean isRocketSupported() {
        return rocketSupported;
    }

    public static void setRocketSupported(boolean rocketSupported) {
        LiveRoomInOneStaticCache.rocketSupported = rocketSupported;
    }

    private static boolean roomBlocked;

    public static boolean isRoomBlocked() {
        return roomBlocked;
    }

    public static void setRoomBlocked(boolean roomBlocked) {
        LiveRoomInOneStaticCache.roomBlocked = roomBlocked;
    }

    private static boolean roomClosed;

    public static boolean isRoomClosed() {
        return roomClosed;
    }

    public static void setRoomClosed(boolean roomClosed) {
        LiveRoomInOneStaticCache.roomClosed = roomClosed;
    }

    private static boolean roomClosing;

    public static boolean isRoomClosing() {
        return roomClosing;
    }

    public static void setRoomClosing(boolean roomClosing) {
        LiveRoomInOneStaticCache.roomClosing = roomClosing;
    }

    private static boolean roomDanceActive;

    public static boolean isRoomDanceActive() {
        return roomDanceActive;
    }

    public static void setRoomDanceActive(boolean roomDanceActive) {
        LiveRoomInOneStaticCache.roomDanceActive = roomDanceActive;
    }

    private static boolean roomFeatureOn;

    public static boolean isRoomFeatureOn() {
        return roomFeatureOn;
    }

    public static void setRoomFeatureOn(boolean roomFeatureOn) {
        LiveRoomInOneStaticCache.roomFeatureOn = roomFeatureOn;
    }

    private static boolean roomForbidden;

    public static boolean isRoomForbidden() {
        return roomForbidden;
    }

    public static void setRoomForbidden(boolean roomForbidden) {
        LiveRoomInOneStaticCache.roomForbidden = roomForbidden;
    }

    private static boolean roomHidden;

    public static boolean isRoomHidden() {
        return roomHidden;
    }

    public static void setRoomHidden(boolean roomHidden) {
        LiveRoomInOneStaticCache.roomHidden = roomHidden;
    }

    private static boolean roomInfoHidden;

    public static boolean isRoomInfoHidden() {
        return roomInfoHidden;
    }

    public static void setRoomInfoHidden(boolean roomInfoHidden) {
        LiveRoomInOneStaticCache.roomInfoHidden = roomInfoHidden;
    }

    private static boolean roomInfoLayout;

    public static boolean isRoomInfoLayout() {
        return roomInfoLayout;
    }

    public static void setRoomInfoLayout(boolean roomInfoLayout) {
        LiveRoomInOneStaticCache.roomInfoLayout = roomInfoLayout;
    }

    private static boolean roomInfoLoaded;

    public static boolean isRoomInfoLoaded() {
        return roomInfoLoaded;
    }

    public static void setRoomInfoLoaded(boolean roomInfoLoaded) {
        LiveRoomInOneStaticCache.roomInfoLoaded = roomInfoLoaded;
    }

    private static boolean roomInfoMissing;

    public static boolean isRoomInfoMissing() {
        return roomInfoMissing;
    }

    public static void setRoomInfoMissing(boolean roomInfoMissing) {
        LiveRoomInOneStaticCache.roomInfoMissing = roomInfoMissing;
    }

    private static boolean roomLayoutEnabled;

    public static boolean isRoomLayoutEnabled() {
        return roomLayoutEnabled;
    }

    public static void setRoomLayoutEnabled(boolean roomLayoutEnabled) {
        LiveRoomInOneStaticCache.roomLayoutEnabled = roomLayoutEnabled;
    }

    private static boolean roomLeaving;

    public static boolean isRoomLeaving() {
        return roomLeaving;
    }

    public static void setRoomLeaving(boolean roomLeaving) {
        LiveRoomInOneStaticCache.roomLeaving = roomLeaving;
    }

    private static boolean roomModeRestricted;

    public static boolean isRoomModeRestricted() {
        return roomModeRestricted;
    }

    public static void setRoomModeRestricted(boolean roomModeRestricted) {
        LiveRoomInOneStaticCache.roomModeRestricted = roomModeRestricted;
    }

    private static boolean roomPanelEnabled;

    public static boolean isRoomPanelEnabled() {
        return roomPanelEnabled;
    }

    public static void setRoomPanelEnabled(boolean roomPanelEnabled) {
        LiveRoomInOneStaticCache.roomPanelEnabled = roomPanelEnabled;
    }

    private static boolean roomPaused;

    public static boolean isRoomPaused() {
        return roomPaused;
    }

    public static void setRoomPaused(boolean roomPaused) {
        LiveRoomInOneStaticCache.roomPaused = roomPaused;
    }

    private static boolean roomPkAnchor;

    public static boolean isRoomPkAnchor() {
        return roomPkAnchor;
    }

    public static void setRoomPkAnchor(boolean roomPkAnchor) {
        LiveRoomInOneStaticCache.roomPkAnchor = roomPkAnchor;
    }

    private static boolean roomPkMode;

    public static boolean isRoomPkMode() {
        return roomPkMode;
    }

    public static void setRoomPkMode(boolean roomPkMode) {
        LiveRoomInOneStaticCache.roomPkMode = roomPkMode;
    }

    private static boolean roomPlaying;

    public static boolean isRoomPlaying() {
        return roomPlaying;
    }

    public static void setRoomPlaying(boolean roomPlaying) {
        LiveRoomInOneStaticCache.roomPlaying = roomPlaying;
    }

    private static boolean roomReleased;

    public static boolean isRoomReleased() {
        return roomReleased;
    }

    public static void setRoomReleased(boolean roomReleased) {
        LiveRoomInOneStaticCache.roomReleased = roomReleased;
    }

    private static boolean roomRestricted;

    public static boolean isRoomRestricted() {
        return roomRestricted;
    }

    public static void setRoomRestricted(boolean roomRestricted) {
        LiveRoomInOneStaticCache.roomRestricted = roomRestricted;
    }

    private static boolean roomSingMode;

    public static boolean isRoomSingMode() {
        return roomSingMode;
    }

    public static void setRoomSingMode(boolean roomSingMode) {
        LiveRoomInOneStaticCache.roomSingMode = roomSingMode;
    }

    private static boolean roomSongLikeOn;

    public static boolean isRoomSongLikeOn() {
        return roomSongLikeOn;
    }

    public static void setRoomSongLikeOn(boolean roomSongLikeOn) {
        LiveRoomInOneStaticCache.roomSongLikeOn = roomSongLikeOn;
    }

    private static boolean roomSpecialMode;

    public static boolean isRoomSpecialMode() {
        return roomSpecialMode;
    }

    public static void setRoomSpecialMode(boolean roomSpecialMode) {
        LiveRoomInOneStaticCache.roomSpecialMode = roomSpecialMode;
    }

    private static boolean roomSplitLayout;

    public static boolean isRoomSplitLayout() {
        return roomSplitLayout;
    }

    public static void setRoomSplitLayout(boolean roomSplitLayout) {
        LiveRoomInOneStaticCache.roomSplitLayout = roomSplitLayout;
    }

    private static boolean roomStateReady;

    public static boolean isRoomStateReady() {
        return roomStateReady;
    }

    public static void setRoomStateReady(boolean roomStateReady) {
        LiveRoomInOneStaticCache.roomStateReady = roomStateReady;
    }

    private static boolean roomSwipeBlocked;

    public static boolean isRoomSwipeBlocked() {
        return roomSwipeBlocked;
    }

    public static void setRoomSwipeBlocked(boolean roomSwipeBlocked) {
        LiveRoomInOneStaticCache.roomSwipeBlocked = roomSwipeBlocked;
    }

    private static boolean roomThemeHidden;

    public static boolean isRoomThemeHidden() {
        return roomThemeHidden;
    }

    public static void setRoomThemeHidden(boolean roomThemeHidden) {
        LiveRoomInOneStaticCache.roomThemeHidden = roomThemeHidden;
    }

    private static boolean roomValid;

    public static boolean isRoomValid() {
        return roomValid;
    }

    public static void setRoomValid(boolean roomValid) {
        LiveRoomInOneStaticCache.roomValid = roomValid;
    }

    private static boolean roomWithoutIntimacy;

    public static boolean isRoomWithoutIntimacy() {
        return roomWithoutIntimacy;
    }

    public static void setRoomWithoutIntimacy(boolean roomWithoutIntimacy) {
        LiveRoomInOneStaticCache.roomWithoutIntimacy = roomWithoutIntimacy;
    }

    private static boolean roomZooming;

    public static boolean isRoomZooming() {
        return roomZooming;
    }

    public static void setRoomZooming(boolean roomZooming) {
        LiveRoomInOneStaticCache.roomZooming = roomZooming;
    }

    private static boolean rotationDisabled;

    public static boolean isRotationDisabled() {
        return rotationDisabled;
    }

    public static void setRotationDisabled(boolean rotationDisabled) {
        LiveRoomInOneStaticCache.rotationDisabled = rotationDisabled;
    }

    private static boolean rotationSupported;

    public static boolean isRotationSupported() {
        return rotationSupported;
    }

    public static void setRotationSupported(boolean rotationSupported) {
        LiveRoomInOneStaticCache.rotationSupported = rotationSupported;
    }

    private static boolean saveLastGiftCountEnabled;

    public static boolean isSaveLastGiftCountEnabled() {
        return saveLastGiftCountEnabled;
    }

    public static void setSaveLastGiftCountEnabled(boolean saveLastGiftCountEnabled) {
        LiveRoomInOneStaticCache.saveLastGiftCountEnabled = saveLastGiftCountEnabled;
    }

    private static boolean screenSafeAdapted;

    public static boolean isScreenSafeAdapted() {
        return screenSafeAdapted;
    }

    public static void setScreenSafeAdapted(boolean screenSafeAdapted) {
        LiveRoomInOneStaticCache.screenSafeAdapted = screenSafeAdapted;
    }

    private static boolean secondaryRoomType;

    public static boolean isSecondaryRoomType() {
        return secondaryRoomType;
    }

    public static void setSecondaryRoomType(boolean secondaryRoomType) {
        LiveRoomInOneStaticCache.secondaryRoomType = secondaryRoomType;
    }

    private static boolean secondaryTitleStyle;

    public static boolean isSecondaryTitleStyle() {
        return secondaryTitleStyle;
    }

    public static void setSecondaryTitleStyle(boolean secondaryTitleStyle) {
        LiveRoomInOneStaticCache.secondaryTitleStyle = secondaryTitleStyle;
    }

    private static boolean secretGiftVisible;

    public static boolean isSecretGiftVisible() {
        return secretGiftVisible;
    }

    public static void setSecretGiftVisible(boolean secretGiftVisible) {
        LiveRoomInOneStaticCache.secretGiftVisible = secretGiftVisible;
    }

    private static boolean sendGiftDisabled;

    public static boolean isSendGiftDisabled() {
        return sendGiftDisabled;
    }

    public static void setSendGiftDisabled(boolean sendGiftDisabled) {
        LiveRoomInOneStaticCache.sendGiftDisabled = sendGiftDisabled;
    }

    private static boolean serviceRoom;

    public static boolean isServiceRoom() {
        return serviceRoom;
    }

    public static void setServiceRoom(boolean serviceRoom) {
        LiveRoomInOneStaticCache.serviceRoom = serviceRoom;
    }

    private static boolean serviceRoomExcluded;

    public static boolean isServiceRoomExcluded() {
        return serviceRoomExcluded;
    }

    public static void setServiceRoomExcluded(boolean serviceRoomExcluded) {
        LiveRoomInOneStaticCache.serviceRoomExcluded = serviceRoomExcluded;
    }

    private static boolean shareBlocked;

    public static boolean isShareBlocked() {
        return shareBlocked;
    }

    public static void setShareBlocked(boolean shareBlocked) {
        LiveRoomInOneStaticCache.shareBlocked = shareBlocked;
    }

    private static boolean shareDialogEnabled;

    public static boolean isShareDialogEnabled() {
        return shareDialogEnabled;
    }

    public static void setShareDialogEnabled(boolean shareDialogEnabled) {
        LiveRoomInOneStaticCache.shareDialogEnabled = shareDialogEnabled;
    }

    private static boolean shareQrEnabled;

    public static boolean isShareQrEnabled() {
        return shareQrEnabled;
    }

    public static void setShareQrEnabled(boolean shareQrEnabled) {
        LiveRoomInOneStaticCache.shareQrEnabled = shareQrEnabled;
    }

    private static boolean shiftedBottomMode;

    public static boolean isShiftedBottomMode() {
        return shiftedBottomMode;
    }

    public static void setShiftedBottomMode(boolean shiftedBottomMode) {
        LiveRoomInOneStaticCache.shiftedBottomMode = shiftedBottomMode;
    }

    private static boolean shopRequestBlocked;

    public static boolean isShopRequestBlocked() {
        return shopRequestBlocked;
    }

    public static void setShopRequestBlocked(boolean shopRequestBlocked) {
        LiveRoomInOneStaticCache.shopRequestBlocked = shopRequestBlocked;
    }

    private static boolean shopRequestSuppressed;

    public static boolean isShopRequestSuppressed() {
        return shopRequestSuppressed;
    }

    public static void setShopRequestSuppressed(boolean shopRequestSuppressed) {
        LiveRoomInOneStaticCache.shopRequestSuppressed = shopRequestSuppressed;
    }

    private static boolean showMyIntimacy;

    public static boolean isShowMyIntimacy() {
        return showMyIntimacy;
    }

    public static void setShowMyIntimacy(boolean showMyIntimacy) {
        LiveRoomInOneStaticCache.showMyIntimacy = showMyIntimacy;
    }

    private static boolean showStarNickName;

    public static boolean isShowStarNickName() {
        return showStarNickName;
    }

    public static void setShowStarNickName(boolean showStarNickName) {
        LiveRoomInOneStaticCache.showStarNickName = showStarNickName;
    }

    private static boolean showingGiftTip;

    public static boolean isShowingGiftTip() {
        return showingGiftTip;
    }

    public static void setShowingGiftTip(boolean showingGiftTip) {
        LiveRoomInOneStaticCache.showingGiftTip = showingGiftTip;
    }

    private static boolean sideLayout;

    public static boolean isSideLayout() {
        return sideLayout;
    }

    public static void setSideLayout(boolean sideLayout) {
        LiveRoomInOneStaticCache.sideLayout = sideLayout;
    }

    private static boolean sidebarMode;

    public static boolean isSidebarMode() {
        return sidebarMode;
    }

    public static void setSidebarMode(boolean sidebarMode) {
        LiveRoomInOneStaticCache.sidebarMode = sidebarMode;
    }

    private static boolean simpleCardMode;

    public static boolean isSimpleCardMode() {
        return simpleCardMode;
    }

    public static void setSimpleCardMode(boolean simpleCardMode) {
        LiveRoomInOneStaticCache.simpleCardMode = simpleCardMode;
    }

    private static boolean simpleMode;

    public static boolean isSimpleMode() {
        return simpleMode;
    }

    public static void setSimpleMode(boolean simpleMode) {
        LiveRoomInOneStaticCache.simpleMode = simpleMode;
    }

    private static boolean simplifyDefaultShow;

    public static boolean isSimplifyDefaultShow() {
        return simplifyDefaultShow;
    }

    public static void setSimplifyDefaultShow(boolean simplifyDefaultShow) {
        LiveRoomInOneStaticCache.simplifyDefaultShow = simplifyDefaultShow;
    }

    private static boolean singPkDetailFromSocket;

    public static boolean isSingPkDetailFromSocket() {
        return singPkDetailFromSocket;
    }

    public static void setSingPkDetailFromSocket(boolean singPkDetailFromSocket) {
        LiveRoomInOneStaticCache.singPkDetailFromSocket = singPkDetailFromSocket;
    }

    private static boolean singPkFeatureOn;

    public static boolean isSingPkFeatureOn() {
        return singPkFeatureOn;
    }

    public static void setSingPkFeatureOn(boolean singPkFeatureOn) {
        LiveRoomInOneStaticCache.singPkFeatureOn = singPkFeatureOn;
    }

    private static boolean singPkSuspended;

    public static boolean isSingPkSuspended() {
        return singPkSuspended;
    }

    public static void setSingPkSuspended(boolean singPkSuspended) {
        LiveRoomInOneStaticCache.singPkSuspended = singPkSuspended;
    }

    private static boolean singPkVoteOpen;

    public static boolean isSingPkVoteOpen() {
        return singPkVoteOpen;
    }

    public static void setSingPkVoteOpen(boolean singPkVoteOpen) {
        LiveRoomInOneStaticCache.singPkVoteOpen = singPkVoteOpen;
    }

    private static boolean singSupportBlocked;

    public static boolean isSingSupportBlocked() {
        return singSupportBlocked;
    }

    public static void setSingSupportBlocked(boolean singSupportBlocked) {
        LiveRoomInOneStaticCache.singSupportBlocked = singSupportBlocked;
    }

    private static boolean singSupportButtonHidden;

    public static boolean isSingSupportButtonHidden() {
        return singSupportButtonHidden;
    }

    public static void setSingSupportButtonHidden(boolean singSupportButtonHidden) {
        LiveRoomInOneStaticCache.singSupportButtonHidden = singSupportButtonHidden;
    }

    private static boolean singerMode;

    public static boolean isSingerMode() {
        return singerMode;
    }

    public static void setSingerMode(boolean singerMode) {
        LiveRoomInOneStaticCache.singerMode = singerMode;
    }

    private static boolean singerNameFirst;

    public static boolean isSingerNameFirst() {
        return singerNameFirst;
    }

    public static void setSingerNameFirst(boolean singerNameFirst) {
        LiveRoomInOneStaticCache.singerNameFirst = singerNameFirst;
    }

    private static boolean singerNameRevealed;

    public static boolean isSingerNameRevealed() {
        return singerNameRevealed;
    }

    public static void setSingerNameRevealed(boolean singerNameRevealed) {
        LiveRoomInOneStaticCache.singerNameRevealed = singerNameRevealed;
    }

    private static boolean singerRoom;

    public static boolean isSingerRoom() {
        return singerRoom;
    }

    public static void setSingerRoom(boolean singerRoom) {
        LiveRoomInOneStaticCache.singerRoom = singerRoom;
    }

    private static boolean singerUser;

    public static boolean isSingerUser() {
        return singerUser;
    }

    public static void setSingerUser(boolean singerUser) {
        LiveRoomInOneStaticCache.singerUser = singerUser;
    }

    private static boolean singlePlayerMode;

    public static boolean isSinglePlayerMode() {
        return singlePlayerMode;
    }

    public static void setSinglePlayerMode(boolean singlePlayerMode) {
        LiveRoomInOneStaticCache.singlePlayerMode = singlePlayerMode;
    }

    private static boolean singleRoom;

    public static boolean isSingleRoom() {
        return singleRoom;
    }

    public static void setSingleRoom(boolean singleRoom) {
        LiveRoomInOneStaticCache.singleRoom = singleRoom;
    }

    private static boolean singleTapDisabled;

    public static boolean isSingleTapDisabled() {
        return singleTapDisabled;
    }

    public static void setSingleTapDisabled(boolean singleTapDisabled) {
        LiveRoomInOneStaticCache.singleTapDisabled = singleTapDisabled;
    }

    private static boolean slideGestureBlocked;

    public static boolean isSlideGestureBlocked() {
        return slideGestureBlocked;
    }

    public static void setSlideGestureBlocked(boolean slideGestureBlocked) {
        LiveRoomInOneStaticCache.slideGestureBlocked = slideGestureBlocked;
    }

    private static boolean slideSwitchBlocked;

    public static boolean isSlideSwitchBlocked() {
        return slideSwitchBlocked;
    }

    public static void setSlideSwitchBlocked(boolean slideSwitchBlocked) {
        LiveRoomInOneStaticCache.slideSwitchBlocked = slideSwitchBlocked;
    }

    private static boolean slideTaskCenterEnabled;

    public static boolean isSlideTaskCenterEnabled() {
        return slideTaskCenterEnabled;
    }

    public static void setSlideTaskCenterEnabled(boolean slideTaskCenterEnabled) {
        LiveRoomInOneStaticCache.slideTaskCenterEnabled = slideTaskCenterEnabled;
    }

    private static boolean socketGiftDisabled;

    public static boolean isSocketGiftDisabled() {
        return socketGiftDisabled;
    }

    public static void setSocketGiftDisabled(boolean socketGiftDisabled) {
        LiveRoomInOneStaticCache.socketGiftDisabled = socketGiftDisabled;
    }

    private static boolean songEntryDisabled;

    public static boolean isSongEntryDisabled() {
        return songEntryDisabled;
    }

    public static void setSongEntryDisabled(boolean songEntryDisabled) {
        LiveRoomInOneStaticCache.songEntryDisabled = songEntryDisabled;
    }

    private static boolean songEntryHidden;

    public static boolean isSongEntryHidden() {
        return songEntryHidden;
    }

    public static void setSongEntryHidden(boolean songEntryHidden) {
        LiveRoomInOneStaticCache.songEntryHidden = songEntryHidden;
    }

    private static boolean songEntryRestricted;

    public static boolean isSongEntryRestricted() {
        return songEntryRestricted;
    }

    public static void setSongEntryRestricted(boolean songEntryRestricted) {
        LiveRoomInOneStaticCache.songEntryRestricted = songEntryRestricted;
    }

    private static boolean songMenuOpen;

    public static boolean isSongMenuOpen() {
        return songMenuOpen;
    }

    public static void setSongMenuOpen(boolean songMenuOpen) {
        LiveRoomInOneStaticCache.songMenuOpen = songMenuOpen;
    }

    private static boolean songNameCardMode;

    public static boolean isSongNameCardMode() {
        return songNameCardMode;
    }

    public static void setSongNameCardMode(boolean songNameCardMode) {
        LiveRoomInOneStaticCache.songNameCardMode = songNameCardMode;
    }

    private static boolean songNoticeBlocked;

    public static boolean isSongNoticeBlocked() {
        return songNoticeBlocked;
    }

    public static void setSongNoticeBlocked(boolean songNoticeBlocked) {
        LiveRoomInOneStaticCache.songNoticeBlocked = songNoticeBlocked;
    }

    private static boolean songNoticeOpen;

    public static boolean isSongNoticeOpen() {
        return songNoticeOpen;
    }

    public static void setSongNoticeOpen(boolean songNoticeOpen) {
        LiveRoomInOneStaticCache.songNoticeOpen = songNoticeOpen;
    }

    private static boolean songPayEnabled;

    public static boolean isSongPayEnabled() {
        return songPayEnabled;
    }

    public static void setSongPayEnabled(boolean songPayEnabled) {
        LiveRoomInOneStaticCache.songPayEnabled = songPayEnabled;
    }

    private static boolean songRewardDisabled;

    public static boolean isSongRewardDisabled() {
        return songRewardDisabled;
    }

    public static void setSongRewardDisabled(boolean songRewardDisabled) {
        LiveRoomInOneStaticCache.songRewardDisabled = songRewardDisabled;
    }

    private static boolean songRoom;

    public static boolean isSongRoom() {
        return songRoom;
    }

    public static void setSongRoom(boolean songRoom) {
        LiveRoomInOneStaticCache.songRoom = songRoom;
    }

    private static boolean sourceIdEnabled;

    public static boolean isSourceIdEnabled() {
        return sourceIdEnabled;
    }

    public static void setSourceIdEnabled(boolean sourceIdEnabled) {
        LiveRoomInOneStaticCache.sourceIdEnabled = sourceIdEnabled;
    }

    private static boolean specialLiveMode;

    public static boolean isSpecialLiveMode() {
        return specialLiveMode;
    }

    public static void setSpecialLiveMode(boolean specialLiveMode) {
        LiveRoomInOneStaticCache.specialLiveMode = specialLiveMode;
    }

    private static boolean specialLiveRoom;

    public static boolean isSpecialLiveRoom() {
        return specialLiveRoom;
    }

    public static void setSpecialLiveRoom(boolean specialLiveRoom) {
        LiveRoomInOneStaticCache.specialLiveRoom = specialLiveRoom;
    }

    private static boolean specialMode;

    public static boolean isSpecialMode() {
        return specialMode;
    }

    public static void setSpecialMode(boolean specialMode) {
        LiveRoomInOneStaticCache.specialMode = specialMode;
    }

    private static boolean specialRoom;

    public static boolean isSpecialRoom() {
        return specialRoom;
    }

    public static void setSpecialRoom(boolean specialRoom) {
        LiveRoomInOneStaticCache.specialRoom = specialRoom;
    }

    private static boolean specialRoom1;

    public static boolean isSpecialRoom1() {
        return specialRoom1;
    }

    public static void setSpecialRoom1(boolean specialRoom1) {
        LiveRoomInOneStaticCache.specialRoom1 = specialRoom1;
    }

    private static boolean specialRoom2;

    public static boolean isSpecialRoom2() {
        return specialRoom2;
    }

    public static void setSpecialRoom2(boolean specialRoom2) {
        LiveRoomInOneStaticCache.specialRoom2 = specialRoom2;
    }

    private static boolean specialRoom3;

    public static boolean isSpecialRoom3() {
        return specialRoom3;
    }

    public static void setSpecialRoom3(boolean specialRoom3) {
        LiveRoomInOneStaticCache.specialRoom3 = specialRoom3;
    }

    private static boolean specialRoomActive;

    public static boolean isSpecialRoomActive() {
        return specialRoomActive;
    }

    public static void setSpecialRoomActive(boolean specialRoomActive) {
        LiveRoomInOneStaticCache.specialRoomActive = specialRoomActive;
    }

    private static boolean specialRoomFlag;

    public static boolean isSpecialRoomFlag() {
        return specialRoomFlag;
    }

    public static void setSpecialRoomFlag(boolean specialRoomFlag) {
        LiveRoomInOneStaticCache.specialRoomFlag = specialRoomFlag;
    }

    private static boolean specialRoomMode;

    public static boolean isSpecialRoomMode() {
        return specialRoomMode;
    }

    public static void setSpecialRoomMode(boolean specialRoomMode) {
        LiveRoomInOneStaticCache.specialRoomMode = specialRoomMode;
    }

    private static boolean specialRoomScene;

    public static boolean isSpecialRoomScene() {
        return specialRoomScene;
    }

    public static void setSpecialRoomScene(boolean specialRoomScene) {
        LiveRoomInOneStaticCache.specialRoomScene = specialRoomScene;
    }

    private static boolean specialRoomType;

    public static boolean isSpecialRoomType() {
        return specialRoomType;
    }

    public static void setSpecialRoomType(boolean specialRoomType) {
        LiveRoomInOneStaticCache.specialRoomType = specialRoomType;
    }

    private static boolean specialStateActive;

    public static boolean isSpecialStateActive() {
        return specialStateActive;
    }

    public static void setSpecialStateActive(boolean specialStateActive) {
        LiveRoomInOneStaticCache.specialStateActive = specialStateActive;
    }

    private static boolean specialStyleRoom;

    public static boolean isSpecialStyleRoom() {
        return specialStyleRoom;
    }

    public static void setSpecialStyleRoom(boolean specialStyleRoom) {
        LiveRoomInOneStaticCache.specialStyleRoom = specialStyleRoom;
    }

    private static boolean specialViewMode;

    public static boolean isSpecialViewMode() {
        return specialViewMode;
    }

    public static void setSpecialViewMode(boolean specialViewMode) {
        LiveRoomInOneStaticCache.specialViewMode = specialViewMode;
    }

    private static boolean spectatorMode;

    public static boolean isSpectatorMode() {
        return spectatorMode;
    }

    public static void setSpectatorMode(boolean spectatorMode) {
        LiveRoomInOneStaticCache.spectatorMode = spectatorMode;
    }

    private static boolean splitScreenDisabled;

    public static boolean isSplitScreenDisabled() {
        return splitScreenDisabled;
    }

    public static void setSplitScreenDisabled(boolean splitScreenDisabled) {
        LiveRoomInOneStaticCache.splitScreenDisabled = splitScreenDisabled;
    }

    private static boolean splitScreenLayout;

    public static boolean isSplitScreenLayout() {
        return splitScreenLayout;
    }

    public static void setSplitScreenLayout(boolean splitScreenLayout) {
        LiveRoomInOneStaticCache.splitScreenLayout = splitScreenLayout;
    }

    private static boolean splitScreenMode;

    public static boolean isSplitScreenMode() {
        return splitScreenMode;
    }

    public static void setSplitScreenMode(boolean splitScreenMode) {
        LiveRoomInOneStaticCache.splitScreenMode = splitScreenMode;
    }

    private static boolean standardShowRoom;

    public static boolean isStandardShowRoom() {
        return standardShowRoom;
    }

    public static void setStandardShowRoom(boolean standardShowRoom) {
        LiveRoomInOneStaticCache.standardShowRoom = standardShowRoom;
    }

    private static boolean star;

    public static boolean isStar() {
        return star;
    }

    public static void setStar(boolean star) {
        LiveRoomInOneStaticCache.star = star;
    }

    private static boolean starCardRedirected;

    public static boolean isStarCardRedirected() {
        return starCardRedirected;
    }

    public static void setStarCardRedirected(boolean starCardRedirected) {
        LiveRoomInOneStaticCache.starCardRedirected = starCardRedirected;
    }

    private static boolean starDanceTagActive;

    public static boolean isStarDanceTagActive() {
        return starDanceTagActive;
    }

    public static void setStarDanceTagActive(boolean starDanceTagActive) {
        LiveRoomInOneStaticCache.starDanceTagActive = starDanceTagActive;
    }

    private static boolean starFans;

    public static boolean isStarFans() {
        return starFans;
    }

    public static void setStarFans(boolean starFans) {
        LiveRoomInOneStaticCache.starFans = starFans;
    }

    private static boolean starFrameEnabled;

    public static boolean isStarFrameEnabled() {
        return starFrameEnabled;
    }

    public static void setStarFrameEnabled(boolean starFrameEnabled) {
        LiveRoomInOneStaticCache.starFrameEnabled = starFrameEnabled;
    }

    private static boolean starGiftDisabledByMode;

    public static boolean isStarGiftDisabledByMode() {
        return starGiftDisabledByMode;
    }

    public static void setStarGiftDisabledByMode(boolean starGiftDisabledByMode) {
        LiveRoomInOneStaticCache.starGiftDisabledByMode = starGiftDisabledByMode;
    }

    private static boolean starGiftDisabledByRoomType;

    public static boolean isStarGiftDisabledByRoomType() {
        return starGiftDisabledByRoomType;
    }

    public static void setStarGiftDisabledByRoomType(boolean starGiftDisabledByRoomType) {
        LiveRoomInOneStaticCache.starGiftDisabledByRoomType = starGiftDisabledByRoomType;
    }

    private static boolean starGiftDisabledByState;

    public static boolean isStarGiftDisabledByState() {
        return starGiftDisabledByState;
    }

    public static void setStarGiftDisabledByState(boolean starGiftDisabledByState) {
        LiveRoomInOneStaticCache.starGiftDisabledByState = starGiftDisabledByState;
    }

    private static boolean starGiftForbidden;

    public static boolean isStarGiftForbidden() {
        return starGiftForbidden;
    }

    public static void setStarGiftForbidden(boolean starGiftForbidden) {
        LiveRoomInOneStaticCache.starGiftForbidden = starGiftForbidden;
    }

    private static boolean starHotNumShown;

    public static boolean isStarHotNumShown() {
        return starHotNumShown;
    }

    public static void setStarHotNumShown(boolean starHotNumShown) {
        LiveRoomInOneStaticCache.starHotNumShown = starHotNumShown;
    }

    private static boolean starMode;

    public static boolean isStarMode() {
        return starMode;
    }

    public static void setStarMode(boolean starMode) {
        LiveRoomInOneStaticCache.starMode = starMode;
    }

    private static boolean starNotLive;

    public static boolean isStarNotLive() {
        return starNotLive;
    }

    public static void setStarNotLive(boolean starNotLive) {
        LiveRoomInOneStaticCache.starNotLive = starNotLive;
    }

    private static boolean starOffline;

    public static boolean isStarOffline() {
        return starOffline;
    }

    public static void setStarOffline(boolean starOffline) {
        LiveRoomInOneStaticCache.starOffline = starOffline;
    }

    private static boolean starPanelHidden;

    public static boolean isStarPanelHidden() {
        return starPanelHidden;
    }

    public static void setStarPanelHidden(boolean starPanelHidden) {
        LiveRoomInOneStaticCache.starPanelHidden = starPanelHidden;
    }

    private static boolean starRole;

    public static boolean isStarRole() {
        return starRole;
    }

    public static void setStarRole(boolean starRole) {
        LiveRoomInOneStaticCache.starRole = starRole;
    }

    private static boolean starSendIgnored;

    public static boolean isStarSendIgnored() {
        return starSendIgnored;
    }

    public static void setStarSendIgnored(boolean starSendIgnored) {
        LiveRoomInOneStaticCache.starSendIgnored = starSendIgnored;
    }

    private static boolean starSide;

    public static boolean isStarSide() {
        return starSide;
    }

    public static void setStarSide(boolean starSide) {
        LiveRoomInOneStaticCache.starSide = starSide;
    }

    private static boolean starTaskHidden;

    public static boolean isStarTaskHidden() {
        return starTaskHidden;
    }

    public static void setStarTaskHidden(boolean starTaskHidden) {
        LiveRoomInOneStaticCache.starTaskHidden = starTaskHidden;
    }

    private static boolean starTaskOpen;

    public static boolean isStarTaskOpen() {
        return starTaskOpen;
    }

    public static void setStarTaskOpen(boolean starTaskOpen) {
        LiveRoomInOneStaticCache.starTaskOpen = starTaskOpen;
    }

    private static boolean starTeamEnabled;

    public static boolean isStarTeamEnabled() {
        return starTeamEnabled;
    }

    public static void setStarTeamEnabled(boolean starTeamEnabled) {
        LiveRoomInOneStaticCache.starTeamEnabled = starTeamEnabled;
    }

    private static boolean starTeamRoom;

    public static boolean isStarTeamRoom() {
        return starTeamRoom;
    }

    public static void setStarTeamRoom(boolean starTeamRoom) {
        LiveRoomInOneStaticCache.starTeamRoom = starTeamRoom;
    }

    private static boolean startAnimBlocked;

    public static boolean isStartAnimBlocked() {
        return startAnimBlocked;
    }

    public static void setStartAnimBlocked(boolean startAnimBlocked) {
        LiveRoomInOneStaticCache.startAnimBlocked = startAnimBlocked;
    }

    private static boolean statisticsEnabled;

    public static boolean isStatisticsEnabled() {
        return statisticsEnabled;
    }

    public static void setStatisticsEnabled(boolean statisticsEnabled) {
        LiveRoomInOneStaticCache.statisticsEnabled = statisticsEnabled;
    }

    private static boolean streamBackgroundEnabled;

    public static boolean isStreamBackgroundEnabled() {
        return streamBackgroundEnabled;
    }

    public static void setStreamBackgroundEnabled(boolean streamBackgroundEnabled) {
        LiveRoomInOneStaticCache.streamBackgroundEnabled = streamBackgroundEnabled;
    }

    private static boolean streamRedLoading;

    public static boolean isStreamRedLoading() {
        return streamRedLoading;
    }

    public static void setStreamRedLoading(boolean streamRedLoading) {
        LiveRoomInOneStaticCache.streamRedLoading = streamRedLoading;
    }

    private static boolean streamSwitchEnabled;

    public static boolean isStreamSwitchEnabled() {
        return streamSwitchEnabled;
    }

    public static void setStreamSwitchEnabled(boolean streamSwitchEnabled) {
        LiveRoomInOneStaticCache.streamSwitchEnabled = streamSwitchEnabled;
    }

    private static boolean streamSwitching;

    public static boolean isStreamSwitching() {
        return streamSwitching;
    }

    public static void setStreamSwitching(boolean streamSwitching) {
        LiveRoomInOneStaticCache.streamSwitching = streamSwitching;
    }

    private static boolean superAdmin;

    public static boolean isSuperAdmin() {
        return superAdmin;
    }

    public static void setSuperAdmin(boolean superAdmin) {
        LiveRoomInOneStaticCache.superAdmin = superAdmin;
    }

    private static boolean superGuardConfirmed;

    public static boolean isSuperGuardConfirmed() {
        return superGuardConfirmed;
    }

    public static void setSuperGuardConfirmed(boolean superGuardConfirmed) {
        LiveRoomInOneStaticCache.superGuardConfirmed = superGuardConfirmed;
    }

    private static boolean superVideoEntranceShown;

    public static boolean isSuperVideoEntranceShown() {
        return superVideoEntranceShown;
    }

    public static void setSuperVideoEntranceShown(boolean superVideoEntranceShown) {
        LiveRoomInOneStaticCache.superVideoEntranceShown = superVideoEntranceShown;
    }

    private static boolean supportGroup;

    public static boolean isSupportGroup() {
        return supportGroup;
    }

    public static void setSupportGroup(boolean supportGroup) {
        LiveRoomInOneStaticCache.supportGroup = supportGroup;
    }

    private static boolean surveyBlocked;

    public static boolean isSurveyBlocked() {
        return surveyBlocked;
    }

    public static void setSurveyBlocked(boolean surveyBlocked) {
        LiveRoomInOneStaticCache.surveyBlocked = surveyBlocked;
    }

    private static boolean surveyConflict;

    public static boolean isSurveyConflict() {
        return surveyConflict;
    }

    public static void setSurveyConflict(boolean surveyConflict) {
        LiveRoomInOneStaticCache.surveyConflict = surveyConflict;
    }

    private static boolean surveyExcluded;

    public static boolean isSurveyExcluded() {
        return surveyExcluded;
    }

    public static void setSurveyExcluded(boolean surveyExcluded) {
        LiveRoomInOneStaticCache.surveyExcluded = surveyExcluded;
    }

    private static boolean surveyHidden;

    public static boolean isSurveyHidden() {
        return surveyHidden;
    }

    public static void setSurveyHidden(boolean surveyHidden) {
        LiveRoomInOneStaticCache.surveyHidden = surveyHidden;
    }

    private static boolean suspendWidgetBlocked;

    public static boolean isSuspendWidgetBlocked() {
        return suspendWidgetBlocked;
    }

    public static void setSuspendWidgetBlocked(boolean suspendWidgetBlocked) {
        LiveRoomInOneStaticCache.suspendWidgetBlocked = suspendWidgetBlocked;
    }

    private static boolean suspendWidgetHidden;

    public static boolean isSuspendWidgetHidden() {
        return suspendWidgetHidden;
    }

    public static void setSuspendWidgetHidden(boolean suspendWidgetHidden) {
        LiveRoomInOneStaticCache.suspendWidgetHidden = suspendWidgetHidden;
    }

    private static boolean svgaLimited;

    public static boolean isSvgaLimited() {
        return svgaLimited;
    }

    public static void setSvgaLimited(boolean svgaLimited) {
        LiveRoomInOneStaticCache.svgaLimited = svgaLimited;
    }

    private static boolean switchMode;

    public static boolean isSwitchMode() {
        return switchMode;
    }

    public static void setSwitchMode(boolean switchMode) {
        LiveRoomInOneStaticCache.switchMode = switchMode;
    }

    private static boolean tab5Room;

    public static boolean isTab5Room() {
        return tab5Room;
    }

    public static void setTab5Room(boolean tab5Room) {
        LiveRoomInOneStaticCache.tab5Room = tab5Room;
    }

    private static boolean tab6Room;

    public static boolean isTab6Room() {
        return tab6Room;
    }

    public static void setTab6Room(boolean tab6Room) {
        LiveRoomInOneStaticCache.tab6Room = tab6Room;
    }

    private static boolean talentRoom;

    public static boolean isTalentRoom() {
        return talentRoom;
    }

    public static void setTalentRoom(boolean talentRoom) {
        LiveRoomInOneStaticCache.talentRoom = talentRoom;
    }

    private static boolean talentShowActive;

    public static boolean isTalentShowActive() {
        return talentShowActive;
    }

    public static void setTalentShowActive(boolean talentShowActive) {
        LiveRoomInOneStaticCache.talentShowActive = talentShowActive;
    }

    private static boolean talentShowBlocked;

    public static boolean isTalentShowBlocked() {
        return talentShowBlocked;
    }

    public static void setTalentShowBlocked(boolean talentShowBlocked) {
        LiveRoomInOneStaticCache.talentShowBlocked = talentShowBlocked;
    }

    private static boolean tankPkAvailable;

    public static boolean isTankPkAvailable() {
        return tankPkAvailable;
    }

    public static void setTankPkAvailable(boolean tankPkAvailable) {
        LiveRoomInOneStaticCache.tankPkAvailable = tankPkAvailable;
    }

    private static boolean targetLocked;

    public static boolean isTargetLocked() {
        return targetLocked;
    }

    public static void setTargetLocked(boolean targetLocked) {
        LiveRoomInOneStaticCache.targetLocked = targetLocked;
    }

    private static boolean teamPacketBlocked;

    public static boolean isTeamPacketBlocked() {
        return teamPacketBlocked;
    }

    public static void setTeamPacketBlocked(boolean teamPacketBlocked) {
        LiveRoomInOneStaticCache.teamPacketBlocked = teamPacketBlocked;
    }

    private static boolean textMentionDisabled;

    public static boolean isTextMentionDisabled() {
        return textMentionDisabled;
    }

    public static void setTextMentionDisabled(boolean textMentionDisabled) {
        LiveRoomInOneStaticCache.textMentionDisabled = textMentionDisabled;
    }

    private static boolean textOnly;

    public static boolean isTextOnly() {
        return textOnly;
    }

    public static void setTextOnly(boolean textOnly) {
        LiveRoomInOneStaticCache.textOnly = textOnly;
    }

    private static boolean timeShiftPlayback;

    public static boolean isTimeShiftPlayback() {
        return timeShiftPlayback;
    }

    public static void setTimeShiftPlayback(boolean timeShiftPlayback) {
        LiveRoomInOneStaticCache.timeShiftPlayback = timeShiftPlayback;
    }

    private static boolean tipBlocked;

    public static boolean isTipBlocked() {
        return tipBlocked;
    }

    public static void setTipBlocked(boolean tipBlocked) {
        LiveRoomInOneStaticCache.tipBlocked = tipBlocked;
    }

    private static boolean tipsBlocked;

    public static boolean isTipsBlocked() {
        return tipsBlocked;
    }

    public static void setTipsBlocked(boolean tipsBlocked) {
        LiveRoomInOneStaticCache.tipsBlocked = tipsBlocked;
    }

    private static boolean tipsDisabled;

    public static boolean isTipsDisabled() {
        return tipsDisabled;
    }

    public static void setTipsDisabled(boolean tipsDisabled) {
        LiveRoomInOneStaticCache.tipsDisabled = tipsDisabled;
    }

    private static boolean tipsSuppressed;

    public static boolean isTipsSuppressed() {
        return tipsSuppressed;
    }

    public static void setTipsSuppressed(boolean tipsSuppressed) {
        LiveRoomInOneStaticCache.tipsSuppressed = tipsSuppressed;
    }

    private static boolean titleAnimationHidden;

    public static boolean isTitleAnimationHidden() {
        return titleAnimationHidden;
    }

    public static void setTitleAnimationHidden(boolean titleAnimationHidden) {
        LiveRoomInOneStaticCache.titleAnimationHidden = titleAnimationHidden;
    }

    private static boolean titleBarHidden;

    public static boolean isTitleBarHidden() {
        return titleBarHidden;
    }

    public static void setTitleBarHidden(boolean titleBarHidden) {
        LiveRoomInOneStaticCache.titleBarHidden = titleBarHidden;
    }

    private static boolean titleBarSimplified;

    public static boolean isTitleBarSimplified() {
        return titleBarSimplified;
    }

    public static void setTitleBarSimplified(boolean titleBarSimplified) {
        LiveRoomInOneStaticCache.titleBarSimplified = titleBarSimplified;
    }

    private static boolean titleMarqueeEnabled;

    public static boolean isTitleMarqueeEnabled() {
        return titleMarqueeEnabled;
    }

    public static void setTitleMarqueeEnabled(boolean titleMarqueeEnabled) {
        LiveRoomInOneStaticCache.titleMarqueeEnabled = titleMarqueeEnabled;
    }

    private static boolean toastBlocked;

    public static boolean isToastBlocked() {
        return toastBlocked;
    }

    public static void setToastBlocked(boolean toastBlocked) {
        LiveRoomInOneStaticCache.toastBlocked = toastBlocked;
    }

    private static boolean toastSilenced;

    public static boolean isToastSilenced() {
        return toastSilenced;
    }

    public static void setToastSilenced(boolean toastSilenced) {
        LiveRoomInOneStaticCache.toastSilenced = toastSilenced;
    }

    private static boolean topBarCompact;

    public static boolean isTopBarCompact() {
        return topBarCompact;
    }

    public static void setTopBarCompact(boolean topBarCompact) {
        LiveRoomInOneStaticCache.topBarCompact = topBarCompact;
    }

    private static boolean topBarHidden;

    public static boolean isTopBarHidden() {
        return topBarHidden;
    }

    public static void setTopBarHidden(boolean topBarHidden) {
        LiveRoomInOneStaticCache.topBarHidden = topBarHidden;
    }

    private static boolean trialWatching;

    public static boolean isTrialWatching() {
        return trialWatching;
    }

    public static void setTrialWatching(boolean trialWatching) {
        LiveRoomInOneStaticCache.trialWatching = trialWatching;
    }

    private static boolean typeFiveRoom;

    public static boolean isTypeFiveRoom() {
        return typeFiveRoom;
    }

    public static void setTypeFiveRoom(boolean typeFiveRoom) {
        LiveRoomInOneStaticCache.typeFiveRoom = typeFiveRoom;
    }

    private static boolean typeSixRoom;

    public static boolean isTypeSixRoom() {
        return typeSixRoom;
    }

    public static void setTypeSixRoom(boolean typeSixRoom) {
        LiveRoomInOneStaticCache.typeSixRoom = typeSixRoom;
    }

    private static boolean useFaelvGift;

    public static boolean isUseFaelvGift() {
        return useFaelvGift;
    }

    public static void setUseFaelvGift(boolean useFaelvGift) {
        LiveRoomInOneStaticCache.useFaelvGift = useFaelvGift;
    }

    private static boolean userCardSectionsBlocked;

    public static boolean isUserCardSectionsBlocked() {
        return userCardSectionsBlocked;
    }

    public static void setUserCardSectionsBlocked(boolean userCardSectionsBlocked) {
        LiveRoomInOneStaticCache.userCardSectionsBlocked = userCardSectionsBlocked;
    }

    private static boolean userCardSimplified;

    public static boolean isUserCardSimplified() {
        return userCardSimplified;
    }

    public static void setUserCardSimplified(boolean userCardSimplified) {
        LiveRoomInOneStaticCache.userCardSimplified = userCardSimplified;
    }

    private static boolean verticalLive;

    public static boolean isVerticalLive() {
        return verticalLive;
    }

    public static void setVerticalLive(boolean verticalLive) {
        LiveRoomInOneStaticCache.verticalLive = verticalLive;
    }

    private static boolean verticalStream;

    public static boolean isVerticalStream() {
        return verticalStream;
    }

    public static void setVerticalStream(boolean verticalStream) {
        LiveRoomInOneStaticCache.verticalStream = verticalStream;
    }

    private static boolean videoMultiMic;

    public static boolean isVideoMultiMic() {
        return videoMultiMic;
    }

    public static void setVideoMultiMic(boolean videoMultiMic) {
        LiveRoomInOneStaticCache.videoMultiMic = videoMultiMic;
    }

    private static boolean videoParty;

    public static boolean isVideoParty() {
        return videoParty;
    }

    public static void setVideoParty(boolean videoParty) {
        LiveRoomInOneStaticCache.videoParty = videoParty;
    }

    private static boolean videoPartyRoom;

    public static boolean isVideoPartyRoom() {
        return videoPartyRoom;
    }

    public static void setVideoPartyRoom(boolean videoPartyRoom) {
        LiveRoomInOneStaticCache.videoPartyRoom = videoPartyRoom;
    }

    private static boolean videoRatioFixed;

    public static boolean isVideoRatioFixed() {
        return videoRatioFixed;
    }

    public static void setVideoRatioFixed(boolean videoRatioFixed) {
        LiveRoomInOneStaticCache.videoRatioFixed = videoRatioFixed;
    }

    private static boolean videoReady;

    public static boolean isVideoReady() {
        return videoReady;
    }

    public static void setVideoReady(boolean videoReady) {
        LiveRoomInOneStaticCache.videoReady = videoReady;
    }

    private static boolean videoRoom;

    public static boolean isVideoRoom() {
        return videoRoom;
    }

    public static void setVideoRoom(boolean videoRoom) {
        LiveRoomInOneStaticCache.videoRoom = videoRoom;
    }

    private static boolean videoRoomMode;

    public static boolean isVideoRoomMode() {
        return videoRoomMode;
    }

    public static void setVideoRoomMode(boolean videoRoomMode) {
        LiveRoomInOneStaticCache.videoRoomMode = videoRoomMode;
    }

    private static boolean videoSizeIgnored;

    public static boolean isVideoSizeIgnored() {
        return videoSizeIgnored;
    }

    public static void setVideoSizeIgnored(boolean videoSizeIgnored) {
        LiveRoomInOneStaticCache.videoSizeIgnored = videoSizeIgnored;
    }

    private static boolean viewModeRestricted;

    public static boolean isViewModeRestricted() {
        return viewModeRestricted;
    }

    public static void setViewModeRestricted(boolean viewModeRestricted) {
        LiveRoomInOneStaticCache.viewModeRestricted = viewModeRestricted;
    }

    private static boolean viewerLinkMic;

    public static boolean isViewerLinkMic() {
        return viewerLinkMic;
    }

    public static void setViewerLinkMic(boolean viewerLinkMic) {
        LiveRoomInOneStaticCache.viewerLinkMic = viewerLinkMic;
    }

    private static boolean viewerSocketBlocked;

    public static boolean isViewerSocketBlocked() {
        return viewerSocketBlocked;
    }

    public static void setViewerSocketBlocked(boolean viewerSocketBlocked) {
        LiveRoomInOneStaticCache.viewerSocketBlocked = viewerSocketBlocked;
    }

    private static boolean virtualStarRoom;

    public static boolean isVirtualStarRoom() {
        return virtualStarRoom;
    }

    public static void setVirtualStarRoom(boolean virtualStarRoom) {
        LiveRoomInOneStaticCache.virtualStarRoom = virtualStarRoom;
    }

    private static boolean wannaListenMode;

    public static boolean isWannaListenMode() {
        return wannaListenMode;
    }

    public static void setWannaListenMode(boolean wannaListenMode) {
        LiveRoomInOneStaticCache.wannaListenMode = wannaListenMode;
    }

    private static boolean watchLimited;

    public static boolean isWatchLimited() {
        return watchLimited;
    }

    public static void setWatchLimited(boolean watchLimited) {
        LiveRoomInOneStaticCache.watchLimited = watchLimited;
    }

    private static boolean weakNoticeLimited;

    public static boolean isWeakNoticeLimited() {
        return weakNoticeLimited;
    }

    public static void setWeakNoticeLimited(boolean weakNoticeLimited) {
        LiveRoomInOneStaticCache.weakNoticeLimited = weakNoticeLimited;
    }

    private static boolean webGameVisible;

    public static boolean isWebGameVisible() {
        return webGameVisible;
    }

    public static void setWebGameVisible(boolean webGameVisible) {
        LiveRoomInOneStaticCache.webGameVisible = webGameVisible;
    }

    private static boolean wideBottomMode;

    public static boolean isWideBottomMode() {
        return wideBottomMode;
    }

    public static void setWideBottomMode(boolean wideBottomMode) {
        LiveRoomInOneStaticCache.wideBottomMode = wideBottomMode;
    }

    private static boolean zombieKillerHiddenByLiveMode;

    public static boolean isZombieKillerHiddenByLiveMode() {
        return zombieKillerHiddenByLiveMode;
    }

    public static void setZombieKillerHiddenByLiveMode(boolean zombieKillerHiddenByLiveMode) {
        LiveRoomInOneStaticCache.zombieKillerHiddenByLiveMode = zombieKillerHiddenByLiveMode;
    }

    private static boolean zombieKillerHiddenByPlayMode;

    public static boolean isZombieKillerHiddenByPlayMode() {
        return zombieKillerHiddenByPlayMode;
    }

    public static void setZombieKillerHiddenByPlayMode(boolean zombieKillerHiddenByPlayMode) {
        LiveRoomInOneStaticCache.zombieKillerHiddenByPlayMode = zombieKillerHiddenByPlayMode;
    }

    private static boolean zombieKillerHiddenByRoomType;

    public static boolean isZombieKillerHiddenByRoomType() {
        return zombieKillerHiddenByRoomType;
    }

    public static void setZombieKillerHiddenByRoomType(boolean zombieKillerHiddenByRoomType) {
        LiveRoomInOneStaticCache.zombieKillerHiddenByRoomType = zombieKillerHiddenByRoomType;
    }

    private static boolean zoomMessageSent;

    public static boolean isZoomMessageSent() {
        return zoomMessageSent;
    }

    public static void setZoomMessageSent(boolean zoomMessageSent) {
        LiveRoomInOneStaticCache.zoomMessageSent = zoomMessageSent;
    }

    private static boolean keepsLayoutSpace;

    public static boolean keepsLayoutSpace() {
        return keepsLayoutSpace;
    }

    public static void setKeepsLayoutSpace(boolean keepsLayoutSpace) {
        LiveRoomInOneStaticCache.keepsLayoutSpace = keepsLayoutSpace;
    }

    private static boolean keepsMinChatHeight;

    public static boolean keepsMinChatHeight() {
        return keepsMinChatHeight;
    }

    public static void setKeepsMinChatHeight(boolean keepsMinChatHeight) {
        LiveRoomInOneStaticCache.keepsMinChatHeight = keepsMinChatHeight;
    }

    private static boolean shouldBlockHeadline;

    public static boolean shouldBlockHeadline() {
        return shouldBlockHeadline;
    }

    public static void setShouldBlockHeadline(boolean shouldBlockHeadline) {
        LiveRoomInOneStaticCache.shouldBlockHeadline = shouldBlockHeadline;
    }

    private static boolean shouldDeferGameView;

    public static boolean shouldDeferGameView() {
        return shouldDeferGameView;
    }

    public static void setShouldDeferGameView(boolean shouldDeferGameView) {
        LiveRoomInOneStaticCache.shouldDeferGameView = shouldDeferGameView;
    }

    private static boolean shouldHideBackground;

    public static boolean shouldHideBackground() {
        return shouldHideBackground;
    }

    public static void setShouldHideBackground(boolean shouldHideBackground) {
        LiveRoomInOneStaticCache.shouldHideBackground = shouldHideBackground;
    }

    private static boolean shouldHideLinkContainer;

    public static boolean shouldHideLinkContainer() {
        return shouldHideLinkContainer;
    }

    public static void setShouldHideLinkContainer(boolean shouldHideLinkContainer) {
        LiveRoomInOneStaticCache.shouldHideLinkContainer = shouldHideLinkContainer;
    }

    private static boolean shouldHidePendants;

    public static boolean shouldHidePendants() {
        return shouldHidePendants;
    }

    public static void setShouldHidePendants(boolean shouldHidePendants) {
        LiveRoomInOneStaticCache.shouldHidePendants = shouldHidePendants;
    }

    private static boolean shouldHideSupportEntries;

    public static boolean shouldHideSupportEntries() {
        return shouldHideSupportEntries;
    }

    public static void setShouldHideSupportEntries(boolean shouldHideSupportEntries) {
        LiveRoomInOneStaticCache.shouldHideSupportEntries = shouldHideSupportEntries;
    }

    private static boolean shouldIgnoreKeyboard;

    public static boolean shouldIgnoreKeyboard() {
        return shouldIgnoreKeyboard;
    }

    public static void setShouldIgnoreKeyboard(boolean shouldIgnoreKeyboard) {
        LiveRoomInOneStaticCache.shouldIgnoreKeyboard = shouldIgnoreKeyboard;
    }

    private static boolean shouldReportViaEvent;

    public static boolean shouldReportViaEvent() {
        return shouldReportViaEvent;
    }

    public static void setShouldReportViaEvent(boolean shouldReportViaEvent) {
        LiveRoomInOneStaticCache.shouldReportViaEvent = shouldReportViaEvent;
    }

    private static boolean shouldResetConcertBg;

    public static boolean shouldResetConcertBg() {
        return shouldResetConcertBg;
    }

    public static void setShouldResetConcertBg(boolean shouldResetConcertBg) {
        LiveRoomInOneStaticCache.shouldResetConcertBg = shouldResetConcertBg;
    }

    private static boolean shouldResetStateBeforeJump;

    public static boolean shouldResetStateBeforeJump() {
        return shouldResetStateBeforeJump;
    }

    public static void setShouldResetStateBeforeJump(boolean shouldResetStateBeforeJump) {
        LiveRoomInOneStaticCache.shouldResetStateBeforeJump = shouldResetStateBeforeJump;
    }

    private static boolean shouldSelectSecondTab;

    public static boolean shouldSelectSecondTab() {
        return shouldSelectSecondTab;
    }

    public static void setShouldSelectSecondTab(boolean shouldSelectSecondTab) {
        LiveRoomInOneStaticCache.shouldSelectSecondTab = shouldSelectSecondTab;
    }

    private static boolean shouldShowRankingTabs;

    public static boolean shouldShowRankingTabs() {
        return shouldShowRankingTabs;
    }

    public static void setShouldShowRankingTabs(boolean shouldShowRankingTabs) {
        LiveRoomInOneStaticCache.shouldShowRankingTabs = shouldShowRankingTabs;
    }

    private static boolean shouldSkipConnectMicConfig;

    public static boolean shouldSkipConnectMicConfig() {
        return shouldSkipConnectMicConfig;
    }

    public static void setShouldSkipConnectMicConfig(boolean shouldSkipConnectMicConfig) {
        LiveRoomInOneStaticCache.shouldSkipConnectMicConfig = shouldSkipConnectMicConfig;
    }

    private static boolean shouldSkipFollowUpdate;

    public static boolean shouldSkipFollowUpdate() {
        return shouldSkipFollowUpdate;
    }

    public static void setShouldSkipFollowUpdate(boolean shouldSkipFollowUpdate) {
        LiveRoomInOneStaticCache.shouldSkipFollowUpdate = shouldSkipFollowUpdate;
    }

    private static boolean shouldSkipFrameInfo;

    public static boolean shouldSkipFrameInfo() {
        return shouldSkipFrameInfo;
    }

    public static void setShouldSkipFrameInfo(boolean shouldSkipFrameInfo) {
        LiveRoomInOneStaticCache.shouldSkipFrameInfo = shouldSkipFrameInfo;
    }

    private static boolean shouldSkipGameStatusQuery;

    public static boolean shouldSkipGameStatusQuery() {
        return shouldSkipGameStatusQuery;
    }

    public static void setShouldSkipGameStatusQuery(boolean shouldSkipGameStatusQuery) {
        LiveRoomInOneStaticCache.shouldSkipGameStatusQuery = shouldSkipGameStatusQuery;
    }

    private static boolean shouldSkipKugouId;

    public static boolean shouldSkipKugouId() {
        return shouldSkipKugouId;
    }

    public static void setShouldSkipKugouId(boolean shouldSkipKugouId) {
        LiveRoomInOneStaticCache.shouldSkipKugouId = shouldSkipKugouId;
    }

    private static boolean shouldSkipLogo;

    public static boolean shouldSkipLogo() {
        return shouldSkipLogo;
    }

    public static void setShouldSkipLogo(boolean shouldSkipLogo) {
        LiveRoomInOneStaticCache.shouldSkipLogo = shouldSkipLogo;
    }

    private static boolean shouldSkipTaskRemind;

    public static boolean shouldSkipTaskRemind() {
        return shouldSkipTaskRemind;
    }

    public static void setShouldSkipTaskRemind(boolean shouldSkipTaskRemind) {
        LiveRoomInOneStaticCache.shouldSkipTaskRemind = shouldSkipTaskRemind;
    }

    private static boolean shouldSkipViewerList;

    public static boolean shouldSkipViewerList() {
        return shouldSkipViewerList;
    }

    public static void setShouldSkipViewerList(boolean shouldSkipViewerList) {
        LiveRoomInOneStaticCache.shouldSkipViewerList = shouldSkipViewerList;
    }

    private static boolean useAlternateAnchorView;

    public static boolean useAlternateAnchorView() {
        return useAlternateAnchorView;
    }

    public static void setUseAlternateAnchorView(boolean useAlternateAnchorView) {
        LiveRoomInOneStaticCache.useAlternateAnchorView = useAlternateAnchorView;
    }

    private static boolean useCustomBackground;

    public static boolean useCustomBackground() {
        return useCustomBackground;
    }

    public static void setUseCustomBackground(boolean useCustomBackground) {
        LiveRoomInOneStaticCache.useCustomBackground = useCustomBackground;
    }

    private static boolean useHighlightDivider;

    public static boolean useHighlightDivider() {
        return useHighlightDivider;
    }

    public static void setUseHighlightDivider(boolean useHighlightDivider) {
        LiveRoomInOneStaticCache.useHighlightDivider = useHighlightDivider;
    }

    private static boolean useHighlightStyle;

    public static boolean useHighlightStyle() {
        return useHighlightStyle;
    }

    public static void setUseHighlightStyle(boolean useHighlightStyle) {
        LiveRoomInOneStaticCache.useHighlightStyle = useHighlightStyle;
    }

    private static boolean useWindowLocation;

    public static boolean useWindowLocation() {
        return useWindowLocation;
    }

    public static void setUseWindowLocation(boolean useWindowLocation) {
        LiveRoomInOneStaticCache.useWindowLocation = useWindowLocation;
    }

    private static boolean usesMicLayoutBottomPosition;

    public static boolean usesMicLayoutBottomPosition() {
        return usesMicLayoutBottomPosition;
    }

    public static void setUsesMicLayoutBottomPosition(boolean usesMicLayoutBottomPosition) {
        LiveRoomInOneStaticCache.usesMicLayoutBottomPosition = usesMicLayoutBottomPosition;
    }

    private static boolean usesMicLayoutTopPosition;

    public static boolean usesMicLayoutTopPosition() {
        return usesMicLayoutTopPosition;
    }

    public static void setUsesMicLayoutTopPosition(boolean usesMicLayoutTopPosition) {
        LiveRoomInOneStaticCache.usesMicLayoutTopPosition = usesMicLayoutTopPosition;
    }

    private static boolean cleanScreenOn;

    public static boolean isCleanScreenOn() {
        return cleanScreenOn;
    }

    public static void setCleanScreenOn(boolean cleanScreenOn) {
        LiveRoomInOneStaticCache.cleanScreenOn = cleanScreenOn;
    }

    private static boolean floatVisible;

    public static boolean isFloatVisible() {
        return floatVisible;
    }

    public static void setFloatVisible(boolean floatVisible) {
        LiveRoomInOneStaticCache.floatVisible = floatVisible;
    }

    private static String gameCode;

    public static String getGameCode() {
        return gameCode;
    }

    public static void setGameCode(String gameCode) {
        LiveRoomInOneStaticCache.gameCode = gameCode;
    }

    private static String gotoLink;

    public static String getGotoLink() {
        return gotoLink;
    }

    public static void setGotoLink(String gotoLink) {
        LiveRoomInOneStaticCache.gotoLink = gotoLink;
    }

    private static int mediaType;

    public static int getMediaType() {
        return mediaType;
    }

    public static void setMediaType(int mediaType) {
        LiveRoomInOneStaticCache.mediaType = mediaType;
    }

    private static boolean multiCameraEnabled;

    public static boolean isMultiCameraEnabled() {
        return multiCameraEnabled;
    }

    public static void setMultiCameraEnabled(boolean multiCameraEnabled) {
        LiveRoomInOneStaticCache.multiCameraEnabled = multiCameraEnabled;
    }

    private static boolean openFlag;

    public static boolean isOpenFlag() {
        return openFlag;
    }

    public static void setOpenFlag(boolean openFlag) {
        LiveRoomInOneStaticCache.openFlag = openFlag;
    }

    private static boolean waitingForCharge;

    public static boolean isWaitingForCharge() {
        return waitingForCharge;
    }

    public static void setWaitingForCharge(boolean waitingForCharge) {
        LiveRoomInOneStaticCache.waitingForCharge = waitingForCharge;
    }

    private static String currentChash;

    public static String getCurrentChash() {
        return currentChash;
    }

    public static void setCurrentChash(String currentChash) {
        LiveRoomInOneStaticCache.currentChash = currentChash;
    }

    /** Program, source type and id of the MV or replay an offline room plays now. */
    private static long currentProgramId;
    private static int currentFromType;
    private static long currentMvId;

    public static void setProgramId(long programId) {
        currentProgramId = programId;
    }

    public static void setFromType(int fromType) {
        currentFromType = fromType;
    }

    public static void setMvId(long mvId) {
        currentMvId = mvId;
    }

    private static boolean balanceUpdated;

    public static boolean isBalanceUpdated() {
        return balanceUpdated;
    }

    public static void setBalanceUpdated(boolean balanceUpdated) {
        LiveRoomInOneStaticCache.balanceUpdated = balanceUpdated;
    }

    private static float castlePkRatio;

    public static float getCastlePkRatio() {
        return castlePkRatio;
    }

    public static void setCastlePkRatio(float castlePkRatio) {
        LiveRoomInOneStaticCache.castlePkRatio = castlePkRatio;
    }

    private static int connectType;

    public static int getConnectType() {
        return connectType;
    }

    public static void setConnectType(int connectType) {
        LiveRoomInOneStaticCache.connectType = connectType;
    }

    private static boolean connectingState;

    public static boolean isConnectingState() {
        return connectingState;
    }

    public static void setConnectingState(boolean connectingState) {
        LiveRoomInOneStaticCache.connectingState = connectingState;
    }

    private static int enterFlag;

    public static int getEnterFlag() {
        return enterFlag;
    }

    public static void setEnterFlag(int enterFlag) {
        LiveRoomInOneStaticCache.enterFlag = enterFlag;
    }

    private static boolean enterReported;

    public static boolean isEnterReported() {
        return enterReported;
    }

    public static void setEnterReported(boolean enterReported) {
        LiveRoomInOneStaticCache.enterReported = enterReported;
    }

    private static int fansCount;

    public static int getFansCount() {
        return fansCount;
    }

    public static void setFansCount(int fansCount) {
        LiveRoomInOneStaticCache.fansCount = fansCount;
    }

    private static int giftDialogHeight;

    public static int getGiftDialogHeight() {
        return giftDialogHeight;
    }

    public static void setGiftDialogHeight(int giftDialogHeight) {
        LiveRoomInOneStaticCache.giftDialogHeight = giftDialogHeight;
    }

    private static int giftStoreSource;

    public static int getGiftStoreSource() {
        return giftStoreSource;
    }

    public static void setGiftStoreSource(int giftStoreSource) {
        LiveRoomInOneStaticCache.giftStoreSource = giftStoreSource;
    }

    private static int invitePlayType;

    public static int getInvitePlayType() {
        return invitePlayType;
    }

    public static void setInvitePlayType(int invitePlayType) {
        LiveRoomInOneStaticCache.invitePlayType = invitePlayType;
    }

    private static boolean likeCountDirty;

    public static boolean isLikeCountDirty() {
        return likeCountDirty;
    }

    public static void setLikeCountDirty(boolean likeCountDirty) {
        LiveRoomInOneStaticCache.likeCountDirty = likeCountDirty;
    }

    private static boolean liveRoomState;

    public static boolean isLiveRoomState() {
        return liveRoomState;
    }

    public static void setLiveRoomState(boolean liveRoomState) {
        LiveRoomInOneStaticCache.liveRoomState = liveRoomState;
    }

    private static int loadStatus;

    public static int getLoadStatus() {
        return loadStatus;
    }

    public static void setLoadStatus(int loadStatus) {
        LiveRoomInOneStaticCache.loadStatus = loadStatus;
    }

    private static boolean loaded;

    public static boolean isLoaded() {
        return loaded;
    }

    public static void setLoaded(boolean loaded) {
        LiveRoomInOneStaticCache.loaded = loaded;
    }

    private static String localStreamId;

    public static String getLocalStreamId() {
        return localStreamId;
    }

    public static void setLocalStreamId(String localStreamId) {
        LiveRoomInOneStaticCache.localStreamId = localStreamId;
    }

    private static boolean loginFollowState;

    public static boolean isLoginFollowState() {
        return loginFollowState;
    }

    public static void setLoginFollowState(boolean loginFollowState) {
        LiveRoomInOneStaticCache.loginFollowState = loginFollowState;
    }

    private static int matchPlayType;

    public static int getMatchPlayType() {
        return matchPlayType;
    }

    public static void setMatchPlayType(int matchPlayType) {
        LiveRoomInOneStaticCache.matchPlayType = matchPlayType;
    }

    private static boolean offlineMvPlaying;

    public static boolean isOfflineMvPlaying() {
        return offlineMvPlaying;
    }

    public static void setOfflineMvPlaying(boolean offlineMvPlaying) {
        LiveRoomInOneStaticCache.offlineMvPlaying = offlineMvPlaying;
    }

    private static int pkBarBottomSpace;

    public static int getPkBarBottomSpace() {
        return pkBarBottomSpace;
    }

    public static void setPkBarBottomSpace(int pkBarBottomSpace) {
        LiveRoomInOneStaticCache.pkBarBottomSpace = pkBarBottomSpace;
    }

    private static int playType;

    public static int getPlayType() {
        return playType;
    }

    public static void setPlayType(int playType) {
        LiveRoomInOneStaticCache.playType = playType;
    }

    private static boolean radioFlag;

    public static boolean isRadioFlag() {
        return radioFlag;
    }

    public static void setRadioFlag(boolean radioFlag) {
        LiveRoomInOneStaticCache.radioFlag = radioFlag;
    }

    private static boolean roomActive;

    public static boolean isRoomActive() {
        return roomActive;
    }

    public static void setRoomActive(boolean roomActive) {
        LiveRoomInOneStaticCache.roomActive = roomActive;
    }

    private static boolean roomFeatureFlag;

    public static boolean isRoomFeatureFlag() {
        return roomFeatureFlag;
    }

    public static void setRoomFeatureFlag(boolean roomFeatureFlag) {
        LiveRoomInOneStaticCache.roomFeatureFlag = roomFeatureFlag;
    }

    private static boolean roomFlagState;

    public static boolean isRoomFlagState() {
        return roomFlagState;
    }

    public static void setRoomFlagState(boolean roomFlagState) {
        LiveRoomInOneStaticCache.roomFlagState = roomFlagState;
    }

    private static boolean roomLiveFlag;

    public static boolean isRoomLiveFlag() {
        return roomLiveFlag;
    }

    public static void setRoomLiveFlag(boolean roomLiveFlag) {
        LiveRoomInOneStaticCache.roomLiveFlag = roomLiveFlag;
    }

    private static boolean roomMicMode;

    public static boolean isRoomMicMode() {
        return roomMicMode;
    }

    public static void setRoomMicMode(boolean roomMicMode) {
        LiveRoomInOneStaticCache.roomMicMode = roomMicMode;
    }

    private static int roomNumber;

    public static int getRoomNumber() {
        return roomNumber;
    }

    public static void setRoomNumber(int roomNumber) {
        LiveRoomInOneStaticCache.roomNumber = roomNumber;
    }

    private static String roomSecondaryTag;

    public static String getRoomSecondaryTag() {
        return roomSecondaryTag;
    }

    public static void setRoomSecondaryTag(String roomSecondaryTag) {
        LiveRoomInOneStaticCache.roomSecondaryTag = roomSecondaryTag;
    }

    private static boolean roomSpecialFlag;

    public static boolean isRoomSpecialFlag() {
        return roomSpecialFlag;
    }

    public static void setRoomSpecialFlag(boolean roomSpecialFlag) {
        LiveRoomInOneStaticCache.roomSpecialFlag = roomSpecialFlag;
    }

    private static int roomStatus;

    public static int getRoomStatus() {
        return roomStatus;
    }

    public static void setRoomStatus(int roomStatus) {
        LiveRoomInOneStaticCache.roomStatus = roomStatus;
    }

    private static String roomTag;

    public static String getRoomTag() {
        return roomTag;
    }

    public static void setRoomTag(String roomTag) {
        LiveRoomInOneStaticCache.roomTag = roomTag;
    }

    private static boolean roomVisible;

    public static boolean isRoomVisible() {
        return roomVisible;
    }

    public static void setRoomVisible(boolean roomVisible) {
        LiveRoomInOneStaticCache.roomVisible = roomVisible;
    }

    private static int screenHeight;

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static void setScreenHeight(int screenHeight) {
        LiveRoomInOneStaticCache.screenHeight = screenHeight;
    }

    private static int screenWidth;

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static void setScreenWidth(int screenWidth) {
        LiveRoomInOneStaticCache.screenWidth = screenWidth;
    }

    private static long sessionIntimacy;

    public static long getSessionIntimacy() {
        return sessionIntimacy;
    }

    public static void setSessionIntimacy(long sessionIntimacy) {
        LiveRoomInOneStaticCache.sessionIntimacy = sessionIntimacy;
    }

    private static boolean streamFailed;

    public static boolean isStreamFailed() {
        return streamFailed;
    }

    public static void setStreamFailed(boolean streamFailed) {
        LiveRoomInOneStaticCache.streamFailed = streamFailed;
    }

    private static int streamState;

    public static int getStreamState() {
        return streamState;
    }

    public static void setStreamState(int streamState) {
        LiveRoomInOneStaticCache.streamState = streamState;
    }

    private static boolean suspendWidgetFlag;

    public static boolean isSuspendWidgetFlag() {
        return suspendWidgetFlag;
    }

    public static void setSuspendWidgetFlag(boolean suspendWidgetFlag) {
        LiveRoomInOneStaticCache.suspendWidgetFlag = suspendWidgetFlag;
    }


    private static boolean slideGuideShown;
    private static boolean likeStarChecked;
    private static boolean recommendLoading;
    private static boolean webPanelRaised;
    /** Keys of the panels that were closed back to the room, in the order they were closed. */
    private static final List<String> backListKeys = new ArrayList<>();

    public static void markSlideGuideShown() {
        slideGuideShown = true;
    }

    /** The slide guide shows once per install: its shown state is kept in the preferences. */
    public static void saveSlideGuideState() {
        AppPrefs.putBoolean("live_room_slide_guide_shown", slideGuideShown);
    }

    public static boolean isSlideGuideShown() {
        return slideGuideShown || AppPrefs.getBoolean("live_room_slide_guide_shown", false);
    }

    public static void markLikeStarChecked() {
        likeStarChecked = true;
    }

    public static boolean isLikeStarChecked() {
        return likeStarChecked;
    }

    public static void markRecommendLoading() {
        recommendLoading = true;
    }

    public static boolean isRecommendLoading() {
        return recommendLoading;
    }

    /** True while a web panel pushes the room content up (its offset is not 0). */
    public static void requestTime(boolean raised) {
        webPanelRaised = raised;
    }

    public static boolean isWebPanelRaised() {
        return webPanelRaised;
    }

    public static synchronized void addBackListKey(String key) {
        backListKeys.remove(key);
        backListKeys.add(key);
    }

    public static synchronized List<String> getBackListKeys() {
        return new ArrayList<>(backListKeys);
    }

    private static boolean viperSoundActive;

    public static boolean isViperSoundActive() {
        return viperSoundActive;
    }

    public static void setViperSoundActive(boolean viperSoundActive) {
        LiveRoomInOneStaticCache.viperSoundActive = viperSoundActive;
    }

    private static boolean extraTopOffset;

    public static boolean hasExtraTopOffset() {
        return extraTopOffset;
    }

    public static void setExtraTopOffset(boolean extraTopOffset) {
        LiveRoomInOneStaticCache.extraTopOffset = extraTopOffset;
    }

    private static boolean anchor;

    public static boolean isAnchor() {
        return anchor;
    }

    public static void setAnchor(boolean anchor) {
        LiveRoomInOneStaticCache.anchor = anchor;
    }

    private static boolean chorusMode;

    public static boolean isChorusMode() {
        return chorusMode;
    }

    public static void setChorusMode(boolean chorusMode) {
        LiveRoomInOneStaticCache.chorusMode = chorusMode;
    }

    private static boolean gameMsgHidden;

    public static boolean isGameMsgHidden() {
        return gameMsgHidden;
    }

    public static void setGameMsgHidden(boolean gameMsgHidden) {
        LiveRoomInOneStaticCache.gameMsgHidden = gameMsgHidden;
    }

    private static boolean winMsgHidden;

    public static boolean isWinMsgHidden() {
        return winMsgHidden;
    }

    public static void setWinMsgHidden(boolean winMsgHidden) {
        LiveRoomInOneStaticCache.winMsgHidden = winMsgHidden;
    }

    private static boolean packetMsgHidden;

    public static boolean isPacketMsgHidden() {
        return packetMsgHidden;
    }

    public static void setPacketMsgHidden(boolean packetMsgHidden) {
        LiveRoomInOneStaticCache.packetMsgHidden = packetMsgHidden;
    }

    private static boolean gradeHidden;

    public static boolean isGradeHidden() {
        return gradeHidden;
    }

    public static void setGradeHidden(boolean gradeHidden) {
        LiveRoomInOneStaticCache.gradeHidden = gradeHidden;
    }

    private static boolean lyricDisabled;

    public static boolean isLyricDisabled() {
        return lyricDisabled;
    }

    public static void setLyricDisabled(boolean lyricDisabled) {
        LiveRoomInOneStaticCache.lyricDisabled = lyricDisabled;
    }

    private static boolean lyricMarginFixed;

    public static boolean isLyricMarginFixed() {
        return lyricMarginFixed;
    }

    public static void setLyricMarginFixed(boolean lyricMarginFixed) {
        LiveRoomInOneStaticCache.lyricMarginFixed = lyricMarginFixed;
    }

    private static boolean nameShown;

    public static boolean isNameShown() {
        return nameShown;
    }

    public static void setNameShown(boolean nameShown) {
        LiveRoomInOneStaticCache.nameShown = nameShown;
    }

    private static boolean skinDisabled;

    public static boolean isSkinDisabled() {
        return skinDisabled;
    }

    public static void setSkinDisabled(boolean skinDisabled) {
        LiveRoomInOneStaticCache.skinDisabled = skinDisabled;
    }

    private static boolean liveStarted;

    public static boolean isLiveStarted() {
        return liveStarted;
    }

    public static void setLiveStarted(boolean liveStarted) {
        LiveRoomInOneStaticCache.liveStarted = liveStarted;
    }

    private static boolean officialLive;

    public static boolean isOfficialLive() {
        return officialLive;
    }

    public static void setOfficialLive(boolean officialLive) {
        LiveRoomInOneStaticCache.officialLive = officialLive;
    }

    private static boolean channelGiftDisabled;

    public static boolean isChannelGiftDisabled() {
        return channelGiftDisabled;
    }

    public static void setChannelGiftDisabled(boolean channelGiftDisabled) {
        LiveRoomInOneStaticCache.channelGiftDisabled = channelGiftDisabled;
    }

    private static boolean portraitFullScreen;

    public static boolean isPortraitFullScreen() {
        return portraitFullScreen;
    }

    public static void setPortraitFullScreen(boolean portraitFullScreen) {
        LiveRoomInOneStaticCache.portraitFullScreen = portraitFullScreen;
    }

    private static boolean bottomLayoutHidden;

    public static boolean shouldHideBottomLayout() {
        return bottomLayoutHidden;
    }

    public static void setBottomLayoutHidden(boolean bottomLayoutHidden) {
        LiveRoomInOneStaticCache.bottomLayoutHidden = bottomLayoutHidden;
    }

    private static boolean realSongShown;

    public static boolean isRealSongShown() {
        return realSongShown;
    }

    public static void setRealSongShown(boolean realSongShown) {
        LiveRoomInOneStaticCache.realSongShown = realSongShown;
    }

    private static boolean recordMaskVisible;

    public static boolean isRecordMaskVisible() {
        return recordMaskVisible;
    }

    public static void setRecordMaskVisible(boolean recordMaskVisible) {
        LiveRoomInOneStaticCache.recordMaskVisible = recordMaskVisible;
    }

    private static boolean screenRecording;

    public static boolean isScreenRecording() {
        return screenRecording;
    }

    public static void setScreenRecording(boolean screenRecording) {
        LiveRoomInOneStaticCache.screenRecording = screenRecording;
    }

    private static int viperSoundType;

    public static int getViperSoundType() {
        return viperSoundType;
    }

    public static void setViperSoundType(int viperSoundType) {
        LiveRoomInOneStaticCache.viperSoundType = viperSoundType;
    }

    private static int viperSoundLevel;

    public static int getViperSoundLevel() {
        return viperSoundLevel;
    }

    public static void setViperSoundLevel(int viperSoundLevel) {
        LiveRoomInOneStaticCache.viperSoundLevel = viperSoundLevel;
    }

    private static String goldenSongName;

    public static String getGoldenSongName() {
        return goldenSongName;
    }

    public static void setGoldenSongName(String goldenSongName) {
        LiveRoomInOneStaticCache.goldenSongName = goldenSongName;
    }

    private static String skinImagePath;

    public static String getSkinImagePath() {
        return skinImagePath;
    }

    public static void setSkinImagePath(String skinImagePath) {
        LiveRoomInOneStaticCache.skinImagePath = skinImagePath;
    }

    /** Guide text of the bag gift tab; empty means the built-in text. */
    public static String bagGiftGuideText;

    private static boolean integratedPendant;

    public static boolean isIntegratedPendant() {
        return integratedPendant;
    }

    public static void setIntegratedPendant(boolean integratedPendant) {
        LiveRoomInOneStaticCache.integratedPendant = integratedPendant;
    }

    private static int connectMicMaxFailCount;

    public static int getConnectMicMaxFailCount() {
        return connectMicMaxFailCount;
    }

    public static void setConnectMicMaxFailCount(int connectMicMaxFailCount) {
        LiveRoomInOneStaticCache.connectMicMaxFailCount = connectMicMaxFailCount;
    }

    private static int connectMicHeartbeatTime;

    public static int getConnectMicHeartbeatTime() {
        return connectMicHeartbeatTime;
    }

    public static void setConnectMicHeartbeatTime(int connectMicHeartbeatTime) {
        LiveRoomInOneStaticCache.connectMicHeartbeatTime = connectMicHeartbeatTime;
    }

    private static boolean connectMicEntranceShow;

    public static boolean isConnectMicEntranceShow() {
        return connectMicEntranceShow;
    }

    public static void setConnectMicEntranceShow(boolean connectMicEntranceShow) {
        LiveRoomInOneStaticCache.connectMicEntranceShow = connectMicEntranceShow;
    }
}
