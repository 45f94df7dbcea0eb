package com.zaltatro.dorvatia.allinone.base.facore.utils;

import android.text.TextUtils;

/**
 * Names of downloaded resources as they are kept on disk.
 */
public class NameUtils {

    /**
     * The name with every character that a file name can't hold (path separators, ':', '*', '?',
     * '"', '<', '>', '|' and control characters) replaced by '_'; null or empty stays as it is.
     */
    public static String convertName(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < 0x20 || c == '/' || c == '\\' || c == ':' || c == '*' || c == '?' || c == '"'
                    || c == '<' || c == '>' || c == '|') {
                sb.append('_');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
