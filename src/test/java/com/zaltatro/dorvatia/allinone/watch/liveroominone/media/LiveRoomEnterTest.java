package com.zaltatro.dorvatia.allinone.watch.liveroominone.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom.SocketSettings;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.ViewerVideoViewDelegate;
import com.zaltatro.dorvatia.allinone.watch.stream.StreamBootstrap;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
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

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Entering the live room as the router opens it: the room's info answer goes to the room cache, the
 * servers of the socket answer are the ones the room socket connects to, the room's stream then plays
 * in the page's video, and a failed info request shows the room error.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomEnterTest {

    private static void setAppContext(Object application) throws Exception {
        Field context = FxApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, application);
    }

    @Before
    public void setUp() throws Exception {
        // The page reads the host through AppFacade, the device id through the application that
        // FxApplication keeps and the app context through its holder; the stream layer it plays on
        // is set up as the app's start does (ApplicationInitializer.initMediaAndStream).
        TestHost.install();
        setAppContext(RuntimeEnvironment.getApplication());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        StreamBootstrap.init(RuntimeEnvironment.getApplication());
        // The title bar loads the star's picture once the room's info is in, as the app's start sets it up.
        com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader.setEngine(new com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() throws Exception {
        // What the room's info set (its kind, party mode, ids), as leaving a room resets it.
        LiveRoomInOneStaticCache.resetState(false);
        setAppContext(null);
        AppContextHolder.init(null);
    }

    @Test
    public void theRoomTakesItsInfoThenConnectsItsSocketToTheServersItIsGiven() throws Exception {
        Intent intent = new Intent().putExtra(FALiveRoomConstant.KEY_ROOMID, "123");
        ActivityController<FALiveRoomInOneActivity> controller = Robolectric.buildActivity(FALiveRoomInOneActivity.class, intent).setup();
        FALiveRoomInOneActivity room = controller.get();
        try {
            room.roomInfoCallback.onSuccess("{\"roomType\":2,\"streamType\":1,"
                    + "\"normalRoomInfo\":{\"roomId\":123,\"nickName\":\"star\",\"kugouId\":77}}");
            assertEquals("star", LiveRoomInOneStaticCache.getEnterRoomInfo().getNormalRoomInfo().getNickName());
            assertEquals(77L, LiveRoomInOneStaticCache.getKugouId());
            // Room type 2 of the answer is a party room.
            assertTrue(LiveRoomInOneStaticCache.isPartyRoom());

            room.socketInfoCallback.onSuccess("{\"socketInfo\":[{\"ip\":\"chat1.test.invalid\",\"port\":8080},"
                    + "{\"ip\":\"chat2.test.invalid\",\"port\":9090}]}");
            assertEquals(Arrays.asList("chat1.test.invalid:8080", "chat2.test.invalid:9090"), socketServers(123L));
            // Then the room's stream plays in the video of the page's video surface.
            StreamController video = room.getVideoSurface().getStreamController();
            assertEquals(123L, ((ViewerVideoViewDelegate) video).getLiveStream().getRoomId());

            // A failed info request shows the room error (the one of this request, or of the room's own
            // request, which has no network here and may have failed first: the room shows one error).
            room.roomInfoCallback.onFail(1116019, "the room is closed");
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Left as the user leaves it: answers that come later are dropped.
            room.finish();
            controller.destroy();
        }
    }

    /** The servers the room socket of roomId was opened on, as SocketManager handed them to its agent. */
    @SuppressWarnings("unchecked")
    private static List<String> socketServers(long roomId) throws Exception {
        Field agents = SocketManager.class.getDeclaredField("agents");
        agents.setAccessible(true);
        Object agent = ((Map<Long, ?>) agents.get(null)).get(roomId);
        Field settings = agent.getClass().getDeclaredField("settings");
        settings.setAccessible(true);
        return ((SocketSettings) settings.get(agent)).getServerConfig();
    }
}
