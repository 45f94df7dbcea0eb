/*
 * Keeps one static view of live-room state over two caches: MobileLiveStaticCache, read when
 * LiveRoomInOneStaticCache.isPcMobileSFlag3() is true (the star side, in the file's own comments),
 * and LiveRoomInOneStaticCache otherwise. Methods without a boolean read that cache flag
 * themselves, while methods with an isPcMobileSFlag3 parameter let the caller pick the cache, so
 * the flag must already be set before the first call or reads and writes land in the wrong cache.
 * Art and chaos PK queries are built on getArtPkInfo and getChaosPkInfo, and the gift-send notice
 * uses a shared, synchronized set of room/target keys to post each notice at most once. The last
 * block holds volatile room switches that are set and read only through plain getters and setters.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper;

import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import com.zaltatro.dorvatia.allinone.common.constant.ConstantConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.MultiClanPkInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chaospk.entity.ChaosPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MultiMicSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.PKChorusInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.MicStarBaseInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.MicStarDetailInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.TalentShowSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.taskpk.TaskPkDetailVo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.taskpk.TaskPkInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.ReportSongPlayEntity;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static and nothing is ever instantiated, so all state lives in the two caches or
 * in the static fields below.
 */
public class LiveRoomStateHelper {
    // ==================== 帮助类方法 ====================

    public static int getRealRoomId() {
        // Both branches yield an int room id; the star-side branch is the same getRoomId5() that
        // sendTipKey and showSendTip use, so notices and this id agree on the star side.
        return LiveRoomInOneStaticCache.isPcMobileSFlag3() ? MobileLiveStaticCache.getRoomId5() :
                LiveRoomInOneStaticCache.getRoomId3();
    }

    public static String getSelfUserLogo() {
        // On the star side the logo comes from the logged-in user and is null until GlobalUser has
        // user info, so callers must handle a null result.
        if (LiveRoomInOneStaticCache.isPcMobileSFlag3()) {
            UserInfoWrapper mUserInfo = GlobalUser.getUserInfo();
            return mUserInfo == null ? null : mUserInfo.getUserLogo();
        } else {
            return LiveRoomInOneStaticCache.getLuckyGiftTitleBg();
        }
    }

    public static LiveRoomMode getRoomMode() {
        // The mode type is the same for both caches; only the source changes with the cache flag.
        return LiveRoomInOneStaticCache.isPcMobileSFlag3() ? MobileLiveStaticCache.getRoomMode() :
                LiveRoomInOneStaticCache.getLiveRoomMode();
    }

    public static boolean isRoomOpen() {
        // Reads the star-side visibility flag on the star side and the room flag otherwise;
        // setRoomFlagState below is the matching writer.
        return LiveRoomInOneStaticCache.isPcMobileSFlag3() ? MobileLiveStaticCache.isVisibleRoom() :
                LiveRoomInOneStaticCache.isRoomFlagState();
    }

    public static void setRoomFlagState(boolean bFlag) {
        // On the star side both caches are written, so the room cache's flag always mirrors the
        // last value on either side, while isRoomOpen still reads the star-side value there.
        if (LiveRoomInOneStaticCache.isPcMobileSFlag3()) {
            MobileLiveStaticCache.setVisibleRoom(bFlag);
        }
        // Runs on both sides, unlike setRoomLiveFlag, which writes only one cache.
        LiveRoomInOneStaticCache.setRoomFlagState(bFlag);
    }

    public static long getRoomId() {
        // Returns a long read through other getters than getRealRoomId and getLiveRoomId, so the
        // three results need not be equal and should not be mixed.
        return LiveRoomInOneStaticCache.isPcMobileSFlag3() ? MobileLiveStaticCache.getRoomId() :
                LiveRoomInOneStaticCache.getRoomId();
    }

    /** The star of the room: the user himself on the star side, else the watched room's owner. */
    public static long getStarKugouId() {
        // On the star side the id comes from getBeginKugouId() of the mobile cache, not from
        // GlobalUser.
        return LiveRoomInOneStaticCache.isPcMobileSFlag3() ? MobileLiveStaticCache.getBeginKugouId() :
                LiveRoomInOneStaticCache.getStarKugouId();
    }

    public static long getKugouId() {
        // Despite the name this is the star's id, not the viewer's; the viewer's own id is
        // GlobalUser.getKugouId(), as isLiveStreamer uses it.
        return getStarKugouId();
    }

    public static long getStarUserId() {
        // On the star side the logged-in user is the star, so GlobalUser supplies the id.
        return LiveRoomInOneStaticCache.isPcMobileSFlag3() ? GlobalUser.getUserId() :
                LiveRoomInOneStaticCache.getStarUserId();
    }

    public static String getStarNickName() {
        // Same split as getStarUserId: GlobalUser on the star side, the room cache otherwise.
        return LiveRoomInOneStaticCache.isPcMobileSFlag3() ? GlobalUser.getNickName() :
                LiveRoomInOneStaticCache.getStarNickName();
    }

    /** Null on the star side when no user info is loaded. */
    public static String getStarLogo() {
        if (LiveRoomInOneStaticCache.isPcMobileSFlag3()) {
            UserInfoWrapper userInfo = GlobalUser.getUserInfo();
            return userInfo == null ? null : userInfo.getUserLogo();
        }
        return LiveRoomInOneStaticCache.getStarLogo();
    }

    public static int getLiveRoomId() {
        // Shares the star-side branch with getRealRoomId but reads getLiveRoomId() from the room
        // cache instead of getRoomId3().
        return LiveRoomInOneStaticCache.isPcMobileSFlag3() ? MobileLiveStaticCache.getRoomId5() :
                LiveRoomInOneStaticCache.getLiveRoomId();
    }

    /** True on the star side of a mobile live, and in a watched mobile live room. */
    public static boolean isMobileLive() {
        return LiveRoomInOneStaticCache.isPcMobileSFlag3() || LiveRoomInOneStaticCache.isMobileLiveRoom();
    }

