package com.zaltatro.dorvatia.allinone.common.utils;

import android.text.Html;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Turns server texts and times into what a TextView shows: a null or empty text shows as "".
 */
public class TextFormatUtils {

    /** A server text that may carry HTML markup (font colours), rendered as styled text. */
    public static CharSequence format(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return Html.fromHtml(text);
    }

    /** The time (milliseconds) in the given format. */
    public static String formatDate(SimpleDateFormat format, long timeMillis) {
        return format.format(new Date(timeMillis));
    }

    /** The text as it is, or "" for null. */
    public static String toDisplayText(String text) {
        return text == null ? "" : text;
    }
}
