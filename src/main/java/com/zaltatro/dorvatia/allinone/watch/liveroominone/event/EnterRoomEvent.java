/*
 * Wraps an EnterRoomMsg in one public field; the constructor stores the reference it is given,
 * including null.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.EnterRoomMsg;
import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class EnterRoomEvent implements BaseMarker {
    public EnterRoomMsg enterMsg;

    public EnterRoomEvent(EnterRoomMsg enterMsg) {
        this.enterMsg = enterMsg;
    }
}
