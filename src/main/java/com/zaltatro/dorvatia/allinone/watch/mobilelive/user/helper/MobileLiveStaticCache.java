/*
 * Keeps one star-side live session's state in static fields, so any screen can read or change it
 * without holding an object. The begin-live answer is the root of the session: the room id, stream
 * name and begun kugou id are read from it, and an active flag room from LiveRoomFlagHolder wins
 * over it for most room-id reads. The PK getters find the opponent in the art PK, game PK or task
 * PK entity by checking which side the star holds and then reading the other side. clearAll ends a
 * session by resetting most fields, and any field it does not touch keeps its value into the next
 * session. Nothing is synchronized; only beginLive, cacheUrl and selectedTag are volatile.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper;

import android.text.TextUtils;
import android.util.SparseBooleanArray;

import androidx.collection.LongSparseArray;

import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.entity.ExtUserInfo;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.connectmic.entity.ConnectMicConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.entity.FitKlGiftGuestListEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.MultiClanPkInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.NoLinksPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.SprintPkConfigInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.GamePKInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MultiMicSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.TitleSongEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.MicStarDetailInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.TalentShowSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.taskpk.TaskPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftPanelShowEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.guardplate.entity.GuardPlateEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.BeginLiveEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.ReportSongPlayEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.SingerTitleSongConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.StarOptionalTagEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.TopicConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.AreaEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every member is static, so there is one copy of this state for the whole process, and every
 * screen that calls these methods sees the same values.
 */
public class MobileLiveStaticCache {
    /**
     * This list is public and mutable. clearAll empties it in place instead of assigning a new
     * list, so any caller holding this same reference also sees it become empty.
     */
    public static List<String> keywordList = new ArrayList<>();
    private static boolean pkWin;
    private static boolean pkDraw;
    private static GuardPlateEntity guardPlate;
    private static boolean showRoomIntimacy;
    private static long roomIntimacy;
    private static long maxRoomIntimacy;
    private static boolean chatEnabled;
    private static String liveStatusText;
    private static String cacheTag;
    private static ReportSongPlayEntity reportSongPlay;
    private static MultiMicSocketEntity multiMicSocket;
    private static TalentShowSocketEntity talentShowSocket;
    /**
     * Stays null until setMicStarDetails stores a caller's array by reference. clearAll empties
     * that array before dropping it, so a reference taken from getMicStarDetails is emptied as
     * well.
     */
    private static LongSparseArray<MicStarDetailInfo> micStarDetails;
    private static GiftTarget bonusGiftTarget;
    /**
     * -1 with an empty name means no area is chosen; setArea(null) restores exactly this pair.
     */
    private static int areaId = -1;
    private static String areaName = "";
    private static String roomTag;
    private static int roomType;
    private static int roomSubType;
    public static String cacheKey;
    private static int sceneId;
    private static boolean pipEnabled;
    private static String lastTitle;
    private static boolean guestMode;
    private static boolean fullScreenMode;
    private static boolean vipRoomMode;
    private static SingerTitleSongConfigEntity singerTitleSongConfig;
    private static TitleSongEntity titleSong;
    private static boolean singerSongEnabled;
    private static boolean topicEnabled;
    private static TopicConfigEntity topicConfig;
    private static boolean micLocked;
    private static boolean multiMicEnabled;
    private static boolean partyModeEnabled;
    private static ConnectMicConfigEntity connectMicConfig;
    private static boolean connectMicOpen;
    private static boolean audioOnlyMode;
    private static boolean specialRoom;
    private static boolean mixedStreamOn;
    private static List<StarOptionalTagEntity> optionalTags;
    private static int tagIndex;
    /**
     * Volatile because saveSelectedTagId and setSelectedTag write it while getOptionalTagPrice
     * reads it, and these calls need not run on the same thread.
     */
    private static volatile StarOptionalTagEntity selectedTag;
    private static boolean mobileRoomOn;
    public static int liveStatus;
    public static TaskPkInfo taskPkInfo;
    private static long heartbeatTime;
    /**
     * Readers copy this field into a local before using it. If they read it twice, clearAll on
     * another thread could null it between the null check and the field access.
     */
    private static volatile BeginLiveEntity beginLive = null;
    /**
     * Starts as "", and clearAll sets it back to "", but setCacheUrl stores whatever it is given,
     * null included.
     */
    private static volatile String cacheUrl = "";
    private static long sessionId;
    private static String streamId;
    private static String cdnLabel;
    private static List<FitKlGiftGuestListEntity.GuestListBean> guestList;
    private static String guestTip;
    private static NoLinksPkInfo noLinksPk;
    private static ArtPkInfo artPk;
    private static GamePKInfo gamePk;
    private static ArtPkConfig artPkConfig;
    private static SprintPkConfigInfo sprintPkConfig;
    private static boolean shareEnabled;
    private static long lastPkTime;
    private static MultiClanPkInfoEntity multiClanPkA;
    private static MultiClanPkInfoEntity multiClanPkB;
    private static GiftTarget giftTarget;
    public static boolean isKickEnabled() {
        return kickEnabled;
    }
    public static void setKickEnabled(boolean kickEnabled) {
        MobileLiveStaticCache.kickEnabled = kickEnabled;
    }
    public static boolean isChatEnabled() {
        return chatEnabled;
    }
    public static void setChatEnabled(boolean chatEnabled) {
        MobileLiveStaticCache.chatEnabled = chatEnabled;
    }
    public static void setLastPkTime(long lastPkTime) {
        MobileLiveStaticCache.lastPkTime = lastPkTime;
    }
    private static boolean pkStarted;
    private static boolean pkLocked;
    private static boolean visibleRoom;
    private static boolean autoPlay = false;
    private static boolean muteAudio = false;
    private static boolean localMuted = false;
    private static boolean rankEnabled = false;
    private static boolean taskPkOn = false;
    private static boolean taskPkSpecial = false;
    public static boolean isVisibleRoom() {
        return visibleRoom;
    }
    public static void setVisibleRoom(boolean visibleRoom) {
        MobileLiveStaticCache.visibleRoom = visibleRoom;
    }
    public static String getRoomTag() {
        return roomTag;
    }
    public static void setRoomTag(String roomTag) {
        MobileLiveStaticCache.roomTag = roomTag;
    }
    public static int getRoomType() {
        return roomType;
    }
    public static void setRoomType(int roomType) {
        MobileLiveStaticCache.roomType = roomType;
    }
    public static int getRoomSubType() {
        return roomSubType;
    }
    public static void setRoomSubType(int roomSubType) {
        MobileLiveStaticCache.roomSubType = roomSubType;
    }
    public static boolean isRankEnabled() {
        return rankEnabled;
    }
    public static void setRankEnabled(boolean rankEnabled) {
        MobileLiveStaticCache.rankEnabled = rankEnabled;
    }
    private static boolean kickEnabled = false;
    private static boolean fansOpen;
    public static boolean isFansOpen() {
        return fansOpen;
    }
    public static void setFansOpen(boolean fansOpen) {
        MobileLiveStaticCache.fansOpen = fansOpen;
    }
    /**
     * Keys are art PK ids and each value is true once that PK is selected. Ids build up over
     * several PKs and are cleared only when setArtPk(null) runs or by clearAll.
     */
    private static SparseBooleanArray pkSelectedIds = new SparseBooleanArray();
    /**
     * The annotation is kept only in source, so nothing checks values at run time. setLiveMode
     * accepts any int, and a value other than the three constants makes isLiveModeNormal,
     * isLiveModeSpecial and isVoiceLive all answer false.
     */
    @LivePrepareType
    private static int liveMode = LivePrepareType.VIDEO_LIVE;
    @Retention(RetentionPolicy.SOURCE)
    public @interface LivePrepareType {
        int VIDEO_LIVE = 0;
        int AUDIO_LIVE = 1;
        int MOBILE_GAME_LIVE = 2;
    }
    private static boolean titleLoaded = false;
    private static int roomRole = 0;
    private static boolean micEnabled = true;
    /**
     * -1 is the value before any setErrorCode call and the value clearAll restores.
     */
    private static int errorCode = -1;
    private static long sceneTime = 0;
    private static boolean bannerShown = false;
    public static boolean isFullScreenMode() {
        return fullScreenMode;
    }
    public static void setFullScreenMode(boolean fullScreenMode) {
        MobileLiveStaticCache.fullScreenMode = fullScreenMode;
    }
    /**
     * Reads no cached state; the answer comes from the FAConstant switch every time it is called.
     */
    public static boolean isBeautyFeatureOn() {
        return FAConstant.isAlwaysAllowed();
    }
    public static boolean isVipRoomMode() {
        return vipRoomMode;
    }
    public static void setVipRoomMode(boolean vipRoomMode) {
        MobileLiveStaticCache.vipRoomMode = vipRoomMode;
    }
    public static void setGuestMode(boolean guestMode) {
        MobileLiveStaticCache.guestMode = guestMode;
    }
    public static boolean isGuestMode() {
        return guestMode;
    }
    public static boolean isPipEnabled() {
        return pipEnabled;
    }
    public static void setPipEnabled(boolean pipEnabled) {
        MobileLiveStaticCache.pipEnabled = pipEnabled;
    }
    private static boolean micConnected;
    public static boolean isMicConnected() {
        return micConnected;
    }
    public static void setMicConnected(boolean micConnected) {
        MobileLiveStaticCache.micConnected = micConnected;
    }
    /**
     * Looks up the current art PK's id in pkSelectedIds. SparseBooleanArray.get answers false for
     * a missing key. Example: after addPkSelectedId(7), an art PK with id 7 answers true, but a
     * new PK with id 8 answers false until 8 is added. With no art PK it answers false.
     */
    public static boolean isPkSelected() {
        ArtPkInfo pkInfo = getArtPk();
        if (pkInfo == null){
            return false;
        }
        int pkId = pkInfo.id;
        return pkSelectedIds != null && pkSelectedIds.size() != 0 && pkSelectedIds.get(pkId);
    }
    /**
     * Adding the same id again does nothing new, because its value is already true.
     */
    public static void addPkSelectedId(int pkId) {
        if (pkSelectedIds != null) {
            pkSelectedIds.put(pkId, true);
        }
    }
    private static void clearPkSelected() {
        if (pkSelectedIds != null) {
            pkSelectedIds.clear();
        }
    }

