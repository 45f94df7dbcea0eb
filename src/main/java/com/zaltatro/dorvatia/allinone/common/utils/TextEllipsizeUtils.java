package com.zaltatro.dorvatia.allinone.common.utils;

/**
 * Shortening of display texts, another name of StringUtils2's ellipsize.
 */
public class TextEllipsizeUtils {

    /** The first maxLength characters, followed by "..." when cut and withEllipsis is set. */
    public static String ellipsize(String text, int maxLength, boolean withEllipsis) {
        return StringUtils2.ellipsize(text, maxLength, withEllipsis);
    }
}
