package com.zaltatro.dorvatia.core.modul.user.youngmode;

import com.zaltatro.android.app.event.ForegroundEvent;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;

/**
 * Hands the app's foreground and background changes to the young mode timer while young mode
 * runs, so time in the background is not counted.
 */
public class YoungModeMonitor {

    private static final YoungModeMonitor INSTANCE = new YoungModeMonitor();

    public static YoungModeMonitor getInstance() {
        return INSTANCE;
    }

    public void start() {
        if (!EventBus2.getInstance().isRegistered(this)) {
            EventBus2.getInstance().register(this);
        }
    }

    public void stop() {
        if (EventBus2.getInstance().isRegistered(this)) {
            EventBus2.getInstance().unregister(this);
        }
    }

    public void onEventMainThread(ForegroundEvent event) {
        if (event != null) {
            // The timer pauses on true, the value ForegroundTracker posts when the app leaves the
            // foreground.
            YoungModeTimer.getInstance().onForegroundChanged(event.isBackground);
        }
    }
}
