package com.zaltatro.dorvatia.allinone.common.danmaku.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.zaltatro.dorvatia.allinone.common.danmaku.model.style.DanmakuStyle;

/**
 * One line of text that scrolls across a danmaku view from right to left. The view places it
 * (x, y), counts its remaining time down in delay and drops it once delay reaches 0 or it has
 * left the screen. The text gets a soft shadow so it stays readable over video.
 */
public class DanmakuItem {

    private static final int HIGHLIGHT_COLOR = 0x66000000;

    protected long duration;
    protected CharSequence content;
    protected int textColor;
    protected float textSize;
    protected Typeface typeface;
    protected int strokeColor;
    protected int strokeWidth;

    protected TextPaint textPaint;
    protected StaticLayout textLayout;

    /** Measured size of the item, and its size plus the gap to the next item. */
    protected int width;
    protected int height;
    protected int totalWidth;

    /** Position inside the view. */
    protected float x;
    protected float y;

    /** Time left on screen in ms; set to the duration when the item is shown. */
    protected long delay = -1;
    protected boolean highlight;
    protected Object data;

    public DanmakuItem(long duration, CharSequence content, int textColor, float textSize) {
        this.duration = duration;
        this.content = content == null ? "" : content;
        this.textColor = textColor;
        this.textSize = textSize;
    }

    /** Lays the text out on one line and sets width, height and totalWidth. */
    public void measure(DanmakuStyle style) {
        if (textPaint == null) {
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        }
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        if (typeface != null) {
            textPaint.setTypeface(typeface);
        }
        applyTextShadow(textPaint);
        int textWidth = (int) Math.ceil(Layout.getDesiredWidth(content, textPaint));
        textLayout = new StaticLayout(content, textPaint, Math.max(1, textWidth), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        width = textWidth;
        height = textLayout.getHeight();
        totalWidth = width + (style != null ? style.spacing : 0);
    }

    protected void applyTextShadow(TextPaint paint) {
        paint.setShadowLayer(2f, 0f, 1f, 0x80000000);
    }

    public void draw(Canvas canvas) {
        if (canvas == null || textLayout == null) {
            return;
        }
        if (highlight) {
            drawHighlight(canvas);
        }
        drawText(canvas, x, y);
    }

    protected void drawHighlight(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(HIGHLIGHT_COLOR);
        float radius = height / 2f;
        canvas.drawRoundRect(new RectF(x, y, x + width, y + height), radius, radius, paint);
    }

    /** Draws the text with its top left corner at (left, top), outlined first when a stroke is set. */
    protected void drawText(Canvas canvas, float left, float top) {
        canvas.save();
        canvas.translate(left, top);
        if (strokeWidth > 0 && strokeColor != Color.TRANSPARENT) {
            Paint.Style oldStyle = textPaint.getStyle();
            float oldWidth = textPaint.getStrokeWidth();
            int oldColor = textPaint.getColor();
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(strokeWidth);
            textPaint.setColor(strokeColor);
            textLayout.draw(canvas);
            textPaint.setStyle(oldStyle);
            textPaint.setStrokeWidth(oldWidth);
            textPaint.setColor(oldColor);
        }
        textLayout.draw(canvas);
        canvas.restore();
    }

    public DanmakuItem setStroke(int color, int width) {
        this.strokeColor = color;
        this.strokeWidth = width;
        return this;
    }

    public DanmakuItem setTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    /** Marks the item with a tag, read back through getData(). */
    public DanmakuItem setTag(Object tag) {
        this.data = tag;
        return this;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public long getDelay() {
        return delay;
    }

    /** Time left on screen in ms; 0 removes the item on the next frame. */
    public void setDelay(long delay) {
        this.delay = delay;
    }

    public long getDuration() {
        return duration;
    }

    public CharSequence getContent() {
        return content;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTotalWidth() {
        return totalWidth;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getLeft() {
        return x;
    }

    public float getRight() {
        return x + width;
    }

    public float getTop() {
        return y;
    }

    public float getBottom() {
        return y + height;
    }

    public boolean contains(float px, float py) {
        return px >= x && px <= x + width && py >= y && py <= y + height;
    }
}
