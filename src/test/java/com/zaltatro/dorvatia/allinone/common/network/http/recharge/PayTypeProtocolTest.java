/*
 * Requests the recharge pay methods from a fake server and records what the listener receives, as
 * "id" or "id:tips". setUp starts the network layer and empties the kept "config_pay_type" pref.
 * tearDown clears the pref again and resets the network layer, so each test starts with nothing
 * kept. request clears the shown list for each call and settles the server before it returns, so
 * assertions see the finished callback.
 */
package com.zaltatro.dorvatia.allinone.common.network.http.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.net.agent.NetAgent;
import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs;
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

/** The pay ways of the recharge pages (RechargeChannelDelegate): the server's list, kept for when the server fails. */
@RunWith(RobolectricTestRunner.class)
public class PayTypeProtocolTest {

    private final FakeServer server = new FakeServer();
    /**
     * Each entry is the pay type id, followed by ":" and the activity tips when an activity is
     * present.
     */
    private final List<String> shown = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.install();
        // The network layer as the app's start sets it up (ApplicationInitializer.initNetwork).
        NetAgent.init(RuntimeEnvironment.getApplication(), new HttpAgentProvider(), new HttpAgentConfig());
        // Emptying the kept list here makes the built-in fallback test independent of test order.
        AppPrefs.putString("config_pay_type", "");
    }

    @After
    public void tearDown() throws Exception {
        AppPrefs.putString("config_pay_type", "");
        NetAgent.init(null, null, null);
        server.uninstall();
    }

    private void request() throws Exception {
        // Cleared on each request so an assertion sees only that call's list.
        shown.clear();
        new PayTypeProtocol(RuntimeEnvironment.getApplication()).requestPayTypes(new PayTypeProtocol.PayTypeListener() {
            @Override
            public void onPayTypesLoaded(List<PayTypeProtocol.PayTypeDetail> list) {
                for (PayTypeProtocol.PayTypeDetail detail : list) {
                    shown.add(detail.payTypeId + (detail.activity != null ? ":" + detail.activity.tips : ""));
                }
            }
        }, null, true);
        // Lets the fake server deliver its queued answer before shown is read.
        server.settle();
    }

    @Test
    public void theServersPayWaysAreShownAndKeptForWhenTheServerFails() throws Exception {
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"payTypeList\":[{\"payTypeId\":\"30\",\"activity\":{\"tips\":\"减5元\"}},"
                + "{\"payTypeId\":\"35\"},{\"payTypeId\":\"40\"}]},\"times\":1}";
        request();
        // The first request sent must target getMPayList.
        assertTrue(server.sent.get(0).url().toString().contains("getMPayList"));
        assertEquals("[30:减5元, 35, 40]", shown.toString());

        // The server fails: the kept list is shown, without the union pay way (35) that is not enabled.
        server.answer = "{\"code\":100000,\"msg\":\"busy\",\"data\":null,\"times\":1}";
        request();
        assertEquals("[30:减5元, 40]", shown.toString());
    }

    @Test
    public void withNothingKeptAFailureShowsTheBuiltInPayWays() throws Exception {
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"payTypeList\":[]},\"times\":1}";
        request();
        // A success with an empty list is handled like a failure with nothing kept, and the
        // built-in ways come out as 40, then 30.
        assertEquals("[40, 30]", shown.toString());
    }
}
