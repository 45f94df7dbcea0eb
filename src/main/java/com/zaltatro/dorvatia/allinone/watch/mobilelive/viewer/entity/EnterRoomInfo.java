package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.LiveRoomInOneEnterRoomInfo;

/**
 * The enter-room answer as the mobile live room keeps it; the same data as the live room's
 * enter-room info.
 */
public class EnterRoomInfo extends LiveRoomInOneEnterRoomInfo {
}
