package com.zaltatro.android.app.msgchat;

/**
 * The presenter behind a chat page; the page stops it when the page itself stops.
 */
public interface ChatPresenter {

    void onStop();
}
