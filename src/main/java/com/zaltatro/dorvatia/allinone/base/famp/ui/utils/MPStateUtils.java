package com.zaltatro.dorvatia.allinone.base.famp.ui.utils;

import com.zaltatro.dorvatia.allinone.base.famp.ui.entity.MPHalfPageExtra;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Page state shared outside the mini-program page: the mode extra of the page now open (null when
 * none is), and the last state each program was put in (with its detail code), by app id.
 */
public final class MPStateUtils {

    private static volatile MPHalfPageExtra halfPageExtra;
    private static final ConcurrentHashMap<String, int[]> appStates = new ConcurrentHashMap<>();

    private MPStateUtils() {
    }

    public static void setHalfPageExtra(MPHalfPageExtra extra) {
        halfPageExtra = extra;
    }

    public static MPHalfPageExtra getHalfPageExtra() {
        return halfPageExtra;
    }

    public static void updateAppState(String appId, int state, int detail) {
        if (appId == null) {
            return;
        }
        appStates.put(appId, new int[]{state, detail});
    }

    /** The last state set for appId, or -1 when none was. */
    public static int getAppState(String appId) {
        int[] state = appId == null ? null : appStates.get(appId);
        return state == null ? -1 : state[0];
    }
}
