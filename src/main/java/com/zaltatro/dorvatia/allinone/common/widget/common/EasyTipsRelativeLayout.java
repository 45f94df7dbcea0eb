/*
 * Draws a speech-bubble background behind a RelativeLayout's children, as a closed arrow triangle
 * in fillColor and, on top of it, a rounded body in the gradient or solid color. There is no
 * shadow, edge inset or anchor view: the arrow is placed only by arrowRatio and arrowOffset.
 * initAttributes enables drawing, reads the attributes and pads the arrow side by the arrow
 * height. onSizeChanged rebuilds the shapes and the gradient, and setColor3 switches both parts to
 * one solid colour.
 */
package com.zaltatro.dorvatia.allinone.common.widget.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zaltatro.dorvatia.allinone.resource.R;

/**
 * 气泡样式布局,支持渐变色，箭头位置,宽高大小,偏移自定义
 */
public class EasyTipsRelativeLayout extends RelativeLayout {
    /**
     * Body of the bubble, covering the whole view apart from arrowHeight on the arrow side.
     */
    private RectF rect;
    /**
     * Closed arrow triangle, drawn on its own before the body.
     */
    private Path path;
    /**
     * Shared paint whose colour and shader change between the arrow and body draws.
     */
    private Paint paint;

    private int arrowPosition = 0;// 0:上，1:左，2:下，3:右
    private float arrowRatio = 0.3f;// 箭头位置,defalt0.3f
    private int arrowWidth;// 箭头底边宽度
    private int arrowHeight;// 箭头高度
    private int cornerRadius;
    private int basePadding;
    /**
     * Body colour, used when no gradient exists.
     */
    private int color = Color.BLACK;
    /**
     * Pixels added to the arrow position along its side.
     */
    private float arrowOffset;//箭头偏移
    /**
     * Arrow colour; in XML it defaults to color.
     */
    private int fillColor;
    /**
     * -1 marks a colour unset, and Color.WHITE is also -1 as an int, so these defaults build no
     * gradient.
     */
    private int startColor = Color.WHITE;
    private int midColor = Color.WHITE;
    private int endColor = Color.WHITE;
    private int gradientAngle;
    private LinearGradient gradient;

    public EasyTipsRelativeLayout(Context context) {
        this(context, null);
    }

    public EasyTipsRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initAttributes calls setWillNotDraw(false) itself, so every constructor gets onDraw.
     */
    public EasyTipsRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * this(context) already ran initAttributes with zero values, so it runs again after the fields
     * are set; fillColor copies color so the arrow matches the body.
     */
    public EasyTipsRelativeLayout(Context context, int color, int arrowPosition, float arrowRatio,
                                  int arrowWidth, int arrowHeight, int cornerRadius,
                                  int padding) {
        this(context);
        this.color = color;
        this.fillColor = color;
        this.arrowPosition = arrowPosition;
        this.arrowRatio = arrowRatio;
        this.arrowWidth = arrowWidth;
        this.arrowHeight = arrowHeight;
        this.cornerRadius = cornerRadius;
        this.basePadding = padding;
        initAttributes(context, null);
    }


