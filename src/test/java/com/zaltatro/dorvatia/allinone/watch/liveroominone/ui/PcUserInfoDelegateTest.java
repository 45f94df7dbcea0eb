/*
 * Shows the PC user panel for a viewer whose local nick name differs from the one in the fake
 * server's answer, so the checked text can only come from the server. The fake server and the
 * image engine are installed inside the test and removed in tearDown, and the panel is destroyed
 * once the check is done.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The user panel: the server's answer for the shown user fills it.
 */
@RunWith(RobolectricTestRunner.class)
public class PcUserInfoDelegateTest {

    private final FakeServer server = new FakeServer();

    @After
    public void tearDown() throws Exception {
        server.uninstall();
        ImageLoader.setEngine(null);
    }

    @Test
    public void theAnswerForTheShownUserFillsThePanel() throws Exception {
        server.install();
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PcUserInfoDelegate panel = new PcUserInfoDelegate(activity, null);
        MobileViewerEntity viewer = new MobileViewerEntity();
        viewer.userId = 100L;
        viewer.nickName = "Viewer";
        // The answer carries the same userId, 100, as the viewer shown, so it is the answer for
        // that user.
        server.answer = "{\"code\":0,\"data\":{\"userId\":100,\"nickName\":\"Viewer From Server\"}}";

        panel.showPanel(viewer, 0, 0);
        // Lets the request and its answer finish before the name view is read.
        server.settle();

        TextView name = panel.getContentView().findViewById(R.id.dlg_pc_user_info_nick_name_text);
        assertEquals("Viewer From Server", name.getText().toString());
        panel.onDestroy2();
    }
}
