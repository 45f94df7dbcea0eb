package com.zaltatro.allinone.watch.dynamic.widget;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import com.zaltatro.allinone.watch.dynamic.delegate.VideoPlayDelegate;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The full-screen video page: a tap on the video pauses it while it plays and plays it while it is paused.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicsVideoFragmentTest {

    /** The video player as the page sees it: its play state and what the page asked of it. */
    private static class Player extends VideoPlayDelegate {
        boolean playing;

        Player(boolean playing) {
            super(null, null, null, null);
            this.playing = playing;
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public void pause() {
            playing = false;
        }

        @Override
        public void resume() {
            playing = true;
        }
    }

    private static void set(DynamicsVideoFragment page, String name, Object value) throws Exception {
        Field field = DynamicsVideoFragment.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(page, value);
    }

    private static boolean tap(boolean playing) throws Exception {
        DynamicsVideoFragment page = new DynamicsVideoFragment();
        DynamicsDetailEntity.DynamicsItem item = new DynamicsDetailEntity.DynamicsItem(1);
        item.contentType = 5;
        Player player = new Player(playing);
        set(page, "dynamicsItem", item);
        set(page, "videoDelegate", player);
        page.handleMessage(Message.obtain(null, 9, new float[]{360f, 640f}));
        return player.playing;
    }

    @Test
    public void aTapTogglesPlayback() throws Exception {
        assertEquals(false, tap(true));
        assertEquals(true, tap(false));
    }
}
