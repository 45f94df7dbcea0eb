/*
 * Opens KuqunSetGroupHostFragment inside YSContainerActivity through a Robolectric activity
 * controller. FakeServer is installed, and a loopback server answers each path that is set before
 * a request. open() answers the host list, starts the activity and waits until the footer shows,
 * which marks the list as loaded. Each test then acts on the page, answers the next request and
 * pumps the main looper through awaitTrue until the view shows the reply. tearDown winds the
 * activity down, closes the server, releases the group status singleton and uninstalls the fake
 * app, in that order.
 */
package com.zaltatro.android.kuqun.kuqunchat.grouphost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunLoopbackServer;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.app.main.YSContainerActivity;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.protocol.HostListResult;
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
import org.robolectric.shadows.ShadowPausedLooper;

import java.lang.reflect.Field;

/**
 * The page that sets the group's hosts, as the room's side bar opens it (no arguments: the group is
 * the room's): it fetches the host list and shows it, the current host on top, with the count out of
 * the group's maximum and the host mode tip. Its switch turns host mode on, and a row's swipe menu
 * takes that host off, each once the server agrees.
 */
@RunWith(RobolectricTestRunner.class)
public class KuqunSetGroupHostFragmentTest {

    /**
     * Set as the room's group and expected as group_id in each request this page sends.
     */
    private static final int GROUP = 4712;

    private final FakeServer app = new FakeServer();
    private KuqunLoopbackServer server;
    private ActivityController<YSContainerActivity> controller;

    @Before
    public void setUp() throws Exception {
        app.install();
        AdapterDelegateProvider.INSTANCE.getDelegate();
        server = new KuqunLoopbackServer();
        // The room the side bar belongs to.
        GroupStatusManager.getInstance().setGroupId(GROUP);
    }

    @After
    public void tearDown() throws Exception {
        // controller stays null if a test fails before open() builds the activity. The guard keeps
        // tearDown from throwing and hiding that failure.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.close();
        // Releases the GroupStatusManager instance that setUp gave GROUP, and that the mode test
        // switches to host mode.
        GroupStatusManager.releaseInstance();
        app.uninstall();
    }

