package com.zaltatro.common.player.manager;

import com.zaltatro.android.kuqun.player.PlayerListenerStub;

/**
 * A PlayerListener that can be registered with the player service as a callback binder (client
 * type 1, the stub's default); subclasses override the state events they take.
 */
public abstract class PlayStateListener extends PlayerListenerStub implements PlayerListener {

    public PlayStateListener() {
        super(1);
    }
}
