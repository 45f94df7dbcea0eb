/*
 * Sends numbered commands and queries straight to the player service reached through the inherited
 * getService. Unlike most PlaybackServiceUtil wrappers, these skip the bound check, so they never
 * start a bind. With no service, the call throws NullPointerException, which is caught and
 * printed, and queries then return false.
 */
package com.zaltatro.framework.service.playback;

import com.zaltatro.dorvatia.yusheng.player.IPlayerService;

public class PlaybackCommands extends PlaybackServiceUtil {
    /**
     * Forwards to the inherited setState, which also skips the bound check and logs any failure.
     */
    public static void applyState(int state, boolean flag) {
        setState(state, flag);
    }

    /**
     * True only when query 11 returns exactly 1; any other value, a missing service or an
     * exception gives false.
     */
    public static boolean isState11() {
        boolean bool = false;
        try {
            if (getService().queryInt(11, (String) null) == 1)
                bool = true;
            return bool;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    /**
     * Sends action 20 with the value fixed at 0.
     */
    public static void setPlayFlag(boolean flag) {
        sendAction20(flag, 0);
    }

    /**
     * Issues action 42 with zero arguments; failures are printed, not rethrown.
     */
    public static void resetPlayback() {
        try {
            getService().sendAction(42, 0L, 0, null);
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The flag is inverted into the long argument: true sends 0L and false sends 1L, so
     * setPlayFlag(true) issues action 20 with 0L and 0.
     */
    public static void sendAction20(boolean flag, int value) {
        try {
            IPlayerService playerService = getService();
            long l = 1L;
            if (flag) {
                l = 0L;
            }
            playerService.sendAction(20, l, value, null);
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Passes the caller's int as the third argument of action 50, with the long fixed at 0.
     */
    public static void sendAction50(int value) {
        try {
            getService().sendAction(50, 0L, value, null);
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void sendAction43() {
        try {
            getService().sendAction(43, 0L, 0, null);
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
