/*
 * Checks AbsStarApi.deleteDecorate against a fake server: an answer with ret 0 but no data field
 * reaches the callback as a failure.
 */
package com.zaltatro.dorvatia.modul.absstar.api;

import static org.junit.Assert.assertEquals;

import com.zaltatro.dorvatia.FakeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The avatar editor's calls to the server: each answer reaches the caller's callback. */
@RunWith(RobolectricTestRunner.class)
public class AbsStarApiTest {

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
    public void aDeleteAnsweredWithoutDataEndsAsAFailure() throws Exception {
        // The answer carries no data, and its msg is empty.
        server.answer = "{\"ret\":0,\"msg\":\"\"}";
        final List<String> heard = new ArrayList<>();

        AbsStarApi.deleteDecorate("r1", new AbsStarApi.AbsStarCallback() {
            @Override
            public void onSuccess() {
                heard.add("success");
            }

            @Override
            public void onFailure(String errMessage) {
                heard.add("failure " + errMessage);
            }
        });
        // Lets the queued answer reach the callback before the check runs.
        server.settle();

        // Exactly one callback fired: onFailure with the answer's empty message, and no onSuccess.
        assertEquals("[failure ]", heard.toString());
    }
}
