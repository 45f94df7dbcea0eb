/*
 * Checks fillQueue and pollAnima from StarAnimaQueuesKt, which turn a count of stars into queued
 * LittleStarAnimaData. For another viewer, 12 stars give one item reading "x12", and 20000 reads
 * "x9999+". The viewer's own 12 stars give twelve items with no text and no avatar. Another
 * viewer's 5 stars give five items with the avatar on the first only.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.LittleStarAnimaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedList;
import java.util.Queue;

@RunWith(RobolectricTestRunner.class)
public class StarAnimaQueuesTest {

    /**
     * Counts the queued items that show an avatar.
     */
    private static int avatars(Queue<LittleStarAnimaData> queue) {
        int count = 0;
        for (LittleStarAnimaData data : queue) {
            if (data.showAvatar()) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void anotherViewersManyStarsFlyAsOneCountedStarWhileOwnStarsFlyOneByOne() {
        Queue<LittleStarAnimaData> others = new LinkedList<>();
        StarAnimaQueuesKt.fillQueue(others, 12, false, "a.png");
        assertEquals(1, others.size());
        assertEquals("x12", others.peek().getTextContent());
        others.clear();
        StarAnimaQueuesKt.fillQueue(others, 20000, false, "a.png");
        assertEquals("x9999+", others.peek().getTextContent());

        Queue<LittleStarAnimaData> own = new LinkedList<>();
        StarAnimaQueuesKt.fillQueue(own, 12, true, "me.png");
        assertEquals(12, own.size());
        assertEquals(0, avatars(own));
        for (LittleStarAnimaData data : own) {
            assertFalse(data.showText());
        }

        Queue<LittleStarAnimaData> few = new LinkedList<>();
        StarAnimaQueuesKt.fillQueue(few, 5, false, "b.png");
        assertEquals(5, few.size());
        assertEquals(1, avatars(few));
        assertTrue(few.peek().showAvatar());
        // A count of 0 adds nothing to a queue that already holds five items.
        StarAnimaQueuesKt.fillQueue(few, 0, false, "b.png");
        assertEquals(5, few.size());

        LittleStarAnimaData first = few.peek();
        // pollAnima returns the head itself and removes it; an empty or null queue gives null.
        assertTrue(first == StarAnimaQueuesKt.pollAnima(few));
        assertEquals(4, few.size());
        assertNull(StarAnimaQueuesKt.pollAnima(new LinkedList<LittleStarAnimaData>()));
        assertNull(StarAnimaQueuesKt.pollAnima(null));
    }
}