    /**
     * The field is assigned before StatisticsEvents is told, because getRoomId5 and
     * getBeginKugouId read that field. With null, the session info gets kugou id 0, and room 0
     * unless a flag room is active. clearAll nulls the field directly, so it does not report to
     * StatisticsEvents this way.
     */
    public static void setBeginLive(BeginLiveEntity beginLive) {
        MobileLiveStaticCache.beginLive = beginLive;
        StatisticsEvents.setSessionInfo(getRoomId5(), getBeginKugouId(), GlobalUser.getKugouId());
    }

    public static BeginLiveEntity getBeginLive() {
        return beginLive;
    }

    /** The star is living from the begin-live answer until the session is cleared. */
    public static boolean isLiving() {
        return beginLive != null;
    }

    /** The star is not live: no live has begun. */
    public static boolean isIdle() {
        return beginLive == null;
    }

    /** On the star side the star is the signed-in user. */
    public static long getStarUserId() {
        return GlobalUser.getUserId();
    }

    /**
     * Held on its own and not read from the begin-live answer. It is 0 until setSessionId is
     * called and again after clearAll.
     */
    public static long getSessionId() {
        return sessionId;
    }

    public static String getCacheUrl() {
        return cacheUrl;
    }

    public static void setCacheUrl(String cacheUrl) {
        MobileLiveStaticCache.cacheUrl = cacheUrl;
    }

    /**
     * Answers 0 when no session has begun. getStarKugouId and the task PK getters depend on this
     * value.
     */
    public static long getBeginKugouId() {
        BeginLiveEntity live = beginLive;
        return live != null ? live.kugouId : 0;
    }

    /** On the star side the star is the user who began the live. */
    public static long getStarKugouId() {
        return getBeginKugouId();
    }

    public static void setSessionId(long sessionId) {
        MobileLiveStaticCache.sessionId = sessionId;
    }

    /**
     * Changes the shared begin-live entity in place, so every holder of that entity sees the new
     * value. With no session the call does nothing.
     */
    public static void setCensored(int censored) {
        BeginLiveEntity live = beginLive;
        if (live != null) {
            live.censored = censored;
        }
    }

    public static void setHeartbeatTime(long heartbeatTime) {
        MobileLiveStaticCache.heartbeatTime = heartbeatTime;
    }

    /**
     * This method checks the session first and the flag room second, which is the reverse of
     * getRoomId5. Example: with a flag room active but no begun live, this answers "0" while
     * getRoomId5 answers the flag room's id.
     */
    public static String getRoomIdString() {
        BeginLiveEntity live = beginLive;
        if (live == null) {
            return "0";
        } else {
            if (LiveRoomFlagHolder.isActive()) {
                return String.valueOf(LiveRoomFlagHolder.getActiveRoom().getRoomId());
            } else {
                return String.valueOf(live.roomId);
            }
        }
    }

    /**
     * Same as getRoomId5; getLiveRoomId and getSocketRoomId give the same value as well.
     */
    public static int getRoomId() {
        return getRoomId5();
    }

    public static int getLiveRoomId() {
        return getRoomId5();
    }

    /** No live room yet: neither an active flag room nor a begun live session gives a room id. */
    public static boolean isRoomUnavailable() {
        return getRoomId5() <= 0;
    }

    /**
     * An active flag room wins and its id is cast to int. Without one, the begun live's roomId is
     * used, and with no session the answer is 0, which makes isRoomUnavailable true.
     */
    public static int getRoomId5() {
        if (LiveRoomFlagHolder.isActive()) {
            return (int) LiveRoomFlagHolder.getActiveRoom().getRoomId();
        }
        BeginLiveEntity live = beginLive;
        return live == null ? 0 : live.roomId;
    }

    /**
     * Answers "" rather than null when no session has begun.
     */
    public static String getStreamName() {
        BeginLiveEntity live = beginLive;
        return live == null ? "" : live.streamName;
    }

    public static boolean isMobileRoomOn() {
        return mobileRoomOn;
    }

    public static void setMobileRoomOn(boolean mobileRoomOn) {
        MobileLiveStaticCache.mobileRoomOn = mobileRoomOn;
    }

    public static long getSceneTime() {
        return sceneTime;
    }

    public static void setSceneTime(long sceneTime) {
        MobileLiveStaticCache.sceneTime = sceneTime;
    }

    /**
     * Gives the same answer as isIdle.
     */
    public static boolean isBeginLiveNull() {
        return beginLive == null;
    }

    public static void setStreamId(String streamId) {
        MobileLiveStaticCache.streamId = streamId;
    }

