/*
 * A Robolectric test that builds live room 2001 against a FakeServer and checks that opening a
 * mini-program link registers that program with FampManager under its appid. tearDown first
 * releases the program, then closes the room and resets the static room cache.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.media;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.famp.FampManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramUtils;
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

/**
 * A mini program entry of the live room (the joy menu's play link) opens the program.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomMiniProgramTest {

    private final FakeServer server = new FakeServer();
    private ActivityController<FALiveRoomInOneActivity> controller;
    private FALiveRoomInOneActivity room;

    @Before
    public void setUp() throws Exception {
        server.install();
        StreamBootstrap.init(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(FALiveRoomInOneActivity.class,
                new Intent().putExtra(FALiveRoomConstant.KEY_ROOMID, "2001")).setup();
        room = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        // FampManager is a singleton, so the program the test registers is released here or the
        // next test would still find it.
        FampManager.getInstance().releaseApp("mp_room_1");
        room.finish();
        controller.destroy();
        LiveRoomInOneStaticCache.resetState(false);
        server.uninstall();
    }

    @Test
    public void aMiniProgramEntryOfTheRoomOpensTheProgram() {
        // The appid query parameter, mp_room_1, is the key that getApp and releaseApp use in the
        // lines that follow.
        MiniProgramUtils.openMiniProgram("https://mp.example/open?appid=mp_room_1", 1);
        assertNotNull("the room takes up the program to open it", FampManager.getInstance().getApp("mp_room_1"));
    }
}
