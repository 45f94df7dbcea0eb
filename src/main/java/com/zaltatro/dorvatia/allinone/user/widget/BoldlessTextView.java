/*
 * Thickens text slightly without a bold typeface. Before each draw it switches the view's own
 * paint to fill-and-stroke with a 0.5 pixel stroke, then lets TextView draw as usual.
 */
package com.zaltatro.dorvatia.allinone.user.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 绘制时给文字加一层细描边
 */
public class BoldlessTextView extends TextView {

    public BoldlessTextView(Context context) {
        super(context);
    }

    public BoldlessTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoldlessTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any failure while changing the paint is swallowed, so the text is still drawn with its
        // previous style.
        try {
            // The paint is changed in place, so the stroke also stays set for any later use of
            // this paint.
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(0.5f);
        } catch (Throwable e) {
        }
        super.onDraw(canvas);
    }
}
