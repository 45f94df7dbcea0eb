package com.zaltatro.allinone.watch.dynamic.helper;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.zaltatro.dorvatia.allinone.common.widget.ClickableTextSpan;

/**
 * Appends spans to the text of a dynamics item: clickable coloured text whose tap hands target
 * to the listener, and inline images.
 */
public class SpanAppender {

    public static void appendClickableText(SpannableStringBuilder builder, String text, String target, int color,
                                           ClickableTextSpan.OnSpanClickListener listener) {
        if (builder == null || text == null || text.length() == 0) {
            return;
        }
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ClickableTextSpan(target, color, listener), start, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** The image is drawn at its intrinsic size, aligned to the text baseline. */
    public static void appendImage(SpannableStringBuilder builder, Drawable drawable) {
        if (builder == null || drawable == null) {
            return;
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        int start = builder.length();
        // One placeholder character carries the image span.
        builder.append(" ");
        builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), start, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
