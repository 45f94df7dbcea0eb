package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

/**
 * The combo count of a combo gift ("x5"), set in bold, for the chat and headline lines that put
 * it after the gift count.
 */
public class ComboSpanHelper {

    /**
     * Null when there is no combo to show (comboSum below 1) or no context; the callers then show
     * the gift count alone.
     */
    public static SpannableStringBuilder buildComboText(Context context, long comboSum) {
        if (context == null || comboSum < 1) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(" x").append(String.valueOf(comboSum));
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
