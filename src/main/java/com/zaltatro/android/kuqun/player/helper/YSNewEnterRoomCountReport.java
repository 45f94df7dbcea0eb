/*
 * Counts room entries, exits and successful plays as separate one-shot APM traces that share a
 * single session context. start fills the static context and sends the entry event,
 * reportSuccessPlay sends at most one success event per session, and reportExit sends the exit
 * event and then clears everything. Tab, style and the channel flag can be set at any time through
 * static setters; each later report picks up their current values. Each report starts and stops
 * its own trace, so no trace stays open between calls.
 */
package com.zaltatro.android.kuqun.player.helper;

import com.zaltatro.common.apm.auto.BaseApmTracer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 进房次数上报
 */
public class YSNewEnterRoomCountReport {
    private static final String APM_ID = "111689";
    private static final String APM_ATTRIBUTE_ROOM_ID = "room_id";
    private static final String APM_ATTRIBUTE_PARA1 = "para1";
    private static final String APM_ATTRIBUTE_STATE = "state";
    private static final String APM_ATTRIBUTE_PARA = "para";
    private static final String APM_ATTRIBUTE_TAB = "tab";
    private static final String APM_ATTRIBUTE_STY = "sty";
    private static final String APM_ATTRIBUTE_FS = "fs";
    private static final String APM_ATTRIBUTE_POSITION = "position";

    @Retention(RetentionPolicy.SOURCE)
    public @interface CountType {
        /**
         * Sent as the para attribute; only success_play sets state to "1".
         */
        int enter_room = 0;
        int exit_room = 2;
        int block = 3;
        int success_play = 4;
    }

    /**
     * Volatile for double-checked locking in getInstance, so another thread never sees a
     * half-built instance.
     */
    static volatile YSNewEnterRoomCountReport instance;
    /**
     * Holds the group id that start receives and is reported as room_id.
     */
    private static long startTime;
    private static boolean isChannelRoom = false;
    private static String userDefined = "";
    private static String sessionId = "";
    private static boolean positionFlag = false;
    private static int tab = 0;
    private static int style = 0;

    private boolean started = false;

    private boolean exitReported = false;

    public static YSNewEnterRoomCountReport getInstance() {
        if (instance == null) {
            synchronized (YSNewEnterRoomCountReport.class) {
                if (instance == null) {
                    instance = new YSNewEnterRoomCountReport();
                }
            }
        }
        return instance;
    }

    /**
     * Once started, later calls are ignored until reset, so a second entry without an exit keeps
     * the first session's context and sends no new entry event.
     */
    public void start(long groupId, boolean isChannelRoom, String userDefined, String sessionId, boolean positionFlag) {
        if (started) {
            return;
        }
        started = true;
        YSNewEnterRoomCountReport.startTime = groupId;
        YSNewEnterRoomCountReport.isChannelRoom = isChannelRoom;
        YSNewEnterRoomCountReport.userDefined = userDefined;
        YSNewEnterRoomCountReport.sessionId = sessionId;
        YSNewEnterRoomCountReport.positionFlag = positionFlag;

        reportCount(CountType.enter_room);
    }

    /**
     * 退出播放 ||destroy
     */
    public void reportExit() {
        // Without a session id nothing is sent, but a started session is still cleared.
        if (exitReported) {
            return;
        }
        // An empty or null session id comes from start with no id, or from a session already
        // cleared by reset.
        if (sessionId == null || sessionId.length() == 0) {
            if (started) {
                reset();
            }
            return;
        }
        exitReported = true;
        reportCount(CountType.exit_room);
        reset();
    }

    /**
     * Sends at most one success event until reset; it reads the context as it stands and does not
     * check started.
     */
    public void reportSuccessPlay() {
        if (successReported) {
            return;
        }
        successReported = true;
        reportCount(CountType.success_play);
    }

    private boolean successReported = false;

    /**
     * Clears the session context and the per-session flags, and also resets tab and style to 0, so
     * setters must be called again for the next session.
     */
    private void reset() {
        started = false;
        exitReported = false;
        successReported = false;


        startTime = 0L;
        isChannelRoom = false;
        positionFlag = false;
        userDefined = "";
        sessionId = "";
        tab = 0;
        style = 0;
    }

    public static void setChannelRoom(boolean isChannelRoom) {
        YSNewEnterRoomCountReport.isChannelRoom = isChannelRoom;
    }

    public static void setTab(int tab) {
        YSNewEnterRoomCountReport.tab = tab;
    }

    public static void setStyle(int style) {
        YSNewEnterRoomCountReport.style = style;
    }

    private static void reportCount(@CountType int type) {
        reportEvent(type, "");
    }

    /**
     * For example, after setTab(1) and reportExit with session "abc", this sends para "2", state
     * "0", tab "1", an empty fs, and room_id set to the stored group id.
     */
    private static void reportEvent(@CountType int type, String fs) {
        BaseApmTracer.getDefault().startTrace(APM_ID);
        BaseApmTracer.getDefault().addAttribute(APM_ID, APM_ATTRIBUTE_ROOM_ID, startTime + "");
        BaseApmTracer.getDefault().addAttribute(APM_ID, APM_ATTRIBUTE_PARA1, isChannelRoom ? "1" : "0");
        BaseApmTracer.getDefault().addAttribute(APM_ID, "userdefined", userDefined + "");
        BaseApmTracer.getDefault().addAttribute(APM_ID, "sid", sessionId + "");
        BaseApmTracer.getDefault().addAttribute(APM_ID, APM_ATTRIBUTE_STATE, type == CountType.success_play ? "1" : "0");
        BaseApmTracer.getDefault().addAttribute(APM_ID, APM_ATTRIBUTE_PARA, type + "");
        BaseApmTracer.getDefault().addAttribute(APM_ID, APM_ATTRIBUTE_TAB, tab + "");
        BaseApmTracer.getDefault().addAttribute(APM_ID, APM_ATTRIBUTE_STY, style + "");
        BaseApmTracer.getDefault().addAttribute(APM_ID, APM_ATTRIBUTE_FS, fs + "");
        BaseApmTracer.getDefault().addAttribute(APM_ID, APM_ATTRIBUTE_POSITION, !positionFlag ? "0" : "1");
        BaseApmTracer.getDefault().stopTrace(APM_ID);
    }
}
