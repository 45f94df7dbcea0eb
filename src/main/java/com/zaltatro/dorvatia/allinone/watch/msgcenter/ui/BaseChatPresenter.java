package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;

/**
 * A part of the chat page (title, keyboard, message list, tips) with the page it serves as host.
 */
public abstract class BaseChatPresenter extends Delegate {

    protected ChatHost host;

    /**
     * Whether the soft keyboard is showing, as last reported to onKeyboardChanged.
     */
    protected boolean keyboardShowing;

    public BaseChatPresenter(Activity activity, ChatHost host) {
        super(activity);
        this.host = host;
    }

    public ChatHost getHost() {
        return host;
    }

    public ChatHost getChatHost() {
        return host;
    }

    /**
     * The soft keyboard was shown or hidden; height is its height in pixels when shown.
     */
    public void onKeyboardChanged(boolean visible, int height) {
        keyboardShowing = visible;
    }
}
