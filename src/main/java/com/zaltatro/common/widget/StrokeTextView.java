/*
 * Outlined text drawn by two views. This view draws the fill. A private inner TextView, never
 * added to the hierarchy, draws the same text underneath with a stroke-style paint. The inner view
 * is built from the same attributes. Text, size, typeface, line and ellipsis settings, alpha,
 * scale and translation are mirrored into it. This view also measures, lays out and draws it
 * during its own passes. Stroke color and width come from XML or setStroke, and they reach the
 * paint only through syncPaint.
 */
package com.zaltatro.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;

public class StrokeTextView extends TextView {

    protected TextView strokeView = null;
    /**
     * These defaults hold when no attributes are given; the width is in pixels, as getDimension
     * returns.
     */
    protected int strokeColor = 0x66000000;
    protected float strokeWidth = 1;

    public StrokeTextView(Context context) {
	this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
	super(context, attrs);
	// Built from the same attrs, so the outline starts with the same size, typeface and other
	// TextView settings as the fill.
	strokeView = new TextView(context, attrs);
	readStyle(context, attrs);
	syncPaint();
    }

    private void readStyle(Context context, AttributeSet attrs) {
	if (attrs == null)
	    return;
	TypedArray ta = context.obtainStyledAttributes(attrs, KuqunResources.styleable.StrokeTextView);
	strokeColor = ta.getColor(KuqunResources.styleable.StrokeTextView_strokeColor, strokeColor);
	strokeWidth = ta.getDimension(KuqunResources.styleable.StrokeTextView_strokeWidth, strokeWidth);
	ta.recycle();
    }

    /**
     * The outline view is built with the same attrs and default style as the fill.
     */
    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	strokeView = new TextView(context, attrs, defStyle);
	readStyle(context, attrs);
	syncPaint();
    }

    /**
     * This only stores the values; call syncPaint afterwards to apply them to the outline paint.
     */
    public void setStroke(float width, int color) {
	strokeWidth = width;
	strokeColor = color;
    }

    /**
     * Also copies the current gravity, so call it again after the gravity of this view changes.
     */
    public void syncPaint() {
	TextPaint paint = strokeView.getPaint();
	paint.setStrokeWidth(strokeWidth);
	paint.setStyle(Paint.Style.STROKE);
	strokeView.setTextColor(strokeColor);
	strokeView.setGravity(getGravity());
    }

    public void setLayoutParams(ViewGroup.LayoutParams params) {
	super.setLayoutParams(params);
	strokeView.setLayoutParams(params);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	CharSequence cs = strokeView.getText();
	// Copies the fill text into the outline before measuring, so both views measure the same
	// content against the same specs.
	if (cs == null || !cs.equals(getText())) {
	    strokeView.setText(getText());
	    postInvalidate();
	}
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	strokeView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
	super.onTextChanged(text, start, lengthBefore, lengthAfter);
	// The TextView constructor delivers text here before strokeView is assigned, hence the null
	// check; the other mirrored setters carry the same check.
	if (strokeView != null)
	    strokeView.setText(text);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	super.onLayout(changed, left, top, right, bottom);
	// Given the same bounds as this view, so the outline wraps and aligns its text just as the
	// fill does.
	strokeView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
	// Drawn first, so the fill covers the inner half of the stroke and only the outer edge shows.
	strokeView.draw(canvas);
	super.onDraw(canvas);
    }

    @Override
    public void setAlpha(float alpha) {
	super.setAlpha(alpha);
	if (strokeView != null)
	    strokeView.setAlpha(alpha);
    }

    @Override
    public void setScaleX(float sx) {
	super.setScaleX(sx);
	if (strokeView != null)
	    strokeView.setScaleX(sx);
    }

    @Override
    public void setScaleY(float sy) {
	super.setScaleY(sy);
	if (strokeView != null)
	    strokeView.setScaleY(sy);
    }
    
    @Override
    public void setTranslationX(float translationX) {
        super.setTranslationX(translationX);
        if (strokeView != null)
            strokeView.setTranslationX(translationX);
    }
    
    @Override
    public void setTranslationY(float translationY) {
        super.setTranslationY(translationY);
        if (strokeView != null)
            strokeView.setTranslationY(translationY);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
	super.setTypeface(tf, style);
	if (strokeView != null)
	    strokeView.setTypeface(tf, style);
    }

    @Override
    public void setTextSize(float size) {
	super.setTextSize(size);
	if (strokeView != null)
	    strokeView.setTextSize(size);
    }

    @Override
    public void setTextSize(int unit, float size) {
	super.setTextSize(unit, size);
	if (strokeView != null)
	    strokeView.setTextSize(unit, size);
    }

    @Override
    public void setMaxLines(int maxlines) {
	super.setMaxLines(maxlines);
	if (strokeView != null)
	    strokeView.setMaxLines(maxlines);
    }

    @Override
    public void setSingleLine() {
	super.setSingleLine();
	if (strokeView != null)
	    strokeView.setSingleLine();
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
	super.setEllipsize(where);
	if (strokeView != null)
	    strokeView.setEllipsize(where);
    }

    @Override
    public void setMarqueeRepeatLimit(int repeatLimit) {
	super.setMarqueeRepeatLimit(repeatLimit);
	if (strokeView != null)
	    strokeView.setMarqueeRepeatLimit(repeatLimit);
    }
}
