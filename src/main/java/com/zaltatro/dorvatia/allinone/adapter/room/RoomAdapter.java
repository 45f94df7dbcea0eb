package com.zaltatro.dorvatia.allinone.adapter.room;

/**
 * The host's room side, as FactoryAdapter.getRoomAdapter hands it out.
 */
public interface RoomAdapter {
}