    public static String getStreamId() {
        return streamId;
    }

    /**
     * A separate flag from audioOnlyMode. clearAll resets audioOnlyMode but leaves this one as it
     * is.
     */
    private static boolean audioOnly = false;

    public static String getCdnLabel() {
        return cdnLabel;
    }

    public static void setCdnLabel(String cdnLabel) {
        MobileLiveStaticCache.cdnLabel = cdnLabel;
    }

    public static GuardPlateEntity getGuardPlate() {
        return guardPlate;
    }

    public static void setGuardPlate(GuardPlateEntity guardPlate) {
        MobileLiveStaticCache.guardPlate = guardPlate;
    }

    /**
     * While a flag room is active the intimacy stays hidden, even if showRoomIntimacy is true.
     */
    public static boolean isRoomIntimacyVisible() {
        return showRoomIntimacy && !LiveRoomFlagHolder.isActive();
    }

    public static void setShowRoomIntimacy(boolean showRoomIntimacy) {
        AppLog.debug("new_fans", "MobileLiveStaticCache: setShowRoomIntimacy: showRoomIntimacy=" + showRoomIntimacy);
        MobileLiveStaticCache.showRoomIntimacy = showRoomIntimacy;
    }

    public static long getRoomIntimacy() {
        return roomIntimacy;
    }

    public static void setRoomIntimacy(long roomIntimacy) {
        AppLog.debug("new_fans", "MobileLiveStaticCache: setShowRoomIntimacy: roomIntimacy=" + roomIntimacy);
        MobileLiveStaticCache.roomIntimacy = roomIntimacy;
    }

    /**
     * Keeps the highest value seen so far. Example: with the maximum at 50, a call with 30 leaves
     * 50 and a call with 80 raises it to 80. Only clearAll lowers it, back to 0.
     */
    public static void updateMaxRoomIntimacy(long intimacy) {
        if (intimacy < maxRoomIntimacy) {
            return;
        }
        maxRoomIntimacy = intimacy;
    }

    public static long getMaxRoomIntimacy() {
        return maxRoomIntimacy;
    }

    public static boolean isSpecialRoom() {
        return specialRoom;
    }

    public static String getLastTitle() {
        return lastTitle;
    }

    public static void setLastTitle(String lastTitle) {
        MobileLiveStaticCache.lastTitle = lastTitle;
    }

    /**
     * Checks the signed-in user's profile, not the live session. It answers false if the user, the
     * extra info or the singer info is null, and also if singerId is 0 or less.
     */
    public static boolean isSingerUser() {
        UserInfoWrapper userInfo = GlobalUser.getUserInfo();
        if (userInfo == null) {
            return false;
        }

        ExtUserInfo extInfo = userInfo.getExtUserInfo();
        if (extInfo == null || extInfo.getSingerInfo() == null) {
            return false;
        }

        return extInfo.getSingerInfo().singerId > 0;
    }

    /**
     * Starts true, and clearAll sets it back to true rather than to false.
     */
    private static boolean showGift = true;

    public static boolean isShowGift() {
        return showGift;
    }

    public static void setShowGift(boolean showGift) {
        MobileLiveStaticCache.showGift = showGift;
    }

    /**
     * Ends the session. Some reset values differ from the field initializers: chatEnabled becomes
     * true, showGift becomes true, and areaName becomes null where setArea(null) would give "".
     * cacheUrl and cacheTag go back to "" rather than null. errorCode and areaId go back to -1.
     */
    // Held state read by the star and viewer screens; each answers its default until set, and
    // clearAll resets it.
    private static boolean absStarLive;
    private static boolean inTeamPk;
    private static boolean pkEntryRestricted;
    private static boolean multiLive;
    private static boolean selfPortraitSupported;
    private static boolean externalLive;
    private static boolean ktvLive;
    private static boolean prepareTipsEnabled;
    private static boolean chorusRestricted;
    private static boolean starTeamBorderEnabled;
    private static boolean noticeBlocked;
    private static boolean enterMsgHidden;
    private static boolean refundNoticeEnabled;
    private static boolean streamStarted;
    private static boolean liveReady;
    private static boolean destroyed;
    private static boolean selfPortraitOpen;
    private static boolean hasTopBar;
    private static boolean shouldHideRankMatch;
    private static boolean gameSwitchEnabled;
    private static boolean inPartyGame;
    private static boolean digitalHumanLive;
    private static boolean animeLive;
    private static boolean mirrorUnsupported;
    private static boolean tagFeatureBlocked;
    private static boolean pushing;
    private static boolean watchMode;
    private static boolean brainEntryHidden;
    private static boolean pkStarting;
    private static boolean inTls;
    private static boolean tlsMatching;
    private static boolean usesSecondSenseType;
    private static boolean usesThirdSenseType;
    private static boolean usesFirstSenseType;
    private static boolean horizontalLive;
    private static boolean needsVirtualAvatarConfig;
    private static boolean optionalTagDisabled;
    /**
     * Reset to 0 by clearAll; nothing in this class sets it to any other value.
     */
    private static int violationTipSeconds;
    private static String liveBadgeUrl;

    public static boolean isAbsStarLive() {
        return absStarLive;
    }

    public static boolean isInTeamPk() {
        return inTeamPk;
    }

    public static boolean isPkEntryRestricted() {
        return pkEntryRestricted;
    }

    public static boolean isMultiLive() {
        return multiLive;
    }

    public static boolean isSelfPortraitSupported() {
        return selfPortraitSupported;
    }

    public static boolean isExternalLive() {
        return externalLive;
    }

    public static boolean isKtvLive() {
        return ktvLive;
    }

    public static boolean isPrepareTipsEnabled() {
        return prepareTipsEnabled;
    }

    public static boolean isChorusRestricted() {
        return chorusRestricted;
    }

    public static boolean isStarTeamBorderEnabled() {
        return starTeamBorderEnabled;
    }

    public static boolean isNoticeBlocked() {
        return noticeBlocked;
    }

    public static boolean isEnterMsgHidden() {
        return enterMsgHidden;
    }

    public static boolean isRefundNoticeEnabled() {
        return refundNoticeEnabled;
    }

    public static boolean isStreamStarted() {
        return streamStarted;
    }

    public static boolean isLiveReady() {
        return liveReady;
    }

    public static boolean isDestroyed() {
        return destroyed;
    }

    public static boolean isSelfPortraitOpen() {
        return selfPortraitOpen;
    }

    public static boolean hasTopBar() {
        return hasTopBar;
    }

    public static boolean shouldHideRankMatch() {
        return shouldHideRankMatch;
    }

    public static boolean isGameSwitchEnabled() {
        return gameSwitchEnabled;
    }

    public static boolean isInPartyGame() {
        return inPartyGame;
    }

    public static boolean isDigitalHumanLive() {
        return digitalHumanLive;
    }

    public static boolean isAnimeLive() {
        return animeLive;
    }

    public static boolean isMirrorUnsupported() {
        return mirrorUnsupported;
    }

    public static boolean isTagFeatureBlocked() {
        return tagFeatureBlocked;
    }

    public static boolean isPushing() {
        return pushing;
    }

    public static boolean isWatchMode() {
        return watchMode;
    }

    public static boolean isBrainEntryHidden() {
        return brainEntryHidden;
    }

    public static boolean isPkStarting() {
        return pkStarting;
    }

    public static boolean isInTls() {
        return inTls;
    }

    public static boolean isTlsMatching() {
        return tlsMatching;
    }