    /** Opens the page as the side bar does, once the room's host list is answered. */
    private View open() {
        // The answer lists 21 before 22, with hosting_id 22, max 5 and is_open 0. The tests expect
        // 22 first, a count of (2/5) and the closed-mode tip.
        server.answer(KuqunConfigKeys.groupHostGetInfo, "/api/v2/group_host/get_info",
                "{\"status\":1,\"data\":{\"is_open\":0,\"max\":5,\"hosting_id\":22,\"list\":["
                        + "{\"userid\":21,\"name\":\"first\"},{\"userid\":22,\"name\":\"hosting\"}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YSContainerActivity.class)
                .putExtra("key_fragment_class_name", KuqunSetGroupHostFragment.class.getName());
        controller = Robolectric.buildActivity(YSContainerActivity.class, intent).setup();
        View page = null;
        // Keeps the last KuqunSetGroupHostFragment among the added fragments. page stays null if
        // there is none, which the assert reports.
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof KuqunSetGroupHostFragment) {
                page = fragment.getView();
            }
        }
        assertNotNull("the host page is shown", page);
        View footer = page.findViewById(KuqunResources.IdRes.kuqun_host_footer);
        // The footer turning visible signals that the host list reply has been shown. awaitTrue
        // does not fail on timeout, so the later asserts report a missing reply.
        awaitTrue(() -> footer.getVisibility() == View.VISIBLE);
        return page;
    }

    /**
     * Checks the condition before each round and stops as soon as it holds. Each round waits up to
     * 100 ms on the paused main looper, then runs what is due. After 600 rounds, about 60 seconds,
     * it returns quietly with the condition still false.
     */
    private static void awaitTrue(java.util.function.BooleanSupplier condition) {
        ShadowPausedLooper main = (ShadowPausedLooper) Shadows.shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            main.poll(100);
            main.idle();
        }
    }

    @Test
    public void theHostsAreListedWithTheCurrentHostFirst() throws Exception {
        View page = open();
        ListView list = page.findViewById(KuqunResources.IdRes.kuqun_host_list);

        assertEquals(View.VISIBLE, page.findViewById(KuqunResources.IdRes.kuqun_host_footer).getVisibility());
        // Two rows, one for each user in the answer.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(22L, ((HostListResult.HostPerson) list.getAdapter().getItem(0)).userid);
        TextView count = page.findViewById(KuqunResources.IdRes.kuqun_host_count);
        // Two hosts listed out of the answer's max of 5.
        assertTrue(count.getText().toString(), count.getText().toString().endsWith("(2/5)"));
        TextView tip = page.findViewById(KuqunResources.IdRes.kuqun_host_mode_tip);
        assertEquals(page.getResources().getString(KuqunResources.StringRes.kuqun_host_mode_close_tip), tip.getText().toString());
        String request = server.find("/api/v2/group_host/get_info");
        // find returns the captured request text, or null if none was sent to that path, so the
        // check covers both presence and content.
        assertTrue(String.valueOf(request), request != null && request.startsWith("POST ") && request.contains("group_id=" + GROUP));
    }

    @Test
    public void theModeSwitchTurnsHostModeOnOnceTheServerAgrees() throws Exception {
        View page = open();
        // Answered before the click, so the mode request finds a reply waiting.
        server.answer(KuqunConfigKeys.groupHostMode, "/api/v2/group_host/mode", "{\"status\":1}");
        TextView tip = page.findViewById(KuqunResources.IdRes.kuqun_host_mode_tip);
        String openTip = page.getResources().getString(KuqunResources.StringRes.kuqun_host_mode_open_tip);

        page.findViewById(KuqunResources.IdRes.kuqun_host_mode_switch).performClick();
        // The tip changes only after the server's answer is handled, so the wait ends once the
        // reply has been applied.
        awaitTrue(() -> openTip.contentEquals(tip.getText()));

        assertEquals(openTip, tip.getText().toString());
        // The accepted mode must also reach GroupStatusManager, not just the tip text.
        assertTrue(GroupStatusManager.getInstance().isHostMode2());
        String request = server.find("/api/v2/group_host/mode");
        assertTrue(String.valueOf(request), request != null && request.startsWith("POST ")
                && request.contains("group_id=" + GROUP) && request.contains("type=1"));
    }

    @Test
    public void aHostTakenOffLeavesTheListOnceTheServerAgrees() throws Exception {
        View page = open();
        server.answer(KuqunConfigKeys.groupHostHandle, "/api/v2/group_host/handle", "{\"status\":1}");
        SwipeMenuListView list = page.findViewById(KuqunResources.IdRes.kuqun_host_list);
        // The swipe gesture is not simulated; reflection reads SwipeMenuListView's private
        // listener so the menu item can be clicked directly.
        Field listener = SwipeMenuListView.class.getDeclaredField("menuItemClickListener");
        listener.setAccessible(true);

        // The row's swipe menu item "取消主持" on the current host, the first row.
        ((SwipeMenuListView.OnMenuItemClickListener) listener.get(list)).onMenuItemClick(0, null, 0);
        // Waits until the reply has removed a row.
        awaitTrue(() -> list.getAdapter().getCount() == 1);

        assertEquals(1, list.getAdapter().getCount());
        // Only user 21 remains, so the current host's row was the one removed, and the count drops
        // to (1/5).
        assertEquals(21L, ((HostListResult.HostPerson) list.getAdapter().getItem(0)).userid);
        TextView count = page.findViewById(KuqunResources.IdRes.kuqun_host_count);
        assertTrue(count.getText().toString(), count.getText().toString().endsWith("(1/5)"));
        String request = server.find("/api/v2/group_host/handle");
        // The handle request must name user 22 as target_id and carry type=2.
        assertTrue(String.valueOf(request), request != null && request.contains("target_id=22") && request.contains("type=2"));
    }
}
