/*
 * Single entry point for room-entry monitoring that fans each player event out to four reporters:
 * YSNewEnterRoomPullFail, YSNewEnterRoomCountReport, VideoBlockReporter and PlayerBufferMonitor.
 * The expected order is startEnterRoom first, then mode and status updates, then endEnterRoom or
 * onLiveEnd, and destroy when leaving. The reporters keep their session state themselves; this
 * class only logs and forwards. Channel, tab and style updates are forwarded as static setters, so
 * they reach every reporter whether or not a session is active.
 */
package com.zaltatro.android.kuqun.player.helper;

import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.dorvatia.faliveplayer.PlayStatus;
import com.zaltatro.dorvatia.streamdispatch.addr.StreamAddress;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class YSNewEnterRoomMonitor {

    /**
     * 直播结束来源
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LiveEndSource {
        /**
         * Sent as the pull trace's state_2 attribute by onLiveEnd, so each value must stay
         * distinct.
         */
        int updateStreamLiveStatus = 1;
        int liveModeZero = 2;
        int onLiveIdel = 3;
        int isStreamStatusEnd = 4;
        int playIdelTimeout = 5;
    }

    /**
     * @param groupId       group id
     * @param isChannelRoom 是否频道房
     * @param userDefined   进房来源
     * @param sessionId     本次进房的会话 id
     * @param positionFlag  true 时 position 上报 1，否则上报 0
     */
    public static void startEnterRoom(long groupId, boolean isChannelRoom, String userDefined, String sessionId, boolean positionFlag) {
        if (LogUtil.debugEnabled) {
            LogUtil.logDebugWithTag("YSNewEnterRoomMonitor", "Start——>" + ",groupId:" + groupId + ",ischannel:" + isChannelRoom + ",source:" + userDefined + ",sessionId:" + sessionId);
        }

        // The pull reporter starts first, so its 30-second timeout begins as soon as entry starts.
        YSNewEnterRoomPullFail.getInstance().startPull(groupId, isChannelRoom, userDefined, sessionId, positionFlag);
        YSNewEnterRoomCountReport.getInstance().start(groupId, isChannelRoom, userDefined, sessionId, positionFlag);
        VideoBlockReporter.getInstance().startReport(groupId, isChannelRoom, userDefined, sessionId, positionFlag);
        PlayerBufferMonitor.getInstance().setReportParams(groupId, isChannelRoom, userDefined, sessionId, positionFlag);
    }

    /**
     * 进房拉流成功
     */
    public static void endEnterRoom(boolean isChannelRoom) {
        // The channel flag is updated before the pull trace ends, so the success record carries
        // the latest para1.
        updateIsChannelRoom(isChannelRoom);
        // 1 is EndType.Success; if a timeout or live end was already reported, this call changes
        // nothing in the pull trace.
        YSNewEnterRoomPullFail.getInstance().endPull(1);
        YSNewEnterRoomCountReport.getInstance().reportSuccessPlay();
        VideoBlockReporter.getInstance().markStarted();
        PlayerBufferMonitor.getInstance().startReport();
    }

    /**
     * @param liveEndSource 见 LiveEndSource
     */
    public static void onLiveEnd(int liveEndSource) {
        if (LogUtil.debugEnabled) {
            LogUtil.logDebugWithTag("YSNewEnterRoomMonitor", "onLiveEnd,liveEndSource:" + liveEndSource);
        }

        // The end source is written before endPull stops the trace, so it is included in the
        // record; endPull(2) is EndType.Live_end.
        YSNewEnterRoomPullFail.setLiveState(liveEndSource);
        YSNewEnterRoomPullFail.getInstance().endPull(2);
        PlayerBufferMonitor.getInstance().stopReport();
    }

    /**
     * Clears the pull reporter without stopping its trace, sends the exit count when a session id
     * exists, and resets the other two reporters.
     */
    public static void destroy() {
        if (LogUtil.debugEnabled) {
            LogUtil.logDebugWithTag("YSNewEnterRoomMonitor", "destroy");
        }
        YSNewEnterRoomPullFail.getInstance().destroy();
        YSNewEnterRoomCountReport.getInstance().reportExit();
        VideoBlockReporter.getInstance().reset();
        PlayerBufferMonitor.getInstance().reset();
    }

    public static void onAudioStuckTime(int duration, String pts) {
        if (LogUtil.debugEnabled) {
            LogUtil.logDebugWithTag("YSNewEnterRoomMonitor", "onAudioStuckTime,duration:" + duration + ",pts:" + pts);
        }
        // Each stuck interval reported by the player becomes one block entry with the given
        // duration and pts.
        VideoBlockReporter.getInstance().addBlock(new VideoBlockReporter.VideoBlockMsg("", -1, duration, pts, false));
    }

    /**
     * Begin and end are forwarded only to the buffer monitor; block entries come from
     * onAudioStuckTime instead.
     */
    public static void onAudioStuckBegin() {
        if (LogUtil.debugEnabled) {
            LogUtil.logDebugWithTag("YSNewEnterRoomMonitor", "onAudioStuckBegin");
        }
        PlayerBufferMonitor.getInstance().onBufferStart();
    }

    public static void onAudioStuckEnd() {
        if (LogUtil.debugEnabled) {
            LogUtil.logDebugWithTag("YSNewEnterRoomMonitor", "onAudioStuckEnd");
        }
        PlayerBufferMonitor.getInstance().onBufferEnd();
    }

    public static void updateIsChannelRoom(boolean isChannelRoom) {
        if (LogUtil.debugEnabled) {
            LogUtil.logDebugWithTag("YSNewEnterRoomMonitor", "updateIsChannelRoom:" + isChannelRoom);
        }

        YSNewEnterRoomPullFail.setChannelRoom(isChannelRoom);
        YSNewEnterRoomCountReport.setChannelRoom(isChannelRoom);
        VideoBlockReporter.setFlagPara1(isChannelRoom);
        PlayerBufferMonitor.setPara1Enabled(isChannelRoom);
    }

    /**
     * The live mode is reported as the tab attribute by each reporter.
     */
    public static void updateLiveMode(int liveMode) {
        if (LogUtil.debugEnabled) {
            LogUtil.logDebugWithTag("YSNewEnterRoomMonitor", "updateLiveMode,liveMode:" + liveMode);
        }
        YSNewEnterRoomPullFail.setTab(liveMode);
        YSNewEnterRoomCountReport.setTab(liveMode);
        VideoBlockReporter.setTab(liveMode);
        PlayerBufferMonitor.setTab(liveMode);
    }

    /**
     * The play mode is reported as the style (sty) attribute, except by PlayerBufferMonitor, which
     * gets it as an extra int.
     */
    public static void updatePlayMode(int playMode) {
        if (LogUtil.debugEnabled) {
            LogUtil.logDebugWithTag("YSNewEnterRoomMonitor", "updatePlayMode,playMode:" + playMode);
        }
        YSNewEnterRoomPullFail.setStyle(playMode);
        YSNewEnterRoomCountReport.setStyle(playMode);
        VideoBlockReporter.setStyle(playMode);
        PlayerBufferMonitor.setExtraInt(playMode);
    }

    /**
     * Only the pull trace records the play status, as its para attribute; the group id is used
     * only in the log line.
     */
    public static void onPlayStatus(int groupId, @PlayStatus int playStatus) {
        if (LogUtil.debugEnabled) {
            LogUtil.logDebugWithTag("YSNewEnterRoomMonitor", "onPlayStatus,currentGroupId:" + groupId + ",status:" + playStatus);
        }

        YSNewEnterRoomPullFail.setPlayStatus(playStatus);
    }

    public static void notifyMixStatus(StreamAddress address) {
        // A null address is ignored, so nothing is logged or reported for it.
        if (address == null) {
            return;
        }
        if (LogUtil.debugEnabled) {
            LogUtil.logDebugWithTag("YSNewEnterRoomMonitor", "notifyMixStatus_address,url:" + (address.urls != null && address.urls.length > 0 ? address.urls[0] : "null") + ",cdnType:" + address.streamId + ",Procotol:" + address.protocol);
        }

        YSNewEnterRoomPullFail.reportStreamAddress(address);
    }
}
