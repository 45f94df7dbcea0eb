package com.zaltatro.dorvatia.core.protocol;

import static org.junit.Assert.assertEquals;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpCore;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.protocol.settlement.BeanAndIncomeProtocol;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.Request;

/**
 * A cached-config request goes to the URL that the shipped config gives its config key, with its
 * named headers (the user's one has a hidden name and is left out).
 */
@RunWith(RobolectricTestRunner.class)
public class CachedHttpProtocolTest {

    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
        SessionState.setLoginInfo(880001L, "tok-880001");
        // The start loads the config (ApplicationInitializer: initAsync) off the main thread.
        Thread prepare = new Thread(new Runnable() {
            @Override
            public void run() {
                ConfigManager.getInstance().checkPrepared();
            }
        });
        prepare.start();
        prepare.join();
    }

    @After
    public void tearDown() throws Exception {
        // The session is process-wide.
        SessionState.setLoginInfo(0, "");
        server.uninstall();
    }

    @Test
    public void theShippedConfigGivesTheRequestsUrl() throws Exception {
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"bean\":1234}}";
        final String[] answer = new String[1];
        CachedHttpProtocol.JsonResponseHandler<String> handler = new CachedHttpProtocol.JsonResponseHandler<String>() {
            @Override
            public void onSuccess(String data) {
                answer[0] = data;
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                answer[0] = "failed " + errCode;
            }
        };
        handler.setRawData(true);

        new BeanAndIncomeProtocol(RuntimeEnvironment.getApplication()).getBeanAndIncome(handler);
        // The protocol sends from its own executor.
        HttpCore.sCacheExecutor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get(10, TimeUnit.SECONDS);
        server.settle();

        Request sent = server.sent.get(0);
        assertEquals("star.service.example", sent.url().host());
        assertEquals("/StarApi/Star/SettleMentWay/getBeanAndIncome", sent.url().encodedPath());
        assertEquals("tok-880001", sent.header("token"));
        assertEquals("{\"bean\":1234}", answer[0]);
    }
}
