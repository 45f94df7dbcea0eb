package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;

/**
 * The live mode of the room, read from the cache that isPcMobileSFlag3 picks: the star's own
 * prepared live mode on the star side, the watched room's kind otherwise.
 */
public final class ViewerModeHelper {

    private ViewerModeHelper() {
    }

    /** A voice (audio only) live: the star's audio live, or an audio room on the viewer side. */
    public static boolean isVoiceMode(boolean isPcMobileSFlag3) {
        return isPcMobileSFlag3 ? MobileLiveStaticCache.isVoiceLive() : LiveRoomInOneStaticCache.isAudioRoom();
    }
}
