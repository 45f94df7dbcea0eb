package com.zaltatro.dorvatia.allinone.common.utils;

import android.os.Handler;
import android.os.Message;

/**
 * Sends a message of the given what (with its object, or args and object) to a page's handler;
 * nothing is sent without a handler.
 */
public class HandlerUtils {

    public static void sendMessage(Handler handler, int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    public static void sendMessageWithObject(Handler handler, int what, Object obj) {
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, what, obj));
        }
    }

    public static void sendMessageWithArgs(Handler handler, int what, int arg1, int arg2, Object obj) {
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, what, arg1, arg2, obj));
        }
    }
}
