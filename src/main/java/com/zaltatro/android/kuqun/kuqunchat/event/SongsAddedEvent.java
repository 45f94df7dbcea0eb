package com.zaltatro.android.kuqun.kuqunchat.event;

/**
 * Posted when the chosen songs were added to the room's play list.
 */
public class SongsAddedEvent {
}
