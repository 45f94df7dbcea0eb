package com.zaltatro.android.kuqun.kuqunMembers.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.gift.wrapper.GiftState;
import com.zaltatro.common.msgcenter.entity.MsgEntity;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KuqunMsgParserTest {

    public static class Gifts {
        public final List<GiftState> seen = new ArrayList<>();

        public void onEvent(GiftState state) {
            seen.add(state);
        }
    }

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
            assertEquals(1, handler.checkMessages(new MsgEntity[]{gift(321, 500)}, false, 0));
            handler.checkMessages(new MsgEntity[]{gift(321, 400), gift(999, 9000)}, false, 0);

            assertEquals(2, gifts.seen.size());
            assertTrue(gifts.seen.get(0).isEnabled());
            assertEquals("rose", gifts.seen.get(0).getGift().getGiftName());
            assertEquals(-1, gifts.seen.get(0).getPosition());
            assertFalse(gifts.seen.get(1).isEnabled());
            assertEquals(500L, GroupStatusManager.getInstance().getGroupInfo().getGifts());
        } finally {
            EventBus.getDefault().unregister(gifts);
        }
    }
}
