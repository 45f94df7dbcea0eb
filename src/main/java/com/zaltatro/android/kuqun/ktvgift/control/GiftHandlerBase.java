/*
 * Holds the Handler and Context shared by gift controllers and posts what/obj messages to the
 * handler, dropping them when the handler is null.
 */
package com.zaltatro.android.kuqun.ktvgift.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class GiftHandlerBase {
    protected Handler handler;
    protected Context context;

    public GiftHandlerBase(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    protected void sendMessage(int what, Object obj) {
        if (handler != null) {
            Message.obtain(handler, what, obj).sendToTarget();
        }
    }
}
