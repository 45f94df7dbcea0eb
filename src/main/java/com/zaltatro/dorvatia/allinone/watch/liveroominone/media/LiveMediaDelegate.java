package com.zaltatro.dorvatia.allinone.watch.liveroominone.media;

import android.view.View;

/**
 * The room's media side as the multi-mic layers see it: through it they reach the view the
 * stream plays in.
 */
public interface LiveMediaDelegate {

    /**
     * Null while no player is set up.
     */
    PlayerController getPlayerController();

    interface PlayerController {
        PlayerHolder getPlayerHolder();
    }

    interface PlayerHolder {
        View getPlayerView();
    }
}
