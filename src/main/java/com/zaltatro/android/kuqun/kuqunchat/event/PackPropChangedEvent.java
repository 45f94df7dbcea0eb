package com.zaltatro.android.kuqun.kuqunchat.event;

/**
 * Posted when the user's pack props changed after a gift was sent.
 */
public class PackPropChangedEvent {
}
