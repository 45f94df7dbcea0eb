/*
 * Clips an image view to rounded corners. The radius comes from a layout attribute, or 3dp by
 * default, and is capped at half the smaller side. On Lollipop and later the view's outline does
 * the clipping. On older versions a RoundClipHelper draws the view into an offscreen layer and
 * then erases the corners. The cap and the old-style clip path are only known after onLayout, so
 * both paths rely on a layout before the drawing they affect.
 */
package com.zaltatro.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;

/**
 * 添加圆角功能的ImageView
 */
public class KGCornerImageView extends KGImageView {

    /**
     * The radius is in pixels. setupCorners replaces the initial 3 with the attribute value or 3dp
     * converted to pixels.
     */
    protected float cornerRadius = 3;

    /**
     * Half of the smaller side, set in onLayout. It is zero until the first layout, and
     * computeRadius treats zero as no cap.
     */
    private float maxRadius;

    public KGCornerImageView(Context context) {
        this(context, null);
    }

    public KGCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public KGCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupCorners(context, attrs);
    }

    protected void setupCorners(Context context, AttributeSet attrs) {
        int defaultRadius = SystemUtils.dpToPx(context, 3.0f);
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, KuqunResources.StyleableRes.cornerImageView, 0, 0);
            cornerRadius = a.getDimension(KuqunResources.StyleableRes.cornerImageViewRadius, defaultRadius);
            a.recycle();
        } else {
            cornerRadius = defaultRadius;
        }
        // Older versions have no outline clipping, so a helper clips during draw. clipper stays
        // null on newer versions, and draw and onLayout use that null to pick their path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            clipper = new RoundClipHelper();
        } else {
            setClipToOutline(true);
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The framework calls this whenever it rebuilds the outline, so the outline
                    // always uses the current size and the capped radius.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), computeRadius());
                }
            });
        }
        if (KgLog.isLogEnabled()) {
            Log.e("dev-round", "优化view:" + getClass().getSimpleName());
        }
    }

    private float computeRadius() {
        float radius = cornerRadius;
        // Example: a 40x20 view with cornerRadius 16 gets maxRadius 10, so the radius is 10. With
        // cornerRadius 6 the radius stays 6.
        if (maxRadius > 0 && maxRadius < cornerRadius) radius = maxRadius;
        return radius;
    }

    private RoundClipHelper clipper;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The division is done on the int minimum before the float assignment, so an odd side of
        // 21 gives 10, not 10.5.
        maxRadius = Math.min(getWidth(), getHeight()) / 2;
        if (clipper != null) {
            clipper.updateClipPath(changed, getWidth(), getHeight());
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (clipper == null) {
            super.draw(canvas);
        } else {
            clipper.beginClip(canvas);
            super.draw(canvas);
            clipper.endClip(canvas);
        }
    }

    /**
     * Used only before Lollipop. draw wraps super.draw between beginClip and endClip, and onLayout
     * keeps the path sized to the view.
     */
    private class RoundClipHelper {
        protected final Paint paint = new Paint();
        protected final RectF bounds = new RectF();
        private final Path clipPath = new Path();
        /**
         * DST_OUT keeps the destination only where the source is transparent, so drawing the path
         * removes every layer pixel the path covers.
         */
        private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

        RoundClipHelper() {
            this.paint.setAntiAlias(true);
        }

        void updateClipPath(boolean changed, int right, int bottom) {
            this.bounds.set(0.0f, 0.0f, (float) right, (float) bottom);
            this.clipPath.reset();
            float radius = computeRadius();
            this.clipPath.addRoundRect(this.bounds, radius, radius, Path.Direction.CCW);
            // INVERSE_WINDING makes the fill cover everything outside the rounded rect, so endClip
            // erases only the corner areas.
            this.clipPath.setFillType(Path.FillType.INVERSE_WINDING);
        }

        void beginClip(Canvas canvas) {
            this.paint.setXfermode(null);
            // The offscreen layer is limited to bounds. Bounds stay empty until the first
            // updateClipPath, so nothing drawn before layout shows.
            canvas.saveLayer(this.bounds, null, 31);
        }

        void endClip(Canvas canvas) {
            // The path is filled inversely, so DST_OUT erases the layer pixels outside the rounded
            // rect, which cuts off the corners.
            // restore() then composites the layer back.
            this.paint.setXfermode(this.xfermode);
            canvas.drawPath(this.clipPath, this.paint);
            canvas.restore();
        }
    }

}
