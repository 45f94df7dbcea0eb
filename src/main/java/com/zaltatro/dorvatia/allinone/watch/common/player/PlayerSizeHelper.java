package com.zaltatro.dorvatia.allinone.watch.common.player;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.player.PlayerManager;

/**
 * Size of a player's view: the width given, the height following the video's aspect ratio.
 */
public class PlayerSizeHelper {

    private PlayerSizeHelper() {
    }

    /**
     * The view keeps the given width and takes the height of the player's video aspect; without a
     * player or before the video size is known the given size is kept. Returns {width, height}.
     */
    public static int[] getPlayerViewSize(PlayerManager player, int width, int height) {
        if (player == null || width <= 0) {
            return new int[]{width, height};
        }
        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();
        if (videoWidth <= 0 || videoHeight <= 0) {
            return new int[]{width, height};
        }
        return new int[]{width, (int) ((long) width * videoHeight / videoWidth)};
    }
}
