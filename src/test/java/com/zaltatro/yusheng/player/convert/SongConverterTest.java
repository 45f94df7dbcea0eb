/*
 * Round-trips a song entity through SongConverter: to a KGMusicWrapper, then back from a YSMusic
 * built on the wrapped KGMusic. Every field must survive the trip, and null, empty or auth-less
 * input must give the documented results.
 */
package com.zaltatro.yusheng.player.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.kuqun.player.bean.YSMusic;
import com.zaltatro.android.kuqun.song.FxSongEntity;
import com.zaltatro.framework.service.entity.KGMusicWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The song a queue plays goes to the player as a KGMusicWrapper and comes back as the same song. */
@RunWith(RobolectricTestRunner.class)
public class SongConverterTest {

    @Test
    public void aSongSentToThePlayerComesBackWithItsHashesSourceAndStatistics() {
        // Every field gets a distinct value, so a field dropped or swapped on the way shows up as
        // a mismatch.
        FxSongEntity song = new FxSongEntity();
        song.songHash = "H128";
        song.hash320 = "H320";
        song.songName = "name";
        song.singer = "singer";
        song.mixSongId = 77L;
        song.duration = 215000L;
        song.albumId = 9L;
        song.hashType = 2;
        song.songSource = 3;
        song.module = "ktv";
        song.auth = "token";
        song.moduleId = "m1";
        song.openTime = 1234L;
        song.mode = 1;

        KGMusicWrapper wrapper = SongConverter.toKGMusicWrapper(song);
        // The song comes back through a YSMusic wrapping the converted KGMusic, as it would from
        // the player.
        YSMusic music = new YSMusic(wrapper.getKgmusic());
        // privilege is set only on the player side; the expected 8 on the result shows toFxSong
        // reads it from the YSMusic.
        music.setPrivilege(8);
        FxSongEntity back = SongConverter.toFxSong(music);

        assertEquals("H128", back.songHash);
        assertEquals("H320", back.hash320);
        assertEquals("name", back.songName);
        assertEquals("singer", back.singer);
        assertEquals(77L, back.mixSongId);
        assertEquals(215000L, back.duration);
        assertEquals(9L, back.albumId);
        assertEquals(2, back.hashType);
        assertEquals(3, back.songSource);
        assertEquals("ktv", back.module);
        assertEquals(8, back.privilege);
        assertEquals("token", back.auth);
        assertEquals("m1", back.moduleId);
        assertEquals(1234L, back.openTime);
        assertEquals(1, back.mode);
    }

    @Test
    public void nothingToConvertGivesNothingAndASongWithoutAuthCarriesNoStatistics() {
        // Null or an empty array gives null rather than an empty list, and a null song or entity
        // gives null.
        assertNull(SongConverter.toFxSongs(null));
        assertNull(SongConverter.toFxSongs(new YSMusic[0]));
        assertNull(SongConverter.toFxSong(null));
        assertNull(SongConverter.toKGMusicWrapper(null));
        // A YSMusic over a blank KGMusic still converts, giving a one-element list.
        assertEquals(1, SongConverter.toFxSongs(new YSMusic[] {new YSMusic(new KGMusic())}).size());
        FxSongEntity plain = new FxSongEntity();
        plain.songHash = "h";
        // With no auth set, the wrapped KGMusic is expected to carry no tracker info.
        assertNull(SongConverter.toKGMusicWrapper(plain).getKgmusic().getTrackerInfo());
    }
}
