package com.zaltatro.android.kuqun.kuqunchat.fellow.event;

/**
 * Posted when a fellow room seat status message arrived.
 */
public class FellowSeatStatusEvent {
}