    /** Live status of the room: the star's own status on the star side, else the watched room's. */
    public static int getState() {
        // Reads the liveStatus field of MobileLiveStaticCache directly rather than through a
        // getter.
        return LiveRoomInOneStaticCache.isPcMobileSFlag3() ? MobileLiveStaticCache.liveStatus :
                LiveRoomInOneStaticCache.getRoomStatus();
    }

    /** True when the current user is the star of this room: always on the star side. */
    public static boolean isLiveStreamer() {
        if (LiveRoomInOneStaticCache.isPcMobileSFlag3()) {
            return true;
        }
        // The kugouId > 0 check keeps a user without a loaded id (0) from matching a room whose
        // star id is also 0; for example, a logged-out viewer with id 0 in a room whose star id is
        // 0 still gets false.
        long kugouId = GlobalUser.getKugouId();
        return kugouId > 0 && kugouId == LiveRoomInOneStaticCache.getStarKugouId();
    }

    public static boolean isUserLive() {
        // Another name of isLiveStreamer, with the same result in every case.
        return isLiveStreamer();
    }

    /** The guard entrance follows the room's guard-action switch. */
    public static boolean isGuardEntranceDisabled() {
        return LiveRoomInOneStaticCache.isGuardActionDisabled();
    }

    /** Gift animations are off while the room hides its effects. */
    public static boolean isGiftAnimDisabled() {
        return LiveRoomInOneStaticCache.isEffectHidden();
    }

    /** Gift animations wait while the room host is paused. */
    public static boolean isGiftAnimPaused() {
        return LiveRoomInOneStaticCache.isHostPaused();
    }

    public static boolean isFansTeamEnabled() {
        return LiveRoomInOneStaticCache.isFansTeamEnabled();
    }

    /** Mic link: the star's mic connection on the star side, else the watched room's link state. */
    public static boolean isMicLink(boolean isPcMobileSFlag3) {
        // The caller's flag chooses the cache, not LiveRoomInOneStaticCache.isPcMobileSFlag3(), so
        // passing a value that disagrees with the cache flag reads the other side's mic state.
        return isPcMobileSFlag3 ? MobileLiveStaticCache.isMicConnected() : LiveRoomInOneStaticCache.isMicLinked();
    }

    /** Entering users are shown in the room's simple mode only, without their premium effects. */
    public static boolean isSimpleEnterMode() {
        return LiveRoomInOneStaticCache.isSimpleMode();
    }

    public static boolean isTeamPacketDisabled() {
        return LiveRoomInOneStaticCache.isTeamPacketBlocked();
    }

    /** Another name of isTeamPacketDisabled, as the star side reads it. */
    public static boolean isPacketDisabled() {
        // Delegates, so both names change together if isTeamPacketDisabled changes.
        return isTeamPacketDisabled();
    }

    /** Pendants are hidden when the room mode, the room or the scene hides them. */
    public static boolean isPendantHidden() {
        // Any one of the three flags is enough; for example, a room that hides pendants only by
        // scene still gets true.
        return LiveRoomInOneStaticCache.isPendantHiddenByMode() || LiveRoomInOneStaticCache.isPendantHiddenByRoom()
                || LiveRoomInOneStaticCache.isPendantHiddenByScene();
    }

    public static boolean isGameRoom() {
        return LiveRoomInOneStaticCache.isMobileGameRoom();
    }

    public static boolean isAfterSendCheckEnabled() {
        return LiveRoomInOneStaticCache.isNotifyAfterSendEnabled();
    }

    /** Targets (by room) that were already told about a gift sent to them. */
    private static final java.util.Set<String> sendTipShown = new java.util.HashSet<>();

    /** The notice after a gift send is on when the room asks for it and the remote config allows it. */
    public static boolean isSendTipEnabled() {
        // Both checks must pass: a room that asks for the notice while
        // ConstantConfig.isAfterSendEnabled() is false gets no notice.
        return isAfterSendCheckEnabled() && ConstantConfig.isAfterSendEnabled();
    }

    /**
     * A notice is due for a target other than the viewer, once per target and room (the room taken
     * from the cache isPcMobileSFlag3 picks).
     */
    public static boolean shouldShowSendTip(long targetKugouId, boolean isPcMobileSFlag3) {
        // Ids of zero or below and the viewer's own id are rejected before the set is consulted,
        // so self-gifts and unknown targets never get a notice.
        if (targetKugouId <= 0 || targetKugouId == GlobalUser.getKugouId()) {
            return false;
        }
        // The HashSet itself is not thread-safe, so every access goes through its monitor, the
        // same one showSendTip locks.
        synchronized (sendTipShown) {
            // The key is built from the room id read now, so the same target gets a fresh notice
            // after the selected cache moves to another room.
            return !sendTipShown.contains(sendTipKey(targetKugouId, isPcMobileSFlag3));
        }
    }

    /**
     * Puts a system line "礼物已送给 name" into the room chat and marks the target as told.
     */
    public static void showSendTip(GiftTarget target, boolean isPcMobileSFlag3) {
        // A null target is dropped before anything is recorded, so no key is marked.
        if (target == null) {
            return;
        }
        synchronized (sendTipShown) {
            // Set.add returns false for a key already present, which makes the test and the mark
            // one atomic step; of two concurrent calls for the same target only one goes on to
            // dispatch, even if both passed shouldShowSendTip first.
            if (!sendTipShown.add(sendTipKey(target.kugouId, isPcMobileSFlag3))) {
                return;
            }
        }
        // TextUtils.isEmpty treats null and "" alike, so a target with kugouId 42 and no name
        // produces the text "礼物已送给42".
        String name = TextUtils.isEmpty(target.getUserName()) ? String.valueOf(target.kugouId) : target.getUserName();
        // The room id is read the same way as in sendTipKey, so the message goes to the room whose
        // key was just recorded.
        long roomId = isPcMobileSFlag3 ? MobileLiveStaticCache.getRoomId5() : LiveRoomInOneStaticCache.getRoomId3();
        // The message is built with the fixed type code 99999 and handed to SocketManager.dispatch
        // for that room.
        SocketManager.dispatch(roomId, new SocketMessage(99999, "礼物已送给" + name));
    }

