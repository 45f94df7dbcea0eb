package com.zaltatro.common.utils;

import android.text.TextUtils;

/**
 * Texts of the tags shown on a user's profile card.
 */
public final class ProfileTextUtils {

    private ProfileTextUtils() {
    }

    /**
     * The user's city as a card tag: trimmed, without the trailing "市" ("X市" becomes "X");
     * empty when there is no city.
     */
    public static String formatProfileTag(String city) {
        if (TextUtils.isEmpty(city)) {
            return "";
        }
        String tag = city.trim();
        if (tag.length() > 1 && tag.endsWith("市")) {
            tag = tag.substring(0, tag.length() - 1);
        }
        return tag;
    }
}
