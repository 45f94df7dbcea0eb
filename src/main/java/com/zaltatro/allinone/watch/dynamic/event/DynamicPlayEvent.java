package com.zaltatro.allinone.watch.dynamic.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * A request to the dynamic video player: type TYPE_MUTE asks for the mute state in mute; type
 * TYPE_ORIENTATION tells that the screen turned to orientation (degrees), landscape or not.
 */
public class DynamicPlayEvent implements BaseMarker {
    public static final int TYPE_MUTE = 0;
    public static final int TYPE_ORIENTATION = 1;

    public final int type;
    public final boolean mute;
    public final int orientation;
    public final boolean landscape;

    public DynamicPlayEvent(boolean mute) {
        this.type = TYPE_MUTE;
        this.mute = mute;
        this.orientation = 0;
        this.landscape = false;
    }

    public DynamicPlayEvent(int type, int orientation, boolean landscape) {
        this.type = type;
        this.mute = false;
        this.orientation = orientation;
        this.landscape = landscape;
    }
}
