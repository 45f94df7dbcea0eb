package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;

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

    /**
     * Code 257 is a finished login and 260 a logout; each reaches its hook below.
     */
    @Override
    public void onEventMainThread(UserStatusEvent event) {
        super.onEventMainThread(event);
        if (event == null) {
            return;
        }
        if (event.code == 257) {
            onLoginSuccess();
        } else if (event.code == 260) {
            onLogout();
        }
    }

    /**
     * Hook: the user has logged in.
     */
    protected void onLoginSuccess() {
    }

    /**
     * Hook: the user has logged out.
     */
    protected void onLogout() {
    }
}
