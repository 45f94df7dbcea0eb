/*
 * Contract for taking Android Message objects and integer codes, with an availability check and
 * cleanup.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore;

import android.os.Message;

public interface GiftStoreMessageHandler {
    boolean isAvailable();

    void handleCode(int what);

    void dispatchMessage(Message msg);

    void handleMessage(Message message);

    void cleanUp();
}
