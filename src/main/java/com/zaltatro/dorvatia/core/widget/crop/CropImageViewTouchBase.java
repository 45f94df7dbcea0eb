package com.zaltatro.dorvatia.core.widget.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view for cropping that can be zoomed and panned. The bitmap is first fitted into the
 * view (base matrix, at most 3x); the user's zoom and pan sit on top of that (supplementary
 * matrix), and the image matrix is the two combined.
 */
public class CropImageViewTouchBase extends ImageView {

    /** Fits the bitmap into the view. */
    protected final Matrix baseMatrix = new Matrix();
    /** The zoom and pan on top of the fit. */
    protected final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    protected final Handler handler = new Handler(Looper.getMainLooper());

    /** The bitmap shown, or null. */
    protected Bitmap bitmapDisplayed;
    protected float maxZoom = 1F;
    /** A bitmap set before the view had its size is applied at the next layout. */
    private Runnable onLayoutRunnable;

    public CropImageViewTouchBase(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public CropImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Runnable pending = onLayoutRunnable;
        if (pending != null) {
            onLayoutRunnable = null;
            pending.run();
        }
        if (bitmapDisplayed != null) {
            fitBaseMatrix(bitmapDisplayed, baseMatrix);
            setImageMatrix(getImageViewMatrix());
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        bitmapDisplayed = bitmap;
    }

    /** Drops the bitmap and any zoom. */
    public void clear() {
        setImageBitmapResetBase(null, true);
    }

    /**
     * Shows the bitmap fitted into the view; resetSupp also drops the zoom and pan. Before the
     * view has its size the work waits for the first layout.
     */
    public void setImageBitmapResetBase(final Bitmap bitmap, final boolean resetSupp) {
        if (getWidth() <= 0) {
            onLayoutRunnable = new Runnable() {
                @Override
                public void run() {
                    setImageBitmapResetBase(bitmap, resetSupp);
                }
            };
            return;
        }
        if (bitmap != null) {
            fitBaseMatrix(bitmap, baseMatrix);
            setImageBitmap(bitmap);
        } else {
            baseMatrix.reset();
            setImageBitmap(null);
        }
        if (resetSupp) {
            suppMatrix.reset();
        }
        setImageMatrix(getImageViewMatrix());
        maxZoom = computeMaxZoom();
    }

    /**
     * Moves the image back into view: centred along an axis where it is smaller than the view,
     * otherwise with no gap at either edge.
     */
    protected void center(boolean horizontal, boolean vertical) {
        if (bitmapDisplayed == null) {
            return;
        }
        RectF rect = new RectF(0, 0, bitmapDisplayed.getWidth(), bitmapDisplayed.getHeight());
        getImageViewMatrix().mapRect(rect);
        float deltaX = 0;
        float deltaY = 0;
        if (vertical) {
            int viewHeight = getHeight();
            if (rect.height() < viewHeight) {
                deltaY = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
        }
        if (horizontal) {
            int viewWidth = getWidth();
            if (rect.width() < viewWidth) {
                deltaX = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }
        postTranslate(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }

    private float getValue(Matrix matrix, int which) {
        matrix.getValues(matrixValues);
        return matrixValues[which];
    }

    /** The user's zoom: 1 when the image is just fitted. */
    public float getScale() {
        return getValue(suppMatrix, Matrix.MSCALE_X);
    }

    /** Fits the bitmap into the view, at most 3x, centred. */
    private void fitBaseMatrix(Bitmap bitmap, Matrix matrix) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        matrix.reset();
        if (width <= 0 || height <= 0) {
            return;
        }
        float scale = Math.min(Math.min(viewWidth / width, 3.0F), Math.min(viewHeight / height, 3.0F));
        matrix.postScale(scale, scale);
        matrix.postTranslate((viewWidth - width * scale) / 2F, (viewHeight - height * scale) / 2F);
    }

    /** The fit and the zoom combined; the returned matrix is reused by the next call. */
    protected Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    /** Zooming stops where one image pixel covers four screen pixels across the view. */
    protected float computeMaxZoom() {
        if (bitmapDisplayed == null || getWidth() <= 0 || getHeight() <= 0) {
            return 1F;
        }
        float fw = (float) bitmapDisplayed.getWidth() / getWidth();
        float fh = (float) bitmapDisplayed.getHeight() / getHeight();
        return Math.max(1F, Math.max(fw, fh) * 4);
    }

    /** Zooms to scale (capped at the maximum) around the point (centerX, centerY) of the view. */
    protected void zoomTo(float scale, float centerX, float centerY) {
        if (scale > maxZoom) {
            scale = maxZoom;
        }
        float deltaScale = scale / getScale();
        suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
        center(true, true);
    }

    /** As zoomTo, spread over durationMs milliseconds. */
    protected void animateZoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
        final float startScale = getScale();
        final float incrementPerMs = (scale - startScale) / durationMs;
        final long startTime = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                float elapsed = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
                zoomTo(startScale + incrementPerMs * elapsed, centerX, centerY);
                if (elapsed < durationMs) {
                    handler.post(this);
                }
            }
        });
    }

    protected void postTranslate(float deltaX, float deltaY) {
        suppMatrix.postTranslate(deltaX, deltaY);
    }

    /** Pans the image by (deltaX, deltaY) view pixels. */
    protected void panBy(float deltaX, float deltaY) {
        postTranslate(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }
}
