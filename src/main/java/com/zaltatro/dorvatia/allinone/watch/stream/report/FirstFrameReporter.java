/*
 * Turns stream session events into APM reports about how long the first video frame takes.
 * onFirstFrameStart starts timing the new first-frame event. That event is then filled in and
 * ended by onFirstFrame, or by onExitRoom if the room is left first, and reset drops an event that
 * is still open. reportFirstFrameTime looks up the room through the shared RoomStatusCache and
 * records the measured cost in a second APM event. A static counter, shared by every instance,
 * counts first-frame starts up to two and feeds the sap flag.
 */
package com.zaltatro.dorvatia.allinone.watch.stream.report;

import com.zaltatro.dorvatia.allinone.base.fastream.entity.report.StreamReportEntity;
import com.zaltatro.dorvatia.allinone.base.fastream.service.session.SessionController;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.apm.ApmStatisticsProxy;
import com.zaltatro.dorvatia.allinone.common.apm.roominfo.RoomInfoCache;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.TimeTracker;
import com.zaltatro.dorvatia.allinone.watch.stream.service.RoomStatusCache;
import com.zaltatro.dorvatia.enterproxy.Source;

public class FirstFrameReporter implements SessionController.FirstFrameCallback {

    /**
     * Supplied by StreamServiceFactory, which gives the same cache to all its reporters.
     */
    private RoomStatusCache roomCache;

    public FirstFrameReporter(RoomStatusCache roomCache) {
        this.roomCache = roomCache;
    }

    @Override
    public void onFirstFrameStart(final StreamReportEntity entity) {
        //监听首帧时长
        TimeTracker.INSTANCE.startTiming("EnterLogic->firstFrame");
        // Counted before the APM event starts, so the sap value read later already includes this
        // start.
        bumpFirstFrameCount();

        // Opens the timing that one of the later end() calls closes. Both onFirstFrame and
        // onExitRoom close the same event.
        ApmDataEnum.APM_VIDEO_NEW_FIRST_FRAME_COMMON_ROOM.startTimeConsuming();
        ApmDataEnum.APM_VIDEO_NEW_FIRST_FRAME_COMMON_ROOM.addParams("para", entity.para);
    }

    @Override
    public void onExitRoom(StreamReportEntity entity) {
        // Works this out right away from the room id text, unlike reportFirstFrameTime, which
        // waits on RoomStatusCache.
        String roomKey = RoomInfoCache.getRoomKeyByText(entity.roomId);
        AppLog.d("FAStreamReporter", Thread.currentThread().getName() + " onExitRoom typeid=81101" + " isOk=" + entity.isOk + ",roomId=" + entity.roomId + ",tab=" + roomKey + ", streamId=" + entity.streamId);

        // Exit path: ends the event that onFirstFrameStart opened, with no stream id or frame
        // details added.
        ApmDataEnum.APM_VIDEO_NEW_FIRST_FRAME_COMMON_ROOM.addParams("state", entity.state);
        ApmDataEnum.APM_VIDEO_NEW_FIRST_FRAME_COMMON_ROOM.addParams("room_id", entity.roomId);
        ApmDataEnum.APM_VIDEO_NEW_FIRST_FRAME_COMMON_ROOM.addParams("tab", roomKey);
        ApmDataEnum.APM_VIDEO_NEW_FIRST_FRAME_COMMON_ROOM.addParams("transaction", entity.transaction);
        ApmDataEnum.APM_VIDEO_NEW_FIRST_FRAME_COMMON_ROOM.addParams("userdefined", entity.userDefined);
        ApmDataEnum.APM_VIDEO_NEW_FIRST_FRAME_COMMON_ROOM.end();
    }

    /**
     * Switch events add nothing to the first-frame reports.
     */
    @Override
    public void onSwitchStart(StreamReportEntity entity) {
    }

