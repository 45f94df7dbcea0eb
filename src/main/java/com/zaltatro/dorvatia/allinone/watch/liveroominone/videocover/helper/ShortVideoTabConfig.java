package com.zaltatro.dorvatia.allinone.watch.liveroominone.videocover.helper;

import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;

/**
 * Whether the star page opened from the live room shows its short-video tab.
 */
public class ShortVideoTabConfig {

    public static boolean isEnabled() {
        return RemoteConfig.isShortVideoTabRoomDetailShown();
    }
}
