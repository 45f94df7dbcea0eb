package com.zaltatro.dorvatia.allinone.common.utils;

import android.text.TextUtils;

/**
 * Phone numbers as shown to the user and sent in the open part of a request: the middle digits
 * hidden, e.g. "13812345678" becomes "138****5678".
 */
public class MobileNumberUtils {

    private static final int KEEP_HEAD = 3;
    private static final int KEEP_TAIL = 4;

    /**
     * The number with all but its first three and last four characters replaced by '*'; a number
     * too short to keep both shows only its last half. Null or empty comes back as it is.
     */
    public static String mask(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return mobile;
        }
        String number = mobile.trim();
        int length = number.length();
        int head = KEEP_HEAD;
        int tail = KEEP_TAIL;
        if (length <= head + tail) {
            head = 0;
            tail = length / 2;
        }
        StringBuilder builder = new StringBuilder(length);
        builder.append(number, 0, head);
        for (int i = head; i < length - tail; i++) {
            builder.append('*');
        }
        builder.append(number, length - tail, length);
        return builder.toString();
    }
}
