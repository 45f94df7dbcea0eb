/*
 * Keeps one boolean switch, on by default, stored under a single SpUtils key and cached in a
 * static field after the first read. isBackgroundLiveOn returns true outright for the two host-app
 * variants checked through AppRuntime; setBackgroundLiveOn updates the cache and the stored value
 * together.
 */
package com.zaltatro.dorvatia.allinone.common.helper;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;

public class BackgroundLiveSwitch {

    private static final String SP_KEY_BACKGROUND_LIVE_SWITCH = "key_background_live_switch";

    /**
     * Set after the first read so later calls skip the preference lookup.
     */
    private static volatile boolean sCacheLoaded;
    private static boolean sBackgroundLiveOn = true;

    public static void setBackgroundLiveOn(boolean on) {
        sBackgroundLiveOn = on;
        SpUtils.put(AppFacade.getApplication(), SP_KEY_BACKGROUND_LIVE_SWITCH, on);
    }

    private static boolean readBackgroundLiveSwitch() {
        return (boolean) SpUtils.get(AppFacade.getApplication(), SP_KEY_BACKGROUND_LIVE_SWITCH, true);
    }

    public static boolean isBackgroundLiveOn() {
        if(AppRuntime.isKugouApp()|| AppRuntime.isKuwoApp())
            return true;
        if (!sCacheLoaded) {
            sBackgroundLiveOn = readBackgroundLiveSwitch();
            sCacheLoaded = true;
        }
        return sBackgroundLiveOn;
    }
}
