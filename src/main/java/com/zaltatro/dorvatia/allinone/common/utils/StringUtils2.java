package com.zaltatro.dorvatia.allinone.common.utils;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.AppRuntime;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * Text helpers: null-safe texts, shortening for display, number parsing with a default, app
 * strings by resource id, and server texts with simple html marks (font colours, line breaks).
 */
public class StringUtils2 {

    private static final String ELLIPSIS = "...";

    /** Another name of nullToEmpty. */
    public static String emptyIfNull(String text) {
        return nullToEmpty(text);
    }

    /** Another name of parseLong. */
    public static long toLongOrDefault(String text, long defaultValue) {
        return parseLong(text, defaultValue);
    }

    private static final String GENERATE_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /** A random string of letters and digits of the given length. */
    public static String generate(long length) {
        java.util.Random random = new java.util.Random();
        StringBuilder sb = new StringBuilder();
        for (long i = 0; i < length; i++) {
            sb.append(GENERATE_CHARS.charAt(random.nextInt(GENERATE_CHARS.length())));
        }
        return sb.toString();
    }

    /** The text for one display line: null gives "", line breaks become spaces. */
    public static String filterText(String text) {
        return nullToEmpty(text).replace("\r\n", " ").replace('\n', ' ').replace('\r', ' ');
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /** Empty, or only white space. */
    public static boolean isBlankText(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }

    /** The first image url that is not empty (the preferred one first); "" when neither is. */
    public static String pickImage(String preferred, String fallback) {
        if (!TextUtils.isEmpty(preferred)) {
            return preferred;
        }
        return fallback == null ? "" : fallback;
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    public static String safeText(String text) {
        return nullToEmpty(text);
    }

    /** The text as it is put into a message line: "" for null. */
    public static String format(String text) {
        return nullToEmpty(text);
    }

    public static String safeString(String text) {
        return nullToEmpty(text);
    }

    public static String toSafeString(Object value) {
        return value == null ? "" : value.toString();
    }

    // ---- app strings ----

    public static String getString(int resId) {
        Context context = AppRuntime.getContext();
        return context != null ? context.getString(resId) : "";
    }

    public static String getString(int resId, Object... args) {
        Context context = AppRuntime.getContext();
        return context != null ? context.getString(resId, args) : "";
    }

    public static String getResString(int resId) {
        return getString(resId);
    }

    // ---- server texts ----

    /** The text with its html marks applied; "" for null. */
    public static CharSequence formatText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return Html.fromHtml(text);
    }

    public static CharSequence toDisplayText(String text) {
        return formatText(text);
    }

    public static CharSequence formatDisplayText(String text) {
        return formatText(text);
    }

    // ---- shortening ----

    /** The first maxLength characters, followed by "..." when cut and withEllipsis is set. */
    public static String ellipsize(String text, int maxLength, boolean withEllipsis) {
        if (text == null) {
            return "";
        }
        if (maxLength < 0 || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + (withEllipsis ? ELLIPSIS : "");
    }

    public static String ellipsize(String text, int maxLength) {
        return ellipsize(text, maxLength, true);
    }

    public static String truncate(String text, int maxLength) {
        return ellipsize(text, maxLength, true);
    }

    public static String truncate(String text, int maxLength, boolean withEllipsis) {
        return ellipsize(text, maxLength, withEllipsis);
    }

    public static String truncateText(String text, int maxLength) {
        return ellipsize(text, maxLength, true);
    }

    /**
     * The length as the input limits count it: a character of the basic Latin range counts half,
     * any other (such as a Chinese character) one.
     */
    public static double getCharLength(String text) {
        if (text == null) {
            return 0;
        }
        double length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 0x80 ? 0.5 : 1.0;
        }
        return length;
    }

    /**
     * The longest piece of text from start whose getCharLength is at most maxLength (an ASCII
     * character counts half, any other one).
     */
    public static String subStringByLength(String text, int start, int maxLength) {
        if (text == null || start < 0 || start >= text.length() || maxLength <= 0) {
            return "";
        }
        double length = 0;
        int end = start;
        while (end < text.length()) {
            double next = length + (text.charAt(end) < 0x80 ? 0.5 : 1.0);
            if (next > maxLength) {
                break;
            }
            length = next;
            end++;
        }
        return text.substring(start, end);
    }

    /**
     * The longest head of text whose bytes in the charset are at most maxBytes. With keepWhole a
     * character pair (surrogates) is never split.
     */
    public static String cutByByteLength(String text, String charsetName, int maxBytes, boolean keepWhole)
            throws UnsupportedEncodingException {
        if (text == null) {
            return "";
        }
        if (text.getBytes(charsetName).length <= maxBytes) {
            return text;
        }
        int bytes = 0;
        int end = 0;
        while (end < text.length()) {
            int next = end + 1;
            if (keepWhole && Character.isHighSurrogate(text.charAt(end)) && next < text.length()) {
                next++;
            }
            int size = text.substring(end, next).getBytes(charsetName).length;
            if (bytes + size > maxBytes) {
                break;
            }
            bytes += size;
            end = next;
        }
        return text.substring(0, end);
    }

    // ---- numbers ----

    /** The text URL-encoded as UTF-8, as report parameters carry it; "" for null. */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return java.net.URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public static int parseInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseIntOrDefault(String text, int defaultValue) {
        return parseInt(text, defaultValue);
    }

    public static int toInt(String text, int defaultValue) {
        return parseInt(text, defaultValue);
    }

    public static long parseLong(String text, long defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long toLong(String text, long defaultValue) {
        return parseLong(text, defaultValue);
    }

    /** Seconds as mm:ss, or h:mm:ss from an hour on. */
    public static String formatDuration(long seconds) {
        long s = Math.max(0L, seconds);
        long h = s / 3600L;
        long m = s % 3600L / 60L;
        long sec = s % 60L;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, sec) : String.format(Locale.US, "%02d:%02d", m, sec);
    }

    /** The time (ms) written with the format; "" when the format is null. */
    public static String formatDate(java.text.SimpleDateFormat format, long timeMillis) {
        if (format == null) {
            return "";
        }
        return format.format(new java.util.Date(timeMillis));
    }

    /** The parts of the text between the separators (taken literally); none for empty text. */
    public static String[] split(String text, String separator) {
        if (TextUtils.isEmpty(text)) {
            return new String[0];
        }
        if (TextUtils.isEmpty(separator)) {
            return new String[]{text};
        }
        return text.split(java.util.regex.Pattern.quote(separator), -1);
    }

    /** The text cut into pieces of at most maxLength characters, in order; none for empty text. */
    public static java.util.List<String> splitByLength(String text, int maxLength) {
        java.util.List<String> parts = new java.util.ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return parts;
        }
        if (maxLength <= 0) {
            parts.add(text);
            return parts;
        }
        for (int i = 0; i < text.length(); i += maxLength) {
            parts.add(text.substring(i, Math.min(text.length(), i + maxLength)));
        }
        return parts;
    }
}
