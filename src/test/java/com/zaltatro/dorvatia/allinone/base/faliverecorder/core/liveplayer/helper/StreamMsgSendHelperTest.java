/*
 * Sends a face box through StreamMsgSendHelper into a proxy pusher that records each writeSeiData
 * buffer, then checks the recorded bytes.
 */
package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zaltatro.dorvatia.allinone.base.detect.result.DetectResult;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.IFAStreamPusherManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StreamMsgSendHelperTest {

    private final List<byte[]> sent = new ArrayList<>();

    /**
     * The proxy answers every IFAStreamPusherManager call with null. Each writeSeiData call keeps
     * a copy of the first args[1] bytes, so reusing the buffer after the call cannot change the
     * record.
     */
    private final IFAStreamPusherManager pusher = (IFAStreamPusherManager) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{IFAStreamPusherManager.class}, (proxy, method, args) -> {
                if (method.getName().equals("writeSeiData")) {
                    sent.add(Arrays.copyOf((byte[]) args[0], (Integer) args[1]));
                }
                return null;
            });

    @Test
    public void theFaceBoxGoesOutAsSeiWithAThreeAfterEveryTwoZeroBytes() {
        DetectResult face = new DetectResult();
        face.setFaceRect(100, 200, 300, 400);

        StreamMsgSendHelper.sendFaceInfoSei(pusher, face, 7L);

        byte[] sei = sent.get(0);
        assertEquals(35, sei.length);
        // Each run of two zero bytes is followed by a 3. The box values then follow as two bytes
        // each, high byte first: 100 as 0, 100; 300 as 1, 44 (256 + 44); and 400 as 1, 144.
        assertArrayEquals(new byte[]{60, 0, 1, 0, 0, 3, 0, 0, 3, 0, 0, 3, 0, 0, 3, 1, 0, 100, 0, (byte) 200, 1, 44, 1, (byte) 144, -1},
                Arrays.copyOf(sei, 25));
        assertEquals(-63, sei[34]);
    }
}
