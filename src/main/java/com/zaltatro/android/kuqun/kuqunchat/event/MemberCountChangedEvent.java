package com.zaltatro.android.kuqun.kuqunchat.event;

/**
 * Posted when the room's member count changed.
 */
public class MemberCountChangedEvent {
}
