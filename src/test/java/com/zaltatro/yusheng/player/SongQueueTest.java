/*
 * Checks the song queue singleton's merge, index movement and range removal using four distinct
 * song objects, comparing them by identity.
 */
package com.zaltatro.yusheng.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.zaltatro.android.kuqun.song.FxSongEntity;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

public class SongQueueTest {

    /**
     * The singleton is shared by every test, so setUp empties it and resets the index before each
     * one.
     */
    private final SongQueue queue = SongQueue.getInstance();
    private final FxSongEntity a = new FxSongEntity();
    private final FxSongEntity b = new FxSongEntity();
    private final FxSongEntity c = new FxSongEntity();
    private final FxSongEntity d = new FxSongEntity();

    @Before
    public void setUp() {
        queue.clear();
        queue.setIndex(0);
    }

    @Test
    public void mergeKeepsCurrentAndNextSongAndSkipsQueuedOnes() {
        queue.replaceSongs(Arrays.asList(a, b, c));
        queue.setIndex(1);

        // From a, b, c with b current, merging c, d and null with a keep count of 1 is expected to
        // give b, c, d with b current at index 0. The a before the current song goes and the null
        // is not added.
        queue.mergeSongs(Arrays.asList(c, d, null), 1);

        assertEquals(3, queue.getSize());
        assertEquals(0, queue.getIndex());
        assertSame(b, queue.getCurrentSong());
        assertSame(c, queue.getSong(1));
        assertSame(d, queue.getSong(2));
        queue.setIndex(2);
        // At the last index, moveToNext returns false and leaves the index unchanged.
        assertFalse(queue.moveToNext());
        assertEquals(2, queue.getIndex());
    }

    @Test(expected = IllegalArgumentException.class)
    public void mergeRefusesKeepingMoreThanOneSong() {
        // A keep count of 2 must be rejected with IllegalArgumentException.
        queue.mergeSongs(Arrays.asList(a), 2);
    }

    @Test
    public void removingSongsBeforeTheCurrentOneKeepsItCurrent() {
        queue.replaceSongs(Arrays.asList(a, b, c, d));
        queue.setIndex(3);

        // Here removeRange(0, 1) removes two songs, positions 0 and 1, and the current song d is
        // still current. An end past the size (0, 5) empties the queue, and then there is no
        // current song.
        queue.removeRange(0, 1);

        assertEquals(2, queue.getSize());
        assertSame(d, queue.getCurrentSong());
        queue.removeRange(0, 5);
        assertEquals(0, queue.getSize());
        assertEquals(null, queue.getCurrentSong());
    }
}
