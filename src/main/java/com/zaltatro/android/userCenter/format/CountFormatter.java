/*
 * Turns a count into a short display string: negatives become 0, values below 10000 print as plain
 * digits, and larger values are divided down to one decimal place with a 万 or 亿 suffix.
 */
package com.zaltatro.android.userCenter.format;

import android.text.TextUtils;

import java.util.Locale;

public class CountFormatter {

    public static String format(int count) {
        String result;
        if (count < 0) {
            count = 0;
        }
        if (count < 10000) {
            return count + "";
        } else if (count < 100000000) {
            float w = count / 10000F;
            result = String.format(Locale.US, "%.1f%s", w, "万");
        } else {
            float y = count / 100000000F;
            result = String.format(Locale.US, "%.1f%s", y, "亿");
        }
        // With only one decimal place, ".0" can only be the fraction, so 10000 gives "1.0万" and
        // then "1万", while 15000 stays "1.5万".
        if (!TextUtils.isEmpty(result) && result.contains(".0"))
            result = result.replace(".0", "");
        return result;
    }
}
