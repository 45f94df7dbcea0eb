/*
 * Event that wraps one CartoonSocketMsg in a BaseMarker type so the socket message can be passed
 * along as an event.
 */
package com.zaltatro.dorvatia.modul.mobilelive.cartoon.events;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.cartoon.msg.CartoonSocketMsg;

public class CartoonSocketEvent implements BaseMarker {
    public CartoonSocketMsg socketEntity;

    public CartoonSocketEvent(CartoonSocketMsg socketEntity) {
        this.socketEntity = socketEntity;
    }
}
