package com.zaltatro.android.kuqun.kuqunchat.pendant;

import android.view.KeyEvent;
import android.view.Window;

/**
 * What a web dialog asks of the pendant that hosts it: set up its window once attached, hear that
 * the page finished, see keys first, and pass socket events on to the page.
 */
public interface PendantHostCallback {

    void bindWindow(Window window);

    void release();

    /**
     * True consumes the key, so the dialog does not handle it.
     */
    boolean onKeyEvent(int keyCode, KeyEvent event);

    void sendDataToHtml(int socketEvent, String jsonString);
}
