/*
 * Opens the invite page with Robolectric from an intent carrying the share and the
 * finish-on-destroy flag, lets the fake server settle, and checks that the invite fragment is
 * attached. It then posts a close event through EventDispatcher and expects the page to be
 * finishing. The fake server is installed before each test and removed after it, so the page's
 * start-up work always runs against it and nothing stays installed for later tests.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.common.event.EventDispatcher;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.constant.MPInviteShareParam;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.event.InviteCloseEvent;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPSceneType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The mini program's invite page (route 552730293, opened by MiniProgramRoomHelper with the share
 * it invites to): it shows the invite dialog, and closes when the room says the invite is over.
 */
@RunWith(RobolectricTestRunner.class)
public class MPInviteDialogActivityTest {

    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        // The host and the application FxApplication keeps (the page's base reads the device id).
        server.install();
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
    }

    @Test
    public void theInviteShowsAndClosesWhenTheRoomEndsIt() throws Exception {
        // The share's first argument, "mp-1", is the same id the close event names later.
        MPInviteShareParam share = new MPInviteShareParam("mp-1", "", 8);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MPInviteDialogActivity.class)
                .putExtra("KEY_INIT_PARAM", share)
                .putExtra("KEY_FINISH_WHEN_DESTROY", true);
        // setup() runs the page through create, start and resume, so the dialog fragment has had
        // its chance to be added before the assertions.
        ActivityController<MPInviteDialogActivity> controller = Robolectric.buildActivity(MPInviteDialogActivity.class, intent).setup();
        MPInviteDialogActivity page = controller.get();
        // Lets the fake server deliver whatever is pending before the fragment is looked up.
        server.settle();

        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("inviteTag"));
        assertFalse(page.isFinishing());

        // The close event is handled through the main looper, so idling it is what lets the page
        // finish before the check.
        EventDispatcher.getInstance().post(new InviteCloseEvent("mp-1", "game", MPSceneType.LIVE_ROOM_PUBLIC_CHAT));
        ShadowLooper.idleMainLooper();

        assertTrue(page.isFinishing());
        // Destroying the controller ends the page's lifecycle so it does not outlive the test.
        controller.destroy();
    }
}
