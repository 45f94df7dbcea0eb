/*
 * Checks how RechargeStateHelper.checkRechargeState answers. If SpUtils holds 1 under
 * "key_has_recharge" plus the user id, it returns 1 and reports at once. A user id of 0 returns 2
 * with no report. An unknown user also returns 2, but a server request goes out and its answer is
 * reported through the listener and stored, after which the stored path is taken. A failed answer
 * is reported through onRechargeFailed and stores nothing.
 */
package com.zaltatro.dorvatia.allinone.recharge.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.net.agent.NetAgent;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.recharge.event.RechargeStateEvent;
import com.zaltatro.dorvatia.core.common.http.HttpAgentConfig;
import com.zaltatro.dorvatia.core.common.http.HttpAgentProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RechargeStateHelperTest {

    /**
     * Reports in arrival order. A null entry marks onRechargeFailed, so failures and states share
     * one list.
     */
    private final List<RechargeStateEvent> states = new ArrayList<>();
    private final RechargeStateHelper.RechargeStateListener listener = new RechargeStateHelper.RechargeStateListener() {
        @Override
        public void onRechargeFailed() {
            states.add(null);
        }

        @Override
        public void onRechargeState(RechargeStateEvent event) {
            states.add(event);
        }
    };

    @Test
    public void aUserWhoHasRechargedIsAnsweredFromTheCacheAndAGuestIsNever() {
        Context context = RuntimeEnvironment.getApplication();
        SpUtils.put(context, "key_has_recharge" + 4242L, 1);

        // Cached path: the flag saved just above gives return value 1 and an event with
        // hasRecharge 1 and hasGiftBag 2, already delivered when the call returns.
        assertEquals(1, RechargeStateHelper.checkRechargeState(context, null, 4242L, listener));
        assertEquals(1, states.size());
        assertEquals(1, states.get(0).hasRecharge);
        assertEquals(2, states.get(0).hasGiftBag);

        // User id 0 returns 2, and the list stays at one entry.
        assertEquals(2, RechargeStateHelper.checkRechargeState(context, null, 0L, listener));
        assertEquals(1, states.size());
        assertEquals(2, RechargeStateHelper.getGiftBagState(context, 4242L));
    }

    /**
     * Installed and removed around both tests by setUp and tearDown.
     */
    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
        // The network layer as the app's start sets it up (ApplicationInitializer.initNetwork).
        NetAgent.init(RuntimeEnvironment.getApplication(), new HttpAgentProvider(), new HttpAgentConfig());
    }

    @After
    public void tearDown() throws Exception {
        NetAgent.init(null, null, null);
        server.uninstall();
    }

    @Test
    public void aUserNotYetKnownIsAskedTheServerWhoseAnswerIsKeptAndAFailureKeepsNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Code 100000 with null data is answered as a failure.
        server.answer = "{\"code\":100000,\"msg\":\"busy\",\"data\":null,\"times\":1}";
        assertEquals(2, RechargeStateHelper.checkRechargeState(context, null, 777L, listener));
        server.settle();
        assertEquals(1, states.size());
        assertEquals(null, states.get(0));
        // Reading with default 2 gives 2, so the failure stored no flag.
        assertEquals(2, (int) SpUtils.get(context, "key_has_recharge" + 777L, 2));

        // Recharged but the gift bag is gone: the bag is marked used up (3).
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"hasRecharge\":1,\"hasGiftBag\":0},\"times\":1}";
        // Still 2 because nothing is cached yet; the answer comes later through the listener once
        // the server settles.
        assertEquals(2, RechargeStateHelper.checkRechargeState(context, null, 777L, listener));
        server.settle();
        assertEquals(2, states.size());
        assertEquals(1, states.get(1).hasRecharge);
        // hasRecharge 1 from the server is now stored under the user's key.
        assertEquals(1, (int) SpUtils.get(context, "key_has_recharge" + 777L, 2));
        // hasGiftBag 0 next to hasRecharge 1 is stored as gift bag state 3.
        assertEquals(3, RechargeStateHelper.getGiftBagState(context, 777L));
        // Index 1 is the second, successful request.
        assertTrue(server.sent.get(1).url().toString().contains("getRechargeState"));

        // From now on the kept answer is enough.
        assertEquals(1, RechargeStateHelper.checkRechargeState(context, null, 777L, listener));
        server.settle();
        // Still two requests: the stored flag answered the third call without the server.
        assertEquals(2, server.sent.size());
    }
}
