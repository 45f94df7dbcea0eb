package com.zaltatro.dorvatia.core.protocol.me.callback;

/**
 * Callbacks of the song hash check (SongHashCheckProtocol).
 */
public class HashCheckCallbacks {

    private HashCheckCallbacks() {
    }

    /** The answer of a hash check: the raw answer, or why there is none. */
    public interface HashCheckListener {
        void onSuccess(String response);

        void onFail(int code, String message);

        void onNetworkError();
    }
}
