package com.zaltatro.dorvatia.allinone.watch.common.socket.entity.mobilelive.cartoon;

import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.cartoon.msg.CartoonSocketMsg;

/**
 * The content of the global socket message 6005007: a cartoon-face material the user uploaded has
 * been made (or has failed, by its status).
 */
public class CartoonMaterialSuccessMsg extends CartoonSocketMsg {

    /** The command of the message. */
    public static final int CMD = 6005007;
}
