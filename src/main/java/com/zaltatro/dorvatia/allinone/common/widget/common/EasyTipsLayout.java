/*
 * Draws a speech-bubble background behind the FrameLayout's children: a rounded body plus a
 * triangular arrow on one of four sides, filled with one shadowed paint. Settings come from XML
 * attributes or from the programmatic constructor. initAttributes builds the paint and adds the
 * arrow height to the padding on the arrow side, so children sit inside the body. On a size
 * change, or after setAnchorView, buildPath places the arrow either at arrowRatio along the side
 * or centred on the anchor view, and updateGradient builds a linear gradient from the start,
 * middle and end colours. onDraw adds the body to the arrow path and fills both in one call, using
 * the gradient when one exists; setColor2 turns the gradient off in favour of a solid colour.
 */
package com.zaltatro.dorvatia.allinone.common.widget.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.resource.R;

/**
 * 气泡样式布局,支持箭头位置,宽高大小,偏移自定义
 */
public class EasyTipsLayout extends FrameLayout {
    /**
     * Body of the bubble, inset by edgeInset on every side and leaving arrowHeight free on the
     * arrow side; set only by buildPath.
     */
    protected RectF rect;
    /**
     * Arrow triangle built by buildPath; onDraw appends rect to it so body and arrow are filled
     * together.
     */
    protected Path path;
    /**
     * Shared fill paint carrying the shadow and corner effect; its colour and shader are set again
     * on every draw.
     */
    protected Paint paint;

    protected int arrowPosition = 0;// 0:上，1:左，2:下，3:右
    protected float arrowRatio = 0.3f;// 箭头位置，距离最左边或最上面的位置，比例，例如0.5代表在整个气泡的中间位置，如果是在底部和顶部就随着比例左右移动，如果是左边或者右边就上下移动
    /**
     * Pixels added to the arrow's computed x (top or bottom arrow) or y (left or right arrow), in
     * both the ratio and the anchor mode.
     */
    protected int arrowOffset;// 箭头偏移
    protected int arrowWidth;// 箭头底边宽度
    protected int arrowHeight;// 箭头高度
    protected int cornerRadius;// 圆角大小
    protected int basePadding;// 四边内部间距
    /**
     * Margin left around the drawn shape on all sides, equal to the shadow radius set in
     * initAttributes.
     */
    private int edgeInset;
    /**
     * Solid fill colour, reapplied to the paint on each draw; a gradient shader, when present,
     * replaces it.
     */
    protected int color = Color.RED;
    /**
     * -1 marks a colour as unset. Color.WHITE is 0xFFFFFFFF, which is -1 as an int, so these white
     * defaults also count as unset and no gradient is built until real colours are read.
     */
    protected int startColor = Color.WHITE;
    protected int midColor = Color.WHITE;
    protected int endColor = Color.WHITE;
    /**
     * Degrees, snapped down to one of eight 45-degree directions in updateGradient.
     */
    protected int gradientAngle;
    /**
     * Null means the body is filled with the solid color.
     */
    protected LinearGradient gradient;

    public EasyTipsLayout(Context context) {
        this(context, null);
    }

    public EasyTipsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation constructor; setWillNotDraw(false) is needed because a ViewGroup skips onDraw by
     * default, and without it no bubble would appear.
     */
    public EasyTipsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * this(context) has already run initAttributes with zero padding and arrow height, so
     * initAttributes runs again once the fields are set, to rebuild the paint and redo the
     * padding. Unlike the XML path, arrowWidth here is taken as given rather than derived from the
     * height, and arrowOffset stays 0.
     */
    public EasyTipsLayout(Context context, int color, int arrowPosition, float arrowRatio,
                          int arrowWidth, int arrowHeight, int cornerRadius,
                          int padding) {
        this(context);
        this.color = color;
        this.arrowPosition = arrowPosition;
        this.arrowRatio = arrowRatio;
        this.arrowWidth = arrowWidth;
        this.arrowHeight = arrowHeight;
        this.cornerRadius = cornerRadius;
        this.basePadding = padding;

        initAttributes(context, null);
        setWillNotDraw(false);
    }



