package com.zaltatro.dorvatia.allinone.base.famp.core.ipc.message;

import android.os.Message;

/**
 * Builds the messages sent over the mini-program channel. Each carries the id it is addressed to
 * (an app id, or the container's id) under "ipc_app_id", which the receiving side routes by.
 */
public class MessageFactory {

    public static final String KEY_APP_ID = "ipc_app_id";

    public static Message newMessage(String appId) {
        Message msg = Message.obtain();
        msg.getData().putString(KEY_APP_ID, appId);
        return msg;
    }
}
