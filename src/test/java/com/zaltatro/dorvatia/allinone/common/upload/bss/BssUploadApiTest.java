/*
 * Calls fetchUploadKey from a plain background thread and expects the key in the response as soon
 * as the call returns. The request must therefore finish on the calling thread before the method
 * returns. The fake server is installed inside the test and removed in tearDown.
 */
package com.zaltatro.dorvatia.allinone.common.upload.bss;

import static org.junit.Assert.assertEquals;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.common.network.http.CommonAuthEntity;
import com.zaltatro.dorvatia.allinone.common.upload.bss.reponse.BssResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The uploader asks for its upload key on its worker thread and reads the answer right after the call. */
@RunWith(RobolectricTestRunner.class)
public class BssUploadApiTest {

    private final FakeServer server = new FakeServer();

    @After
    public void tearDown() throws Exception {
        server.uninstall();
    }

    @Test
    public void theUploadKeyIsInHandWhenTheCallReturns() throws Exception {
        server.install();
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":{\"key\":\"auth-1\",\"bucket\":\"fxuseralbum\"}}";
        // A one-slot array lets the worker thread hand its result back to the test thread.
        final Object[] result = new Object[1];
        Thread uploader = new Thread(new Runnable() {
            @Override
            public void run() {
                BssResponse<CommonAuthEntity> response = new BssUploadApi().fetchUploadKey("57", "a.jpg");
                result[0] = response.data != null ? response.data.key : null;
            }
        });
        uploader.start();
        // Waits up to ten seconds; if the call has not returned by then, result stays null and the
        // assertion fails.
        uploader.join(10000);

        assertEquals("auth-1", result[0]);
    }
}
