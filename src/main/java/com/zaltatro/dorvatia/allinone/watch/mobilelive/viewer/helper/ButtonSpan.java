package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.view.View;

/**
 * A small rounded button drawn in a chat line over the text it covers. The background is the
 * colour resource given to the constructor (only its outline when outline is true), or, once
 * enableBackground is called, a top to bottom gradient of the colours of setBackgroundColors.
 * MovementHelper passes a tap on the button to the listener of setOnSpanClickListener.
 */
public class ButtonSpan extends ReplacementSpan {

    public interface ButtonSpanListener {
        void onClick(View view);
    }

    private final Context context;
    private final String text;
    private final boolean outline;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int bgColor;
    private int textColor = Color.WHITE;
    private int textSize;
    private float textScaleX = 1.0f;
    private boolean textBold;
    private float height;
    private float heightScale = 1.0f;
    private int cornerRadius = -1;
    private int horizontalPadding;
    private int verticalPadding;
    private float leftMargin;
    private float strokeWidth;
    private boolean customBackground;
    private String bgTopColor;
    private String bgBottomColor;
    private ButtonSpanListener listener;
    private Paint textPaint;

    public ButtonSpan(Context context, int bgColorRes, String text, boolean outline) {
        this.context = context;
        this.text = text == null ? "" : text;
        this.outline = outline;
        this.bgColor = context.getResources().getColor(bgColorRes);
        this.strokeWidth = context.getResources().getDisplayMetrics().density;
    }

    public void setTextSize(int px) {
        this.textSize = px;
    }

    public void setTextColor(int colorRes) {
        this.textColor = context.getResources().getColor(colorRes);
    }

    /** A colour such as "#FF0000"; an empty or unreadable value keeps the colour before. */
    public void setTextColor(String color) {
        this.textColor = parseColor(color, this.textColor);
    }

    public void setTextBold() {
        this.textBold = true;
    }

    public void setTextScaleX(float scaleX) {
        this.textScaleX = scaleX;
    }

    /** The height of the button in px; 0 sizes it from the text and the vertical padding. */
    public void setHeight(float px) {
        this.height = px;
    }

    public void setHeightScale(float scale) {
        this.heightScale = scale;
    }

    /** The corner radius in px; without it the ends are half circles. */
    public void setCornerRadius(int px) {
        this.cornerRadius = px;
    }

    public void setHorizontalPadding(int px) {
        this.horizontalPadding = px;
    }

    public void setVerticalPadding(int px) {
        this.verticalPadding = px;
    }

    public void setPadding(int px) {
        this.horizontalPadding = px;
        this.verticalPadding = px;
    }

    /** Space before the button, inside the span. */
    public void setPaddingLeft(float px) {
        this.leftMargin = px;
    }

    public void setStrokeWidth(float px) {
        this.strokeWidth = px;
    }

    /** Draw the gradient of setBackgroundColors instead of the constructor's colour. */
    public void enableBackground() {
        this.customBackground = true;
    }

    public void setBackgroundColors(String topColor, String bottomColor) {
        this.bgTopColor = topColor;
        this.bgBottomColor = bottomColor;
    }

    public void setOnSpanClickListener(ButtonSpanListener listener) {
        this.listener = listener;
    }

    public ButtonSpanListener getOnSpanClickListener() {
        return listener;
    }

    /** Runs the listener, if any; MovementHelper calls this on a tap on the button. */
    public void onClick(View view) {
        if (listener != null) {
            listener.onClick(view);
        }
    }

    /** Builds the text paint from the settings so far; getSize and draw build it when not done. */
    public void apply() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextScaleX(textScaleX);
        textPaint.setFakeBoldText(textBold);
        textPaint.setTypeface(textBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        if (textSize > 0) {
            textPaint.setTextSize(textSize);
        }
    }

    private Paint textPaint(Paint paint) {
        if (textPaint == null) {
            apply();
        }
        if (textSize <= 0) {
            textPaint.setTextSize(paint.getTextSize());
        }
        textPaint.setColor(textColor);
        return textPaint;
    }

    @Override
    public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fm) {
        Paint p = textPaint(paint);
        return Math.round(leftMargin + p.measureText(text) + horizontalPadding * 2);
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint p = textPaint(paint);
        Paint.FontMetrics metrics = p.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        float buttonHeight = (height > 0 ? height : textHeight + verticalPadding * 2) * heightScale;
        float left = x + leftMargin;
        float right = left + p.measureText(text) + horizontalPadding * 2;
        float centerY = (top + bottom) / 2.0f;
        rect.set(left, centerY - buttonHeight / 2, right, centerY + buttonHeight / 2);
        float radius = cornerRadius >= 0 ? cornerRadius : buttonHeight / 2;

        bgPaint.setShader(null);
        bgPaint.setColor(bgColor);
        if (customBackground && !TextUtils.isEmpty(bgTopColor)) {
            int topColor = parseColor(bgTopColor, bgColor);
            int bottomColor = parseColor(bgBottomColor, topColor);
            bgPaint.setShader(new LinearGradient(0, rect.top, 0, rect.bottom, topColor, bottomColor, Shader.TileMode.CLAMP));
        }
        if (outline) {
            bgPaint.setStyle(Paint.Style.STROKE);
            bgPaint.setStrokeWidth(strokeWidth);
            float inset = strokeWidth / 2;
            rect.inset(inset, inset);
        } else {
            bgPaint.setStyle(Paint.Style.FILL);
        }
        canvas.drawRoundRect(rect, radius, radius, bgPaint);

        float baseline = centerY - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(text, left + horizontalPadding, baseline, p);
    }

    private static int parseColor(String color, int fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
