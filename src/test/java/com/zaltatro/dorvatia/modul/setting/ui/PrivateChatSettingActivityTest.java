/*
 * Exercises the private chat setting page through the router and a FakeServer whose answer is
 * replaced before each request. The first test opens the page by router id and answers the page's
 * first query with limit type 1. It then taps the star-only row twice, first against a refusing
 * answer and then against an accepting one. After each tap it checks the sent body, the toast and
 * which of the two mark images is visible. The second test fails the page's first query and then
 * toggles the intelligence switch, checking that the switch still sends its own request.
 */
package com.zaltatro.dorvatia.modul.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.router.FARouterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * Who may start a private chat (router page 895152815, opened from the settings): the server's
 * choice is marked, a new choice is sent and marked once the server keeps it, and a refused one
 * leaves the mark where it was.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatSettingActivityTest {

    private final FakeServer server = new FakeServer();

    private static void resetClickThrottle() throws Exception {
        Field lastClick = ClickThrottle.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
    }

    @Before
    public void setUp() throws Exception {
        server.install();
        resetClickThrottle();
        // The router is initialised so the test can ask it to start a page by number.
        FARouterManager.getInstance().init();
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
        resetClickThrottle();
    }

    private static void tap(View view) {
        // One throttle covers every tap on the page: 500 ms pass between taps.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
    }

    @Test
    public void theChosenLimitIsMarkedOnlyOnceTheServerKeepsIt() throws Exception {
        // The router needs an activity to start from, and that activity's shadow records the
        // intent it starts.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FARouterManager.getInstance().startActivity(caller, 895152815);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(PrivateChatSettingActivity.class.getName(), intent.getComponent().getClassName());
        // limitType 1 is shown by making the following-person mark visible and hiding the
        // star-only mark, as the asserts below confirm.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"limitType\":1},\"times\":1}";
        PrivateChatSettingActivity page = Robolectric.buildActivity(PrivateChatSettingActivity.class, intent).setup().get();
        server.settle();
        View following = page.findViewById(R.id.img_following_person);
        View starOnly = page.findViewById(R.id.img_just_star);
        assertEquals(View.VISIBLE, following.getVisibility());
        assertEquals(View.GONE, starOnly.getVisibility());

        // A non-zero code with a message: the page toasts the message and leaves both marks as
        // they were.
        server.answer = "{\"code\":100000,\"msg\":\"稍后再试\",\"data\":null,\"times\":1}";
        tap(page.findViewById(R.id.rl_just_star));
        server.settle();
        // The update is the last request, since the page's first query was sent before it.
        okhttp3.Request update = server.sent.get(server.sent.size() - 1);
        assertTrue(update.url().encodedPath().endsWith("/privacy/setLimitType"));
        // The body is written into an okio Buffer so it can be read as text; the star-only row
        // sends limitType=2.
        okio.Buffer body = new okio.Buffer();
        update.body().writeTo(body);
        assertTrue(body.readUtf8().contains("limitType=2"));
        assertEquals("稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, following.getVisibility());
        assertEquals(View.GONE, starOnly.getVisibility());

        // Code 0 accepts, so the same tap now moves the mark to the star-only row.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{},\"times\":1}";
        tap(page.findViewById(R.id.rl_just_star));
        server.settle();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, following.getVisibility());
        assertEquals(View.VISIBLE, starOnly.getVisibility());
    }

    @Test
    public void theIntelligenceSwitchIsSentWhenItsQueryFailed() throws Exception {
        server.answer = "{\"code\":100000,\"msg\":\"稍后再试\",\"data\":null,\"times\":1}";
        PrivateChatSettingActivity page = Robolectric.buildActivity(PrivateChatSettingActivity.class).setup().get();
        server.settle();

        // Here data is a string, not an object; the test checks only the request path.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":\"\",\"times\":1}";
        tap(page.findViewById(R.id.fx_intelligence_shield_switch));
        server.settle();
        // The switch's request is the last one sent; the failed query sits at an earlier index.
        okhttp3.Request update = server.sent.get(server.sent.size() - 1);
        assertTrue(update.url().encodedPath().endsWith("/setting/autoLimit"));
    }
}
