package com.zaltatro.common.player.fxplayer.pusher;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the fxplayer library's live pusher base (the native stream pusher is not part of
 * this build). It keeps the listener and hands it the pusher's events on the main thread.
 */
public abstract class LivePusher {

    public interface OnFxPusherListener {
        void onEvent(LivePusher pusher, int what, int info);

        void onError(LivePusher pusher, int what, int extra);

        void onInfo(LivePusher pusher, int what, int extra);

        void onData(LivePusher pusher, int what, int extra, byte[] data);
    }

    /** Event: the pusher is prepared and may start recording. */
    public static final int EVENT_PREPARED = 2;
    /** Error: the stream could not be pushed. */
    public static final int ERROR_PUSH_FAILED = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnFxPusherListener listener;

    public void setListener(OnFxPusherListener listener) {
        this.listener = listener;
    }

    protected void postEvent(final int what, final int info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onEvent(LivePusher.this, what, info);
                }
            }
        });
    }

    protected void postError(final int what, final int extra) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(LivePusher.this, what, extra);
                }
            }
        });
    }

    public abstract void startRecord();

    public abstract void stopRecord();

    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
