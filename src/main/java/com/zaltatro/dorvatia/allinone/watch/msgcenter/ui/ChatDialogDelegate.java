package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.DialogDelegate;

/**
 * The dialog the chat factory builds for a chat page (ChatFactory.createDialog): it belongs to the
 * activity of the page and keeps the page's ChatHost.
 */
public class ChatDialogDelegate extends DialogDelegate {

    protected final ChatHost chatHost;

    public ChatDialogDelegate(Activity activity, Object chatHost) {
        super(activity);
        this.chatHost = (ChatHost) chatHost;
    }
}
