package com.zaltatro.dorvatia.allinone.watch.partyroom.helper;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyRoomInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyTipInfo;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrCommonGameInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrUserExtEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.RoleRightEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.UserRoomRoleEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State of the party room the user is in, shared by its delegates, widgets and protocols: the
 * room, the mic seats and the user's role on them, the running play or game, and the room's
 * switches. The room page and the socket handlers write it; everything else reads it.
 */
public class PartyRoomHelper2 {

    // ---- the room ----
    private static PartyRoomInfoEntity roomInfo;
    private static boolean fromPartyRoom;
    private static boolean offlineRoom;
    private static boolean enterLimited;
    private static String androidId = "";
    private static int layoutTopMargin;
    private static int currentMode;
    private static PartyTipInfo partyTipInfo;
    private static boolean partyOpened;
    private static boolean privacySpaceEnabled;
    private static boolean interactionLocked;
    private static boolean rankTabVisible = true;

    // ---- mic seats ----
    private static MicLocationInfoEntity micLocationInfo;
    private static RoleRightEntity roleRight;
    private static String micDeviceId = "";
    private static int partyInviteType;
    private static UserRoomRoleEntity userRoomRole;
    private static boolean userRoleFlag;
    private static int micRole = MicRoleEnum.MIC_AUDIENCE.value();
    /** 0 audio seats, 1 video seats, -1 not known yet. */
    private static int micType = -1;
    private static int locationMode;
    private static int micConnectState;
    /** -1 no application; 0 applied as user, 1 applied as guest. */
    private static int applyState = -1;
    private static boolean applyEnabled = true;
    private static boolean applyBlocked;
    private static boolean onMicFlag;
    private static boolean micLightEnabled;
    private static boolean keepMuteIcon;
    private static boolean useStreamStatus;
    private static boolean streamPushed;
    private static boolean captureFlip;
    private static int specialLocation = -1;
    private static boolean specialEnabled;
    private static long lastFirstUserId;
    private static final Map<String, PrUserExtEntity> userExts = new HashMap<>();

    // ---- plays, games, gifts, votes ----
    private static PrCommonGameInfoEntity playInfo;
    private static String playName = "";
    private static int playType;
    private static boolean playNoticeShown;
    private static long gameType;
    private static boolean gamePlaying;
    private static int gameState;
    private static boolean fullScreenLocked;
    private static int crownStatus;
    private static boolean voteEnabled;
    private static boolean voteEffectEnabled;
    private static boolean giftAnimationDisabled;
    private static boolean giftLogoHidden;
    private static GiftTarget lastReceiver;

    // ---------------------------------------------------------------- the room

    public static PartyRoomInfoEntity getRoomInfo() {
        return roomInfo;
    }

    public static void setRoomInfo(PartyRoomInfoEntity info) {
        roomInfo = info;
    }

    /**
     * True while a page opened from the party room (the profit page) is alive.
     */
    public static boolean isFromPartyRoom() {
        return fromPartyRoom;
    }

    public static void setFromPartyRoom(boolean value) {
        fromPartyRoom = value;
    }

    public static void setOfflineRoom(boolean value) {
        offlineRoom = value;
    }

    public static void setEnterLimited(boolean value) {
        enterLimited = value;
    }

    public static void setAndroidId(String id) {
        androidId = id == null ? "" : id;
    }

    public static void setLayoutTopMargin(int margin) {
        layoutTopMargin = margin;
    }

    public static int getCurrentMode() {
        return currentMode;
    }

    public static void setCurrentMode(int mode) {
        currentMode = mode;
    }

    public static PartyTipInfo getPartyTipInfo() {
        return partyTipInfo;
    }

    public static void setPartyTipInfo(PartyTipInfo info) {
        partyTipInfo = info;
    }

    public static boolean isPartyOpened() {
        return partyOpened;
    }

    public static void setPartyOpened(boolean value) {
        partyOpened = value;
    }

    public static boolean isPrivacySpaceEnabled() {
        return privacySpaceEnabled;
    }

    public static void setPrivacySpaceEnabled(boolean value) {
        privacySpaceEnabled = value;
    }

    public static boolean isInteractionLocked() {
        return interactionLocked;
    }

    public static void setInteractionLocked(boolean value) {
        interactionLocked = value;
    }

    public static boolean canShowRankTab() {
        return rankTabVisible;
    }

    public static void setRankTabVisible(boolean value) {
        rankTabVisible = value;
    }

    /**
     * The current user owns the room: they are its master person.
     */
    public static boolean isRoomOwner() {
        PartyRoomInfoEntity info = roomInfo;
        if (info == null || info.getMasterPerson() == null) {
            return false;
        }
        return String.valueOf(GlobalUser.getKugouId()).equals(info.getMasterPerson().getKugouId());
    }

    /**
     * The current user sits on the host seat.
     */
    public static boolean isHost() {
        return micRole == MicRoleEnum.MIC_HOST.value();
    }

    /**
     * The owner and the host manage the room: its seats, settings and plays.
     */
    public static boolean hasManageRight() {
        return isRoomOwner() || isHost();
    }

