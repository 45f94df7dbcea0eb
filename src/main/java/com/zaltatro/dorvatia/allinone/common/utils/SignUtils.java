package com.zaltatro.dorvatia.allinone.common.utils;

import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParams;

import java.util.Map;
import java.util.TreeMap;

/**
 * The request signature of the cloud storage (v3) and the other signed requests: the parameters
 * sorted by name and written as "k=v" one after the other form the content; the signature is the
 * MD5 of key + content + body + key, key being the app's signing key unless one is given.
 */
public final class SignUtils {

    private SignUtils() {
    }

    /** The parameters sorted by name, as "k=v" one after the other; null values are left out. */
    public static String buildSignContent(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> e : new TreeMap<String, Object>(params).entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    sb.append(e.getKey()).append('=').append(e.getValue());
                }
            }
        }
        return sb.toString();
    }

    public static String joinParams(Map<String, ?> params) {
        return buildSignContent(params);
    }

    public static String buildParamString(Map<String, ?> params) {
        return buildSignContent(params);
    }

    public static String toParamString(Map<String, ?> params) {
        return buildSignContent(params);
    }

    /** MD5 (hex) of key + content + body + key. */
    public static String sign(String key, String content, String body) {
        String k = key != null ? key : "";
        return HashUtils.md5(k + (content != null ? content : "") + (body != null ? body : "") + k);
    }

    /** sign with the app's signing key. */
    public static String sign(String content, String body) {
        return sign(AppConfig.getEncryptKeyA(), content, body);
    }

    /** Puts the signature of the parameters as they stand under "signature". */
    public static void signParams(RequestParams params) {
        params.put("signature", sign(buildSignContent(params), ""));
    }
}
