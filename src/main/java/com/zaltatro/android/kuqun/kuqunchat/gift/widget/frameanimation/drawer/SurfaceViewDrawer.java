package com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.drawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Draws frames on a SurfaceView from the calling thread: each frame clears the surface, draws the
 * bitmap with the matrix and posts the canvas.
 */
public class SurfaceViewDrawer implements FrameDrawer {

    private final SurfaceView surfaceView;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    public SurfaceViewDrawer(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    @Override
    public Canvas drawBitmap(Bitmap bitmap, Matrix matrix) {
        SurfaceHolder holder = surfaceView.getHolder();
        // A surface not created yet, or already destroyed, gives no canvas.
        if (holder == null || holder.getSurface() == null || !holder.getSurface().isValid()) {
            return null;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return null;
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
        return canvas;
    }

    @Override
    public void postCanvas(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        try {
            surfaceView.getHolder().unlockCanvasAndPost(canvas);
        } catch (IllegalStateException | IllegalArgumentException e) {
            // The surface went away between lock and post; the frame is dropped.
        }
    }
}
