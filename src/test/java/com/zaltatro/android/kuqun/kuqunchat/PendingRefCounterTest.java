/*
 * Checks that PendingRefCounter posts exactly one RefCountClearedEvent on the default EventBus,
 * and only once its count returns to zero. The test registers itself as a subscriber, raises the
 * count three times, then lowers it again while counting the delivered events in the cleared
 * field.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.event.RefCountClearedEvent;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PendingRefCounterTest {

    private int cleared;

    /**
     * EventBus finds this subscriber method by its onEvent name once the test registers, and each
     * delivered event adds one to cleared.
     */
    public void onEvent(RefCountClearedEvent event) {
        cleared++;
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        PendingRefCounter.release();
    }

    @Test
    public void postsClearedOnceWhenTheLastReferenceGoes() {
        EventBus.getDefault().register(this);
        PendingRefCounter.incrementRefCount();
        PendingRefCounter counter = PendingRefCounter.getInstance();
        PendingRefCounter.incrementRefCount();
        PendingRefCounter.incrementRefCount();
        assertFalse(counter.isIdle());

        PendingRefCounter.decrementRef();
        assertEquals(0, cleared);
        PendingRefCounter.decrementRef();
        PendingRefCounter.decrementRef();

        assertTrue(counter.isIdle());
        assertEquals(1, cleared);
    }
}
