/*
 * A single process-wide SQLiteOpenHelper reached through getInstance, which builds it lazily from
 * AppContext with double-checked locking on the volatile field. Android calls onCreate the first
 * time the database file is opened, and that call creates both tables.
 */
package com.zaltatro.framework.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaltatro.common.app.AppContext;

/**
 * The local playlist database: table playlist holds the playlists, table playlist_music the songs
 * of each playlist (by hash and mix id, with the names shown in lists and the time added).
 */
public class PlaylistDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "playlist.db";
    /**
     * Raising this makes Android call onUpgrade on existing files, and onUpgrade as written
     * changes nothing in the schema.
     */
    private static final int DB_VERSION = 1;

    public static final String TABLE_PLAYLIST = "playlist";
    public static final String TABLE_PLAYLIST_MUSIC = "playlist_music";

    private static volatile PlaylistDbHelper instance;

    public static PlaylistDbHelper getInstance() {
        if (instance == null) {
            synchronized (PlaylistDbHelper.class) {
                if (instance == null) {
                    instance = new PlaylistDbHelper(AppContext.getContext());
                }
            }
        }
        return instance;
    }

    private PlaylistDbHelper(Context context) {
        // The application context is kept, so the singleton holds no reference to a shorter-lived
        // context.
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_PLAYLIST + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, create_time INTEGER)");
        // playlist_id points at playlist._id by value only; no foreign key is declared.
        db.execSQL("CREATE TABLE " + TABLE_PLAYLIST_MUSIC + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER, hash TEXT, "
                + "mix_id INTEGER, sid INTEGER, track_name TEXT, artist_name TEXT, add_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
