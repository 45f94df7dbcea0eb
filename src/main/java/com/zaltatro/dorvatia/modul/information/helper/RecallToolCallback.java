package com.zaltatro.dorvatia.modul.information.helper;

import android.os.Message;

/**
 * Receives the messages that a tool of the live page (recall, popup entries) sends to its host.
 */
public interface RecallToolCallback {

    void handleMessage(Message msg);
}
