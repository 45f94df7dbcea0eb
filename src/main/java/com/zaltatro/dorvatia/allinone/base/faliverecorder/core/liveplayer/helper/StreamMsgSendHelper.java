/*
 * Packs face-detection data into binary SEI messages and hands them, with the frame's pts, to the
 * pusher's writeSeiData. sendFaceInfoSei builds a record from the config timestamp, the face
 * rectangle and optional landmarks, closes it with a length field and a fixed trailer, then
 * escapes it. sendFaceNubSeiInfo wraps a small JSON object in the same kind of header, length
 * field and trailer. It is rate-limited through the static lastSendPts.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.helper;

import android.graphics.Point;

import com.zaltatro.common.player.fxplayer.PusherUtil;
import com.zaltatro.dorvatia.allinone.base.detect.result.DetectResult;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.api.FALiveRecorder;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.IFAStreamPusherManager;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamMsgSendHelper {
    /**
     * Time of the last successful sendFaceNubSeiInfo send from PusherUtil.getCTime(). It is
     * static, so every caller shares one window.
     */
    private static long lastSendPts = -1;

    /**
     * Does nothing unless both the result and the pusher are non-null. Before escaping, bytes 0-2
     * are the header, 3-10 the timestamp, 11 the value 1, 12-19 the rectangle and 20 is 0xFF.
     */
    public static void sendFaceInfoSei(IFAStreamPusherManager streamPusherManager, DetectResult detectResult, long pts) {
        if (detectResult != null && streamPusherManager != null) {
            byte[] buf = new byte[4096];
            buf[0] = (byte) 60;
            buf[1] = (byte) 0;
            buf[2] = (byte) 1;
            long timeLong = FALiveRecorder.config.getTimestamp();
            int inx = 3;
            // Stores the timestamp big-endian. The first pass puts the lowest byte at buf[10], and
            // each later pass shifts right by 8 and steps one slot left, ending at buf[3].
            for (int i = 0; i < 8; i++) {
                byte tb = Long.valueOf((timeLong & 255)).byteValue();
                buf[7 + inx] = tb;
                timeLong >>= 8;
                inx += -1;
            }
            // a and b leapfrog as write cursors. Each rectangle side is stored high byte then low
            // byte, so only its low 16 bits survive.
            int a = 11 + 1;
            buf[11] = (byte) 1;
            int b = a + 1;
            buf[a] = (byte) ((detectResult.getFaceRect().left >> 8) & 255);
            a = b + 1;
            buf[b] = (byte) (detectResult.getFaceRect().left & 255);
            b = a + 1;
            buf[a] = (byte) ((detectResult.getFaceRect().top >> 8) & 255);
            a = b + 1;
            buf[b] = (byte) (detectResult.getFaceRect().top & 255);
            b = a + 1;
            buf[a] = (byte) ((detectResult.getFaceRect().right >> 8) & 255);
            a = b + 1;
            buf[b] = (byte) (detectResult.getFaceRect().right & 255);
            b = a + 1;
            buf[a] = (byte) ((detectResult.getFaceRect().bottom >> 8) & 255);
            a = b + 1;
            buf[b] = (byte) (detectResult.getFaceRect().bottom & 255);
            b = a + 1;
            buf[a] = (byte) -1;
            Point[] landmarks = detectResult.getLandmarks();
            // payload length; also the position where the length is written
            int len;
            // With landmarks, byte 21 holds 2 and each point follows from byte 22 as x then y,
            // each cut to 8 bits. The length is then fixed at 234, and unused slots stay zero.
            // Without landmarks the length is 21.
            if (landmarks != null) {
                a = b + 1;
                buf[b] = (byte) 2;
                for (int i2 = 0; i2 < landmarks.length; i2++) {
                    buf[a] = (byte) landmarks[i2].x;
                    a++;
                    int a2 = a + 1;
                    buf[a] = (byte) landmarks[i2].y;
                    a = a2;
                }
                len = 234;
            } else {
                len = b;
            }
            // After the two length bytes and eight trailer bytes, a equals len + 10: 31 bytes
            // without landmarks, 244 with them.
            a = len;
            b = a + 1;
            buf[a] = (byte) ((len >> 8) & 255);
            a = b + 1;
            buf[b] = (byte) (len & 255);
            b = a + 1;
            buf[a] = (byte) 90;
            a = b + 1;
            buf[b] = (byte) -22;
            b = a + 1;
            buf[a] = (byte) 21;
            a = b + 1;
            buf[b] = (byte) 22;
            b = a + 1;
            buf[a] = (byte) -55;
            a = b + 1;
            buf[b] = (byte) -11;
            b = a + 1;
            buf[a] = (byte) 72;
            a = b + 1;
            buf[b] = (byte) -63;
            byte[] buf_filtered = new byte[4096];
            int filtered_len = 0;

            // emulation prevention: insert 0x03 after 00 00 when followed by 00/01/02/03
            int begin_pos = 0;
            // Example: 00 00 01 becomes 00 00 03 01, because only the two zeros are consumed and
            // the 01 is copied on the next pass. A 00 00 pair in the last two bytes is left as is,
            // since the check needs a third byte.
            while (begin_pos < a) {
                if ((begin_pos + 2) < a && buf[begin_pos] == (byte) 0 && buf[begin_pos + 1] == (byte) 0 && (buf[begin_pos + 2] == (byte) 0 || buf[begin_pos + 2] == (byte) 1 || buf[begin_pos + 2] == (byte) 2 || buf[begin_pos + 2] == (byte) 3)) {
                    buf_filtered[filtered_len++] = buf[begin_pos];
                    buf_filtered[filtered_len++] = buf[begin_pos + 1];
                    buf_filtered[filtered_len++] = (byte) 3;
                    begin_pos += 2;
                    continue;
                }
                buf_filtered[filtered_len++] = buf[begin_pos++];
            }
            streamPusherManager.writeSeiData(buf_filtered, filtered_len, pts);
        }
    }

    /**
     * Returns without sending if the pusher is null or fewer than 501 clock units have passed
     * since the last send. A null result reports hasFace 0.
     */
    public static void sendFaceNubSeiInfo(IFAStreamPusherManager streamPusherManager, DetectResult detectResult, long pts) {
        int hasFace = 1;
        if (streamPusherManager == null) {
            return;
        }
        long now = PusherUtil.getCTime();
        if (now - lastSendPts <= 500) {
            return;
        }
        JSONObject reportInfo = new JSONObject();
        try {
            if (detectResult == null) {
                hasFace = 0;
            }
            reportInfo.put("hasFace", hasFace);
            byte[] content = reportInfo.toString().getBytes(Charset.forName("UTF-8"));
            // The buffer holds 3 header bytes, the JSON, 2 length bytes and 8 trailer bytes. For
            // example, {"hasFace":1} is 13 bytes, giving a 26-byte buffer.
            byte[] buf = new byte[((content.length + 3) + 10)];
            int inx = 0 + 1;
            buf[0] = (byte) 60;
            int inx2 = inx + 1;
            buf[inx] = (byte) 0;
            int inx3 = inx2 + 1;
            buf[inx2] = (byte) 11;
            System.arraycopy(content, 0, buf, inx3, content.length);
            // The length field holds its own offset, 3 plus the JSON length (16 in the example
            // above), big-endian. These bytes are sent without the escaping that sendFaceInfoSei
            // applies.
            int inx4 = content.length + inx3;
            inx2 = inx4 + 1;
            buf[inx4] = (byte) ((inx4 >> 8) & 255);
            inx3 = inx2 + 1;
            buf[inx2] = (byte) (inx4 & 255);
            inx2 = inx3 + 1;
            buf[inx3] = (byte) 90;
            inx3 = inx2 + 1;
            buf[inx2] = (byte) -22;
            inx2 = inx3 + 1;
            buf[inx3] = (byte) 21;
            inx3 = inx2 + 1;
            buf[inx2] = (byte) 22;
            inx2 = inx3 + 1;
            buf[inx3] = (byte) -55;
            inx3 = inx2 + 1;
            buf[inx2] = (byte) -11;
            int inx5 = inx3 + 1;
            buf[inx3] = (byte) 72;
            buf[inx5] = (byte) -63;
            streamPusherManager.writeSeiData(buf, buf.length, pts);
            // Only set after a send, so a JSONException leaves the window unchanged.
            lastSendPts = now;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