    @Override
    public void onFirstFrame(final StreamReportEntity entity) {
        final String roomKey = RoomInfoCache.getRoomKeyByText(entity.roomId);

        // The value is "1" only when the enter source has the switch-screen id. A null source or
        // any other id gives "0".
        final String mType;
        Source source = LiveRoomInOneStaticCache.getEnterSource();
        if (source != null) {
            String from = source.getDesc();
            int value = source.getNewId();

            if (Source.KAN_SWITCH_SCREEN.getNewId() == value) {
                mType = "1";
            } else {
                mType = "0";
            }
        } else {
            mType = "0";
        }

        //监听首帧时长
        TimeTracker.INSTANCE.finishTiming("EnterLogic->firstFrame");

        AppLog.d("FAStreamReporter", "onFirstFrame typeid=81101" + " mtype=" + entity.mType + ",roomId=" + entity.roomId + ",tab=" + roomKey + ", streamId=" + entity.streamId);

        ApmDataEnum.APM_VIDEO_NEW_FIRST_FRAME_COMMON_ROOM.addParams("transaction", entity.transaction);
        ApmDataEnum.APM_VIDEO_NEW_FIRST_FRAME_COMMON_ROOM.addParams("state", entity.state);
        ApmDataEnum.APM_VIDEO_NEW_FIRST_FRAME_COMMON_ROOM.addParams("tab", roomKey);
        ApmDataEnum.APM_VIDEO_NEW_FIRST_FRAME_COMMON_ROOM.addParams("streamid", entity.streamId);
        ApmDataEnum.APM_VIDEO_NEW_FIRST_FRAME_COMMON_ROOM.addParams("room_id", entity.roomId);
        ApmDataEnum.APM_VIDEO_NEW_FIRST_FRAME_COMMON_ROOM.addParams("state_2", entity.state2);
        ApmDataEnum.APM_VIDEO_NEW_FIRST_FRAME_COMMON_ROOM.addParams("userdefined", entity.userDefined);
        ApmDataEnum.APM_VIDEO_NEW_FIRST_FRAME_COMMON_ROOM.addParams("m_type", mType);
        ApmDataEnum.APM_VIDEO_NEW_FIRST_FRAME_COMMON_ROOM.addParams("para", entity.para);
        // Closes the event opened in onFirstFrameStart.
        ApmDataEnum.APM_VIDEO_NEW_FIRST_FRAME_COMMON_ROOM.end();
    }

