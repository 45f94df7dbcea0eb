package com.zaltatro.android.kuqun.kuqunchat.event;

/**
 * Posted when the live-end popup closed.
 */
public class LiveEndDismissEvent {
}
