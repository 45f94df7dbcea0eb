package com.zaltatro.dorvatia.shortvideo.player.component;

import com.zaltatro.dorvatia.shortvideo.player.core.host.PlayerHost;

/**
 * A part of the short-video player page that follows the page's life: onInit once the page's
 * views exist, onResume/onPause with the page, onDestroy at its end.
 */
public abstract class PlayerComponent {
    protected final PlayerHost playerHost;
    private boolean resumed;
    private boolean destroyed;

    public PlayerComponent(PlayerHost host) {
        this.playerHost = host;
    }

    public abstract void onInit();

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        destroyed = true;
    }

    public boolean isResumed() {
        return resumed;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