    /**
     * Draws nothing unless setWillNotDraw(false) runs, because a ViewGroup skips onDraw by
     * default.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        setWillNotDraw(false);
        TypedArray ta = attrs == null ? null : context.obtainStyledAttributes(attrs, R.styleable.EasyTipsRelativeLayout);

        int paddingTop = basePadding;
        int paddingLeft = basePadding;
        int paddingRight = basePadding;
        int paddingBottom = basePadding;

        if (ta != null) {
            color = ta.getColor(R.styleable.EasyTipsRelativeLayout_color, 1);

            arrowPosition = ta.getInteger(R.styleable.EasyTipsRelativeLayout_arrowPosition, 0);

            arrowRatio = ta.getFloat(R.styleable.EasyTipsRelativeLayout_arrowRatio, 0.3f);

            arrowHeight = ta.getDimensionPixelOffset(R.styleable.EasyTipsRelativeLayout_arrowHeight, 20);

            // Defaults to the color just read, so color must be read first.
            fillColor = ta.getColor(R.styleable.EasyTipsRelativeLayout_fillColor, color);

            // The base is fixed at twice the height, e.g. 20px high gives 40px wide.
            arrowWidth = arrowHeight * 2;

            // Default padding here is 15px.
            basePadding = ta.getDimensionPixelOffset(R.styleable.EasyTipsRelativeLayout_padding, 15);

            cornerRadius = ta.getDimensionPixelOffset(R.styleable.EasyTipsRelativeLayout_cornerRadius, 15);

            paddingLeft = ta.getDimensionPixelOffset(R.styleable.EasyTipsRelativeLayout_paddingLeft, basePadding);
            paddingTop = ta.getDimensionPixelOffset(R.styleable.EasyTipsRelativeLayout_paddingTop, basePadding);
            paddingRight = ta.getDimensionPixelOffset(R.styleable.EasyTipsRelativeLayout_paddingRight, basePadding);
            paddingBottom = ta.getDimensionPixelOffset(R.styleable.EasyTipsRelativeLayout_paddingBottom, basePadding);

            arrowOffset = ta.getDimensionPixelOffset(R.styleable.EasyTipsRelativeLayout_arrowOffset, 0);

            startColor = ta.getColor(R.styleable.EasyTipsRelativeLayout_startColor, Color.WHITE);
            midColor = ta.getColor(R.styleable.EasyTipsRelativeLayout_midColor, Color.WHITE);
            endColor = ta.getColor(R.styleable.EasyTipsLayout_endColor, Color.WHITE);
            gradientAngle = ta.getColor(R.styleable.EasyTipsRelativeLayout_gradientAngle, 0);

            ta.recycle();
        }

        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        // 箭头所在一侧额外留出箭头高度的间距
        if (arrowPosition == 0) {
            // E.g. padding 15 and arrow height 20 with a top arrow gives a top padding of 35.
            setPadding(paddingLeft, paddingTop + arrowHeight, paddingRight, paddingBottom);
        } else if (arrowPosition == 1) {
            setPadding(paddingLeft + arrowHeight, paddingTop, paddingRight, paddingBottom);
        } else if (arrowPosition == 2) {
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + arrowHeight);
        } else if (arrowPosition == 3) {
            setPadding(paddingLeft, paddingTop, paddingRight + arrowHeight, paddingBottom);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Path and gradient depend on the size, so both are rebuilt whenever it changes.
        if (w != oldw || h != oldh) {
            buildPath(w, h);
            updateGradient(w, h);
        }
    }

    /**
     * Body and arrow share edges directly, with no inset, so the arrow tip touches the view edge.
     */
    private void buildPath(int w, int h) {
        path = new Path();
        if (arrowPosition == 0 || arrowPosition == 2) {
            rect = new RectF(
                    0,
                    arrowPosition == 0 ? arrowHeight : 0,
                    w,
                    arrowPosition == 0 ? h : h - arrowHeight
            );
            // The tip lands at arrowRatio * w + arrowOffset: w 300, ratio 0.3, height 20 gives x
            // 70, tip 90 and base from 70 to 110, centred only when the width is twice the height.
            float x = arrowRatio * w - arrowHeight + arrowOffset;
            float y1 = arrowPosition == 0 ? arrowHeight : h - arrowHeight;
            float y2 = arrowPosition == 0 ? 0 : h;
            path.moveTo(x, y1);
            path.lineTo(x + arrowHeight, y2);
            path.lineTo(x + arrowWidth, y1);
            // Closed explicitly because the triangle is drawn by itself.
            path.close();
        } else if (arrowPosition == 1 || arrowPosition == 3) {
            rect = new RectF(
                    arrowPosition == 1 ? arrowHeight : 0,
                    0,
                    arrowPosition == 1 ? w : w - arrowHeight,
                    h
            );
            // Same placement vertically: the tip is at arrowRatio * h + arrowOffset.
            float y = arrowRatio * h - arrowHeight + arrowOffset;
            float x1 = arrowPosition == 1 ? arrowHeight : w - arrowHeight;
            float x2 = arrowPosition == 1 ? 0 : w;
            path.moveTo(x1, y);
            path.lineTo(x2, y + arrowHeight);
            path.lineTo(x1, y + arrowWidth);
            path.close();
        }

    }

    /**
     * Builds a gradient spanning the whole view, unless the start or end colour is -1; the middle
     * stop is dropped when midColor is -1.
     */
    private void updateGradient(int w, int h) {
        if (startColor != -1 && endColor != -1) {
            int x0 = 0, y0 = 0, x1 = 0, y1 = 0;
            int[] colors;
            if (midColor != -1) {
                colors = new int[]{startColor, midColor, endColor};
            } else {
                colors = new int[]{startColor, endColor};
            }
            // Maps the angle to one of eight directions, wrapping negatives: 135 gives 3 (to top
            // left), -45 gives 7 (to bottom right).
            int cursor = gradientAngle % 360 / 45;
            cursor = (cursor < 0) ? (cursor + 8) : cursor;

            switch (cursor) {
                case 0://to right;
                    y0 = y1 = 0;
                    x0 = 0;
                    x1 = w;
                    break;
                case 1://to top right;
                    x0 = y1 = 0;
                    x1 = w;
                    y0 = h;
                    break;
                case 2://to top;
                    x0 = x1 = 0;
                    y0 = h;
                    y1 = 0;
                    break;
                case 3://to top left;
                    x0 = w;
                    x1 = y1 = 0;
                    y0 = h;
                    break;
                case 4://to left;
                    y0 = y1 = 0;
                    x0 = w;
                    x1 = 0;
                    break;
                case 5://to bottom left;
                    x0 = w;
                    y0 = 0;
                    y1 = h;
                    x1 = 0;
                    break;
                case 6://to bottom;
                    x0 = x1 = 0;
                    y0 = 0;
                    y1 = h;
                    break;
                case 7://to bottom right;
                    y0 = 0;
                    x0 = 0;
                    x1 = w;
                    y1 = h;
                    break;
            }
            // Null positions spread the colours evenly; CLAMP repeats the edge colours past the
            // end points.
            gradient = new LinearGradient(x0, y0, x1, y1, colors, null, Shader.TileMode.CLAMP);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The arrow is drawn first so the body, drawn next, covers the shared edge.
        paint.setColor(fillColor);
        canvas.drawPath(path, paint);
        if (gradient != null) {
            paint.setShader(gradient);
        } else {
            paint.setColor(color);
        }
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        // Cleared so that on the next draw the arrow is filled with fillColor rather than the
        // gradient.
        paint.setShader(null);
        canvas.restore();
        super.onDraw(canvas);
    }

    /**
     * 刷新颜色需要调用该方法
     */
    public void setColor3(int color) {
        // Sets both the body and the arrow to one colour and marks the gradient colours -1, so a
        // later resize does not rebuild the gradient.
        this.color = color;
        fillColor = color;
        startColor = -1;
        midColor = -1;
        endColor = -1;
        gradient = null;
        invalidate();
    }

}
