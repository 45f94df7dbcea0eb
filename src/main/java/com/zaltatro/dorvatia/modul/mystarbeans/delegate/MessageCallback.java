package com.zaltatro.dorvatia.modul.mystarbeans.delegate;

import android.os.Message;

/**
 * Receives the messages a star beans dialog hands on (e.g. the entered password as message 100).
 */
public interface MessageCallback {

    void handleMessage(Message msg);
}
