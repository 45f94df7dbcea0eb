package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.EnterRoomMsg;

/**
 * Wraps a user's enter-room message so it can stand in the chat list.
 */
public class MobileEnterRoomMsg extends MobileSocketEntity {
    public EnterRoomMsg enterRoomMsg;

    public MobileEnterRoomMsg(EnterRoomMsg enterRoomMsg) {
        this.enterRoomMsg = enterRoomMsg;
    }
}
