package com.zaltatro.dorvatia.virtualavatar.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarMaterialEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The downloaded virtual avatar materials kept on the device, one row per material id. Saved
 * materials wait in the queue until {@link #flush()} writes them together; a delete is written at
 * once. Reads and writes block: call them off the main thread.
 */
public class MaterialDownloadQueue {

    private static final String DB_NAME = "virtual_avatar_material.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "material";
    private static final String COL_ID = "material_id";
    private static final String COL_DATA = "data";

    private final DbHelper dbHelper;
    private final Gson gson = new Gson();
    private final Map<Integer, VirtualAvatarMaterialEntity> pending = new LinkedHashMap<>();

    public MaterialDownloadQueue(Context context) {
        this.dbHelper = new DbHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /** Queues the material to be written by the next flush; a later save of the same id wins. */
    public synchronized void save(VirtualAvatarMaterialEntity entity) {
        if (entity != null) {
            pending.put(entity.materialId, entity);
        }
    }

    /** Writes every queued material in one transaction. */
    public synchronized void flush() {
        if (pending.isEmpty()) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (VirtualAvatarMaterialEntity entity : pending.values()) {
                ContentValues values = new ContentValues();
                values.put(COL_ID, entity.materialId);
                values.put(COL_DATA, gson.toJson(entity));
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
            pending.clear();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void delete(int materialId) {
        pending.remove(materialId);
        dbHelper.getWritableDatabase().delete(TABLE, COL_ID + " = ?", new String[]{String.valueOf(materialId)});
    }

    /** Every stored material; rows that no longer parse are skipped. */
    public synchronized List<VirtualAvatarMaterialEntity> loadMaterials() {
        List<VirtualAvatarMaterialEntity> list = new ArrayList<>();
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, new String[]{COL_DATA}, null, null, null, null, COL_ID);
        try {
            while (cursor.moveToNext()) {
                try {
                    VirtualAvatarMaterialEntity entity = gson.fromJson(cursor.getString(0), VirtualAvatarMaterialEntity.class);
                    if (entity != null) {
                        list.add(entity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public synchronized void close() {
        dbHelper.close();
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + COL_ID + " INTEGER PRIMARY KEY, " + COL_DATA + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
