package com.zaltatro.dorvatia.livebase.ui;

/**
 * Receives the room history that LiveBaseApi.requestRoomHistory asks for.
 */
public interface RoomHistoryCallback {
}
