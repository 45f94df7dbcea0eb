package com.zaltatro.dorvatia.allinone.watch.liveroominone.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.channel.SocketChannel;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.TextSocketPacket;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.socket.common.processor.BaseSocketProcessor;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.PartyRoomAllDelegate;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2;
import com.zaltatro.dorvatia.allinone.watch.stream.StreamBootstrap;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.router.FALiveRoomConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The live room entered with a party room's info (room type 2), as the router opens it by room id:
 * the party delegates join the room and bind to its view, the room's delegates register their cmds
 * under the room before its socket opens, and a message the socket reads reaches the delegate
 * registered for its cmd: a seat push shows on the party room's seats.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomSocketTest {

    private ActivityController<FALiveRoomInOneActivity> controller;
    private FALiveRoomInOneActivity room;
    private boolean destroyed;

    private static void setAppContext(Object application) throws Exception {
        Field context = FxApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, application);
    }

    @Before
    public void setUp() throws Exception {
        // As LiveRoomEnterTest: the host, the application and the stream layer the page plays on.
        TestHost.install();
        setAppContext(RuntimeEnvironment.getApplication());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        StreamBootstrap.init(RuntimeEnvironment.getApplication());
        // The room's title bar loads the star's images.
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        Intent intent = new Intent().putExtra(FALiveRoomConstant.KEY_ROOMID, "123");
        controller = Robolectric.buildActivity(FALiveRoomInOneActivity.class, intent).setup();
        room = controller.get();
        room.roomInfoCallback.onSuccess("{\"roomType\":2,\"streamType\":1,"
                + "\"normalRoomInfo\":{\"roomId\":123,\"nickName\":\"star\",\"kugouId\":77}}");
    }

    @After
    public void tearDown() throws Exception {
        if (!destroyed) {
            room.finish();
            controller.destroy();
        }
        // What the room's info set (its kind, party mode, ids), as leaving a room resets it.
        LiveRoomInOneStaticCache.resetState(false);
        setAppContext(null);
        AppContextHolder.init(null);
        ImageLoader.setEngine(null);
    }

    @Test
    public void aPartyRoomInfoBindsThePartyDelegatesToTheRoom() throws Exception {
        PartyRoomAllDelegate party = null;
        for (Delegate delegate : room.getRoomHelper().getDelegates()) {
            if (delegate instanceof PartyRoomAllDelegate) {
                party = (PartyRoomAllDelegate) delegate;
            }
        }
        assertNotNull("a room of type 2 gets the party delegates", party);
        assertTrue(party.isViewInitialized());
        // Its seats stand in the room view.
        assertEquals(View.VISIBLE, room.findViewById(R.id.pr_mic_container).getVisibility());
    }

    @Test
    public void aSeatPushTheRoomSocketReadsShowsOnThePartySeats() throws Exception {
        connect();
        push("{\"cmd\":304703,\"roomid\":123,\"content\":{\"roomId\":123,\"locationList\":"
                + "[{\"location\":1,\"kugouId\":88,\"userId\":88,\"userName\":\"guest\",\"updateTime\":200}]}}");
        assertSeat("guest");

        // A push older than the seats the room holds, or one of another room, leaves them as they are.
        push("{\"cmd\":304703,\"roomid\":123,\"content\":{\"roomId\":123,\"locationList\":"
                + "[{\"location\":1,\"kugouId\":88,\"userId\":88,\"userName\":\"stale\",\"updateTime\":100}]}}");
        push("{\"cmd\":304703,\"roomid\":999,\"content\":{\"roomId\":999,\"locationList\":"
                + "[{\"location\":1,\"kugouId\":88,\"userId\":88,\"userName\":\"elsewhere\",\"updateTime\":300}]}}");
        assertSeat("guest");
    }

    @Test
    public void leavingTheRoomDropsTheReceiversItsDelegatesRegistered() throws Exception {
        connect();
        assertFalse(SocketManager.getRegistry(123L).getReceivers(304703).isEmpty());
        room.finish();
        controller.destroy();
        destroyed = true;
        assertTrue(SocketManager.getRegistry(123L).getReceivers(304703).isEmpty());
    }

    /** The socket answer: the room connects its socket (the test's servers never resolve). */
    private void connect() {
        room.socketInfoCallback.onSuccess("{\"socketInfo\":[{\"ip\":\"chat1.test.invalid\",\"port\":8080}]}");
    }

    /**
     * Hands text to the room socket's channel as the socket's reader does (SocketConnection: a text
     * frame), then lets the agent's processor (its worker) and the main thread handle it.
     */
    private static void push(String text) throws Exception {
        Object agent = field(SocketManager.class, null, "agents", Map.class).get(123L);
        SocketChannel channel = field(agent.getClass(), agent, "channel", SocketChannel.class);
        channel.onPacket(channel.getConnection(), new TextSocketPacket(text, 0L));
        Object processor = field(agent.getClass(), agent, "messageListener", Object.class);
        field(BaseSocketProcessor.class, processor, "worker", ExecutorService.class).submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertSeat(String userName) {
        List<MicLocationInfoEntity.LocationListBean> seats = PartyRoomHelper2.getMicLocationList();
        assertEquals(1, seats.size());
        assertEquals(88L, seats.get(0).getKugouId());
        assertEquals(userName, seats.get(0).getUserName());
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Class<?> type, Object owner, String name, Class<T> as) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }
}
