/*
 * Binds the widget delegate to a container, shows a bottom view and a top view, resets, then
 * removes the bottom view and binds a fresh container to add the top view again. The test passes
 * when the removal after the reset does not fail and the new container holds only the top view.
 * Each test gets a new activity after TestHost.install.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.VideoSurfaceProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The widget container over the room: a reset (room switch) empties it, and the widgets shown
 * before it can still be removed, and shown again, afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class SuspendWidgetDelegateResetTest {

    private FragmentActivity activity;

    @Before
    public void setUp() {
        TestHost.install();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Each container sits in a FrameLayout parent; -1 is MATCH_PARENT, so the container has full
     * width and zero height.
     */
    private RelativeLayout newContainer() {
        FrameLayout parent = new FrameLayout(activity);
        RelativeLayout container = new RelativeLayout(activity);
        parent.addView(container, new RelativeLayout.LayoutParams(-1, 0));
        return container;
    }

    @Test
    public void widgetsShownBeforeAResetCanBeRemovedAndShownAgain() {
        // Stub host: every accessor returns null and handleMessage returns false.
        SuspendWidgetDelegate delegate = new SuspendWidgetDelegate(activity, new LiveRoomHost() {
            @Override
            public Object getRoomState() {
                return null;
            }

            @Override
            public Object getRoomData(int index, boolean flag) {
                return null;
            }

            @Override
            public Object getRoomExtra(int index) {
                return null;
            }

            @Override
            public VideoSurfaceProvider getVideoSurface() {
                return null;
            }

            @Override
            public LiveStream getLiveStream() {
                return null;
            }

            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }
        }, false);
        delegate.bindView(newContainer());
        View bottom = new View(activity);
        View top = new View(activity);
        delegate.showBottomView(bottom);
        delegate.addTopView(top);

        // The reset comes between showing the views and removing them, so removal runs on a
        // delegate already emptied.
        delegate.onReset();
        // The bottom view was shown before the reset; removing it afterwards must not fail.
        delegate.removeBottomView(bottom);

        RelativeLayout container = newContainer();
        // A new container stands in for the next room after a switch; the old one is no longer
        // bound.
        delegate.bindView(container);
        delegate.addTopView(top);
        // One child means the top view was added once and the bottom view did not come back.
        assertEquals(1, container.getChildCount());
        assertSame(top, container.getChildAt(0));
    }
}
