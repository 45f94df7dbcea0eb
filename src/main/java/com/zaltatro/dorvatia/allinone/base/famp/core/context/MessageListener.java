package com.zaltatro.dorvatia.allinone.base.famp.core.context;

import android.os.Message;

/**
 * Receives the messages that the mini-program runtime dispatches in the host process.
 */
public interface MessageListener {
    void onMessage(Message msg);
}
