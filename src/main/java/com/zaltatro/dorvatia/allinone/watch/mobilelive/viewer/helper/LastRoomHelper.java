package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

/**
 * Remembers the room the user came from when entering a room from another one, so the new room can
 * offer a way back. The saved room belongs to the room id it was saved for.
 */
public class LastRoomHelper {

    private static LastRoomInfo lastRoom;
    private static String savedForRoomId;

    private LastRoomHelper() {
    }

    public static synchronized void saveLastRoom(LastRoomInfo info, String currentRoomId) {
        lastRoom = info;
        savedForRoomId = currentRoomId;
    }

    /** The room the user came from into currentRoomId; null when none was saved for it. */
    public static synchronized LastRoomInfo getLastRoom(String currentRoomId) {
        if (lastRoom == null || savedForRoomId == null || !savedForRoomId.equals(currentRoomId)) {
            return null;
        }
        return lastRoom;
    }

    public static synchronized void clearLastRoom() {
        lastRoom = null;
        savedForRoomId = null;
    }

    public static class LastRoomInfo {
        public final long roomId;
        public final long kugouId;
        public final String nickName;
        public final String avatar;

        public LastRoomInfo(long roomId, long kugouId, String nickName, String avatar) {
            this.roomId = roomId;
            this.kugouId = kugouId;
            this.nickName = nickName;
            this.avatar = avatar;
        }
    }
}
