/*
 * Opens KuqunSetManagerFragment in YSContainerActivity for one group, against a FakeServer. The
 * fake records each request in sent and replies with whatever answer holds at that moment. Each
 * test sets answer before each step: first the member list, then the removal reply. The order of
 * assignment and action therefore matters. Progress is awaited by pumping the fake and the paused
 * main looper, for up to 600 rounds, until the count text or the progress dialog changes. Requests
 * are then checked by their URL together with their form body.
 */
package com.zaltatro.android.kuqun.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.app.main.YSContainerActivity;
import com.zaltatro.common.widget.swipemenulistview.SwipeMenuListView;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedLooper;

import java.lang.reflect.Field;

import okio.Buffer;

/**
 * The group's manager page (the room settings open it with the group id): it lists the group's
 * managers from the server's member list, and a manager removed through the row's swipe menu is
 * sent to the server and, once accepted, leaves the list; a refused one stays.
 */
@RunWith(RobolectricTestRunner.class)
public class KuqunSetManagerFragmentTest {

    /**
     * Passed as kuqun_id; the list request and the removal request are both expected to carry it
     * as groupid.
     */
    private static final int GROUP = 8080;

    private final FakeServer server = new FakeServer();
    private ActivityController<YSContainerActivity> controller;

    @Before
    public void setUp() throws Exception {
        server.install();
        // A page's work left running when a test ends makes Robolectric quit the pages' shared work
        // thread: each test starts it again.
        Field work = com.zaltatro.android.common.delegate.DelegateFragment.class.getDeclaredField("workThread");
        work.setAccessible(true);
        // set(null, null) writes a static field: the first null is the missing instance and the
        // second is the new value.
        work.set(null, null);
        AdapterDelegateProvider.INSTANCE.getDelegate();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.uninstall();
    }

    private KuqunSetManagerFragment open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YSContainerActivity.class)
                .putExtra("key_fragment_class_name", KuqunSetManagerFragment.class.getName())
                .putExtra("kuqun_id", GROUP);
        controller = Robolectric.buildActivity(YSContainerActivity.class, intent).setup();
        // Runs the tasks that setup posted before the fragments are searched. A missing page ends
        // in an AssertionError with a message rather than a null.
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof KuqunSetManagerFragment) {
                return (KuqunSetManagerFragment) fragment;
            }
        }
        throw new AssertionError("the manager page is not shown");
    }

    /** Runs what the page's work thread and the network layer post until the count reads count. */
    private void awaitCount(TextView countText, String count) throws Exception {
        ShadowPausedLooper main = (ShadowPausedLooper) Shadows.shadowOf(Looper.getMainLooper());
        // The loop compares the exact text, so "2" waits until both managers are counted. On
        // timeout it simply ends, and the caller's assertEquals reports the text actually shown.
        for (int i = 0; i < 600 && !count.equals(countText.getText().toString()); i++) {
            server.settle();
            main.poll(100);
            main.idle();
        }
    }

    @Test
    public void theManagersAreListedAndARemovedOneLeavesTheList() throws Exception {
        // There are three members, two of them with role 2. The expected count of 2 means only the
        // role 2 members are listed.
        server.answer = "{\"status\":1,\"data\":{\"info\":{\"member\":["
                + "{\"member_id\":11,\"role\":2,\"name\":\"m1\"},"
                + "{\"member_id\":12,\"role\":2,\"name\":\"m2\"},"
                + "{\"member_id\":13,\"role\":0,\"name\":\"plain\"}]}}}";
        KuqunSetManagerFragment page = open();
        TextView countText = page.getView().findViewById(R.id.kuqun_settings_manager_count_text);
        awaitCount(countText, "2");
        assertEquals("2", countText.getText().toString());
        // The first recorded request is the member list, and its URL plus body must name the
        // group.
        assertTrue(server.sent.get(0).url().toString() + bodyOf(0), (server.sent.get(0).url().toString() + bodyOf(0)).contains("groupid=" + GROUP));

        server.answer = "{\"status\":1}";
        SwipeMenuListView list = page.getView().findViewById(R.id.kuqun_settings_manager_listview);
        // The swipe menu's listener field is private. It is read by reflection and called
        // directly, as a tap on row 0's first menu item, with a null menu.
        Field listener = SwipeMenuListView.class.getDeclaredField("menuItemClickListener");
        listener.setAccessible(true);
        ((SwipeMenuListView.OnMenuItemClickListener) listener.get(list)).onMenuItemClick(0, null, 0);
        awaitCount(countText, "1");

        assertEquals("1", countText.getText().toString());
        // Only two requests are recorded, so the member list is not fetched again after the
        // removal.
        assertEquals(2, server.sent.size());
        String removal = server.sent.get(1).url().toString() + bodyOf(1);
        // Row 0 is m1, member_id 11, and the removal request must name it as targetid.
        assertTrue(removal, removal.contains("targetid=11") && removal.contains("groupid=" + GROUP));
    }

    @Test
    public void aRefusedRemovalKeepsTheManager() throws Exception {
        server.answer = "{\"status\":1,\"data\":{\"info\":{\"member\":["
                + "{\"member_id\":11,\"role\":2,\"name\":\"m1\"}]}}}";
        KuqunSetManagerFragment page = open();
        TextView countText = page.getView().findViewById(R.id.kuqun_settings_manager_count_text);
        awaitCount(countText, "1");

        // status 0 with an errcode is the refusal this test answers the removal with.
        server.answer = "{\"status\":0,\"errcode\":3001}";
        SwipeMenuListView list = page.getView().findViewById(R.id.kuqun_settings_manager_listview);
        Field listener = SwipeMenuListView.class.getDeclaredField("menuItemClickListener");
        listener.setAccessible(true);
        ((SwipeMenuListView.OnMenuItemClickListener) listener.get(list)).onMenuItemClick(0, null, 0);
        // This is checked right after the call and before any pumping. The progress dialog must
        // already show while the request is pending.
        assertTrue("the removal waits for the server", page.isProgressDialogShowing());
        ShadowPausedLooper main = (ShadowPausedLooper) Shadows.shadowOf(Looper.getMainLooper());
        // Here the wait ends when the dialog closes, because a refusal leaves the count text as it
        // was.
        for (int i = 0; i < 600 && page.isProgressDialogShowing(); i++) {
            server.settle();
            main.poll(100);
            main.idle();
        }

        assertEquals(2, server.sent.size());
        assertEquals("the refused manager stays", "1", countText.getText().toString());
    }

    /**
     * The body is appended to the URL so that a parameter is found whether it is in the query or
     * the form body. A request with no body adds an empty string.
     */
    private String bodyOf(int index) throws Exception {
        if (server.sent.get(index).body() == null) {
            return "";
        }
        Buffer body = new Buffer();
        server.sent.get(index).body().writeTo(body);
        return body.readUtf8();
    }
}
