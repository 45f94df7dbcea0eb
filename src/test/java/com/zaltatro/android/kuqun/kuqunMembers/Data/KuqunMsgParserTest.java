/*
 * Feeds gift pushes through KuqunMemberMsgHandler.checkMessages and checks two outcomes. The first
 * is the GiftState events posted on the default EventBus, together with the room's gift total that
 * GroupStatusManager keeps. The second is a heart-beat seat move, recorded in HeartBeatManager and
 * reported to HeartBeatDispatcher's listener. Both cases depend on the singleton
 * GroupStatusManager holding the same group id as the push's groupid.
 */
package com.zaltatro.android.kuqun.kuqunMembers.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.gift.wrapper.GiftState;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatDispatcher;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatListener;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager;
import com.zaltatro.common.msgcenter.entity.MsgEntity;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KuqunMsgParserTest {

    /**
     * Subscriber that collects each GiftState posted on the bus, in order.
     */
    public static class Gifts {
        public final List<GiftState> seen = new ArrayList<>();

        public void onEvent(GiftState state) {
            seen.add(state);
        }
    }

    /**
     * Builds a gift push with type code 164 for one group, using a fixed sender, gift and count.
     * groupCount is the room's running gift total, which the handler compares against the stored
     * one.
     */
    private static MsgEntity gift(int groupId, long groupCount) {
        MsgEntity entity = new MsgEntity();
        entity.msgtype = 164;
        entity.message = "{\"groupid\":" + groupId + ",\"userid\":5,\"gift_id\":9,\"gift_name\":\"rose\",\"nums\":3,"
                + "\"grp_count\":" + groupCount + "}";
        return entity;
    }

    @Test
    public void aGiftPushOfTheRoomAnimatesOnlyWhenItRaisesTheRoomsGiftTotalAndOtherRoomsGiftsAreLeftOut() throws Exception {
        GroupStatusManager.getInstance().setGroupId(321);
        GroupStatusManager.getInstance().getGroupInfo().setGifts(100);
        Gifts gifts = new Gifts();
        EventBus.getDefault().register(gifts);
        try {
            KuqunMemberMsgHandler handler = new KuqunMemberMsgHandler();
            // A total of 500 is above the stored 100, so the push counts as handled (1) and posts
            // an enabled state.
            assertEquals(1, handler.checkMessages(new MsgEntity[]{gift(321, 500)}, false, 0));
            // A total of 400 is below the stored 500, so its state comes disabled. The push for
            // group 999 posts nothing, which keeps the event count at 2.
            handler.checkMessages(new MsgEntity[]{gift(321, 400), gift(999, 9000)}, false, 0);

            assertEquals(2, gifts.seen.size());
            assertTrue(gifts.seen.get(0).isEnabled());
            assertEquals("rose", gifts.seen.get(0).getGift().getGiftName());
            // The enabled state carries position -1.
            assertEquals(-1, gifts.seen.get(0).getPosition());
            assertFalse(gifts.seen.get(1).isEnabled());
            // The lower total of 400 does not overwrite the stored 500.
            assertEquals(500L, GroupStatusManager.getInstance().getGroupInfo().getGifts());
        } finally {
            EventBus.getDefault().unregister(gifts);
        }
    }

    /** Records what the heart-beat seat panel is told. */
    public static class Panel implements HeartBeatListener {
        public final List<String> calls = new ArrayList<>();

        /**
         * post runs the runnable at once, so the dispatcher's work finishes inside checkMessages.
         * Only refresh and stop are recorded; the other callbacks do nothing.
         */
        public void post(Runnable runnable) { runnable.run(); }
        public void onVisibilityChanged(boolean visible) { }
        public void refresh() { calls.add("refresh"); }
        public void checkHostState() { }
        public void syncSeats() { }
        public void onStop() { calls.add("stop"); }
        public void showMembers() { }
        public boolean isDoubleLive() { return false; }
        public KuQunChatFragment getChatFragment() { return null; }
    }

    @Test
    public void aGiftToTheHeartBeatHostMovesHisSeatAndRefreshesTheSeatPanel() throws Exception {
        GroupStatusManager.getInstance().setGroupId(321);
        // Live mode 3 and game type 1 are the room settings under which the seat move below is
        // asserted.
        GroupStatusManager.getInstance().setLiveMode(3, false);
        GroupStatusManager.getInstance().setGameType(1);
        HeartBeatManager.INSTANCE.setCurrentUserId(77);
        Panel panel = new Panel();
        HeartBeatDispatcher.INSTANCE.setListener(panel);
        try {
            MsgEntity entity = gift(321, 500);
            // The gift body has a single closing brace, so the replace appends r_type, r_userid
            // and seatnum. r_userid 77 equals the current user set above, and seat 3 is the value
            // asserted afterwards.
            entity.message = entity.message.replace("}", ",\"r_type\":1,\"r_userid\":77,\"seatnum\":3}");
            new KuqunMemberMsgHandler().checkMessages(new MsgEntity[]{entity}, false, 0);

            assertEquals(3, HeartBeatManager.INSTANCE.getState().getSeatNum());
            // The panel receives exactly one refresh and no stop.
            assertEquals(Collections.singletonList("refresh"), panel.calls);
        } finally {
            // Detaches the panel and resets both singletons so that heart-beat and group state
            // cannot reach other tests.
            HeartBeatDispatcher.INSTANCE.setListener(null);
            HeartBeatManager.INSTANCE.reset();
            GroupStatusManager.releaseInstance();
        }
    }
}