    private static String sendTipKey(long targetKugouId, boolean isPcMobileSFlag3) {
        // Picks the same room id per side as showSendTip, so shouldShowSendTip and showSendTip
        // agree on one key.
        long roomId = isPcMobileSFlag3 ? MobileLiveStaticCache.getRoomId5() : LiveRoomInOneStaticCache.getRoomId3();
        // Example: room 1001 and target 88 give the key "1001_88"; the same target in room 1002
        // gets "1002_88", a separate entry.
        return roomId + "_" + targetKugouId;
    }

    /** Another name of shouldShowSendTip. */
    public static boolean shouldShowAfterSend(long targetKugouId, boolean isPcMobileSFlag3) {
        return shouldShowSendTip(targetKugouId, isPcMobileSFlag3);
    }

    /** Another name of showSendTip. */
    public static void showAfterSend(GiftTarget target, boolean isPcMobileSFlag3) {
        showSendTip(target, isPcMobileSFlag3);
    }

    public static boolean isSuspendWidgetDisabled() {
        return LiveRoomInOneStaticCache.isSuspendWidgetBlocked();
    }

    public static boolean isNewFansPlateEnabled() {
        return LiveRoomInOneStaticCache.isNewFansPlateStyle();
    }

    /** The room's live status, as statistics report it. */
    public static int getRoomState() {
        // Delegates to getState, so statistics see the same side-dependent status as the rest of
        // the code.
        return getState();
    }

    public static int getCurrentState() {
        // Another name of getState, kept in step with it by delegation.
        return getState();
    }

    public static boolean isCrossPk(boolean isPcMobileSFlag3) {
        // Same result as isCrossPkActive for the same flag.
        return isCrossPkActive(isPcMobileSFlag3);
    }

    public static boolean isLinkPk(boolean isPcMobileSFlag3) {
        // Same result as isArtPkLinked for the same flag.
        return isArtPkLinked(isPcMobileSFlag3);
    }

    public static long getRoomStarUserId() {
        // On the room side this reads getUserId() of the room cache, not the getStarUserId() that
        // getStarUserId uses, so the two methods can differ there.
        return LiveRoomInOneStaticCache.isPcMobileSFlag3() ? GlobalUser.getUserId() : LiveRoomInOneStaticCache
                .getUserId();
    }

    public static String getUserLogoUrl() {
        // Same lookup as getSelfUserLogo on both sides; null on the star side while GlobalUser has
        // no user info.
        if (LiveRoomInOneStaticCache.isPcMobileSFlag3()) {
            UserInfoWrapper userInfo = GlobalUser.getUserInfo();
            return userInfo == null ? null : userInfo.getUserLogo();
        }
        return LiveRoomInOneStaticCache.getLuckyGiftTitleBg();
    }

    public static String getRoomNickName() {
        // On the room side reads getNickName() of the room cache rather than getStarNickName().
        return LiveRoomInOneStaticCache.isPcMobileSFlag3() ? GlobalUser.getNickName() :
                LiveRoomInOneStaticCache.getNickName();
    }

    public static boolean isRoomLive() {
        return LiveRoomInOneStaticCache.isPcMobileSFlag3() ? MobileLiveStaticCache.isRankEnabled() :
                LiveRoomInOneStaticCache.isRoomLiveFlag();
    }

    public static void setRoomLiveFlag(boolean bFlag) {
        // Writes only the cache chosen by the flag, so the other cache keeps its old value.
        if (LiveRoomInOneStaticCache.isPcMobileSFlag3())
            MobileLiveStaticCache.setRankEnabled(bFlag);
        else
            LiveRoomInOneStaticCache.setRoomLiveFlag(bFlag);
    }

    public static LiveRoomType getLiveRoomType() {
        // The star side always reports LiveRoomType.PC whatever the mobile cache holds.
        return LiveRoomInOneStaticCache.isPcMobileSFlag3() ? LiveRoomType.PC :
                LiveRoomInOneStaticCache.getLiveRoomType();
    }

    public static void setRoomNumber(int roomNumber) {
        // On the star side the call does nothing; the room number lives only in the room cache.
        if (LiveRoomInOneStaticCache.isPcMobileSFlag3()) return;
        LiveRoomInOneStaticCache.setRoomNumber(roomNumber);
    }

    public static void setRoomSpecialFlag(boolean bFlag) {
        // A no-op on the star side, so isRoomSpecialMode there is unaffected and reads
        // LiveRoomFlagHolder instead.
        if (LiveRoomInOneStaticCache.isPcMobileSFlag3()) return;
        LiveRoomInOneStaticCache.setRoomSpecialFlag(bFlag);
    }

    public static boolean isRoomFeatureOn() {
        // Always false on the star side, matching setRoomFeatureFlag ignoring writes there.
        if (LiveRoomInOneStaticCache.isPcMobileSFlag3()) return false;
        return LiveRoomInOneStaticCache.isRoomFeatureFlag();
    }

    public static void setRoomFeatureFlag(boolean bFlag) {
        // Ignored on the star side, so the feature flag can only be set for a watched room.
        if (LiveRoomInOneStaticCache.isPcMobileSFlag3()) return;
        LiveRoomInOneStaticCache.setRoomFeatureFlag(bFlag);
    }


    public static ArtPkInfo getArtPkInfo(boolean isPcMobileSFlag3) {
        // The base of most PK queries below; each call reads the selected cache again and may
        // return null when no art PK is held.
        return isPcMobileSFlag3 ? MobileLiveStaticCache.getArtPk() : LiveRoomInOneStaticCache.getArtPkInfo();
    }

