package com.zaltatro.dorvatia.core.common.helper;

import java.util.List;

/**
 * Types shared by the home lists and the helpers that follow their rooms: the room entries a
 * list hands out, the callback that hands them out and the listener told when the rooms' live
 * state changes.
 */
public class ListHelper {

    /**
     * A room on a list: the star's kugou id and the room id.
     */
    public static class Item {
        public final long kugouId;
        public final int roomId;

        public Item(long kugouId, int roomId) {
            this.kugouId = kugouId;
            this.roomId = roomId;
        }

        public long getKugouId() {
            return kugouId;
        }

        public int getRoomId() {
            return roomId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Item)) {
                return false;
            }
            Item other = (Item) o;
            return kugouId == other.kugouId && roomId == other.roomId;
        }

        @Override
        public int hashCode() {
            return 31 * (int) (kugouId ^ (kugouId >>> 32)) + roomId;
        }

        @Override
        public String toString() {
            return "Item{kugouId=" + kugouId + ", roomId=" + roomId + "}";
        }
    }

    /**
     * Hands out the rooms of a list that are on screen or near it.
     */
    public interface ListHelperCallback {
        List<Item> getItems();
    }

    /**
     * Told when the live state of the followed rooms changed.
     */
    public interface RealTimeListener {
        void onTalentAndSkillChangeEvent();

        void onSongChangeEvent();

        void onGameStateChangeEvent();
    }
}
