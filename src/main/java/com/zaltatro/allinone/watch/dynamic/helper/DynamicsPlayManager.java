package com.zaltatro.allinone.watch.dynamic.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.watch.playermanager.GiftController;
import com.zaltatro.dorvatia.modul.video.player.VideoPlayManager;

/**
 * The one player of the dynamics feed's video cards: a card plays through it in its own player
 * view; a card that takes the player from another releases that one's binding first.
 */
public class DynamicsPlayManager extends VideoPlayManager {

    private static volatile DynamicsPlayManager instance;

    public static DynamicsPlayManager getInstance() {
        if (instance == null) {
            synchronized (DynamicsPlayManager.class) {
                if (instance == null) {
                    instance = new DynamicsPlayManager(AppFacade.getApplication());
                }
            }
        }
        return instance;
    }

    private DynamicsPlayManager(Context context) {
        super(context);
    }

    /** Whether playerView is the view the player is bound to. */
    public boolean isAttached(GiftController playerView) {
        return isBoundTo(playerView);
    }

    /** Stops the player and forgets its url, so the next play opens the video again. */
    public void reset() {
        stopPlay();
        clearPlayUrl();
    }

    /** Takes the player from playerView, when it is bound there. */
    public void release(GiftController playerView) {
        detachPlayer(playerView);
    }

    /** After start: binds the player to the view it plays in, unless it is bound already. */
    public void afterStartPlay() {
        bindPlayer();
    }
}