    public static boolean isArtPkInfoHidden(boolean isPcMobileSFlag3) {
        // All three must hold: PK info is present, it asks to hide its info after the result, and
        // FAConstant enables supervision punishment; a missing PK gives false.
        ArtPkInfo artPkInfo = isPcMobileSFlag3 ? MobileLiveStaticCache.getArtPk() : LiveRoomInOneStaticCache.getArtPkInfo();
        return artPkInfo != null &&
                artPkInfo.hidePkInfoAfterResult &&
                FAConstant.isPkSupervisionPunishEnabled();
    }

    public static String getArtPkReportType(boolean isPcMobileSFlag3) {
        ArtPkInfo artPkInfo = getArtPkInfo(isPcMobileSFlag3);
        // Without PK info the fixed string "2" is returned; otherwise the int report type is
        // turned into its decimal string.
        return artPkInfo != null ? String.valueOf(artPkInfo.getReportType()) : "2";
    }

    public static boolean isCrossPkActive(boolean isPcMobileSFlag3) {
        // True when either cross-PK flag is set; null PK info gives false.
        return getArtPkInfo(isPcMobileSFlag3) != null &&
                (getArtPkInfo(isPcMobileSFlag3).isCrossPlatfromPk()
                        || getArtPkInfo(isPcMobileSFlag3).isCrossPkInnerPk());
    }

    public static boolean isMultiMatchType(boolean isPcMobileSFlag3) {
        // Only the match types 1, 2, 3 and 18 count; null PK info, or any other code such as 4,
        // gives false.
        return getArtPkInfo(isPcMobileSFlag3) != null &&
                (getArtPkInfo(isPcMobileSFlag3).matchType == 1 ||
                        getArtPkInfo(isPcMobileSFlag3).matchType == 2 ||
                        getArtPkInfo(isPcMobileSFlag3).matchType == 3 ||
                        getArtPkInfo(isPcMobileSFlag3).matchType == 18);
    }

    public static boolean isArtPkLinked(boolean isPcMobileSFlag3) {
        // Only linkCategory 1 counts as linked; null PK info gives false.
        return getArtPkInfo(isPcMobileSFlag3) != null && getArtPkInfo(isPcMobileSFlag3).linkCategory == 1;
    }

    public static boolean shouldShowArtPk(boolean isPcMobileSFlag3, boolean showArtPkInfo) {
        // A linked PK always shows; otherwise it shows only when the info is hidden and the caller
        // asks for it, so a caller passing false gets true only for a linked PK.
        return isArtPkLinked(isPcMobileSFlag3) || (isArtPkInfoHidden(isPcMobileSFlag3) && showArtPkInfo);
    }

    public static boolean isCrossPlatformPkOn(boolean isPcMobileSFlag3) {
        // Like the two checks after it, false when no PK info is held.
        return getArtPkInfo(isPcMobileSFlag3) != null ? getArtPkInfo(isPcMobileSFlag3).isCrossPlatfromPk() : false;
    }

    public static boolean isCrossPkInnerOn(boolean isPcMobileSFlag3) {
        return getArtPkInfo(isPcMobileSFlag3) != null ? getArtPkInfo(isPcMobileSFlag3).isCrossPkInnerPk() : false;
    }

    public static boolean isCrossPkSimpleOn(boolean isPcMobileSFlag3) {
        return getArtPkInfo(isPcMobileSFlag3) != null ? getArtPkInfo(isPcMobileSFlag3).isCrossPkSimple() : false;
    }

    public static int getCrossPkThirdPlatform(boolean isPcMobileSFlag3) {
        // Returns -1 whenever neither cross flag is set or no PK info exists; isCrossPkActive has
        // already proved the info non-null before getCrossPkThirdplat is called.
        return isCrossPkActive(isPcMobileSFlag3) ? getArtPkInfo(isPcMobileSFlag3).getCrossPkThirdplat() : -1;
    }

    public static ArtPkConfig getArtPkConfig(boolean isPcMobileSFlag3) {
        // May be null; canFinishEarly guards against that.
        return isPcMobileSFlag3 ? MobileLiveStaticCache.getArtPkConfig() : LiveRoomInOneStaticCache.getArtPkConfig();
    }

    /** The PK config of the selected cache lets the PK be ended before its time is up. */
    public static boolean canFinishEarly(boolean isPcMobileSFlag3) {
        // A missing config means the PK cannot end early.
        ArtPkConfig config = getArtPkConfig(isPcMobileSFlag3);
        return config != null && config.canShowBeforeEnd();
    }

    /** True when the room of the selected cache is the master side of the art PK. */
    public static boolean isMasterSide(boolean isPcMobileSFlag3) {
        ArtPkInfo artPkInfo = getArtPkInfo(isPcMobileSFlag3);
        return artPkInfo != null && artPkInfo.isMaster == 1;
    }

    /** True when the art PK of the selected cache carries its stage details. */
    public static boolean hasStageConfig(boolean isPcMobileSFlag3) {
        ArtPkInfo artPkInfo = getArtPkInfo(isPcMobileSFlag3);
        return artPkInfo != null && artPkInfo.stageDetailDto != null;
    }

    public static ChaosPkInfo getChaosPkInfo() {
        // Chaos PK state has no star-side copy, so every chaos query reads the room cache whatever
        // the cache flag says.
        return LiveRoomInOneStaticCache.getChaosPkInfo();
    }

    public static boolean isArtPkMaster(boolean isPcMobileSFlag3) {
        // Only isMaster == 1 counts; 0 or any other value means not master. isMasterSide gives the
        // same result.
        return getArtPkInfo(isPcMobileSFlag3) != null && getArtPkInfo(isPcMobileSFlag3).isMaster == 1;
    }

    public static boolean isChaosPkMaster(){
        // Same rule as isArtPkMaster but for the chaos PK in the room cache.
        return getChaosPkInfo() != null && getChaosPkInfo().isMaster == 1;
    }

