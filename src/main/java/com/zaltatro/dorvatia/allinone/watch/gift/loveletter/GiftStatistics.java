package com.zaltatro.dorvatia.allinone.watch.gift.loveletter;

import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The statistics parameters of gift and fans team events in the current room (the star's kugou id
 * as p1 and the room id as p2), and the love letter content last received from the server, kept
 * across starts.
 */
public class GiftStatistics {
    private static final String KEY_LAST_CONTENT = "love_letter_last_content";

    /** p1 (star kugou id) and p2 (room id) of the current room, as escaped JSON. */
    public static String getStatParam() {
        return FansStatHelper.buildStatParams(LiveRoomStateHelper.getStarKugouId(), LiveRoomStateHelper.getRoomId());
    }

    /** p1 (star kugou id) and p2 (room id) of the current room, as a map. */
    public static Map<String, String> getGiftStatisticsParams() {
        Map<String, String> params = new HashMap<>();
        params.put("p1", String.valueOf(LiveRoomStateHelper.getStarKugouId()));
        params.put("p2", String.valueOf(LiveRoomStateHelper.getRoomId()));
        return params;
    }

    public static void saveLastContent(String content) {
        AppPrefs.putString(KEY_LAST_CONTENT, content);
    }

    /** The content saved last, or "" before any was saved. */
    public static String getLastContent() {
        return AppPrefs.getString(KEY_LAST_CONTENT, "");
    }
}
