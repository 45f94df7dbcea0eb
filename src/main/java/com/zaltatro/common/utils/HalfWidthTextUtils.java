/*
 * Converts full-width characters to half-width and splits or formats text through DialogUtils.
 * splitText converts first only when containsDoubleByte finds that the default-charset byte length
 * differs from the character count.
 */
package com.zaltatro.common.utils;

import android.text.TextUtils;

/**
 * 全角和半角文本的处理类
 * 标点符号处理 全角变半角
 */
public class HalfWidthTextUtils {

    /**
     * 将双字节字符(其中包括全角数字、全角字母和全角＃@?%等)一律替换成单字节字符
     */
    public static String toHalfWidth(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] > '\uFF00' && chars[i] < '\uFF5F') {
                // 65248 is the distance from each full-width form to its ASCII counterpart: U+FF21
                // minus 65248 is U+0041, so 'Ａ' becomes 'A'. The bounds are exclusive, so U+FF00
                // and U+FF5F stay unchanged.
                chars[i] = (char) (chars[i] - 65248);
            }
        }
        return new String(chars);
    }

    /**
     * 文本分成两段
     */
    public static String[] splitText(String str) {
        if (TextUtils.isEmpty(str)) {
            return new String[]{"", ""};
        }
        if (containsDoubleByte(str)) {
            return DialogUtils.splitTwoParts(toHalfWidth(str));
        } else {
            return DialogUtils.splitTwoParts(str);
        }
    }

    public static String convertText(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return DialogUtils.formatText(str);
    }

    /**
     * 判断字符串里是否包含双字节字符(其中包括全角数字、全角字母和全角＃@?%等)
     **/
    public static boolean containsDoubleByte(final String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        int strLength = str.length();
        // Any character that encodes to more than one byte in the platform default charset makes
        // the lengths differ; pure ASCII text gives equal lengths and returns false.
        return str.getBytes().length != strLength;
    }
}
