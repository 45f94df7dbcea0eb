package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ChatMsgAdapter;

/**
 * Message menu helper of one chat adapter, shared by the voice holders the adapter builds. It
 * holds the page and the adapter until the adapter releases it.
 */
public class ChatMenuHelper {

    private Activity activity;
    private ChatMsgAdapter adapter;

    public ChatMenuHelper(Activity activity, ChatMsgAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    /**
     * Drops the page and adapter, so a released adapter does not keep its activity alive.
     */
    public void release() {
        activity = null;
        adapter = null;
    }
}
