package com.zaltatro.android.kuqun.kuqunchat.event;

/**
 * Posted when songs were added to the room's play list from the cloud list.
 */
public class KuqunSongAddedEvent {
}
