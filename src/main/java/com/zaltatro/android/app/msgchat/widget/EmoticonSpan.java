package com.zaltatro.android.app.msgchat.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An emoticon drawn in text, sized to the line height of the text it sits in.
 */
public class EmoticonSpan extends ImageSpan {

    public EmoticonSpan(Drawable drawable) {
        super(drawable, ImageSpan.ALIGN_BOTTOM);
    }

    /**
     * The span of the emoticon drawable resId, as high as the text of fmi (ascent to descent);
     * with no metrics the drawable keeps its own size.
     */
    public static EmoticonSpan create(Context context, int resId, Paint.FontMetricsInt fmi) {
        Drawable drawable = context.getResources().getDrawable(resId);
        int size = fmi != null ? fmi.descent - fmi.ascent : 0;
        if (size > 0) {
            drawable.setBounds(0, 0, size, size);
        } else {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return new EmoticonSpan(drawable);
    }
}
