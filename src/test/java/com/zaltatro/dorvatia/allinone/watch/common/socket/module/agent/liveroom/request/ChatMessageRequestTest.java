/*
 * Builds ChatMessageRequest objects and inspects the JSON that toJson gives. The red packet flag
 * and mic seat list in LiveRoomInOneStaticCache decide whether the message goes out secretly to a
 * seat. That cache is static and shared by every test in the process, so each test sets it before
 * building the request and tearDown resets it.
 */
package com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The room chat message (cmd 501) as the socket sends it in JSON form. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageRequestTest {

    @Before
    public void setUp() {
        TestHost.install();
    }

    @After
    public void tearDown() {
        // Resets both static values so that a shown flag or a seat set by one test cannot turn a
        // later test's message secret.
        LiveRoomInOneStaticCache.setRedPacketCoinEntranceShown(false);
        MicLocationInfoEntity empty = new MicLocationInfoEntity();
        empty.setLocationList(new ArrayList<MicLocationInfoEntity.LocationListBean>());
        LiveRoomInOneStaticCache.setMicLocationInfo(empty);
        LiveRoomInOneStaticCache.setMicLocationInfo(null);
    }

    /**
     * Builds one mic seat with the given kugouId and userId. A seat of zeros is one the request
     * passes over, as the last test shows.
     */
    private static MicLocationInfoEntity.LocationListBean seat(long kugouId, long userId) {
        MicLocationInfoEntity.LocationListBean bean = new MicLocationInfoEntity.LocationListBean();
        bean.setKugouId(kugouId);
        bean.setUserId(userId);
        return bean;
    }

    @Test
    public void chatMessageCarriesTheSenderTheReceiverAndTheText() throws Exception {
        // Arguments in order: nickname, rich level, receiver id, receiver name, secret flag, text,
        // and a last string that the checks below do not read.
        ChatMessageRequest request = new ChatMessageRequest("Nick", 7, "123", "Bob", 0, "hello", "s1");

        JSONObject json = request.toJson();

        assertEquals(501, json.getInt("cmd"));
        assertEquals("Nick", json.getString("nickname"));
        assertEquals(7, json.getInt("richlevel"));
        assertEquals("123", json.getString("receiverid"));
        assertEquals("Bob", json.getString("receivername"));
        assertEquals("hello", json.getString("chatmsg"));
        assertEquals(0, json.getInt("issecrect"));
        // The seq comes from the request itself, so it is compared with getSeq rather than with a
        // fixed number.
        assertEquals(request.getSeq(), json.getLong("seq"));
        assertEquals("1", json.getJSONObject("ext").getString("isAndroid"));
        assertFalse(json.has("receiverkugouid"));
    }

    @Test
    public void withTheRedPacketEntranceShownTheMessageGoesSecretlyToTheOtherSeat() throws Exception {
        LiveRoomInOneStaticCache.setRedPacketCoinEntranceShown(true);
        MicLocationInfoEntity mic = new MicLocationInfoEntity();
        // Seat one is all zeros, so the request skips it and takes 8801 and 4401 from the second
        // seat as receiver ids. The receiver name stays the one passed in.
        mic.setLocationList(new ArrayList<>(Arrays.asList(seat(0, 0), seat(8801L, 4401L))));
        LiveRoomInOneStaticCache.setMicLocationInfo(mic);

        JSONObject json = new ChatMessageRequest("Nick", 7, "123", "Bob", 0, "hi", "s1").toJson();

        assertEquals(1, json.getInt("issecrect"));
        assertEquals(8801L, json.getLong("receiverkugouid"));
        assertEquals(4401L, json.getLong("receiveruserid"));
        assertEquals("Bob", json.getString("receivername"));
    }

    @Test
    public void withTheRedPacketEntranceShownButNoOtherSeatTheMessageStaysPublic() throws Exception {
        LiveRoomInOneStaticCache.setRedPacketCoinEntranceShown(true);
        MicLocationInfoEntity mic = new MicLocationInfoEntity();
        mic.setLocationList(new ArrayList<>(Arrays.asList(seat(0, 0))));
        LiveRoomInOneStaticCache.setMicLocationInfo(mic);

        JSONObject json = new ChatMessageRequest("Nick", 7, "123", "Bob", 0, "hi", "s1").toJson();

        // With only the zero seat there is no receiver to pick, so issecrect stays at the 0 passed
        // in and no receiver ids are added.
        assertEquals(0, json.getInt("issecrect"));
        assertFalse(json.has("receiverkugouid"));
    }
}