    public static boolean usesSecondSenseType() {
        return usesSecondSenseType;
    }

    public static boolean usesThirdSenseType() {
        return usesThirdSenseType;
    }

    public static boolean usesFirstSenseType() {
        return usesFirstSenseType;
    }

    public static boolean isHorizontalLive() {
        return horizontalLive;
    }

    public static boolean needsVirtualAvatarConfig() {
        return needsVirtualAvatarConfig;
    }

    public static boolean isOptionalTagDisabled() {
        return optionalTagDisabled;
    }

    public static int getViolationTipSeconds() {
        return violationTipSeconds;
    }

    public static String getLiveBadgeUrl() {
        return liveBadgeUrl;
    }

    /**
     * Assigns fields directly instead of calling their setters. So setArtPk's side effects do not
     * run (pkWin, pkDraw and pkSelectedIds are reset by hand), and setBeginLive's report to
     * StatisticsEvents does not happen. Fields such as gamePk, sessionless flags like
     * micConnected, kickEnabled, fansOpen, sceneId, heartbeatTime, skinImagePath and the singing
     * fields are left untouched.
     */
    public static void clearAll() {
        AppLog.debug("hyh_sale_live", "MobileLiveStaticCache: clear: ");
        MobileLiveStaticCache.beginLive = null;
        MobileLiveStaticCache.absStarLive = false;
        MobileLiveStaticCache.inTeamPk = false;
        MobileLiveStaticCache.pkEntryRestricted = false;
        MobileLiveStaticCache.multiLive = false;
        MobileLiveStaticCache.selfPortraitSupported = false;
        MobileLiveStaticCache.externalLive = false;
        MobileLiveStaticCache.ktvLive = false;
        MobileLiveStaticCache.prepareTipsEnabled = false;
        MobileLiveStaticCache.chorusRestricted = false;
        MobileLiveStaticCache.starTeamBorderEnabled = false;
        MobileLiveStaticCache.noticeBlocked = false;
        MobileLiveStaticCache.enterMsgHidden = false;
        MobileLiveStaticCache.refundNoticeEnabled = false;
        MobileLiveStaticCache.streamStarted = false;
        MobileLiveStaticCache.liveReady = false;
        MobileLiveStaticCache.destroyed = false;
        MobileLiveStaticCache.selfPortraitOpen = false;
        MobileLiveStaticCache.hasTopBar = false;
        MobileLiveStaticCache.shouldHideRankMatch = false;
        MobileLiveStaticCache.gameSwitchEnabled = false;
        MobileLiveStaticCache.inPartyGame = false;
        MobileLiveStaticCache.digitalHumanLive = false;
        MobileLiveStaticCache.animeLive = false;
        MobileLiveStaticCache.mirrorUnsupported = false;
        MobileLiveStaticCache.tagFeatureBlocked = false;
        MobileLiveStaticCache.pushing = false;
        MobileLiveStaticCache.watchMode = false;
        MobileLiveStaticCache.brainEntryHidden = false;
        MobileLiveStaticCache.pkStarting = false;
        MobileLiveStaticCache.inTls = false;
        MobileLiveStaticCache.tlsMatching = false;
        MobileLiveStaticCache.usesSecondSenseType = false;
        MobileLiveStaticCache.usesThirdSenseType = false;
        MobileLiveStaticCache.usesFirstSenseType = false;
        MobileLiveStaticCache.horizontalLive = false;
        MobileLiveStaticCache.needsVirtualAvatarConfig = false;
        MobileLiveStaticCache.optionalTagDisabled = false;
        MobileLiveStaticCache.violationTipSeconds = 0;
        MobileLiveStaticCache.liveBadgeUrl = null;
        MobileLiveStaticCache.cacheUrl = "";
        MobileLiveStaticCache.sessionId = 0;
        MobileLiveStaticCache.streamId = null;
        MobileLiveStaticCache.cacheKey = null;
        MobileLiveStaticCache.liveStatus = 0;
        // Empties the list in place, so the field keeps pointing to the same public list object.
        MobileLiveStaticCache.keywordList.clear();
        MobileLiveStaticCache.guestList = null;
        MobileLiveStaticCache.noLinksPk = null;
        MobileLiveStaticCache.lastTitle = null;
        MobileLiveStaticCache.artPk = null;
        // Going back to NORMAL makes isPkMode, isTalentShowMode, isMultiMicMode and isTaskPkMode
        // all answer false.
        MobileLiveStaticCache.roomMode = LiveRoomMode.NORMAL;
        MobileLiveStaticCache.artPkConfig = null;
        MobileLiveStaticCache.autoPlay = false;
        MobileLiveStaticCache.rankEnabled = false;
        MobileLiveStaticCache.muteAudio = false;
        MobileLiveStaticCache.roomTag = null;
        MobileLiveStaticCache.roomType = 0;
        MobileLiveStaticCache.localMuted = false;
        MobileLiveStaticCache.pkWin = false;
        MobileLiveStaticCache.pkDraw = false;
        MobileLiveStaticCache.guardPlate = null;
        MobileLiveStaticCache.showRoomIntimacy = false;
        MobileLiveStaticCache.showGift = true;
        MobileLiveStaticCache.roomIntimacy = 0;
        MobileLiveStaticCache.maxRoomIntimacy = 0;
        MobileLiveStaticCache.areaName = null;
        MobileLiveStaticCache.areaId = -1;
        MobileLiveStaticCache.liveMode = LivePrepareType.VIDEO_LIVE;
        MobileLiveStaticCache.singerTitleSongConfig = null;
        MobileLiveStaticCache.titleSong = null;
        MobileLiveStaticCache.titleLoaded = false;
        MobileLiveStaticCache.topicEnabled = false;
        MobileLiveStaticCache.topicConfig = null;
        MobileLiveStaticCache.micLocked = false;
        MobileLiveStaticCache.multiMicEnabled = false;
        MobileLiveStaticCache.guestMode = false;
        MobileLiveStaticCache.fullScreenMode = false;
        MobileLiveStaticCache.vipRoomMode = false;
        MobileLiveStaticCache.roomRole = 0;
        MobileLiveStaticCache.connectMicConfig = null;
        MobileLiveStaticCache.connectMicOpen = false;
        MobileLiveStaticCache.sceneTime = 0;
        MobileLiveStaticCache.mobileRoomOn = false;
        MobileLiveStaticCache.chatEnabled = true;
        MobileLiveStaticCache.audioOnlyMode = false;
        MobileLiveStaticCache.sprintPkConfig = null;
        MobileLiveStaticCache.specialRoom = false;
        MobileLiveStaticCache.pipEnabled = false;
        MobileLiveStaticCache.liveStatusText = "";
        MobileLiveStaticCache.mixedStreamOn = false;
        MobileLiveStaticCache.optionalTags = null;
        MobileLiveStaticCache.errorCode = -1;
        MobileLiveStaticCache.cacheTag = "";
        // No null check is needed here: this field is set once when the class loads and is never
        // reassigned in this class.
        MobileLiveStaticCache.pkSelectedIds.clear();
        MobileLiveStaticCache.multiClanPkA = null;
        MobileLiveStaticCache.multiClanPkB = null;
        MobileLiveStaticCache.giftTarget = null;
        MobileLiveStaticCache.pkStarted = false;
        MobileLiveStaticCache.pkLocked = false;
        MobileLiveStaticCache.visibleRoom = false;
        MobileLiveStaticCache.talentShowSocket = null;
        MobileLiveStaticCache.multiMicSocket = null;
        MobileLiveStaticCache.taskPkInfo = null;
        MobileLiveStaticCache.taskPkOn = false;
        MobileLiveStaticCache.taskPkSpecial = false;
        MobileLiveStaticCache.guestTip = null;
        // The null check is needed because micStarDetails starts as null and is only set by
        // setMicStarDetails.
        if (MobileLiveStaticCache.micStarDetails != null) {
            MobileLiveStaticCache.micStarDetails.clear();
            MobileLiveStaticCache.micStarDetails = null;
        }
        MobileLiveStaticCache.bonusGiftTarget = null;
        MobileLiveStaticCache.tcpRoom = false;
        MobileLiveStaticCache.virtualAvatarLive = false;
    }

