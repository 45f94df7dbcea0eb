package com.zaltatro.dorvatia.allinone.watch.mobilelive.widget;

import android.content.res.Resources;

/**
 * The "quick reply" button drawn into a chat line (a {@link TextButtonDrawable}).
 */
public class QuickReplyDrawable extends TextButtonDrawable {

    public QuickReplyDrawable(Resources resources, String text, int textSizePx) {
        super(resources, text, textSizePx);
    }

    public void setSize(int width, int height) {
        setButtonSize(width, height);
    }

    public void setTextCentered(boolean centered) {
        this.textCentered = centered;
        invalidateSelf();
    }
}
