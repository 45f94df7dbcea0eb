package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

/**
 * The gift notice area moves by this vertical offset in pixels.
 */
public class GiftNoticeOffsetEvent {
    public final int offset;

    public GiftNoticeOffsetEvent(int offset) {
        this.offset = offset;
    }
}