    public static boolean canEditRoomSettings() {
        return hasManageRight();
    }

    public static boolean hasPlayPermission() {
        return hasManageRight();
    }

    // ---------------------------------------------------------------- mic seats

    public static MicLocationInfoEntity getMicLocationInfo() {
        return micLocationInfo;
    }

    public static void setMicLocationInfo(MicLocationInfoEntity info) {
        micLocationInfo = info;
        // The seat views place each seat by the layout the room answered for it (MicLayoutHelper).
        MicLayoutHelper.INSTANCE.setLocations(info != null ? info.getLocationList() : null);
    }

    /**
     * The seats; empty (never null) until the seat info has arrived.
     */
    public static List<MicLocationInfoEntity.LocationListBean> getMicLocationList() {
        MicLocationInfoEntity info = micLocationInfo;
        if (info == null || info.getLocationList() == null) {
            return Collections.emptyList();
        }
        return info.getLocationList();
    }

    public static boolean isMicLocationReady() {
        return !getMicLocationList().isEmpty();
    }

    /** True until the seat info has arrived. */
    public static boolean isMicInfoEmpty() {
        return !isMicLocationReady();
    }

    /** The actions each role may take on a seat, as the room last sent them; null before. */
    public static RoleRightEntity getRoleRightEntity() {
        return roleRight;
    }

    public static void setRoleRight(RoleRightEntity entity) {
        roleRight = entity;
    }

    public static boolean isRoleRightEmpty() {
        return roleRight == null;
    }

