/*
 * Reads plugin records from a local SQLite database with one table, where each row ties a plugin
 * name, version and MD5 to the app version and a provider value from PluginVerifier.
 * queryVersionAndMd5 looks up the row that matches the current app version and provider value.
 * queryOtherVersions lists rows of the same plugin that carry any other version. No rows are
 * written here; the helper only creates the table, the database opens on the first query, and
 * close releases it.
 */
package com.zaltatro.dorvatia.dynamic.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.dynamic.protocol.PluginEntity;
import com.zaltatro.dorvatia.dynamic.protocol.PluginVerifier;

public class PluginDatabase {
    /**
     * Owns the SQLiteOpenHelper; getReadableDatabase opens the file on first use and close
     * releases it.
     */
    private PluginDbHelper dbHelper;

    public PluginDatabase(Context context) {
        this.dbHelper = new PluginDbHelper(context);
    }

    private String appVersion;

    /**
     * Caches versionName after the first success; while the cache is still empty (lookup threw or
     * versionName was null) each call retries, and a failed lookup returns null.
     */
    private String getAppVersion() {
        if (TextUtils.isEmpty(this.appVersion)) {
            try {
                Context context = AppContextHolder.getContext();
                String packageName = context.getPackageName();
                this.appVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.appVersion;
    }

    private String gitVersion;

    /**
     * Fetched from PluginVerifier and re-fetched on every call while the cached value is empty.
     */
    private String getGitVersion() {
        if (TextUtils.isEmpty(this.gitVersion)) {
            this.gitVersion = PluginVerifier.getInstance().getProviderValue();
        }
        return this.gitVersion;
    }

    /**
     * Returns null when either version is empty or the query throws; otherwise returns {version,
     * md5}. Example: a row ("a", app "1.0", provider "x") matches only while the app reports "1.0"
     * and the provider "x". If several rows match, only the first is read.
     */
    public String[] queryVersionAndMd5(String pluginName) {
        String pVersion = null;
        String pMD5 = null;

        String appVersion = getAppVersion();
        String gitVersion = getGitVersion();
        if (TextUtils.isEmpty(appVersion) || TextUtils.isEmpty(gitVersion)) return null;

        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query(
                PluginDbHelper.TABLE_NAME,
                null,
                PluginDbHelper.COLUMN_PLUGIN_NAME + "=? AND " +
                    PluginDbHelper.COLUMN_APP_VERSION + "=? AND " +
                    PluginDbHelper.COLUMN_APP_GITVERSION + "=?",
                new String[] { pluginName, appVersion, gitVersion },
                null,
                null,
                null);
            // getColumnIndex yields -1 for a column that is not present, so the guards below leave
            // that field null instead of throwing.
            final int idxPluginVersion = cursor.getColumnIndex(PluginDbHelper.COLUMN_PLUGIN_VERSION);
            final int idxPluginMD5 = cursor.getColumnIndex(PluginDbHelper.COLUMN_PLUGIN_MD5);
            if (cursor.moveToFirst()) {
                if (idxPluginVersion >= 0)  pVersion = cursor.getString(idxPluginVersion);
                if (idxPluginMD5 >= 0)  pMD5 = cursor.getString(idxPluginMD5);
            }
            // A two-element array of nulls means no matching row, which callers can tell apart
            // from null, meaning failure.
            return new String[]{pVersion, pMD5};
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Matches on plugin name only, across all app and provider versions; returns null for an empty
     * argument or an exception, and an empty array when nothing matches.
     */
    public PluginEntity[] queryOtherVersions(String pluginName, String whihVersion) {
        PluginEntity[] pPluginEntities = null;

        if (TextUtils.isEmpty(pluginName) || TextUtils.isEmpty(whihVersion)) return null;

        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // In SQL, a NULL plugin_version compared with <> yields NULL rather than true, so rows
            // without a version are not returned.
            cursor = db.query(
                    PluginDbHelper.TABLE_NAME,
                    null,
                    PluginDbHelper.COLUMN_PLUGIN_NAME + "=? AND " +
                            PluginDbHelper.COLUMN_PLUGIN_VERSION + "<>?",
                    new String[] { pluginName, whihVersion },
                    null,
                    null,
                    null);
            final int idxPluginVersion = cursor.getColumnIndex(PluginDbHelper.COLUMN_PLUGIN_VERSION);
            final int idxPluginMD5 = cursor.getColumnIndex(PluginDbHelper.COLUMN_PLUGIN_MD5);
            int i = 0;
            // Sized from getCount so each row fills one slot; with no ORDER BY the order is
            // whatever SQLite returns.
            pPluginEntities = new PluginEntity[cursor.getCount()];
            while (cursor.moveToNext()) {
                PluginEntity pluginEntity = new PluginEntity();
                pluginEntity.pluginName = pluginName;
                if (idxPluginVersion >= 0) pluginEntity.pluginVersion = cursor.getString(idxPluginVersion);
                if (idxPluginMD5 >= 0) pluginEntity.md5 = cursor.getString(idxPluginMD5);
                pPluginEntities[i++] = pluginEntity;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return pPluginEntities;
    }

    /**
     * Exceptions from closing are printed and swallowed, so close never throws.
     */
    public void close() {
        try {
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schema version 1 with an empty onUpgrade, so raising the version would keep the existing
     * table as it is.
     */
    private static class PluginDbHelper extends SQLiteOpenHelper {
        private static final String T_PLUGINS = "table_plugins";
        private static final String DB_NAME = "fx_faplugin.db";
        private static final String TABLE_NAME = T_PLUGINS;

        private static final String COLUMN_ID = "_id";
        private static final String COLUMN_APP_VERSION = "app_version";
        private static final String COLUMN_APP_GITVERSION = "app_gitversion";
        private static final String COLUMN_PLUGIN_NAME = "plugin_name";
        private static final String COLUMN_PLUGIN_MD5 = "plugin_md5";
        private static final String COLUMN_PLUGIN_VERSION = "plugin_version";

        PluginDbHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // IF NOT EXISTS keeps creation idempotent; no unique constraint exists, so duplicate
            // name and version rows are allowed.
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS " + T_PLUGINS + " (" +
                            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            COLUMN_APP_VERSION + " TEXT, " +
                            COLUMN_APP_GITVERSION + " TEXT, " +
                            COLUMN_PLUGIN_NAME + " TEXT, " +
                            COLUMN_PLUGIN_MD5 + " TEXT, " +
                            COLUMN_PLUGIN_VERSION + " TEXT " +
                            ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
