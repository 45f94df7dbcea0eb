package com.zaltatro.dorvatia.allinone.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.res.R;

/**
 * A guide bubble: the text on a rounded background with a small arrow on one corner that points at
 * the guided view. Inflated from {@link #LAYOUT_ID}.
 */
public class KuKuGuideLayout extends LinearLayout {

    public static final int LAYOUT_ID = R.layout.corebase_kuku_guide_layout;

    /** Arrow on the top edge at the left. */
    public static final int ARROW_TOP_LEFT = 0;
    /** Arrow on the top edge at the right. */
    public static final int ARROW_TOP_RIGHT = 1;
    /** Arrow on the bottom edge at the left. */
    public static final int ARROW_BOTTOM_LEFT = 2;
    /** Arrow on the bottom edge at the right. */
    public static final int ARROW_BOTTOM_RIGHT = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF bubble = new RectF();
    private final float radius;
    private final int arrowWidth;
    private final int arrowHeight;
    private final int arrowMargin;
    private int arrowType = ARROW_TOP_LEFT;
    private TextView textView;

    public KuKuGuideLayout(Context context) {
        this(context, null);
    }

    public KuKuGuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 8 * density;
        arrowWidth = (int) (12 * density);
        arrowHeight = (int) (6 * density);
        arrowMargin = (int) (16 * density);
        paint.setColor(0xE6000000);
        paint.setStyle(Paint.Style.FILL);
        setWillNotDraw(false);
        applyArrowPadding();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textView = (TextView) findViewById(R.id.corebase_kuku_guide_text);
    }

    public void setText(CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /** One of the ARROW_* corners. */
    public void setArrowType(int arrowType) {
        this.arrowType = arrowType;
        applyArrowPadding();
        invalidate();
    }

    private boolean isArrowOnTop() {
        return arrowType == ARROW_TOP_LEFT || arrowType == ARROW_TOP_RIGHT;
    }

    private boolean isArrowOnLeft() {
        return arrowType == ARROW_TOP_LEFT || arrowType == ARROW_BOTTOM_LEFT;
    }

    /** Keeps room for the arrow outside the bubble. */
    private void applyArrowPadding() {
        setPadding(0, isArrowOnTop() ? arrowHeight : 0, 0, isArrowOnTop() ? 0 : arrowHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        boolean top = isArrowOnTop();
        bubble.set(0, top ? arrowHeight : 0, width, top ? height : height - arrowHeight);
        path.reset();
        path.addRoundRect(bubble, radius, radius, Path.Direction.CW);
        float arrowLeft = isArrowOnLeft() ? arrowMargin : width - arrowMargin - arrowWidth;
        if (top) {
            path.moveTo(arrowLeft, arrowHeight);
            path.lineTo(arrowLeft + arrowWidth / 2f, 0);
            path.lineTo(arrowLeft + arrowWidth, arrowHeight);
        } else {
            path.moveTo(arrowLeft, height - arrowHeight);
            path.lineTo(arrowLeft + arrowWidth / 2f, height);
            path.lineTo(arrowLeft + arrowWidth, height - arrowHeight);
        }
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
