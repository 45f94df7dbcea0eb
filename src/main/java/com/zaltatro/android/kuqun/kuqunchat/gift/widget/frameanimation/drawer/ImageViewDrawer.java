package com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.drawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.widget.ImageView;

/**
 * Draws frames for an ImageView: a frame is drawn into an off-screen bitmap the size of the view,
 * and postCanvas hands a copy of that bitmap to the view on its own thread.
 */
public class ImageViewDrawer implements FrameDrawer {

    private final ImageView imageView;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private Bitmap frameBitmap;
    private Canvas frameCanvas;

    public ImageViewDrawer(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public synchronized Canvas drawBitmap(Bitmap bitmap, Matrix matrix) {
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        // A view not laid out yet has nothing to draw into.
        if (width <= 0 || height <= 0) {
            return null;
        }
        if (frameBitmap == null || frameBitmap.getWidth() != width || frameBitmap.getHeight() != height) {
            frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            frameCanvas = new Canvas(frameBitmap);
        }
        frameCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (bitmap != null && !bitmap.isRecycled()) {
            frameCanvas.drawBitmap(bitmap, matrix, paint);
        }
        return frameCanvas;
    }

    @Override
    public void postCanvas(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        final Bitmap shown = frameBitmap.copy(Bitmap.Config.ARGB_8888, false);
        imageView.post(new Runnable() {
            @Override
            public void run() {
                imageView.setImageBitmap(shown);
                imageView.invalidate();
            }
        });
    }
}
