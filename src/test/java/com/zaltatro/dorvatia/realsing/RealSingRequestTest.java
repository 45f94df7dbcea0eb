/*
 * Drives RealSingRequest.post against a stub HttpRequestInterface that answers every post with
 * HTTP 200 and a body whose code is 5. It counts both the posts and the failures reported to the
 * caller. The expected result is two posts in total and a single onFailure carrying 5.
 */
package com.zaltatro.dorvatia.realsing;

import static org.junit.Assert.assertEquals;

import com.zaltatro.dorvatia.mic.HttpRequestInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A report that the server answers with a code outside 0, 400, 1000 and 1001 is posted once more,
 * then that code is reported to the caller once.
 */
@RunWith(RobolectricTestRunner.class)
public class RealSingRequestTest {

    @Test
    public void anUnacceptedCodeIsPostedOnceMoreThenReportedOnce() throws Exception {
        // A one-element array lets the anonymous class increment the count, because locals
        // captured by inner classes must be effectively final.
        final int[] posts = {0};
        HttpRequestInterface server = new HttpRequestInterface() {
            @Override
            public void get(String url, HttpResponseHandler handler) {
            }

            @Override
            public void post(String url, JSONObject params, HttpResponseHandler handler) {
                // More than ten posts means the retries did not stop, and the AssertionError ends
                // the test instead of letting it loop on.
                if (++posts[0] > 10) {
                    throw new AssertionError("posted " + posts[0] + " times");
                }
                // The transport succeeds with 200, so only the code 5 in the body can trigger the
                // second post.
                handler.onSuccess(200, "{\"code\":5}".getBytes());
            }
        };
        final List<Integer> failures = new ArrayList<>();
        new RealSingRequest(server).post("http://realsing.test/report", new JSONObject(),
                new HttpRequestInterface.HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, byte[] responseBody) {
                    }

                    @Override
                    public void onFailure(int statusCode, byte[] responseBody, Throwable error) {
                        failures.add(statusCode);
                    }
                }, 3);

        assertEquals(2, posts[0]);
        // The failure carries the body's code 5 as statusCode, not the HTTP status 200.
        assertEquals(Arrays.asList(5), failures);
    }
}
