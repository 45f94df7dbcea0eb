package com.zaltatro.dorvatia.allinone.watch.mobilelive.widget;

import android.content.res.Resources;

/**
 * A rounded label drawn as a drawable (a {@link TextButtonDrawable} sized to its label).
 */
public class RoundBgDrawable extends TextButtonDrawable {

    public RoundBgDrawable(Resources resources, String text, int textSizePx) {
        super(resources, text, textSizePx);
    }

    public void setTextBold(boolean bold) {
        setBoldText(bold);
    }
}
