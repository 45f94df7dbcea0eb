package com.zaltatro.dorvatia.yusheng.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The song player service as the pages reach it (PlaybackServiceUtil): an action a page queues
 * before the service is bound runs once the bind connects, and the calls then go to the service's
 * player.
 */
@RunWith(RobolectricTestRunner.class)
public class SongPlayerServiceTest {

    private ServiceController<SongPlayerService> controller;

    private static void setAppContext(Object application) throws Exception {
        Field context = FxApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, application);
    }

    /** The bound service and the actions waiting for it, as a new process has them (none). */
    private static void unbound() throws Exception {
        Field service = PlaybackServiceUtil.class.getDeclaredField("service");
        service.setAccessible(true);
        service.set(null, null);
        Field pending = PlaybackServiceUtil.class.getDeclaredField("pendingActions");
        pending.setAccessible(true);
        ((List<?>) pending.get(null)).clear();
    }

    @Before
    public void setUp() throws Exception {
        // A service an earlier test of the process bound would take the actions at once.
        unbound();
        TestHost.install();
        // The player's download store reads the application the start keeps.
        setAppContext(RuntimeEnvironment.getApplication());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        unbound();
        if (controller != null) {
            controller.destroy();
        }
        setAppContext(null);
        AppContextHolder.init(null);
    }

    @Test
    public void anActionQueuedBeforeTheBindRunsOnceTheServiceConnects() {
        Application app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildService(SongPlayerService.class).create();
        IBinder binder = controller.get().onBind(new Intent(app, SongPlayerService.class));
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SongPlayerService.class), binder);
        final int[] runs = new int[1];

        PlaybackServiceUtil.runWhenBound(new Runnable() {
            @Override
            public void run() {
                runs[0]++;
            }
        });
        assertEquals(0, runs[0]);
        assertTrue(PlaybackServiceUtil.bindService(app));
        ShadowLooper.idleMainLooper();

        assertEquals(1, runs[0]);
        assertFalse(PlaybackServiceUtil.isPlaying());
        PlaybackServiceUtil.runWhenBound(new Runnable() {
            @Override
            public void run() {
                runs[0]++;
            }
        });
        assertEquals(2, runs[0]);
    }
}
