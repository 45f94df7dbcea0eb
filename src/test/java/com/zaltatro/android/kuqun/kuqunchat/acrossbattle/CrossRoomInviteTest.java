/*
 * Sends two cross-room invites through AcrossBattleUtil.startBattleWithFailure to a loopback
 * endpoint. It checks the request, which callback fired, and the sides that AcrossBattleManager
 * records. The first call gets the server's default answer and must succeed. The test then resets
 * the manager, sets a refusing answer and invites again. The outcomes list collects callback names
 * in call order, so its text shows the whole sequence.
 */
package com.zaltatro.android.kuqun.kuqunchat.acrossbattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.KuqunLoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Inviting another room to a cross-room battle (AnchorInviteHelper through
 * AcrossBattleUtil.startBattleWithFailure, invite type 1): the invite names this room and the
 * searched one; an accepted invite records both rooms as the battle's sides, a refused one is
 * reported as failed and leaves them unset.
 */
@RunWith(RobolectricTestRunner.class)
public class CrossRoomInviteTest {

    private KuqunLoopbackServer endpoint;
    /**
     * Each invite appends "invited" or "failed" here. The list is not cleared between the two
     * invites, which is why the last check expects both entries.
     */
    private final List<String> outcomes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        endpoint = new KuqunLoopbackServer().withApp().runInPlace(true);
        endpoint.point(KuqunConfigKeys.listen_kuqun_across_room_invite, "/api/v2/cross_room/invite");
    }

    @After
    public void tearDown() throws Exception {
        AcrossBattleManager.INSTANCE.resetFields();
        endpoint.close();
    }

    private void invite() {
        // The arguments are invite type 1, this room 3105 and the searched room 4208. Both lambdas
        // return Unit.INSTANCE because the Kotlin callbacks expect a Unit result.
        AcrossBattleUtil.INSTANCE.startBattleWithFailure(1, 3105, 4208, () -> {
            outcomes.add("invited");
            return Unit.INSTANCE;
        }, () -> {
            outcomes.add("failed");
            return Unit.INSTANCE;
        });
        // Idling the main looper lets the answer's callback run before the caller's asserts.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAcceptedInviteSetsTheBattlesSidesAndARefusalFails() {
        invite();

        assertEquals("POST", endpoint.method);
        assertTrue(endpoint.uri, endpoint.uri.startsWith("/api/v2/cross_room/invite?"));
        assertTrue(endpoint.body, endpoint.body.contains("roomid=3105"));
        assertTrue(endpoint.body, endpoint.body.contains("search_roomid=4208"));
        assertEquals("[invited]", outcomes.toString());
        assertEquals(3105, AcrossBattleManager.INSTANCE.getPrimaryMemberId());
        assertEquals(4208, AcrossBattleManager.INSTANCE.getSecondaryMemberId());

        // Clears the sides left by the first invite, so the zero check after the refusal shows
        // that the refusal itself left them unset.
        AcrossBattleManager.INSTANCE.resetFields();
        endpoint.answer = "{\"status\":0,\"errcode\":53007,\"error\":\"x\"}";
        invite();

        assertEquals("[invited, failed]", outcomes.toString());
        assertEquals(0, AcrossBattleManager.INSTANCE.getPrimaryMemberId());
    }
}
