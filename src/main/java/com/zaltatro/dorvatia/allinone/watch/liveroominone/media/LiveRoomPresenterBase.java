/*
 * Abstract fragment for a live-room player presenter. Subclasses receive progress updates, key
 * events and messages, report whether they are attached, release resources, and expose primary and
 * secondary views. onKeyEvent and handleMessage return whether the input was handled.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.media;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;

public abstract class LiveRoomPresenterBase extends BaseFragment {
    public abstract void onProgress(int type, float p, int value);

    /**
     * 按键处理
     * @param keyCode 按键码
     * @param event 按键事件
     * @return 是否处理
     */
    public abstract boolean onKeyEvent(int keyCode, KeyEvent event);

    public abstract boolean handleMessage(Message msg);

    public abstract boolean isAttached();

    public abstract void onRelease();

    public abstract View getPrimaryView();

    public abstract View getSecondaryView();
}
