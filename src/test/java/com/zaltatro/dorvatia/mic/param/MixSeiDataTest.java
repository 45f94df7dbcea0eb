/*
 * Checks MixSeiData's SEI framing and layout JSON by decoding its Base64 output and taking the
 * frame apart byte by byte. The JSON part is parsed back to check the values written for the star
 * and for one mic user's box. The ByteBuffer form must hold the same bytes. An empty layout and a
 * null layout cover the edge cases.
 */
package com.zaltatro.dorvatia.mic.param;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The mixed stream's layout that the mixer request carries as SEI (MixerConnection's seiMessage):
 * type byte 0x39, the layout JSON, its length plus one in two big-endian bytes, and the end code;
 * each mic user's box in hundred-thousandths of the canvas.
 */
@RunWith(RobolectricTestRunner.class)
public class MixSeiDataTest {

    @Test
    public void theLayoutIsFramedWithTypeLengthAndEndCode() throws Exception {
        MixSeiData.LayoutData layout = new MixSeiData.LayoutData();
        layout.channelId = "ch";
        layout.starId = "42";
        layout.inputs.add(new MixSeiData.InputItemData("s1", 0.25f, 0f, 0.333333f, 1f));

        byte[] frame = Base64.decode(MixSeiData.toBase64StringJson(layout), Base64.NO_WRAP);
        // The JSON length is the frame length minus one type byte, two length bytes and eight
        // end-code bytes.
        int length = frame.length - 1 - 2 - 8;
        assertEquals(0x39, frame[0] & 0xff);
        String json = new String(frame, 1, length, StandardCharsets.UTF_8);
        assertEquals(MixSeiData.buildLayoutData(layout), json);
        // The two bytes after the JSON are read big-endian, so a 100-byte JSON gives 0x00 0x65,
        // which is 101.
        assertEquals(length + 1, ((frame[1 + length] & 0xff) << 8) | (frame[2 + length] & 0xff));
        assertArrayEquals(new byte[] {0x5A, (byte) 0xEA, 0x15, 0x16, (byte) 0xC9, (byte) 0xF5, 0x48, (byte) 0xC1},
                Arrays.copyOfRange(frame, frame.length - 8, frame.length));

        JSONObject item = new JSONObject(json).getJSONArray("c").getJSONObject(0);
        assertEquals(1, item.getInt("t"));
        assertEquals("42", item.getString("s"));
        JSONObject box = item.getJSONArray("i").getJSONObject(0);
        assertEquals("s1", box.getString("s"));
        // Fractions become hundred-thousandths: 0.25 gives 25000, 0.333333 gives 33333 and 1 gives
        // 100000.
        assertEquals(25000, box.getInt("l"));
        assertEquals(33333, box.getInt("r"));
        assertEquals(100000, box.getInt("b"));

        ByteBuffer buffer = MixSeiData.toByteBufferJson(layout);
        // The copy is sized from remaining(), so only the bytes between the buffer's position and
        // limit are copied.
        byte[] copy = new byte[buffer.remaining()];
        buffer.get(copy);
        assertArrayEquals(frame, copy);
    }

    @Test
    public void aLayoutWithoutUsersHasNoBoxesAndNoLayoutGivesNoMessage() throws Exception {
        MixSeiData.LayoutData layout = new MixSeiData.LayoutData();
        JSONObject item = new JSONObject(MixSeiData.buildLayoutData(layout)).getJSONArray("c").getJSONObject(0);
        // With no inputs, the item has no "i" key at all rather than an empty array.
        assertFalse(item.has("i"));
        // A null layout gives an empty string in Base64 form and null as a buffer.
        assertEquals("", MixSeiData.toBase64StringJson(null));
        assertEquals(null, MixSeiData.toByteBufferJson(null));
    }
}
