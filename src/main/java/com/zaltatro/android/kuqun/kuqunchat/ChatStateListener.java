/*
 * Receives two-int layout-change notices from the chat fragment and one final release call.
 */
package com.zaltatro.android.kuqun.kuqunchat;

public interface ChatStateListener {
    void onLayoutChanged(int i, int i2);

    void onReleased();
}
