package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The room's star light (contribution) list of the socket (cmd 1706): the room it is for (as
 * text) and the current list, its first entry being the top contributor.
 */
public class LiveRoomSocketStarLightEntity implements BaseEntity {
    public String roomid = "";
    public Content content;

    public static class Content implements BaseEntity {
        public List<LiveRoomRankEntity> currentList;
    }
}
