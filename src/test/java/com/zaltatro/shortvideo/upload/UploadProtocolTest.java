/*
 * Sends one 16-byte part through UploadProtocol against a fake server whose answer body is empty.
 * The call runs on its own thread with a 10 s join. The test expects upload() to return a result
 * that is not completed, rather than to throw.
 */
package com.zaltatro.shortvideo.upload;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.upload.model.BaseUpload;
import com.zaltatro.upload.model.UploadInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One part of the short video's multipart upload, as the upload thread sends it. */
@RunWith(RobolectricTestRunner.class)
public class UploadProtocolTest {

    /**
     * Installed inside the test and uninstalled in tearDown.
     */
    private final FakeServer server = new FakeServer();

    @After
    public void tearDown() throws Exception {
        server.uninstall();
    }

    @Test
    public void anEmptyAnswerFailsThePartWithoutAThrow() throws Exception {
        server.install();
        // The storage answers the part with HTTP 200 and no body.
        server.answer = "";
        BaseUpload upload = new BaseUpload();
        upload.uploadId = 7001;
        upload.host = "bssvideo.example";
        upload.auth = "auth-1";
        upload.fileName = "v.mp4";
        final UploadProtocol protocol = new UploadProtocol(upload);
        protocol.setData(new byte[16], 1, 16);
        final UploadInfo[] result = new UploadInfo[1];
        final Throwable[] thrown = new Throwable[1];
        // Any throwable from upload() is stored in thrown, because an exception on this thread
        // would not fail the test by itself.
        Thread uploadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    result[0] = protocol.upload();
                } catch (Throwable t) {
                    thrown[0] = t;
                }
            }
        });
        uploadThread.start();
        // If the thread is still running after 10 s, result[0] stays null and the final assertion
        // fails with a NullPointerException.
        uploadThread.join(10000);

        assertNull(thrown[0]);
        assertFalse(result[0].isCompleted());
    }
}
