/*
 * URL-encodes strings and replaces the "+" that URLEncoder emits for spaces with "%20"; empty or
 * null input yields "".
 */
package com.zaltatro.common.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncodeUtils {
    /**
     * URL Encode，空格编码为%20
     */
    public static String urlEncode(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        } else {
            // The one-argument URLEncoder.encode uses the platform default charset. Example: "a
            // b+c" becomes "a%20b%2Bc", because a literal plus is already encoded as %2B before
            // the replace runs.
            String result = URLEncoder.encode(s);
            return result.replace("+", "%20");
        }
    }

    /**
     * 按指定字符集进行 URL Encode，空格编码为%20；字符集不支持时使用默认编码
     *
     * @param s      待编码字符串
     * @param encode 字符集名称
     * @return 编码结果
     */
    public static String urlEncodeWithCharset(String s, String encode) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        try {
            String result = URLEncoder.encode(s, encode);
            return result.replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
        }
        // An unsupported charset name falls back to urlEncode with the default charset.
        return urlEncode(s);
    }
}
