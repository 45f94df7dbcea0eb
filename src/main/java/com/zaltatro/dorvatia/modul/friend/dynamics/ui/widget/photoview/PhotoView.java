/*
 * Draws a drawable through an image matrix built from two parts: baseMatrix fits the drawable
 * centred in the view, and zoomMatrix holds the user's zoom and pan on top. Touches feed a pinch
 * detector and a tap, double-tap and drag detector. Each gesture changes zoomMatrix and then calls
 * applyMatrix, which pulls the picture back so no gap opens at an edge and sets the combined
 * matrix. A new drawable or view size rebuilds the fit and drops the zoom.
 */
package com.zaltatro.dorvatia.modul.friend.dynamics.ui.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture fitted into the view and lets the user zoom it (pinch or
 * double tap, 1x to 3x) and drag it while zoomed. A single tap goes to the PhotoTapListener.
 */
public class PhotoView extends ImageView {

    /**
     * The scale bounds are relative to the fitted size, so the picture never shrinks below fitting
     * the view.
     */
    private static final float MIN_SCALE = 1.0F;
    private static final float MID_SCALE = 2.0F;
    private static final float MAX_SCALE = 3.0F;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private PhotoTapListener tapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes ImageView draw with setImageMatrix, which every zoom step
        // relies on.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Clamps the step so the product stays in range; for example, at scale 2.5 a pinch
                // factor of 1.4 would reach 3.5, so the factor becomes 3 / 2.5 = 1.2.
                if (scale * factor > MAX_SCALE) {
                    factor = MAX_SCALE / scale;
                } else if (scale * factor < MIN_SCALE) {
                    factor = MIN_SCALE / scale;
                }
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A view with zero size sends no tap, but the tap still counts as consumed
                // whenever a listener is set.
                if (tapListener != null && getWidth() > 0 && getHeight() > 0) {
                    tapListener.onPhotoTap(PhotoView.this, e.getX() / getWidth(), e.getY() / getHeight());
                }
                return tapListener != null;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // For example, at scale 1.5 the target is 2 and the factor is 2 / 1.5 ≈ 1.33; at
                // scale 2 or more it returns to 1.
                float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                float factor = target / getScale();
                zoomMatrix.postScale(factor, factor, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At the base fit a drag is not consumed and is left to other handlers.
                if (getScale() <= MIN_SCALE) {
                    return false;
                }
                // The distances are the previous position minus the current one, so they are
                // negated to move the picture with the finger.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    /** Sets the listener of single taps. */
    public void a(PhotoTapListener listener) {
        this.tapListener = listener;
    }

    /** Zooms the picture to scale (1 = fitted into the view) around the view's centre. */
    public void a(float scale) {
        // For example, a(5) at scale 1.5 clamps to 3 and applies the factor 3 / 1.5 = 2.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        float factor = target / getScale();
        zoomMatrix.postScale(factor, factor, getWidth() / 2F, getHeight() / 2F);
        applyMatrix();
    }

    public float getScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        // zoomMatrix only ever gets uniform scales and translations, so its X scale entry is the
        // current zoom level.
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        // While zoomed, the parent is asked not to intercept, so drags pan the picture.
        if (getScale() > MIN_SCALE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }

    private void resetMatrix() {
        Drawable drawable = getDrawable();
        zoomMatrix.reset();
        baseMatrix.reset();
        // Without a drawable, a measured view or an intrinsic size, the base stays the identity
        // matrix.
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** Keeps the zoomed picture over the view (no empty edge where it is bigger) and draws it. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(zoomMatrix);
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float dx = 0;
            float dy = 0;
            // A side no larger than the view is centred, and a larger side is pulled so its edge
            // meets the view's edge. For example, in a view 1000 wide, a picture mapped from left
            // 100 to right 1300 gets dx = -100.
            if (rect.width() <= getWidth()) {
                dx = (getWidth() - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < getWidth()) {
                dx = getWidth() - rect.right;
            }
            if (rect.height() <= getHeight()) {
                dy = (getHeight() - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < getHeight()) {
                dy = getHeight() - rect.bottom;
            }
            // The correction goes into zoomMatrix, so later gestures start from the corrected
            // position; drawMatrix is rebuilt below to include it.
            zoomMatrix.postTranslate(dx, dy);
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
    }
}
