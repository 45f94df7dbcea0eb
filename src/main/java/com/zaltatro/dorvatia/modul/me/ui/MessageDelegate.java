/*
 * Routes each message passed to dispatchMessage on to the MessageCallback stored by setHandler.
 */
package com.zaltatro.dorvatia.modul.me.ui;

import android.app.Activity;
import android.os.Message;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.modul.me.helper.MessageCallback;

public class MessageDelegate extends Delegate {
    private MessageCallback handler;

    public MessageDelegate(Activity activity) {
        super(activity);
    }

    public void setHandler(MessageCallback messageCallback) {
        this.handler = messageCallback;
    }

    /**
     * Messages that arrive before setHandler is called, or after it is set to null, are silently
     * dropped.
     */
    protected void dispatchMessage(Message message) {
        if (this.handler != null) {
            this.handler.handleMessage(message);
        }
    }
}
