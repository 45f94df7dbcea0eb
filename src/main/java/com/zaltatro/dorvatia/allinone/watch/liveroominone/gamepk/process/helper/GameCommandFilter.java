package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.process.helper;

import java.util.HashSet;
import java.util.Set;

/**
 * The commands of a game page that its container hands on to the main process: those that
 * GameProcessHandler.handleH5Command answers there (login, user card, socket registration, batch
 * recommend, share, show state, private chat, pages, input, room messages, full screen, zoom and
 * the game's voice channel). Every other command stays in the container's process.
 */
public final class GameCommandFilter {

    private static final Set<Integer> SUPPORTED = new HashSet<>();

    static {
        int[] cmds = {102, 413, 416, 499, 611, 10092, 10201, 10083, 10073, 10251, 10228, 10206, 10256,
                10229, 10127, 10128, 10126};
        for (int cmd : cmds) {
            SUPPORTED.add(cmd);
        }
    }

    private GameCommandFilter() {
    }

    public static boolean isSupported(int cmd) {
        return SUPPORTED.contains(cmd);
    }
}
