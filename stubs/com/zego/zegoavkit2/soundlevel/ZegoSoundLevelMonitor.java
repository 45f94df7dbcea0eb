// Stand-in for Zego LiveRoom SDK (com.zego.zegoavkit2.soundlevel.ZegoSoundLevelMonitor): reports sound levels every cycle while started; with no audio engine the levels are silence.
package com.zego.zegoavkit2.soundlevel;

import android.os.Handler;
import android.os.Looper;

public class ZegoSoundLevelMonitor {
    private static ZegoSoundLevelMonitor sInstance;
    private static volatile String sCaptureStreamID = "";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IZegoSoundLevelCallback callback;
    private int cycle = 200;
    private boolean started;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (callback != null) {
                // An empty array is passed every cycle, so no played stream ever gets a level
                // here, unlike the SDK, which reports one entry per stream being played.
                callback.onSoundLevelUpdate(new ZegoSoundLevelInfo[0]);
                callback.onCaptureSoundLevelUpdate(new ZegoSoundLevelInfo(sCaptureStreamID, 0f));
            }
            mainHandler.postDelayed(this, cycle);
        }
    };

    public static synchronized ZegoSoundLevelMonitor getInstance() {
        if (sInstance == null) {
            sInstance = new ZegoSoundLevelMonitor();
        }
        return sInstance;
    }

    /** The stream being published, whose capture level is reported. */
    public static void setCaptureStreamID(String streamID) {
        sCaptureStreamID = streamID == null ? "" : streamID;
    }

    public void setCallback(IZegoSoundLevelCallback callback) {
        this.callback = callback;
    }

    public boolean setCycle(int ms) {
        if (ms < 100 || ms > 3000) {
            return false;
        }
        cycle = ms;
        return true;
    }

    public boolean start() {
        if (!started) {
            started = true;
            mainHandler.postDelayed(tick, cycle);
        }
        return true;
    }

    public boolean stop() {
        started = false;
        mainHandler.removeCallbacks(tick);
        return true;
    }
}
