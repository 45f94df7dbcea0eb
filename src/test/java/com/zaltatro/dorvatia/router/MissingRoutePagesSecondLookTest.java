/*
 * Opens two route pages the way app code does: the match page through DorvatiaNavigatorProvider
 * and the feedback page through router id 211397515. It then checks the requests they send to a
 * FakeServer. opened() takes the next intent the application started, checks its target class and
 * builds that activity. texts() collects the text of every TextView in a view tree, and sent()
 * renders a captured request as its url plus its URL-decoded body. Each test sets server.answer
 * before the page asks and calls settle() before reading what was sent.
 */
package com.zaltatro.dorvatia.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.provider.component.DorvatiaNavigatorProvider;
import com.zaltatro.dorvatia.allinone.common.storage.AppPrefs;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.MPMatchActivity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramUtils;
import com.zaltatro.dorvatia.core.modul.information.ui.FeedBackAvtivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** More of the missing route pages (the match page and the feedback page), opened from the lines that open them. */
@RunWith(RobolectricTestRunner.class)
public class MissingRoutePagesSecondLookTest {

    /**
     * A new FakeServer for each test instance; install and uninstall wrap every test.
     */
    private final FakeServer server = new FakeServer();
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        server.install();
        FARouterManager.getInstance().init();
        // An image engine is set for the pages here and cleared to null in tearDown.
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
        ImageLoader.setEngine(null);
    }

    private <T extends Activity> T opened(Class<T> page) {
        // Reads the intents recorded on the application's shadow; the pages are expected to be
        // started there rather than on the caller.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(page.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(page, started).setup().get();
    }

    /**
     * Walks the tree depth first. A TextView is recorded and not descended into, and an EditText
     * counts as a TextView. Views that are neither are skipped.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(String.valueOf(((TextView) view).getText()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String sent(FakeServer server, int index) throws Exception {
        okio.Buffer body = new okio.Buffer();
        // A request without a body leaves the buffer empty, so the result is just the url followed
        // by a space.
        if (server.sent.get(index).body() != null) {
            server.sent.get(index).body().writeTo(body);
        }
        // Decoding lets the checks match the form fields as typed instead of as percent escapes.
        return server.sent.get(index).url() + " " + java.net.URLDecoder.decode(body.readUtf8(), "UTF-8");
    }

    @Test
    public void matchPageAsksTheGamesRoomsAndEntersOne() throws Exception {
        // The answer holds one room, 1001, and hasNextPage 0, so the page has a single room to
        // enter.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"hasNextPage\":0,\"list\":[{\"roomId\":1001,"
                + "\"gameCode\":\"g1\",\"gameId\":\"7\",\"gameName\":\"飞行棋\"}]},\"times\":1}";
        // Entering the room marks the user and the game in process-wide holders; they are put back.
        String gameCode = LiveRoomInOneStaticCache.getGameCode();
        // miniProgramUser is a private static; its value is saved by reflection so the finally
        // block can put it back.
        java.lang.reflect.Field userFlag = MiniProgramUtils.class.getDeclaredField("miniProgramUser");
        userFlag.setAccessible(true);
        boolean miniProgramUser = userFlag.getBoolean(null);
        try {
            new DorvatiaNavigatorProvider().showMPMatchPage(caller, "g1", "飞行棋", "6");
            MPMatchActivity page = opened(MPMatchActivity.class);
            List<String> shown = new ArrayList<>();
            texts(page.getWindow().getDecorView(), shown);
            assertTrue(shown.toString(), shown.contains("飞行棋"));
            // Called before reading the sent requests and the page's reaction to the answer.
            server.settle();
            String request = sent(server, 0);
            assertTrue(request, request.contains("square/gameRoomList") && request.contains("\"gameCode\":\"g1\""));
            // The room id from the answer is expected on the next started page as a string extra,
            // after which the match page finishes.
            assertEquals("1001", shadowOf(page).getNextStartedActivity().getStringExtra("KEY_ROOMID"));
            assertTrue(page.isFinishing());
        } finally {
            LiveRoomInOneStaticCache.setGameCode(gameCode);
            userFlag.setBoolean(null, miniProgramUser);
            // Both the static field and the stored preference are restored to the saved value.
            AppPrefs.putBoolean("keyIsMiniProgramUser", miniProgramUser);
        }
    }

    @Test
    public void feedbackFromTheSettingsSendsTheTextAsItsReportType() throws Exception {
        Bundle bundle = new Bundle();
        // Report type 0 is expected to show up as type=0 in the posted form.
        bundle.putInt("report_type", 0);
        FARouterManager.getInstance().startActivity(caller, 211397515, bundle, null, new int[]{Intent.FLAG_ACTIVITY_NEW_TASK});
        FeedBackAvtivity page = opened(FeedBackAvtivity.class);
        assertFalse(page.isFinishing());
        // The page's root is a LinearLayout. The test reaches the text field as its first child
        // and the send control as its last.
        LinearLayout column = (LinearLayout) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) column.getChildAt(0)).setText("直播卡顿");
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{},\"times\":1}";
        // Clicking the last child sends the feedback, and the answer with code 0 is expected to
        // close the page.
        column.getChildAt(column.getChildCount() - 1).performClick();
        server.settle();
        String request = sent(server, 0);
        assertTrue(request, request.contains("content=直播卡顿") && request.contains("type=0"));
        assertTrue(page.isFinishing());
    }
}
