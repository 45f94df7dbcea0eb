package com.zaltatro.dorvatia.allinone.watch.connectmic.apm;

import android.os.SystemClock;

import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.voicemic.bean.VoiceMicInfo;

/**
 * The APM record of one star connect-mic session: the time from the room login to the connected
 * mic (join-mic load time and rate), the time spent in temporary breaks, and each step of the
 * session in the connect-mic trace (ConnectApm).
 */
public class ApmConnectMicTracker {
    private long loginAt;
    private long connectedAt;
    private long pausedAt;
    private long pausedTotal;
    private boolean connected;
    private int lastQuality = -1;

    public void onLoginRoom() {
        loginAt = SystemClock.elapsedRealtime();
        connected = false;
        ApmDataEnum.APM_JOIN_MIC_LOAD_TIME.startTimeConsuming(loginAt);
        ConnectApm.getInstance().report("loginRoom", "start");
    }

    /** aiType: "1" for a main room, "2" for a secondary one. */
    public void onConnected(String aiType) {
        long now = SystemClock.elapsedRealtime();
        if (!connected && loginAt > 0) {
            ApmDataEnum.APM_JOIN_MIC_LOAD_TIME.addParams("para", aiType).end();
            ApmDataEnum.APM_JOIN_MIC_RATE.startRate(true).addParams("para", aiType).end();
        }
        connected = true;
        connectedAt = now;
        pausedTotal = 0;
        ConnectApm.getInstance().report("connected", "aiType=" + aiType + " cost=" + (loginAt > 0 ? now - loginAt : -1));
    }

    /** Traces the own stream's quality whenever its grade changes. */
    public void onMicInfoUpdate(VoiceMicInfo info) {
        if (info == null || info.quality == lastQuality) {
            return;
        }
        lastQuality = info.quality;
        ConnectApm.getInstance().report("quality", "grade=" + info.quality + " rtt=" + info.rtt + " lost=" + info.lostRate
                + " kbps=" + (info.videoKbps + info.audioKbps));
    }

    public void onPause() {
        if (pausedAt == 0) {
            pausedAt = SystemClock.elapsedRealtime();
            ConnectApm.getInstance().report("pause", "temporary break");
        }
    }

    public void onResume() {
        if (pausedAt > 0) {
            long pause = SystemClock.elapsedRealtime() - pausedAt;
            pausedTotal += pause;
            pausedAt = 0;
            ConnectApm.getInstance().report("resume", "after " + pause);
        }
    }

    /** The session ends; a login that never connected counts as a failed join. */
    public void onStop() {
        long now = SystemClock.elapsedRealtime();
        if (loginAt > 0 && !connected) {
            ApmDataEnum.APM_JOIN_MIC_LOAD_TIME.remove();
            ApmDataEnum.APM_JOIN_MIC_RATE.startRate(false).addParams("para", "stop").end();
        }
        if (pausedAt > 0) {
            onResume();
        }
        long duration = connected ? now - connectedAt - pausedTotal : 0;
        ConnectApm.getInstance().report("stop", "connected=" + connected + " duration=" + duration);
    }

    public void reset() {
        loginAt = 0;
        connectedAt = 0;
        pausedAt = 0;
        pausedTotal = 0;
        connected = false;
        lastQuality = -1;
    }
}
