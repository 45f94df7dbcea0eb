package com.zaltatro.dorvatia.allinone.base.famp.ui.utils;

import android.os.Message;

import com.zaltatro.dorvatia.allinone.base.famp.FampManager;
import com.zaltatro.dorvatia.allinone.base.famp.core.ipc.message.MessageFactory;

/**
 * Sends a message over the mini-program channel to the program (or container) of the given id.
 */
public class MPMessageSender {

    private MPMessageSender() {
    }

    public static void send(String appId, Message msg) {
        if (msg == null) {
            return;
        }
        msg.getData().putString(MessageFactory.KEY_APP_ID, appId);
        FampManager.getInstance().getIpcChannel().sendMessage(msg);
    }
}
