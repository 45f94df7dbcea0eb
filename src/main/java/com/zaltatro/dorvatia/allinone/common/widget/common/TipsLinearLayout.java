/*
 * Paints its own bubble behind a LinearLayout's children. onDraw rebuilds a path on every draw
 * from the view's size: a rounded body above an arrow strip and a triangle whose tip touches the
 * bottom edge. LinearLayout then draws the children on top. The arrow's x comes from arrowCenter,
 * which reads the anchor's screen position on each draw, so the arrow follows the anchor only when
 * this view is redrawn.
 */
package com.zaltatro.dorvatia.allinone.common.widget.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

/**
 * A LinearLayout drawn as a tip bubble: a rounded body in one colour with an arrow under it that
 * points at the centre of the anchor view (the middle of the bottom edge without an anchor). The
 * bottom padding leaves room for the arrow.
 */
public class TipsLinearLayout extends LinearLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private int arrowWidth;
    private int arrowHeight;
    private float cornerRadius;
    private View anchorView;

    public TipsLinearLayout(Context context) {
        this(context, null);
    }

    public TipsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, a LinearLayout with no background skips onDraw and the bubble never
        // appears.
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.FILL);
        arrowWidth = DisplayUtils.dip2px(context, 10.0f);
        arrowHeight = DisplayUtils.dip2px(context, 5.0f);
        cornerRadius = DisplayUtils.dip2px(context, 8.0f);
        // The arrow height is added once, on top of the padding read from XML; a later setPadding
        // call replaces it and lets children overlap the arrow.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + arrowHeight);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** The arrow points at the centre of anchor. */
    public void setAnchorView(View anchor) {
        this.anchorView = anchor;
        invalidate();
    }

    private float arrowCenter(int w) {
        float c = w / 2f;
        if (anchorView != null && anchorView.getWidth() > 0) {
            int[] anchorLoc = new int[2];
            int[] selfLoc = new int[2];
            anchorView.getLocationOnScreen(anchorLoc);
            getLocationOnScreen(selfLoc);
            // The screen positions of both views turn the anchor's centre into this view's x.
            c = anchorLoc[0] + anchorView.getWidth() / 2f - selfLoc[0];
        }
        // The arrow is kept clear of the rounded corners. With w at 200, an arrowWidth of 20 and a
        // radius of 16 pixels, c stays between 26 and 174.
        float min = cornerRadius + arrowWidth / 2f;
        float max = w - cornerRadius - arrowWidth / 2f;
        // A view narrower than two radii plus the arrow width has no valid range, so the arrow
        // goes to the middle.
        return max < min ? w / 2f : Math.max(min, Math.min(max, c));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        path.reset();
        // The body stops arrowHeight above the bottom, leaving that strip for the triangle.
        rect.set(0, 0, w, h - arrowHeight);
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        float c = arrowCenter(w);
        Path arrow = new Path();
        arrow.moveTo(c - arrowWidth / 2f, rect.bottom);
        arrow.lineTo(c, h);
        arrow.lineTo(c + arrowWidth / 2f, rect.bottom);
        arrow.close();
        path.addPath(arrow);
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