    /**
     * Another way to zero heartbeatTime; clearAll does not reset it.
     */
    public static void resetHeartbeatTime() {
        heartbeatTime = 0;
    }

    public static void setGuestList(List<FitKlGiftGuestListEntity.GuestListBean> guestList) {
        MobileLiveStaticCache.guestList = guestList;
    }

    public static String getGuestTip() {
        return guestTip;
    }

    public static void setGuestTip(String guestTip) {
        MobileLiveStaticCache.guestTip = guestTip;
    }

    private static String gotoLink;

    public static void setGotoLink(String gotoLink) {
        MobileLiveStaticCache.gotoLink = gotoLink;
    }

    public static void setNoLinksPk(NoLinksPkInfo noLinksPk) {
        MobileLiveStaticCache.noLinksPk = noLinksPk;
    }

    public static NoLinksPkInfo getNoLinksPk() {
        return noLinksPk;
    }

    /**
     * The field is assigned first because isPkMaster reads it. A result of 0 or a null PK clears
     * both flags. Otherwise the master side wins on 101 and the other side wins on 102, and 103 is
     * a draw. Example: isMaster 0 with result 102 gives pkWin true and pkDraw false, while result
     * 103 gives pkWin false and pkDraw true.
     */
    public static void setArtPk(ArtPkInfo artPk) {
        MobileLiveStaticCache.artPk = artPk;
        if (artPk == null || artPk.result == 0) {
            MobileLiveStaticCache.setPkWin(false);
            MobileLiveStaticCache.setPkDraw(false);
        } else {
            if (isPkMaster()) {
                MobileLiveStaticCache.setPkWin(artPk.result == 101);
            } else {
                MobileLiveStaticCache.setPkWin(artPk.result == 102);
            }
            MobileLiveStaticCache.setPkDraw(artPk.result == 103);
        }
        // Selection marks are dropped only when the PK itself goes away; replacing one PK with
        // another keeps them.
        if (artPk == null) {
            clearPkSelected();
        }
    }

    public static ArtPkInfo getArtPk() {
        return artPk;
    }

    /** Whether the star lets the PK opponent's room chat take part; chosen when accepting a PK. */
    private static boolean pkChatEnabled = true;

    public static boolean isPkChatEnabled() {
        return pkChatEnabled;
    }

    public static void setPkChatEnabled(boolean pkChatEnabled) {
        MobileLiveStaticCache.pkChatEnabled = pkChatEnabled;
    }

    /** True while the link of the star's art PK to the other room is dropped (disconnect 2). */
    public static boolean isPkDisconnected() {
        return artPk != null && artPk.disconnect == 2;
    }

    private static LiveRoomMode roomMode = LiveRoomMode.NORMAL;

    public static void setRoomMode(LiveRoomMode roomMode) {
        MobileLiveStaticCache.roomMode = roomMode;
    }

    public static LiveRoomMode getRoomMode() {
        return roomMode;
    }

    public static void setArtPkConfig(ArtPkConfig artPkConfig) {
        MobileLiveStaticCache.artPkConfig = artPkConfig;
    }

    public static ArtPkConfig getArtPkConfig() {
        return artPkConfig;
    }

    public static void setSprintPkConfig(SprintPkConfigInfo sprintPkConfig) {
        MobileLiveStaticCache.sprintPkConfig = sprintPkConfig;
    }

    public static SprintPkConfigInfo getSprintPkConfig() {
        return sprintPkConfig;
    }

    /**
     * Only isMaster == 1 counts as master. Any other value, or no art PK at all, puts the star on
     * the competitor side.
     */
    public static boolean isPkMaster() {
        return artPk != null && artPk.isMaster == 1;
    }

    /**
     * Changes the held art PK entity in place. With no art PK the stage is not saved anywhere, and
     * getPkStage then answers "".
     */
    public static void setPkStage(String stage) {
        if (artPk != null) {
            artPk.stage = stage;
        }
    }

    public static String getPkStage() {
        return artPk != null ? artPk.stage : "";
    }

    /**
     * Answers the opponent's side: a master star gets competitorRoomId and a competitor star gets
     * masterRoomId. With no art PK it answers 0.
     */
    public static int getPkRoomId() {
        if (artPk != null) {
            return isPkMaster() ? artPk.competitorRoomId : artPk.masterRoomId;
        } else {
            return 0;
        }
    }

    /**
     * Uses the same master rule as isPkMaster, but applied to the game PK entity.
     */
    private static boolean isGamePkMaster() {
        return gamePk != null && gamePk.isMaster == 1;
    }

    public static int getGamePkRoomId() {
        if (gamePk != null) {
            return isGamePkMaster() ? gamePk.competitorRoomId : gamePk.masterRoomId;
        } else {
            return 0;
        }
    }

    /**
     * An art PK room id of 0 counts as none, so the game PK is tried next. Example: art PK
     * opponent room 0 and game PK opponent room 1200 gives 1200.
     */
    public static int getAnyRoomId() {
        int r = getPkRoomId();
        if (r == 0) {
            return getGamePkRoomId();
        }
        return r;
    }

    /**
     * Picks the opponent in the same way as getPkRoomId, reading the kugou id fields instead of
     * the room ids.
     */
    public static long getPkKugouId() {
        if (artPk != null) {
            return isPkMaster() ? artPk.competitorKugouId : artPk.masterKugouId;
        } else {
            return 0;
        }
    }

    public static long getGamePkKugouId() {
        if (gamePk != null) {
            return isGamePkMaster() ? gamePk.competitorKugouId : gamePk.masterKugouId;
        } else {
            return 0;
        }
    }

    /**
     * An art PK kugou id of 0 falls back to the game PK; if neither exists it answers 0.
     */
    public static long getAnyKugouId() {
        long k = getPkKugouId();
        if (k == 0) {
            return getGamePkKugouId();
        }
        return k;
    }

    public static String getPkNickName() {
        if (artPk != null) {
            return isPkMaster() ? artPk.competitorNickName : artPk.masterNickName;
        } else {
            return "";
        }
    }

    public static String getGamePkNickName() {
        if (gamePk != null) {
            return isGamePkMaster() ? gamePk.competitorNickName : gamePk.masterNickName;
        } else {
            return "";
        }
    }

    /**
     * TextUtils.isEmpty treats both null and "" as missing, so either one moves the lookup to the
     * game PK nickname.
     */
    public static String getAnyNickName() {
        String n = getPkNickName();
        if (TextUtils.isEmpty(n)) {
            return getGamePkNickName();
        }
        return n;
    }

    public static long getPkUserId() {
        if (artPk != null) {
            return isPkMaster() ? artPk.competitorUserId : artPk.masterUserId;
        } else {
            return 0;
        }
    }

