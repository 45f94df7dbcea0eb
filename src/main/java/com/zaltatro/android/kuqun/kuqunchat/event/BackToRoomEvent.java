package com.zaltatro.android.kuqun.kuqunchat.event;

/**
 * Posted by the team pages to go back to the room they were opened from.
 */
public class BackToRoomEvent {
}
