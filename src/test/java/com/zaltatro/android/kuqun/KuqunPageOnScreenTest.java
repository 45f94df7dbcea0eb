/*
 * Checks the group pages' on-screen guard on a real list page. setUp installs a FakeServer, a
 * user-list URL and a logged-in session. openList starts YSContainerActivity with
 * KqAppRelationListFragment and polls until the FakeServer's two users appear as rows. One test
 * taps the second user and expects the user centre for id 6. The other shows both DialogHelper
 * dialogs, finishes the activity and then expects null from both.
 */
package com.zaltatro.android.kuqun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaltatro.android.kuqun.app.main.YSContainerActivity;
import com.zaltatro.android.kuqun.app.usercenter.KqAppUserCenterFragment;
import com.zaltatro.android.kuqun.app.usercenter.relation.KqAppRelationListFragment;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigValue;
import com.zaltatro.common.dialog8.popdialogs.MessageDialog;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The group pages' "still on screen" check (isDialogShowing) as its callers read it: while the page
 * is on screen a tap opens what it names (a user of a list opens that user's centre) and a dialog
 * shows; once the page is finished the late call shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class KuqunPageOnScreenTest {

    private final FakeServer server = new FakeServer();
    private ActivityController<YSContainerActivity> controller;

    @Before
    public void setUp() throws Exception {
        server.install();
        // Put in the shared AppConfig value map, so tearDown must remove it or later tests would
        // still see it.
        AppConfig.getInstance().getValueMap().put(ConfigKeys.USER_LIST_URL, new ConfigValue("https://u.example/list"));
        // Logged in (an id and a login time), as the user centre opens only for a logged-in user.
        SessionState.setUserId(1L);
        SessionState.setLoginTime(1700000000L);
    }

    @After
    public void tearDown() throws Exception {
        // Null when a test failed before openList built the activity; otherwise the activity is
        // taken down to destroyed before the shared state below is reset.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
        server.uninstall();
        AppConfig.getInstance().getValueMap().remove(ConfigKeys.USER_LIST_URL);
    }

    /**
     * Returns the first fragment of that type among those the activity's support fragment manager
     * holds, or null when none is of that type.
     */
    private static <T extends Fragment> T shown(FragmentActivity page, Class<T> type) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Another user's follows (type 2) as the user centre opens the list, with the reply's users shown. */
    private KqAppRelationListFragment openList() throws Exception {
        // Two users, ids 5 and 6, so a row beyond the first exists for the tap test.
        server.answer = "{\"status\":1,\"data\":{\"total\":2,\"lists\":["
                + "{\"userid\":5,\"nickname\":\"five\",\"pic\":\"\"},{\"userid\":6,\"nickname\":\"six\",\"pic\":\"\"}]}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YSContainerActivity.class)
                .putExtra("key_fragment_class_name", KqAppRelationListFragment.class.getName())
                .putExtra("type", 2)
                .putExtra("userId", 4242L);
        controller = Robolectric.buildActivity(YSContainerActivity.class, intent).setup();
        ListView list = listOf(controller.get());
        // The list is fetched on the io scheduler: wait (bounded) until the reply's rows are shown.
        for (int i = 0; i < 500 && list.getAdapter().getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount(); i++) {
            server.settle();
            synchronized (server) {
                // Waiting on the server's monitor, held as wait requires, pauses up to 10 ms
                // between rounds.
                server.wait(10);
            }
            ShadowLooper.idleMainLooper();
        }
        return shown(controller.get(), KqAppRelationListFragment.class);
    }

    private static ListView listOf(FragmentActivity page) {
        return ((com.zaltatro.common.widget.listview.PullToRefreshListView)
                page.findViewById(R.id.relation_refresh_list)).getRefreshableView();
    }

    @Test
    public void aTappedUserOfAListOnScreenOpensThatUsersCentre() throws Exception {
        openList();
        ListView list = listOf(controller.get());
        // Adapter positions count the header views first, so with one header the row is 2, the
        // second user: id 6, not 5.
        int row = list.getHeaderViewsCount() + 1;
        // getChildAt takes a visible child index, which equals the adapter position here since the
        // list starts scrolled to the top.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        ShadowLooper.idleMainLooper();

        KqAppUserCenterFragment centre = shown(controller.get(), KqAppUserCenterFragment.class);
        assertNotNull("the user centre opens over the list", centre);
        assertEquals(6L, centre.requireArguments().getLong("guest_user_id"));
    }

    @Test
    public void aDialogShowsOnAPageOnScreenAndNotOnceItIsFinished() throws Exception {
        KqAppRelationListFragment page = openList();
        // While the activity is not finishing, both helpers return a showing dialog; each is
        // dismissed so it is not left open.
        MessageDialog shown = DialogHelper.showDialog(page, "msg", "取消", "确认", null);
        assertTrue(shown.isShowing());
        shown.dismiss();
        MessageDialog pageDialog = DialogHelper.showFragmentDialog(page, "msg", "取消", "确认", null);
        assertTrue("the group page's own dialog shows too", pageDialog.isShowing());
        pageDialog.dismiss();

        // finish() only marks the activity as finishing; it stays created until tearDown destroys
        // it, so the later calls see a live but finishing page.
        controller.get().finish();
        assertNull("a finished page shows no dialog", DialogHelper.showDialog(page, "msg", "取消", "确认", null));
        assertNull(DialogHelper.showFragmentDialog(page, "msg", "取消", "确认", null));
    }
}
