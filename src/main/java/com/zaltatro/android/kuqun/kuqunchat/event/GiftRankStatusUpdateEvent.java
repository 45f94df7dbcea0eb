package com.zaltatro.android.kuqun.kuqunchat.event;

/**
 * Posted when the gift ranking's state changed.
 */
public class GiftRankStatusUpdateEvent {
}
