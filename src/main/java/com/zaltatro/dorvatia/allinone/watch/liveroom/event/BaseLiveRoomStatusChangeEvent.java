/*
 * Declares six lifecycle status codes, numbered 0 to 5, inside a nested annotation; the event
 * class holds no state.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BaseLiveRoomStatusChangeEvent implements BaseMarker {
    /**
     * SOURCE retention keeps the annotation out of compiled classes, while its int constants
     * remain usable as compile-time constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
        int STATUS_ON_CREATE = 0;
        int STATUS_ON_DESTROY = 1;
        int STATUS_ON_START = 2;
        int STATUS_ON_STOP = 3;
        int STATUS_ON_RESUME = 4;
        int STATUS_ON_PAUSE = 5;
    }
}
