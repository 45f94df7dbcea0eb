package com.zaltatro.dorvatia.modul.msgcenter.callback;

import android.os.Message;

/**
 * The page hosting the free-gift tip: asked whether it is on screen, so that the tip shows only
 * then, and handed the delegate's messages.
 */
public interface GiftPopupCallback {

    boolean isHostVisible();

    void onMessage(Message message);
}
