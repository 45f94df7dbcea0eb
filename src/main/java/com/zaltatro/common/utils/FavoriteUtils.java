/*
 * Checks whether a song is in the current playlist by querying the playlist music table for one
 * row with that playlist's id and a matching hash or mix id. A song with no hash and no positive
 * mix id returns false without a query.
 */
package com.zaltatro.common.utils;

import android.database.Cursor;
import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.framework.database.PlaylistDbHelper;

/**
 * Whether a song is in the current playlist (the favourites): matched by hash (ignoring case),
 * or by mix id when that is set.
 */
public class FavoriteUtils {

    public static boolean isFavorite(KGMusic music) {
        return music != null && isFavorite(music.getHashValue(), music.getMixId());
    }

    public static boolean isFavorite(String hash, long mixId) {
        if (TextUtils.isEmpty(hash) && mixId <= 0) {
            return false;
        }
        long playlistId = PlaylistProvider.getPlaylist().getId();
        Cursor cursor = null;
        try {
            // The CAST guard lets mix_id match only for a positive mix id, a null hash is sent as
            // an empty string, and the limit "1" stops at the first row.
            cursor = PlaylistDbHelper.getInstance().getReadableDatabase().query(PlaylistDbHelper.TABLE_PLAYLIST_MUSIC,
                    new String[]{"_id"}, "playlist_id = ? AND (hash = ? COLLATE NOCASE OR (CAST(? AS INTEGER) > 0 AND mix_id = ?))",
                    new String[]{String.valueOf(playlistId), hash == null ? "" : hash, String.valueOf(mixId), String.valueOf(mixId)},
                    null, null, null, "1");
            return cursor.moveToFirst();
        } catch (Exception e) {
            KgLog.logException(e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
