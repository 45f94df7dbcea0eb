package com.zaltatro.android.kuqun.kuqunchat;

import com.zaltatro.android.app.msgchat.ChatPresenter;

/**
 * The room page's presenter as its parts call it back: the billboard dialog reports whether a
 * billboard was published, and the song player reports whether a song is playing.
 */
public interface ChatCallbackHolder extends ChatPresenter {

    void notifyBillboardState(boolean published);

    void setPlaying(boolean playing);

    /** Marks the page that takes the results of the song order panel. */
    interface SongOrderListener {
    }
}
