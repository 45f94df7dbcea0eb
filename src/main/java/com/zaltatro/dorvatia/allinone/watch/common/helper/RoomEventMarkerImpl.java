package com.zaltatro.dorvatia.allinone.watch.common.helper;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.RoomEventMarker;

/**
 * The app's RoomEventMarker, as the module factory hands it out (getLiveRoomFeatures). The marker
 * type has no members, so this only tags the object the main SDK passes on.
 */
public class RoomEventMarkerImpl implements RoomEventMarker {
}
