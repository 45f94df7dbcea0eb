package com.zaltatro.dorvatia.allinone.watch.taskcenter.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Builds coloured text for the task-center and room broadcast rows.
 */
public class TextSpanHelper {

    /**
     * The whole text in the colour given as "#RRGGBB" (or "#AARRGGBB"); null text gives an empty
     * span, an unparsable colour leaves the text uncoloured.
     */
    public static Spanned colorize(String text, String color) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (spannable.length() == 0) {
            return spannable;
        }
        try {
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, spannable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (IllegalArgumentException | NullPointerException | IndexOutOfBoundsException e) {
            // not a colour: plain text
        }
        return spannable;
    }
}
