/*
 * Collects playback-exit and replay statistics in one shared instance. The mark methods and onExit
 * record state only while started is set. onExit turns the play timer into whole seconds and, when
 * leaving the room, uploads the exit event; a successful upload resets all state. Replay timing is
 * kept separately: startReplay starts its own timer, and reportReplayEnd sends that duration.
 * onExit also sends it on exit if it has not been sent yet.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

/**
 * 回放数据采集
 */
public class PlayBackStatisCollect {

    private boolean started, replayStarted, clickedBack, exitedOut, offline, replayReported;
    private int durationSec, replayDurationSec, replayType;
    private DurationTimer playTimer = new DurationTimer();
    private DurationTimer replayTimer = new DurationTimer();

    private PlayBackStatisCollect() {
    }

    public static PlayBackStatisCollect getInstance() {
        return InstanceHolder.instance;
    }

    public void markClickBack() {
        if (started) {
            clickedBack = true;
        }
    }

    /**
     * Going offline or online sends the exit data again with the new outstatus. uploadExitData
     * drops it unless a positive duration is already recorded.
     */
    public void markOffline() {
        if (started) {
            offline = true;
            uploadExitData();
        }
    }

    public void markOnline() {
        if (started) {
            offline = false;
            uploadExitData();
        }
    }

    public void startReplay(int replayType) {
        replayStarted = true;
        this.replayType = replayType;
        replayReported = false;
        replayTimer.start();
    }

    public void reportReplayEnd() {
        if (replayStarted) {
            // Truncated to whole seconds, so 90500 ms becomes 90.
            replayDurationSec = (int) (replayTimer.getElapsedTime() / 1000);
            replayReported = true;
            replayTimer.reset();
            StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_game_replay", String.valueOf(replayDurationSec),
                    String.valueOf(LiveRoomInOneStaticCache.getKugouId2()), String.valueOf(replayType));
        }
    }

    public void onExit(boolean exitedOut) {
        if (started) {
            durationSec = (int) (playTimer.getElapsedTime() / 1000);
            this.exitedOut = exitedOut;
            if (exitedOut) {
                uploadExitData();
            }
        }
        // This sits outside the started check, so a replay still gets its end report on exit.
        // reportReplayEnd does nothing unless startReplay ran after the last reset.
        if (exitedOut && !replayReported) {
            reportReplayEnd();
        }
    }

    private void uploadExitData() {
        // The duration is zero when nothing was recorded since the last reset, or when less than
        // one second was played.
        if (durationSec <= 0) {
            AppLog.debug("hyh", "PlayBackStatisCollect: uploadExitData: duration error");
            return;
        }
        try {
            JSONObject data = new JSONObject();
            // Leaving the room wins over a back click, and "ended" is used otherwise. outstatus
            // follows the same pattern: "out" first, then offline or live.
            data.put("outtype", exitedOut ? "out" : (clickedBack ? "clickback" : "ended"));
            data.put("dur", durationSec);
            data.put("outstatus", exitedOut ? "out" : (offline ? "offline" : "live"));
            String dataStr = data.toString();
            if (dataStr != null) {
                // Quotes are backslash-escaped before the string is sent as p3, so {"dur":5}
                // becomes {\"dur\":5}.
                dataStr = dataStr.replace("\"", "\\\"");
                AppLog.debug("hyh", "PlayBackStatisCollect: uploadExitData: p3=" + dataStr);
                Map<String, String> param = new HashMap<>();
                param.put("p3", dataStr);
                param.put("aid", String.valueOf(LiveRoomInOneStaticCache.getUserId()));
                param.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId3()));
                StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_liveroom_replay_out", "", "", param);
            }
            // Reset runs only after the event is sent, so one exit is reported once. A
            // JSONException leaves the state untouched.
            reset();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reset() {
        started = false;
        replayStarted = false;
        clickedBack = false;
        durationSec = 0;
        replayType = 0;
        exitedOut = false;
        offline = false;
        replayReported = false;
        playTimer.reset();
        replayTimer.reset();
    }

    /**
     * 单例对象的持有者
     */
    private static class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded by getInstance. Class initialisation runs
         * once, so every caller gets the same object.
         */
        private static final PlayBackStatisCollect instance = new PlayBackStatisCollect();
    }

}
