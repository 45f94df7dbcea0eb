package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The room-switch panel slid to another room, by the user or by itself.
 */
public class SlideSwitchRoomEvent implements BaseMarker {
    /** Switched by scrolling the panel. */
    public static final int TYPE_SCROLL = 1;

    public boolean autoScroll;
    public boolean switched;
    public int type;

    public SlideSwitchRoomEvent(boolean autoScroll, boolean switched, int type) {
        this.autoScroll = autoScroll;
        this.switched = switched;
        this.type = type;
    }
}
