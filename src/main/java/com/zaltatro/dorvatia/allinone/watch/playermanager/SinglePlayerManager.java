package com.zaltatro.dorvatia.allinone.watch.playermanager;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.player.PlayerManager;

/**
 * The one player shared by the mv / replay pages and the floating window (single player mode).
 * It is made on first use; the floating window records which room it plays.
 */
public class SinglePlayerManager {

    public static final SinglePlayerManager INSTANCE = new SinglePlayerManager();

    private PlayerManager mvPlayerManager;

    private volatile long floatPlayRoomId;

    private SinglePlayerManager() {
    }

    /** Creates the shared player ahead of its first use (at app start). */
    public void initPlayerManager(Context context) {
        getMvPlayerManager(context);
    }

    public synchronized PlayerManager getMvPlayerManager(Context context) {
        if (mvPlayerManager == null) {
            Context appContext = context != null && context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
            mvPlayerManager = new PlayerManager(appContext);
        }
        return mvPlayerManager;
    }

    /** The room the floating window plays; 0 when it plays none. */
    public void setFloatPlayRoomId(long roomId) {
        floatPlayRoomId = roomId;
    }
}
