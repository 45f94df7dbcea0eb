/*
 * Exercises RechargeManager's order polling against the fake server. startQuery shows a waiting
 * dialog and asks getOrderStatus, then asks again with each second of looper time while the answer
 * stays pending. A paid answer reports the order and closes the dialog. A run of pending answers
 * ends in onTimeout after at least ten requests. cancelQuery while a request is out silences both
 * the report and any later poll. setUp initialises the network layer over the installed fake
 * server, and tearDown clears it before uninstalling.
 */
package com.zaltatro.dorvatia.allinone.recharge.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.net.agent.NetAgent;
import com.zaltatro.dorvatia.allinone.recharge.entity.RechargeResultEntity;
import com.zaltatro.dorvatia.core.common.http.HttpAgentConfig;
import com.zaltatro.dorvatia.core.common.http.HttpAgentProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** After a payment the recharge pages (RechargeHalfFragment, ...) poll the order until it is paid or 10 s pass. */
@RunWith(RobolectricTestRunner.class)
public class RechargeManagerTest {

    /**
     * A pending order: status 1 in its data, which keeps the manager polling.
     */
    private static final String PENDING = "{\"code\":0,\"msg\":\"\",\"data\":{\"status\":1,\"rechargeOrderNum\":\"R1\"},\"times\":1}";
    /**
     * The same order R1 with status 3, which the manager reports as paid.
     */
    private static final String PAID = "{\"code\":0,\"msg\":\"\",\"data\":{\"status\":3,\"rechargeOrderNum\":\"R1\"},\"times\":1}";

    /**
     * Serves its answer field to the requests and records them in sent, in the order the asserts
     * below read them.
     */
    private final FakeServer server = new FakeServer();
    /** Held as the recharge pages hold theirs: the poll handler keeps the manager only weakly. */
    private RechargeManager manager;
    /**
     * Log of outcomes such as "paid R1;" or "timeout;"; an empty log means nothing was reported.
     */
    private final StringBuilder heard = new StringBuilder();
    private final RechargeManager.RechargeOrderListener listener = new RechargeManager.RechargeOrderListener() {
        @Override
        public void onOrderSuccess(RechargeResultEntity result) {
            heard.append("paid ").append(result.rechargeOrderNum).append(';');
        }

        @Override
        public void onTimeout() {
            heard.append("timeout;");
        }
    };

    @Before
    public void setUp() throws Exception {
        server.install();
        // The network layer as the app's start sets it up (ApplicationInitializer.initNetwork).
        NetAgent.init(RuntimeEnvironment.getApplication(), new HttpAgentProvider(), new HttpAgentConfig());
    }

    @After
    public void tearDown() throws Exception {
        // Clears the network layer set in setUp before the fake server is uninstalled.
        NetAgent.init(null, null, null);
        server.uninstall();
    }

    /**
     * One poll step: one second of main looper time lets the next scheduled query go out, then the
     * server answers it.
     */
    private void nextPoll() throws Exception {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        server.settle();
    }

    @Test
    public void theOrderIsAskedAgainUntilItIsPaidWhileTheWaitingDialogStays() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        server.answer = PENDING;
        (manager = new RechargeManager(page)).startQuery("R1", 30, listener);
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        // The first query is counted only after the looper has run and the server has settled.
        ShadowLooper.idleMainLooper();
        server.settle();
        assertEquals(1, server.sent.size());
        assertTrue(server.sent.get(0).url().toString().contains("getOrderStatus"));

        nextPoll();
        assertEquals(2, server.sent.size());
        assertEquals("", heard.toString());
        assertTrue(waiting.isShowing());

        server.answer = PAID;
        nextPoll();
        assertEquals("paid R1;", heard.toString());
        assertFalse(waiting.isShowing());
        // Paid: the polling stops.
        nextPoll();
        // Three requests in all: the first, one pending poll and the paid poll. The poll after
        // payment sent nothing.
        assertEquals(3, server.sent.size());
    }

    @Test
    public void anOrderStillUnpaidAfterTenSecondsEndsInATimeout() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        server.answer = PENDING;
        (manager = new RechargeManager(page)).startQuery("R1", 30, listener);
        ShadowLooper.idleMainLooper();
        server.settle();
        // At most twelve steps, stopping as soon as anything is logged, so a missing timeout fails
        // the assert instead of looping on.
        for (int i = 0; i < 12 && heard.length() == 0; i++) {
            nextPoll();
        }
        assertEquals("timeout;", heard.toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        int asked = server.sent.size();
        // The first request plus the one-second polls: at least ten went out before the timeout
        // was reported.
        assertTrue(asked >= 10);
        nextPoll();
        // No further request after the timeout.
        assertEquals(asked, server.sent.size());
    }

    @Test
    public void aQueryCancelledWhileItsRequestIsOutNeitherReportsNorPollsAgain() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        server.answer = PAID;
        (manager = new RechargeManager(page)).startQuery("R1", 30, listener);
        // Running the looper sends the first request, but the server has not yet answered it.
        ShadowLooper.idleMainLooper();
        // The page closes (onDestroy) while the first query is still out.
        manager.cancelQuery();
        server.settle();
        nextPoll();
        assertEquals("", heard.toString());
        // Only the first request went out; its paid answer arrived after cancelQuery and reported
        // nothing.
        assertEquals(1, server.sent.size());
    }
}
