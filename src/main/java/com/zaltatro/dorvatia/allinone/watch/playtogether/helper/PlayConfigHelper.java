package com.zaltatro.dorvatia.allinone.watch.playtogether.helper;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayRecomRoomEntity;

/**
 * The play square's card settings that the server config gives.
 */
public class PlayConfigHelper {

    private static final FxConfigKey COVER_RATIO_KEY = new FxConfigKey("MP_PLAY_COVER_RATIO");
    /** Square covers while the config names no ratio, like RoomScale's fallback rate of 1. */
    private static final String DEFAULT_COVER_RATIO = "1:1";
    /** Tab ids (comma separated) whose classify banner shows its "more" button. */
    private static final FxConfigKey SHOW_MORE_TABS_KEY = new FxConfigKey("MP_PLAY_SHOW_MORE_TABS");

    /** Columns of a classify banner's room grid on a phone (a tablet shows 4). */
    public static final int spanCount = 3;

    /**
     * The cards' cover ratio as a ConstraintSet dimension ratio ("width:height").
     */
    public static String getCoverRatio() {
        String ratio = FxConfigManager.getInstance().getConfigValue(COVER_RATIO_KEY);
        return TextUtils.isEmpty(ratio) ? DEFAULT_COVER_RATIO : ratio.trim();
    }

    /** Whether the classify banner of this tab shows its "more" button (the tab is in the config list). */
    public static boolean isShowMore(int tabId) {
        String tabs = FxConfigManager.getInstance().getConfigValue(SHOW_MORE_TABS_KEY);
        if (TextUtils.isEmpty(tabs)) {
            return false;
        }
        for (String tab : tabs.split(",")) {
            if (String.valueOf(tabId).equals(tab.trim())) {
                return true;
            }
        }
        return false;
    }

    /** The key a room's preview video is known by in the play list: the room and its video. */
    public static String getRoomKey(PlayRecomRoomEntity room) {
        if (room == null) {
            return "";
        }
        return room.roomId + "_" + (TextUtils.isEmpty(room.videoHash) ? room.videoUrl : room.videoHash);
    }
}
