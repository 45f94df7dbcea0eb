/*
 * Fills the static live-room cache with a PC room whose normal room info has a nickname and logo,
 * and sets the star display info to that same nickname. It then sends a UserEmptyEvent to a
 * StarDynamicDialog and expects the dialog's guest info to take the room's logo. tearDown clears
 * the enter-room and star display info so the cache is empty for later tests.
 */
package com.zaltatro.allinone.watch.dynamic.ui;

import static org.junit.Assert.assertEquals;

import com.zaltatro.dorvatia.allinone.common.user.entity.GuestUserInfo;
import com.zaltatro.dorvatia.allinone.common.user.event.UserEmptyEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.LiveRoomInOneEnterRoomInfo;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The star sheet of a live room keeps its star info in step with the room's events.
 */
@RunWith(RobolectricTestRunner.class)
public class StarDynamicDialogTest {

    @After
    public void tearDown() {
        LiveRoomInOneStaticCache.setEnterRoomInfo(null);
        LiveRoomInOneStaticCache.setStarDisplayInfo(null);
    }

    @Test
    public void userEmptyEventSetsTheRoomStarLogo() throws Exception {
        LiveRoomInOneEnterRoomInfo info = new LiveRoomInOneEnterRoomInfo();
        // NormalRoomInfo is an inner class, so it needs the enclosing info as its outer instance.
        info.normalRoomInfo = info.new NormalRoomInfo();
        info.normalRoomInfo.nickName = "Hai";
        info.normalRoomInfo.userLogo = "http://img.example/star.png";
        LiveRoomInOneStaticCache.setLiveRoomType(LiveRoomType.PC);
        LiveRoomInOneStaticCache.setEnterRoomInfo(info);
        LiveRoomInOneStaticCache.setStarDisplayInfo("Hai");

        StarDynamicDialog dialog = new StarDynamicDialog();
        GuestUserInfo guest = new GuestUserInfo();
        // The dialog is only constructed and never shown, so its private guest info is set by
        // reflection to give the handler an object to write into.
        Field field = StarDynamicDialog.class.getDeclaredField("guestUserInfo");
        field.setAccessible(true);
        field.set(dialog, guest);

        // The handler is called directly on the test thread, so the logo is set by the time the
        // assert runs.
        dialog.onEventMainThread(new UserEmptyEvent());

        assertEquals("http://img.example/star.png", guest.getUserLogo());
    }
}
