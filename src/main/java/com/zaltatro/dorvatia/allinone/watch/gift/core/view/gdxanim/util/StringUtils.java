package com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util;

/**
 * Null-safe text checks and cutting for names shown in animations and chat.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * The first maxLength characters of text; with ellipsis, "..." marks that text was cut.
     * Null gives "".
     */
    public static String substring(String text, int maxLength, boolean ellipsis) {
        if (text == null) {
            return "";
        }
        if (maxLength < 0 || text.length() <= maxLength) {
            return text;
        }
        return ellipsis ? text.substring(0, maxLength) + "..." : text.substring(0, maxLength);
    }
}
