/*
 * Returns true for exactly the four listed game ids and false for any other int.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.base;

public class GameIdUtils {
    public static boolean isSpecialGameId(int gameId) {
        return gameId == 302335 || gameId == 302336 || gameId == 302337 || gameId == 302334;
    }
}
