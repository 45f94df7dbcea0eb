package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import android.app.Activity;

/**
 * 聊天页面部分功能抽取为Presenter
 */
public abstract class ChatPresenterBase extends BaseChatPresenter {

    /**
     * The hooks below do nothing here; subclasses override the ones they need.
     */
    public ChatPresenterBase(Activity activity, ChatHost host) {
        super(activity, host);
    }

    public void onPrepared() {

    }

    public void onToggled(boolean inGamePrepare) {

    }

    public void onSwitched(int videoRatio) {

    }
}
