/*
 * Checks that FlutterSdkAgent finds its SDK class on the test classpath and that loadFlutter
 * reports success exactly once, and only after the main looper runs.
 */
package com.zaltatro.dorvatia.dynamic.fluttersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlutterSdkAgentTest {

    private int succeeded;
    private int failed;

    @Test
    public void theLoaderFindsTheFlutterPluginClassAndSucceedsOnceOnTheMainThread() {
        assertTrue(FlutterSdkAgent.isSdkClassPresent());

        FlutterSdkAgent.loadFlutter(null, false, new FlutterLoadCallback() {
            @Override
            public void onSucceed() {
                succeeded++;
            }

            @Override
            public void onFail() {
                failed++;
            }
        });
        // Nothing has been heard yet, because the result is posted to the main thread rather than
        // called back inline.
        assertEquals(0, succeeded);

        // Running the queued main-thread work delivers the single onSucceed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, succeeded);
        assertEquals(0, failed);
    }
}
