/*
 * Checks that the socket message buffer delivers pushed messages to the star's chat only when the
 * main looper runs, and that a newer message with the same cmd moves the older one into the chat
 * list. A recording subclass of the chat stands in for the real handling and keeps each call it
 * receives. Each step pushes entities that carry only a cmd, drains the main looper, and then
 * counts the recorded calls, because delivery is posted to a Handler and is not made during push.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.modul.mobilelive.user.ui.StarChatDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SocketMessageBufferTest {

    /** The star's chat, recording what the buffer hands it. */
    private static class Chat extends StarChatDelegate {
        /**
         * Every entity the buffer passes to addMessage, in the order it arrives.
         */
        final List<MobileSocketEntity> added = new ArrayList<>();
        /**
         * Entities passed to insertEntity; the test reads an entry here as an older message of the
         * same kind that was moved into the chat list.
         */
        final List<MobileSocketEntity> inserted = new ArrayList<>();

        Chat(Activity activity) {
            // Only the activity is given, because the overrides below replace the two calls the
            // buffer makes and never read the second argument.
            super(activity, null);
        }

        @Override
        public void addMessage(MobileSocketEntity entity) {
            added.add(entity);
        }

        @Override
        public void insertEntity(MobileSocketEntity entity) {
            inserted.add(entity);
        }
    }

    /**
     * Sets only cmd, since in this test two entities with equal cmd count as the same kind and
     * nothing else is compared.
     */
    private static MobileSocketEntity rank(int cmd) {
        MobileSocketEntity entity = new MobileSocketEntity();
        entity.cmd = cmd;
        return entity;
    }

    @Before
    public void setUp() {
        TestHost.install();
    }

    @Test
    public void aNewerRankMessageOfTheSameKindPushesTheOlderOneIntoTheChatListAndClearDropsPendingOnes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Chat chat = new Chat(activity);
        // The Handler is bound to the main looper, so nothing the buffer posts runs until
        // ShadowLooper drains it.
        SocketMessageBuffer buffer = new SocketMessageBuffer(activity, chat, new Handler(Looper.getMainLooper()));
        MobileSocketEntity first = rank(300305);
        MobileSocketEntity other = rank(300420);
        MobileSocketEntity second = rank(300305);
        buffer.push(first);
        buffer.push(other);
        // The null push adds nothing: the three non-null pushes give exactly three adds.
        buffer.push(null);
        buffer.push(second);
        // Trace: first (300305), other (300420) and second (300305) give three adds, and second
        // shares its cmd with first, so first alone goes to insertEntity.
        ShadowLooper.idleMainLooper();

        assertEquals(3, chat.added.size());
        assertEquals(1, chat.inserted.size());
        assertSame(first, chat.inserted.get(0));

        buffer.push(rank(300305));
        // clear runs before the looper is drained, so the message pushed just above is dropped
        // while still pending and the add count stays at 3.
        buffer.clear();
        ShadowLooper.idleMainLooper();
        assertEquals(3, chat.added.size());
        // After clearing, nothing older is held: a new message of the kind moves nothing.
        buffer.push(rank(300305));
        ShadowLooper.idleMainLooper();
        // The count is still 1, so the push after clear inserted nothing.
        assertEquals(1, chat.inserted.size());
    }
}
