/*
 * Feeds hand-built payloads to SeiMessageParser and checks what each kind yields: JSON data with a
 * trailing pts, a face detection result, or PK stage events posted on the default EventBus for a
 * room.
 */
package com.zaltatro.common.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Message;

import com.zaltatro.dorvatia.allinone.base.detect.result.DetectResult;
import com.zaltatro.dorvatia.event.CommonPkEndEvent;
import com.zaltatro.dorvatia.event.PkEnterRepEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SeiMessageParserTest {

    /**
     * EventBus finds the public onEvent methods by parameter type, so each event lands in seen as
     * a short tag, in posting order.
     */
    public static class PkEvents {
        public final List<Object> seen = new ArrayList<>();

        public void onEvent(CommonPkEndEvent event) {
            seen.add("end");
        }

        public void onEvent(PkEnterRepEvent event) {
            seen.add("rep " + event.roomId);
        }
    }

    /**
     * Lays out the JSON text in UTF-8 followed by the pts as an eight-byte little-endian long; for
     * 258 the last eight bytes are 02 01 00 00 00 00 00 00.
     */
    private static Message general(String json, long pts) {
        byte[] text = json.getBytes(StandardCharsets.UTF_8);
        ByteBuffer data = ByteBuffer.allocate(text.length + 8).order(ByteOrder.LITTLE_ENDIAN);
        data.put(text).putLong(pts);
        Message message = Message.obtain();
        message.arg1 = 8;
        message.obj = data.array();
        return message;
    }

    @Test
    public void aStreamMessageCarriesItsDataWithTheTrailingPts() throws Exception {
        Message src = general("{\"type\":6,\"ts\":1700,\"data\":{\"k\":\"v\"}}", 258L);
        Message out = SeiMessageParser.parseMessage(src);
        // The parser fills the message it was given: arg2 takes the JSON's type and obj the data
        // object, with pts and the top-level ts added to it.
        assertSame(src, out);
        assertEquals(6, out.arg2);
        JSONObject data = (JSONObject) out.obj;
        assertEquals("v", data.getString("k"));
        assertEquals(258L, data.getLong("pts"));
        assertEquals(1700L, data.getLong("ts"));

        // Seven bytes cannot hold even the eight-byte pts, so the parser gives null; an arg1 it
        // does not know gives null too.
        Message tooShort = Message.obtain();
        tooShort.arg1 = 8;
        tooShort.obj = new byte[7];
        assertNull(SeiMessageParser.parseMessage(tooShort));
        Message unknown = Message.obtain();
        unknown.arg1 = 77;
        assertNull(SeiMessageParser.parseMessage(unknown));
    }

    @Test
    public void aFaceRectFollowedByLandmarksGivesBoth() {
        // Big-endian, the ByteBuffer default: two leading bytes, an eight-byte timestamp, a byte 1
        // before four shorts (1 + 8), then a byte 2 before 212 landmark bytes (1 + 212).
        ByteBuffer data = ByteBuffer.allocate(2 + 8 + 9 + 213);
        data.put((byte) 0).put((byte) 1).putLong(42L);
        data.put((byte) 1).putShort((short) 10).putShort((short) 20).putShort((short) 300).putShort((short) 400);
        data.put((byte) 2);
        for (int p = 0; p < 212; p++) {
            data.put((byte) 5);
        }
        Message src = Message.obtain();
        src.arg1 = 28;
        src.obj = data.array();
        DetectResult face = (DetectResult) SeiMessageParser.parseMessage(src).obj;
        assertEquals(42L, face.timestamp);
        assertEquals(300, face.getFaceRect().right);
        assertNotNull(face.getLandmarks());
        // Every landmark byte is 5, so the point at index 105 reads y 5 whichever byte it came
        // from.
        assertEquals(5, face.getLandmarks()[105].y);
    }

    @Test
    public void aPkStageInTheStreamPostsItsEndOrReplayForTheRoom() {
        PkEvents events = new PkEvents();
        // Unregistering in finally keeps this subscriber off the shared default bus even when an
        // assertion fails.
        EventBus.getDefault().register(events);
        try {
            // The plain end text returns null and posts the end event; the enterRep stage posts a
            // replay event for room 31; the start stage posts nothing, as the two-entry list
            // checks.
            assertNull(SeiMessageParser.parseMessage(31L, general("{\"type\":8,\"data\":{\"msg\":\"commonPk-end\"}}", 0)));
            SeiMessageParser.parseMessage(31L, general("{\"type\":8,\"data\":{\"msg\":\"{\\\"stage\\\":\\\"enterRep\\\"}\"}}", 0));
            SeiMessageParser.parseMessage(31L, general("{\"type\":8,\"data\":{\"msg\":\"{\\\"stage\\\":\\\"start\\\"}\"}}", 0));
            assertEquals("[end, rep 31]", events.seen.toString());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}
