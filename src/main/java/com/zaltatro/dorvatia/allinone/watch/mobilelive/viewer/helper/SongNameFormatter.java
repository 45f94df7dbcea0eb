package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.text.TextUtils;

/**
 * The song title as the lyric panels show it in their one-line marquee and as the play progress
 * is reported ("singer - song"): line breaks and runs of blanks become one space, and the ends are
 * trimmed. A null or empty title gives "".
 */
public class SongNameFormatter {

    public static String format(String title) {
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        return title.replaceAll("\\s+", " ").trim();
    }
}