    public static long getArtPkSelfUserId(boolean isPcMobileSFlag3) {
        // When the room is master (isMaster 1) this returns the competitor's user id, otherwise
        // the master's; without PK info it returns 0.
        return getArtPkInfo(isPcMobileSFlag3) != null ?
                isArtPkMaster(isPcMobileSFlag3) ?
                        getArtPkInfo(isPcMobileSFlag3).competitorUserId :
                        getArtPkInfo(isPcMobileSFlag3).masterUserId : 0L;
    }

    public static long getArtPkSelfKugouId(boolean isPcMobileSFlag3) {
        // Same selection as getArtPkSelfUserId applied to kugou ids, with 0 when no PK info
        // exists.
        return getArtPkInfo(isPcMobileSFlag3) != null ?
                isArtPkMaster(isPcMobileSFlag3) ?
                        getArtPkInfo(isPcMobileSFlag3).competitorKugouId :
                        getArtPkInfo(isPcMobileSFlag3).masterKugouId : 0L;
    }

    public static String getArtPkSelfNickName(boolean isPcMobileSFlag3) {
        // Same selection for nick names; without PK info the result is "", never null from this
        // branch.
        return getArtPkInfo(isPcMobileSFlag3) != null ?
                isArtPkMaster(isPcMobileSFlag3) ?
                        getArtPkInfo(isPcMobileSFlag3).competitorNickName :
                        getArtPkInfo(isPcMobileSFlag3).masterNickName : "";
    }

    public static String getArtPkSelfUserLogo(boolean isPcMobileSFlag3) {
        // Same selection for logos, with "" when no PK info exists.
        return getArtPkInfo(isPcMobileSFlag3) != null ?
                isArtPkMaster(isPcMobileSFlag3) ?
                        getArtPkInfo(isPcMobileSFlag3).competitorUserLogo :
                        getArtPkInfo(isPcMobileSFlag3).masterUserLogo : "";
    }

    public static long getChaosPkSelfUserId() {
        // Mirrors getArtPkSelfUserId for the chaos PK: the competitor's id when master, the
        // master's otherwise, 0 without info.
        return getChaosPkInfo() != null ?
                isChaosPkMaster() ?
                        getChaosPkInfo().competitorUserId :
                        getChaosPkInfo().masterUserId : 0L;
    }

    public static long getChaosPkSelfKugouId() {
        // Chaos PK kugou id, picked by the same master rule, 0 without info.
        return getChaosPkInfo() != null ?
                isChaosPkMaster() ?
                        getChaosPkInfo().competitorKugouId :
                        getChaosPkInfo().masterKugouId : 0L;
    }

    public static String getChaosPkSelfNickName() {
        // Chaos PK nick name by the same rule, "" without info.
        return getChaosPkInfo() != null ?
                isChaosPkMaster() ?
                        getChaosPkInfo().competitorNickName :
                        getChaosPkInfo().masterNickName : "";
    }

    public static String getChaosPkSelfUserLogo() {
        // Chaos PK logo by the same rule, "" without info.
        return getChaosPkInfo() != null ?
                isChaosPkMaster() ?
                        getChaosPkInfo().competitorUserLogo :
                        getChaosPkInfo().masterUserLogo : "";
    }

    public static boolean hasArtPkTopic(boolean isPcMobileSFlag3) {
        ArtPkInfo artPkInfo = getArtPkInfo(isPcMobileSFlag3);
        // Only match type 4 can have a topic. Then a non-empty rule description is enough at any
        // stage; without one, the stage must equal "pk" (TextUtils.equals is null-safe) and a
        // custom or clan topic must be set. Example: type 4, no rule text, stage "pk", custom
        // topic set gives true; the same at any other stage gives false.
        return artPkInfo != null &&
                artPkInfo.matchType == 4 &&
                (!TextUtils.isEmpty(artPkInfo.mGameRuleDesc) || (TextUtils.equals("pk", artPkInfo.stage) &&
                        (!TextUtils.isEmpty(artPkInfo.mCustomTopic) || !TextUtils.isEmpty(artPkInfo.mClanPkTopic))));
    }

    public static String getRoomSubtitle() {
        return LiveRoomInOneStaticCache.isPcMobileSFlag3() ? MobileLiveStaticCache.getLastTitle() :
                LiveRoomInOneStaticCache.getRoomSubTitle();
    }

    public static boolean isRoomSpecialMode() {
        return LiveRoomInOneStaticCache.isPcMobileSFlag3() ? LiveRoomFlagHolder.isSpecialMode() :
                LiveRoomInOneStaticCache.isRoomSpecialFlag();
    }

    public static boolean isFeatureDisabled() {
        // Always false, whatever the cache state.
        return false;
    }

    public static boolean isMultiPkActive() {
        return LiveRoomInOneStaticCache.isMultiPkActive() || MobileLiveStaticCache.isShareEnabled();
    }


    public static void setClanPkInfo(MultiClanPkInfoEntity entity, boolean isPcMobileSFlag3) {
        // Stores the primary clan PK entity in the cache the caller picks; getClanPkInfo with the
        // same flag reads it back.
        if (isPcMobileSFlag3)
            MobileLiveStaticCache.setMultiClanPkA(entity);
        else
            LiveRoomInOneStaticCache.setMultiClanPkInfo(entity);
    }

    public static MultiClanPkInfoEntity getClanPkInfo(boolean isPcMobileSFlag3) {
        // The primary entity that isUserInClanPkPlace searches; the secondary one has its own
        // getter and setter.
        return isPcMobileSFlag3 ? MobileLiveStaticCache.getMultiClanPkA() : LiveRoomInOneStaticCache.getMultiClanPkInfo();
    }

    public static boolean isTalentShowActive() {
        return LiveRoomInOneStaticCache.isTalentShowActive() || MobileLiveStaticCache.isPkStarted();
    }

    public static boolean isMultiMicRoom() {
        return LiveRoomInOneStaticCache.isMultiMicRoom() || MobileLiveStaticCache.isPkLocked();
    }


