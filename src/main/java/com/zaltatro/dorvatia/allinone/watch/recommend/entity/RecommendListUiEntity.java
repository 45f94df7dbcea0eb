package com.zaltatro.dorvatia.allinone.watch.recommend.entity;

import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;

/**
 * One row of a recommendation list as shown: a room, or (with no room data) a row of its own such
 * as the "bottom" row after the last page.
 */
public class RecommendListUiEntity {
    private final HomeRoom roomData;
    /** "room" for a room row, "bottom" for the row after the last page. */
    private final String uiType;

    public RecommendListUiEntity(HomeRoom roomData) {
        this(roomData, "room");
    }

    public RecommendListUiEntity(HomeRoom roomData, String uiType) {
        this.roomData = roomData;
        this.uiType = uiType;
    }

    /** The room of this row, or null for a row that is not a room. */
    public HomeRoom getRoomData() {
        return roomData;
    }

    public String getUiType() {
        return uiType;
    }
}
