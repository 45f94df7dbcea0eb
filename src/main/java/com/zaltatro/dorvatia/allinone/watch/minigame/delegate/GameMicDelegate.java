/*
 * A ResettableMediaDelegate that forwards video events to an optional GameVideoListener.
 * notifyVideoReady passes the H5 command on, while onDestroy2 and destroy both report onVideoStop.
 * With no listener, each of these calls does nothing beyond destroy's base teardown.
 */
package com.zaltatro.dorvatia.allinone.watch.minigame.delegate;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.browser.h5.H5Command;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;

public class GameMicDelegate extends ResettableMediaDelegate {
    private GameVideoListener callback;

    public GameMicDelegate(Activity activity, LiveRoomHost listener, GameVideoListener videoListener) {
        super(activity, listener);
        this.callback = videoListener;
    }

    public void notifyVideoReady(H5Command h5Command) {
        if (callback != null) {
            callback.onVideoReady(h5Command);
        }
    }

    @Override
    public void onDestroy2() {
        if (callback != null) {
            callback.onVideoStop();
        }
    }

    @Override
    public void destroy() {
        // The base teardown runs before the listener hears the stop, so the listener sees a
        // delegate that is already destroyed.
        super.destroy();
        if (callback != null) {
            callback.onVideoStop();
        }
    }
}
