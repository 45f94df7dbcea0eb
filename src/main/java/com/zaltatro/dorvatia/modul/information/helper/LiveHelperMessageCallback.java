package com.zaltatro.dorvatia.modul.information.helper;

import android.os.Message;

/**
 * Takes the messages that the live assistant's views (its dialog) send back to the delegate that
 * shows them.
 */
public interface LiveHelperMessageCallback {

    void onMessage(Message msg);
}
