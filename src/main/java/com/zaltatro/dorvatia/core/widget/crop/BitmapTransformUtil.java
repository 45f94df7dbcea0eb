package com.zaltatro.dorvatia.core.widget.crop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

/**
 * Fits a bitmap to a target size: scaled so that it covers the target, then cut to it around its
 * centre.
 */
public final class BitmapTransformUtil {

    private BitmapTransformUtil() {
    }

    /**
     * Returns a targetWidth x targetHeight bitmap. The source is scaled (through scaler, which is
     * reset first) until it covers the target and its centre is kept. A source smaller than the
     * target is scaled up only when scaleUp is set; otherwise it is placed in the middle of the
     * target as it is. With recycle set the source is recycled once a new bitmap was made.
     */
    public static Bitmap transform(Matrix scaler, Bitmap source, int targetWidth, int targetHeight,
                                   boolean scaleUp, boolean recycle) {
        if (source == null || targetWidth <= 0 || targetHeight <= 0) {
            return source;
        }
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        Bitmap result;
        if (!scaleUp && (srcWidth < targetWidth || srcHeight < targetHeight)) {
            result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            int deltaX = Math.max(0, srcWidth - targetWidth);
            int deltaY = Math.max(0, srcHeight - targetHeight);
            Rect src = new Rect(deltaX / 2, deltaY / 2, deltaX / 2 + Math.min(targetWidth, srcWidth),
                    deltaY / 2 + Math.min(targetHeight, srcHeight));
            int dstX = (targetWidth - src.width()) / 2;
            int dstY = (targetHeight - src.height()) / 2;
            Rect dst = new Rect(dstX, dstY, dstX + src.width(), dstY + src.height());
            canvas.drawBitmap(source, src, dst, null);
        } else {
            float scale = Math.max((float) targetWidth / srcWidth, (float) targetHeight / srcHeight);
            Matrix matrix = scaler != null ? scaler : new Matrix();
            matrix.reset();
            matrix.setScale(scale, scale);
            Bitmap scaled = Bitmap.createBitmap(source, 0, 0, srcWidth, srcHeight, matrix, true);
            int x = Math.max(0, (scaled.getWidth() - targetWidth) / 2);
            int y = Math.max(0, (scaled.getHeight() - targetHeight) / 2);
            result = Bitmap.createBitmap(scaled, x, y, Math.min(targetWidth, scaled.getWidth()),
                    Math.min(targetHeight, scaled.getHeight()));
            if (scaled != result && scaled != source) {
                scaled.recycle();
            }
        }
        if (recycle && result != source) {
            source.recycle();
        }
        return result;
    }
}
