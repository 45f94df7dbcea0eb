/*
 * Reports whether a room showed a red state, as an APM sample tagged para 1002, at most once per
 * detection window. setDetectStatus(true) opens a window: the first after reset counts as entering
 * the room, and later ones count as switching. reportRedFail closes the window and sends the
 * sample, but only if session id, room id and tab are set. Once a red has been recorded, later
 * switching windows send nothing until reset.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.tracker;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.LogUtil;
import com.zaltatro.dorvatia.allinone.watch.stream.service.RoomStatusCache;

public class RedFailTracker {
    private int streamId;
    private String sessionId;
    private String roomId;
    private boolean detectStatus = false;
    /**
     * -1 means no window since reset, 0 means the first window (entering the room), and 1 means
     * any later window. Example: after reset, setDetectStatus(true) gives 0, and a second
     * setDetectStatus(true) gives 1.
     */
    private int enterRoomState = -1;
    private String tab;
    private boolean isRed;
    /**
     * Sent as state_1. It becomes "1" in onExitInitiative and stays "1" until reset.
     */
    private String exitInitiative = "0";
    private RoomStatusCache streamInfo = new RoomStatusCache();

    public static RedFailTracker getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        private static final RedFailTracker instance = new RedFailTracker();
    }

    public void setStreamId(int streamId) {
        this.streamId = streamId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setDetectStatus(boolean status) {
        LogUtil.info("ApmInRoomRedFailTracker", "jdoe_Red_Fail_setDetectStatus:" + (status ? "YES" : "NO"));

        detectStatus = status;

        // setDetectStatus(false) closes the window without touching enterRoomState.
        if (detectStatus) {
            if (enterRoomState < 0) {
                enterRoomState = 0;
            } else {
                enterRoomState = 1;
            }
        }
    }


    /**
     * Closes any open window with a non-red result, tagged as an initiated exit.
     */
    public void onExitInitiative() {
        exitInitiative = "1";
        reportRedFail(false);
    }

    public void reportRedFail(boolean isRed) {
        if (!detectStatus) {
            return;
        }
        // The window is closed before the other checks. So a report skipped for missing fields
        // still uses it up, and a second call without a new setDetectStatus(true) does nothing.
        detectStatus = false;

        // Example: in the entering window, reportRedFail(true) stores isRed = true and reports. In
        // the next window (state 1), reportRedFail(false) returns here without reporting.
        if (enterRoomState == 0) {
            this.isRed = isRed;
        } else {
            if (this.isRed) return;
        }
        if (sessionId == null || TextUtils.isEmpty(roomId) || tab == null) {
            return;
        }

        ApmDataEnum.APM_IN_ROOM_RED_LOADING_COUNT.startRate(isRed);
        ApmDataEnum.APM_IN_ROOM_RED_LOADING_COUNT.addParams("streamid", String.valueOf(streamId));
        ApmDataEnum.APM_IN_ROOM_RED_LOADING_COUNT.addParams("sid", sessionId);
        ApmDataEnum.APM_IN_ROOM_RED_LOADING_COUNT.addParams("room_id", roomId);
        ApmDataEnum.APM_IN_ROOM_RED_LOADING_COUNT.addParams("tab", tab);
        ApmDataEnum.APM_IN_ROOM_RED_LOADING_COUNT.addParams("para", "1002");
        ApmDataEnum.APM_IN_ROOM_RED_LOADING_COUNT.addParams("para1", enterRoomState == 0 ? "1" : "0");//0切换红点 1进房红点
        ApmDataEnum.APM_IN_ROOM_RED_LOADING_COUNT.addParams("state_1", exitInitiative);//是否是主动退出
        ApmDataEnum.APM_IN_ROOM_RED_LOADING_COUNT.end();

        // Latches a red from a switching window as well, so later windows stop reporting.
        if (isRed) {
            this.isRed = true;
        }

        LogUtil.info("ApmInRoomRedFailTracker", "jdoe_Red_2_fail_count,isEnterRoom:" + (enterRoomState == 0 ? "1" : "0") + ",isRed:" +
                isRed + ",streamid:" + streamId + ",sessionId:" + sessionId + ",IsExitInitiative:" + exitInitiative + ",tab:" + tab);
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    /**
     * Returns every field to its initial value, so the next setDetectStatus(true) counts as
     * entering the room again.
     */
    public void reset() {
        streamId = 0;
        sessionId = null;
        roomId = null;
        detectStatus = false;
        enterRoomState = -1;
        tab = null;
        isRed = false;
        exitInitiative = "0";
    }
}
