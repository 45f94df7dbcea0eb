/*
 * Wraps a StarSendMsg in a public mutable field, storing the reference passed to the constructor.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.StarSendMsg;

public class StarSendEvent implements BaseMarker{

    public StarSendEvent(StarSendMsg starMsg) {
        this.starMsg = starMsg;
    }


    public StarSendMsg starMsg;
}
