package com.zaltatro.yusheng.allinone.adapter.contract;

/**
 * Whether sliding the kuqun room page switches to the next or previous room of the live-room list.
 */
public interface LiveRoomSwitcher {
    boolean isSlideSwitchEnabled();
}
