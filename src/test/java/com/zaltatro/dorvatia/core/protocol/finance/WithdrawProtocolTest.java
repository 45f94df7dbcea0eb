/*
 * Checks the JSON parameters and address that WithdrawProtocol builds for its two settlement
 * requests. protocol() overrides request so the address, parameters and callback are stored in
 * fields instead of being sent, and each test asserts on those fields.
 */
package com.zaltatro.dorvatia.core.protocol.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The star-bean settlement: the amount, payment method and password go to the settlement address. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawProtocolTest {

    private String url;
    private JSONObject sent;
    private ResponseCallback callback;

    @Before
    public void setUp() {
        TestHost.install();
    }

    private WithdrawProtocol protocol() {
        return new WithdrawProtocol(RuntimeEnvironment.getApplication()) {
            @Override
            protected void request(String u, JSONObject params, ResponseCallback c) {
                url = u;
                sent = params;
                callback = c;
            }
        };
    }

    @Test
    public void aSettlementByMoneySendsTheAmountAsTextWithWayAndPassword() throws Exception {
        NetworkCallbacks.ResultCallback result = new NetworkCallbacks.ResultCallback();
        protocol().settleByMoney("12.50", 2, "pw", result);
        // get returns the String "12.50", so the amount is put in as text and not as a number.
        assertEquals("12.50", sent.get("money"));
        assertEquals(2, sent.getInt("paymentMethod"));
        assertEquals("pw", sent.getString("password"));
        // No address configured: the settlement address of the code.
        assertEquals("https://mo.live.example/mfx/mps/finance/beanSettlementWithMoney", url);
        // The caller's callback object itself is what gets handed to request.
        assertSame(result, callback);
    }

    @Test
    public void aSettlementByBeansSendsTheBeanCount() throws Exception {
        protocol().settleByBean(300L, 1, "pw", new NetworkCallbacks.ResultCallback());
        assertEquals(300L, sent.getLong("beanNum"));
        assertEquals(1, sent.getInt("paymentMethod"));
        // The bean settlement uses a relative path, while the money settlement gets the full
        // default address.
        assertEquals("/mps/finance/beanSettlement", url);
    }
}
