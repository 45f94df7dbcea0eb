/*
 * Builds a ShareDialog on a plain Robolectric activity, with a Glide image engine set, and checks
 * that createDialog returns a dialog.
 */
package com.zaltatro.android.kuqun.share2;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @After
    public void tearDown() {
        // The image loader engine is static, so it is reset to keep the Glide engine from carrying
        // into other tests.
        ImageLoader.setEngine(null);
    }

    @Test
    public void theRoomCardPanelBuildsWithTheRoomId() throws Exception {
        TestHost.install();
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        // setup() takes the plain activity through its lifecycle to resumed, giving the dialog a
        // live host.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The same id 12345 is passed in both of the first two number slots.
        ShareDialog dialog = new ShareDialog(activity, 12345, 12345, "Room", "Title", "Host", "", 0, true);

        assertNotNull(dialog.createDialog());
    }
}
