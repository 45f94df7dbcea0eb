package com.zaltatro.dorvatia.modul.mobilelive.user.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Result of a viewer's song order: type 256 succeeded, 768 failed (errorCode and message tell
 * why), 512 was refused.
 */
public class SongOrderResultEvent implements BaseMarker {

    public final int type;
    public final int errorCode;
    public final String message;

    public SongOrderResultEvent(int type, int errorCode, String message) {
        this.type = type;
        this.errorCode = errorCode;
        this.message = message;
    }
}
