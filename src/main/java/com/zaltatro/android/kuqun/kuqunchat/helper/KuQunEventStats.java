/*
 * Reports show and click events for the entrances named guess song, detective, landlord and pet
 * party, and for a gaming button, to CachedStatisticsProvider.INSTANCE. Each method builds a
 * one-entry map and passes it with a fixed event name. The methods share no state and can be
 * called in any order.
 */
package com.zaltatro.android.kuqun.kuqunchat.helper;

import com.zaltatro.yusheng.allinone.provider.cached.CachedStatisticsProvider;

import java.util.HashMap;
import java.util.Map;

public class KuQunEventStats {

    public static void reportGuessSongEntryClick(int role) {
        // The role is sent as its decimal string under key p1, so role 3 becomes {p1="3"}; the map
        // is sized for that single entry.
        Map<String, String> map = new HashMap<String, String>(1);
        map.put("p1", String.valueOf(role));
        CachedStatisticsProvider.INSTANCE.onEvent("ys_guesssong_entrance_click", map);
    }

    public static void reportGuessSongEntryShow(int role) {
        Map<String, String> map = new HashMap<String, String>(1);
        map.put("p1", String.valueOf(role));
        CachedStatisticsProvider.INSTANCE.onEvent("ys_guesssong_entrance_show", map);
    }

    public static void reportDetectiveEntryClick(int role) {
        Map<String, String> map = new HashMap<String, String>(1);
        map.put("p1", String.valueOf(role));
        CachedStatisticsProvider.INSTANCE.onEvent("ys_detective_entrance_click", map);
    }

    public static void reportDetectiveEntryShow(int role) {
        Map<String, String> map = new HashMap<String, String>(1);
        map.put("p1", String.valueOf(role));
        CachedStatisticsProvider.INSTANCE.onEvent("ys_detective_entrance_show", map);
    }

    public static void reportLandlordEntryClick(int role) {
        Map<String, String> map = new HashMap<String, String>(1);
        map.put("p1", String.valueOf(role));
        CachedStatisticsProvider.INSTANCE.onEvent("ys_landlord_entrance_click", map);
    }

    public static void reportLandlordEntryShow(int role) {
        Map<String, String> map = new HashMap<String, String>(1);
        map.put("p1", String.valueOf(role));
        CachedStatisticsProvider.INSTANCE.onEvent("ys_landlord_entrance_show", map);
    }

    public static void reportPetPartyEntryClick(int role) {
        Map<String, String> map = new HashMap<String, String>(1);
        map.put("p1", String.valueOf(role));
        CachedStatisticsProvider.INSTANCE.onEvent("ys_petparty_entrance_click", map);
    }

    public static void reportPetPartyEntryShow(int role) {
        Map<String, String> map = new HashMap<String, String>(1);
        map.put("p1", String.valueOf(role));
        CachedStatisticsProvider.INSTANCE.onEvent("ys_petparty_entrance_show", map);
    }

    /**
     * The gaming button events carry no role, but the p1 key is still present with an empty value,
     * so every event in this class has the same single-key shape.
     */
    public static void reportGamingButtonClick() {
        Map<String, String> map = new HashMap<String, String>(1);
        map.put("p1", "");
        CachedStatisticsProvider.INSTANCE.onEvent("ys_gaming_button_click", map);
    }

    public static void reportGamingButtonShow() {
        Map<String, String> map = new HashMap<String, String>(1);
        map.put("p1", "");
        CachedStatisticsProvider.INSTANCE.onEvent("ys_gaming_button_show", map);
    }

}
