package com.zaltatro.android.kuqun.kuqunchat.event;

/**
 * Posted when a room tip message arrived that is to be shown.
 */
public class TipShowEvent {
}
