/*
 * Sizes and draws a scrolling text item inside a bubble background. measure grows the superclass's
 * text box by the padding and offsets. draw reuses the same fields to inset the background and
 * shift the text, so measure must run before draw.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.external.bubble;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.zaltatro.dorvatia.allinone.common.danmaku.model.TextDanmakuItem;
import com.zaltatro.dorvatia.allinone.common.danmaku.model.style.DanmakuStyle;

public class BubbleDanmakuItem extends TextDanmakuItem {

    private Drawable background;

    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    private int contentOffsetX;
    private int contentOffsetY;

    private int extraOffsetX;
    private int extraOffsetY;

    public BubbleDanmakuItem(long duration, CharSequence content, int textColor, float textSize, Drawable background, int offsetX, int offsetY, int padding, int extra) {
        super(duration, content, textColor, textSize);
        this.background = background;
        this.contentOffsetX = offsetX;
        this.contentOffsetY = offsetY;
        // The extra offsets copy the content offsets, so measure reserves each offset twice: once
        // before the text and once as room after it.
        this.extraOffsetX = offsetX;
        this.extraOffsetY = offsetY;
        this.paddingLeft = padding;
        this.paddingRight = padding;
        this.paddingTop = extra;
        this.paddingBottom = extra;
    }

    @Override
    public void measure(DanmakuStyle style) {
        super.measure(style);
        if(style == null) {
            return;
        }
        // Example: offsetX 10 and padding 16 add 10+10+16+16 = 52 to the width; offsetY 4 and
        // extra 0 add 8 to the height.
        width += (contentOffsetX + extraOffsetX + paddingLeft + paddingRight);
        height += (contentOffsetY + extraOffsetY + paddingTop + paddingBottom);
        totalWidth = style.spacing + width;
        if (textPaint != null) {
            textPaint.setAntiAlias(true);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        canvas.save();
        // The background fills the measured box minus the padding on each side. The text origin is
        // that inset corner moved by the content offset, and save/restore undoes the translate.
        int left = (int) x + paddingLeft;
        int top = (int) y + paddingTop;
        int right = (int) x + (width - paddingRight);
        int bottom = (int) y + (height - paddingBottom);
        if (background != null) {
            background.setBounds(left, top, right, bottom);
            background.draw(canvas);
        }
        canvas.translate(left + contentOffsetX, top + contentOffsetY);
        if (textLayout != null) {
            textLayout.draw(canvas);
        }
        canvas.restore();
    }

}
