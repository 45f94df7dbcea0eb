package com.zaltatro.dorvatia.allinone.common.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Readies the params of a request that a Flutter page sends itself: every value as a string
 * (null values left out), signed with the app's signing key like the app's other signed requests
 * (SignUtils), the signature under "signature". The app's key never leaves the native side.
 */
public class EncryptUtils {

    public static Map<String, String> encrypt(Map<String, Object> params) {
        if (params == null) {
            return null;
        }
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                result.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        result.put("signature", SignUtils.sign(SignUtils.buildSignContent(result), ""));
        return result;
    }
}
