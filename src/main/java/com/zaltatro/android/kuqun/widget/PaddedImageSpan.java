/*
 * Inline image span that resizes its drawable to the text's font height and positions it itself.
 * getSize rewrites the drawable's bounds in place and reports the line metrics. draw then reads
 * those bounds to place the image, so it relies on getSize having run first with the same paint.
 */
package com.zaltatro.android.kuqun.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class PaddedImageSpan extends ImageSpan {
    private int padding = 0;

    public PaddedImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    public PaddedImageSpan(Drawable drawable) {
        super(drawable);
    }

    /**
     * 图片按文本高度适当缩放
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        final Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        final int finalHeightPx = (int) (fontMetrics.descent - fontMetrics.ascent);

        final int intrinsicHeight = d.getIntrinsicHeight();
        final int intrinsicWidth = d.getIntrinsicWidth();
        if (intrinsicHeight > 0) {
            // Width keeps the aspect ratio: a 36 px font height and a 48x24 drawable give 36 * 48
            // / 24 = 72 px.
            final int finalWidthPx = finalHeightPx * intrinsicWidth / intrinsicHeight;
            rect.set(0, 0, finalWidthPx + padding, finalHeightPx + padding);
        } else {
            // Without an intrinsic height, the existing bounds are kept and the line metrics are
            // left untouched.
            return rect.right;
        }

        if (fm != null) {
            fm.ascent = (int) fontMetrics.ascent;
            fm.descent = (int) fontMetrics.descent;

            fm.top = (int) fontMetrics.top;
            fm.bottom = (int) fontMetrics.bottom;
        }

        return rect.width();
    }

    /**
     * 手动控制图片的坐标
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        final Drawable d = getDrawable();
        canvas.save();
        // Lines the drawable's bottom up with the font descent below baseline y. ALIGN_BASELINE
        // lifts it by the descent so the bottom sits on the baseline.
        final int transY = y + (int) paint.getFontMetrics().descent - d.getBounds().bottom;
        canvas
                .translate(x, mVerticalAlignment == ALIGN_BASELINE
                        ? transY - paint.getFontMetricsInt().descent
                        : transY);
        try {
            d.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        canvas.restore();
    }
}
