/*
 * Sends the splash preload request with a plain ResultCallback to FakeServer, which replies with a
 * minimal success JSON, and checks the first request it receives is a POST with a non-empty body.
 */
package com.zaltatro.dorvatia.splash.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class KugouSplashProtocolsTest {

    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
    }

    @Test
    public void thePreloadRequestSendsItsDeviceInfoAsTheBody() throws Exception {
        server.answer = "{\"status\":1,\"error_code\":0,\"data\":{}}";

        KugouSplashProtocols.requestPreloadSplash(new NetworkCallbacks.ResultCallback());
        // Lets the request reach FakeServer before sent is read.
        server.settle();

        Request request = server.sent.get(0);
        assertEquals("POST", request.method());
        // contentLength must be positive, so a missing body, an empty body and an unknown length
        // (-1) all fail.
        assertTrue(request.body() != null && request.body().contentLength() > 0);
    }
}
