/*
 * Exercises three heart-beat requests against a loopback server that answers in place. The info
 * request sets HeartBeatManager's mode, host and remaining time. A refused step request reaches
 * only the failure callback. The rank presenter shows loading and then the list, and does not ask
 * a second time. A shared stub page stands in as an always-alive fragment with a built activity.
 * Set-up points the info key at its path and sets group 3105, which each request must carry;
 * tear-down resets the manager and the group.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunLoopbackServer;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.protocol.HeartBeatResult;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.rank.HeartBeatRankPresenter;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.rank.HeartBeatRankResult;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.rank.HeartBeatRankView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * The heart-beat game of the room (the room page asks HeartBeatManager2.fetchHeartBeatInfo on
 * entering the mode): the game's state is asked for the room; its step and remaining time
 * become the game's state, a game without host clears the host, then the page's action gets
 * the reply. The game's rank page (HeartBeatRankPresenter) asks for its rank once and lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartBeatInfoRequestTest {

    private KuqunLoopbackServer endpoint;

    /** The room's activity. */
    public static class RoomActivity extends AbsBaseActivity {
    }

    /** The room page, alive while the reply comes back. */
    public static class RoomPage extends DelegateFragment {
        /**
         * The activity is only built, not driven through its lifecycle, and serves as the host
         * that getHostActivity hands back.
         */
        private final AbsBaseActivity activity = Robolectric.buildActivity(RoomActivity.class).get();

        @Override
        public boolean isAlive() {
            // Reporting alive lets the code under test treat the page as open when the reply is
            // handled.
            return true;
        }

        @Override
        public AbsBaseActivity getHostActivity() {
            return activity;
        }
    }

    @Before
    public void setUp() throws Exception {
        endpoint = new KuqunLoopbackServer().withApp().runInPlace(true);
        endpoint.point(KuqunConfigKeys.HEARTBEAT_GET_INFO, "/api/v2/heartbeat_mode/get_info");
        GroupStatusManager.getInstance().setGroupId(3105);
    }

    @After
    public void tearDown() throws Exception {
        HeartBeatManager.INSTANCE.reset();
        GroupStatusManager.getInstance().setGroupId(0);
        endpoint.close();
    }

    @Test
    public void theGamesStepAndRemainingTimeBecomeTheGamesState() {
        // No host on the seat yet (a seated host is looked up among the members).
        endpoint.answer = "{\"status\":1,\"data\":{\"step\":2,\"remain_time\":45}}";
        // A host id is set first so the check below can show that a reply without a host clears it
        // to 0.
        HeartBeatManager.INSTANCE.setCurrentUserId(88L);
        List<HeartBeatResult> replies = new ArrayList<>();

        HeartBeatManager2.INSTANCE.fetchHeartBeatInfo(new RoomPage(), result -> {
            replies.add(result);
            return Unit.INSTANCE;
        });
        // Drain the main looper so the reply has been handled and the page's action has run before
        // the checks.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("POST", endpoint.method);
        assertTrue(endpoint.uri, endpoint.uri.startsWith("/api/v2/heartbeat_mode/get_info?"));
        assertTrue(endpoint.body, endpoint.body.contains("group_id=3105"));
        assertEquals(1, replies.size());
        // The mode takes the reply's step, 2.
        assertEquals(2, HeartBeatManager.INSTANCE.getMode());
        assertEquals(0L, HeartBeatManager.INSTANCE.getCurrentUserId());
        // remain_time is read as seconds: 45 becomes 45000 milliseconds.
        assertEquals(45000L, HeartBeatManager.INSTANCE.getRemainTimeMillis());
    }

    @Test
    public void aRefusedStepIsToldToThePageOnce() {
        // The step request uses its own config key, pointed at the same loopback server.
        endpoint.point(KuqunConfigKeys.HEARTBEAT_HANDLE, "/api/v2/heartbeat_mode/handle");
        // status 0 with an error code and text is a refusal.
        endpoint.answer = "{\"status\":0,\"errcode\":5,\"error\":\"不可操作\"}";
        List<String> outcomes = new ArrayList<>();

        // The page is not in a window, so it shows no progress dialog.
        RoomPage page = new RoomPage() {
            @Override
            public void showProgressDialog(boolean cancelable, String message) {
            }
        };

        // Step 2 must be sent as step=2. The first callback is the success path and the second the
        // failure path, recorded as done and failed.
        HeartBeatManager2.INSTANCE.requestHeartBeatData(2, page, data -> {
            outcomes.add("done");
            return Unit.INSTANCE;
        }, () -> {
            outcomes.add("failed");
            return Unit.INSTANCE;
        });
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(endpoint.body, endpoint.body.contains("step=2"));
        // Only the failure callback ran, and only once.
        assertEquals("[failed]", outcomes.toString());
    }

    @Test
    public void theRankPageListsTheRankOnceLoaded() {
        endpoint.point(KuqunConfigKeys.HEARTBEAT_RANK, "/api/v2/heartbeat_mode/rank");
        // One rank entry with a total of 1314 and two users, nicknamed a and b.
        endpoint.answer = "{\"status\":1,\"data\":[{\"total_value\":1314,"
                + "\"users\":[{\"user_id\":1,\"nickname\":\"a\"},{\"user_id\":2,\"nickname\":\"b\"}]}]}";
        List<String> pages = new ArrayList<>();
        List<List<HeartBeatRankResult.HeartBeadRankInfo>> lists = new ArrayList<>();
        // The view records each page it is told to show, in order, and keeps every list it is
        // given.
        HeartBeatRankView view = new HeartBeatRankView() {
            @Override
            public void showEmptyPage(int type) {
                pages.add("empty");
            }

            @Override
            public void showRankList(List<HeartBeatRankResult.HeartBeadRankInfo> rankList, int type) {
                pages.add("list");
                lists.add(rankList);
            }

            @Override
            public void showErrorPage(int type) {
                pages.add("error");
            }

            @Override
            public void showLoadingPage(int type) {
                pages.add("loading");
            }

            @Override
            public boolean isViewAttached() {
                // Reports attached throughout, as an open rank page would.
                return true;
            }
        };

        // The presenter is built with type 0, while the request it sends must carry type=1.
        HeartBeatRankPresenter presenter = new HeartBeatRankPresenter(view, 0, new RoomPage());
        presenter.loadRank();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The rank is fetched with GET, unlike the POST requests above.
        assertEquals("GET", endpoint.method);
        assertTrue(endpoint.uri, endpoint.uri.startsWith("/api/v2/heartbeat_mode/rank?"));
        assertTrue(endpoint.uri, endpoint.uri.contains("type=1"));
        assertTrue(endpoint.uri, endpoint.uri.contains("group_id=3105"));
        // The loading page comes first and the list second, with no empty or error page between.
        assertEquals("[loading, list]", pages.toString());
        assertEquals(1314L, lists.get(0).get(0).getTotalValue());
        assertEquals("b", lists.get(0).get(0).getUsers().get(1).getNickName());

        // A second load after the list is shown sends no new request: the server count stays at 1.
        presenter.loadRank();
        assertEquals(1, endpoint.count);
    }
}
