package com.zaltatro.dorvatia.media.mobilelive.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A visited live room in LiveRoomHistory: the room id and its star's kugou id. Two entries are the
 * same room when their room ids are equal, so a revisit finds the earlier entry.
 */
public class FxRoomHistoryEntity implements BaseEntity {
    public long roomId;
    public long starKugouId;

    public FxRoomHistoryEntity(long roomId, long starKugouId) {
        this.roomId = roomId;
        this.starKugouId = starKugouId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FxRoomHistoryEntity)) {
            return false;
        }
        return roomId == ((FxRoomHistoryEntity) o).roomId;
    }

    @Override
    public int hashCode() {
        return (int) (roomId ^ (roomId >>> 32));
    }

    @Override
    public String toString() {
        return "{roomId=" + roomId + ", starKugouId=" + starKugouId + "}";
    }
}
