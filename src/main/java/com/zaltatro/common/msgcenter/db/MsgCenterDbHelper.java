/*
 * Gives one SQLiteOpenHelper per process for the message centre database. getInstance stores the
 * application context when there is one.
 */
package com.zaltatro.common.msgcenter.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The message centre's database ("msgcenter.db"): the table "kuqun_info" keeps each group's id,
 * name and image url (one row per group).
 */
public class MsgCenterDbHelper extends SQLiteOpenHelper {

    static final String DB_NAME = "msgcenter.db";
    /**
     * Raising this makes existing databases go through onUpgrade.
     */
    static final int DB_VERSION = 1;

    private static MsgCenterDbHelper instance;

    public static synchronized MsgCenterDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MsgCenterDbHelper(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    private MsgCenterDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because groupid is UNIQUE ON CONFLICT REPLACE, inserting an existing group replaces its
        // row. Inserting groupid 7 twice leaves one row, with a new _id.
        db.execSQL("CREATE TABLE IF NOT EXISTS kuqun_info ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "groupid INTEGER UNIQUE ON CONFLICT REPLACE, "
                + "name TEXT, "
                + "url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and its stored groups before recreating it empty.
        db.execSQL("DROP TABLE IF EXISTS kuqun_info");
        onCreate(db);
    }
}
