package com.zaltatro.android.kuqun.kuqunchat.seat.event;

/**
 * Posted when the seats of the room should be redrawn; receivers act on the event type alone.
 */
public class SeatRefreshEvent {
}
