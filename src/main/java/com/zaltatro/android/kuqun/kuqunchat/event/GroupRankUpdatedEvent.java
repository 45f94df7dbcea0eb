package com.zaltatro.android.kuqun.kuqunchat.event;

/**
 * Posted when the room's rank in the group ranking has been refreshed.
 */
public class GroupRankUpdatedEvent {
}
