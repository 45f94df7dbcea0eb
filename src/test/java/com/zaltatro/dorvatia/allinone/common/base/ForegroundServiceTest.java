/*
 * Starts ForegroundService under Robolectric and checks that it enters the foreground with its
 * background-viewing notification, then leaves the foreground when destroyed.
 */
package com.zaltatro.dorvatia.allinone.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;

import com.zaltatro.dorvatia.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceTest {

    @Before
    public void setUp() {
        // The notification asks the host for the launcher icon through LiveBaseManager.
        TestHost.install();
    }

    @Test
    public void theLiveRoomServiceRunsInTheForegroundUntilItIsStopped() {
        // create followed by startCommand, with flags 0 and start id 1, runs the same lifecycle as
        // a real start; the foreground notification must be set by the time startCommand returns.
        ServiceController<ForegroundService> controller = Robolectric.buildService(ForegroundService.class).create().startCommand(0, 1);
        ShadowService service = Shadows.shadowOf(controller.get());

        Notification notification = service.getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("后台运行中，观看直播中", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification goes on the fixed CHANNEL_ID_BACKGROUND_SERVICE channel and carries the
        // fixed text checked above.
        assertEquals("CHANNEL_ID_BACKGROUND_SERVICE", notification.getChannelId());

        controller.destroy();
        // Destroying the service is enough to leave the foreground; no explicit stop command is
        // sent.
        assertTrue(service.isForegroundStopped());
    }
}
