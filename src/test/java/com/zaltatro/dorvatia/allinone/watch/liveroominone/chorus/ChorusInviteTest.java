package com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.JsonSocketPacket;
import com.zaltatro.dorvatia.allinone.common.socket.SocketServerInfo;
import com.zaltatro.dorvatia.allinone.common.socket.common.processor.BaseSocketProcessor;
import com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.global.GlobalSocketAgent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.modul.dynamics.ui.FxFragmentContainerActivity2;
import com.zaltatro.dorvatia.router.FARouterManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A star's chorus invite, pushed on the global socket while the app is active (MainFrameActivity
 * registers ChorusInviteFragment's listener): an order in the invite state opens the invite page
 * through the router's fragment container, which asks the viewer to sing the order's song in the
 * star's room; the viewer already in that room is asked to start; an order in another state opens
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ChorusInviteTest {

    private static void setAppContext(Object application) throws Exception {
        Field context = FxApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, application);
    }

    @Before
    public void setUp() throws Exception {
        TestHost.install();
        setAppContext(RuntimeEnvironment.getApplication());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        FARouterManager.getInstance().init();
        // The app's push socket (its servers never resolve here) and, the app being active, the listener.
        GlobalSocketAgent.init(Collections.singletonList(new SocketServerInfo("push.test.invalid", 8080)));
        ChorusInviteFragment.registerSocketListener();
    }

    @After
    public void tearDown() throws Exception {
        ChorusInviteFragment.unregisterSocketListener();
        GlobalSocketAgent.disconnect();
        ChorusInviteFragment.chorusDialogShowing = false;
        LiveRoomInOneStaticCache.setRoomId(0);
        setAppContext(null);
        AppContextHolder.init(null);
    }

    private static final String INVITE = "{\"cmd\":6009001,\"content\":{\"roomId\":321,\"orderId\":\"o-7\","
            + "\"starNickName\":\"Lark\",\"songName\":\"Moonlight\",\"chorusStatus\":%d}}";

    @Test
    public void anInvitePushedOnTheAppSocketOpensTheInvitePageForTheStarsSong() throws Exception {
        Intent started = push(String.format(INVITE, 2));
        assertNotNull(started);
        assertEquals(FxFragmentContainerActivity2.class.getName(), started.getComponent().getClassName());
        assertEquals(ChorusInviteFragment.class.getName(), started.getStringExtra("extra_fragment"));

        Robolectric.buildActivity(FxFragmentContainerActivity2.class, started).setup();
        String message = message(ShadowDialog.getLatestDialog());
        assertTrue(message, message.startsWith("Lark"));
        assertTrue(message, message.contains("Moonlight"));
        assertTrue(ChorusInviteFragment.chorusDialogShowing);

        // While that invite shows, another one opens nothing.
        assertNull(push(String.format(INVITE, 2)));
    }

    @Test
    public void theViewerInTheStarsRoomIsAskedToStartAndAnOrderInAnotherStateOpensNothing() throws Exception {
        assertNull(push(String.format(INVITE, 3)));

        LiveRoomInOneStaticCache.setRoomId(321);
        Intent started = push(String.format(INVITE, 2));
        Robolectric.buildActivity(FxFragmentContainerActivity2.class, started).setup();
        assertEquals("主播邀你开始合唱", message(ShadowDialog.getLatestDialog()));
    }

    private static String message(Dialog dialog) {
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Hands the text to the push socket's processor as its channel does (a JSON frame), lets its
     * worker and then the main thread handle it, and returns the page that was started, if any.
     */
    private static Intent push(String text) throws Exception {
        Field field = GlobalSocketAgent.class.getDeclaredField("processor");
        field.setAccessible(true);
        BaseSocketProcessor processor = (BaseSocketProcessor) field.get(null);
        JsonSocketPacket packet = new JsonSocketPacket(text, 0);
        packet.setJson(new JSONObject(text));
        processor.onResponse(null, packet);
        Field worker = BaseSocketProcessor.class.getDeclaredField("worker");
        worker.setAccessible(true);
        ((ExecutorService) worker.get(processor)).submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
