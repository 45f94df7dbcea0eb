package com.zaltatro.dorvatia.allinone.base.fastream.agent;

import com.zaltatro.dorvatia.allinone.base.fastream.service.room.StreamRoomService;

/**
 * Entry of the main process into the stream services for rooms that other processes open.
 */
public class FAStreamFacade {

    private static class InstanceHolder {
        private static final FAStreamFacade INSTANCE = new FAStreamFacade();
    }

    public static FAStreamFacade getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private FAStreamFacade() {
    }

    /**
     * Enters the room the origin (another process) opened. A room id that is not a number is
     * ignored.
     */
    public void enterRoomFromOrigin(String roomId, boolean isSwitchEvent, int orientation) {
        long id;
        try {
            id = Long.parseLong(roomId);
        } catch (NumberFormatException e) {
            return;
        }
        StreamRoomService roomService = AppLifeCycleAgent.getInstance().getRoomService();
        if (roomService != null) {
            roomService.enterRoom(id);
        }
    }
}
