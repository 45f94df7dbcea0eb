/*
 * Draws a single circle centred in the view, using a Paint that nothing here configures, so it
 * keeps Paint's defaults.
 */
package com.zaltatro.android.kuqun.voicecard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {

    private Paint paint = new Paint();

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int cx = width / 2;
        int cy = height / 2;
        // The radius comes from the width alone. A 100×60 view draws a circle centred at (50, 30)
        // with radius 50.
        int radius = width / 2;
        canvas.drawCircle(cx, cy, radius, paint);
    }

}
