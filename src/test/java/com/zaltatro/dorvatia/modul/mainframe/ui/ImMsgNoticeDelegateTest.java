/*
 * Shows one private-message notice through ImMsgNoticeDelegate on a plain activity and checks the
 * bar's overlay type and its sender title. setUp installs the fake server, sets a Glide image
 * engine and writes a user id and login time into SessionState. tearDown dismisses the overlay,
 * uninstalls the server and zeroes the session, so neither an overlay nor a session survives into
 * the next test.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.TextView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.common.widget.overlay.OverlayManager;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.msgcenter.entity.ImMsgNoticeFloatEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The private-message notice bar of the main page. */
@RunWith(RobolectricTestRunner.class)
public class ImMsgNoticeDelegateTest {

    private final FakeServer server = new FakeServer();

    @Before
    public void setUp() throws Exception {
        // The bar marks the notice read on the server.
        server.install();
        // The bar shows the sender's avatar through the image loader the app's start sets up.
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        // This user id equals the notice's second argument, 880001, so the notice goes to the
        // signed-in user.
        SessionState.setUserId(880001L);
        SessionState.setLoginTime(1700000000L);
    }

    @After
    public void tearDown() throws Exception {
        OverlayManager.getInstance().dismiss();
        server.uninstall();
        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
    }

    @Test
    public void aNoticeToTheSignedInUserShowsItsSenderInTheBar() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The overlay manager is attached to this activity before anything is shown, which is why
        // findViewById on the page can find the bar's title.
        OverlayManager.getInstance().attach(page);
        ImMsgNoticeDelegate delegate = new ImMsgNoticeDelegate(page);
        try {
            delegate.showFloatNotice(new ImMsgNoticeFloatEntity(7L, 880001L, 42L, "", "Sender", 0,
                    "hello"), false);

            assertEquals(3, OverlayManager.getInstance().getShowType());
            TextView title = page.findViewById(R.id.fa_im_notice_title);
            assertNotNull(title);
            assertEquals("Sender", title.getText().toString());
            // Settling lets the server request the bar started finish before the delegate is
            // destroyed and the server uninstalled.
            server.settle();
        } finally {
            // destroy runs in finally, so a failing assertion still releases the delegate.
            delegate.destroy();
        }
    }
}
