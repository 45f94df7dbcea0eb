package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.zaltatro.dorvatia.allinone.common.utils.color.ColorUtils;

/**
 * Text of the notices shown to a guest entering the room: one line, drawn in the notice's own
 * colour.
 */
public class GuestController {

    private GuestController() {
    }

    /** The notice text as one line: null gives "", line breaks become spaces. */
    public static String formatMessage(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text.replace("\r\n", " ").replace('\n', ' ').replace('\r', ' ');
    }

    /**
     * Appends text to builder in the colour hex; an empty or malformed hex gives lightColor.
     * Returns the same builder.
     */
    public static SpannableStringBuilder appendColoredText(SpannableStringBuilder builder, String text, String hex, int lightColor) {
        if (builder == null) {
            builder = new SpannableStringBuilder();
        }
        if (TextUtils.isEmpty(text)) {
            return builder;
        }
        int color = ColorUtils.parseColor(hex, lightColor);
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
