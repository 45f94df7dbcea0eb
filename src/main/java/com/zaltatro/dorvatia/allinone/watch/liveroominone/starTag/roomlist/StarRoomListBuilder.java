/*
 * Turns song-based recommendation entries into a flat list of HomeRoom objects, one star per song
 * entry. A star is chosen per entry, either the first or a random one, and is tagged with that
 * entry's song name. A caller-supplied room can replace the pick at one index. Null entries and
 * entries without stars are dropped, so the output can be shorter than the input.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.roomlist;

import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.entity.MusicTabRecommendEntity;

import java.util.ArrayList;
import java.util.List;

public class StarRoomListBuilder {
    public static List<HomeRoom> buildRecommendRooms(List<MusicTabRecommendEntity.Content> contents, HomeRoom room, int position, boolean randomRefresh) {
        List<HomeRoom> rooms = new ArrayList<>();
        if (contents != null) {
            for (int i = 0; i < contents.size(); i++) {
                HomeRoom star;
                MusicTabRecommendEntity.Content content = contents.get(i);
                if (content != null) {
                    // The given room takes the place of the picked star at the given position
                    if (position == i) {
                        // If room is null, this slot is skipped below instead of falling back to a
                        // picked star.
                        star = room;
                    } else {
                        star = pickStarRoom(content, randomRefresh);
                    }
                    if (star != null) {
                        // The flag is set on the objects themselves, including a caller-supplied
                        // room, so the change is visible wherever those instances are shared.
                        star.isSignerRecommend = true;
                        rooms.add(star);
                    }
                }
            }
        }
        return rooms;
    }

    private static HomeRoom pickStarRoom(MusicTabRecommendEntity.Content content, boolean randomRefresh) {
        // An entry with no stars yields null, and the caller then leaves it out of the result.
        if (content == null || content.starList == null || content.starList.isEmpty()) {
            return null;
        }
        int size = content.starList.size();
        int selectedIndex = 0;
        if (randomRefresh) {
            // Example: with 3 stars and Math.random() at 0.7, the index is (int)(0 + 0.7 * 3) =
            // (int)2.1 = 2. Without randomRefresh the first star is always chosen.
            int index = randomIndex(0, size);
            if (index >= 0 && index < size) {
                selectedIndex = index;
            }
        }
        HomeRoom star = content.starList.get(selectedIndex);
        if (star != null) {
            // This writes onto the star object held in the entry's list, so the entry's own data
            // also carries the song name afterwards.
            star.recommendSongName = content.songName;
        }
        return star;
    }

    // Random int in [min, max)
    public static int randomIndex(int min, int max) {
        // Math.random() is in [0, 1), so the result stays below max when max > min. For example,
        // (0, 1) always yields 0.
        return (int) (min + Math.random() * (max - min));
    }
}
