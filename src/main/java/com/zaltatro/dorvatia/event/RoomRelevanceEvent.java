package com.zaltatro.dorvatia.event;

import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;

/**
 * Posted when the rooms next to the current one in the slide list changed: the room before and the
 * room after (either may be null) and the type of the list change that caused it.
 */
public class RoomRelevanceEvent {
    public final MobileLiveRoomListItemEntity before;
    public final MobileLiveRoomListItemEntity after;
    public final int type;

    public RoomRelevanceEvent(MobileLiveRoomListItemEntity before, MobileLiveRoomListItemEntity after, int type) {
        this.before = before;
        this.after = after;
        this.type = type;
    }
}
