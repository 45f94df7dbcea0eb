package com.zaltatro.dorvatia.allinone.watch.mobilelive.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * An icon in a line of text, centred on the line (a {@link CenteredImageSpan} of the drawable's
 * bounds).
 */
public class IconImageSpan extends CenteredImageSpan {

    public IconImageSpan(Drawable drawable) {
        super(drawable);
    }

    /**
     * The drawable resource at its own size.
     */
    public IconImageSpan(Context context, int resId) {
        super(boundedDrawable(context, resId));
    }

    private static Drawable boundedDrawable(Context context, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
