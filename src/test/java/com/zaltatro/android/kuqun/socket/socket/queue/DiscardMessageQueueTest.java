/*
 * Fills a DiscardMessageQueue whose size is 5000, then drains it to see which commands were
 * dropped, how many of one command were kept and when a held-back message gets in.
 */
package com.zaltatro.android.kuqun.socket.socket.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.zaltatro.android.kuqun.socket.socket.proto.CodeProvider;
import com.zaltatro.android.kuqun.socket.socket.proto.SocketMessage;

import com.zaltatro.dorvatia.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscardMessageQueueTest {

    @Before
    public void setUp() {
        // The queue's size comes from the memory class of the host's application.
        TestHost.install();
    }

    /**
     * Offers times messages of one command, each carrying its loop index as text.
     */
    private static void offer(DiscardMessageQueue queue, int cmd, int times) {
        for (int i = 0; i < times; i++) {
            queue.offer(new SocketMessage(cmd, String.valueOf(i)));
        }
    }

    @Test
    public void aFillingQueueDropsLogCmdsFirstThenCmdsOverTheirQuotaAndLetsTheNewestHeldBackMessageBackIn() {
        SocketQueueConfig config = SocketQueueConfig.getInstance();
        assertEquals(5000L, config.getMaxSize());
        DiscardMessageQueue queue = new DiscardMessageQueue();

        // 4062 messages go in: 4001 of command 7, one of 602 and 60 of 1706, with newest the last
        // of them.
        offer(queue, 7, 3000);
        offer(queue, 602, 1);
        offer(queue, 7, 1000);
        offer(queue, 7, 1);
        offer(queue, 1706, 59);
        SocketMessage newest = new SocketMessage(1706, "newest");
        queue.offer(newest);

        int seven = 0, pk = 0, dropped = 0;
        CodeProvider last = null;
        CodeProvider next;
        // Drains the queue and counts each command; dropped counts anything that is neither 7 nor
        // 1706, which here can only be the 602.
        while ((next = queue.poll()) != null) {
            if (next.getCode() == 7) seven++;
            else if (next.getCode() == 1706) pk++;
            else dropped++;
            last = next;
        }
        // The 602 and one 7 are gone, and 51 of the 60 messages of 1706 remain, with newest polled
        // last.
        assertEquals(4000, seven);
        assertEquals(0, dropped);
        assertEquals(51, pk);
        assertSame(newest, last);

        queue.clear();
        assertNull(queue.poll());
    }

    @Test
    public void aMessageLeavingAFullQuotaAboveLevelTwoLetsItsNewestHeldBackMessageInAtOnce() {
        DiscardMessageQueue queue = new DiscardMessageQueue();
        // 50 of 1706, 3950 of 7 and one 501 are queued first; as the test name has it, held is
        // held back when it is offered after them.
        offer(queue, 1706, 50);
        offer(queue, 7, 3950);
        offer(queue, 501, 1);
        SocketMessage held = new SocketMessage(1706, "held");
        queue.offer(held);

        // Polling the first 1706 frees a place in that command's quota, before later is offered.
        assertEquals(1706, queue.poll().getCode());
        SocketMessage later = new SocketMessage(501, "later");
        queue.offer(later);

        CodeProvider next;
        // Polls until held or later turns up; getting held first shows it entered the queue ahead
        // of later.
        while ((next = queue.poll()) != null && next != held && next != later) {
        }
        assertSame(held, next);
    }
}
