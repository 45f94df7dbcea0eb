/*
 * Checks how ChannelResolver picks a websocket handler for each session. The same session gets the
 * same handler back. A session whose config carries 2 passes on only the inner message of an
 * envelope, and nothing when that envelope repeats. A session with 3 passes on the whole envelope
 * every time, and a null session resolves to null.
 */
package com.zaltatro.android.kuqun.socket.socket.protocol.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.zaltatro.dorvatia.allinone.base.fasocket.service.channel.handler.ChannelHandler;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.JsonSocketPacket;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.TextSocketPacket;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.session.SocketSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelResolverTest {

    private static final String ENVELOPE = "{\"ack\":0,\"msgId\":\"m1\",\"offset\":\"12\","
            + "\"content\":{\"roomid\":9,\"cmd\":501,\"content\":{\"text\":\"hi\"}}}";

    /**
     * Takes whatever the session already holds, feeds one text packet through the handler and
     * returns what it passed on, or null if it passed nothing; the first take keeps an earlier
     * packet from being read as this one's.
     */
    private static JsonSocketPacket receive(ChannelHandler handler, SocketSession session, String text, long time) {
        session.takePassed();
        handler.onResponse(ChannelHandler.ChannelType.WEBSOCKET, session, new TextSocketPacket(text, time));
        return (JsonSocketPacket) session.takePassed();
    }

    @Test
    public void aRoomOfAnAckAppGetsTheInnerMessageOnceAndOtherAppsTheWholeText() {
        ChannelResolver resolver = new ChannelResolver();
        SocketSession ackRoom = new SocketSession(null, new SocketSession.Config("g", 2));
        ChannelHandler ack = resolver.resolve(ackRoom);
        assertSame(ack, resolver.resolve(ackRoom));

        JsonSocketPacket message = receive(ack, ackRoom, ENVELOPE, 100000L);
        assertEquals(501, message.getJson().optInt("cmd"));
        assertEquals("hi", message.getJson().optJSONObject("content").optString("text"));
        // The same envelope again, with a later time, yields nothing from this handler.
        assertNull(receive(ack, ackRoom, ENVELOPE, 101000L));

        SocketSession plainRoom = new SocketSession(null, new SocketSession.Config("g", 3));
        ChannelHandler plain = resolver.resolve(plainRoom);
        // Here the whole envelope is passed on, so its top-level msgId can be read, and the repeat
        // is passed on as well.
        assertEquals("m1", receive(plain, plainRoom, ENVELOPE, 102000L).getJson().optString("msgId"));
        assertEquals("m1", receive(plain, plainRoom, ENVELOPE, 103000L).getJson().optString("msgId"));
        assertNull(resolver.resolve(null));
    }
}
