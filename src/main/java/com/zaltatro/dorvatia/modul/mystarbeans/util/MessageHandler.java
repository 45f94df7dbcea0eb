package com.zaltatro.dorvatia.modul.mystarbeans.util;

import android.os.Handler;
import android.os.Message;

/**
 * Implemented by the star-bean pages that receive the messages of their dialogs.
 */
public interface MessageHandler extends Handler.Callback {

    @Override
    boolean handleMessage(Message msg);
}
