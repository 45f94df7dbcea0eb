package com.zaltatro.android.kuqun.kuqunchat.event;

/**
 * Posted once the room chosen on the team page may be opened.
 */
public class RoomSwitchEvent {
}
