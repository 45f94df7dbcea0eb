package com.zaltatro.dorvatia.allinone.watch.playtogether.helper;

import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.ViewHolderUiEntity;

import java.util.List;

/**
 * Maps positions of the play square's list (rows of every kind) to indexes among its rooms.
 */
public class PlayTogetherPositionHelper {

    private static final String UI_ROOM = "room";

    /**
     * The index among the rooms of the room at {@code adapterPosition}, or of the last room before
     * it when that row is no room; -1 when no room comes at or before it (or the position is -1).
     */
    public static int toRoomIndex(List<ViewHolderUiEntity> rows, int adapterPosition) {
        if (rows == null || adapterPosition < 0) {
            return -1;
        }
        int index = -1;
        int end = Math.min(adapterPosition, rows.size() - 1);
        for (int i = 0; i <= end; i++) {
            ViewHolderUiEntity row = rows.get(i);
            if (row != null && UI_ROOM.equals(row.getUiType())) {
                index++;
            }
        }
        return index;
    }
}
