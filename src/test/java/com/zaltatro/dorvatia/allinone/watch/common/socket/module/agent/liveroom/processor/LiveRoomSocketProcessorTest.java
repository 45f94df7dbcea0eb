/*
 * Runs a LiveRoomSocketProcessor subclass whose handleMessage only records, to check the order in
 * which queued work reaches it once started. Two JSON packets go in through onResponse and two
 * objects through putToRequestQueue before start, so all four are waiting when processing begins.
 * The latch bounds the wait to five seconds, and stop in finally ends processing even when the
 * await fails.
 */
package com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.JsonSocketPacket;
import com.zaltatro.dorvatia.allinone.common.socket.common.request.MessageRequest;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomSocketProcessorTest {

    private static class Recorder extends LiveRoomSocketProcessor {
        final List<SocketMessage> handled = Collections.synchronizedList(new ArrayList<SocketMessage>());
        /**
         * Three, not four: the String put on the request queue is expected never to reach
         * handleMessage, so a count of four would time out.
         */
        final CountDownLatch done = new CountDownLatch(3);

        @Override
        protected void handleMessage(SocketMessage socketMessage) {
            handled.add(socketMessage);
            done.countDown();
        }
    }

    private static JsonSocketPacket packet(String text) throws Exception {
        JsonSocketPacket packet = new JsonSocketPacket(text, 0);
        // The parsed JSONObject is attached apart from the raw text; the roomid and senderid
        // checked at the end come from these fields.
        packet.setJson(new JSONObject(text));
        return packet;
    }

    @Test
    public void requestsGoFirstThenRoomMessagesThenRoomCommandsAndOtherObjectsAreDropped() throws Exception {
        Recorder processor = new Recorder();
        processor.onResponse(null, packet("{\"cmd\":601,\"roomid\":5,\"senderid\":42}"));
        processor.onResponse(null, packet("{\"cmd\":99999,\"roomid\":5,\"senderid\":42}"));
        processor.putToRequestQueue("not a request");
        processor.putToRequestQueue(new MessageRequest(new SocketMessage(9, "{}")));
        try {
            processor.start();
            assertTrue(processor.done.await(5, TimeUnit.SECONDS));
        } finally {
            processor.stop();
        }

        List<Integer> cmds = new ArrayList<>();
        for (SocketMessage message : processor.handled) {
            cmds.add(message.cmd);
        }
        // Expected order is the MessageRequest's cmd 9 first, then the unknown cmd 99999, then
        // room command 601, even though 601 was fed in first.
        assertEquals(Arrays.asList(9, 99999, 601), cmds);
        assertEquals(5, processor.handled.get(1).roomId);
        assertEquals(42L, processor.handled.get(1).senderId);
    }
}
