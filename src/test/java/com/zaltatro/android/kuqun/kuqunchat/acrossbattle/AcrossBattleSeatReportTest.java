/*
 * Drives AcrossBattleUtil.refreshBattleState against a local loopback endpoint and reads back the
 * request body it posts. Setup fills the shared AcrossBattleManager seat array and the
 * KuQunGroupMembersManager link seats. The refresh then runs, and the main looper is idled so the
 * posted work finishes. The decoded body is then searched for each battle seat's user id. Teardown
 * empties both shared stores so no seat carries into other tests.
 */
package com.zaltatro.android.kuqun.kuqunchat.acrossbattle;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunLoopbackServer;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.entity.AcrossBattleSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.URLDecoder;
import java.util.Arrays;

/**
 * The cross-room battle's seat report (AcrossBattleUtil.refreshBattleState): every battle seat goes
 * into the reported details, also one whose link seat is empty.
 */
@RunWith(RobolectricTestRunner.class)
public class AcrossBattleSeatReportTest {

    private KuqunLoopbackServer endpoint;

    @Before
    public void setUp() throws Exception {
        endpoint = new KuqunLoopbackServer().withApp().runInPlace(true);
        // Maps the across-room report config key to a path on the loopback server, so the report
        // is sent there.
        endpoint.point(KuqunConfigKeys.listen_kuqun_across_room_report_info, "/api/v2/cross_room/report_mike");
    }

    @After
    public void tearDown() throws Exception {
        // The seat array comes from the shared manager and the test fills it in place, so each
        // slot is set back to null.
        Arrays.fill(AcrossBattleManager.INSTANCE.getSeatInfos(), null);
        KuQunGroupMembersManager.getInstance().clearAllSeats();
        endpoint.close();
    }

    private static AcrossBattleSeatInfo battleSeat(long userId, int seatNum) {
        AcrossBattleSeatInfo seat = new AcrossBattleSeatInfo(userId);
        seat.setSeatNum(seatNum);
        return seat;
    }

    @Test
    public void aBattleSeatWhoseLinkSeatIsEmptyIsStillReported() throws Exception {
        KuQunMultiLiveSeatInfo linkSeat = new KuQunMultiLiveSeatInfo();
        linkSeat.updateMember(5002, new KuQunMember(5002));
        KuQunGroupMembersManager.getInstance().setSeat(1, linkSeat);
        AcrossBattleSeatInfo[] battleSeats = AcrossBattleManager.INSTANCE.getSeatInfos();
        battleSeats[0] = battleSeat(1001, 0);
        // User 5002 holds battle seat number 2 and is also the member of link seat 1.
        battleSeats[1] = battleSeat(5002, 2);
        // Link seat 3 is empty.
        battleSeats[2] = battleSeat(5003, 3);

        // The refresh is called with 4. Both 5002 and 5003 must then appear in the body, although
        // no member was put in link seat 3.
        AcrossBattleUtil.INSTANCE.refreshBattleState(4);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The body arrives URL-encoded, so it is decoded as UTF-8 before the quoted "userid"
        // fragments are looked for.
        String details = URLDecoder.decode(endpoint.body, "UTF-8");
        assertTrue(details, details.contains("\"userid\":5002"));
        assertTrue(details, details.contains("\"userid\":5003"));
    }
}
