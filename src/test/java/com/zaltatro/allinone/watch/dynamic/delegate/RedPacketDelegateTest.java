/*
 * Checks RedPacketDelegate.checkRedPacketReceiver when the server answers code 0 with null data.
 * The callback must get one onDenied and no onAllowed, and the loading dialog shown for the
 * request must be closed. The FakeServer is installed in the test and removed in tearDown.
 */
package com.zaltatro.allinone.watch.dynamic.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.FakeServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A red packet of the dynamics feed tapped: the receiver check before the packet opens. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketDelegateTest {

    private final FakeServer server = new FakeServer();

    @After
    public void tearDown() throws Exception {
        server.uninstall();
    }

    @Test
    public void aCheckAnsweredWithoutDataClosesTheLoadingAndDenies() throws Exception {
        server.install();
        // A success code with null data, so the denial has to come from the missing data and not
        // from an error code.
        server.answer = "{\"code\":0,\"msg\":\"\",\"data\":null}";
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> results = new ArrayList<>();
        new RedPacketDelegate(activity).checkRedPacketReceiver("d-1", false, "pk-1",
                new RedPacketDelegate.ReceiverCheckCallback() {
                    @Override
                    public void onDenied(String reasonTextToast) {
                        results.add("denied");
                    }

                    @Override
                    public void onAllowed() {
                        results.add("allowed");
                    }
                });
        // Taken before settle, while the request is pending, so the check below shows the answer
        // closed this same dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        server.settle();

        // A list, not a flag, so a callback called twice or both callbacks called would also fail.
        assertEquals("[denied]", results.toString());
        assertFalse(loading.isShowing());
    }
}
