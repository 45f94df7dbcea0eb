package com.zaltatro.dorvatia.allinone.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The string helpers under the name some pages use: everything StringUtils2 offers, plus URL
 * encoding.
 */
public class StringUtils extends StringUtils2 {

    /** text URL-encoded as UTF-8; "" for null. */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always there
            return text;
        }
    }
}
