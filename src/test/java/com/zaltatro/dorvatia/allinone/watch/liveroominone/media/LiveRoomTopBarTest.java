/*
 * Opens the live room activity under Robolectric for a room of type 0 and feeds it room info and
 * an empty socket list through its callbacks, with a FakeServer answering the gift list request.
 * The views are then measured once they are laid out. The first test checks the top bar's height
 * against the header and the entries row, then opens the gift panel dialog and checks where its
 * send button and count bar lie inside the dialog's window. The second test swaps the server
 * answer for eight gifts before the panel opens, then counts the grid cells shown whole and their
 * distinct top edges. The server, the click throttle, the Rx hook and the image engine are all set
 * before the activity is built, and tearDown undoes each of them.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.media;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.stream.StreamBootstrap;
import com.zaltatro.dorvatia.router.FALiveRoomConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * On the default screen the room's top bar is its header and one row of entries, not the whole room, and
 * the gift panel's send button lies inside the panel's window, its count bar above the recharge row, and its grid
 * shows eight gifts in two rows.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTopBarTest {

    /**
     * The default gift list answer: code 0, one category with classId 1, and a single gift of that
     * class.
     */
    private static final String GIFTS = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{"
            + "\"categoryList\":[{\"classId\":1,\"className\":\"Hot\"}],"
            + "\"giftList\":[{\"id\":901,\"name\":\"Rose\",\"price\":1,\"category\":1,\"classId\":1}]}}";

    /**
     * A new FakeServer for each test instance. The tests set its answer field and call settle()
     * between main looper idles.
     */
    private final FakeServer server = new FakeServer();
    private ActivityController<FALiveRoomInOneActivity> controller;
    private FALiveRoomInOneActivity room;

    @Before
    public void setUp() throws Exception {
        server.install();
        // The throttle's last click time is static, so it is zeroed here and in tearDown to keep
        // one test's click from carrying into the next.
        ClickThrottle.setLastClickTime(0);
        // Swaps the RxJava 1 io() scheduler for the immediate one, so work subscribed on it runs
        // on the calling thread during the click and the idles. RxJavaHooks.reset() in tearDown
        // undoes this.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        StreamBootstrap.init(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(FALiveRoomInOneActivity.class,
                new Intent().putExtra(FALiveRoomConstant.KEY_ROOMID, "20001")).setup();
        room = controller.get();
        // The info goes straight to the activity's callback. roomType 0 differs from the type 2
        // rooms that the party tests open.
        room.roomInfoCallback.onSuccess("{\"roomType\":0,\"liveType\":0,\"streamType\":0,"
                + "\"normalRoomInfo\":{\"roomId\":20001,\"kugouId\":5551,\"userId\":5552,\"nickName\":\"star\"}}");
        // An empty socketInfo list, so the room is given no socket server.
        room.socketInfoCallback.onSuccess("{\"socketInfo\":[]}");
        // Set last, so the second test can still replace it before it opens the panel.
        server.answer = GIFTS;
    }

    @After
    public void tearDown() throws Exception {
        room.finish();
        controller.destroy();
        ClickThrottle.setLastClickTime(0);
        // The room's static cache outlives the activity and is reset here for the tests that
        // follow.
        LiveRoomInOneStaticCache.resetState(false);
        ImageLoader.setEngine(null);
        server.uninstall();
        RxJavaHooks.reset();
    }

    @Test
    public void theTopBarIsOneRowHighAndTheGiftPanelsSendButtonLiesInItsWindow() throws Exception {
        // Advances the main looper by one second so posted and delayed work runs before anything
        // is measured.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Converts the dp limits below to pixels. At density 2, for example, 48 dp is 96 px.
        float dp = room.getResources().getDisplayMetrics().density;
        View topBar = room.findViewById(R.id.top_bar);
        View header = room.findViewById(R.id.live_header);
        // the row of the bar's entries, the rank text among them
        View row = (View) room.findViewById(R.id.bjN).getParent();
        // The failure message carries every measured size, so a failing run shows the layout it
        // saw.
        String bar = "top bar " + topBar.getHeight() + " px, header bottom " + header.getBottom()
                + ", entries row " + row.getHeight() + " px, room " + ((View) topBar.getParent()).getHeight() + " px";
        assertTrue(bar, row.getHeight() > 0 && row.getHeight() <= 48 * dp);
        // The bar may be no taller than the header's bottom, plus 8 dp of slack, plus one entries
        // row. At density 2 with the header bottom at 100 px and a 80 px row, the limit is 196 px,
        // so a bar stretched over the whole room fails.
        assertTrue(bar, topBar.getHeight() <= header.getBottom() + 8 * dp + row.getHeight());

        room.findViewById(R.id.bottom_gift_image).performClick();
        // Each round settles pending server requests and then runs the main-thread work their
        // answers post, so requests made in response to earlier answers also get answered.
        for (int i = 0; i < 3; i++) {
            server.settle();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // The latest dialog Robolectric saw shown is taken as the gift panel.
        Dialog panel = ShadowDialog.getLatestDialog();
        assertNotNull(panel);
        assertTrue(panel.isShowing());
        View window = panel.getWindow().getDecorView();
        View send = panel.findViewById(R.id.fa_gl_send_btn_new);
        Rect shown = new Rect();
        // Returns false when no part of the button is visible, and fills shown with its visible
        // part in window coordinates.
        boolean visible = send.getGlobalVisibleRect(shown);
        String where = "send button " + send.getWidth() + "x" + send.getHeight() + ", shown " + shown
                + " in a window of " + window.getWidth() + "x" + window.getHeight();
        assertTrue(where, send.isShown() && send.getWidth() > 0 && send.getHeight() > 0 && visible);
        // A visible rect the same size as the button means no part of it is clipped.
        assertTrue(where, shown.width() == send.getWidth() && shown.height() == send.getHeight());
        assertTrue(where, shown.bottom <= window.getHeight() && shown.right <= window.getWidth());
        // the gift count bar is a row of its own above the balance and recharge row, not drawn over it
        Rect count = new Rect();
        Rect recharge = new Rect();
        panel.findViewById(R.id.gift_num_tabbar).getGlobalVisibleRect(count);
        panel.findViewById(R.id.fa_gl_gift_recharge_bar).getGlobalVisibleRect(recharge);
        // The count bar must have height and end at or above the recharge row's top. A count bar
        // at 600–650 with the row starting at 650 passes; a row starting at 640 fails.
        assertTrue("count bar " + count + ", recharge row " + recharge, count.height() > 0 && count.bottom <= recharge.top);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eightGiftsShowInTwoRowsInsideTheGiftPanelsWindow() throws Exception {
        StringBuilder gifts = new StringBuilder();
        // Builds ids 901 to 908, names Gift0 to Gift7 and prices 1 to 8, all in classId 1.
        for (int i = 0; i < 8; i++) {
            gifts.append(i == 0 ? "" : ",").append("{\"id\":").append(901 + i).append(",\"name\":\"Gift").append(i)
                    .append("\",\"price\":").append(i + 1).append(",\"category\":1,\"classId\":1}");
        }
        // Replaces the default answer before the click, so the panel's request receives the eight
        // gifts.
        server.answer = "{\"code\":0,\"msg\":\"\",\"times\":1,\"data\":{"
                + "\"categoryList\":[{\"classId\":1,\"className\":\"Hot\"}],\"giftList\":[" + gifts + "]}}";
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        room.findViewById(R.id.bottom_gift_image).performClick();
        for (int i = 0; i < 3; i++) {
            server.settle();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        Dialog panel = ShadowDialog.getLatestDialog();
        assertNotNull(panel);
        View window = panel.getWindow().getDecorView();
        ViewGroup pager = (ViewGroup) panel.findViewById(R.id.gift_store_view_pager);
        // The pager's first child is taken as the first page's grid.
        ViewGroup grid = (ViewGroup) pager.getChildAt(0);
        // Sorted top edges of the whole cells. Two distinct values mean two rows.
        TreeSet<Integer> rows = new TreeSet<>();
        StringBuilder cells = new StringBuilder("grid " + grid.getWidth() + "x" + grid.getHeight() + " in a window of "
                + window.getWidth() + "x" + window.getHeight() + ", cells:");
        int whole = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            Rect shown = new Rect();
            boolean visible = cell.getGlobalVisibleRect(shown);
            cells.append(' ').append(shown);
            // A cell counts only when its visible rect is its full size and lies inside the
            // window's right and bottom edges.
            if (visible && shown.height() == cell.getHeight() && shown.width() == cell.getWidth()
                    && shown.bottom <= window.getHeight() && shown.right <= window.getWidth()) {
                whole++;
                rows.add(shown.top);
            }
        }
        // Passes only with exactly 8 whole cells on 2 rows, for example two rows of four. A third
        // row or any clipped cell fails.
        assertTrue(cells.toString(), whole == 8 && rows.size() == 2);
    }
}
