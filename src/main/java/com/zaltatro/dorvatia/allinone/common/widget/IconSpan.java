package com.zaltatro.dorvatia.allinone.common.widget;

import android.content.Context;

/**
 * An icon drawn in a line of text from a drawable resource, centred on the line like
 * {@link CenterImageSpan}.
 */
public class IconSpan extends CenterImageSpan {

    public IconSpan(Context context, int resourceId) {
        super(context, resourceId);
    }
}
