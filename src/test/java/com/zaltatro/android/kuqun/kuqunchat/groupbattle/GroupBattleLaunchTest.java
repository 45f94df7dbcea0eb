/*
 * Runs the team battle launch against a local loopback endpoint, whose captured method, uri and
 * body are checked once the main looper is idled. setUp maps the launch config key to a path, sets
 * group 3105, user 4242 and the anchor role. tearDown undoes each of these and closes the
 * endpoint. RoomPage records each dialog show and dismiss in a shared list, so the test can assert
 * their order.
 */
package com.zaltatro.android.kuqun.kuqunchat.groupbattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunLoopbackServer;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The host starting the team battle from the room page (KuqunGroupBattlePresenter.startGroupBattle):
 * the launch is asked for the room with the waiting dialog up; a refusal takes the dialog down
 * and is told with the server's text.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupBattleLaunchTest {

    private KuqunLoopbackServer endpoint;
    /**
     * This list is static because RoomPage is a static nested class with no link to the test
     * instance. tearDown clears it so entries never carry over to the next test.
     */
    private static final List<String> dialog = new ArrayList<>();

    /** The room page, alive while the launch is asked for. */
    public static class RoomPage extends KuQunChatFragment {
        @Override
        public boolean isAlive() {
            return true;
        }

        @Override
        public Context getHostContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public void showProgressDialog() {
            dialog.add("shown");
        }

        @Override
        public void dismissProgressDialog() {
            dialog.add("dismissed");
        }
    }

    @Before
    public void setUp() throws Exception {
        endpoint = new KuqunLoopbackServer().withApp().runInPlace(true);
        endpoint.point(KuqunConfigKeys.GROUP_BATTLE_LAUNCH, "/api/v2/group_battle/launch");
        GroupStatusManager.getInstance().setGroupId(3105);
        SessionState.setUserId(4242L);
        KuQunRoles host = new KuQunRoles();
        // Makes the signed-in user the anchor, as the scenario has the host start the battle.
        host.role = KuQunRoles.ROLE_ANCHOR;
        KuQunGroupMembersManager.getInstance().setRoleInfo(host);
    }

    @After
    public void tearDown() throws Exception {
        KuQunGroupMembersManager.getInstance().setRoleInfo(null);
        SessionState.setUserId(0);
        GroupStatusManager.getInstance().setGroupId(0);
        dialog.clear();
        endpoint.close();
    }

    @Test
    public void aRefusedLaunchTakesTheDialogDownAndIsToldWithTheServersText() {
        // Status 0 with errcode 2 is the refusal, and its error text is what the toast must show.
        endpoint.answer = "{\"status\":0,\"errcode\":2,\"error\":\"当前人数不足\"}";

        new KuqunGroupBattlePresenter(new RoomPage()).startGroupBattle();
        // Runs the pending main-thread work, so the reply handling and the dialog dismissal happen
        // before the asserts.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("POST", endpoint.method);
        assertTrue(endpoint.uri, endpoint.uri.startsWith("/api/v2/group_battle/launch?"));
        // The room id comes from the group id set in setUp, so the body must carry roomid=3105.
        assertTrue(endpoint.body, endpoint.body.contains("roomid=3105"));
        assertTrue(endpoint.body, endpoint.body.contains("type=1"));
        // The order matters: one show before the request and one dismiss after the refusal, with
        // nothing else recorded.
        assertEquals("[shown, dismissed]", dialog.toString());
        assertEquals("当前人数不足", ShadowToast.getTextOfLatestToast());
    }
}
