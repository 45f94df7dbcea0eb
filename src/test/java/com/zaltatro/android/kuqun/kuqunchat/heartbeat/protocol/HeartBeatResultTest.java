/*
 * Checks HeartBeatResult.parseHeartChangeMsg on one full heart-change message, field by field,
 * covering the host, the list of choices and the final pair. It also covers two edge inputs: an
 * empty string parses to null, and a message without gameid gives an empty game id instead of
 * null.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatResultTest {

    @Test
    public void aHeartChangeMessageGivesTheRoundItsChoicesAndTheFinalPair() {
        HeartBeatResult.Data round = HeartBeatResult.parseHeartChangeMsg("{\"step\":2,\"remain_time\":30,"
                + "\"gameid\":\"g7\",\"host\":{\"user_id\":5,\"nickname\":\"h\"},"
                + "\"select_result\":[{\"user_id\":1,\"target_user_id\":2,\"user_seat_num\":3,\"is_cp\":1}],"
                + "\"final_users\":{\"total_value\":99,\"level\":2,\"users\":[{\"user_id\":1},{\"user_id\":2}]}}");
        assertEquals(2, round.getStep());
        assertEquals(30L, round.getRemainTime());
        assertEquals("g7", round.gameId);
        assertEquals(5L, round.getHost().getUserId());
        HeartBeatResult.SelectResult choice = round.getSelectList().get(0);
        // The parsed choice equals one built from its user and target ids alone, so the seat
        // number and is_cp are checked on their own below.
        assertEquals(new HeartBeatResult.SelectResult(1, 2), choice);
        assertEquals(3, choice.userSeatNum);
        assertEquals(1, choice.isCp);
        // The final pair's total and level come from final_users, and its users keep their order.
        assertEquals(99L, round.finalUser.totalValue);
        assertEquals(2, round.finalUser.level);
        assertEquals(2L, round.finalUser.users.get(1).userId);

        assertNull(HeartBeatResult.parseHeartChangeMsg(""));
        assertEquals("", HeartBeatResult.parseHeartChangeMsg("{\"step\":1}").gameId);
    }
}