    public static String getPkUserLogo() {
        if (artPk != null) {
            return isPkMaster() ? artPk.competitorUserLogo : artPk.masterUserLogo;
        } else {
            return "";
        }
    }

    /**
     * The star is on the red side when redKid equals the begun kugou id, and then the blue side is
     * the opponent. Example: redKid 100, blueKid 200 and a begun kugou id of 200 gives 100. With
     * no session the begun id is 0, so any non-zero redKid is returned. It answers 0 unless the
     * task PK is switched on and its main VO is present.
     */
    public static long getTaskPkOpponentKid() {
        if (getTaskPkInfo() == null || getTaskPkInfo().taskPkMainVO == null || !isTaskPkOn()) {
            return 0;
        }
        boolean master = getTaskPkInfo().taskPkMainVO.redKid == getBeginKugouId();
        return master ? getTaskPkInfo().taskPkMainVO.blueKid : getTaskPkInfo().taskPkMainVO.redKid;
    }

    /**
     * Uses the same red/blue side test as getTaskPkOpponentKid, keyed on kugou ids, but returns
     * the opponent's user id.
     */
    public static long getTaskPkOpponentUid() {
        if (getTaskPkInfo() == null || getTaskPkInfo().taskPkMainVO == null || !isTaskPkOn()) {
            return 0;
        }
        boolean master = getTaskPkInfo().taskPkMainVO.redKid == getBeginKugouId();
        return master ? getTaskPkInfo().taskPkMainVO.blueUid : getTaskPkInfo().taskPkMainVO.redUid;
    }

    /**
     * Uses the same side test and guards as the other task PK getters, and answers "" when the
     * task PK is off or its data is missing.
     */
    public static String getTaskPkOpponentNickName() {
        if (getTaskPkInfo() == null || getTaskPkInfo().taskPkMainVO == null || !isTaskPkOn()) {
            return "";
        }
        boolean master = getTaskPkInfo().taskPkMainVO.redKid == getBeginKugouId();
        return master ? getTaskPkInfo().taskPkMainVO.blueNickName : getTaskPkInfo().taskPkMainVO.redNickName;
    }

    public static String getTaskPkOpponentLogo() {
        if (getTaskPkInfo() == null || getTaskPkInfo().taskPkMainVO == null || !isTaskPkOn()) {
            return "";
        }
        boolean master = getTaskPkInfo().taskPkMainVO.redKid == getBeginKugouId();
        return master ? getTaskPkInfo().taskPkMainVO.blueLogo : getTaskPkInfo().taskPkMainVO.redLogo;
    }

    /**
     * Only checks the art PK; a game PK alone makes this false.
     */
    public static boolean hasArtPk() {
        return artPk != null;
    }

    /** The game PK the star is in beside an art PK; null while there is none. */
    public static GamePKInfo getCurrentPkInfo() {
        return gamePk;
    }

    /**
     * Derived by setArtPk from the PK result, but setPkWin can override it directly.
     */
    public static boolean isPkWin() {
        return pkWin;
    }

    public static boolean isPkDraw() {
        return pkDraw;
    }

    public static void setPkWin(boolean pkWin) {
        MobileLiveStaticCache.pkWin = pkWin;
    }

    public static void setPkDraw(boolean pkDraw) {
        MobileLiveStaticCache.pkDraw = pkDraw;
    }

    /**
     * These mode checks only compare the roomMode field. They do not look at whether any PK entity
     * is present.
     */
    public static boolean isPkMode() {
        return getRoomMode() == LiveRoomMode.PK;
    }

    public static boolean isTalentShowMode() {
        return getRoomMode() == LiveRoomMode.TALENT_SHOW;
    }

    public static boolean isMultiMicMode() {
        return getRoomMode() == LiveRoomMode.MULTI_MIC;
    }

    public static boolean isTaskPkMode() {
        return getRoomMode() == LiveRoomMode.TASK_PK;
    }

    public static boolean isAutoPlay() {
        return autoPlay;
    }

    public static void setAutoPlay(boolean autoPlay) {
        MobileLiveStaticCache.autoPlay = autoPlay;
    }

    public static boolean isMuteAudio() {
        return muteAudio;
    }

    public static boolean isLocalMuted() {
        return localMuted;
    }

    public static void setMuteAudio(boolean muteAudio) {
        MobileLiveStaticCache.muteAudio = muteAudio;
    }

    public static void setLocalMuted(boolean localMuted) {
        MobileLiveStaticCache.localMuted = localMuted;
    }

    /**
     * The code is stored before the event is posted, so subscribers that call getErrorCode see
     * 7024. Each call with 7024 posts a new GiftPanelShowEvent, even if the code was already 7024.
     */
    public static void setErrorCode(int errorCode) {
        MobileLiveStaticCache.errorCode = errorCode;
        if (errorCode == 7024) {
            EventBus2.getDefault().post(new GiftPanelShowEvent());
        }
    }

    public static int getErrorCode() {
        return errorCode;
    }

    /**
     * Stores the tag as given, whether or not it is in optionalTags. getOptionalTagPrice reads it
     * from here.
     */
    public static void setSelectedTag(StarOptionalTagEntity selectedTag) {
        MobileLiveStaticCache.selectedTag = selectedTag;
    }

    /**
     * A null area restores -1 and "". clearAll instead leaves areaName null, so callers of
     * getAreaName can receive either value.
     */
    public static void setArea(AreaEntity area) {
        if (area != null) {
            MobileLiveStaticCache.areaId = area.getAreaId();
            MobileLiveStaticCache.areaName = area.getAreaName();
        } else {
            MobileLiveStaticCache.areaId = -1;
            MobileLiveStaticCache.areaName = "";
        }
    }

    public static int getAreaId() {
        return areaId;
    }

    public static String getAreaName() {
        return areaName;
    }

    public static int getLiveMode() {
        return liveMode;
    }

    /**
     * True only for VIDEO_LIVE, which is also the starting value and the one clearAll restores.
     */
    public static boolean isLiveModeNormal() {
        return liveMode == LivePrepareType.VIDEO_LIVE;
    }

    /**
     * True only for MOBILE_GAME_LIVE; isRoomFeatureOn accepts this mode as well as video.
     */
    public static boolean isLiveModeSpecial() {
        return liveMode == LivePrepareType.MOBILE_GAME_LIVE;
    }

    public static boolean isVoiceLive() {
        return liveMode == LivePrepareType.AUDIO_LIVE;
    }

    /**
     * Stores any int without checking it against the LivePrepareType constants.
     */
    public static void setLiveMode(int liveMode) {
        MobileLiveStaticCache.liveMode = liveMode;
    }

    public static SingerTitleSongConfigEntity getSingerTitleSongConfig() {
        return singerTitleSongConfig;
    }

    public static void setSingerTitleSongConfig(SingerTitleSongConfigEntity config) {
        singerTitleSongConfig = config;
    }

    public static TitleSongEntity getTitleSong() {
        return titleSong;
    }

    public static void setTitleSong(TitleSongEntity song) {
        titleSong = song;
    }

    public static boolean isSingerSongEnabled() {
        return singerSongEnabled;
    }

    public static void setSingerSongEnabled(boolean singerSongEnabled) {
        MobileLiveStaticCache.singerSongEnabled = singerSongEnabled;
    }

    public static boolean isTopicEnabled() {
        return topicEnabled;
    }

    public static void setTopicEnabled(boolean topicEnabled) {
        MobileLiveStaticCache.topicEnabled = topicEnabled;
    }

    public static void setTopicConfig(TopicConfigEntity config) {
        topicConfig = config;
    }

