package com.zaltatro.common.utils;

import android.icu.text.Transliterator;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Pinyin of names, for sorting and searching lists of people: Chinese characters become their
 * pinyin (lower case, no tones), other characters stay. Before Android 10, where the platform has
 * no transliteration, the text stays as it is.
 */
public class DialogUtils {

    private static Transliterator transliterator;

    private static synchronized String transliterate(String text) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return text;
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return transliterator.transliterate(text);
    }

    /** The pinyin of each character, joined without spaces; "" for empty text. */
    public static String toPinyin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            String part = transliterate(String.valueOf(text.charAt(i)));
            sb.append(part.replace(" ", ""));
        }
        return sb.toString();
    }

    /**
     * Two parts of the text: its whole pinyin, and the initials (first letter of each
     * character's pinyin).
     */
    public static String[] splitTwoParts(String text) {
        if (TextUtils.isEmpty(text)) {
            return new String[]{"", ""};
        }
        StringBuilder full = new StringBuilder();
        StringBuilder initials = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            String part = transliterate(String.valueOf(text.charAt(i))).replace(" ", "");
            full.append(part);
            if (part.length() > 0) {
                initials.append(part.charAt(0));
            }
        }
        return new String[]{full.toString(), initials.toString()};
    }

    /** The whole pinyin with an upper-case first letter, as index lists show it. */
    public static String formatText(String text) {
        String pinyin = toPinyin(text);
        if (pinyin.isEmpty()) {
            return pinyin;
        }
        return pinyin.substring(0, 1).toUpperCase(Locale.US) + pinyin.substring(1);
    }
}
