package com.zaltatro.android.app.helper.access;

import android.app.Activity;

import com.zaltatro.dorvatia.core.common.session.SessionState;

/**
 * Who may enter the group voice rooms: a user in young (teen) mode is kept out. Also holds what
 * the base config request left behind: the user it is running for and the room model it returned.
 */
public class KuqunSettings {

    /** The user whose base config request is in flight; -1 when none is. */
    public static volatile long requestingUserId = -1L;

    /** The room model of the last base config; 0 until one arrived. */
    private static volatile int model;

    public static void setModel(int model) {
        KuqunSettings.model = model;
    }

    /** Whether the signed-in user has young mode on. */
    public static boolean isTeenMode() {
        return SessionState.isYoungModeEnabled();
    }

    /** Whether the H5 ad pop-ups are kept back (young mode is on). */
    public static boolean isAdH5Blocked() {
        return isTeenMode();
    }

    /** Whether the H5 ad pop-ups may show over the room (young mode is off). */
    public static boolean isAdH5Allowed() {
        return !isTeenMode();
    }

    /** Whether entering a room from activity is not allowed (young mode is on). */
    public static boolean isBlocked(Activity activity) {
        return isTeenMode();
    }

    /** Whether an enter request from activity is stopped before it is sent (young mode is on). */
    public static boolean interceptEnter(Activity activity) {
        return isTeenMode();
    }
}
