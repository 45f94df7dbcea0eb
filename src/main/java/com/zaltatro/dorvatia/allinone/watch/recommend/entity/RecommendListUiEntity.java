package com.zaltatro.dorvatia.allinone.watch.recommend.entity;

import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;

/**
 * One row of a recommendation list as shown: a room, or (with no room data) a row of its own such
 * as the "bottom" row after the last page.
 */
public class RecommendListUiEntity {
    private final HomeRoom roomData;

    public RecommendListUiEntity(HomeRoom roomData) {
        this.roomData = roomData;
    }

    /** The room of this row, or null for a row that is not a room. */
    public HomeRoom getRoomData() {
        return roomData;
    }
}
