/*
 * Carries a room rank list by reference; it is stored as given, so later changes by the sender
 * show through to receivers.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.LiveRoomRankEntity;

import java.util.List;

public class RoomRankListEvent implements BaseMarker {
    public List<LiveRoomRankEntity> rankList;

    public RoomRankListEvent(List<LiveRoomRankEntity> rankList) {
        this.rankList = rankList;
    }
}
