/*
 * Stores a start time from elapsedRealtime. stopAndReport passes it once to ApmRecorder as the
 * start of APM_KUQUN_PLAY and clears it, so a later call without start reports nothing.
 */
package com.zaltatro.android.kuqun.player.helper;

import android.os.SystemClock;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmRecorder;

public class PlayDurationTimer {
    private long startTime = 0;

    public PlayDurationTimer() {

    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void stopAndReport() {
        if (startTime > 0) {
            ApmRecorder.getInstance()
                    .onStart(ApmDataEnum.APM_KUQUN_PLAY, startTime);
            startTime = 0;
        }
    }

    public void clear() {
        startTime = 0;
    }
}
