/*
 * Drives GroupHostPresenter against a loopback endpoint with group 3105 set, and gathers results
 * through one shared HostListCallback. Successful host lists go to lists. Every host change
 * result, success or not, goes to changes as a pair of the flag and the member id. Each test maps
 * a config key to a path and sets the canned answer. It then calls the presenter with a null first
 * argument and idles the main looper before checking the captured request and the gathered
 * results.
 */
package com.zaltatro.android.kuqun.kuqunchat.grouphost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunLoopbackServer;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.protocol.HostListResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's host panel (GroupHostPanel / HostSelectPresenter through GroupHostPresenter): the
 * host list is asked for the room and handed on with the hosting member first; a refused host
 * change is told with the server's text and reported as failed.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupHostPresenterTest {

    private KuqunLoopbackServer endpoint;
    /**
     * Only successful list results are added, so a failed load leaves this empty and lists.get(0)
     * throws.
     */
    private final List<HostListResult.Data> lists = new ArrayList<>();
    /**
     * Each entry is {succeed, memberId}, boxed as Boolean and Long, which is why the asserts
     * compare with false and 77L.
     */
    private final List<Object[]> changes = new ArrayList<>();
    private final GroupHostPresenter.HostListCallback callback = new GroupHostPresenter.HostListCallback() {
        @Override
        public void onResult(boolean succeed, HostListResult.Data data) {
            // Failed list results are dropped, so only successes can be counted or read.
            if (succeed) {
                lists.add(data);
            }
        }

        @Override
        public void onResult(boolean succeed, long memberId) {
            changes.add(new Object[]{succeed, memberId});
        }
    };

    @Before
    public void setUp() throws Exception {
        endpoint = new KuqunLoopbackServer().withApp().runInPlace(true);
        // Set before each call, because the request body must carry group_id=3105.
        GroupStatusManager.getInstance().setGroupId(3105);
    }

    @After
    public void tearDown() throws Exception {
        GroupStatusManager.getInstance().setGroupId(0);
        endpoint.close();
    }

    @Test
    public void theHostListComesWithTheHostingMemberFirst() {
        endpoint.point(KuqunConfigKeys.groupHostGetInfo, "/api/v1/group_host/get_info");
        // The server lists 11 before 22, with hosting_id 22. The asserts expect 22 moved to index
        // 0 and 11 shifted to index 1.
        endpoint.answer = "{\"status\":1,\"data\":{\"is_open\":1,\"max\":3,\"hosting_id\":22,"
                + "\"list\":[{\"userid\":11,\"name\":\"a\"},{\"userid\":22,\"name\":\"b\"}]}}";

        new GroupHostPresenter().loadHostList(null, callback);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("POST", endpoint.method);
        assertTrue(endpoint.uri, endpoint.uri.startsWith("/api/v1/group_host/get_info?"));
        assertTrue(endpoint.body, endpoint.body.contains("group_id=3105"));
        HostListResult.Data data = lists.get(0);
        assertEquals(1, data.is_open);
        assertEquals(22L, data.list.get(0).userid);
        assertEquals("b", data.list.get(0).name);
        assertEquals(11L, data.list.get(1).userid);
    }

    @Test
    public void theHostListIsHandedOnOnce() {
        endpoint.point(KuqunConfigKeys.groupHostGetInfo, "/api/v1/group_host/get_info");
        // This test only counts calls: one answer must give exactly one successful callback, not
        // one per list entry or per refresh.
        endpoint.answer = "{\"status\":1,\"data\":{\"max\":3,\"hosting_id\":0,\"list\":[{\"userid\":11}]}}";

        new GroupHostPresenter().loadHostList(null, callback);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, lists.size());
    }

    @Test
    public void aRefusedHostChangeIsToldWithTheServersText() {
        endpoint.point(KuqunConfigKeys.groupHostHandle, "/api/v1/group_host/handle");
        endpoint.answer = "{\"status\":0,\"errcode\":20001,\"error\":\"没有权限\"}";

        // 77L is the target member. It goes out as target_id and must come back in the failure
        // callback.
        new GroupHostPresenter().changeHost(null, callback, true, 77L);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(endpoint.body, endpoint.body.contains("target_id=77"));
        assertEquals("没有权限", ShadowToast.getTextOfLatestToast());
        // A refused change still calls back exactly once, with succeed false and the requested id.
        assertEquals(1, changes.size());
        assertEquals(false, changes.get(0)[0]);
        assertEquals(77L, changes.get(0)[1]);
    }
}
