package com.zaltatro.android.kuqun.kuqunchat.event;

/**
 * Posted when a gift sent during a PK has been played.
 */
public class PkGiftSentEvent {
}
