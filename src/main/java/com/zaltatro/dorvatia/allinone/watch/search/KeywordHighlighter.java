package com.zaltatro.dorvatia.allinone.watch.search;

import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zaltatro.dorvatia.allinone.res.R;

/**
 * Colours every occurrence of a search keyword in a result text. Matching runs on the strings it is
 * handed (callers lowercase both), the spans go on the display text, which has the same length.
 */
public class KeywordHighlighter {

    /**
     * @param keyword the keyword to find
     * @param text the text searched, index for index the same as {@code display}
     * @param display the text that receives the colour spans
     * @param from the index the search starts at
     * @param view a view of the item, for the colour
     */
    public static void highlight(String keyword, String text, Spannable display, int from, View view) {
        if (TextUtils.isEmpty(keyword) || text == null || display == null || view == null) {
            return;
        }
        int color = ContextCompat.getColor(view.getContext(), R.color.fa_search_txt_green);
        int length = Math.min(text.length(), display.length());
        int index = text.indexOf(keyword, Math.max(from, 0));
        while (index >= 0 && index + keyword.length() <= length) {
            display.setSpan(new ForegroundColorSpan(color), index, index + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = text.indexOf(keyword, index + keyword.length());
        }
    }
}
