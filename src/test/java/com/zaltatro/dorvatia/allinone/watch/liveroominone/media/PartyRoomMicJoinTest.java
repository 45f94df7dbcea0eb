/*
 * Drives a party room's mic join from seat pushes without a socket connection. The activity is
 * built for room 1001 with type 2 room info, a session logged in as kugouId 4242, and record-audio
 * granted, and the pushes are then dispatched through SocketManager. After the first push, the
 * test reads the request paths the FakeServer received and the mic controller's API type, and
 * checks that the party is open. A second push without the viewer must close it. tearDown clears
 * the mic tokens, seat info, session and room cache, all of it static state that would otherwise
 * reach later tests.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.user.entity.LoginUserInfo;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicTokenCache;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2;
import com.zaltatro.dorvatia.allinone.watch.stream.StreamBootstrap;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.mic.LiveMicController;
import com.zaltatro.dorvatia.router.FALiveRoomConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import okhttp3.Request;

/**
 * In a party room, the seat push that puts the viewer on a seat (the application accepted) starts the
 * party: the mic token is asked, then the mic SDK's config, and the SDK it names (sid 12: TRTC) is set
 * up to join the channel; the push without the viewer (the seat left) stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class PartyRoomMicJoinTest {

    private final FakeServer server = new FakeServer();
    private ActivityController<FALiveRoomInOneActivity> controller;

    @Before
    public void setUp() throws Exception {
        server.install();
        StreamBootstrap.init(RuntimeEnvironment.getApplication());
        // The app's start sets the image engine (the seat's logo is drawn while only audio is sent).
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        // The viewer is kugouId 4242, the id the first push places on location 1. The user info's
        // userId 77 matches that seat's userId.
        SessionState.setLoginInfo(4242L, "tok-4242");
        SessionState.setUserInfo(new UserInfoWrapper(new Gson().fromJson("{\"userId\":77,\"kugouId\":4242}", LoginUserInfo.class)));
        // Grants RECORD_AUDIO to the application before the room starts, so any permission check
        // on the join path finds it granted.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        controller = Robolectric.buildActivity(FALiveRoomInOneActivity.class,
                new Intent().putExtra(FALiveRoomConstant.KEY_ROOMID, "1001")).setup();
        // Host kugouId 11 is the id the pushes keep on location 0.
        controller.get().roomInfoCallback.onSuccess("{\"roomType\":2,\"streamType\":1,"
                + "\"normalRoomInfo\":{\"roomId\":1001,\"nickName\":\"host\",\"kugouId\":11}}");
        // Lets the requests made on entering the room get answered before the test sets its own
        // answer.
        server.settle();
    }

    @After
    public void tearDown() throws Exception {
        // Only destroys the controller; unlike the other room tests, it does not call finish
        // first.
        controller.destroy();
        MicTokenCache.getInstance().clearTokens();
        PartyRoomHelper2.setMicLocationInfo(null);
        SessionState.setUserInfo(null);
        SessionState.setLoginInfo(0L, "");
        LiveRoomInOneStaticCache.resetState(false);
        ImageLoader.setEngine(null);
        server.uninstall();
    }

    @Test
    public void theSeatPushWithTheViewerJoinsTheMicThroughTheSdk() throws Exception {
        // One answer serves the token (channel, key) and the SDK config (sid 12).
        server.answer = "{\"code\":0,\"status\":1,\"data\":{\"channelId\":1001,\"accessKey\":\"key-1\",\"expireTime\":9999999999,"
                + "\"sid\":12,\"appId\":\"1400\",\"userId\":\"4242\",\"roomId\":1001,\"roomIdStr\":\"1001\"}}";
        // Drops the requests recorded during setup, so the paths gathered below come from the push
        // alone.
        server.sent.clear();
        SocketMessage push = new SocketMessage(304703, "{\"content\":{\"roomId\":1001,\"locationList\":["
                + "{\"location\":0,\"kugouId\":11,\"userId\":11,\"micStatus\":1,\"micLayoutVO\":{\"x\":0,\"y\":0,\"width\":360,\"height\":360}},"
                + "{\"location\":1,\"kugouId\":4242,\"userId\":77,\"micStatus\":1,\"micLayoutVO\":{\"x\":360,\"y\":0,\"width\":360,\"height\":360}}]}}");
        // The message's own roomId matches both the room passed to dispatch and the content's
        // roomId.
        push.roomId = 1001;
        // Hands the message straight to room 1001's receivers, bypassing any socket connection.
        SocketManager.dispatch(1001L, push);
        // Four rounds allow for the chained requests: the token first, then the config asked after
        // it.
        for (int i = 0; i < 4; i++) {
            server.settle();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // A space-separated list of encoded paths, used for the check and for its failure message.
        StringBuilder paths = new StringBuilder();
        for (Request request : server.sent) {
            paths.append(request.url().encodedPath()).append(' ');
        }
        assertTrue("the mic SDK's config is asked: " + paths, paths.toString().contains("/mic/config/requestMicConfig"));
        assertEquals("the SDK that the config names (sid 12, TRTC) runs the mic", 3, LiveMicController.getInstance().getCureentApiType());
        assertTrue(PartyRoomHelper2.isPartyOpened());

        // The next seat push no longer has the viewer (the seat was left): the party and its mic stop.
        SocketMessage left = new SocketMessage(304703, "{\"content\":{\"roomId\":1001,\"locationList\":["
                + "{\"location\":0,\"kugouId\":11,\"userId\":11,\"micStatus\":1,\"micLayoutVO\":{\"x\":0,\"y\":0,\"width\":360,\"height\":360}}]}}");
        left.roomId = 1001;
        // The same seat list without the viewer's entry. A single settle and idle follows this
        // time.
        SocketManager.dispatch(1001L, left);
        server.settle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse("leaving the seat stops the mic", PartyRoomHelper2.isPartyOpened());
    }
}
