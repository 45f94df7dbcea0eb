/*
 * Tests BossCallDialogHelper with a signed-in user 4242 sitting in room 123. Packets are handed
 * straight to the GlobalSocketAgent's processor, and the room's side is a listener for
 * FansTeamPackageEvent on EventBus2. A packet from another sender for room 123 yields one event
 * carrying the packet's fields. A packet whose sender is the viewer yields none. UserStatusEvent
 * 260 leaves the agent's processor null, and 257 with true makes packets flow again. tearDown
 * releases the helper, disconnects the agent and resets session and room, so no static state
 * carries over.
 */
package com.zaltatro.dorvatia.allinone.watch.bossteam.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.JsonSocketPacket;
import com.zaltatro.dorvatia.allinone.common.socket.common.processor.BaseSocketProcessor;
import com.zaltatro.dorvatia.allinone.common.user.entity.LoginUserInfo;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.global.GlobalSocketAgent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.entity.FansTeamPackageEntity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The boss team's call-out red packets (MainFrameActivity starts BossCallDialogHelper for a signed-in
 * user): a packet pushed on the app's socket (cmd 6001006) for the room the viewer is in pops the
 * packet up there (FansTeamPackageEvent); the viewer's own packet does not pop up; signing out
 * closes the app socket, signing in opens it again.
 */
@RunWith(RobolectricTestRunner.class)
public class BossCallDialogHelperTest {

    /** Hears the packets the helper pops up in the room, as the room's packet dialog does. */
    public static class RoomPackets {
        /**
         * Entities of the packets popped up, in arrival order.
         */
        final List<FansTeamPackageEntity> packets = new ArrayList<>();

        public void onEventMainThread(FansTeamPackageEvent event) {
            packets.add(event.entity);
        }
    }

    private final RoomPackets room = new RoomPackets();

    @Before
    public void setUp() {
        TestHost.install();
        LoginUserInfo login = new LoginUserInfo();
        login.setKugouId(4242L);
        SessionState.setUserInfo(new UserInfoWrapper(login));
        SessionState.setUserId(4242L);
        // User info, user id 4242 and a non-zero login time are all set before the helper starts.
        SessionState.setLoginTime(1L);
        // The viewer's current room; the packets below name room 123, which matches it.
        LiveRoomInOneStaticCache.setRoomId(123);
        EventBus2.getInstance().register(room);
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // Started after the session and room are set, since the tests expect the first push to be
        // handled.
        BossCallDialogHelper.init(main);
    }

    @After
    public void tearDown() {
        BossCallDialogHelper.release();
        GlobalSocketAgent.disconnect();
        EventBus2.getInstance().unregister(room);
        LiveRoomInOneStaticCache.setRoomId(0);
        SessionState.setUserInfo(null);
        SessionState.setUserId(0L);
        SessionState.setLoginTime(0L);
    }

    /**
     * Builds a cmd 6001006 frame. For example, packet(88, 123) is red packet 9 from sender 88 for
     * room 123, with coin 500, 10 packets, leftTime 30 and group team.
     */
    private static String packet(long senderKugouId, long roomId) {
        return "{\"cmd\":6001006,\"content\":{\"redPacketId\":9,\"senderKugouId\":" + senderKugouId
                + ",\"senderUserNickName\":\"boss\",\"roomId\":" + roomId + ",\"coin\":500,\"redPacketNum\":10,"
                + "\"leftTime\":30,\"fansGroupName\":\"team\"}}";
    }

    @Test
    public void aPacketForTheRoomTheViewerIsInPopsUpThere() throws Exception {
        push(packet(88, 123));

        assertEquals(1, room.packets.size());
        FansTeamPackageEntity entity = room.packets.get(0);
        assertEquals(9L, entity.getRedPacketId());
        assertEquals(88L, entity.getSenderKugouId());
        assertEquals(123L, entity.getRoomId());
        assertEquals(500L, entity.getCoin());
        assertEquals(10, entity.getRedPacketNum());
        assertEquals("team", entity.getFansGroupName());
    }

    @Test
    public void theViewersOwnPacketDoesNotPopUp() throws Exception {
        // Sender 4242 is the signed-in viewer, so no event is posted.
        push(packet(4242, 123));

        assertTrue(room.packets.isEmpty());
    }

    @Test
    public void signingOutClosesTheAppSocketAndSigningInAgainTakesThePacketsAgain() throws Exception {
        // After the looper runs the status handling for 260, the agent's processor field reads
        // null.
        EventBus2.getInstance().post(new UserStatusEvent(260));
        ShadowLooper.idleMainLooper();
        assertNull(processor());

        // 257 with true brings a processor back; push would throw on a null processor otherwise.
        EventBus2.getInstance().post(new UserStatusEvent(257, true));
        ShadowLooper.idleMainLooper();
        push(packet(88, 123));
        assertEquals(1, room.packets.size());
    }

    /**
     * Reads the agent's private static processor field by reflection; it yields null when no
     * processor is set.
     */
    private static BaseSocketProcessor processor() throws Exception {
        Field field = GlobalSocketAgent.class.getDeclaredField("processor");
        field.setAccessible(true);
        return (BaseSocketProcessor) field.get(null);
    }

    /** Hands the text to the app socket's processor as its channel does (a JSON frame) and lets it run. */
    private static void push(String text) throws Exception {
        BaseSocketProcessor processor = processor();
        // The packet is given both its raw text and the parsed JSON.
        JsonSocketPacket packet = new JsonSocketPacket(text, 0);
        packet.setJson(new JSONObject(text));
        processor.onResponse(null, packet);
        // onResponse hands work to the processor's private worker executor. An empty task
        // submitted after it is waited on, for up to 10 s, before the main looper runs what the
        // work posted.
        Field worker = BaseSocketProcessor.class.getDeclaredField("worker");
        worker.setAccessible(true);
        ((ExecutorService) worker.get(processor)).submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
