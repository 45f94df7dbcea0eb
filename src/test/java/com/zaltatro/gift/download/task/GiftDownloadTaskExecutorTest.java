/*
 * Checks that a GiftDownloadTaskExecutor thread told to quit before it starts ends, instead of
 * waiting on its empty queue.
 */
package com.zaltatro.gift.download.task;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class GiftDownloadTaskExecutorTest {

    @Test
    public void aWorkerQuitBeforeItRunsStops() throws Exception {
        GiftDownloadTaskExecutor worker = new GiftDownloadTaskExecutor(new LinkedBlockingQueue<IGiftDownloadTask>());
        // Made a daemon, so a worker that never ends cannot keep the test JVM alive.
        worker.setDaemon(true);
        worker.quit();
        worker.start();

        // Waits at most five seconds, so a stuck worker fails the assert instead of hanging the
        // run.
        worker.join(5000);
        assertFalse("the worker ends instead of waiting for tasks", worker.isAlive());
    }
}
