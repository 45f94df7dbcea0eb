package com.zaltatro.dorvatia.allinone.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span drawn centred on the middle of the text line instead of sitting on the baseline.
 */
public class CenterImageSpan extends ImageSpan {

    public CenterImageSpan(Drawable drawable) {
        super(drawable);
    }

    public CenterImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        if (d == null) {
            return 0;
        }
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.descent - pfm.ascent;
            int drawableHeight = d.getBounds().height();
            if (drawableHeight > fontHeight) {
                // The line grows evenly above and below so the image stays centred.
                int extra = (drawableHeight - fontHeight) / 2;
                fm.ascent = pfm.ascent - extra;
                fm.descent = pfm.descent + (drawableHeight - fontHeight - extra);
            } else {
                fm.ascent = pfm.ascent;
                fm.descent = pfm.descent;
            }
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return d.getBounds().right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // y is the baseline; (y + ascent + y + descent) / 2 is the middle of the text.
        int transY = (y + fm.ascent + y + fm.descent) / 2 - d.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
