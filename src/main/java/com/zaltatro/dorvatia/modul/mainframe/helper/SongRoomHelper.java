/*
 * Answers whether a category id appears in a comma-separated remote config string; the config is
 * looked up on every call, so no result is cached between calls.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;

/**
 * Which home categories are song rooms: config fx_song_room_category_ids, category ids separated
 * by commas; none by default.
 */
public class SongRoomHelper {

    public static final SongRoomHelper INSTANCE = new SongRoomHelper();

    private static final FAConstantKey CATEGORY_IDS_KEY = new FAConstantKey("fx_song_room_category_ids", "");

    private SongRoomHelper() {
    }

    public boolean isSongRoomCategory(int cid) {
        String ids = FAConstant.getStringConfig(CATEGORY_IDS_KEY);
        if (TextUtils.isEmpty(ids)) {
            return false;
        }
        // Entries are trimmed and compared as text: for cid 12 and ids "5, 12" the second entry
        // matches, while an entry "012" would not.
        String target = String.valueOf(cid);
        for (String id : ids.split(",")) {
            if (target.equals(id.trim())) {
                return true;
            }
        }
        return false;
    }
}
