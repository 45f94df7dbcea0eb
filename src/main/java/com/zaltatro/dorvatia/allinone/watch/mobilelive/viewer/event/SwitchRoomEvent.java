package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Switch the viewer to another room.
 */
public class SwitchRoomEvent implements BaseMarker {
    /** Go on to the next room of the list. */
    public static final int TYPE_NEXT_ROOM = 1;

    public boolean auto;
    public int type;

    public SwitchRoomEvent(boolean auto, int type) {
        this.auto = auto;
        this.type = type;
    }
}
