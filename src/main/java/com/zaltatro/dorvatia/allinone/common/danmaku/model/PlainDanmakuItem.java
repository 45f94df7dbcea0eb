/*
 * Draws danmaku text with no shadow: measure calls applyTextShadow on every pass, and this
 * override clears the shadow layer on the item's paint instead of adding one.
 */
package com.zaltatro.dorvatia.allinone.common.danmaku.model;

import android.graphics.Typeface;
import android.text.TextPaint;

/**
 * Bare text with no shadow; set a stroke to keep it readable.
 */
public class PlainDanmakuItem extends DanmakuItem {

    public PlainDanmakuItem(long duration, CharSequence content, int textColor, float textSize) {
        super(duration, content, textColor, textSize);
    }

    @Override
    protected void applyTextShadow(TextPaint paint) {
        paint.clearShadowLayer();
    }

    /**
     * These setter overrides only narrow the return type, so chained calls keep a
     * PlainDanmakuItem.
     */
    @Override
    public PlainDanmakuItem setStroke(int color, int width) {
        super.setStroke(color, width);
        return this;
    }

    @Override
    public PlainDanmakuItem setTypeface(Typeface typeface) {
        super.setTypeface(typeface);
        return this;
    }
}
