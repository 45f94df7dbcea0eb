/*
 * Paints a flat placeholder shape: a circle centred in the view when isCircle is set, otherwise a
 * rectangle with its own radius for each corner. The constructor reads colour, shape and radii
 * from styled attributes, and onMeasure stores the measured size. onDraw rebuilds the outline from
 * those values on every draw, limiting each radius to half the shorter side.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.dorvatia.allinone.resources.ResourceIds;

/**
 * 骨架占位图，支持圆形或四个角分别设置圆角
 */
public class FxShimmerView extends View {
    private Paint paint;
    /**
     * When set, the shader takes precedence over baseColor in onDraw.
     */
    private Shader shader;
    private int viewWidth;
    private int viewHeight;
    private int baseColor;
    private boolean isCircle;
    private int bottomLeftRadius;
    private int bottomRightRadius;
    private int topLeftRadius;
    private int topRightRadius;
    private Path path;
    private RectF rect;

    public FxShimmerView(Context context) {
        this(context, null);
    }

    public FxShimmerView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public FxShimmerView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attr, ResourceIds.WebViewStyleable.FxShimmerView, defStyle, 0);
        // Falls back to an opaque light grey-blue when the attribute is absent.
        baseColor = typedArray.getColor(ResourceIds.WebViewStyleable.FxShimmerView_baseColor, Color.argb(255, 223, 225, 232));
        isCircle = typedArray.getBoolean(ResourceIds.WebViewStyleable.FxShimmerView_isCircle, false);
        bottomLeftRadius = typedArray.getDimensionPixelSize(ResourceIds.WebViewStyleable.FxShimmerView_bottomLeftRadius, 0);
        bottomRightRadius = typedArray.getDimensionPixelSize(ResourceIds.WebViewStyleable.FxShimmerView_bottomRightRadius, 0);
        topLeftRadius = typedArray.getDimensionPixelSize(ResourceIds.WebViewStyleable.FxShimmerView_topLeftRadius, 0);
        topRightRadius = typedArray.getDimensionPixelSize(ResourceIds.WebViewStyleable.FxShimmerView_topRightRadius, 0);
        // Shared radius used for every corner whose own attribute is 0. For example, radius 8 with
        // topLeftRadius 4 gives corners of 4, 8, 8 and 8.
        int radius = typedArray.getDimensionPixelSize(ResourceIds.WebViewStyleable.FxShimmerView_radius, 0);
        if (topLeftRadius == 0) {
            topLeftRadius = radius;
        }
        if (topRightRadius == 0) {
            topRightRadius = radius;
        }
        if (bottomLeftRadius == 0) {
            bottomLeftRadius = radius;
        }
        if (bottomRightRadius == 0) {
            bottomRightRadius = radius;
        }
        typedArray.recycle();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        rect = new RectF();
        path = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Cached for onDraw, which builds the shape from these sizes.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shader != null) {
            paint.setShader(shader);
        } else if (baseColor != 0) {
            paint.setColor(baseColor);
        }
        if (isCircle) {
            //圆形，最小边当直径，取中点居中
            float radius = Math.max(0, Math.min(viewWidth, viewHeight)) / 2f;
            canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, radius, paint);
        } else {
            //圆半径，最大为最小边一半
            int radiusMax = Math.min(viewWidth / 2, viewHeight / 2);
            int topLeftRadius = clampRadius(this.topLeftRadius, radiusMax);
            int bottomLeftRadius = clampRadius(this.bottomLeftRadius, radiusMax);
            int topRightRadius = clampRadius(this.topRightRadius, radiusMax);
            int bottomRightRadius = clampRadius(this.bottomRightRadius, radiusMax);

            //依次画四个边和四个角（90度=1/4弧）
            path.reset();
            path.moveTo(topLeftRadius, 0);
            path.lineTo(viewWidth - topRightRadius, 0);
            // Each arc comes from a square with sides twice the corner's radius, placed flush
            // against that corner.
            rect.set(viewWidth - topRightRadius * 2, 0, viewWidth, topRightRadius * 2);
            // arcTo angles are in degrees, with 0 at the oval's right-hand point and positive
            // sweeps clockwise. Because forceMoveTo is not set, a line joins the current point to
            // the start of each arc.
            path.arcTo(rect, 0, -90);

            path.lineTo(viewWidth, topRightRadius);
            path.lineTo(viewWidth, viewHeight - bottomRightRadius);
            rect.set(viewWidth - bottomRightRadius * 2, viewHeight - bottomRightRadius * 2, viewWidth, viewHeight);
            path.arcTo(rect, 0, 90);

            path.lineTo(bottomLeftRadius, viewHeight);
            rect.set(0, viewHeight - bottomLeftRadius * 2, bottomLeftRadius * 2, viewHeight);
            path.arcTo(rect, 90, 90);

            path.lineTo(0, topLeftRadius);
            rect.set(0, 0, topLeftRadius * 2, topLeftRadius * 2);
            path.arcTo(rect, -90, -90);

            // close joins the last arc back to the first point of the outline.
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Keeps a radius between 0 and radiusMax, so a negative value becomes 0.
     */
    private int clampRadius(int radius, int radiusMax) {
        return Math.max(0, Math.min(radius, radiusMax));
    }
}
