package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.enter;

import com.zaltatro.dorvatia.allinone.common.base.LogWrapper;

/**
 * The room that the viewer has entered without opening the live room (for example from the
 * floating window): enter records it, exit leaves it, reEnter enters it anew.
 */
public class RoomEnterHelper {

    private static volatile RoomEnterHelper instance;

    private EnterRoomInfoSource enteredRoom;

    private RoomEnterHelper() {
    }

    public static RoomEnterHelper getInstance() {
        if (instance == null) {
            synchronized (RoomEnterHelper.class) {
                if (instance == null) {
                    instance = new RoomEnterHelper();
                }
            }
        }
        return instance;
    }

    public synchronized void enter(EnterRoomInfoSource room) {
        if (room == null) {
            return;
        }
        enteredRoom = room;
        LogWrapper.debug("RoomEnterHelper", "enter room=" + room.getRoomId() + " playing=" + room.isPlaying());
    }

    /** Leaves the entered room of session sessionId; isSwitching is true when another room follows. */
    public synchronized void exit(String sessionId, boolean isSwitching) {
        LogWrapper.debug("RoomEnterHelper", "exit session=" + sessionId + " switching=" + isSwitching
                + " room=" + (enteredRoom != null ? enteredRoom.getRoomId() : null));
        enteredRoom = null;
    }

    /** Enters the room again, for example after the user signed in or out. */
    public void reEnter(EnterRoomInfoSource room) {
        enter(room);
    }
}
