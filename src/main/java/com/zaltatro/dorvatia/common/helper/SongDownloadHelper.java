package com.zaltatro.dorvatia.common.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.modul.filemanager.DownloadManager;

/**
 * Downloads a song of a star's song list through the song download manager.
 */
public final class SongDownloadHelper {

    private static final String TITLE_SEPARATOR = " - ";

    private SongDownloadHelper() {
    }

    /**
     * @param title "singer - song", as the song list shows it; the part before the separator is
     *              kept as the singer of the download
     */
    public static void download(Context context, String hash, String albumId, String title) {
        if (context == null || TextUtils.isEmpty(hash)) {
            return;
        }
        String singer = null;
        if (title != null) {
            int index = title.indexOf(TITLE_SEPARATOR);
            if (index > 0) {
                singer = title.substring(0, index);
            }
        }
        DownloadManager.getInstance(context).download(hash, singer, title, 0, parseId(albumId), false,
                0, System.currentTimeMillis(), 0);
    }

    private static long parseId(String id) {
        if (TextUtils.isEmpty(id)) {
            return 0;
        }
        try {
            return Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
