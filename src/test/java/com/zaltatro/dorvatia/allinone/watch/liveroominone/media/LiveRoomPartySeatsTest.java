package com.zaltatro.dorvatia.allinone.watch.liveroominone.media;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2;
import com.zaltatro.dorvatia.allinone.watch.stream.StreamBootstrap;
import com.zaltatro.dorvatia.router.FALiveRoomConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
/**
 * A party room entered with the router's party flag: the seats the server answers (with the layout
 * of each seat) show in the room's seat panel with the users on them.
 */
public class LiveRoomPartySeatsTest {
    private final FakeServer server = new FakeServer();
    private ActivityController<FALiveRoomInOneActivity> controller;
    private FALiveRoomInOneActivity room;

    @Before
    public void setUp() throws Exception {
        server.install();
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        StreamBootstrap.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        room.finish();
        controller.destroy();
        server.uninstall();
        PartyRoomHelper2.setMicLocationInfo(null);
        LiveRoomInOneStaticCache.resetState(false);
    }

    @Test
    public void thePartyRoomShowsItsSeatsWithTheUsersOnThem() throws Exception {
        // The room's seat request (getMicLocationInfo) is answered with 3 seats; the other requests get the same body.
        server.answer = "{\"code\":0,\"ret\":0,\"msg\":\"\",\"data\":{\"roomId\":1001,\"locationList\":["
                + "{\"location\":1,\"kugouId\":11,\"userId\":11,\"userName\":\"SeatHostAlice\",\"micStatus\":1,\"userLogo\":\"\",\"micLayoutVO\":{\"layoutId\":1,\"x\":0,\"y\":0,\"width\":240,\"height\":240}},"
                + "{\"location\":2,\"kugouId\":22,\"userId\":22,\"userName\":\"SeatGuestBob\",\"micStatus\":1,\"userLogo\":\"\",\"micLayoutVO\":{\"layoutId\":1,\"x\":240,\"y\":0,\"width\":240,\"height\":240}},"
                + "{\"location\":3,\"kugouId\":0,\"userName\":\"\",\"micStatus\":0,\"micLayoutVO\":{\"layoutId\":1,\"x\":480,\"y\":0,\"width\":240,\"height\":240}}]}}";
        Intent intent = new Intent().putExtra(FALiveRoomConstant.KEY_ROOMID, "1001").putExtra(FALiveRoomConstant.KEY_IS_PARTY_ROOM, true);
        controller = Robolectric.buildActivity(FALiveRoomInOneActivity.class, intent).setup();
        room = controller.get();
        server.settle();
        room.roomInfoCallback.onSuccess("{\"roomType\":2,\"normalRoomInfo\":{\"roomId\":1001,\"nickName\":\"star\",\"kugouId\":77}}");
        server.settle();
        server.settle();
        String seats = texts(room.findViewById(R.id.pr_mic_container));
        assertTrue(seats, seats.contains("SeatHostAlice") && seats.contains("SeatGuestBob"));
    }

    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }
}
