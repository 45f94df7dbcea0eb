/*
 * Tracks which events GroupStatusManager posts on the default EventBus as setLiveMode moves the
 * room between modes, with or without the reset flag. setMode clears the recorded list, applies
 * one change and returns a copy of what was heard during it. The test chains changes from mode 0
 * and checks the exact event list of each step, as well as the stored mode.
 */
package com.zaltatro.android.kuqun.kuqunMembers.Data;

import static org.junit.Assert.assertEquals;

import com.zaltatro.android.kuqun.kuqunchat.event.IntFlagEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.LiveStartEvent;
import com.zaltatro.android.kuqun.kuqunchat.managelive.ManageLiveChangedEvent;
import com.zaltatro.dorvatia.TestHost;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The group room's live mode (the link-mic presenter sets it): the page hears when the room starts
 * or stops living, and when it enters or leaves the multi-mic mode 3.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupLiveModeTest {

    /**
     * Records each event as a short string in arrival order: the live flag, the int flag type, or
     * "manage".
     */
    public static class Events {
        public final List<String> seen = new ArrayList<>();

        public void onEvent(LiveStartEvent event) {
            seen.add("live " + event.getLiveStart());
        }

        public void onEvent(IntFlagEvent event) {
            seen.add("flag " + event.type);
        }

        public void onEvent(ManageLiveChangedEvent event) {
            seen.add("manage");
        }
    }

    private final Events events = new Events();

    @Before
    public void setUp() {
        TestHost.install();
        // Mode 0 is set before the subscriber registers, so whatever this change posts is not
        // recorded.
        GroupStatusManager.getInstance().setLiveMode(0, false);
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        GroupStatusManager.getInstance().setLiveMode(0, false);
    }

    private List<String> setMode(int mode, boolean reset) {
        events.seen.clear();
        GroupStatusManager.getInstance().setLiveMode(mode, reset);
        return new ArrayList<>(events.seen);
    }

    @Test
    public void startingAndStoppingTheLiveAndCrossingModeThreeAreAnnounced() {
        // Step by step: 0 to 3 with reset gives live true, flag 3 and manage. 3 to 2 without reset
        // gives only manage. 2 to 1 with reset gives nothing. 1 to 0 with reset gives live false.
        // 0 to 2 with reset gives live true alone, with no flag event.
        assertEquals("[live true, flag 3, manage]", setMode(3, true).toString());
        assertEquals(3, GroupStatusManager.getInstance().getLiveMode());
        assertEquals(true, GroupStatusManager.getInstance().isLiveMode3());

        assertEquals("[manage]", setMode(2, false).toString());
        assertEquals(true, GroupStatusManager.getInstance().isLiveMode2());
        assertEquals("[]", setMode(1, true).toString());
        assertEquals("[live false]", setMode(0, true).toString());
        assertEquals("[live true]", setMode(2, true).toString());
    }
}
