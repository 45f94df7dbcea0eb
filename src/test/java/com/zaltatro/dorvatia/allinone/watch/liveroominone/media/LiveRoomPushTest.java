package com.zaltatro.dorvatia.allinone.watch.liveroominone.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.channel.SocketChannel;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.TextSocketPacket;
import com.zaltatro.dorvatia.allinone.common.socket.common.processor.BaseSocketProcessor;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrInviteEvent;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Pushes the party room's socket reads, through the room's own dispatch (the socket channel, the
 * room agent's processor, the receivers its delegates registered under the room): a crown state
 * reaches the room's crown views once (a repeat or an older crown is dropped), a guest taking or
 * leaving a seat changes the room's seat users, a refused relation
 * shows its message, a relation notice opens its dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomPushTest {

    /** Hears the crown states the party delegate posts to the room. */
    public static class CrownListener {
        final List<PrInviteEvent> events = new ArrayList<>();

        public void onEventMainThread(PrInviteEvent event) {
            events.add(event);
        }
    }

    private ActivityController<FALiveRoomInOneActivity> controller;
    private FALiveRoomInOneActivity room;
    private final CrownListener crowns = new CrownListener();

    private static void setAppContext(Object application) throws Exception {
        Field context = FxApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, application);
    }

    @Before
    public void setUp() throws Exception {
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
        room.socketInfoCallback.onSuccess("{\"socketInfo\":[{\"ip\":\"chat1.test.invalid\",\"port\":8080}]}");
        EventBus2.getInstance().register(crowns);
    }

    @After
    public void tearDown() throws Exception {
        EventBus2.getInstance().unregister(crowns);
        PartyRoomHelper2.setMicUserMap(null);
        room.finish();
        controller.destroy();
        // The room kind and party mode the info set (as leaving a room resets them).
        LiveRoomInOneStaticCache.resetState(false);
        setAppContext(null);
        AppContextHolder.init(null);
        ImageLoader.setEngine(null);
    }

    @Test
    public void aCrownStateReachesTheRoomOnceAndAnOlderCrownIsDropped() throws Exception {
        push("{\"cmd\":304711,\"roomid\":123,\"content\":{\"status\":1,\"crownId\":5,\"sourceType\":2,"
                + "\"crownVotesAddMsg\":\"votes +10\"}}");
        assertEquals(1, crowns.events.size());
        PrInviteEvent event = crowns.events.get(0);
        assertEquals(1, event.type);
        assertEquals(5, event.micIndex);
        assertEquals(2, event.extra);
        assertEquals("votes +10", event.text);

        // The same state again, and a state of an earlier crown, change nothing.
        push("{\"cmd\":304711,\"roomid\":123,\"content\":{\"status\":1,\"crownId\":5,\"sourceType\":2,"
                + "\"crownVotesAddMsg\":\"votes +10\"}}");
        push("{\"cmd\":304711,\"roomid\":123,\"content\":{\"status\":2,\"crownId\":4,\"sourceType\":2,"
                + "\"crownVotesAddMsg\":\"old\"}}");
        assertEquals(1, crowns.events.size());

        // A new state of the same crown does.
        push("{\"cmd\":304711,\"roomid\":123,\"content\":{\"status\":2,\"crownId\":5,\"sourceType\":2,"
                + "\"crownVotesAddMsg\":\"ended\"}}");
        assertEquals(2, crowns.events.size());
        assertEquals(2, crowns.events.get(1).type);
    }

    @Test
    public void aGuestGoingOnASeatAndOffAgainChangesTheRoomsSeatUsers() throws Exception {
        push("{\"cmd\":304716,\"roomid\":123,\"content\":{\"location\":3,\"kugouId\":88}}");
        assertEquals(88L, PartyRoomHelper2.getMicUserMap().get(3).getKugouId());

        // A seat push with no user is the guest leaving the seat.
        push("{\"cmd\":304716,\"roomid\":123,\"content\":{\"location\":3,\"kugouId\":0}}");
        assertFalse(PartyRoomHelper2.getMicUserMap().containsKey(3));
    }

    @Test
    public void aRefusedRelationShowsItsMessage() throws Exception {
        push("{\"cmd\":304705,\"roomid\":123,\"content\":{\"type\":2,\"kugouId\":88,\"message\":\"guest declined\"}}");
        assertEquals("guest declined", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRelationNoticeOpensItsDialog() throws Exception {
        push("{\"cmd\":304740,\"roomid\":123,\"content\":{\"msg\":\"you and guest are friends\",\"type\":1}}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("you and guest are friends", message.getText().toString());
    }

    /**
     * Hands text to the room socket's channel as the socket's reader does (a text frame), then lets
     * the agent's processor (its worker) and the main thread handle it.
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

    @SuppressWarnings("unchecked")
    private static <T> T field(Class<?> type, Object owner, String name, Class<T> as) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }
}