    /**
     * Reads the styled attributes when attrs is non-null; otherwise the current field values are
     * kept. Then it builds the paint and sets the padding.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = attrs == null ? null : context.obtainStyledAttributes(attrs, R.styleable.EasyTipsLayout);

        // Each side starts at basePadding; with attributes, the per-side values override it.
        int paddingTop = basePadding;
        int paddingLeft = basePadding;
        int paddingRight = basePadding;
        int paddingBottom = basePadding;

        if (ta != null) {
            color = ta.getColor(R.styleable.EasyTipsLayout_color, 1);

            arrowPosition = ta.getInteger(R.styleable.EasyTipsLayout_arrowPosition, 0);

            arrowRatio = ta.getFloat(R.styleable.EasyTipsLayout_arrowRatio, 0.3f);

            arrowHeight = ta.getDimensionPixelOffset(R.styleable.EasyTipsLayout_arrowHeight, 20);

            // The base is fixed at twice the height, e.g. height 20px gives width 40px, so the
            // arrow's two sides meet at a right angle.
            arrowWidth = arrowHeight * 2;

            // These two insets are used only in the anchored top or bottom layout.
            insetTop = ta.getDimensionPixelOffset(R.styleable.EasyTipsLayout_insetTop, 0);

            insetRight = ta.getDimensionPixelOffset(R.styleable.EasyTipsLayout_insetRight, 0);

            // Read before the per-side paddings, which fall back to it.
            basePadding = ta.getDimensionPixelOffset(R.styleable.EasyTipsLayout_padding, 10);

            cornerRadius = ta.getDimensionPixelOffset(R.styleable.EasyTipsLayout_cornerRadius, 15);

            paddingLeft = ta.getDimensionPixelOffset(R.styleable.EasyTipsLayout_paddingLeft, basePadding);
            paddingTop = ta.getDimensionPixelOffset(R.styleable.EasyTipsLayout_paddingTop, basePadding);
            paddingRight = ta.getDimensionPixelOffset(R.styleable.EasyTipsLayout_paddingRight, basePadding);
            paddingBottom = ta.getDimensionPixelOffset(R.styleable.EasyTipsLayout_paddingBottom, basePadding);

            arrowOffset = ta.getDimensionPixelOffset(R.styleable.EasyTipsLayout_arrowOffset, 0);

            startColor = ta.getColor(R.styleable.EasyTipsLayout_startColor, Color.WHITE);
            midColor = ta.getColor(R.styleable.EasyTipsLayout_midColor, Color.WHITE);
            endColor = ta.getColor(R.styleable.EasyTipsLayout_endColor, Color.WHITE);
            gradientAngle = ta.getColor(R.styleable.EasyTipsLayout_gradientAngle, 0);

            ta.recycle();
        }

        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        // Used both as the shadow blur radius and as the inset of the shape on every side.
        edgeInset = DisplayUtils.dip2px(context, 2.0f);
        // Translucent black shadow shifted 1dp downwards.
        paint.setShadowLayer(edgeInset, 0.0f, DisplayUtils.dip2px(context, 1.0f), Color.parseColor("#33000000"));

        // Rounds every corner of the filled path, including the arrow tip, with a 2dp radius.
        CornerPathEffect effect = new CornerPathEffect(DisplayUtils.dip2px(context, 2.0f));
        paint.setPathEffect(effect);

        // 箭头所在一侧额外留出箭头高度的间距
        if (arrowPosition == 0) {
            // E.g. a top arrow with padding 10 and arrow height 20 gives top padding 30 and 10 on
            // the other sides; a position outside 0 to 3 matches no branch and the existing
            // padding stays.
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
        // Only a real size change, or setAnchorView, rebuilds path and gradient, so an anchored
        // arrow follows the anchor's position as of those calls.
        if (w != oldw || h != oldh) {
            buildPath(w, h);
            updateGradient(w, h);
        }
    }

    /**
     * Extra insets subtracted from the body's top and right, only in anchored mode with a top or
     * bottom arrow.
     */
    private int insetTop;
    private int insetRight;

