/*
 * Keeps the ear-back on/off choice and pushes it to the bound stream pusher as 1 or 0 whenever it
 * is started, switched or released; with no pusher bound, the choice is only stored.
 */
package com.zaltatro.dorvatia.modul.mobilelive.songsheet;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.IFAStreamPusherManager;

/**
 * IFAEarBack on the stream pusher's own ear-back switch (setEarBack: 1 on, 0 off).
 */
public class PusherEarBack implements IFAEarBack {
    private IFAStreamPusherManager pusher;
    private boolean enabled;

    public PusherEarBack(IFAStreamPusherManager pusher) {
        this.pusher = pusher;
    }

    @Override
    public void bindPusher(IFAStreamPusherManager pusher) {
        // Binding does not apply the stored state, so call start afterwards.
        this.pusher = pusher;
    }

    @Override
    public void start() {
        apply();
    }

    @Override
    public void setEarbackEnabled(boolean enabled) {
        this.enabled = enabled;
        apply();
    }

    @Override
    public boolean isReady() {
        return pusher != null;
    }

    @Override
    public void release() {
        enabled = false;
        // Switches ear-back off on the pusher before dropping it.
        apply();
        pusher = null;
    }

    private void apply() {
        if (pusher != null) {
            pusher.setEarBack(enabled ? 1 : 0);
        }
    }
}
