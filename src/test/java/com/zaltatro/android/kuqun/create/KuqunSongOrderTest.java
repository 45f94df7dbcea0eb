/*
 * Drives ordering a song from a group room's picker from end to end. The recommended-song list and
 * the rights check are answered by a KuqunLoopbackServer under their config keys, while the order
 * itself goes through the network layer's client, which the FakeServer answers and records. setUp
 * logs in user 4242 and sets the current group, and tearDown clears both. settleUntil settles the
 * FakeServer, advances the main looper and sleeps, round after round, until a condition holds; the
 * tests lay the window out by hand so the list creates its rows. A second test checks that the
 * board's order text and the picker's titles differ in colour from their backdrop and that rows
 * stay compact.
 */
package com.zaltatro.android.kuqun.create;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunLoopbackServer;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.app.main.YSContainerActivity;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.reward.SongRequestDialog;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.Request;
import okio.Buffer;

/**
 * Ordering a song in a group room, as the order board's 点歌 opens the picker
 * (KuqunNavigationUtils.openContributeSong: "isfromcontribute"): its one tab lists the group's
 * recommended songs; a song tapped is checked for its rights, and the dialog's confirm sends the
 * song's order for the group.
 */
@RunWith(RobolectricTestRunner.class)
public class KuqunSongOrderTest {

    /**
     * This group id is passed to the picker, set as the current group and expected in the order.
     */
    private static final int GROUP = 5001;

    private final FakeServer app = new FakeServer();
    private KuqunLoopbackServer server;
    private ActivityController<YSContainerActivity> controller;

    @Before
    public void setUp() throws Exception {
        app.install();
        // A page's work left running when a test ends makes Robolectric quit the pages' shared work
        // thread: each test starts it again.
        java.lang.reflect.Field work = com.zaltatro.android.common.delegate.DelegateFragment.class.getDeclaredField("workThread");
        work.setAccessible(true);
        work.set(null, null);
        AdapterDelegateProvider.INSTANCE.getDelegate();
        server = new KuqunLoopbackServer();
        SessionState.setUserId(4242L);
        // A full login with user id, token and login time; tearDown resets each one.
        SessionState.setLoginInfo(4242L, "token4242");
        SessionState.setLoginTime(1700000000L);
        GroupStatusManager.getInstance().setGroupId(GROUP);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.close();
        app.uninstall();
        GroupStatusManager.getInstance().setGroupId(0);
        SessionState.setLoginInfo(0, "");
        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
    }

    /**
     * Each round settles the FakeServer, runs the main looper through 100 ms of its clock and
     * sleeps 10 ms; after at most 100 rounds it returns whether or not the condition held.
     */
    private void settleUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            app.settle();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    private String sentTo(String path) throws Exception {
        // Scans under the list's monitor and returns the body of the first request whose path ends
        // with path, or null when there is none.
        synchronized (app.sent) {
            for (Request request : app.sent) {
                if (request.url().encodedPath().endsWith(path)) {
                    Buffer body = new Buffer();
                    request.body().writeTo(body);
                    return body.readUtf8();
                }
            }
        }
        return null;
    }

    @Test
    public void aSongPickedAndConfirmedSendsItsOrder() throws Exception {
        server.answer(KuqunConfigKeys.groupRecommendSong, "/api/v3/song/group_recommend",
                "{\"status\":1,\"errcode\":0,\"error\":\"\",\"data\":{\"count\":1,\"song_info\":[{\"filename\":\"SingerA - RecSongA\","
                        + "\"songname\":\"RecSongA\",\"singername\":\"SingerA\",\"hash\":\"AAAA1111\",\"duration\":200}]}}");
        // The rights answer gives the song's hash prop 0.
        server.answer(KuqunConfigKeys.KUQUN_PRIVILEGE_URL, "/api/v2/radio/privilege",
                "{\"status\":1,\"errcode\":0,\"error\":\"\",\"data\":[{\"hash\":\"AAAA1111\",\"prop\":0}]}");
        // This is the order's reply, answered by the FakeServer.
        app.answer = "{\"status\":1,\"errcode\":0,\"error\":\"\",\"data\":{\"msgid\":\"9100\",\"contri_id\":55,\"tag\":\"gfm:5001\"}}";
        // As KuqunNavigationUtils.openContributeSong opens the picker for the room's member.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YSContainerActivity.class)
                .putExtra("key_fragment_class_name", KuqunSelectSongMainFragment.class.getName())
                .putExtra("isfromcontribute", true).putExtra("grouid", GROUP).putExtra("memid", 4242L)
                .putExtra("nickname", "Me").putExtra("role", 0);
        controller = Robolectric.buildActivity(YSContainerActivity.class, intent).setup();
        View decor = controller.get().getWindow().getDecorView();
        ListView[] list = new ListView[1];
        // Each round measures and lays out the window at 480 by 800, because a ListView adds its
        // row views only when laid out; it then looks for the list and stops once the list has a
        // row.
        settleUntil(() -> {
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 480, 800);
            list[0] = decor.findViewById(KuqunResources.IdRes.kuqun_cloud_playlist_list);
            return list[0] != null && list[0].getChildCount() > 0;
        });
        assertNotNull("the picker's tab lists the songs", list[0]);

