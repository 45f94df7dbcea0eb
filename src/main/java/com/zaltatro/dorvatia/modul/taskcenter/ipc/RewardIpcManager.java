package com.zaltatro.dorvatia.modul.taskcenter.ipc;

import android.util.Log;

/**
 * The link to the reward video process (stand-in for the ad SDK's process, which this build does
 * not carry): no reward video is ever played, so the process is never started and stop() finds
 * nothing to stop.
 */
public final class RewardIpcManager {

    private static final String TAG = "RewardVideoProcess";
    private static final RewardIpcManager INSTANCE = new RewardIpcManager();

    public static RewardIpcManager getInstance() {
        return INSTANCE;
    }

    private RewardIpcManager() {
    }

    public void stop() {
        Log.d(TAG, "stop: no reward video process is running");
    }
}
