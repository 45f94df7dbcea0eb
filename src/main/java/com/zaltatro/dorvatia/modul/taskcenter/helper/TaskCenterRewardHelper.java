package com.zaltatro.dorvatia.modul.taskcenter.helper;

/**
 * Reward videos of the task center. They are video ads, played by an ad SDK that this build does
 * not carry (stand-in): no reward video is supported, so the task center offers none.
 */
public final class TaskCenterRewardHelper {

    private TaskCenterRewardHelper() {
    }

    public static boolean isRewardVideoSupport() {
        return false;
    }
}
