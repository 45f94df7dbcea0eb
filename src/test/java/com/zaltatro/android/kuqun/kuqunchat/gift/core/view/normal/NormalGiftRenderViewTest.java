/*
 * Checks that a NormalGiftRenderView built over two GiftFrameLayout slots reports that it is not
 * playing after playGift(null), when the shared GiftAnimManager has been emptied.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.core.view.normal;

import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.zaltatro.android.kuqun.gift.widget.GiftFrameLayout;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftAnimManager;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NormalGiftRenderViewTest {

    @Before
    public void setUp() {
        TestHost.install();
    }

    @After
    public void tearDown() {
        // GiftAnimManager is a shared instance, so it is emptied after the test as well as before,
        // so no items leak between tests.
        GiftAnimManager.getInstance().clearAll();
        LiveBaseManager.setApi(null);
    }

    @Test
    public void aFillCallWithNothingQueuedLeavesBothSlotsFree() {
        Context context = RuntimeEnvironment.getApplication();
        GiftAnimManager.getInstance().clearAll();
        NormalGiftRenderView view = new NormalGiftRenderView(context,
                new GiftFrameLayout(context), new GiftFrameLayout(context));

        // Passes null instead of an item; with the manager emptied, isPlaying must stay false.
        view.playGift(null);

        assertFalse(view.isPlaying());
    }
}
