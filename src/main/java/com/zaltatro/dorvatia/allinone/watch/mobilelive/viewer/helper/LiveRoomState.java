package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.EnterRoomInfo;
import com.zaltatro.dorvatia.enterproxy.Source;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomState {
    private static int roomId;
    private static EnterRoomInfo roomInfo;

    private static boolean initFlag;
    private static boolean busyFlag;
    private static int mobileState;
    private static boolean selfAdmin;
    private static boolean enterMsgHidden;

    private static String extra = "";
    public static List<String> tags = new ArrayList<>();

    public static boolean isRoomInfoMissing() {
        return roomInfo == null || roomInfo.getMobileLiveRoomInfo() == null;
    }

    public static int getRoomId() {
        if (roomId <= 0) {
            if (roomInfo != null) {
                roomId = roomInfo.getMobileLiveRoomInfo().getRoomId();
            }
        }
        return roomId;
    }

    public static long getKugouId() {
        if (roomInfo != null) {
            return roomInfo.getMobileLiveRoomInfo().getKugouId();
        }
        return 0;
    }

    /** The signed-in user is the star of this room. */
    public static boolean isSelfLive() {
        long kugouId = GlobalUser.getKugouId();
        return kugouId > 0 && kugouId == getKugouId();
    }

    public static long getStarFxId() {
        if (roomInfo != null) {
            return roomInfo.getMobileLiveRoomInfo().getStarFxId();
        }
        return 0;
    }

    public static void setMobileState(int state) {
        mobileState = state;
    }

    public static boolean getInitFlag() {
        return initFlag;
    }

    public static boolean getBusyFlag() {
        return busyFlag;
    }

    public static void setBusyFlag(boolean flag) {
        busyFlag = flag;
    }

    /** Whether the signed-in viewer is an admin of this room, as the admin check answered. */
    public static void setSelfAdmin(boolean admin) {
        selfAdmin = admin;
    }

    /** Whether the viewer side hides the room's entry messages (the star side reads MobileLiveStaticCache). */
    public static boolean isEnterMsgHidden() {
        return enterMsgHidden;
    }

    /** Only a viewer who is an admin of the room may kick users from it. */
    public static boolean canKickUser() {
        return selfAdmin;
    }

    /** Without the room's info there is no star to check a viewer's admin state against. */
    public static boolean isAdminCheckSkipped() {
        return isRoomInfoMissing();
    }

    /** Whether the viewer follows the star of the watched room. */
    public static boolean isFollowed() {
        return LiveRoomInOneStaticCache.isFollowing();
    }

    /** The source the watched room was entered from. */
    public static Source getRoomSource() {
        return LiveRoomInOneStaticCache.getRoomSource();
    }

}
