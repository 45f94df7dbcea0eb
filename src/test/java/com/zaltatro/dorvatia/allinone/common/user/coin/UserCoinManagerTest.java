/*
 * Refreshes the gift balance through UserCoinManager against a fake server. A success updates
 * GlobalUser's coin and sing-coin values and posts one CoinEvent. A failure code changes nothing,
 * and a logged-out session sends no request. The test registers itself on EventBus2 to collect
 * CoinEvents. setUp gives the session a user id and a login time and zeroes both balances;
 * tearDown undoes all of it.
 */
package com.zaltatro.dorvatia.allinone.common.user.coin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.net.agent.NetAgent;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.coin.CoinEvent;
import com.zaltatro.dorvatia.core.common.http.HttpAgentConfig;
import com.zaltatro.dorvatia.core.common.http.HttpAgentProvider;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The balance refresh that the pages call after a purchase (e.g. StarbeansExchangeActivity, BuyMountActivity). */
@RunWith(RobolectricTestRunner.class)
public class UserCoinManagerTest {

    private final FakeServer server = new FakeServer();
    private final List<CoinEvent> events = new ArrayList<>();

    /**
     * Receives the CoinEvents posted during a test, once this object is registered on EventBus2 in
     * setUp.
     */
    public void onEventMainThread(CoinEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server.install();
        // The network layer as the app's start sets it up (ApplicationInitializer.initNetwork).
        NetAgent.init(RuntimeEnvironment.getApplication(), new HttpAgentProvider(), new HttpAgentConfig());
        SessionState.setUserId(4242L);
        // A non-zero login time stands for a logged-in session; the end of the test sets it back
        // to 0 so that no request is sent.
        SessionState.setLoginTime(1700000000L);
        GlobalUser.setCoin(0);
        GlobalUser.setSingCoin(0);
        EventBus2.getInstance().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus2.getInstance().unregister(this);
        GlobalUser.setCoin(0);
        GlobalUser.setSingCoin(0);
        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
        NetAgent.init(null, null, null);
        server.uninstall();
    }

    @Test
    public void theGiftBalanceFromTheServerIsKeptAndAnnouncedAndARefusalKeepsTheOldOne() throws Exception {
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"coin\":125.5,\"singCoin\":3},\"times\":1}";
        UserCoinManager.getInstance().refreshGiftCoin();
        server.settle();
        assertTrue(server.sent.get(0).url().toString().contains("/mfx-gift/coin/getUserCoin"));
        assertEquals(125.5, GlobalUser.getCoin(), 0.001);
        assertEquals(3, GlobalUser.getSingCoin(), 0.001);
        assertEquals(1, events.size());
        // The posted event carries the new balance, 125.5.
        assertEquals(125.5, events.get(0).coinBalance, 0.001);

        server.answer = "{\"code\":100000,\"msg\":\"busy\",\"data\":null,\"times\":1}";
        UserCoinManager.getInstance().refreshGiftCoin();
        server.settle();
        // The failed refresh was still sent, as the second request.
        assertEquals(2, server.sent.size());
        assertEquals(125.5, GlobalUser.getCoin(), 0.001);
        // A failure posts no new event.
        assertEquals(1, events.size());

        // Logged out: nothing is asked.
        SessionState.setLoginTime(0);
        UserCoinManager.getInstance().refreshGiftCoin();
        server.settle();
        // Still two requests: with login time 0 the refresh sends nothing.
        assertEquals(2, server.sent.size());
    }
}
