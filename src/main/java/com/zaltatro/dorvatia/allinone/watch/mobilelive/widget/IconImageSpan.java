package com.zaltatro.dorvatia.allinone.watch.mobilelive.widget;

import android.graphics.drawable.Drawable;

/**
 * An icon in a line of text, centred on the line (a {@link CenteredImageSpan} of the drawable's
 * bounds).
 */
public class IconImageSpan extends CenteredImageSpan {

    public IconImageSpan(Drawable drawable) {
        super(drawable);
    }
}
