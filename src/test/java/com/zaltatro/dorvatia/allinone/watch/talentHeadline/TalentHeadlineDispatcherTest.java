/*
 * Feeds TalentHeadlineStatus values to a TalentHeadlineDispatcher built with a fake room listener
 * and checks which of them become messages for the room. Each status belongs to another star, so
 * the dispatcher must neither touch the room UI nor look up a round.
 */
package com.zaltatro.dorvatia.allinone.watch.talentHeadline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.SuspendWidgetDelegate2;
import com.zaltatro.dorvatia.allinone.watch.talentHeadline.entity.TalentHeadlineStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TalentHeadlineDispatcherTest {

    /**
     * Fake listener: records copies of the messages and the round lookups, and fails the test if
     * the room UI is requested.
     */
    private static class Room implements TalentHeadlineListener {
        final List<Message> messages = new ArrayList<>();
        final List<String> roundsAsked = new ArrayList<>();

        @Override
        public void onMessage(Message message) {
            // Message.obtain copies the message, so the recorded fields survive if the original is
            // recycled after dispatch.
            messages.add(Message.obtain(message));
        }

        @Override
        public SuspendWidgetDelegate2 getLiveRoomUi() {
            throw new AssertionError("the room UI is not needed for another star's status");
        }

        @Override
        public boolean hasRound(String roundId) {
            roundsAsked.add(roundId);
            // Answers that no round is known, and records the lookup so that any call shows in
            // roundsAsked.
            return false;
        }
    }

    private static TalentHeadlineStatus status(int selectState, long expireInSeconds) {
        TalentHeadlineStatus status = new TalentHeadlineStatus();
        status.kugouId = 987654321L;
        status.roundId = "r1";
        status.selectState = selectState;
        // roundExpire is in epoch seconds: expireInSeconds of -5 puts it five seconds in the past,
        // and 600 puts it ten minutes ahead.
        status.roundExpire = System.currentTimeMillis() / 1000 + expireInSeconds;
        return status;
    }

    @Test
    public void onlyAnUnexpiredSelectedStatusIsPassedToTheRoom() {
        Room room = new Room();
        TalentHeadlineDispatcher dispatcher = new TalentHeadlineDispatcher(RuntimeEnvironment.getApplication(), room);

        // selectState 1 is not passed on even when unexpired, and selectState 3 is not passed on
        // once expired.
        dispatcher.onStatusChanged(status(1, 600), true);
        dispatcher.onStatusChanged(status(3, -5), true);
        assertTrue(room.messages.isEmpty());

        TalentHeadlineStatus selected = status(3, 600);
        dispatcher.onStatusChanged(selected, true);
        assertEquals(1, room.messages.size());
        // 205404 is the message code the room receives; obj is the status object itself, not a
        // copy.
        assertEquals(205404, room.messages.get(0).what);
        assertSame(selected, room.messages.get(0).obj);
        // another star's round: no result popup is looked up for the watched room
        assertTrue(room.roundsAsked.isEmpty());
    }
}
