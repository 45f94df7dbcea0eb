/*
 * Checks the group blacklist page for group 4714. The list request goes to a KuqunLoopbackServer
 * under the blacklist config key, while the removal goes through the network layer's client, which
 * the FakeServer answers and records. open() registers the list answer, opens the page in the
 * container and polls the paused main looper until the list has an adapter. The tests then read
 * the rows after the header views; for a removal they tap the row's button and the dialog's
 * confirm, then poll until the list shrinks.
 */
package com.zaltatro.android.kuqun.blacklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunLoopbackServer;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.app.main.YSContainerActivity;
import com.zaltatro.android.kuqun.blacklist.protocol.BlackListMemberList;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;

import okio.Buffer;

/**
 * The group's blacklist, as the managers page opens it (the group id under "grouid"): it fetches the
 * first page of blocked members and lists them; a member taken off (the row's button, then the
 * dialog's confirm) leaves the list once the server agrees.
 */
@RunWith(RobolectricTestRunner.class)
public class KuqunBlacklistFragmentTest {

    private static final int GROUP = 4714;

    /**
     * Answers and records requests made through the network layer's client.
     */
    private final FakeServer app = new FakeServer();
    private KuqunLoopbackServer server;
    /**
     * Kept so tearDown can pause, stop and destroy the page it opened.
     */
    private ActivityController<YSContainerActivity> controller;

    @Before
    public void setUp() throws Exception {
        app.install();
        AdapterDelegateProvider.INSTANCE.getDelegate();
        server = new KuqunLoopbackServer();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // Winds the page down before the servers close.
            controller.pause().stop().destroy();
        }
        server.close();
        app.uninstall();
    }

    /** Opens the page as the managers page does, once the group's first page of members is answered. */
    private ListView open() {
        // The list holds two members, 41 pest and 42 troll, with total 2.
        server.answer(KuqunConfigKeys.BLACKLIST_GET_LIST, "/api/v3/blacklist/getlist",
                "{\"status\":1,\"data\":{\"total\":2,\"info\":["
                        + "{\"member_id\":41,\"name\":\"pest\",\"gender\":1},{\"member_id\":42,\"name\":\"troll\"}]}}");
        // As KuqunNavigationUtils.openBlacklist opens it from the managers page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YSContainerActivity.class)
                .putExtra("key_fragment_class_name", KuqunBlacklistFragment.class.getName())
                .putExtra("grouid", GROUP);
        controller = Robolectric.buildActivity(YSContainerActivity.class, intent).setup();
        View page = null;
        // Keeps the view of the last KuqunBlacklistFragment found among the page's fragments.
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof KuqunBlacklistFragment) {
                page = fragment.getView();
            }
        }
        assertNotNull("the blacklist is shown", page);
        ListView list = page.findViewById(KuqunResources.IdRes.blacklist_list_view);
        ShadowPausedLooper main = (ShadowPausedLooper) Shadows.shadowOf(Looper.getMainLooper());
        // Up to 600 rounds, each polling the main looper for up to 100 ms and running what is due,
        // until the list gets an adapter.
        for (int i = 0; i < 600 && list.getAdapter() == null; i++) {
            main.poll(100);
            main.idle();
        }
        return list;
    }

    private static int shownMembers(ListView list) {
        // The adapter counts header and footer views as items, so they are subtracted to leave
        // only the member rows.
        return list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount();
    }

    @Test
    public void theBlockedMembersOfTheGroupAreListed() throws Exception {
        ListView list = open();

        assertEquals(View.VISIBLE, list.getVisibility());
        View page = (View) list.getParent();
        assertEquals(View.GONE, page.findViewById(KuqunResources.IdRes.loading_view).getVisibility());
        assertEquals(2, shownMembers(list));
        // The first member sits right after the header views in the adapter.
        BlackListMemberList.Member2 first = (BlackListMemberList.Member2) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals(41L, first.memberId);
        assertEquals("pest", first.name);
        String request = server.find("/api/v3/blacklist/getlist");
        // The list request is a POST that carries the group id and page 1.
        assertTrue(String.valueOf(request), request != null && request.startsWith("POST ")
                && request.contains("groupid=" + GROUP) && request.contains("page=1"));
    }

    @Test
    public void aMemberTakenOffTheBlacklistLeavesTheList() throws Exception {
        ListView list = open();
        // The removal goes through the network layer's client.
        app.answer = "{\"status\":1}";

        // Taps the first member row (41), the child just after the headers.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(KuqunResources.IdRes.remove_button).performClick();
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(KuqunResources.IdRes.dialog_positive_button).performClick();
        ShadowPausedLooper main = (ShadowPausedLooper) Shadows.shadowOf(Looper.getMainLooper());
        // Uses the same bounded loop as open(), but also settles the FakeServer each round, until
        // one member is left.
        for (int i = 0; i < 600 && shownMembers(list) != 1; i++) {
            app.settle();
            main.poll(100);
            main.idle();
        }

        assertEquals(1, shownMembers(list));
        // Member 42 remains after 41 is removed.
        assertEquals(42L, ((BlackListMemberList.Member2) list.getAdapter().getItem(list.getHeaderViewsCount())).memberId);
        assertFalse("the dialog closes on success", confirm.isShowing());
        assertFalse("the progress dialog goes", controller.get().isProgressDialogShowing());
        Buffer body = new Buffer();
        app.sent.get(0).body().writeTo(body);
        // The URL and body are joined so the target and group can be found in either one.
        String removal = app.sent.get(0).url() + " " + body.readUtf8();
        assertTrue(removal, removal.contains("/api/v3/blacklist/remove_member") && removal.contains("targetid=41")
                && removal.contains("groupid=" + GROUP));
    }
}
