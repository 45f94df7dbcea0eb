/*
 * Checks that a GiftReporter with two render views keeps its main gift playing when a queued gift
 * finishes on the second view. HeldView stores the listener the reporter installs, so the test can
 * fire the finish callback itself. The test plays the main gift and queues the other with queue
 * index 1. It then reports the queued gift finished through the queued view's listener.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.core.listener;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.IGiftRenderView;
import com.zaltatro.android.kuqun.kuqunchat.gift.model.GiftPlayItem;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftReporterTest {

    /** A render view that only keeps the listener the reporter hands it. */
    private static class HeldView implements IGiftRenderView {
        /**
         * Stays null until the reporter calls setRenderListener, so each view must be added before
         * the test reads this field.
         */
        GiftEventListener listener;

        @Override
        public void setRenderListener(GiftEventListener listener) {
            this.listener = listener;
        }

        @Override
        public void onVisibilityChanged(boolean isVisible) {
        }

        @Override
        public void playGift(GiftPlayItem g) {
        }

        @Override
        public void stopAll() {
        }

        @Override
        public void release() {
        }

        @Override
        public void onGiftFinished(GiftPlayItem g) {
        }
    }

    @Before
    public void setUp() {
        TestHost.install();
    }

    @After
    public void tearDown() {
        // Sets the api back to null so that state from this test does not carry into the next one.
        LiveBaseManager.setApi(null);
    }

    @Test
    public void aQueuedGiftThatEndsBesideThePlayingGiftLeavesThatGiftPlaying() {
        GiftReporter reporter = new GiftReporter(null);
        HeldView mainView = new HeldView();
        HeldView queuedView = new HeldView();
        reporter.addRenderView(mainView, 1);
        // addRenderView must hand each view a listener, or the finish call on queuedView below
        // throws NullPointerException.
        reporter.addRenderView(queuedView, 2);
        GiftPlayItem main = new GiftPlayItem(new GiftMessage());
        GiftPlayItem queued = new GiftPlayItem(new GiftMessage());
        // Only this item gets queue index 1; main keeps its default index.
        queued.setQueueIndex(1);

        reporter.playGift(main);
        reporter.playQueued(queued);
        // Only the queued item is reported finished, and the asserts below require main to stay
        // current and playing.
        queuedView.listener.onFinishRender(queued);

        assertTrue(reporter.isPlaying());
        assertSame(main, reporter.getCurrentGift());
    }
}
