package com.zaltatro.dorvatia.modul.msgcenter.callback;

/**
 * The page hosting a chat list, asked by its delegates whether its parent tab is the selected one.
 */
public interface ChatMsgCallback {

    boolean isParentTabSelected();
}
