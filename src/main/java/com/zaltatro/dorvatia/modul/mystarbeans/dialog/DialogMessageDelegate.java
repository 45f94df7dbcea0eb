/*
 * Sends each Handler message it receives on to the host activity, which the constructor casts to
 * MessageHandler.
 */
package com.zaltatro.dorvatia.modul.mystarbeans.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.modul.mystarbeans.util.MessageHandler;

public class DialogMessageDelegate extends Delegate implements Handler.Callback {

    MessageHandler messageHandler;

    public DialogMessageDelegate(Activity activity) {
        super(activity);
        // The cast throws ClassCastException when the activity does not implement MessageHandler.
        messageHandler = (MessageHandler) activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (messageHandler != null) {
            messageHandler.handleMessage(msg);
        }
        // Always returns true, so the message counts as handled even when nothing received it.
        return true;
    }

}
