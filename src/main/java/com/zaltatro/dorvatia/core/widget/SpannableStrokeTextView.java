package com.zaltatro.dorvatia.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;

public class SpannableStrokeTextView extends TextView {
    protected TextView strokeView = null;

    private int strokeColor;
    private float strokeWidth;

    public SpannableStrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeView = new TextView(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SpannableStrokeTextView);
        strokeColor = a.getColor(0, Color.BLACK);
        strokeWidth = a.getDimension(1, 4.0f);
        a.recycle();
        applyStroke();
    }

    public SpannableStrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void applyStroke() {
        TextPaint tp = strokeView.getPaint();
        tp.setStrokeWidth(strokeWidth);
        tp.setStyle(Paint.Style.STROKE);
        strokeView.setTextColor(strokeColor);
        strokeView.setGravity(super.getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        strokeView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        strokeView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        strokeView.draw(canvas);
        super.onDraw(canvas);
    }
}
