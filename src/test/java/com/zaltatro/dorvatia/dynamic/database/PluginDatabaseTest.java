/*
 * Checks the plugin database's lookups against rows written straight into its SQLite file. Setup
 * fixes the app build the lookups match against and lets the database create its file. It then
 * inserts three rows from two builds, which each test reads back through PluginDatabase.
 */
package com.zaltatro.dorvatia.dynamic.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.dynamic.protocol.PluginEntity;
import com.zaltatro.dorvatia.dynamic.protocol.PluginVerifier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginDatabaseTest {

    private PluginDatabase database;

    @Before
    public void rowsOfThreeBuilds() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // The versionName "6.1" and the provider's "g42" match the app_version and app_gitversion
        // of the last two inserted rows, which the lookups treat as this build.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "6.1";
        PluginVerifier.getInstance().setProvider(() -> "g42");
        database = new PluginDatabase(app);
        // This call runs before the raw insert so table_plugins already exists in fx_faplugin.db
        // when the rows go in; its result is not used.
        database.queryOtherVersions("beauty", "0");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("fx_faplugin.db").getPath(), null, 0);
        db.execSQL("INSERT INTO table_plugins (app_version, app_gitversion, plugin_name, plugin_md5, plugin_version)"
                + " VALUES ('6.0', 'g41', 'beauty', 'm2', '2'), ('6.1', 'g42', 'beauty', 'm3', '3'), ('6.1', 'g42', 'face', 'f1', '1')");
        db.close();
    }

    @Test
    public void thePluginVersionAndMd5AreThoseRecordedForThisAppBuild() {
        // Of the two beauty rows, only the one from build 6.1/g42 is returned. A name with no row
        // gives an array of two nulls rather than null.
        assertArrayEquals(new String[]{"3", "m3"}, database.queryVersionAndMd5("beauty"));
        assertArrayEquals(new String[]{null, null}, database.queryVersionAndMd5("mask"));
    }

    @Test
    public void otherVersionsOfThePluginAreListedAcrossAppBuilds() {
        // Lists beauty versions other than "3" from any build: only version 2 of build 6.0
        // qualifies, and the face row is excluded by its name.
        PluginEntity[] others = database.queryOtherVersions("beauty", "3");

        assertEquals(1, others.length);
        assertEquals("2", others[0].pluginVersion);
        assertEquals("m2", others[0].md5);
    }
}
