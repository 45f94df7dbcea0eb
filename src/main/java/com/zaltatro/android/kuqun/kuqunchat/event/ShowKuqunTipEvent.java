package com.zaltatro.android.kuqun.kuqunchat.event;

/**
 * Posted to show the room's pending tip.
 */
public class ShowKuqunTipEvent {
}
