/*
 * Runs one chunked, non-concurrent upload of a 4096-byte file through UploadManager backed by
 * ShortVideoUploadEngine. The listener cancels on the first progress callback. The events are read
 * right after enqueue returns, and the test expects a failure with code 880002 followed by a
 * finished event. The engine's running queue must then be empty.
 */
package com.zaltatro.shortvideo.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.upload.UploadManager;
import com.zaltatro.upload.listener.UploadListenerAdapter;
import com.zaltatro.upload.model.BaseUpload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The short video's chunked upload on the upload queue. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoUploadEngineTest {

    @Test
    public void aCancelledUploadIsReportedFinishedAndLeavesTheQueue() throws Exception {
        TestHost.install();
        ShortVideoUploadEngine engine = new ShortVideoUploadEngine();
        // The engine given to init is the same instance whose running queue is checked at the end.
        UploadManager.getInstance().init(RuntimeEnvironment.getApplication(), engine);
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[4096]);
        }
        BaseUpload upload = new BaseUpload();
        // The listener below is registered under this same id, 31.
        upload.uploadId = 31;
        upload.path = video.getPath();
        // The size is taken from the written file: 4096 bytes.
        upload.size = video.length();
        upload.isChunkUpload = true;
        upload.isConcurrent = false;
        final List<String> events = new ArrayList<>();
        UploadManager.getInstance().addListener(31, new UploadListenerAdapter() {
            @Override
            public void onProgress(BaseUpload baseUpload, float progress, float total) {
                // The user cancels while the upload is under way.
                baseUpload.isCancelUpload = true;
            }

            @Override
            public void onFailed(BaseUpload baseUpload, boolean isNetwork, String msg, int code) {
                events.add("failed " + code);
            }

            @Override
            public void onFinished(BaseUpload baseUpload) {
                events.add("finished");
            }
        });

        UploadManager.getInstance().enqueue(upload);
        // The listener is removed before the assertions, so the list holds only events raised
        // during enqueue.
        UploadManager.getInstance().removeListener(31);

        // Order matters: the failure is reported first, and finished comes after it.
        assertEquals("[failed 880002, finished]", events.toString());
        assertTrue(engine.getRunningQueue().isEmpty());
    }
}
