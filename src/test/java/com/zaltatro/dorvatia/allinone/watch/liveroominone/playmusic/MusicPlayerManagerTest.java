/*
 * Plays two urls in turn through the MusicPlayerManager singleton against Robolectric's
 * ShadowMediaPlayer, advancing the main looper to drive preparation and completion. The singleton
 * is released after each test, so no player state carries over.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.playmusic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * The short-audio player plays one url after another.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerManagerTest {

    private static final String FIRST = "https://media.example/first.mp3";
    private static final String SECOND = "https://media.example/second.mp3";

    @After
    public void tearDown() {
        MusicPlayerManager.getInstance().release();
    }

    @Test
    public void playsTheNextSongAfterOneEnded() {
        // Each url is registered with a 1000 ms duration and a 0 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FIRST), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SECOND), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MusicPlayerManager player = MusicPlayerManager.getInstance();

        player.play(FIRST, "first", 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying(FIRST));
        // 1500 ms is past the 1000 ms length, so the first song has completed and nothing plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(player.isPlaying());

        // The second url must start from the finished state and play.
        player.play(SECOND, "second", 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying(SECOND));
    }
}
