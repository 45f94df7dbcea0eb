package com.zaltatro.dorvatia.allinone.watch.liveroominone.media;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.allinone.base.famp.FampManager;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.resource.R;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * The live room's bottom bar opens the joy menu (connect-mic, games, mini programs), and a mini
 * program entry of the room (the joy menu's play link) opens the program.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomJoyMenuTest {

    private final FakeServer server = new FakeServer();
    private ActivityController<FALiveRoomInOneActivity> controller;
    private FALiveRoomInOneActivity room;

    @Before
    public void setUp() throws Exception {
        server.install();
        ClickThrottle.setLastClickTime(0);
        StreamBootstrap.init(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(FALiveRoomInOneActivity.class,
                new Intent().putExtra(FALiveRoomConstant.KEY_ROOMID, "2001")).setup();
        room = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        FampManager.getInstance().releaseApp("mp_room_1");
        room.finish();
        controller.destroy();
        LiveRoomInOneStaticCache.resetState(false);
        server.uninstall();
    }

    @Test
    public void thePlayIconOfTheBottomBarOpensTheJoyMenu() {
        room.findViewById(R.id.aAS).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu != null && menu.isShowing());
        assertNotNull(menu.findViewById(R.id.joy_menu_group_list));
    }

    @Test
    public void aMiniProgramEntryOfTheRoomOpensTheProgram() {
        MiniProgramUtils.openMiniProgram("https://mp.example/open?appid=mp_room_1", 1);
        assertNotNull("the room takes up the program to open it", FampManager.getInstance().getApp("mp_room_1"));
    }
}
