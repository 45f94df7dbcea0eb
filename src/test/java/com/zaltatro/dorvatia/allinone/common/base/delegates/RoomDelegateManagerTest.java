/*
 * Walks RoomDelegateManager through initRoom, initView, initData, clear and dispatchDestroy using
 * recording delegates. It checks when an added delegate is attached to the root view and when it
 * is handed its time tick. Each check follows a drain of the main looper.
 */
package com.zaltatro.dorvatia.allinone.common.base.delegates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoomDelegateManagerTest {

    @Before
    public void setUp() {
        // The scheduler reads the room config through the host when it is made.
        TestHost.install();
    }

    @After
    public void tearDown() {
        LiveBaseManager.setApi(null);
    }

    /**
     * Records what the manager does to it: the attached view, every tick value and the destroy
     * count. With failAttach set it throws from attachView before super runs, so it is never
     * attached.
     */
    private static class Recording extends Delegate {
        View attachedTo;
        final List<Long> ticks = new ArrayList<>();
        int destroyed;
        final boolean failAttach;

        Recording(boolean failAttach) {
            super(null);
            this.failAttach = failAttach;
        }

        @Override
        public void attachView(View view) {
            if (failAttach) {
                throw new IllegalStateException("attach");
            }
            super.attachView(view);
            attachedTo = view;
        }

        @Override
        public void onTimeTick(long serverTime) {
            ticks.add(serverTime);
        }

        @Override
        public void destroy() {
            destroyed++;
            super.destroy();
        }
    }

    @Test
    public void aDelegateAddedWhileTheRoomInitsIsAttachedAndGetsItsDataStep() {
        RoomDelegateManager manager = new RoomDelegateManager();
        View root = new View(RuntimeEnvironment.getApplication());
        Recording queued = new Recording(false);
        Recording broken = new Recording(true);

        manager.initRoom(7L);
        manager.addDelegateAndRun(queued).addDelegateAndRun(broken);
        ShadowLooper.idleMainLooper();
        // Before initView there is no root view, so queued delegates stay unattached.
        assertNull(queued.attachedTo);

        manager.initView(root);
        manager.initData();
        ShadowLooper.idleMainLooper();
        assertSame(root, queued.attachedTo);
        assertEquals(1, queued.ticks.size());
        // The single tick carries 7, the value given to initRoom.
        assertEquals(7L, (long) queued.ticks.get(0));
        // The broken delegate's throw stays inside the manager, since the test carries on, and
        // that delegate gets no tick.
        assertEquals(0, broken.ticks.size());

        Recording late = new Recording(false);
        // Once the data step has run, a new delegate is attached and ticked as soon as the looper
        // drains.
        manager.addDelegateAndRun(late);
        ShadowLooper.idleMainLooper();
        assertSame(root, late.attachedTo);
        assertEquals(1, late.ticks.size());
    }

    @Test
    public void afterClearNewDelegatesWaitAndDestroyRunsOnce() {
        RoomDelegateManager manager = new RoomDelegateManager();
        View root = new View(RuntimeEnvironment.getApplication());
        manager.initRoom(7L);
        manager.initView(root);
        manager.initData();
        manager.clear();

        Recording afterClear = new Recording(false);
        manager.addDelegateAndRun(afterClear);
        ShadowLooper.idleMainLooper();
        // After clear, a new delegate waits again, as it would before initView.
        assertNull(afterClear.attachedTo);

        manager.dispatchDestroy();
        manager.dispatchDestroy();
        assertEquals(RoomDelegateManager.LifeState.destroy, manager.getLifeState());
        // The second dispatchDestroy does nothing more, so the delegate added after clear was
        // destroyed exactly once.
        assertEquals(1, afterClear.destroyed);
    }
}