    public static TalentShowSocketEntity getTalentShowEntity(boolean isPcMobileSFlag3) {
        // Source of the mic-star list for isUserOnMicStar; may be null.
        return isPcMobileSFlag3 ? MobileLiveStaticCache.getTalentShowSocket() :
                LiveRoomInOneStaticCache.getTalentShowEntity();
    }

    public static MultiMicSocketEntity getMultiMicEntity(boolean isPcMobileSFlag3) {
        // Caller-selected cache, with no null handling here.
        return isPcMobileSFlag3 ? MobileLiveStaticCache.getMultiMicSocket() :
                LiveRoomInOneStaticCache.getMultiMicSocketEntity();
    }

    public static void setTaskPkInfo(TaskPkInfo taskPkInfo, boolean isPcMobileSFlag3) {
        // Writes only one cache; getTaskPkInfo must be called with the same flag to see it.
        if (isPcMobileSFlag3)
            MobileLiveStaticCache.setTaskPkInfo(taskPkInfo);
        else
            LiveRoomInOneStaticCache.setTaskPkInfo(taskPkInfo);
    }

    public static TaskPkInfo getTaskPkInfo(boolean isPcMobileSFlag3) {
        return isPcMobileSFlag3 ? MobileLiveStaticCache.getTaskPkInfo() : LiveRoomInOneStaticCache.getTaskPkInfo();
    }