    public static TopicConfigEntity getTopicConfig() {
        return topicConfig;
    }

    public static boolean isMicLocked() {
        return micLocked;
    }

    /**
     * Needs at least one of the four room flags and also the FAConstant switch. Example: micLocked
     * true with the switch off answers false.
     */
    public static boolean isLiveFeatureEnabled() {
        return (isMicLocked() || isMultiMicEnabled() || isFullScreenMode() || isVipRoomMode()) && FAConstant.isArliveFrontOpenLive();
    }

    /**
     * Resources.getDimension returns pixels as a float, and the cast drops the fraction. Example:
     * 40.7 becomes 40. Which resource is used depends on the zoom switch.
     */
    public static int getMicDimension() {
        return (int) (ViewerFeatureSwitch.isZoomAllowed()
                ? AppFacade.getApplication().getResources().getDimension(ResourceIds.DimenRes.mic_dimen_enabled)
                : AppFacade.getApplication().getResources().getDimension(ResourceIds.DimenRes.mic_dimen_default));
    }

    public static boolean isMultiMicEnabled() {
        return multiMicEnabled;
    }

    public static void setMultiMicEnabled(boolean enabled) {
        multiMicEnabled = enabled;
    }

    public static void setMicLocked(boolean micLocked) {
        MobileLiveStaticCache.micLocked = micLocked;
    }

    public static boolean isPartyModeEnabled() {
        return partyModeEnabled;
    }

    public static void setPartyModeEnabled(boolean partyModeEnabled) {
        MobileLiveStaticCache.partyModeEnabled = partyModeEnabled;
    }

    /**
     * Only roomRole 1 counts; the role starts at 0 and clearAll restores 0.
     */
    public static boolean isRoleOne() {
        return roomRole == 1;
    }

    public static int getRoomRole() {
        return roomRole;
    }

    /**
     * Role 2 counts only while the vertical-room switch is on. Example: role 2 with the switch off
     * answers false, role 1 answers true either way.
     */
    public static boolean isAnyRolePriv() {
        if (FAConstant.isKugouVerticalRoomEnabled()) {
            return roomRole == 2 || isRoleOne();
        }
        return isRoleOne();
    }

    public static boolean isTcpRoom() {
        return tcpRoom;
    }

    public static void setTcpRoom(boolean tcpRoom) {
        MobileLiveStaticCache.tcpRoom = tcpRoom;
    }

    /**
     * Declared after its accessors; its default is false, and clearAll sets it back to false.
     */
    private static boolean tcpRoom;

    /**
     * With the all-type switch on it always answers false. Otherwise it gives the same answer as
     * isRoleOne.
     */
    public static boolean isNoRolePriv() {
        boolean allType = FAConstant.isKumaoAllTypePkEnabled();
        if (allType) {
            return false;
        }
        return isRoleOne();
    }

    public static void setRoomRole(int roomRole) {
        MobileLiveStaticCache.roomRole = roomRole;
    }

    public static void setConnectMicConfig(ConnectMicConfigEntity config) {
        connectMicConfig = config;
    }

    public static ConnectMicConfigEntity getConnectMicConfig() {
        return connectMicConfig;
    }

    public static void setConnectMicOpen(boolean connectMicOpen) {
        MobileLiveStaticCache.connectMicOpen = connectMicOpen;
    }

    public static boolean isConnectMicOpen() {
        return connectMicOpen;
    }

    public static void setAudioOnlyMode(boolean audioOnlyMode) {
        MobileLiveStaticCache.audioOnlyMode = audioOnlyMode;
    }

    public static boolean isAudioOnlyMode() {
        return audioOnlyMode;
    }

    /**
     * clearAll sets this back to "" rather than to null.
     */
    public static void setLiveStatusText(String liveStatusText) {
        MobileLiveStaticCache.liveStatusText = liveStatusText;
    }

    public static String getCacheTag() {
        return cacheTag;
    }

    public static void setCacheTag(String cacheTag) {
        MobileLiveStaticCache.cacheTag = cacheTag;
    }

    public static void setMixedStreamOn(boolean mixedStreamOn) {
        MobileLiveStaticCache.mixedStreamOn = mixedStreamOn;
    }

    public static List<StarOptionalTagEntity> getOptionalTags() {
        return optionalTags;
    }

    /**
     * Replaces the list without clearing selectedTag, so an earlier selection can remain even if
     * the new list does not contain it.
     */
    public static void setOptionalTags(List<StarOptionalTagEntity> optionalTags) {
        MobileLiveStaticCache.optionalTags = optionalTags;
    }

    public static void setMicEnabled(boolean micEnabled) {
        MobileLiveStaticCache.micEnabled = micEnabled;
    }

    public static boolean isAudioOnly() {
        return audioOnly;
    }

    public static void setAudioOnly(boolean audioOnly) {
        MobileLiveStaticCache.audioOnly = audioOnly;
    }

    public static void setReportSongPlay(ReportSongPlayEntity reportSongPlay) {
        MobileLiveStaticCache.reportSongPlay = reportSongPlay;
    }

    public static ReportSongPlayEntity getReportSongPlay() {
        return reportSongPlay;
    }

    public static boolean isBannerShown() {
        return bannerShown;
    }

    public static void setBannerShown(boolean bannerShown) {
        MobileLiveStaticCache.bannerShown = bannerShown;
    }

    /**
     * Unlike sceneTime, sceneId is not reset by clearAll.
     */
    public static int getSceneId() {
        return sceneId;
    }

    public static void setSceneId(int sceneId) {
        MobileLiveStaticCache.sceneId = sceneId;
    }

    public static boolean isShareEnabled() {
        return shareEnabled;
    }

    /**
     * The parameter is a boxed Boolean and is unboxed into the primitive field, so passing null
     * throws a NullPointerException.
     */
    public static void setShareEnabled(Boolean shareEnabled) {
        MobileLiveStaticCache.shareEnabled = shareEnabled;
    }

    public static void setMultiClanPkA(MultiClanPkInfoEntity multiClanPkA) {
        MobileLiveStaticCache.multiClanPkA = multiClanPkA;
    }

    public static MultiClanPkInfoEntity getMultiClanPkA() {
        return multiClanPkA;
    }

    public static void setMultiClanPkB(MultiClanPkInfoEntity multiClanPkB) {
        MobileLiveStaticCache.multiClanPkB = multiClanPkB;
    }

    public static MultiClanPkInfoEntity getMultiClanPkB() {
        return multiClanPkB;
    }

    public static void setGiftTarget(GiftTarget giftTarget) {
        MobileLiveStaticCache.giftTarget = giftTarget;
    }

    public static GiftTarget getGiftTarget() {
        return giftTarget;
    }

    /**
     * Looks up the selected tag's id in the FAConstant map and falls back to 30. Example: tag 5
     * with the map holding 5→60 gives 60; tag 6 missing from the map gives 30; no selected tag
     * gives 30 without using the map.
     */
    public static int getOptionalTagPrice() {
        HashMap<Integer, Integer> fpsLevelMap = FAConstant.getFpsLevelMap();

        Integer level = null;
        if (selectedTag != null) {
            level = fpsLevelMap.get(selectedTag.tagId);
        }

        return level != null ? level : 30;
    }

    /**
     * These two answer a fixed false and read no state.
     */
    public static boolean isFeatureDisabledA() {
        return false;
    }

    public static boolean isFeatureDisabledB() {
        return false;
    }

