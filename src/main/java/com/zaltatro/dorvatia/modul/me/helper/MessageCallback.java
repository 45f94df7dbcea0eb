package com.zaltatro.dorvatia.modul.me.helper;

import android.os.Handler;
import android.os.Message;

/**
 * Receives the messages a dialog or delegate hands on; returns whether the message was handled.
 */
public interface MessageCallback extends Handler.Callback {

    @Override
    boolean handleMessage(Message msg);
}
