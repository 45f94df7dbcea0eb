package com.zaltatro.dorvatia.allinone.watch.liveroominone.media;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

/**
 * The player presenter handed out where no live player is attached: it plays nothing, takes no
 * keys or messages, and has no views of its own.
 */
public class EmptyMediaPlayer extends LiveRoomPresenterBase {

    private boolean released;

    @Override
    public void onProgress(int type, float p, int value) {
        // Nothing plays, so there is no progress to show.
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public boolean isAttached() {
        return !released && isAdded();
    }

    @Override
    public void onRelease() {
        released = true;
    }

    @Override
    public View getPrimaryView() {
        return getView();
    }

    @Override
    public View getSecondaryView() {
        return null;
    }
}
