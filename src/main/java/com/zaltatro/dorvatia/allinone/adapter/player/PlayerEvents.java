/*
 * Groups the listener types a player reports through. Five of the seven receive a PlayerCallbacks
 * as their first argument; progress and stop do not. Buffer, info and seek events add int what and
 * extra codes.
 */
package com.zaltatro.dorvatia.allinone.adapter.player;

public interface PlayerEvents {
    public interface OnBufferListener {
        void onBuffer(final PlayerCallbacks iMediaPlayerCallback, int what, int extra);
    }

    public interface OnInfoListener {
        /**
         * Alone among the listeners, this one also carries an Object payload after what and extra.
         */
        void onInfo2(final PlayerCallbacks iMediaPlayerCallback, int what, int extra, Object data);
    }

    public interface OnPreparedListener {
        void onPrepared(final PlayerCallbacks iMediaPlayerCallback);
    }

    public interface OnProgressListener {
        void onProgress(int progress);
    }

    public interface OnSeekListener {
        void onSeek(final PlayerCallbacks iMediaPlayerCallback, int what, int extra);
    }

    public interface OnStopListener {
        void onStop();
    }

    public interface OnVideoSizeListener {
        void onVideoSize(final PlayerCallbacks iMediaPlayerCallback);
    }
}
