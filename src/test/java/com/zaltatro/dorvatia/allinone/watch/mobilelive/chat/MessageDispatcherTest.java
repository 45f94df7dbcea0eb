/*
 * Pushes plain entries and a follow entry through a MessageDispatcher into a chat delegate that
 * records each non-empty batch, then steps the main looper to check batch size, order and where
 * the follow lands. Seven entries first come out as a single batch of five, with those five
 * reversed. A follow queued before five more entries leads the next batch. After five further
 * seconds the batch sizes add up to all thirteen queued entries.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileFollowMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.ChatDelegate;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageDispatcherTest {

    /** The chat list of the room, recording the batches it is given. */
    private static class Chat extends ChatDelegate {
        /**
         * Each batch is copied, so a later change to the list passed in cannot alter what was
         * recorded.
         */
        final List<List<MobileSocketEntity>> batches = new ArrayList<>();
        final List<Boolean> followFlags = new ArrayList<>();

        Chat(Activity activity) {
            super(activity, null, LiveRoomType.MOBILE, false);
        }

        @Override
        public void displayMessages(List<MobileSocketEntity> streams, boolean followFlag, int methodValue) {
            // Empty calls are skipped, so the batch indexes below count only deliveries that
            // carried entries.
            if (!streams.isEmpty()) {
                batches.add(new ArrayList<>(streams));
                followFlags.add(followFlag);
            }
        }
    }

    /**
     * Fresh, distinct entries, so assertSame can tell which one landed where.
     */
    private static List<MobileSocketEntity> messages(int count) {
        List<MobileSocketEntity> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(new MobileSocketEntity());
        }
        return list;
    }

    @Before
    public void setUp() {
        TestHost.install();
    }

    @Test
    public void chatMessagesReachTheListFiveATickNewestFirstAndAFollowLeadsTheNextBatch() {
        Chat chat = new Chat(Robolectric.buildActivity(Activity.class).setup().get());
        MessageDispatcher dispatcher = new MessageDispatcher(chat);
        List<MobileSocketEntity> sent = messages(7);
        for (MobileSocketEntity message : sent) {
            dispatcher.enqueueMessage(message);
        }
        // idleMainLooper() runs only what is due now, so just the first tick's batch of five
        // arrives and the other two wait.
        ShadowLooper.idleMainLooper();
        assertEquals(1, chat.batches.size());
        assertEquals(5, chat.batches.get(0).size());
        // Index 4 comes first and index 0 last: the first five queued come out in reverse.
        assertSame(sent.get(4), chat.batches.get(0).get(0));
        assertSame(sent.get(0), chat.batches.get(0).get(4));

        MobileFollowMsg follow = new MobileFollowMsg();
        dispatcher.enqueueFollow(follow);
        List<MobileSocketEntity> more = messages(5);
        for (MobileSocketEntity message : more) {
            dispatcher.enqueueMessage(message);
        }
        // Half a second is enough for the next tick, whose batch is expected to start with the
        // follow and still hold five entries.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        List<MobileSocketEntity> withFollow = chat.batches.get(1);
        assertSame(follow, withFollow.get(0));
        assertEquals(5, withFollow.size());

        // While the follow shows, the rest of the chat still flows; then the loop goes idle.
        ShadowLooper.idleMainLooper(Duration.ofSeconds(5).toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
        int total = 0;
        for (List<MobileSocketEntity> batch : chat.batches) {
            total += batch.size();
        }
        // Seven plus the follow plus five: the sizes of all recorded batches add up to every
        // queued entry.
        assertEquals(7 + 1 + 5, total);
        dispatcher.clear();
    }
}