        // Taps the first and only song row, which starts the rights check.
        list[0].performItemClick(list[0].getChildAt(0), 0, 0);
        // Waits until the latest dialog is the song request dialog.
        settleUntil(() -> ShadowDialog.getLatestDialog() instanceof SongRequestDialog);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(confirm), confirm instanceof SongRequestDialog);
        confirm.findViewById(KuqunResources.IdRes.dialog_positive_button).performClick();
        String[] order = new String[1];
        settleUntil(() -> {
            try {
                // sentTo throws checked exceptions, so they are rethrown unchecked inside the
                // BooleanSupplier.
                order[0] = sentTo("/radio/contribute");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return order[0] != null;
        });

        // The order body carries the group, the song's hash as songid, and the user.
        assertTrue(String.valueOf(order[0]), order[0] != null && order[0].contains("groupid=" + GROUP)
                && order[0].contains("songid=AAAA1111") && order[0].contains("userid=4242"));
        // The rights check was also sent with the user's id.
        assertTrue(server.sentTo("/api/v2/radio/privilege"), server.sentTo("/api/v2/radio/privilege").contains("userid=4242"));
    }

    /** The colour drawn behind v: its own or its nearest parent's solid background (white, the dialog's, where none). */
    private static int backdrop(View v) {
        // Walks up from v through its parents for as long as they are views; the first solid
        // background found wins.
        for (Object p = v; p instanceof View; p = ((View) p).getParent()) {
            Drawable bg = ((View) p).getBackground();
            // getCurrent gives the drawable currently in use when the background is a container
            // such as a state list.
            if (bg != null && bg.getCurrent() != null) {
                bg = bg.getCurrent();
            }
            // The top byte is the alpha, so a fully transparent colour such as 0x00FFFFFF counts
            // as no background and the walk goes on.
            if (bg instanceof ColorDrawable && (((ColorDrawable) bg).getColor() >>> 24) != 0) {
                return ((ColorDrawable) bg).getColor();
            }
            if (bg instanceof GradientDrawable && ((GradientDrawable) bg).getColor() != null) {
                // A gradient drawable that has a colour list gives its default colour.
                return ((GradientDrawable) bg).getColor().getDefaultColor();
            }
        }
        return 0xFFFFFFFF;
    }

    private static void assertVisibleText(String what, TextView text) {
        int color = text.getCurrentTextColor();
        // The alpha must be nonzero; text in 0x00000000 would not show.
        assertTrue(what + " is drawn in a visible colour: #" + Integer.toHexString(color), (color >>> 24) != 0);
        // The alpha is forced to FF on both sides so only RGB is compared. For example, text
        // 0x80FFFFFF on a white backdrop fails, because both become 0xFFFFFFFF.
        assertTrue(what + " differs from its background: #" + Integer.toHexString(color), (color | 0xFF000000) != (backdrop(text) | 0xFF000000));
    }

    /**
     * In the group room the song board's 点歌 and the picker's song titles are drawn in a colour that shows on their background,
     * and on the default screen a song row takes at most a quarter of the picker's list.
     */
    @Test
    public void theBoardsOrderButtonAndThePickersTitlesShowAndItsRowsAreCompact() throws Exception {
        server.answer(KuqunConfigKeys.groupRecommendSong, "/api/v3/song/group_recommend",
                "{\"status\":1,\"errcode\":0,\"error\":\"\",\"data\":{\"count\":2,\"song_info\":[{\"filename\":\"SingerA - RecSongA\","
                        + "\"songname\":\"RecSongA\",\"singername\":\"SingerA\",\"hash\":\"AAAA1111\",\"duration\":200},"
                        + "{\"filename\":\"SingerB - RecSongB\",\"songname\":\"RecSongB\",\"singername\":\"SingerB\",\"hash\":\"BBBB2222\",\"duration\":180}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YSContainerActivity.class)
                .putExtra("key_fragment_class_name", KuqunSelectSongMainFragment.class.getName())
                .putExtra("isfromcontribute", true).putExtra("grouid", GROUP).putExtra("memid", 4242L)
                .putExtra("nickname", "Me").putExtra("role", 0);
        controller = Robolectric.buildActivity(YSContainerActivity.class, intent).setup();

        // The room's song board, as the room's song pages make it.
        View board = LayoutInflater.from(controller.get()).inflate(KuqunResources.LayoutRes.new_queue_layout, null);
        TextView order = board.findViewById(KuqunResources.IdRes.gw);
        assertVisibleText("the board's 点歌", order);

        // The picker on Robolectric's default screen.
        View decor = controller.get().getWindow().getDecorView();
        ListView[] list = new ListView[1];
        settleUntil(() -> {
            // The test uses 320 by 470 as Robolectric's default screen.
            decor.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 320, 470);
            list[0] = decor.findViewById(KuqunResources.IdRes.kuqun_cloud_playlist_list);
            return list[0] != null && list[0].getChildCount() > 0;
        });
        assertNotNull("the picker's tab lists the songs", list[0]);
        assertTrue("the picker's list has a height", list[0].getHeight() > 0);
        for (int i = 0; i < list[0].getChildCount(); i++) {
            View row = list[0].getChildAt(i);
            TextView title = row.findViewById(KuqunResources.IdRes.song_item_title);
            assertVisibleText("song title " + title.getText(), title);
            // For example, with a 400 px list a row may be at most 100 px tall.
            assertTrue("a song row (" + row.getHeight() + ") is at most a quarter of the list (" + list[0].getHeight() + ")",
                    row.getHeight() * 4 <= list[0].getHeight());
        }
    }
}
