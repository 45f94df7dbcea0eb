/*
 * Runs the upload manager singleton against a queue engine whose run and cancel hooks only log, so
 * each test reads listener callbacks and engine hooks from one ordered event list. Each upload
 * gets a listener keyed by its id before it is enqueued.
 */
package com.zaltatro.upload;

import static org.junit.Assert.assertEquals;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.upload.listener.UploadListenerAdapter;
import com.zaltatro.upload.model.BaseUpload;
import com.zaltatro.upload.model.UploadQueueManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The upload queue (the short video uploads run on it): at most five transfers at once, none
 * beside a non-concurrent one, and a removed running upload is cancelled and makes room.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {

    /**
     * The assertions compare this list's toString form, so both the entry text and the order
     * matter.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The engine keeps the real queue bookkeeping. addTask starts the transfer and then records
     * "run", so a run is logged after that upload's "added" callback.
     */
    private final UploadQueueManager engine = new UploadQueueManager() {
        @Override
        public void addTask(BaseUpload upload) {
            upload.runUpload();
            events.add("run " + upload.uploadId);
        }

        @Override
        public void removeTask(BaseUpload upload) {
        }

        @Override
        public void cancelTask(BaseUpload upload) {
            events.add("cancel " + upload.uploadId);
        }
    };

    @Before
    public void setUp() {
        // The queue logs through the host.
        TestHost.install();
        UploadManager.getInstance().init(RuntimeEnvironment.getApplication(), engine);
    }

    /**
     * Registers the listener before the upload is enqueued, so the added callback is caught. An id
     * of 0 still gets a listener.
     */
    private BaseUpload upload(long id, boolean concurrent) {
        BaseUpload upload = new BaseUpload();
        upload.uploadId = id;
        upload.isConcurrent = concurrent;
        UploadManager.getInstance().addListener(id, new UploadListenerAdapter() {
            @Override
            public void onAdded(BaseUpload baseUpload) {
                events.add("added " + baseUpload.uploadId);
            }

            @Override
            public void onRemoved(BaseUpload baseUpload) {
                events.add("removed " + baseUpload.uploadId);
            }
        });
        return upload;
    }

    @Test
    public void aNonConcurrentUploadRunsAloneAndItsRemovalLetsTheNextStart() {
        BaseUpload video = upload(1, false);
        BaseUpload cover = upload(2, true);
        UploadManager.getInstance().enqueue(video);
        UploadManager.getInstance().enqueue(cover);
        // Upload 1 is non-concurrent, so it runs at once. Upload 2 is added but does not run while
        // upload 1 holds the queue.
        assertEquals("[added 1, run 1, added 2]", events.toString());

        // The removed running upload is expected to end up paused. startNext then logs cancel
        // before the removed callback, and upload 2 runs only after both.
        engine.removeUpload(video);
        assertEquals(BaseUpload.STATUS_PAUSED, video.getUploadStatus());
        UploadManager.getInstance().startNext();
        assertEquals("[added 1, run 1, added 2, cancel 1, removed 1, run 2]", events.toString());
        assertEquals(cover, engine.findUpload(2));
    }

    @Test
    public void noMoreThanFiveRunAtOnceAndAnUploadWithoutIdNeverRuns() {
        // Ids 11 to 16: the first five fill the running queue and 16 waits at its head.
        for (long id = 11; id <= 16; id++) {
            UploadManager.getInstance().enqueue(upload(id, true));
        }
        assertEquals(5, engine.getRunningQueue().size());
        assertEquals(16L, engine.getWaitingQueue().peek().uploadId);

        // Removing 11 without startNext leaves four running. Clearing the waiting queue drops 16,
        // so only the id-0 upload could take the free slot, and the count stays at four.
        engine.removeUpload(engine.findUpload(11));
        BaseUpload noId = upload(0, true);
        engine.getWaitingQueue().clear();
        UploadManager.getInstance().enqueue(noId);
        assertEquals(4, engine.getRunningQueue().size());
    }
}
