package com.zaltatro.dorvatia.allinone.watch.songsquare.network;

/**
 * Callbacks of the song square requests.
 */
public final class SongSquareCallbacks {

    private SongSquareCallbacks() {
    }

    /** Gets the parsed result, or the error code and message of a failed request. */
    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onFail(Integer errorCode, String errorMsg);
    }

    /** A result callback that is also told when the tab request has finished, either way. */
    public interface TabCallback<T> extends ResultCallback<T> {
        void onFinish();
    }
}
