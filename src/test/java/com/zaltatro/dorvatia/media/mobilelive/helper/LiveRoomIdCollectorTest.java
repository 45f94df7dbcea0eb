package com.zaltatro.dorvatia.media.mobilelive.helper;

import static org.junit.Assert.assertEquals;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LiveRoomShowQueue;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The room ids that the slide room list hands to the room-status query and preload: the rooms
 * after the current one, then (when the list runs short) the next page's cached rooms.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomIdCollectorTest {

    private static MobileLiveRoomListItemEntity room(long id, boolean ad) {
        MobileLiveRoomListItemEntity entity = new MobileLiveRoomListItemEntity();
        entity.setRoomId(id);
        entity.setVirtualAdRoom(ad);
        return entity;
    }

    private static ArrayList<MobileLiveRoomListItemEntity> rooms(MobileLiveRoomListItemEntity... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    @Test
    public void theRoomsAfterTheCurrentOneComeFirstAndSkipAdsAndGaps() {
        ArrayList<MobileLiveRoomListItemEntity> list = rooms(room(1, false), room(2, false), room(3, true),
                null, room(5, false), room(6, false), room(7, false));
        // Each checked slot uses up one of the count, the skipped ad and gap too.
        assertEquals(Arrays.asList(2, 5), LiveRoomIdCollector.collectRoomIds(list, 4, 0, true, null));
        assertEquals(Arrays.asList(7), LiveRoomIdCollector.collectRoomIds(list, 3, 5, false, null));
    }

    @Test
    public void aShortListIsFilledFromTheNextPageCacheOnlyInLoadDataMode() {
        ArrayList<MobileLiveRoomListItemEntity> list = rooms(room(1, false), room(2, false));
        LiveRoomShowQueue queue = new LiveRoomShowQueue();
        queue.setNextPageCacheList(rooms(room(11, false), room(12, true), room(13, false), room(14, false)));

        List<Integer> ids = LiveRoomIdCollector.collectRoomIds(list, 4, 0, true, queue);
        // One slot goes to room 2; the three left take the cache's first three, last first.
        assertEquals(Arrays.asList(2, 13, 11), ids);
        assertEquals(Arrays.asList(2), LiveRoomIdCollector.collectRoomIds(list, 4, 0, false, queue));
        // No list, no cache: the cache only tops up a list.
        assertEquals(new ArrayList<Integer>(), LiveRoomIdCollector.collectRoomIds(new ArrayList<>(), 4, 0, true, queue));
    }
}
