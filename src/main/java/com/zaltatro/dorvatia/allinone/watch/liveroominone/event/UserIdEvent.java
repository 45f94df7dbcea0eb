/*
 * Holds one long in a final field named roomId, fixed at construction.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class UserIdEvent implements BaseMarker {

    public final long roomId;

    public UserIdEvent(long roomId) {
        this.roomId = roomId;
    }
}
