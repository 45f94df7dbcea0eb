package com.zaltatro.dorvatia.allinone.common.utils;

import java.io.UnsupportedEncodingException;

/**
 * Cuts a text to a byte length in a given charset (for server fields whose limit is counted in
 * bytes, where a Chinese character takes two bytes in GBK).
 */
public class TextTruncateUtils {

    /**
     * The longest start of text (whole characters) whose encoding in charsetName takes at most
     * maxBytes bytes; with appendEllipsis, "..." follows it. A null text counts as "".
     */
    public static String truncate(String text, String charsetName, int maxBytes, boolean appendEllipsis)
            throws UnsupportedEncodingException {
        String source = text == null ? "" : text;
        int bytes = 0;
        int end = 0;
        while (end < source.length()) {
            int next = source.offsetByCodePoints(end, 1);
            int size = source.substring(end, next).getBytes(charsetName).length;
            if (bytes + size > maxBytes) {
                break;
            }
            bytes += size;
            end = next;
        }
        String result = source.substring(0, end);
        return appendEllipsis ? result + "..." : result;
    }
}
