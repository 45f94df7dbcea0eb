/*
 * Opens a bare test activity, adds a plain DelegateFragment to it, hands that page to the
 * KuqunChatSendGiftDele singleton, and shows the gift dialog with a dismiss listener. It then
 * dismisses the latest dialog and expects the listener to have run exactly once. release() runs
 * before the first getInstance, so this open is the first after a release, and again in tearDown,
 * so the singleton does not carry this page into later tests.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.dorvatia.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The room's gift panel holder: the first open after a release builds the sender and keeps the dismiss listener. */
@RunWith(RobolectricTestRunner.class)
public class KuqunChatSendGiftDeleTest {

    /** The room's activity. */
    public static class RoomActivity extends AbsBaseActivity {
    }

    /** The room page. */
    public static class RoomPage extends DelegateFragment {
    }

    /**
     * Kept in a field so tearDown can close the activity even when an assertion fails.
     */
    private ActivityController<RoomActivity> controller;

    @After
    public void tearDown() {
        KuqunChatSendGiftDele.release();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void theFirstOpenWithADismissListenerShowsThePanelAndReportsItsDismissal() {
        TestHost.install();
        KuqunChatSendGiftDele.release();
        controller = Robolectric.buildActivity(RoomActivity.class).setup();
        RoomPage page = new RoomPage();
        controller.get().getSupportFragmentManager().beginTransaction().add(page, "room").commitNow();
        KuqunChatSendGiftDele.getInstance().setFragment(page);
        List<String> dismissed = new ArrayList<>();

        KuqunChatSendGiftDele.getInstance().showGiftDialog(0, false, 1, false, 0, dialog -> dismissed.add("dismissed"));
        // Runs posted main-thread work so the dialog is showing before getLatestDialog picks it
        // up.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().dismiss();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // A single entry shows the listener ran once; a second call would give "[dismissed,
        // dismissed]".
        assertEquals("[dismissed]", dismissed.toString());
    }
}
