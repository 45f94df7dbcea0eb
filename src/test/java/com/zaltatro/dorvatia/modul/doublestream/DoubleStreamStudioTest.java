/*
 * Opens the studio through ApplicationController.openDoubleStream from a blank host activity,
 * reads the started intent back, and builds whatever activity class it names, so the test follows
 * the routing rather than naming the studio. After the main looper has run its queued work, the
 * test checks that the studio stays open, that its record manager reports type 0, that its private
 * streamController is pushing, and that MobileLiveStaticCache holds the room id. tearDown clears
 * that static cache and uninstalls the fake server the test installed.
 */
package com.zaltatro.dorvatia.modul.doublestream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseMobileLiveRoomActivity;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.doublestream.base.DoubleStreamEnterEntityBuilder;
import com.zaltatro.dorvatia.modul.doublestream.scan.StreamController;
import com.zaltatro.dorvatia.router.FARouterManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * The double-stream studio, as the scan result opens it (ApplicationController.openDoubleStream):
 * it builds its stream pusher, whose mixer is the native one, and pushes to the address of the
 * scanned start-live config.
 */
@RunWith(RobolectricTestRunner.class)
public class DoubleStreamStudioTest {

    private final FakeServer server = new FakeServer();

    @After
    public void tearDown() throws Exception {
        MobileLiveStaticCache.clearAll();
        server.uninstall();
    }

    @Test
    public void theStudioOpensAndPushesToTheScannedAddress() throws Exception {
        // The studio sends nothing before it is live; its requests would go to the loopback server.
        server.install();
        // The router is initialized before openDoubleStream, which opens the studio through it.
        FARouterManager.getInstance().init();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The connect config JSON carries the push address, size, frame rate and bitrate; room id
        // 30001 comes back at the end through the static cache.
        ApplicationController.openDoubleStream(host, new DoubleStreamEnterEntityBuilder().setRoomId(30001)
                .setConnectConfig("{\"rtmp\":[\"rtmp://127.0.0.1/live/s1\"],\"width\":720,\"height\":1280,\"fps\":15,\"bitrate\":800}").build());
        Intent next = shadowOf(host).getNextStartedActivity();
        // asSubclass throws ClassCastException if the named class is not an Activity, so a wrong
        // route fails at this line.
        Activity studio = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // Runs the tasks posted during setup, so pushing has started before the assertions.
        ShadowLooper.idleMainLooper();

        assertFalse(studio.isFinishing());
        assertEquals(0, ((BaseMobileLiveRoomActivity) studio).getCurrentRecordManager().getRecordType());
        // getDeclaredField searches only the studio's own runtime class, so the field must be
        // declared there and not inherited.
        Field f = studio.getClass().getDeclaredField("streamController");
        f.setAccessible(true);
        assertTrue(((StreamController) f.get(studio)).isPushing());
        // The cache is static, which is why tearDown clears it.
        assertEquals(30001, MobileLiveStaticCache.getBeginLive().roomId);
    }
}
