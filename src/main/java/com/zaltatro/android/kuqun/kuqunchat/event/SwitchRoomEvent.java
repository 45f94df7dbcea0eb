package com.zaltatro.android.kuqun.kuqunchat.event;

/**
 * Posted once the room chosen in the team ranking may be entered.
 */
public class SwitchRoomEvent {
}
