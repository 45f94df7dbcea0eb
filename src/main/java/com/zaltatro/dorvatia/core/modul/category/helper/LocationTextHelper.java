package com.zaltatro.dorvatia.core.modul.category.helper;

import android.text.TextUtils;

/**
 * Texts of a room's location on the home list: its distance in kilometres, or its city name.
 */
public final class LocationTextHelper {

    private LocationTextHelper() {
    }

    /**
     * A distance already formatted with two decimals ("1.50") as shown text: the zero decimals
     * dropped and the unit added ("1.5km", "2km").
     */
    public static String formatDistance(String distance) {
        if (TextUtils.isEmpty(distance)) {
            return "";
        }
        String text = distance.trim();
        if (text.indexOf('.') >= 0) {
            while (text.endsWith("0")) {
                text = text.substring(0, text.length() - 1);
            }
            if (text.endsWith(".")) {
                text = text.substring(0, text.length() - 1);
            }
        }
        if (text.startsWith(".")) {
            text = "0" + text;
        }
        return text + "km";
    }

    /**
     * True when the city text names no real city: blank, or the "-1"/"0" codes that stand for
     * no city, so the list shows nothing for it.
     */
    public static boolean isHiddenCity(String cityName) {
        if (cityName == null) {
            return true;
        }
        String name = cityName.trim();
        return name.length() == 0 || "-1".equals(name) || "0".equals(name);
    }
}
