package com.zaltatro.android.kuqun.kuqunchat.event;

/**
 * Posted when the user confirmed leaving a running PK with exit action 2.
 */
public class MarkerEvent {
}
