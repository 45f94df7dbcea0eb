package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;

public class GradientColorTextView extends TextView {
    private Paint paint;
    private int textWidth = 0;
    private LinearGradient gradient;
    private Rect textBounds = new Rect();

    public GradientColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        textWidth = getMeasuredWidth();
        paint = getPaint();
        String text = getText().toString();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        gradient = new LinearGradient(0, 0, textWidth, 0, new int[]{ColorUtils2.parseColorOrDefault("", 0),ColorUtils2.parseColorOrDefault("", 0)}, null, Shader.TileMode.REPEAT);
        paint.setShader(gradient);
        canvas.drawText(text, getMeasuredWidth() / 2 - textBounds.width() / 2, getMeasuredHeight() / 2 + textBounds.height() / 2, paint);
    }
}
