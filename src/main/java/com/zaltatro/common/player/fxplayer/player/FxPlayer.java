package com.zaltatro.common.player.fxplayer.player;

// Stand-in: the native media player engine is not rebuilt. This base keeps the listener and hands
// the players' events, errors, infos and data to it on the main looper (or FxPlayerLooper).

import android.os.Handler;
import android.os.Looper;

public class FxPlayer {

    private volatile OnFxPlayerListener mListener;
    private final Handler mHandler;

    public FxPlayer() {
        Looper looper = Looper.getMainLooper();
        if (looper == null) {
            looper = FxPlayerLooper.getInstance().getLooper();
        }
        mHandler = new Handler(looper);
    }

    public void setFxPlayerListener(OnFxPlayerListener listener) {
        mListener = listener;
    }

    protected Handler getHandler() {
        return mHandler;
    }

    protected void postEvent(final int event, final int extra) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                OnFxPlayerListener l = mListener;
                if (l != null) {
                    l.onEvent(FxPlayer.this, event, extra);
                }
            }
        });
    }

    protected void postError(final int what, final int extra) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                OnFxPlayerListener l = mListener;
                if (l != null) {
                    l.onError(FxPlayer.this, what, extra);
                }
            }
        });
    }

    protected void postInfo(final int what, final int extra) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                OnFxPlayerListener l = mListener;
                if (l != null) {
                    l.onInfo(FxPlayer.this, what, extra);
                }
            }
        });
    }

    protected void postData(final int what, final int arg, final byte[] data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                OnFxPlayerListener l = mListener;
                if (l != null) {
                    l.onData(FxPlayer.this, what, arg, data);
                }
            }
        });
    }

    /**
     * Messages of a player, on the looper thread: events (2 prepared, 5 completed), errors,
     * infos (200 play position) and data.
     */
    public interface OnFxPlayerListener {

        void onData(FxPlayer player, int what, int arg1, byte[] data);

        void onError(FxPlayer player, int what, int extra);

        void onEvent(FxPlayer player, int event, int extra);

        void onInfo(FxPlayer player, int what, int extra);
    }
}
