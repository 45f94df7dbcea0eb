package com.zaltatro.dorvatia.allinone.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 (standard alphabet, no line breaks) for texts and bytes the app stores or passes in urls
 * and pushes. decode of a text that is no Base64 gives an empty array.
 */
public class StringCodec {

    public static String encode(byte[] data) {
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String encode(String text) {
        return text == null ? "" : encode(text.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] decode(String text) {
        if (text == null) {
            return new byte[0];
        }
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    public static byte[] decodeBase64(String text) {
        return decode(text);
    }

    /** True when the text is valid Base64. */
    public static boolean isEncodedData(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        try {
            Base64.decode(text, Base64.DEFAULT);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
