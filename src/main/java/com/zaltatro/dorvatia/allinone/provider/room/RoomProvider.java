package com.zaltatro.dorvatia.allinone.provider.room;

import com.zaltatro.dorvatia.allinone.adapter.room.RoomAdapter;

/**
 * The app's own RoomAdapter, as FAAppProvider hands it out.
 */
public class RoomProvider implements RoomAdapter {
}
