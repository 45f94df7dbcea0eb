/*
 * Checks that BeautySdkAgent and MscSdkAgent report success to their listeners, and that
 * ByteSdkChecker finds its class. Both agents are started with null and false. The main looper is
 * then idled so that callbacks delivered through it have run, and the events list holds them in
 * arrival order.
 */
package com.zaltatro.dorvatia.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaltatro.dorvatia.dynamic.beautysdk.BeautyLoadListener;
import com.zaltatro.dorvatia.dynamic.beautysdk.BeautySdkAgent;
import com.zaltatro.dorvatia.dynamic.bytesdk.ByteSdkChecker;
import com.zaltatro.dorvatia.dynamic.mscsdk.MscLoadListener;
import com.zaltatro.dorvatia.dynamic.mscsdk.MscSdkAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The beauty and MSC agents take their plug-ins' entry classes; the byte check finds its class. */
@RunWith(RobolectricTestRunner.class)
public class SdkAgentsTest {

    @Test
    public void theBeautyAndMscAgentsLoadTheirPluginEntryClasses() {
        final List<String> events = new ArrayList<>();
        BeautySdkAgent.initBeautySdk(null, false, new BeautyLoadListener() {
            public void onSuccess() { events.add("beauty loaded"); }
            public void onFailure() { events.add("beauty failed"); }
        });
        MscSdkAgent.initMscSdk(null, false, new MscLoadListener() {
            public void onSuccess() { events.add("msc loaded"); }
            public void onFailure() { events.add("msc failed"); }
        });
        // Without idling, callbacks posted to the main looper would not have run yet, and the
        // events list would still be empty.
        shadowOf(Looper.getMainLooper()).idle();

        // Beauty reports before MSC, and neither agent reports a failure.
        assertEquals("[beauty loaded, msc loaded]", events.toString());
        assertTrue(ByteSdkChecker.isByteSdkPresent());
    }
}
