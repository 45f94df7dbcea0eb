/*
 * Maps DownloadItem objects to rows of one SQLite table keyed by hash, with SQLiteOpenHelper
 * opening the database on the first readable or writable request. save writes every column except
 * hash and play_time, trying an update first and inserting only when no row matched, so an
 * existing play_time is kept. updatePlayTime is the one method here that sets play_time.
 * queryByHash and read turn rows back into items column by column, and play_time is never read
 * back into an item.
 */
package com.zaltatro.dorvatia.modul.filemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaltatro.dorvatia.modul.filemanager.entity.DownloadItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The song download records behind {@link DownloadManager}: one row per song hash with where the
 * file is saved and how far its download got, kept across runs.
 */
public class DownloadRecordStore extends SQLiteOpenHelper {
    /**
     * The file name of the database; a different name would open a separate, empty database.
     */
    private static final String DB_NAME = "song_download.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the database file to decide
     * whether onUpgrade runs.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE = "download_record";

    public DownloadRecordStore(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because hash is the primary key, each hash has at most one row, which is why queryByHash
        // returns at most one item. play_time has no default, so a row inserted by save holds NULL
        // there until updatePlayTime runs.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                + "hash TEXT PRIMARY KEY, path TEXT, name TEXT, display_name TEXT, singer TEXT, "
                + "status INTEGER, progress INTEGER, size INTEGER, create_time INTEGER, song_id INTEGER, "
                + "mix_song_id INTEGER, album_id INTEGER, bit_rate INTEGER, task_type INTEGER, "
                + "multi_track INTEGER, err_code INTEGER, play_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The records of this hash (none or one). */
    public List<DownloadItem> queryByHash(String hash) {
        List<DownloadItem> list = new ArrayList<>();
        // A null hash returns the empty list without opening the database, since SQLite rejects a
        // null bind argument.
        if (hash == null) {
            return list;
        }
        Cursor cursor = getReadableDatabase().query(TABLE, null, "hash = ?", new String[]{hash}, null, null, null);
        // The finally block closes the cursor even when read throws, for example when a column is
        // missing.
        try {
            while (cursor.moveToNext()) {
                list.add(read(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Inserts the record of the item's hash, or replaces it; the play time stays. */
    public void save(DownloadItem item) {
        // Hash is left out here because the update below finds the row by its where clause, not by
        // the values.
        ContentValues values = new ContentValues();
        values.put("path", item.getPath());
        values.put("name", item.getName());
        values.put("display_name", item.getDisplayName());
        values.put("singer", item.getSinger());
        values.put("status", item.getStatus());
        values.put("progress", item.getProgress());
        values.put("size", item.getSize());
        values.put("create_time", item.getCreateTime());
        values.put("song_id", item.getSongId());
        values.put("mix_song_id", item.getMixSongId());
        values.put("album_id", item.getAlbumId());
        values.put("bit_rate", item.getBitRate());
        values.put("task_type", item.getTaskType());
        values.put("multi_track", item.getMultiTrack());
        values.put("err_code", item.getErrCode());
        SQLiteDatabase db = getWritableDatabase();
        // update returns the number of rows it changed. Zero means this hash has no row yet, so
        // the row is inserted instead. For example, the first save of a hash inserts it, and a
        // later save of the same hash overwrites all these columns but keeps play_time.
        if (db.update(TABLE, values, "hash = ?", new String[]{item.getHash()}) == 0) {
            // Hash is added only for the insert, where it becomes the new row's key.
            values.put("hash", item.getHash());
            db.insert(TABLE, null, values);
        }
    }

    /**
     * Only play_time changes; if the hash has no row, nothing is updated and nothing is inserted.
     * The hash must not be null, because it is bound as a selection argument.
     */
    public void updatePlayTime(String hash, long time) {
        ContentValues values = new ContentValues();
        values.put("play_time", time);
        getWritableDatabase().update(TABLE, values, "hash = ?", new String[]{hash});
    }

    /**
     * Deleting a hash that has no row changes nothing.
     */
    public void delete(String hash) {
        getWritableDatabase().delete(TABLE, "hash = ?", new String[]{hash});
    }

    /**
     * The cursor must already be on a row. Columns are looked up by name, so their order in the
     * table does not matter, and play_time is not copied into the item.
     */
    private static DownloadItem read(Cursor c) {
        DownloadItem item = new DownloadItem();
        item.setHash(c.getString(c.getColumnIndexOrThrow("hash")));
        item.setPath(c.getString(c.getColumnIndexOrThrow("path")));
        item.setName(c.getString(c.getColumnIndexOrThrow("name")));
        item.setDisplayName(c.getString(c.getColumnIndexOrThrow("display_name")));
        item.setSinger(c.getString(c.getColumnIndexOrThrow("singer")));
        item.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
        item.setProgress(c.getInt(c.getColumnIndexOrThrow("progress")));
        // progress and size are stored as INTEGER but read as int, matching the int fields of
        // DownloadItem.
        item.setSize(c.getInt(c.getColumnIndexOrThrow("size")));
        item.setCreateTime(c.getLong(c.getColumnIndexOrThrow("create_time")));
        item.setSongId(c.getLong(c.getColumnIndexOrThrow("song_id")));
        item.setMixSongId(c.getLong(c.getColumnIndexOrThrow("mix_song_id")));
        item.setAlbumId(c.getLong(c.getColumnIndexOrThrow("album_id")));
        item.setBitRate(c.getInt(c.getColumnIndexOrThrow("bit_rate")));
        item.setTaskType(c.getInt(c.getColumnIndexOrThrow("task_type")));
        item.setMultiTrack(c.getInt(c.getColumnIndexOrThrow("multi_track")));
        item.setErrCode(c.getInt(c.getColumnIndexOrThrow("err_code")));
        return item;
    }
}
