package com.zaltatro.android.kuqun.kuqunchat.event;

/**
 * Posted when the room's title changed.
 */
public class RoomTitleChangedEvent {
}
