package com.zaltatro.dorvatia.modul.playlist.exposure;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;

/**
 * The settings switch for playing live streams in lists on the mobile network: offered only when
 * the remote config enables it; the user's choice is kept in the preferences.
 */
public class LiveStreamSwitch {

    private static final String SP_LIVE_STREAM_ON = "sp_live_stream_mobile_play_on";

    public static boolean isEnabled() {
        return FAConstant.isLiveStreamMobileNetworkPlayEnabled();
    }

    public static boolean isOn() {
        return SpUtils.get(AppFacade.getApplication(), SP_LIVE_STREAM_ON, true);
    }

    public static void setOn(boolean on) {
        SpUtils.put(AppFacade.getApplication(), SP_LIVE_STREAM_ON, on);
    }
}
