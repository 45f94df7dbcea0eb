package com.zaltatro.dorvatia.allinone.adapter.roomentry;

/**
 * Handles the entry into a room for the host app; the core provider hands it out.
 */
public interface RoomEntryHandler {
}