    @Override
    public void reportFirstFrameTime(final StreamReportEntity entity, final long costTime) {

        // If the room id does not parse to a positive number, the callback never runs and no
        // report is sent. Otherwise it runs right away when the room is cached, or later when room
        // status arrives. On close or error it runs with an empty key and client type -1.
        roomCache.loadRoom(entity.roomId, new RoomStatusCache.RoomInfoCallback() {
            @Override
            public void onResult(String roomKey, int clientType) {
                // Switch mode comes first and gives "2". Otherwise a switch-screen source gives
                // "1", and any other source or no source gives "0".
                String mType = "0";

                Source source = LiveRoomInOneStaticCache.getEnterSource();
                boolean isSwitch = LiveRoomInOneStaticCache.isSwitchMode();
                // Stays -1 in switch mode or when there is no source. It is sent as state_1.
                int jumpModItem = -1;
                if (isSwitch) {
                    mType = "2";
                } else if (source != null) {
                    String from = source.getDesc();
                    jumpModItem = source.getValue();
                    int value = source.getNewId();

                    if (Source.KAN_SWITCH_SCREEN.getNewId() == value) {
                        mType = "1";
                    } else {
                        mType = "0";
                    }
                }

                String fsKey = entity.fs;
                AppLog.d("FAStreamReporter", Thread.currentThread().getName() + "jdoe_httpdns, 首屏时长 typeid=80001 info=" + entity.sbr +
                        "time=" + costTime +
                        ",dnsIp=" + entity.transaction +
                        ",roomId=" + entity.roomId +
                        ",tab=" + roomKey +
                        ",clientType=" + clientType +
                        ",mtype=" + mType +
                        ",origin=" + entity.origin +
                        "state_1=" + entity.state1 +
                        "camere=" + entity.camera);


                // Started with 0, and the real duration comes from costTime, passed to addLongData
                // at the end.
                ApmDataEnum.APM_VIDEO_FIRST_FRAME_COMMON_ROOM.startTimeConsuming(0L);
                ApmDataEnum.APM_VIDEO_FIRST_FRAME_COMMON_ROOM.addParams("para", "" + clientType);
                ApmDataEnum.APM_VIDEO_FIRST_FRAME_COMMON_ROOM.addParams("para1", entity.para1);
                ApmDataEnum.APM_VIDEO_FIRST_FRAME_COMMON_ROOM.addParams("para2", entity.para2);
                ApmDataEnum.APM_VIDEO_FIRST_FRAME_COMMON_ROOM.addParams("fs", fsKey);
                ApmDataEnum.APM_VIDEO_FIRST_FRAME_COMMON_ROOM.addParams("tab", roomKey);
                ApmDataEnum.APM_VIDEO_FIRST_FRAME_COMMON_ROOM.addParams("streamid", entity.streamId);
                ApmDataEnum.APM_VIDEO_FIRST_FRAME_COMMON_ROOM.addParams("ad_ind", entity.adInd);
                ApmDataEnum.APM_VIDEO_FIRST_FRAME_COMMON_ROOM.addParams("state_1", jumpModItem + "");
                ApmDataEnum.APM_VIDEO_FIRST_FRAME_COMMON_ROOM.addParams("state_2", entity.state2);
                ApmDataEnum.APM_VIDEO_FIRST_FRAME_COMMON_ROOM.addParams("sty", entity.sty);
                ApmDataEnum.APM_VIDEO_FIRST_FRAME_COMMON_ROOM.addParams("sid", LiveRoomInOneStaticCache.getSessionId() + "");
                ApmDataEnum.APM_VIDEO_FIRST_FRAME_COMMON_ROOM.addParams("m_type", mType);
                ApmDataEnum.APM_VIDEO_FIRST_FRAME_COMMON_ROOM.addParams("transaction", entity.transaction);
                ApmDataEnum.APM_VIDEO_FIRST_FRAME_COMMON_ROOM.addParams("sbr", entity.sbr);
                ApmDataEnum.APM_VIDEO_FIRST_FRAME_COMMON_ROOM.addParams("room_id", entity.roomId);

                // Sends "1" while fewer than two first-frame starts have been counted, and "0"
                // after that. The flag is read when this callback runs, not when the frame was
                // measured.
                ApmDataEnum.APM_VIDEO_FIRST_FRAME_COMMON_ROOM.addParams("sap", !isFirstFrameFlagValid() ? "0" : "1");
                ApmDataEnum.APM_VIDEO_FIRST_FRAME_COMMON_ROOM.addParams("realtime1", entity.origin);
                ApmDataEnum.APM_VIDEO_FIRST_FRAME_COMMON_ROOM.addParams("realtime2", entity.camera);
                // The entity's state1 goes here; state_1 above carries jumpModItem instead.
                ApmDataEnum.APM_VIDEO_FIRST_FRAME_COMMON_ROOM.addParams("realtime3", entity.state1);

                ApmDataEnum.APM_VIDEO_FIRST_FRAME_COMMON_ROOM.addParams("giftType", entity.giftType);

                // Records costTime as the value of this event.
                ApmStatisticsProxy.getInstance().addLongData(ApmDataEnum.APM_VIDEO_FIRST_FRAME_COMMON_ROOM, costTime);
            }
        });
    }

    @Override
    public void reset() {
        // Drops the event opened in onFirstFrameStart if neither onFirstFrame nor onExitRoom has
        // ended it.
        ApmDataEnum.APM_VIDEO_NEW_FIRST_FRAME_COMMON_ROOM.remove();
    }

    ////////////////////////////////////////////////////////////////////
    //首帧计数，最多记到 2
    private static int firstFrameCount;

    /**
     * Stops at 2. For example, three starts leave the count at 2.
     */
    public static void bumpFirstFrameCount() {
        if (firstFrameCount >= 2) {
            return;
        }
        firstFrameCount++;
    }

    /**
     * True after zero or one start, and false from the second start on, for as long as the process
     * lives.
     */
    public static boolean isFirstFrameFlagValid() {
        return firstFrameCount < 2;
    }

    /**
     * Like onSwitchStart, switch end does not add to any report.
     */
    @Override
    public void onSwitchEnd(StreamReportEntity entity) {
    }
}
