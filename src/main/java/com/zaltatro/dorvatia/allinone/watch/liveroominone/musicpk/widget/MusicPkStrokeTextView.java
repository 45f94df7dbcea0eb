package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;

/**
 * 描边TextView
 */
public class MusicPkStrokeTextView extends TextView {
    //描边宽度
    private final int strokeWidth = 2;
    //描边颜色
    private final int strokeColor = ColorUtils2.parseColorOrDefault("", Color.BLUE);
    private TextView strokeView = null;

    public MusicPkStrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        strokeView = new TextView(context, attrs, defStyle);

        applyStrokeStyle();
    }

    public MusicPkStrokeTextView(Context context) {
        this(context, null);
    }

    public MusicPkStrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (null != strokeView) {

            strokeView.setLayoutParams(params);
        }
        super.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (null != strokeView) {
            CharSequence text = strokeView.getText();
            if (text == null || !text.equals(getText())) {
                strokeView.setText(getText());
                postInvalidate();
            }
            strokeView.measure(widthMeasureSpec, heightMeasureSpec);

        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (null != strokeView) {

            strokeView.layout(left, top, right, bottom);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void setTypeface(Typeface tf) {
        if (strokeView != null) {

            strokeView.setTypeface(tf);
        }
        super.setTypeface(tf);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        if (strokeView != null) {

            strokeView.setTypeface(tf, style);
        }
        super.setTypeface(tf, style);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null != strokeView) {
            strokeView.draw(canvas);
        }

        super.onDraw(canvas);
    }

    private void applyStrokeStyle() {
        if (null != strokeView) {
            TextPaint tp = strokeView.getPaint();
            tp.setStrokeWidth(strokeWidth);
            tp.setStyle(Paint.Style.FILL_AND_STROKE);
            strokeView.setTextColor(strokeColor);
            strokeView.setGravity(getGravity());
        }
    }

    public void setStrokeColor(int color) {
        if (null != strokeView) {
            strokeView.setTextColor(color);
        }
    }
}