    public static int getTaskPkFirstGiftId(boolean isPcMobileSFlag3) {
        // A missing task PK or missing current task leaves the list empty, so the method returns
        // 0.
        TaskPkInfo taskPkInfo = LiveRoomStateHelper.getTaskPkInfo(isPcMobileSFlag3);
        TaskPkDetailVo currentTask = taskPkInfo != null ? taskPkInfo.currentTask : null;

        // giftIdList is a comma-separated list; unparsable entries are skipped
        final List<Integer> supportingGiftIdList = new ArrayList<>();
        if (currentTask != null && !TextUtils.isEmpty(currentTask.giftIdList)) {
            // Entries are parsed as they are, so "12, 34" fails on " 34" because of its space and
            // yields only 12.
            String[] giftIds = currentTask.giftIdList.split(",");
            if (giftIds != null && giftIds.length > 0) {
                for (String giftIdStr : giftIds) {
                    try {
                        // Example: "abc,15,20" skips "abc" after printing its stack trace and
                        // collects 15 and 20.
                        supportingGiftIdList.add(Integer.parseInt(giftIdStr));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Returns the first parsed id, here 15, or 0 when no entry parsed.
        return supportingGiftIdList.isEmpty() ? 0 : supportingGiftIdList.get(0);
    }


    public static void setMicStarDetailMap(boolean isPcMobileSFlag3, LongSparseArray<MicStarDetailInfo> map) {
        // Stores the given map in the picked cache; getMicStarDetailMap with the same flag returns
        // it.
        if (isPcMobileSFlag3)
            MobileLiveStaticCache.setMicStarDetails(map);
        else
            LiveRoomInOneStaticCache.setMicStarDetails(map);
    }

    public static LongSparseArray<MicStarDetailInfo> getMicStarDetailMap(boolean isPcMobileSFlag3) {
        // May be null when nothing was stored for that side.
        return isPcMobileSFlag3 ? MobileLiveStaticCache.getMicStarDetails() :
                LiveRoomInOneStaticCache.getMicStarDetails();
    }

    public static void setGiftTarget(GiftTarget giftTarget, boolean isPcMobileSFlag3) {
        if (isPcMobileSFlag3) {
            MobileLiveStaticCache.setBonusGiftTarget(giftTarget);
        } else {
            LiveRoomInOneStaticCache.setGiftTargetSecond(giftTarget);
        }
    }

    public static GiftTarget getGiftTarget(boolean isPcMobileSFlag3) {
        return isPcMobileSFlag3 ? MobileLiveStaticCache.getBonusGiftTarget() :
                LiveRoomInOneStaticCache.getGiftTarget();
    }

    public static boolean isUserOnMicStar(long userKugouId, boolean isPcMobileSFlag3) {
        // Linear search of the talent-show mic-star list by kugou id.
        final TalentShowSocketEntity talentShowSocketEntity = getTalentShowEntity(isPcMobileSFlag3);
        // A missing entity or an empty or null list means the user is on no mic.
        if (talentShowSocketEntity == null || CollectionUtils.isEmpty(talentShowSocketEntity.micStarList)) {
            return false;
        }
        for (MicStarBaseInfo micStarBaseInfo : talentShowSocketEntity.micStarList) {
            // Null entries are skipped rather than failing the whole search.
            if (micStarBaseInfo != null && micStarBaseInfo.kugouId == userKugouId) {
                return true;
            }
        }
        // Reached when no entry matches, including when every entry is null.
        return false;
    }

    public static boolean isLiveRoomMultiMode() {
        return LiveRoomInOneStaticCache.isPcMobileSFlag3() ? MobileLiveStaticCache.isSingerUser() : LiveRoomInOneStaticCache
                .isSingerUser();
    }

    public static MultiClanPkInfoEntity getSecondaryClanPkInfo(boolean isPcMobileSFlag3) {
        // Secondary clan PK entity, kept apart from the primary one read by getClanPkInfo.
        return isPcMobileSFlag3 ? MobileLiveStaticCache.getMultiClanPkB() :
                LiveRoomInOneStaticCache.getMultiClanPkInfoSecond();
    }

    public static void setSecondaryClanPkInfo(MultiClanPkInfoEntity entity, boolean isPcMobileSFlag3) {
        // Writes the secondary entity only; the primary one is left as it was.
        if (isPcMobileSFlag3)
            MobileLiveStaticCache.setMultiClanPkB(entity);
        else
            LiveRoomInOneStaticCache.setMultiClanPkInfoSecond(entity);
    }

    public static void setSecondaryGiftTarget(GiftTarget giftTarget, boolean isPcMobileSFlag3) {
        if (isPcMobileSFlag3) {
            MobileLiveStaticCache.setGiftTarget(giftTarget);
        } else {
            LiveRoomInOneStaticCache.setGiftTarget(giftTarget);
        }
    }

    public static GiftTarget getSecondaryGiftTarget(boolean isPcMobileSFlag3) {
        return isPcMobileSFlag3 ? MobileLiveStaticCache.getGiftTarget() :
                LiveRoomInOneStaticCache.getGiftTargetSecond();
    }

    public static boolean isUserInClanPkPlace(long userKugouId, boolean isPcMobileSFlag3) {
        // Searches only the primary clan PK entity, not the secondary one.
        final MultiClanPkInfoEntity multiClanPkInfoEntity = getClanPkInfo(isPcMobileSFlag3);
        // A missing entity or an empty place list gives false without iterating.
        if (multiClanPkInfoEntity == null || CollectionUtils.isEmpty(multiClanPkInfoEntity.getClanPkPlaceVOS())) {
            return false;
        }
        for (MultiClanPkInfoEntity.ClanPkPlaceInfo clanPkPlaceInfo : multiClanPkInfoEntity.getClanPkPlaceVOS()) {
            // Null places are skipped; the first place whose kugou id matches ends the search.
            if (clanPkPlaceInfo != null && clanPkPlaceInfo.getKugouId() == userKugouId) {
                return true;
            }
        }
        return false;
    }


    public static void setRoomCategory(int code, boolean isPcMobileSFlag3) {
        if (isPcMobileSFlag3)
            MobileLiveStaticCache.setErrorCode(code);
        else
            LiveRoomInOneStaticCache.setRoomCategory(code);
    }

    public static int getRoomCategory(boolean isPcMobileSFlag3) {
        return isPcMobileSFlag3 ? MobileLiveStaticCache.getErrorCode() : LiveRoomInOneStaticCache.getRoomCategory();
    }

    public static boolean isPlayerModeOn() {
        // Player mode is never on for the star side.
        return LiveRoomInOneStaticCache.isPcMobileSFlag3() ? false : LiveRoomInOneStaticCache.isPkGiftShown();
    }

    public static boolean isNormalRoom() {
        // On the star side this reduces to !isRoomSpecialMode(), since player mode is always false
        // there.
        return !isRoomSpecialMode() && !isPlayerModeOn();
    }

    public static String getRoomPlayUrl() {
        return LiveRoomInOneStaticCache.isPcMobileSFlag3() ? MobileLiveStaticCache.getStreamId() : LiveRoomInOneStaticCache.getRoomPlayUrl();
    }

    public static void setSongPlayReport(ReportSongPlayEntity reportSongPlayEntity, boolean isPcMobileSFlag3) {
        // The flag is the caller's, but getSongPlayReport picks its cache from
        // LiveRoomInOneStaticCache.isPcMobileSFlag3(), so a report written with a flag that
        // disagrees with it is not read back.
        if (isPcMobileSFlag3)
            MobileLiveStaticCache.setReportSongPlay(reportSongPlayEntity);
        else
            LiveRoomInOneStaticCache.setReportSongPlayEntity(reportSongPlayEntity);
    }

    public static void setRoomMicMode(boolean bFlag, boolean isPcMobileSFlag3) {
        // As with the song report, isRoomSingMode reads the cache the cache flag picks, so the
        // caller's flag here must agree with it.
        if (isPcMobileSFlag3)
            MobileLiveStaticCache.setSingerSongEnabled(bFlag);
        else
            LiveRoomInOneStaticCache.setRoomMicMode(bFlag);
    }

    public static boolean isRoomSingMode() {
        // Reader for setRoomMicMode; the cache flag chooses the source.
        return LiveRoomInOneStaticCache.isPcMobileSFlag3() ? MobileLiveStaticCache.isSingerSongEnabled() :
                LiveRoomInOneStaticCache.isRoomMicMode();
    }

    public static void setRoomTag(String tag, boolean isPcMobileSFlag3) {
        if (isPcMobileSFlag3)
            MobileLiveStaticCache.setStreamId(tag);
        else
            LiveRoomInOneStaticCache.setRoomTag(tag);
    }

    public static void setRoomSecondaryTag(String secondaryTag, boolean isPcMobileSFlag3) {
        if (isPcMobileSFlag3)
            MobileLiveStaticCache.setCdnLabel(secondaryTag);
        else
            LiveRoomInOneStaticCache.setRoomSecondaryTag(secondaryTag);
    }

    public static ReportSongPlayEntity getSongPlayReport() {
        // Reads the cache chosen by the cache flag, not by any caller argument.
        return LiveRoomInOneStaticCache.isPcMobileSFlag3() ? MobileLiveStaticCache.getReportSongPlay() : LiveRoomInOneStaticCache.getReportSongPlayEntity();
    }

    public static String getRoomBackground() {
        return LiveRoomInOneStaticCache.isPcMobileSFlag3() ? MobileLiveStaticCache.getStreamName() : LiveRoomInOneStaticCache.getRoomBackground();
    }

    public static boolean isMobileMicOn() {
        return LiveRoomInOneStaticCache.isMobileMicOn() || MobileLiveStaticCache.isTaskPkOn();
    }

    public static void setPkChorusInfo(PKChorusInfoEntity entity, boolean isPcMobileSFlag3) {
        // Writes on the star side are dropped; chorus info is kept only in the room cache.
        if (!isPcMobileSFlag3)
            LiveRoomInOneStaticCache.setPkChorusInfo(entity);
    }

    public static PKChorusInfoEntity getPkChorusInfo(boolean isPcMobileSFlag3) {
        // Always null on the star side, matching the setter ignoring writes there.
        return isPcMobileSFlag3 ? null : LiveRoomInOneStaticCache.getPkChorusInfo();
    }

    // ==================== 房间开关（由进房/socket 流程写入） ====================

    private static volatile int listStyle;
    /**
     * Every field in this block is volatile, so a value set on one thread is seen by later reads
     * on others; each field is updated alone, and nothing makes a change across several of them
     * atomic. Unset fields read as 0, false or null.
     */
    private static volatile int statUserType;
    private static volatile String towerGameId;
    private static volatile String towerGameUrl;
    private static volatile boolean albumEntranceBlocked;
    private static volatile boolean albumEntryHidden;
    private static volatile boolean beanFanPlateHidden;
    private static volatile boolean guardPlateHidden;
    private static volatile boolean ceremonyEndRestricted;
    private static volatile boolean drumDisabled;
    private static volatile boolean gameDisabled;
    private static volatile boolean multiMicExpanded;
    private static volatile boolean newBottomMenu;
    private static volatile boolean packetHidden;
    private static volatile boolean rescueLinkMobile;
    private static volatile boolean rescueLinkRoom;
    private static volatile boolean sendStateSyncEnabled;
    private static volatile boolean specialGiftAllowed;
    private static volatile boolean teamPacketRestricted;

    /** Style of the viewer list, as the room entry gives it. */
    public static int getListStyle() {
        // 0 until setListStyle runs.
        return listStyle;
    }

    public static void setListStyle(int style) {
        listStyle = style;
    }

    /** User type the room statistics report for the current viewer. */
    public static int getStatUserType() {
        // 0 until setStatUserType runs.
        return statUserType;
    }

    public static void setStatUserType(int type) {
        statUserType = type;
    }

    /** Id of the tower defense game running in the room; empty when none runs. */
    public static String getTowerGameId() {
        // Holds null until setTowerGameId runs; the setter stores whatever it gets, including
        // null.
        return towerGameId;
    }

    public static void setTowerGameId(String id) {
        towerGameId = id;
    }

    /** Page of the tower defense game running in the room; empty when none runs. */
    public static String getTowerGameUrl() {
        // Null until setTowerGameUrl runs; the value is stored without checks.
        return towerGameUrl;
    }

    public static void setTowerGameUrl(String url) {
        towerGameUrl = url;
    }

    public static boolean isAlbumEntranceBlocked() {
        // False until the entry or socket flow sets it.
        return albumEntranceBlocked;
    }

    public static void setAlbumEntranceBlocked(boolean blocked) {
        albumEntranceBlocked = blocked;
    }

    public static boolean isAlbumEntryHidden() {
        return albumEntryHidden;
    }

    public static void setAlbumEntryHidden(boolean hidden) {
        albumEntryHidden = hidden;
    }

    public static boolean isBeanFanPlateHidden() {
        // Separate from isDoufenHidden, which reads the room cache instead of this field.
        return beanFanPlateHidden;
    }

    public static void setBeanFanPlateHidden(boolean hidden) {
        beanFanPlateHidden = hidden;
    }

    public static boolean isGuardPlateHidden() {
        return guardPlateHidden;
    }

    public static void setGuardPlateHidden(boolean hidden) {
        guardPlateHidden = hidden;
    }

    public static boolean isCeremonyEndRestricted() {
        // False until setCeremonyEndRestricted runs.
        return ceremonyEndRestricted;
    }

    public static void setCeremonyEndRestricted(boolean restricted) {
        ceremonyEndRestricted = restricted;
    }

    /** The star card's bean-fan (doufen) entry follows the room's fans entrance switch. */
    public static boolean isDoufenHidden() {
        // Reads LiveRoomInOneStaticCache on both sides and has no setter here; beanFanPlateHidden
        // is a separate value.
        return LiveRoomInOneStaticCache.isFansEntranceHidden();
    }

    public static boolean isDrumDisabled() {
        // False until setDrumDisabled runs.
        return drumDisabled;
    }

    public static void setDrumDisabled(boolean disabled) {
        drumDisabled = disabled;
    }

    public static boolean isGameDisabled() {
        return gameDisabled;
    }

    public static void setGameDisabled(boolean disabled) {
        gameDisabled = disabled;
    }

    public static boolean isMultiMicExpanded() {
        return multiMicExpanded;
    }

    public static void setMultiMicExpanded(boolean expanded) {
        multiMicExpanded = expanded;
    }

    public static boolean isNewBottomMenu() {
        // False until setNewBottomMenu runs.
        return newBottomMenu;
    }

    public static void setNewBottomMenu(boolean newMenu) {
        newBottomMenu = newMenu;
    }

    public static boolean isPacketHidden() {
        return packetHidden;
    }

    public static void setPacketHidden(boolean hidden) {
        packetHidden = hidden;
    }

    /** Whether the current art PK link is a rescue link, in the cache isPcMobileSFlag3 picks. */
    public static boolean isRescueLink(boolean isPcMobileSFlag3) {
        // Each side has its own field, so setting the star-side rescue state never overwrites the
        // room-side one.
        return isPcMobileSFlag3 ? rescueLinkMobile : rescueLinkRoom;
    }

    public static void setRescueLink(boolean rescueLink, boolean isPcMobileSFlag3) {
        // The caller's flag picks the field; isRescueLink must be called with the same flag to
        // read it back.
        if (isPcMobileSFlag3) {
            rescueLinkMobile = rescueLink;
        } else {
            rescueLinkRoom = rescueLink;
        }
    }

    public static boolean isSendStateSyncEnabled() {
        // False until setSendStateSyncEnabled runs.
        return sendStateSyncEnabled;
    }

    public static void setSendStateSyncEnabled(boolean enabled) {
        sendStateSyncEnabled = enabled;
    }

    public static boolean isSpecialGiftAllowed() {
        // False until setSpecialGiftAllowed runs.
        return specialGiftAllowed;
    }

    public static void setSpecialGiftAllowed(boolean allowed) {
        specialGiftAllowed = allowed;
    }

    public static boolean isTeamPacketRestricted() {
        // Separate from isTeamPacketDisabled, which reads the room cache rather than this field.
        return teamPacketRestricted;
    }

    public static void setTeamPacketRestricted(boolean restricted) {
        teamPacketRestricted = restricted;
    }

}
