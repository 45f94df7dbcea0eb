package com.zaltatro.dorvatia.allinone.common.danmaku.model.style;

import android.content.res.Resources;

/**
 * Layout values shared by every item of one danmaku view: the gap kept between two items on a
 * line, the height of a line and the gap between lines (all in px).
 */
public class DanmakuStyle {

    /** Horizontal gap between an item and the next one on the same line. */
    public int spacing;

    /** Height of one line. */
    public int lineHeight;

    /** Vertical gap between two lines. */
    public int lineSpacing;

    public DanmakuStyle() {
        float density = Resources.getSystem().getDisplayMetrics().density;
        this.spacing = (int) (24 * density + 0.5f);
        this.lineHeight = (int) (30 * density + 0.5f);
        this.lineSpacing = (int) (6 * density + 0.5f);
    }

    public DanmakuStyle(int spacing, int lineHeight, int lineSpacing) {
        this.spacing = spacing;
        this.lineHeight = lineHeight;
        this.lineSpacing = lineSpacing;
    }
}
