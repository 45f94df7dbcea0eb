package com.zaltatro.dorvatia.allinone.watch.kumao;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells whether the app runs as the Kumao client and whether the current room is a Kumao room
 * (the Kumao room switch is on and the room has a Kumao type), and gives the source values that
 * statistics carry for the client.
 */
public class KumaoHelper {
    private static final String KEY_SOURCE = "source";

    /** The app runs with the Kumao client id. */
    public static boolean isKumaoApp() {
        return DorvatiaRouter.getClientId() == DorvatiaRouter.getClientIdKumao();
    }

    public static boolean isKumaoRoom() {
        return FAConstant.isKumaoRoomEnabled() && LiveRoomInOneStaticCache.getKumaoType() != 0;
    }

    /** The rank entry shows in a Kumao room. */
    public static boolean isRankEntryEnabled() {
        return isKumaoRoom();
    }

    public static boolean isRankEntryEnabledForTab(boolean tabRank) {
        return tabRank && isRankEntryEnabled();
    }

    public static boolean isRankEntryEnabledForSidebar(boolean globalSwitch) {
        return globalSwitch && isRankEntryEnabled();
    }

    public static boolean isRankEntryEnabledInPlayer() {
        return isRankEntryEnabled();
    }

    /** The Kumao type of the current room (0 when it is not a Kumao room). */
    public static int getSignType() {
        return isKumaoRoom() ? LiveRoomInOneStaticCache.getKumaoType() : 0;
    }

    /** The client id the app runs with, sent as the platform of rank requests. */
    public static int getPlatform() {
        return isKumaoApp() ? DorvatiaRouter.getClientIdKumao() : DorvatiaRouter.getClientId();
    }

    /** The statistics source: the client id the app runs with. */
    public static String getSource() {
        return String.valueOf(getPlatform());
    }

    /** The statistics source as a parameter map. */
    public static Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put(KEY_SOURCE, getSource());
        return params;
    }
}
