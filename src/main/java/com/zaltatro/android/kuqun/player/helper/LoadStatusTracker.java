/*
 * Holds a song load status and a live load status as volatile ints and answers readiness checks
 * from them. A status of 5 or 0 counts as live ready.
 */
package com.zaltatro.android.kuqun.player.helper;

import com.zaltatro.common.utils.KgLog;

public class LoadStatusTracker {
    private volatile int songLoadStatus = 0;
    private volatile int liveLoadStatus = 0;
    public LoadStatusTracker() {
    }

    /**
     * On the live path, songLoadStatus is set to 2 when live is idle (0) or at 5, and to 3
     * otherwise; the code is ignored. Otherwise the code is stored as given.
     */
    public void setSongLoadStatus(boolean live, int code) {
        if (live) {
            if (liveLoadStatus == 0 || liveLoadStatus == 5) {
                songLoadStatus = 2;
            } else {
                songLoadStatus = 3;
            }
        } else {
            songLoadStatus = code;
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("xinshen_live_song", "setSongLoadStatus mLiveLoadStatus = " + liveLoadStatus + ", mSongLoadStatus = " + songLoadStatus);
        }
    }
    public void setLiveLoadStatus(int newStatus) {
        // A status of 5 arriving while live is at 2 or 3 resets it to idle (0) instead.
        if (newStatus == 5 && (liveLoadStatus == 2 || liveLoadStatus == 3)) {
            liveLoadStatus = 0;
        } else {
            liveLoadStatus = newStatus;
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("xinshen_live_song", "setLiveLoadStatus mLiveLoadStatus = " + liveLoadStatus + ", mSongLoadStatus = " + songLoadStatus);
        }
    }




    public boolean isSongOrLiveReady() {
        return isLiveIdle() || liveLoadStatus == 5;
    }
    public boolean isSongReady() {
        // Requires live idle and a song status of 3 or more.
        return liveLoadStatus == 0 && songLoadStatus >= 3;
    }



    public boolean isLiveIdle() {
        return liveLoadStatus == 0;
    }
    public boolean isLiveLoading() {
        return liveLoadStatus == 2;
    }
    public void reset() {
        songLoadStatus = 0;
        liveLoadStatus = 0;
    }
}
