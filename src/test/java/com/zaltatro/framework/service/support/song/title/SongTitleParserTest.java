/*
 * Checks SongTitleParser.splitArtistAndTitle, which returns an array of artist then title.
 */
package com.zaltatro.framework.service.support.song.title;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SongTitleParserTest {

    @Test
    public void dashGivesArtistFirstAndUnderscoreGivesItLast() {
        // Only " - " with spaces splits, so "Singer-Song - Live" keeps "Singer-Song" as the
        // artist. With underscores the last part is the artist and the rest the title. A missing
        // artist or a null input gives the default artist name.
        assertArrayEquals(new String[]{"Singer", "Song"}, SongTitleParser.splitArtistAndTitle("Singer - Song"));
        assertArrayEquals(new String[]{"Singer-Song", "Live"}, SongTitleParser.splitArtistAndTitle("Singer-Song - Live"));
        assertArrayEquals(new String[]{"Singer", "Song_a"}, SongTitleParser.splitArtistAndTitle("Song_a_Singer"));
        assertArrayEquals(new String[]{"未知歌手", "-Song"}, SongTitleParser.splitArtistAndTitle("-Song"));
        assertArrayEquals(new String[]{"未知歌手", ""}, SongTitleParser.splitArtistAndTitle(null));
    }
}
