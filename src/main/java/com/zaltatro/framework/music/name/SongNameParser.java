package com.zaltatro.framework.music.name;

import android.text.TextUtils;

/**
 * Reads a song's display name, written "artist - title".
 */
public class SongNameParser {

    private static final String SEPARATOR = " - ";

    /**
     * Returns {artist, title}, each trimmed. Without the separator the whole name is the title
     * and the artist is empty; null or empty input gives null.
     */
    public static String[] splitDisplayName(String displayName) {
        if (TextUtils.isEmpty(displayName)) {
            return null;
        }
        int index = displayName.indexOf(SEPARATOR);
        if (index < 0) {
            return new String[]{"", displayName.trim()};
        }
        return new String[]{displayName.substring(0, index).trim(),
                displayName.substring(index + SEPARATOR.length()).trim()};
    }
}
