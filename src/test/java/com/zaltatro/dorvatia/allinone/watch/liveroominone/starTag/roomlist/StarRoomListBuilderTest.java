/*
 * Checks buildRecommendRooms on a content list that mixes a null entry and a song with no stars.
 * Rooms are plain objects, so assertSame checks identity, and the flags and song names are read
 * back from those same objects.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.roomlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.entity.MusicTabRecommendEntity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StarRoomListBuilderTest {

    private static MusicTabRecommendEntity.Content song(String name, HomeRoom... stars) {
        MusicTabRecommendEntity.Content content = new MusicTabRecommendEntity.Content();
        content.songName = name;
        content.starList = new ArrayList<>(Arrays.asList(stars));
        return content;
    }

    @Test
    public void eachSongGivesOneRecommendedRoomAndTheOpenedRoomKeepsItsPlace() {
        HomeRoom a = new HomeRoom();
        HomeRoom b = new HomeRoom();
        HomeRoom opened = new HomeRoom();
        // Four entries: s1 with room a, a null, s2 with room b, and s3 with no rooms.
        List<MusicTabRecommendEntity.Content> contents = Arrays.asList(
                song("s1", a), null, song("s2", b), song("s3"));

        // With 2 as the third argument the result holds two rooms: a first, then the opened room
        // at index 1, so b is left out and its song name stays empty.
        List<HomeRoom> rooms = StarRoomListBuilder.buildRecommendRooms(contents, opened, 2, true);

        assertEquals(2, rooms.size());
        assertSame(a, rooms.get(0));
        assertEquals("s1", a.recommendSongName);
        assertSame(opened, rooms.get(1));
        assertEquals("", b.recommendSongName);
        assertTrue(a.isSignerRecommend && opened.isSignerRecommend);
    }
}
