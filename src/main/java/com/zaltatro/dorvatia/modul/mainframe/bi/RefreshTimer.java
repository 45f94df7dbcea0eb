package com.zaltatro.dorvatia.modul.mainframe.bi;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.modul.mine.event.MineRefreshEvent;

/**
 * While active, asks the mine page to refresh (a {@link MineRefreshEvent}) once every interval;
 * the first ask comes one interval after it is made active.
 */
public class RefreshTimer {
    private final long intervalMs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean active;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!active) {
                return;
            }
            EventBus2.getDefault().post(new MineRefreshEvent());
            handler.postDelayed(this, intervalMs);
        }
    };

    public RefreshTimer(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    public void setActive(boolean active) {
        if (this.active == active) {
            return;
        }
        this.active = active;
        handler.removeCallbacks(tick);
        if (active) {
            handler.postDelayed(tick, intervalMs);
        }
    }
}
