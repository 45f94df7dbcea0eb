package com.zaltatro.dorvatia.push.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltatro.dorvatia.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The ids of messages the user sends before the server knows them: each send of a chat gets an id
 * above the last, even before the previous one is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgManagerIdTest {

    @Before
    public void setUp() {
        // The message store opens its database through the host's application.
        TestHost.install();
    }

    @Test
    public void sendsInARowGetRisingIdsAndAChatWithoutTagNone() {
        MsgManager manager = MsgManager.getInstance();
        String tag = "testsD_chat_" + System.nanoTime();
        long first = manager.generateMsgId(tag, 4242L);
        long second = manager.generateMsgId(tag, 4242L);
        long third = manager.getLastId(tag, 4242L);
        assertTrue(first > 0);
        assertEquals(first + 1, second);
        assertEquals(second + 1, third);
        assertEquals(0L, manager.generateMsgId("", 4242L));
    }
}
