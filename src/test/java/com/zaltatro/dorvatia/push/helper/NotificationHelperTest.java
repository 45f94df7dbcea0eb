/*
 * Checks that NotificationHelper.checkPermission creates four notification channels, each with its
 * own importance, and that a later createBuilder call does not create them again. setUp clears the
 * static channelsCreated flag before each test so the creation path runs from the start. The test
 * then deletes one channel and shows it stays absent, so creation happens once for each setting of
 * that flag.
 */
package com.zaltatro.dorvatia.push.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.NotificationManager;
import android.content.Context;

import com.zaltatro.dorvatia.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notification channels that the start makes (checkPermission) before any notification refers to one. */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    /**
     * Taken from the Robolectric application in setUp, so it sees the channels the helper creates
     * for that same application.
     */
    private NotificationManager manager;

    @Before
    public void setUp() {
        TestHost.install();
        // The flag is process-wide; each test has a fresh notification manager.
        NotificationHelper.channelsCreated = false;
        manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void theStartMakesEachChannelWithItsImportanceOnce() {
        // Confirms a clean start: no channel exists before checkPermission runs.
        assertNull(manager.getNotificationChannel("CHANNEL_ID_LIVE_ROOM"));
        NotificationHelper.checkPermission(RuntimeEnvironment.getApplication());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("CHANNEL_ID_LIVE_ROOM").getImportance());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, manager.getNotificationChannel("CHANNEL_ID_H5").getImportance());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, manager.getNotificationChannel("CHANNEL_ID_SHORT_VIDEO").getImportance());
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("CHANNEL_ID_BACKGROUND_SERVICE").getImportance());

        // Made once: a channel the user changed afterwards is not made again.
        manager.deleteNotificationChannel("CHANNEL_ID_H5");
        // The flag is already true after checkPermission, so this call is expected to create
        // nothing. Without the reset in setUp, a previous test would leave the flag set and
        // checkPermission above would create no channels.
        NotificationHelper.createBuilder(RuntimeEnvironment.getApplication(), "CHANNEL_ID_LIVE_ROOM");
        assertNull(manager.getNotificationChannel("CHANNEL_ID_H5"));
    }
}
