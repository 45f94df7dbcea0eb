package com.zaltatro.dorvatia.modul.msgcenter.helper;

import com.zaltatro.dorvatia.allinone.common.user.entity.GuestUserInfo;

/**
 * State of the IM voice call of this process. currentCall is the call in progress (null when
 * there is none) and the getters read it; the static fields hold the page, side, source and end
 * reason of the call screen and the progress of voice matching.
 */
public class MsgCallHelper {

    /** One voice call: the connection, the other side and the time left. */
    public static class Call {
        public int connectId;
        public int callType;
        public boolean voiceMatch;
        public GuestUserInfo guestUserInfo;
        public long startFreeTime;
        public long remainTime;
        public long targetUserId;
        public long targetRoomId;
        public String targetNickName;
        public String targetLogo;
        public String blurImageUrl;
    }

    public static volatile Call currentCall;

    /** Page type the call screen was opened for. */
    public static int pageType;
    /** This side started the call. */
    public static boolean isMaster;
    /** Why the last call ended, as the call screen set it on hang-up. */
    public static int endType;
    /** Where the call screen was entered from (statistics). */
    public static int enterSource;
    /** Call type of the call screen, for statistics of recharges made from it. */
    public static int callType;
    /** Voice call type of the call screen, for statistics of recharges made from it. */
    public static int voiceCallType;
    /** Voice matching found a partner. */
    public static boolean matched;
    /** Progress of voice matching; 3 is matched and connecting. */
    public static int matchState;

    public static boolean isCalling() {
        return currentCall != null;
    }

    public static boolean isMatched() {
        return matched;
    }

    public static boolean isVoiceMatch() {
        Call call = currentCall;
        return call != null && call.voiceMatch;
    }

    public static int getConnectId() {
        Call call = currentCall;
        return call != null ? call.connectId : 0;
    }

    public static int getCallType() {
        Call call = currentCall;
        return call != null ? call.callType : callType;
    }

    public static GuestUserInfo getGuestUserInfo() {
        Call call = currentCall;
        return call != null ? call.guestUserInfo : null;
    }

    public static long getStartFreeTime() {
        Call call = currentCall;
        return call != null ? call.startFreeTime : 0L;
    }

    public static long getRemainTime() {
        Call call = currentCall;
        return call != null ? call.remainTime : 0L;
    }

    public static long getTargetUserId() {
        Call call = currentCall;
        return call != null ? call.targetUserId : 0L;
    }

    public static long getTargetRoomId() {
        Call call = currentCall;
        return call != null ? call.targetRoomId : 0L;
    }

    public static String getTargetNickName() {
        Call call = currentCall;
        return call != null ? call.targetNickName : null;
    }

    public static String getTargetLogo() {
        Call call = currentCall;
        return call != null ? call.targetLogo : null;
    }

    public static String getBlurImageUrl() {
        Call call = currentCall;
        return call != null ? call.blurImageUrl : null;
    }
}
