package com.zaltatro.dorvatia.allinone.watch.nft.player;

import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.common.base.AppGlobal;

/**
 * Creates the collection players and keeps the one bound to the page in front: binding a player
 * pauses the one bound before it, so only one collection plays at a time.
 */
public class DigitalPlayerManager {
    private static DigitalPlayer boundPlayer;

    /** A new player for the page opened with extras. */
    public static DigitalPlayer createPlayer(Bundle extras) {
        return new DigitalPlayer(AppGlobal.getContext());
    }

    public static void bindPlayer(DigitalPlayer player) {
        if (boundPlayer != null && boundPlayer != player && boundPlayer.isPlaying()) {
            boundPlayer.pause();
        }
        boundPlayer = player;
        if (player != null) {
            player.clearListeners();
        }
    }

    public static void unbindPlayer(DigitalPlayer player) {
        if (player != null && boundPlayer == player) {
            player.clearListeners();
            boundPlayer = null;
        }
    }
}
