package com.zaltatro.dorvatia.event;

/**
 * Posted when the slide room list got its first page of recommended rooms (or failed to), so the
 * room ids held by the list are refreshed.
 */
public class RoomListRefreshEvent {
}
