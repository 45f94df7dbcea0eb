/*
 * Checks the retry path of FlyScreenSender.sendFlyScreen against a FakeServer that answers every
 * request with code -1. The send endpoint is hit exactly twice, and the callback hears a single
 * false. The session's user id and login time are set before each test and set back to zero after
 * it, so no later test inherits them.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ChatFlyScreenEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * A fly screen sent from the room's chat in a normal room.
 */
@RunWith(RobolectricTestRunner.class)
public class FlyScreenSenderTest {

    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        server.install();
        SessionState.setUserId(4242L);
        SessionState.setLoginTime(1700000000L);
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
    }

    @Test
    public void aSendThatTheServerKeepsRefusingWithCodeMinusOneIsTriedOnceMoreAndThenFails() throws Exception {
        // Every request gets this answer, so the second try is refused just like the first.
        server.answer = "{\"code\":-1,\"status\":0,\"msg\":\"busy\"}";
        final List<Boolean> results = new ArrayList<>();
        Activity activity = Robolectric.setupActivity(Activity.class);
        // A type 1 entity with three free uses left is passed as the last argument of the send.
        ChatFlyScreenEntity free = new ChatFlyScreenEntity();
        free.type = 1;
        free.availableFreeCount = 3;
        new FlyScreenSender(activity, new FlyScreenSender.FlyScreenCallback() {
            @Override
            public void onResult(boolean result) {
                results.add(result);
            }
        }).sendFlyScreen("hello", 2001, 0, 1, free);
        // Lets the pending requests finish, the retry included, before any count is read.
        server.settle();

        // Only requests to the send path count; any other request the sender makes is ignored.
        int sends = 0;
        for (Request request : server.sent) {
            if (request.url().encodedPath().endsWith("/flyScreen/sendFlyScreen")) {
                sends++;
            }
        }
        assertEquals(2, sends);
        List<Boolean> failed = new ArrayList<>();
        failed.add(false);
        // The two tries yield one callback, not one per try, and it reports false.
        assertEquals(failed, results);
    }
}