    /**
     * The seat the user is on, or null when they are not on one.
     */
    public static MicLocationInfoEntity.LocationListBean getMyLocation() {
        long me = GlobalUser.getKugouId();
        for (MicLocationInfoEntity.LocationListBean bean : getMicLocationList()) {
            if (bean != null && me != 0 && bean.getKugouId() == me) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Whether the user is on a seat.
     */
    public static boolean isOnMic(long kugouId) {
        if (kugouId == 0) {
            return false;
        }
        for (MicLocationInfoEntity.LocationListBean bean : getMicLocationList()) {
            if (bean != null && bean.getKugouId() == kugouId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the current user holds a seat role (anything but audience).
     */
    public static boolean isOnMic() {
        return micRole != MicRoleEnum.MIC_AUDIENCE.value();
    }

    public static int getOnMicUserCount() {
        int count = 0;
        for (MicLocationInfoEntity.LocationListBean bean : getMicLocationList()) {
            if (bean != null && bean.getKugouId() > 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * The seat of the room's master person, or -1 when they are on none.
     */
    public static int getHostPosition() {
        PartyRoomInfoEntity info = roomInfo;
        if (info == null || info.getMasterPerson() == null) {
            return -1;
        }
        String master = info.getMasterPerson().getKugouId();
        for (MicLocationInfoEntity.LocationListBean bean : getMicLocationList()) {
            if (bean != null && bean.getKugouId() > 0 && String.valueOf(bean.getKugouId()).equals(master)) {
                return bean.getLocation();
            }
        }
        return -1;
    }

    public static int getMicRole() {
        return micRole;
    }

    public static void setMicRole(int role) {
        micRole = role;
    }

    public static int getMicType() {
        return micType;
    }

    public static void setMicType(int type) {
        micType = type;
    }

    public static int getLocationMode() {
        return locationMode;
    }

    public static void setLocationMode(int mode) {
        locationMode = mode;
    }

    public static int getMicConnectState() {
        return micConnectState;
    }

    public static void setMicConnectState(int state) {
        micConnectState = state;
    }

    public static void updateApplyState(int state) {
        applyState = state;
    }

    public static int getApplyState() {
        return applyState;
    }

    public static boolean isApplied() {
        return applyState != -1;
    }

    public static boolean isApplyEnabled() {
        return applyEnabled;
    }

    public static void setApplyEnabled(boolean value) {
        applyEnabled = value;
    }

    public static boolean hasApplyBlock() {
        return applyBlocked;
    }

    public static void setApplyBlock(boolean value) {
        applyBlocked = value;
    }

    public static void setOnMicFlag(boolean value) {
        onMicFlag = value;
    }

    public static void setMicLightEnabled(boolean value) {
        micLightEnabled = value;
    }

    public static boolean shouldKeepMuteIcon() {
        return keepMuteIcon;
    }

    public static void setKeepMuteIcon(boolean value) {
        keepMuteIcon = value;
    }

    public static boolean isUseStreamStatus() {
        return useStreamStatus;
    }

    public static void setUseStreamStatus(boolean value) {
        useStreamStatus = value;
    }

    public static boolean isStreamPushed() {
        return streamPushed;
    }

    public static void setStreamPushed(boolean value) {
        streamPushed = value;
    }

    public static boolean isCaptureFlip() {
        return captureFlip;
    }

    public static void setCaptureFlip(boolean value) {
        captureFlip = value;
    }

    public static int getSpecialLocation() {
        return specialLocation;
    }

    public static boolean isSpecialEnabled() {
        return specialEnabled;
    }

    public static void setSpecial(int location, boolean enabled) {
        specialLocation = location;
        specialEnabled = enabled;
    }

    public static long getLastFirstUserId() {
        return lastFirstUserId;
    }

    public static void setLastFirstUserId(long userId) {
        lastFirstUserId = userId;
    }

    /**
     * The extra info (dress tags) of the user on this seat, or null.
     */
    public static PrUserExtEntity getUserExt(int location, long kugouId) {
        synchronized (userExts) {
            return userExts.get(location + "_" + kugouId);
        }
    }

    public static void setUserExts(List<PrUserExtEntity> list) {
        synchronized (userExts) {
            userExts.clear();
            if (list != null) {
                for (PrUserExtEntity entity : list) {
                    if (entity != null) {
                        userExts.put(entity.getLocation() + "_" + entity.getKugouId(), entity);
                    }
                }
            }
        }
    }

    /**
     * The seat users' extra info keyed by seat location (the same entries as getUserExt); the map
     * is a copy, so callers change it and hand it back through setMicUserMap.
     */
    public static Map<Integer, PrUserExtEntity> getMicUserMap() {
        Map<Integer, PrUserExtEntity> map = new HashMap<>();
        synchronized (userExts) {
            for (PrUserExtEntity entity : userExts.values()) {
                map.put(entity.getLocation(), entity);
            }
        }
        return map;
    }

    public static void setMicUserMap(Map<Integer, PrUserExtEntity> map) {
        setUserExts(map == null ? null : new ArrayList<>(map.values()));
    }

    /** The device that holds the user's seat, as the room confirmed it; empty when none. */
    public static void setMicDevice(String deviceId) {
        micDeviceId = deviceId == null ? "" : deviceId;
    }

    /** Whether this device holds the user's seat: the party (the mic SDK) runs on it. */
    public static boolean isMicDeviceBound() {
        return partyOpened;
    }

    public static boolean isCurrentDevice(String deviceId) {
        return !micDeviceId.isEmpty() && micDeviceId.equals(deviceId);
    }

    /** The type of the last seat invitation the user got. */
    public static int getPartyInviteType() {
        return partyInviteType;
    }

    public static void setPartyInviteType(int type) {
        partyInviteType = type;
    }

    /** The user's role in the room, as the room last sent it; null before. */
    public static UserRoomRoleEntity getUserRoomRole() {
        return userRoomRole;
    }

    public static void setUserRoomRole(UserRoomRoleEntity role) {
        userRoomRole = role;
        if (role != null) {
            micType = role.getMicType();
        }
    }

    /** Set with the room role: true when the user has no special role in the room (role 0). */
    public static boolean getUserRoleFlag() {
        return userRoleFlag;
    }

    public static void setUserRoleFlag(boolean flag) {
        userRoleFlag = flag;
    }

    // ---------------------------------------------------------------- plays and games

    public static PrCommonGameInfoEntity getPlayInfo() {
        return playInfo;
    }

    public static void setPlayInfo(PrCommonGameInfoEntity info) {
        playInfo = info;
    }

    public static void setPlayName(String name) {
        playName = name == null ? "" : name;
    }

    public static String getPlayingActivityName() {
        return playName;
    }

    public static void setPlayType(int type) {
        playType = type;
    }

    /**
     * A play (activity) is running in the room.
     */
    public static boolean isPlayingActivity() {
        return playType != 0;
    }

    public static boolean isPlayNoticeShown() {
        return playNoticeShown;
    }

    public static void setPlayNoticeShown(boolean value) {
        playNoticeShown = value;
    }

    public static long getGameType() {
        return gameType;
    }

    public static void setGameType(long type) {
        gameType = type;
    }

    public static void setGamePlaying(boolean value) {
        gamePlaying = value;
    }

    public static boolean isGameActive() {
        return gamePlaying;
    }

    public static int getGameState() {
        return gameState;
    }

    public static void setGameState(int state) {
        gameState = state;
    }

    public static boolean isFullScreenLocked() {
        return fullScreenLocked;
    }

    public static void setFullScreenLocked(boolean value) {
        fullScreenLocked = value;
    }

    public static int getCrownStatus() {
        return crownStatus;
    }

    public static void setCrownStatus(int status) {
        crownStatus = status;
    }

    public static boolean isVoteEnabled() {
        return voteEnabled;
    }

    public static void setVoteEnabled(boolean value) {
        voteEnabled = value;
    }

    public static boolean isVoteEffectEnabled() {
        return voteEffectEnabled;
    }

    public static void setVoteEffectEnabled(boolean value) {
        voteEffectEnabled = value;
    }

    public static boolean isGiftAnimationDisabled() {
        return giftAnimationDisabled;
    }

    public static void setGiftAnimationDisabled(boolean value) {
        giftAnimationDisabled = value;
    }

    public static boolean isGiftLogoHidden() {
        return giftLogoHidden;
    }

    public static void setGiftLogoHidden(boolean value) {
        giftLogoHidden = value;
    }

    /**
     * The last user a gift went to, so the gift panel can offer them again.
     */
    public static void updateLastReceiver(GiftTarget target) {
        lastReceiver = target;
    }

    public static GiftTarget getLastReceiver() {
        return lastReceiver;
    }
}
