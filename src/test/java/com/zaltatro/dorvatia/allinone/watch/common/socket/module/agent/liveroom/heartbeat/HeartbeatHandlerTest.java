/*
 * Checks that HeartbeatHandler changes its heartbeat form each time onHeartbeatResult hands it a
 * SocketConfig, so a config must come before createRequest or isHeartbeatResponse is asked. One
 * test covers protocol 6 with binary frames. The other walks a single handler through protocols 2
 * and 1, then a null config.
 */
package com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.dorvatia.allinone.base.fasocket.service.config.SocketConfig;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.request.BinaryRequest;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.request.TextRequest;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.SocketResponse;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.TextSocketPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live room socket's heartbeat: its request and reply follow the protocol the socket connected with. */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatHandlerTest {

    @Test
    public void binaryProtocolsSendABinaryHeartbeatTaggedWithTheProtocol() {
        HeartbeatHandler handler = new HeartbeatHandler();
        // The second SocketConfig argument is the protocol type; the 6 given here comes back as
        // the request's protocol tag.
        handler.onHeartbeatResult(new SocketConfig("room", 6));

        BinaryRequest request = (BinaryRequest) handler.createRequest();

        assertEquals(0, request.getValue());
        assertEquals(6, request.getProtocolType());
        // A reply counts as the heartbeat by its second field: 0, the same value the request
        // carries, matches, while 3 does not.
        assertTrue(handler.isHeartbeatResponse(new SocketResponse(1, 0, new byte[0], 0L)));
        assertFalse(handler.isHeartbeatResponse(new SocketResponse(1, 3, new byte[0], 0L)));
    }

    @Test
    public void textProtocolSendsHAndOtherProtocolsUseTheNamedCommands() {
        HeartbeatHandler handler = new HeartbeatHandler();
        handler.onHeartbeatResult(new SocketConfig("room", 2));
        assertEquals("H", ((TextRequest) handler.createRequest()).getText());
        assertTrue(handler.isHeartbeatResponse(new TextSocketPacket("H", 0L)));

        // The same handler is reused, so a later config replaces the earlier protocol. After the
        // switch, the bare H reply no longer counts as a heartbeat.
        handler.onHeartbeatResult(new SocketConfig("room", 1));
        assertEquals("HEARTBEAT_REQUEST", ((TextRequest) handler.createRequest()).getText());
        assertTrue(handler.isHeartbeatResponse(new TextSocketPacket("HEARTBEAT_RESPONSE", 0L)));
        assertFalse(handler.isHeartbeatResponse(new TextSocketPacket("H", 0L)));

        // A missing config keeps what the last one set.
        handler.onHeartbeatResult(null);
        assertEquals("HEARTBEAT_REQUEST", ((TextRequest) handler.createRequest()).getText());
    }
}
