package com.zaltatro.dorvatia.allinone.common.viewer;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The viewer was kicked out of the room: code is the room error code the room reports, message
 * the text shown to the viewer.
 */
public class KickEvent implements BaseMarker {
    public final int code;
    public final String message;

    public KickEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
