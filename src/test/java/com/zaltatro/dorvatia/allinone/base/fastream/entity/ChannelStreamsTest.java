/*
 * Parses channel streams from JSON together with the time the list was made. It checks which rooms
 * are kept and when a channel and its rooms count as expired.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelStreamsTest {

    @Test
    public void aChannelKeepsItsRealRoomsForAgeSecondsAndAnAgelessOneIsExpiredAtOnce() throws Exception {
        // Listed ten seconds ago with an age of 30 s: still fresh.
        long now = System.currentTimeMillis();
        ChannelStreams streams = ChannelStreams.fromJson(new JSONObject(
                "{\"channelId\":5,\"age\":30,\"roomStreams\":[{\"roomId\":11},{\"roomId\":0},{},{\"roomId\":12}]}"), now - 10000);
        assertEquals(5, streams.getChannelId());
        // Four rooms go in: roomId 0 and the one without a roomId are dropped, leaving 11 and 12
        // in their original order.
        assertEquals(2, streams.getRoomStreams().size());
        assertEquals(11, streams.getRoomStreams().get(0).getRoomId());
        assertEquals(12, streams.getRoomStreams().get(1).getRoomId());
        assertFalse(streams.isExpired());
        assertFalse(streams.getRoomStreams().get(1).isExpired());

        // Age -5 s, listed 1 ms ago: the channel and its room are already expired.
        ChannelStreams stale = ChannelStreams.fromJson(new JSONObject(
                "{\"channelId\":6,\"age\":-5,\"roomStreams\":[{\"roomId\":13}]}"), now - 1);
        assertTrue(stale.isExpired());
        assertTrue(stale.getRoomStreams().get(0).isExpired());
    }
}
