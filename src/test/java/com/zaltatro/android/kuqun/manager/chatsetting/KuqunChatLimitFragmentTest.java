package com.zaltatro.android.kuqun.manager.chatsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.app.main.YSContainerActivity;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The group's chat limit page (the room manager's settings open it in the container page): the user
 * picks a limit in its sheet, the page asks the server to set it, and an accepted change becomes the
 * group's text chat limit and the page's text; a refusal shows the server's message and keeps the
 * limit.
 */
@RunWith(RobolectricTestRunner.class)
public class KuqunChatLimitFragmentTest {

    private static final int GROUP = 4321;

    private final FakeServer server = new FakeServer();
    private ActivityController<YSContainerActivity> controller;
    private int groupBefore;
    private int toastsBefore;

    @Before
    public void setUp() throws Exception {
        server.install();
        AdapterDelegateProvider.INSTANCE.getDelegate();
        groupBefore = GroupStatusManager.getInstance().getGroupId();
        GroupStatusManager.getInstance().setGroupId(GROUP);
        GroupStatusManager.getInstance().getGroupInfo().setTextChatLimit(0);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        GroupStatusManager.getInstance().getGroupInfo().setTextChatLimit(0);
        GroupStatusManager.getInstance().setGroupId(groupBefore);
        server.uninstall();
    }

    private YSContainerActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YSContainerActivity.class)
                .putExtra("key_fragment_class_name", KuqunChatLimitFragment.class.getName());
        controller = Robolectric.buildActivity(YSContainerActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Picks the sheet's row for limit type two (rows: none, type two, type one) and waits for the answer. */
    private void pickTypeTwo(YSContainerActivity page) throws Exception {
        toastsBefore = ShadowToast.shownToastCount();
        limitPage(page).getView().findViewById(KuqunResources.IdRes.chat_limit_layout).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull("the limit sheet shows", sheet);
        ListView rows = sheet.findViewById(KuqunResources.IdRes.dialog_list);
        rows.performItemClick(null, 1, 1);
        // The request runs on the io thread, which waits for the network layer's answer on the main
        // thread; the main looper runs what the other threads post until the page has the result.
        ShadowPausedLooper main = (ShadowPausedLooper) Shadows.shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 600 && !answered(page); i++) {
            server.settle();
            main.poll(100);
            main.idle();
        }
    }

    private static KuqunChatLimitFragment limitPage(YSContainerActivity page) {
        for (androidx.fragment.app.Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof KuqunChatLimitFragment) {
                return (KuqunChatLimitFragment) fragment;
            }
        }
        throw new AssertionError("the limit page is not shown");
    }

    private boolean answered(YSContainerActivity page) {
        return ShadowToast.shownToastCount() > toastsBefore
                || GroupStatusManager.getInstance().getGroupInfo().getTextChatLimit() != 0;
    }

    @Test
    public void anAcceptedLimitBecomesTheGroupsLimit() throws Exception {
        server.answer = "{\"status\":1}";
        YSContainerActivity page = open();

        pickTypeTwo(page);

        assertEquals(1, server.sent.size());
        String url = server.sent.get(0).url().toString();
        assertTrue(url, url.contains("groupid=" + GROUP) && url.contains("chat_type=1") && url.contains("settings=2"));
        assertEquals(2, GroupStatusManager.getInstance().getGroupInfo().getTextChatLimit());
        TextView text = limitPage(page).getView().findViewById(KuqunResources.IdRes.chat_limit_text);
        assertEquals(page.getString(KuqunResources.StringRes.kuqun_chat_limit_type_two), text.getText().toString());
    }

    @Test
    public void aRefusalShowsTheServersMessageAndKeepsTheLimit() throws Exception {
        server.answer = "{\"status\":0,\"error\":\"not allowed\"}";
        YSContainerActivity page = open();

        pickTypeTwo(page);

        assertEquals(1, server.sent.size());
        assertEquals(0, GroupStatusManager.getInstance().getGroupInfo().getTextChatLimit());
        assertEquals("not allowed", ShadowToast.getTextOfLatestToast());
    }
}
