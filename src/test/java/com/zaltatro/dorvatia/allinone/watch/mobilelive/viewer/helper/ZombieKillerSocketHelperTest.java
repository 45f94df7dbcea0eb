/*
 * Drives ZombieKillerSocketHelper without a network. setUp writes the game's app id into
 * ConfigHelper's private config, puts the viewer in room 123 and registers a receiver for cmd
 * 303422 on that room. push then feeds a JSON frame straight into the global socket agent's
 * processor and waits for its worker and the main looper. One test expects the frame in the room's
 * chat, rewritten with the room id and the winner's fields. The other empties the config and
 * expects nothing. tearDown reverses each setUp step, so no subscription or config reaches the
 * next test.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.JsonSocketPacket;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.socket.SocketServerInfo;
import com.zaltatro.dorvatia.allinone.common.socket.common.processor.BaseSocketProcessor;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.global.GlobalSocketAgent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.core.common.base.config.ConfigHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The zombie-killer game's gift news, pushed on the app's socket (MainFrameActivity subscribes the
 * helper while the app is active and the game is configured): it reaches the chat of the room the
 * viewer is in as a local chat message (cmd 303422) naming the winner and the gift.
 */
@RunWith(RobolectricTestRunner.class)
public class ZombieKillerSocketHelperTest {

    /** Stands where the room's chat takes the room's messages. */
    private final List<SocketMessage> chat = Collections.synchronizedList(new ArrayList<SocketMessage>());
    /**
     * Records, in arrival order, every message the socket manager routes to room 123 for cmd
     * 303422.
     */
    private final SocketListener chatReceiver = new SocketListener() {
        @Override
        public void onSocketMessage(SocketMessage message) {
            chat.add(message);
        }
    };

    /**
     * Replaces ConfigHelper's whole static config by reflection; field.set with a null target
     * works because the field is static, and tearDown passes null to drop it.
     */
    private static void setConfig(JSONObject config) throws Exception {
        Field field = ConfigHelper.class.getDeclaredField("config");
        field.setAccessible(true);
        field.set(null, config);
    }

    @Before
    public void setUp() throws Exception {
        TestHost.install();
        JSONObject config = new JSONObject();
        // The game's app id is the only config entry, and removing it is the one thing the second
        // test changes.
        config.put(FAConstantKey.fx_plant_zombies_appId.getKey(), "wx-zombie");
        setConfig(config);
        // Room 123 is used in three places: the static cache, the roomId inside the pushed
        // content, and the room the receiver is registered under. The expected "roomid" string
        // "123" is this same number.
        LiveRoomInOneStaticCache.setRoomId(123);
        SocketManager.register(123L, chatReceiver, 303422);
        // One server entry under the reserved .invalid domain, which cannot resolve; init has to
        // run before push reads the agent's processor field.
        GlobalSocketAgent.init(Collections.singletonList(new SocketServerInfo("push.test.invalid", 8080)));
    }

    @After
    public void tearDown() throws Exception {
        // Teardown order: unsubscribe first, then disconnect, clear room 123's receivers, and
        // reset the room id and config.
        ZombieKillerSocketHelper.getInstance().unsubscribe();
        GlobalSocketAgent.disconnect();
        SocketManager.clearReceivers(123L);
        LiveRoomInOneStaticCache.setRoomId(0);
        setConfig(null);
    }

    @Test
    public void aGiftWonInTheGameReachesTheChatOfTheRoomTheViewerIsIn() throws Exception {
        ZombieKillerSocketHelper.getInstance().subscribe();
        // The frame carries cmd 6008003 and a content holding the winner, room 123 and the gift;
        // giftNum 3 must come through as the integer 3.
        push("{\"cmd\":6008003,\"content\":{\"kugouId\":88,\"nickName\":\"Ivy\",\"roomId\":123,"
                + "\"appName\":\"Zombies\",\"giftName\":\"Rose\",\"giftNum\":3,\"coin\":30}}");
        // The push is routed to the room's receiver exactly once.
        assertEquals(1, chat.size());
        SocketMessage message = chat.get(0);
        assertEquals(303422, message.cmd);
        // The rewritten message's content is JSON: roomid is the room id as a string, and the
        // inner content carries the nickname, gift name and count from the push.
        JSONObject json = new JSONObject(message.content);
        assertEquals("123", json.getString("roomid"));
        JSONObject content = json.getJSONObject("content");
        assertEquals("Ivy", content.getString("nickName"));
        assertEquals("Rose", content.getString("giftName"));
        assertEquals(3, content.getInt("giftNum"));
    }

    @Test
    public void withoutTheGameConfiguredTheHelperTakesNoPushes() throws Exception {
        // The empty config goes in before subscribe, so the subscription sees no app id.
        setConfig(new JSONObject());
        ZombieKillerSocketHelper.getInstance().subscribe();
        push("{\"cmd\":6008003,\"content\":{\"kugouId\":88,\"nickName\":\"Ivy\",\"roomId\":123,\"giftName\":\"Rose\"}}");
        // The same kind of frame as the first test must leave the chat empty.
        assertTrue(chat.isEmpty());
    }

    /** Hands the text to the app socket's processor as its channel does (a JSON frame) and lets it run. */
    private static void push(String text) throws Exception {
        // The processor is a private static field of the agent, so field.get(null) reads it.
        Field field = GlobalSocketAgent.class.getDeclaredField("processor");
        field.setAccessible(true);
        BaseSocketProcessor processor = (BaseSocketProcessor) field.get(null);
        // The packet is built as the channel builds it, with the raw text and its parsed JSON set
        // on it; onResponse gets no connection.
        JsonSocketPacket packet = new JsonSocketPacket(text, 0);
        packet.setJson(new JSONObject(text));
        processor.onResponse(null, packet);
        // An empty task on the processor's worker, waited on for at most 10 seconds, keeps the
        // chat from being read before the worker reaches it. A timeout throws and fails the test.
        Field worker = BaseSocketProcessor.class.getDeclaredField("worker");
        worker.setAccessible(true);
        ((ExecutorService) worker.get(processor)).submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get(10, TimeUnit.SECONDS);
        // Drains the main looper, so anything the worker posted there runs before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
