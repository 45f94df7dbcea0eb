/*
 * Runs the StarTaskChecker singleton against a FakeServer; each check sets the server's answer
 * just before calling check() and then settles it. Because the singleton outlives a single test,
 * newProcess resets its private hasUnGetBean, checking and listeners fields by reflection before
 * and after each test. The listener appends each boolean it hears to heard: the list's size counts
 * notifications and its entries give the values.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.liveapi.livestart.LiveStartCallbackHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The star's unclaimed task beans (the Mine page calls check(), the star centre listens): the
 * server's count turns the point on or off, and the listeners hear only a change. The answer goes
 * through the network layer as the app's does (the interceptor stands where the server would).
 */
@RunWith(RobolectricTestRunner.class)
public class StarTaskCheckerTest {

    private final FakeServer server = new FakeServer();
    private final List<Boolean> heard = new ArrayList<>();
    /**
     * A single listener object, so adding it twice adds the same instance; the first check still
     * expects only one entry in heard.
     */
    private final LiveStartCallbackHolder.LiveStartResultListener listener = heard::add;

    private static Field field(Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** A new process: nothing checked yet, no point, no listener. */
    private static void newProcess() throws Exception {
        StarTaskChecker checker = StarTaskChecker.getInstance();
        field(StarTaskChecker.class, "hasUnGetBean").set(checker, false);
        field(StarTaskChecker.class, "checking").set(checker, false);
        // Null, not an empty list, as before any addListener call.
        field(StarTaskChecker.class, "listeners").set(checker, null);
    }

    @Before
    public void setUp() throws Exception {
        server.install();
        newProcess();
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
        newProcess();
    }

    private void check(String reply) throws Exception {
        server.answer = reply;
        StarTaskChecker.getInstance().check();
        server.settle();
    }

    /**
     * The count goes under data.unGetStarTaskBean with code 0, the shape of a successful answer.
     */
    private static String beans(int count) {
        return "{\"code\":0,\"msg\":\"\",\"data\":{\"unGetStarTaskBean\":" + count + "},\"times\":1}";
    }

    @Test
    public void unclaimedBeansTurnThePointOnAndTheListenersHearOnlyAChange() throws Exception {
        StarTaskChecker checker = StarTaskChecker.getInstance();
        checker.addListener(listener);
        checker.addListener(listener);

        check(beans(3));
        // Each check sends one request, so sent counts the checks made so far.
        assertEquals(1, server.sent.size());
        assertTrue(checker.hasUnGetBean());
        assertEquals(1, heard.size());
        assertTrue(heard.get(0));

        // Going from 3 to 5 keeps the point on: a second request is sent, but no listener is told.
        check(beans(5));
        assertEquals(2, server.sent.size());
        assertEquals(1, heard.size());

        // Going from 5 to 0 turns the point off, and the listeners hear false once.
        check(beans(0));
        assertFalse(checker.hasUnGetBean());
        assertEquals(2, heard.size());
        assertFalse(heard.get(1));
    }

    @Test
    public void aFailedCheckKeepsThePointAndLetsTheNextCheckRun() throws Exception {
        StarTaskChecker checker = StarTaskChecker.getInstance();
        // The listener is added after the first check, so it never hears the point turning on.
        check(beans(2));
        checker.addListener(listener);

        // A non-zero code with null data leaves the point on and tells no listener.
        check("{\"code\":100000,\"msg\":\"busy\",\"data\":null,\"times\":1}");
        assertTrue(checker.hasUnGetBean());
        assertTrue(heard.isEmpty());

        check(beans(0));
        // The third request proves the failed check didn't block the next one.
        assertEquals(3, server.sent.size());
        assertFalse(checker.hasUnGetBean());
        assertEquals(1, heard.size());
    }
}