    /**
     * dataPreProcess runs before the entity is published, so getters see the prepared data.
     * taskPkInfo is also a public field, and writing it directly skips this step.
     */
    public static void setTaskPkInfo(TaskPkInfo taskPkInfo) {
        if (taskPkInfo != null) {
            taskPkInfo.dataPreProcess();
        }
        MobileLiveStaticCache.taskPkInfo = taskPkInfo;
    }

    public static TaskPkInfo getTaskPkInfo() {
        return taskPkInfo;
    }

    public static boolean isPkLocked() {
        return pkLocked;
    }

    public static void setPkLocked(boolean pkLocked) {
        MobileLiveStaticCache.pkLocked = pkLocked;
    }

    public static void setPkStarted(boolean pkStarted) {
        MobileLiveStaticCache.pkStarted = pkStarted;
    }

    public static boolean isPkStarted() {
        return pkStarted;
    }

    public static MultiMicSocketEntity getMultiMicSocket() {
        return multiMicSocket;
    }

    public static void setMultiMicSocket(MultiMicSocketEntity multiMicSocket) {
        MobileLiveStaticCache.multiMicSocket = multiMicSocket;
    }

    public static void setTalentShowSocket(TalentShowSocketEntity talentShowSocket) {
        MobileLiveStaticCache.talentShowSocket = talentShowSocket;
    }

    public static TalentShowSocketEntity getTalentShowSocket() {
        return talentShowSocket;
    }

    /**
     * Keeps the caller's array, not a copy; clearAll later empties that same array.
     */
    public static void setMicStarDetails(LongSparseArray<MicStarDetailInfo> micStarDetails) {
        MobileLiveStaticCache.micStarDetails = micStarDetails;
    }

    public static LongSparseArray<MicStarDetailInfo> getMicStarDetails() {
        return micStarDetails;
    }

    public static GiftTarget getBonusGiftTarget() {
        return bonusGiftTarget;
    }

    public static void setBonusGiftTarget(GiftTarget bonusGiftTarget) {
        MobileLiveStaticCache.bonusGiftTarget = bonusGiftTarget;
    }

    public static int getTagIndex() {
        return tagIndex;
    }

    public static void setTagIndex(int tagIndex) {
        MobileLiveStaticCache.tagIndex = tagIndex;
    }

    public static boolean isTaskPkOn() {
        return taskPkOn;
    }

    public static void setTaskPkOn(boolean taskPkOn) {
        MobileLiveStaticCache.taskPkOn = taskPkOn;
    }

    /**
     * Needs video or mobile-game mode, both FAConstant switches, and no active flag room. Audio
     * live always answers false.
     */
    public static boolean isRoomFeatureOn() {
        return (isLiveModeNormal() || isLiveModeSpecial()) && FAConstant.isStarSelfPortraitEnabled() && FAConstant.isAnchorLiveAnchorPortraitEnabled() && !LiveRoomFlagHolder.isActive();
    }

    public static boolean isTaskPkSpecial() {
        return taskPkSpecial;
    }

    public static void setTaskPkSpecial(boolean taskPkSpecial) {
        MobileLiveStaticCache.taskPkSpecial = taskPkSpecial;
    }

    private static String skinImagePath;

    /** Local path of the room skin's avatar picture, kept while the star's room wears the skin. */
    public static String getSkinImagePath() {
        return skinImagePath;
    }

    public static void setSkinImagePath(String skinImagePath) {
        MobileLiveStaticCache.skinImagePath = skinImagePath;
    }

    private static boolean anchorSocketBlocked;

    /** While true the star's chat receiver drops the socket messages it gets. */
    public static boolean isAnchorSocketBlocked() {
        return anchorSocketBlocked;
    }

    public static void setAnchorSocketBlocked(boolean anchorSocketBlocked) {
        MobileLiveStaticCache.anchorSocketBlocked = anchorSocketBlocked;
    }

    private static boolean selfPortraitEnabled;

    /** Whether the star has the self-portrait feature switched on, as the status query answered. */
    public static boolean isSelfPortraitEnabled() {
        return selfPortraitEnabled;
    }

    public static void setSelfPortraitEnabled(boolean selfPortraitEnabled) {
        MobileLiveStaticCache.selfPortraitEnabled = selfPortraitEnabled;
    }

    private static boolean singing;
    private static String singingSongHash;
    private static String singingSongName;

    /** Whether the star is singing a song of the song list now. */
    public static void setSinging(boolean singing) {
        MobileLiveStaticCache.singing = singing;
    }

    public static boolean isSinging() {
        return singing;
    }

    /** Hash of the song the star sings now; null while none is sung. */
    public static String getSingingSongHash() {
        return singingSongHash;
    }

    public static void setSingingSongHash(String singingSongHash) {
        MobileLiveStaticCache.singingSongHash = singingSongHash;
    }

    /** Name of the song the star sings now; null while none is sung. */
    public static void setSingingSongName(String singingSongName) {
        MobileLiveStaticCache.singingSongName = singingSongName;
    }

    /** The begin-live answer of the current session (room id, stream name); null with no session. */
    public static BeginLiveEntity getRoomInfo() {
        return beginLive;
    }

    /** Stream fields (streamName, rtmp) come with the same begin-live answer. */
    public static BeginLiveEntity getStreamInfo() {
        return beginLive;
    }

    /** The room the star's socket joins: the same room getRoomId5() answers. */
    public static int getSocketRoomId() {
        return getRoomId5();
    }

    /** Whether an art PK or a game PK gives an opponent with a kugou id. */
    public static boolean hasPkOpponent() {
        return getAnyKugouId() > 0;
    }

    /**
     * Does the same as setOptionalTags and also leaves selectedTag as it was.
     */
    public static void saveOptionalTags(List<StarOptionalTagEntity> optionalTags) {
        MobileLiveStaticCache.optionalTags = optionalTags;
    }

    /** Selects the saved tag (or child tag) with this id; leaves the selection as it is when none has it. */
    public static void saveSelectedTagId(int tagId) {
        if (optionalTags == null) {
            return;
        }
        for (int i = 0; i < optionalTags.size(); i++) {
            StarOptionalTagEntity tag = optionalTags.get(i);
            if (tag == null) {
                continue;
            }
            if (tag.tagId == tagId) {
                selectedTag = tag;
                return;
            }
            if (tag.childrenList != null) {
                for (StarOptionalTagEntity child : tag.childrenList) {
                    if (child != null && child.tagId == tagId) {
                        selectedTag = child;
                        return;
                    }
                }
            }
        }
    }

    private static boolean virtualAvatarLive;
    /**
     * Set only through setDefaultEffectMode; clearAll leaves it untouched.
     */
    private static int defaultEffectMode;

    /** Set when the star goes live with a virtual avatar; clearAll() ends it with the session. */
    public static void setVirtualAvatarLive(boolean virtualAvatarLive) {
        MobileLiveStaticCache.virtualAvatarLive = virtualAvatarLive;
    }

    /**
     * Reads the same field as isVirtualStarLive, so the two always answer alike.
     */
    public static boolean isStartedWithVirtualAvatar() {
        return virtualAvatarLive;
    }

    /** On the star side a virtual star live is a live begun with a virtual avatar. */
    public static boolean isVirtualStarLive() {
        return virtualAvatarLive;
    }

    /** The effect mode the gift panel starts in for this live, as the prepare page chose it. */
    public static void setDefaultEffectMode(int defaultEffectMode) {
        MobileLiveStaticCache.defaultEffectMode = defaultEffectMode;
    }

}
