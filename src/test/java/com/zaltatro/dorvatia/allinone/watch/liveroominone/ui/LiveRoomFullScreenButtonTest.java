package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The full-screen button's delegate when the room's view has no full-screen button.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomFullScreenButtonTest {

    @After
    public void tearDown() {
        LiveRoomInOneStaticCache.setGameMode(false);
        LiveRoomInOneStaticCache.setSideLayout(false);
    }

    @Test
    public void indexOneInAPortraitGameRoomWithoutTheButtonDoesNotThrow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LiveRoomFullScreenButton button = new LiveRoomFullScreenButton(activity, null);
        LiveRoomInOneStaticCache.setGameMode(true);
        LiveRoomInOneStaticCache.setSideLayout(false);

        // No full-screen button is bound, so the index change has none to show.
        button.onIndexChanged2(1);
    }
}
