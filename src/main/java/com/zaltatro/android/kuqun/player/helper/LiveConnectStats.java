/*
 * Times one live connect session and writes it into a stats event. start resets the fields, stores
 * the type values and stamps the start time. fillStatistics writes the result once and then
 * resets, and it returns false when the event is null or no session is running.
 */
package com.zaltatro.android.kuqun.player.helper;

import android.os.SystemClock;

import com.zaltatro.framework.stats.event.IndexedEvent;

public class LiveConnectStats {
    private long startTime = 0;
    private int liveType;
    private int connectType = 0;//1单人,2双人,3多人
    private int linkType = 0;//多人连麦时,值为2表示魅力交友

    /**
     * liveType is kept on purpose, so matchesLiveType still compares against the last started type
     * after a reset.
     */
    public void reset() {
        startTime = 0;
        connectType = 0;
        linkType = 0;
    }

    boolean matchesLiveType(int type) {
        return liveType == type;
    }

    void start(int liveType, int connectType, int linkType) {
        reset();
        this.liveType = liveType;
        this.connectType = connectType;
        this.linkType = linkType;
        this.startTime = SystemClock.elapsedRealtime();
    }

    public boolean fillStatistics(IndexedEvent event) {
        if (event != null && startTime != 0L) {
            // Elapsed time is sent in whole seconds with integer division, so 5999 ms becomes "5".
            String duration = String.valueOf((SystemClock.elapsedRealtime() - startTime) / 1000);
            event.setParam(duration).setSubParam(String.valueOf(liveType));
            // A connectType outside 1 to 3 leaves the event type unset, while the duration and
            // live type are still filled in.
            if (connectType == 1) {
                event.setType("单人直播");
            } else if (connectType == 2) {
                event.setType("双人连麦");
            } else if (connectType == 3) {
                event.setType(linkType == 2 ? "魅力交友" : "多人连麦");
            }

            reset();
            return true;
        }
        return false;
    }
}
