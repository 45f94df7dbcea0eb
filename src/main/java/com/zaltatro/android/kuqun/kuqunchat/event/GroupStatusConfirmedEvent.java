package com.zaltatro.android.kuqun.kuqunchat.event;

/**
 * Posted when the user confirmed the room's status change.
 */
public class GroupStatusConfirmedEvent {
}
