package com.zaltatro.android.kuqun.kuqunchat.event;

/**
 * Posted when the room owner's name changed.
 */
public class OwnerNameChangedEvent {
}
