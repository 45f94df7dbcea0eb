package com.zaltatro.android.kuqun.kuqunchat.linklive.newsingle;

/**
 * Posted when a single-live seat change message arrived.
 */
public class NewSingleSeatChangedEvent {
}
