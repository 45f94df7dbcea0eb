package com.zaltatro.dorvatia.allinone.watch.liveroominone.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.net.agent.NetAgent;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.cache.DataCacheManager;
import com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.LiveRoomConfig;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.SocketSettings;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.PartyRoomAllDelegate;
import com.zaltatro.dorvatia.allinone.watch.stream.StreamBootstrap;
import com.zaltatro.dorvatia.core.common.http.HttpAgentConfig;
import com.zaltatro.dorvatia.core.common.http.HttpAgentProvider;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.router.FALiveRoomConstant;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import com.zaltatro.dorvatia.router.FARouterManager;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * The live room's entry as the page runs it against the server (the room's own requests, the
 * network layer set up as the app's start does): the info asked for by the router's room id, then
 * the socket servers for the PC page, the socket opened on them (entered from a room list through
 * FALiveRoomRouter: the list's current room, with its recommendation); a room the server refuses shows
 * one error, whose OK closes the room; answers that arrive after the room is left change nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomRulesTest {

    private final FakeServer server = new FakeServer();
    private ActivityController<FALiveRoomInOneActivity> controller;
    private FALiveRoomInOneActivity room;

    @Before
    public void setUp() throws Exception {
        server.install();
        saveNetAgent();
        NetAgent.init(RuntimeEnvironment.getApplication(), new HttpAgentProvider(), new HttpAgentConfig());
        StreamBootstrap.init(RuntimeEnvironment.getApplication());
        // The room's title bar loads the star's images.
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        LiveRoomInOneStaticCache.setEnterRoomInfo(null);
    }

    @After
    public void tearDown() throws Exception {
        // The requests still out are answered before the room is left.
        server.settle();
        if (controller != null && !room.isDestroyed()) {
            room.finish();
            controller.destroy();
        }
        LiveRoomInOneStaticCache.setEnterRoomInfo(null);
        // The room list and the recommendation read from it (FALiveRoomRouter.enter leaves the list
        // in the data cache; leaving a room resets what was read from it).
        DataCacheManager.INSTANCE.remove("MOBILE_LIVE_ROOM");
        LiveRoomInOneStaticCache.setCurrentRoom(null);
        LiveRoomInOneStaticCache.resetState(false);
        // The stream info the room's entry asked for stays with the room service.
        AppLifeCycleAgent.getInstance().getRoomService().invalidate(123);
        restoreNetAgent();
        server.uninstall();
        ImageLoader.setEngine(null);
    }

    private void open(String answer) throws Exception {
        open(answer, new Intent().putExtra(FALiveRoomConstant.KEY_ROOMID, "123"));
    }

    private void open(String answer, Intent intent) throws Exception {
        server.answer = answer;
        controller = Robolectric.buildActivity(FALiveRoomInOneActivity.class, intent).setup();
        room = controller.get();
        // The info answer, then the requests it leads to (the socket servers, the party room's
        // data), then those its delegates send once the socket is open.
        server.settle();
        server.settle();
        server.settle();
    }

    @Test
    public void theRoomAsksForItsInfoThenForItsSocketServersAndOpensItsSocketOnThem() throws Exception {
        // One answer serves both requests: each reply reads only its own fields.
        open("{\"code\":0,\"data\":{\"roomType\":2,\"streamType\":1,"
                + "\"normalRoomInfo\":{\"roomId\":123,\"nickName\":\"star\",\"kugouId\":77},"
                + "\"socketInfo\":[{\"ip\":\"chat1.test.invalid\",\"port\":8080}]}}");
        HttpUrl info = sent("/room/enterRoomInfo");
        assertEquals("123", info.queryParameter("roomId"));
        HttpUrl socket = sent("/socket/room/getSocketInfo");
        assertEquals("123", socket.queryParameter("roomId"));
        // The page is the PC room page.
        assertEquals("0", socket.queryParameter("platform"));
        assertEquals("1", socket.queryParameter("streamType"));
        // The info makes it a party room: its delegates ask for the room's seats.
        assertEquals("123", sent("/partyService/mic/getMicLocationInfo").queryParameter("roomId"));

        assertEquals("star", LiveRoomInOneStaticCache.getEnterRoomInfo().getNormalRoomInfo().getNickName());
        assertTrue(LiveRoomInOneStaticCache.isPartyRoom());
        assertEquals(Arrays.asList("chat1.test.invalid:8080"), socketServers(123L));
    }

    @Test
    public void aRoomEnteredFromARoomListIsTheListsCurrentRoomAndItsSocketCarriesTheRoomsRecommendationAndReferer() throws Exception {
        MobileLiveRoomListItemEntity item = new MobileLiveRoomListItemEntity();
        item.setRoomId(123);
        item.setRecomJson("{\"recom_id\":9001,\"skt_ext\":\"ext-1\"}");
        MobileLiveRoomListEntity list = new MobileLiveRoomListEntity();
        list.setLiveRoomLists(new ArrayList<>(Collections.singletonList(item)));
        // As a room list entry opens the room: the router names no room id, the list's current room is entered.
        FARouterManager.getInstance().init();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FALiveRoomRouter.obtain().setLiveRoomListEntity(list).setRefer(2103).enter(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(FALiveRoomInOneActivity.class.getName(), started.getComponent().getClassName());

        open("{\"code\":0,\"data\":{\"roomType\":0,\"streamType\":1,"
                + "\"normalRoomInfo\":{\"roomId\":123,\"nickName\":\"star\",\"kugouId\":77},"
                + "\"socketInfo\":[{\"ip\":\"chat1.test.invalid\",\"port\":8080}]}}", started);
        assertEquals("123", sent("/room/enterRoomInfo").queryParameter("roomId"));
        // The room is the only one of its list.
        assertEquals("1", sent("/socket/room/getSocketInfo").queryParameter("isOneEntity"));
        Object agent = agents().get(123L);
        Field config = agent.getClass().getDeclaredField("config");
        config.setAccessible(true);
        LiveRoomConfig room = (LiveRoomConfig) config.get(agent);
        assertEquals(123L, room.getRoomId());
        assertEquals(9001L, room.getRecomId());
        assertEquals("ext-1", room.getExtra());
        // The entry's referer goes with it.
        assertEquals(2103, room.getReferer());
    }

    @Test
    public void aRoomTheRouterMarksAsAPartyRoomHasOneSetOfPartyDelegates() throws Exception {
        FARouterManager.getInstance().init();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FALiveRoomRouter.obtain().setRoomId("123").setIsPartyRoom(true)
                .setLiveRoomListEntity(new MobileLiveRoomListEntity()).enter(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        server.answer = "{\"code\":0,\"data\":{\"roomType\":2,\"streamType\":1,"
                + "\"normalRoomInfo\":{\"roomId\":123,\"nickName\":\"star\",\"kugouId\":77}}}";
        controller = Robolectric.buildActivity(FALiveRoomInOneActivity.class, started).setup();
        room = controller.get();
        // The party delegates are there before the room's info has come.
        assertEquals(1, partyDelegates());
        server.settle();
        assertTrue(LiveRoomInOneStaticCache.isPartyRoom());
        // The info of a party room adds no second set.
        assertEquals(1, partyDelegates());
    }

    private int partyDelegates() {
        int count = 0;
        for (Delegate delegate : room.getRoomHelper().getDelegates()) {
            if (delegate instanceof PartyRoomAllDelegate) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void aRoomTheServerRefusesShowsOneErrorWhoseOkClosesTheRoom() throws Exception {
        open("{\"code\":1116019,\"msg\":\"the room is closed\",\"data\":null}");
        assertNull("no socket servers are asked for", sent("/socket/room/getSocketInfo"));
        Dialog error = ShadowDialog.getLatestDialog();
        assertNotNull(error);
        assertTrue(error.isShowing());
        assertFalse(room.isFinishing());

        // A second failure while the error shows opens no second dialog.
        room.roomInfoCallback.onNetworkError();
        assertEquals(error, ShadowDialog.getLatestDialog());

        ((AlertDialog) error).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(room.isFinishing());
    }

    @Test
    public void answersThatArriveAfterTheRoomIsLeftChangeNothing() throws Exception {
        open("{\"code\":1,\"msg\":\"\",\"data\":null}");
        room.finish();
        int sent = server.sent.size();
        room.roomInfoCallback.onSuccess("{\"roomType\":2,\"normalRoomInfo\":{\"roomId\":123,\"nickName\":\"late\"}}");
        room.socketInfoCallback.onSuccess("{\"socketInfo\":[{\"ip\":\"chat1.test.invalid\",\"port\":8080}]}");
        server.settle();
        assertNull(LiveRoomInOneStaticCache.getEnterRoomInfo());
        assertEquals(sent, server.sent.size());
        assertNull(agents().get(123L));
    }

    /** The last request sent to a path that ends as given, or null. */
    private HttpUrl sent(String path) {
        HttpUrl found = null;
        synchronized (server.sent) {
            for (okhttp3.Request request : server.sent) {
                if (request.url().encodedPath().endsWith(path)) {
                    found = request.url();
                }
            }
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private static Map<Long, ?> agents() throws Exception {
        Field agents = SocketManager.class.getDeclaredField("agents");
        agents.setAccessible(true);
        return (Map<Long, ?>) agents.get(null);
    }

    /** The servers the room socket of roomId was opened on, as SocketManager handed them to its agent. */
    private static List<String> socketServers(long roomId) throws Exception {
        Object agent = agents().get(roomId);
        Field settings = agent.getClass().getDeclaredField("settings");
        settings.setAccessible(true);
        return ((SocketSettings) settings.get(agent)).getServerConfig();
    }

    private static final String[] NET_AGENT_FIELDS = {"sApplication", "sKeyResolver", "sConfig"};
    private final Object[] netAgent = new Object[NET_AGENT_FIELDS.length];

    /** The network layer as it was before the test (another test's app start may have set it up). */
    private void saveNetAgent() throws Exception {
        for (int i = 0; i < NET_AGENT_FIELDS.length; i++) {
            java.lang.reflect.Field field = NetAgent.class.getDeclaredField(NET_AGENT_FIELDS[i]);
            field.setAccessible(true);
            netAgent[i] = field.get(null);
        }
    }

    private void restoreNetAgent() throws Exception {
        for (int i = 0; i < NET_AGENT_FIELDS.length; i++) {
            java.lang.reflect.Field field = NetAgent.class.getDeclaredField(NET_AGENT_FIELDS[i]);
            field.setAccessible(true);
            field.set(null, netAgent[i]);
        }
    }
}
