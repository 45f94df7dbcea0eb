package com.zaltatro.dorvatia.modul.search.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/**
 * Colours the search keyword inside a shown text.
 */
public class SearchHighlightUtils {

    /**
     * Colours every occurrence of keyword in text, ignoring case, from index start on. span must
     * hold text.
     */
    public static void highlight(String keyword, String text, SpannableString span, int start, int color) {
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(text) || span == null) {
            return;
        }
        String lowerText = text.toLowerCase(Locale.getDefault());
        String lowerKeyword = keyword.toLowerCase(Locale.getDefault());
        int index = lowerText.indexOf(lowerKeyword, Math.max(0, start));
        while (index >= 0 && index + lowerKeyword.length() <= span.length()) {
            span.setSpan(new ForegroundColorSpan(color), index, index + lowerKeyword.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = lowerText.indexOf(lowerKeyword, index + lowerKeyword.length());
        }
    }
}
