package com.zaltatro.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Values put into request parameters: URL-encoded as UTF-8, null as "".
 */
public class ParamEncoder {

    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