    /**
     * Builds rect and the arrow triangle for the given size. With an anchor view the arrow is
     * centred on it; otherwise it sits at arrowRatio of the width or height.
     */
    protected void buildPath(int w, int h) {

        if (anchorView != null){
            path = new Path();
            if (arrowPosition == 0 || arrowPosition == 2) {
                rect = new RectF(
                        edgeInset,
                        edgeInset + (arrowPosition == 0 ? arrowHeight : 0) + insetTop,
                        w - edgeInset - insetRight,
                        h - edgeInset - (arrowPosition == 0 ? 0 : arrowHeight)
                );
                // Converts the anchor's screen x to this view's coordinates and centres the arrow
                // base on it: anchor at screen x 300 with width 100, this view at 200, arrowWidth
                // 40 gives left 100 + 50 - 20 = 130, then edgeInset and arrowOffset are added.
                int location[] = new int[2];
                anchorView.getLocationOnScreen(location);
                int left = location[0];
                getLocationOnScreen(location);
                left = left - location[0];
                int width = anchorView.getMeasuredWidth();
                left = left + width/2 - arrowWidth/2;
                float x = left + edgeInset + arrowOffset;
                // y1 is the base, on the body edge; y2 is the tip, at the view edge less
                // edgeInset.
                float y1 = arrowPosition == 0 ? arrowHeight + edgeInset : h - arrowHeight - edgeInset;
                float y2 = arrowPosition == 0 ? edgeInset : h - edgeInset;
                // The triangle is left open; filling closes it, and onDraw adds the body as a
                // separate contour.
                path.moveTo(x, y1);
                path.lineTo(x + arrowWidth / 2, y2);
                path.lineTo(x + arrowWidth, y1);
            }else if (arrowPosition == 1 || arrowPosition == 3) {
                rect = new RectF(
                        edgeInset + (arrowPosition == 1 ? arrowHeight : 0),
                        edgeInset,
                        w - edgeInset - (arrowPosition == 1 ? 0 : arrowHeight),
                        h - edgeInset
                );
                int location[] = new int[2];
                anchorView.getLocationOnScreen(location);
                int top = location[1];
                getLocationOnScreen(location);
                // Vertical centre of the anchor in this view's coordinates.
                top = top - location[1] + anchorView.getMeasuredHeight()/2;
                // The base runs from y to y + arrowWidth and the tip sits at y + arrowHeight, so
                // the arrow is centred on the anchor only when the width is twice the height, as
                // it is for XML attributes.
                float y = top - arrowHeight + edgeInset + arrowOffset;
                float x1 = arrowPosition == 1 ? edgeInset + arrowHeight : w - edgeInset - arrowHeight;
                float x2 = arrowPosition == 1 ? edgeInset : w - edgeInset;
                path.moveTo(x1, y);
                path.lineTo(x2, y + arrowHeight);
                path.lineTo(x1, y + arrowWidth);
            }
        }else{
            path = new Path();
            if (arrowPosition == 0 || arrowPosition == 2) {
                rect = new RectF(
                        edgeInset,
                        edgeInset + (arrowPosition == 0 ? arrowHeight : 0),
                        w - edgeInset,
                        h - edgeInset - (arrowPosition == 0 ? 0 : arrowHeight)
                );
                // Ratio of the full width minus half the base: w 200, ratio 0.3, arrowWidth 40
                // gives x 40 and the tip at 60, both then shifted by edgeInset and arrowOffset.
                float x = arrowRatio * w - arrowWidth / 2 + edgeInset + arrowOffset;
                float y1 = arrowPosition == 0 ? arrowHeight + edgeInset : h - arrowHeight - edgeInset;
                float y2 = arrowPosition == 0 ? edgeInset : h - edgeInset;
                path.moveTo(x, y1);
                path.lineTo(x + arrowWidth / 2, y2);
                path.lineTo(x + arrowWidth, y1);
            }else if (arrowPosition == 1 || arrowPosition == 3) {
                rect = new RectF(
                        edgeInset + (arrowPosition == 1 ? arrowHeight : 0),
                        edgeInset,
                        w - edgeInset - (arrowPosition == 1 ? 0 : arrowHeight),
                        h - edgeInset
                );
                // Same idea vertically: the tip lands at arrowRatio * h when the width is twice
                // the height.
                float y = arrowRatio * h - arrowHeight + edgeInset + arrowOffset;
                float x1 = arrowPosition == 1 ? edgeInset + arrowHeight : w - edgeInset - arrowHeight;
                float x2 = arrowPosition == 1 ? edgeInset : w - edgeInset;
                path.moveTo(x1, y);
                path.lineTo(x2, y + arrowHeight);
                path.lineTo(x1, y + arrowWidth);
            }
        }
    }

    /**
     * Builds a gradient spanning the whole view, or leaves the field as it is when the start or
     * end colour is -1; the middle stop is dropped when midColor is -1.
     */
    protected void updateGradient(int w, int h) {
        if (startColor != -1 && endColor != -1) {
            int x0 = 0, y0 = 0, x1 = 0, y1 = 0;
            int[] colors;
            if (midColor != -1) {
                colors = new int[]{startColor, midColor, endColor};
            } else {
                colors = new int[]{startColor, endColor};
            }
            // Maps the angle to a direction index 0 to 7, with negatives wrapped: 90 gives 2 (to
            // top), -45 gives -1 and then 7 (to bottom right, the same as 315).
            int cursor = gradientAngle % 360 / 45;
            cursor = (cursor < 0) ? (cursor + 8) : cursor;

            // Each case sets a start point (x0, y0) and an end point (x1, y1) on the view's
            // corners or edges; y grows downwards, so "to top" runs from h to 0.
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
            // Null positions spread the colours evenly, and CLAMP repeats the edge colours past
            // the end points.
            gradient = new LinearGradient(x0, y0, x1, y1, colors, null, Shader.TileMode.CLAMP);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Reset each draw because setColor2 may have changed color.
        paint.setColor(color);
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);

        if (gradient != null) {
            paint.setShader(gradient);
        }

        canvas.drawPath(path, paint);

        // Cleared after drawing so the paint keeps no gradient between frames; the next draw
        // applies it again if gradient is set.
        paint.setShader(null);
        canvas.restore();
        super.onDraw(canvas);
    }

    /**
     * Marks all gradient colours as unset (-1) as well as clearing gradient, so a later resize
     * does not rebuild it through updateGradient.
     */
    public void setColor2(int color){
        this.color = color;
        startColor = -1;
        midColor = -1;
        endColor = -1;
        gradient = null;
        invalidate();
    }

    /**
     * 锚点View,设置后会根据该View位置，而非ArrowRatio计算位置
     */
    private View anchorView;
    /**
     * Switches to anchored placement and rebuilds at once with the measured size; passing null
     * returns to ratio placement.
     */
    public void setAnchorView(View view){
        anchorView = view;
        buildPath(getMeasuredWidth(),getMeasuredHeight());
        invalidate();
    }

}
