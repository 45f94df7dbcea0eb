/*
 * Finds one playlist id per process and caches it as a Playlist. getPlaylist uses double-checked
 * locking on the volatile field, so the database is queried only while the cache is unset and only
 * inside the lock. loadOrCreateId returns the lowest _id in the playlist table, or inserts a row
 * named "favorite" when the table is empty.
 */
package com.zaltatro.common.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.framework.database.PlaylistDbHelper;

/**
 * The current local playlist (the favourites songs are marked against): the first playlist of
 * table playlist, created on first use when the table is empty.
 */
public class PlaylistProvider {

    private static final String DEFAULT_NAME = "favorite";

    private static volatile Playlist current;

    public static Playlist getPlaylist() {
        if (current == null) {
            synchronized (PlaylistProvider.class) {
                if (current == null) {
                    current = new Playlist(loadOrCreateId());
                }
            }
        }
        return current;
    }

    private static long loadOrCreateId() {
        SQLiteDatabase db = PlaylistDbHelper.getInstance().getWritableDatabase();
        // Ordering by _id ascending with limit "1" picks the oldest row, so the same playlist
        // comes back across runs while that row exists.
        Cursor cursor = db.query(PlaylistDbHelper.TABLE_PLAYLIST, new String[]{"_id"}, null, null, null, null, "_id ASC", "1");
        try {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }
        // Reached only when the table has no rows; db.insert returns the new row id, or -1 when
        // the insert fails, and that value is cached as is.
        ContentValues values = new ContentValues();
        values.put("name", DEFAULT_NAME);
        values.put("create_time", System.currentTimeMillis());
        return db.insert(PlaylistDbHelper.TABLE_PLAYLIST, null, values);
    }
}
