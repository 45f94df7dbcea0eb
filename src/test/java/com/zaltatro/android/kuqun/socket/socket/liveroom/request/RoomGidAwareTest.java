package com.zaltatro.android.kuqun.socket.socket.liveroom.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.socket.socket.proto.EnterRoomProto;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.dorvatia.TestHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The group room's enter-room request (LiveRoomSocketConnect sends it when its socket is ready):
 * the first enter is cmd 201 and a re-enter 2201, in the protobuf frame of protocol 5 as in the JSON
 * of the others, keyed (ssad) and signed with the sign key.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomGidAwareTest {

    @Before
    public void setUp() {
        TestHost.install();
    }

    private static RoomGidAware enter(boolean first, int protocolType) {
        // As LiveRoomSocketConnect.sendEnterRoom builds it: room, referer, sid, source, user name,
        // sid biz, connection type, entry source, server time, screen.
        RoomGidAware request = new RoomGidAware(first, 9001L, 3, "sid-1", 2, "entry", 0L, 0, "", 0L, 1);
        request.setProtocolType(protocolType);
        return request;
    }

    @Test
    public void theFirstEnterAndAReEnterAreFramedAndSignedWithTheSignKey() throws Exception {
        RoomGidAware first = enter(true, 5);
        assertNotNull(first.getByteBuffer());
        EnterRoomProto.EnterRoomMessage message = EnterRoomProto.EnterRoomMessage.parseFrom((byte[]) first.getBody());
        assertEquals(201, message.cmd);
        assertEquals(9001, message.roomId);
        assertEquals("sid-1", message.sid);
        assertEquals(2, message.source);
        assertEquals(KuqunFacade.getSignKey(), message.ssad);
        assertTrue(message.sign.length() > 0);
        assertTrue(message.timestamp.length() > 0);

        JSONObject again = (JSONObject) enter(false, 2).getBody();
        assertEquals(2201, again.getInt("cmd"));
        assertEquals(9001L, again.getLong("roomid"));
        assertEquals(3, again.getInt("referer"));
        assertEquals(KuqunFacade.getSignKey(), again.getString("ssad"));
    }
}
