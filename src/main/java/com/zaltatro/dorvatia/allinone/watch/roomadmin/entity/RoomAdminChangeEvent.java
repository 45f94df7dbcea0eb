package com.zaltatro.dorvatia.allinone.watch.roomadmin.entity;

/** Posted when the user's room managers change; MineViewModel2 reloads the manager count on it. */
public class RoomAdminChangeEvent {
}
