package com.zaltatro.dorvatia.allinone.watch.mobilelive.lyric;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;

import java.io.File;

/**
 * The time offsets of the cached lyric files (ms the lyric runs ahead of the song), kept by file
 * path together with the length the file had when its offset was saved, so that an offset is not
 * applied to a file that was written again since.
 */
public final class LyricOffsetCache {

    private static final String KEY_PREFIX = "lyric_offset_";

    private LyricOffsetCache() {
    }

    public static void saveOffset(String path, int offset) {
        Context context = AppContextHolder.getContext();
        if (context == null || path == null) {
            return;
        }
        SpUtils.putString(context, KEY_PREFIX + path, offset + "|" + new File(path).length());
    }

    /** The saved offset of the file, 0 without one. */
    public static int getOffset(String path) {
        String[] record = read(path);
        if (record == null) {
            return 0;
        }
        try {
            return Integer.parseInt(record[0]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Whether the cached file can be used with its offset: true without a saved offset, or when the
     * file still has the length it had when the offset was saved.
     */
    public static boolean isValid(String path) {
        String[] record = read(path);
        if (record == null) {
            return true;
        }
        try {
            return Long.parseLong(record[1]) == new File(path).length();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static void remove(String path) {
        Context context = AppContextHolder.getContext();
        if (context == null || path == null) {
            return;
        }
        SpUtils.remove(context, KEY_PREFIX + path);
    }

    private static String[] read(String path) {
        Context context = AppContextHolder.getContext();
        if (context == null || path == null) {
            return null;
        }
        String value = SpUtils.getString(context, KEY_PREFIX + path, null);
        if (value == null) {
            return null;
        }
        String[] record = value.split("\\|");
        return record.length == 2 ? record : null;
    }
}
