/*
 * Shows a ChannelRankDialog in a Robolectric activity, recreates the activity, and checks that the
 * fragment manager again holds a ChannelRankDialog under the "channel_rank" tag.
 */
package com.zaltatro.android.kuqun.kuqunchat.channelrank.ui;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.dorvatia.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** The channel rank sheet: it comes back when its activity is recreated while it shows. */
@RunWith(RobolectricTestRunner.class)
public class ChannelRankDialogTest {

    /** The room's activity. */
    public static class RoomActivity extends AbsBaseActivity {
    }

    @Test
    public void theShowingSheetIsRestoredWhenTheActivityIsRecreated() {
        TestHost.install();
        ActivityController<RoomActivity> controller = Robolectric.buildActivity(RoomActivity.class).setup();
        ChannelRankDialog dialog = new ChannelRankDialog(new KuQunChatFragment());
        dialog.show(controller.get().getSupportFragmentManager(), "channel_rank");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Once destroyDialog has been called on this instance, the check after recreate depends on
        // the fragment manager bringing the sheet back from the activity's saved state.
        dialog.destroyDialog();

        controller.recreate();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("channel_rank") instanceof ChannelRankDialog);
        // Drives the recreated activity through the rest of its lifecycle so it is not left
        // running after the test.
        controller.pause().stop().destroy();
    }
}
