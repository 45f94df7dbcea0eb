/*
 * Exercises the static publish queue with two sessions: enqueue, peek and the second slot, then
 * dequeueNext until the queue is empty. The queue is process-wide state, so it is cleared both
 * before and after the test.
 */
package com.zaltatro.shortvideo.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.shortvideo.entity.RecordSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The queue of videos waiting to be published: they go out one after the other, and a published
 * one leaves the queue with its recording files.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiVideoPublishQueueManagerTest {

    @Before
    public void setUp() {
        // The sessions' folders are under the app's storage, which the host gives.
        TestHost.install();
        // Clearing first guards against sessions left over from an earlier test in the same
        // process.
        MultiVideoPublishQueueManager.clear();
    }

    @After
    public void tearDown() {
        MultiVideoPublishQueueManager.clear();
    }

    @Test
    public void aPublishedVideoLeavesWithItsFilesAndTheNextOneComesUp() throws Exception {
        RecordSession first = new RecordSession();
        RecordSession second = new RecordSession();
        // Only the first session gets a file on disk, so the deletion checked later belongs to the
        // head that leaves the queue.
        File clip = new File(first.generateTempMp4File());
        assertTrue(clip.createNewFile());

        MultiVideoPublishQueueManager.enqueue(first);
        MultiVideoPublishQueueManager.enqueue(second);
        assertEquals(2, MultiVideoPublishQueueManager.size());
        assertSame(first, MultiVideoPublishQueueManager.peek());
        assertSame(second, MultiVideoPublishQueueManager.getSecondSession());

        // dequeueNext removes the head (first) together with its temp mp4, then returns the new
        // head. That is why it returns second and not first.
        assertSame(second, MultiVideoPublishQueueManager.dequeueNext());
        assertFalse(clip.exists());
        assertEquals(1, MultiVideoPublishQueueManager.size());
        assertNull(MultiVideoPublishQueueManager.getSecondSession());

        // With one session left, dequeueNext removes it and returns null because there is no next
        // one. A further call on the empty queue also returns null instead of throwing.
        assertNull(MultiVideoPublishQueueManager.dequeueNext());
        assertNull(MultiVideoPublishQueueManager.dequeueNext());
        assertEquals(0, MultiVideoPublishQueueManager.size());
    }
}
