package com.zaltatro.dorvatia.modul.mainframe.helper;

import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListUiEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rooms of a home list, for handing the list on to the live room.
 */
public class HomeRoomListHelper {

    /** The rooms of the list's items in list order; items without a room are skipped. */
    public static List<HomeRoom> extractRooms(List<HomeListUiEntity> items) {
        List<HomeRoom> rooms = new ArrayList<>();
        if (items == null) {
            return rooms;
        }
        for (HomeListUiEntity item : items) {
            if (item != null && item.getRoomData() != null) {
                rooms.add(item.getRoomData());
            }
        }
        return rooms;
    }

    /**
     * True when the list holds no room, so a refresh has to load the first page again instead of
     * the page the list stands on.
     */
    public static boolean shouldRefreshFirstPage(List<HomeListUiEntity> items) {
        return extractRooms(items).isEmpty();
    }
}
