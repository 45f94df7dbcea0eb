/*
 * Wires a fresh process router and page router, then checks which activity each game entry point
 * starts and that the link rides along as the operateH5Url extra. Each open is answered through
 * the main looper, so the tests idle it before reading the started intent. Process-wide singletons
 * are wiped by reflection before and after every test. This keeps one test's registered processes
 * and init flags out of the next.
 */
package com.zaltatro.dorvatia.allinone.base.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.common.utils.UrlRouter;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.GameActionHelper;
import com.zaltatro.dorvatia.modul.game.web.GameWebActivity;
import com.zaltatro.dorvatia.router.FARouterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Game links: the process manager, started as the app's start starts it, knows the web and live
 * processes, so a game link (home modules, room links) opens the game page once the web process
 * answers (a portrait game's in the host app's game web page), and the joy menu's launch opens it
 * once the live room's process (this one) answers.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLinkProcessTest {

    /**
     * This is a real, set-up activity, so its shadow records the activities started from it.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Wiping comes first so that the host and the MAIN process register into empty state
        // rather than on top of an earlier test's state.
        forget();
        TestHost.install();
        Application app = RuntimeEnvironment.getApplication();
        // As FxApplication.onCreate does in the main process.
        ProcessRouter.getInstance().start(app, ProcessNames.MAIN);
        FARouterManager.getInstance().init();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        forget();
    }

    /** The process manager, the router and the links' init flags are process-wide. */
    private static void forget() throws Exception {
        ProcessManager manager = ProcessManager.getInstance();
        set(manager, "config", null);
        ((Map<?, ?>) get(manager, "channels")).clear();
        ProcessRouter router = ProcessRouter.getInstance();
        ((Map<?, ?>) get(router, "records")).clear();
        set(router, "currentProcess", null);
        set(router, "defaultProcess", null);
        // Both flags are static, so they survive between tests and are set back to false by hand.
        Field f = UrlRouter.class.getDeclaredField("processInitialized");
        f.setAccessible(true);
        f.set(null, false);
        f = GameActionHelper.class.getDeclaredField("processInitialized");
        f.setAccessible(true);
        f.set(null, false);
    }

    /**
     * Only finds a field declared on the object's own runtime class; an inherited field throws
     * NoSuchFieldException.
     */
    private static Object get(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    @Test
    public void aGameLinkOpensTheGamePageWithItsUrl() {
        String link = "https://game.example/play?type=game&orientation=landscape&gid=9";
        UrlRouter.openUrl(activity, link);
        // Draining the main looper lets the web process's answer arrive and start the page.
        ShadowLooper.idleMainLooper();
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertNotNull(game);
        // orientation=landscape in the link picks the horizontal game page, which is checked by
        // its class name as a string.
        assertEquals("com.zaltatro.dorvatia.modul.game.web.GameHorizontalWebActivity", game.getComponent().getClassName());
        assertEquals(link, game.getStringExtra("operateH5Url"));
    }

    @Test
    public void aPortraitGameLinkOpensTheHostAppsGameWebPage() {
        // With no orientation parameter the link is portrait and goes to the host's
        // GameWebActivity.
        String link = "https://game.example/play?type=game&gid=9";
        UrlRouter.openUrl(activity, link);
        ShadowLooper.idleMainLooper();
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameWebActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(link, game.getStringExtra("operateH5Url"));
    }

    @Test
    public void theJoyMenuLaunchIsAnsweredInTheLiveRoomsOwnProcess() {
        String link = "https://game.example/play?type=game&gid=9";
        // The joy menu path goes through GameActionHelper rather than UrlRouter, yet it lands on
        // the same page with the same extra.
        GameActionHelper.launchGame(activity, link);
        ShadowLooper.idleMainLooper();
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertNotNull(game);
        assertEquals(GameWebActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(link, game.getStringExtra("operateH5Url"));
    }
}
