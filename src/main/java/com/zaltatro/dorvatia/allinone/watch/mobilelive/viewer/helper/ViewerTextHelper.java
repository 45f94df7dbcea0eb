package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.text.TextUtils;

/**
 * Texts the viewer side builds from the room's state for sharing.
 */
public class ViewerTextHelper {

    /**
     * The song the star is singing, in title marks ("《song》"); empty when no song is known, so
     * callers can fall back to their other wording.
     */
    public static String formatSingerText(String song) {
        if (song == null || TextUtils.isEmpty(song.trim())) {
            return "";
        }
        return "《" + song.trim() + "》";
    }
}
